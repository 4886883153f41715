/*
 * Fetches the fan's wallet history from the API and shows it in a RecyclerView through
 * WalletHistoryAdapter, with a placeholder text when there is nothing to show. onViewCreated wires
 * an empty list and adapter into the recycler and then starts loadHistory. The callback parses the
 * JSON with Gson and either replaces the adapter's contents or shows the server's message.
 */
package app.wallet.history2;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ResultCallback;

import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.sections.wallet.models.modelwallethistory.PojoWalletHistory;
import com.galnevel.sections.wallet.models.modelwallethistory.WalletHistoryData;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;

import java.util.ArrayList;
import java.util.List;

public class WalletHistoryFragment extends HolderPageFragment
{
    private View rootView;
    private RecyclerView historyRecycler;
    private WalletHistoryAdapter historyAdapter;
    /**
     * Starts as the list given to the adapter. After a successful load it points to the parsed
     * list instead, and the adapter copies from that list into its own.
     */
    private List<WalletHistoryData> historyItems;
    private TextView placeholderView;

    /**
     * Sends the fan id and app name as request parameters to the wallet history endpoint. The
     * activity is cast to ApiContext for the call, so it must implement that type.
     */
    private void loadHistory()
    {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("fan_id", mActivity.getFanId());
        requestBuilder.addParam("mobapp_id", mActivity.app.getAppName());
        app.execute((ApiContext) mActivity, APIs.SNP_V1_FAN_WALLET_HISTORY, new ResultCallback()
        {
            @Override
            public void onFailure(Object error)
            {
                // On failure the error text is shown as a toast and the list is swapped for the
                // placeholder.
                Toast.makeText(mActivity, ""+error.toString(), Toast.LENGTH_SHORT).show();
                placeholderView.setVisibility(View.VISIBLE);
                historyRecycler.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Object result)
            {

                // The result's text is parsed into PojoWalletHistory, and the rows are read from
                // result.alWalletHistoryData.
                Gson gson                       = new Gson();
                PojoWalletHistory walletsItem   = gson.fromJson(result.toString(), PojoWalletHistory.class);
                historyItems                    = walletsItem.result.alWalletHistoryData;

                // A non-empty list hides the placeholder and fills the adapter. An empty one shows
                // the server-supplied message in place of the default placeholder text.
                if(historyItems.size() > 0)
                {
                    placeholderView.setVisibility(View.GONE);
                    // replaceItems copies into the adapter's original list, so the adapter never
                    // holds the list that Gson created.
                    historyAdapter.replaceItems(historyItems);
                }
                else
                {
                    placeholderView.setVisibility(View.VISIBLE);
                    placeholderView.setText(walletsItem.result.message);
                    historyRecycler.setVisibility(View.GONE);
                    historyAdapter.replaceItems(historyItems);
                }
            }
        }, requestBuilder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        rootView = inflater.inflate(R.layout.fragment_wallet_history, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // A fresh empty list is created on each view creation, so a recreated view starts blank
        // until loadHistory returns.
        historyItems    = new ArrayList<>();

        placeholderView = view.findViewById(R.id.noContentView);
        placeholderView.setText(R.string.str_wallet_history_placeholder);

        historyRecycler = view.findViewById(R.id.rvHistory);
        historyAdapter  = new WalletHistoryAdapter(mActivity, historyItems);
        historyRecycler.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        historyRecycler.setAdapter(historyAdapter);

        // The request starts only after the recycler and adapter exist, because the callback uses
        // both.
        loadHistory();
    }
}

/*
 * Shows the fan's available vouchers and puts a usage history icon in the top bar. onCreate reads
 * an optional "record_id" argument. onViewCreated binds the views, installs the history icon, and
 * then either forwards straight to VoucherDetailFragment for that record or loads the list.
 * loadVouchers calls the available-vouchers API and replaces vouchers with the parsed list. It
 * then builds a VoucherAdapter over the list, or shows the server's message in the empty text when
 * the list is empty. A failed request shows a toast and the placeholder text.
 */
package app.torbevan.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;
import app.util.ResultCallback;

import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.torbevan.models.getvouchers.PojoVouchers;
import com.galnevel.sections.torbevan.models.getvouchers.Voucher;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class VoucherListFragment extends HolderPageFragment {

    private RecyclerView recyclerView;
    /**
     * Starts empty and is replaced as a whole by each parsed response. The adapter holds this same
     * list reference.
     */
    private List<Voucher> vouchers = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private TextView emptyText;
    private VoucherAdapter adapter;
    private ImageView historyButton;
    /**
     * Read from the arguments only in onCreate, and cleared once it is used.
     */
    private String recordId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null)
            recordId = getArguments().getString("record_id");

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_torbevan_listing, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        setupHistoryButton();
        // When a record id is present, this pass opens its detail screen and does not load the
        // list.
        if (recordId != null) {
            openRecordDetail();
        } else
            loadVouchers();
    }

    private void loadVouchers() {
        RequestBuilder params = new RequestBuilder();
        params.addParam("fan_id", mActivity.getFanId());
        params.addParam("mobapp_id", mActivity.app.getAppId());

        app.execute((ApiContext) mActivity, APIs.SNP_V1_GET_AVAILABLE_VOUCHERS, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                PojoVouchers vouchers = new Gson().fromJson(result.toString(), PojoVouchers.class);
                VoucherListFragment.this.vouchers = vouchers.result.data.vouchers;
                // An empty list shows the server's message in place of the placeholder set in
                // bindViews.
                if (VoucherListFragment.this.vouchers.size() > 0)
                    showVouchers();
                else {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(vouchers.result.message);
                    recyclerView.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFailure(Object error) {
                Toast.makeText(mActivity, error.toString() + "", Toast.LENGTH_SHORT).show();
                // On failure the placeholder text set in bindViews stays, because emptyText is
                // only made visible here.
                emptyText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }, params);
    }

    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyText = rootView.findViewById(R.id.tvNoData);
        // This default text stays unless an empty response replaces it with the server's message.
        emptyText.setText(R.string.str_evoucher_placeholder_text);
        layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void openRecordDetail() {
        Bundle b = new Bundle();
        b.putString("voucher_data", recordId);
        // Clearing the id means a later onViewCreated on this same instance loads the list instead
        // of opening the detail again.
        recordId = null;


        UICommandBuilder uiCommand = new UICommandBuilder(b);
        uiCommand.withHomeTabData(mActivity.getHomeTabData());
        uiCommand.withPropertyFragmentName(VoucherDetailFragment.class.getName());

        Message m = new Message();
        m.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        // The title is set on the builder before getBundle is read below.
        uiCommand.withTopBarTitle("Voucher");


        m.obj = uiCommand.getBundle();
        mActivity.messageHandler.sendMessage(m);
    }

    private void showVouchers() {
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // A new adapter is built for each successful load, over the list that was just parsed.
        adapter = new VoucherAdapter(mActivity, vouchers);
        recyclerView.setAdapter(adapter);
    }

    private void setupHistoryButton() {
        // The icon is built in code at 32dp square with a selector background, then handed to the
        // navigation controller as the top bar image.
        historyButton = new ImageView(mActivity);
        historyButton.setImageResource(R.drawable.ic_usage_history);
        historyButton.setAdjustViewBounds(true);
        historyButton.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.dpToPx(32.0F), AppUtils.dpToPx(32.0F)));
        historyButton.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.normal_selector));

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();

                // A tap passes an empty Bundle to TabNavigationHelper to open
                // UsageHistoryFragment.
                TabNavigationHelper.sendFragmentMessage(mActivity, b, UsageHistoryFragment.class);
            }
        });

        mActivity.navigationController.setTopBarImage(historyButton);
    }
}

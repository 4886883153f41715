/*
 * Shows either the current or the past subscriptions for the host activity's fan id, chosen by the
 * "isActive" argument, and opens the detail screen for a tapped one. onCreateView reads the
 * argument, then initUI sets the empty-list text. setupAdapter builds the adapter and calls
 * fetchSubscriptions, which posts the request and, when the reply arrives, switches between the
 * list and the empty-state text. The same flag is sent to the server as "is_active" and passed to
 * the adapter to decide whether upcoming-order details appear.
 */
package com.galnevel.sections.catalog.subscription;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.ResultCallback;
import app.util.SnackbarHelper;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.core.api.ApiContext;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.catalog.entity.mysubscription.MySubscription;
import com.galnevel.sections.catalog.entity.mysubscription.Response;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;

import java.util.List;

public class SubscriptionListFragment extends HolderPageFragment {

    private View rootView;
    /**
     * Read from the arguments in onCreateView; every later step depends on it, so it must be set
     * before initUI runs.
     */
    private boolean isActive = false;
    private RecyclerView recyclerView;
    private TextView noDataView;
    private SubscriptionAdapter adapter;

    private void initUI() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        noDataView = rootView.findViewById(R.id.tvNoData);

        if (isActive) {
            noDataView.setText(R.string.str_no_current_subscriptions);
        } else {
            noDataView.setText(R.string.str_no_un_subscribed_items);
        }
        setupAdapter();
    }


    private void fetchSubscriptions() {
        String url = APIs.URL_GET_MY_SUBSCRIPTION;

        RequestBuilder builder = new RequestBuilder();
        builder.addParam("fan_id", mActivity.getFanId());
        // Sent as the string "true" or "false", matching this page.
        builder.addParam("is_active", isActive ? "true" : "false");
        builder.setDataType(RequestBuilder.BodyType.STRING);


        builder.addParam("fan_id", mActivity.getFanId());

        app.execute((ApiContext) mActivity, url, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The reply text is parsed with Gson into Response, and the list under result.data
                // decides the view: an empty list shows the no-data text, otherwise the list is
                // shown.
                Response response = new Gson().fromJson(data.toString(), Response.class);
                List<MySubscription> subscriptions = response.getResult().getData().getMySubscriptions();
                adapter.setSubscriptions(subscriptions);
                if (subscriptions.isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Object data) {
                noDataView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }, builder);
    }
    private void setupAdapter() {
        adapter = new SubscriptionAdapter(isActive, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // Opening subscription detail
                if (data != null && data instanceof MySubscription) {
                    MySubscription mySubscription = (MySubscription) data;
                    // Only ACTIVE and PAUSE subscriptions open the detail screen, with the
                    // subscription stored in the bundle under "Subscription". PENDING shows an
                    // indefinite snackbar instead, and any other status does nothing.
                    if (mySubscription.getStatus() == MySubscription.SubscriptionStatus.ACTIVE || mySubscription.getStatus() == MySubscription.SubscriptionStatus.PAUSE)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("Subscription", (Parcelable) data);

                        UICommandBuilder builder = new UICommandBuilder(bundle);
                        builder.showTopBarRightIcon();
                        builder.withTopBarTitle(mySubscription.getItem().getName());

                        TabNavigationHelper.sendFragmentMessage(mActivity, bundle, SubscriptionDetailFragment.class);
                    }
                    else if (mySubscription.getStatus() == MySubscription.SubscriptionStatus.PENDING)
                    {
                        SnackbarHelper.showIndefiniteMessage(mActivity, R.string.message_subscription_pending);
                    }
                }
            }

            @Override
            public void onFailure(Object data) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);

        // The request is sent after the adapter is attached, because its callback calls
        // adapter.setSubscriptions.
        fetchSubscriptions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscription_listing, null);
        // getArguments returns null when no arguments were set, which would throw here;
        // SubscriptionTabsFragment sets them on both pages it creates.
        isActive = this.getArguments().getBoolean("isActive", false);

        // Runs on every view creation, so each time this page's view is rebuilt, a new adapter is
        // made and the list is fetched again.
        initUI();

        return rootView;
    }
}

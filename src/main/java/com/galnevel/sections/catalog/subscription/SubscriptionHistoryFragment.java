/*
 * Lists the past orders of the subscription passed under "Subscription", which the detail screen's
 * history icon supplies. initUI finds the views, attaches a PastOrdersAdapter, then requests past
 * orders from the same order-detail endpoint the detail screen uses, with order_type "past".
 * Success with a non-empty list fills the adapter and shows the list container. An empty list,
 * missing data or a failed request shows the empty text instead.
 */
package com.galnevel.sections.catalog.subscription;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.appdata.BaseHomeTabFragment;
import com.galnevel.core.api.ApiContext;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.sections.catalog.entity.mysubscription.MySubscription;
import com.galnevel.sections.catalog.entity.mysubscription.orders.Response;
import com.galnevel.sections.catalog.entity.mysubscription.orders.SingleSubscriptionOrder;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;

import app.util.Logger;
import app.util.ResultCallback;

import java.util.List;

public class SubscriptionHistoryFragment extends HolderPageFragment {

    /**
     * orderListContainer is shown and hidden instead of the RecyclerView itself, so everything
     * inside the container appears and disappears with the list.
     */
    private View rootView, orderListContainer;
    private RecyclerView pastOrdersRecyclerView;
    private MySubscription subscription;
    private PastOrdersAdapter adapter;
    private TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a "Subscription" parcelable, because loadPastOrders reads its
        // id as soon as the view is created.
        subscription = getArguments().getParcelable("Subscription");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_subscription_history, null);
        initUI();
        return rootView;
    }

    private void initUI() {
        pastOrdersRecyclerView = rootView.findViewById(R.id.rvPastOrders);
        TextView textView = rootView.findViewById(R.id.tvDeliveredOrders);
        emptyText = rootView.findViewById(R.id.tvNoData);
        orderListContainer = rootView.findViewById(R.id.llItem);
        // The adapter must exist before loadPastOrders, because the response callback calls
        // adapter.setOrders.
        setupAdapter();
        loadPastOrders();
    }

    private void loadPastOrders() {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("fan_id", mActivity.getFanId());
        requestBuilder.addParam("subscription_id", subscription.getSubscription().getId());
        // "past" is the only value that differs from the detail screen's upcoming-orders request.
        requestBuilder.addParam("order_type", "past");
        app.execute((ApiContext) mActivity, APIs.URL_MY_SUBSCRIPTION_ORDER_DETAIL, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                Response response = new Gson().fromJson(o.toString(), Response.class);
                // Unlike the detail screen, missing data here switches to the empty state instead
                // of only logging.
                if (response.getResult().getData() != null && response.getResult().getData().getOrders() != null) {
                    List<SingleSubscriptionOrder> orders = response.getResult().getData().getOrders();
                    // With zero orders the adapter is left untouched and only the empty text is
                    // shown.
                    if (orders.size() > 0) {
                        adapter.setOrders(orders);
                        emptyText.setVisibility(View.GONE);
                        orderListContainer.setVisibility(View.VISIBLE);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        orderListContainer.setVisibility(View.GONE);
                    }
                } else {
                    Logger.logInfo(BaseHomeTabFragment.TAG, "onSuccess: error in " + o);
                    emptyText.setVisibility(View.VISIBLE);
                    orderListContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Object o) {
                Logger.logInfo(BaseHomeTabFragment.TAG, "onFailure: " + o);
                emptyText.setVisibility(View.VISIBLE);
                orderListContainer.setVisibility(View.GONE);
            }
        }, requestBuilder);
    }

    private void setupAdapter() {
        adapter = new PastOrdersAdapter(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(Object o) {

            }
        });
        // A vertical LinearLayoutManager stacks the past orders in one column.
        pastOrdersRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        pastOrdersRecyclerView.setAdapter(adapter);
    }


}

/*
 * Shows a placed order. onCreate reads the id and flags, and onCreateView builds the screen and
 * empties the cart for a fresh order. It then starts a fetch whose callback fills the location,
 * item list and charges list, or shows an error toast. cartCleared is saved in onSaveInstanceState
 * and restored in onCreate, so a recreated fragment does not clear the cart a second time.
 */
package com.galnevel.sections.catalog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.sections.catalog.adapter.ChargesAdapter;
import com.galnevel.sections.catalog.adapter.OrderItemsAdapter;
import com.galnevel.sections.catalog.entity.Charges;
import com.galnevel.sections.catalog.entity.OrderData;
import com.galnevel.sections.catalog.entity.OrderItems;
import com.galnevel.smokinjoes.R;

import app.util.ResultCallback;
import app.util.ToastHelper;

import java.util.ArrayList;

/**
 * Shows one placed order: its id, outlet, items and charges, fetched by the "order_id" argument.
 * Opened after checkout, where the now-ordered cart is emptied, and for a past order
 * ("past_order" true), where the cart is left alone.
 */
public class OrderConfirmationFragment extends HolderPageFragment implements View.OnClickListener {

    private String orderId;
    private boolean pastOrder;
    private boolean cartCleared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved bundle wins over the arguments because it carries cartCleared
        // as updated in onCreateView, while the arguments still hold the first value. If
        // "cart_cleared" is absent, getBoolean gives false.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        orderId = args.getString("order_id");
        pastOrder = args.getBoolean("past_order");
        cartCleared = args.getBoolean("cart_cleared");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_order_confirmation, container, false);
        ((TextView) rootView.findViewById(R.id.tvOrderTitle)).setText(getString(R.string.label_order_number, orderId));
        rootView.findViewById(R.id.btnOrderDone).setOnClickListener(this);
        // A past order never touches the cart. A fresh one clears it only while the flag is false,
        // and setting the flag stops a rebuilt view or restored fragment from clearing items added
        // since.
        if (!pastOrder && !cartCleared) {
            ShoppingCart.getInstance(mActivity).clearCart();
            cartCleared = true;
        }
        loadOrder();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("order_id", orderId);
        outState.putBoolean("past_order", pastOrder);
        outState.putBoolean("cart_cleared", cartCleared);
    }

    private void loadOrder() {
        // The reply can arrive after the fragment is detached. The isAdded checks stop the
        // callbacks from touching rootView or calling getString, which needs an attached fragment.
        CatalogFacade.fetchItem(mActivity, orderId, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                if (!isAdded()) {
                    return;
                }
                // The spinner is hidden on both success and failure, so the screen never keeps
                // loading after a reply.
                rootView.findViewById(R.id.pbOrderLoading).setVisibility(View.GONE);
                showOrder((OrderData) data);
            }

            @Override
            public void onFailure(Object data) {
                if (!isAdded()) {
                    return;
                }
                rootView.findViewById(R.id.pbOrderLoading).setVisibility(View.GONE);
                ToastHelper.showLongToast(mActivity, getString(R.string.error_msg_order_not_loaded));
            }
        });
    }

    /**
     * Missing lists show as empty ones.
     */
    private void showOrder(OrderData order) {
        // Without an address the location view keeps whatever the layout put there.
        if (order.locationAddress != null) {
            ((TextView) rootView.findViewById(R.id.tvOrderLocation)).setText(order.locationAddress.name);
        }

        RecyclerView itemsView = rootView.findViewById(R.id.rvOrderItems);
        itemsView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter gets its own list, so later changes to the order's list do not reach the
        // adapter.
        itemsView.setAdapter(new OrderItemsAdapter(order.alOrderedItems != null
                ? new ArrayList<>(order.alOrderedItems) : new ArrayList<OrderItems>()));

        RecyclerView chargesView = rootView.findViewById(R.id.rvOrderCharges);
        chargesView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Charges sit under orderDetails, so both levels are checked before copying; a missing
        // level gives an empty list.
        chargesView.setAdapter(new ChargesAdapter(order.orderDetails != null && order.orderDetails.alCharges != null
                ? new ArrayList<>(order.orderDetails.alCharges) : new ArrayList<Charges>()));
    }

    @Override
    public void onClick(View v) {
        // Done leaves the screen the same way the Back key would.
        if (v.getId() == R.id.btnOrderDone) {
            mActivity.onBackPressed();
        }
    }
}

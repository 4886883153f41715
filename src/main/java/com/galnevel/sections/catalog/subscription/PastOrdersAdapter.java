/*
 * Shows a subscription's past orders as a RecyclerView list, one row per order with its date, its
 * status label in upper case and its quantity, with the status text tinted by the order's status
 * color. setOrders replaces the whole list and redraws every row. onCreateViewHolder inflates a
 * row, and onBindViewHolder passes the order at that position to the holder's bind. Rows have no
 * click handling.
 */
package com.galnevel.sections.catalog.subscription;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevel.sections.catalog.entity.mysubscription.orders.SingleSubscriptionOrder;
import com.galnevel.smokinjoes.R;

import app.util.DateUtils2;
import app.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class PastOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter owns this list. setOrders copies entries into it instead of keeping the caller's
     * list, so later edits to the caller's list show up only after another setOrders call.
     */
    private final List<SingleSubscriptionOrder> orders = new ArrayList<>();

    public PastOrdersAdapter(final ResultCallback resultCallback) {
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_item_past_subscription_orders, parent, false);
        return new PastOrderViewHolder(view);
    }

    public void setOrders(final List<SingleSubscriptionOrder> orders) {
        // Clearing first makes each call a full replacement rather than an append.
        this.orders.clear();
        this.orders.addAll(orders);
        // The whole list may have changed, so every row is invalidated. Without this, RecyclerView
        // would keep the old item count and stale rows.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds because onCreateViewHolder only creates PastOrderViewHolder
        // instances.
        PastOrderViewHolder viewHolder = (PastOrderViewHolder) holder;
        SingleSubscriptionOrder order = orders.get(position);
        viewHolder.bind(order);
    }

    private static class PastOrderViewHolder extends RecyclerView.ViewHolder {

        final TextView orderDateText, statusText, quantityText;

        public PastOrderViewHolder(final View itemView) {
            super(itemView);
            orderDateText = itemView.findViewById(R.id.tvOrderDate);
            statusText = itemView.findViewById(R.id.tvStatus);
            quantityText = itemView.findViewById(R.id.tvOrderQty);
        }

        void bind(SingleSubscriptionOrder order) {
            // DateUtils2 reparses the server timestamp using the first pattern and reformats it
            // with the second, day-first display pattern.
            orderDateText.setText(DateUtils2.convertDate(order.getOrderDetail().getOrderDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM, yyy"));
            statusText.setText(order.getStatusLabel().toUpperCase());
            quantityText.setText(order.getOrderDetail().getQuantity());
            // getColor gives a color resource id, which is resolved against the row's own context.
            statusText.setTextColor(ContextCompat.getColor(statusText.getContext(), order.getStatus().getColor()));
        }
    }

}

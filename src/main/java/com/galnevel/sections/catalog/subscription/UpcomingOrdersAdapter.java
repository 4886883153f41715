/*
 * Shows a subscription's upcoming orders as a RecyclerView list. Each row has a date, status
 * label, quantity, a status-colored indicator, and an edit label that is hidden for cancelled
 * orders. A tap on a row reports that order through the ResultCallback's onSuccess unless its
 * label is "Cancelled" (case ignored), and the receiver decides what happens next. setOrders
 * replaces the list as a whole and refreshes every row.
 */
package com.galnevel.sections.catalog.subscription;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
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

public class UpcomingOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onSuccess receives the tapped SingleSubscriptionOrder; this adapter never calls onFailure.
     */
    private ResultCallback itemClickCallback;
    private final List<SingleSubscriptionOrder> orders = new ArrayList<>();

    public UpcomingOrdersAdapter(final ResultCallback resultCallback) {
        itemClickCallback = resultCallback;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_item_upcoming_subscription_orders, parent, false);
        final UpcomingOrderViewHolder holder = new UpcomingOrderViewHolder(view);
        // The listener is attached once per holder, not on every bind, so recycled rows keep it
        // and read the current position only at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // getAdapterPosition gives NO_POSITION for a row that is removed or not yet laid
                // out; returning here avoids indexing the list with -1.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                SingleSubscriptionOrder order = orders.get(position);
                // The same "Cancelled" test that hides the edit label in bind, so cancelled rows
                // neither look editable nor react to taps.
                if (!order.getStatusLabel().equalsIgnoreCase("Cancelled")) {
                    itemClickCallback.onSuccess(order);
                }
            }
        });
        return holder;
    }

    /**
     * Copies entries into the adapter's own list and refreshes all rows, so an empty list clears
     * the display.
     */
    public void setOrders(final List<SingleSubscriptionOrder> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UpcomingOrderViewHolder viewHolder = (UpcomingOrderViewHolder) holder;
        SingleSubscriptionOrder order = orders.get(position);
        viewHolder.bind(order);
    }

    private static class UpcomingOrderViewHolder extends RecyclerView.ViewHolder {

        final TextView dateText, statusText, editText, quantityText;
        View indicatorView;
        /**
         * Both defaults are captured from the freshly inflated layout, before any bind changes
         * them, so bind can restore them. Without them a recycled row would keep the previous
         * order's color.
         */
        private final ColorStateList defaultStatusColors;
        private final Drawable defaultIndicatorBackground;

        public UpcomingOrderViewHolder(final View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tvDate);
            statusText = itemView.findViewById(R.id.tvStatus);
            editText = itemView.findViewById(R.id.tvEdit);
            quantityText = itemView.findViewById(R.id.tvQuantity);
            indicatorView = itemView.findViewById(R.id.viewIndicator);
            defaultStatusColors = statusText.getTextColors();
            defaultIndicatorBackground = indicatorView.getBackground();
        }

        void bind(SingleSubscriptionOrder order) {
            dateText.setText(DateUtils2.convertDate(order.getOrderDetail().getOrderDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM, yyy"));
            statusText.setText(order.getStatusLabel());
            // For a quantity of 3 the row reads "Quantity : 3".
            quantityText.setText("Quantity : " + order.getOrderDetail().getQuantity());
            // With a null status, the color and indicator return to the layout's defaults.
            if (order.getStatus() != null) {
                statusText.setTextColor(ContextCompat.getColor(statusText.getContext(), order.getStatus().getColor()));
                indicatorView.setBackgroundColor(ContextCompat.getColor(statusText.getContext(), order.getStatus().getColor()));
            } else {
                statusText.setTextColor(defaultStatusColors);
                ViewCompat.setBackground(indicatorView, defaultIndicatorBackground);
            }
            // Both branches set visibility, because holders are recycled: setting only GONE would
            // leave the edit label hidden on a later row for an order that is not cancelled.
            if (order.getStatusLabel().equalsIgnoreCase("Cancelled")) {
                editText.setVisibility(View.GONE);
            } else {
                editText.setVisibility(View.VISIBLE);
            }

        }
    }

}

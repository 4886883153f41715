/*
 * Lists the user's subscriptions in a RecyclerView, one row layout per subscription, and reports a
 * tapped row's MySubscription to the ResultCallback given at construction. setSubscriptions
 * replaces the adapter's own list and redraws everything. onBindViewHolder hands each entry to the
 * holder's bind, which fills the texts, the status color, the upcoming-order block and a veg or
 * non-veg icon. The showUpcomingOrder flag, fixed at construction, decides whether the
 * next-delivery block may appear at all.
 */
package com.galnevel.sections.catalog.subscription;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.DateUtils2;
import app.util.ResultCallback;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.entity.mysubscription.MySubscription;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for Active or Past Subscription list.
 */
public class SubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * Owned by the adapter and changed only through setSubscriptions; row positions index straight
     * into it.
     */
    private final List<MySubscription> subscriptions;
    private final boolean showUpcomingOrder;
    private final ResultCallback selectionListener;
    /**
     * Looks up the row's views once per inflated row, so bind only sets values when a row is
     * recycled.
     */
    private class SubscriptionViewHolder extends RecyclerView.ViewHolder
    {
        private TextView subscriptionIdView;
        private TextView itemNameView;
        private TextView quantityView;
        private TextView statusView;
        private TextView priceView;
        private TextView frequencyView;
        private TextView nextDateView;
        private TextView nextDeliveryView;

        private View dateLayout;
        private View quantityLayout;

        public SubscriptionViewHolder(View itemView)
        {
            super(itemView);

            this.subscriptionIdView = itemView.findViewById(R.id.tvSubscriptionId);
            this.itemNameView = itemView.findViewById(R.id.tvItemName);
            this.priceView = itemView.findViewById(R.id.tvItemPrice);
            this.quantityView = itemView.findViewById(R.id.tvItemQuantity);
            this.statusView = itemView.findViewById(R.id.tvStatus);
            this.frequencyView = itemView.findViewById(R.id.tvSubsFrequency);
            this.nextDateView = itemView.findViewById(R.id.tvNextDate);
            this.dateLayout = itemView.findViewById(R.id.llDate);
            this.quantityLayout = itemView.findViewById(R.id.llQuantity);
            this.nextDeliveryView = itemView.findViewById(R.id.tvNextDelivery);
        }

        /**
         * Method is used to bind the view with item details
         * @param subscription instance
         */
        void bind(MySubscription subscription)
        {
            this.subscriptionIdView.setText("Sub ID: " + subscription.getSubscription().getId());
            this.itemNameView.setText(subscription.getItem().getName());
            this.priceView.setText(CatalogFacade.getItemNote(subscription.getSubscription().getSubscriptionPrice()));
            this.quantityView.setText(subscription.getSubscription().getQuantity());
            this.statusView.setText(subscription.getStatus().getLabel());
            // The status supplies a color resource id, which is resolved against the view's
            // context.
            this.statusView.setTextColor(android.support.v4.content.ContextCompat.getColor(this.statusView.getContext(), subscription.getStatus().getColor()));
            this.frequencyView.setText(subscription.getSubscriptionPlan().getPlanName());

            // The next-delivery block shows only when the adapter was built with showUpcomingOrder
            // and the subscription has an upcoming order. The else branch hides it again, since a
            // recycled row may still show one from an earlier subscription.
            if (showUpcomingOrder && subscription.getUpcomingOrder() != null)
            {
                this.nextDeliveryView.setVisibility(View.VISIBLE);
                this.dateLayout.setVisibility(View.VISIBLE);
                this.quantityLayout.setVisibility(View.VISIBLE);
                this.nextDateView.setText(DateUtils2.convertDate(subscription.getUpcomingOrder().getDate(), "yyyy-MM-dd HH:mm:ss", "dd MMM, yyy"));
            }
            else
            {
                this.nextDeliveryView.setVisibility(View.GONE);
                this.dateLayout.setVisibility(View.GONE);
                this.quantityLayout.setVisibility(View.GONE);
            }

            // isVeg "1" puts the veg icon at the end of the price and "0" the non-veg icon. Any
            // other value clears the compound drawables, so a recycled row drops its old icon. A
            // null value makes the String switch throw NullPointerException.
            switch (subscription.getItem().getIsVeg())
            {
                case "1":
                    this.priceView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, android.support.v4.content.ContextCompat.getDrawable(itemNameView.getContext(), R.drawable.ic_veg),null);
                    break;
                case "0":
                    this.priceView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, android.support.v4.content.ContextCompat.getDrawable(itemNameView.getContext(), R.drawable.ic_nonveg),null);
                    break;
                default:
                    this.priceView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                    break;
            }
        }
    }

    public SubscriptionAdapter(boolean showUpcomingOrder, ResultCallback selectionListener)
    {
        this.subscriptions = new ArrayList<>();
        this.showUpcomingOrder = showUpcomingOrder;
        this.selectionListener = selectionListener;
    }


    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_active_subscriptions, parent, false);
        final RecyclerView.ViewHolder rVh = new SubscriptionViewHolder(view);
        // One listener is set per holder, not per bind, so it reads the current adapter position
        // at tap time instead of capturing one.
        rVh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = rVh.getAdapterPosition();
                // getAdapterPosition returns NO_POSITION while the row is being removed or the
                // data set awaits a new layout; indexing the list with it would fail.
                if (position == RecyclerView.NO_POSITION)
                {
                    return;
                }
                MySubscription subscription = subscriptions.get(position);
                selectionListener.onSuccess(subscription);
            }
        });
        return rVh;
    }

    public void setSubscriptions(List<MySubscription> subscriptions)
    {
        // Clears the adapter's own list and copies the entries in, so later changes to the
        // caller's list don't reach the adapter unannounced; notifyDataSetChanged then rebinds
        // every row. A null argument makes addAll throw.
        this.subscriptions.clear();
        this.subscriptions.addAll(subscriptions);
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SubscriptionViewHolder)holder).bind(subscriptions.get(position));
    }
}

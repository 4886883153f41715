/*
 * Lists expired membership plans in a RecyclerView, filling each row with the plan's name,
 * transaction, source, cost, description and its purchase, activation and expiry times. Every bind
 * reads the nested planStatusSummary, so each PlanDetails given here must carry one. The only
 * interactive part is the purchase button, whose tap calls the PurchaseListener without saying
 * which row was tapped.
 */
package app.vip.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DateUtils2;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.PlanDetails;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

public class ExpiredPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final HolderActivity activity;
    private List<PlanDetails> plans;

    private PurchaseListener listener;

    /**
     * Takes an ArrayList but keeps it as a List; the adapter reads it live for the count and for
     * each bind.
     */
    public ExpiredPlanAdapter(HolderActivity activity, ArrayList<PlanDetails> plans, PurchaseListener listener) {
        this.activity = activity;
        this.plans = plans;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_vip_expired_plan_item, viewGroup, false);
        return new ExpiredPlanViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpiredPlanViewHolder holder_ = (ExpiredPlanViewHolder) holder;
        holder_.bind(plans.get(position));
    }

    public interface PurchaseListener {
        /**
         * No arguments: every row's button leads to the same purchase action.
         */
        void onPurchaseClick();
    }

    public class ExpiredPlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView
                sourceView, transactionIdView, planNameView,
                purchasedOnView, activatedOnView, amountPaidView,
                shortDescView, expiredDateView, expiredLabelView;

        private LinearLayout detailsLayout;
        private TextView purchaseButton;

        public ExpiredPlanViewHolder(View v) {
            super(v);

            sourceView = v.findViewById(R.id.tvSource);
            transactionIdView = v.findViewById(R.id.tvTransactionID);
            planNameView = v.findViewById(R.id.tvPlanName);
            purchasedOnView = v.findViewById(R.id.tvPurchasedOn);
            activatedOnView = v.findViewById(R.id.tvActivatedOn);
            amountPaidView = v.findViewById(R.id.tvAmountPaid);
            shortDescView = v.findViewById(R.id.tvPlanShortDesc);
            expiredDateView = v.findViewById(R.id.tvExpiredDate);
            expiredLabelView = v.findViewById(R.id.tvExpiredLabel);
            purchaseButton = v.findViewById(R.id.tvPurchase);
            detailsLayout = v.findViewById(R.id.llPlanDetails);

            purchaseButton.setOnClickListener(this);
        }

        void bind(final PlanDetails plan) {
            planNameView.setText(plan.planName);
            transactionIdView.setText(plan.planStatusSummary.txnId);
            sourceView.setText(plan.planStatusSummary.source);
            amountPaidView.setText(Utility.getTotalWithCurrency(activity, plan.membershipCost));

            shortDescView.setText(plan.shortDesc);

            // All three times go through the same conversion: parsed as yyyy-MM-dd HH:mm:ss and
            // shown as day, short month, two-digit year and 12-hour time.
            purchasedOnView.setText(DateUtils2.convertUtcDate(plan.planStatusSummary.purchaseTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm a"));
            activatedOnView.setText(DateUtils2.convertUtcDate(plan.planStatusSummary.activationTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm a"));

            // The label is set on every bind, so the row reads Expired On whatever text the layout
            // held.
            expiredLabelView.setText("Expired On");
            expiredDateView.setText(DateUtils2.convertUtcDate(plan.planStatusSummary.expiryTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm a"));

            Utility.setRectangleOfDefaultWhite(activity, detailsLayout);

            // 16 dp becomes pixels for the current screen density, truncated by the int cast; at
            // density 2.0 that is 32 px, at 1.5 it is 24 px. The padding is set after the
            // background helper, so this value is the one that stays.
            int dp_16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
            detailsLayout.setPadding(dp_16, dp_16, dp_16, dp_16);
        }

        @Override
        public void onClick(View view) {
            listener.onPurchaseClick();
        }
    }
}

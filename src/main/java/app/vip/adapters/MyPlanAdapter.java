/*
 * Lists the member's current plans in a RecyclerView, one row per PlanDetails, with name,
 * transaction, source, cost, description, days remaining and the purchase, activation and validity
 * times. Rows are display-only: no click handler or listener is set. Every bind reads
 * plan.planStatusSummary, so each plan must have one.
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

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class MyPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final HolderActivity activity;
    private List<PlanDetails> plans;

    public MyPlanAdapter(HolderActivity activity, ArrayList<PlanDetails> plans) {
        this.activity = activity;
        // The list is read live for the count and each bind, so changes need a notify call on this
        // adapter.
        this.plans = plans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_vip_my_plan_item, viewGroup, false);
        return new MyPlanViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyPlanViewHolder holder_ = (MyPlanViewHolder) holder;
        holder_.bind(plans.get(position));
    }

    /**
     * Unlike the expired-plan row, this holder sets no click listener.
     */
    public class MyPlanViewHolder extends RecyclerView.ViewHolder {

        private TextView
                sourceView, transactionIdView, planNameView,
                purchasedOnView, activatedOnView, amountPaidView,
                shortDescView, daysLeftView, validTillView;

        private LinearLayout detailsLayout;

        public MyPlanViewHolder(View v) {
            super(v);

            sourceView = v.findViewById(R.id.tvSource);
            transactionIdView = v.findViewById(R.id.tvTransactionID);
            planNameView = v.findViewById(R.id.tvPlanName);
            daysLeftView = v.findViewById(R.id.tvPlansDaysLeft);
            validTillView = v.findViewById(R.id.tvValidTill);
            purchasedOnView = v.findViewById(R.id.tvPurchasedOn);
            activatedOnView = v.findViewById(R.id.tvActivatedOn);
            amountPaidView = v.findViewById(R.id.tvAmountPaid);
            shortDescView = v.findViewById(R.id.tvPlanShortDesc);
            detailsLayout = v.findViewById(R.id.llPlanDetails);
        }

        void bind(final PlanDetails plan) {
            planNameView.setText(plan.planName);
            transactionIdView.setText(plan.planStatusSummary.txnId);
            sourceView.setText(plan.planStatusSummary.source);
            amountPaidView.setText(Utility.getTotalWithCurrency(activity, plan.membershipCost));

            shortDescView.setText(plan.shortDesc);

            // The number of days comes from DateUtils2.daysUntil on the expiry time, read with the
            // same pattern as the other times, and MessageFormat places it in front of "Days
            // Left".
            daysLeftView.setText(MessageFormat.format("{0} Days Left", DateUtils2.daysUntil(plan.planStatusSummary.expiryTime, "yyyy-MM-dd HH:mm:ss")));

            // Purchase and activation times are parsed as yyyy-MM-dd HH:mm:ss and shown as dd MMM
            // yy, hh:mm a.
            purchasedOnView.setText(DateUtils2.convertUtcDate(plan.planStatusSummary.purchaseTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm a"));
            activatedOnView.setText(DateUtils2.convertUtcDate(plan.planStatusSummary.activationTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm a"));

            // Valid Till shows the same expiry time that drives the days-left count, so both come
            // from one field.
            validTillView.setText(DateUtils2.convertUtcDate(plan.planStatusSummary.expiryTime, "yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm a"));

            Utility.setRectangleOfDefaultWhite(activity, detailsLayout);

            // Recomputed on each bind: 16 dp at density 3.0 gives 48 px. It is applied after the
            // background helper, so it overrides any padding that call leaves.
            int dp_16 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
            detailsLayout.setPadding(dp_16, dp_16, dp_16, dp_16);
        }
    }
}

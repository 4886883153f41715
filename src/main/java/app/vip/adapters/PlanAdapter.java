/*
 * Shows purchasable membership plans as selectable cards in a RecyclerView, where at most one plan
 * is selected at a time. Selection lives in each plan's isSelected flag instead of in the adapter,
 * so the list passed in is the single source of truth. A tap on a row flips that flag, clears all
 * the others, reports the result to the listener and rebinds every row. bind then chooses colors,
 * the check icon and whether the details are shown from that flag and the plan's theme.
 */
package app.vip.adapters;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.vip.plans.MembershipApi;

import com.galnevel.client.HolderActivity;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.PlanTheme;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.PurchasablePlan;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.util.List;
import java.util.Objects;

public class PlanAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied, so the adapter and its caller share the same plan objects and
     * their selection flags.
     */
    private List<PurchasablePlan> plans;
    private final PlanSelectListener listener;
    private final HolderActivity activity;

    /**
     * Called after each tap with the tapped row's position and its new selection state; false
     * means the user deselected the plan that was selected.
     */
    public interface PlanSelectListener {
        void onPlanSelected(int position, boolean isSelected);
    }

    public PlanAdapter(HolderActivity activity, List<PurchasablePlan> plans, PlanSelectListener listener) {
        this.activity = activity;
        this.plans = plans;
        this.listener = listener;
    }

    /**
     * Changes only the model flags and does not notify the adapter, so rows show the cleared state
     * on their next bind. A null or empty list is a no-op.
     */
    public void clearSelection() {
        if (plans != null && plans.size() > 0) {
            for (PurchasablePlan plan : plans) {
                plan.isSelected = false;
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_vip_plan_item, parent, false);
        return new PlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PlanViewHolder) holder).bind(plans.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView draws no rows instead of failing.
        return plans == null ? 0 : plans.size();
    }

    public class PlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final RelativeLayout containerLayout;
        private final LinearLayout detailsLayout;
        private final TextView tvPlanName, tvPlanSubtitle, tvPlanPrice, tvPlanDesc, validityTV, validText, tvPlanShortDesc;
        private final ImageView ivCheckButton, ivGiftBox;

        public PlanViewHolder(View itemView) {
            super(itemView);
            detailsLayout = itemView.findViewById(R.id.llDetails);
            containerLayout = itemView.findViewById(R.id.rlContainer);
            tvPlanName = itemView.findViewById(R.id.tvPlanName);
            tvPlanSubtitle = itemView.findViewById(R.id.tvPlanSubtitle);
            tvPlanPrice = itemView.findViewById(R.id.tvPlanPrice);
            validityTV = itemView.findViewById(R.id.tvPlanValidity);
            tvPlanDesc = itemView.findViewById(R.id.tvPlanName2);
            tvPlanShortDesc = itemView.findViewById(R.id.tvPlanShortDesc);
            validText = itemView.findViewById(R.id.tvValidText);
            ivCheckButton = itemView.findViewById(R.id.ivCheckButton);
            ivGiftBox = itemView.findViewById(R.id.ivGiftBox);
            itemView.setOnClickListener(this);
        }



        /**
         * Used only on SDK O and below, where every label takes the theme's text color when the
         * plan is selected.
         */
        private void setTextColors(int color) {
            tvPlanName.setTextColor(color);
            validText.setTextColor(color);
            tvPlanDesc.setTextColor(color);
            tvPlanPrice.setTextColor(color);
            tvPlanSubtitle.setTextColor(color);
            tvPlanShortDesc.setTextColor(color);
            validityTV.setTextColor(color);
        }

        private void applySecondaryTextColor() {
            tvPlanName.setTextColor(ContextCompat.getColor(PlanAdapter.this.activity, R.color.secondary_text_darker));
            validText.setTextColor(ContextCompat.getColor(PlanAdapter.this.activity, R.color.secondary_text_darker));
            tvPlanDesc.setTextColor(ContextCompat.getColor(PlanAdapter.this.activity, R.color.secondary_text_darker));
            tvPlanPrice.setTextColor(ContextCompat.getColor(PlanAdapter.this.activity, R.color.secondary_text_darker));
            tvPlanSubtitle.setTextColor(ContextCompat.getColor(PlanAdapter.this.activity, R.color.secondary_text_darker));
            tvPlanShortDesc.setTextColor(ContextCompat.getColor(PlanAdapter.this.activity, R.color.secondary_text_darker));
            validityTV.setTextColor(ContextCompat.getColor(PlanAdapter.this.activity, R.color.secondary_text_darker));
        }

        /**
         * Called for each recycled holder, so every view property set on one branch is also set on
         * the other; otherwise a row would keep the look of the plan it showed before.
         */
        void bind(PurchasablePlan plan) {
            PlanTheme theme = plan.planTheme;
            tvPlanName.setText(plan.planName);
            tvPlanDesc.setText(plan.planName);
            tvPlanPrice.setText(Utility.getTotalWithCurrency(activity, plan.getMembershipCost()));
            tvPlanSubtitle.setText(plan.planSubtitle);
            tvPlanShortDesc.setText(plan.shortDesc);
            validityTV.setText(MembershipApi.formatDays(plan.membershipLife));
            // Assumes each plan has a non-null planTheme; the theme colors the card, the check
            // icon and the selected text.
            Utility.setRectangleOfColor(activity, containerLayout, theme.getBackGroundColor());
            // Resets all labels to the dark secondary color first, so a recycled row that was
            // selected does not keep its themed text colors.
            applySecondaryTextColor();
            if (plan.isSelected) {
                // Only versions newer than O recolor just the plan name with the background color;
                // O and below recolor all labels with the theme's text color.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O)
                    tvPlanName.setTextColor(theme.getBackGroundColor());
                else
                    setTextColors(theme.getTextColor());
                detailsLayout.setVisibility(View.VISIBLE);
                ivGiftBox.setVisibility(View.GONE);
                ivCheckButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_checked));
            } else {
                ivGiftBox.setVisibility(View.VISIBLE);
                detailsLayout.setVisibility(View.GONE);
                ivCheckButton.setImageDrawable(Utility.reColorIt(Objects.requireNonNull(
                        ContextCompat.getDrawable(activity, R.drawable.ic_unchecked)), theme.getBackGroundColor()));
            }
            // Converts 16dp to pixels for the current screen; for example, at a density of 2.0
            // this is 32 pixels on every side.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
            containerLayout.setPadding(padding, padding, padding, padding);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row is being removed or rebound, so the tap is ignored and
            // neither the flags nor the listener change.
            if (this.getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Toggle the clicked plan and deselect all others
            for (int i = 0; i < plans.size(); i++) {
                if (i == this.getAdapterPosition()) plans.get(i).isSelected = !plans.get(i).isSelected;
                else plans.get(i).isSelected = false;
            }
            listener.onPlanSelected(this.getAdapterPosition(), plans.get(this.getAdapterPosition()).isSelected);
            // Rebinds all rows, not just the tapped one, because the row that was selected before
            // also has to redraw as unselected.
            PlanAdapter.this.notifyDataSetChanged();
        }
    }
}

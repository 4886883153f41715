/*
 * Shows claimed items as rows in a RecyclerView, one ClaimViewHolder per ClaimedItemDetails.
 * onCreateViewHolder inflates the row layout once per holder, and onBindViewHolder fills it from
 * the claim at that position, so a recycled holder is rewritten on each bind. A tap on a row's
 * details area sends only the adapter position to the ClaimItemListener, and the caller looks the
 * claim up in its own list.
 */
package app.vip.adapters;

import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DateUtils2;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.vipnew.modals.claimhistory.ClaimedItemDetails;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.text.MessageFormat;
import java.util.List;

public class ClaimHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final HolderActivity activity;
    /**
     * The count and every bind read this list directly, so the caller's changes to it show only
     * after a notify call on this adapter.
     */
    private List<ClaimedItemDetails> claims;
    private ClaimItemListener listener;

    public ClaimHistoryAdapter(HolderActivity activity, List<ClaimedItemDetails> claims, ClaimItemListener listener) {
        this.activity = activity;
        this.claims = claims;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return claims.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_vip_claim_history_item, viewGroup, false);
        return new ClaimViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ClaimViewHolder, whatever
        // the view type.
        ClaimViewHolder holder_ = (ClaimViewHolder) holder;
        holder_.bind(claims.get(position));
    }

    public interface ClaimItemListener {
        void onItemClick(int position);
    }

    public class ClaimViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView claimedLabel, titleView, subTitleView, transactionIdView, timeView, locationView;
        private RelativeLayout detailsLayout;
        private ProgressBar progressBar;

        public ClaimViewHolder(View v) {
            super(v);

            claimedLabel = v.findViewById(R.id.tvClaimed);
            titleView = v.findViewById(R.id.tvTitle);
            subTitleView = v.findViewById(R.id.tvSubTitle);
            transactionIdView = v.findViewById(R.id.tvTransactionID);
            timeView = v.findViewById(R.id.tvTime);
            detailsLayout = v.findViewById(R.id.rlDetails);
            progressBar = v.findViewById(R.id.progressBar);
            locationView = v.findViewById(R.id.tvLocation);

            // Only the details area reports clicks; taps elsewhere on the row do nothing here.
            detailsLayout.setOnClickListener(this);
        }

        void bind(final ClaimedItemDetails model) {
            // Runs on every bind, so the progress bar's track follows the activity's current
            // accent colour.
            progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(activity.getAccentColor()));

            transactionIdView.setText(MessageFormat.format("Claim Code: {0}", model.transactionId));
            titleView.setText(model.privilegeName);
            locationView.setText(MessageFormat.format("{0}", model.locationName));
            subTitleView.setText(model.shortDescription);
            // The created time is parsed with the first pattern and shown with the second: day,
            // short month, two-digit year and 12-hour time with AM/PM.
            timeView.setText(DateUtils2.convertUtcDate(model.created, "yyyy-MM-dd HH:mm:ss", "dd MMM yy, hh:mm a"));

            Utility.setRectangleOfDefaultWhite(activity, detailsLayout);

            // Status codes arrive as strings: "0" shows Claimed in the accent colour, "1" Accepted
            // in green, "-1" Cancelled in red. The field must not be null, since a switch on a
            // null String throws NullPointerException.
            switch (model.customerAvailedStatus) {
                case "0":
                    claimedLabel.setTextColor(activity.getAccentColor());
                    claimedLabel.setText("Claimed");
                    break;
                case "1":
                    claimedLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.green));
                    claimedLabel.setText("Accepted");
                    break;
                case "-1":
                    claimedLabel.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.red));
                    claimedLabel.setText("Cancelled");
                    break;
            }
        }


        @Override
        public void onClick(View v) {
            // getAdapterPosition reflects pending inserts and removals, so the index matches the
            // adapter's current data rather than the position at bind time.
            listener.onItemClick(getAdapterPosition());
        }
    }
}

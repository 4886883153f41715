/*
 * Adapter for a RecyclerView list of rewards, one row each, filled by RewardViewHolder.bind with
 * title, price and label, image, accent colours, locations and an action label. The date badge
 * shows only for type "4". Tapping a row passes its reward model to the given callback's
 * onSuccess. View types follow the reward type, but every type is inflated from the same row
 * layout.
 */
package app.wallet.itemsuccess;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DateUtils2;
import app.util.ResultCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.R;
import com.galnevel.zaltavo.model.ZaltaVoGetRedeemsModel;
import com.galnevel.utilities.Utility;

import java.text.MessageFormat;
import java.util.ArrayList;

public class RewardListAdapter extends RecyclerView.Adapter<RewardListAdapter.RewardViewHolder> {

    private ArrayList<ZaltaVoGetRedeemsModel> rewards;
    private HolderActivity activity;
    private ResultCallback itemClickListener;
    private String pointsLabel;

    /**
     * info is the points label shown after each price; the list is stored as given, not copied, so
     * the caller's changes show up in the adapter.
     */
    public RewardListAdapter(HolderActivity activity, ArrayList<ZaltaVoGetRedeemsModel> rewards, ResultCallback itemClickListener, String info) {
        this.rewards = rewards;
        this.activity = activity;
        this.itemClickListener = itemClickListener;
        this.pointsLabel = info;
    }

    @Override
    public void onBindViewHolder(RewardViewHolder rewardViewHolder, int i) {
        ZaltaVoGetRedeemsModel reward = rewards.get(i);
        rewardViewHolder.bind(reward);
    }

    /**
     * Reward types "0" to "4" map to view types 0 to 4 and any other falls back to the superclass
     * default; onCreateViewHolder ignores the type.
     */
    @Override
    public int getItemViewType(int position) {
        ZaltaVoGetRedeemsModel zaltaVoGetRedeemsModel = rewards.get(position);
        switch (zaltaVoGetRedeemsModel.getRewardType()) {
            case "0":
                return 0;
            case "1":
                return 1;
            case "2":
                return 2;
            case "3":
                return 3;
            case "4":
                return 4;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        return this.rewards.size();
    }

    @Override
    public RewardListAdapter.RewardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_wallet_buy_item, viewGroup, false);
        return new RewardViewHolder(view);
    }

    public class RewardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private ImageView itemImageView;
        private TextView locationsView;
        private TextView dateView;
        private TextView titleView;
        private TextView priceView;
        private TextView buyNowButton;

        public RewardViewHolder(View itemView) {
            super(itemView);
            itemImageView = itemView.findViewById(R.id.ivItemImage);
            locationsView = itemView.findViewById(R.id.tvApplicableLocations);
            dateView = itemView.findViewById(R.id.tvDate);
            titleView = itemView.findViewById(R.id.tvTitle);
            priceView = itemView.findViewById(R.id.tvItemPrice);
            buyNowButton = itemView.findViewById(R.id.tvBuyNow);
            itemView.setOnClickListener(this);
        }

        /**
         * Rows are recycled, so every branch sets the date visibility and button text again rather
         * than relying on earlier state.
         */
        void bind(ZaltaVoGetRedeemsModel reward) {
            if (reward.getRewardType().equals("4"))
                dateView.setVisibility(View.VISIBLE);
            else
                dateView.setVisibility(View.GONE);

            titleView.setText(reward.getTitle());
            // The "dd\nMMM" pattern puts the day and the month on separate lines of the badge.
            dateView.setText(DateUtils2.formatUnixTimestamp(reward.getStartDate() + "", "dd\nMMM"));
            priceView.setText(MessageFormat.format("{0} {1}", reward.getRedemption_points(), pointsLabel));
            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(reward.getImage());
            requestBuilder.apply((new RequestOptions())
                    .placeholder(R.drawable.no_image_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL));
            requestBuilder.into(itemImageView);


            dateView.setBackgroundColor(activity.getAccentColor());
            dateView.setTextColor(activity.getAccentTextColor());
            buyNowButton.setTextColor(activity.getAccentColor());
            ((GradientDrawable) buyNowButton.getBackground()).setStroke(2, activity.getAccentColor());

            priceView.setBackground(Utility.reColorIt(ContextCompat.getDrawable(activity, R.drawable.rectangle_round_black_border_small_radius), activity.getAccentColor()));
            priceView.setTextColor(activity.getAccentTextColor());
            // Uses the same location rule as the detail screen: ids longer than two characters are
            // resolved to names, anything else reads "All Locations".
            if (reward.getAvailableLocationId().length() > 2) {
                String locationNames = Utility.getLocationNamesFromList(Utility.filterLocationBasedOnId(activity, reward.getAvailableLocationId()));
                locationsView.setText(locationNames);
            } else {
                locationsView.setText("All Locations");
            }

            // With redemption via 1, type "3" reads OWNED or RESERVE depending on ownership and
            // other types read BUY NOW; any other redemption via reads REDEEM.
            if (reward.getRedemptionVia() == 1) {
                if (!TextUtils.isEmpty(reward.getRewardType()) && reward.getRewardType().equals("3")) {
                    if (reward.isAlreadyOwned())
                        buyNowButton.setText("OWNED");
                    else
                        buyNowButton.setText("RESERVE");
                } else buyNowButton.setText("BUY NOW");
            } else {
                buyNowButton.setText("REDEEM");
            }
        }

        @Override
        public void onClick(View v) {
            int position = this.getAdapterPosition();
            // A tapped holder can have no adapter position while items change, and using it would
            // index the list out of range.
            if (position == RecyclerView.NO_POSITION) return;
            itemClickListener.onSuccess(rewards.get(position));
        }
    }
}

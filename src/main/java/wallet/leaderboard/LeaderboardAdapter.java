/*
 * Binds leaderboard entries to RecyclerView rows that show an avatar, name, points and rank, and
 * marks the top three positions with a ring and a colored crown. The entries list is held by
 * reference, so the caller fills or clears that same list and then calls notifyDataSetChanged to
 * update the rows. onCreateViewHolder tints each new row's ring once. onBindViewHolder sets every
 * value that depends on position, so a recycled row keeps nothing from its earlier position.
 */
package wallet.leaderboard;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.datamodel.entities.LeaderBoardDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {

    /**
     * The same list object the owning fragment changes; this adapter keeps no copy of its own.
     */
    private ArrayList<LeaderBoardDataModel> entries;
    private HolderActivity activity;

    public LeaderboardAdapter(Activity activity, ArrayList<LeaderBoardDataModel> entries) {
        this.entries = entries;
        // The activity must be a HolderActivity, or this cast throws ClassCastException. Its
        // settings supply the points label, and its background color sets the ring tint.
        this.activity = (HolderActivity) activity;
    }

    @Override
    public void onBindViewHolder(LeaderboardViewHolder holder, int position) {
        LeaderBoardDataModel entry = this.entries.get(position);
        RequestBuilder<Drawable> builder = Glide.with(this.activity).load(entry.getImageUrl());
        // The same drawable shows while loading and when the load fails, for example for an empty
        // or broken image URL. DiskCacheStrategy.ALL caches both the source data and the decoded
        // image.
        builder.apply(new RequestOptions().placeholder(R.drawable.no_image_logo)
                .error(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL));
        builder.into(holder.avatar);

        // Joins points and label with a space; for example, "120" and a label of "Points" give
        // "120 Points".
        holder.pointsText.setText(String.format("%s %s", entry.getPoints(), this.activity.getSettings().getWalletPointsLabel()));
        holder.nameText.setText(entry.getName());

        // The first three ranks get a crown, the rest only show their rank
        switch (position) {
            case 0: {
                holder.ring.setVisibility(View.VISIBLE);
                holder.crown.setVisibility(View.VISIBLE);
                holder.crown.setImageResource(R.drawable.ic_crown_gold);
                // Rank is one-based, so position 0 shows "1".
                holder.rankText.setText(position + 1 + "");
                break;
            }

            case 1: {
                holder.ring.setVisibility(View.VISIBLE);
                holder.crown.setVisibility(View.VISIBLE);
                holder.crown.setImageResource(R.drawable.ic_crown_silver);
                holder.rankText.setText(position + 1 + "");
                break;
            }
            case 2: {
                holder.ring.setVisibility(View.VISIBLE);
                holder.crown.setVisibility(View.VISIBLE);
                holder.crown.setImageResource(R.drawable.ic_crown_bronze);
                holder.rankText.setText(position + 1 + "");
                break;
            }

            default: {
                // Views are recycled, so a row reused from a top-three position must have its ring
                // and crown hidden again here. For example, position 4 shows "Rank" with "5" below
                // it.
                holder.ring.setVisibility(View.GONE);
                holder.crown.setVisibility(View.GONE);
                holder.rankText.setText("Rank\n" + (position + 1));
                break;
            }
        }
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_wallet_leaderboard, parent, false);

        LeaderboardViewHolder holder = new LeaderboardViewHolder(view);
        // Tinting happens once per holder here rather than on every bind. SRC_ATOP recolors only
        // the ring's opaque pixels, using a color that getDarkerColor derives from the activity
        // background with factor 0.9.
        holder.ring.setColorFilter(Utility.getDarkerColor(activity.getBackgroundColor(), 0.9f),
                PorterDuff.Mode.SRC_ATOP);
        return (holder);
    }

    @Override
    public int getItemCount() {
        return this.entries.size();
    }

    public class LeaderboardViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView avatar;
        private ImageView ring, crown;
        private TextView nameText, pointsText, rankText;

        public LeaderboardViewHolder(View view) {
            super(view);
            this.avatar = view.findViewById(R.id.row_wallet_lb_icon);
            this.ring = view.findViewById(R.id.row_wallet_lb_ring);
            this.crown = view.findViewById(R.id.row_wallet_lb_crown);
            this.nameText = view.findViewById(R.id.row_wallet_lb_title);
            this.pointsText = view.findViewById(R.id.row_wallet_lb_pts);
            this.rankText = view.findViewById(R.id.row_wallet_lb_rank);
        }
    }
}

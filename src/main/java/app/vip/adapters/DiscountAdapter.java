/*
 * Lists a plan's discounts in a RecyclerView, each row showing a name, a short description and an
 * icon loaded through Glide. Both the claim button and the whole row send the Discount at the
 * tapped position to the DiscountListener, so the caller receives the model itself rather than an
 * index.
 */
package app.vip.adapters;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.sections.vipnew.modals.getmembershipdetails.Discount;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.util.List;

public class DiscountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final HolderActivity activity;
    private List<Discount> discounts;
    private final DiscountListener listener;

    public DiscountAdapter(HolderActivity activity, List<Discount> discounts, DiscountListener listener) {
        this.activity = activity;
        // Read directly by getItemCount, each bind and each click, so it has to stay in step with
        // what the adapter has been told about changes.
        this.discounts = discounts;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return discounts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_vip_plan_discount_item, viewGroup, false);
        return new DiscountViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiscountViewHolder holder_ = (DiscountViewHolder) holder;
        holder_.bind(discounts.get(position));
    }

    public interface DiscountListener {
        void onDiscountClick(Discount model);
    }

    public class DiscountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView claimButton, titleView, subTitleView;
        private RoundImageView imageView;

        public DiscountViewHolder(View v) {
            super(v);
            claimButton = v.findViewById(R.id.tvClaim);
            titleView = v.findViewById(R.id.tvTitle);
            subTitleView = v.findViewById(R.id.tvSubTitle);
            imageView = v.findViewById(R.id.ivImage);

            claimButton.setOnClickListener(this);
            // The row and its claim button share this handler, so either tap gives the same
            // callback.
            v.setOnClickListener(this);
        }

        void bind(final Discount model) {
            Utility.setRectangleSolidAccentColor(activity, claimButton);
            Utility.setRectangleSolidAccentColor(activity, claimButton);

            titleView.setText(model.name);
            subTitleView.setText(model.shortDesc);

            // Glide.with(activity) ties the request to the activity's lifecycle; thumbnail and
            // options are set on this builder before into() starts the load, which replaces any
            // earlier load on the recycled imageView.
            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(activity).load(model.icon);
            drawableRequestBuilder.thumbnail(0.10f);
            drawableRequestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.no_image_logo));
            drawableRequestBuilder.into(imageView);

            // The divider depends on the size of the whole list, not on the row's position: with
            // two or more discounts every row shows it, the last one included, and a single
            // discount shows none.
            if (discounts.size() > 1)
                itemView.findViewById(R.id.viewLine).setVisibility(View.VISIBLE);
            else
                itemView.findViewById(R.id.viewLine).setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            listener.onDiscountClick(discounts.get(getAdapterPosition()));
        }
    }
}

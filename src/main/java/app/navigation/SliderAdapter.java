/*
 * Supplies the pages of a horizontal image slider from a list of Actions. It reports an endless
 * count so the slider can keep moving forward. Each bound or tapped position is reduced modulo the
 * item count to find its Action, and a tap passes that action's commandData to the HolderActivity.
 */
package app.navigation;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.DimensionUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.customnavigation.entity.Action;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;
import java.util.List;

class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.SliderViewHolder> {
    private List<Action> items;
    private HolderActivity activity;

    public SliderAdapter(HolderActivity activity, List<Action> items) {
        this.activity = activity;
        this.items = new ArrayList<>();
        // The list is copied; a null list gives an empty adapter, whose count is 0.
        if (items != null) this.items.addAll(items);
    }

    @Override
    public void onBindViewHolder(SliderViewHolder holder, int position) {
        int size = items.size();
        // With 3 items, position 7 gives 7 % 3 = 1, the second item.
        int pos = position % size;
        holder.bind(items.get(pos));
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View sliderView = inflater.inflate(R.layout.frag_item_home_slider, parent, false);
        return new SliderViewHolder(sliderView);
    }

    @Override
    public int getItemCount() {
        // effectively endless, positions wrap around the item list
        return items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    class SliderViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView placeholderView;

        SliderViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivImage);
            placeholderView = itemView.findViewById(R.id.ivPlaceholderImage);
            setClickListener();
        }

        void bind(Action action) {
            int screenWidth = DimensionUtil.getScreenWidth();
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = screenWidth;
            // width holds height divided by width, so the image fills the screen width at its own
            // aspect ratio; 800×600 on a 1080 px screen gives 0.75 and a height of 810 px.
            float width = Float.valueOf(action.imageContent.imageHeight) / Float.valueOf(action.imageContent.imageWidth);
            params.width = screenWidth;
            params.height = (int) ((float) screenWidth * width);
            imageView.setLayoutParams(params);
            // The placeholder colour is set on every bind because the holder may be reused.
            placeholderView.setBackgroundColor(ContextCompat.getColor(activity, R.color.grey_500));

            RequestBuilder<Drawable> thumbnailRequest = Glide
                    .with(imageView.getContext())
                    .load(action.imageContent.imageUrl);
            thumbnailRequest.thumbnail(0.1f);
            thumbnailRequest.into(imageView);
        }

        void setClickListener() {
            itemView.setOnClickListener(v -> {
                int size = items.size();
                // This is the same modulo as in onBindViewHolder, so the tap opens the action
                // shown on that page.
                int pos = getAdapterPosition() % size;
                activity.handleCommand(items.get(pos).commandData);
            });
        }
    }
}

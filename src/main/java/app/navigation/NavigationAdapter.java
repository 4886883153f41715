/*
 * Renders a vertical list of navigation Actions as four row kinds: plain text, HTML, a single
 * image and a horizontal image slider. The kind is chosen by each action's type string.
 * getItemViewType and onBindViewHolder map that string to the same numbers, so the holder built in
 * onCreateViewHolder matches the cast in onBindViewHolder. Taps on text, image and HTML rows pass
 * the action's commandData to the HolderActivity. Slider rows nest a SliderAdapter and may advance
 * it with a Timer, which is stopped when the row is recycled.
 */
package app.navigation;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DimensionUtil;
import app.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.rd.PageIndicatorView;
import com.galnevel.client.HolderActivity;
import com.galnevel.sections.customnavigation.entity.Action;
import com.galnevel.sections.customnavigation.entity.HtmlContent;
import com.galnevel.sections.customnavigation.entity.ImageContent;
import com.galnevel.sections.customnavigation.entity.TextContent;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = NavigationAdapter.class.getName();

    private List<Action> actions;
    private HolderActivity activity;

    @Override
    public int getItemViewType(int position) {
        Action action = actions.get(position);
        // A type string that matches no case leaves -1, which the default branch of
        // onCreateViewHolder receives.
        int type = -1;
        switch (action.type) {
            case "text":
                type = 1;
                break;
            case "html":
                type = 2;
                break;
            case "slider":
                type = 3;
                break;
            case "image":
                type = 0;
                break;
        }

        switch (type) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 0:
                return 0;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancelling here stops a recycled slider row from scrolling a view that is now reused;
        // bind starts a new timer if the next action auto scrolls.
        if (holder instanceof SliderRowViewHolder) {
            SliderRowViewHolder sliderHolder = (SliderRowViewHolder) holder;
            if (sliderHolder.autoScrollTimer != null) sliderHolder.autoScrollTimer.cancel();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                View textViewTemp = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_navigation_screen_wide_text, parent, false);
                viewHolder = new TextRowViewHolder(textViewTemp);
                break;
            case 2:
                View htmlViewTemp = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_navigation_screen_wide_html, parent, false);
                viewHolder = new HtmlRowViewHolder(htmlViewTemp);
                break;
            case 3:
                View sliderViewTemp = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_navigation_screen_wide_image_scroller, parent, false);
                viewHolder = new SliderRowViewHolder(sliderViewTemp);
                break;
            case 0:
                View imageViewTemp = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_navigation_screen_wide_image, parent, false);
                viewHolder = new ImageRowViewHolder(imageViewTemp);
                break;
            // Any type outside 0–3, including -1 from getItemViewType, gets a slider row;
            // onBindViewHolder then binds nothing for it because its switch has no matching case.
            default:
                View commonTemp = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_navigation_screen_wide_image_scroller, parent, false);
                viewHolder = new SliderRowViewHolder(commonTemp);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Action action = actions.get(position);
        // This is the same string-to-number mapping as getItemViewType, so each cast below matches
        // the holder class that onCreateViewHolder built for this position.
        int type = -1;
        switch (action.type) {
            case "text":
                type = 1;
                break;
            case "html":
                type = 2;
                break;
            case "slider":
                type = 3;
                break;
            case "image":
                type = 0;
                break;
        }

        switch (type) {
            case 1:
                TextRowViewHolder textRowViewHolder = (TextRowViewHolder) holder;
                textRowViewHolder.bind(action.textContent);
                break;
            case 2:
                HtmlRowViewHolder htmlRowViewHolder = (HtmlRowViewHolder) holder;
                htmlRowViewHolder.bind(action.htmlContent);
                break;
            case 3:
                SliderRowViewHolder sliderRowViewHolder = (SliderRowViewHolder) holder;
                sliderRowViewHolder.bind(action.childActions, action.isAutoScroll);
                break;
            case 0:
                ImageRowViewHolder imageRowViewHolder = (ImageRowViewHolder) holder;
                imageRowViewHolder.bind(action.imageContent);
                break;
        }
    }

    /**
     * The list is copied, so later changes to the caller's list are not seen here; a null list
     * gives an empty adapter.
     */
    NavigationAdapter(HolderActivity activity, List<Action> actions) {
        this.activity = activity;
        this.actions = new ArrayList<>();
        if (actions != null) this.actions.addAll(actions);
    }

    /**
     * Text row: a label whose size and colours come from TextContent; tapping it sends the
     * action's command.
     */
    private class TextRowViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView titleView;

        TextRowViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            container = itemView.findViewById(R.id.rlParent);
            setClickListener();
        }

        private void setClickListener() {
            itemView.setOnClickListener(v -> {
                // The position is read at click time rather than stored at bind, so the command
                // matches the row's current place in actions.
                int position = getAdapterPosition();
                activity.handleCommand(actions.get(position).commandData);
            });
        }

        void bind(TextContent content) {
            titleView.setText(content.label);
            // textSize is a string read as scale-independent pixels, so "18" gives 18sp; a
            // non-numeric value makes parseFloat throw.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(content.textSize));
            // An empty colour string keeps the layout's colour; a non-empty one must be in a form
            // Color.parseColor accepts, such as "#RRGGBB", or it throws.
            if (!content.textColor.isEmpty())
                titleView.setTextColor(Color.parseColor(content.textColor));
            if (!content.backgroundColor.isEmpty())
                container.setBackgroundColor(Color.parseColor(content.backgroundColor));
        }
    }

    /**
     * HTML row: a WebView with an overlay view above it. The overlay is the only view here with a
     * click listener, so it is what takes the taps.
     */
    private class HtmlRowViewHolder extends RecyclerView.ViewHolder {

        WebView webView;
        View overlayView;

        HtmlRowViewHolder(View itemView) {
            super(itemView);
            webView = itemView.findViewById(R.id.webView);
            RelativeLayout container = itemView.findViewById(R.id.rlParent);
            overlayView = itemView.findViewById(R.id.viewOverlay);
            setOverlayClick(overlayView);
        }

        void bind(HtmlContent content) {
            if (content.htmlBody != null && content.htmlBody.length() > 0) {
                webView.loadData(content.htmlBody, "text/html", "utf-8");
                // the overlay covers the web view and takes the clicks when there is a section to open
                if (actions.get(getAdapterPosition()).commandData.sectionData != null) {
                    overlayView.setVisibility(View.VISIBLE);
                    // The overlay gets the web view's layout params so that it covers the same
                    // area.
                    ViewGroup.LayoutParams params = webView.getLayoutParams();
                    overlayView.setLayoutParams(params);
                }else{
                    overlayView.setVisibility(View.GONE);
                }
            } else {
                // Loading empty data clears whatever an earlier binding left in a reused web view.
                webView.loadData("", "text/html", "utf-8");
                overlayView.setVisibility(View.GONE);
            }
        }

        void setOverlayClick(View overLay) {
            overLay.setOnClickListener(v -> {
                int position = getAdapterPosition();
                activity.handleCommand(actions.get(position).commandData);
            });
        }
    }

    /**
     * Image row: a full-width image whose height follows the image's aspect ratio, with a grey
     * placeholder and a divider shown until the image is ready.
     */
    private class ImageRowViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView placeholderView;
        View dividerView;

        ImageRowViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivImage);
            placeholderView = itemView.findViewById(R.id.ivPlaceholderImage);
            dividerView = itemView.findViewById(R.id.viewLine);
            setClickListener();
        }

        void bind(ImageContent content) {
            int screenWidth = DimensionUtil.getScreenWidth();
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = screenWidth;
            // width holds height divided by width from ImageContent, both parsed from strings; a
            // 600×400 image on a 1080 px screen gives 0.667, so the row is 720 px high.
            float width = Float.valueOf(content.imageHeight) / Float.valueOf(content.imageWidth);
            params.width = screenWidth;
            params.height = (int) ((float) screenWidth * width);
            imageView.setLayoutParams(params);
            // The placeholder colour and divider are reset on every bind because the holder may
            // come from a row whose image had already loaded.
            placeholderView.setBackgroundColor(ContextCompat.getColor(activity, R.color.grey_500));
            dividerView.setVisibility(View.VISIBLE);

            RequestBuilder<Drawable> thumbnailRequest = Glide
                    .with(activity)
                    .load(content.imageUrl);
            thumbnailRequest.thumbnail(0.1f);
            thumbnailRequest.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false leaves the failure for Glide to handle itself.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // The divider is hidden once a drawable is ready; returning false lets Glide
                    // still put the drawable into imageView.
                    dividerView.setVisibility(View.GONE);
                    return false;
                }
            });
            thumbnailRequest.into(imageView);
        }

        void setClickListener() {
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                activity.handleCommand(actions.get(position).commandData);
            });
        }
    }

    /**
     * Slider row: a horizontal RecyclerView over the child actions that snaps to one page at a
     * time, with arrows, a page indicator and an optional timer. Its fields hold the current
     * binding's layout manager, timer and scroll listener, so the next bind or a recycle can
     * replace or cancel them.
     */
    private class SliderRowViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView sliderView;
        private ImageView rightArrow;
        private ImageView leftArrow;
        private LinearLayoutManager layoutManager;
        private PageIndicatorView pageIndicator;
        private PagerSnapHelper snapHelper;
        private Timer autoScrollTimer;
        private boolean autoScroll = false;
        private RecyclerView.OnScrollListener scrollListener;

        SliderRowViewHolder(View itemView) {
            super(itemView);
            sliderView = itemView.findViewById(R.id.rvSlider);
            rightArrow = itemView.findViewById(R.id.ivRightArrow);
            leftArrow = itemView.findViewById(R.id.ivLeftArrow);
            pageIndicator = itemView.findViewById(R.id.pageIndicatorView);
            // There is one PagerSnapHelper per holder, reused on each bind so that swipes settle
            // on a single page.
            snapHelper = new PagerSnapHelper();
        }

        void bind(List<Action> childActions, Integer isAutoScroll) {
            // A value of 1 starts the timer and hides both arrows; 0 turns on the arrow updates in
            // the scroll listener.
            autoScroll = (isAutoScroll==1);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            sliderView.setLayoutParams(params);
            layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            // A new SliderAdapter is built on every bind, so the slider always shows this action's
            // children. Its count is effectively endless, so positions here run past the number of
            // children.
            SliderAdapter adapter = new SliderAdapter(activity, childActions);
            sliderView.setLayoutManager(layoutManager);
            sliderView.setAdapter(adapter);
            snapHelper.attachToRecyclerView(sliderView);
            pageIndicator.setCount(childActions.size());
            pageIndicator.setRadius(4);
            if (isAutoScroll==1) {
                rightArrow.setVisibility(View.GONE);
                leftArrow.setVisibility(View.GONE);
            } else {
                // In manual mode the slider starts on the first page, so only the right arrow
                // shows.
                leftArrow.setVisibility(View.GONE);
            }

            rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The snap helper leaves one page on screen, so the first visible position is
                    // the current page; the arrow advances until the adapter's last position.
                    int currentPos = layoutManager.findFirstVisibleItemPosition();
                    if (currentPos < adapter.getItemCount() - 1) {
                        sliderView.smoothScrollToPosition(currentPos + 1);
                    }
                }
            });

            leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentPos = layoutManager.findFirstVisibleItemPosition();
                    if (currentPos > 0) {
                        sliderView.smoothScrollToPosition(currentPos - 1);
                    }
                }
            });

            // Removing the previous listener stops listeners from piling up on the reused
            // RecyclerView across binds.
            if (scrollListener != null) sliderView.removeOnScrollListener(scrollListener);
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The slider position grows without wrapping, so modulo maps it to a dot:
                        // with 3 children, position 7 selects dot 1.
                        pageIndicator.setSelection(layoutManager.findFirstVisibleItemPosition() % childActions.size());
                        if (isAutoScroll==0) {
                            int position = layoutManager.findFirstVisibleItemPosition();
                            if (position == 0) {
                                leftArrow.setVisibility(View.GONE);
                            } else {
                                leftArrow.setVisibility(View.VISIBLE);
                            }
                            // The right arrow is hidden only at the position equal to the last
                            // child index, for example position 2 of 3.
                            if (position == childActions.size() - 1) {
                                rightArrow.setVisibility(View.GONE);
                            } else {
                                rightArrow.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            };
            sliderView.addOnScrollListener(scrollListener);

            // Any timer from an earlier bind is stopped before deciding whether to start another.
            if (autoScrollTimer != null) autoScrollTimer.cancel();
            if (autoScroll) {
                Logger.logInfo(TAG, "onBind: isAutoScroll " +isAutoScroll);

                if (autoScrollTimer != null) autoScrollTimer.cancel();
                autoScrollTimer = new Timer();

                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // A TimerTask runs on the Timer's background thread. So it checks the
                        // activity first and posts the scroll to the UI thread, where view changes
                        // must happen.
                        if (activity.isDestroyed()) {
                            if (autoScrollTimer != null) autoScrollTimer.cancel();
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int currentPos = layoutManager.findFirstVisibleItemPosition();
                                // The slider moves one page on, and jumps back to 0 without
                                // animation only at the adapter's last position.
                                if (currentPos < adapter.getItemCount() - 1) {
                                    sliderView.smoothScrollToPosition(currentPos + 1);
                                } else {
                                    sliderView.scrollToPosition(0);
                                }
                            }
                        });
                    }
                };
                // The first advance comes after 4 s, then one every 4 s.
                autoScrollTimer.schedule(task, 4000, 4000);
            }
        }
    }
}

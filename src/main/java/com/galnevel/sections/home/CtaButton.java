/*
 * Builds a call-to-action view for one tab action item in one of two layouts, chosen by the
 * application's isAppMode200 flag. One is a retail row with a title, a shaded copy of the title,
 * and background and logo images loaded with Glide. The other is a plain button whose text and
 * background tint come from the holding activity's background and text colours. In the plain
 * layout, highlighted swaps those two colours. Callers attach click handling to getClickView,
 * whose return depends on which layout was inflated.
 */
package com.galnevel.sections.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.entities.AppTabActionItem;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

/**
 * Call-to-action button for a tab action item. Shows a retail style row with
 * background/logo images in retail mode, otherwise a plain coloured button.
 */
public class CtaButton extends RelativeLayout {

    /**
     * button and bgView are set only in the plain layout and retailLayout only in the retail one,
     * so the other mode's fields stay null.
     */
    private Button button;
    private Context context;
    private boolean highlighted;
    private View bgView;
    private AppTabActionItem tab;
    private RelativeLayout retailLayout;
    /**
     * primaryColor is the activity's background colour and secondaryColor its text colour, both
     * read once at construction.
     */
    private int primaryColor, secondaryColor;

    /**
     * The context must be a HolderActivity, and its application a MyGalneVelApplication; the casts
     * throw otherwise.
     */
    public CtaButton(Context context, boolean highlighted, AppTabActionItem tab) {
        super(context);
        this.context = context;
        this.tab = tab;
        this.highlighted = highlighted;
        // The colours must be read before initView, because applying them happens during
        // inflation.
        primaryColor = ((HolderActivity) this.context).getBackgroundColor();
        secondaryColor = ((HolderActivity) this.context).getTextColor();
        initView();
    }

    /**
     * Highlighting inverts the default scheme: the text takes the background colour and the fill
     * takes the text colour.
     */
    private void applySelectedColors() {
        button.setTextColor(primaryColor);
        tintBackground(secondaryColor);
    }

    private void applyDefaultColors() {
        button.setTextColor(secondaryColor);
        tintBackground(primaryColor);
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view;
        // Passing this as the root attaches the inflated layout to this view, so later lookups run
        // against this view.
        if (((MyGalneVelApplication) context.getApplicationContext()).isAppMode200()) {
            view = inflater.inflate(R.layout.row_retail_cta, this);

            TextView textViewTitle = view.findViewById(R.id.row_retail_cta_title);
            TextView textViewTitleShaded = view.findViewById(R.id.row_retail_cta_title_shaded);

            ImageView iconBackImg = view.findViewById(R.id.row_retail_cta_img_bg);
            ImageView iconImg = view.findViewById(R.id.row_retail_cta_img_logo);

            retailLayout = view.findViewById(R.id.row_retail_cta_btn_view);

            // With no background image, only the icon is loaded and the background view is hidden.
            // With no icon, only the background is loaded and the logo is hidden. With both, both
            // are loaded.
            if (TextUtils.isEmpty(tab.getBg_image())) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                        .load(tab.getIcon());
                requestBuilder.thumbnail(0.1f);
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                requestBuilder.apply(requestOptions);

                requestBuilder.into(iconImg);

                iconBackImg.setVisibility(GONE);
            } else if (TextUtils.isEmpty(tab.getIcon())) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                        .load(tab.getBg_image());
                requestBuilder.thumbnail(0.1f);
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                requestBuilder.apply(requestOptions);

                requestBuilder.into(iconBackImg);
                iconImg.setVisibility(GONE);
            } else {
                // One options object with full disk caching is shared by both loads in this
                // branch.
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).load(tab.getBg_image()).thumbnail(0.1f).apply(requestOptions).into(iconBackImg);
                Glide.with(context).load(tab.getIcon()).thumbnail(0.1f).apply(requestOptions).into(iconImg);
            }

            // The shaded title carries the same name as the title.
            textViewTitle.setText(tab.getName());
            textViewTitleShaded.setText(tab.getName());

        } else {
            view = inflater.inflate(R.layout.cta_subsection_button, this);

            button = view.findViewById(R.id.cta_subsection_btn);
            bgView = view.findViewById(R.id.cta_subsection_btn_bg_view);
            if (highlighted) {
                applySelectedColors();
            } else {
                applyDefaultColors();
            }
            // setText is called only in the plain branch because it writes to button, which is
            // null in retail mode.
            setText(tab.getName());

        }

    }

    public View getClickView() {
        // A non-null button means the plain layout, so the retail row is returned only in retail
        // mode.
        return button == null ? retailLayout : button;
    }

    public String getText() {
        // Returns the tab's name, not the button's current label, so later setText calls do not
        // change this result.
        return tab.getName();
    }

    public void setText(String text) {
        // Null or empty text leaves the previous label in place.
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }
    }

    private void tintBackground(int color) {
        // A fresh copy of the button background drawable is fetched on each call and passed to
        // Utility.reColorIt with the requested colour.
        bgView.setBackground(Utility.reColorIt(ResourcesCompat.getDrawable(getResources(), R.drawable.cta_subsection_btn_bg, null), color));
    }
}

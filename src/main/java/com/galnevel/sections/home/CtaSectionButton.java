/*
 * Builds a section call-to-action view from a label and an icon URL. It inflates its layout into
 * itself, colours the text, divider, icon tint and background from the holding activity, then
 * loads the icon with Glide. An empty-circle placeholder shows until the icon arrives. Colours are
 * fixed at construction, and click handling belongs on the layout returned by getClickView.
 */
package com.galnevel.sections.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

/**
 * Section call-to-action button with a label, an icon and a divider, coloured
 * with the holder activity's background and text colours.
 */
public class CtaSectionButton extends RelativeLayout {

    private TextView textView;
    private View dividerView;
    private ImageView iconView;
    private Context context;
    private boolean highlighted;
    private String text;
    private String iconUrl;
    private LinearLayout clickLayout;
    private View backgroundView;

    private int primaryColor, secondaryColor;

    /**
     * The context is cast to HolderActivity, so any other context throws ClassCastException.
     * Colours are read before initView because it applies them at once.
     */
    public CtaSectionButton(Context context, boolean highlighted, String text, String icon) {
        super(context);
        this.context = context;
        this.highlighted = highlighted;
        this.text = text;
        primaryColor = ((HolderActivity) this.context).getBackgroundColor();
        secondaryColor = ((HolderActivity) this.context).getTextColor();
        this.iconUrl = icon;
        initView();
    }

    /**
     * When selected, the text, divider and icon take the background colour over a fill of the text
     * colour; applyDefaultColors is the exact reverse.
     */
    private void applySelectedColors() {
        textView.setTextColor(primaryColor);
        dividerView.setBackgroundColor(primaryColor);
        tintBackground(secondaryColor);
        // The colour filter tints the loaded icon, so it draws in the single scheme colour
        // whatever its own colours.
        iconView.setColorFilter(primaryColor);
    }

    private void applyDefaultColors() {
        textView.setTextColor(secondaryColor);
        dividerView.setBackgroundColor(secondaryColor);
        tintBackground(primaryColor);
        iconView.setColorFilter(secondaryColor);
    }

    public void initView() {
        // Inflate the layout from the xml file
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.cta_section_button, this);

        textView = view.findViewById(R.id.tv_cta_section_btn);
        iconView = view.findViewById(R.id.imv_cta_section_btn);
        dividerView = view.findViewById(R.id.cta_section_divider);
        clickLayout = view.findViewById(R.id.cta_section_btn_layout);
        backgroundView = view.findViewById(R.id.cta_section_btn_bg_view);

        if (highlighted) {
            applySelectedColors();
        } else {
            applyDefaultColors();
        }

        // A null or empty label leaves whatever text the layout defines.
        setText(text);
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(context)
                .load(iconUrl);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.empty_circle);
        drawableRequestBuilder.apply(requestOptions);
        drawableRequestBuilder.into(iconView);

    }

    public View getClickView() {
        return clickLayout;
    }

    public String getText() {
        // Reads from the view rather than the stored field, so it reflects any later setText call.
        return textView.getText().toString();
    }

    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    private void tintBackground(int color) {
        // Each call fetches the drawable anew before recolouring it with Utility.reColorIt, and
        // sets the result as the background.
        Drawable greenDrawable = ContextCompat.getDrawable(context, R.drawable.cta_section_btn_bg);

        backgroundView.setBackground(Utility.reColorIt(greenDrawable, color));
    }
}

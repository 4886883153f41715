/*
 * Builds the app's top bar from a layout inflated into this view, styles it from the top-bar
 * theme, and lets screens switch its parts on or off. Both constructors load the theme, find the
 * child views and then apply the style, in that order, because styling uses the views found in
 * initViews. Title and image share one slot, so showing either hides the other. In the 200 app
 * mode the bar gets a horizontal gradient with a white title and back arrow; otherwise it takes
 * the theme's flat colours.
 */
package com.galnevel.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.Logger;

import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.navigation.api.NavigationBar;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

/**
 * A top bar that takes its theme from the application at construction. The context must be an
 * Activity whose application is MyGalneVelApplication, because both are cast without checks.
 */
public class TopbarLayout extends RelativeLayout implements View.OnClickListener, NavigationBar {
    private static final String CLASS_NAME = TopbarLayout.class.getName();
    private RelativeLayout topBarContainer, rightContainer;
    private TextView titleView;
    private ImageView backButton;
    private ImageView topBarImage, drawerButton, loginButton;
    private Context context;

    /**
     * The theme read at construction; setTopBarStyle with another model does not replace it, and
     * setRightView tints with this one.
     */
    private TopBarThemeModel themeModel;

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the layout to this view and returns this view, so the
        // lookups below search its own children.
        View directionLayout = inflater.inflate(R.layout.top_bar_layout, this);
        topBarContainer = directionLayout.findViewById(R.id.topbar);
        titleView = directionLayout.findViewById(R.id.titleTV);
        backButton = directionLayout.findViewById(R.id.leftImageView);
        loginButton = directionLayout.findViewById(R.id.loginButton);
        drawerButton = directionLayout.findViewById(R.id.appDrawer);
        topBarImage = directionLayout.findViewById(R.id.customIV);
        topBarImage.getWidth();
        rightContainer = directionLayout.findViewById(R.id.rightRelativeLayout);

        backButton.setOnClickListener(this);
        // The login button is tinted once here with the theme text colour and is not restyled by
        // setTopBarStyle.
        loginButton.setColorFilter(Color.parseColor("#" + ((MyGalneVelApplication) context.getApplicationContext()).getSecondaryDataHelper().getTopBarTheme().getText_color()), PorterDuff.Mode.SRC_ATOP);
    }

    public void hideDrawerButton(){
        drawerButton.setVisibility(View.GONE);
    }

    public void hideTopBarImage() {
        topBarImage.setVisibility(GONE);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void hideRightContainer() {
        rightContainer.setVisibility(GONE);
    }

    public void showBackButton() {
        backButton.setVisibility(VISIBLE);
    }

    public void showDrawerButton(){
        drawerButton.setVisibility(VISIBLE);
    }

    public ImageView getBackButton() {
        return backButton;
    }

    /**
     * Returns the theme stored at construction, not the model last passed to setTopBarStyle.
     */
    public TopBarThemeModel getHomeTopBar() {
        return themeModel;
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public ImageView getTopBarImg() {
        return topBarImage;
    }

    /**
     * Hides the title, since the image and the title take the same place.
     */
    public void showTopBarImage() {
        topBarImage.setVisibility(VISIBLE);
        titleView.setVisibility(View.GONE);
    }

    /**
     * The reverse of showTopBarImage.
     */
    public void showTitle() {
        titleView.setVisibility(View.VISIBLE);
        topBarImage.setVisibility(GONE);
    }

    public void showRightContainer() {
        rightContainer.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // In this class only the back button is given this listener, so only its id is handled; it
        // forwards to the host activity's back handling.
        switch (view.getId()) {
            case R.id.leftImageView:
                MyGalneVelApplication mGalneVelApplication = (MyGalneVelApplication) context.getApplicationContext();
                ((Activity) context).onBackPressed();
                break;
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Replaces whatever was in the right slot with the given view. The view is tinted white in the
     * 200 mode and in the theme text colour otherwise, with 8 px padding on each side.
     */
    public void setRightView(ImageView imageView) {

        if (((MyGalneVelApplication) context.getApplicationContext()).isAppMode200()) {
            imageView.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        } else {
            imageView.setColorFilter(Color.parseColor("#" + themeModel.getText_color()), PorterDuff.Mode.SRC_ATOP);
        }
        rightContainer.removeAllViews();
        imageView.setPadding(8, 8, 8, 8);
        rightContainer.addView(imageView);
    }

    public void setTopBarStyle(TopBarThemeModel topBarModel) {
        // Theme colours are hex digits without the leading #, which is added here; a malformed
        // value makes parseColor throw.
        int bgColor = Color.parseColor("#" + topBarModel.getBackground_color());
        int textColor = Color.parseColor("#" + topBarModel.getText_color());
        if (((MyGalneVelApplication) context.getApplicationContext()).isAppMode200()) {

            backButton.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);
            drawerButton.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            // The gradient runs left to right from the text colour to the background colour, with
            // square corners.
            int[] colors = {textColor, bgColor};
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gd.setCornerRadius(0.0F);
            topBarContainer.setBackground(gd);
            // The title colour is fixed to white in this mode, whatever the theme's text colour.
            Utility.setBottomTextStyles(titleView, topBarModel.getFont(), "ffffff", topBarModel.getText_size());

        } else {
            backButton.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            drawerButton.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);

            topBarContainer.setBackgroundColor(bgColor);
            Utility.setBottomTextStyles(titleView, topBarModel.getFont(), topBarModel.getText_color(), topBarModel.getText_size());

        }
        Logger.logDebug(CLASS_NAME, "error in " + topBarModel.getBackground_color());
    }

    /**
     * Reads the theme from the application before initViews, so setTopBarStyle can apply it once
     * the views exist.
     */
    public TopbarLayout(Context context) {
        super(context);
        this.context = context;
        themeModel = ((MyGalneVelApplication) this.context.getApplicationContext()).getSecondaryDataHelper().getTopBarTheme();
        initViews(context);
        setTopBarStyle(themeModel);
    }

    public TopbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        themeModel = ((MyGalneVelApplication) this.context.getApplicationContext()).getSecondaryDataHelper().getTopBarTheme();
        initViews(context);
        setTopBarStyle(themeModel);
    }

    public void hideBackButton() {
        backButton.setVisibility(GONE);
    }
}

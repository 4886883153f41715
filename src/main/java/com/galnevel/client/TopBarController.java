/*
 * Owns the navigation controller chosen for the holder activity and the top bar it exposes. The
 * constructor builds the navigator from the layout type, initialises its views, takes its
 * navigation bar as the top bar and registers the navigator as an observer of the activity's home
 * tab holder. Most other methods are one-line delegations to the navigator or the top bar.
 * updateTitle and loadTopBarImage instead pick title text or an image from app constants and
 * settings.
 */
package com.galnevel.client;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.navigation.LayoutType;
import com.galnevel.navigation.TopbarLayout;
import com.galnevel.navigation.api.NavigationController;
import com.galnevel.navigation.bottomdouble.BottomDoubleRowNavigation;
import com.galnevel.navigation.bottomsheet.DefaultBottomSheetNavigation;
import com.galnevel.navigation.bottomsinglerow.BottomSingleLayoutNewImpl;
import com.galnevel.navigation.bottomsinglerow.BottomSingleLayoutOldImpl;
import com.galnevel.navigation.doublerow.TopDoubleLayoutImpl;
import com.galnevel.navigation.leftdrawer.LeftLayoutImpl;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;

public class TopBarController {
    private final HolderActivity activity;
    private final NavigationController navigator;
    private final TopbarLayout topBar;
    private final LayoutType navigationType;

    TopBarController(HolderActivity activity, LayoutType navigationType) {
        this.activity = activity;
        // navigationType must be set before createNavigator, which switches on it, and the
        // navigator must exist before its views are initialised and its bar is read.
        this.navigationType = navigationType;
        navigator = createNavigator();
        navigator.initViews();
        topBar = (TopbarLayout) navigator.getNavigationBar();
        activity.homeTabHolder.addObserver(navigator);
    }

    private NavigationController createNavigator() {
        switch (navigationType) {
            case DEFAULT:
                return new DefaultBottomSheetNavigation(activity);
            case LEFT_SLIDER:
                return new LeftLayoutImpl(activity);
            case DOUBLE_BOTTOM_BAR:
                return new BottomDoubleRowNavigation(activity);
            case SINGLE_BOTTOM_SCROLL:
                // The single-row flag is recorded on the data helper before the old or new
                // implementation is chosen.
                activity.app.getHolderDataHelper().setBottomSingleRow(true);
                if (activity.app.getHolderDataHelper().isOldBottomSingleRow()) {
                    return new BottomSingleLayoutOldImpl(activity);
                } else {
                    return new BottomSingleLayoutNewImpl(activity);
                }
            case TOP_DOUBLE_BAR:
                return new TopDoubleLayoutImpl(activity);
            default:
                return new LeftLayoutImpl(activity);
        }
    }

    public void resetNavigator() {
        navigator.closeNav();
    }

    /**
     * Pops every fragment off the back stack, down to the base screen.
     */
    public void clearStack() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // popBackStackImmediate pops synchronously, so the count drops on each pass; the
        // asynchronous popBackStack would leave the count unchanged and the loop would not end. An
        // empty stack does nothing.
        while (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }

    public LayoutType getNavigationType() {
        return navigationType;
    }

    public ImageView getBackButton() {
        return topBar.getBackButton();
    }

    public View getContentView() {
        return activity.findViewById(android.R.id.content);
    }

    public String getTitle() {
        return topBar.getTitle();
    }

    public ImageView getTopBarImage() {
        return topBar.getTopBarImg();
    }

    /**
     * The top bar image is shown by showBackButton and hidden by collapseTopBar. The right
     * container is shown by hideSearchBar and hidden by expandTopBar, the title is shown by
     * showSearchBar and hidden by restoreTopBar, and the menu icon is shown by onNavigatorResumed
     * and hidden by onNavigatorShown.
     */
    public void onNavigatorShown() {
        navigator.hideMenuIcon();
    }

    public void collapseTopBar() {
        topBar.hideTopBarImage();
    }
    public void expandTopBar() {
        topBar.hideRightContainer();
    }

    public void restoreTopBar() {
        topBar.hideTitle();
    }

    public void hideTopBar() {
        topBar.setVisibility(View.GONE);
    }

    void loadTopBarImage() {
        String topbarMsgImg = activity.getSettings().getTopbar_msg_img();
        // A blank or whitespace-only URL loads nothing and keeps the current image.
        if (topbarMsgImg.trim().length() > 0) {
            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(activity).load(topbarMsgImg);
            // The placeholder shows while loading, and DiskCacheStrategy.ALL keeps both the source
            // and the transformed image on disk.
            RequestOptions options_top_bar = new RequestOptions().placeholder(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL);
            drawableRequestBuilder.apply(options_top_bar);
            drawableRequestBuilder.into(getTopBarImage());
        }
    }

    public void updateTitle() {
        // Priority runs image, then text message, then "Home" in app mode 200, then the app name;
        // for example, no image and message "Deals" give the title "Deals". The choice reads
        // AppConstants.topBarMessageImg, but loadTopBarImage loads the URL from the activity
        // settings.
        if (!AppConstants.topBarMessageImg.equalsIgnoreCase("")) {
            loadTopBarImage();
        } else if (!AppConstants.topBarMessage.equalsIgnoreCase("")) {
            topBar.setTitle(AppConstants.topBarMessage);
        } else if (activity.app.isAppMode200()) {
            topBar.setTitle("Home");
        } else {
            topBar.setTitle(activity.app.getAppName());
        }
    }

    public boolean isNavigatorActive() {
        return navigator.isNavOpen();
    }

    public void onNavigatorPaused() {
        navigator.openNav();
    }

    public void refreshLeftSlider() {
        // Only the left drawer has a slider to refresh; other navigators are left untouched.
        if (navigator instanceof LeftLayoutImpl) {
            ((LeftLayoutImpl) navigator).refreshLeftSlider();
        }
    }

    public void onNavigatorStopped() {
        navigator.selectDefaultTab();
    }

    public void onNavigatorResumed() {
        navigator.showMenuIcon();
    }

    public void showBackButton() {
        topBar.showTopBarImage();
    }

    public void hideSearchBar() {
        topBar.showRightContainer();
    }

    public void showSearchBar() {
        topBar.showTitle();
    }

    public void showTopBar() {
        topBar.setVisibility(View.VISIBLE);
    }

    public void onNavigatorBack() {
        navigator.toggleNav();
    }

    public void selectNavigatorItem(String tabId) {
        // tabId must be numeric text; for example, "4" selects tab 4, and anything else makes
        // parseInt throw NumberFormatException.
        navigator.selectTab(Integer.parseInt(tabId));
    }

    public void hideWithAnimation(Animation animation) {
        // The visibility changes at once; it does not wait for the animation to end.
        topBar.startAnimation(animation);
        topBar.setVisibility(View.GONE);
    }

    public void showWithAnimation(Animation animation) {
        topBar.startAnimation(animation);
        topBar.setVisibility(View.VISIBLE);
    }

    public void setTitle(String message) {
        topBar.setTitle(message);
    }

    public void setTopBarImage(final ImageView imageView) {
        topBar.setRightView(imageView);
    }
}

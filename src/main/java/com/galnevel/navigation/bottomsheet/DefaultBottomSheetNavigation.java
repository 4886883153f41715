/*
 * Runs a bottom-sheet navigation in which a strip of tab icons sits in a sheet at the bottom of
 * the holder activity. initViews sets the layout, adds a TabIconContainerFragment built from the
 * home tabs and registers a listener with it, and it must run before the other methods, which use
 * the views and fragment it stores. openNav does not expand the sheet: it posts a message to the
 * activity's handler asking it to open a section for a "More" tab with feature id 1000. Closing
 * shrinks the sheet to 64 dp with an animation and clears the open flag.
 */
package com.galnevel.navigation.bottomsheet;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.util.AppUtils;
import app.util.Logger;

import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.TopbarLayout;
import com.galnevel.navigation.api.NavigationBar;
import com.galnevel.navigation.api.NavigationController;
import com.galnevel.navigation.api.TabSelectionListener;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;

import java.util.Observable;

public class DefaultBottomSheetNavigation implements NavigationController {

    /**
     * Read by toggleNav and closeNav, and cleared by resetSheetState.
     */
    private boolean navOpen;
    private HolderActivity activity;
    private Animation closeAnimation;

    private LinearLayout sheetView;
    private TopbarLayout topBar;
    private TabIconContainerFragment iconFragment;

    public DefaultBottomSheetNavigation(HolderActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the icon strip to its partial view and marks the navigation closed; closeNav calls
     * it right after starting the close animation.
     */
    private void resetSheetState() {
        iconFragment.showPartialIconView();
        navOpen = false;
    }

    @Override
    public void toggleNav() {
        Logger.logInfo("DefaultBottomSheet", "toggleNav: ");

        if (navOpen) {
            closeNav();
        } else {
            openNav();
        }
    }

    /**
     * Handed to the icon fragment in initViews. The fragment forwards only taps on the More entry,
     * and this listener opens the navigation only for feature id 1000; a bundle without
     * HOME_TAB_DATA gives null and is ignored.
     */
    private TabSelectionListener tabSelectedListener = new TabSelectionListener() {
        @Override
        public void onTabSelected(Bundle bundle) {
            HomeTabData obj = bundle.getParcelable("HOME_TAB_DATA");

            if (obj != null && obj.getFeatureId().equalsIgnoreCase("1000")) {

                openNav();
            }
        }
    };

    @Override
    public void openNav() {
        Logger.logInfo("DefaultBottomSheet", "openNav: ");

        // A new More tab record with clearStack set is built on each call, so the activity gets
        // the same payload whichever tab is current.
        HomeTabData homeTabDataSelected = new HomeTabData();
        homeTabDataSelected.setTabCustomName("More");
        homeTabDataSelected.setFeatureId("1000");
        homeTabDataSelected.setClearStack(true);
        Bundle tabData = new Bundle();
        tabData.putParcelable("HOME_TAB_DATA", homeTabDataSelected);

        UICommandBuilder builder = new UICommandBuilder(tabData);
        builder.hideMenuIcon();
        builder.showTopBar();
        // arg1 selects the open-section action and obj carries the tab bundle; sendMessage only
        // queues the message, so the section opens after openNav returns.
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
        message.obj = tabData;
        activity.messageHandler.sendMessage(message);
    }


    @Override
    public boolean isNavOpen() {
        return navOpen;
    }

    @Override
    public void selectDefaultTab() {
        iconFragment.resetToFirstTab();
    }

    @Override
    public void hideMenuIcon() {
        Logger.logInfo("DefaultBottomSheet", "hideMenuIcon: ");

        // Both top-bar buttons change, the whole sheet is hidden, and closeNav then shrinks it
        // only if the navigation was marked open.
        topBar.showBackButton();
        topBar.hideDrawerButton();
        sheetView.setVisibility(View.GONE);
        closeNav();

    }

    @Override
    public void closeNav() {
        Logger.logInfo("DefaultBottomSheet", "closeNav: ");

        if (navOpen) {
            // The height is written into the existing layout params before the animation starts;
            // AppUtils converts 64 dp to pixels for the screen density.
            sheetView.getLayoutParams().height = AppUtils.dpToPx(64.0F);
            sheetView.startAnimation(closeAnimation);
            resetSheetState();
        }
    }

    @Override
    public void showMenuIcon() {
        Logger.logInfo("DefaultBottomSheet", "showMenuIcon: ");

        // Unlike hideMenuIcon, this leaves the open state alone; the drawer button stays hidden in
        // both cases.
        topBar.hideBackButton();
        topBar.hideDrawerButton();
        sheetView.setVisibility(View.VISIBLE);
    }

    @Override
    public NavigationBar getNavigationBar() {
        return topBar;
    }

    @Override
    public void initViews() {
        // The layout must be set before the view lookups that follow.
        activity.setContentView(R.layout.holder_layout_original_bottom_default);
        sheetView = activity.findViewById(R.id.bottomSheetNavigation);
        RelativeLayout iconContainer = activity.findViewById(R.id.bottomIconContainer);
        topBar = activity.findViewById(R.id.topBar);
        // The commit is asynchronous, so the fragment's view and adapter exist only after it
        // creates its view; until then its selectTab does nothing.
        iconFragment = TabIconContainerFragment.newInstance(activity.app.getHolderDataHelper().getHomeTabs());
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(R.id.bottomIconContainer, iconFragment);
        ft.commit();
        AnimationUtils.loadAnimation(activity, R.anim.zoom_in_bottom_sheet);
        // Only the close animation is kept, for closeNav.
        closeAnimation = AnimationUtils.loadAnimation(activity, R.anim.zoom_out_bottom_sheet);
        iconFragment.setTabListener(tabSelectedListener);
    }

    @Override
    public void update(Observable observable, Object o) {

        if (o instanceof HomeTabData) {
            HomeTabData tab = (HomeTabData) o;
            // Tabs without an id are skipped; other ids are parsed as ints, so a non-numeric id
            // throws NumberFormatException.
            if (tab.get_id() != null) {
                iconFragment.selectTab(Integer.parseInt(tab.get_id()));
            }
        }
    }

    @Override
    public void selectTab(int position) {
        // The value goes to a lookup that matches tab ids, not list indexes, so position must be a
        // tab id.
        iconFragment.selectTab(position);

    }
}

/*
 * Runs a bottom tab drawer that slides out of view and back by animating the drawer layout's
 * vertical translation, with a handle view and a top-bar drawer button as its controls. initViews
 * must run first: it inflates the screen, reads the bar's theme color and fills every view field
 * that the other methods use. Taps on the handle go to toggleNav, which picks openNav or closeNav
 * from the layout's current visibility. Tab selection and updates from an Observable are passed on
 * to the pager fragment that the layout contains.
 */
package com.galnevel.navigation.bottomsinglerow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.view.View;

import app.util.Logger;

import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.TopbarLayout;
import com.galnevel.navigation.api.NavigationBar;
import com.galnevel.navigation.api.NavigationController;
import com.galnevel.smokinjoes.R;

import java.util.Observable;

public class BottomSingleLayoutNewImpl implements NavigationController {
    private HolderActivity activity;
    private View parentLayout;

    private View drawerHandle;


    /**
     * Stays black until initViews replaces it with the theme background; closeNav paints the
     * handle with it when the drawer starts to leave.
     */
    private int backgroundColor = Color.BLACK;

    private TopbarLayout topBar;
    /**
     * Set when openNav or closeNav is called, before its animation ends, so isNavOpen reports the
     * requested state even while the drawer is still moving.
     */
    private boolean navOpen;

    private BottomSingleRowPagerWithGridFragment pagerFragment;
    private View bottomSpacer;

    public BottomSingleLayoutNewImpl(HolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void selectDefaultTab() {
        // Index 0 takes the pager fragment's home-tab branch, which also moves the pager to page 0
        // and resets the activity's navigator when the first cell exists.
        pagerFragment.selectTab(0);
    }

    @Override
    public void hideMenuIcon() {
        topBar.hideDrawerButton();
        // The drawer is closed before the handle is hidden, because the handle is the only view
        // here wired to toggleNav and could not reopen it once gone.
        closeNav();
        drawerHandle.setVisibility(View.GONE);
        bottomSpacer.setVisibility(View.GONE);
        Logger.logInfo("BottomSingleLayoutNewImpl",
                "hideMenuIcon: ");

    }

    @Override
    public void closeNav() {
        navOpen = false;
        // Slides down by the layout's height. The layout is only set GONE when the
        // animation ends, so it stays visible while it moves.
        parentLayout.animate().translationY(parentLayout.getHeight()).setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // While the drawer slides away, the handle takes the bar's color so that
                        // it stands in for the bar.
                        drawerHandle.setBackgroundColor(backgroundColor);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        parentLayout.setVisibility(View.GONE);
                    }
                }).start();

        Logger.logInfo("BottomSingleLayoutNewImpl",
                "closeNav: ");

    }

    @Override
    public void showMenuIcon() {
        topBar.showDrawerButton();
        drawerHandle.setVisibility(View.VISIBLE);
        bottomSpacer.setVisibility(View.VISIBLE);
        Logger.logInfo("BottomSingleLayoutNewImpl",
                "showMenuIcon: ");

    }

    @Override
    public NavigationBar getNavigationBar() {
        return topBar;
    }

    @Override
    public void initViews() {
        activity.setContentView(R.layout.holder_layout_new_bottom_single_row);
        topBar = activity.findViewById(R.id.topBar);
        // The theme stores the color without a leading '#', so one is added; Color.parseColor
        // throws IllegalArgumentException if the stored text is not a valid color.
        backgroundColor = Color.parseColor("#" + activity.app
                .getSecondaryDataHelper()
                .getBottomBarTheme().getBackground_color());


        parentLayout = activity.findViewById(R.id.parentRLTwoRow);
        bottomSpacer = activity.findViewById(R.id.virtualBottomDrawerSpace);
        drawerHandle = activity.findViewById(R.id.drawer);


        // The pager fragment comes from the layout set just above, so this lookup only works after
        // setContentView; the cast fails if that id holds another fragment type.
        pagerFragment =
                (BottomSingleRowPagerWithGridFragment )activity.getSupportFragmentManager().findFragmentById(R.id.bottomTwoRowSlider);


        drawerHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNav();
            }
        });
    }

    @Override
    public void update(Observable observable, Object o) {
        if(o instanceof HomeTabData) {
            // The tab id is a string; Integer.parseInt throws NumberFormatException if it is not a
            // decimal number.
            pagerFragment.selectTabById(Integer.parseInt(((HomeTabData)o).get_id()));
        }

    }

    @Override
    public void selectTab(int tab) {
        Logger.logInfo("BottomSingleLayoutNewImpl",
                "setAppTabSelected NOT IMPLEMENTED: ");
    }

    @Override
    public void toggleNav() {
        // The choice depends on visibility, not on navOpen. During a close the layout stays
        // VISIBLE until its animation ends, so a tap in that window calls closeNav again.
        if (parentLayout.getVisibility() == View.VISIBLE) {
            closeNav();
        } else {
            openNav();
        }
    }

    @Override
    public void openNav() {
        navOpen = true;
        // closeNav leaves the layout GONE, so it is made VISIBLE when the animation starts, and
        // then slides from its lowered position back to a translation of 0.
        parentLayout.animate().translationY(0).setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        parentLayout.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Once the drawer is fully in place, the handle is cleared to transparent
                        // so the bar's own background shows.
                        drawerHandle.setBackgroundColor(Color.TRANSPARENT);
                    }
                }).start();

        Logger.logInfo("BottomSingleLayoutNewImpl",
                "openNav: ");

    }

    @Override
    public boolean isNavOpen() {
        return navOpen;
    }
}

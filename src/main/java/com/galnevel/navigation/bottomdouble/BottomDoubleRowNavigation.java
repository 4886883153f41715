/*
 * Drives a navigation layout in which a panel slides up from the bottom of the holder activity
 * over a pager-with-grid fragment. initViews must run first, because it sets the content view and
 * looks up the pager, sliding panel, top bar, drawer and bottom spacer that every other method
 * uses. Tapping the drawer toggles the panel, and openNav and closeNav move it vertically over 500
 * ms while keeping the open flag. Observable updates that carry a HomeTabData move the pager to
 * that tab's id.
 */
package com.galnevel.navigation.bottomdouble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import app.util.Logger;

import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.PagerWithGridFragment;
import com.galnevel.navigation.TopbarLayout;
import com.galnevel.navigation.api.NavigationBar;
import com.galnevel.navigation.api.NavigationController;
import com.galnevel.navigation.uicommand.NavigationUICommand;
import com.galnevel.smokinjoes.R;

import java.util.Observable;

public class BottomDoubleRowNavigation implements NavigationController {

    private PagerWithGridFragment pager;
    private TopbarLayout topBar;
    private View slidingPanel, drawer, bottomSpace;
    private HolderActivity activity;
    /**
     * Set at the start of openNav and closeNav, before their animations finish; isNavOpen reports
     * it, but toggleNav decides from the panel's visibility instead.
     */
    private boolean navOpen;

    public BottomDoubleRowNavigation(HolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isNavOpen() {
        return navOpen;
    }

    @Override
    public void selectDefaultTab() {
        // Position 0 is the pager's first page.
        pager.setCurrentPosition(0);
    }

    @Override
    public void hideMenuIcon() {
        // The back button replaces the menu, and GONE removes the drawer and spacer from layout so
        // they take no space; showMenuIcon reverses all three steps.
        topBar.showBackButton();
        drawer.setVisibility(View.GONE);
        bottomSpace.setVisibility(View.GONE);
        Logger.logInfo("BottomDoubleLayoutImpl", "hideMenuIcon: ");
    }

    @Override
    public void closeNav() {
        navOpen = false;
        // Translating by the panel's own height pushes it fully below its resting place. It is set
        // GONE only when the animation ends, so it stays visible while sliding out, and the drawer
        // turns black as soon as the slide starts.
        slidingPanel.animate().translationY(slidingPanel.getHeight()).setDuration(500l).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                slidingPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                drawer.setBackgroundColor(Color.BLACK);

            }
        }).start();

        Logger.logInfo("BottomDoubleLayoutImpl", "closeNav: ");
    }

    @Override
    public void showMenuIcon() {
        topBar.hideBackButton();
        drawer.setVisibility(View.VISIBLE);
        bottomSpace.setVisibility(View.VISIBLE);
        Logger.logInfo("BottomDoubleLayoutImpl", "showMenuIcon: ");
    }

    @Override
    public NavigationBar getNavigationBar() {
        return topBar;
    }

    @Override
    public void initViews() {

        // The layout must be set before any lookup; the pager is the fragment declared in that
        // layout under bottomTwoRowSlider, cast to PagerWithGridFragment.
        activity.setContentView(R.layout.holder_layout_new_bottom_double_row);
        pager = (PagerWithGridFragment) activity.getSupportFragmentManager().findFragmentById(R.id.bottomTwoRowSlider);
        slidingPanel = activity.findViewById(R.id.parentRLTwoRow);
        topBar = activity.findViewById(R.id.topBar);
        bottomSpace = activity.findViewById(R.id.virtualBottomDrawerSpace);
        drawer = activity.findViewById(R.id.drawer);
        Bundle args = new Bundle();
        args.putParcelable("NAVIGATION_UI_COMMAND", NavigationUICommand.createWithoutNavigation());
        pager.setArguments(args);
        // The drawer view is the only tap target wired here for opening and closing the panel.
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNav();

            }
        });

    }

    @Override
    public void update(Observable observable, Object o) {

        // Other payloads are ignored. The tab id string is parsed as an int, so a null or
        // non-numeric id throws NumberFormatException.
        if (o instanceof HomeTabData) {
            HomeTabData tab = (HomeTabData) o;
            pager.setCurrentPositionByTabId(Integer.parseInt(tab.get_id()));
        }
    }

    @Override
    public void toggleNav() {
        // The panel is VISIBLE from the start of an open until the end of a close, so a tap during
        // the close animation calls openNav.
        if (slidingPanel.getVisibility() == View.VISIBLE) {
            closeNav();
        } else
            openNav();
    }

    @Override
    public void openNav() {

        navOpen = true;
        // Translation 0 returns the panel to its layout position. It becomes visible when the
        // slide starts, and the drawer background turns transparent when the slide ends, the
        // reverse of closeNav.
        slidingPanel.animate().translationY(0).setDuration(500l).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                drawer.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                slidingPanel.setVisibility(View.VISIBLE);
            }
        }).start();
        Logger.logInfo("BottomDoubleLayoutImpl", "openNav: ");
    }

    @Override
    public void selectTab(int position) {
        Logger.logInfo("BottomDoubleLayoutImpl", "setAppTabSelected NOT IMPLEMENTED: ");

    }
}

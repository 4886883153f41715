/*
 * Lays out the holder activity with a top bar and a pager panel, then drives that panel as the
 * navigation area. The drawer button toggles the panel, which slides vertically through view
 * animations, and the panel's visibility doubles as its open or closed state. Menu icon calls swap
 * the top bar's back and drawer buttons. As an observer, it moves the pager to the tab given by
 * incoming HomeTabData. initViews must run first, because every other method uses the views it
 * looks up.
 */
package com.galnevel.navigation.doublerow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

public class TopDoubleLayoutImpl implements NavigationController {

    /**
     * Activity this controller lays out and queries. The other fields stay null until initViews
     * fills them from its views, so initViews must run before any other method.
     */
    private HolderActivity holderActivity;
    private PagerWithGridFragment pagerFragment;
    private TopbarLayout topBar;
    private View slider;


    public TopDoubleLayoutImpl(HolderActivity holderActivity) {
        this.holderActivity = holderActivity;
    }


    @Override
    public void openNav() {
        // Slides the panel back to its resting offset over 500 ms. It is made visible when the
        // animation starts, not when it ends, so it can be seen while it moves in.
        slider.animate().translationY(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                slider.setVisibility(View.VISIBLE);
            }
        }).start();
        Logger.logInfo("TopDoubleLayoutImpl", "openNav: ");
    }

    @Override
    public void toggleNav() {
        // Visibility is the open or closed state. openNav sets VISIBLE as soon as its animation
        // starts, but closeNav sets GONE only when its animation ends, so a toggle during a close
        // still reads VISIBLE and closes again.
        if(slider.getVisibility() == View.VISIBLE) {
            closeNav();
        } else {
            openNav();
        }
    }


    @Override
    public void closeNav() {
        // Moves the panel up by its own height, for example to -300 for a 300-pixel panel, so it
        // sits just above its resting place. It is hidden only after the animation ends.
        slider.animate().translationY(-slider.getHeight()).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                slider.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        }).start();
        Logger.logInfo("TopDoubleLayoutImpl", "closeNav: ");
    }

    @Override
    public boolean isNavOpen() {
        return false;
    }

    @Override
    public void showMenuIcon() {
        topBar.hideBackButton();
        topBar.showDrawerButton();
    }

    @Override
    public void hideMenuIcon() {
        topBar.showBackButton();
        topBar.hideDrawerButton();
    }

    @Override
    public NavigationBar getNavigationBar() {
        return topBar;
    }

    @Override
    public void initViews() {

        // The layout must be set first, since the fragment and views below are looked up in it.
        holderActivity.setContentView(R.layout.holder_layout_new_top_double_row);
        pagerFragment = (PagerWithGridFragment) holderActivity.getSupportFragmentManager().findFragmentById(R.id.bottomTwoRowSlider);
        slider = holderActivity.findViewById(R.id.bottomTwoRowSliderRL);
        topBar = holderActivity.findViewById(R.id.topBar);
        // The pager fragment receives a command with navigation turned off, under the key
        // NAVIGATION_UI_COMMAND.
        Bundle bundle = new Bundle();
        bundle.putParcelable("NAVIGATION_UI_COMMAND", NavigationUICommand.createWithoutNavigation());
        pagerFragment.setArguments(bundle);

        holderActivity.findViewById(R.id.appDrawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNav();
            }
        });
    }

    @Override
    public void selectDefaultTab() {
        pagerFragment.setCurrentPosition(0);
    }

    @Override
    public void selectTab(int tabIndex) {
        Logger.logInfo("TopDoubleLayoutImpl", "setAppTabSelected: not implemented ");
    }

    @Override
    public void update(Observable o, Object dataObject) {

        if (dataObject instanceof HomeTabData) {
            // The tab id is a string parsed as an int, so a non-numeric id throws
            // NumberFormatException here.
            pagerFragment.setCurrentPositionByTabId(Integer.parseInt(((HomeTabData) dataObject).get_id()));
        }
    }

}

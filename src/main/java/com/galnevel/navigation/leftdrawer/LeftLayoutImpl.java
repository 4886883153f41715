/*
 * Sets up and drives a left-drawer navigation controller for a HolderActivity. The activity is
 * attached at construction, but the drawer, its container, the top bar and the LeftSliderView are
 * created only in initViews, so initViews must run before any other method. Open and close
 * requests go to the DrawerLayout, and a local flag records the last state this class requested.
 * Tab changes reach the slider through the update callback, and the top bar supplies the
 * navigation bar and swaps between the back and drawer buttons.
 */
package com.galnevel.navigation.leftdrawer;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.TopbarLayout;
import com.galnevel.navigation.api.NavigationBar;
import com.galnevel.navigation.api.NavigationController;
import com.galnevel.smokinjoes.R;

import java.util.Observable;

import app.util.Logger;

public class LeftLayoutImpl implements NavigationController {
    private LeftSliderView leftSlider;
    private HolderActivity activity;
    private DrawerLayout drawerLayout;
    /**
     * Set only by openNav and closeNav, so it reflects the last request made through this class
     * rather than a query of the DrawerLayout.
     */
    private boolean drawerOpened;
    private LinearLayout iconContainer;
    private TopbarLayout topBar;

    public LeftLayoutImpl(HolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void toggleNav() {
        // Asks the DrawerLayout itself, so this works from the real drawer state rather than from
        // the drawerOpened flag.
        if (drawerLayout.isDrawerOpen(iconContainer)) {
            closeNav();
        } else {
            openNav();
        }
    }

    @Override
    public void openNav() {
        drawerOpened = true;
        drawerLayout.openDrawer(iconContainer);
    }

    @Override
    public boolean isNavOpen() {
        // Returns the recorded flag. Opening or closing the drawer without going through openNav
        // or closeNav does not change it.
        return drawerOpened;
    }

    @Override
    public void selectDefaultTab() {
        // Position 0 is the first home tab. The slider forwards it to the activity and redraws the
        // list.
        leftSlider.setItemPosition(0);
    }

    @Override
    public void hideMenuIcon() {
        topBar.showBackButton();
        topBar.hideDrawerButton();
    }

    @Override
    public void closeNav() {
        drawerOpened = false;
        drawerLayout.closeDrawer(iconContainer);
    }

    @Override
    public void showMenuIcon() {
        topBar.hideBackButton();
        topBar.showDrawerButton();
    }

    @Override
    public NavigationBar getNavigationBar() {
        return topBar;
    }

    @Override
    public void initViews() {
        // The layout must be inflated first, because the findViewById calls below look up views
        // inside it.
        activity.setContentView(R.layout.holder_layout_new_left_drawer);
        iconContainer = activity.findViewById(R.id.iconContainer);
        drawerLayout = activity.findViewById(R.id.drawer_layout);
        topBar = activity.findViewById(R.id.topBar);

        leftSlider = new LeftSliderView(activity, activity.app.getHolderDataHelper().getHomeTabs(), activity.app.getSecondaryDataHelper().getBottomBarTheme(), activity.app.getSecondaryDataHelper().getLeftSliderTheme());
        // The slider becomes the drawer's content, so opening the drawer on iconContainer shows
        // the tab list.
        iconContainer.addView(leftSlider);
        ImageView drawerButton = activity.findViewById(R.id.appDrawer);

        activity.findViewById(R.id.appDrawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleNav();
            }
        });
        topBar.setTopBarStyle(activity.app.getSecondaryDataHelper().getTopBarTheme());
    }

    public void refreshLeftSlider() {
        leftSlider.setupUserSection();
    }

    @Override
    public void update(Observable o, Object data) {
        // Other notification payloads are ignored. The tab id text must parse as an int, or
        // Integer.parseInt throws NumberFormatException.
        if (data instanceof HomeTabData) {
            HomeTabData tabs = (HomeTabData) data;
            leftSlider.setCurrentPositionByTabId(Integer.parseInt(tabs.get_id()));
        }
    }

    @Override
    public void selectTab(int tabId) {
        Logger.logInfo("LeftLayoutImpl", "setAppTabSelected:  implementation pending ");
    }
}

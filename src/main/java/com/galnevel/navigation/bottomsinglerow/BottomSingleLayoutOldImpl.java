/*
 * Implements the same navigation controller as the animated version, but shows and hides the
 * bottom drawer only by switching its visibility, with no animation. initViews inflates the screen
 * and gives the bottom spacer, the drawer layout and the pager fragment's view one common height,
 * taken from dimension resources and from whether the pager has more than one page. Because it
 * calls pagerFragment.getView(), the fragment's view must already exist when initViews runs. Tab
 * selection and Observable updates go to the pager fragment.
 */
package com.galnevel.navigation.bottomsinglerow;

import android.view.View;
import android.view.ViewGroup;

import app.util.Logger;

import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.TopbarLayout;
import com.galnevel.navigation.api.NavigationBar;
import com.galnevel.navigation.api.NavigationController;
import com.galnevel.smokinjoes.R;

import java.util.Observable;

public class BottomSingleLayoutOldImpl implements NavigationController {
    private HolderActivity activity;
    private View parentLayout;

    private TopbarLayout topBar;

    private BottomSingleRowPagerWithGridFragment pagerFragment;
    private View bottomSpacer;

    public BottomSingleLayoutOldImpl(HolderActivity activity) {
        this.activity = activity;

    }

    private void hideDrawer() {
        parentLayout.setVisibility(View.GONE);

    }

    private void showDrawer() {
        parentLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void toggleNav() {
        // The decision comes from the layout's visibility alone, so the result depends only on the
        // last show or hide.
        if (parentLayout.getVisibility() == View.VISIBLE) {
          hideDrawer();
        } else {
            showDrawer();
        }
    }

    @Override
    public void openNav() {
        showDrawer();

        Logger.logInfo("BottomSingleLayoutNewImpl",
                "openNav: ");

    }



    @Override
    public void selectDefaultTab() {
        pagerFragment.selectTab(0);
    }

    @Override
    public void hideMenuIcon() {
        topBar.hideDrawerButton();
        // Here hiding the menu icon also hides the drawer, and showMenuIcon shows it again, so the
        // drawer follows the icon.
        hideDrawer();
        bottomSpacer.setVisibility(View.GONE);
        Logger.logInfo("BottomSingleLayoutNewImpl",
                "hideMenuIcon: ");

    }

    @Override
    public void closeNav() {
        Logger.logInfo("BottomSingleLayoutNewImpl",
                "closeNav: ");

    }

    @Override
    public void showMenuIcon() {
        topBar.showDrawerButton();
        // Besides the button and spacer, the drawer itself is made visible.
        showDrawer();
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
        activity.setContentView(R.layout.holder_layout_old_bottom_single_row);
        topBar = activity.findViewById(R.id.topBar);



        parentLayout = activity.findViewById(R.id.parentRLTwoRow);
        bottomSpacer = activity.findViewById(R.id.virtualBottomDrawerSpace);

        pagerFragment =
                (BottomSingleRowPagerWithGridFragment )activity.getSupportFragmentManager().findFragmentById(R.id.bottomTwoRowSlider);


        // The three parameter objects are edited in place and then set back on their views,
        // because a change to the height field has no effect until setLayoutParams is called.
        ViewGroup.LayoutParams bottomSpacerLayoutParams = bottomSpacer
                .getLayoutParams();
        ViewGroup.LayoutParams parentLayoutParams = parentLayout
                .getLayoutParams();
        ViewGroup.LayoutParams pagerLayoutParams = pagerFragment.getView()
                .getLayoutParams();
        // getDimension returns pixels already scaled for the screen density. For example, with a
        // full height of 80 px and a drawer height of 20 px, paddingSize is 60 px.
        float fullHeight = activity.getResources().getDimension(
                R.dimen.spacing_single_bottom_scroll);
        float paddingSize = fullHeight
                - activity.getResources().getDimension(R.dimen.bottom_drawer_height);

        Logger.logInfo("BottomSingleLayoutNewImpl",
                "initLayout: " + paddingSize);

        // Without a page indicator the bar loses the drawer height
        if (pagerFragment.hasMultiplePages()) {
            // The chained assignment gives all three views the same height; the int cast drops any
            // fraction, so 72.75 px becomes 72.
            bottomSpacerLayoutParams.height = pagerLayoutParams.height = parentLayoutParams.height = (int) fullHeight;
        } else {
            // With one page, the reduced height is used, e.g. 60 px from the example above.
            bottomSpacerLayoutParams.height = pagerLayoutParams.height = parentLayoutParams.height = (int) paddingSize;
        }
        bottomSpacer.setLayoutParams(bottomSpacerLayoutParams);
        bottomSpacer.invalidate();
        parentLayout.setLayoutParams(parentLayoutParams);
        parentLayout.invalidate();
        pagerFragment.getView().setLayoutParams(pagerLayoutParams);
        pagerFragment.getView().invalidate();

    }

    @Override
    public void update(Observable observable, Object o) {
        if(o instanceof HomeTabData) {
            pagerFragment.selectTabById(Integer.parseInt(((HomeTabData)o).get_id()));
        }

    }

    @Override
    public void selectTab(int tab) {
        Logger.logInfo("BottomSingleLayoutNewImpl",
                "setAppTabSelected NOT IMPLEMENTED: ");
        // The argument is passed on as a tab id, not as a position, so it is looked up in the
        // pager fragment's tab list.
        pagerFragment.selectTabById(tab);
    }

    @Override
    public boolean isNavOpen() {
        return false;
    }
}

/*
 * Holder fragment that applies the per-screen UI settings in uiCommand to the hosting activity's
 * navigation and top bar. updateActivityView sets the menu icon, bar visibility, the box below the
 * bar, the title and the right-hand area. updateTopBarImageAndTitleVisibility chooses between a
 * top bar image and a text message taken from the activity settings. It registers no observers and
 * hides the keyboard when it is destroyed.
 */
package com.galnevel.client;

import android.text.TextUtils;
import android.view.View;

import app.util.Logger;
import com.galnevel.client.appdata.BaseHomeTabFragment;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

public class HolderPageFragment extends BaseHomeTabFragment {

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Hides any keyboard this page left open once the page is gone.
        Utility.hideKeyBoard(mActivity);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public final void updateActivityView() {
        // Declared final so every subclass gets the same mapping; nothing changes when uiCommand
        // is null or navigation does not apply.
        if (uiCommand != null && uiCommand.isNavigationApplicable()) {
            // Update Navigation icon
            if (uiCommand.isShowMenuIcon()) {
                mActivity.navigationController.onNavigatorResumed();
            } else {
                mActivity.navigationController.onNavigatorShown();
            }

            // Update Tab bar visibility
            if (uiCommand.isShowTopBar()) {
                mActivity.navigationController.showTopBar();
            } else {
                mActivity.navigationController.hideTopBar();
            }

            if (uiCommand.isShowBoxBelowTopBar()) {
                Logger.logInfo(TAG, "updateActivityView: isShowBoxBelowTopBar() :" + uiCommand.isShowBoxBelowTopBar());
                mActivity.findViewById(R.id.box_below_topbar).setVisibility(View.VISIBLE);
            } else {
                Logger.logInfo(TAG, "updateActivityView: isShowBoxBelowTopBar() :" + uiCommand.isShowBoxBelowTopBar());
                mActivity.findViewById(R.id.box_below_topbar).setVisibility(View.GONE);
            }

            // update title
            if (!SnapTextUtil.isEmpty(uiCommand.getTopBarTitle())) {
                mActivity.navigationController.showSearchBar();
                mActivity.navigationController.setTitle(uiCommand.getTopBarTitle());
            }

            if (uiCommand.isShowTopBarRightButton()) {
                mActivity.navigationController.hideSearchBar();
            } else {
                mActivity.navigationController.expandTopBar();
            }
        }
    }

    /**
     * Sets the visibility of title & image in the top bar. If the settings
     * have a top bar image, the image is shown, else the top bar message is
     * set as title.
     */
	@Override
	protected void updateTopBarImageAndTitleVisibility() {
        if (uiCommand == null || !uiCommand.isNavigationApplicable() || uiCommand.isShowTopBarTitle()) {
            String message = mActivity.getSettings().getTopbar_msg();
            // 1- we check if the tab has image, else tab has message
            if (mActivity.getSettings().getSectionTopBarImage().equals("1") && !TextUtils.isEmpty(mActivity.getSettings().getTopbar_msg_img())) {
                mActivity.navigationController.showBackButton();
            } else if (!TextUtils.isEmpty(message) && mActivity.getHomeTabData().getFeatureId().equalsIgnoreCase(String.valueOf(3))) {
                mActivity.navigationController.showSearchBar();
                mActivity.navigationController.setTitle(message);

            }
        } else {
            mActivity.navigationController.collapseTopBar();
            mActivity.navigationController.restoreTopBar();
        }
    }

	@Override
	public void addObservers() {

	}

	@Override
	public void removeObservers() {

	}
}

package com.galnevel.sections.norvavex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.smokinjoes.R;

/**
 * The first page of a team member's details, opened by NorvavexFragment.showMemberDetails with
 * the member's first tab (HOME_TAB_DATA) and the member (DATA_BUNDLE_TEAM_MEMBER). It stays at
 * the bottom of the member's pages: the other tabs clear the stack up to it. While it lives, the
 * member is the host's multi-bio data (isDialogShown), which the member's tab screens read their
 * lists from, and the member's header (bio_details) shows above them.
 */
public class TestWeb extends HolderPageFragment {

	private MultyBioDataModel member;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		member = getArguments().getParcelable("DATA_BUNDLE_TEAM_MEMBER");
		mActivity.setMultyBioData(member);
		mActivity.isDialogShown = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.test_web_fragment, null, false);

		// The first tab's screen is built once and kept by the child manager across view
		// recreation.
		if (getChildFragmentManager().findFragmentById(R.id.member_tab_container) == null) {
			Bundle tabBundle = new Bundle();
			tabBundle.putAll(getArguments());
			tabBundle.remove("PROPERTY_FRAGMENT_NAME");
			Fragment tabFragment = TabNavigationHelper.createTabFragment(mActivity, tabBundle);
			if (tabFragment != null) {
				getChildFragmentManager().beginTransaction()
						.add(R.id.member_tab_container, tabFragment).commit();
			}
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Leaving the member's pages ends the member's multi-bio data and hides their header.
		if (mActivity.getMultyBioData() == member) {
			mActivity.setMultyBioData(null);
			mActivity.isDialogShown = false;
			mActivity.findViewById(R.id.bio_details).setVisibility(View.GONE);
		}
		super.onDestroy();
	}
}

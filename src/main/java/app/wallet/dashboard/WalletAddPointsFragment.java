/*
 * Hosts the wallet's add-points screen as a tabbed ViewPager with buy, scan QR, refer, promo code
 * and activity pages. onCreate builds the pager adapter with a copy of the tab data, and
 * onCreateView inflates the layout, sets the buy label, fills the tabs from the activity's
 * settings and colors the tab bar from the saved top bar theme. The adapter stores only tab titles
 * and builds each page fragment by matching its title, so a title has to be the same string when
 * it is added and when its page is looked up.
 */
package app.wallet.dashboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.Tracker;
import app.config.DataManager;
import app.util.Logger;
import app.wallet.locations.WalletHistoryManager;
import app.wallet.points.ActivitiesFragment;
import app.wallet.points.BuyPointsFragment;
import app.wallet.points.PromoCodeFragment;
import app.wallet.points.ReferEarnFragment;
import app.wallet.points.WalletScanFragment;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.appdata.BaseHomeTabFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WalletAddPointsFragment extends HolderPageFragment {
	/**
	 * Set once when the class loads and used both as the tab title and as the key in getItem, so
	 * both places always agree.
	 */
	private final static String referEarnLabel = AppConstants.BNFT ? "Refer App" : "Refer n Earn";
	private int toolbarColor;
	private int accentColor;
	private TopBarThemeModel topBarTheme;
	private HomeTabData tabData;
	/**
	 * Static and overwritten in onCreateView with the wallet points label, so it is shared by
	 * every instance and must be set before tabs are added or pages are built.
	 */
	private static String buyPointsLabel = "Buy Points";
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private AddPointPagerAdapter pagerAdapter;

	/**
	 * Tabs are added in a fixed order (buy, scan, refer, promo, activities), which is also their
	 * order in the pager. Clearing first keeps a repeated onCreateView from adding the same titles
	 * twice.
	 */
	private AddPointPagerAdapter addTabs(AddPointPagerAdapter pagerAdapter) {
		HomeTabData activitiesData = DataManager.getInstance().getTabStore().getTabByFeatureId("31");
		// The activities tab appears only when its tab record exists, it has at least one recorded
		// activity, and the settings do not hide point activity.
		boolean isActivitiesTabVisible = activitiesData != null
				&& WalletHistoryManager.getActivities(this.app, activitiesData.get_id()).size() > 0
				&& !this.mActivity.getSettings().isHidePointActivity();
		boolean isPromoCodeTabVisible = this.mActivity.getSettings().isShowPromoCode();
		pagerAdapter.clearTabs();
		if (this.mActivity.getSettings().isBuyPointEnabled()) {
			pagerAdapter.addTab(buyPointsLabel);
		}
		if (this.mActivity.getSettings().isEnableLoyaltyQrScanFeature()){
			pagerAdapter.addTab("Scan QR Code");
		}
		if (this.mActivity.getSettings().is_referral_required() && this.mActivity.isLoggedIn()) {
			pagerAdapter.addTab(referEarnLabel);
		}
		if (isPromoCodeTabVisible) {
			pagerAdapter.addTab("Promo Codes");
		}
		if (isActivitiesTabVisible) {
			pagerAdapter.addTab("Activities");
		}
		return pagerAdapter;
	}

	private void setupViewPager() {
		SharedPreferences prefs = this.mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
		try {
			// If the "all" entry is missing or is not valid JSON, the exception is caught and
			// topBarTheme stays null, so applyColors leaves the tab text colors as they were.
			JSONObject allJson = new JSONObject(prefs.getString("all", null));
			this.topBarTheme = this.app.getJsonParser().getTopBarTheme(allJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.viewPager = this.rootView.findViewById(R.id.view_pager_add_points);
		this.tabLayout = this.rootView.findViewById(R.id.tab_layout_add_points);
		ViewPager pager = this.viewPager;
		AddPointPagerAdapter adapter = this.pagerAdapter;
		adapter = this.addTabs(adapter);
		pager.setAdapter(adapter);
		this.tabLayout.setupWithViewPager(this.viewPager);
		// Keeps one page on each side of the current one alive, so nearby tabs are not rebuilt on
		// every swipe.
		this.viewPager.setOffscreenPageLimit(1);
	}

	private void applyColors() {
		// Unselected tabs use the top bar text color at reduced opacity
		if (this.topBarTheme != null) {
			// parseColor reads "#AARRGGBB", so the theme's text color must be six hex digits with
			// no '#' of its own, or this throws.
			int normalColor = Color.parseColor("#7E" + this.topBarTheme.getText_color());
			this.tabLayout.setTabTextColors(normalColor, this.accentColor);
		}
		this.tabLayout.setBackgroundColor(this.toolbarColor);
		this.rootView.findViewById(R.id.add_point_filler).setBackgroundColor(this.toolbarColor);
		this.tabLayout.setSelectedTabIndicatorColor(this.accentColor);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the result to every non-null child page, so a page that started an activity
		// receives its result through this host fragment.
		List<Fragment> fragments = this.getChildFragmentManager().getFragments();
		Logger.logVerbose(WalletAddPointsFragment.class.getName(),
				"onActivityResult: called");
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = this.getArguments();
		if (args != null) {
			this.tabData = args.getParcelable("HOME_TAB_DATA");
		}

		// Colors are read here, before the view exists, and applied later by applyColors.
		this.toolbarColor = this.mActivity.getBackgroundColor();
		this.accentColor = this.mActivity.getAccentColor();
		this.pagerAdapter = new AddPointPagerAdapter(this.getChildFragmentManager(), this.tabData);
		Tracker.getInstance(this.mActivity.getApplicationContext()).track(this.getString(R.string.segment_screen_wallet_add), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.frag_wallet_add_point,
				container, false);
		// Must run before setupViewPager, because addTabs and getItem both compare against this
		// label.
		buyPointsLabel = "Buy " + this.mActivity.getSettings().getWalletPointsLabel();
		this.setupViewPager();
		this.applyColors();
		return this.rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Static, so it keeps no reference to the fragment; it reads only the static labels and its
	 * own copy of the tab data.
	 */
	private static class AddPointPagerAdapter extends FragmentStatePagerAdapter {
		private HomeTabData tabData;
		private List<String> tabTitles = new ArrayList<>();

		public AddPointPagerAdapter(FragmentManager fm, HomeTabData mTabData) {
			super(fm);

			try {
				if (mTabData != null) {
					// Works on a clone, so later changes to the fragment's argument do not reach
					// the pages. If cloning fails, tabData stays null and each page gets null for
					// that argument.
					this.tabData = mTabData.clone();
				}
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}

			Logger.logInfo(BaseHomeTabFragment.TAG,
					"AddPointViewPagerAdapter: " + this.tabData);
		}

		public void addTab(String title) {
			this.tabTitles.add(title);
		}

		@Override
		public int getCount() {
			return this.tabTitles.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Matching ignores case, and a title that matches none of the branches returns a null
			// fragment.
			String title = this.tabTitles.get(position);
			Fragment fragment = null;
			Bundle args = new Bundle();
			args.putParcelable("HOME_TAB_DATA", this.tabData);
			if (title.equalsIgnoreCase(buyPointsLabel)) {
				fragment = new BuyPointsFragment();
			} else if (title.equalsIgnoreCase("Promo Codes")) {
				fragment = new PromoCodeFragment();
			} else if (title.equalsIgnoreCase(referEarnLabel)) {
				// The refer page always gets this flag set to false.
				args.putBoolean("BUNDLE_REFER_EARN_FOR_MONEY", false);
				fragment = new ReferEarnFragment();
			} else if (title.equalsIgnoreCase("Activities")) {
				fragment = new ActivitiesFragment();
				DataManager.getInstance().open();
				HomeTabData activitiesData = DataManager.getInstance().getTabStore().getTabByFeatureId("31");
				// Replaces the shared tab data put above, so the activities page gets its own tab
				// record instead of the wallet's.
				args.putParcelable("HOME_TAB_DATA", activitiesData);
			} else if (title.equalsIgnoreCase("Scan QR Code")) {
				fragment = new WalletScanFragment();
			}
			if (fragment != null) {
				fragment.setArguments(args);
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return this.tabTitles.get(position);
		}

		public void clearTabs() {
			this.tabTitles.clear();
		}
	}
}

/*
 * Shows the VIP offers as a tab bar over a pager: one tab for privileges and one for discounts,
 * each only when VipRepository holds such offers. onCreate reads the tab colors from the activity
 * and builds the pager adapter. onCreateView inflates the layout, and setupViews wires the pager
 * to the tabs. The tab text color comes from a top bar theme parsed from JSON stored in shared
 * preferences.
 */
package app.vip;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.navigation.uicommand.NavigationUICommand;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VipDashboardFragment extends HolderPageFragment {

    /**
     * The titles are fixed when the adapter is built in onCreate, so offers loaded later add no
     * tab until the fragment is created again.
     */
    class DashboardPagerAdapter extends FragmentStatePagerAdapter {


        private final List<String> titles = new ArrayList<>();

        public DashboardPagerAdapter(FragmentManager fm) {
            super(fm);


            // The order sets tab positions: with both lists non-empty, privileges are at 0 and
            // discounts at 1; with only discounts, that is the single tab at 0.
            if (VipRepository.getPrivileges().size() > 0) {
                titles.add("PRIVILEGES");
            }

            if (VipRepository.getOtherOffers().size() > 0) {
                titles.add("DISCOUNTS");
            }

        }

        @Override
        public int getCount() {
            return this.titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The title at the position picks the offer source for a new OffersFragment.
            String title = titles.get(position);

            Fragment fragment = null;


            if (title.equalsIgnoreCase("PRIVILEGES")) {
                fragment = new OffersFragment(OffersFragment.privilegesSource);
            } else if (title.equalsIgnoreCase("DISCOUNTS")) {
                fragment = new OffersFragment(OffersFragment.otherOffersSource);
            }

            Bundle bundle = new Bundle();
            // Each page gets a command in its arguments that tells it not to navigate.
            bundle.putParcelable("NAVIGATION_UI_COMMAND", NavigationUICommand.createWithoutNavigation());
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private DashboardPagerAdapter pagerAdapter;
    private int backgroundColor, indicatorColor;
    private TopBarThemeModel themeModel;

    private void setupViews() {

        // The app data holds the theme JSON under the key "all"; if it is absent, building the
        // JSONObject throws, the error is caught and themeModel stays null.
        SharedPreferences preferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        try {
            themeModel = app.getJsonParser().getTopBarTheme(new JSONObject(preferences.getString("all", null)));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        viewPager = rootView.findViewById(R.id.view_pager_vip_dashboard);
        tabLayout = rootView.findViewById(R.id.tab_layout_vip_dashboard);


        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        applyTheme();
    }


    private void applyTheme() {
        if (themeModel != null) {
            // "#7E" puts an alpha byte before the theme's text color, so unselected tabs use a
            // translucent form of it, as long as the theme gives six hex digits; the selected tab
            // uses the indicator color.
            tabLayout.setTabTextColors(Color.parseColor("#7E" + themeModel.getText_color()), indicatorColor);
        }
        // Background and indicator colors are applied even without a theme.
        tabLayout.setBackgroundColor(backgroundColor);
        tabLayout.setSelectedTabIndicatorColor(indicatorColor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here, before the views exist; applyTheme uses them later.
        backgroundColor = mActivity.getBackgroundColor();
        indicatorColor = mActivity.getTextColor();
        pagerAdapter = new DashboardPagerAdapter(getChildFragmentManager());

        mActivity.getSettings().isAuthViaDigit();
        Bundle bundle = getArguments();
        if (bundle != null) {
            HomeTabData data = bundle.getParcelable("HOME_TAB_DATA");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_vip_dashboard, null);
        setupViews();
        return rootView;
    }

    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
        mActivity.navigationController.resetNavigator();
    }
}

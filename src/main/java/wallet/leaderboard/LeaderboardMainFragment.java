/*
 * Hosts the leaderboard as four tabs, one LeaderboardFragment for each interval: daily, weekly,
 * monthly and all time. onCreate reads the activity's background and text colors. onCreateView
 * then builds the pager with its four pages, links the tab strip to it and themes the tabs. The
 * pager must have its adapter before setupWithViewPager runs, since the tabs are created from the
 * adapter's titles.
 */
package wallet.leaderboard;

import android.content.Context;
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

import com.galnevel.client.HolderPageFragment;
import com.galnevel.deliveryexpress.theme.TextStyleModel;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LeaderboardMainFragment extends HolderPageFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set in onCreate before any view exists. primaryColor fills the filler view and the tab
     * strip; indicatorColor colors the selected text and the indicator.
     */
    private int primaryColor, indicatorColor;
    private LeaderboardPagerAdapter pagerAdapter;


    private void setupTabs() {
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab sets the pager to that tab's position again.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }


    private void applyTheme(){
        SharedPreferences prefs= mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        TextStyleModel topBarTheme = null;
        try {
            // Any failure to read or parse the stored "all" entry is caught and leaves topBarTheme
            // null, which skips only the unselected text color.
            topBarTheme = app.getJsonParser().getTopBarTheme(new JSONObject(prefs.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (topBarTheme != null) {
            // Alpha 7E makes unselected labels a translucent version of the theme text color,
            // while selected labels use indicatorColor.
            tabLayout.setTabTextColors(Color.parseColor("#7E"+topBarTheme.getText_color()), indicatorColor);
        }
        tabLayout.setBackgroundColor(primaryColor);
        tabLayout.setSelectedTabIndicatorColor(indicatorColor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.primaryColor = this.mActivity.getBackgroundColor();
        this.indicatorColor = this.mActivity.getTextColor();
        Tracker.getInstance(mActivity.getApplicationContext()).track(getString(R.string.segment_screen_wallet_leaderboard), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_leaderboard_main, null);
        setupViews(rootView);
        return rootView;
    }

    private void setupViews(View rootView) {

        rootView.findViewById(R.id.leaderboard_filler).setBackgroundColor(this.primaryColor);

        this.viewPager = rootView.findViewById(R.id.leaderboard_pager);
        setupPager(this.viewPager);

        this.tabLayout = rootView.findViewById(R.id.leaderboard_tabs);
        setupTabs();
        applyTheme();
    }

    private void setupPager(ViewPager pager) {
        // Using the child fragment manager makes the pages belong to this fragment, not to the
        // activity.
        this.pagerAdapter = new LeaderboardPagerAdapter(getChildFragmentManager());

        this.pagerAdapter.addFragment(LeaderboardFragment.newInstance("DAILY"), "DAILY");
        this.pagerAdapter.addFragment(LeaderboardFragment.newInstance("WEEKLY"), "WEEKLY");
        this.pagerAdapter.addFragment(LeaderboardFragment.newInstance("MONTHLY"), "MONTHLY");
        // The all-time tab is titled "ALL TIME" but passes "ALL", the value LeaderboardFragment
        // checks before showing its personal header.
        this.pagerAdapter.addFragment(LeaderboardFragment.newInstance("ALL"), "ALL TIME");
        pager.setAdapter(this.pagerAdapter);
        // With four pages, a limit of 3 keeps every page alive. Each page therefore loads its data
        // when first created and after that only on pull to refresh.
        pager.setOffscreenPageLimit(3);
    }

    /**
     * Serves the fragments built in advance, in the order they were added. addFragment grows
     * fragments and titles together, so index i in one matches index i in the other.
     */
    private static class LeaderboardPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public LeaderboardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment frag, String title) {
            this.fragments.add(frag);
            this.titles.add(title);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance each time instead of a new one; for example, position 3 is
            // always the "ALL" fragment.
            return this.fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }
}

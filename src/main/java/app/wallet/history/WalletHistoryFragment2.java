/*
 * Shows a wallet history screen as four swipeable tabs, each page a WalletHistoryFragment filtered
 * by a lowercase key. onCreate reads the activity's background and text colors and builds the
 * pager adapter on the child fragment manager. onCreateView then inflates the layout, attaches
 * that adapter to the pager and the tabs, and themes the tab strip. The adapter must exist before
 * setupViews runs, and onCreate runs before onCreateView in the fragment lifecycle.
 */
package app.wallet.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.galnevel.deliveryexpress.theme.TopBarThemeModel;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WalletHistoryFragment2 extends HolderPageFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private HistoryPagerAdapter pagerAdapter;

    /**
     * Both are read from the host activity in onCreate. backgroundColor fills the tab strip, and
     * indicatorColor is both the selected-tab text color and the indicator color.
     */
    private int backgroundColor, indicatorColor;
    /**
     * Stays null when the stored theme cannot be read; then applyTheme skips only the unselected
     * tab text color.
     */
    private TopBarThemeModel topBarTheme;


    private void setupViews(View rootView) {
        SharedPreferences prefs = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        try {
            // Any exception from reading the "all" entry or parsing it as JSON, including when the
            // entry is absent, is caught below and leaves topBarTheme unchanged.
            topBarTheme = app.getJsonParser().getTopBarTheme(new JSONObject(prefs.getString("all", null)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager = rootView.findViewById(R.id.history_pager);
        // With four pages, a limit of 3 keeps every page alive once it is created, so switching
        // tabs does not rebuild the lists.
        viewPager.setOffscreenPageLimit(3);

        tabLayout = rootView.findViewById(R.id.history_tabs);

        viewPager.setAdapter(pagerAdapter);
        // Tabs are created from the adapter's page titles, so their labels are the uppercase
        // entries of titles.
        tabLayout.setupWithViewPager(viewPager);

        applyTheme();
    }

    private void applyTheme() {
        if (topBarTheme != null) {
            // Prefixing 7E as the alpha byte gives unselected tabs a translucent version of the
            // theme text color. getText_color must be six hex digits, because parseColor throws on
            // other lengths and this call is not inside a try.
            tabLayout.setTabTextColors(Color.parseColor("#7E" + topBarTheme.getText_color()), indicatorColor);
        }
        tabLayout.setBackgroundColor(backgroundColor);
        tabLayout.setSelectedTabIndicatorColor(indicatorColor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.backgroundColor = mActivity.getBackgroundColor();
        this.indicatorColor = mActivity.getTextColor();
        this.pagerAdapter = new HistoryPagerAdapter(getChildFragmentManager());
        // Sends a tracking event named by the segment_screen_wallet_history string each time
        // onCreate runs.
        Tracker.getInstance(mActivity.getApplicationContext()).track(getString(R.string.segment_screen_wallet_history), null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_history_main, null);
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Builds pages from a fixed list of four titles. FragmentStatePagerAdapter may destroy and
     * recreate pages, and getItem returns a new fragment each time it is asked.
     */
    static class HistoryPagerAdapter extends FragmentStatePagerAdapter {

        private final List<String> titles = new ArrayList<>();

        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
            titles.add("ALL");
            titles.add("ADDED");
            titles.add("USED");
            titles.add("UNUSED");
        }

        @Override
        public int getCount() {
            return this.titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The title picks the filter key, compared without regard to case. For example,
            // position 2 gives "USED", which matches the third branch and creates a page for
            // "used".
            String title = this.titles.get(position);
            if (title.equalsIgnoreCase("ALL")) {
                return WalletHistoryFragment.newInstance("all");
            } else if (title.equalsIgnoreCase("ADDED")) {
                return WalletHistoryFragment.newInstance("added");
            } else if (title.equalsIgnoreCase("USED")) {
                return WalletHistoryFragment.newInstance("used");
            } else if (title.equalsIgnoreCase("UNUSED")) {
                return WalletHistoryFragment.newInstance("unused");
            } else {
                return null;
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }


    }
}

/*
 * Hosts the subscription lists as two swipeable tabs, "Active" and "Past", each a
 * SubscriptionListFragment whose "isActive" argument tells it which set to load. initUI builds
 * both pages into the pager adapter and links the TabLayout to the pager, so the tab labels come
 * from the page titles. It then colors the indicator and the selected tab text with the checkout
 * primary button color.
 */
package com.galnevel.sections.catalog.subscription;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.sections.photos.CustomViewPager;
import com.galnevel.smokinjoes.R;

/**
 * Container fragment for Active and Past Subscription list.
 */

public class SubscriptionTabsFragment extends HolderPageFragment {

    private View rootView;

    private void initUI() {
        TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);
        ViewPager viewPager = (CustomViewPager) rootView.findViewById(R.id.vpMySubscriptions);
        // Uses the child fragment manager because the pages live inside this fragment.
        SubscriptionPagerAdapter adapter = new SubscriptionPagerAdapter(getChildFragmentManager());


        SubscriptionListFragment fragmon1 = new SubscriptionListFragment();
        Bundle b1 = new Bundle();
        b1.putBoolean("isActive", true);
        fragmon1.setArguments(b1);
        // The order of the add calls fixes the tab positions: Active is 0 and Past is 1.
        adapter.addFragment("Active", fragmon1);

        SubscriptionListFragment fragmon2 = new SubscriptionListFragment();
        Bundle b2 = new Bundle();
        b2.putBoolean("isActive", false);
        fragmon2.setArguments(b2);
        adapter.addFragment("Past", fragmon2);

        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        adapter.notifyDataSetChanged();
        int cl = Color.parseColor(mActivity.app.getSecondaryDataHelper().getCheckout().getPrimaryButtonColor());
        tabLayout.setSelectedTabIndicatorColor(cl);

        // Unselected tabs use grey_400, and the selected tab uses the checkout primary color.
        tabLayout.setTabTextColors(android.support.v4.content.ContextCompat.getColor(mActivity, R.color.grey_400), cl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_subscriptions, null);

        initUI();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}

/*
 * Serves an ordered set of pre-built fragments to a ViewPager, each with a tab title. addFragment
 * appends to two parallel lists, so index i of one matches index i of the other. Positions outside
 * the lists throw IndexOutOfBoundsException.
 */
package com.galnevel.sections.catalog.subscription;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for View pager adapter for Active and Past Subscriptions
 */
public class SubscriptionPagerAdapter extends FragmentStatePagerAdapter
{
    /**
     * Parallel to titles; only addFragment adds to either list, so both always have the same size.
     */
    private List<Fragment> fragments;
    private List<String> titles;

    public SubscriptionPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    public void addFragment(String title, Fragment fragment) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}

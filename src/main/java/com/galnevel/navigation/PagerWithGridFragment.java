/*
 * Splits the home tabs into pages and shows them in a ViewPager, one TabGridFragment per page,
 * with a row of dot indicators below it. In the double-bar layouts each page holds up to ten tabs.
 * A tab's place is kept as a page number and an index within that page, in two static fields:
 * TabButtonAdapter reads them to highlight the selected cell, and TabGridFragment writes them on
 * clicks. onCreateView must run before the other methods, since it creates the pager, the page
 * list and the tab data they use. Changing the selection only updates the fields and refreshes
 * adapters, and the grids repaint themselves from that shared state.
 */
package com.galnevel.navigation;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.util.Logger;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.appdata.BaseHomeTabFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.BottomBarThemeModel;
import com.galnevel.navigation.api.NavigationMarker;
import com.galnevel.navigation.bottomsinglerow.BottomSingleRowGridFragment;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import app.config.DataManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PagerWithGridFragment extends HolderPageFragment implements NavigationMarker {

    public ViewPager pager;
    /**
     * Static, so it is shared by every instance and outlives the fragment; it holds the selected
     * cell's index within its page, 0 to 9.
     */
    public static int selectedIndex = 0;
    public TabGridFragment tabFragment;
    /**
     * Static like selectedIndex; the pager page that holds the selected cell.
     */
    public static int selectedPage = 0;
    /**
     * Notified by notifyAllAdapters alongside the page grids; onCreateView starts it empty.
     */
    public ArrayList<BottomSingleRowGridFragment> singleRows;
    private View rootView;
    private BottomBarThemeModel themeModel;
    private ArrayList<HomeTabData> tabData;
    private LinearLayout indicatorContainer;
    private GridPagerAdapter pagerAdapter;

    /**
     * One fragment per page, in page order, so an index into this list equals a pager position.
     */
    public List<TabGridFragment> tabFragments;

    /**
     * Makes each grid call getView again, so its cells reread the static selection and repaint
     * their highlight.
     */
    private void notifyAllAdapters()
    {
        for(BottomSingleRowGridFragment gridFragment:singleRows)
            gridFragment.tabAdapter.notifyDataSetChanged();

        for(TabGridFragment gridFragment:tabFragments)
            gridFragment.adapter.notifyDataSetChanged();
    }

    // A non-zero position encodes the page as position / 10 and the item as position % 10.
    public void setCurrentPosition(int position){
        // Position 0 selects the first tab of the first page. When that cell has been laid out, it
        // is painted with the selected colour at once and the navigator is reset; otherwise only
        // the fields are set and the pager moves.
        if (position == 0) {
            BottomBarThemeModel themeModel = app.getSecondaryDataHelper().getBottomBarTheme();
            View view = null;
            // Each check guards the next: an empty page list, a missing first page or a grid not
            // yet created all leave view null.
            if (tabFragments.size()>0&&tabFragments.get(position)!=null&&tabFragments.get(position).gridView!=null)
               view = tabFragments.get(position).gridView.getChildAt(0);
            if (view != null) {
                pager.setCurrentItem(position, true);
                view.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(12.0F, 12.0F,
                        12.0F, 12.0F, Color.parseColor("#" + themeModel.getSelectediconcolor()), 0, 0));
                selectedIndex = position;
                selectedPage = position;
                if (tabFragments.size() > 0)
                    tabFragments.get(position).adapter.notifyDataSetChanged();
                mActivity.navigationController.resetNavigator();
            } else {
                selectedIndex = position;
                selectedPage = position;
                pager.setCurrentItem(position, true);
            }
        } else {
            // For example, position 23 gives page 2 and item 3.
            selectedPage = position / 10;
            selectedIndex = position % 10;
            // Read before moving the pager, because moving to the page already shown does not fire
            // onPageSelected, so that page's adapter is refreshed here instead. selectedPage must
            // be below the page count.
            boolean samePage = pager.getCurrentItem() == selectedPage;
            pager.setCurrentItem(selectedPage, true);
            if (samePage && tabFragments.size() > 0)
                tabFragments.get(selectedPage).adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns only the pager page, not the page-and-item code that setCurrentPosition takes.
     */
    public int getCurrentPosition(){
        return pager.getCurrentItem();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent; the returned root becomes the fragment's view.
        rootView = LayoutInflater
                .from(mActivity)
                .inflate(
                        R.layout.bottom_slider_two_rows_bar,
                        null);
        pager = rootView.findViewById(R.id.pager);
        indicatorContainer = rootView.findViewById(R.id.pagerIndicatorContainer);

        // In the top double-bar layout the dots are moved to the bottom centre of their parent.
        if (AppConstants.LAYOUT_TYPE == LayoutType.TOP_DOUBLE_BAR) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            indicatorContainer.setLayoutParams(params);
        }

        mActivity.getSharedPreferences(
                "GALNEVEL_APP_DATA",
                0);
       themeModel = app.getSecondaryDataHelper().getBottomBarTheme();
        DataManager dataManager = DataManager.getInstance();
        dataManager.open();
        // Opens the data store before reading the home tabs; the order of this list sets the order
        // of pages and cells.
        tabData = dataManager.getTabStore().getHomeTabs();

        Utility.setTabbottomImage(tabData);
        tabData.iterator();
        Iterator<HomeTabData> iterator = tabData.iterator();
        tabFragments = new ArrayList<>();
        singleRows = new ArrayList<>();
        // Each pass takes the next chunk of tabs: up to five in the single-row scroll layout and
        // up to ten in the double-bar layouts, so 23 tabs give pages of 10, 10 and 3. The first
        // next() needs no check, as the loop condition has just seen an element.
        while (iterator.hasNext()) {
            ArrayList<HomeTabData> singleRowData = new ArrayList<>();

            if (AppConstants.LAYOUT_TYPE == LayoutType.SINGLE_BOTTOM_SCROLL) {
                singleRowData.add(iterator.next());
                if (iterator.hasNext()) { singleRowData.add(iterator.next()); }
                if (iterator.hasNext()) { singleRowData.add(iterator.next()); }
                if (iterator.hasNext()) { singleRowData.add(iterator.next()); }
                if (iterator.hasNext()) { singleRowData.add(iterator.next()); }
            } else if (AppConstants.LAYOUT_TYPE == LayoutType.DOUBLE_BOTTOM_BAR || AppConstants.LAYOUT_TYPE == LayoutType.TOP_DOUBLE_BAR) {
                singleRowData.add(iterator.next());
                if (iterator.hasNext()) { singleRowData.add(iterator.next()); }
                if (iterator.hasNext()) { singleRowData.add(iterator.next()); }
                if (iterator.hasNext()) { singleRowData.add(iterator.next()); }
                if (iterator.hasNext()) { singleRowData.add(iterator.next()); }
                if (iterator.hasNext()) { singleRowData.add(iterator.next()); }
                if (iterator.hasNext()) { singleRowData.add(iterator.next()); }
                if (iterator.hasNext()) { singleRowData.add(iterator.next()); }
                if (iterator.hasNext()) { singleRowData.add(iterator.next()); }
                if (iterator.hasNext()) { singleRowData.add(iterator.next()); }
            } else {
                // Any other layout only consumes one tab per pass, so the loop ends without
                // building pages.
                iterator.next();
            }

            // Only the double-bar layouts turn a chunk into a page.
            if (AppConstants.LAYOUT_TYPE == LayoutType.DOUBLE_BOTTOM_BAR || AppConstants.LAYOUT_TYPE == LayoutType.TOP_DOUBLE_BAR) {
                tabFragment = new TabGridFragment(singleRowData, mActivity, this);
                tabFragments.add(tabFragment);
            }
        }
        if (AppConstants.LAYOUT_TYPE == LayoutType.DOUBLE_BOTTOM_BAR || AppConstants.LAYOUT_TYPE == LayoutType.TOP_DOUBLE_BAR) {
            // Created after indicatorContainer and themeModel are set, because the adapter's
            // constructor draws the first set of dots with them.
            pagerAdapter = new GridPagerAdapter(getChildFragmentManager(), tabFragments);
            pager.setAdapter(pagerAdapter);
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pageNumber) {
                // Rebuilds all dots on each page change: one 10 dp dot per page with a 4 dp right
                // margin. The shown page's dot is filled in the theme background colour, and the
                // rest are hollow in the icon colour.
                indicatorContainer.removeAllViews();
                if (AppConstants.LAYOUT_TYPE == LayoutType.DOUBLE_BOTTOM_BAR || AppConstants.LAYOUT_TYPE == LayoutType.TOP_DOUBLE_BAR) {
                    for (int i = 0; i < tabFragments.size(); i++) {
                        final ImageView imageView = new ImageView(mActivity);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
                        lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                        imageView.setLayoutParams(lp);
                        if (pageNumber != i) {
                            imageView.setImageResource(R.drawable.empty_circle);
                            imageView.setColorFilter(Color.parseColor("#" + themeModel.getIconcolor()),PorterDuff.Mode.SRC_ATOP);
                        } else {
                            imageView.setImageResource(R.drawable.filled_circle);
                            imageView.setColorFilter(Color.parseColor("#" + themeModel.getBackground_color()),PorterDuff.Mode.SRC_ATOP);
                        }
                        indicatorContainer.addView(imageView);
                    }
                    // Refreshes the newly shown page so its cells repaint against the current
                    // selection.
                    if (tabFragments.size()>0)
                      tabFragments.get(pageNumber).adapter.notifyDataSetChanged();

                }
            }
        });

        return rootView;
    }

    /**
     * Finds the first tab whose id equals tabId written in decimal, ignoring case, and derives the
     * page and index from its place in the flat list at ten tabs per page; the tab at 13 gives
     * page 1, item 3. The pager is not moved, and with no match the selection is left as it was.
     */
    public void setCurrentPositionByTabId(int tabId) {
        //traverse through full navigation items
        for (int i = 0; i < tabData.size(); i++) {
            HomeTabData homeTabData = tabData.get(i);
            if (null != homeTabData.get_id()) {
                if (homeTabData.get_id().equalsIgnoreCase("" + tabId)) {
                    selectedPage = i / 10;
                    selectedIndex = i % 10;
                    notifyAllAdapters();
                    break;
                }
            }
            // Runs once for every tab checked before a match, and for all of them when none match.
            Logger.logInfo(BaseHomeTabFragment.TAG, "setCurrentPositionByTabId: ");
        }

    }

    /**
     * Serves the pages built in onCreateView; getItem returns those same instances rather than new
     * ones.
     */
    private class GridPagerAdapter extends FragmentStatePagerAdapter {
        private List<TabGridFragment> fragments;

        public GridPagerAdapter(FragmentManager fm, List<TabGridFragment> fragments) {
            super(fm);
            this.fragments = fragments;
            // Draws the starting dots with the first page filled, matching the pager's initial
            // page; onPageSelected redraws them afterwards. The loop runs over tabFragments, the
            // same list passed in as fragments.
            for (int i = 0; i < tabFragments.size(); i++) {
                final ImageView imageView = new ImageView(mActivity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
                lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                imageView.setLayoutParams(lp);
                if (i > 0) {
                    imageView.setImageResource(R.drawable.empty_circle);
                    imageView.setColorFilter(Color.parseColor("#" + themeModel.getIconcolor()),PorterDuff.Mode.SRC_ATOP);
                } else {
                    imageView.setImageResource(R.drawable.filled_circle);
                    imageView.setColorFilter(Color.parseColor("#" + themeModel.getBackground_color()),PorterDuff.Mode.SRC_ATOP);
                }
                indicatorContainer.addView(imageView);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

    }
}

/*
 * Builds the bottom bar. It loads the home tabs from DataManager, splits them into pages of up to
 * five, hosts one grid fragment per page in a ViewPager, and draws a row of dots for the pages.
 * The selected tab is kept as a page and a position in two static fields that are shared with the
 * grid fragments. selectTab and selectTabById set them and then refresh every grid adapter so the
 * highlight is redrawn. onCreateView must run before any other method, because it fills pager,
 * tabs, gridFragments and theme. The page-count flag it derives is read by the older layout
 * controller when it sizes the bar.
 */
package com.galnevel.navigation.bottomsinglerow;

import android.content.Context;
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

import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.BottomBarThemeModel;
import com.galnevel.navigation.LayoutType;
import com.galnevel.navigation.api.NavigationMarker;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;
import app.config.DataManager;

import java.util.ArrayList;
import java.util.Iterator;

public class BottomSingleRowPagerWithGridFragment extends Fragment implements NavigationMarker {
    /**
     * One fragment per page, in tab order; entry i holds tabs 5*i to 5*i+4.
     */
    public ArrayList<BottomSingleRowGridFragment> gridFragments;
    public ViewPager pager;

    private View rootView;
    private BottomSingleRowPagerAdapter pagerAdapter;
    private ArrayList<HomeTabData> tabs;
    private HolderActivity activity;
    private BottomBarThemeModel theme;
    private LinearLayout pagerIndicatorContainer;
    private RelativeLayout pagerIndicatorContainerParent;
    /**
     * Replaced in onCreateView by the application's setting, which chooses between the two bar
     * layouts.
     */
    private boolean useAlternateLayout = true;
    /**
     * Set by the adapter's constructor and again on each page change; stays true by default until
     * onCreateView runs.
     */
    private boolean multiplePages = true;
    /**
     * Updated only in onPageSelected, so it stays 0 until the pager reports a page change.
     */
    private int currentPage = 0;
    /**
     * Static, so every instance and the grid fragments share one selection, and it lasts beyond
     * any one fragment instance.
     */
    public static int selectedPage = 0;
    public static int selectedIndexInPage = 0;

    private void notifyGridAdapters() {
        for (BottomSingleRowGridFragment gridFragment : gridFragments) {
            // Every grid fragment gets its adapter in its constructor, so the adapter is set even
            // for pages whose views do not exist yet.
            gridFragment.tabAdapter.notifyDataSetChanged();
        }
    }

    public void selectTab(int tabIndex) {
        // Index 0 is handled on its own: the activity is told that the first tab is current, and
        // the first cell is tinted directly.
        if (tabIndex == 0) {
            activity.onHomeTabChanged(tabs.get(0));
            BottomBarThemeModel theme = activity.app.getSecondaryDataHelper().getBottomBarTheme();
            // gridView is only set after that page's onCreateView, so before then the code only
            // moves the pager.
            if (gridFragments.size() > 0 && gridFragments.get(tabIndex) != null && gridFragments.get(tabIndex).gridView != null) {
                // getChildAt(0) is the first child view of the grid, here the cell of the first
                // tab on page 0.
                View tab = gridFragments.get(tabIndex).gridView.getChildAt(0);
                if (tab!=null) {
                    pager.setCurrentItem(tabIndex, true);
                    ImageView tabImage = tab.findViewById(R.id.ImageView_tabButton);
                    tabImage.setColorFilter(Color.parseColor("#" + theme.getSelectediconcolor()), PorterDuff.Mode.SRC_ATOP);
                    selectedIndexInPage = 0;
                    selectedPage = 0;
                    // The selection is reset to page 0, position 0 and the navigator is reset only
                    // when that first cell exists.
                    activity.navigationController.resetNavigator();
                }
            } else {
                pager.setCurrentItem(tabIndex, true);
            }
        } else {
            // For other indexes, the page and position follow from pages of five: index 12 gives
            // page 2, position 2. The activity is not told of the change in this branch.
            selectedPage = tabIndex / 5;
            selectedIndexInPage = tabIndex % 5;
            pager.setCurrentItem(selectedPage, true);
        }
        notifyGridAdapters();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean hasMultiplePages() {
        return multiplePages;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (HolderActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The application setting chooses between two bar layouts; both must provide the pager and
        // indicator ids looked up below.
        useAlternateLayout = activity.app.useAlternateScreens();

        if (useAlternateLayout) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.bottom_slider_single_row_bar, null);
        } else {
            rootView = LayoutInflater.from(activity).inflate(R.layout.bottom_slider_single_row_bar_2, null);
        }

        pager = rootView.findViewById(R.id.pager);

        pagerIndicatorContainer = rootView.findViewById(R.id.pagerIndicatorContainer);
        pagerIndicatorContainerParent = rootView.findViewById(R.id.pagerIndicatorContainerParent);
        theme = activity.app.getSecondaryDataHelper().getBottomBarTheme();
        DataManager dm = DataManager.getInstance();
        // The store is opened before the tab list is read from it.
        dm.open();
        tabs = dm.getTabStore().getHomeTabs();
        Utility.setTabbottomImage(tabs);
        tabs.iterator();
        gridFragments = new ArrayList<BottomSingleRowGridFragment>();
        ArrayList<HomeTabData> tempList;
        // Split the tabs into pages of up to five
        for (Iterator<HomeTabData> iterator = tabs.iterator(); iterator.hasNext();) {
            tempList = new ArrayList<HomeTabData>();
            tempList.add(iterator.next());
            if (iterator.hasNext()) {
                tempList.add(iterator.next());
            }
            if (iterator.hasNext()) {
                tempList.add(iterator.next());
            }
            if (iterator.hasNext()) {
                tempList.add(iterator.next());
            }
            if (iterator.hasNext()) {
                tempList.add(iterator.next());
            }
            // Grid fragments are created only when the layout type is SINGLE_BOTTOM_SCROLL;
            // otherwise the list stays empty and the pager has no pages.
            if (AppConstants.LAYOUT_TYPE == LayoutType.SINGLE_BOTTOM_SCROLL) {
                BottomSingleRowGridFragment gridFragment = new BottomSingleRowGridFragment(
                        tempList, activity, this);
                gridFragments.add(gridFragment);
            }
        }
        // The adapter's constructor draws the first dots and sets multiplePages, so the indicator
        // views and the theme must be fetched before this line, as they are above.
        pagerAdapter = new BottomSingleRowPagerAdapter(getChildFragmentManager(), gridFragments);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int pixelsOffset) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // On a page change the dots are rebuilt from scratch: all are removed, then one is
                // added per page, filled and tinted for the current page and empty for the others.
                if (gridFragments.size() > 1) {
                    pagerIndicatorContainer.removeAllViews();
                    if (AppConstants.LAYOUT_TYPE == LayoutType.SINGLE_BOTTOM_SCROLL) {
                        for (int i = 0; i < gridFragments.size(); i++) {
                            ImageView imageView = new ImageView(activity);
                            // Each dot is 10 dp square with a 4 dp right margin; applyDimension
                            // converts to pixels, so at density 2 that is 20 px and 8 px.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    (int) TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                                                    .getDisplayMetrics()),
                                    (int) TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                                                    .getDisplayMetrics()));
                            params.rightMargin = (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                                            .getDisplayMetrics());
                            imageView.setLayoutParams(params);

                            if (position != i) {
                                imageView.setImageResource(R.drawable.empty_circle);
                                imageView.setColorFilter(Color.parseColor("#" + theme.getIconcolor()), PorterDuff.Mode.SRC_ATOP);
                            } else {
                                imageView.setImageResource(R.drawable.filled_circle);
                                imageView.setColorFilter(Color.parseColor("#" + theme.getSelectediconcolor()), PorterDuff.Mode.SRC_ATOP);
                            }
                            pagerIndicatorContainer.addView(imageView);
                        }
                    }
                    // Every page is refreshed because the adapters compare the pager position to
                    // redraw their cells.
                    for (BottomSingleRowGridFragment gridFragment : gridFragments) {
                        gridFragment.tabAdapter.notifyDataSetChanged();
                    }
                    multiplePages = true;
                } else {
                    // With one page or none, the whole indicator row is hidden.
                    pagerIndicatorContainerParent.setVisibility(View.GONE);
                    multiplePages = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Apply the theme background to the page indicator
        int pagerBackground = Color.parseColor("#" + theme.getBackground_color());
        pagerIndicatorContainer.setBackgroundColor(pagerBackground);

        return rootView;
    }

    public void selectTabById(int id) {
        // Tabs that are null or have no id are skipped. The first tab whose id matches the decimal
        // text of the argument, ignoring case, wins.
        for (HomeTabData tab : tabs) {
            if (tab == null || tab.get_id() == null) {
                continue;
            }
            if (tab.get_id().equalsIgnoreCase(id + "")) {
                // indexOf returns the first element that equals this tab; its index gives the page
                // and position, e.g. 7 gives page 1, position 2.
                int tabIndex = tabs.indexOf(tab);
                selectedPage = tabIndex / 5;
                selectedIndexInPage = tabIndex % 5;
                // Unlike selectTab, this does not move the pager; it only records the selection,
                // tells the activity and refreshes the grids.
                activity.onHomeTabChanged(tab);
                notifyGridAdapters();
                break;
            }
        }
    }

    /**
     * Inner class, so it uses the outer fragment's activity, theme, indicator views and
     * multiplePages.
     */
    private class BottomSingleRowPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<BottomSingleRowGridFragment> gridFragments;

        public BottomSingleRowPagerAdapter(FragmentManager fm, ArrayList<BottomSingleRowGridFragment> fragments) {
            super(fm);
            this.gridFragments = fragments;
            // The first dots are drawn here because the pager starts on page 0, which gets the
            // filled dot; later dots come from onPageSelected.
            if (gridFragments.size() > 1) {
                for (int i = 0; i < gridFragments.size(); i++) {
                    ImageView imageView = new ImageView(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 10,
                                    getResources().getDisplayMetrics()),
                            (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 10,
                                    getResources().getDisplayMetrics()));
                    params.rightMargin = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                                    .getDisplayMetrics());
                    imageView.setLayoutParams(params);

                    if (i > 0) {
                        imageView.setImageResource(R.drawable.empty_circle);
                        imageView.setColorFilter(Color.parseColor("#" + theme.getIconcolor()), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        imageView.setImageResource(R.drawable.filled_circle);
                        imageView.setColorFilter(Color.parseColor("#" + theme.getSelectediconcolor()), PorterDuff.Mode.SRC_ATOP);
                    }
                    pagerIndicatorContainer.addView(imageView);
                }
                multiplePages = true;
            } else {
                multiplePages = false;
                pagerIndicatorContainerParent.setVisibility(View.GONE);
            }
        }

        @Override
        public int getCount() {
            return gridFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment for the page instead of creating a new one.
            return gridFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }
}

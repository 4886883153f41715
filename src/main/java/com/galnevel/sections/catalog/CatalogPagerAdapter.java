/*
 * Backs a ViewPager with one page per L1Menu, titled by the menu's catalog name. Each page is a
 * freshly built CatalogItemListLayout bound to the shared layout style and that page's menu.
 * setMenus replaces the whole list and tells the pager to redraw.
 */
package com.galnevel.sections.catalog;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.client.HolderActivity;
import com.galnevel.sections.catalog.entity.CatalogLayout;
import com.galnevel.sections.catalog.entity.L1Menu;

import java.util.ArrayList;
import java.util.List;

public class CatalogPagerAdapter extends PagerAdapter {
    private List<L1Menu> menus;
    private HolderActivity hostActivity;
    private CatalogLayout layout;

    CatalogPagerAdapter(HolderActivity activity, CatalogLayout layout) {
        this.hostActivity = activity;
        this.layout = layout;
        menus = new ArrayList<L1Menu>();
    }

    /**
     * Case-insensitive match on catalog name that returns the first index found, or -1 when none
     * matches. Example: with menus "Drinks" and "Mains", the name "mains" gives 1.
     */
    public int findCatalogPosition(String name) {
        for (int i = 0; i < menus.size(); i++) {
            L1Menu menu = menus.get(i);
            if (menu.getCatalog().getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return menus.get(position).getCatalog().getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is built for every instantiation and added at index 0. The view itself is
        // returned as the page key, which is why isViewFromObject compares by identity and
        // destroyItem casts the key back to a View.
        CatalogItemListLayout fragment = new CatalogItemListLayout(hostActivity, null);
        fragment
                .setCatalogLayout(layout)
                .setMenu(menus.get(position))
                .bindList();
        container.addView(fragment, 0);
        return fragment;
    }

    /**
     * Copies the given items into the adapter's own list. A null or empty argument leaves the
     * pager with zero pages, and both paths notify the pager.
     */
    public void setMenus(List<L1Menu> menus) {
        this.menus.clear();
        if (menus != null) {
            if (menus.size() == 0) {
                notifyDataSetChanged();
                return;
            }
            this.menus.addAll(menus);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

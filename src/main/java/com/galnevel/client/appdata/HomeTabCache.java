/*
 * Keeps every home tab from the tab store, plus a filtered visible list for a layout type.
 * Filtering also remembers the SECTION_CODE_ALL tab as customTab, which the display methods may
 * append. getTabsForDisplay returns either a condensed selection or the first five visible tabs.
 */
package com.galnevel.client.appdata;

import android.content.Context;

import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.LayoutType;
import com.galnevel.utilities.AppConstants;

import app.config.DataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeTabCache {
    private final ArrayList<HomeTabData> visibleTabs = new ArrayList<HomeTabData>();
    private final ArrayList<HomeTabData> allTabs = new ArrayList<HomeTabData>();
    /**
     * Set during filtering to the last SECTION_CODE_ALL tab seen; it stays null if there is none.
     */
    private HomeTabData customTab;

    HomeTabCache(LayoutType layoutType) {
        loadAllTabs();
        updateVisibleTabs(layoutType);
    }

    private List<HomeTabData> getAllTabs() {
        return Collections.unmodifiableList(allTabs);
    }

    private void loadAllTabs(){
        ArrayList<HomeTabData> tabs = DataManager.getInstance().getTabStore().getHomeTabs();
        allTabs.clear();
        // A null result from the store leaves allTabs empty instead of failing.
        if(tabs != null){
            allTabs.addAll(tabs);
        }
    }

    ArrayList<HomeTabData> updateVisibleTabs(LayoutType layoutType) {
        // The list is refilled in place, so the reference returned by getVisibleTabs stays
        // current.
        visibleTabs.clear();
        visibleTabs.addAll(filterTabs(getAllTabs(), layoutType));
        return visibleTabs;
    }

    ArrayList<HomeTabData> getCondensedTabs(){
        ArrayList<HomeTabData> condensedTabList = new ArrayList<>();
        for(HomeTabData td : visibleTabs){
            // The current size of the list decides whether a tab is accepted. The first three
            // visible tabs are always taken, the fourth place only goes to a login tab, and the
            // fifth only to a notifications tab. For example, visible tabs a, b, c, notifications,
            // login give a, b, c, login.
            switch (condensedTabList.size()){
                case 1: condensedTabList.add(td);
                        break;
                case 3: if(Integer.parseInt(td.getFeatureId()) == AppConstants.SECTION_CODE_LOGIN)
                            condensedTabList.add(td);
                        break;
                case 2: condensedTabList.add(td);
                        break;
                case 0: condensedTabList.add(td);
                        break;
                case 4: if(Integer.parseInt(td.getFeatureId()) == AppConstants.SECTION_CODE_NOTIFICATIONS)
                            condensedTabList.add(td);
                        break;
                default: break;
            }
        }
        return condensedTabList;
    }

    ArrayList<HomeTabData> getVisibleTabs() {
        return visibleTabs;
    }

    private ArrayList<HomeTabData> filterTabs(List<HomeTabData> tabs, LayoutType layoutType) {
        ArrayList<HomeTabData> filteredTabs = new ArrayList<>();
        for (HomeTabData tab : tabs) {
            // Every feature id must parse as an integer, or NumberFormatException is thrown.
            int featureId = Integer.parseInt(tab.getFeatureId());
            boolean isShowSection = tab.isShowSection();
            if (featureId == AppConstants.SECTION_CODE_GALNEVEL) {
                isShowSection = false;
            }
            if (featureId == AppConstants.SECTION_CODE_ALL) {
                isShowSection = false;
                customTab = tab;
            }
            if (isShowSection) {
                filteredTabs.add(tab);
            }
        }
        // In the default layout, when exactly four tabs pass and more than five exist in total,
        // customTab is added as the fifth entry.
        if(layoutType == LayoutType.DEFAULT && filteredTabs.size() == 4 && allTabs.size() > 5 && customTab != null) {
            filteredTabs.add(customTab);
        }
        return filteredTabs;
    }

    ArrayList<HomeTabData> getTabsForDisplay(Context context){
        ArrayList<HomeTabData> tabList = new ArrayList<>();
        // The application context must be a MyGalneVelApplication.
        if(((MyGalneVelApplication) context.getApplicationContext()).isAppMode200()){
            return getCondensedTabs();
        } else {
            for(HomeTabData td : visibleTabs){
                if(tabList.size() < 5){
                    tabList.add(td);
                } else {
                    break;
                }
            }
            // At most five visible tabs are taken, and customTab is added only when more than five
            // are visible. For example, seven visible tabs give the first five plus customTab, six
            // entries in all.
            if(visibleTabs.size() > 5 && customTab != null){
                tabList.add(customTab);
            }
            return tabList;
        }
    }
}

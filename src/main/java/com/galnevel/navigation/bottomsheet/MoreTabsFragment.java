/*
 * Shows every home tab in a grid for the More screen, styled with the More screen theme from the
 * app's secondary data. onCreate chooses which tab this page stands for: saved state first, then
 * the fragment arguments, then the tab for SECTION_CODE_ALL. onCreateView uses that tab to show a
 * push dialog before it builds the grid. Tapping a cell wraps the home tab at that position in a
 * bundle and passes it to the activity's onTabSelected.
 */
package com.galnevel.navigation.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import app.hometabs.TabGridAdapter;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.deliveryexpress.theme.MoreScreenThemeModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;

public class MoreTabsFragment extends HolderPageFragment {


    private MoreScreenThemeModel theme;

    private HomeTabData currentTab;

    private View rootView;


    private void initUI() {
        GridView viewPager = rootView.findViewById(R.id.ViewPager_moreTabs);
        mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        theme = app.getSecondaryDataHelper().getMoreScreenTheme();
        // The adapter gets the home tab list and the theme; the click handler below indexes into
        // the same list.
        viewPager.setAdapter(new TabGridAdapter(mActivity, app.getHolderDataHelper().getHomeTabs(), theme));
        viewPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The list is fetched again on each click, so a position maps to the tab the grid
                // showed only while that list is unchanged.
                HomeTabData tabData = app.getHolderDataHelper().getHomeTabs().get(position);

                Bundle extra = new Bundle();
                extra.putParcelable("HOME_TAB_DATA", tabData);
                mActivity.onTabSelected(extra);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // Saved state takes precedence over arguments, under the key hometab_local.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getParcelable("hometab_local");
        } else if (arg != null) {
            currentTab = arg.getParcelable("HOME_TAB_DATA");
        }
        // Falls back to the SECTION_CODE_ALL tab when neither source supplied one.
        if (currentTab == null) {
            currentTab = TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_ALL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (currentTab != null) {
            mActivity.showPushDialog(currentTab.get_id());
        }
        // With a null parent, the root's layout parameters from the XML are not applied.
        rootView = inflater.inflate(R.layout.child_activity, null, false);
        initUI();

        return rootView;

    }

}

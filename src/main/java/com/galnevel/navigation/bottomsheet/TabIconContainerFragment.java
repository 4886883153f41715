/*
 * Hosts the bottom strip of tab icons, a five-column grid RecyclerView fed by TabIconAdapter, over
 * a background image for the SECTION_CODE_ALL tab. It takes the tab list from its SECTION_LIST
 * argument, set by newInstance, shows at most four of those tabs, and adds a "More" entry in the
 * fifth slot when there are more. The adapter reports taps back to onTabSelected here. A tap on a
 * tab other than the activity's current one changes the current tab, redraws the strip and posts
 * an open-section message to the activity's handler, while a tap on More goes to the listener set
 * with setTabListener.
 */
package com.galnevel.navigation.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.Logger;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.api.TabSelectionListener;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class TabIconContainerFragment extends Fragment implements TabSelectionListener {

    private TabIconAdapter adapter;
    private RecyclerView tabStrip;
    private List<HomeTabData> sectionTabs;
    private HolderActivity holderActivity;
    /**
     * Receives only taps on the More entry.
     */
    private TabSelectionListener tabListener;

    public void setTabListener(TabSelectionListener tabListener) {
        this.tabListener = tabListener;
    }

    public void selectTab(int id) {
        Logger.logDebug("BottomSheetIconCont", "Selected TAB: " + id);

        // The adapter is null until onCreateView runs, and calls made before that are ignored.
        if (adapter != null) {
            adapter.selectTabById(id);
        }
    }


    public void resetToFirstTab() {
        // Needs onCreateView to have run and at least one tab in the strip.
        adapter.selectFirstTab();
    }

    public void showPartialIconView() {
        Logger.logInfo("BottomSheetIconCont", "showParitialIconView: ");
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HolderActivity, or the cast throws ClassCastException.
        holderActivity = (HolderActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // newInstance always sets SECTION_LIST, and onCreateView needs the list to be
            // non-null.
            sectionTabs = getArguments().getParcelableArrayList("SECTION_LIST");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_default_original_icon_container, container, false);
        tabStrip = view.findViewById(R.id.bottomStrip);
        HomeTabData data = TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_ALL);
        ((HolderActivity) getActivity()).setBackgroundImage(data.get_id(), (ImageView) view.findViewById(R.id.im_background));

        // Five columns let four tabs plus More fill a single row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);

        tabStrip.setLayoutManager(layoutManager);
        adapter = new TabIconAdapter(holderActivity);
        adapter.setTabSelectionListener(this);

        List<HomeTabData> newSectionTabs = new ArrayList<>();
        // With 7 tabs the strip shows the first four plus More, five cells in all. With exactly 4
        // tabs it shows all four and no More, and with 2 tabs it shows just those two.
        for (int i = 0; i < 4; i++) {
            if (i < sectionTabs.size())
                newSectionTabs.add(sectionTabs.get(i));
        }
        // a "More" tab takes the fifth slot when there are further tabs
        if (newSectionTabs.size() == 4 && sectionTabs.size() > 4) {
            HomeTabData dataMore = new HomeTabData();
            dataMore.setFeatureId("1000");
            dataMore.setTabCustomName("");
            newSectionTabs.add(4, dataMore);
            Logger.logInfo("BottomSheetIconCont", "onCreateView: more if added" + newSectionTabs.size() + " : " + sectionTabs.size());
        } else
            Logger.logInfo("BottomSheetIconCont", "onCreateView: more else added" + newSectionTabs.size() + " : " + sectionTabs.size());
        // The tabs are set before setAdapter, so the first layout already sees them.
        adapter.setTabs(newSectionTabs);
        tabStrip.setAdapter(adapter);
        // The bottom-bar theme color is stored without the hash, so "#" is prepended before
        // parsing.
        tabStrip.setBackgroundColor(Color.parseColor("#" + holderActivity.app.getSecondaryDataHelper().getBottomBarTheme().getBackground_color()));
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Creates a new instance of TabIconContainerFragment.
     *
     * @param tabs List of tabs to show.
     * @return A new instance of fragment TabIconContainerFragment.
     */
    public static TabIconContainerFragment newInstance(ArrayList<HomeTabData> tabs) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("SECTION_LIST", tabs);
        TabIconContainerFragment fragment = new TabIconContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void sendTabMessage(HomeTabData homeTabDataSelected) {

        HolderActivity holderActivity = (HolderActivity) getActivity();
        // The message asks the activity to open the tab's section with the back stack cleared, and
        // its command bundle also asks for the menu icon to be shown.
        homeTabDataSelected.setClearStack(true);
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
        UICommandBuilder builder = new UICommandBuilder();
        builder.showMenuIcon();
        builder.withHomeTabData(homeTabDataSelected);
        message.obj = builder.getBundle();
        holderActivity.messageHandler.sendMessage(message);
    }

    @Override
    public void onTabSelected(Bundle tabData) {
        // A switch needs both ids to be non-null and different. The activity's tab is updated
        // first; selectTab then finds the same id, reports it again and posts the redraw, and the
        // open-section message goes out last. The More entry has feature id 1000 and no id, so it
        // takes the second branch, and a tap on the current tab does nothing unless its feature id
        // is 1000.
        final HomeTabData obj = tabData.getParcelable("HOME_TAB_DATA");
        if (obj.get_id() != null && ((HolderActivity) getActivity()).getHomeTabData().get_id() != null && !((HolderActivity) getActivity()).getHomeTabData().get_id().equals(obj.get_id())) {
            ((HolderActivity) getActivity()).onHomeTabChanged(obj);
            selectTab(Integer.parseInt(obj.get_id()));
            sendTabMessage(obj);
        } else if (obj.getFeatureId().equalsIgnoreCase("1000")) {
            if (tabListener != null)
                tabListener.onTabSelected(tabData);
        }
    }
}

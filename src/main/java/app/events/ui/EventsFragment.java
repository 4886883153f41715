/*
 * Hosts the event lists in a pager and can filter them by an outlet location. onCreateView builds
 * the pager with one page when past events are off in the settings, and with two tabbed pages
 * otherwise. onViewCreated shows the location bar only when location-based events are enabled. A
 * location picked in LocationPickerDialog comes back through onSelected and is held in
 * selectedLocation. The inner adapter reads that field each time it creates a page, so the pager
 * must be given an adapter again after the selection changes. The clear button drops the selection
 * and rebuilds the adapter.
 */
package app.events.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.Logger;
import app.wallet.locations.LocationClickListener;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.appdata.BaseHomeTabFragment;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class EventsFragment extends HolderPageFragment implements LocationClickListener {

    private LocationPickerDialog locationDialog;
    private TextView locationText;
    private ImageView clearFilter;
    /**
     * Shared with the inner adapter, which turns it into the location id of each page it builds;
     * null means no filter and gives id 0.
     */
    LocationDataModel selectedLocation;
    private ViewPager pager;
    private TabLayout tabLayout;
    private EventsPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.events_base_fragment, container, false);
        pager = rootView.findViewById(R.id.eventPager);
        tabLayout = rootView.findViewById(R.id.eventPagerTab);
        locationText = rootView.findViewById(R.id.tvLocation);
        clearFilter = rootView.findViewById(R.id.ivClearFilter);

        // With past events off, the tabs are hidden and the adapter gets upcomingOnly true, so
        // getCount is 1. With past events on there are two tabs, titled by getPageTitle.
        if (!mActivity.getSettings().isShowPastEvent()) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setupWithViewPager(pager);
        }

        pagerAdapter = new EventsPagerAdapter(getChildFragmentManager(), getArguments(), !mActivity.getSettings().isShowPastEvent());
        pager.setAdapter(pagerAdapter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final LinearLayout locationViewContainer = rootView.findViewById(R.id.locationViewParent);
        // Without location-based events, the picker and clear button get no listeners, so
        // selectedLocation stays null and every page is created with id 0.
        if (!app.getAppSettings().isLocationBasedEvents()) {
            locationViewContainer.setVisibility(View.GONE);
        } else {
            locationViewContainer.setVisibility(View.VISIBLE);
            locationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLocationDialog();
                }
            });

            clearFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationText.setText("All Events");
                    // Cleared before the new adapter exists so that the pages it creates pass 0
                    // rather than the old location's id.
                    selectedLocation = null;
                    pagerAdapter = new EventsPagerAdapter(getChildFragmentManager(), getArguments(), !mActivity.getSettings().isShowPastEvent());
                    pager.setAdapter(pagerAdapter);
                    clearFilter.setVisibility(View.GONE);
                    // Restores the drop-down arrow that onSelected removes while a location is
                    // chosen.
                    locationText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.ic_arrow_drop_down_black_24dp), null);
                }
            });
        }
    }

    private void showLocationDialog() {
        // The dialog is built with nearBy false, but it turns nearby on by itself when device
        // location is enabled.
        ArrayList<LocationDataModel> allAppOutletLocations = Utility.getAllAppOutletLocations(mActivity);

        locationDialog = new LocationPickerDialog(this, allAppOutletLocations, false);
        locationDialog.show(mActivity.getFragmentManager(), "loc_dialog");
        // Not cancelable, so the dialog closes through its close button or through onSelected
        // below.
        locationDialog.setCancelable(false);
    }

    @Override
    public void onSelected(Object s) {
        // Anything other than a LocationDataModel is ignored.
        if (s instanceof LocationDataModel) {
            if (locationDialog != null) {
                locationDialog.dismissAllowingStateLoss();
                locationDialog = null;
            }
            selectedLocation = (LocationDataModel) s;
            Logger.logInfo(BaseHomeTabFragment.TAG, "onLocationSelected: " + selectedLocation.getName());
            locationText.setText(selectedLocation.getName());
            tabLayout.setVisibility(mActivity.getSettings().isShowPastEvent() ? View.VISIBLE : View.GONE);
            pager.setVisibility(View.VISIBLE);
            // Setting the adapter again makes the pager drop its pages and ask getItem for new
            // ones, which then read the chosen location's id.
            pager.setAdapter(pagerAdapter);
            locationText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            clearFilter.setVisibility(View.VISIBLE);
        }
    }

    private class EventsPagerAdapter extends FragmentStatePagerAdapter {

        private Bundle arguments;
        private boolean upcomingOnly;

        public EventsPagerAdapter(FragmentManager fm, Bundle b, boolean upcomingOnly) {
            super(fm);
            this.arguments = b;
            this.upcomingOnly = upcomingOnly;
        }

        @Override
        public int getCount() {
            return upcomingOnly ? 1 : 2;
        }

        @Override
        public Fragment getItem(int position) {

            // Each page gets its own copy of the fragment arguments, so keys one page changes do
            // not reach the other.
            Bundle b = new Bundle();
            b.putAll(arguments);

            // Position 0 is the upcoming list and position 1 the past list, matching the titles in
            // getPageTitle.
            boolean showUpcoming = position == 0 ? true : false;

            // Worked: with a selected location whose id is 7, both pages get 7; after the clear
            // button they get 0.
            int loc_id = selectedLocation != null ? selectedLocation.getId() : 0;
            return EventListFragment.newInstance(b, showUpcoming, loc_id);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Upcoming" : "Past";
        }
    }
}

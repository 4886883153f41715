/*
 * A full-screen dialog that lists locations and lets the user filter them by city or sort them by
 * distance. onCreate sorts the locations by name and groups them by trimmed city under an
 * all-cities entry. It also builds the city names for the spinner, with the all-cities label at
 * index 0. initViews wires the nearby switch, the spinner and the recycler, and every view change
 * goes through showLocations. Some branches in the spinner and switch listeners depend on each
 * other through index 0 and the switch state. Row clicks are handled by the LocationClickListener
 * given to the constructor.
 */
package app.wallet.locations;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.location.LocationManager2;
import app.ui.location.TabType;

import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class LocationsDialogFragment extends DialogFragment implements View.OnClickListener
{
    private HolderActivity holderActivity;
    private ImageView closeButton;
    private SwitchCompat nearbySwitch;
    private AppCompatSpinner citySpinner;
    private View customAddon;
    private LinearLayout customAddonView;
    private RelativeLayout nearbyContainer;
    private Toolbar toolbar;

    private int toolbarColor, iconColor;

    /**
     * Only set by the argument constructor and never saved. A dialog that the system recreates has
     * none, and onResume then dismisses it.
     */
    private LocationClickListener listener;
    private ArrayList<LocationDataModel> locations = new ArrayList<>();
    /**
     * Maps the all-cities label to the full list, and each trimmed city name to the locations in
     * that city.
     */
    private HashMap<String, ArrayList<LocationDataModel>> locationsByCity;
    /**
     * Spinner entries: the all-cities label at index 0, then the city names in case-insensitive
     * order. Other code treats position 0 as "all cities".
     */
    private ArrayList<String> cityNames;
    private LocationAdapter locationsAdapter;
    private RecyclerView locationsRecycler;

    /**
     * Decides whether the nearby container is shown. onCreate forces it on when device location is
     * enabled.
     */
    private boolean nearbyEnabled;

    /**
     * Used when the system recreates the fragment. The locations and flag then come back from the
     * saved state in onCreate.
     */
    public LocationsDialogFragment()
    {
    }

    public LocationsDialogFragment(LocationClickListener listener, ArrayList<LocationDataModel> locations
            , boolean nearbyEnabled)
    {
        TabType tabType = TabType.LOYALTY;
        this.listener       = listener;
        this.locations      = locations;
        this.nearbyEnabled = nearbyEnabled;
    }

    @Override
    public void onActivityCreated(Bundle arg0)
    {
        super.onActivityCreated(arg0);
        // Gives the dialog window its enter and exit animation style. The dialog already exists at
        // this point in the lifecycle.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onAttach(Activity activity)
    {
        // Stored before the base call because onCreate, which runs after attach, reads colours
        // from this activity.
        holderActivity = (HolderActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.wallet_dialog_close:
                dismiss();
                break;

            case R.id.wallet_dlg_nearby_cntnr:
                // Tapping the container toggles the switch, which runs the switch's change
                // listener.
                nearbySwitch.setChecked(!nearbySwitch.isChecked());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Restores the list and flag saved in onSaveInstanceState. It must run before the grouping
        // below, which reads locations.
        if (savedInstanceState != null)
        {
            locations       = savedInstanceState.getParcelableArrayList("location");
            nearbyEnabled = savedInstanceState.getBoolean("NEAR_BY");
        }

        // Called in onCreate so that the no-title Holo Light style applies when the dialog is
        // built.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);

        // Initialize region
        toolbarColor    = holderActivity.getBackgroundColor();
        iconColor       = holderActivity.getTextColor();

        // Sorts in place. The all-cities map entry and each city list therefore end up in name
        // order.
        locations = sortByName(locations);

        locationsByCity = new HashMap<>();

        // Setup for All Cities
        locationsByCity.put(getString(R.string.label_all_cities), this.locations);

        // Distribute locations city wise
        for (int i = 0; i < this.locations.size(); i++)
        {
            // Example: Alpha in "Austin ", Beta in "Boston" and Gamma in "Austin" give Austin
            // [Alpha, Gamma] and Boston [Beta], plus all-cities [Alpha, Beta, Gamma].
            String  city            = this.locations.get(i).getCity().trim();
            ArrayList<LocationDataModel> locations;

            if (locationsByCity.containsKey(city))
                locations = locationsByCity.get(city);
            else
                locations = new ArrayList<>();

            locations.add(this.locations.get(i));
            locationsByCity.put(city, locations);
        }

        this.cityNames = new ArrayList<>();

        cityNames.add(getString(R.string.label_all_cities));

        ArrayList<String> toBeSortedCityNames = new ArrayList<>(locationsByCity.keySet());

        // The all-cities key was added by hand. It is removed before sorting so that it stays
        // fixed at index 0 and is not sorted among the cities.
        if (toBeSortedCityNames.contains(getString(R.string.label_all_cities)))
            toBeSortedCityNames.remove(getString(R.string.label_all_cities));

        toBeSortedCityNames = sortCityNames(toBeSortedCityNames);
        cityNames.addAll(1, toBeSortedCityNames);
        // End of Initialize region

        super.onCreate(savedInstanceState);
        // Starts a location request through LocationManager2, which distance sorting later depends
        // on. If location is already enabled, the nearby option is turned on whatever the caller
        // passed.
        LocationManager2.getInstance().requestLocation(holderActivity, false);

        if (LocationManager2.getInstance().isLocationEnabled(holderActivity))
            nearbyEnabled = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_wallet_locations, null);
        initViews(view);
        applyTheme(view);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A null listener means the dialog was recreated without its caller, so it closes itself.
        // The state-loss variant is used because this can happen after the state has been saved.
        if(listener == null)
            dismissAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saves what the no-arg constructor cannot supply. The listener is not among it.
        outState.putParcelableArrayList("location", locations);
        outState.putBoolean("NEAR_BY", nearbyEnabled);
        super.onSaveInstanceState(outState);
    }

    private void initRecycler(View view)
    {
        locationsRecycler   = view.findViewById(R.id.locations_recycler);
        LinearLayoutManager layoutManager   = new LinearLayoutManager(holderActivity, LinearLayoutManager.VERTICAL, false);
        locationsRecycler.setLayoutManager(layoutManager);
    }

    private void showLocations(ArrayList<LocationDataModel> locations)
    {
        // Each list change builds a new adapter instead of updating the old one.
        locationsAdapter = new LocationAdapter(holderActivity, locations, listener);
        locationsRecycler.setAdapter(locationsAdapter);
    }

    private ArrayList<LocationDataModel> sortByName(ArrayList<LocationDataModel> nearByDataArray)
    {
        // Sorts the passed list in place, ignoring case, and returns it.
        Collections.sort(nearByDataArray,
                new Comparator<LocationDataModel>()
                {
                    @Override
                    public int compare(LocationDataModel value0, LocationDataModel value1)
                    {
                        return String.CASE_INSENSITIVE_ORDER.compare(value0.getName(), value1.getName());
                    }
                });

        return nearByDataArray;
    }

    private void initViews(View view)
    {
        toolbar         = view.findViewById(R.id.dialog_bar);
        closeButton     = toolbar.findViewById(R.id.wallet_dialog_close);

        customAddonView = view.findViewById(R.id.wallet_dlg_custom_addon_view);

        // The addon view is added to its container only if one has been set. Otherwise the
        // container is hidden.
        if (customAddon != null)
            customAddonView.addView(customAddon);
        else
            customAddonView.setVisibility(View.GONE);

        // The container is looked up and made clickable only when nearby is enabled. Otherwise it
        // stays as the layout defines it.
        if (nearbyEnabled)
        {
            nearbyContainer = view.findViewById(R.id.wallet_dlg_nearby_cntnr);
            nearbyContainer.setVisibility(View.VISIBLE);
            nearbyContainer.setOnClickListener(this);
        }

        closeButton.setOnClickListener(this);

        nearbySwitch    = view.findViewById(R.id.wallet_switch_loc);
        nearbySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Checking the switch sorts by distance and moves the spinner to all cities.
                // Unchecking it returns to the name-sorted list only when all cities is selected,
                // and otherwise keeps the chosen city's list.
                if (isChecked)
                {
                    nearbySwitch.setTextColor(ContextCompat.getColor(holderActivity,R.color.black));
                    nearbySwitch.setText("Nearby On");
                    showNearbyLocations();
                }
                else
                {
                    nearbySwitch.setTextColor(ContextCompat.getColor(holderActivity,R.color.col_switch_off));
                    nearbySwitch.setText("Nearby Off");
                    if (citySpinner.getSelectedItemPosition() == 0)
                        showAllLocations();
                }
            }
        });

        citySpinner     = view.findViewById(R.id.wallet_dialog_loc_spinner);
        // The spinner must be set up before anything changes the switch, because the switch
        // listener reads its selected position.
        setupCitySpinner();

        // The recycler is created before showAllLocations because showLocations sets its adapter.
        initRecycler(view);
        showAllLocations();
    }

    private void setupCitySpinner()
    {
        ArrayAdapter<String> adapter    = new ArrayAdapter<>(holderActivity, R.layout.row_simple_spinner_item, cityNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(adapter);

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String selectedLocation = cityNames.get(position);
                // With all cities selected and nearby on, the distance order is kept and the
                // switch stays checked. Selecting a city shows its name-sorted list and turns
                // nearby off.
                if (position == 0 && nearbySwitch.isChecked())
                {
                    showLocations(sortByDistance(locations));
                    return;
                }
                ArrayList<LocationDataModel> locationsArray = locationsByCity.get(selectedLocation);
                showLocations(locationsArray);
                // Unchecking here leaves the city list in place, because the switch listener only
                // reloads when position 0 is selected.
                nearbySwitch.setChecked(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }

        });
    }

    private void showNearbyLocations()
    {
        // Sorts a copy of the locations. The spinner is then reset to all cities, which keeps the
        // distance order because the switch is checked.
        ArrayList<LocationDataModel> locations  = sortByDistance(this.locations);
        showLocations(locations);
        citySpinner.setSelection(0);
    }

    private ArrayList<String> sortCityNames(ArrayList<String> cityTo_be_SortedCityNames)
    {
        Collections.sort(cityTo_be_SortedCityNames,
                new Comparator<String>()
                {
                    @Override
                    public int compare(String value0, String value1)
                    {
                        return String.CASE_INSENSITIVE_ORDER.compare(value0, value1);
                    }
                });

        return cityTo_be_SortedCityNames;
    }

    private void applyTheme(View view)
    {
        closeButton.setColorFilter(iconColor);
        ((TextView) toolbar.findViewById(R.id.wallet_dialog_title)).setTextColor(iconColor);
        toolbar.setBackgroundColor(toolbarColor);

        ViewCompat.setBackgroundTintList(citySpinner
                ,ColorStateList.valueOf(ContextCompat.getColor(holderActivity,R.color.oranges_500)));
    }

    /**
     * Copies before sorting, so the shared name-ordered list used by the all-cities entry keeps
     * its order.
     */
    protected ArrayList<LocationDataModel> sortByDistance(ArrayList<LocationDataModel> locations)
    {
        ArrayList<LocationDataModel> sortedLocations = new ArrayList<>();
        sortedLocations.addAll(locations);

        Collections.sort(sortedLocations, new Comparator<LocationDataModel>()
        {

            @Override
            public int compare(LocationDataModel outlet1, LocationDataModel outlet2)
            {
                // Ascending by distance from the current location. For example, distances 3.2, 0.5
                // and 1.8 are ordered 0.5, 1.8, 3.2.
                return Double.valueOf(outlet1.calculateDistanceFromCurLoc()).compareTo(outlet2.calculateDistanceFromCurLoc());
            }
        });

        return sortedLocations;
    }

    private void showAllLocations()
    {
        // Shows the full name-sorted list and selects the all-cities entry.
        showLocations(locations);
        citySpinner.setSelection(0);
    }

}

/*
 * A dialog that lists locations, with a city spinner to filter them and a nearby switch that
 * orders them by distance from the current location. onCreate sorts locations by name and builds
 * two things. locationsByCity has an all-cities entry holding the full list plus one entry per
 * trimmed city name. cityNames puts the all-cities label first and the cities alphabetically after
 * it. onCreateView then builds the views and shows the full list. The spinner and the switch reset
 * each other: choosing a city turns the switch off, turning the switch on moves the spinner to
 * position 0, and the spinner ignores position 0 while the switch is on. Row taps go to the
 * LocationClickListener given to the constructor. That listener is not saved, so a recreated
 * dialog without one dismisses itself in onResume.
 */
package app.vip.plans;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import app.wallet.locations.LocationAdapter;
import app.wallet.locations.LocationClickListener;
import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class WalletLocationsDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Receives location row taps through LocationAdapter. It is set only by the three-argument
     * constructor.
     */
    private LocationClickListener listener;
    /**
     * Full location list. It is replaced by the saved copy on restore and sorted in place by name
     * in onCreate.
     */
    private ArrayList<LocationDataModel> locations = new ArrayList<>();
    private ImageView closeButton;
    private Toolbar toolbar;
    private RecyclerView locationsRecycler;
    private AppCompatSpinner citySpinner;
    private LocationAdapter locationsAdapter;
    private RelativeLayout nearbyContainer;
    private SwitchCompat nearbySwitch;
    private ArrayList<String> cityNames;
    /**
     * Controls whether the nearby row is shown. onCreate forces it to true when location is
     * enabled.
     */
    private boolean nearBy;
    /**
     * When non-null, initViews adds it to customAddonView; otherwise that container is hidden.
     */
    private View customAddon;
    private LinearLayout customAddonView;

    /**
     * Keys are trimmed city names plus the all-cities label; each value holds that city's
     * locations in name order. The all-cities value is the same list object as locations.
     */
    private HashMap<String, ArrayList<LocationDataModel>> locationsByCity;
    /**
     * Taken from the host activity in onCreate and applied to the toolbar in applyTheme.
     */
    private int backgroundColor;
    private int tintColor;
    private HolderActivity activity;

    public WalletLocationsDialog() {
    }

    /**
     * The framework recreates fragments through the no-argument constructor, which is why
     * locations and nearBy are also written to the saved state.
     */
    public WalletLocationsDialog(LocationClickListener listener, ArrayList<LocationDataModel> locations, boolean nearBy) {
        this.listener = listener;
        this.locations = locations;
        this.nearBy = nearBy;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation; // add custom animation to dialog
                                         // class.
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach so that onCreate can read the theme colors from it. The
        // host must be a HolderActivity or the cast throws.
        this.activity = ((HolderActivity) activity);
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_dialog_close:
                dismiss();
                break;
            case R.id.wallet_dlg_nearby_cntnr:
                // Tapping anywhere on the row flips the switch, which then runs its checked-change
                // listener.
                nearbySwitch.setChecked(!nearbySwitch.isChecked());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored values take the place of constructor values, since a recreated dialog came
        // through the empty constructor.
        if (savedInstanceState != null) {
            locations = savedInstanceState.getParcelableArrayList("location");
            nearBy = savedInstanceState.getBoolean("NEAR_BY");
        }
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
        backgroundColor = activity.getBackgroundColor();
        tintColor = activity.getTextColor();
        // Sorting first means each per-city list is filled in name order, because the loop below
        // walks the sorted list.
        locations = sortByName(locations);

        locationsByCity = new HashMap<>();
        locationsByCity.put(getString(R.string.label_all_cities), locations);
        // Trimming merges city names that differ only in surrounding spaces. Example: " Reno",
        // "Reno" and "Elko" give key "Reno" with 2 locations and key "Elko" with 1.
        for (int i = 0; i < locations.size(); i++) {
            String cityName = locations.get(i).getCity().trim();
            ArrayList<LocationDataModel> tempLocations;
            if (locationsByCity.containsKey(cityName)) {
                tempLocations = locationsByCity.get(cityName);
            }
            else {
                tempLocations = new ArrayList<LocationDataModel>();
            }
            tempLocations.add(locations.get(i));
            locationsByCity.put(cityName, tempLocations);
        }

        cityNames = new ArrayList<>();
        cityNames.add(getString(R.string.label_all_cities));
        ArrayList<String> sorted = new ArrayList<>(locationsByCity.keySet());
        // The label is removed so it can sit at index 0 ahead of the sorted names. Example: keys
        // {label, Reno, Elko} produce [label, Elko, Reno].
        if (sorted.contains(getString(R.string.label_all_cities))) {
            sorted.remove(getString(R.string.label_all_cities));
        }
        sorted = sortCityNames(sorted);
        cityNames.addAll(1, sorted);

        super.onCreate(savedInstanceState);
        // When location is enabled, nearBy becomes true whatever the constructor passed, so the
        // nearby row is shown.
        LocationManager2.getInstance().requestLocation(activity, false);
        if (LocationManager2.getInstance().isLocationEnabled(activity)) {
            nearBy = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity context = getActivity();

        LayoutInflater inflater = context.getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_wallet_locations, null);
        initViews(v);
        applyTheme(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is not saved in state, so after recreation it is null and the dialog closes
        // instead of showing rows whose taps go nowhere.
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // locations is already name-sorted here, so a restored dialog starts from the same order.
        outState.putParcelableArrayList("location", locations);
        outState.putBoolean("NEAR_BY", nearBy);
        super.onSaveInstanceState(outState);
    }

    private void setupRecycler(View v) {
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            int paddingLeft = 16;
            int paddingRight = 16;
            int paddingTop = 8;

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(canvas, parent, state);
                // The padding values are raw pixels, not dp, and are reapplied on every draw pass.
                parent.setPadding(paddingLeft, paddingTop, paddingRight, 0);
            }
        };

        locationsRecycler = v.findViewById(R.id.locations_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, OrientationHelper.VERTICAL, false);
        locationsRecycler.setLayoutManager(layoutManager);
        locationsRecycler.addItemDecoration(itemDecoration);

    }

    private void showLocations(ArrayList<LocationDataModel> locationsList) {
        // Builds a new adapter on each call. Callers pass the full list, one city's list, or a
        // distance-sorted copy.
        locationsAdapter = new LocationAdapter(activity, locationsList, listener);
        locationsRecycler.setAdapter(locationsAdapter);
    }

    private ArrayList<LocationDataModel> sortByName(ArrayList<LocationDataModel> locations) {
        Collections.sort(locations, new Comparator<LocationDataModel>() {
            @Override
            public int compare(LocationDataModel o1, LocationDataModel o2) {
                // Case-insensitive, so "apple" comes before "Banana".
                return String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
            }
        });

        return locations;
    }

    /**
     * Order matters: setupSpinner needs cityNames from onCreate, and showAll needs the recycler
     * from setupRecycler. The switch listener uses citySpinner, which is looked up after it but
     * before any checked change can happen.
     */
    private void initViews(View v) {
        toolbar = v.findViewById(R.id.dialog_bar);
        closeButton = toolbar.findViewById(R.id.wallet_dialog_close);
        customAddonView = v.findViewById(R.id.wallet_dlg_custom_addon_view);
        if (customAddon != null) {
            customAddonView.addView(customAddon);
        }
        else {
            customAddonView.setVisibility(View.GONE);
        }

        // When nearBy is false, the row keeps its layout visibility and nearbyContainer stays
        // null.
        if (nearBy) {
            nearbyContainer = v.findViewById(R.id.wallet_dlg_nearby_cntnr);
            nearbyContainer.setVisibility(View.VISIBLE);
            nearbyContainer.setOnClickListener(this);
        }

        closeButton.setOnClickListener(this);
        nearbySwitch = v.findViewById(R.id.wallet_switch_loc);

        nearbySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // With no known fix, this requests one with the true flag. filterNearby still
                    // runs at once, using whatever distances calculateDistanceFromCurLoc returns
                    // now.
                    if (LocationManager2.getInstance().getLastLocation() == null) {
                        LocationManager2.getInstance().requestLocation(activity, true);
                    }
                    nearbySwitch.setTextColor(ContextCompat.getColor(activity, R.color.black));
                    nearbySwitch.setText("Nearby On");
                    filterNearby();
                }
                else {
                    nearbySwitch.setTextColor(ContextCompat.getColor(activity, R.color.col_switch_off));
                    nearbySwitch.setText("Nearby Off");
                    // If a city is selected when the switch turns off, that city's list stays
                    // shown. Only at position 0 is the full name-sorted list restored.
                    if (citySpinner.getSelectedItemPosition() == 0) {
                        showAll();
                    }

                }
            }
        });

        citySpinner = v.findViewById(R.id.wallet_dialog_loc_spinner);

        setupSpinner();
        setupRecycler(v);
        showAll();
    }

    private void setupSpinner() {
        ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(activity, R.layout.row_simple_spinner_item, cityNames);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(dayAdapter);

        citySpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 with the switch on is the reset that filterNearby makes. Returning
                // here keeps the distance order instead of replacing it with the full list and
                // unchecking the switch.
                if (position == 0 && nearbySwitch.isChecked()) {
                    return;
                }
                String city = cityNames.get(position);
                ArrayList<LocationDataModel> locations = locationsByCity.get(city);
                showLocations(locations);
                // Choosing a city, or position 0 while the switch is off, turns the switch off. If
                // it was on, its listener then runs the off branch.
                nearbySwitch.setChecked(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void filterNearby() {
        // Sorts a copy, so locations and the per-city lists keep their name order.
        showLocations(sortByDistance(locations));
        citySpinner.setSelection(0);
    }

    private void applyTheme(View v) {
        closeButton.setColorFilter(tintColor);
        TextView title = toolbar.findViewById(R.id.wallet_dialog_title);
        title.setTextColor(tintColor);
        toolbar.setBackgroundColor(backgroundColor);
        ViewCompat.setBackgroundTintList(citySpinner, ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.oranges_500)));
    }

    private ArrayList<String> sortCityNames(ArrayList<String> names) {
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return String.CASE_INSENSITIVE_ORDER.compare(o1, o2);
            }
        });

        return names;
    }

    /**
     * Returns a new list in ascending distance order, closest first; the input list is not
     * reordered.
     */
    protected ArrayList<LocationDataModel> sortByDistance(ArrayList<LocationDataModel> locationsInput) {
        ArrayList<LocationDataModel> sortedList = new ArrayList<>();
        sortedList.addAll(locationsInput);

        Collections.sort(sortedList, new Comparator<LocationDataModel>() {
            @Override
            public int compare(LocationDataModel o1, LocationDataModel o2) {
                return Double.valueOf(o1.calculateDistanceFromCurLoc())
                        .compareTo(Double.valueOf(o2.calculateDistanceFromCurLoc()));
            }
        });


        return sortedList;
    }


    /**
     * Shows the full name-sorted list and resets the spinner. If the spinner was elsewhere, its
     * listener then shows the all-cities entry (the same list) and unchecks the switch.
     */
    private void showAll() {
        showLocations(locations);
        citySpinner.setSelection(0);
    }
}

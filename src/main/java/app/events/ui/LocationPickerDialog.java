/*
 * Shows a dialog for picking an outlet location from a list that can be filtered by city or
 * ordered by distance. onCreate sorts the locations by name, groups them by trimmed city under an
 * all-cities entry, and builds the spinner's city names. onCreateView then wires the views, and
 * setupViews runs before applyTheme because applyTheme colours views that setupViews looks up. The
 * city spinner and the nearby switch each change what the recycler shows and reset each other:
 * picking a city turns nearby off, and turning nearby on moves the spinner back to all cities. A
 * tapped location reaches the caller through the LocationClickListener handed to every adapter the
 * dialog builds.
 */
package app.events.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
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
import app.wallet.locations.LocationAdapter;
import app.wallet.locations.LocationClickListener;
import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class LocationPickerDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Decides whether the nearby row is shown; onCreate sets it true whenever device location is
     * enabled, whatever the constructor was given.
     */
    private boolean nearBy;
    private HolderActivity activity;
    private ArrayList<LocationDataModel> locations = new ArrayList<>();
    private LocationAdapter locationsAdapter;
    private View customAddon;
    private LocationClickListener callback;
    private RecyclerView locationsRecycler;
    private SwitchCompat nearbySwitch;
    private RelativeLayout nearbyContainer;
    private LinearLayout customAddonView;
    /**
     * Keys are the trimmed city names plus the all-cities label, whose value is the whole
     * locations list itself.
     */
    private HashMap<String, ArrayList<LocationDataModel>> locationsByCity;
    private AppCompatSpinner citySpinner;
    private ArrayList<String> cityNames;
    private Toolbar toolbar;
    private ImageView closeButton;
    private int toolbarColor;
    private int iconColor;

    /**
     * Used when the framework recreates the dialog; callback then stays null and onResume closes
     * the dialog.
     */
    public LocationPickerDialog() {
    }

    public LocationPickerDialog(LocationClickListener callback, ArrayList<LocationDataModel> locations, boolean b) {
        TabType tabType = TabType.LOYALTY;
        this.callback = callback;
        this.locations = locations;
        this.nearBy = b;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a HolderActivity or this cast throws; onCreate reads its colours, and
        // onAttach runs before onCreate in the fragment lifecycle.
        this.activity = (HolderActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_dialog_close:
                dismiss();
                break;
            case R.id.wallet_dlg_nearby_cntnr:
                nearbySwitch.setChecked(!nearbySwitch.isChecked());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the list and flag written by onSaveInstanceState; the callback is not part
            // of the saved state.
            locations = savedInstanceState.getParcelableArrayList("location");
            nearBy = savedInstanceState.getBoolean("NEAR_BY");
        }

        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);

        toolbarColor = activity.getBackgroundColor();
        iconColor = activity.getTextColor();
        // Sorts in place, so the list the caller passed in is reordered too.
        locations = sortByName(locations);
        // Group locations by city; the "all cities" entry holds every location
        locationsByCity = new HashMap<>();
        locationsByCity.put(getString(R.string.label_all_cities), locations);
        // Worked: Alpha in " Austin", Bravo in "Austin" and Cedar in "Boston" give all cities to
        // [Alpha, Bravo, Cedar], Austin to [Alpha, Bravo] and Boston to [Cedar], each list in name
        // order.
        for (int i = 0; i < locations.size(); i++) {
            String city = locations.get(i).getCity().trim();
            ArrayList<LocationDataModel> loc;
            if (locationsByCity.containsKey(city)) {
                loc = locationsByCity.get(city);
            } else {
                loc = new ArrayList<>();
            }
            loc.add(locations.get(i));
            locationsByCity.put(city, loc);
        }

        cityNames = new ArrayList<>();
        cityNames.add(getString(R.string.label_all_cities));
        ArrayList<String> temp = new ArrayList<>(locationsByCity.keySet());
        // The label is a key of the map, so it is taken out here and added once at index 0; the
        // rest follow in case-insensitive order, giving [all cities, Austin, Boston] in the
        // example above.
        if (temp.contains(getString(R.string.label_all_cities)))
            temp.remove(getString(R.string.label_all_cities));
        temp = sortCityNames(temp);
        cityNames.addAll(1, temp);

        super.onCreate(savedInstanceState);

        // Requests the current location through LocationManager2; if location is enabled, nearBy
        // is forced on so the nearby row appears.
        LocationManager2.getInstance().requestLocation(activity, false);
        if (LocationManager2.getInstance().isLocationEnabled(activity))
            nearBy = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_wallet_locations, null);
        setupViews(view);
        applyTheme(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog restored without its callback cannot report a choice, so it closes itself.
        if (callback == null)
            dismissAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("location", locations);
        outState.putBoolean("NEAR_BY", nearBy);
        super.onSaveInstanceState(outState);
    }

    private void setupRecycler(View view) {
        // Sets the recycler's padding on every draw; the numbers are raw pixels because setPadding
        // takes pixels.
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            int leftPadding = 16, rightPadding = 16, topPadding = 8;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                parent.setPadding(leftPadding, topPadding, rightPadding, 0);
            }
        };
        locationsRecycler = view.findViewById(R.id.locations_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        locationsRecycler.setLayoutManager(layoutManager);
        locationsRecycler.addItemDecoration(decoration);
    }

    private void updateAdapter(ArrayList<LocationDataModel> locations) {
        // A fresh adapter is built for each list change, and each one is handed the same callback.
        locationsAdapter = new LocationAdapter(activity, locations, callback);
        locationsRecycler.setAdapter(locationsAdapter);
    }

    private ArrayList<LocationDataModel> sortByName(ArrayList<LocationDataModel> locations) {
        // Case-insensitive comparison by name; the same list object is returned.
        Collections.sort(locations, new Comparator<LocationDataModel>() {
            @Override
            public int compare(LocationDataModel lhs, LocationDataModel rhs) {
                return String.CASE_INSENSITIVE_ORDER.compare(lhs.getName(), rhs.getName());
            }
        });
        return locations;
    }

    private void setupViews(View v) {
        toolbar = v.findViewById(R.id.dialog_bar);
        closeButton = toolbar.findViewById(R.id.wallet_dialog_close);
        customAddonView = v.findViewById(R.id.wallet_dlg_custom_addon_view);
        // customAddon is added only when it has been set; otherwise its container is hidden.
        if (customAddon != null)
            customAddonView.addView(customAddon);
        else
            customAddonView.setVisibility(View.GONE);

        // Without nearBy, the nearby row keeps its layout visibility and gets no click listener;
        // the switch is still looked up and wired below.
        if (nearBy) {
            nearbyContainer = v.findViewById(R.id.wallet_dlg_nearby_cntnr);
            nearbyContainer.setVisibility(View.VISIBLE);
            nearbyContainer.setOnClickListener(this);
        }
        closeButton.setOnClickListener(this);

        nearbySwitch = v.findViewById(R.id.wallet_switch_loc);

        nearbySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // On shows every location ordered by distance and resets the spinner to all
                // cities. Off shows the name-ordered full list unless a city is selected.
                if (b) {
                    nearbySwitch.setTextColor(ContextCompat.getColor(activity, R.color.black));
                    nearbySwitch.setText("Nearby On");
                    showNearbyLocations();
                } else {
                    nearbySwitch.setTextColor(ContextCompat.getColor(activity, R.color.col_switch_off));
                    nearbySwitch.setText("Nearby Off");
                    if (citySpinner.getSelectedItemPosition() == 0)
                        showAllLocations();
                }
            }
        });

        // citySpinner is found before showAllLocations calls setSelection on it, and setupRecycler
        // runs first because updateAdapter uses locationsRecycler.
        citySpinner = v.findViewById(R.id.wallet_dialog_loc_spinner);
        setupSpinner();
        setupRecycler(v);
        showAllLocations();
    }

    private void setupSpinner() {

        // Rows come from cityNames, so position 0 is always the all-cities label.
        ArrayAdapter<String> adapter = new ArrayAdapter(activity, R.layout.row_simple_spinner_item, cityNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        citySpinner.setAdapter(adapter);
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // All cities while nearby is on keeps the distance-ordered list.
                if (i == 0 && nearbySwitch.isChecked())
                    return;
                // Worked: picking Boston shows [Cedar] and turns the switch off; the switch
                // listener then sees position 1 and leaves the Boston list. Picking position 0
                // with nearby off shows the whole name-ordered list, since that entry maps to
                // locations.
                final String city = cityNames.get(i);
                ArrayList<LocationDataModel> subList = locationsByCity.get(city);
                updateAdapter(subList);
                nearbySwitch.setChecked(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void showNearbyLocations() {
        // Orders a copy, so locations keeps its name order for showAllLocations.
        ArrayList<LocationDataModel> nearbyLocations = sortByDistance(locations);
        updateAdapter(nearbyLocations);
        // If the spinner reports position 0 here, its listener returns early because the switch is
        // already checked, so the distance order stays.
        citySpinner.setSelection(0);
    }

    private void applyTheme(View container) {
        closeButton.setColorFilter(iconColor);
        ((TextView) toolbar.findViewById(R.id.wallet_dialog_title)).setTextColor(iconColor);
        toolbar.setBackgroundColor(toolbarColor);
        // Toolbar and icon colours come from the host activity, read in onCreate; the spinner tint
        // is a fixed colour resource.
        ViewCompat.setBackgroundTintList(citySpinner, ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.oranges_500)));
    }

    private ArrayList<String> sortCityNames(ArrayList<String> locations) {
        // Same case-insensitive ordering as sortByName, applied in place to the given list.
        Collections.sort(locations, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return String.CASE_INSENSITIVE_ORDER.compare(lhs, rhs);
            }
        });
        return locations;
    }

    protected ArrayList<LocationDataModel> sortByDistance(ArrayList<LocationDataModel> locations) {
        ArrayList<LocationDataModel> nearbyLocations = new ArrayList<>();
        nearbyLocations.addAll(locations);
        // Each comparison computes both distances again through calculateDistanceFromCurLoc,
        // smallest distance first.
        Collections.sort(nearbyLocations, new Comparator<LocationDataModel>() {
            @Override
            public int compare(LocationDataModel lhs, LocationDataModel rhs) {
                return Double.valueOf(lhs.calculateDistanceFromCurLoc()).compareTo(rhs.calculateDistanceFromCurLoc());
            }
        });
        return nearbyLocations;
    }

    private void showAllLocations() {
        // Shows the name-ordered full list and puts the spinner back on all cities.
        updateAdapter(locations);
        citySpinner.setSelection(0);
    }
}

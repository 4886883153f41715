/*
 * Shows a switch for each location plus a master switch, and sends the on/off choice of each
 * location to the server when Save is tapped. onCreate parses the location list from the
 * "Locations" JSON in shared preferences. onCreateView then marks as on the ids stored under
 * "PREFS_FAN_SELECTED_LOCATIONS", and the two setup methods wire the master switch and the list.
 * The `locations` list is state shared by the row switches, the master switch and the save click,
 * which all read or write its toggle flags. A reply with status "1" stores the enabled ids for the
 * next visit.
 */
package app.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Logger;
import app.util.ResultCallback;

import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.customize.ItemListAdapter;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.datamodel.entities.InterestsInProfileDataModel;
import com.galnevel.datamodel.entities.LocationsInProfileDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A fragment representing notification settings screen.
 */
public class LocationsSettingsFragment extends HolderPageFragment implements View.OnClickListener {

    /**
     * Holds the same objects as `locations` in the same order, so a row position is also an index
     * into `locations`.
     */
    private ArrayList<ITypeData> listItems;
    private ItemListAdapter adapter;
    private SwitchCompat allToggle;
    private boolean allSelected = true;
    /**
     * While false, a master switch change only relabels itself and leaves every row flag as it is.
     */
    private boolean propagateToggle = true;
    private SharedPreferences prefs;
    /**
     * Stays null when parsing in onCreate fails; setupLocationsList later replaces null with an
     * empty list.
     */
    private ArrayList<LocationsInProfileDataModel> locations = null;
    private AppCompatButton saveButton;
    /**
     * Rebuilt on every styleSwitch call and shared by every switch styled so far.
     */
    private int[][] switchStates;
    private int[] thumbTints, trackTints;
    /**
     * Comma-joined ids built by the save click; on a status "1" reply, enabledIds is what gets
     * written to preferences.
     */
    private String enabledIds = "", disabledIds = "";

    /**
     * Colours a switch by checked state: the first state entry uses the negated attribute, so it
     * matches unchecked and gets a light gray thumb, and the second matches checked and gets the
     * accent colour; the track is light gray in both.
     */
    private void styleSwitch(SwitchCompat switchCompat) {

        switchStates = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
        };

        thumbTints = new int[]{Color.LTGRAY,
                mActivity.getAccentColor()
        };
        trackTints = new int[]{Color.LTGRAY, Color.LTGRAY};

        switchCompat.setTrackTintList(new ColorStateList(switchStates, trackTints));
        switchCompat.setThumbTintList(new ColorStateList(switchStates, thumbTints));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_notification_settings, container, false);

        // Marks as on each location whose id matches, ignoring case, one of the comma-separated
        // ids stored after the last successful save; this only sets flags to true. Example: a
        // stored "7,9" turns on the locations with ids 7 and 9, and the others keep the flag the
        // parser gave them.
        if (locations != null && locations.size() != 0) {
            String locationSelected = prefs.getString(
                    "PREFS_FAN_SELECTED_LOCATIONS", "");
            if (locationSelected != null) {
                List<String> Activity = Arrays
                        .asList(locationSelected.split(","));
                for (int i = 0; i < locations.size(); i++) {

                    for (int j = 0; j < Activity.size(); j++) {
                        if (locations.get(i).getId()
                                .equalsIgnoreCase(Activity.get(j)))
                            locations.get(i).setToggleSelected(true);

                    }

                }
            }
        } else {
            // With no locations, the separator and both arrows are hidden.
            rootView.findViewById(R.id.separatorView).setVisibility(View.GONE);
            ImageView wAllArrow = rootView.findViewById(R.id.locationsDownArrow);
            wAllArrow.setVisibility(View.GONE);
            ImageView siAllArrow = rootView.findViewById(R.id.interestsDownArrow);
            siAllArrow.setVisibility(View.GONE);
        }

        // The button must be found before setupAllLocationsToggle runs, because that method styles
        // it.
        saveButton = rootView.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);

        setupAllLocationsToggle();
        setupLocationsList();

        return rootView;
    }

    private void setupAllLocationsToggle() {

        ImageView mIconTV = rootView.findViewById(R.id.iconIV);
        TextView mTitleTV = rootView.findViewById(R.id.titleTV);

        mIconTV.setColorFilter(mActivity.getTextColor());
        mTitleTV.setTextColor(mActivity.getTextColor());

        saveButton.setTextColor(mActivity.getAccentTextColor());
        ViewCompat.setBackgroundTintList(saveButton, ColorStateList.valueOf(mActivity.getAccentColor()));

        View v = rootView.findViewById(R.id.selectedTabRL);
        v.setBackgroundColor(mActivity.getBackgroundColor());

        allToggle = rootView.findViewById(R.id.toggleBtn);
        styleSwitch(allToggle);
        allToggle.setText(R.string.label_switch_state_on);

        mIconTV.setImageResource(R.drawable.map_icon);
        mTitleTV.setText(getString(R.string.all_locations));

        // Unchecked when there is no location list at all
        boolean flag = locations != null;

        // The master starts checked only when every location is on; the first location that is off
        // sets the label to off and ends the scan. A non-null empty list leaves the flag true.
        if (locations != null) {
            for (int i = 0; i < locations.size(); i++) {
                if (!locations.get(i).isToggleSelected()) {
                    allToggle.setText(R.string.label_switch_state_off);
                    flag = false;
                    break;
                }
            }
        }

        allToggle.setChecked(flag);

        // On a master change, the state is copied to every location while propagateToggle is true,
        // the label is updated, and the list is redrawn so each row rebinds with the new flags.
        allToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                allSelected = areAllLocationsSelected();
                if (propagateToggle) {
                    // `locations` is not null here, because setupLocationsList runs right after
                    // this setup and replaces null with an empty list before any tap can happen.
                    for (int i = 0; i < locations.size(); i++) {
                        locations.get(i).setToggleSelected(isChecked);
                    }
                }

                if (isChecked) {
                    allToggle.setText(R.string.label_switch_state_on);
                } else {
                    allToggle.setText(R.string.label_switch_state_off);
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Rebuilds the list contents and the adapter on each call, so a recreated view never keeps an
     * adapter bound to an old list.
     */
    private void setupLocationsList() {
        ListView listView = rootView.findViewById(R.id.listView);

        if (listItems == null) {
            listItems = new ArrayList<>();
        } else {
            listItems.clear();
        }

        if (locations == null) {
            locations = new ArrayList<>();
        }
        // Copying in the same order keeps row positions aligned with `locations` indexes, which
        // the row listener relies on.
        listItems.addAll(locations);

        if (adapter != null) {
            listView.setAdapter(null);
            listView.removeAllViewsInLayout();
            adapter = null;
        }

        adapter = new ItemListAdapter(listItems, mActivity);

        adapter.setItemViewBinder(new ItemListAdapter.ItemViewBinder() {
            @Override
            public View createView(Context context_, ItemListAdapter.ItemContainer container) {
                return mActivity.getLayoutInflater().inflate(R.layout.locations_interests_profile_list_item, container);
            }

            @Override
            public void bindView(final View itemOrderCard, ITypeData object_, final int position) {

                boolean isToggleSelected = false;
                TextView mTitleTV = itemOrderCard.findViewById(R.id.titleTV);
                final SwitchCompat toggle = itemOrderCard.findViewById(R.id.toggleBtn);

                styleSwitch(toggle);
                // Stores the row's new state in `locations` at the bound position and colours the
                // title green when on or secondary when off. It then recomputes allSelected and
                // brings the master switch in line with the rows.
                toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            toggle.setText(R.string.label_switch_state_on);
                            ((TextView) itemOrderCard.findViewById(R.id.titleTV))
                                    .setTextColor(ContextCompat.getColor(mActivity, R.color.green_ok_color));

                            locations.get(position).setToggleSelected(isChecked);
                            for (int i = 0; i < locations.size(); i++) {
                                if (!locations.get(i).isToggleSelected()) {
                                    allSelected = false;
                                    break;
                                }
                            }

                        } else {
                            toggle.setText(R.string.label_switch_state_off);
                            ((TextView) itemOrderCard.findViewById(R.id.titleTV))
                                    .setTextColor(ContextCompat.getColor(mActivity, R.color.secondary_text));
                            locations.get(position).setToggleSelected(isChecked);
                        }

                        // Recomputed after the flag is written, so the checks below see the state
                        // that includes this change.
                        allSelected = areAllLocationsSelected();
                        adapter.notifyDataSetChanged();

                        // Reset on every item change. It is cleared only while one item turned
                        // off turns the checked master off, so the master turns off without
                        // clearing the others, and the master's next tap reaches every item.
                        propagateToggle = true;
                        // Example with three locations, all on and the master checked: turning the
                        // second off makes allSelected false while the master is still checked, so
                        // the last branch unchecks the master without propagation and the other
                        // two stay on. Turning it back on makes allSelected true, and the master
                        // is checked again.
                        if (allSelected) {
                            allToggle.setChecked(true);
                        } else if (noLocationsSelected()) {
                            allToggle.setChecked(false);
                        } else if (!allSelected && allToggle.isChecked()) {
                            propagateToggle = false;
                            allToggle.setChecked(false);
                            propagateToggle = true;
                        }
                    }
                });

                if (object_ instanceof LocationsInProfileDataModel) {

                    mTitleTV.setText(((LocationsInProfileDataModel) object_).getName());
                    isToggleSelected = ((LocationsInProfileDataModel) object_).isToggleSelected();
                    // The listener is attached above, before this call, so if the switch state
                    // changes here the listener runs with this row's own stored value.
                    toggle.setChecked(isToggleSelected);

                    if (isToggleSelected) {
                        toggle.setText(R.string.label_switch_state_on);
                    } else {
                        toggle.setText(R.string.label_switch_state_off);
                    }

                } else {
                    // Items that are not locations are treated as interests; the list built in
                    // this method holds only locations.
                    mTitleTV.setText(((InterestsInProfileDataModel) object_).getName());
                    isToggleSelected = ((InterestsInProfileDataModel) object_).isToggleSelected();
                    toggle.setChecked(isToggleSelected);

                    if (isToggleSelected) {
                        toggle.setText(R.string.label_switch_state_on);
                    } else {
                        toggle.setText(R.string.label_switch_state_off);
                    }

                }

                // A tap anywhere on the row flips the switch, which runs the row listener.
                itemOrderCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle.setChecked(!toggle.isChecked());
                    }
                });
            }
        });

        listView.setAdapter(adapter);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so prefs and the parsed locations are ready when the
        // view is built.
        prefs = mActivity.getSharedPreferences("GALNEVEL_APP_DATA",
                Context.MODE_PRIVATE);
        // A parse failure is only logged, and `locations` keeps its current value, which is null
        // on first creation.
        try {
            locations = app
                    .getJsonParser()
                    .setLocationsInLoginData(
                            new JSONArray(
                                    app.getJsonParser()
                                            .handleNullForString(
                                                    prefs.getString(
                                                            "Locations",
                                                            ""),
                                                    "")));

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Returns false at the first location that is off and true only when every location is on. An
     * empty list returns false because the loop never runs.
     */
    private boolean areAllLocationsSelected() {
        boolean allSelected = false;
        for (int i = 0; i < locations.size(); i++) {
            allSelected = locations.get(i).isToggleSelected();
            if (!allSelected) {
                return allSelected;
            }
        }
        return allSelected;
    }

    private boolean noLocationsSelected() {
        boolean noneSelected = false;
        for (int i = 0; i < locations.size(); i++) {
            noneSelected = locations.get(i).isToggleSelected();
            if (noneSelected) {
                return false;
            }
        }
        return noneSelected;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.saveButton:

                // When offline, only a toast is shown; nothing is sent and the id strings are not
                // rebuilt.
                if (Utility.isOnline(mActivity)) {

                    if (locations == null) {
                        locations = new ArrayList<>();
                    }

                    enabledIds = "";
                    disabledIds = "";

                    // Each id goes to the enabled or the disabled string, with a comma after every
                    // id except the last one in the list. Example: A on, B off, C on gives "A,"
                    // and "B,", then C (last) gives enabled "A,C" and leaves disabled as "B,".
                    for (int i = 0; i < locations.size(); i++) {
                        if (i == (locations.size() - 1)) {
                            if (locations.get(i).isToggleSelected()) {
                                enabledIds += locations.get(i).getId();
                            } else {
                                disabledIds += locations.get(i).getId();
                            }
                        } else {
                            if (locations.get(i).isToggleSelected()) {
                                enabledIds += locations.get(i).getId() + ",";
                            } else {
                                disabledIds += locations.get(i).getId() + ",";
                            }
                        }
                    }

                    // Needed when the last location fell into the other string, as in the example
                    // above, where "B," is trimmed to "B".
                    if (enabledIds.endsWith(",")) {
                        enabledIds = enabledIds.substring(0, enabledIds.length() - 1);
                    }

                    if (disabledIds.endsWith(",")) {
                        disabledIds = disabledIds.substring(0, disabledIds.length() - 1);
                    }

                    RequestBuilder params = new RequestBuilder();
                    params.addParam("fan_id", mActivity.getFanId());
                    params.addParam("mobapp_id", app.getAppId());
                    params.addParam("enable", enabledIds);
                    params.addParam("disable", disabledIds);
                    // A failure reply does nothing: no message is shown and the selected ids are
                    // not stored.
                    ResultCallback save = new ResultCallback() {

                        @Override
                        public void onSuccess(Object result) {

                            onSaveResponse(result.toString());
                        }

                        @Override
                        public void onFailure(Object error) {

                        }
                    };

                    // The request runs asynchronously; the reply arrives later in onSaveResponse
                    // through the callback.
                    app
                            .executeAsync(mActivity, APIs.ADD_GROUPS_LOCATIONS_INTERESTS,
                                    save, params);

                }else {
                        Toast.makeText(
                                mActivity,
                                R.string.internet_not_available, Toast.LENGTH_SHORT)
                                .show();
                    }

                break;

        }
    }

    /**
     * Expects a JSON object with a "result" object inside it. Only a status of "1", compared
     * ignoring case, stores enabledIds as the selected locations. Any "message" is shown whatever
     * the status. A null response, or JSON that fails to parse, shows the generic error instead.
     */
    public void onSaveResponse(String response) {
        Logger.logVerbose("AppDebug",response);
        if (response != null) {
            try {
                JSONObject obj = new JSONObject(response);
                JSONObject result = obj.getJSONObject("result");

                if (result.has("status")) {
                    if (result.getString("status").equalsIgnoreCase("1")) {

                        Logger.logVerbose("Saved",response);

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(
                                "PREFS_FAN_SELECTED_LOCATIONS", enabledIds);
                        // commit writes synchronously, so the stored ids are in place before the
                        // dialog below is shown.
                        editor.commit();

                    }

                }

                if (result.has("message")) {
                    // Each dialog is skipped while the activity is finishing, since its window can
                    // no longer show one.
                    if (!mActivity.isFinishing()) {
                        Utility.showDialog(mActivity,app.getAppName(),
                                result.getString("message"));
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
                if (!mActivity.isFinishing()) {

                    Utility.showDialog(
                            mActivity,app.getAppName(),
                            getResources().getString(
                                    R.string.error_msg_something_went_wrong));
                }
            }
        } else {

            if (!mActivity.isFinishing()) {

                Utility.showDialog(
                        mActivity,app.getAppName(),
                        getResources().getString(
                                R.string.error_msg_something_went_wrong));
            }
        }
    }
}

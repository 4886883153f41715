/*
 * Shows, as a dialog, the outlets where a reward can be redeemed, with a city header above each
 * group of outlet names. showDialog packs the reward, tab data, category data and a label into the
 * arguments, and onCreate unpacks them. onAttach records the host activity, which must be a
 * HolderActivity, before onCreateView builds the rows from the tab store's location records. The
 * agree button dismisses the dialog and posts a message to the host activity's handler to open
 * RewardDetailFragment with the same reward and category.
 */
package app.brisavio.category;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.DataManager;
import app.util.AppUtils;
import app.util.ResultCallback;

import com.galnevel.client.HolderActivity;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.brisavio.entity.CategoryData;
import com.galnevel.sections.brisavio.entity.Reward;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;

/**
 * Dialog listing the outlets where a reward can be redeemed, grouped under city headers. Its agree
 * button dismisses it and asks the host activity to open RewardDetailFragment with the same reward
 * and category.
 */
public class BrisaVioLocationsDialog extends DialogFragment implements OnClickListener {

    /**
     * The same key is used by showDialog to store the reward and by onCreate to read it back.
     */
    private static String REWARD_BUNDLE_KEY = "bundle_key_reward_model";
    private View rootView;
    private TextView titleView;
    private Reward reward;
    /**
     * Set in onAttach and used to parse locations, theme the title, create row views and post the
     * open-detail message.
     */
    private HolderActivity hostActivity;
    private ResultCallback pendingCallback;
    private HomeTabData homeTabData;
    private LinearLayout locationsContainer;
    private CategoryData categoryData;

    public BrisaVioLocationsDialog() {
    }

    private void populateLocations() {
        // Existing rows are removed first, so calling this again does not duplicate the list.
        locationsContainer.removeAllViews();
        Map<String, ArrayList<String>> groupedLocations = groupLocationsByCity();
        for (Map.Entry<String, ArrayList<String>> locationsEntry : groupedLocations.entrySet()) {
            // Each city adds one header row, followed by its outlet names in sorted order.
            addLocationRow(true, locationsEntry.getKey());
            ArrayList<String> locationNames = locationsEntry.getValue();
            Collections.sort(locationNames);
            for (String locationName : locationNames) {
                addLocationRow(false, locationName);
            }
        }
    }

    // Groups outlet names by city, skipping non-outlet, VIP and unavailable locations
    private Map<String, ArrayList<String>> groupLocationsByCity() {
        List<String> nonAutomaticLocations;
        // The unavailable ids come as a comma-separated string and are compared as text against
        // each id, so "3,5" excludes locations 3 and 5.
        nonAutomaticLocations = Arrays.asList(reward.getUnavailableLocation().split(","));
        ArrayList<String> city = new ArrayList<>();

        ArrayList<LocationDataModel> allLocations = new ArrayList<>();
        DataManager dataManager = DataManager.getInstance();
        dataManager.open();
        ArrayList<String> locationDataJSONList = dataManager.getTabStore()
                .getTabRecords("19");

        ArrayList<LocationDataModel> filteredLocations = new ArrayList<>();
        Set<String> locationCities = new HashSet<String>();
        for (int i = 0; i < locationDataJSONList.size(); i++) {
            try {
                allLocations = this.hostActivity.app.getJsonParser().setLocationData(new JSONArray(
                        locationDataJSONList.get(i)), allLocations);
            } catch (Exception exc) {
                // A record that fails to parse is skipped, and the records after it are still
                // read.
                exc.printStackTrace();
            }
        }
        for (LocationDataModel location : allLocations) {
            if (location.isNonOutletLocation() ||
                    location.isVipLocation()) {
                continue;
            }

            if (nonAutomaticLocations.contains("" +
                    location.getId())) {
                continue;
            }

            filteredLocations.add(location);
            locationCities.add(location.getCity());
        }

        // A TreeMap keeps the city headers in natural string order, for example "Austin" before
        // "Dallas".
        Map<String, ArrayList<String>> citywiseLocations = new TreeMap<>();
        for (String cityName : locationCities) {
            ArrayList<String> locationsWithinCity = new ArrayList<>();
            for (LocationDataModel location : filteredLocations) {
                // Each city scans the whole filtered list, so outlet names keep the order in which
                // they were parsed until populateLocations sorts them.
                if (cityName.equals(location.getCity())) {
                    locationsWithinCity.add(location.getName());
                }
            }
            citywiseLocations.put(cityName, locationsWithinCity);
        }
        return citywiseLocations;
    }

    private void initViews() {
        rootView.findViewById(R.id.diag_brisavio_btn_agree).setOnClickListener(this);
        titleView = rootView.findViewById(R.id.diag_brisavio_title);
        // The title takes the host activity's theme colors. populateLocations runs before the
        // title is set, so the reward must already be loaded in onCreate.
        titleView.setTextColor(hostActivity.getTextColor());
        titleView.setBackgroundColor(hostActivity.getBackgroundColor());
        locationsContainer = rootView.findViewById(
                R.id.diag_brisavio_locations_list);
        populateLocations();
        titleView.setText(hostActivity.getString(R.string.label_urbar_available_locations,
                reward.getTitle()));
    }

    private void confirmSelection() {
        // With no reward, the click does nothing and the dialog stays open.
        if (reward != null) {
            // The dialog is dismissed before the message is posted, so the detail screen does not
            // open under it.
            dismissAllowingStateLoss();
            Message msg = new Message();
            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
            HomeTabData tabData;
            UICommandBuilder nextCommandBuilder = new UICommandBuilder();
            try {
                // The tab data is cloned so that the next screen's builder gets its own copy. If
                // cloning fails, the message is still sent with the reward, the category and the
                // fragment name.
                tabData = this.homeTabData.clone();
                nextCommandBuilder.withHomeTabData(tabData);
                nextCommandBuilder.hideMenuIcon();
                nextCommandBuilder.withTopBarTitle(tabData.getTabCustomName());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            nextCommandBuilder.putParcelable("bundle_urbar_reward", reward);
            nextCommandBuilder.putParcelable("bundle_urbar_category_data", categoryData);
            nextCommandBuilder.withPropertyFragmentName(RewardDetailFragment.class.getName());
            Bundle bd = nextCommandBuilder.getBundle();
            msg.obj = bd;
            // The host's handler opens the child fragment named in the bundle, as requested by
            // arg1.
            hostActivity.messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The zoom animation and the 0.85 dim are applied in onActivityCreated, when the dialog
        // and its window exist.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onAttach(Context context) {
        // The host is stored before super.onAttach. A context that is not a HolderActivity makes
        // this cast throw.
        hostActivity = (HolderActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.diag_brisavio_btn_agree) {
            confirmSelection();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is read without a null check, so the dialog has to be created through
        // showDialog.
        homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        reward = getArguments().getParcelable(REWARD_BUNDLE_KEY);
        getArguments().getString("BUNDLE_REDEMPTION_POINT_LABEL", "points");
        categoryData = getArguments().getParcelable("bundle_urbar_category_data");
        // No title bar is shown, and the dialog uses the MyDialog theme that onCreateDialog picks
        // up through getTheme.
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // A back press drops any pending callback and dismisses the dialog without opening
                // the detail screen.
                if (pendingCallback != null) {
                    pendingCallback = null;
                }
                BrisaVioLocationsDialog.this.dismiss();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_brisavio_item_locations, null);
        initViews();
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public static void showDialog(FragmentManager manager,
                                  Reward reward, HomeTabData homeTabData,
                                  String localCurrencyLabel, CategoryData categoryData
    ) {
        BrisaVioLocationsDialog dialog = new BrisaVioLocationsDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelable(REWARD_BUNDLE_KEY, reward);
        arguments.putParcelable("HOME_TAB_DATA", homeTabData);
        arguments.putParcelable("bundle_urbar_category_data", categoryData);
        arguments.putString("BUNDLE_REDEMPTION_POINT_LABEL",
                localCurrencyLabel + "");
        dialog.setArguments(arguments);
        // The class name is used as the fragment tag.
        dialog.show(manager, BrisaVioLocationsDialog.class.getName());

    }

    private void addLocationRow(boolean isHeaderLocation, String locationText) {
        TextView locationTextView = new TextView(hostActivity);
        locationTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (isHeaderLocation) {
            // City headers use 16 dp side padding, 20 sp grey text on a light grey band. Outlet
            // rows are indented further, at 24 dp, with 14 sp text behind a bullet, for example "•
            // Downtown".
            locationTextView.setPadding(AppUtils.dpToPx(16.0F), AppUtils.dpToPx(8.0F), AppUtils.dpToPx(16.0F), AppUtils.dpToPx(8.0F));
            locationTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            locationTextView.setTextColor(ContextCompat.getColor(hostActivity, R.color.grey_700));
            locationTextView.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.grey_100));
            locationTextView.setText(locationText);
        } else {
            locationTextView.setPadding(AppUtils.dpToPx(24.0F), AppUtils.dpToPx(8.0F), AppUtils.dpToPx(24.0F), AppUtils.dpToPx(8.0F));
            locationTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            locationTextView.setTextColor(ContextCompat.getColor(hostActivity, R.color.grey_500));
            locationTextView.setText(String.format("%s %s", "\u2022", locationText));
        }
        locationsContainer.addView(locationTextView);
    }
}

/*
 * Collects a quantity, an outlet and a table for consuming a reward, and forwards them as a bundle
 * to the confirmation screen. onCreate reads the reward and the table-selection mode. onCreateView
 * binds the views and resolves the outlet from saved preferences or a location dialog, and
 * onResume repeats that resolution on return from the scanner or dialog. The plus and minus
 * buttons change selectedQuantity and move the seek bar, and onProgressChanged copies the bar's
 * progress back and redraws the texts. In "qrcode" mode the scan result parsed in onActivityResult
 * supplies the outlet and table, and CameraPermissionHelper decides whether the scanner opens at
 * once or after a permission prompt.
 */
package app.brisavio.consumable;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.brisavio.category.BrisaVioFragment;
import app.util.AppUtils;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.wallet.locations.LocationClickListener;
import app.wallet.locations.LocationsDialogFragment;

import com.customlibs.quick_response_code.CaptureActivity;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.core.api.ResponseObjectData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.OutletTableDetails;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.brisavio.entity.Reward;
import com.galnevel.sections.brisavio.entity.outletTableList.PojoOutletTableList;
import com.galnevel.sections.brisavio.entity.outletTableList.Table;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Utility;

import java.util.List;

/**
 * Lets the user pick how many units of a reward to consume, plus the outlet and table, then hands
 * off to ConsumeConfirmationFragment. How the table is chosen follows dineInSelectionMode:
 * "notable" needs none, "dropdown" picks from a fetched list, and "qrcode" takes it from a scanned
 * code.
 */
public class BrisaVioConsumeFragment extends HolderPageFragment
        implements View.OnClickListener, LocationClickListener, SeekBar.OnSeekBarChangeListener {

    private static String TAG = BrisaVioConsumeFragment.class.getSimpleName();

    private TextView tableNoText;
    public HomeTabData homeTabData;
    public ImageView minusButton;
    public ImageView addButton;
    public SeekBar seekBar;
    public AppCompatButton consumeButton;
    private TextView quantityRemainingText;
    private TextView secondarySelectedText;
    private TextView selectedQuantityText;
    private TextView itemNameText;

    private TextView giftText;
    private TextView locationTableInfoText;
    private TextView scanAgainText;
    private Reward reward;
    private LinearLayout tableViewLayout;

    /**
     * Upper bound for the plus button and the seek bar, copied from the reward's remaining
     * quantity in onCreate.
     */
    private int maxQuantity;
    /**
     * Starts at 1; the minus button can lower it to 0, which validateSelection rejects.
     */
    private int selectedQuantity = 1;
    /**
     * Outlet the consumption is for: loaded from saved preferences, picked in the location dialog,
     * or built from a scanned code by saveSelectedOutlet.
     */
    private LocationDataModel selectedLocation;
    private LocationsDialogFragment locationDialog;

    /**
     * Filled asynchronously by fetchDineInTables; showTablePicker does nothing while it is still
     * null.
     */
    private List<Table> tables;
    /**
     * Checked by validateSelection only in "dropdown" mode, and sent to the confirmation screen
     * under "data" even when null.
     */
    private Table selectedTable;
    /**
     * Outlet and table from the last scanned code, or the saved one restored in onCreateView.
     */
    private OutletTableDetails outletTableDetails;
    /**
     * Compared against "notable", "dropdown" and "qrcode" by the mode switch, the validation and
     * the consume button.
     */
    private String dineInSelectionMode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reward and tab data arrive as parcelables in the arguments; maxQuantity is taken
        // from the reward here.
        Bundle bdl = getArguments();
        if (bdl != null) {
            homeTabData = bdl.getParcelable("HOME_TAB_DATA");
            reward = getArguments().getParcelable("bundle_urbar_reward");
            maxQuantity = reward.getQuantityRemaining();
        }
        // Read once per creation and reused by every later mode check.
        dineInSelectionMode = mActivity.getSettings().getDineInTableSelectionMode();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_brisavio_consume_detail, null);
        // The saved table is loaded before resolveLocation so that "qrcode" mode can match it
        // against the saved outlet.
        outletTableDetails = BrisaVioFragment.getSavedTable(mActivity);

        // Views must be bound first, because resolveLocation, updateQuantityTexts and applyTints
        // all write to them.
        bindViews();
        resolveLocation();
        updateQuantityTexts();
        applyTints();

        return rootView;
    }

    /**
     * Persists the scanned table, then proceeds only when no outlet is chosen yet or the code's
     * outlet matches it. Example: a selected outlet with id 12 and a code outlet id "12" store the
     * outlet and open confirmation; "15" shows the different-store dialog; a missing outlet id
     * shows an error.
     */
    private void handleScannedCode() {
        if (outletTableDetails != null) {
            BrisaVioFragment.saveTable(mActivity, outletTableDetails);
            selectedTable = new Table(outletTableDetails.getTableId(), outletTableDetails.getTableName());

            // The outlet id in the code is a string, so the numeric id is turned into a string
            // before comparing.
            if (selectedLocation == null || String.valueOf(selectedLocation.getId()).
                    equals(outletTableDetails.getOutletId())) {
                saveSelectedOutlet();
                openConsumeScreen(false);
            } else {
                if (outletTableDetails.getOutletId() != null)
                    showDifferentStoreDialog();
                else
                    SnackbarHelper.showMessage(mActivity, "Invalid QR Code.");
            }
        }
    }

    /**
     * The location-based setting uses the saved outlet as it stands; otherwise a saved outlet is
     * used if present. Without one, the non-"qrcode" modes ask through the dialog, whose
     * onSelected then calls updateViewForMode, and "qrcode" mode waits for a scan instead.
     */
    private void resolveLocation() {
        if (mActivity.app.getAppSettings().isLocationBasedBrisaVio()) {
            selectedLocation = BrisaVioFragment.getSavedLocation(mActivity);
            updateViewForMode();
        } else if (BrisaVioFragment.getSavedLocation(mActivity) != null) {
            selectedLocation = BrisaVioFragment.getSavedLocation(mActivity);
            updateViewForMode();
        } else if (!dineInSelectionMode.equals("qrcode")) {
            showLocationDialog(true);
        } else {
            updateViewForMode();
        }
    }

    /**
     * Shows or hides the table controls for the current mode; "dropdown" reads selectedLocation's
     * id to request the table list.
     */
    private void updateViewForMode() {
        switch (dineInSelectionMode) {
            case "notable":
                locationTableInfoText.setVisibility(View.GONE);
                tableViewLayout.setVisibility(View.GONE);
                break;

            case "dropdown":
                locationTableInfoText.setVisibility(View.GONE);
                tableViewLayout.setVisibility(View.VISIBLE);
                fetchDineInTables(selectedLocation.getId());
                break;

            case "qrcode":
                tableViewLayout.setVisibility(View.GONE);
                // A restored table counts only when its outlet matches the selected outlet;
                // otherwise the button is relabeled so that pressing it starts a scan.
                if (outletTableDetails != null && selectedLocation != null && String.valueOf(selectedLocation.getId()).
                        equals(outletTableDetails.getOutletId())) {
                    selectedTable = new Table(outletTableDetails.getTableId(), outletTableDetails.getTableName());
                    locationTableInfoText.setVisibility(View.VISIBLE);
                    scanAgainText.setVisibility(View.VISIBLE);
                    locationTableInfoText.setText(mActivity.getString(R.string.catalog_you_are_at_table_message,
                            selectedLocation.getName(), selectedLocation.getCity(), selectedTable.getTableName()));
                } else {
                    consumeButton.setText(mActivity.getString(R.string.str_scan_and_consume));
                    locationTableInfoText.setVisibility(View.GONE);
                }
                break;
        }

    }

    private void bindViews() {
        quantityRemainingText = rootView.findViewById(R.id.tvQuantityRemaining);
        secondarySelectedText = rootView.findViewById(R.id.tvQuantitySelected2);
        selectedQuantityText = rootView.findViewById(R.id.tvQuantitySelected);
        locationTableInfoText = rootView.findViewById(R.id.tvLocationAndTableInfo);
        seekBar = rootView.findViewById(R.id.seekbar);


        minusButton = rootView.findViewById(R.id.ivMinus);
        addButton = rootView.findViewById(R.id.ivAdd);
        itemNameText = rootView.findViewById(R.id.tvItemName);
        tableNoText = rootView.findViewById(R.id.tvTableNo);
        scanAgainText = rootView.findViewById(R.id.tvScanQRAgain);
        consumeButton = rootView.findViewById(R.id.btConsume);
        giftText = rootView.findViewById(R.id.tvGift);
        tableViewLayout = rootView.findViewById(R.id.llTableView);
    }

    /**
     * Quantity must be at least 1 in every mode, while the table is only required in "dropdown"
     * mode; "qrcode" mode gets its table from the consume button's scan path.
     */
    private boolean validateSelection() {
        if (selectedQuantity < 1) {
            SnackbarHelper.showMessage(rootView, getString(R.string.error_msg_select_qty));
            return false;
        }
        if (dineInSelectionMode.equals("dropdown") && selectedTable == null) {
            SnackbarHelper.showMessage(rootView, "Please select the table");
            return false;
        }
        return true;

    }


    /**
     * Goes through CameraPermissionHelper, which either opens the scanner now or asks for the
     * camera permission first.
     */
    private void requestCameraPermission() {
        CameraPermissionHelper.launchScannerOrRequest(BrisaVioConsumeFragment.this);
    }

    /**
     * Adapter rows are added in list order, so the clicked index "which" picks the same entry from
     * tables.
     */
    private void showTablePicker() {
        if (tables == null) {
            return;
        }
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mActivity);
        builderSingle.setTitle("Select your table:");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_selectable_list_item);

        for (int i = 0; i < tables.size(); i++) {
            arrayAdapter.add(tables.get(i).getTableName());
        }

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tableNoText.setText(arrayAdapter.getItem(which));
                selectedTable = tables.get(which);
                dialog.dismiss();
            }
        });
        builderSingle.show();
    }

    /**
     * Cannot be dismissed without its single button, which stores the scanned outlet and leaves
     * this screen so items at that outlet can be chosen.
     */
    private void showDifferentStoreDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Oops! You are at different store.");
        builder.setCancelable(false);
        builder.setMessage("Seems that you are at " + outletTableDetails.getOutletName() +
                " which might have different items to consume. " +
                "Please select the items available to consume.");

        builder.setPositiveButton("View Items", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveSelectedOutlet();
                dialog.dismiss();
                mActivity.onBackPressed();
            }
        });
        builder.create().show();
    }

    /**
     * Gift path: the same confirmation screen with type set to true.
     */
    private void proceedWithGift() {
        openConsumeScreen(true);
    }


    /**
     * Called by CameraPermissionHelper once permission is held; request code 2 must match the
     * check in onActivityResult.
     */
    public void launchQrScanner() {

        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            startActivityForResult(intent, 2);
        } else {
            SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content), mActivity
                    .getString(R.string.error_hardware_camera));
        }
    }


    /**
     * The scanner returns JSON under the "result" extra, which is parsed into OutletTableDetails;
     * a parse exception shows a message and returns before anything else runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result");

                try {
                    Gson parser = new Gson();
                    outletTableDetails = parser.fromJson(result, OutletTableDetails.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content),
                            "Invalid QR Code");
                    return;
                }

                // Only details that pass isValid reach handleScannedCode.
                if (outletTableDetails.isValid()) {
                    handleScannedCode();
                } else {
                    SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content),
                            "Invalid QR Code");
                }
                // Runs after the scan is handled and only picks between logging the result and
                // showing a no-network message.
                if (Utility.isOnline(getActivity())) {
                    Logger.logInfo(TAG, "onActivityResult: Scanned Result: " + result);
                } else
                    SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content),
                            mActivity.getString(R.string.msg_no_network));
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so the helper can match its own request code and open the scanner when access
        // is granted.
        CameraPermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void addObservers() {
        // removeObservers detaches this same set of listeners.
        tableNoText.setOnClickListener(this);
        addButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        consumeButton.setOnClickListener(this);
        giftText.setOnClickListener(this);
        scanAgainText.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Remaining is the reward's remaining quantity minus the selection, so 5 remaining with 1
     * selected displays 4.
     */
    private void updateQuantityTexts() {
        itemNameText.setText(reward.getTitle());
        quantityRemainingText.setText(AppUtils.pluralize(mActivity, reward.getQuantityRemaining() -
                selectedQuantity, reward.getPrefix()));
        selectedQuantityText.setText(AppUtils.pluralize(mActivity, selectedQuantity, reward.getPrefix()));
        secondarySelectedText.setText(AppUtils.pluralize(mActivity, selectedQuantity,
                reward.getPrefix()));
        seekBar.setMax(maxQuantity);
    }

    /**
     * Builds a location holding only the name and id from the scanned code, makes it current and
     * stores its id.
     */
    private void saveSelectedOutlet() {
        LocationDataModel locationDataModel = new LocationDataModel();
        locationDataModel.setName(outletTableDetails.getOutletName());
        // The outlet id from the code is a decimal string, so "12" becomes 12, the value stored
        // under "BRISAVIO_SELECTED_LOCATION". A non-numeric id throws NumberFormatException.
        locationDataModel.setId(Integer.parseInt(outletTableDetails.getOutletId()));
        selectedLocation = locationDataModel;
        app.getAppPreferences().edit().putInt("BRISAVIO_SELECTED_LOCATION", locationDataModel.
                getId()).apply();
    }

    /**
     * Colors come from the hosting activity; grey is used for the seek bar's secondary progress.
     */
    private void applyTints() {
        consumeButton.setTextColor(mActivity.getTextColor());
        ViewCompat.setBackgroundTintList(consumeButton,
                ColorStateList.valueOf(mActivity.getBackgroundColor()));
        seekBar.setProgressBackgroundTintList(ColorStateList.
                valueOf(mActivity.getBackgroundColor()));
        seekBar.setSecondaryProgressTintList(ColorStateList.
                valueOf(ContextCompat.getColor(mActivity, R.color.grey_400)));
        addButton.setImageTintList(ColorStateList.valueOf(mActivity.getBackgroundColor()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAdd:
                // Capped at maxQuantity; setProgress moves the bar, whose change listener then
                // redraws the quantity texts.
                if (selectedQuantity < maxQuantity) {
                    selectedQuantity++;
                }
                seekBar.setProgress(selectedQuantity);
                break;
            case R.id.ivMinus:
                // Can reach 0, unlike the starting value of 1; validateSelection blocks consuming
                // zero.
                if (selectedQuantity > 0) {
                    selectedQuantity--;
                }
                seekBar.setProgress(selectedQuantity);
                break;
            case R.id.tvTableNo:
                showTablePicker();
                break;
            case R.id.btConsume:
                if (!validateSelection()) {
                    return;
                }
                // In "qrcode" mode a scan comes first when no table or outlet is known yet or the
                // known table belongs to another outlet; otherwise confirmation opens directly.
                if (dineInSelectionMode.equals("qrcode")) {
                    if (outletTableDetails == null)
                        requestCameraPermission();
                    else if (selectedLocation != null && String.valueOf(selectedLocation.getId()).equals(outletTableDetails.getOutletId())) {
                        openConsumeScreen(false);
                    } else {
                        requestCameraPermission();
                    }
                } else {
                    openConsumeScreen(false);
                }
                break;
            // Gifting skips the "qrcode" outlet check and opens confirmation straight after
            // validation.
            case R.id.tvGift:
                if (!validateSelection()) {
                    return;
                }
                proceedWithGift();
                break;
            // Validates the quantity first so that a fresh scan can proceed directly to
            // confirmation through handleScannedCode.
            case R.id.tvScanQRAgain:
                if (!validateSelection()) {
                    return;
                }
                requestCameraPermission();
                break;
        }
    }

    /**
     * Called from onResume to restore the bar and texts. Example: with maxQuantity 3 and 3
     * selected, remaining shows 0 and the selected text shows 3; with 0 selected the selected text
     * is blank.
     */
    private void refreshQuantityViews() {
        seekBar.setMax(maxQuantity);
        seekBar.setProgress(selectedQuantity);
        if (selectedQuantity > 0) {
            selectedQuantityText.setText(AppUtils.pluralize(mActivity, selectedQuantity, reward.getPrefix()));
        } else {
            selectedQuantityText.setText("");
        }
        quantityRemainingText.setText(String.format("%s",AppUtils.pluralize(mActivity, maxQuantity -
                selectedQuantity, reward.getPrefix())));
    }

    /**
     * Location dialog callback: a non-LocationDataModel argument keeps the previous selection,
     * then the dialog is closed, the id stored and the mode view refreshed.
     */
    @Override
    public void onSelected(Object object) {
        if (object instanceof LocationDataModel) {
            selectedLocation = (LocationDataModel) object;
        }
        if (locationDialog != null)
            locationDialog.dismissAllowingStateLoss();
        app.getAppPreferences().edit().putInt("BRISAVIO_SELECTED_LOCATION", selectedLocation.
                getId()).apply();
        updateViewForMode();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Progress is taken as the quantity; 0 blanks both selected texts, and remaining is recomputed
     * from the reward, so 4 remaining with progress 4 shows 0.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int pref, boolean fromUser) {
        selectedQuantity = pref;
        if (selectedQuantity > 0) {
            selectedQuantityText.setText(AppUtils.pluralize(mActivity, selectedQuantity,
                    reward.getPrefix()));
            secondarySelectedText.setText(AppUtils.pluralize(mActivity, selectedQuantity,
                    reward.getPrefix()));
        } else {
            selectedQuantityText.setText("");
            secondarySelectedText.setText("");
        }
        quantityRemainingText.setText(AppUtils.pluralize(mActivity,
                reward.getQuantityRemaining() - selectedQuantity,
                reward.getPrefix()));

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshQuantityViews();
        // Re-runs outlet resolution on every resume, which can show the location dialog again
        // while no outlet is saved.
        resolveLocation();

    }

    @Override
    public void removeObservers() {
        tableNoText.setOnClickListener(null);
        addButton.setOnClickListener(null);
        minusButton.setOnClickListener(null);
        consumeButton.setOnClickListener(null);
        giftText.setOnClickListener(null);
        scanAgainText.setOnClickListener(null);
        seekBar.setOnSeekBarChangeListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the stored outlet id unless the app is location-based, so a saved outlet is kept
        // only in that setting.
        if (!(mActivity.app.getAppSettings().isLocationBasedBrisaVio()))
            app.getAppPreferences().edit().remove("BRISAVIO_SELECTED_LOCATION").apply();
        selectedLocation = null;

    }

    /**
     * Any open dialog is dismissed first so that at most one is shown; isPrimaryShown is passed
     * through to the dialog.
     */
    private void showLocationDialog(boolean isPrimaryShown) {

        if (locationDialog != null) {
            locationDialog.dismissAllowingStateLoss();
            locationDialog = null;
        }

        locationDialog = new LocationsDialogFragment(this, Utility.getAllAppOutletLocations(mActivity),
                isPrimaryShown);
        locationDialog.show(mActivity.getFragmentManager(), "loc_dialog");
    }

    /**
     * Asynchronous request keyed by location and app id; tables is set only on success, so the
     * picker stays inert until the reply arrives.
     */
    private void fetchDineInTables(int locationId) {
        String url = APIs.SNP_V1_GET_DINE_IN_TABLE_FOR_LOCATION;
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("location_id", String.valueOf(locationId));
        requestBuilder.addParam("mobapp_id", mActivity.app.getAppId());
        mActivity.app.execute((ApiContext) mActivity, url, new ResultCallback() {
            @Override
            public void onFailure(Object msg) {
                // Tries to read a message from a JSON error body and falls back to showing the raw
                // failure text if that parsing throws.
                try {
                    Gson parser = new Gson();
                    ResponseObjectData tempResponseObject = parser.fromJson((String) msg, ResponseObjectData.class);
                    String errorMsg = tempResponseObject.getResult().getMessage();
                    Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show();
                } catch (Exception x) {
                    Toast.makeText(mActivity, (String) msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccess(Object msg) {
                Gson parser = new Gson();
                PojoOutletTableList pojoOutletTableList = parser.fromJson((String) msg,
                        PojoOutletTableList.class);
                tables = pojoOutletTableList.result.outletTableData.listOfTablesAtOutlet;
            }
        }, requestBuilder);
    }

    /**
     * Packs the quantity, reward, table and tab data under the keys the confirmation screen reads;
     * type is true only on the gift path.
     */
    private void openConsumeScreen(boolean type) {
        UICommandBuilder builder = new UICommandBuilder();
        builder.withTopBarTitle("");
        builder.putInt("selected_qty", selectedQuantity);
        builder.putParcelable("bundle_urbar_reward", reward);
        builder.putParcelable("data", selectedTable);
        builder.putParcelable("HOME_TAB_DATA", homeTabData);
        builder.putBoolean("type", type);
        TabNavigationHelper.sendFragmentMessage(mActivity, builder.getBundle(), ConsumeConfirmationFragment.class);
    }
}

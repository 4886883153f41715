/*
 * Lets the user pick how many units of a reward to use, then redeems them as a consume or a gift
 * through one server call. The plus and minus buttons and the seek bar write selectedQuantity, and
 * onResume resets it to zero. Consuming is confirmed first, then uses the saved location or goes
 * through location access and an outlet picker. Gifting is confirmed and submitted against the
 * saved location. On success the dialog closes and passes the server's redeem id and code to a
 * gift success dialog or, through the activity's message handler, to a success screen.
 */
package app.brisavio.consumable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.brisavio.category.BrisaVioFragment;
import app.brisavio.category.ConfirmActionDialog;
import app.brisavio.category.RewardSuccessFragment;
import app.location.LocationManager2;
import app.notifications.NotificationFragment;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.DimensionUtil;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.util.ToastHelper;
import app.wallet.locations.LocationClickListener;
import app.wallet.locations.LocationsDialogFragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.widgets.LoaderDialog;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.brisavio.entity.Reward;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own click, seek-bar and location-picker listener; onSelected receives the outlet
 * chosen in the picker that showLocationPicker builds.
 */
public class RewardConsumeDialog extends DialogFragment implements View.OnClickListener, LocationClickListener, SeekBar.OnSeekBarChangeListener {
    private ImageView increaseButton;
    private ImageView decreaseButton;
    private SeekBar seekBar;
    private View rootView;
    /**
     * Upper bound for selectedQuantity, taken from the reward's remaining quantity in onCreate;
     * stays 0 if no arguments were supplied.
     */
    private int maxQuantity = 0;
    /**
     * Number of units chosen; 0 means nothing is selected, and the gift and submit buttons and
     * submitRedeem all refuse to go on below 1.
     */
    private int selectedQuantity = 0;
    private TextView selectedQuantityText, balanceText;
    private Button cancelButton, giftButton, submitButton;
    private HolderActivity activity;
    private Reward reward;
    private HomeTabData tabData;
    /**
     * Picker currently on screen, kept so that a new picker or a selection can dismiss the
     * previous one.
     */
    private LocationsDialogFragment locationDialog;

    /**
     * Builds the outlet list for the picker from the app's outlet locations that are neither
     * non-outlet nor VIP locations and whose id is not in the reward's comma-separated unavailable
     * list. For example, an unavailable value of "4,7" removes the outlets with ids 4 and 7. Each
     * entry is compared with the id as an exact string.
     */
    private ArrayList<LocationDataModel> getAvailableLocations() {
        List<String> unavailable = Arrays.asList((reward.getUnavailableLocation().split(",")));
        ArrayList<LocationDataModel> allLocations = Utility.getAllAppOutletLocations(activity);
        ArrayList<LocationDataModel> availableLocations = new ArrayList<>();
        for (LocationDataModel location : allLocations) {
            if (!location.isNonOutletLocation() && !location.isVipLocation()) {
                if (!unavailable.contains("" + location.getId())) {
                    availableLocations.add(location);
                }
            }
        }
        return availableLocations;
    }

    /**
     * Name of the outlet a consume is made at; it is set before the request and passed as
     * LOCATION_NAME to the success screen.
     */
    private String locationName;

    private static final String TAG = RewardConsumeDialog.class.getSimpleName();

    /**
     * Asks for location access and then opens the outlet picker in every branch; the flag given to
     * showLocationPicker tells it whether a location was detected. Declining opens the picker
     * straight away with the flag false.
     */
    private void checkLocationAccess() {
        LocationManager2.getInstance().showLocationAccessDialog(activity, true, getString(R.string.location_access_dialog_wallet), getString(R.string.btn_label_yeah_sure), getString(R.string.btn_label_no_nearby), new DialogCallback() {
            @Override
            public void onShow() {

                Logger.logInfo(TAG, "onClick: REDEEM SIZE =1");
                // Location is already on, so the picker opens at once with detection true.
                if (LocationManager2.getInstance().isLocationEnabled(activity))
                {
                    showLocationPicker(true);
                    Logger.logInfo(TAG, "onOkClicked: REDEEM LOC ON");
                } else {
                    Logger.logInfo(TAG, "onOkClicked: REDEEM LOCOFF Loader Actv>>>");
                    // Otherwise a blocking loader is shown and location is checked again 5000 ms
                    // later on the root view's handler; the loader is dismissed in both outcomes
                    // before the picker opens.
                    final LoaderDialog loader = new LoaderDialog();
                    loader.initialize(activity, "", null, false, false);
                    loader.show(activity.getFragmentManager(), "loader");
                    // give the location provider a few seconds before deciding
                    rootView.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (LocationManager2.getInstance().isLocationEnabled(activity)) {
                                loader.dismissAllowingStateLoss();
                                showLocationPicker(true);
                            } else {
                                ToastHelper.showShortToast(activity, activity.getString(R.string.toast_location_not_detected));
                                loader.dismissAllowingStateLoss();
                                showLocationPicker(false);
                            }
                        }
                    }, 5000);
                }
            }

            @Override
            public void onDismiss() {
                showLocationPicker(false);
                Logger.logInfo(TAG, "onCancelClicked: REDEEM LOC DENIED");
            }
        });
    }

    /**
     * Opens the notifications section with a copy of the tab data renamed "Notifications", so this
     * dialog's own tabData keeps its name. The command bundle also carries filter_value 4 and
     * DOADD true and is sent to NotificationFragment through the tab navigation helper.
     */
    private void openNotifications() {
        HomeTabData tabData = null;
        try {
            tabData = this.tabData.clone();
            tabData.setTabCustomName("Notifications");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        UICommandBuilder builder = new UICommandBuilder();
        NotificationFragment.configureUiCommand(activity, tabData.getTabCustomName(), builder);
        builder.withHomeTabData(tabData);
        builder.withPropertyFragmentName(NotificationFragment.class.getName());
        Bundle commandData = builder.getBundle();
        commandData.putInt("filter_value", 4);
        commandData.putBoolean("DOADD", true);
        TabNavigationHelper.sendFragmentMessage(activity, commandData, NotificationFragment.class);
    }

    /**
     * Confirms a gift and then redeems it against the saved location. The location id is only sent
     * when the app runs location-based BrisaVio.
     */
    private void performGift() {
        Logger.logInfo(TAG, "performGift: ");
        Bundle data = new Bundle();
        data.putParcelable("bundle_urbar_reward", reward);
        data.putBoolean("is_reserve", false);
        data.putInt("qty", selectedQuantity);
        data.putString("title", getString(R.string.label_header_gift));
        // action_id 3 marks this confirmation as a gift; the consume confirmation in onClick uses
        // 2 with a different title.
        data.putInt("action_id", 3);
        try {
            // A clone is passed so the confirmation dialog works on its own copy of tabData; if
            // cloning fails, the key is left out.
            data.putParcelable("HOME_TAB_DATA", tabData.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        ConfirmActionDialog.show(getChildFragmentManager(), data, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // Gifts always use the saved location and never the picker; submitRedeem decides
                // whether its id is sent.
                LocationDataModel loc = BrisaVioFragment.getSavedLocation(activity);
                submitRedeem(loc, true);
            }

            // Cancelling the confirmation leaves this dialog open with its quantity unchanged.
            @Override
            public void onFailure(Object error) {

            }
        });
    }

    /**
     * Puts a notification icon in the activity's top bar that opens the notifications section.
     */
    private void setupNotificationButton() {
        ImageView imNotification = Utility.prepareNotificationButtonForTopbar(activity);
        imNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });
        activity.navigationController.setTopBarImage(imNotification);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabData = bundle.getParcelable("HOME_TAB_DATA");
            reward = bundle.getParcelable("bundle_urbar_reward");
            // The selectable range runs from 0 to the remaining quantity. onCreateView reads
            // reward without a null check, so arguments are required.
            maxQuantity = reward.getQuantityRemaining();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        activity = (HolderActivity) getActivity();
        rootView = inflater.inflate(R.layout.dialog_brisavio_consume, container, false);
        balanceText = rootView.findViewById(R.id.tv_current_balance);
        TextView tvBalance = rootView.findViewById(R.id.tv_current_balance_qty);
        selectedQuantityText = rootView.findViewById(R.id.tv_selected_quantity);
        TextView tvMessage = rootView.findViewById(R.id.tv_consume_message);
        increaseButton = rootView.findViewById(R.id.im_increase);
        decreaseButton = rootView.findViewById(R.id.im_decrease);
        seekBar = rootView.findViewById(R.id.seekbar);
        submitButton = rootView.findViewById(R.id.button_submit);
        giftButton = rootView.findViewById(R.id.button_gift);
        cancelButton = rootView.findViewById(R.id.button_cancel);
        // Initial text from reward.getQuantity(); updateQuantityViews rewrites it from maxQuantity
        // when the dialog resumes.
        balanceText.setText(String.format("Qty remaining: %s", AppUtils.pluralize(activity, reward.getQuantity(), reward.getPrefix())));
        if (TextUtils.isEmpty(reward.getUnit())) {
            tvBalance.setText("");
        } else {
            tvBalance.setText(reward.getUnit() + " each");
        }
        // updateQuantityViews later sets the max to maxQuantity, so after onResume the bar covers
        // 0 to maxQuantity.
        seekBar.setMax(maxQuantity - 1);
        DimensionUtil.tintImage(increaseButton, ContextCompat.getColor(activity, R.color.green_500));
        DimensionUtil.tintImage(decreaseButton, ContextCompat.getColor(activity, R.color.red_500));
        setupNotificationButton();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_increase: {
                // Capped at maxQuantity. setProgress then fires onProgressChanged, which writes
                // the same value back and refreshes the label; with maxQuantity 3 and 3 already
                // selected, a tap leaves 3.
                if (selectedQuantity < maxQuantity) {
                    selectedQuantity = selectedQuantity + 1;
                }
                seekBar.setProgress(selectedQuantity);
                break;
            }
            case R.id.im_decrease: {
                // Floored at 0, where onProgressChanged clears the label.
                if (selectedQuantity > 0) {
                    selectedQuantity = selectedQuantity - 1;
                }
                seekBar.setProgress(selectedQuantity);
                break;
            }
            case R.id.button_cancel:
                // Cancel closes the dialog without sending any request.
                dismissAllowingStateLoss();
                break;
            case R.id.button_gift: {
                // Gifting and consuming both need at least one unit; the snackbar explains and
                // nothing else happens.
                if (selectedQuantity < 1) {
                    SnackbarHelper.showMessage(rootView, getString(R.string.error_msg_select_qty));
                    return;
                }
                performGift();
                break;
            }
            case R.id.button_submit: {
                if (selectedQuantity < 1) {
                    SnackbarHelper.showMessage(rootView, getString(R.string.error_msg_select_qty));
                    return;
                }
                Bundle data = new Bundle();
                data.putParcelable("bundle_urbar_reward", reward);
                data.putBoolean("is_reserve", false);
                data.putInt("qty", selectedQuantity);
                data.putString("title", getString(R.string.label_header_consume));
                // action_id 2 marks consumption for the confirmation dialog.
                data.putInt("action_id", 2);
                try {
                    data.putParcelable("HOME_TAB_DATA", tabData.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                ConfirmActionDialog.show(getChildFragmentManager(), data, new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // In location-based mode the saved location is used directly, and its name
                        // is kept for the success screen. Otherwise the user goes through location
                        // access and the outlet picker before anything is submitted.
                        if (activity.app.getAppSettings().isLocationBasedBrisaVio()) {
                            locationName = BrisaVioFragment.getSavedLocation(activity).getName();
                            submitRedeem(BrisaVioFragment.getSavedLocation(activity), false);
                        } else {
                            checkLocationAccess();
                        }
                    }

                    @Override
                    public void onFailure(Object error) {

                    }
                });
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every quantity change ends here, whether from a drag or from the plus and minus buttons
        // calling setProgress.
        selectedQuantity = progress;
        if (selectedQuantity > 0)
            selectedQuantityText.setText(AppUtils.pluralize(activity, selectedQuantity, reward.getPrefix()));
        else
            selectedQuantityText.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts from zero, so returning to the dialog drops any earlier choice.
        this.selectedQuantity = 0;
        updateQuantityViews();
        // Listeners are attached after the views are refreshed; onStop removes them again.
        addObservers();
    }

    @Override
    public void onStop() {
        super.onStop();
        removeObservers();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * setup quantity views UI
     */
    private void updateQuantityViews() {
        // Sets the bar range to 0 through maxQuantity and moves it to selectedQuantity; the label
        // stays blank when nothing is selected.
        seekBar.setMax(maxQuantity);
        seekBar.setProgress(selectedQuantity);
        if (selectedQuantity <= 0) {
            selectedQuantityText.setText("");
        } else {
            selectedQuantityText.setText(AppUtils.pluralize(activity, selectedQuantity, reward.getPrefix()));
        }
        balanceText.setText(String.format("Qty remaining: %s", AppUtils.pluralize(activity, maxQuantity, reward.getPrefix())));

    }

    /**
     * add the listeners
     */
    public void addObservers() {
        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * remove observers
     */
    public void removeObservers() {
        increaseButton.setOnClickListener(null);
        decreaseButton.setOnClickListener(null);
        cancelButton.setOnClickListener(null);
        giftButton.setOnClickListener(null);
        submitButton.setOnClickListener(null);
        seekBar.setOnSeekBarChangeListener(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Zoom animation and a 0.85 dim behind the window; the dialog's window is available by
        // this callback.
        params.windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    private void showLocationPicker(boolean isLocationDetected) {
        // Replaces any open picker so that only one is shown.
        if (locationDialog != null) {
            locationDialog.dismissAllowingStateLoss();
            locationDialog = null;
        }
        // The picker lists only the outlets from getAvailableLocations and reports back through
        // onSelected.
        locationDialog = new LocationsDialogFragment(this, getAvailableLocations(), isLocationDetected);
        // Shown on the activity's platform fragment manager rather than this dialog's child
        // manager.
        locationDialog.show(activity.getFragmentManager(), "loc_dialog");
    }

    @Override
    public void onSelected(final Object selected) {
        // Only a LocationDataModel leads to a consume; the picker is dismissed after any
        // selection.
        if (selected instanceof LocationDataModel) {
            LocationDataModel location = (LocationDataModel) selected;
            // Stored now so that openRedeemScreen can show it if the request succeeds.
            locationName = location.getName();

            // Asks the user to confirm availability with the crew at the chosen outlet; DONE
            // submits a consume there, BACK only closes.
            Utility.showOKAndCancelDialogWithCallbackAndLabelsAndTitle(activity,
                    tabData.getTabCustomName(),
                    String.format(getString(R.string.brisavio_msg_check_availability_with_crew), location.getName()),
                    new DialogCallback() {
                        @Override
                        public void onShow() {
                            submitRedeem((LocationDataModel) selected, false);
                            if (locationDialog != null)
                                locationDialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onDismiss() {
                            if (locationDialog != null)
                                locationDialog.dismissAllowingStateLoss();
                        }
                    },
                    "DONE",
                    "BACK");
        }
        // The picker closes right away while the confirmation is still showing, so the callbacks
        // above dismiss it a second time.
        if (locationDialog != null) {
            locationDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Sends one redeem request for selectedQuantity units of this reward.
     */
    private void submitRedeem(LocationDataModel locationDataModel, boolean isGift) {
        // Final guard, which also covers the picker path, where quantity is not checked before
        // this call.
        if (selectedQuantity < 1) {
            SnackbarHelper.showMessage(rootView, "Please Select Quantity first.");
            return;
        }
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("fan_id", activity.getFanId());
        requestBuilder.addParam("mobapp_id", activity.app.getAppId());
        // Unix time in seconds as a string; for example, 1234567 ms becomes "1234".
        requestBuilder.addParam("timestamp", System.currentTimeMillis() / 1000 + "");
        requestBuilder.addParam("reward_id", reward.getId());
        requestBuilder.addParam("reward_code", reward.getRewardCode());
        requestBuilder.addParam("quantity", selectedQuantity + "");
        requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(activity));
        // A gift sends a location id only in location-based mode, while a consume always sends
        // one, so the consume path needs a non-null location.
        if (isGift) {
            requestBuilder.addParam("avail_type", "gift");
            if (activity.app.getAppSettings().isLocationBasedBrisaVio()) {
                requestBuilder.addParam("location_id", locationDataModel.getId() + "");
            }
        } else {
            requestBuilder.addParam("avail_type", "consume");
            requestBuilder.addParam("location_id", locationDataModel.getId() + "");
        }
        BaseAPIController.callWithAccessToken(activity, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                Gson gson = new Gson();
                // The success body is parsed as a JSON string whose result holds a message and a
                // data object.
                ResponseObjectData objectData = gson.fromJson((String) data, ResponseObjectData.class);
                String message = objectData.getResult().getMessage();
                com.google.gson.JsonObject obj = objectData.getResult().getData();
                SnackbarHelper.showMessage(rootView, message);
                // showRedeemSuccess reads selectedQuantity, so the reset must come after it.
                showRedeemSuccess(obj, message, isGift, selectedQuantity);
                RewardConsumeDialog.this.selectedQuantity = 0;
            }

            @Override
            public void onFailure(Object error) {
                try {
                    Gson gson = new Gson();
                    // The server's error message is shown when the error is JSON of the same
                    // shape; anything that fails to parse is toasted as raw text.
                    ResponseObjectData objectData = gson.fromJson((String) error, ResponseObjectData.class);
                    String message = objectData.getResult().getMessage();
                    SnackbarHelper.showMessage(rootView, message);
                } catch (Exception e) {
                    Toast.makeText(activity, (String) error, Toast.LENGTH_SHORT).show();
                }
            }
        }, APIs.SNP_V1_REDEM_RESERVED_REWARD, requestBuilder, true);
    }

    /**
     * Closes this dialog, then reads redeem_id and the code image value from the response data:
     * qr_code if present, else bar_code, else an empty string.
     */
    private void showRedeemSuccess(com.google.gson.JsonObject obj, String message, boolean isGift, int qty) {
        dismissAllowingStateLoss();
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle extras = new Bundle();
        String code = obj.get("redeem_id").getAsString();
        JsonElement jsnqr = obj.get("qr_code");
        if(jsnqr== null)
            jsnqr = obj.get("bar_code");
        String qrcode = "";
        if(jsnqr!= null)
            qrcode  = jsnqr.getAsString();
        // A gift opens the gift success dialog on the activity's support fragment manager, since
        // this dialog is already being dismissed. The activity is then told of the result with
        // request code 123 and RESULT_OK.
        if (isGift) {
            extras.putString("message", message);
            extras.putString("bundle_url", qrcode);
            extras.putString("code", code);
            extras.putInt("quantity", qty);
            extras.putParcelable("bundle_urbar_reward", reward);
            extras.putParcelable("HOME_TAB_DATA", tabData);
            // "quantity" and "qty" carry the same count here, because selectedQuantity has not
            // been reset yet.
            extras.putInt("qty", selectedQuantity);
            RewardGiftSuccessDialog.show(activity.getSupportFragmentManager(), extras);
            activity.onActivityResult(123, Activity.RESULT_OK, new Intent());
        } else {
            openRedeemScreen(obj, message);
        }
    }

    /**
     * Opens the consume success screen by posting a Message to the activity's handler: arg1 asks
     * for a section child fragment, and obj carries extras that name RewardSuccessFragment.
     */
    private void openRedeemScreen(com.google.gson.JsonObject obj, String offerName) {
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle extras = new Bundle();
        JsonElement jsnCode = obj.get("qr_code");
        if (jsnCode == null)
            jsnCode = obj.get("bar_code");
        String bar_code = jsnCode != null ? jsnCode.getAsString() : "";
        extras.putString("REWARD_ID", obj.get("redeem_id").getAsString());
        // The server message passed in is stored as the offer title.
        extras.putString("OFFER_TITLE", offerName);
        extras.putString("BAR_CODE", bar_code);
        // Set on the consume path, either from the saved location or from the picker's selection.
        extras.putString("LOCATION_NAME", locationName);
        extras.putBoolean("is_reserve", false);
        extras.putParcelable("bundle_urbar_reward", reward);
        extras.putInt("qty", selectedQuantity);
        extras.putString("PROPERTY_FRAGMENT_NAME", RewardSuccessFragment.class.getName());
        extras.putParcelable("HOME_TAB_DATA", tabData);
        msg.obj = extras;
        activity.messageHandler.sendMessage(msg);
    }
}

/*
 * Lets the user pick how many units of a reward to redeem, from 1 up to the available quantity,
 * and then carries out the redemption. showRedeemDialog puts the model, home tab data and point
 * label into the arguments that onCreate reads. onAttach keeps the HolderActivity that every later
 * step uses. Submitting dismisses the dialog, asks for location access, shows an OK dialog and
 * then a location picker; the picked location triggers the redeem API call. On success, the
 * response's redeem id and QR or bar code go in a Message to the activity's handler, which opens
 * the congratulations fragment.
 */
package app.zaltavo.redeem;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.util.DialogCallback;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.util.ToastHelper;
import app.location.LocationManager2;
import app.wallet.locations.LocationClickListener;
import app.wallet.locations.LocationsDialogFragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.widgets.LoaderDialog;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.zaltavo.RedeemedCongratsFragment;
import com.galnevel.zaltavo.model.ZaltaVoGetRedeemsModel;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.AppConstants;

public class ZaltaVoRedeemDialog extends DialogFragment implements View.OnClickListener, LocationClickListener {

    private LocationsDialogFragment locationDialog;
    private HolderActivity activity;
    private TextView balanceLabel;
    private TextView balanceRemainingMessage;
    private TextView unitView;
    private View decreaseButton;
    private View increaseButton;
    private Button submitButton;
    private Button giftButton;
    private Button cancelButton;
    private ZaltaVoGetRedeemsModel redeemsModel;
    /**
     * One key shared by showRedeemDialog, which writes the model, and onCreate, which reads it
     * back.
     */
    private static String modelArgKey = "BUNDLE_KEY_SLR_MODEL";

    private HomeTabData homeTabData;

    private TextView selectedQuantityView;
    /**
     * Kept between 1 and maxQuantity by onClick; with maxQuantity 3, pressing increase at 3 stays
     * at 3, and pressing decrease at 1 stays at 1.
     */
    private int selectedCount = 1;
    /**
     * Set from the model's quantity in onCreate; if it is 0 or 1, increase never moves the count
     * above 1.
     */
    private int maxQuantity = 0;
    private ResultCallback callback;
    private View rootView;
    private String redemptionPointLabel;
    private static final String TAG = ZaltaVoRedeemDialog.class.getSimpleName();

    public ZaltaVoRedeemDialog() {
    }

    /**
     * Both callback paths end in showLocationPicker, and only the filtering flag differs.
     * onDismiss passes false. onShow passes true when location is already on. Otherwise it shows a
     * loader, checks again after 5000 ms on the main looper, and passes true or false depending on
     * that second check.
     */
    private void confirmLocationAccess() {
        LocationManager2.getInstance().showLocationAccessDialog(activity, true, getString(R.string.location_access_dialog_wallet), getString(R.string.btn_label_yeah_sure), getString(R.string.btn_label_no_nearby),
                new DialogCallback() {
                    @Override
                    public void onShow() {
                        Logger.logInfo(TAG, "onClick: REDEEM SIZE =1");
                        if (LocationManager2.getInstance().isLocationEnabled(activity)) {
                            showLocationPicker(true);

                            Logger.logInfo(TAG, "onOkClicked: REDEEM LOC ON");
                        } else {

                            Logger.logInfo(TAG, "onOkClicked: REDEEM LOCOFF Loader Actv>>>");
                            final LoaderDialog loaderDialog = new LoaderDialog();
                            loaderDialog.initialize(activity, "", null, false, false);
                            loaderDialog.show(activity.getFragmentManager(), "loader");
                            // Check the location again after a delay while the loader is shown
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (LocationManager2.getInstance().isLocationEnabled(activity)) {

                                        // dismissAllowingStateLoss is used because this runs after
                                        // a delay, possibly after the activity has saved its
                                        // state, when a plain dismiss would throw.
                                        loaderDialog.dismissAllowingStateLoss();
                                        showLocationPicker(true);
                                    } else {
                                        ToastHelper.showShortToast(activity, activity.getString(R.string.toast_location_not_detected));
                                        loaderDialog.dismissAllowingStateLoss();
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
     * Needs the views found in onCreateView and redeemsModel from onCreate; a quantity "5" with
     * prefix "tickets" reads "5 tickets remaining".
     */
    private void initViews(View sourceView) {

        balanceLabel.setBackgroundColor(activity.getBackgroundColor());
        balanceLabel.setTextColor(activity.getTextColor());
        balanceRemainingMessage.setBackgroundColor(activity.getBackgroundColor());
        balanceRemainingMessage.setTextColor(activity.getTextColor());
        unitView.setBackgroundColor(activity.getBackgroundColor());
        unitView.setTextColor(activity.getTextColor());
        balanceRemainingMessage.setText(redeemsModel.getQuantity() + " " + redeemsModel.getPrefix() + " remaining");
        unitView.setText("( " + redeemsModel.getUnit() + " )");
        selectedQuantityView.setText(selectedCount + " Selected");
        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here rather than in onCreate because the Dialog and its window exist only after
        // onCreateDialog.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a HolderActivity or this cast throws ClassCastException; it is stored
        // before super.onAttach so it is ready for later lifecycle steps.
        activity = (HolderActivity) context;
        super.onAttach(context);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.im_decrease:
                selectedCount = selectedCount > 1 ? selectedCount - 1 : selectedCount;
                selectedQuantityView.setText(selectedCount + " Selected");
                break;
            case R.id.im_increase:
                selectedCount = selectedCount < maxQuantity ? selectedCount + 1 : selectedCount;
                selectedQuantityView.setText(selectedCount + " Selected");
                break;
            case R.id.button_gift:
                break;
            case R.id.button_submit:
                // This dialog is dismissed before the location flow starts, so the later steps
                // rely on the stored activity and its fragment manager rather than this fragment's
                // views.
                dismiss();
                confirmLocationAccess();
                break;
            case R.id.button_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here; showRedeemDialog always sets them.
        this.redeemsModel = getArguments().getParcelable(modelArgKey);
        // Falls back to "points" when the key is missing or was stored as null.
        this.redemptionPointLabel = getArguments().getString("BUNDLE_REDEMPTION_POINT_LABEL", "points");
        this.homeTabData = getArguments().getParcelable("HOME_TAB_DATA");
        this.setStyle(STYLE_NO_TITLE, R.style.MyDialog);
        // A non-numeric quantity string makes parseInt throw NumberFormatException.
        maxQuantity = Integer.parseInt(redeemsModel.getQuantity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press clears the callback reference before closing the dialog.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (callback != null) {
                    callback = null;
                }
                ZaltaVoRedeemDialog.this.dismiss();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_consume_reserve_reward_dialog, null);
        balanceLabel = rootView.findViewById(R.id.tv_current_balance_label);
        balanceRemainingMessage = rootView.findViewById(R.id.tv_current_balance_remaining_message);
        unitView = rootView.findViewById(R.id.tv_unit);
        TextView consumeMessage = rootView.findViewById(R.id.tv_consume_message);
        selectedQuantityView = rootView.findViewById(R.id.tv_selected_quantity);
        increaseButton = rootView.findViewById(R.id.im_increase);
        decreaseButton = rootView.findViewById(R.id.im_decrease);
        submitButton = rootView.findViewById(R.id.button_submit);
        giftButton = rootView.findViewById(R.id.button_gift);
        cancelButton = rootView.findViewById(R.id.button_cancel);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds the arguments read back in onCreate and shows the dialog under the class name as its
     * tag.
     */
    public static void showRedeemDialog(FragmentManager childFragmentManager,
                                        ZaltaVoGetRedeemsModel redeemsModel, HomeTabData homeTabData, String redemptionPointsLabel) {
        ZaltaVoRedeemDialog fragment = new ZaltaVoRedeemDialog();
        Bundle arg = new Bundle();
        arg.putParcelable(modelArgKey, redeemsModel);
        arg.putParcelable("HOME_TAB_DATA", homeTabData);
        arg.putString("BUNDLE_REDEMPTION_POINT_LABEL", redemptionPointsLabel);
        fragment.setArguments(arg);
        fragment.show(childFragmentManager,
                ZaltaVoRedeemDialog.class.getName());
    }

    /**
     * Sends the chosen quantity, the picked location and a timestamp in whole seconds; for
     * example, 1700000000123 ms becomes "1700000000".
     */
    private void redeemAtLocation(LocationDataModel locationDataModel) {

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("fan_id", activity.getFanId());
        requestBuilder.addParam("mobapp_id", activity.app.getAppId());
        requestBuilder.addParam("reward_id", redeemsModel.getId());
        requestBuilder.addParam("quantity", selectedCount + "");
        requestBuilder.addParam("avail_type", "consume");
        requestBuilder.addParam("timestamp", (System.currentTimeMillis() / 1000L) + "");
        requestBuilder.addParam("location_id", locationDataModel.getId() + "");
        requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(activity));
        BaseAPIController.callWithAccessToken(activity, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // Both callbacks parse the String payload into ResponseObjectData and show its
                // message in a snackbar on the activity content view, since this dialog is already
                // gone.
                String dataToParse = (String) data;
                ResponseObjectData responseDataObject = (new Gson()).fromJson(dataToParse,
                        ResponseObjectData.class);
                String message = responseDataObject.getResult().getMessage();
                JsonObject responseData = responseDataObject.getResult().getData();
                SnackbarHelper.showMessage(activity.findViewById(android.R.id.content), message);
                sendRedeemSuccess(responseData, message);
            }

            @Override
            public void onFailure(Object data) {
                String dataToParse = (String) data;
                ResponseObjectData responseDataObject = (new Gson()).fromJson(dataToParse,
                        ResponseObjectData.class);
                String message = responseDataObject.getResult().getMessage();
                SnackbarHelper.showMessage(activity.findViewById(android.R.id.content), message);
            }
        }, APIs.SNP_V1_REDEM_RESERVED_REWARD, requestBuilder,
                true);

    }

    /**
     * The OK dialog's onShow closes any picker still open and clears the field, so only one
     * LocationsDialogFragment is shown at a time.
     */
    private void showLocationPicker(final boolean locationFilteringEnabled) {

        Utility.showOKDialogWithCallback(activity, activity.app.getString(R.string
                .alert_spend_loyalty_location, redemptionPointLabel), new DialogCallback() {
            @Override
            public void onShow() {
                if (locationDialog != null) {
                    locationDialog.dismissAllowingStateLoss();
                    locationDialog = null;
                }
                locationDialog = new LocationsDialogFragment(ZaltaVoRedeemDialog.this, Utility
                        .getAllAppOutletLocations(activity), locationFilteringEnabled);

                locationDialog.show(activity.getFragmentManager(),
                        "loc_dialog");
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    public void onSelected(final Object object) {

        if (object instanceof LocationDataModel) {
            redeemAtLocation((LocationDataModel) object);
        }
        if (locationDialog != null) {
            locationDialog.dismissAllowingStateLoss();
        }
    }

    private void sendRedeemSuccess(JsonObject responseData, final String offerTitle) {
        final Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        final Bundle arg = new Bundle();
        // responseData must contain redeem_id, as a missing key makes get return null and
        // getAsString throw NullPointerException.
        arg.putString("REWARD_ID", responseData.get("redeem_id").getAsString());
        // qr_code is preferred over bar_code; if neither is present, BAR_CODE is an empty string.
        JsonElement code = responseData.get("qr_code") != null ? responseData.get("qr_code") : responseData.get("bar_code");
        arg.putString("BAR_CODE", code != null ? code.getAsString() : "");
        arg.putString("OFFER_TITLE", offerTitle);
        arg.putString("PROPERTY_FRAGMENT_NAME", RedeemedCongratsFragment.class.getName());
        arg.putParcelable("HOME_TAB_DATA", homeTabData);
        msg.obj = arg;
        // arg1 names the action and obj carries the bundle with the fragment class to open, so the
        // activity's handler can open RedeemedCongratsFragment with these values.
        activity.messageHandler.sendMessage(msg);
    }
}

/*
 * Lets the user earn points by scanning a QR code. A tap on the scan button or on the info icon
 * goes through WalletScanPermissions. It opens the camera at once when the permission is held, or
 * asks for it and opens the camera from onRequestPermissionsResult once it is granted. The capture
 * screen is started through the parent fragment with REQUEST_CODE_CAMERA_FEATURE. When an OK
 * result with that code reaches onActivityResult, the scanned text is sent to the earn-points API,
 * and a success leaves the screen, shows the points earned in a redeem dialog and triggers a
 * points sync.
 */
package app.wallet.points;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.Tracker;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.wallet.locations.CodeRedeemDialog;
import app.wallet.locations.WalletHistoryManager;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.appdata.BaseHomeTabFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.DialogWithImageAndText;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WalletScanFragment extends HolderPageFragment implements View.OnClickListener, Keys {
    private AppCompatButton scanButton;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            HomeTabData homeTabData = arguments.getParcelable("HOME_TAB_DATA");
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_wallet_scan, viewGroup, false);
        setupScanButton();
        return this.rootView;
    }

    /**
     * Tints the button with the activity's accent colour and accent text colour, then fills the
     * info panel.
     */
    private void setupScanButton() {
        this.scanButton = this.rootView.findViewById(R.id.wallet_scan_btn);
        this.scanButton.setTextColor(this.mActivity.getAccentTextColor());
        ViewCompat.setBackgroundTintList(this.scanButton, ColorStateList.valueOf(this.mActivity.getAccentColor()));
        setupInfoView();
    }

    /**
     * The info icon also uses this fragment as its click listener, so tapping it starts the scan
     * just like the button. The first label is always hidden. With AppConstants.BNFT both labels
     * are hidden; otherwise the second label shows the wallet-points wording from the app
     * settings.
     */
    private void setupInfoView() {
        ImageView infoicon = this.rootView.findViewById(R.id.wallet_info_view_icon);
        infoicon.setOnClickListener(this);
        TextView infoLabel1 = this.rootView.findViewById(R.id.wallet_info_view_label_1);
        TextView infoLabel2 = this.rootView.findViewById(R.id.wallet_info_view_label_2);
        infoicon.setImageResource(R.drawable.qr_code_logo);
        infoLabel1.setVisibility(View.GONE);
        infoLabel1.setText(R.string.wallet_scan_info_title);
        if (AppConstants.BNFT) {
            infoLabel1.setVisibility(View.GONE);
            infoLabel2.setVisibility(View.GONE);
        } else {
            infoLabel2.setText(getString(R.string.wallet_scan_info_desc, this.mActivity.getSettings().getWalletPointsLabel()));
        }
    }

    /**
     * Without a camera feature only a message is shown. The request is issued through the parent
     * fragment, so the result is delivered to that fragment's onActivityResult under
     * REQUEST_CODE_CAMERA_FEATURE.
     */
    public void openCamera() {
        // check if camera is present
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            getParentFragment().startActivityForResult(intent, WalletScanPermissions.REQUEST_CODE_CAMERA_FEATURE);
        } else
            SnackbarHelper.showMessage(rootView, getString(R.string.error_hardware_camera));
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        Logger.logDebug("xxxxxxxxxxxxxxx", "xxxxxxxxxxx");
        super.onActivityResult(i, i2, intent);

        // -1 is Activity.RESULT_OK, so a cancelled scan or a different request code does nothing;
        // the scanned text is read from the "result" extra.
        if (i == WalletScanPermissions.REQUEST_CODE_CAMERA_FEATURE && -1 == i2) {
            String result = intent.getStringExtra("result");
            if (Utility.isOnline(getActivity())) {
                // One map collects the tracking fields for the attempt and then for whichever
                // outcome follows.
                final Map<String, String> trackingParams = new HashMap<>();
                Tracker.getInstance(this.mActivity).trackWithDefaults("Points Wallet QR Scan Attempted", trackingParams);

                getActivity().getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
                String fan_id = UserController.getInstance(this.mActivity).getFanModel(this.mActivity).getFanId();
                String device_id = Utility.getUniqueIdentifierOfDevice(this.mActivity);
                // JSON body carrying the fan id, the scanned code, the app id and the device id.
                com.galnevel.core.api.RequestBuilder request = new com.galnevel.core.api.RequestBuilder();
                request.addParam("fan_id", fan_id);
                request.addParam("qr_code", result);
                request.addParam("mobapp_id", this.app.getAppId());
                request.addParam("device_id", device_id);
                request.setDataType(RequestBuilder.BodyType.JSON);
                ResultCallback resultCallback = new ResultCallback() {

                    @Override
                    public void onFailure(Object failure) {
                        // Any failed request, whatever the cause, shows an error that stays until
                        // dismissed.
                        SnackbarHelper.showIndefiniteMessage(rootView, R.string.network_msg_error);
                    }

                    @Override
                    public void onSuccess(Object success) {
                        JSONObject resultObject = (JSONObject) success;
                        JSONObject jResult = resultObject.optJSONObject("result");
                        Logger.logVerbose("QR", "onSuccess: resultString: " + jResult);
                        if (jResult != null) {

                            // Status 1 is a success and 0 a refused code; any other status, or a
                            // response with no "result", produces no message and no outcome event.
                            if (jResult.optInt("status", 0) == 1) {
                                // The points default to "0" when the response omits them.
                                String points = jResult.optString("points", "0");
                                // Leaves the scan screen before showing the dialog. The dialog is
                                // committed allowing state loss because this callback can arrive
                                // after the activity has saved its state, when a plain commit
                                // would throw.
                                mActivity.onBackPressed();
                                String message = jResult.optString("message");
                                CodeRedeemDialog alert = new CodeRedeemDialog(points,message,
                                		(AppConstants.BNFT ? app.getString(R.string.btn_label_got_it) : app.getString(R.string.btn_label_loving_it)),
                                		null, CodeRedeemDialog.CodeType.SCAN, false);

                                FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
                                transaction.add(alert, "scan_dialog");
                                transaction.commitAllowingStateLoss();
                                // Refreshes the points balance through the history manager, then
                                // records the earned points in the success event.
                                WalletHistoryManager.syncPoints((BaseGalneVelActivity) mActivity, null, true);
                                trackingParams.put("points_earned", points);
                                Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet QR Scan Success", trackingParams);
                            } else if (jResult.optInt("status", 0) == 0) {
                                HolderActivity activity = mActivity;
                                // A refused code uses the server message, or "Attempt failed!"
                                // when none is given, for both the dialog and the failure event.
                                String t = jResult.optString("message", "Attempt failed!");
                                DialogWithImageAndText.OnButtonClickListener listener = new DialogWithImageAndText.OnButtonClickListener() {
                                    public void onOkayButtonClicked() {
                                        Logger.logDebug(BaseHomeTabFragment.TAG, "OkayClicked");
                                    }

                                    public void onCancelButtonClicked() {
                                    }
                                };
                                DialogWithImageAndText dialogWithImageAndText = new DialogWithImageAndText(activity, t,
                                        "", "OK", "", listener);
                                trackingParams.put("message", jResult.optString("message", "Attempt failed!"));
                                Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet QR Scan Failed", trackingParams);
                            }
                        }
                    }
                };
                // The request runs asynchronously, and this method does not wait for it.
                app.execute((ApiContext) this.mActivity, APIs.EARN_POINTS_SPEND_BASED_LOYALTY, resultCallback, request);

            } else {
                // When offline, the scan result is dropped and only a message is shown.
                SnackbarHelper.showMessage(rootView, getResources().getString(R.string.msg_no_network));
            }
        }
    }

    /**
     * Every view registered here, the button and the info icon alike, goes through the permission
     * check.
     */
    public void onClick(View view) {
        WalletScanPermissions.requestCameraPermission(this);
    }

    /**
     * The button listener is removed while paused and added back on resume, so taps only count
     * while the fragment is resumed; both steps need the view created in onCreateView.
     */
    public void onPause() {
        this.scanButton.setOnClickListener(null);
        super.onPause();
    }

    public void onResume() {
        this.scanButton.setOnClickListener(this);
        super.onResume();
    }

    /**
     * Permission answers are forwarded to WalletScanPermissions, which ignores request codes it
     * did not issue.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        WalletScanPermissions.onCameraPermissionResult(this, requestCode, grantResults);
    }
}

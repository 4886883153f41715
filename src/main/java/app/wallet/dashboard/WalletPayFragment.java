/*
 * Lets the user pay at a location with wallet points. The typed value is converted to points as it
 * is typed, checked against the balance and limits in WalletHistoryManager, optionally confirmed
 * through a warning dialog, and sent to the redemption URL. A returned code is shown in
 * CodeRedeemDialog, whose done callback leaves the screen and resyncs the balance. The pay button
 * listener and a local broadcast receiver that refreshes the header balance are both attached in
 * onStart and removed in onStop. The text watcher keeps two string fields current: amountPayable,
 * the points that are validated and sent, and enteredAmount, which the warning shows.
 */
package app.wallet.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.Tracker;
import app.util.DialogCallback;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.wallet.locations.CodeRedeemDialog;
import app.wallet.locations.WalletHistoryManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPayFragment extends HolderPageFragment
        implements View.OnClickListener, DialogCallback, Keys {
    private static final String TAG = WalletPayFragment.class.getSimpleName();
    private EditText amountInput;
    private TextView payAmount, capMessage;
    private AppCompatButton payButton;
    private LocationDataModel location;
    /**
     * Only the text watcher writes these fields. amountPayable is the point amount that is
     * validated and submitted, and enteredAmount is the parsed typed value used in the warning
     * text. Both stay null until the first text change.
     */
    private String enteredAmount, amountPayable;
    private TextView deductLabel, billAmountLabel;
    private TextView headerPoints;
    private HomeTabData tabData;
    private ImageView headerIcon;
    private int backgroundColor;
    private int textColor;
    /**
     * On "sync_points_ok" the receiver redraws headerPoints from userPoints, and for any other
     * action it starts a sync. headerPoints is set in loadHeader before onStart registers the
     * receiver.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("sync_points_ok")) {
                headerPoints.setText("" + WalletHistoryManager.userPoints);
            } else {
                WalletHistoryManager.syncPoints((BaseGalneVelActivity) mActivity, null, true);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The click validates amountPayable, the converted point value, not the raw text. If
        // nothing has been typed yet, it is null and validatePoints stops at the empty check.
        validatePoints(amountPayable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // location is null when the key is absent. initViews then shows a default label, and
        // submitPayment leaves out location_id.
        location = getArguments().getParcelable("location");
        backgroundColor = mActivity.getBackgroundColor();
        textColor = mActivity.getTextColor();
        Bundle data = getArguments();
        if (data != null) {
            tabData = data.getParcelable("HOME_TAB_DATA");
        }
        final Tracker tracker = Tracker.getInstance(mActivity.getApplicationContext());
        tracker.track(getString(R.string.segment_screen_wallet_pay), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_pay_by_points, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_points_ok");
        filter.addAction("sync_points");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(syncReceiver, filter);
        // The click listener is attached here and removed in onStop, so the button does nothing
        // while the fragment is stopped. payButton already exists because initViews ran in
        // onCreateView.
        payButton.setOnClickListener(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(syncReceiver);
        payButton.setOnClickListener(null);
        super.onStop();
    }

    private void applyButtonStyle(final View rootView) {
        payButton.setTextColor(mActivity.getTextColor());
        ViewCompat.setBackgroundTintList(payButton, ColorStateList.valueOf(mActivity.getBackgroundColor()));
    }

    private void validatePoints(final String amount) {
        // Checks run in order and stop at the first failure, each showing a message with nothing
        // sent. A "0" produced by the text watcher passes this check and fails the next one.
        if (TextUtils.isEmpty(amount)) {
            SnackbarHelper.showMessage(rootView, R.string.error_msg_zero_points);
            return;
        }

        if (Integer.valueOf(amount) <= 0) {
            String message = app.getString(R.string.error_msg_zero_points);
            SnackbarHelper.showIndefiniteMessage(rootView, message);
            return;
        }

        // Example: with a balance of 80 and 100 points due, the not-enough-points message shows 80
        // and the points label.
        if (Integer.valueOf(amount) > WalletHistoryManager.userPoints) {
            String message = mActivity.getString(R.string.error_msg_less_points,
                    String.valueOf(WalletHistoryManager.userPoints), mActivity.getSettings().getWalletPointsLabel());
            SnackbarHelper.showIndefiniteMessage(rootView, message);
            return;
        }

        // The range is enforced only when maxUsePoints is positive, and then both limits are
        // inclusive. With min 10 and max 500, an amount of 5 opens the OK dialog with the limit
        // message.
        if (WalletHistoryManager.maxUsePoints > 0 && (Integer.valueOf(amount) > WalletHistoryManager.maxUsePoints
                || Integer.valueOf(amount) < WalletHistoryManager.minUsePoints)) {
            String message = WalletHistoryManager.getMessage();
            Utility.showOKDialogWithCallback(mActivity, message, null);
            return;
        }

        // With auto deduction on, the payment waits for a warning that shows the points, the
        // currency symbol and the typed value. This fragment is that dialog's callback, and onShow
        // continues the flow. Otherwise the payment is submitted at once.
        if (mActivity.getSettings().isAutoPointDeductionEnabled()) {
            String currencySymbol = WalletHistoryManager.getCurrencySymbol(mActivity);
            // Html.fromHtml turns an entity-encoded symbol into its character, e.g. "&#36;" into
            // "$".
            currencySymbol = Html.fromHtml(currencySymbol + " ").toString();
            String warningMessage = app.getString(R.string.warning_msg_pts_wallet, String.valueOf(amount),
                    currencySymbol, enteredAmount);
            Utility.showOKAndCancelDialogWithCallbackAndLabels(mActivity, warningMessage, this,
                    app.getString(R.string.btn_lbl_proceed), null);
        } else {
            submitPayment(amount);
        }
    }

    @Override
    public void onShow() {
        // Continues after the warning dialog by submitting amountPayable, the same field
        // validatePoints checked.
        submitPayment(amountPayable);
    }

    /**
     * Nothing follows this callback, so no payment is sent from it.
     */
    @Override
    public void onDismiss() {

    }

    private void initViews(final View rootView) {
        payAmount = rootView.findViewById(R.id.wallet_pay_amt);
        capMessage = rootView.findViewById(R.id.wallet_pay_cap_msg);
        amountInput = rootView.findViewById(R.id.wallet_pay_et);
        deductLabel = rootView.findViewById(R.id.tvAmountToDeduct);
        billAmountLabel = rootView.findViewById(R.id.tvBillAmountToPay);
        headerIcon = rootView.findViewById(R.id.wallet_screen_header_icon);

        // Starts a Glide load of the section image into the header icon, with disk caching and
        // wallet_logo as a placeholder. loadHeader later sets pay_points on the same view, and
        // without a URL that resource is what stays.
        String imageUrl = WalletHistoryManager.getSectionImageUrl(mActivity, tabData,1);
        if (imageUrl != null) {
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(this).load(imageUrl);
            thumbnailRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.wallet_logo));
            thumbnailRequest.into(headerIcon);
        }

        if (location != null) {
            // location name is added in bold after the localized label
            billAmountLabel.setText(Html.fromHtml("<html>" + getString(R.string.str_enter_amount_to_pay)
                    + "&nbsp;<b>" + location.getName() + "</b> " + "</html>"));
        } else {
            // no location: show a default label
            billAmountLabel.setText("Enter amount to be paid");
        }

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Converts the typed value to points. The text is parsed as a float, or 0 when it
                // does not parse, then multiplied by the rate from getPointToCurrencyRate and
                // rounded to a whole number. Example: "12.3" with rate "8" gives 98.4, which
                // rounds to 98, so amountPayable is "98" and enteredAmount is "12.3".
                if (!TextUtils.isEmpty(s)) {
                    float inputPoints = 0;
                    try {
                        inputPoints = Float.parseFloat(s.toString());
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                    int payAmountPoints = Math.round(inputPoints *
                            Float.parseFloat(mActivity.getSettings().getPointToCurrencyRate()));

                    enteredAmount = "" + inputPoints;
                    // The BigDecimal is built from the already rounded int, so the scale and
                    // intValue steps return that same integer.
                    amountPayable = String.valueOf(
                            new BigDecimal(payAmountPoints).setScale(2, RoundingMode.HALF_EVEN).intValue());
                    payAmount.setText(amountPayable);
                } else {
                    // Empty text resets the display and both fields to "0". This includes the
                    // clear done by submitPayment.
                    payAmount.setText("0");
                    enteredAmount = "0";
                    amountPayable = "0";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        payButton = rootView.findViewById(R.id.wallet_pay_btn);

        // The note shows the same limit message that validatePoints displays in its range dialog,
        // and the view is hidden when there is no message.
        if (!TextUtils.isEmpty(WalletHistoryManager.getMessage())) {
            capMessage.setText("Note: " + WalletHistoryManager.getMessage());
        } else {
            capMessage.setVisibility(View.GONE);
        }
        // The label is built from the configured points label, so it follows whatever name the
        // settings give points.
        deductLabel.setText("Total " + mActivity.getSettings().getWalletPointsLabel() + " to be deducted");
        loadHeader(rootView);
        applyButtonStyle(rootView);
    }

    private void loadHeader(final View rootView) {
        ImageView headerLogo = rootView.findViewById(R.id.wallet_screen_header_icon);
        TextView headerLabel = rootView.findViewById(R.id.wallet_screen_header_label);
        headerPoints = rootView.findViewById(R.id.wallet_screen_header_pts);
        View v = this.rootView.findViewById(R.id.wallet_points_header_bg);
        v.setBackgroundColor(backgroundColor);

        // The drawable set here replaces what the view shows at this moment. A Glide load started
        // in initViews may still set the section image when it finishes.
        headerLogo.setImageResource(R.drawable.pay_points);
        headerPoints.setText("" + WalletHistoryManager.userPoints);
        headerLabel.setTextColor(textColor);
        headerPoints.setTextColor(textColor);
    }

    private void submitPayment(final String amount) {
        Utility.hideKeyBoard(mActivity);
        mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        // When offline, the user gets a no-network message, and no request or analytics event is
        // sent.
        if (Utility.isOnline(mActivity)) {
            // call API
            Map<String, String> logEventParams = new HashMap<>();
            logEventParams.put("points_used", amount);
            Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Payment Attempted", logEventParams);

            // Clearing the input fires the text watcher, which resets amountPayable and
            // enteredAmount to "0". The amount sent arrived as a parameter, so it is unaffected.
            amountInput.setText("");
            String fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
            String mobAppId = app.getAppId();
            com.galnevel.core.api.RequestBuilder requestBuilder = new com.galnevel.core.api.RequestBuilder();
            requestBuilder.addParam("fan_id", fanId);
            requestBuilder.addParam("mobapp_id", mobAppId);
            requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            requestBuilder.addParam("points", amount);
            requestBuilder.addParam("type", "D");
            requestBuilder.addParam("request_type", "points");
            requestBuilder.addParam("platform", "2");

            // location_id is sent only when a location was passed in the arguments.
            if (location != null) {
                requestBuilder.addParam("location_id", String.valueOf(location.getId()));
            }

            ResultCallback callback = new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    String response = result.toString();
                    Logger.logVerbose(TAG, "onSuccess");
                    try {
                        JSONObject jsonResponse = new JSONObject(response).optJSONObject("result");
                        if (jsonResponse != null) {
                            // Status "1" with a non-empty code shows the pay dialog and logs
                            // success, while status "1" with an empty code shows nothing. Other
                            // statuses show the server's message in an indefinite snackbar and log
                            // a failure.
                            if (jsonResponse.optString("status").equals("1")) {
                                String redeemCode = jsonResponse.optString("code", "");
                                if (!redeemCode.isEmpty()) {
                                    // Both outcomes of the dialog resync the balance. Only
                                    // onSuccess also leaves this screen, with a back press first.
                                    ResultCallback doneCallback = new ResultCallback() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            mActivity.onBackPressed();
                                            WalletHistoryManager.syncPoints((BaseGalneVelActivity) mActivity, null, true);
                                        }

                                        @Override
                                        public void onFailure(Object result) {
                                            WalletHistoryManager.syncPoints((BaseGalneVelActivity) mActivity, null, true);
                                        }
                                    };
                                    new CodeRedeemDialog(redeemCode, jsonResponse.optString("message"),
                                            app.getString(R.string.btn_lbl_done), doneCallback,
                                            CodeRedeemDialog.CodeType.PAY, false)
                                            .show(mActivity.getSupportFragmentManager(), "pay_points_dialog");
                                    // The shared map is extended, so the success event carries
                                    // points_used together with the code.
                                    logEventParams.put("generated_code", redeemCode);
                                    Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Payment Success", logEventParams);
                                }
                            } else {
                                // Failed
                                SnackbarHelper.showIndefiniteMessage(rootView,
                                        jsonResponse.optString("message"));
                                logEventParams.put("message", jsonResponse.optString("message"));
                                Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Payment Failed", logEventParams);
                            }
                        } else {
                            // A response without "result" is reported as a network error.
                            // Malformed JSON is logged and also reported as a network error.
                            SnackbarHelper.showIndefiniteMessage(rootView, app.getString(R.string.network_msg_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SnackbarHelper.showIndefiniteMessage(rootView, app.getString(R.string.network_msg_error));
                    }
                }

                @Override
                public void onFailure(Object result) {
                    SnackbarHelper.showIndefiniteMessage(rootView, app.getString(R.string.network_msg_error));
                }
            };

            // The request runs asynchronously, and callback receives either the server response or
            // the failure.
            app.executeAsync(mActivity, APIs.WALLET_GENERATE_REDEMPTION_URL, callback, requestBuilder);
        } else {
            SnackbarHelper.showIndefiniteMessage(rootView, R.string.msg_no_network);
        }
    }
}

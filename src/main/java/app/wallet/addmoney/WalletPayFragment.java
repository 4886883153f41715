/*
 * Lets the user pay a bill at one outlet from wallet money. Typed amounts are rounded to whole
 * points, checked against the wallet balance and the configured minimum and maximum, confirmed in
 * a dialog, and then sent to the redemption API. The text watcher keeps pointsToUse, amountText
 * and the deduction label in step. The pay button sends pointsToUse into confirmPayment, whose
 * confirmation dialog calls back into onShow, which passes the value to submitPayment. A
 * successful response with a code opens a code dialog whose dismissal leaves the screen and
 * resyncs points, and a local broadcast receiver, live only between onStart and onStop, keeps the
 * header balance current.
 */
package app.wallet.addmoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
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

import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.sections.wallet.entity.walletmoney.WalletMoneyAppTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the pay button's click listener and as the DialogCallback of the confirmation dialog,
 * so onShow is where a confirmed payment is submitted. Its arguments must carry the "location" and
 * "BUNDLE_TAB_DATA" parcelables, which WalletRedeemFragment.proceedWithLocation supplies.
 */
public class WalletPayFragment extends HolderPageFragment implements View.OnClickListener, Keys, DialogCallback {
    private static final String TAG = WalletPayFragment.class.getSimpleName();
    private EditText amountInput;
    private AppCompatButton payButton;
    private TextView amountLabel, capMessage, deductLabel, billAmountLabel, headerPoints;
    /**
     * amountText holds the amount as typed and parsed, for example "12.6", and is used only in the
     * confirmation text. pointsToUse holds the rounded whole number that is validated and
     * submitted. capNote is the limit sentence built by updateCapMessage and reused by the limit
     * dialog.
     */
    private String amountText, pointsToUse, capNote;
    private LocationDataModel location;
    private int headerBgColor, headerTextColor;
    /**
     * Both limits are strings from app settings. The string "0" means no limit on that side, and
     * confirmPayment parses each one with Integer.valueOf.
     */
    private String maxAmount;
    private String minAmount;
    private WalletMoneyAppTabData walletTabData;

    @Override
    public void onClick(View v) {
        // pointsToUse stays null until the amount field first changes, and confirmPayment treats
        // null like empty, showing the zero-points message.
        confirmPayment(pointsToUse);
    }

    /**
     * Registered for both "sync_points_ok" and "sync_points". A success broadcast rewrites the
     * header with the current total money, as a bare number without the currency symbol that
     * bindHeader adds. Any other registered action starts a fresh points sync instead.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("sync_points_ok")) {
                // have received points, lets refresh.
                headerPoints.setText("" + WalletHistoryManager.getTotalMoney());
            } else {
                // have not received points, so try to sync them now
                WalletHistoryManager.syncPoints((BaseGalneVelActivity) mActivity, null, true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colors and amount limits are read once here, so the limits used by updateCapMessage and
        // confirmPayment stay fixed for the life of this fragment.
        location = getArguments().getParcelable("location");
        headerBgColor = mActivity.getBackgroundColor();
        headerTextColor = mActivity.getTextColor();
        maxAmount = mActivity.getSettings().getMaxAmtViaMoney();
        minAmount = mActivity.getSettings().getMinAmtViaMoney();
        Bundle data = getArguments();
        if (data != null) {
            HomeTabData tabData = data.getParcelable("HOME_TAB_DATA");
            // walletTabData supplies the currency symbol that bindViews and bindHeader read, so
            // those steps depend on this argument being present.
            walletTabData = data.getParcelable("BUNDLE_TAB_DATA");
        }

        // log screen entry
        Tracker.getInstance(mActivity.getApplicationContext()).track(getString(R.string.segment_screen_wallet_pay), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_wallet_pay_by_money, null);
        // bindViews runs before onStart, so payButton and headerPoints exist by the time onStart
        // attaches the click listener and registers the receiver.
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_points_ok");
        filter.addAction("sync_points");
        // The receiver and the click listener are attached here and removed in onStop, so
        // broadcasts and taps are handled only while the fragment is started.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(syncReceiver, filter);
        payButton.setOnClickListener(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Mirrors onStart; unregistering here stops the receiver from writing to headerPoints
        // after the fragment has stopped.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(syncReceiver);
        payButton.setOnClickListener(null);
        super.onStop();
    }

    private void applyColors(View rootView) {
        payButton.setTextColor(mActivity.getTextColor());
        // The button background is tinted through ViewCompat with the activity background color so
        // it matches the themed header.
        ViewCompat.setBackgroundTintList(payButton,
                ColorStateList.valueOf(mActivity.getBackgroundColor()));
    }

    /**
     * The checks run in order and the first failing one wins: empty, not positive, more than the
     * wallet total, then outside the limits. Only a value that passes all of them reaches the
     * confirmation dialog. Example: with max "500", min "10" and a total of 1000, "600" shows
     * capNote, while "50" opens the warning.
     */
    private void confirmPayment(String points) {
        if (TextUtils.isEmpty(points)) {
            SnackbarHelper.showMessage(rootView, R.string.error_msg_zero_points);
        } else if (Integer.valueOf(points) <= 0) {
            String msg = app.getString(R.string.error_msg_zero_money);
            SnackbarHelper.showIndefiniteMessage(rootView, msg);
        } else if (Integer.valueOf(points) > WalletHistoryManager.getTotalMoney()) {
            String msg = mActivity.getString(R.string.error_msg_less_money, String.valueOf(WalletHistoryManager.getTotalMoney()), mActivity.getSettings().getWalletMoneyLabel());
            SnackbarHelper.showIndefiniteMessage(rootView, msg);
        } else if ((!maxAmount.equals("0") && Integer.valueOf(points) > Integer.valueOf(maxAmount)) || Integer.valueOf(points) < Integer.valueOf(minAmount)) {
            Utility.showOKDialogWithCallback(mActivity, capNote, null);
        } else {
            String msg = Html.fromHtml(WalletHistoryManager.getCurrencySymbol(mActivity) + " ").toString();
            // The warning names the points, the wallet money label, the currency symbol, the typed
            // amount and the location. Passing this fragment as the callback means that accepting
            // the dialog calls onShow.
            msg = app.getString(R.string.warning_msg_money_wallet, String.valueOf(points), mActivity.app.getAppSettings().getWalletMoneyLabel(), walletTabData.getCurrency().getSymbolNew(), amountText, location.getName());
            WalletPayFragment walletPayFragment = WalletPayFragment.this;
            Utility.showOKAndCancelDialogWithCallbackAndLabelsAndTitle(mActivity, "Careful!", msg, walletPayFragment, app.getString(R.string.btn_lbl_proceed), null);
        }
    }

    /**
     * Builds capNote from whichever limits are set and shows it under the field. Example: min "10"
     * and max "500" give the "between 10 to 500" sentence, and max "500" alone gives the maximum
     * sentence. When both are "0" the note is hidden and capNote stays null, which confirmPayment
     * never reads because its limit branch cannot be reached then.
     */
    private void updateCapMessage() {
        // show cap messages..
        Logger.logDebug(TAG, "maxAmtThatCanBePaid: " + maxAmount);
        Logger.logDebug(TAG, "minAmtNeededToPay: " + minAmount);
        if (maxAmount.equals("0") && minAmount.equals("0")) {
            capMessage.setVisibility(View.GONE);
        } else {
            if (!maxAmount.equals("0") && !minAmount.equals("0")) {
                capNote = MessageFormat.format("You can pay between {0} to {1} {2} using your wallet.", minAmount, maxAmount, mActivity.getSettings().getWalletMoneyLabel());
                capMessage.setText(MessageFormat.format("Note: {0}", capNote));
            } else if (!maxAmount.equals("0")) {
                capNote = MessageFormat.format("You can pay maximum {0} {1} using your wallet.", maxAmount, mActivity.getSettings().getWalletMoneyLabel());
                capMessage.setText(MessageFormat.format("Note: {0}", capNote));
            } else if (!minAmount.equals("0")) {
                capNote = MessageFormat.format("You need to pay minimum {0} {1} using your wallet.", minAmount, mActivity.getSettings().getWalletMoneyLabel());
                capMessage.setText(MessageFormat.format("Note: {0}", capNote));
            } else {
                capMessage.setVisibility(View.GONE);
            }
        }
    }

    private void bindViews(View rootView) {
        amountLabel = rootView.findViewById(R.id.wallet_pay_amt);
        capMessage = rootView.findViewById(R.id.wallet_pay_cap_msg);
        amountInput = rootView.findViewById(R.id.wallet_pay_et);
        deductLabel = rootView.findViewById(R.id.tvAmountToDeduct);
        billAmountLabel = rootView.findViewById(R.id.tvBillAmountToPay);
        ImageView headerIcon = rootView.findViewById(R.id.wallet_screen_header_icon);
        // Starting deduction label before any input, such as "-$0" for a "$" symbol.
        amountLabel.setText(MessageFormat.format("-{0}0", walletTabData.getCurrency().getSymbolNew()));
        // The location name is wrapped in bold HTML tags and rendered through Html.fromHtml.
        billAmountLabel.setText(Html.fromHtml("<html>" + getString(R.string.str_enter_amount_to_pay) + "&nbsp;<b>" + location.getName() + "</b> </html>"));
        amountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the clear in submitPayment, which resets
                // pointsToUse and amountText to "0" through the else branch.
                if (!TextUtils.isEmpty(s)) {
                    float amt = 0;
                    try {
                        // Unparseable text such as "." throws here and leaves amt at 0, so
                        // pointsToUse becomes "0" and a later tap shows the zero-money message.
                        amt = Float.parseFloat(s.toString());
                    } catch (NumberFormatException e) {

                    }
                    // entered amount is converted one to one into whole points
                    float amtToSave = amt / 1;
                    // Math.round on a float rounds half up to an int: "12.6" and "12.5" both give
                    // 13, while "12.4" gives 12.
                    int pointAmtToUse = Math.round(amtToSave);
                    amountText = "" + amt;
                    BigDecimal bigDecimal = new BigDecimal(pointAmtToUse);
                    bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_EVEN);
                    // The BigDecimal step returns the same whole number, since setScale on an
                    // integer only adds decimal places and intValue drops them again.
                    pointAmtToUse = bigDecimal.intValue();
                    pointsToUse = String.valueOf(pointAmtToUse);
                    // For "12.6" with symbol "$" this shows "-$13", while amountText keeps "12.6".
                    amountLabel.setText(MessageFormat.format("-{0}{1}", walletTabData.getCurrency().getSymbolNew(), pointsToUse));
                } else {
                    // An emptied field shows a bare "0", with no minus sign or currency symbol.
                    amountLabel.setText("0");
                    amountText = "0";
                    pointsToUse = "0";
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // payButton is looked up before applyColors below and before onStart sets its listener,
        // and updateCapMessage relies on capMessage, which is bound above.
        payButton = rootView.findViewById(R.id.wallet_pay_btn);
        updateCapMessage();
        deductLabel.setText(MessageFormat.format("Total {0} to be deducted", mActivity.getSettings().getWalletMoneyLabel()));
        bindHeader(rootView);
        applyColors(rootView);
    }

    private void bindHeader(View rootView) {
        ImageView headerIcon = rootView.findViewById(R.id.wallet_screen_header_icon);
        TextView headerLabel = rootView.findViewById(R.id.wallet_screen_header_label);
        headerPoints = rootView.findViewById(R.id.wallet_screen_header_pts);
        rootView.findViewById(R.id.wallet_points_header_bg).setBackgroundColor(headerBgColor);
        // Shows the symbol and the total, such as "$ 250". headerPoints is kept as a field so the
        // sync receiver can rewrite it later.
        headerPoints.setText(MessageFormat.format("{0} {1}", walletTabData.getCurrency().getSymbolNew(), WalletHistoryManager.getTotalMoney()));
        headerLabel.setTextColor(headerTextColor);
        headerPoints.setTextColor(headerTextColor);
    }

     /**
      * The amountText parameter shadows the field and holds the points value passed from onShow.
      * It is captured before the field is cleared below, so the request and the tracking data keep
      * the number the user confirmed.
      */
     private void submitPayment(final String amountText) {
        Utility.hideKeyBoard(mActivity);
        SharedPreferences preferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        if (Utility.isOnline(mActivity)) {
            final Map<String, String> notificationData = new HashMap<>();
            notificationData.put("points_used", amountText);
            Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Payment Attempted", notificationData);

            // Clearing the field runs the text watcher, which resets pointsToUse to "0", so
            // another payment needs the amount entered again.
            amountInput.setText("");
            String fanId = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
            String mobileAppId = app.getAppId();
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.addParam("fan_id", fanId);
            requestBuilder.addParam("mobapp_id", mobileAppId);
            requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            requestBuilder.addParam("points", amountText);
            requestBuilder.addParam("type", "D");
            requestBuilder.addParam("request_type", "money");
            requestBuilder.addParam("platform", "2");
            if (!TextUtils.isEmpty("" + location.getId()))
                requestBuilder.addParam("location_id", "" + location.getId());
            // Success needs a "result" object with status "1" and a non-empty "code". Status "1"
            // with an empty code shows nothing. Any other status shows the server message and
            // tracks a failure event, adding that message to the attempt data. A missing result,
            // unparseable JSON or a transport failure each show the generic network error.
            ResultCallback redemptionCallBack = new ResultCallback() {

                @Override
                public void onSuccess(Object data) {
                    String response = data.toString();
                    Logger.logVerbose(TAG, "onSuccess: " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (result != null) {
                            if (result.optString("status").equals("1")) {
                                String redemptionCode = result.optString("code", "");
                                if (!redemptionCode.isEmpty()) {
                                    //show dialog with redemption message and the code
                                    ResultCallback dismissCallback = new ResultCallback() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            mActivity.onBackPressed();
                                            WalletHistoryManager.syncPoints((BaseGalneVelActivity) mActivity, null, true);
                                        }

                                        @Override
                                        public void onFailure(Object data) {
                                            // sync points again
                                            WalletHistoryManager.syncPoints((BaseGalneVelActivity) mActivity, null, true);
                                        }
                                    };
                                    CodeRedeemDialog dialog = new CodeRedeemDialog(redemptionCode, result.optString("message"), app.getString(R.string.btn_lbl_done), dismissCallback, CodeRedeemDialog.CodeType.PAY, false);
                                    dialog.show(mActivity.getSupportFragmentManager(), "pay_points_dialog");
                                }
                            } else {
                                SnackbarHelper.showIndefiniteMessage(rootView, result.optString("message"));
                                notificationData.put("message", result.optString("message"));
                                Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Payment Failed", notificationData);
                            }
                        } else {
                            SnackbarHelper.showIndefiniteMessage(rootView, app.getString(R.string.network_msg_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SnackbarHelper.showIndefiniteMessage(rootView, app.getString(R.string.network_msg_error));
                    }
                }

                @Override
                public void onFailure(Object data) {
                    SnackbarHelper.showIndefiniteMessage(rootView, app.getString(R.string.network_msg_error));
                }
            };
            app.execute((ApiContext) mActivity, APIs.WALLET_GENERATE_REDEMPTION_URL, redemptionCallBack, requestBuilder);
        } else {
            SnackbarHelper.showIndefiniteMessage(rootView, R.string.msg_no_network);
        }
    }

    @Override
    public void onShow() {
        // Reached when the confirmation from confirmPayment is accepted. pointsToUse still holds
        // the validated value, because the field is cleared only inside submitPayment.
        submitPayment(pointsToUse);
    }

    @Override
    public void onDismiss() {

    }
}

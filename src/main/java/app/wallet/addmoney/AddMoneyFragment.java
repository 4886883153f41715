/*
 * Lets the user add wallet money in one of two ways: paying a typed or quick-picked amount through
 * a payment web page, or redeeming a promo code that is typed in or scanned as a QR code. Tab data
 * arrives in the fragment arguments in onCreate, and each onResume binds it to the views and
 * reattaches the listeners. Clicks go through onClick to addMoneyViaGateway, to redeemPromoCode,
 * or to CameraPermissionHelper, which calls back into openQrScanner. The scan result comes back
 * through onActivityResult into redeemPromoCode. The manualAmountEntry flag is shared by the
 * amount field's touch and text listeners and the quick-amount radios, and it stops a radio pick
 * from unchecking itself.
 */
package app.wallet.addmoney;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.Tracker;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.util.ToastHelper;
import app.wallet.points.PaymentWebFragment;
import app.wallet.locations.CodeRedeemDialog;
import app.wallet.locations.WalletHistoryManager;

import com.customlibs.quick_response_code.CaptureActivity;
import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.wallet.entity.walletmoney.WalletMoneyAppTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMoneyFragment extends HolderPageFragment
    implements View.OnClickListener, Keys {

    private static final String TAG = AddMoneyFragment.class.getSimpleName();
    private WalletMoneyAppTabData walletTabData;
    private EditText moneyInput, promoCodeInput;
    private AppCompatButton addMoneyButton, applyCodeButton;
    private AppCompatRadioButton option1Radio, option2Radio, option3Radio;
    private TextView scanQrText, payAtStoreText, walletDescText;
    private ImageView clearPromoIcon;
    /**
     * Plain-text currency symbol set in bindData. It is put in front of amounts written into the
     * field and removed again in onClick before parsing.
     */
    private String currencySymbol;
    private HolderActivity holderActivity;
    /**
     * True while the amount text comes from the user's own typing. The text watcher clears the
     * quick-amount radios only while this holds.
     */
    private boolean manualAmountEntry = true;

    /**
     * Amount from the arguments to preload into the field. A value of 0 or less leaves the field
     * empty.
     */
    private float prefilledMoney = 0;
    /**
     * Kept so that bindListeners can detach the previous watcher before adding a new one on each
     * resume.
     */
    private TextWatcher amountWatcher;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the code openQrScanner starts the scanner with. Only an OK result is
        // read, and the decoded text is taken from the "result" extra.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String text = data.getStringExtra("result");

                // The code is redeemed as a scanned code only when the device is online. Otherwise
                // a no-network snackbar is shown and the code is dropped.
                if (Utility.isOnline(getActivity())) {
                    Logger.logInfo(TAG, "onActivityResult: " + text);
                    redeemPromoCode(true, text);
                } else {
                    SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content),
                        mActivity.getString(R.string.msg_no_network));
                }
            }
        }
    }

    @Override public void onAttach(Context context) {
        // Stored before super so the radio listener can resolve colours from the host. The cast
        // requires the host to be a HolderActivity.
        holderActivity = (HolderActivity) context;
        super.onAttach(context);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btAddMoney:
                // Removes the symbol and the grouping commas, so "$1,500" becomes "1500". That
                // parses as 1500 and is passed on as the string "1500".
                String amountStr =
                    moneyInput.getText().toString().replace(currencySymbol, "").trim().replaceAll(",", "");
                // Empty text, or an amount of zero or less, shows the zero-amount toast instead of
                // opening the payment page.
                if (amountStr.length() > 0 && Float.parseFloat(amountStr) > 0) {
                    addMoneyViaGateway(amountStr, "money");
                } else {
                    ToastHelper.showShortToast(mActivity,
                        mActivity.getString(R.string.error_msg_zero_points));
                }
                break;
            case R.id.tvScanQRCode:
                CameraPermissionHelper.requestCameraAccess(this);
                break;
            case R.id.btApplyCode:
                String code = promoCodeInput.getText().toString();
                // The field is cleared before redeeming, so after a failure the user must type the
                // code again.
                promoCodeInput.setText("");
                redeemPromoCode(false, code);
                break;
            case R.id.tvTBFPayAtStore:
                Utility.showDialog(mActivity, getString(R.string.label_pay_at_store),
                    getString(R.string.message_pay_at_store, app.getAppSettings().getWalletMoneyLabel()));
                break;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DecimalFormat format = new DecimalFormat("#0.00");

        // Arguments are optional. Without them walletTabData stays null, and onResume never binds
        // data or listeners.
        Bundle arguments = getArguments();
        if (arguments != null) {
            HomeTabData homeTabData = arguments.getParcelable("HOME_TAB_DATA");
            walletTabData = arguments.getParcelable("BUNDLE_TAB_DATA");

            try {
                // Defaults to 0, which bindData treats as no preset amount.
                prefilledMoney = arguments.getFloat("BUNDLE_PREFILLED_MONEY", 0);
            } catch (Exception e) {
                Logger.logInfo(TAG, "onCreate: requiredMoney" + e);
            }
        }

        Utility.enableWindowResizing(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. Views are found and themed here, but their text and listeners
        // wait for onResume.
        rootView = inflater.inflate(R.layout.fragment_wallet_add_money, null, false);
        initViews();

        return rootView;
    }

    @Override public void onRequestPermissionsResult(
        int requestCode, String[] permissions, int[] grantResults) {
        // Passed to the helper so it can match its own request code and open the scanner when
        // permission is granted.
        CameraPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override public void onResume() {
        super.onResume();
        // Rebinding on every resume resets the radios and reattaches the listeners.
        if (walletTabData != null) bindData();
    }

    @Override protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
    }

    /**
     * Shows the purchase result with a done button. When the dialog reports success, a
     * "sync_points" local broadcast asks listeners to refresh balances; a failure report does
     * nothing.
     */
    private void showPromoDialog(final String text, String amount) {
        CodeRedeemDialog dialog = new CodeRedeemDialog(amount, text,
            mActivity.getString(R.string.btn_lbl_done), new ResultCallback() {
            @Override public void onSuccess(Object result) {
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent().setAction("sync_points"));
            }

            @Override public void onFailure(Object error) {

            }
        }, CodeRedeemDialog.CodeType.ADD_MONEY, false);

        dialog.show(mActivity.getSupportFragmentManager(), "promo_dialog");
    }

    private void initViews() {
        walletDescText = rootView.findViewById(R.id.tvWalletMoneyDesc);
        moneyInput = rootView.findViewById(R.id.etMoneyValueToAdd);
        promoCodeInput = rootView.findViewById(R.id.etPromoCode);
        clearPromoIcon = rootView.findViewById(R.id.ivClearPromoCode);
        addMoneyButton = rootView.findViewById(R.id.btAddMoney);
        applyCodeButton = rootView.findViewById(R.id.btApplyCode);
        scanQrText = rootView.findViewById(R.id.tvScanQRCode);
        payAtStoreText = rootView.findViewById(R.id.tvTBFPayAtStore);
        option1Radio = rootView.findViewById(R.id.rbMoneyOption1);
        option2Radio = rootView.findViewById(R.id.rbMoneyOption2);
        option3Radio = rootView.findViewById(R.id.rbMoneyOption3);

        // Copies the existing filters and appends AllCaps, so filters set in the layout stay in
        // force and codes are entered in upper case.
        final InputFilter[] filters = promoCodeInput.getFilters();
        final InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = new InputFilter.AllCaps();
        promoCodeInput.setFilters(newFilters);

        ((TextView) rootView.findViewById(R.id.tvAddMoneyTitle))
            .setText(MessageFormat.format("Add {0} to your wallet",
                mActivity.getSettings().getWalletMoneyLabel()));

        applyThemeColors();
    }

    /**
     * Runs from bindData on every resume, so each listener set here is set again each time.
     */
    private void bindListeners() {
        addMoneyButton.setOnClickListener(this);
        scanQrText.setOnClickListener(this);
        applyCodeButton.setOnClickListener(this);
        payAtStoreText.setOnClickListener(this);

        clearPromoIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                promoCodeInput.setText("");
            }
        });
        // Detaching the previous watcher first keeps exactly one watcher on the field; otherwise
        // each resume would stack another.
        moneyInput.removeTextChangedListener(amountWatcher);
        amountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only typing clears the radios. When a radio writes its amount the flag is false,
                // so the watcher does not uncheck the radio that was just picked.
                if (manualAmountEntry) {
                    option1Radio.setChecked(false);
                    option2Radio.setChecked(false);
                    option3Radio.setChecked(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        moneyInput.addTextChangedListener(amountWatcher);

        moneyInput.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the field, so focus and cursor placement
                // work as usual.
                manualAmountEntry = true;
                return false;
            }
        });

        CompoundButton.OnCheckedChangeListener onCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Set for both check and uncheck, so the setText below is not treated as
                    // typing.
                    manualAmountEntry = false;
                    if (isChecked) {
                        buttonView.setTextColor(ContextCompat.getColor(holderActivity, R.color.white));
                        // Drops the first character of the label, which bindData builds from "+"
                        // and a quick amount, and puts the currency symbol in front of the rest.
                        moneyInput.setText(MessageFormat.format("{0}{1}",
                            currencySymbol, buttonView.getText().toString().substring(1)));
                        // Moves the cursor to the end so further typing appends to the amount.
                        final int length = moneyInput.getText().length();
                        moneyInput.setSelection(length, length);
                    } else {
                        buttonView.setTextColor(ContextCompat.getColor(holderActivity, R.color.secondary_text));
                    }
                }
            };

        option1Radio.setOnCheckedChangeListener(onCheckedChangeListener);
        option2Radio.setOnCheckedChangeListener(onCheckedChangeListener);
        option3Radio.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Colours the buttons, the links, and the wallet and coupon icons with the host's accent
     * colour. Buttons get the accent as a background tint, with the accent text colour on top.
     */
    private void applyThemeColors() {
        addMoneyButton.setTextColor(mActivity.getAccentTextColor());
        applyCodeButton.setTextColor(mActivity.getAccentTextColor());
        scanQrText.setTextColor(mActivity.getAccentColor());
        payAtStoreText.setTextColor(mActivity.getAccentColor());

        ViewCompat.setBackgroundTintList(addMoneyButton, ColorStateList.valueOf(mActivity.getAccentColor()));
        ViewCompat.setBackgroundTintList(applyCodeButton, ColorStateList.valueOf(mActivity.getAccentColor()));

        ((ImageView) rootView.findViewById(R.id.ivWallet)).setImageDrawable(
            Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.ic_wallet_new), mActivity.getAccentColor()));
        ((ImageView) rootView.findViewById(R.id.ivPromo)).setImageDrawable(
            Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.ic_coupon), mActivity.getAccentColor()));
    }

    private void bindData() {
        // The overload with a mode flag exists from API 24; older versions use the single-argument
        // form. Either way, an entity-encoded symbol becomes plain text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currencySymbol = Html.fromHtml(walletTabData.getCurrency().getSymbol(), Html.FROM_HTML_MODE_LEGACY)
                .toString();
        } else {
            currencySymbol = Html.fromHtml(walletTabData.getCurrency().getSymbol()).toString();
        }

        if (prefilledMoney > 0) {
            // MessageFormat uses the US number format, so 1500f shows as "$1,500" and 12.5f
            // as "$12.5". onClick strips the symbol and commas before parsing, so grouping must
            // stay limited to commas.
            moneyInput.setText(new MessageFormat("{0}{1}", Locale.US)
                .format(new Object[] {currencySymbol, prefilledMoney}));
        }

        addMoneyButton.setText("Proceed Securely");
        scanQrText.setText("Scan QR Code");

        // An empty description hides both the text and its divider line.
        if (!walletTabData.getSectionDescription().isEmpty()) {
            walletDescText.setText(walletTabData.getSectionDescription());
        } else {
            walletDescText.setVisibility(View.GONE);
            rootView.findViewById(R.id.viewLine3).setVisibility(View.GONE);
        }

        // The hint uses the first quick amount, so the tag list must hold at least one entry.
        moneyInput.setHint(currencySymbol + " " + walletTabData.getQuickMoneyTags().get(0));
        final int length = moneyInput.getText().length();
        moneyInput.setSelection(length, length);

        // Radio labels are replaced only when there are exactly three quick amounts; otherwise the
        // layout's labels stay.
        if (walletTabData.getQuickMoneyTags().size() == 3) {
            option1Radio.setText(
                mActivity.getString(R.string.label_formatter_2_places, "+", walletTabData.getQuickMoneyTags().get(0)));
            option2Radio.setText(
                mActivity.getString(R.string.label_formatter_2_places, "+", walletTabData.getQuickMoneyTags().get(1)));
            option3Radio.setText(
                mActivity.getString(R.string.label_formatter_2_places, "+", walletTabData.getQuickMoneyTags().get(2)));
        }

        // Clears any pick left from an earlier visit, so each resume starts with no quick amount
        // selected.
        option1Radio.setChecked(false);
        option2Radio.setChecked(false);
        option3Radio.setChecked(false);

        rootView.findViewById(R.id.llOrLayout1).setVisibility(View.GONE);
        payAtStoreText.setVisibility(View.GONE);
        bindListeners();
    }

    /**
     * Called by CameraPermissionHelper once camera permission is held. Devices without a camera
     * get a snackbar instead.
     */
    public void openQrScanner() {
        if (getActivity().getPackageManager()
            .hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            // Started from the parent fragment with request code 1, the code that onActivityResult
            // checks.
            getParentFragment().startActivityForResult(intent, 1);
        } else {
            SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content),
                mActivity.getString(R.string.error_hardware_camera));
        }
    }

    private void addMoneyViaGateway(String amountStr, String requestType) {
        // The same params map is reused for the attempt, success and failure events; failure adds
        // the error message to it.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("amount", amountStr);

        Tracker.getInstance(mActivity).trackWithDefaults("Add Money Via Gateway Attempted",
            params);

        // Opens the payment page for this amount and request type, and its callback reports the
        // outcome.
        new PaymentWebFragment(amountStr, new ResultCallback() {
            @Override public void onSuccess(Object result) {
                String amount = "";
                String description = "";
                try {
                    // The result must be JSON. The amount defaults to empty, and the description
                    // defaults to the purchased-points message.
                    JSONObject resultObj = new JSONObject(result.toString());
                    Logger.logVerbose(TAG, "onSuccess: " + resultObj);
                    amount = resultObj.optString("amount", "");
                    description = resultObj.optString("description",
                        app.getString(R.string.dialog_msg_points_purchased));
                    moneyInput.setText("");
                    Tracker.getInstance(mActivity)
                        .trackWithDefaults("Add Money Via Gateway Success", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even if parsing failed, in which case the amount and description are empty,
                // so a result dialog follows every success callback.
                showPromoDialog(description, amount);
            }

            // Shows the error text to the user and logs it with the failed event.
            @Override public void onFailure(Object error) {
                SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content),
                    error.toString());
                params.put("message", error.toString());

                Tracker.getInstance(mActivity)
                    .trackWithDefaults("Add Money Via Gateway Failed", params);
            }
        }, requestType, null).show(getFragmentManager(), "Wallet_at_web");
    }

    /**
     * Checks the code length locally, then posts the code to the redemption endpoint and shows
     * either the award or the server's message from the response.
     */
    private void redeemPromoCode(boolean isScannedCode, String code) {
        Utility.hideKeyBoard(mActivity, promoCodeInput);
        // Trimmed before the length check, so surrounding spaces never count toward it.
        code = code.trim();

        final Map<String, String> params = new HashMap<String, String>();
        params.put("voucher_code", code);

        Tracker.getInstance(mActivity).trackWithDefaults("Add Money Via Code Attempted", params);

        // Codes need at least 6 characters after trimming. For example, "ABC12" is rejected
        // locally and no request is sent.
        if (code.length() > 5) {
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.addParam("mobapp_id", app.getAppId());
            requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            requestBuilder.addParam("fan_id", mActivity.getFanId());
            requestBuilder.addParam("code", code);
            requestBuilder.addParam("receiver_device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            // Scanned codes send is_scanned=1; typed codes leave the field out.
            if (isScannedCode) {
                requestBuilder.addParam("is_scanned", "1");
            }
            requestBuilder.addParam("request_type", "money");

            requestBuilder.setDataType(RequestBuilder.BodyType.JSON);

            final String redeem_url = APIs.WALLET_VALIDATE_REDEMPTION_URL;
            app.execute((ApiContext) mActivity, redeem_url, new ResultCallback() {
                @Override public void onSuccess(Object o) {
                    try {
                        String responseStr = o.toString();
                        // The outcome sits in the "result" object, and if that object is missing
                        // the response is treated as a network error.
                        final JSONObject resultObject =
                            new JSONObject(responseStr).optJSONObject("result");

                        if (resultObject != null) {
                            // Status "1" means the code was redeemed. Any other value shows the
                            // server's message, syncs points and logs a failure with that message.
                            if (resultObject.optString("status").equals("1")) {
                                String points = resultObject.optString("points", "");
                                String money = resultObject.optString("money", "");

                                // A redeemed code with neither points nor money shows nothing and
                                // logs no success.
                                if (!points.isEmpty() || !money.isEmpty()) {
                                    CodeRedeemDialog.CodeType type = CodeRedeemDialog.CodeType.PROMO_CODE;

                                    final String promoMessage;
                                    // Points win when both are present. For example, points "50"
                                    // with money "5" shows 50 as PROMO_CODE, while money alone
                                    // shows as PROMO_MONEY.
                                    if (points.isEmpty()) {
                                        promoMessage = money;
                                        type = CodeRedeemDialog.CodeType.PROMO_MONEY;
                                    } else {
                                        promoMessage = points;
                                    }

                                    CodeRedeemDialog dialog = new CodeRedeemDialog(promoMessage,
                                        resultObject.optString("message"),
                                        mActivity.getString(R.string.btn_lbl_awesome),
                                        new ResultCallback() {
                                            // Either outcome of the dialog broadcasts
                                            // "sync_points" and syncs points, so balances refresh.
                                            @Override public void onSuccess(Object result) {
                                                LocalBroadcastManager.getInstance(mActivity)
                                                    .sendBroadcast(new Intent().setAction("sync_points"));
                                                WalletHistoryManager
                                                    .syncPoints((BaseGalneVelActivity) mActivity, null, false);
                                            }

                                            @Override public void onFailure(Object error) {
                                                LocalBroadcastManager.getInstance(mActivity)
                                                    .sendBroadcast(new Intent().setAction("sync_points"));
                                                WalletHistoryManager
                                                    .syncPoints((BaseGalneVelActivity) mActivity, null, false);

                                                // The failure outcome also logs the code-success
                                                // event, with the same params.
                                                Tracker.getInstance(mActivity)
                                                    .trackWithDefaults("Add Money Via Code Success", params);
                                            }
                                        }, type, true);

                                    dialog.show(mActivity.getSupportFragmentManager(),
                                        "promo_dialog");

                                    Tracker.getInstance(mActivity)
                                        .trackWithDefaults("Add Money Via Code Success", params);
                                }
                            } else {
                                SnackbarHelper.showMessage(
                                    mActivity.findViewById(android.R.id.content),
                                    resultObject.optString("message"));
                                // Points are synced even after a rejected code.
                                WalletHistoryManager
                                    .syncPoints((BaseGalneVelActivity) mActivity, null, false);
                                params.put("message", resultObject.optString("message"));

                                Tracker.getInstance(mActivity)
                                    .trackWithDefaults("Add Money Via Code Failed", params);
                            }
                        } else {
                            SnackbarHelper.showIndefiniteMessage(mActivity.findViewById(android.R.id.content),
                                R.string.network_msg_error);
                            WalletHistoryManager
                                .syncPoints((BaseGalneVelActivity) mActivity, null, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SnackbarHelper.showIndefiniteMessage(mActivity.findViewById(android.R.id.content),
                            R.string.network_msg_error);
                        WalletHistoryManager
                            .syncPoints((BaseGalneVelActivity) mActivity, null, false);
                    }
                }

                // A transport failure shows only the error snackbar, with no sync and no tracking.
                @Override public void onFailure(Object o) {
                    SnackbarHelper.showIndefiniteMessage(mActivity.findViewById(android.R.id.content),
                        mActivity.getString(R.string.network_msg_error));
                }
            }, requestBuilder);
        } else {
            // Codes of 1 to 5 characters get the invalid-code message, and an empty code gets the
            // empty-code message.
            if (!code.isEmpty()) {
                SnackbarHelper.showIndefiniteMessage(mActivity.findViewById(android.R.id.content),
                    R.string.msg_error_promo_invalid);
            } else {
                SnackbarHelper.showIndefiniteMessage(mActivity.findViewById(android.R.id.content),
                    R.string.msg_error_empty_promo);
            }
        }
    }
}

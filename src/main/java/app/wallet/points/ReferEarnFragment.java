/*
 * Shows the fan's own referral code and lets them share it or apply someone else's code once. The
 * share button posts a message to the holder activity to open the invite-contacts screen, passing
 * whether the referral pays money or points. The apply button sends the typed code to the voucher
 * endpoint. On success the code is stored on the fan model, saved, and the field is locked through
 * markCodeApplied. markCodeApplied also runs at start-up, so a fan who has already applied a code
 * sees the locked state straight away.
 */
package app.wallet.points;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.Tracker;
import app.invite.InviteContactsFragment;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.wallet.locations.CodeRedeemDialog;
import app.wallet.locations.WalletHistoryManager;

import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReferEarnFragment extends HolderPageFragment implements View.OnClickListener, Keys {

    private EditText referralEditText;
    private TextView applyCodeView;
    private TextView shareCodeView;
    private TextView referralCodeView;
    /**
     * Set from the fan model in initViews and only shown as text; sharing does not read it.
     */
    private String referralCode;
    private ImageView applyIcon;
    /**
     * Chooses money or points for both the share page and the success dialog.
     */
    private boolean referMoney;

    @Override
    public void onClick(View v) {
        // Focus is cleared before either action, so a tap does not leave the cursor in the code
        // field.
        referralEditText.clearFocus();
        switch (v.getId()) {
            case R.id.tvShareCode:
                openSharePage();
                break;
            case R.id.tvApplyCode:
                applyReferralCode();
                break;
        }
    }

    private void openSharePage() {
        Bundle args = new Bundle();
        Message message = new Message();
        // Asks the holder activity to open the fragment named in the bundle
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        args.putBoolean("BUNDLE_REFER_EARN_FOR_MONEY", referMoney);
        args.putString("PROPERTY_FRAGMENT_NAME", InviteContactsFragment.class.getName());
        message.obj = args;
        // Sent through the activity's handler instead of a direct transaction, so the activity
        // itself opens and places InviteContactsFragment.
        mActivity.messageHandler.sendMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The default of true applies only when arguments exist without the key; with no
            // arguments at all, referMoney keeps its field default of false.
            referMoney = getArguments().getBoolean("BUNDLE_REFER_EARN_FOR_MONEY", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_wallet_refer_earn_2, container, false);
        // Lets the window resize when the keyboard opens, so the apply button stays reachable.
        Utility.enableWindowResizing(mActivity);
        initViews();
        return rootView;
    }

    private void applyReferralCode() {

        final String code = referralEditText.getText().toString().trim();
        Utility.hideKeyBoard(mActivity);
        // Same length rule as the promo page: 6 or more trimmed characters are sent, 1 to 5 are
        // "invalid", and an empty field asks for a code.
        if (code.length() > 5) {
            final Map<String, String> propertyMap = new HashMap<>();
            propertyMap.put("used_code", code);
            Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Referral Code Earn Attempted", propertyMap);

            RequestBuilder requestBuilder = new RequestBuilder();

            String fan_id = UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
            requestBuilder.addParam("fan_id", fan_id);

            String mobApp_id = app.getAppId();
            requestBuilder.addParam("mobapp_id", mobApp_id);

            requestBuilder.addParam("code", code);

            // Unlike the promo request, this one names its kind in a "type" parameter and adds
            // platform "2".
            String type = "reference";
            requestBuilder.addParam("type", type);
            requestBuilder.addParam("platform", "2");
            String device_id = Utility
                    .getUniqueIdentifierOfDevice(mActivity);
            requestBuilder.addParam("device_id", device_id);

            requestBuilder.setDataType(RequestBuilder.BodyType.JSON);

            app.execute((ApiContext) 
                    mActivity,
                    APIs.WALLET_REDEEM_VOUCHER, new ResultCallback() {

                        @Override
                        public void onFailure(Object issue) {
                            SnackbarHelper.showIndefiniteMessage(rootView, R.string.network_msg_error);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            // The result is cast straight to JSONObject, so this callback needs
                            // the API layer to deliver a parsed JSONObject; a string would throw
                            // ClassCastException.
                            JSONObject resultObject = ((JSONObject) result).optJSONObject("result");
                            // A reply without a "result" object shows nothing and tracks nothing.
                            if (resultObject != null) {
                                // A missing or non-numeric status reads as 0 and takes the failure
                                // branch.
                                int status = resultObject.optInt("status", 0);
                                if (status == 1) {
                                    mActivity.getFanModel().setReferenceCode(code);
                                    // The applied code is persisted before the UI locks, so
                                    // markCodeApplied and later launches both see it on the fan
                                    // model.
                                    mActivity.getUserController().saveCurrentUser(mActivity);
                                    markCodeApplied();
                                    String points = resultObject.optString("points", "0");
                                    String money = resultObject.optString("money", "0");

                                    // The dialog shows the money value when referMoney is set and
                                    // the points value otherwise, each defaulting to "0"; its
                                    // callback is null, so closing it does not leave the page.
                                    DialogFragment redeemDialog = new CodeRedeemDialog(referMoney ? money : points, resultObject.optString("message"), getString(R.string.btn_label_nice), null, referMoney ? CodeRedeemDialog.CodeType.REFERRAL_MONEY : CodeRedeemDialog.CodeType.REFERRAL, false);
                                    redeemDialog.show(mActivity.getSupportFragmentManager(), "referral_dialog");
                                    WalletHistoryManager.syncPoints((BaseGalneVelActivity) mActivity, null, true);
                                    // points_earned is always the points value, even when the
                                    // dialog showed money.
                                    propertyMap.put("points_earned", points);
                                    Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Referral Code Earn Success", propertyMap);

                                } else {
                                    // When the reply has no message, the default redemption error
                                    // string is shown and tracked instead.
                                    SnackbarHelper.showMessage(rootView, resultObject.optString("message", getString(R.string.wallet_redemption_error_default_message)));
                                    propertyMap.put("message", resultObject.optString("message", getString(R.string.wallet_redemption_error_default_message)));
                                    Tracker.getInstance(mActivity).trackWithDefaults("Points Wallet Referral Code Earn Failed", propertyMap);
                                }
                            }
                        }
                    }, requestBuilder
            );
        } else if (!code.trim().isEmpty()) {
            // Codes of 1 to 5 characters are rejected on the device without a request.
            SnackbarHelper.showIndefiniteMessage(rootView, getString(R.string.error_msg_invalid_referral_code));
        } else {
            SnackbarHelper.showIndefiniteMessage(rootView, getString(R.string.error_msg_enter_a_code));
        }
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        applyIcon = rootView.findViewById(R.id.ivApplyCode);
        shareCodeView = rootView.findViewById(R.id.tvShareCode);
        applyCodeView = rootView.findViewById(R.id.tvApplyCode);
        referralCodeView = rootView.findViewById(R.id.tvReferralCode);
        applyCodeView.setOnClickListener(this);
        shareCodeView.setOnClickListener(this);
        referralEditText = rootView.findViewById(R.id.wallet_ref_et);
        // The fan's own code is shown for sharing; it is separate from the reference code that
        // marks a code as applied.
        referralCode = mActivity.getFanModel().getReferralCode();
        referralCodeView.setText(referralCode);
        // applyColors runs before markCodeApplied, so for a fan who has already applied a code the
        // grey applied styling overrides the accent colours.
        applyColors();
        markCodeApplied();
        InputFilter[] old = referralEditText.getFilters();
        InputFilter[] new1 = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, new1, 0, old.length);
        // Upper-cases typed input while keeping any filters set in the layout.
        new1[old.length] = new InputFilter.AllCaps();
        referralEditText.setFilters(new1);
    }

    private void applyColors() {
        applyCodeView.setBackground(Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.shape_rectangle_solid_right_rounded), mActivity.getAccentColor()));
        shareCodeView.setBackground(Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.rectangle_round_grey_border_2dp), mActivity.getAccentColor()));
        applyCodeView.setTextColor(mActivity.getAccentTextColor());
        shareCodeView.setTextColor(mActivity.getAccentTextColor());
        applyIcon.setImageDrawable(Utility.reColorIt(ContextCompat.getDrawable(mActivity, R.drawable.ic_coupon_with_circle), mActivity.getAccentColor()));
    }

    /**
     * Locks the apply row when the fan model holds a reference code; it is called at start-up and
     * after a successful apply.
     */
    private void markCodeApplied() {
        String code = mActivity.getFanModel().getReferenceCode();
        // Both an empty value and the literal text "null" in any case count as no code applied, so
        // neither locks the row.
        if (!TextUtils.isEmpty(code) && !code.equalsIgnoreCase("null")) {
            applyCodeView.setText("APPLIED");
            applyCodeView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            applyCodeView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_rectangle_solid_right_rounded_grey));
            referralEditText.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.shape_rectangular_stroke_half_rounded_grey));
            referralEditText.setTextColor(ContextCompat.getColor(mActivity, R.color.grey_500));
            referralEditText.setText(code);
            // Turning off both focus modes makes the field read-only without disabling it, so it
            // still shows the applied code.
            referralEditText.setFocusable(false);
            referralEditText.setFocusableInTouchMode(false);
            // Removing the listener means "APPLIED" cannot send the code again; applyCodeView is
            // the only view that loses its listener.
            applyCodeView.setOnClickListener(null);
        }
    }
}

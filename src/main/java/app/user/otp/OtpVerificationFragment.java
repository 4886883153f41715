/*
 * Shows a phone-number or email form, asks the server for a four-digit one-time code for that
 * contact, and submits the code the user types. onCreate reads the arguments into
 * verificationType, action, fanId and the prefilled contact values, and initViews shapes the
 * layout from them. sendOtp requests a code through OTPHelper and, on success, restarts a
 * 20-second resend countdown. The verify button posts the code to one of two endpoints chosen by
 * action, and onOtpVerified then opens the next screen for that action. Text watchers keep mobile,
 * countryCode and email in step with edits, and a Timer drives the countdown, cancelled in onPause
 * and restarted in onResume.
 */
package app.user.otp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.DataManager;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.util.ToastHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.OTPHelper;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.UserTempSignupDataHolder;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.AppConstants;

import java.util.Timer;
import java.util.TimerTask;

public class OtpVerificationFragment extends HolderPageFragment implements View.OnClickListener {
    public static final String TAG = OtpVerificationFragment.class.getName();
    /**
     * Holds the one running countdown; startTimer cancels any earlier instance before replacing
     * it, and onPause cancels it without clearing the reference.
     */
    private Timer timer;
    private AppCompatButton sendButton;
    private View skipProfileView;

    private TextView infoLabel;
    private AppCompatEditText otpEditText;
    private AppCompatEditText phoneEditText;
    private AppCompatEditText telCodeEditText;
    private AppCompatEditText emailEditText;
    /**
     * Overwritten from the OTP field at the start of each verify attempt, so the initial value is
     * never sent.
     */
    private String otpValue = "****";
    private View clearButton;
    private AppCompatButton verifyButton;
    private HomeTabData homeTabData;
    private TextInputLayout telCodeLayout;
    private TextInputLayout phoneLayout;
    private TextInputLayout emailLayout;
    private TextInputLayout otpLayout;
    /**
     * Decoded from the Base64 "info_id" argument and sent as fan_id in every request; stays null
     * when that argument is absent.
     */
    private String fanId;
    private boolean isEditProfile;
    /**
     * Chosen by enum ordinal in onCreate; it decides which endpoint verify uses, whether the send
     * button flow is shown, and where onOtpVerified navigates.
     */
    private OTPAction action;
    private View retryWithCallView;
    // 1 = phone verification, 2 = email verification
    private int verificationType = -1;
    /**
     * Seeded from the arguments, then replaced by the trimmed field text each time phoneWatcher
     * fires.
     */
    private String mobile;
    /**
     * Kept without the leading plus sign, while the field itself always shows it; for example the
     * field reads "+44" and this holds "44".
     */
    private String countryCode;
    private String email;
    private UserTempSignupDataHolder signupDataHolder;
    /**
     * Seconds left before a resend is offered; saved under BUNDLE_KEY_COUNTER across recreation
     * and reset to 20 after each successful send.
     */
    private int counter = 20;
    /**
     * Covers the resend choices while counter is above zero; updateCounterText hides it once the
     * countdown reaches zero.
     */
    private View resendOverlay;
    private TextView resendOverlayText;
    private View retryWithMessageView;
    private TextView verificationReasonView;
    private View resendMethodsLayout;

    public OtpVerificationFragment() {
    }

    /**
     * Copies the trimmed phone text into mobile after every edit, so validate and the requests
     * read the latest input.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            mobile = s.toString().trim();
        }
    };
    /**
     * Keeps a plus sign at the front of the country code field and stores the digits without it in
     * countryCode.
     */
    private TextWatcher telCodeWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // The setText below re-enters this watcher, but the nested pass finds the plus already
            // present, so the nesting stops after one level; typing "44" ends with the field
            // showing "+44" and countryCode "44".
            if (!telCodeEditText.getText().toString().trim().startsWith("+")) {
                telCodeEditText.setText("+" + telCodeEditText.getText().toString().trim());
            }
            // Moves the cursor to the end, after the inserted plus, so further typing appends
            // instead of landing before the digits.
            telCodeEditText.setSelection(telCodeEditText.getText().toString().trim().length());
            // Clearing the field leaves just "+" on screen and an empty countryCode, which
            // validate then rejects.
            countryCode = s.toString().replace("+", "");
        }
    };
    private TextWatcher emailWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        // Copies the trimmed email text into email after every edit.
        public void afterTextChanged(Editable s) {
            email = s.toString().trim();
        }
    };

    /**
     * Checks the contact value before a code is requested, returning false at the first failure
     * after setting the error on the matching input layout.
     */
    private boolean validate() {
        if (verificationType == 1) {
            // The country code is checked first, so a bad code stops validation before the phone
            // number is looked at.
            if (!Utility.isValidCountryCode(countryCode)) {
                telCodeLayout.setErrorEnabled(true);
                telCodeLayout.setError(getString(R.string.error_msg_invalid_country_code_short));
                ToastHelper.showShortToast(mActivity, R.string.error_msg_invalid_country_code);
                return false;
            } else {
                telCodeLayout.setError("");
                telCodeLayout.setErrorEnabled(false);
            }
            // The phone number is checked only when the app settings enable phone; otherwise a
            // valid country code alone passes.
            MobAppSettingDataModel mobAppSetting = mActivity.getSettings();
            if (mobAppSetting.isPhone()) {
                if (!mActivity.getUserController().isValidPhone(mobile, mActivity)) {
                    // A number starting with zero gets its own message, for example "0123" shows
                    // the leading-zero error; the emptiness check keeps toCharArray()[0] from
                    // running on an empty string.
                    if (!TextUtils.isEmpty(mobile) && mobile.toCharArray()[0] == '0') {
                        phoneLayout.setError(getString(R.string.error_msg_invalid_phone_zero));
                    } else {
                        phoneLayout.setError(getString(R.string.error_msg_invalid_phone));
                    }
                    return false;
                }
            }
        } else if (verificationType == 2) {
            if (!mActivity.getUserController().isValidEmail(email, mActivity)) {
                emailLayout.setError(getString(R.string.error_msg_invalid_email));
                return false;
            } else {
                // A valid email clears the error display by disabling it on the layout.
                emailLayout.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * Wires six views to onClick and attaches the three text watchers that feed mobile,
     * countryCode and email.
     */
    @Override
    public void addObservers() {
        verifyButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        skipProfileView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        retryWithMessageView.setOnClickListener(this);
        retryWithCallView.setOnClickListener(this);
        emailEditText.addTextChangedListener(emailWatcher);
        telCodeEditText.addTextChangedListener(telCodeWatcher);
        phoneEditText.addTextChangedListener(phoneWatcher);
    }

    @Override
    public void onBackPressed() {
        // After the base handling, the screen closes in one of two ways depending on whether
        // UserController reports a fragment name.
        super.onBackPressed();
        String name = UserController.getInstance(mActivity).getCurrentFragmentNameInStack();
        // With no recorded name, this fragment's manager pops one entry if its back stack has any;
        // with a name, UserController returns to the parent screen.
        if (SnapTextUtil.isEmpty(name)) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStackImmediate();
            }
        } else {
            UserController.getInstance(mActivity).goBackToParentScreen(mActivity);
        }
    }

    @Override
    public void onClick(View view) {
        // Focus leaves the OTP field before any button action runs.
        otpEditText.clearFocus();
        switch (view.getId()) {
            case R.id.otp_btn_verify:
                // These three actions submit through the fan-detail update endpoint, which also
                // carries the email or mobile number; every other action uses the plain verify
                // endpoint.
                if (action == OTPAction.UPDATE_KEY || action == OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA || action == OTPAction.VERIFY_POST_LOGIN) {
                    submitAccountKeyUpdate();
                } else {
                    verifyMobileEmail();
                }
                break;
            case R.id.otp_btn_send:
                // A code is requested only after validate passes; on success the form switches
                // from sending to verifying.
                if (validate()) {
                    sendOtp(new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            sendButton.setVisibility(View.GONE);
                            verifyButton.setVisibility(View.VISIBLE);
                            otpEditText.setVisibility(View.VISIBLE);
                            // The contact fields are locked once a code is sent, so the value it
                            // was sent to cannot be edited before verifying.
                            telCodeEditText.setEnabled(false);
                            phoneEditText.setEnabled(false);
                            emailEditText.setEnabled(false);
                        }

                        // Nothing runs here, because sendOtp's own failure handler has already
                        // shown the server message.
                        @Override
                        public void onFailure(Object result) {

                        }
                    }, false);
                }

                break;

            case R.id.rlOtpClear:
                otpEditText.setText("");
                break;

            case R.id.rlOtpRetryWithMessage:
                // Both retry views call sendOtp without a caller callback; only the second asks
                // for delivery by voice call.
                sendOtp(null, false);
                break;

            case R.id.rlOtpRetryWithCall:
                sendOtp(null, true);
                break;
            // Leaves without verifying by returning to the parent screen.
            case R.id.skip_profile:
                UserController.getInstance(mActivity).goBackToParentScreen(mActivity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved counter survives rotation; without one the countdown starts from 20.
        if (savedInstanceState != null) {
            counter = savedInstanceState.getInt("BUNDLE_KEY_COUNTER", 20);
        }
        Bundle args = getArguments();
        if (args != null) {
            homeTabData = args.getParcelable("HOME_TAB_DATA");
            verificationType = args.getInt("VERIFICATION_TYPE");
            String fanEncId = args.getString("info_id");
            // fanId keeps the decoded bytes as a String built with the platform default charset.
            if (fanEncId != null) {
                fanId = new String(Base64.decode(fanEncId, Base64.DEFAULT));
            }
            signupDataHolder = args.getParcelable("data");
            isEditProfile = args.getBoolean("is_edit_profile", false);
            args.getString("code", null);
            email = args.getString("email", null);
            mobile = args.getString("mobile", null);
            // Falls back to "91" when the argument is missing, and any plus sign is stripped, so
            // "+91" becomes "91".
            countryCode = args.getString("country_code", "91");
            if (countryCode != null) {
                countryCode = countryCode.replace("+", "");
            }
            // The action comes from the enum ordinal; a missing key reads as 0 and selects the
            // first OTPAction constant.
            action = OTPAction.values()[args.getInt("KEY_OTP_ACTION")];
        }
        setOverrideBackutton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // initViews needs rootView assigned first, because it looks up every view through it.
        rootView = inflater.inflate(R.layout.frag_user_otp_verification_old, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops ticks while the screen is hidden; counter keeps its value so
        // onResume continues from it.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo(TAG, "onResume: ");
        // Post-login verification has not sent a code on entry, so no countdown starts here; the
        // first successful send starts it instead.
        if (this.verificationType == 1 || this.verificationType == 2) {
            if (action == OTPAction.VERIFY_POST_LOGIN || action == OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA) {
                return;
            }
        }
        // Resumes from the saved count, for example 12 continues to 11 after one second; a counter
        // already at 0 drops to -1 on the first tick, which cancels the timer and hides the
        // overlay.
        startTimer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the remaining seconds so onCreate can restore them after recreation.
        outState.putInt("BUNDLE_KEY_COUNTER", counter);
        super.onSaveInstanceState(outState);
    }

    /**
     * Detaches the listeners and watchers that addObservers attached to the verify, send and skip
     * views and the three text fields.
     */
    @Override
    public void removeObservers() {
        verifyButton.setOnClickListener(null);
        sendButton.setOnClickListener(null);
        emailEditText.removeTextChangedListener(emailWatcher);
        telCodeEditText.removeTextChangedListener(telCodeWatcher);
        phoneEditText.removeTextChangedListener(phoneWatcher);
        skipProfileView.setOnClickListener(null);
    }

    /**
     * Builds the explanation text from a medium word chosen by verificationType and the user's
     * name.
     */
    private String buildVerificationReason() {
        String medium = "";

        // For any type other than 1 or 2 the medium stays an empty string.
        if (verificationType == 2) {
            medium = "email address";
        } else if (verificationType == 1) {
            medium = "phone number";
        }

        FanModel fan =
                UserController.getInstance(mActivity)
                        .getFanModel(mActivity);

        String name = "";
        // A name is used only when a fan model exists and the user is logged in; a blank or
        // missing name falls back to "User".
        if (fan != null && UserController.getInstance(mActivity).isUserLoggedIn(mActivity)) {
            name = fan.getName().trim();
            if (!name.isEmpty()) {
                name = SnapTextUtil.toCamelCase(name);
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = "User";
        }
        return mActivity.getString(R.string.msg_verify_id_reason, name, medium);
    }

    /**
     * Finds the views, lays out the phone or email form, applies the action's overrides, then
     * themes the screen; applyTheme must run after the lookups because it recolours the labels and
     * layouts found here.
     */
    private void initViews() {
        MobAppSettingDataModel mobAppSetting = mActivity.getSettings();
        infoLabel = rootView.findViewById(R.id.otp_label_info);
        otpEditText = rootView.findViewById(R.id.etOtp);
        telCodeEditText = rootView.findViewById(R.id.et_tel_code);
        phoneEditText = rootView.findViewById(R.id.et_phone);
        emailEditText = rootView.findViewById(R.id.et_email);
        verifyButton = rootView.findViewById(R.id.otp_btn_verify);
        sendButton = rootView.findViewById(R.id.otp_btn_send);
        verificationReasonView = rootView.findViewById(R.id.tv_verification_reason);
        clearButton = rootView.findViewById(R.id.rlOtpClear);
        retryWithMessageView = rootView.findViewById(R.id.rlOtpRetryWithMessage);
        retryWithCallView = rootView.findViewById(R.id.rlOtpRetryWithCall);

        // The call-retry option follows the voice-call setting, but the email branch below hides
        // it again whatever the setting.
        if (mobAppSetting.isVoiceCallEnabled()) {
            retryWithCallView.setVisibility(View.VISIBLE);
        } else {
            retryWithCallView.setVisibility(View.GONE);
        }
        Logger.logInfo("isVoiceCallEnabled", "VoiceCallEnabled: " + mobAppSetting.isVoiceCallEnabled());
        resendOverlay = rootView.findViewById(R.id.resend_overlay);
        resendOverlayText = rootView.findViewById(R.id.resend_overlay_text_label);
        resendMethodsLayout = rootView.findViewById(R.id.llResendMethods);

        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard for the OTP field.
        imm.showSoftInput(otpEditText, InputMethodManager.SHOW_IMPLICIT);

        emailLayout = rootView.findViewById(R.id.til_email);
        phoneLayout = rootView.findViewById(R.id.til_phone);
        telCodeLayout = rootView.findViewById(R.id.til_tel_code);
        otpLayout = rootView.findViewById(R.id.tilOtp);
        skipProfileView = rootView.findViewById(R.id.skip_profile);
        if (verificationType == 1) {
            rootView.findViewById(R.id.til_email).setVisibility(View.GONE);
            rootView.findViewById(R.id.relativelayout_phone).setVisibility(View.VISIBLE);
            verifyButton.setText(R.string.label_btn_verify_mobile);
            infoLabel.setText(R.string.msg_otp_sent_on_mobile);
            // The phone form is prefilled with the plus sign restored in front of the stored
            // digits.
            telCodeEditText.setText("+" + countryCode);
            phoneEditText.setText(mobile);
        } else if (verificationType == 2) {
            rootView.findViewById(R.id.til_email).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.relativelayout_phone).setVisibility(View.GONE);
            retryWithCallView.setVisibility(View.GONE);
            verifyButton.setText(R.string.label_btn_verify_email);
            infoLabel.setText(R.string.msg_otp_sent_on_email);
            emailEditText.setText(email);
        }

        // In post-login flows no code has been sent yet, so only the send button shows and only
        // the relevant contact field is editable; the resend and clear controls stay hidden until
        // a send succeeds and sendOtp shows them.
        if (action == OTPAction.VERIFY_POST_LOGIN || action == OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA) {
            sendButton.setVisibility(View.VISIBLE);
            otpEditText.setVisibility(View.GONE);
            verifyButton.setVisibility(View.GONE);
            if (verificationType == 1) {
                telCodeEditText.setEnabled(true);
                phoneEditText.setEnabled(true);
                emailEditText.setEnabled(false);
                resendOverlay.setVisibility(View.GONE);
                resendMethodsLayout.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);

            } else if (verificationType == 2) {
                telCodeEditText.setEnabled(false);
                phoneEditText.setEnabled(false);
                emailEditText.setEnabled(true);
                resendOverlay.setVisibility(View.GONE);
                resendMethodsLayout.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
            }
        }

        applyTheme();
        if (action == OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA || action == OTPAction.VERIFY_POST_LOGIN) {
            skipProfileView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the skip view's space in the layout.
            skipProfileView.setVisibility(View.INVISIBLE);
        }

        // Signup and forgot-password hide the explanation; every other action shows the text from
        // buildVerificationReason.
        if (action == OTPAction.SIGNUP || action == OTPAction.FORGOT_PASSWORD) {
            verificationReasonView.setVisibility(View.GONE);
        } else {
            verificationReasonView.setVisibility(View.VISIBLE);
            verificationReasonView.setText(buildVerificationReason());
        }
    }

    private void applyTheme() {
        ((GradientDrawable) verifyButton.getBackground()).setColor(mActivity.getBackgroundColor());
        ((GradientDrawable) verifyButton.getBackground()).setStroke(2, mActivity.getBackgroundColor());
        verifyButton.setTextColor(mActivity.getTextColor());

        DataManager dm = DataManager.getInstance();
        // The tab store is read through DataManager after opening it, and homeTabData must be
        // non-null here.
        dm.open();
        String bgImgUrl = dm.getTabStore().getBackgroundUrl(homeTabData.get_id());
        // The background look applies only when the tab's feature id equals "29" and a non-empty
        // image URL is stored for that tab id.
        boolean tabHasBg = homeTabData.getFeatureId().equalsIgnoreCase(String.valueOf(29))
                && (SnapTextUtil.isEmpty(bgImgUrl) ? false : true);
        if (tabHasBg) {
            // With a background image, labels, input layouts and OTP text turn white for contrast.
            int textColor = ContextCompat.getColor(mActivity, R.color.white);
            Utility.setInputTextLayoutColor(emailLayout, textColor);
            Utility.setInputTextLayoutColor(telCodeLayout, textColor);
            Utility.setInputTextLayoutColor(phoneLayout, textColor);
            Utility.setInputTextLayoutColor(otpLayout, textColor);
            infoLabel.setTextColor(textColor);
            verificationReasonView.setTextColor(textColor);
            otpEditText.setTextColor(textColor);
            if (bgImgUrl != null && !bgImgUrl.isEmpty()) {
                ImageView bgImage = rootView.findViewById(R.id.otp_bg);
                bgImage.setVisibility(View.VISIBLE);
                // A dark colour filter dims the image under the white text, and Glide caches it on
                // disk with DiskCacheStrategy.ALL.
                bgImage.setColorFilter(ContextCompat.getColor(mActivity, R.color.black_transparent_darker));
                RequestManager requestManager = Glide.with(this);
                com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = requestManager.load(bgImgUrl);
                RequestOptions requestOpts = new RequestOptions();
                requestOpts.diskCacheStrategy(DiskCacheStrategy.ALL);
                requestBuilder.apply(requestOpts);
                requestBuilder.into(bgImage);
            }
        }
    }

    // Counts the resend delay down once per second on the UI thread
    private void startTimer() {
        // Cancelling the previous timer keeps only one task ticking; two at once would count down
        // twice per second.
        if (timer != null) {
            timer.cancel();
        }

        Logger.logInfo(TAG, "startTimer: ");
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The tick runs on the Timer's background thread, so the counter change and view
                // updates are posted to the UI thread through sendButton.
                sendButton.post(new Runnable() {
                    @Override
                    public void run() {
                        counter--;
                        // The timer stops once the count reaches zero or below; from 1 the tick
                        // yields 0, cancels, and updateCounterText hides the overlay.
                        if (counter <= 0) {
                            timer.cancel();
                        }
                        updateCounterText();
                        Logger.logInfo(TAG, "startTimer: " + counter);

                    }
                });
            }
        };
        // The first tick comes after one second, then one per second, so from 20 the overlay shows
        // 19 after a second and disappears after twenty ticks.
        timer.schedule(task, 1000, 1000);
    }

    private void updateCounterText() {
        if (counter > 0) {
            // Shows the remaining seconds split over two lines, for example "Retry in 5" and
            // "seconds".
            resendOverlayText.setText(String.format("Retry in %d \n seconds", counter));
        } else {
            resendOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Submits the code through the fan-detail update endpoint, sending the email or mobile number
     * with it.
     */
    private void submitAccountKeyUpdate() {

        if (Utility.isOnline(mActivity)) {
            otpValue = otpEditText.getText().toString();

            // Only a code of exactly four characters after trimming is sent; anything else shows
            // the invalid-code message without a request.
            if (otpValue != null && otpValue.trim().length() == 4) {
                RequestBuilder requestBuilder = new RequestBuilder();
                requestBuilder.addParam("fan_id", fanId);
                requestBuilder.addParam("verify", "1");
                requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
                requestBuilder.addParam("mobapp_id", app.getAppId());
                // Email verification sends the code and adds the email only when known; phone
                // verification sends the code, number and country code only when mobile is
                // non-empty.
                if (verificationType == 2) {
                    requestBuilder.addParam("email_otp", otpValue);
                    if (!TextUtils.isEmpty(email)) {
                        requestBuilder.addParam("email", email);
                    }
                } else if (verificationType == 1) {
                    if (!TextUtils.isEmpty(mobile)) {
                        requestBuilder.addParam("mobile_otp", otpValue);
                        requestBuilder.addParam("mobile_no", mobile);
                        requestBuilder.addParam("countrycode", countryCode);
                    }
                }

                requestBuilder.setShowProgress(false);
                BaseAPIController.callWithAccessToken(mActivity,
                        new ResultCallback() {
                            @Override
                            public void onFailure(Object result) {
                                Gson parser = new Gson();
                                ResponseObjectData resData;
                                String message;
                                try {
                                    resData = parser.fromJson((String) result, ResponseObjectData.class);
                                    message = resData.getResult().getMessage();
                                    if (resData != null && resData.getResult().getStatus() == 403) {
                                        Intent intent = new Intent();
                                        intent.setAction("BCAST_FAN_SESSSION_EXPIRED");
                                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                                    } else {
                                        SnackbarHelper.showMessage(rootView, message);
                                    }
                                } catch (Exception e) {
                                    Logger.logDebug(TAG, "onFailure: " + e);
                                    SnackbarHelper.showMessage(rootView, (String) result);
                                }
                            }

                            @Override
                            public void onSuccess(Object result) {
                                Logger.logInfo(TAG, "onSuccess: " + result);
                                Gson parser = new Gson();
                                ResponseObjectData resData = parser.fromJson((String) result, ResponseObjectData.class);
                                String message = resData.getResult().getMessage();
                                FanModel fan = parser.fromJson(resData.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);
                                SnackbarHelper.showMessage(rootView, message);
                                if (fan != null) {
                                    UserController.getInstance(mActivity).saveFanData(fan, mActivity);
                                }
                                onOtpVerified(fan);
                            }
                        }, APIs.SNP_V2_FAN_DETAIL_UPDATE, requestBuilder, true);
            } else {
                SnackbarHelper.showMessage(rootView, getString(R.string.error_msg_invalid_otp));
            }
        } else {
            SnackbarHelper.showMessage(rootView, getString(R.string.msg_no_network));
        }
    }

    /**
     * Submits only the code with fan and device ids to the verify endpoint, without the contact
     * value.
     */
    private void verifyMobileEmail() {

        if (Utility.isOnline(mActivity)) {
            otpValue = otpEditText.getText().toString();

            // Same four-character rule as submitAccountKeyUpdate.
            if (otpValue != null && otpValue.trim().length() == 4) {
                RequestBuilder requestBuilder = new RequestBuilder();
                requestBuilder.addParam("fan_id", fanId);
                requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
                requestBuilder.addParam("mobapp_id", app.getAppId());
                if (verificationType == 2) {
                    requestBuilder.addParam("email_otp", otpValue);
                } else if (verificationType == 1) {
                    requestBuilder.addParam("mobile_otp", otpValue);
                }

                requestBuilder.setShowProgress(false);
                BaseAPIController.callWithAccessToken(mActivity,
                        new ResultCallback() {
                            @Override
                            public void onFailure(Object result) {
                                Gson parser = new Gson();
                                ResponseObjectData resData;
                                try {
                                    resData = parser.fromJson((String) result, ResponseObjectData.class);
                                    String message = resData.getResult().getMessage();
                                    SnackbarHelper.showMessage(rootView, message);
                                } catch (Exception e) {
                                    SnackbarHelper.showMessage(rootView, (String) result);
                                }
                            }

                            @Override
                            public void onSuccess(Object result) {
                                Logger.logInfo(TAG, "onSuccess: " + result);
                                Gson parser = new Gson();
                                ResponseObjectData resData = parser.fromJson((String) result, ResponseObjectData.class);
                                String message = resData.getResult().getMessage();
                                FanModel fan = parser.fromJson(resData.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);
                                SnackbarHelper.showMessage(rootView, message);
                                // In the forgot-password flow the returned fan is not saved, but
                                // it is still passed on so the password screen gets its id.
                                if (action != OTPAction.FORGOT_PASSWORD && fan != null) {
                                    UserController.getInstance(mActivity).saveFanData(fan, mActivity);
                                }
                                onOtpVerified(fan);
                            }
                        }, APIs.SNP_V3_VERIFY_MOBILE_EMAIL_VIA_OTP, requestBuilder, true);
            } else {
                SnackbarHelper.showMessage(rootView, getString(R.string.error_msg_invalid_otp));
            }
        } else {
            SnackbarHelper.showMessage(rootView, getString(R.string.msg_no_network));
        }
    }

    /**
     * Asks the activity handler, which dispatches on arg1, to open the password update screen. When
     * fan is null, the fan id from the arguments is used.
     */
    private void openUpdatePasswordTab(FanModel fan) {
        // arg1 carries the action code that the activity handler dispatches on, and obj carries
        // the Bundle describing the child screen.
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle args = new Bundle();
        args.putString("fan_id", fan != null ? fan.getFanId() : fanId);
        HomeTabData homeTabDataClone = null;
        try {
            // The clone is renamed so the shared homeTabData keeps its name; if cloning fails,
            // HOME_TAB_DATA is stored as null.
            homeTabDataClone = homeTabData.clone();
            homeTabDataClone.setTabCustomName("Update Password");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        args.putBoolean("is_edit_profile", isEditProfile);
        args.putString("PROPERTY_FRAGMENT_NAME", UpdatePasswordFragment.class.getName());
        args.putParcelable("HOME_TAB_DATA", homeTabDataClone);
        msg.obj = args;
        mActivity.messageHandler.sendMessage(msg);
    }

    private void sendOtp(final ResultCallback callback, boolean viaCall) {

        // Only these five actions request a code; any other action leaves this method without
        // sending anything.
        switch (action) {
            case SIGNUP:
            case FORGOT_PASSWORD:
            case VERIFY_POST_LOGIN:
            case VERIFY_POST_LOGIN_WITH_EMPTY_DATA:
            case UPDATE_KEY:
                OTPHelper.OTPRequestDataModel request =
                        new OTPHelper.OTPRequestDataModel(action);
                request.signupData = signupDataHolder;
                // Contact values are added only when non-empty, so a phone request carries no
                // email and the reverse.
                if (!TextUtils.isEmpty(mobile)) {
                    request.countryCode = countryCode;
                    request.mobile = mobile;
                }
                if (!TextUtils.isEmpty(email)) {
                    request.email = email;
                }
                request.verifcationType = verificationType;
                request.fanID = fanId;
                request.activity = mActivity;
                request.callback = new ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        SnackbarHelper snackbar = null;
                        Gson parser = new Gson();
                        ResponseObjectData resData = parser.fromJson((String) result, ResponseObjectData.class);
                        String message = resData.getResult().getMessage();
                        snackbar.showMessage(rootView, message);
                        // A successful send restarts the countdown from 20, shows the overlay,
                        // resend choices and clear button, and calls the caller's onSuccess last.
                        counter = 20;
                        resendOverlayText.setText(String.format("Retry in 20 \n seconds", counter));
                        resendOverlay.setVisibility(View.VISIBLE);
                        resendMethodsLayout.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                        startTimer();
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(Object result) {
                        SnackbarHelper snackbar = null;
                        Gson parser = new Gson();
                        ResponseObjectData resData;
                        String message;
                        try {
                            resData = parser.fromJson((String) result, ResponseObjectData.class);
                            message = resData.getResult().getMessage();
                            snackbar.showMessage(rootView, message);
                            // The caller's onFailure runs only when the error body parses; an
                            // unparseable body just shows the raw text.
                            if (callback != null) {
                                callback.onFailure(result);
                            }
                        } catch (Exception e) {
                            snackbar.showMessage(rootView, (String) result);
                        }

                    }
                };
                // viaCall decides whether OTPHelper requests delivery by voice call rather than by
                // message.
                OTPHelper.sendOtpRequestForAction(request, viaCall);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the next screen after a successful verification according to action.
     */
    private void onOtpVerified(FanModel fan) {
        switch (action) {
            case SIGNUP:
                UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                break;

            case FORGOT_PASSWORD:
                openUpdatePasswordTab(fan);
                break;

            case UPDATE_KEY:
                UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                break;

            case VERIFY_POST_LOGIN:
            case VERIFY_POST_LOGIN_WITH_EMPTY_DATA:
                // When auto-merge is allowed, this screen is closed first and the merge-account
                // screen opened; otherwise the normal post-login section follows.
                if (UserController.doAllowAutoMergeAction(mActivity)) {
                    mActivity.onBackPressed();
                    UserController.openMergeAccount(mActivity, homeTabData, false);
                } else {
                    UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                }
                break;
            default:
                break;
        }
    }
}

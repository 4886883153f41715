/*
 * Shows a one-time-password entry screen, sends the typed code to the verify endpoint and routes
 * the user to the next screen based on the action and the server reply. The arguments read in
 * onCreate (tab data, sign-up data and the OTP action ordinal) decide the header text, the button
 * label, the request parameters and where the user goes afterwards. signUpData is shared by every
 * request: its txnID goes with each verify and resend call and is replaced after a forgot-password
 * verification. A Timer lowers retryCountdown once a second on the UI thread; at zero it swaps the
 * retry overlay for the resend-by-text and resend-by-call options, and a successful resend sets it
 * back to 20. The timer starts in onResume, stops in onPause, and the remaining count is carried
 * across recreation through the saved instance state.
 */
package app.user.otp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.DataManager;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.UserSignUpData;
import com.galnevel.user.helper.verifyOTP.DataVerifyOTP;
import com.galnevel.user.helper.verifyOTP.PojoVerifyOTP;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.DialogWithImageAndText;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.otphelper.OTPListener;
import com.galnevel.utilities.otphelper.SMSListener;
import com.galnevel.utilities.AppConstants;

import java.util.Timer;
import java.util.TimerTask;

public class OtpVerificationFragment2 extends HolderPageFragment implements View.OnClickListener, OTPListener {
    public static final String TAG = OtpVerificationFragment2.class.getName();
    private TextView otpLabel;
    private TextView otpInfoText;
    private AppCompatEditText otpEditText;
    private MobAppSettingDataModel settings;
    private OTPAction otpAction;
    private AppCompatButton verifyButton;
    private TextView resendOtpText;
    private TextView otpViaCallText;
    private TextView resendOverlayTextLabel;
    private TextInputLayout otpInputLayout;
    private View resendOverlay;
    private View viewLine;
    private RelativeLayout headerLayout;
    /**
     * Replaced by the field's text on each verify attempt; the placeholder is never sent.
     */
    private String otpValue = "****";
    private UserSignUpData signUpData;
    private HomeTabData homeTabData;
    private View resendMethodsLayout;
    private int otpState = -1; //no state
    /**
     * At most one timer is kept; startTimer cancels the previous one before replacing it, and
     * onPause cancels it.
     */
    private Timer retryTimer;
    /**
     * Seconds left before the resend options appear; restored from the saved state in onCreate and
     * set back to 20 after each successful resend.
     */
    private int retryCountdown = 20;

    public OtpVerificationFragment2() {
        // Hides the keyboard once four digits are typed; the watcher is never attached to a view.
        new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() == 4) {
                    Utility.hideKeyBoard(mActivity);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated fragment continues the countdown from where it stopped instead of restarting
        // at 20.
        if (savedInstanceState != null)
            retryCountdown = savedInstanceState.getInt("BUNDLE_KEY_COUNTER", 20);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeTabData = bundle.getParcelable("HOME_TAB_DATA");
            signUpData = bundle.getParcelable("data");
            // The action arrives as an enum ordinal; if the key is absent, Bundle.getInt returns 0
            // and the first OTPAction constant is used.
            otpAction = OTPAction.values()[bundle.getInt("KEY_OTP_ACTION")];
        }

        // Resizing the window keeps the OTP field and button visible above the soft keyboard.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        settings = mActivity.getSettings();
        setOverrideBackutton(true);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: views must be bound before updateViews and applyTheme touch them.
        rootView = inflater.inflate(R.layout.frag_user_otp_verification, container, false);
        bindViews();
        updateViews();
        applyTheme();
        return rootView;
    }

    private void bindViews() {

        otpLabel = rootView.findViewById(R.id.otp_label_info);
        otpInfoText = rootView.findViewById(R.id.tvOTPInfo);
        otpEditText = rootView.findViewById(R.id.etOtp);
        viewLine = rootView.findViewById(R.id.viewLine);
        resendOtpText = rootView.findViewById(R.id.tvOTPResend);
        otpViaCallText = rootView.findViewById(R.id.tvOTPViaCall);
        verifyButton = rootView.findViewById(R.id.btVerify);
        resendOverlay = rootView.findViewById(R.id.resend_overlay);
        resendOverlayTextLabel = rootView.findViewById(R.id.resend_overlay_text_label);
        resendMethodsLayout = rootView.findViewById(R.id.llResendMethods);
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard on the OTP field as soon as it is bound; SHOW_IMPLICIT lets
        // the system ignore the request.
        imm.showSoftInput(otpEditText, InputMethodManager.SHOW_IMPLICIT);
        otpInputLayout = rootView.findViewById(R.id.tilOtp);
        headerLayout = rootView.findViewById(R.id.rlHeader);
    }

    private void updateViews() {

        // The call-me option and its divider are only offered when voice calls are enabled and a
        // phone number exists, because a voice OTP needs a number to dial.
        if (settings.isVoiceCallEnabled() && !TextUtils.isEmpty(signUpData.phone)) {
            otpViaCallText.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        } else {
            otpViaCallText.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
        Logger.logInfo("isVoiceCallEnabled", "VoiceCallEnabled: " + settings.isVoiceCallEnabled());
        setupInfoText();
        // Login always reads LOGIN; other actions name the channel that is being verified, with
        // phone taking priority over email.
        if (otpAction == OTPAction.LOGIN) {
            verifyButton.setText("LOGIN");
        } else {
            if (!TextUtils.isEmpty(signUpData.phone)) {
                verifyButton.setText("VERIFY PHONE");
            } else {
                verifyButton.setText("VERIFY EMAIL");
            }
        }
    }

    private void setupInfoText() {

        // Builds "prompt + contact + Edit" and colours it by character offsets, so the span bounds
        // depend on these exact strings.
        SpannableString promptText = new SpannableString("Enter the OTP received on ");
        SpannableString contactText = new SpannableString("");
        if (signUpData != null) {
            if (!TextUtils.isEmpty(signUpData.phone)) {
                // For country code 91 and a ten-digit number this gives "+91-" plus ten digits
                // plus a space, 15 characters.
                contactText = new SpannableString("+" + signUpData.countryCode + "-" +
                        signUpData.phone + " ");
            } else {
                contactText = new SpannableString(signUpData.email + " ");
            }
        }
        SpannableString editLinkText = new SpannableString("Edit");
        SpannableString combined = new SpannableString(promptText.toString() + contactText + editLinkText);
        ClickableSpan editClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Tapping Edit goes back to the previous screen so the user can change the phone
                // or email.
                mActivity.onBackPressed();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(mActivity.getBackgroundColor());
            }
        };
        // With the 26-character prompt and the 15-character contact above, black covers offsets 26
        // to 41 and the Edit link covers 41 to 45.
        combined.setSpan(new ForegroundColorSpan(Color.BLACK), promptText.length(), promptText.length() + contactText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        combined.setSpan(editClickableSpan, promptText.length() + contactText.length(), combined.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        otpInfoText.setText(combined);
        // Without LinkMovementMethod the ClickableSpan would be drawn but would not respond to
        // taps.
        otpInfoText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void applyTheme() {

        // The casts below expect the button and input layout backgrounds to be GradientDrawable
        // shapes; any other drawable type throws ClassCastException.
        headerLayout.setBackgroundColor(mActivity.getBackgroundColor());

        ((GradientDrawable) verifyButton.getBackground()).setColor(mActivity.getBackgroundColor());
        ((GradientDrawable) verifyButton.getBackground()).setStroke(2, mActivity.getBackgroundColor());
        verifyButton.setTextColor(mActivity.getTextColor());
        ((GradientDrawable) otpInputLayout.getBackground()).setColor(ContextCompat.getColor(mActivity, R.color.transparent));
        ((GradientDrawable) otpInputLayout.getBackground()).setStroke(2, mActivity.getBackgroundColor());

        DataManager dataManager = DataManager.getInstance();
        // The data manager is opened before the tab store is read for this tab's background URL.
        dataManager.open();
        String signInBackgroudImageUrl = dataManager.getTabStore().getBackgroundUrl(homeTabData.get_id());

        // The background image is only used when the tab's feature id equals the string "29" and a
        // URL is stored; the label and input text are then made white so they stand out against
        // the darkened image.
        boolean shouldShowImage = homeTabData.getFeatureId().equalsIgnoreCase(String.valueOf(29)) && !SnapTextUtil.isEmpty(signInBackgroudImageUrl);
        if (shouldShowImage) {
            int whiteColor = ContextCompat.getColor(mActivity, R.color.white);
            otpLabel.setTextColor(whiteColor);
            otpEditText.setTextColor(whiteColor);

            if (signInBackgroudImageUrl != null && !signInBackgroudImageUrl.isEmpty()) {
                ImageView bgImageView = rootView.findViewById(R.id.otp_bg);
                bgImageView.setVisibility(View.VISIBLE);
                // The dark translucent filter is applied over the image before loading so that the
                // white text stays readable.
                bgImageView.setColorFilter(ContextCompat.getColor(mActivity, R.color.black_transparent_darker));

                com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                        .load(signInBackgroudImageUrl);

                // DiskCacheStrategy.ALL caches both the source and the transformed image, so
                // reopening the screen does not download the image again.
                requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
                requestBuilder.into(bgImageView);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // Paired with the read in onCreate under the same key.
        outState.putInt("BUNDLE_KEY_COUNTER", retryCountdown);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void addObservers() {
        verifyButton.setOnClickListener(this);
        resendOtpText.setOnClickListener(this);
        otpViaCallText.setOnClickListener(this);
        // Registers this fragment to receive OTP callbacks through onOTPReceived.
        SMSListener.bindListener(this);
    }

    @Override
    public void removeObservers() {
        verifyButton.setOnClickListener(null);
        resendOtpText.setOnClickListener(null);
        otpViaCallText.setOnClickListener(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // With no fragment name recorded in the user controller's stack, the fragment manager's
        // back stack is popped, but only if it has entries; otherwise the controller returns to
        // the parent screen.
        if (SnapTextUtil.isEmpty(UserController.getInstance(mActivity).getCurrentFragmentNameInStack())) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStackImmediate();
            }
        } else
            UserController.getInstance(mActivity).goBackToParentScreen(mActivity);
    }

    @Override
    public void onClick(View view) {
        // Focus is cleared first so that the OTP field's focus state does not persist after any
        // button tap.
        otpEditText.clearFocus();
        switch (view.getId()) {
            case R.id.skip_profile:
                UserController.getInstance(mActivity).goBackToParentScreen(mActivity);
                break;
            case R.id.btVerify:
                verifyOtp();
                break;
            case R.id.tvOTPResend:
                resendOtp(false);
                break;
            case R.id.tvOTPViaCall:
                resendOtp(true);
                break;
        }
    }

    /**
     * An earlier timer is cancelled first so that two timers never decrement the same counter.
     */
    private void startTimer() {
        if (retryTimer != null)
            retryTimer.cancel();

        Logger.logInfo(TAG, "startTimer: ");

        retryTimer = new Timer();
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so the decrement and view update are
                // posted to the UI thread through the button's handler.
                verifyButton.post(new Runnable() {
                    @Override
                    public void run() {
                        retryCountdown = retryCountdown - 1;
                        // From 20 this runs 20 times, one second apart after a one-second delay;
                        // on the 20th tick the count reaches 0, the timer cancels itself, and
                        // updateRetryText reveals the resend options.
                        if (retryCountdown <= 0)
                            retryTimer.cancel();
                        updateRetryText();
                        Logger.logInfo(TAG, "startTimer: " + retryCountdown);
                    }
                });
            }
        }, 1000, 1000);
    }

    private void updateRetryText() {
        // Above zero only the overlay text changes; at zero or below the overlay is hidden and the
        // resend choices are shown.
        if (retryCountdown > 0) {
            resendOverlayTextLabel.setText(String.format("Didn't get the OTP? Retry in %d seconds", retryCountdown));
        } else {
            resendOverlay.setVisibility(View.GONE);
            resendMethodsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void verifyOtp() {
        // Nothing is sent when offline or when the trimmed input is not exactly four characters;
        // each case shows its own snackbar message.
        if (Utility.isOnline(mActivity)) {
            otpValue = otpEditText.getText().toString();
            if (otpValue.trim().length() == 4) {
                RequestBuilder requestBuilder = new RequestBuilder();
                requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
                requestBuilder.addParam("mobapp_id", app.getAppId());
                requestBuilder.addParam("request_via", signUpData.requestVia);
                requestBuilder.addParam("txn_id", signUpData.txnID);
                requestBuilder.addParam("otp", otpValue);
                // Common fields go on every verify request; the action field is added only for
                // LOGIN, SIGNUP and FORGOT_PASSWORD, so other actions send none.
                requestBuilder.addParam("deviceType", "2");

                if (otpAction == OTPAction.LOGIN) {
                    requestBuilder.addParam("action", "signin");
                } else if (otpAction == OTPAction.SIGNUP) {
                    requestBuilder.addParam("action", "signup");
                } else if (otpAction == OTPAction.FORGOT_PASSWORD) {
                    requestBuilder.addParam("action", "forgot_pwd");
                }
                // When requestVia is "3" or "4", only the transaction and OTP identify the user;
                // every other value also sends profile and social fields.
                if (!(signUpData.requestVia.equals("3") || signUpData.requestVia.equals("4"))) {
                    requestBuilder.addParam("firstName", signUpData.firstName);
                    requestBuilder.addParam("lastName", signUpData.lastName);
                    requestBuilder.addParam("photo", signUpData.userPhoto);
                    requestBuilder.addParam("social_id", signUpData.socialID);
                    requestBuilder.addParam("social_auth", signUpData.socialAuth);

                    // The twitter_secret field is added only when requestVia is "2".
                    if (signUpData.requestVia.equals("2")) {
                        requestBuilder.addParam("twitter_secret", signUpData.twitterSecret);
                    }

                    // The contact sent matches the one shown on screen: phone with country code if
                    // a phone number exists, otherwise email.
                    if (!TextUtils.isEmpty(signUpData.phone)) {
                        requestBuilder.addParam("mobile_no", signUpData.phone);
                        requestBuilder.addParam("countrycode", signUpData.countryCode);
                    } else {
                        requestBuilder.addParam("email", signUpData.email);
                    }
                }
                BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {

                        Gson gson = new Gson();
                        // The success body is parsed as a JSON string; the message and data from
                        // the result are passed on to decide navigation.
                        PojoVerifyOTP pojoVerifyOTP = gson.fromJson((String) result, PojoVerifyOTP.class);
                        handleVerifyResult(pojoVerifyOTP.result.message, pojoVerifyOTP.result.dataVerifyOTP);
                    }

                    @Override
                    public void onFailure(Object result) {

                        try {
                            // A failed attempt clears the field so the user can type a fresh code.
                            otpEditText.setText("");
                            Gson gson = new Gson();
                            ResponseObjectData errorData = gson.fromJson((String) result, ResponseObjectData.class);
                            String message = errorData.getResult().getMessage();
                            SnackbarHelper.showMessage(rootView, message);
                        } catch (Exception e) {
                            SnackbarHelper.showMessage(rootView, (String) result);
                        }
                    }
                }, APIs.SNP_V3_VERIFY_OTP, requestBuilder, true);
            } else {
                SnackbarHelper.showMessage(rootView, getString(R.string.error_msg_invalid_otp));
            }
        } else {
            SnackbarHelper.showMessage(rootView, getString(R.string.msg_no_network));
        }
    }

    private void handleVerifyResult(String message, DataVerifyOTP data) {

        FanModel fanModel = data.fanModel;
        // Forgot-password verification stores the new transaction id returned by the server in
        // signUpData before opening the reset screen, which receives that same object.
        if (otpAction == OTPAction.FORGOT_PASSWORD) {
            SnackbarHelper.showMessage(rootView, message);
            signUpData.txnID = data.getTxnId();
            openResetPasswordScreen();
        } else {
            // For requestVia "1", "2" or "6", the stored referral code is removed, the fan record
            // is saved only if one was returned, and a dialog, not a snackbar, shows the message.
            if (signUpData.requestVia.equals("1") || signUpData.requestVia.equals("2") || signUpData.requestVia.equals("6")) {
                app.getAppPreferences().edit().remove("referral_code").apply();
                if (fanModel != null) {
                    UserController.getInstance(mActivity).saveFanData(fanModel, mActivity);
                    app.setFanId(fanModel.getFanId());
                }
                if (UserController.doAllowAutoMergeAction(mActivity)) {
                    // This screen is popped first, then the account merge screen is opened on top
                    // of what remains.
                    mActivity.onBackPressed();
                    UserController.openMergeAccount(mActivity, homeTabData, false);
                } else {
                    UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                }
                showMessageDialog(message);
            } else {
                Integer signUpStatus = data.signup_status;
                // A signup_status of exactly 0 sends the user to complete their profile; a null or
                // any other value is treated as a finished sign-up, which here assumes fanModel is
                // present.
                if (signUpStatus != null && signUpStatus == 0) {
                    openProfileTab();
                } else {
                    UserController.getInstance(mActivity).saveFanData(fanModel, mActivity);
                    app.setFanId(fanModel.getFanId());
                    if (UserController.doAllowAutoMergeAction(mActivity)) {
                        mActivity.onBackPressed();
                        UserController.openMergeAccount(mActivity, homeTabData, false);
                    } else {
                        UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                    }
                }
                SnackbarHelper.showMessage(rootView, message);
            }
        }
    }

    private void openProfileTab() {
        Message msg = new Message();
        // The action code in arg1 tells the activity's message handler to open a child fragment
        // described by the bundle in obj.
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        HomeTabData homeTabData = null;
        try {
            // A clone is renamed so that setting the PROFILE name does not change this fragment's
            // own tab data.
            homeTabData = this.homeTabData.clone();
            homeTabData.setTabCustomName("PROFILE");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        UICommandBuilder uiCommandBuilder = new UICommandBuilder();
        uiCommandBuilder.withHomeTabData(homeTabData);
        uiCommandBuilder.withPropertyFragmentName(UserPrimaryDetailsFragment.class.getName());
        // The sign-up data is passed on so the profile screen can use the details already
        // collected.
        uiCommandBuilder.putParcelable("data", signUpData);

        msg.obj = uiCommandBuilder.getBundle();
        mActivity.messageHandler.sendMessage(msg);
    }

    private void resendOtp(boolean isVoiceCall) {
        if (Utility.isOnline(mActivity)) {
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            requestBuilder.addParam("mobapp_id", app.getAppId());
            requestBuilder.addParam("txn_id", signUpData.txnID);
            // The retrytype value chooses the delivery channel, "voice" for the call option or
            // "text" otherwise; contact fields follow the same phone-before-email rule as
            // verification.
            requestBuilder.addParam("retrytype", isVoiceCall ? "voice" : "text");
            if (!TextUtils.isEmpty(signUpData.phone)) {
                requestBuilder.addParam("mobile_no", signUpData.phone);
                requestBuilder.addParam("countrycode", signUpData.countryCode);
            } else {
                requestBuilder.addParam("email", signUpData.email);
            }
            // Only LOGIN and SIGNUP add an action field here; any other action resends without
            // one.
            if (otpAction == OTPAction.LOGIN) {
                requestBuilder.addParam("action", "signin");
            } else if (otpAction == OTPAction.SIGNUP) {
                requestBuilder.addParam("action", "signup");
            }
            BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {

                    Gson gson = new Gson();
                    PojoVerifyOTP pojoVerifyOTP = gson.fromJson((String) result, PojoVerifyOTP.class);
                    SnackbarHelper.showMessage(rootView, pojoVerifyOTP.result.message);
                    // A successful resend restarts the wait: the counter goes back to 20, the
                    // overlay text is written right away instead of waiting one second for the
                    // first tick, and the resend options are hidden until the timer reaches zero
                    // again.
                    retryCountdown = 20;
                    resendOverlayTextLabel.setText(String.format("Didn't get the OTP? Retry in %d seconds", retryCountdown));
                    resendOverlay.setVisibility(View.VISIBLE);
                    resendMethodsLayout.setVisibility(View.GONE);
                    startTimer();
                }

                @Override
                public void onFailure(Object result) {
                    // Errors are handled the same way as a verify failure, except that the input
                    // field is left unchanged.
                    try {
                        Gson gson = new Gson();
                        ResponseObjectData errorData = gson.fromJson((String) result, ResponseObjectData.class);
                        SnackbarHelper.showMessage(rootView, errorData.getResult().getMessage());
                    } catch (Exception e) {
                        SnackbarHelper.showMessage(rootView, (String) result);
                    }
                }
            }, APIs.SNP_V3_RESEND_OTP, requestBuilder, true);
        } else {
            SnackbarHelper.showMessage(rootView, getString(R.string.msg_no_network));
        }
    }

    private void openResetPasswordScreen() {
        HomeTabData tempHomeTabData = null;
        try {
            // The tab data is cloned so the next screen gets its own copy.
            tempHomeTabData = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        UICommandBuilder optionsPageUICommandBuilder = new UICommandBuilder();
        // The reset screen opens without the top bar and receives signUpData, which now holds the
        // new transaction id.
        optionsPageUICommandBuilder.hideTopBar();
        optionsPageUICommandBuilder.putParcelable("HOME_TAB_DATA", tempHomeTabData);
        optionsPageUICommandBuilder.putParcelable("data", signUpData);
        TabNavigationHelper.sendFragmentMessage(mActivity, optionsPageUICommandBuilder.getBundle(),
                UpdatePasswordFragment.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logInfo(TAG, "onResume: ");
        // States 1 and 2 skip the timer for the two post-login verify actions; every other state,
        // including the initial -1, starts it on each resume, continuing from the current
        // retryCountdown.
        if (otpState == 1 || otpState == 2) {
            if (otpAction != OTPAction.VERIFY_POST_LOGIN && otpAction != OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA) {
                startTimer();
            }
        } else {
            startTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops ticks while the screen is hidden; onResume creates a new timer,
        // since a cancelled Timer cannot be rescheduled.
        if (retryTimer != null)
            retryTimer.cancel();
    }

    @Override
    public void onOTPReceived(String otp) {
        // A received code is only logged; it is not written to the input field or submitted.
        Logger.logDebug("OTP:", otp);
    }

    private void showMessageDialog(String message) {
        // Both button callbacks are empty, so the dialog runs no further code when it is closed.
        new DialogWithImageAndText(mActivity, message, "", "Ok", "", new DialogWithImageAndText.OnButtonClickListener() {
            @Override
            public void onOkayButtonClicked() {

            }

            @Override
            public void onCancelButtonClicked() {

            }
        });
    }
}

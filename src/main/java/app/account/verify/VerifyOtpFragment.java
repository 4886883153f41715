/*
 * Shows a screen where the user enters a four-character code sent to a phone or e-mail address,
 * sends it to one of two endpoints, and moves on according to the OTP action. onCreate pulls the
 * tab, the verification type, the decoded user id, the contact details and the action from the
 * arguments. onCreateView inflates the layout, then initViews and updateOtpUi label the screen for
 * mobile or e-mail and apply the theme. A verify click picks verifyMobileOtp or verifyEmailOtp by
 * action, and both end in onOtpVerified, which opens the password screen, the merge screen or the
 * next section after login. A resend click goes through sendOtp to OTPHelper.
 */
package app.account.verify;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.OTPHelper;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.UserTempSignupDataHolder;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.AppConstants;

/**
 * Verify OTP fragment
 * verifies the OTP sent to the user's mobile number or e-mail
 */
public class VerifyOtpFragment extends HolderPageFragment implements View.OnClickListener, Keys {

    public static final String TAG = VerifyOtpFragment.class.getName();

    private HomeTabData tabData;
    private TextView descText;
    private TextView phoneText;
    /**
     * Filled from the arguments; it selects which request fields are sent and what updateOtpUi
     * displays.
     */
    private String mobileNumber;
    private String countryCode;
    private String emailAddress;
    private AppCompatButton verifyButton;
    private AppCompatButton skipButton;
    private String fanId;

    private AppCompatEditText otpEditText;
    /**
     * Overwritten with the field's text on each verify attempt before it is checked, so the
     * initial value is never sent.
     */
    private String otpValue = "****";
    private boolean isEditProfile;
    /**
     * 1 means mobile and 2 means e-mail, as updateOtpUi labels them; any other value leaves the
     * layout's labels in place and sends no contact fields.
     */
    private int verificationType = -1;
    private OTPAction otpAction;
    private UserTempSignupDataHolder signupData;

    public VerifyOtpFragment() {
        // watchers for the mobile number, country code and e-mail; they are not attached to any view
        new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                mobileNumber = editable.toString().trim();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                countryCode = editable.toString().replace("+", "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                emailAddress = editable.toString().trim();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
    }

    private void initViews() {

        descText = rootView.findViewById(R.id.frag_retail_otp_desc);
        otpEditText = rootView.findViewById(R.id.frag_retail_otp_et_otp);
        verifyButton = rootView.findViewById(R.id.frag_retail_otp_btn_verify);
        skipButton = rootView.findViewById(R.id.frag_retail_otp_btn_skip);
        phoneText = rootView.findViewById(R.id.frag_retail_otp_phone);

        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard for the code field; SHOW_IMPLICIT marks this
        // as a request the user did not make explicitly.
        imm.showSoftInput(otpEditText, InputMethodManager.SHOW_IMPLICIT);

        updateOtpUi();
    }

    /**
     * Method to update OTP Screens
     */
    private void updateOtpUi() {

        // verification type 1: mobile, 2: email
        switch (verificationType) {
            // The country code is stored without "+", so it is added back here; for example, "91"
            // and "12345" render as "+91 12345".
            case 1:
                verifyButton.setText(R.string.label_btn_verify_mobile);
                descText.setText(R.string.msg_otp_sent_on_mobile);
                phoneText.setText(String.format("%s%s %s", "+", countryCode, mobileNumber));
                break;
            case 2:
                verifyButton.setText(R.string.label_btn_verify_email);
                descText.setText(R.string.msg_otp_sent_on_email);
                phoneText.setText(emailAddress);
                break;
        }
        // For the two post-login actions, the code field and the verify button are hidden and the
        // skip button is shown instead.
        if (otpAction == OTPAction.VERIFY_POST_LOGIN || otpAction == OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA) {
            skipButton.setVisibility(View.VISIBLE);
            otpEditText.setVisibility(View.GONE);
            verifyButton.setVisibility(View.GONE);
        }

        applyTheme();
    }

    /**
     * apply theme color for views
     */
    private void applyTheme() {
        verifyButton.setTextColor(mActivity.getBackgroundColor());
        //set background image if not null
        DataManager dataManager = DataManager.getInstance();
        dataManager.open();
        String bgImageUrl = dataManager.getTabStore().getBackgroundUrl(tabData.get_id());

        // 29 is the feature id of the login tab
        boolean isLoginTab = tabData.getFeatureId().equalsIgnoreCase(String.valueOf(29));
        boolean isAvailableBackgroundImg = !SnapTextUtil.isEmpty(bgImageUrl);

        // With a login-tab background image, the description, contact and code text turn white so
        // they read over the darkened image.
        if (isLoginTab && isAvailableBackgroundImg) {
            final int themeColor = ContextCompat.getColor(mActivity, R.color.white);
            descText.setTextColor(themeColor);
            phoneText.setTextColor(themeColor);
            otpEditText.setTextColor(themeColor);

            final ImageView imageViewBg = rootView.findViewById(R.id.frag_retail_otp_bg);
            imageViewBg.setVisibility(View.VISIBLE);
            imageViewBg.setColorFilter(ContextCompat.getColor(mActivity, R.color.black_transparent_darker));

            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(bgImageUrl);
            requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
            requestBuilder.into(imageViewBg);

        }

        // When gradients are enabled, the same ImageView also gets a top-to-bottom gradient from
        // the background color to the accent color as its background, behind any loaded image.
        if (mActivity.app.isGradientEnabled()) {
            //check for gradient
            final ImageView imageViewBg = rootView.findViewById(R.id.frag_retail_otp_bg);
            imageViewBg.setVisibility(View.VISIBLE);
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{mActivity.getBackgroundColor(), mActivity.getAccentColor()});
            gd.setCornerRadius(0f);
            imageViewBg.setBackground(gd);
        }
    }

    /**
     * Server call to verify the OTP and update the account key
     */
    private void verifyMobileOtp() {
        // The connectivity check comes before reading the field, so when offline the code is not
        // validated and only the no-network message appears.
        if (Utility.isOnline(mActivity)) {
            otpValue = otpEditText.getText().toString();
            // Exactly four characters after trimming are required; for example, "123" or "12345"
            // shows the invalid-code message and sends nothing.
            if (otpValue == null || otpValue.trim().length() != 4) {
                SnackbarHelper.showMessage(rootView, getString(R.string.error_msg_invalid_otp));
                return;
            }
            com.galnevel.core.api.RequestBuilder requestBuilder = new com.galnevel.core.api.RequestBuilder();
            requestBuilder.addParam("fan_id", fanId);
            requestBuilder.addParam("verify", "1");
            requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            requestBuilder.addParam("mobapp_id", app.getAppId());

            int verificationType = this.verificationType;
            // For e-mail, the code is sent, plus the address when known. For mobile, the code,
            // number and country code are sent together only when a number is known, so with an
            // empty number no code parameter is sent at all.
            if (verificationType == 2) {
                requestBuilder.addParam("email_otp", otpValue);
                if (!TextUtils.isEmpty(emailAddress))
                    requestBuilder.addParam("email", emailAddress);
            } else if (verificationType == 1) {
                if (!TextUtils.isEmpty(mobileNumber)) {
                    requestBuilder.addParam("mobile_otp", otpValue);
                    requestBuilder.addParam("mobile_no", mobileNumber);
                    requestBuilder.addParam("countrycode", countryCode);
                }
            }

            requestBuilder.setShowProgress(false);

            BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
                @Override
                public void onFailure(Object result) {
                    ResponseObjectData objectData;

                    Gson gson = new Gson();
                    objectData = gson.fromJson((String) result, ResponseObjectData.class);
                    String message = objectData.getResult().getMessage();
                    SnackbarHelper.showMessage(rootView, message);

                }

                @Override
                public void onSuccess(Object result) {
                    ResponseObjectData objectData;

                    Logger.logInfo(TAG, "onSuccess: " + result);
                    Gson gson = new Gson();
                    objectData = gson.fromJson((String) result, ResponseObjectData.class);
                    String message = objectData.getResult().getMessage();
                    // fan_data is read from the result's data object and mapped to FanModel; when
                    // it is present, it is saved through UserController before navigation.
                    FanModel userModel = gson.fromJson(objectData.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);
                    SnackbarHelper.showMessage(rootView, message);

                    if (userModel != null) {
                        UserController.getInstance(mActivity).saveFanData(userModel, mActivity);
                    }

                    // onOtpVerified is called whether or not fan data came back.
                    onOtpVerified(userModel);
                }
            }, APIs.SNP_V2_FAN_DETAIL_UPDATE, requestBuilder, true);
        } else {
            SnackbarHelper.showMessage(rootView, getString(R.string.msg_no_network));
        }
    }

    /**
     * Server call to verify the OTP
     */
    private void verifyEmailOtp() {
        // Uses the same validation as verifyMobileOtp, but it posts only the code, under email_otp
        // or mobile_otp by verification type, to a different endpoint. On success it neither shows
        // the server message nor saves the fan data.
        if (Utility.isOnline(mActivity)) {

            otpValue = otpEditText.getText().toString();

            if (otpValue == null || otpValue.trim().length() != 4) {
                SnackbarHelper.showMessage(rootView, getString(R.string.error_msg_invalid_otp));
                return;
            }

            com.galnevel.core.api.RequestBuilder requestBuilder = new com.galnevel.core.api.RequestBuilder();
            requestBuilder.addParam("fan_id", fanId);
            requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            requestBuilder.addParam("mobapp_id", app.getAppId());

            int verificationType = this.verificationType;
            if (verificationType == 2) {
                requestBuilder.addParam("email_otp", otpValue);
            } else if (verificationType == 1) {
                requestBuilder.addParam("mobile_otp", otpValue);
            }

            requestBuilder.setShowProgress(false);

            BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {

                @Override
                public void onFailure(Object result) {
                    ResponseObjectData objectData;

                    Gson gson = new Gson();
                    objectData = gson.fromJson((String) result, ResponseObjectData.class);
                    String message = objectData.getResult().getMessage();
                    SnackbarHelper.showMessage(rootView, message);

                }

                @Override
                public void onSuccess(Object result) {
                    ResponseObjectData objectData;

                    Logger.logInfo(TAG, "onSuccess: " + result);
                    Gson gson = new Gson();
                    objectData = gson.fromJson((String) result, ResponseObjectData.class);
                    FanModel userModel = gson.fromJson(objectData.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);
                    onOtpVerified(userModel);
                }
            }, APIs.SINFINI_VERIFY_OTP_URL, requestBuilder, true);
        } else {
            SnackbarHelper.showMessage(rootView, getString(R.string.msg_no_network));
        }
    }

    @Override
    public void addObservers() {
        // Resend and verify share this class's onClick, which branches on the view id; the resend
        // button is looked up by id each time rather than kept in a field.
        rootView.findViewById(R.id.frag_retail_otp_btn_resend).setOnClickListener(this);
        verifyButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the base handling, UserController navigates back to the parent screen.
        UserController.getInstance(mActivity).goBackToParentScreen(mActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.frag_retail_otp_btn_resend:
                // Resend passes no callback, so the wrapper in sendOtp only shows the server's
                // message.
                sendOtp(null);
                break;
            case R.id.frag_retail_otp_btn_verify:
                // Update-key and both post-login actions go through the fan-detail update call;
                // every other action uses the plain verify endpoint.
                if (otpAction == OTPAction.UPDATE_KEY || otpAction == OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA
                        || otpAction == OTPAction.VERIFY_POST_LOGIN) {
                    verifyMobileOtp();
                } else {
                    verifyEmailOtp();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabData = getArguments().getParcelable("HOME_TAB_DATA");
            // A missing key reads as 0, which matches neither type 1 nor type 2.
            verificationType = getArguments().getInt("VERIFICATION_TYPE");
            String infoId = getArguments().getString("info_id");
            if (infoId != null) {
                // info_id carries the user id Base64-encoded; flag 0 is Base64.DEFAULT, and the
                // decoded bytes become a String in the platform charset.
                fanId = new String(Base64.decode(infoId, 0));
            }

            signupData = getArguments().getParcelable("data");
            isEditProfile = getArguments().getBoolean("is_edit_profile");
            getArguments().getString("code", null);
            emailAddress = getArguments().getString("email", null);
            mobileNumber = getArguments().getString("mobile", null);
            // Defaults to "91" when the key is absent; a "+" is removed, so "+44" becomes "44",
            // and updateOtpUi adds it back for display.
            countryCode = getArguments().getString("country_code", "91");
            countryCode = countryCode != null ? countryCode.replace("+", "") : countryCode;
            this.otpAction = OTPAction.values()[getArguments().getInt("KEY_OTP_ACTION")];
        }
        setOverrideBackutton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_retail_user_verify_otp, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void removeObservers() {
        rootView.findViewById(R.id.frag_retail_otp_btn_resend).setOnClickListener(null);
        verifyButton.setOnClickListener(null);
    }

    /**
     * Method to redirect user to update pass screen
     */
    private void openUpdatePassword(FanModel userModel) {
        // Instead of replacing the fragment directly, this posts a message tagged
        // ACTION_OPEN_SECTION_CHILD_FRAGMENT to the activity's handler, carrying the target class
        // name and its arguments. The keys fan_id, KEY_OTP_ACTION and HOME_TAB_DATA are the ones
        // UpdatePasswordFragment.onCreate reads.
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        Bundle data = new Bundle();
        // The id comes from the verified fan model, not from the decoded fanId field.
        data.putString("fan_id", userModel.getFanId());
        HomeTabData homeTabData = null;
        // The tab is cloned so that renaming it leaves the shared tabData unchanged; if cloning
        // throws, null is sent as HOME_TAB_DATA.
        try {
            homeTabData = tabData.clone();
            homeTabData.setTabCustomName("Update Password");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        data.putBoolean("is_edit_profile", isEditProfile);
        data.putInt("KEY_OTP_ACTION", otpAction.ordinal());
        data.putString("PROPERTY_FRAGMENT_NAME", UpdatePasswordFragment.class.getName());
        data.putParcelable("HOME_TAB_DATA", homeTabData);
        message.obj = data;
        mActivity.messageHandler.sendMessage(message);
    }

    private void sendOtp(final ResultCallback callback) {
        // The five listed actions all build the same request; any other value sends nothing.
        switch (otpAction) {
            case SIGNUP:
            case FORGOT_PASSWORD:
            case UPDATE_KEY:
            case VERIFY_POST_LOGIN:
            case VERIFY_POST_LOGIN_WITH_EMPTY_DATA:
                OTPHelper.OTPRequestDataModel dataModel = new OTPHelper.OTPRequestDataModel(otpAction);
                dataModel.signupData = signupData;
                // Contact fields are copied only when non-empty; otherwise they are left unset on
                // the request model.
                if (!TextUtils.isEmpty(mobileNumber)) {
                    dataModel.countryCode = countryCode;
                    dataModel.mobile = mobileNumber;
                }
                if (!TextUtils.isEmpty(emailAddress))
                    dataModel.email = emailAddress;
                dataModel.verifcationType = verificationType;
                dataModel.fanID = fanId;
                dataModel.activity = mActivity;
                // The wrapper shows the server's message for both outcomes, then forwards the raw
                // result to the caller's callback when one was given.
                dataModel.callback = new ResultCallback() {
                    @Override
                    public void onFailure(Object result) {
                        Gson gson = new Gson();
                        String message = gson.fromJson((String) result, ResponseObjectData.class).getResult().getMessage();
                        SnackbarHelper.showMessage(rootView, message);

                        if (callback != null) {
                            callback.onFailure(result);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        Gson gson = new Gson();
                        String message = gson.fromJson((String) result, ResponseObjectData.class).getResult().getMessage();
                        SnackbarHelper.showMessage(rootView, message);

                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                };

                OTPHelper.sendOtpRequestForAction(dataModel, false);
                break;
        }
    }

    private void onOtpVerified(FanModel fanModel) {
        // Signup and forgot-password continue to the new-password screen. The post-login actions
        // either merge accounts or continue after login. Update-key always continues after login.
        switch (otpAction) {
            case SIGNUP:
            case FORGOT_PASSWORD:
                openUpdatePassword(fanModel);
                break;
            case VERIFY_POST_LOGIN:
            case VERIFY_POST_LOGIN_WITH_EMPTY_DATA:
                // When auto-merge is allowed, this screen is popped through the activity's back
                // handling before the merge screen opens with tabData; otherwise the flow
                // continues as it does for UPDATE_KEY.
                if(UserController.doAllowAutoMergeAction(mActivity)){
                    mActivity.onBackPressed();
                    UserController.openMergeAccount(mActivity, tabData, false);
                }else {
                    UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                }
                break;
            case UPDATE_KEY:
                UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                break;
        }
    }
}

/*
 * Collects a phone number or an email address, plus an optional referral code, to finish a social
 * sign-up, then either logs the user in or hands off to OTP verification. The settings' isPhone
 * flag picks which input setupInputs shows and which identifier each request sends. validateInputs
 * copies the entered values into the shared signUpData object, which every later request reads.
 * Pressing proceed runs validateInputs and then checkAccount, whose reply leads to submitSignUp, a
 * merge dialog, or a message. The referral watcher checks a six-character code against the server
 * by itself and sets referralValid, which decides whether submitSignUp sends the code.
 */
package app.user.otp;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.config.DataManager;
import app.util.ResultCallback;
import app.util.SnackbarHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.UserSignUpData;
import com.galnevel.user.helper.linksocialaccount.DataLinkSocialAccount;
import com.galnevel.user.helper.linksocialaccount.PojoLinkSocialAccount;
import com.galnevel.user.helper.linksocialaccount.Result;
import com.galnevel.user.helper.validatereferralcode.DataValidateReferralCode;
import com.galnevel.user.helper.validatereferralcode.PojoValidateReferralCode;
import com.galnevel.user.helper.verifyphoneemailforsocail.PojoVerifyPhoneEmailForSocial;
import com.galnevel.user.helper.verifyphoneemailforsocail.VerifyData;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.DialogWithImageAndText;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.AppConstants;

import java.text.MessageFormat;

/**
 * Enter phone number / email screen with an optional referral code.
 * Depending on the app settings this screen handles the
 * phone number flow or simple email verification.
 */
public class EnterMobileFragment extends HolderPageFragment implements View.OnClickListener {

    private AppCompatButton proceedButton;
    private AppCompatEditText phoneField, emailField;
    private RelativeLayout headerLayout;
    private CountryCodePicker countryCodePicker;
    private LinearLayout phoneContainer, referralContainer;
    private TextInputLayout phoneLayout, emailLayout, referralLayout;
    private TextView infoText;
    /**
     * Read once in onCreate. Its isPhone flag decides in every method whether the phone or the
     * email path is taken.
     */
    private MobAppSettingDataModel settings;
    /**
     * The watchers keep phone and email current, and validateInputs reads them again from the
     * fields. countryCode is set only in phone mode, so it stays null in email mode.
     */
    private String phone, email, countryCode;
    /**
     * Seeded from the saved "referral_code" preference in onCreateView. The watcher updates it
     * when six characters are typed, and validateInputs overwrites it from the field.
     */
    private String referralCode;
    /**
     * Set true only after the server accepts the code, and cleared whenever the field length is
     * not six. submitSignUp sends the code only while this is true, and validateInputs skips its
     * length check once it is.
     */
    private boolean referralValid = false;
    /**
     * True when the email arrived pre-filled in signUpData and the field was made read-only.
     * submitSignUp then also sends first name, last name and photo.
     */
    private boolean emailLocked = false;
    private HomeTabData homeTabData;
    /**
     * Shared sign-up state received in the arguments. validateInputs writes into it, both sign-up
     * requests read from it, and openOtpScreen forwards it with the transaction id added.
     */
    private UserSignUpData signUpData;
    /**
     * True only when the settings both require a referral and enable sign-up referrals. It
     * controls whether the referral block is shown, checked and sent.
     */
    private boolean showReferralField;
    private AppCompatEditText referralField;
    private ProgressBar progressBar;
    private TextView referralName;
    private View divider;
    private TextView titleText;

    /**
     * Mirrors the trimmed phone text into phone after each edit. It is attached only in phone
     * mode.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            phone = s.toString().trim();
        }
    };

    /**
     * Mirrors the trimmed email text into email. It is not attached when the email is pre-filled
     * and locked, because that text never changes.
     */
    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            email = s.toString().trim();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab data and sign-up data are read under the same keys that openOtpScreen writes for
        // the next screen.
        Bundle data = getArguments();
        if (data != null) {
            homeTabData = data.getParcelable("HOME_TAB_DATA");
            signUpData = data.getParcelable("data");
        }
        settings = mActivity.getSettings();
        showReferralField = (mActivity.getSettings().is_referral_required())
                && (mActivity.getSettings().isSignUpReferralEnabled());
        // Resizing the window for the soft keyboard keeps the fields and the proceed button in the
        // visible area while typing.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOverrideBackutton(false);
        Utility.enableWindowResizing(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_user_enter_mobile, container, false);
        // getString falls back to the current referralCode, which is null on first creation, so
        // with no saved code it stays null.
        referralCode = app.getAppPreferences().getString("referral_code", referralCode);
            // Views must be bound first, because setupInputs and applyTheme use the bound views
            // straight away.
            bindViews();
            setupInputs();
            applyTheme();
        return rootView;
    }

    @Override
    public void addObservers() {
        // The click listener is registered here and cleared in removeObservers, so the two calls
        // come as a pair.
        proceedButton.setOnClickListener(this);
    }

    @Override
    public void removeObservers() {
        proceedButton.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        // Focus is cleared first to end any editing. Validation may then put focus back on the
        // field in error.
        phoneField.clearFocus();
        emailField.clearFocus();
        switch (v.getId()) {
            case R.id.btProceed:
                // Only btProceed is handled. checkAccount starts the network chain only after
                // validation has filled signUpData.
                if (validateInputs()) {
                    checkAccount();
                }
                break;
        }
    }


    /* set requested property to the view */
    private void setupInputs() {
        if (settings.isPhone()) {
            titleText.setText("Enter Your Phone Number");
            infoText.setText("An OTP will be sent on the Phone Number entered below.");
            // The device's country code string is parsed as an int to preselect the picker.
            // Integer.parseInt throws NumberFormatException on non-numeric text.
            countryCodePicker.setCountryForPhoneCode(Integer.parseInt(Utility.getCountryCode(mActivity)));
            emailLayout.setVisibility(View.GONE);
            phoneContainer.setVisibility(View.VISIBLE);
            phoneField.addTextChangedListener(phoneWatcher);
        } else {
            emailLayout.setVisibility(View.VISIBLE);
            phoneContainer.setVisibility(View.GONE);
            // An email from the social sign-up is shown read-only, sets emailLocked and relabels
            // the button. The info text is hidden because no OTP prompt applies to this case.
            if (!TextUtils.isEmpty(signUpData.email)) {
                titleText.setText("Your Email ID");
                infoText.setVisibility(View.GONE);
                emailField.setText(signUpData.email);
                emailField.setFocusable(false);
                emailField.setFocusableInTouchMode(false);
                emailLocked = true;
                proceedButton.setText("Get Started");
            } else {
                titleText.setText("Enter Your Email ID");
                infoText.setText("An OTP will be sent on the Email ID entered below.");
                emailField.addTextChangedListener(emailWatcher);
            }
        }
        if (showReferralField) {
            // The watcher is added before a saved code is put into the field. setText therefore
            // fires it, and a six-character saved code is validated at once before the field is
            // locked.
            addReferralWatcher();
            if (referralCode != null && !referralCode.isEmpty()) {
                referralField.setText(referralCode);
                referralField.setFocusableInTouchMode(false);
                referralField.setFocusable(false);
            }
        } else {
            // Without referrals the divider and referral block are hidden. referralField still
            // exists, so validateInputs reads its empty text.
            divider.setVisibility(View.GONE);
            referralContainer.setVisibility(View.GONE);
        }
    }

    private void addReferralWatcher() {
        referralField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Validation triggers only at exactly six characters, e.g. typing the sixth
                // character calls validateReferralCode. At any other length the referrer name and
                // spinner are hidden and referralValid is cleared, so an edited code must be
                // checked again.
                if (s.length() == 6) {
                    // The text is read from the field rather than from s, and trimmed. Six spaces
                    // trim to empty and skip the request.
                    referralCode = referralField.getText().toString().trim();

                    if (!referralCode.trim().isEmpty()) {

                        Utility.hideKeyBoard(mActivity);
                        validateReferralCode();
                    }
                } else {
                    referralName.setVisibility(View.GONE);
                    referralValid = false;
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void applyTheme() {
        // The header, the button fill and the button's two-pixel stroke all take the activity's
        // background color. The casts expect the button background to be a GradientDrawable.
        headerLayout.setBackgroundColor(mActivity.getBackgroundColor());
        ((GradientDrawable) proceedButton.getBackground()).setColor(mActivity.getBackgroundColor());
        ((GradientDrawable) proceedButton.getBackground()).setStroke(2, mActivity.getBackgroundColor());
        proceedButton.setTextColor(mActivity.getTextColor());

        DataManager dataManager = DataManager.getInstance();
        // The data manager is opened before its tab store is queried for this tab's background
        // URL.
        dataManager.open();
        String imageUri = dataManager.getTabStore().getBackgroundUrl(homeTabData.get_id());
        boolean shouldLoadImage;
        // The feature id is compared as a string, case-insensitively, with "29". The image is
        // shown only for that id and only with a non-empty URL.
        shouldLoadImage = homeTabData.getFeatureId().equalsIgnoreCase(String.valueOf(29))
                && !SnapTextUtil.isEmpty(imageUri);
        if (shouldLoadImage) {
            int shadow = ContextCompat.getColor(mActivity, R.color.white);
            if (imageUri != null && !imageUri.isEmpty()) {
                ImageView backgroundImageView = rootView.findViewById(R.id.otp_bg);
                backgroundImageView.setVisibility(View.VISIBLE);
                // The background image is tinted with a translucent dark color filter. Glide then
                // loads it into the view with every disk cache strategy enabled.
                backgroundImageView.setColorFilter(ContextCompat.getColor(mActivity, R.color.black_transparent_darker));
                com.bumptech.glide.RequestBuilder<Drawable> requestCreator = Glide.with(this).load(imageUri);
                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                requestCreator.apply(requestOptions);
                requestCreator.into(backgroundImageView);
            }
        }
    }

    /* find views in view object  */
    private void bindViews() {
        proceedButton = rootView.findViewById(R.id.btProceed);
        headerLayout = rootView.findViewById(R.id.rlHeader);
        infoText = rootView.findViewById(R.id.tvInfo);
        infoText = rootView.findViewById(R.id.tvInfo);
        countryCodePicker = rootView.findViewById(R.id.countryCodePicker);
        phoneContainer = rootView.findViewById(R.id.llPhoneNumber);
        emailField = rootView.findViewById(R.id.etEmail);
        phoneField = rootView.findViewById(R.id.etPhoneNumber);
        phoneLayout = rootView.findViewById(R.id.tilPhoneNumber);
        referralContainer = rootView.findViewById(R.id.llReferralCode);
        emailLayout = rootView.findViewById(R.id.tilEmail);
        progressBar = rootView.findViewById(R.id.progressBar);
        referralLayout = rootView.findViewById(R.id.tilReferralCode);
        referralField = rootView.findViewById(R.id.etReferralCode);
        referralName = rootView.findViewById(R.id.tvReferralName);
        titleText = rootView.findViewById(R.id.tvTitle);
        divider = rootView.findViewById(R.id.viewLine);
        // The existing filters are copied into an array one slot longer, and AllCaps is appended.
        // Any filters from the layout are kept, and typed codes are forced to upper case.
        InputFilter[] oldFilters = referralField.getFilters();
        InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];
        System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
        newFilters[oldFilters.length] = new InputFilter.AllCaps();
        referralField.setFilters(newFilters);
    }

    private boolean validateInputs() {
        // The fields are read again here instead of relying on the watchers. Text set in code,
        // such as a pre-filled email, is still picked up.
        phone = phoneField.getText().toString().trim();
        referralCode = referralField.getText().toString().trim();
        if (settings.isPhone()) {
            countryCode = countryCodePicker.getSelectedCountryCode();
            if (!mActivity.getUserController().isValidPhone(phone, mActivity)) {
                // A failing number that starts with '0' gets its own message, e.g. "0412" shows
                // the leading-zero error. The empty check comes first so that index 0 exists.
                if (!TextUtils.isEmpty(phone) && phone.toCharArray()[0] == '0') {
                    phoneLayout.setError(getString(R.string.error_msg_invalid_phone_zero));
                } else {
                    phoneLayout.setError(getString(R.string.error_msg_invalid_phone));
                }
                phoneField.requestFocus();
                return false;
            }
            // On success the error text is cleared and error display switched off, which also
            // removes the space it took.
            phoneLayout.setError("");
            phoneLayout.setErrorEnabled(false);
        } else {
            email = emailField.getText().toString().trim();
            // The email is checked only when the settings' isEmail flag is also set. Otherwise any
            // text passes, even an empty one.
            if (mActivity.getSettings().isEmail()) {
                if (!mActivity.getUserController().isValidEmail(email, mActivity)) {
                    emailLayout.setError(getString(R.string.error_msg_invalid_email));
                    emailField.requestFocus();
                    return false;
                }
                emailLayout.setErrorEnabled(false);
            }
        }
        // Only a partly typed code of one to five characters is rejected and cleared. An empty
        // code, or a six-character one the server did not accept, passes here, and submitSignUp
        // then leaves it out because referralValid is false.
        if (showReferralField && !referralValid) {
            if (referralCode.length() > 0 && referralCode.length() < 6) {
                referralLayout.setErrorEnabled(true);
                referralLayout.setError("Please enter a valid referral code");
                referralField.requestFocus();
                referralField.setText("");
                return false;
            }
        }
        // A pre-filled email is never overwritten. In phone mode email is never assigned in this
        // method, so an empty signUpData.email receives whatever email holds, normally null.
        if (TextUtils.isEmpty(signUpData.email)) {
            signUpData.email = email;
        }
        // phone is always copied, even in email mode, where the hidden field gives an empty
        // string.
        signUpData.phone = phone;
        signUpData.countryCode = countryCode;
        signUpData.referralCode = referralCode;
        return true;
    }

    /**
     * Opens the OTP screen and passes the sign-up data to it through a Bundle object.
     *
     * @param txnID transaction id returned by the link account api.
     */
    private void openOtpScreen(String txnID) {
        // The transaction id from the link-account reply is stored with the sign-up data so the
        // OTP screen receives it.
        signUpData.txnID = txnID;
        HomeTabData otpTabData = null;
        // homeTabData is cloned and the copy renamed for the next screen, so this fragment's own
        // tab keeps its name. If cloning throws, the trace is printed and a null tab goes into the
        // bundle.
        try {
            otpTabData = homeTabData.clone();
            otpTabData.setTabCustomName(settings.isPhone() ? "Phone Verification" : "Email Verification");
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        Bundle profileBundle = new Bundle();
        // The bundle names the next fragment, the SIGNUP action as its ordinal, the tab and the
        // updated sign-up data. The activity's handler opens it as a child section.
        profileBundle.putString("PROPERTY_FRAGMENT_NAME", OtpVerificationFragment2.class.getName());
        profileBundle.putInt("KEY_OTP_ACTION", OTPAction.SIGNUP.ordinal());
        profileBundle.putParcelable("HOME_TAB_DATA", otpTabData);
        profileBundle.putParcelable("data", signUpData);
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        msg.obj = profileBundle;
        mActivity.messageHandler.sendMessage(msg);
        // Hides the progress indicator shown before submitSignUp started.
        mActivity.hideProgress("");
    }

    /**
     * This method is used to make http call for checkAccount api.
     */
    private void checkAccount() {
        // When offline, only a toast is shown and no request is made.
        if (!Utility.isOnline(mActivity)) {
            Toast.makeText(mActivity, mActivity.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            return;
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("mobapp_id", app.getAppId());
        requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        requestBuilder.addParam("request_via", signUpData.requestVia);
        requestBuilder.addParam("social_id", signUpData.socialID);
        requestBuilder.addParam("social_auth", signUpData.socialAuth);
        // request_via "2" is the only value that also sends twitter_secret.
        if (signUpData.requestVia.equals("2")) {
            requestBuilder.addParam("twitter_secret", signUpData.twitterSecret);
        }
        // Only the identifier that this mode collected is sent.
        if (settings.isPhone()) {
            requestBuilder.addParam("mobile_no", signUpData.phone);
            requestBuilder.addParam("countrycode", signUpData.countryCode);
        } else {
            requestBuilder.addParam("email", signUpData.email);
        }
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onFailure(Object data) {
                try {
                    // A failure body is parsed as JSON to find a result message. If parsing or any
                    // missing part throws, the raw body is shown instead.
                    ResponseObjectData baseModel = new Gson().fromJson((String) data, ResponseObjectData.class);
                    String message = baseModel.getResult().getMessage();
                    showMessage(message);
                } catch (Exception ex) {
                    showMessage((String) data);
                }
            }

            @Override
            public void onSuccess(Object data) {
                Gson gson = new Gson();
                String strData = (String) data;
                PojoVerifyPhoneEmailForSocial response = gson.fromJson(strData, PojoVerifyPhoneEmailForSocial.class);
                VerifyData verifyData = response.result.data;
                // isExistingUser 0 leads straight to sign-up, with a progress indicator shown.
                // isExistingUser 1 with canBeMerged 1 asks the user first. Any other combination
                // only shows the server's message.
                if (verifyData.isExistingUser == 0) {
                    mActivity.showProgress("");
                    submitSignUp();
                } else if (verifyData.isExistingUser == 1 && verifyData.canBeMerged == 1) {
                    showMergeDialog(response.result.message);

                } else {
                    showMessage(response.result.message);

                }


            }
        };
        BaseAPIController.callWithAccessToken(mActivity, callback, APIs.SNP_V3_VERIFY_PHONE_EMAIL_FOR_SOCIAL_ACCOUNT, requestBuilder, true);
    }


    /**
     * This method is used to make http call for linkSocialAccount api.
     */
    private void submitSignUp() {
        // checkAccount showed a progress indicator before calling this method, so it is hidden
        // before returning offline.
        if (!Utility.isOnline(mActivity)) {
            mActivity.hideProgress("");
            Toast.makeText(mActivity, mActivity.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            return;
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("mobapp_id", app.getAppId());
        requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        requestBuilder.addParam("request_via", signUpData.requestVia);
        requestBuilder.addParam("action", "signup");
        // The referral code is sent only after the server has accepted it during validation.
        if (showReferralField && referralValid) {
            requestBuilder.addParam("reference_code", signUpData.referralCode);
        }
        if (settings.isPhone()) {
            requestBuilder.addParam("mobile_no", signUpData.phone);
            requestBuilder.addParam("countrycode", signUpData.countryCode);
            // In phone mode, an email from the social profile is added when one is present.
            if (!TextUtils.isEmpty(signUpData.email)) {
                requestBuilder.addParam("email", signUpData.email);
            }
        } else {
            requestBuilder.addParam("email", signUpData.email);
            // With a pre-filled, locked email, the name and photo held in signUpData are sent as
            // well.
            if (emailLocked) {
                requestBuilder.addParam("firstName", signUpData.firstName);
                requestBuilder.addParam("lastName", signUpData.lastName);
                requestBuilder.addParam("photo", signUpData.userPhoto);
            }
        }
        requestBuilder.addParam("social_id", signUpData.socialID);
        requestBuilder.addParam("social_auth", signUpData.socialAuth);
        if (signUpData.requestVia.equals("2")) {
            requestBuilder.addParam("twitter_secret", signUpData.twitterSecret);
        }
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onFailure(Object data) {
                // Progress is hidden before the message is shown. Parsing falls back to the raw
                // body, as in checkAccount.
                mActivity.hideProgress("");
                try {
                    ResponseObjectData baseModel = new Gson().fromJson((String) data, ResponseObjectData.class);
                    String message = baseModel.getResult().getMessage();
                    SnackbarHelper.showMessage(rootView, message);
                } catch (Exception ex) {
                    SnackbarHelper.showMessage(rootView, (String) data);
                }
            }

            @Override
            public void onSuccess(Object data) {
                Gson gson = new Gson();
                String strData = (String) data;
                PojoLinkSocialAccount response = gson.fromJson(strData, PojoLinkSocialAccount.class);
                Result result = response.result;
                DataLinkSocialAccount dataLinkSocialAccount = result.dataLinkSocialAccount;
                FanModel fanModel = dataLinkSocialAccount.fanModel;
                // A returned fan model means the user is logged in directly. Without one, the
                // server's message is shown as a toast and the returned txnID leads to OTP
                // verification.
                if (fanModel != null) {
                    onLoginSuccess(fanModel, result.message);
                } else {
                    Toast.makeText(mActivity, response.result.message, Toast.LENGTH_SHORT).show();
                    openOtpScreen(dataLinkSocialAccount.txnID);
                }
            }
        };
        String url = APIs.SNP_V3_LINK_SOCIAL_ACCOUNT;
        BaseAPIController.callWithAccessToken(mActivity, callback, url, requestBuilder, true);
    }

    /**
     * This method is used to make http call for validateReferralCodeForSignUp api.
     */

    private void validateReferralCode() {
        if (!Utility.isOnline(mActivity)) {
            Toast.makeText(mActivity, mActivity.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            return;
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("mobapp_id", app.getAppId());
        requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        // Sends the code captured by the watcher when the field reached six characters.
        requestBuilder.addParam("reference_code", referralCode);
        requestBuilder.setDebug(true);
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onFailure(Object data) {
                try {
                    // The spinner is hidden as the first step, before parsing can throw.
                    progressBar.setVisibility(View.GONE);
                    ResponseObjectData baseModel = new Gson().fromJson((String) data, ResponseObjectData.class);
                    String message = baseModel.getResult().getMessage();
                    SnackbarHelper.showMessage(rootView, message);
                } catch (Exception ex) {
                    SnackbarHelper.showMessage(rootView, (String) data);
                }
            }

            @Override
            public void onSuccess(Object data) {
                Gson gson = new Gson();
                String strData = (String) data;
                PojoValidateReferralCode response = gson.fromJson(strData, PojoValidateReferralCode.class);
                DataValidateReferralCode result = response.result.data;
                // is_valid 1 shows the referrer's first name and marks the code valid, e.g. first
                // name N gives "N's  Referral Code". The doubled quote is MessageFormat's escape
                // for a single apostrophe.
                if (result.is_valid == 1) {
                    referralName.setVisibility(View.VISIBLE);
                    referralName.setText(MessageFormat.format("{0}''s  Referral Code", result.referenceDetail.firstName));
                    referralValid = true;
                } else {
                    // A rejected code is cleared. This fires the watcher with length 0, which
                    // keeps referralValid false and hides the name.
                    referralField.setText("");
                    referralField.requestFocus();
                    Toast.makeText(mActivity, response.result.message, Toast.LENGTH_LONG).show();
                }
            }
        };

        BaseAPIController.callWithAccessToken(mActivity, callback,
                APIs.SNP_V3_VALIDATE_REFERRAL_CODE, requestBuilder, true);
    }

    private void showMergeDialog(String message) {
        // Merge reruns submitSignUp with the same signUpData. Cancel leaves the screen unchanged.
        new DialogWithImageAndText(mActivity, message, "", "Merge",
                "Cancel", new DialogWithImageAndText.OnButtonClickListener() {
            @Override
            public void onOkayButtonClicked() {
                submitSignUp();
            }

            @Override
            public void onCancelButtonClicked() {
            }
        });
    }

    private void showMessage(String message) {
        // Shows a dialog with only an Ok button, whose handler does nothing. Server messages use
        // this dialog.
        new DialogWithImageAndText(mActivity, message, "", "Ok", "",
                new DialogWithImageAndText.OnButtonClickListener() {
                    @Override
                    public void onOkayButtonClicked() {

                    }

                    @Override
                    public void onCancelButtonClicked() {
                    }
                });
    }

    private void onLoginSuccess(FanModel fanModel, String message) {
        UserController controller = null;
        mActivity.hideProgress("");
        // The fan model is saved through the UserController singleton, and its id is recorded on
        // the application object.
        if (fanModel != null) {
            controller = UserController.getInstance(mActivity);
            controller.saveFanData(fanModel, mActivity);
            app.setFanId(fanModel.getFanId());
        }

        // When auto-merge is allowed, this screen is popped and the merge-account screen opened.
        // Otherwise the usual post-login section follows. In both cases the message dialog is
        // shown afterwards.
        if (UserController.doAllowAutoMergeAction(mActivity)) {
            mActivity.onBackPressed();
            UserController.openMergeAccount(mActivity, homeTabData, false);
        } else {
            UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
        }
    showMessage(message);
    }

}

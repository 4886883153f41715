/*
 * Runs a login screen that takes a phone number or an email address, or signs the user in through
 * Facebook, Twitter or Google, then asks the server to validate the user and opens the next
 * screen. Settings read in onCreate decide which inputs and social buttons appear. onCreateView
 * binds, themes and lays out the views, and addObservers attaches click handling only for the
 * enabled methods. Each path fills the shared signUpData field and calls submitValidateRequest
 * with a request code. The response handler then opens the password, sign-up or OTP screen by
 * posting a message with a cloned tab to the activity's handler.
 */
package app.user.otp;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.config.DataManager;
import app.profile.MigrationAlertDialog;
import app.util.DialogCallback;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.widgets.LoaderDialog;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.OTPAction;
import com.galnevel.user.helper.UserController;
import com.galnevel.user.helper.UserSignUpData;
import com.galnevel.user.helper.validateuser.DataValidateUser;
import com.galnevel.user.helper.validateuser.PojoValidateUser;
import com.galnevel.user.helper.validateuser.Result;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.text.MessageFormat;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Login screen. The user can sign in with a phone number or an email address,
 * or via Facebook, Twitter or Google.
 * </p>
 */

public class UserLoginFragment extends HolderPageFragment implements View.OnClickListener {

    /**
     * Fully qualified class name, used as the tag for every log call in this class.
     */
    public static final String TAG = UserLoginFragment.class.getName();

    /**
     * Read from the fragment arguments. Together with showMergeAccountPopup it gates the alert
     * shown in onStart, and that dialog's onShow clears it so a later onStart does not show the
     * alert again.
     */
    private boolean hideLoginFeatureAlert;
    private CountryCodePicker countryCodePicker;
    /**
     * Created in onCreate. onActivityResult forwards results to it so the callback registered in
     * loginWithFacebook can fire, and onDestroy unregisters that callback.
     */
    private CallbackManager facebookCallbackManager;
    /**
     * Credentials are captured inside the social SDK callbacks and read later, asynchronously, by
     * the fill methods and submitValidateRequest, so they must be set before those run.
     */
    private String twitterAuthToken, twitterUserId, twitterSecret, facebookAuthToken;
    private String facebookUserId;
    private LoaderDialog waitDialog;
    private TextInputLayout inputLayout;
    /**
     * Request payload shared by every login path. validateInput or one of the fill methods
     * replaces it with a new instance before each request. submitValidateRequest sets requestVia,
     * openOtpScreen sets txnID, and it is passed as a parcelable to whichever screen opens next.
     */
    private UserSignUpData signUpData;

    private String googleAuthToken;
    private String googleUserId;
    /**
     * Set by submitValidateRequest for each request code: true for the social codes 1, 2 and 6,
     * false for 3 and 4. handleValidateResponse reads it only when the response has no fan model
     * and no existing user.
     */
    private boolean requiresSocialSignUp;
    private boolean showMergeAccountPopup;
    /**
     * Caps the merge dialog at one showing per fragment instance, because onResume calls
     * showMergeAccountDialog on every resume.
     */
    private int mergePopupShownCount = 0;

    private TwitterAuthClient twitterAuthClient;
    private Button loginButton;
    private AppCompatEditText inputField;
    private TextView alternateLoginText, titleText, appNameText;
    private TextView getPinText;
    private ImageView appLogoView;
    private ViewStub socialButtonsStub;

    /**
     * Tab data from the arguments. The navigation helpers clone it so the next screen can retitle
     * its own copy. applyTheme also reads its id and feature id.
     */
    private HomeTabData tabData;

    // params fetched from app settings
    private boolean appLoginEnabled, facebookLoginEnabled, twitterLoginEnabled, googleLoginEnabled;
    /**
     * phoneMode is the setting that offers phone login. It differs from phoneInputMode, which
     * tracks what the input field currently accepts.
     */
    private boolean emailLoginEnabled, phoneMode;

    /**
     * Current input mode. It starts true and changes only in switchToEmailInput and
     * switchToPhoneInput. validateInput, onClick, navigateToSignUp and openOtpScreen read it, so
     * after a social login it still reflects the text field's mode, not the provider.
     */
    private boolean phoneInputMode = true;
    private String inputValue;
    /**
     * Built by configureGoogleSignIn during onCreate. loginWithGoogle needs it non-null.
     */
    GoogleSignInClient googleSignInClient;

    /**
     * True when at least two of the three providers are enabled. Example: Google and Twitter on
     * with Facebook off gives false, false, true, so the result is true. With only Facebook on,
     * all three pairs are false.
     */
    private boolean hasMultipleSocialLogins() {
        return (googleLoginEnabled && facebookLoginEnabled) || (facebookLoginEnabled && twitterLoginEnabled)
                || (googleLoginEnabled && twitterLoginEnabled);
    }

    /**
     * Asks for an ID token for the server client id stored in resources, plus the email. This is
     * why handleGoogleSignInResult can send getIdToken() as social_auth and why fillGoogleUserData
     * can read the email.
     */
    private void configureGoogleSignIn() {

        GoogleSignInOptions.Builder builder =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestIdToken(getString(R.string.google_server_id));


        builder.requestEmail();
        // Build a GoogleSignInClient with the options specified by gso.
        GoogleSignInOptions gso = builder.build();
        googleSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }

    /**
     * Looks up the views the fragment uses. It runs in onCreateView right after inflation and
     * before applyTheme and setupViews, which dereference these fields.
     */
    private void bindViews() {
        appLogoView = rootView.findViewById(R.id.ivAppLogo);
        titleText = rootView.findViewById(R.id.tvEnterLoginID);
        appNameText = rootView.findViewById(R.id.tvAppName);
        loginButton = rootView.findViewById(R.id.btContinue);
        inputField = rootView.findViewById(R.id.etLoginID);
        inputLayout = rootView.findViewById(R.id.login_til_user_id);
        getPinText = rootView.findViewById(R.id.getYourPin);

        // The social buttons live inside this stub. Their ids resolve only after
        // setupSocialButtons inflates it, which addObservers and removeObservers depend on.
        socialButtonsStub = rootView.findViewById(R.id.vsSocialButtons);

        countryCodePicker = rootView.findViewById(R.id.viewCountryCode);

        alternateLoginText = rootView.findViewById(R.id.tvAlternateLoginMethod);
    }

    /**
     * Trims the input and checks it as a phone number or an email according to phoneInputMode,
     * setting or clearing the field error. On success it builds a fresh signUpData. When the input
     * is invalid it returns false and leaves signUpData as it was.
     */
    private boolean validateInput() {
        inputValue = inputField.getText().toString().trim();
        if (phoneInputMode) {

            countryCodePicker.getSelectedCountryCode();
        }

        if (phoneInputMode) {
            if (!mActivity.getUserController().isValidPhone(inputValue, mActivity)) {

                // A non-empty value that fails the check and starts with 0, such as "0123", gets a
                // dedicated error. An empty value gets the generic message. The isEmpty test keeps
                // index 0 from throwing on an empty string.
                if (!TextUtils.isEmpty(inputValue) && inputValue.toCharArray()[0] == '0') {
                    inputLayout.setError(getString(R.string.error_msg_invalid_phone_zero));
                } else {
                    inputLayout.setError(getString(R.string.error_msg_invalid_phone));
                }
                return false;
            } else {
                inputLayout.setErrorEnabled(false);
                inputLayout.setError(null);
            }
        } else {
            if (!mActivity.getUserController().isValidEmail(inputValue, mActivity)) {
                inputLayout.setError(getString(R.string.error_msg_invalid_email));
                return false;
            } else inputLayout.setError(null);
        }

        // A new instance for each attempt keeps names, photo and socialID from an earlier social
        // login out of the phone or email request.
        signUpData = new UserSignUpData();
        if (phoneInputMode) {
            signUpData.phone = inputValue;
            signUpData.countryCode = countryCodePicker.getSelectedCountryCode();
            // These codes are the ones submitValidateRequest switches on: 4 for phone and 3 for
            // email. onClick passes the same code again when it calls the request.
            signUpData.requestVia = "4";
        } else {
            signUpData.email = inputValue;
            signUpData.requestVia = "3";
        }

        Logger.logDebug(TAG, "user Data: " + new Gson().toJson(signUpData, UserSignUpData.class));
        return true;
    }

    /**
     * Opens EnterPasswordFragment as a child section with the top bar hidden and signUpData under
     * "data". If cloning fails, the stack trace is printed and a null tab is sent.
     */
    private void navigateToPasswordLogin() {
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        HomeTabData newTabData = null;
        try {
            newTabData = tabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        UICommandBuilder cb = new UICommandBuilder();
        cb.withHomeTabData(newTabData);
        cb.hideTopBar();
        cb.withPropertyFragmentName(EnterPasswordFragment.class.getName());
        cb.putParcelable("data", signUpData);
        msg.obj = cb.getBundle();
        mActivity.messageHandler.sendMessage(msg);
    }

    /**
     * Opens EnterMobileFragment with a retitled clone. Phone mode gives "Phone Verification".
     * Email mode with an empty signUpData.email, for example a social login that shared no email,
     * gives "Email Verification". Any other case gives "One More Step".
     */
    private void navigateToSignUp() {
        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

        HomeTabData newTabData = null;
        try {
            newTabData = tabData.clone();
            String tabTitle = phoneInputMode ? "Phone Verification" : TextUtils.isEmpty(signUpData.email) ?
                    "Email Verification"
                    : "One More Step";
            newTabData.setTabCustomName(tabTitle);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        UICommandBuilder cb = new UICommandBuilder();
        cb.withHomeTabData(newTabData);
        cb.withPropertyFragmentName(EnterMobileFragment.class.getName());
        cb.putParcelable("data", signUpData);
        msg.obj = cb.getBundle();
        mActivity.messageHandler.sendMessage(msg);
    }

    /**
     * Shows the wait dialog, registers a result callback on the shared callback manager, then
     * starts the read-permission login. The SDK reports the outcome through onActivityResult,
     * which forwards it to facebookCallbackManager.
     */
    private void loginWithFacebook() {
        waitDialog.show(mActivity.getFragmentManager(), "wait_dialog");
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new
                FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Logger.logDebug(TAG, "**" + loginResult.getRecentlyGrantedPermissions());

                        // The current profile may not be loaded yet right after login. In that
                        // case a ProfileTracker waits for it.
                        final Profile fbProfile = Profile.getCurrentProfile();

                        facebookAuthToken = loginResult.getAccessToken().getToken();
                        if (fbProfile != null) {
                            facebookUserId = fbProfile.getId();
                            // fetchFacebookEmail only starts an asynchronous Graph request, so the
                            // dialog closes before the validate request is sent.
                            fetchFacebookEmail(loginResult.getAccessToken(), fbProfile);
                            waitDialog.dismissAllowingStateLoss();
                            return;
                        }

                        // Constructing the tracker starts tracking. The first profile change
                        // either continues with the new profile or, if it is null, clears the
                        // stored fan data. In both cases tracking stops after that single event.
                        ProfileTracker profileTracker = new ProfileTracker() {
                            @Override
                            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                if (currentProfile != null) {
                                    facebookUserId = currentProfile.getId();
                                    fetchFacebookEmail(loginResult.getAccessToken(), currentProfile);
                                    waitDialog.dismissAllowingStateLoss();
                                } else {
                                    waitDialog.dismissAllowingStateLoss();
                                    mActivity.getUserController().deleteFanData(mActivity);
                                }
                                stopTracking();
                            }
                        };
                    }

                    @Override
                    public void onCancel() {
                        waitDialog.dismissAllowingStateLoss();
                        Logger.logDebug(TAG, "cancelled");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        waitDialog.dismissAllowingStateLoss();
                        Logger.logDebug(TAG, error.getMessage());
                    }
                });
        // Asks for the email permission so the Graph request in fetchFacebookEmail can read the
        // email field.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email"));
    }

    /**
     * Launches the Google sign-in activity with request code 101. onActivityResult matches that
     * code to pass the result to handleGoogleSignInResult.
     */
    private void loginWithGoogle() {
        Intent intent = googleSignInClient.getSignInIntent();
        startActivityForResult(intent, 101);
    }

    /**
     * Authorizes, keeps the token and secret, then verifies the credentials to get the user. Only
     * after that second call succeeds does it fill signUpData and send request code 2. A failure
     * at either step just closes the dialog.
     */
    private void loginWithTwitter() {
        waitDialog.show(mActivity.getFragmentManager(), "wait_dialog");
        twitterAuthClient.authorize(mActivity, new Callback<TwitterSession>() {
            @Override
            public void success(com.twitter.sdk.android.core.Result<TwitterSession> result) {
                Logger.logInfo(TAG, "Logged with twitter");

                Session session = result.data;
                twitterAuthToken = ((TwitterAuthToken) session.getAuthToken()).token;
                twitterSecret = ((TwitterAuthToken) session.getAuthToken()).secret;

                // The last argument asks for the email, which fillTwitterUserData reads from
                // user.email.
                TwitterCore.getInstance().getApiClient().getAccountService().verifyCredentials(true, false,
                        true).enqueue(new Callback<User>() {
                    @Override
                    public void success(com.twitter.sdk.android.core.Result<User> userResult) {
                        User user = userResult.data;
                        twitterUserId = String.valueOf(user.id);
                        fillTwitterUserData(user);
                        // The request is asynchronous, so closing the dialog right after does not
                        // wait for the server.
                        submitValidateRequest("2");
                        waitDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void failure(TwitterException e) {
                        Logger.logDebug(TAG, "*******######*******" + e.getMessage());
                        waitDialog.dismissAllowingStateLoss();
                    }
                });

            }

            @Override
            public void failure(TwitterException e) {
                Logger.logDebug(TAG, "Failed login with twitter");
                waitDialog.dismissAllowingStateLoss();
                e.printStackTrace();
            }
        });
    }

    /**
     * Chooses the initial input from the settings. Phone mode wins, and the email toggle appears
     * only when email is also enabled. Email-only switches to email input. With neither, the field
     * stays unconfigured while phoneInputMode keeps its default of true. It then shows or hides
     * the app-login block, inflates the social buttons and hides the PIN row.
     */
    private void setupViews() {
        appNameText.setText(MessageFormat.format("to {0}", getString(R.string.app_name)));
        alternateLoginText.setVisibility(View.GONE);
        if (phoneMode) {
            switchToPhoneInput();
            if (emailLoginEnabled) {
                alternateLoginText.setVisibility(View.VISIBLE);
            }
        } else if (emailLoginEnabled) {
            switchToEmailInput();
        }

        // The app-login block holds the text field and continue button, so without it only the
        // social buttons remain.
        if (appLoginEnabled) {
            rootView.findViewById(R.id.login_view_app).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.login_view_app).setVisibility(View.GONE);
        }

        // setupSocialButtons inflates a ViewStub, which can be inflated only once, so setupViews
        // must run once per created view.
        setupSocialButtons();
        rootView.findViewById(R.id.llGetYourPin).setVisibility(View.GONE);
    }

    /**
     * Loads the app icon, either square or circle-cropped depending on a constant. It may add a
     * darkened background image for the tab. It tints the PIN row gray and applies the activity
     * colors to the button and toggle.
     */
    private void applyTheme() {
        if (AppConstants.IS_SQUARE_APP_LOGO) {
            Glide.with(mActivity)
                    .load(mActivity.app.getHolderDataHelper().getIngredients().getAppIcon512by512())
                    .into(appLogoView);
        } else {
            Glide.with(mActivity)
                    .load(mActivity.app.getHolderDataHelper().getIngredients().getAppIcon512by512())
                    .apply(RequestOptions.circleCropTransform())
                    .into(appLogoView);
        }


        // The data manager is opened before the tab store is queried for this tab's background
        // URL.
        DataManager dataManager = DataManager.getInstance();
        dataManager.open();

        String bgUrl = dataManager.getTabStore().getBackgroundUrl(tabData.get_id());

        // Example: feature id "29" with a non-empty stored URL shows the darkened background. Any
        // other feature id leaves it hidden even when a URL exists.
        boolean showBgImage = tabData.getFeatureId().equalsIgnoreCase(String.valueOf(29)) &&
                !SnapTextUtil.isEmpty(bgUrl) ? true : false;
        if (showBgImage && bgUrl != null && !bgUrl.isEmpty()) {
            ImageView bgImage = rootView.findViewById(R.id.login_bg);
            bgImage.setVisibility(View.VISIBLE);
            bgImage.setColorFilter(ContextCompat.getColor(mActivity, R.color.black_transparent_darker));
            Glide.with(this)
                    .load(bgUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(bgImage);
        }

        ((GradientDrawable) getPinText.getBackground()).setColor(ContextCompat.getColor(mActivity, R.color.gray));
        ((GradientDrawable) getPinText.getBackground()).setStroke(2, ContextCompat.getColor(mActivity, R.color.gray));


        // The casts require GradientDrawable backgrounds. The button and toggle take the activity
        // colors only when app login is shown.
        if (appLoginEnabled) {
            ((GradientDrawable) loginButton.getBackground()).setColor(mActivity.getBackgroundColor());
            ((GradientDrawable) loginButton.getBackground()).setStroke(2, mActivity.getBackgroundColor());
            loginButton.setTextColor(mActivity.getTextColor());
            alternateLoginText.setTextColor(mActivity.getBackgroundColor());
        }
    }

    /**
     * Shows the merge dialog with the server-provided message only on the first resume, and only
     * when the settings both allow merging and ask for the popup.
     */
    private void showMergeAccountDialog() {
        if (mergePopupShownCount < 1 && mActivity.getSettings().isAccountMergeAllowed()
                && mActivity.getSettings().isShowMergeAccountPopup()) {
            String message = mActivity.getSettings().getMergeAccountMessage();
            MigrationAlertDialog.showMigrationAlert(mActivity.getSupportFragmentManager(), message);
            mergePopupShownCount++;
        }
    }

    /**
     * Clears the input and removes every filter, including the 15-character limit set for phone
     * input. It switches to an email keyboard, hides the country picker, relabels the toggle to
     * offer phone login, and sets the mode flag that validateInput reads.
     */
    private void switchToEmailInput() {
        inputField.setText("");
        inputValue = "";
        titleText.setText("Please Enter Your Email ID");
        inputField.setFilters(new InputFilter[0]);
        inputField.setHint("Email ID");
        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        countryCodePicker.setVisibility(View.GONE);
        alternateLoginText.setText("Continue with Phone Number");
        phoneInputMode = false;
    }

    /**
     * Clears the input, caps it at 15 characters, switches to a phone keyboard and preselects the
     * country from Utility.getCountryCode. That code must be numeric, because Integer.parseInt
     * throws on anything else.
     */
    private void switchToPhoneInput() {
        inputField.setText("");
        inputValue = "";
        titleText.setText("Please Enter Your Phone Number");

        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(15);
        inputField.setFilters(FilterArray);

        inputField.setHint("Phone Number");
        inputField.setInputType(InputType.TYPE_CLASS_PHONE);
        countryCodePicker.setVisibility(View.VISIBLE);
        // validateInput later reads the picker's selected code into signUpData.countryCode.
        countryCodePicker.setCountryForPhoneCode(Integer.parseInt(Utility.getCountryCode(mActivity)));
        alternateLoginText.setText("Continue with Email");
        phoneInputMode = true;
    }

    private boolean isAccountMergeDisallowed() {
        return !mActivity.getSettings().isAccountMergeAllowed();
    }

    /**
     * Uses the compact layout when app login is on and at least two providers are enabled, and the
     * wide layout otherwise. In the wide layout the "or" divider is hidden when no provider is
     * enabled. In both layouts each button is shown only if its provider is enabled.
     */
    private void setupSocialButtons() {
        if (appLoginEnabled && hasMultipleSocialLogins()) {
            socialButtonsStub.setLayoutResource(R.layout.view_stub_social_login_buttons);
            socialButtonsStub.inflate();
            rootView.findViewById(R.id.socialLoginParent).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btLoginWithTwitter).setVisibility(twitterLoginEnabled ?
                    View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.btLoginWithFacebook).setVisibility(facebookLoginEnabled ?
                    View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.btLoginWithGoogle).setVisibility(googleLoginEnabled ?
                    View.VISIBLE : View.GONE);
        } else {
            socialButtonsStub.setLayoutResource(R.layout.view_stub_social_login_buttons_wide);
            socialButtonsStub.inflate();
            rootView.findViewById(R.id.socialLoginParent).setVisibility(View.VISIBLE);
            if (!googleLoginEnabled && !facebookLoginEnabled && !twitterLoginEnabled) {
                rootView.findViewById(R.id.llOrView).setVisibility(View.GONE);
            }

            rootView.findViewById(R.id.btLoginWithTwitter).setVisibility(twitterLoginEnabled ?
                    View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.btLoginWithFacebook).setVisibility(facebookLoginEnabled ?
                    View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.btLoginWithGoogle).setVisibility(googleLoginEnabled ?
                    View.VISIBLE : View.GONE);
        }
    }

    /**
     * Attaches listeners only for enabled methods. The social button ids come from the inflated
     * stub, so this must run after onCreateView.
     */
    @Override
    public void addObservers() {
        if (appLoginEnabled) {
            loginButton.setOnClickListener(this);
            alternateLoginText.setOnClickListener(this);
        }
        if (facebookLoginEnabled) {
            rootView.findViewById(R.id.btLoginWithFacebook).setOnClickListener(this);
        }

        if (twitterLoginEnabled) {
            rootView.findViewById(R.id.btLoginWithTwitter).setOnClickListener(this);
        }

        if (googleLoginEnabled) {
            rootView.findViewById(R.id.btLoginWithGoogle).setOnClickListener(this);
        }
    }

    /**
     * Forwards every result to both the Twitter and Facebook handlers before checking for the
     * Google request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the activity result to the Twitter and Facebook login handlers.
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);

        // 101 is the code used by loginWithGoogle.
        if (requestCode == 101) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
    }

    /**
     * Before handling any button, it clears focus, hides the keyboard and clears the stored
     * invalid-login state.
     */
    @Override
    public void onClick(View view) {
        inputField.clearFocus();
        Utility.hideKeyBoard(mActivity);

        UserController.getInstance(mActivity).clearInvalidLoginState(mActivity);

        switch (view.getId()) {
            case R.id.btLoginWithTwitter:
                loginWithTwitter();
                break;
            case R.id.btLoginWithFacebook:
                loginWithFacebook();
                break;

            case R.id.btLoginWithGoogle:
                loginWithGoogle();
                break;
            // The toggle flips between input modes. Each switch clears what was typed.
            case R.id.tvAlternateLoginMethod:
                if(phoneInputMode){
                    switchToEmailInput();
                }else{
                    switchToPhoneInput();
                }
                break;
            case R.id.btContinue:
                // When validation fails, the field already shows the error and no request is sent.
                if (validateInput()) {
                    // The same phoneInputMode flag picks the request type that validateInput used to
                    // fill signUpData.
                    submitValidateRequest(phoneInputMode ? "4" : "3");
                }
                break;
        }
    }

    /**
     * Creates the SDK helpers and reads all login settings before any view exists, because
     * onCreateView, setupViews and addObservers depend on these flags. Google sign-in is
     * configured last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setForceOnActivityResult(true);

        twitterAuthClient = new TwitterAuthClient();
        facebookCallbackManager = CallbackManager.Factory.create();

        // Without arguments, tabData stays null and the alert flag stays false.
        Bundle b = getArguments();
        if (b != null) {
            tabData = b.getParcelable("HOME_TAB_DATA");
            hideLoginFeatureAlert = b.getBoolean("bundle_hide_login_feature_alert", false);
        }

        appLoginEnabled = app.getJsonParser().getMobappAppSettingDataModel(mActivity).isGalnevelLogin();
        app.getJsonParser().getMobappAppSettingDataModel(mActivity).isSocialLogin();
        facebookLoginEnabled =  mActivity.getSettings().isFacebookLogin();
        googleLoginEnabled = mActivity.getSettings().isGoogleLogin();
        twitterLoginEnabled = mActivity.getSettings().isTwitterLogin();
        phoneMode = mActivity.getSettings().isPhone();
        emailLoginEnabled = mActivity.getSettings().isEmail();

        showMergeAccountPopup = app.getJsonParser().getMobappAppSettingDataModel(mActivity).isShowMergeAccountPopup();

        // One loader dialog is reused by the Facebook and Twitter flows under the tag
        // "wait_dialog".
        waitDialog = new LoaderDialog();
        waitDialog.initialize(mActivity, "please wait...", null,
                false, false);

        Utility.disableWindowResizing(mActivity);
        configureGoogleSignIn();
    }

    /**
     * bindViews must come first, because applyTheme and setupViews use the bound fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_user_login, container, false);
        bindViews();

        applyTheme();
        setupViews();
        return rootView;
    }

    /**
     * Unregistering keeps the singleton LoginManager from calling back into this destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregister the Facebook login callback
        LoginManager.getInstance().unregisterCallback(facebookCallbackManager);
    }

    /**
     * Called on every resume. The counter inside showMergeAccountDialog limits the dialog to one
     * showing.
     */
    @Override
    public void onResume() {
        super.onResume();

        // check if account merge is allowed or not
        showMergeAccountDialog();
    }

    /**
     * When both flags are set, it shows an OK/cancel alert. Dismissing it backs out of this
     * screen.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (hideLoginFeatureAlert && showMergeAccountPopup) {
            Utility.showOKAndCancelDialogWithCallback(mActivity, mActivity.getString
                            (R.string.lbl_login_to_use_feature_default),

                    new DialogCallback() {
                        @Override
                        public void onDismiss() {
                            mActivity.onBackPressed();
                        }

                        @Override
                        public void onShow() {
                            hideLoginFeatureAlert = false;
                        }
                    });
        }
    }

    /**
     * Mirrors addObservers, clearing the same listeners under the same flags.
     */
    @Override
    public void removeObservers() {
        if (appLoginEnabled) {
            loginButton.setOnClickListener(null);
            alternateLoginText.setOnClickListener(null);
        }

        if (twitterLoginEnabled) {
            rootView.findViewById(R.id.btLoginWithTwitter).setOnClickListener(null);
        }

        if (facebookLoginEnabled) {
            rootView.findViewById(R.id.btLoginWithFacebook).setOnClickListener(null);
        }
        if (googleLoginEnabled) {
            rootView.findViewById(R.id.btLoginWithGoogle).setOnClickListener(null);
        }

        if (isAccountMergeDisallowed() && !appLoginEnabled) {
            rootView.findViewById(R.id.btLoginWithFacebook).setOnClickListener(null);
        }
    }

    /**
     * Only defers to the parent implementation.
     */
    @Override
    protected void updateTopBarImageAndTitleVisibility() {
        super.updateTopBarImageAndTitleVisibility();
    }


    /**
     * Works only when online and shows a toast otherwise. It records the code on signUpData, adds
     * the common app and device params, adds the params for the code, and posts to the
     * validate-user endpoint with the access token. signUpData must already be filled for the
     * given code.
     */
    private void submitValidateRequest(final String requestVia) {

        if (Utility.isOnline(mActivity)) {
            signUpData.requestVia = requestVia;

            RequestBuilder params = new RequestBuilder();

            params.addParam("mobapp_id", app.getAppId());
            params.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            params.addParam("request_via", requestVia);

            // "1" Facebook, "2" Twitter, "3" email, "4" phone, "6" Google
            switch (requestVia) {
                case "1":
                    params.addParam("social_id", facebookUserId);
                    params.addParam("social_auth", facebookAuthToken);
                    params.addParam("firstName", signUpData.firstName);
                    params.addParam("lastName", signUpData.lastName);
                    params.addParam("photo", signUpData.userPhoto);
                    // Email is sent only when known. Example: a Facebook account that withholds
                    // email reaches here with "", so the param is omitted.
                    if (!SnapTextUtil.isEmpty(signUpData.email)) {
                        params.addParam("email", signUpData.email);
                    }

                    requiresSocialSignUp = true;
                    break;
                case "3":
                    params.addParam("email", signUpData.email);
                    requiresSocialSignUp = false;
                    break;
                case "4":
                    params.addParam("mobile_no", signUpData.phone);
                    params.addParam("countrycode", signUpData.countryCode);

                    requiresSocialSignUp = false;
                    break;

                case "2":
                    params.addParam("social_id", twitterUserId);
                    params.addParam("social_auth", twitterAuthToken);
                    params.addParam("twitter_secret", twitterSecret);
                    params.addParam("firstName", signUpData.firstName);
                    params.addParam("lastName", signUpData.lastName);
                    params.addParam("photo", signUpData.userPhoto);
                    if (!SnapTextUtil.isEmpty(signUpData.email)) {
                        params.addParam("email", signUpData.email);
                    }
                    requiresSocialSignUp = true;
                    break;

                case "6":
                    params.addParam("social_id", googleUserId);
                    params.addParam("social_auth", googleAuthToken);

                    params.addParam("firstName", signUpData.firstName);
                    params.addParam("lastName", signUpData.lastName);
                    params.addParam("photo", signUpData.userPhoto);
                    if (!SnapTextUtil.isEmpty(signUpData.email)) {
                        params.addParam("email", signUpData.email);
                    }
                    requiresSocialSignUp = true;
                    break;
            }

            // On failure it tries to read a message from the JSON body and falls back to showing
            // the raw response string. On success it parses the response and passes it, with the
            // same code, to handleValidateResponse.
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onFailure(Object response) {
                    try {
                        String message = new Gson().fromJson((String) response,
                                ResponseObjectData.class).getResult().getMessage();
                        SnackbarHelper.showMessage(rootView, message);
                    } catch (Exception e) {
                        SnackbarHelper.showMessage(rootView, (String) response);
                    }
                }

                @Override
                public void onSuccess(Object response) {
                    PojoValidateUser mData = new Gson().fromJson((String) response, PojoValidateUser.class);
                    handleValidateResponse(mData, requestVia);
                }
            };

            String url = APIs.SNP_V3_VALIDATE_USER;
            BaseAPIController.callWithAccessToken(mActivity, callback, url, params, true);

        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string
                    .internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks in order: a fan model means the user is logged in. An existing user goes to sign-up
     * if signup_status is 0, to the password screen if is_password_set is 1, and to OTP otherwise.
     * A new social user goes to sign-up, and a new phone or email user goes to OTP as a sign-up.
     */
    private void handleValidateResponse(PojoValidateUser responseUserData, String requestVia) {
        Result result = responseUserData.result;
        DataValidateUser userValidationData = result.data;
        String message = result.message;


        if (userValidationData.fanModel != null) {

            // Saving the fan model comes before either branch, since both continue as a logged-in
            // user.
            UserController.getInstance(mActivity).saveFanData(userValidationData.fanModel,
                    mActivity);

            // With auto-merge, this screen is popped before the merge screen opens. It receives
            // the original tab data, not a clone.
            if (UserController.doAllowAutoMergeAction(mActivity)) {
                mActivity.onBackPressed();
                UserController.openMergeAccount(mActivity, tabData, false);
            } else {
                UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
            }

            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        } else if (userValidationData.user_exists != null && userValidationData.user_exists == 1) {

            if (userValidationData.signup_status != null && userValidationData.signup_status == 0) {

                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                navigateToSignUp();
            } else {
                if (userValidationData.is_password_set != null && userValidationData.is_password_set ==
                        1) {
                    navigateToPasswordLogin();
                } else {
                    // Only the exact value "signup" gives the SIGNUP action. Any other value gives
                    // LOGIN.
                    if (userValidationData.action.equals("signup")) {
                        openOtpScreen(userValidationData.txnID, OTPAction.SIGNUP.ordinal());
                    } else {
                        openOtpScreen(userValidationData.txnID, OTPAction.LOGIN.ordinal());
                    }

                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requiresSocialSignUp) {
            // try signup from social account
            navigateToSignUp();
        } else {
            openOtpScreen(userValidationData.txnID, OTPAction.SIGNUP.ordinal());
            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the server transaction id on signUpData, then opens OtpVerificationFragment2 by
     * building the bundle directly. The bundle carries the OTP action ordinal, signUpData and a
     * clone of the tab titled by phoneInputMode.
     */
    private void openOtpScreen(String txnID, int otpAction) {
        String tabTitle;
        HomeTabData newTabData = null;

        try {
            newTabData = tabData.clone();
            // This title follows the on-screen toggle, like the request.
            tabTitle = phoneInputMode ? "Phone Verification" : "Email Verification";
            newTabData.setTabCustomName(tabTitle);


        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // The OTP screen receives the transaction id through signUpData, so it must be set before
        // signUpData is put into the bundle.
        signUpData.txnID = txnID;
        Bundle bundle = new Bundle();
        bundle.putString("PROPERTY_FRAGMENT_NAME", OtpVerificationFragment2.class
                .getName());
        bundle.putInt("KEY_OTP_ACTION", otpAction);
        bundle.putParcelable("data", signUpData);
        bundle.putParcelable("HOME_TAB_DATA", newTabData);

        Message msg = new Message();
        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        msg.obj = bundle;
        mActivity.messageHandler.sendMessage(msg);
    }

    /**
     * Requests the id, name and email fields for the token. If the response lacks an email,
     * getString throws and the user data is filled with an empty email. Either way, request code 1
     * is sent. The one-element array lets the anonymous callback write the value.
     */
    private void fetchFacebookEmail(AccessToken facebookAccessToken,
                                    final Profile currentProfile) {
        final String[] facebookEmail = new String[]{""};
        GraphRequest request = GraphRequest.newMeRequest(facebookAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    facebookEmail[0] = object.getString("email");
                    fillFacebookUserData(currentProfile, facebookEmail[0]);

                    submitValidateRequest("1");
                } catch (JSONException e) {
                    e.printStackTrace();
                    fillFacebookUserData(currentProfile, "");
                    submitValidateRequest("1");
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Rebuilds signUpData from the Facebook profile. The photo URL is the profile's 200 by 200
     * square picture, derived from its id. facebookAuthToken was set in the login callback before
     * this runs.
     */
    private void fillFacebookUserData(Profile currentProfile, String facebokkEmail) {
        String profilePicUrl = "http://graph.facebook" +
                ".com/" + currentProfile.getId() + "/picture?type=square&width=200&height=200";
        signUpData = new UserSignUpData();
        signUpData.socialID = currentProfile.getId();
        signUpData.firstName = currentProfile.getFirstName();
        signUpData.lastName = currentProfile.getLastName();
        signUpData.email = facebokkEmail;
        signUpData.userPhoto = profilePicUrl;
        signUpData.requestVia = "1";
        signUpData.socialAuth = facebookAuthToken;


        // the auth token is not logged
        Logger.logDebug(TAG, "Facebook Data: socialID=" + signUpData.socialID);
    }

    /**
     * getResult throws ApiException when sign-in failed, and only its status code is logged. A
     * null account sends nothing. Otherwise the id and ID token are stored before filling
     * signUpData and sending request code 6.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            if (account != null) {
                googleUserId = account.getId();
                googleAuthToken = account.getIdToken();

                fillGoogleUserData(account);
                submitValidateRequest("6");
            }

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Logger.logDebug(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * The photo URL may be absent, so userPhoto is null then. googleAuthToken must already be set,
     * because it is copied into socialAuth.
     */
    private void fillGoogleUserData(GoogleSignInAccount account) {
        signUpData = new UserSignUpData();

        signUpData.socialID = account.getId();
        signUpData.firstName = account.getGivenName();
        signUpData.lastName = account.getFamilyName();
        signUpData.userPhoto = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null;
        signUpData.email = account.getEmail();

        signUpData.requestVia = "6";
        signUpData.socialAuth = googleAuthToken;

        // the auth token is not logged
        Logger.logDebug(TAG, "Google Data: socialID=" + signUpData.socialID);
    }

    /**
     * Twitter gives a single display name, which goes into firstName while lastName stays null.
     * The email is empty unless the account granted it.
     */
    private void fillTwitterUserData(User currentProfile) {

        signUpData = new UserSignUpData();
        signUpData.socialID = String.valueOf(currentProfile.id);
        signUpData.firstName = currentProfile.name;
        signUpData.userPhoto = currentProfile.profileImageUrl;
        signUpData.email = currentProfile.email;

        signUpData.requestVia = "2";
        signUpData.socialAuth = twitterAuthToken;
        signUpData.twitterSecret = twitterSecret;

        // the auth token and secret are not logged
        Logger.logDebug(TAG, "twitter Data: socialID=" + signUpData.socialID);
    }
}

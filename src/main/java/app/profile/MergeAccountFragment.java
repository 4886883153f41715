/*
 * Lets a user signed in with a mobile number link a Facebook, Twitter or email account and merge
 * that account's points and money into their own. A provider button starts that provider's login,
 * or the OTP dialog for email. The provider id is then passed to retrieveUserData, which stores it
 * in the static mergeType and mergeIdentifier and asks the server for the matching fan.
 * processUserData shows that fan's balances in the provider row and keeps it as selectedFan, which
 * makes the merge button appear. mergeAccounts then posts both fan ids and the stored provider id,
 * saves the returned fan data, clears the shared state and shows the success dialog, so a lookup
 * has to come before any merge.
 */
package app.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.TextView;

import app.user.otp.EmailOtpDialogFragment;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.util.ToastHelper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.client.common.AppLog;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.widgets.LoaderDialog;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.galnevel.utilities.AppConstants;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import java.text.MessageFormat;
import java.util.Arrays;

/**
 * One onClick handles all six controls registered in addObservers; the activity results from both
 * provider SDKs reach the fragment through onActivityResult.
 */
public class MergeAccountFragment extends HolderPageFragment implements View.OnClickListener {

    // Pending merge source: 1 = Facebook, 2 = Twitter, 3 = email, -1 = none
    public static int mergeType = -1;
    /**
     * Set together with mergeType by retrieveUserData, sent by mergeAccounts, and reset to empty
     * after a successful merge; being static, it outlives any one fragment instance.
     */
    public static String mergeIdentifier = "";

    /**
     * Start from the string resources on each refreshViews and are replaced by the settings'
     * wallet labels when those are non-empty.
     */
    public String pointsLabel, moneyLabel;
    /**
     * Created in onCreate before any login, fed by onActivityResult, and unregistered from
     * LoginManager in onDestroy.
     */
    private CallbackManager facebookCallbackManager;
    /**
     * Created in onCreate; onActivityResult forwards results to it so its pending authorize
     * callback fires.
     */
    private TwitterAuthClient twitterAuthClient;
    /**
     * Shown when a provider login starts and dismissed in onActivityResult, or in the Facebook
     * cancel and error callbacks.
     */
    private LoaderDialog waitDialog;
    private View fbBarView, twitterBarView, emailBarView, mobileBarView;
    private TextView fbMoneyView, fbPointsView, twitterMoneyView, twitterPointsView, emailMoneyView, emailPointsView, mobileMoneyView, mobileLabelView, mobilePointsView, mergeMessageView;
    private View fbButton, twitterButton, emailButton;
    /**
     * Fan returned by the latest lookup; mergeAccounts refuses to run while it is null, and
     * refreshViews sets it back to null.
     */
    private FanModel selectedFan;
    /**
     * When normalBackPressed is false, back is overridden and skipping marks the forced merge
     * screen as skipped; when true, skip behaves like a plain back press.
     */
    private boolean normalBackPressed, showPointsSection = false, showMoneySection = false;
    private CheckBox disableAutoMergeCheckBox;
    private View mergeButton;

    /**
     * Clears WebView cookies and the active Twitter session so authorize starts from a fresh
     * login, then reads the authorized user through verifyCredentials and looks up the fan by that
     * user's id.
     */
    private void loginWithTwitter() {
        clearCookies(mActivity);
        if (waitDialog != null) {
            waitDialog.show(mActivity.getFragmentManager(), "wait_dialog");
        }
        twitterAuthClient.authorize(mActivity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                AccountService accountService = TwitterCore.getInstance().getApiClient().getAccountService();
                // Arguments are includeEntities, skipStatus and includeEmail; only the user id is
                // used afterwards.
                accountService.verifyCredentials(true, false, true).enqueue(new Callback<User>() {
                    @Override
                    public void success(Result<User> result) {
                        final User user = result.data;
                        // Cookies are cleared again once the id is known, so the next Twitter tap
                        // does not reuse this web session.
                        clearCookies(mActivity);
                        if (rootView != null) {
                            // The lookup runs 300 ms later on the view's handler; it is skipped
                            // entirely when the fragment has no root view.
                            rootView.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The numeric Twitter user id is turned into a string; type 2
                                    // makes retrieveUserData send it as twitter_id and set
                                    // mergeType to 2.
                                    retrieveUserData(2, user.id + "", null, new ResultCallback() {
                                        @Override
                                        public void onSuccess(final Object result) {
                                            // isAdded guards processUserData, which touches views,
                                            // against a result that arrives after the fragment is
                                            // detached.
                                            if (result instanceof FanModel && isAdded())
                                                processUserData((FanModel) result, 2, user.id + "");
                                        }

                                        @Override
                                        public void onFailure(Object result) {

                                        }
                                    });
                                }
                            }, 300);
                        }
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        Logger.logDebug(AppLog.TAG, exception.getMessage());
                    }
                });
            }

            @Override
            public void failure(TwitterException exception) {
                Logger.logDebug(AppLog.TAG, "Failed login with twitter");
                exception.printStackTrace();
            }
        });
    }

    /**
     * Registers this fragment as the click listener for every control; removeObservers clears the
     * same six views.
     */
    @Override
    public void addObservers() {
        super.addObservers();
        rootView.findViewById(R.id.twitterButton).setOnClickListener(this);
        rootView.findViewById(R.id.fbButton).setOnClickListener(this);
        rootView.findViewById(R.id.emailButton).setOnClickListener(this);
        rootView.findViewById(R.id.mergeButton).setOnClickListener(this);
        rootView.findViewById(R.id.skip_profile).setOnClickListener(this);
        rootView.findViewById(R.id.checkBoxDisableAutoMergePrompt).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (waitDialog != null) {
            waitDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UserController.getInstance(mActivity).setSkipForcedMergeScreen(true);
        UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
    }

    @Override
    public void onClick(View v) {
        // Read once per click; a provider login starts only when the fan has no id for that
        // provider, otherwise a persistent snackbar says the account is already connected.
        final FanModel myFanModel = mActivity.getFanModel();
        switch (v.getId()) {
            case R.id.checkBoxDisableAutoMergePrompt:
                // A checked box means the prompt is disabled, so the negation is stored;
                // onCreateView sets the box from the negated stored value, which keeps the two in
                // step.
                UserController.updateAutoMergePrompt(mActivity, !disableAutoMergeCheckBox.isChecked());
                break;
            case R.id.twitterButton:
                if (TextUtils.isEmpty(myFanModel.getTwitterId())) {
                    loginWithTwitter();
                } else {
                    SnackbarHelper.showIndefiniteMessage(rootView, R.string.label_message_already_connected_account);
                }
                break;
            case R.id.fbButton:
                if (TextUtils.isEmpty(myFanModel.getFbId())) {
                    loginWithFacebook();
                } else {
                    SnackbarHelper.showIndefiniteMessage(rootView, R.string.label_message_already_connected_account);
                }
                break;
            case R.id.emailButton:
                if (TextUtils.isEmpty(myFanModel.getMigratedEmailId())) {
                    // The OTP dialog gets this fragment as its target with request code 101.
                    EmailOtpDialogFragment mDialog = new EmailOtpDialogFragment();
                    mDialog.setTargetFragment(MergeAccountFragment.this, 101);
                    mDialog.show(MergeAccountFragment.this.getFragmentManager(), "Mobile");
                } else {
                    SnackbarHelper.showIndefiniteMessage(rootView, R.string.label_message_already_connected_account);
                }
                break;
            case R.id.mergeButton:
                mergeAccounts();
                break;
            case R.id.skip_profile:
                // Without normal back the screen was forced after login, so skipping continues the
                // post-login flow instead of popping back.
                if (!normalBackPressed) {
                    UserController.getInstance(mActivity).setSkipForcedMergeScreen(true);
                    UserController.getInstance(mActivity).openNextSectionAfterLogin(mActivity);
                } else
                    mActivity.onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        facebookCallbackManager = CallbackManager.Factory.create();
        twitterAuthClient = new TwitterAuthClient();
        Bundle bundle = getArguments();
        if (bundle != null) {
            HomeTabData data = bundle.getParcelable("HOME_TAB_DATA");
            normalBackPressed = bundle.getBoolean("bundle_normal_back", false);
        }
        // When normalBackPressed is false, setOverrideBackutton(true) is set, so back is handled
        // by this fragment's onBackPressed.
        setForceOnActivityResult(true);
        if (!normalBackPressed)
            setOverrideBackutton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_user_merge_account, container, false);
        waitDialog = new LoaderDialog();
        waitDialog.initialize(mActivity, "please wait...", null, false, false);
        mergeButton = rootView.findViewById(R.id.mergeButton);
        rootView.findViewById(R.id.skip_profile);
        disableAutoMergeCheckBox = rootView.findViewById(R.id.checkBoxDisableAutoMergePrompt);

        fbButton = rootView.findViewById(R.id.fbButton);
        twitterButton = rootView.findViewById(R.id.twitterButton);
        emailButton = rootView.findViewById(R.id.emailButton);
        mobileMoneyView = rootView.findViewById(R.id.tvMobileMoney);
        mobileLabelView = rootView.findViewById(R.id.tvLabelMobile);
        mobilePointsView = rootView.findViewById(R.id.tvMobilePoints);
        mobileBarView = rootView.findViewById(R.id.vMobibar);

        fbMoneyView = rootView.findViewById(R.id.tvFBMoney);
        fbPointsView = rootView.findViewById(R.id.tvFBPoints);
        fbBarView = rootView.findViewById(R.id.vFBbar);

        twitterMoneyView = rootView.findViewById(R.id.tvTwitterMoney);
        twitterPointsView = rootView.findViewById(R.id.tvTwitterPoints);
        twitterBarView = rootView.findViewById(R.id.vTwbar);

        emailMoneyView = rootView.findViewById(R.id.tvEmailMoney);
        emailPointsView = rootView.findViewById(R.id.tvEmailPoints);
        mergeMessageView = rootView.findViewById(R.id.tvMergeMessage);

        emailBarView = rootView.findViewById(R.id.vEmailBar);

        // Both flags stay false when the matching tab data is not found, which hides those
        // balances.
        final HomeTabData pointsTabData = TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_SPEND_BASED_LOYALTY);
        if (pointsTabData != null)
            showPointsSection = pointsTabData.isShowSection();
        final HomeTabData moneyTabData = TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_WALLET_MONEY);
        if (moneyTabData != null)
            showMoneySection = moneyTabData.isShowSection();

        // The box shows the inverse of whether the user allows the merge prompt.
        disableAutoMergeCheckBox.setChecked(!UserController.doMergePromptAllowedByUser(mActivity));
        refreshViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this fragment's callback manager from LoginManager, which registerCallback
        // attached in loginWithFacebook.
        LoginManager.getInstance().unregisterCallback(facebookCallbackManager);
    }

    @Override
    public void removeObservers() {
        super.removeObservers();
        rootView.findViewById(R.id.twitterButton).setOnClickListener(null);
        rootView.findViewById(R.id.fbButton).setOnClickListener(null);
        rootView.findViewById(R.id.emailButton).setOnClickListener(null);
        rootView.findViewById(R.id.mergeButton).setOnClickListener(null);
        rootView.findViewById(R.id.skip_profile).setOnClickListener(null);
        rootView.findViewById(R.id.checkBoxDisableAutoMergePrompt).setOnClickListener(null);
    }

    /**
     * Joins the allowed providers into one phrase. For example, all three give "Facebook, Twitter
     * & Email accounts", Facebook with Twitter gives "Facebook & Twitter accounts", Twitter with
     * Email gives "Twitter & Email accounts" and Twitter alone gives "Twitter account"; with none
     * allowed the phrase stays empty and gets no suffix.
     */
    private String buildMergeMessage() {
        String prefixAccounts = "";
        int totalMerges = 0;
        if (mActivity.getSettings().isFbMergeAllowed()) {
            prefixAccounts = "Facebook";
            totalMerges++;
        }
        if (mActivity.getSettings().isTwitterMergeAllowed()) {
            switch (totalMerges) {
                case 0:
                    prefixAccounts += "Twitter";
                    break;
                case 1:
                    // A comma goes after Facebook only when Email will follow, so that the last
                    // provider is joined with "&".
                    if (mActivity.getSettings().isEmailMergeAllowed()) {
                        prefixAccounts += ", Twitter";
                    } else {
                        prefixAccounts += " & Twitter";
                    }
                    break;
                case 2:
                    prefixAccounts += " & Twitter";
                    break;
            }
            totalMerges++;
        }

        if (mActivity.getSettings().isEmailMergeAllowed()) {
            switch (totalMerges) {
                case 0:
                    prefixAccounts += "Email";
                    break;
                case 1:
                    prefixAccounts += " & Email";
                    break;
                case 2:
                    prefixAccounts += " & Email";
                    break;
            }
            totalMerges++;
        }

        // Singular or plural suffix by count; a count of zero adds nothing.
        if (totalMerges == 1)
            prefixAccounts += " account";
        else if (totalMerges > 1)
            prefixAccounts += " accounts";
        String dynamicMessage = "";
        // The template depends on which sections show. Both sections put the points and money
        // labels joined by "&" between the two text halves, one section puts just its label there,
        // and neither uses the single bottom_3 text; the account phrase fills the second text in
        // each case.
        if (showPointsSection && showMoneySection) {
            dynamicMessage = MessageFormat.format("{0} {1} & {2} {3}",
                    mActivity.getString(R.string.lbl_merge_account_bottom_1),
                    pointsLabel,
                    moneyLabel,
                    mActivity.getString(R.string.lbl_merge_account_bottom_2, prefixAccounts));
        } else if (showPointsSection) {
            dynamicMessage = MessageFormat.format("{0} {1} {2}",
                    mActivity.getString(R.string.lbl_merge_account_bottom_1),
                    pointsLabel,
                    mActivity.getString(R.string.lbl_merge_account_bottom_2, prefixAccounts));
        } else if (showMoneySection) {
            dynamicMessage = MessageFormat.format("{0} {1} {2}",
                    mActivity.getString(R.string.lbl_merge_account_bottom_1),
                    moneyLabel,
                    mActivity.getString(R.string.lbl_merge_account_bottom_2, prefixAccounts));
        } else {
            dynamicMessage = mActivity.getString(R.string.lbl_merge_account_bottom_3, prefixAccounts);
        }
        return dynamicMessage;
    }

    /**
     * Rebuilds the whole screen from settings and the current fan. The provider rows are hidden,
     * and each row's points view is reused as a connect or already-connected status line.
     * selectedFan is cleared, the mobile row shows the fan's own balances and number, provider
     * buttons follow the merge settings, and the bottom message is rebuilt.
     */
    private void refreshViews() {
        pointsLabel = getString(R.string.points);
        moneyLabel = getString(R.string.money);
        if (!mActivity.getSettings().getWalletPointsLabel().isEmpty()) {
            pointsLabel = mActivity.getSettings().getWalletPointsLabel();
        }

        if (!mActivity.getSettings().getWalletMoneyLabel().isEmpty()) {
            moneyLabel = mActivity.getSettings().getWalletMoneyLabel();
        }
        fbMoneyView.setVisibility(View.GONE);
        fbPointsView.setVisibility(View.GONE);
        fbBarView.setVisibility(View.GONE);

        twitterMoneyView.setVisibility(View.GONE);
        twitterPointsView.setVisibility(View.GONE);
        twitterBarView.setVisibility(View.GONE);

        emailMoneyView.setVisibility(View.GONE);
        emailPointsView.setVisibility(View.GONE);
        emailBarView.setVisibility(View.GONE);

        FanModel model = mActivity.getFanModel();

        // Only the points views return, as status text; processUserData later swaps one row's text
        // for balances.
        fbPointsView.setVisibility(View.VISIBLE);
        twitterPointsView.setVisibility(View.VISIBLE);
        emailPointsView.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(model.getFbId()))
            fbPointsView.setText(R.string.label_message_connect_account);
        else
            fbPointsView.setText(R.string.label_message_already_connected_account);
        if (TextUtils.isEmpty(model.getTwitterId()))
            twitterPointsView.setText(R.string.label_message_connect_account);
        else
            twitterPointsView.setText(R.string.label_message_already_connected_account);
        if (TextUtils.isEmpty(model.getMigratedEmailId()))
            emailPointsView.setText(R.string.label_message_connect_account);
        else
            emailPointsView.setText(R.string.label_message_already_connected_account);

        // Every provider row was reset above, so any earlier lookup is cleared before the merge
        // button's visibility is decided from it.
        selectedFan = null;
        if (selectedFan != null)
            mergeButton.setVisibility(View.VISIBLE);
        else mergeButton.setVisibility(View.GONE);

        // The mobile row follows the same rule as the provider rows: money and points each shown
        // by their section flag, and the divider only when both show.
        mobileMoneyView.setVisibility(View.GONE);
        mobilePointsView.setVisibility(View.GONE);
        mobileBarView.setVisibility(View.GONE);
        if (showMoneySection) {
            mobileMoneyView.setVisibility(View.VISIBLE);
            // Amount and label go on two lines, e.g. an amount of 12.5 with label "Money" gives
            // "12.5\nMoney".
            mobileMoneyView.setText(mActivity.getFanModel().getAmount() + "\n" + moneyLabel);

        }
        if (showPointsSection) {
            mobilePointsView.setVisibility(View.VISIBLE);
            mobilePointsView.setText(mActivity.getFanModel().getPoints() + "\n" + pointsLabel);

        }
        if (showMoneySection && showPointsSection) {
            mobileBarView.setVisibility(View.VISIBLE);

        }
        // Any "+" is removed before one is added, so country codes "+1" and "1" both give "+1-"
        // followed by the number; a null code shows the number alone.
        if (mActivity.getFanModel().getCountryCode() != null)
            mobileLabelView.setText("+" + mActivity.getFanModel().getCountryCode().replace("+", "") + "-" + mActivity.getFanModel().getMobileNumber());
        else
            mobileLabelView.setText(mActivity.getFanModel().getMobileNumber());

        // Each provider button is shown only when the settings allow merging from that provider.
        fbButton.setVisibility(mActivity.getSettings().isFbMergeAllowed() ? View.VISIBLE : View.GONE);
        twitterButton.setVisibility(mActivity.getSettings().isTwitterMergeAllowed() ? View.VISIBLE : View.GONE);
        emailButton.setVisibility(mActivity.getSettings().isEmailMergeAllowed() ? View.VISIBLE : View.GONE);
        mergeMessageView.setText(buildMergeMessage());
    }

    /**
     * Needs a prior lookup, which set selectedFan, mergeType and mergeIdentifier. The balances of
     * both fans are captured before the request, so the success dialog can show the amounts from
     * before the merge.
     */
    private void mergeAccounts() {
        if (selectedFan == null) {
            SnackbarHelper.showMessage(rootView, "Please Select An account");
            return;
        }
        final float secondaryMoneyBalance = selectedFan.getAmount();
        // The mobile fan's balances come from the fan model stored in UserController.
        final float mobileMoneyBalance = UserController.getInstance(mActivity).getFanModel(mActivity).getAmount();
        final int secondaryPointsBalance = selectedFan.getPoints();
        final int mobilePointsBalance = UserController.getInstance(mActivity).getFanModel(mActivity).getPoints();
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.addParam("mobapp_id", ((MyGalneVelApplication) mActivity.getApplicationContext()).getAppId());
        requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
        requestBuilder.addParam("fan_id", mActivity.getFanId());
        requestBuilder.addParam("secondary_fan_id", selectedFan.getFanId());
        requestBuilder.setCancelable(false);
        String mergedProvider = "";
        // The provider parameter is chosen by the static mergeType; with -1 no provider id is sent
        // and the provider name passed to the dialog stays empty.
        switch (mergeType) {
            case 1:
                requestBuilder.addParam("fb_id", mergeIdentifier);
                mergedProvider = "Facebook";
                break;
            case 2:
                requestBuilder.addParam("twitter_id", mergeIdentifier);
                mergedProvider = "Twitter";
                break;
            case 3:
                requestBuilder.addParam("email", mergeIdentifier);
                mergedProvider = "Email";
                break;
        }
        final String finalMergedProvider = mergedProvider;
        BaseAPIController.callWithAccessToken(mActivity, new ResultCallback() {
            @Override
            public void onSuccess(final Object result) {
                Gson gson = new Gson();
                // The merged fan_data from the response replaces the stored fan data when present,
                // before the views are rebuilt from it.
                ResponseObjectData responseObject = gson.fromJson((String) result, ResponseObjectData.class);
                final String message = responseObject.getResult().getMessage();
                FanModel fanModel = gson.fromJson(responseObject.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);
                if (fanModel != null)
                    UserController.getInstance(mActivity).saveFanData(fanModel, mActivity);
                // Shared merge state is reset, so another merge needs a fresh provider lookup.
                mergeType = -1;
                mergeIdentifier = "";
                selectedFan = null;
                // The views and dialog are touched only while the fragment is still attached; the
                // saved fan data and the reset state apply either way.
                if (isAdded()) {
                    refreshViews();
                    SnackbarHelper.showMessage(rootView, message);

                    MergeSuccessDialog.showMergeSuccess(mActivity.getSupportFragmentManager(),
                            message, finalMergedProvider, secondaryMoneyBalance, secondaryPointsBalance, mobileMoneyBalance, mobilePointsBalance);
                }

            }

            @Override
            public void onFailure(final Object result) {
                // Shows the server's message when the body parses, and the raw result string when
                // parsing fails.
                try {
                    Gson gson = new Gson();
                    String errorMessage = gson.fromJson((String) result, ResponseObjectData.class).getResult().getMessage();
                    SnackbarHelper.showMessage(rootView, errorMessage);
                } catch (Exception e) {
                    SnackbarHelper.showMessage(rootView, (String) result);
                }

            }
        }, APIs.SNP_V2_MERGE_FAN_DATA, requestBuilder, true);
    }

    /**
     * Logs out of any earlier Facebook session so the user can choose an account. It then
     * registers a callback for this login and starts it from this fragment, so the result returns
     * through onActivityResult to the callback manager.
     */
    private void loginWithFacebook() {

        LoginManager.getInstance().logOut();
        if (waitDialog != null) {
            waitDialog.show(mActivity.getFragmentManager(), "wait_dialog");
        }
        LoginManager.getInstance().registerCallback(facebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Logger.logDebug(AppLog.TAG, "**" + loginResult.getAccessToken());
                        // The SDK logs out right after the profile is read, so only the profile id
                        // is kept for the lookup.
                        final Profile profile = Profile.getCurrentProfile();
                        LoginManager.getInstance().logOut();
                        // Type 1 makes retrieveUserData send the id as fb_id and set mergeType to
                        // 1.
                        if (profile != null) {
                            retrieveUserData(1, profile.getId(), null, new ResultCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    LoginManager.getInstance().logOut();
                                    if (result instanceof FanModel && isAdded()) {
                                        processUserData((FanModel) result, 1, profile.getId());
                                    }

                                }

                                @Override
                                public void onFailure(Object result) {

                                }
                            });
                        } else {
                            // The profile is not loaded yet; wait for it to arrive
                            new ProfileTracker() {
                                @Override
                                protected void onCurrentProfileChanged(Profile oldProfile, final Profile currentProfile) {
                                    if (currentProfile != null) {
                                        stopTracking();
                                        retrieveUserData(1, currentProfile.getId(), null, new ResultCallback() {
                                            @Override
                                            public void onSuccess(Object result) {
                                                LoginManager.getInstance().logOut();
                                                if (result instanceof FanModel && isAdded()) {
                                                    processUserData((FanModel) result, 1, currentProfile.getId());
                                                }
                                                stopTracking();
                                            }

                                            @Override
                                            public void onFailure(Object result) {

                                            }
                                        });
                                    }
                                }
                            };
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling or failing the login dismisses the wait dialog here as well
                        // as in onActivityResult.
                        waitDialog.dismissAllowingStateLoss();
                        Logger.logDebug(AppLog.TAG, "cancelled");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        waitDialog.dismissAllowingStateLoss();
                        Logger.logDebug(AppLog.TAG, exception.getMessage());
                    }
                });

        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(
                "public_profile", "user_friends"));
    }

    /**
     * Calls refreshViews first, which resets every row and clears selectedFan. It then fills the
     * row for the type with the fan's balances; types 1, 2 and 3 match the codes retrieveUserData
     * uses. An unknown type leaves selectedFan null, so the merge button stays hidden.
     */
    public void processUserData(final FanModel fanModel, final int type, final String id) {
        Logger.logInfo(AppLog.TAG, "processUseData: " + fanModel.toString());
        refreshViews();
        switch (type) {
            case 1:
                selectedFan = fanModel;
                // The whole row is hidden first, so a section switched off also hides the status
                // text that refreshViews put in the points view. With only money shown and an
                // amount of 12.5, the row reads "12.5\n" plus the money label and nothing else.
                fbMoneyView.setVisibility(View.GONE);
                fbPointsView.setVisibility(View.GONE);
                fbBarView.setVisibility(View.GONE);
                if (showMoneySection) {
                    fbMoneyView.setVisibility(View.VISIBLE);
                    fbMoneyView.setText(selectedFan.getAmount() + "\n" + moneyLabel);
                }
                if (showPointsSection) {
                    fbPointsView.setVisibility(View.VISIBLE);
                    fbPointsView.setText(selectedFan.getPoints() + "\n" + pointsLabel);
                }
                if (showMoneySection && showPointsSection) {
                    fbBarView.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                selectedFan = fanModel;
                twitterMoneyView.setVisibility(View.GONE);
                twitterPointsView.setVisibility(View.GONE);
                twitterBarView.setVisibility(View.GONE);
                if (showMoneySection) {
                    twitterMoneyView.setVisibility(View.VISIBLE);
                    twitterMoneyView.setText(selectedFan.getAmount() + "\n" + moneyLabel);
                }
                if (showPointsSection) {
                    twitterPointsView.setVisibility(View.VISIBLE);
                    twitterPointsView.setText(selectedFan.getPoints() + "\n" + pointsLabel);
                }
                if (showMoneySection && showPointsSection) {
                    twitterBarView.setVisibility(View.VISIBLE);
                }
                break;
            case 3:

                selectedFan = fanModel;

                emailMoneyView.setVisibility(View.GONE);
                emailPointsView.setVisibility(View.GONE);
                emailBarView.setVisibility(View.GONE);
                if (showMoneySection) {
                    emailMoneyView.setVisibility(View.VISIBLE);
                    emailMoneyView.setText(selectedFan.getAmount() + "\n" + moneyLabel);
                }
                if (showPointsSection) {
                    emailPointsView.setVisibility(View.VISIBLE);
                    emailPointsView.setText(selectedFan.getPoints() + "\n" + pointsLabel);
                }
                if (showMoneySection && showPointsSection) {
                    emailBarView.setVisibility(View.VISIBLE);
                }
                break;
        }
        // selectedFan is set only by the matching case above, so the merge button appears after a
        // successful lookup.
        if (selectedFan != null)
            mergeButton.setVisibility(View.VISIBLE);
        else mergeButton.setVisibility(View.GONE);
    }

    /**
     * Removes every WebView cookie for the app, not only provider cookies, then clears Twitter's
     * active session. API 22 and later use the asynchronous remove and flush; older versions sync
     * through CookieSyncManager.
     */
    public void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }

        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    /**
     * Returns without a request or callback when the id is null, when an email lookup (type 3) has
     * no password, or when the device is offline (a toast is shown). Otherwise it records
     * mergeType and mergeIdentifier before the request, so they change even if the lookup then
     * fails.
     */
    public void retrieveUserData(final int type, String id, String password, final ResultCallback callback) {
        if (id == null) {
            Logger.logInfo(AppLog.TAG, "retrieveUserData: supplied id is null");

            return;
        }
        if (type == 3 && TextUtils.isEmpty(password)) {
            Logger.logInfo(AppLog.TAG, "retrieveUserData: supplied password is not valid");

            return;
        }
        if (Utility.isOnline(mActivity)) {
            RequestBuilder requestBuilder = new RequestBuilder();
            final String apiUrl;
            requestBuilder.addParam("mobapp_id", ((MyGalneVelApplication) mActivity.getApplicationContext()).getAppId());
            requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(mActivity));
            requestBuilder.addParam("fan_id", mActivity.getFanId());
            apiUrl = APIs.SNP_V2_RETRIEVE_FAN_DATA;
            // The case sets which provider field carries the id; for email the password goes as
            // "otp". An unknown type adds no provider field and leaves mergeType as it was.
            switch (type) {
                case 1:
                    mergeType = 1;
                    mergeIdentifier = id;
                    requestBuilder.addParam("fb_id", id);
                    break;
                case 2:
                    mergeType = 2;
                    mergeIdentifier = id;
                    requestBuilder.addParam("twitter_id", id);
                    break;
                case 3:
                    mergeType = 3;
                    mergeIdentifier = id;
                    requestBuilder.addParam("otp", password);
                    requestBuilder.addParam("email", id);
                    break;
            }
            ResultCallback resultCallback = new ResultCallback() {
                @Override
                public void onSuccess(final Object result) {
                    Gson gson = new Gson();
                    ResponseObjectData responseObject = gson.fromJson((String) result, ResponseObjectData.class);
                    final String message = responseObject.getResult().getMessage();
                    // fan_data may be missing, and then the model passed on is null; callers check
                    // instanceof FanModel before using it.
                    FanModel fanModel = gson.fromJson(responseObject.getResult().getData().getAsJsonObject("fan_data"), FanModel.class);
                    // The success message is shown on the activity's content view, so it still
                    // appears if this fragment's view has gone.
                    SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content), message);
                    if (callback != null)
                        callback.onSuccess(fanModel);
                    Logger.logInfo(AppLog.TAG, "onSuccess: " + (fanModel != null ? fanModel.getFanId() : null));
                }

                @Override
                public void onFailure(final Object result) {
                    Gson gson = new Gson();
                    ResponseObjectData responseObject = null;
                    String message;
                    try {
                        responseObject = gson.fromJson((String) result, ResponseObjectData.class);
                        message = responseObject.getResult().getMessage();
                    } catch (Exception e) {
                        message = (String) result;
                    }
                    SnackbarHelper.showMessage(rootView, message);

                    // Callers get the parsed response when the body parsed, otherwise the raw
                    // result.
                    if (callback != null)
                        callback.onFailure(responseObject != null ? responseObject : result);
                }
            };
            BaseAPIController.callWithAccessToken(mActivity, resultCallback, apiUrl, requestBuilder, true);
        } else {
            ToastHelper.showLongToast(mActivity, R.string.internet_not_available);
        }
    }
}

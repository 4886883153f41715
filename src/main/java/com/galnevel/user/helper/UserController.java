/*
 * Keeps the signed-in fan's profile and drives login, logout, verification and account-merge
 * navigation. One lazily created instance caches the fan model, which is read from a JSON string
 * in a private preferences file and rewritten through updateFanData whenever a login response is
 * saved or the fan logs out. Login state comes from that model's fan id together with the
 * Facebook, Twitter and Google sign-in SDKs. Screens are opened by posting Message objects
 * carrying command bundles to the activity's handler. The instance remembers the back stack tag
 * and any pending next section, so after login the flow can pop back or jump forward. Static
 * helpers read settings and preferences to decide whether verification or account merging is still
 * due.
 */
package com.galnevel.user.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ImageView;

import app.analytics.Tracker;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.util.ToastHelper;
import app.config.DataManager;
import app.user.otp.EnterMobileFragment;
import app.user.otp.OtpVerificationFragment;
import app.user.otp.UserLoginFragment;
import app.profile.MergeAccountFragment;
import app.profile.ProfileFragment;
import app.account.verify.VerifyOtpFragment;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.client.appdata.AppDataSync;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.BarCodeUtil;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.NewAppDialog;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.HashMap;
import java.util.Map;

public class UserController {
    /**
     * Name of the private preferences file that holds the whole fan model as one JSON string under
     * PREFS_FAN_DATA_JSON.
     */
    private static final String FAN_PREF_FILE = "FAN_PREF_FILE";
    private static final String PREFS_FAN_DATA_JSON = "PREFS_FAN_DATA_JSON";
    private static final String TAG = UserController.class.getName();
    /**
     * Single shared instance, created by getInstance with whatever context the first caller
     * passes. Later callers' contexts are ignored.
     */
    private static UserController userController = null;
    private static final Gson gson = new Gson();
    /**
     * Set by updateFanData when the saved fan moves into a group other than "1" that differs from
     * the stored one. The social-login success path reads it right after saving to decide whether
     * to navigate.
     */
    private boolean groupLogin;
    /**
     * Section to open once login finishes. openNextSectionAfterLogin consumes it and clears it,
     * and updateFanData saves its tab data as the next section on a group login.
     */
    private Bundle nextSectionBundle;
    /**
     * Back stack tag that was on top when login was opened as a child. It is the target for
     * popping back after login or on goBackToParentScreen.
     */
    private String currentFragmentNameInStack;
    private boolean isLoginOpenAsChild=false;
    /**
     * Cached fan model. getFanModel loads it lazily from preferences, and updateFanData replaces
     * it.
     */
    private FanModel user = null;
    /**
     * Held only in memory on the singleton, so it lasts for the process and is not written to
     * preferences.
     */
    private boolean skipForcedMergeScreen;

    private UserController(Context context) {
        groupLogin = false;
        user = getFanModel(context);
    }

    /**
     * Wipes web state: all WebStorage data, the cache, form data, SSL choices, history and matches
     * of a throwaway WebView, and every cookie. Any exception is logged and swallowed so that
     * logout and invalid-state cleanup still go on to delete the fan data.
     */
    private void deleteBrowsingHistory(Context context) {
        WebStorage.getInstance().deleteAllData();
        try {
            WebView webView = new WebView(context);
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearSslPreferences();
            webView.clearHistory();
            webView.clearMatches();
            webView.destroy();
            CookieManager cookieMgr = CookieManager.getInstance();
            // Before Lollipop the cookie manager needs CookieSyncManager to exist and only has the
            // synchronous remove calls. Later versions use the async removals with a null
            // callback, then flush to persist the change.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context);
                cookieMgr.removeSessionCookie(); // removes session cookies, as opposed to persistent cookies
                cookieMgr.removeAllCookie(); // removes all cookies
            } else {
                cookieMgr.removeAllCookies(null);
                cookieMgr.removeSessionCookies(null);
                cookieMgr.flush();
            }
        } catch (Exception e) {
            Logger.logInfo(TAG, "logOut: " + e);
        }
    }

    public static void disableAutoScreenJumping(HolderActivity mActivity) {
        mActivity.app.getAppPreferences().edit().putBoolean("pref_enable_auto_screen_jumping", false).apply();
    }

    /**
     * Counts the merge types that settings allow and the fan has not yet linked (migrated email,
     * Facebook id, Twitter id). It returns true only when that count is zero. Example: email merge
     * allowed with an empty migrated email gives a count of 1, so the result is false. With every
     * merge type disabled the count stays 0 and the result is true.
     */
    public static boolean doAllPossibleAccountAlreadyMerged(HolderActivity mActivity) {
        boolean doEnableEmailMerge = mActivity.getSettings().isEmailMergeAllowed();
        boolean doEnableFbMerge = mActivity.getSettings().isFbMergeAllowed();
        boolean doEnableTwitterMerge = mActivity.getSettings().isTwitterMergeAllowed();
        int countAvailableForMerge = 0;

        FanModel fanData = UserController.getInstance(mActivity).getFanModel(mActivity);

        if (doEnableEmailMerge && TextUtils.isEmpty(fanData.getMigratedEmailId())) {
            countAvailableForMerge++;
        }
        if (doEnableFbMerge && TextUtils.isEmpty(fanData.getFbId())) {
            countAvailableForMerge++;
        }
        if (doEnableTwitterMerge && TextUtils.isEmpty(fanData.getTwitterId())) {
            countAvailableForMerge++;
        }


        return countAvailableForMerge < 1;
    }

    /**
     * The account-merge master switch must be on and at least one of the email, Facebook or
     * Twitter merge types must be allowed.
     */
    public static boolean doAllowAccountMerging(HolderActivity mActivity) {
        boolean doEnableEmailMerge = mActivity.getSettings().isEmailMergeAllowed();
        boolean doEnableFbMerge = mActivity.getSettings().isFbMergeAllowed();
        boolean doEnableTwitterMerge = mActivity.getSettings().isTwitterMergeAllowed();
        boolean mergeAccountFeatureEnabled = mActivity.getSettings().isAccountMergeAllowed();

        return mergeAccountFeatureEnabled && (doEnableEmailMerge || doEnableFbMerge || doEnableTwitterMerge);
    }

    /**
     * Auto merge is offered only when merging is allowed, the fan has not turned the prompt off,
     * and at least one allowed merge type is still unlinked.
     */
    public static boolean doAllowAutoMergeAction(HolderActivity mActivity) {
        boolean doMergePromptAllowedByUser = doMergePromptAllowedByUser(mActivity);


        return doAllowAccountMerging(mActivity) && doMergePromptAllowedByUser && !doAllPossibleAccountAlreadyMerged(mActivity);
    }

    /**
     * Defaults to true when the key is absent. deleteFanData removes the key, so each new login
     * starts with jumping enabled.
     */
    public static boolean doEnableAutoScreenJumping(HolderActivity mActivity) {
        return mActivity.app.getAppPreferences().getBoolean("pref_enable_auto_screen_jumping", true);
    }

    public static boolean doMergePromptAllowedByUser(HolderActivity mActivity) {
        // The key stores whether the merge prompt may be shown and defaults to true.
        // updateAutoMergePrompt writes it and deleteFanData removes it.
        return mActivity.app.getAppPreferences().getBoolean("pref_desable_auto_merge_prompt", true);
    }

    public static boolean doVerificationNeeded(HolderActivity mActivity) {
        return doVerifyEmail(mActivity) || doVerifyMobile(mActivity);
    }

    /**
     * Needs verification only when the setting is on and the verified flag is exactly "0". A null
     * flag, or any other value such as "1", means nothing is due. doVerifyMobile applies the same
     * rule to the mobile flag.
     */
    public static boolean doVerifyEmail(HolderActivity mActivity) {
        return (mActivity.getSettings().isEnableEmailVerification() && (mActivity.getFanModel().getEmailVerified() != null) && (mActivity.getFanModel().getEmailVerified().equals("0")));
    }

    public static boolean doVerifyMobile(HolderActivity mActivity) {
        return (mActivity.getSettings().isEnableMobileVerification() && (mActivity.getFanModel().getMobileVerified() != null) && mActivity.getFanModel().getMobileVerified().equals("0"));
    }

    /**
     * Looks up the stored tab whose feature id is 29, opening the DataManager first. If the lookup
     * throws or finds nothing, it builds a new HomeTabData with that feature id. Either way the
     * custom name is then overwritten with tabTitle, or "Login" when tabTitle is null.
     */
    private static HomeTabData getDummyHomeTabForLogin(HolderActivity mActivity, String tabTitle) {
        HomeTabData homeTabData = null;
        try {
            DataManager dataManager = DataManager.getInstance();
            dataManager.open();
            homeTabData = dataManager.getTabStore().getTabByFeatureId(String.valueOf(29));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (homeTabData == null) {
            homeTabData = new HomeTabData();
            homeTabData.setFeatureId("29");
            homeTabData.setTabCustomName(tabTitle == null ? "Login" : tabTitle);
        }
        homeTabData.setTabCustomName(tabTitle == null ? "Login" : tabTitle);

        return homeTabData;

    }

    /**
     * Always uses the application context, so every caller reaches the same preferences file
     * whichever activity or context it passes.
     */
    public static SharedPreferences getFanDataPreference(Context context) {
        return context.getApplicationContext().getSharedPreferences(FAN_PREF_FILE, Context.MODE_PRIVATE);
    }

    public static UserController getInstance(Context context) {
        if (userController == null) {
            userController = new UserController(context);
        }
        return userController;
    }

    //capital first letter, letters only
    public static boolean isValidateFirstName(String firstName) {
        return firstName.matches("[A-Z][a-zA-Z]*");
    }

    //letters, words joined by space, apostrophe or hyphen
    public static boolean isValidateLastName(String lastName) {
        return lastName.matches("[a-zA-Z]+([ '-][a-zA-Z]+)*");
    }

    /**
     * Opens EnterMobileFragment as a child of the given tab with the top bar hidden. If cloning
     * the tab data throws CloneNotSupportedException, the command carries null tab data instead.
     */
    private void openEnterPhoneNumberScreen(HolderActivity mActivity, HomeTabData homeTabData, FanModel fanData) {

        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        try {
            homeTabData = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            homeTabData = null;
        }

        UICommandBuilder uiCommandBuilder = new UICommandBuilder();
        uiCommandBuilder.withHomeTabData(homeTabData);
        uiCommandBuilder.hideTopBar();
        uiCommandBuilder.withPropertyFragmentName(EnterMobileFragment.class.getName());
        message.obj = uiCommandBuilder.getBundle();

        mActivity.messageHandler.sendMessage(message);
    }

    /**
     * Refuses to open while mobile verification is still pending and shows a snackbar instead.
     * Otherwise it posts a child-fragment command for MergeAccountFragment. isNormalNavigation is
     * passed under "bundle_normal_back" so the merge screen can tell how it was reached.
     */
    public static void openMergeAccount(HolderActivity mActivity, HomeTabData homeTabData, boolean isNormalNavigation) {

        if (doVerifyMobile(mActivity)) {
            SnackbarHelper.showMessage(mActivity.findViewById(android.R.id.content), R.string.msg_verify_email_or_mobile);
            return;
        }

        UICommandBuilder uiCommandBuilder = new UICommandBuilder();
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        uiCommandBuilder.withPropertyFragmentName(MergeAccountFragment.class.getName());
        try {
            homeTabData = homeTabData.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            homeTabData = null;
        }
        uiCommandBuilder.withTopBarTitle("Merge Accounts");
        uiCommandBuilder.withHomeTabData(homeTabData);
        uiCommandBuilder.putBoolean("bundle_normal_back", isNormalNavigation);
        message.obj = uiCommandBuilder.getBundle();
        mActivity.messageHandler.sendMessage(message);
    }

    /**
     * VERIFICATION_TYPE is 1 for mobile and 2 for email. KEY_OTP_ACTION picks the empty-data
     * variant when the fan has no value yet to verify. Example: isMobile with an empty mobile
     * number gives VERIFY_POST_LOGIN_WITH_EMPTY_DATA. App mode 200 targets VerifyOtpFragment
     * through the raw fragment-name key, and every other mode targets OtpVerificationFragment.
     */
    public static void openOTPVerificationScreenAfterLogin(HolderActivity mActivity, boolean isMobile, HomeTabData homeTabData) {
        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
        UICommandBuilder uiCommandBuilder = new UICommandBuilder();
        FanModel fanData = UserController.getInstance(mActivity).getFanModel(mActivity);
        boolean nullValueExists;
        if (mActivity.app.isAppMode200()) {
            if (isMobile) {
                uiCommandBuilder.putInt("VERIFICATION_TYPE", 1);
                nullValueExists = TextUtils.isEmpty(fanData.getMobileNumber());
            } else {
                uiCommandBuilder.putInt("VERIFICATION_TYPE", 2);
                nullValueExists = TextUtils.isEmpty(fanData.getEmail());
            }
            uiCommandBuilder.putInt("KEY_OTP_ACTION", nullValueExists ? OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA.ordinal() : OTPAction.VERIFY_POST_LOGIN.ordinal());
            uiCommandBuilder.putString("PROPERTY_FRAGMENT_NAME", VerifyOtpFragment.class.getName());
        } else {
            if (isMobile) {
                uiCommandBuilder.putInt("VERIFICATION_TYPE", 1);
                nullValueExists = TextUtils.isEmpty(fanData.getMobileNumber());
            } else {
                uiCommandBuilder.putInt("VERIFICATION_TYPE", 2);
                nullValueExists = TextUtils.isEmpty(fanData.getEmail());
            }
            uiCommandBuilder.putInt("KEY_OTP_ACTION", nullValueExists ? OTPAction.VERIFY_POST_LOGIN_WITH_EMPTY_DATA.ordinal() : OTPAction.VERIFY_POST_LOGIN.ordinal());
            uiCommandBuilder.withPropertyFragmentName(OtpVerificationFragment.class.getName());
        }


        uiCommandBuilder.putString("info_id", fanData.getInfoId());
        uiCommandBuilder.putString("email", fanData.getEmail());
        uiCommandBuilder.putString("mobile", fanData.getMobileNumber());
        uiCommandBuilder.putString("country_code", fanData.getCountryCode());

        // The top bar title and tab data are set inside the try. If cloning throws, the command is
        // still sent, but without either of them.
        try {
            homeTabData = homeTabData.clone();
            if (isMobile)
                uiCommandBuilder.withTopBarTitle("Verify Phone Number");
            else
                uiCommandBuilder.withTopBarTitle("Verify Email Address");
            uiCommandBuilder.withHomeTabData(homeTabData);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        message.obj = uiCommandBuilder.getBundle();
        mActivity.messageHandler.sendMessage(message);
    }

    /**
     * The argument is stored under the merge-prompt key. false stops doMergePromptAllowedByUser,
     * and so the forced merge screen, from applying.
     */
    public static void updateAutoMergePrompt(HolderActivity mActivity, boolean enableEmailMerge) {
        Logger.logInfo(TAG, "updateAutoMergePrompt: enable" + enableEmailMerge);
        mActivity.app.getAppPreferences().edit().putBoolean("pref_desable_auto_merge_prompt", enableEmailMerge).apply();

    }

    /**
     * The old model is read before anything is overwritten, for two reasons: a blank incoming sid
     * is refilled from it, and its group decides whether this is a new group login. The broadcast
     * at the end goes out only when the new model has a fan id.
     */
    private void updateFanData(FanModel fanData, BaseGalneVelActivity mActivity) {

        SharedPreferences fanDataPreference = mActivity.getApplicationContext().getSharedPreferences(FAN_PREF_FILE, Context.MODE_PRIVATE);
        Logger.logInfo(TAG, "updateFanData: called");


        FanModel oldFanModel = gson.fromJson(fanDataPreference.getString(PREFS_FAN_DATA_JSON, "{}"), FanModel.class);

        // For app id "2349", fans in group "665" or "664" start a data sync and get a toast. The
        // method then returns before the model is cached or stored, so the previous fan data stays
        // in place.
        if (((MyGalneVelApplication) mActivity.getApplicationContext()).getAppId().equalsIgnoreCase("2349")) {
            if ((fanData.getGroup() != null && (fanData.getGroup().equalsIgnoreCase("665") || fanData.getGroup().equalsIgnoreCase("664")))) {

                AppDataSync.startSync(mActivity, AppDataSync.SyncReason.after_group_login_update_data_for_new_group);

                ToastHelper.showLongToast(mActivity, "Login not allowed for this user! Contact Admin!");

                return;
            }
        }

        try {
            // The cache is assigned before anything else, because loginMethod below reads it
            // through getFanModel. user and fanData are the same object, so the refilled sid is
            // also in the JSON written next.
            user = fanData;
            if (user.getSid() == null || user.getSid().trim().isEmpty()) {
                user.setSid(oldFanModel.getSid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        fanDataPreference.edit()
                .putString(PREFS_FAN_DATA_JSON, gson.toJson(fanData) + "")
                .apply();

        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);


        String locations = fanData.getLocations();
        // The fan id and the way the fan logged in are kept beside the app data for the screens
        // that read them from there; an empty model (logout) clears the fan id.
        sharedPreferences.edit()
                .putString("PREFS_FAN_SELECTED_LOCATIONS", locations)
                .putString("PREFS_FAN_ID", fanData.getFanId())
                .putString("PREFS_LOGIN_TYPE", loginMethod(mActivity).name())
                .apply();

        // A group login means a group that is present, is not "1", and differs from the stored
        // group. Example: stored "1" and new "7" gives a group login, while "7" followed by "7"
        // does not. The next section to restore after the group data sync is the pending bundle's
        // tab, otherwise a tab built from APPTAB_ID, otherwise null.
        if (fanData.getGroup() != null && !fanData.getGroup().equalsIgnoreCase("1") && !fanData.getGroup().equalsIgnoreCase(oldFanModel.getGroup())) {
            groupLogin = true;
            if (nextSectionBundle != null) {
                mActivity.app.saveNextSectionData((HomeTabData) nextSectionBundle.getParcelable("HOME_TAB_DATA"));
            } else {
                if (AppConstants.APPTAB_ID != null) {
                    HomeTabData data = new HomeTabData();
                    data.set_id(AppConstants.APPTAB_ID);
                    mActivity.app.saveNextSectionData(data);
                } else
                    mActivity.app.saveNextSectionData((HomeTabData) null);
            }
            AppDataSync.startSync(mActivity, AppDataSync.SyncReason.after_group_login_update_data_for_new_group);
        } else {
            groupLogin = false;
        }

        if (!SnapTextUtil.isEmpty(fanData.getFanId())) {
            Intent intent = new Intent("BCAST_USER_LOGGED_IN");
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        }
    }

    /**
     * Performs the same sign-outs and wipes as logOut, but sends no logout broadcast, leaves push
     * registration alone and has no callback.
     */
    public void clearInvalidLoginState(BaseGalneVelActivity mActivity) {
        LoginManager.getInstance().logOut();
        logoutTwitter(mActivity);
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(mActivity, GoogleSignInOptions.DEFAULT_SIGN_IN);
        mGoogleSignInClient.signOut();
        deleteBrowsingHistory(mActivity);
        deleteFanData(mActivity);
    }

    /**
     * Stores an empty FanModel through updateFanData, then removes the auto-jump and merge-prompt
     * keys so both fall back to their default of true. The stored selected location is also
     * removed.
     */
    public void deleteFanData(BaseGalneVelActivity mActivity) {
        updateFanData(new FanModel(), mActivity);
        mActivity.app.getAppPreferences().edit().remove("pref_enable_auto_screen_jumping").remove("pref_desable_auto_merge_prompt").apply();
        mActivity.app.getAppPreferences().edit().remove("BRISAVIO_SELECTED_LOCATION").apply();

    }

    public String getCurrentFragmentNameInStack() {
        return currentFragmentNameInStack;
    }

    /**
     * The first call parses the stored JSON. An absent key parses "{}" into an empty model, so the
     * result is not null even before any login. Later calls return the cached object and ignore
     * the context.
     */
    public FanModel getFanModel(Context context) {
        SharedPreferences fanDataPreference = UserController.getFanDataPreference(context);

        if (user == null) {
            user = gson.fromJson(fanDataPreference.getString(PREFS_FAN_DATA_JSON, "{}"), FanModel.class);
        }
        return user;
    }

    /**
     * Returns the login screen when no fan id is stored and the profile screen otherwise. Calling
     * it can sign out the social SDKs through loginMethod.
     */
    public Fragment getSuitableFragment(HolderActivity mActivity, boolean shouldOpenInTopBar) {
        LoginMethod loginMethod = loginMethod(mActivity);

        if (loginMethod == LoginMethod.NOT_LOGGED_IN)//if user not logged in
        {
            return new UserLoginFragment();
        }
        return new ProfileFragment();
    }


    /**
     * Pops back to the recorded tag, popping it as well, and forgets both the tag and the
     * child-login flag.
     */
    public void goBackToParentScreen(HolderActivity mActivity) {
        isLoginOpenAsChild = false;
        TabNavigationHelper.popBackStackToTag(mActivity, currentFragmentNameInStack, true);
        currentFragmentNameInStack = null;
    }

    /**
     * Returns true only for a logged-in fan with no pending verification, and only when merging is
     * disabled, the merge prompt is turned off, or the fan has skipped the merge screen. Example:
     * logged in, verified, merging allowed, prompt allowed and not skipped gives false.
     */
    public boolean isCheckForLoginWithVerificationAndMergePassed(HolderActivity mActivity) {
        if (!mActivity.isLoggedIn()) { //if user not logged in
            return false;
        }

        if (doVerificationNeeded(mActivity)) { //if verification remaining
            return false;
        }


        // checking if Merging allowed
        boolean doAllowAccountMerging = doAllowAccountMerging(mActivity); //if any account merge allowed
        if (!doAllowAccountMerging) {
            return true;
        }
        boolean doMergePromptAllowedByUser = doMergePromptAllowedByUser(mActivity); //if merge prompt not disabled by user
        if (!doMergePromptAllowedByUser) {
            return true;
        }

        boolean isMergingAlreadySkipped = getInstance(mActivity).isSkipForcedMergeScreen(); //if user skipped
        if (isMergingAlreadySkipped) {
            return true;
        }

        return false;
    }

    public boolean isSkipForcedMergeScreen() {
        return skipForcedMergeScreen;
    }

    /**
     * Goes through loginMethod, so a missing fan id also signs out Facebook, Twitter and Google as
     * a side effect.
     */
    public boolean isUserLoggedIn(Context context) {
        return loginMethod(context) != LoginMethod.NOT_LOGGED_IN;
    }

    public boolean isValidEmail(CharSequence email, Activity activity) {
        return Utility.isValidEmail(email, activity);
    }

    //not 0 first, no character
    public boolean isValidPhone(CharSequence userNumber, Activity activity) {

        if (TextUtils.isEmpty(userNumber)) {
            return false;
        }

        boolean zeroPresentInBegining = userNumber.charAt(0) == '0';
        boolean validLength = userNumber.length() >= 6;


        return !zeroPresentInBegining && Patterns.PHONE.matcher(userNumber).matches() && validLength;

    }

    /**
     * The group is read before deleteFanData replaces the model, because the callback needs to
     * know whether the departing fan was in a group other than "1". A null group reports false.
     * Push is unregistered and disabled, then the logout broadcast is sent before the callback.
     */
    public void logOut(final BaseGalneVelActivity activity, final ResultCallback resultCallback) {
        LoginManager.getInstance().logOut();
        logoutTwitter(activity);
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN);
        mGoogleSignInClient.signOut();

        FanModel fanModel = getFanModel(activity);
        boolean isGroupLogged = false;
        if (fanModel.getGroup() != null) {
            isGroupLogged = !fanModel.getGroup().equalsIgnoreCase("1");
        }

        deleteBrowsingHistory(activity);

        deleteFanData(activity);
        activity.app.unregisterForPush();
        activity.app.setPushEnabled(false);
        Intent intent = new Intent("BCAST_USER_LOGGED_OUT");

        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        if (resultCallback != null)
            resultCallback.onSuccess(isGroupLogged);
    }


    /**
     * A missing fan id signs out all three social SDKs and always yields NOT_LOGGED_IN. With a fan
     * id, the first live credential wins, in this order: an unexpired Facebook token, an unexpired
     * Twitter session, any Google account. Without any of them the result is STORE. Example:
     * Facebook expired and Google signed in gives GOOGLE.
     */
    public LoginMethod loginMethod(Context context) {
        boolean loggedInToCMS = !TextUtils.isEmpty(getFanModel(context).getFanId());

        if (!loggedInToCMS) {
            LoginManager.getInstance().logOut();
            logoutTwitter(context);
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN);
            mGoogleSignInClient.signOut();
        }

        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (currentAccessToken != null && !currentAccessToken.isExpired() && loggedInToCMS) {
            return LoginMethod.FB;
        } else if (session != null && !session.getAuthToken().isExpired() && loggedInToCMS) {
            return LoginMethod.TWITTER;
        } else if (account != null && loggedInToCMS) {
            return LoginMethod.GOOGLE;
        } else if (loggedInToCMS) {
            return LoginMethod.STORE;
        } else {
            return LoginMethod.NOT_LOGGED_IN;
        }


    }

    /**
     * Removes every WebView cookie, not only the ones Twitter set, and then clears the Twitter
     * SDK's active session. Before LOLLIPOP_MR1 the cookie changes are pushed through a
     * CookieSyncManager started and synced around the removal.
     */
    public void logoutTwitter(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

        TwitterCore.getInstance().getSessionManager().clearActiveSession();

    }

    /**
     * Opens login as a top-level section. The tab is marked to clear the stack, and the navigation
     * stack is cleared before the message is posted, so login becomes the root.
     */
    public void openLoginScreenAsSection(HolderActivity mActivity) {
        HomeTabData homeTabData = TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_LOGIN);

        if (homeTabData == null) {
            homeTabData = getDummyHomeTabForLogin(mActivity, "Login");
        }

        homeTabData.setClearStack(true);

        Bundle data = new Bundle();
        data.putParcelable("HOME_TAB_DATA", homeTabData);

        Message message = new Message();
        message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
        message.obj = data;

        mActivity.navigationController.clearStack();
        mActivity.messageHandler.sendMessage(message);
    }

    public void openLoginSectionAsChild(HolderActivity mActivity) {
        openLoginSectionAsChild(mActivity, null, true);
    }

    /**
     * When login was opened as a section, a pending next section is opened with its tab marked to
     * clear the stack. The bundle field is cleared before posting so it is used only once. Without
     * a pending section the method pops to the recorded tag. When login was opened as a child, it
     * pops to the recorded tag if one exists and then forgets it.
     */
    public void openNextSectionAfterLogin(HolderActivity mActivity) {
        if (!isLoginOpenAsChild) {
            isLoginOpenAsChild = false;
            if (nextSectionBundle != null) {

                HomeTabData parcelable = nextSectionBundle.getParcelable("HOME_TAB_DATA");
                if (parcelable != null) {
                    parcelable.setClearStack(true);
                    nextSectionBundle.putParcelable("HOME_TAB_DATA", parcelable);
                }
                Message tempMesage = new Message();
                tempMesage.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
                tempMesage.obj = nextSectionBundle;


                nextSectionBundle = null;
                mActivity.messageHandler.sendMessage(tempMesage);
            } else {
                TabNavigationHelper.popBackStackToTag(mActivity, currentFragmentNameInStack, true);
            }
        } else {
            isLoginOpenAsChild = false;
            if (currentFragmentNameInStack != null) {
                TabNavigationHelper.popBackStackToTag(mActivity, currentFragmentNameInStack, true);
                currentFragmentNameInStack = null;
            }
        }

    }

    public void performLogin(UserTempSignupDataHolder userData, HolderActivity mActivity, HomeTabData homeTabData, ResultCallback resultCallback) {
    }

    /**
     * Writes the cached model back through updateFanData, with the same group checks and
     * broadcasts. Nothing happens when no model has been loaded.
     */
    public void saveCurrentUser(BaseGalneVelActivity mActivity) {
        if (user != null)
            updateFanData(user, mActivity);
    }

    public void setNextSectionBundle(Bundle nextSectionBundle) {
        this.nextSectionBundle = nextSectionBundle;
    }

    public void setSkipForcedMergeScreen(boolean status) {
        skipForcedMergeScreen = status;
    }

    /**
     * Encodes the fan model's QR JSON, after updateJsonWithHash has applied fanId and hash, as a
     * square QR bitmap of desiredUISize on each side. Example: 300 gives a 300×300 bitmap. On
     * WriterException the bitmap stays null, so an ImageView is set to no image. Only an ImageView
     * receives the bitmap, but any non-null view opens the barcode dialog when tapped.
     */
    public void setUserQrCodeBitmap(final Activity mActivity, View uiView, int desiredUISize,final String fanId,String hash) {
        Gson jsonParser = new Gson();
        Bitmap encodeAsBitmap = null;
        JsonObject barData = null;
        try {
            barData = UserController.getInstance(mActivity).getFanModel(mActivity).getQrData();
            Utility.updateJsonWithHash(barData,fanId,hash);
            String dataToShow = jsonParser.toJson(barData);
            Logger.logInfo("final UrbarData", dataToShow);

            encodeAsBitmap = BarCodeUtil.encodeAsBitmap(dataToShow, BarcodeFormat.QR_CODE, desiredUISize, desiredUISize);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // listeners are attached even when encoding failed
        final JsonObject finalBarData = barData;
        if (uiView != null) {
            if (uiView instanceof ImageView) {
                ((ImageView) uiView).setImageBitmap(encodeAsBitmap);

                ((ImageView) uiView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The dialog is given the JSON object and fan id, not the bitmap, so it
                        // renders its own code from the same data.
                        NewAppDialog barcodeDialog = new NewAppDialog(null, fanId, finalBarData, mActivity.getString(R.string.btn_lbl_done), null, false);
                        barcodeDialog.show(mActivity.getFragmentManager(), "bar_code_dialog");
                    }
                });
            } else {
                uiView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        NewAppDialog barcodeDialog = new NewAppDialog(null, fanId, finalBarData, mActivity.getString(R.string.btn_lbl_done), null, false);
                        barcodeDialog.show(mActivity.getFragmentManager(), "bar_code_dialog");
                    }
                });
            }
        }
    }

    /**
     * A fan who is already logged in skips the dialog, and openLoginSectionAsChild then shows the
     * profile. Otherwise category is inserted into the prompt text, and OK opens login as a child.
     */
    public void showLoginAlert(final HolderActivity mActivity, String category) {
        boolean userLoggedIn = mActivity.isLoggedIn();
        if (userLoggedIn) {
            mActivity.getUserController().openLoginSectionAsChild(mActivity);
            return;
        }
        String dialogMsg = mActivity.getString(R.string.lbl_login_to_use_feature, category);
        AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle(mActivity.app.getAppName()).setMessage(dialogMsg).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActivity.getUserController().openLoginSectionAsChild(mActivity);
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

    /**
     * Only Facebook, Twitter and Google logins are sent. The request carries device, profile and
     * app fields plus the social id, and it is posted with the access token. Any other login
     * method fails at once without a request.
     */
    public void updateUserOnCMSAfterSocialLogin(final UserTempSignupDataHolder tempSignupDataHolder, final HolderActivity activity, final HomeTabData homeTabData, final ResultCallback requestCallback) {
        if (tempSignupDataHolder.getLoginMethod() == UserTempSignupDataHolder.LoginMethod.FB || tempSignupDataHolder.getLoginMethod() == UserTempSignupDataHolder.LoginMethod.TWITTER || tempSignupDataHolder.getLoginMethod() == UserTempSignupDataHolder.LoginMethod.GOOGLE) {
            String URL = APIs.SINFINI_VERIFY_OTP_URL;

            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(activity));
            requestBuilder.addParam("deviceType", "2");
            requestBuilder.addParam("firstName", tempSignupDataHolder.getFirstName());
            requestBuilder.addParam("lastName", tempSignupDataHolder.getLastName());
            requestBuilder.addParam("email", tempSignupDataHolder.getEmail());
            requestBuilder.addParam("userPhoto", tempSignupDataHolder.getPhoto());
            requestBuilder.addParam("signup_via", "" + tempSignupDataHolder.getLoginMethod().getValue());
            requestBuilder.addParam("mobapp_id", activity.app.getAppId());


            // Only Facebook sends fb_id. Every other accepted method, Google included, sends its
            // value under twitter_id.
            if (tempSignupDataHolder.getLoginMethod() == UserTempSignupDataHolder.LoginMethod.FB) {
                requestBuilder.addParam("fb_id", tempSignupDataHolder.getFb_id());
            } else {
                requestBuilder.addParam("twitter_id", tempSignupDataHolder.getTwitter_id());
            }
            if (tempSignupDataHolder.getBirthday() != null)
                requestBuilder.addParam("birthYear", tempSignupDataHolder.getBirthday());

            BaseAPIController.callWithAccessToken(activity, new ResultCallback() {
                @Override
                public void onSuccess(Object data) {


                    Gson gson = new Gson();
                    // The fan model comes from the response's result data under "fan_data".
                    JsonObject object = gson.fromJson((String) data, ResponseObjectData.class).getResult().getData();
                    FanModel tempFanModel = gson.fromJson(object.get("fan_data"), FanModel.class);

                    // The fan is accepted when the phone setting is on and the mobile is verified
                    // ("1"), or the email setting is on and the email is verified. The save must
                    // succeed, meaning status 1, before push is registered.
                    if (activity.getSettings().isPhone() && "1".equals(tempFanModel.getMobileVerified())) {
                        if (!UserController.this.saveFanData(tempFanModel, activity)) {
                            if (requestCallback != null)
                                requestCallback.onFailure(null);
                            return;
                        }
                        activity.app.registerPushDefault();
                        // groupLogin was just set by the save. A group login is left to the data
                        // sync that updateFanData started, so navigation happens only for other
                        // logins.
                        if (!groupLogin) {
                            UserController.this.openNextSectionAfterLogin(activity);
                        }
                        if (requestCallback != null)
                            requestCallback.onSuccess(data);
                    } else if (activity.getSettings().isEmail() && "1".equals(tempFanModel.getEmailVerified())) {
                        if (!UserController.this.saveFanData(tempFanModel, activity)) {
                            if (requestCallback != null)
                                requestCallback.onFailure(null);
                            return;
                        }
                        activity.app.registerPushDefault();
                        if (!groupLogin) {
                            UserController.this.openNextSectionAfterLogin(activity);
                        }
                        if (requestCallback != null)
                            requestCallback.onSuccess(data);
                    } else {
                        // Neither callback method is invoked on this path. The flow continues on
                        // the phone-number entry screen.
                        UserController.this.openEnterPhoneNumberScreen(activity, homeTabData, tempFanModel);
                    }
                }

                @Override
                public void onFailure(Object errorMessage) {
                    if (requestCallback != null)
                        requestCallback.onFailure(errorMessage);
                }
            }, URL, requestBuilder, true);
        } else {
            requestCallback.onFailure(null);
            Logger.logInfo(TAG, "updateUserOnCMSAfterSocialLogin: invalid login MethodSupplied");
        }
    }

    /**
     * Records the current top back stack tag and marks login as a child before posting, so that
     * openNextSectionAfterLogin or goBackToParentScreen can return to that screen. A logged-in fan
     * gets ProfileFragment, forced to reload and optionally opened on the ordinal of tab. Everyone
     * else gets UserLoginFragment with the top bar hidden.
     */
    public void openLoginSectionAsChild(HolderActivity mActivity, ListType tab, boolean sendLoginFeatureNotAllowedAlert) {
        HomeTabData homeTabData = TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_LOGIN);

        if (homeTabData == null) {
            homeTabData = getDummyHomeTabForLogin(mActivity, "Login");
        }

        isLoginOpenAsChild = true;
        currentFragmentNameInStack = TabNavigationHelper.getTopBackStackTag(mActivity.getSupportFragmentManager());
        UICommandBuilder uiCommandBuilder = new UICommandBuilder();
        uiCommandBuilder.withHomeTabData(homeTabData);

        if (loginMethod(mActivity) != LoginMethod.NOT_LOGGED_IN) {
            uiCommandBuilder.withTopBarTitle(mActivity.getString(R.string.label_section_name_profile));
            Bundle bundle = uiCommandBuilder.getBundle();
            if (tab != null)
                bundle.putInt("bundle_open_tab", tab.ordinal());
            bundle.putBoolean("bundle_force_load", true);
            bundle.putBoolean("bundle_hide_login_feature_alert", sendLoginFeatureNotAllowedAlert);
            TabNavigationHelper.sendFragmentMessage(mActivity, bundle, ProfileFragment.class);


        } else {
            homeTabData.setTabCustomName("Login");


            uiCommandBuilder.withTopBarTitle("Login");
            uiCommandBuilder.hideTopBar();

            Bundle bundle = uiCommandBuilder.getBundle();
            bundle.putBoolean("bundle_hide_login_feature_alert", sendLoginFeatureNotAllowedAlert);
            TabNavigationHelper.sendFragmentMessage(mActivity, bundle, UserLoginFragment.class);

        }
    }

    public void openLoginSectionAsChild(HolderActivity mActivity, boolean sendLoginFeatureNotAllowedAlert) {
        openLoginSectionAsChild(mActivity, null, sendLoginFeatureNotAllowedAlert);
    }

    /**
     * Null returns false without a toast. Status 1 stores the model and returns true. Any other
     * status shows the message, or the error when the message is empty, and returns false.
     */
    public boolean saveFanData(FanModel fanModel, BaseGalneVelActivity mActivity) {
        if (fanModel == null) {
            return false;
        }
        if (fanModel.getStatus() == 1) {
            updateFanData(fanModel, mActivity);
            return true;
        }
        ToastHelper.showShortToast(mActivity, TextUtils.isEmpty(fanModel.getMessage()) ? fanModel.getError() : fanModel.getMessage());
        return false;
    }

    /**
     * Parses the raw response into a FanResult and logs it as a "Login" analytics event with the
     * serialized result before checking status. The status handling then matches the FanModel
     * overload.
     */
    public boolean saveFanData(String response, UserSocialDataModel model, BaseGalneVelActivity mActivity) {
        Logger.logInfo(TAG, "saveFanData: called");
        boolean flag = false;
        FanModel.FanResult fanResult = gson.fromJson(response, FanModel.FanResult.class);

        Map<String, String> metaData = new HashMap<>();
        metaData.put("result", "" + gson.toJson(fanResult));

        Tracker.getInstance(mActivity.getApplicationContext()).trackWithDefaults("Login", metaData);

        if (fanResult.getFanModel().getStatus() == 1) {
            flag = true;
            updateFanData(fanResult.getFanModel(), mActivity);
        } else {
            ToastHelper.showShortToast(mActivity, TextUtils.isEmpty(fanResult.getFanModel().getMessage()) ? fanResult.getFanModel().getError() : fanResult.getFanModel().getMessage());
        }
        return flag;
    }

    public enum LoginMethod {FB, TWITTER, GOOGLE, STORE, PREVIEW, NOT_LOGGED_IN}
}

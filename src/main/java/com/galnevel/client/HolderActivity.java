/*
 * Hosts the app's main tab navigation. It keeps one fragment container whose back stack starts
 * from the first home tab, and turns taps, push notifications, dynamic links, QR scan results and
 * server commands into tab bundles. These bundles go through onTabSelected or are built directly,
 * then get posted as ACTION_OPEN_SECTION_FRAGMENT_NEW messages to the inner MessageHandler, which
 * clears the back stack as the tab asks and shows the fragment through TabNavigationHelper. The
 * selected tab is shared through homeTabHolder, and showFirstFragment resets the stack to a single
 * first-tab entry that onBackPressed treats as home. Local broadcast receivers react to content
 * sync, session and network events, points pushes and notification launches; two are registered in
 * addObserver and two in onResume, and each is unregistered in removeObserver or onStop.
 */
package com.galnevel.client;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.customlibs.quick_response_code.CaptureActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.gson.Gson;
import com.galnevel.client.appdata.AppDataSync;
import com.galnevel.client.appdata.HomeTabManager;
import com.galnevel.core.api.ApiContext;
import com.galnevel.core.api.ResponseObjectData;
import com.galnevel.datamodel.JSONParsingData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.datamodel.entities.MobappDataModel;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.datamodel.entities.OutletTableDetails;
import com.galnevel.datamodel.entities.QRCodeResultDataModel;
import com.galnevel.datamodel.entities.UTMData;
import com.galnevel.navigation.LayoutType;
import com.galnevel.navigation.api.TabSelectionListener;
import com.galnevel.navigation.uicommand.NavigationUICommand;
import com.galnevel.navigation.uicommand.UICommandBuilder;
import com.galnevel.sections.catalog.CatalogFacade;
import com.galnevel.sections.catalog.base.CatalogBaseFragment;
import com.galnevel.sections.customnavigation.entity.ApplicableLocation;
import com.galnevel.sections.customnavigation.entity.CommandData;
import com.galnevel.sections.customnavigation.entity.SectionData;
import com.galnevel.sections.customnavigation.entity.SubSectionData;
import com.galnevel.sections.vipnew.modals.claimbenfits.ClaimedDetails;
import com.galnevel.sections.vipnew.modals.claimbenfits.PojoMembershipClaimBenefit;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.DialogWithImageAndText;
import com.galnevel.utilities.QRCodeOptionsDialog;
import com.galnevel.utilities.Utility;

import app.analytics.Tracker;
import broadcast.BroadcastCodes;
import app.util.DialogCallback;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.util.ToastHelper;
import app.config.DataManager;
import app.ui.login.LoginRequiredFragment;
import app.navigation.HtmlAlertDialog;
import app.vip.plans.ClaimSuccessDialog;
import app.wallet.locations.CodeRedeemDialog;
import app.invite.InviteContactsFragment;
import app.location.LocationManager2;
import app.data.push.model.PushMessageData;
import permissions.dispatcher.PermissionUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab choices from fragments and from this class all go through onTabSelected via
 * TabSelectionListener, and View.OnClickListener handles the two drawer buttons.
 */
public class HolderActivity extends BaseGalneVelActivity implements ClientMarker, View.OnClickListener, CatalogBaseFragment, ApiContext, TabSelectionListener {
    private static final String TAG = HolderActivity.class.getSimpleName();
    /**
     * Holds the currently selected home tab. getHomeTabData falls back to the first tab when
     * nothing is selected, and the observers are removed in onDestroy.
     */
    public final HomeTabObservable homeTabHolder = new HomeTabObservable();
    public DataManager dataManager;
    public SharedPreferences prefs;
    public TopBarController navigationController;
    public MessageHandler messageHandler;
    public boolean isDialogShown = false;
    /**
     * Set when the activity is recreated from saved state. bindViewWithData then keeps the
     * restored fragments instead of showing the first tab.
     */
    private boolean isRestoredInstance;
    private MultyBioDataModel multyBioData;
    /**
     * Result of the last checkLocationPermission call; restartActivity only relaunches while this
     * is false.
     */
    private boolean isLocationPermissionGranted = false;
    /**
     * Limits the location permission request in onResume to once per instance; restartActivity
     * clears it so the next instance asks again.
     */
    private boolean isStartupChecked = false;
    /**
     * Starts at 0 and becomes 1 once a QR code result arrives; this class only ever sets it to 1.
     * handleQrResponse reads it to treat a reply as a QR lookup rather than a check-in.
     */
    private int isQrScanPending = 0;
    /**
     * -1 means not yet parsed; see getBackgroundColor. The same sentinel applies to
     * cachedTextColor.
     */
    private int cachedBackgroundColor = -1;
    private int cachedTextColor = -1;
    /**
     * Last arrays passed to onRequestPermissionsResult, kept so the permission-denied dialogs can
     * show which permissions were refused.
     */
    private String[] permissions = {};
    private int[] grantResults = {};
    /**
     * Time in milliseconds of the last session-expired broadcast that was acted on, used to drop
     * repeats arriving within 30 seconds.
     */
    private long lastSessionExpiredTime = 0;

    public HolderActivity() {
        // Looks up scanned QR codes delivered with what == 3000
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == AppConstants.QR_CODE_SCANNER) {
                    Bundle b = msg.getData();
                    String code = b.getString("result");
                    if (code != null) {
                        // The scan is marked pending before the request goes out, so
                        // handleQrResponse parses the reply as a QR lookup rather than a check-in.
                        isQrScanPending = 1;
                        com.galnevel.core.api.RequestBuilder rb = new com.galnevel.core.api.RequestBuilder();
                        rb.addParam("mobapp_id", app.getAppId());
                        rb.addParam("qr_code", code);
                        ResultCallback rs = new ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                handleQrResponse(result.toString());
                            }

                            @Override
                            public void onFailure(Object result) {
                            }
                        };
                        // Failures are ignored; only a successful reply reaches handleQrResponse,
                        // converted to a string.
                        app.executeAsync(HolderActivity.this,
                                APIs.API_GET_QR_CODE, rs, rb);
                    }
                }
                return false;
            }
        });
    }

    private void setupLoginButton() {
        // Does nothing when app.isAppMode200() is true. Otherwise a login button is added only if
        // Galnevel or social login is enabled in the settings, and tapping it opens the login
        // screen as a section.
        if(app.isAppMode200()){
            return;
        }
        MobAppSettingDataModel settings = getSettings();
        if (settings.isGalnevelLogin() || settings.isSocialLogin()) {
            View v = Utility.addLoginButton(this, this);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserController.getInstance(HolderActivity.this).openLoginScreenAsSection(HolderActivity.this);
                }
            });
        }
    }

    private void openPendingHomeTab() {
        // Consumes the tab that app stored as the next section. It posts an open-section message,
        // selects the matching navigator item and then clears the stored value so the tab opens
        // once.
        HomeTabData data = app.getNextSectionData();
        if (data != null) {
            Message message = new Message();
            message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
            Bundle bundle = new Bundle();
            bundle.putParcelable("HOME_TAB_DATA", data);
            message.obj = bundle;
            messageHandler.sendMessage(message);
            onHomeTabChanged(data);
            navigationController.selectNavigatorItem(data.get_id());
            app.saveNextSectionData((HomeTabData) null);
        } else {
            // Cleared on this branch too, so the stored value is always empty after the call.
            app.saveNextSectionData((HomeTabData) null);
        }
    }

    private void showOptionsForQr(String scanResult) {
        try {
            // Non-URL scan results are expected to be outlet-table JSON. If parsing or showing the
            // options throws, the raw text goes to ClientUtils.submitQrCode instead.
            OutletTableDetails details = new Gson().fromJson(scanResult, OutletTableDetails.class);
            Log.e(TAG, "showOptionAvailableForQR: " + scanResult);
            showQrCodeOptions(details);
        } catch (Exception e) {
            e.printStackTrace();
            ClientUtils.submitQrCode(scanResult, this);
        }
    }

    private void schedulePostLaunchPrompt() {
        // Posts the update check with a 10 ms delay, so it runs after the current message
        // finishes. It is skipped if the app has gone to the background by then.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                if (!app.isInBackground()) {
                    ClientUtils.checkForUpdate(HolderActivity.this);
                }
            }
        };
        handler.postDelayed(r, 10L);
    }

    private void handleDynamicLink() {
        // Reads a Firebase dynamic link from the launch intent. The link's to parameter picks the
        // action: signup with a ref_code stores the referral and opens the login section, screen
        // opens the linked tab, and other values are ignored.
        Task<PendingDynamicLinkData> pendingDynamicLinkData = FirebaseDynamicLinks.getInstance().getDynamicLink(this.getIntent());
        pendingDynamicLinkData.addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                if (pendingDynamicLinkData != null) {
                    // Any resolved link clears FIRST_TIME in app preferences, whatever its target.
                    app.getAppPreferences().edit().putBoolean("FIRST_TIME", false).apply();

                    Uri deepLink = pendingDynamicLinkData.getLink();
                    Logger.logDebug(TAG, "Dynamic Link: onSuccess" + deepLink);

                    String to = deepLink.getQueryParameter("to");
                    if (to != null) {
                        switch (to) {
                            case "signup":
                                String referralCode = deepLink.getQueryParameter("ref_code");
                                if (referralCode != null) {
                                    handleReferralLink(deepLink);
                                }
                                break;

                            case "screen":
                                openDeepLinkScreen(deepLink);
                                break;
                        }
                    }
                }
            }
        });
        pendingDynamicLinkData
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed link lookup is only logged; the launch continues normally.
                        Logger.logDebugWithThrowable(TAG,"getDynamicLink:onFailure", e);
                    }
                });
    }

    private boolean isSameHomeTab() {
        // Compares the top fragment's class name with a freshly created initial fragment. When
        // both provide HomeTabData, their ids must match as well, so two tabs that use the same
        // fragment class are told apart.
        Fragment cFragment = TabNavigationHelper.getCurrentFragment(getSupportFragmentManager());
        Fragment homeFragment = TabNavigationHelper.createInitialFragment(this);
        boolean isSame = false;
        if (cFragment != null && cFragment.getClass().getName().equalsIgnoreCase(homeFragment.getClass().getName())) {
            isSame = true;
            if (homeFragment instanceof HomeTabProvider &&
                    cFragment instanceof HomeTabProvider) {
                HomeTabData ht = ((HomeTabProvider) homeFragment).getHomeTabData();
                HomeTabData cFragmentHome = ((HomeTabProvider) cFragment).getHomeTabData();
                if (ht != null && cFragmentHome != null) {
                    isSame = ht.get_id().equals(cFragmentHome.get_id());
                }
            }
        }
        return isSame;
    }

    private void handlePushData() {
        // Opens the tab named by the stored push message. If no tab has that id, sIsFromGCM is
        // cleared and nothing opens; any exception is caught and printed.
        DataManager dataManager = DataManager.getInstance();
        dataManager.open();
        try {
            if (app.getPushMessage() != null) {
                PushMessageData push = app.getPushMessage();
                Logger.logDebug(TAG, "Data in Push: " + push.toString());
                HomeTabData home = dataManager.getTabStore().getTabById(push.getTabId());
                if (home != null) {
                    AppConstants.sIsFromGCM = true;
                    Message message = new Message();
                    message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
                    Bundle bundle = new Bundle();
                    // In the DEFAULT layout, a tab that is not one of the home tiles opens with
                    // navigation disabled and its custom name as the top-bar title.
                    if (app.getHolderDataHelper().getLayoutType() == LayoutType.DEFAULT) {
                        boolean tileLayoutContainsHomeTab = false;
                        for (HomeTabData tile : app.getHolderDataHelper().getHomeTabs()) {
                            if (tile.get_id() != null &&
                                    tile.get_id().equalsIgnoreCase(home.get_id())) {
                                tileLayoutContainsHomeTab = true;
                                break;
                            }
                        }

                        if (!tileLayoutContainsHomeTab) {
                            UICommandBuilder builder = new UICommandBuilder(bundle);
                            builder.disableNavigation();
                            builder.withTopBarTitle(home.getTabCustomName());
                            bundle = builder.getBundle();
                        }
                    }

                    bundle.putParcelable("HOME_TAB_DATA", home);
                    // screen_id and record_id are added only when the push carries a non-empty
                    // value.
                    if (push.getScreenId() != null && !push.getScreenId().isEmpty()) {
                        bundle.putString("screen_id", push.getScreenId());

                    }
                    if (push.getRecordId() != null && !push.getRecordId().isEmpty()) {
                        bundle.putString("record_id", push.getRecordId());
                    }
                    message.obj = bundle;
                    // The message is queued, so onHomeTabChanged and selectNavigatorItem run
                    // before the fragment is shown.
                    messageHandler.sendMessage(message);
                    onHomeTabChanged(home);
                    navigationController.selectNavigatorItem(push.getTabId());
                } else {
                    AppConstants.sIsFromGCM = false;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void addObserver() {
        // Registers dataUpdateReceiver for the content-sync and secure-connectivity actions, and
        // sessionReceiver for every code in BroadcastCodes.codes; removeObserver unregisters both.
        IntentFilter dataFilter = new IntentFilter();
        dataFilter.addAction("BCAST_BIGAPI_VERSION_CHECK_START");
        dataFilter.addAction("BCAST_BIGAPI_NEW_VERSION_FOUND");
        dataFilter.addAction("BCAST_BIGAPI_NEW_VERSION_NOT_FOUND");
        dataFilter.addAction("BCAST_BIGAPI_FETCH_START");
        dataFilter.addAction("BCAST_BIGAPI_FETCH_COMPLETE");
        dataFilter.addAction("BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR");
        dataFilter.addAction("BCAST_SECURE_CONNECTIVITY_ERROR");

        LocalBroadcastManager.getInstance(this).registerReceiver(dataUpdateReceiver,
                dataFilter);

        IntentFilter filter = new IntentFilter();
        for (String intent : BroadcastCodes.codes) {
            filter.addAction(intent);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(this.sessionReceiver,
                filter);
    }

    @Override
    protected void bindViewWithData() {
        navigationController.updateTitle();
        // On a restored instance the fragment manager has already brought back the back stack, so
        // the first tab is shown only on a fresh start.
        if (!isRestoredInstance) {
            showFirstFragment(false);
        }
    }

    void showPermissionDeniedDialog() {
        // The callback's onShow opens the app details settings screen, and onDismiss finishes
        // every activity in the task through finishAffinity. It passes the permission arrays saved
        // by onRequestPermissionsResult.
        Utility.showPermissionsMissingDialog(this, new DialogCallback() {
            @Override
            public void onShow() {
                Utility.startInstalledAppDetailsActivity(HolderActivity.this);
            }

            @Override
            public void onDismiss() {
                finishAffinity();
            }
        }, permissions, grantResults);
    }

    void showPermissionDeniedDialogAlt() {
        Utility.showPermissionsMissingDialog(this, new DialogCallback() {
            @Override
            public void onShow() {
                Utility.startInstalledAppDetailsActivity(HolderActivity.this);
            }

            @Override
            public void onDismiss() {
                finishAffinity();
            }
        }, permissions, grantResults);
    }

    public int getAccentColor() {
        // Theme colours are stored without the leading #, so one is prepended before
        // Color.parseColor. A malformed value makes parseColor throw IllegalArgumentException.
        return Color.parseColor("#" + app.getSecondaryDataHelper().getAccentTheme().getAccentColor());
    }

    public int getAccentTextColor() {
        return Color.parseColor("#" + app.getSecondaryDataHelper().getAccentTheme().getAccentTextColor());
    }

    public MobAppSettingDataModel getSettings() {
        return app.getAppSettings();
    }

    public FanModel getFanModel() {
        return getUserController().getFanModel(this);
    }

    @Override
    protected void initializeData(Bundle savedInstanceState) {
        // Opens the shared DataManager before any tab lookups and initializes the app helpers. A
        // non-null saved state marks this as a restored instance.
        dataManager = DataManager.getInstance();
        dataManager.open();
        app.initHelpers();
        if (savedInstanceState != null) {
            isRestoredInstance = true;
        }
    }

    @Override
    protected void initializeView() {
        // Marks the intro as seen on the first launch that reaches this screen.
        if (!app.getAppPreferences().getBoolean("intro_seen", false)) {
            app.getAppPreferences().edit().putBoolean("intro_seen", true).apply();
        }

        prefs = app.getAppPreferences();
        // Both the handler and the top-bar controller are created here, before the push and
        // dynamic-link handling below, which can route navigation through them.
        messageHandler = new MessageHandler();
        navigationController = new TopBarController(this, app.getNavigationStyle());

        String key = ClientUtils.getSignatureHash(this);
        Logger.logDebug("FB Key Hash", "Key:" + key);
        Tracker analyticsTracker = Tracker.getInstance(getApplicationContext());
        analyticsTracker.setDefaults((Map) null);
        schedulePostLaunchPrompt();
        // sIsFromGCM is a static flag, so a launch from a notification is detected here and shown
        // either as a benefit claim or as a message dialog.
        if (AppConstants.sIsFromGCM) {
            handleIntentNotification(this.getIntent());
        }

        handleDynamicLink();
        Logger.logInfo("SERIAL_NUMBER", "*" + Build.SERIAL);
        Logger.logInfo("DEVICE_ID 1", "*"+Utility.getUniqueIdentifierOfDevice(this));
        Logger.logInfo("DEVICE_ID 2", "*"+Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public String getFanId() {
        // The fan id is read from the stored fan model only while some login method is active.
        if (getUserController().loginMethod(this) != UserController.LoginMethod.NOT_LOGGED_IN) {
            return getUserController().getFanModel(this).getFanId();
        } else {
            return null;
        }
    }

    public UserController.LoginMethod getLoginMethod() {
        return getUserController().loginMethod(this);
    }

    public int getBackgroundColor() {
        // Parsed once and cached. Opaque white also parses to -1, the empty marker, so a white
        // colour is parsed again on each call.
        if (cachedBackgroundColor == -1) {
            cachedBackgroundColor =  Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getBackground_color());
        }
        return cachedBackgroundColor;
    }

    public int getTextColor() {
        if (cachedTextColor == -1) {
            cachedTextColor = Color.parseColor("#" + app.getSecondaryDataHelper().getTopBarTheme().getText_color());
        }
        return cachedTextColor;
    }

    public HomeTabData getHomeTabData() {
        // With nothing selected, the first tab is stored as the selection and returned, so later
        // calls return the same tab until it changes.
        HomeTabData ht = homeTabHolder.getSelectedHomeTabData();
        if (ht == null) {
            homeTabHolder.setSelectedHomeTabData(app.getHolderDataHelper().getFirstTab());
            return homeTabHolder.getSelectedHomeTabData();
        } else {
            return ht;
        }
    }

    public MultyBioDataModel getMultyBioData() {
        return multyBioData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logDebug(TAG, "onActivityResult:  reqCode" + requestCode);
        // Only a successful scanner result is handled. URLs are looked up on the server; any other
        // text is treated as outlet-table JSON by showOptionsForQr.
        if (requestCode == AppConstants.QR_CODE_SCANNER
                && resultCode == Activity.RESULT_OK) {
            String code = data.getStringExtra("result");
            if (code != null) {
                isQrScanPending = 1;
                boolean isUrl = ClientUtils.isValidUrl(code);
                if (isUrl) {
                    com.galnevel.core.api.RequestBuilder rb = new com.galnevel.core.api.RequestBuilder();
                    rb.addParam("mobapp_id", app.getAppId());
                    rb.addParam("qr_code", code);
                    ResultCallback rs = new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            handleQrResponse(result.toString());
                        }

                        @Override
                        public void onFailure(Object result) {
                        }
                    };
                    app.executeAsync(this,
                            APIs.API_GET_QR_CODE, rs, rb);
                } else {
                    showOptionsForQr(code);
                }
            }
        } else if (requestCode == AppConstants.SHARE_REQUEST_CODE) {
            // Returning from a share records the activity through ClientUtils.saveActivity.
            ClientUtils.saveActivity(this);
        }

        // Any result that arrives with an empty back stack rebuilds the first tab.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showFirstFragment(false);
        }

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.rootFrameLayout);
        // The result is forwarded to the fragment in the root container only when it is a
        // HolderPageFragment that opts in through doForceOnActivityResult.
        if (currentFragment != null
                && currentFragment instanceof HolderPageFragment
                && ((HolderPageFragment) currentFragment)
                .doForceOnActivityResult()) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The checks run in this order. An open navigator is closed first. With more than one
     * back-stack entry, the fragment may handle back itself, otherwise manager.popBackStackImmediate() is called. With
     * exactly one entry, the home tab asks to exit and any other tab is replaced by the first
     * fragment. With zero entries nothing happens.
     */
    @Override
    public void onBackPressed() {
        // Any progress indicator is dismissed first, whichever branch runs.
        hideProgress(null);
        FragmentManager manager = getSupportFragmentManager();
        if (navigationController.isNavigatorActive()) {
            navigationController.resetNavigator();
        } else if (manager.getBackStackEntryCount() > 1) {
            Fragment cFragment = TabNavigationHelper.getCurrentFragment(manager);
            if (cFragment != null && cFragment instanceof HolderPageFragment) {
                HolderPageFragment f = (HolderPageFragment) cFragment;
                if (f.isOverrideBackutton()) {
                    f.onBackPressed();
                } else {
                    manager.popBackStackImmediate();
                }
            } else {
                manager.popBackStackImmediate();
            }
            // After the pop, if the single remaining entry is the home tab, the selected tab is
            // reset to the first tab so the selection matches the screen.
            if (manager.getBackStackEntryCount() == 1 && isSameHomeTab()) {
                homeTabHolder.setSelectedHomeTabData(app.getHolderDataHelper().getFirstTab());
            }
        } else if (manager.getBackStackEntryCount() == 1) {
            navigationController.onNavigatorStopped();
            boolean isSame = isSameHomeTab();
            if (isSame) {
                ClientUtils.showExitDialog(this);
            } else {
                // Pops the non-home root entry and rebuilds the first tab; any exception from the
                // pop is caught and printed.
                try {
                    manager.popBackStackImmediate();
                    showFirstFragment(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // The drawer button opens the navigator when the two-row layout is gone and resets it
        // otherwise. The app drawer button only goes back in the left-slider and top-double-bar
        // layouts.
        switch (v.getId()) {
            case R.id.drawer:
                RelativeLayout twoRowDrawer = findViewById(R.id.parentRLTwoRow);
                if (twoRowDrawer.getVisibility() == View.GONE) {
                    navigationController.onNavigatorPaused();
                } else {
                    navigationController.resetNavigator();
                }
                break;
            case R.id.appDrawer:
                if (app.getHolderDataHelper().getLayoutType() == LayoutType.LEFT_SLIDER ||
                        app.getHolderDataHelper().getLayoutType() == LayoutType.TOP_DOUBLE_BAR) {
                    navigationController.onNavigatorBack();
                }

                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the DataManager opened in initializeData and clears the static JSON cache map,
        // then removes the homeTabHolder observers.
        DataManager.getInstance().release();
        try {
            if (JSONParsingData.sHashMap != null) {
                JSONParsingData.sHashMap.clear();
                JSONParsingData.sHashMap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        homeTabHolder.deleteObservers();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location tracking stops while the activity is not in the foreground.
        LocationManager2.getInstance().stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The arrays are saved before PermissionHelper runs, so any denial dialog shown afterwards
        // reads this result.
        this.permissions = permissions;
        this.grantResults = grantResults;
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {


        // Marks HomeTabManager ready; onStop clears this.
        HomeTabManager.setReady(true);
        Logger.logVerbose(TAG, "UNIQUE: isAppInBackground" + app.isInBackground());
        // When the app returns from the background, a version-check sync starts before
        // super.onResume.
        if (app.isInBackground()) {
            AppDataSync.syncAppData(this, AppDataSync.SyncReason.check_version, true);
            Logger.logInfo(TAG, "App Restored from background");
        }
        super.onResume();
        // Each receiver is unregistered before it is registered, so it stays registered once even
        // if onResume runs again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncPointsReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(launchNotificationReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(
                syncPointsReceiver, new IntentFilter(
                        "sync_points"));
        LocalBroadcastManager.getInstance(this).registerReceiver(
                launchNotificationReceiver, new IntentFilter(
                        "launch_notification_dialog"));
        app.getHolderDataHelper().setRefreshRequired(false);

        SharedPreferences preferences = getSharedPreferences(
                "GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        // status defaults to 0 when it is missing or empty. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        int status = 0;
        if (!preferences.getString("status", "").equals("")) {
            status = Integer.parseInt(preferences.getString("status", "0"));
        }
        // For status 9 the cached Mobapp JSON is parsed and the app mode updated. A delinquent app
        // gets a warning that cannot be cancelled, and its OK button closes every activity in the
        // task.
        if (status == 9) {
            MobappDataModel mobAppData = null;
            try {
                mobAppData = app.getJsonParser()
                        .setMobappDataModel(
                                new JSONObject(preferences.getString("Mobapp", null)));
                app.setAppMode(mobAppData.getCategory_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mobAppData != null && mobAppData.isDelinquent()) {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.warning)
                        .setMessage(getSettings().getDisable_message())
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        HolderActivity.this.finish();
                                        dialog.dismiss();
                                        finishAffinity();
                                    }
                                }).setCancelable(false).create();
                dialog.show();
            }
        }
        // Permission state is refreshed on every resume, but the location request is made once per
        // instance.
        checkLocationPermission();
        if (!isStartupChecked) {
            isStartupChecked = true;
            PermissionHelper.requestLocationPermission(this);
        }

        // Any pending home tab opens last, after the receivers and checks above are in place.
        openPendingHomeTab();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the app id, top-bar theme and layout type along with the standard state.
        outState.putString("APP_ID", app.getAppId());
        outState.putSerializable("hometop_bar", app.getSecondaryDataHelper().getTopBarTheme());
        outState.putSerializable("icon_layout", app.getHolderDataHelper().getLayoutType());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // Marks HomeTabManager not ready and drops the two receivers registered in onResume.
        HomeTabManager.setReady(false);
        super.onStop();
        hideProgress(null);
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(syncPointsReceiver);
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(launchNotificationReceiver);


    }

    public UserController getUserController() {
        return UserController.getInstance(this);
    }

    public boolean isReferralMoneyEnabled() {
        MobAppSettingDataModel settings = getSettings();
        // Money referral counts as on only if referrals are required and both reference money and
        // referral money parse above 0. For example, reference "50" with referral "0" gives false.
        // A non-numeric value throws NumberFormatException.
        if (!settings.is_referral_required()) return false;
        boolean receiverRequired = getFanModel().getReferenceMoney() != null
                && Integer.parseInt(getFanModel().getReferenceMoney()) > 0;
        boolean referrerReward = receiverRequired && getFanModel().getReferralMoney() != null
                && Integer.parseInt(getFanModel().getReferralMoney()) > 0;

        return ((receiverRequired && referrerReward));
    }

    public boolean isReferralPointsEnabled() {
        MobAppSettingDataModel settings = getSettings();
        // Same rule as isReferralMoneyEnabled, applied to reference points and referral points.
        if (!settings.is_referral_required()) return false;

        boolean receiverRequired = getFanModel().getReferencePoints() != null
                && Integer.parseInt(getFanModel().getReferencePoints()) > 0;
        boolean referrerReward = receiverRequired && getFanModel().getReferralPoints() != null
                && Integer.parseInt(getFanModel().getReferralPoints()) > 0;

        return ((receiverRequired && referrerReward));
    }

    @Override
    protected void removeObserver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dataUpdateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.sessionReceiver);
    }

    public void restartActivity() {
        // Clears isStartupChecked so the location request is made again. The activity relaunches
        // with its own intent only when the last check found the permission missing.
        isStartupChecked = false;
        if (!isLocationPermissionGranted) {
            finish();
            startActivity(getIntent());
        }
    }

    public boolean isLoggedIn() {
        return getUserController().loginMethod(this) != UserController.LoginMethod.NOT_LOGGED_IN;
    }

    public void openQrScanner() {
        // Starts the scanner for a result under AppConstants.QR_CODE_SCANNER, which
        // onActivityResult handles.
        Intent intent = new Intent(
                HolderActivity.this,
                CaptureActivity.class);

        startActivityForResult(intent,
                AppConstants.QR_CODE_SCANNER);
    }

    /**
     * Stores the boolean returned by PermissionUtils.hasSelfPermissions, which restartActivity
     * relies on.
     */
    void checkLocationPermission() {
        isLocationPermissionGranted = PermissionUtils.hasSelfPermissions(
                this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION});
    }

    private void claimBenefitFromPush(String claimId) {
        // Fetches the claim details for a claim id delivered by push and shows them in
        // ClaimSuccessDialog.
        Logger.logDebug(TAG, "Claim ID from Push: " + claimId);
        com.galnevel.core.api.RequestBuilder rb = new com.galnevel.core.api.RequestBuilder();
        // getFanId returns null when logged out, so fan_id is sent as null in that case.
        rb.addParam("fan_id", getFanId());
        rb.addParam("mobapp_id", app.getAppId());
        rb.addParam("privilege_log_id", claimId);
        rb.setDebug(true);
        app.executeAsync(HolderActivity.this,
                APIs.SNP_V1_MEMBERSHIP_CLAIM_DETAILS, new ResultCallback() {

                    @Override
                    public void onFailure(Object result) {
                        try {
                            // A failure reply is parsed as ResponseObjectData for its message. If
                            // that throws, the raw reply becomes the toast text.
                            String message = new Gson().fromJson((String) result, ResponseObjectData.class).getResult().getMessage();
                            Toast.makeText(HolderActivity.this, message, Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Toast.makeText(HolderActivity.this, (String) result, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        Logger.logDebug(TAG, "Success : " + result);
                        // A success reply is parsed into PojoMembershipClaimBenefit, and its
                        // claimed details go to showClaimedDetails.
                        PojoMembershipClaimBenefit benefit = new Gson().fromJson((String) result, PojoMembershipClaimBenefit.class);
                        showClaimedDetails(benefit.result.claimedDetails);
                    }
                }, rb);
    }

    public void showPushDialog(String message) {
        // A null or empty message does nothing. Otherwise the text is passed as the image id to
        // setBackgroundImage with no ImageView, which replaces the root container's content.
        if (!TextUtils.isEmpty(message)) {
            setBackgroundImage(message, null);
        }
    }

    private void openDeepLinkScreen(Uri deepLink) {

        String appId = deepLink.getQueryParameter("app");
        // Of these parameters, only app, apptab, sc and record are used below.
        deepLink.getQueryParameter("tab");
        String featureIdStr = deepLink.getQueryParameter("apptab");
        String screenId = deepLink.getQueryParameter("sc");
        String recordId = deepLink.getQueryParameter("record");

        if (appId != null) {
            boolean canProceed = true;
            // The link is acted on only when its app parameter equals this build's app_Id string.
            if (!appId.equals(getString(R.string.app_Id))) {
                canProceed = false;
            }

            if (canProceed) {
                try {
                    DataManager dataManager = DataManager.getInstance();
                    dataManager.open();
                    // The tab is looked up by the apptab value and opened with its stack cleared,
                    // with sc and record passed as screen_id and record_id.
                    HomeTabData home = dataManager.getTabStore().getTabById(featureIdStr);
                    if (home != null) {
                        Bundle bundle = new Bundle();
                        home.setClearStack(true);
                        bundle.putParcelable("HOME_TAB_DATA", home);
                        bundle.putString("screen_id", screenId);
                        bundle.putString("record_id", recordId);
                        onTabSelected(bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showDialogWithImageAndText(String msg, String detailDesc, String ok, String cancel) {

        // Cancel drops the stored push message. OK opens it through handlePushData, which reads
        // app.getPushMessage.
        DialogWithImageAndText pushMessageDialog = new DialogWithImageAndText(
                HolderActivity.this, msg, detailDesc, ok, cancel, new DialogWithImageAndText.OnButtonClickListener() {
            @Override
            public void onCancelButtonClicked() {
                Logger.logDebug(TAG, "Cancel   Clicked");
                app.setPushMessage((PushMessageData) null);
            }

            @Override
            public void onOkayButtonClicked() {
                Logger.logDebug(TAG, "OkayClicked");
                handlePushData();

            }
        });

    }

    public void setBackgroundImage(String imageId, ImageView imageView) {
        // Looks up a background URL by image id. With a null ImageView, the root container is
        // cleared and filled with an inflated background layout; otherwise the given view is
        // loaded.
        FrameLayout root = findViewById(R.id.rootFrameLayout);
        final String url;
        // DiskCacheStrategy.ALL makes Glide keep both the original and the transformed images on
        // disk.
        RequestOptions cacheOption = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        try {
            dataManager.open();
            url = dataManager.getTabStore().getBackgroundUrl(imageId);
            // A blank URL, the text "null" or any exception falls back to default colours on the
            // same target as the image would have used.
            if (!TextUtils.isEmpty(url) && !url.equals("null")) {

                if (imageView == null) {
                    View v = LayoutInflater.from(HolderActivity.this).inflate(
                            R.layout.background_image, null);
                    ImageView image = v.findViewById(R.id.backimage);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(HolderActivity.this)
                            .load(url)
                            .apply(cacheOption).into(image);
                    root.removeAllViews();
                    root.addView(v);
                } else {
                    Glide.with(HolderActivity.this)
                            .load(url)
                            .apply(cacheOption).into(imageView);
                }
            } else {

                if (imageView == null) {
                    root.removeAllViews();
                    root.setBackground(null);
                    root.setBackgroundResource(R.color.col_def_bg);
                } else {
                    imageView.setBackgroundColor(ContextCompat.getColor(HolderActivity.this, R.color.color_window_background));
                }
            }
        } catch (Exception e) {
            if (imageView == null) {
                root.removeAllViews();
                root.setBackground(null);
                root.setBackgroundResource(R.color.col_def_bg);
            } else {
                imageView.setBackgroundColor(ContextCompat.getColor(HolderActivity.this, R.color.color_window_background));
            }
        }
    }

    public void showFirstFragment(boolean isButtonClicked) {
        // Resets the stack to one first-tab entry only when nothing is shown, when the top
        // fragment is the initial fragment, the current-tab fragment or a login-required
        // placeholder, or when isButtonClicked forces it. Otherwise the call does nothing.
        FragmentManager manager = getSupportFragmentManager();
        Fragment currentFragment = TabNavigationHelper.getCurrentFragment(manager);
        Fragment homeFragment = TabNavigationHelper.createInitialFragment(this);
        Fragment tabFragment = TabNavigationHelper.createCurrentTabFragment(this);

        Fragment mainFragment = null;

        if (currentFragment == null || currentFragment.getClass().getName().equalsIgnoreCase(homeFragment.getClass().getName())
                || currentFragment.getClass().getName().equalsIgnoreCase(tabFragment.getClass().getName())
                || currentFragment instanceof LoginRequiredFragment || isButtonClicked) {

            HomeTabData firstTab = app.getHolderDataHelper().getFirstTab();
            // A first tab that needs login shows LoginRequiredFragment until the user is logged
            // in.
            if (TabNavigationHelper.isLoginRequired(firstTab, this)) {
                if (!isLoggedIn()) {
                    mainFragment = new LoginRequiredFragment();
                } else {
                    Bundle tabBundle = new Bundle();
                    tabBundle.putParcelable("HOME_TAB_DATA", firstTab);
                    mainFragment = TabNavigationHelper.createTabFragment(this, tabBundle);
                }
            } else {
                Bundle tabBundle = new Bundle();
                tabBundle.putParcelable("HOME_TAB_DATA", firstTab);
                mainFragment = TabNavigationHelper.createTabFragment(this, tabBundle);
            }

            // Whether or not the fragment already has arguments, it gets a bundle with the right
            // icon and menu icon enabled and a NavigationUICommand titled with the first tab's
            // custom name.
            if (mainFragment.getArguments() != null) {
                Bundle tabBundle = mainFragment.getArguments();
                UICommandBuilder commandBuilder = new UICommandBuilder(tabBundle);
                commandBuilder.showTopBarRightIcon();
                commandBuilder.showMenuIcon();
                Bundle bundle = commandBuilder.getBundle();
                NavigationUICommand navigationUICommand = NavigationUICommand.createWithTitleAndMenuIcon(firstTab.getTabCustomName());
                navigationUICommand.applyBundle(bundle);
                bundle.putParcelable("NAVIGATION_UI_COMMAND", navigationUICommand);
                mainFragment.setArguments(bundle);
                Logger.logInfo(TAG, "callFistFragment: ");
            } else {
                Bundle tabBundle = new Bundle();
                UICommandBuilder commandBuilder = new UICommandBuilder(tabBundle);
                commandBuilder.showTopBarRightIcon();
                commandBuilder.showMenuIcon();
                Bundle bundle = commandBuilder.getBundle();
                NavigationUICommand navigationUICommand = NavigationUICommand.createWithTitleAndMenuIcon(firstTab.getTabCustomName());
                navigationUICommand.applyBundle(bundle);
                bundle.putParcelable("NAVIGATION_UI_COMMAND", navigationUICommand);
                mainFragment.setArguments(bundle);
            }

            // The first tab becomes the selection even before the fragment is committed.
            homeTabHolder.setSelectedHomeTabData(firstTab);
            if (mainFragment != null) {
                // Popping every entry first leaves the new fragment as the only back-stack entry,
                // which onBackPressed treats as the root.
                while (manager.getBackStackEntryCount() > 0) {
                    manager.popBackStackImmediate();
                }

                setupLoginButton();

                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.rootFrameLayout, mainFragment,
                        "first_fragment_tag");
                ft.addToBackStack("first_fragment_tag");
                ft.setReorderingAllowed(true);
                // commitAllowingStateLoss lets the commit go through even after
                // onSaveInstanceState, as can happen when a broadcast triggers this.
                ft.commitAllowingStateLoss();
            }
        }

    }

    private void showQrCodeOptions(final OutletTableDetails tableData) {
        // Greets the fan by first name with the app name, the outlet's location names and the
        // table name. Continue opens the chosen sub-tab for that outlet, and Cancel does nothing.
        String message = MessageFormat.format("Hey {0}! Welcome to {1}, {2}. You are seated at {3}. What would you like to do?",
                getFanModel().getFirstName(),
                getString(
                        R.string.app_name),
                Utility.getLocationNamesFromList(Utility.filterLocationBasedOnId(HolderActivity.this, tableData.getOutletId())),
                tableData.getTableName());
        QRCodeOptionsDialog qrCodeOptionsDialog = new QRCodeOptionsDialog(HolderActivity.this, message, null,
                "Continue", "Cancel", new QRCodeOptionsDialog.OnButtonClickListener() {
            @Override
            public void onCancelButtonClicked() {

            }

            @Override
            public void onOkayButtonClicked(int subTabId) {
                openTabForOutlet(subTabId, tableData);
            }
        });
        qrCodeOptionsDialog.show();

    }

    private void openTabForOutlet(int subTabId, OutletTableDetails tableData) {
        // Finds the tab by feature id and stops if there is none. The outlet table data travels in
        // the bundle, and feature 35 also gets screen_id 35.2.
        DataManager dataManager = DataManager.getInstance();
        dataManager.open();
        HomeTabData home = dataManager.getTabStore().getTabByFeatureId(String.valueOf(subTabId));
        if (home == null) return;
        home.setClearStack(true);
        Bundle tabBundle = new Bundle();
        if (subTabId == 35) {
            tabBundle.putString("screen_id", "35.2");
        }
        tabBundle.putParcelable("outlet_table_data", tableData);
        tabBundle.putParcelable("HOME_TAB_DATA", home);
        onTabSelected(tabBundle);
    }

    public void handleQrResponse(String response) {
        if (response != null) {
            // While a scan is pending, the reply is read as a QR lookup; otherwise it is treated
            // as a check-in reply.
            if (isQrScanPending == 1) {
                try {
                    JSONObject jso = new JSONObject(response);
                    int resultStatus = 0;
                    // A result status of 0 shows the server's message as a toast. Any other status
                    // builds a QRCodeResultDataModel from result.data and hands it to
                    // ClientUtils.handleQrResult.
                    if (jso.getJSONObject("result").getInt("status") == 0) {
                        resultStatus = 0;
                    } else {
                        resultStatus = 1;
                    }
                    if (resultStatus != 0) {
                        QRCodeResultDataModel qrModel = new QRCodeResultDataModel();

                        JSONObject jsonObject = jso.getJSONObject("result").getJSONObject("data");
                        // JSONObject.getString throws when a key is missing, and the catch below
                        // absorbs it, so a reply lacking any of these keys is dropped.
                        qrModel.setTab_id(app.getJsonParser()
                                .handleNullForString(
                                        jsonObject.getString("tab_id"), "-1"));
                        qrModel.setSection_id(app.getJsonParser()
                                .handleNullForString(
                                        jsonObject.getString("section_id"),
                                        "-1"));
                        qrModel.setRecord_id(app.getJsonParser()
                                .handleNullForString(
                                        jsonObject.getString("record_id"),
                                        "-1"));
                        qrModel.setCustom(app.getJsonParser()
                                .handleNullForString(
                                        jsonObject.getString("custom"),
                                        ""));
                        qrModel.setType(app.getJsonParser()
                                .handleNullForString(
                                        jsonObject.getString("type"),
                                        "-1"));
                        ClientUtils.handleQrResult(qrModel, this);
                    } else {

                        Toast.makeText(
                                this,
                                jso.getJSONObject("result").getString(
                                        "message"), Toast.LENGTH_SHORT)
                                .show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject object = new JSONObject(response);
                    // A reply that has an id is taken as a check-in and confirmed with a toast.
                    if (object.has("id")) {
                        Toast.makeText(this, "Checked In at " + app.getAppName(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public void setMultyBioData(MultyBioDataModel model) {
        multyBioData = model;

    }

    @Override
    public void onTabSelected(Bundle bundle) {
        HomeTabData tab = bundle.getParcelable("HOME_TAB_DATA");
        String tabId = tab.getFeatureId();
        // Feature id -1 brings up the exit warning instead of opening a tab.
        if (tabId.equals("-1")) {
            Message message = new Message();
            message.arg1 = AppConstants.ACTION_APP_EXIT_WARNING;
            messageHandler.sendMessage(message);
        }
        else {

            // Any other feature id must be numeric, or Integer.valueOf throws. Every id except
            // 1003 clears the stack.
            int id = Integer.valueOf(tab.getFeatureId());
            if (id != 1003) {
                tab.setClearStack(true);
            }

            UICommandBuilder builder = new UICommandBuilder(bundle);

            // These feature ids, and any bundle marked OPEN_INSIDE_NAVIGATION by openSection, open
            // with navigation disabled; all others show the menu icon.
            if (tabId.equalsIgnoreCase("18") || tabId.equalsIgnoreCase("36")
                    || tabId.equalsIgnoreCase("26") || tabId.equalsIgnoreCase("17")) {
                builder.disableNavigation();
            } else {
                builder.showMenuIcon();
            }
            if (bundle.containsKey("OPEN_INSIDE_NAVIGATION")) {
                builder.disableNavigation();
            }
            builder.withHomeTabData(tab);

            Message message = new Message();
            message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
            message.obj = builder.getBundle();
            messageHandler.sendMessage(message);
        }

        // The navigator is reset after either branch.
        navigationController.resetNavigator();
    }

    private void handleIntentNotification(final Intent intent) {
        // A claim id takes priority, first from the intent extra and then from the stored push.
        // Otherwise the push message shows with OK only, or with View and Cancel when the push
        // names a tab. With no stored push, the intent's message extra shows with just OK.
        String ok = getString(R.string.str_okay);
        String cancel = null;
        PushMessageData push = app.getPushMessage();
        if (push != null) {
            if (intent != null && intent.hasExtra("claim_id") && intent.getStringExtra("claim_id") != null) {
                claimBenefitFromPush(intent.getStringExtra("claim_id"));
            } else if (push.getClaimId() != null) {
                claimBenefitFromPush(push.getClaimId());
            } else {

                if (push.getTabId() != null) {
                    ok = getString(R.string.str_view);
                    cancel = getString(R.string.str_cancel);
                }
                showDialogWithImageAndText(push.getMessage(), push.getImageUrl(), ok, cancel);
            }
        } else if (intent != null) {
            showDialogWithImageAndText(intent.getStringExtra("message"), null, ok, null);
        }
    }

    private void showClaimedDetails(ClaimedDetails claimedDetails) {
        // Any dialog already showing under the same tag is dismissed first, so this path shows at
        // most one claim dialog.
        ClaimSuccessDialog exchangedialog = (ClaimSuccessDialog) getSupportFragmentManager().findFragmentByTag(ClaimSuccessDialog.class.getSimpleName());
        if (exchangedialog != null)
            exchangedialog.dismissAllowingStateLoss();
        exchangedialog = new ClaimSuccessDialog(this, claimedDetails.privilegeName, claimedDetails, true);
        exchangedialog.show(getSupportFragmentManager(), ClaimSuccessDialog.class.getSimpleName());
    }

    private BroadcastReceiver syncPointsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast triggers a version-check sync. An alert appears only when the intent
            // has a message and show_alert is true.
            AppDataSync.syncAppData(HolderActivity.this, AppDataSync.SyncReason.check_version, true);
            if (intent != null) {
                String message = intent.getStringExtra("message");
                if (message != null) {
                    Logger.logVerbose(TAG,"onReceive: PUSHDATA "+intent.getStringExtra("message"));
                    if (intent.getBooleanExtra("show_alert",false)) {

                        String points = intent.getStringExtra("points");
                        if (points != null) {
                            CodeRedeemDialog dialogFragment = null;
                            // A points string containing '-' counts as a deduction: for example,
                            // "-20" shows the deducted dialog and "50" shows the added one.
                            // Without points, a plain dialog titled with the app name shows the
                            // message.
                            if (points.contains("-")) {

                                dialogFragment = new CodeRedeemDialog(points, message, getString(R.string.btn_label_nice), null, CodeRedeemDialog.CodeType.PUSH_DEDUCED, true);

                            } else {

                                dialogFragment = new CodeRedeemDialog(points, message, app.getString(R.string.btn_lbl_wow), null, CodeRedeemDialog.CodeType.PUSH_ADDED, true);
                            }
                            dialogFragment.show(getSupportFragmentManager(), "push_dialog");
                        } else {
                            Utility.showDialog(HolderActivity.this, getString(R.string.app_name), message);
                        }
                    }
                }
            }
        }
    };

    private BroadcastReceiver launchNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logInfo(TAG, "onReceive:  **PUSH2** " + HolderActivity.this);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            if (intent != null && intent.getIntExtra("notif_type", 0) == 0) {
                handleIntentNotification(intent);
            }
        }
    };

    BroadcastReceiver dataUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // Most actions are only logged; fetch completion and secure-connectivity errors change
            // the app's state.
            switch (intent.getAction()) {
                case "BCAST_BIGAPI_VERSION_CHECK_START":
                    Logger.logVerbose(TAG, "DATA_UPDATE Checking For New Content");
                    break;
                case "BCAST_BIGAPI_NEW_VERSION_FOUND":
                    Logger.logVerbose(TAG, "DATA_UPDATE New Content found");
                    break;
                case "BCAST_BIGAPI_NEW_VERSION_NOT_FOUND":
                    Logger.logVerbose(TAG, "DATA_UPDATE You have latest content");
                    break;
                case "BCAST_BIGAPI_FETCH_START":
                    Logger.logVerbose(TAG, "DATA_UPDATE Fetching New Content");
                    break;
                case "BCAST_BIGAPI_FETCH_COMPLETE":
                    // After new content arrives, the timestamp is recorded and the activity
                    // restarts itself with FLAG_ACTIVITY_CLEAR_TOP, so the UI is rebuilt from the
                    // fresh data.
                    MyGalneVelApplication.timestamp = System.currentTimeMillis();
                    Logger.logVerbose(TAG, "DATA_UPDATE New Content Fetched successfully");
                    navigationController.onNavigatorStopped();
                    finish();
                    getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(getIntent());
                    break;
                case "BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR":
                    Logger.logVerbose(TAG, "DATA_UPDATE Failed to fetch content");
                    break;
                case "BCAST_SECURE_CONNECTIVITY_ERROR":
                    Logger.logVerbose(TAG, "SSL ERROR");
                    // A secure-connectivity error shows a long toast and then finishes every
                    // activity in the task.
                    ToastHelper.showLongToast(context, R.string.error_msg_secure_connectivity);
                    finishAffinity();
                    break;
            }
        }
    };

    BroadcastReceiver sessionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            String message = intent.getStringExtra("message");
            switch (action) {

                // Login and logout fall through to the same handling: reset to the first tab and
                // refresh the left slider.
                case "BCAST_USER_LOGGED_IN":

                case "BCAST_USER_LOGGED_OUT":

                    showFirstFragment(false);
                    navigationController.refreshLeftSlider();
                    break;

                case "BCAST_FAN_SESSSION_EXPIRED":
                    // Repeats within 30000 ms are ignored. For example, an expiry at 0 s is
                    // handled, one at 10 s is dropped, and one at 31 s is handled again.
                    if ((System.currentTimeMillis() - lastSessionExpiredTime) > 30000) {
                        lastSessionExpiredTime = System.currentTimeMillis();
                        TabNavigationHelper.resetToRoot(HolderActivity.this);
                        if (TextUtils.isEmpty(message)) {
                            message = "Looks like your session has expired. Please login again.";
                        }
                        // The dialog's onShow logs the user out and, only on success, opens the
                        // login screen as a section.
                        Utility.showOKDialogWithCallback(HolderActivity.this, message, new DialogCallback() {
                            @Override
                            public void onShow() {
                                UserController.getInstance(HolderActivity.this).logOut(HolderActivity.this, new ResultCallback() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        UserController.getInstance(HolderActivity.this).openLoginScreenAsSection(HolderActivity.this);
                                    }

                                    @Override
                                    public void onFailure(Object result) {

                                    }
                                });
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                    break;

                case "BCAST_REQUEST_SERVER_ERROR":
                    // A server error shows the broadcast's message when there is one, else a
                    // generic string resource.
                    if (!TextUtils.isEmpty(message)) {
                        SnackbarHelper.showMessage(HolderActivity.this, message);
                    } else {
                        SnackbarHelper.showMessage(HolderActivity.this, R.string.error_message_request_server);
                    }
                    break;

                case "BCAST_REQUEST_NETWORK_ERROR":
                    SnackbarHelper.showMessage(HolderActivity.this, R.string.error_message_request_network);
                    break;

                case "BCAST_CONNECTIVITY_ERROR":
                    SnackbarHelper.showMessage(HolderActivity.this, R.string.msg_no_network);
                    break;

                case "BCAST_REQUEST_TIMED_OUT":
                    SnackbarHelper.showMessage(HolderActivity.this, R.string.error_message_request_time_out);
                    break;

            }

        }
    };

    public void handleCommand(CommandData commandData) {
        boolean isSectionPresent = commandData.sectionData != null;
        // An alert value of "true", in any case, shows an HTML alert first and opens the section
        // only on OK. The cancel button has an empty title when there is no section to open.
        if (commandData.alert.equalsIgnoreCase("true")) {
            String cancelTitle = isSectionPresent ? getString(R.string.cancel) : "";
            new HtmlAlertDialog(HolderActivity.this, commandData.alertData, getString(R.string.str_okay), cancelTitle, new HtmlAlertDialog.ButtonListener() {
                @Override
                public void onCancelButtonClicked() {

                }

                @Override
                public void onOkayButtonClicked() {
                    if (isSectionPresent) {
                        openSection(commandData.sectionData, commandData.subSectionData, commandData.applicableLocation);
                    }
                }
            });
        } else {
            if (isSectionPresent) {
                openSection(commandData.sectionData, commandData.subSectionData, commandData.applicableLocation);
            }
        }
    }

    public void openSection(SectionData section, SubSectionData subSectionData,
                            List<ApplicableLocation> applicableLocation) {
        DataManager dataManager = DataManager.getInstance();
        dataManager.open();
        // Opens the tab for section.apptabId with its stack cleared up to the fragment tagged 38.
        // The bundle is marked OPEN_INSIDE_NAVIGATION, so onTabSelected disables navigation.
        HomeTabData home = dataManager.getTabStore().getTabById(section.apptabId.toString());
        if (home == null) return;
        home.setClearStack(true);
        home.setClearUptoFragment("38");
        Bundle tabBundle = new Bundle();
        tabBundle.putParcelable("HOME_TAB_DATA", home);
        tabBundle.putBoolean("OPEN_INSIDE_NAVIGATION", true);

        // Feature 26 with sub-section record 1 goes to Refer & Earn instead of the normal tab
        // flow.
        if (subSectionData != null && home.getFeatureId().equals(String.valueOf(26)) &&
                subSectionData.recordId.intValue() == 1) {
            openReferAndEarn(tabBundle, home);
            return;
        }

        if (subSectionData != null) {
            // For section tab 18, a named sub-section sets the catalog location name; in every
            // other case the record id is passed instead.
            if (subSectionData.recordName != null &&
                    section.tabId.equals(18)) {
                CatalogFacade.setLocationName(subSectionData.recordName);
            } else {
                tabBundle.putString("record_id", String.valueOf(subSectionData.recordId));
            }
        }
        // Tabs 19 and 20 receive the applicable-location list, but only when it is non-empty.
        if ((section.tabId.equals(20) || section.tabId.equals(19)) &&
                applicableLocation != null && applicableLocation.size() > 0) {
            tabBundle.putParcelableArrayList("bundle_location_applicable", (ArrayList) applicableLocation);
        }

        onTabSelected(tabBundle);
    }

    public void onHomeTabChanged(HomeTabData newHomeTabData) {

    }

    private void openReferAndEarn(Bundle tabBundle, HomeTabData home) {
        // Sends the bundle straight to InviteContactsFragment under the title Refer & Earn, with
        // DOADD on and the money variant off.
        home.setTabCustomName("Refer & Earn");
        tabBundle.putParcelable("HOME_TAB_DATA", home);
        tabBundle.putBoolean("DOADD", true);
        tabBundle.putBoolean("BUNDLE_REFER_EARN_FOR_MONEY", false);
        TabNavigationHelper.sendFragmentMessage(this, tabBundle, InviteContactsFragment.class);
    }

    private void handleReferralLink(Uri deepLink) {
        // Stores ref_code in app preferences, then opens the login section titled Sign Up for
        // guests or User Profile for signed-in users. The UTM values travel in the bundle under
        // utm_data.
        String referral_code = deepLink.getQueryParameter("ref_code");
        String utm_source = deepLink.getQueryParameter("utm_source");
        String utm_medium = deepLink.getQueryParameter("utm_medium");
        String utm_campaign = deepLink.getQueryParameter("utm_campaign");

        // store referral_code
        app.getAppPreferences().edit().putString("referral_code", referral_code).apply();

        // store utm attributes
        UTMData utm_data = new UTMData();
        utm_data.utm_source = utm_source;
        utm_data.utm_medium = utm_medium;
        utm_data.utm_campaign = utm_campaign;

        // open appropriate screen
        try {
            DataManager dataManager = DataManager.getInstance();
            dataManager.open();
            // A missing login tab ends the call; any other failure is caught and printed.
            HomeTabData home = TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_LOGIN);
            home = dataManager.getTabStore().getTabById(home.get_id());
            if (home == null) return;
            if (!isLoggedIn()) {
                home.setTabCustomName("Sign Up");
            } else {
                home.setTabCustomName("User Profile");
            }
            home.setClearStack(true);
            Bundle tabBundle = new Bundle();
            tabBundle.putParcelable("HOME_TAB_DATA", home);
            tabBundle.putParcelable("utm_data", utm_data);
            onTabSelected(tabBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs queued navigation messages one at a time, choosing the action from arg1.
     */
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW:
                    Bundle bundle = (Bundle) msg.obj;
                    // The bundle is normalized by prepareTabBundle before its tab is read.
                    bundle = TabNavigationHelper.prepareTabBundle(HolderActivity.this, bundle);
                    HomeTabData tab = bundle.getParcelable("HOME_TAB_DATA");
                    // When TabNavigationHelper.isSameTab reports this tab, showFirstFragment(true)
                    // forces a reset to a single first-tab entry and the navigator is reset.
                    if (TabNavigationHelper.isSameTab(HolderActivity.this, tab)) {
                        showFirstFragment(true);
                        navigationController.resetNavigator();
                    } else {
                        // Tabs that ask to clear the stack either clear it fully or, when
                        // getClearUptoFragment is non-empty, pop back to that tag, as openSection
                        // does with 38.
                        if (tab.doClearStack()) {
                            if (tab.getClearUptoFragment().isEmpty()) {
                                TabNavigationHelper.clearBackStack(HolderActivity.this);
                            } else {
                                TabNavigationHelper.popBackStackToTag(HolderActivity.this, tab.getClearUptoFragment(), false);
                            }
                        }
                        TabNavigationHelper.showTabFragment(HolderActivity.this, bundle);
                    }

                    break;
                case AppConstants.ACTION_APP_EXIT_WARNING:
                    ClientUtils.showExitDialog(HolderActivity.this);
                    break;
                case AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT:
                    // Child-fragment messages carry a bundle that TabNavigationHelper shows by
                    // fragment name.
                    Bundle fragmentBundle = (Bundle) msg.obj;
                    TabNavigationHelper.showFragmentByName(HolderActivity.this, fragmentBundle);
                    break;
                default:
                    break;
            }
        }
    }
}

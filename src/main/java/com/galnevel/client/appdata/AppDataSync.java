/*
 * Pulls the app's configuration from the backend and mirrors it into the app preferences, the tab
 * store and the image cache, announcing progress through local broadcasts. Each static entry point
 * builds a fresh instance that snapshots login state, fan id, group and the stored data version,
 * and performSyncOperation then chooses between a full fetch and a check. The check path for a
 * logged-in fan calls fan status first, which may log out, refetch for a changed group, or fall
 * through to the version check; the version check refetches only when the server reports a higher
 * number. A full fetch clears the commit flag before parsing and sets it together with the new
 * version only after parsing finishes, so a failed parse makes the next instance report version
 * "0".
 */
package com.galnevel.client.appdata;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import app.config.DataManager;
import app.util.Logger;
import app.util.ResultCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.ApiContext;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.AppTabActionData;
import com.galnevel.datamodel.entities.AppTabActionItem;
import com.galnevel.datamodel.entities.AppTabDataModel;
import com.galnevel.user.helper.FanModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.BaseAPIController;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.api.ResponseObjectData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppDataSync
 * Centralized handler for synchronizing app-wide preferences and data from the backend.
 *
 * <p>Responsibilities:
 * <ul>
 *   <li>Manages version checks and group change handling</li>
 *   <li>Updates SharedPreferences with app-wide configuration</li>
 *   <li>Supports login/logout-aware synchronization</li>
 * </ul>
 */
public class AppDataSync {

    /**
     * Static so the nested callback classes can log under the same tag without an outer instance.
     */
    static final String TAG = "com.galnevel.client.n.d";

    /**
     * Both come from the application's preferences and are created once in the constructor; every
     * write in this class goes through the one editor and is committed synchronously.
     */
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    /**
     * Package-private so FanStatusCallback can reach the application through its sync reference.
     */
    final MyGalneVelApplication app;
    private final String appId;
    private final String fanId;
    /**
     * Group captured at construction; SessionExpiredCallback reads this pre-logout value to decide
     * whether a group-specific refetch is needed after logging out.
     */
    final String fanGroup;
    /**
     * Holds "0" until a fetch has been committed, and is parsed as a long by checkAppVersion.
     */
    private final String currentVersion;

    /**
     * Set once in the constructor and never updated, so it reflects login state at the moment the
     * sync was started.
     */
    private boolean loggedIn;

    /** Reasons for triggering an app data sync operation. */
    public enum SyncReason {
        /**
         * The first five reasons all lead to a full fetch; only check_version takes the fan-status
         * and version-check path.
         */
        first_call,
        version_changed,
        check_version,
        after_group_login_update_data_for_new_group,
        after_sync_fan_status_group_updated,
        after_logout_from_group_login
    }

    /**
     * Private constructor to initialize sync state and prerequisites.
     */
    private AppDataSync(Context context) {
        // The cast requires the application class to be MyGalneVelApplication; any other
        // application class throws ClassCastException here.
        app = (MyGalneVelApplication) context.getApplicationContext();
        prefs = app.getAppPreferences();
        editor = prefs.edit();
        appId = app.getAppId();

        // Fan id and group are copied now, so later changes to the logged-in fan do not alter this
        // instance while its callbacks run.
        UserController.LoginMethod currentLoginMethod = UserController.getInstance(app).loginMethod(app);
        if (currentLoginMethod != UserController.LoginMethod.NOT_LOGGED_IN) {
            fanId = UserController.getInstance(app).getFanModel(app).getFanId();
            fanGroup = UserController.getInstance(app).getFanModel(app).getGroup();
            loggedIn = true;
        } else {
            fanId = null;
            fanGroup = null;
            loggedIn = false;
        }

        // With no committed fetch the version is forced to "0", so any positive server version
        // counts as newer; for example a server version of 5 gives 5 > 0 and triggers a refetch.
        if (needsInitialFetch()) {
            currentVersion = "0";
        } else {
            currentVersion = prefs.getString(app.getVersionKey(), "0");
        }
    }

    /** Checks if app has never completed a fetch operation. */
    private boolean needsInitialFetch() {
        // True when the commit flag is missing or false, meaning no parse has completed since the
        // last reset.
        return prefs != null && !prefs.getBoolean(app.getCommitKey(), false);
    }

    /** Clears the commit flag indicating sync readiness. */
    private boolean resetSyncFlag() {
        // Returns true whenever an editor exists, regardless of what commit() reports.
        if (editor != null) {
            editor.putBoolean(app.getCommitKey(), false).commit();
            return true;
        }
        return false;
    }

    /** Builds the full URL for the app data fetch API. */
    private String buildBigDataUrl() {
        // The version is always sent as 0, so the request asks for the full data set rather than a
        // delta.
        String url = APIs.GET_APP_DATA_URL + appId + "&release=14";
        // The group is appended only when it is non-empty and not "1"; for group "7" the tail
        // becomes "&version=0&group=7", while group "1", null or empty gives only "&version=0".
        if (fanGroup != null && !fanGroup.equals("") && !fanGroup.equals("1")) {
            url = url + "&version=0" + "&group=" + fanGroup;
        } else {
            url = url + "&version=0";
        }
        Logger.logVerbose(TAG,"SaveAppData >> BigDataAPIURL " + url);
        // Only spaces are encoded; every other character is passed through unchanged.
        return url.replaceAll(" ", "%20");
    }

    /** Stores the new version tag and sets the app as ready. */
    private boolean saveSyncedData(String updatedVersion) {
        // A null or empty version stores nothing and leaves the commit flag false, so the data is
        // treated as never fetched.
        if (editor != null && !TextUtils.isEmpty(updatedVersion)) {
            editor.putString(app.getVersionKey(), updatedVersion)
                    .putBoolean(app.getCommitKey(), true)
                    .commit();
            return true;
        }
        return false;
    }

    /** Entry point for triggering sync from external components. */
    public static void syncAppData(BaseGalneVelActivity context, SyncReason reason, boolean isDebug) {
        // A new instance per call means the login snapshot and stored version are re-read every
        // time a sync starts.
        new AppDataSync(context).performSyncOperation(context, reason, isDebug);
    }

    /** Starts the sync process for the given reason with debug turned off. */
    public static void startSync(BaseGalneVelActivity context, SyncReason reason) {
        new AppDataSync(context).performSyncOperation(context, reason, false);
    }

    /** Parses raw app data API response and updates preferences. */
    private boolean parseAppDataResponse(String response) {
        // Cleared before parsing so that if parsing stops part way, the stored data is never
        // marked committed.
        resetSyncFlag();
        Logger.logDebug("Start1",""+System.currentTimeMillis());
        try {
            JSONObject def = new JSONObject(response);
            // Without "result" the method returns false with the commit flag already cleared and
            // nothing stored.
            if (!def.has("result")) return false;

            JSONObject resultobj = def.getJSONObject("result");
            // getString throws when "version" or "status" is missing, which lands in the catch and
            // returns false.
            String version = resultobj.getString("version");
            String status = resultobj.getString("status");

            // Status and release fields are stored even when "data" turns out to be null.
            storePreference("status", status);
            storePreference("release_version", resultobj.optString("release_version", ""));
            storePreference("release_version_datetime", resultobj.optString("release_version_datetime", ""));

            // When "data" is null or absent, only the status fields and the version are saved;
            // navigation preferences, tabs and theme entries keep their previous values.
            if (!resultobj.isNull("data")) {
                    // Navigation preferences are wiped before the new data is stored, so stale
                    // navigation state does not survive a fresh data set.
                    app.getNavigationPreferences().edit().clear().apply();
                JSONObject dataobj = resultobj.getJSONObject("data");
                app.getJsonParser().setMobappDataModel(dataobj.optJSONObject("Mobapp"));
                storePreference("status", status);
                storePreference("Mobapp", dataobj.optJSONObject("Mobapp").toString());
                storePreference("PaymentSetting", dataobj.optString("PaymentSetting"));
                storePreference("MobappSetting", dataobj.optJSONObject("MobappSetting").toString());
                storePreference("Ingredient", dataobj.optJSONArray("Ingredient").toString());
                // Rebuilds the tab store from the "Apptab" array; see processAppTabs for how tabs
                // missing from the response are removed.
                processAppTabs(dataobj.optJSONArray("Apptab"));
                // preloadCtaImages looks up the MobappSetting entry by key, so it runs only after
                // that entry has been stored above.
                preloadCtaImages(app);

                // Locations and Interests are optional and each sits in its own try, so a failure
                // in one does not stop the other; a missing key leaves the previously stored value
                // in place.
                try{
                    if (dataobj.has("Locations")) {
                        storePreference("Locations", dataobj.getJSONArray("Locations").toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    if (dataobj.has("Interests")) {
                        storePreference("Interests", dataobj.getJSONArray("Interests").toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Stays the data object when there is no "Theme" entry
                JSONObject themeobj = dataobj;
                // If "Theme" is absent, getJSONObject throws, "all" is not stored, and themeobj
                // stays the data object for the next lookup.
                try{
                    themeobj = dataobj.getJSONObject("Theme");
                    storePreference("all",themeobj.getJSONObject("all").toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    // "morescreen" is read from the Theme object when present, otherwise from the
                    // data object itself; a failure leaves the old stored value untouched.
                    storePreference("morescreen",themeobj.getJSONObject("morescreen").toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            Logger.logDebug("Start2",""+System.currentTimeMillis());
            // Runs only after every store above; returns true even if the version was empty and
            // saveSyncedData therefore left the commit flag false.
            saveSyncedData(version);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Orchestrates sync operation based on the specified reason. */
    private void performSyncOperation(final BaseGalneVelActivity context, SyncReason reason, final boolean isDebug) {
        Logger.logInfo(TAG, "performSyncOperation: " + reason.toString());
        // No default branch; every reason is listed, and only check_version depends on login
        // state.
        switch (reason) {
            case first_call:
            case after_logout_from_group_login:
            case after_sync_fan_status_group_updated:
            case after_group_login_update_data_for_new_group:
            case version_changed:
                fetchAppData(context);
                break;
            case check_version:
                // A logged-in fan's status is validated first, which may log out or refetch; a
                // guest goes straight to the version check.
                if (loggedIn) {
                    validateSession(context, isDebug);
                } else {
                    checkAppVersion(context, isDebug);
                }
                break;
        }
    }

    /** Initiates an API call to fetch full app configuration data. */
    private void fetchAppData(BaseGalneVelActivity context) {
        // Listeners get this start broadcast before the request, then either the complete or the
        // failed broadcast once the callback runs.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BCAST_BIGAPI_FETCH_START"));
        String url = buildBigDataUrl();
        RequestBuilder request = new RequestBuilder();
        request.setDebug(false);
        request.setCancelable(false);
        request.setRetryOnFailure(false);
        // The context is cast to ApiContext, so callers must pass an activity that implements it.
        app.execute((ApiContext) context, url, new ResultCallback() {
            @Override
            public void onFailure(Object error) {
                Logger.logDebug(TAG, "onFailure: " + error);
                LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR"));
            }

            @Override
            public void onSuccess(Object data) {
                // The response is cast to String; the parse result alone decides which broadcast
                // is sent.
                boolean status = parseAppDataResponse((String) data);
                notifyUpdateResult(status);
            }
        }, request);
    }

    /** Saves a key-value pair in SharedPreferences. */
    public void storePreference(final String key, final String value) {
        // Each call commits synchronously, so a full parse performs one disk write per stored key.
        editor.putString(key, value);
        editor.commit();
    }

    /** Sends broadcast indicating success or failure of app data sync. */
    private void notifyUpdateResult(boolean success) {
        if (success) {
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BCAST_BIGAPI_FETCH_COMPLETE"));
            Logger.logInfo(TAG, "notifyAfterUpdatingAppData: success");
        } else {
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR"));
            Logger.logInfo(TAG, "notifyAfterUpdatingAppData: failed");
        }
    }

    /** Parses and stores all appTab configurations from the backend response. */
    private void processAppTabs(JSONArray tabArray) {
        // The manager's tab list is cleared before rebuilding, while the tab store itself is
        // pruned only after the loop.
        DataManager dataManager = DataManager.getInstance();
        dataManager.clearTabs();
        String activeTabIds = "";
        for (int i = 0; i < tabArray.length(); i++) {
            AppTabDataModel appTabData = app.getJsonParser().setAppTabData(tabArray.optJSONObject(i), app, i);
            // Builds a comma-separated list of every tab id in array order, e.g. ids 4, 9, 12 give
            // "4,9,12" with no trailing comma.
            activeTabIds += appTabData.getId();
            if (i < tabArray.length() - 1) activeTabIds += ",";

            String tabDataId = "" + appTabData.getTab_id();
            String appTabId = "" + appTabData.getId();
            // The custom name wins unless it is empty or the literal text "null", in which case
            // the tab data's own name is used.
            String tabName = (!appTabData.getTabCustomName().equalsIgnoreCase("") && !appTabData.getTabCustomName().equalsIgnoreCase("null"))
                    ? appTabData.getTabCustomName()
                    : appTabData.getTabdata().getTabName();

            String sortOrder = "" + appTabData.getSortOrder();
            String backgroundImage = "" + appTabData.getBackgroundImage();
            // show_section defaults to "1" when the tab data gives none.
            String showSection = appTabData.getTabdata().getShow_section() != null
                    ? appTabData.getTabdata().getShow_section()
                    : "1";

            String iconUrl = appTabData.getIcon();
            // String concatenation turns a null command value into the text "null", which the next
            // check relies on.
            String tabCommandId = "" + appTabData.getTabcommandata();

            // Tabs with no command data but with JSON data have that JSON saved, their icon
            // preloaded at full size and as a 72 by 46 crop, and their command id stored as an
            // empty string.
            if (tabCommandId.equalsIgnoreCase("null") && appTabData.getTabJsonData() != null) {
                dataManager.getTabStore().saveTabData(appTabId, appTabData.getTabJsonData().toString());

                Glide.with(app).load(iconUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .preload();
                Glide.with(app).load(Utility.getCenterCropLeftSliderImageURL(iconUrl, 72, 46))
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .preload();
                tabCommandId = "";
            }

            // An empty or "null" icon falls back to the icon from the tab data.
            if (iconUrl.equalsIgnoreCase("null") || iconUrl.equalsIgnoreCase("")) {
                iconUrl = appTabData.getTabdata().getIcon();
            }

            // A tab is inserted only if it has an icon after the fallback; a tab without one is
            // skipped here but its id is still in activeTabIds, so it is not pruned below.
            if (!iconUrl.equalsIgnoreCase("null") && !iconUrl.equalsIgnoreCase("")) {
                Glide.with(app).load(iconUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .preload();
                Glide.with(app).load(Utility.getCenterCropLeftSliderImageURL(iconUrl, 72, 46))
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .preload();

                if (tabDataId.equalsIgnoreCase("36")) {
                    Logger.logInfo(TAG, "****processAppTabsData: " + appTabId);
                }

                dataManager.getTabStore().insertTab(appTabId, tabDataId, tabName, sortOrder, iconUrl,
                        tabCommandId, backgroundImage, app.getAppId(), showSection);
            }
        }
        // Removes every stored tab whose id is not in the list built above, so tabs dropped by the
        // server disappear.
        dataManager.getTabStore().removeTabsExcept(activeTabIds);
    }

    /** Validates fan session by calling fan status API. */
    private void validateSession(final BaseGalneVelActivity context, final boolean isDebug) {
        // Guards again on login state; a guest falls back to the version check.
        if (loggedIn) {
            RequestBuilder request = new RequestBuilder();
            request.addParam("fan_id", fanId);
            request.addParam("deviceId", Utility.getUniqueIdentifierOfDevice(app));
            request.addParam("mobapp_id", appId);
            request.setDataType(RequestBuilder.BodyType.STRING);
            request.setShowProgress(false);
            request.setRetryOnFailure(false);
            request.setDebug(isDebug);
            String url = APIs.SNP_V2_FAN_STATUS;
            // The request is sent with the access token, and FanStatusCallback routes the outcome
            // back into this instance.
            BaseAPIController.callWithAccessToken(context, new FanStatusCallback(this, context, isDebug), url, request, true);
        } else {
            checkAppVersion(context, isDebug);
        }
    }

    /**
     * Concatenating with "" turns null into "null", so two nulls count as equal; old group null
     * against new "3" compares "null" with "3" and differs.
     */
    private boolean valuesDiffer(String server, String current) {
        return !("" + server).equals("" + current);
    }

    private void preloadCtaImages(Context context) {
        // Gson returns null for a null input string, which the null check below handles.
        String actionData = Utility.getAppPrefDataString(context, "MobappSetting");
        Gson gson = new Gson();
        AppTabActionData tempData = gson.fromJson(actionData, AppTabActionData.class);

        if (tempData != null && tempData.getApptabAction() != null) {
            // Each action item's icon, image and background image are preloaded into Glide's disk
            // cache when non-empty.
            for (AppTabActionItem item : tempData.getApptabAction()) {
                Logger.logInfo(TAG,"preloadCTAImage: " + item.getIcon());
                if (!TextUtils.isEmpty(item.getIcon())) {
                    Glide.with(app).load(item.getIcon())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                            .preload();
                }
                if (!TextUtils.isEmpty(item.getImage())) {
                    Glide.with(app).load(item.getImage())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                            .preload();
                }
                if (!TextUtils.isEmpty(item.getBg_image())) {
                    Glide.with(app).load(item.getBg_image())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                            .preload();
                }
            }
        }
    }

    /** Parses fan status response and determines next sync actions. */
    private void processFanStatusResponse(final BaseGalneVelActivity context, final String response, final boolean isDebug) {
        Gson gson = new Gson();
        ResponseObjectData responseData = gson.fromJson(response, ResponseObjectData.class);
        // The fan record is read from the "fan_data" entry of the response data.
        final FanModel fanModel = gson.fromJson(responseData.getResult().getData().get("fan_data"), FanModel.class);

        // The old group is read before saveFanData and the new group after it, so the comparison
        // shows whether saving changed the group.
        String oldGroup = UserController.getInstance(app).getFanModel(app).getGroup();
        UserController.getInstance(app).saveFanData(fanModel, context);
        String newGroup = UserController.getInstance(app).getFanModel(app).getGroup();

        // Any status other than 1 logs the fan out; after a successful logout a full refetch runs,
        // with debug on, only if the returned group is non-empty and not "1", and a logout failure
        // ends the chain.
        if (fanModel.getStatus() != 1) {
                UserController.getInstance(context).logOut(context, new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (!TextUtils.isEmpty(fanModel.getGroup()) && !fanModel.getGroup().equals("1")) {
                            AppDataSync.syncAppData(context, SyncReason.after_logout_from_group_login, true);
                        }
                    }

                    @Override
                    public void onFailure(Object error) {

                    }
                });

        } else if (valuesDiffer(oldGroup, newGroup)) {
            // A changed group needs the data set for the new group, so a full fetch runs instead
            // of a version check.
            performSyncOperation(context, SyncReason.after_sync_fan_status_group_updated, isDebug);
        } else {
            // Same group and an active status leave only the version check to do.
            checkAppVersion(context, isDebug);
        }
    }
    /** Callback for handling fan status response. */
    static class FanStatusCallback implements ResultCallback {
        /**
         * Keeps the originating instance so follow-up calls reuse its login snapshot, captured
         * group and stored version.
         */
        final AppDataSync sync;
        final BaseGalneVelActivity context;
        final boolean isDebug;

        FanStatusCallback(AppDataSync sync, BaseGalneVelActivity context, boolean isDebug) {
            this.sync = sync;
            this.context = context;
            this.isDebug = isDebug;
        }

        @Override
        public void onFailure(Object data) {
            Logger.logDebug(TAG, data.toString());
            // Only a String body is inspected: result status 403 logs out and continues in
            // SessionExpiredCallback, while any other status, an unparsable body or a non-String
            // value goes to the version check.
            if (data != null && data instanceof String) {
                Logger.logDebug(TAG, data.toString());
                Gson gson = new Gson();
                ResponseObjectData jsonObjectFan = null;
                try {
                    jsonObjectFan = gson.fromJson((String) data, ResponseObjectData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, data.toString(), Toast.LENGTH_LONG);
                }
                if (jsonObjectFan != null && jsonObjectFan.getResult() != null) {
                    if (jsonObjectFan.getResult().getStatus() == 403) {
                        UserController.getInstance(sync.app).logOut(context, new SessionExpiredCallback(this));
                    } else {
                        sync.checkAppVersion(context, isDebug);
                    }
                } else {
                    sync.checkAppVersion(context, isDebug);
                }
            } else {
                sync.checkAppVersion(context, isDebug);
            }
        }

        @Override
        public void onSuccess(Object data) {
            // The success value is passed on as text for Gson to parse.
            sync.processFanStatusResponse(context, data.toString(), isDebug);
        }

        /**
         * Continues the chain after a logout caused by a 403 fan-status response.
         */
        static class SessionExpiredCallback implements ResultCallback {
            final FanStatusCallback callback;

            SessionExpiredCallback(FanStatusCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onSuccess(Object data) {
                // Uses the group captured before logout: a non-empty group other than "1" triggers
                // a full fetch, otherwise only the version check runs.
                if (!TextUtils.isEmpty(callback.sync.fanGroup) && !callback.sync.fanGroup.equals("1")) {
                    callback.sync.performSyncOperation(callback.context, SyncReason.after_logout_from_group_login, callback.isDebug);
                } else {
                    callback.sync.checkAppVersion(callback.context, callback.isDebug);
                }
                Logger.logVerbose(TAG,"Your Session Has been expired,Please Login Again!");
            }

            @Override
            public void onFailure(Object data) {

            }
        }
    }

    /** Asks the backend for the latest data version and refetches the app data when it is newer. */
    private void checkAppVersion(final BaseGalneVelActivity context, final boolean isDebug) {
        // Sends the version-check start broadcast before the request.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BCAST_BIGAPI_VERSION_CHECK_START"));
        RequestBuilder request = new RequestBuilder();
        request.addParam("mobapp_id", this.app.getAppId());
        request.setDataType(RequestBuilder.BodyType.JSON);
        request.setRetryOnFailure(false);
        request.setDebug(isDebug);
        // Parsed once before the request; it is "0" when no fetch has been committed.
        final long version = Long.parseLong(currentVersion);
        String url = APIs.CHECK_VERSION;
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject object = ((JSONObject) data).optJSONObject("result");
                // Only a result with status "1" is acted on; a missing result or any other status
                // ends without a found or not-found broadcast.
                if (object != null && object.optString("status", "0").equalsIgnoreCase("1")) {
                    // optLong returns 0 when "data" is missing or not numeric, so such a reply is
                    // never treated as newer.
                    long receiveVersion = object.optLong("data");
                    // With stored version 12, a reply of 15 refetches everything, while 12 or
                    // lower only sends the not-found broadcast.
                    if (receiveVersion > version) {
                        Logger.logInfo(TAG,"currentVersion: " + version + "receivedVersion :" + receiveVersion);
                        Logger.logInfo(TAG,"New version found ");
                        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BCAST_BIGAPI_NEW_VERSION_FOUND"));
                        performSyncOperation(context, SyncReason.version_changed, isDebug);
                    } else {
                        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BCAST_BIGAPI_NEW_VERSION_NOT_FOUND"));
                        Logger.logInfo(TAG,"currentVersion: " + version + "receivedVersion :" + receiveVersion);
                        Logger.logInfo(TAG,"New version Not found ");
                    }
                }
            }

            @Override
            public void onFailure(Object data) {
                // A failed version check sends the same failure broadcast as a failed fetch.
                LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("BCAST_BIGAPI_FETCH_FAILED_WITH_ERROR"));
            }
        };
        app.execute((ApiContext) context,url,resultCallback,request);
    }
}

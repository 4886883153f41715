/*
 * Registers and unregisters this device for push messages with the backend, through the
 * application's execute method. registerDevice picks a fan ID, stops if the device has no unique
 * identifier, then sends the app and device IDs, push token, notification permission state, MAC
 * address, last known location and a JSON device log built by DeviceLogInfo. unregisterDevice
 * sends only the token and the app name. Each method wraps the caller's optional callback:
 * registration reports a Boolean through onSuccess, while unregistration maps to onSuccess(null)
 * or onFailure(null).
 */
package com.galnevel.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import app.util.Logger;
import app.util.NetworkUtils;
import app.util.ResultCallback;
import app.location.LocationManager2;

import com.google.gson.Gson;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;

public final class DeviceRegistrar {


    private static final String TAG = DeviceRegistrar.class.getSimpleName();



    /**
     * regId is the push token. callback may be null. A null or empty fanId is replaced with the
     * current user's fan ID.
     */
    public static void registerDevice(Context context, String regId, String fanId, final ResultCallback callback) {
        Utility.log("registering device (regId = " + regId + ")");

        String macAddr = Utility.getMacAddr();

        // Reports whether the user allows notifications for this app; it is sent below as "1" or
        // "0".
        boolean isPushEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();


        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setDebug(true);
        // An explicit fan ID wins; otherwise UserController's fan ID is used, and fan_id is left
        // out when both are empty.
        if(fanId!=null && !TextUtils.isEmpty(fanId)){
            requestBuilder.addParam("fan_id", fanId);
        }else {
            fanId = UserController.getInstance(context).getFanModel(context).getFanId();

            if(!TextUtils.isEmpty(fanId)){
                requestBuilder.addParam("fan_id", fanId);
            }
        }
        // Returns before any request is sent, so the callback is not invoked in this case.
        if(SnapTextUtil.isEmpty(Utility.getUniqueIdentifierOfDevice(context))){
            Logger.logInfo(TAG, "Device registration can't be done with empty device ID");
            return;
        }
        requestBuilder.addParam("mobapp_id", ((MyGalneVelApplication) context.getApplicationContext()).getAppId());
        requestBuilder.addParam("deviceId", Utility.getUniqueIdentifierOfDevice(context));
        requestBuilder.addParam("deviceType", "2");
        requestBuilder.addParam("tokenId", regId);
        requestBuilder.addParam("device_log", new DeviceLogInfo(context).toJson());
        requestBuilder.addParam("pushNotification", isPushEnabled? "1" : "0");
        requestBuilder.addParam("mac_address",macAddr );

        // Coordinates are sent as strings, e.g. 12.5 becomes "12.5"; with no last known location
        // both are sent as "0".
        Location location = LocationManager2.getInstance().getLastLocation();

        if(location!=null){

            requestBuilder.addParam("latitude", location.getLatitude()+"");
            requestBuilder.addParam("longitude", location.getLongitude()+"");
        }else{
            requestBuilder.addParam("latitude", "0");
            requestBuilder.addParam("longitude", "0");
        }

        ((MyGalneVelApplication) context.getApplicationContext()).execute((ApiContext) null, APIs.REGISTER_DEVICE_GCM_URL, new ResultCallback() {

            @Override
            public void onFailure(Object failReason) {
                // Failure is reported as onSuccess(false), not onFailure, so callers must check
                // the Boolean argument to tell the outcomes apart.
                if(callback!=null){
                    callback.onSuccess(false);
                }
            }

            @Override
            public void onSuccess(Object data) {
                Logger.logInfo("RESULT", "" + data);
                if(callback!=null){
                    callback.onSuccess(true);
                }
            }
        }, requestBuilder);

    }

    /**
     * Unlike registration, this sends no fan ID, location or device log, and it turns the progress
     * display off.
     */
    public static void unregisterDevice(Context context, String regId, final ResultCallback callback) {
        Utility.log("unregistering device (regId = " + regId + ")");

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setDebug(true);
        requestBuilder.addParam("reg_id", regId);
        // The app_id parameter takes getAppName(), whereas registration sends getAppId() under
        // mobapp_id.
        requestBuilder.addParam("app_id", ((MyGalneVelApplication) context.getApplicationContext()).getAppName());
        requestBuilder.setShowProgress(false);

        ((MyGalneVelApplication) context.getApplicationContext()).execute((ApiContext) null, APIs.UNREGISTER_DEVICE_GCM_URL, new ResultCallback() {

            @Override
            public void onFailure(Object failReason) {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(Object data) {
                Logger.logInfo("RESULT", "" + data);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        }, requestBuilder);

    }

    /**
     * Gson serialises instance fields only, so each value gathered here is kept in a field.
     */
    private static class DeviceLogInfo{
        /**
         * Gson writes each field as a JSON key under its field name; fields left null, such as
         * connectionType with no active network, are omitted by Gson's default settings.
         */
        private String releaseVersion;
        private String releaseVersionDatetime;
        private String device;
        private String osVersion;
        private String connectionType;
        private String appUpdatedOn;

        public DeviceLogInfo(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
            // Missing preference keys give empty strings, not nulls, so these two keys always
            // appear in the JSON.
            releaseVersion = sharedPreferences.getString("release_version", "");
            releaseVersionDatetime = sharedPreferences.getString("release_version_datetime","");
            device = android.os.Build.BRAND +" "+ android.os.Build.MODEL;
            osVersion = "Android "+ android.os.Build.VERSION.RELEASE;

            NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
            if (info != null) {
                // For example, subtype "LTE" and type "MOBILE" give "LTE MOBILE"; an empty subtype
                // name leaves a leading space.
                connectionType = info.getSubtypeName() + " " + info.getTypeName();
            }

            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if(packageInfo!=null){
                // lastUpdateTime is milliseconds since the epoch, stored as a decimal string.
                appUpdatedOn = ""+packageInfo.lastUpdateTime;
            }
        }


        /**
         * Builds a new Gson instance on each call and logs the JSON before returning it.
         */
        public String toJson(){
            Gson gson = new Gson();
            String json = gson.toJson(this);
            Logger.logInfo(DeviceLogInfo.class.getSimpleName(), "device_log >> "+json );

            return json;
        }
    }



}

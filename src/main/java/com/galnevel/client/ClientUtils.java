/*
 * Gathers static helpers that a HolderActivity calls for QR codes, store version checks, exit,
 * rating and share dialogs, activity points and the app signature hash. Network work follows one
 * pattern: parameters go into a RequestBuilder, activity.app.execute runs the named API with the
 * activity cast to ApiContext, and a ResultCallback reacts to success or failure. QR navigation
 * mostly posts a Message to activity.messageHandler, whose arg1 names the action and whose obj is
 * a Bundle holding the fragment name and parcelables. The version check shares state with the rest
 * of the app through MyGalneVelApplication.timestamp, the holder data helper's version-checked
 * flag and the LOGOUT_AFTER_UPDATE shared preference.
 */
package com.galnevel.client;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.datamodel.entities.QRCodeResultDataModel;
import com.galnevel.datamodel.entities.VideoDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.SnapTextUtil;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.WebBrowserFragment;

import app.util.Logger;
import app.util.ResultCallback;
import app.util.SnackbarHelper;
import app.config.DataManager;
import app.events.ui.EventDetailsFragment;
import app.news.details.NewsDetailFragment;
import app.promos.PromoDetailFragment;
import app.video2.VideoDetailsFragment;
import app.video2.VideosFragment;
import app.wallet.locations.CodeRedeemDialog;
import app.wallet.locations.WalletHistoryManager;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientUtils {

    
    /**
     * Log tag for the version-check messages in checkForUpdate.
     */
    public static final String TAG = "com.galnevel.client.f";
    
    /**
     * Uses matches(), so the whole string must be a web URL; text that only contains a URL, such
     * as "see example.com", returns false.
     */
    public static boolean isValidUrl(String url) {
        Pattern p = Patterns.WEB_URL;
        Matcher m = p.matcher(url);
        return m.matches();
    }
    
    
    
    /**
     * Sends a scanned code to the earn-points endpoint for the logged-in fan, along with the app
     * id and a device identifier; a guest gets only a login-required dialog and no request is
     * made.
     */
    public static void submitQrCode(final String qrResult, final HolderActivity activity) {
        if (activity.isLoggedIn()) {

            RequestBuilder builder = new RequestBuilder();
            builder.addParam("fan_id",activity.getFanId());
            builder.addParam("qr_code", qrResult);
            builder.addParam("mobapp_id", activity.app.getAppId());
            builder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(activity));
            builder.setDataType(RequestBuilder.BodyType.JSON);
            ResultCallback mCallback = new ResultCallback() {
                @Override
                public void onFailure(Object error) {
                    // Every network failure shows the same generic snackbar over the activity's
                    // content view, whatever the error object holds.
                    SnackbarHelper.showMessage((ViewGroup) activity.findViewById(android.R.id.content), activity.getString(R.string.network_msg_error));

                }

                @Override
                public void onSuccess(Object response) {
                    // A reply without a "result" object makes the success path do nothing at all.
                    JSONObject jsonObject =(JSONObject) response;
                    JSONObject resultString = jsonObject.optJSONObject("result");
                    Logger.logVerbose("QR", "onSuccess: resultString: " + resultString);
                    if (resultString != null) {
                        // A missing status defaults to 0 and takes the failure branch, while any
                        // other value, such as 2, shows nothing. Points are compared as text: "0"
                        // or an absent field gives a plain OK dialog with the message, while "25"
                        // shows the redeem dialog and resyncs the wallet.
                        if (resultString.optInt("status", 0) == 1) {
                            String points = resultString.optString("points", "0");
                            String resultMessage = resultString.optString("message", "success");
                            if (points.equalsIgnoreCase("0")) {
                                Utility.showOKDialogWithCallback(activity, resultMessage, null);
                            } else {
                                // Unlike resultMessage, this read has no default, so an absent
                                // message reaches the redeem dialog as an empty string.
                                String msg = resultString.optString("message");
                                // The button label depends on AppConstants.BNFT; the dialog is
                                // added through the support fragment manager under the tag
                                // "scan_dialog".
                                new CodeRedeemDialog(points, msg, activity.getString(AppConstants.BNFT ? R.string.btn_label_got_it : R.string.btn_label_loving_it), null, CodeRedeemDialog.CodeType.SCAN, false).show(activity.getSupportFragmentManager(), "scan_dialog");
                                // The activity must also be a BaseGalneVelActivity for this cast
                                // to succeed.
                                WalletHistoryManager.syncPoints((BaseGalneVelActivity) activity, null, true);
                            }
                        } else if (resultString.optInt("status", 0) == 0) {

                            // The server's message is shown when present, else a fixed fallback
                            // text.
                            SnackbarHelper.showMessage((ViewGroup) activity.findViewById(android.R.id.content), resultString.optString("message", "Attempt failed!"));
                        }
                    }
                }
            };
            // The activity must implement ApiContext; the reply is routed to mCallback.
            activity.app.execute((ApiContext) activity, APIs.EARN_POINTS_SPEND_BASED_LOYALTY, mCallback, builder);
        } else {
            ViewGroup layout = activity.findViewById(android.R.id.content);
            // Guests are only told to log in; nothing is sent to the server.
            Utility.showOKDialogWithCallback(activity, activity.getString(R.string.lbl_login_to_use_feature_default), null);
        }
    }
    
    
    
    /**
     * Routes a decoded QR result by its numeric type: 2 opens a URL in the in-app browser, 1 shows
     * custom HTML in a dialog, and 3 opens a section or one of its records. Any other type does
     * nothing.
     */
    public static void handleQrResult(final QRCodeResultDataModel data, final HolderActivity activity) {
        int qrCodeType=-1;
        try{
         // A non-numeric type leaves qrCodeType at -1, which matches no case, so the scan is
         // ignored after the stack trace is printed.
         qrCodeType = Integer.parseInt(data.getType());
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
        switch (qrCodeType) {
            case 2: // web url
                // The browser fragment opens as a child fragment of the current section, with the
                // QR's custom field as its URL.
                Message message = new Message();
                message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                Bundle browserBundle = new Bundle();
                browserBundle.putString("PROPERTY_FRAGMENT_NAME",
                        WebBrowserFragment.class.getName());
                browserBundle.putString("DATA_BUNDLE_WEB_URL", data.getCustom());
                message.obj = browserBundle;
                activity.messageHandler.sendMessage(message);
                break;

            case 1: // custom html content
                // The dialog title is the custom name of the tab whose id matches the current home
                // tab's feature id, or the app name when no such tab exists.
                final HomeTabData tabData = TabNavigationHelper.getTabDataById(Integer.parseInt(activity.getHomeTabData().getFeatureId()));

                String tabTitle = (tabData == null) ? activity.app.getAppName() : tabData.getTabCustomName();

                AlertDialog.Builder linkDialogBuilder = new AlertDialog.Builder(activity);
                linkDialogBuilder.setTitle(tabTitle)

                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });
                WebView webView = new WebView(activity);
                // The custom content is wrapped in white text on a transparent body so it is drawn
                // in white over the transparent WebView.
                String html = "<html><body background=\"#00000000\" link=\"white\"><font color=\"white\">" + data.getCustom() + "</font></body</html>";
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                webView.setBackgroundColor(0x00000000); // transparent color background
                // setLayerType is called through reflection on API 11 and later; any reflection
                // failure is only printed, and the dialog is still shown.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        Method method = View.class.getMethod("setLayerType", new Class[]{int.class, Paint.class});
                        method.invoke(webView, new Object[]{View.LAYER_TYPE_SOFTWARE, new Paint()});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                linkDialogBuilder.setView(webView);
                linkDialogBuilder.show();

                break;

            // For interactions the tab is found by the QR's section id in the local database; if
            // no tab is stored for it, nothing happens.
            case 3: // interaction
                //open the tab
                //fetch details based on record id
                //show the details to user
                DataManager dataManager = DataManager.getInstance();
                // The DataManager is opened before its tab store is queried.
                dataManager.open();
                HomeTabData homeTabData = dataManager.getTabStore().getTabByFeatureId(data.getSection_id());  // fetch tab data from db via the section id
                if (homeTabData != null) {
                    // The tab's feature id picks the section type: news, promo and video look the
                    // record up in the tab's cached JSON, events open by record id, and other
                    // sections just open the tab.
                    switch (Integer.parseInt(homeTabData.getFeatureId())) {
                        case AppConstants.SECTION_CODE_NEWS:

                            // The list comes from the JSON cached for this tab's _id; a read or
                            // parse error is printed and leaves ll null.
                            List<NewsDataModel> ll = null;

                            DataManager mDbProvider = DataManager.getInstance();
                            mDbProvider.open();

                            try {
                                try {
                                    ll = activity.app.getJsonParser().setNewsData(new JSONArray(mDbProvider.getTabStore().getTabJson(homeTabData.get_id())));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Throwable throwable) {
                                throw throwable;
                            }
                            // A null or empty list breaks out without opening anything, not even
                            // the tab.
                            if (ll == null || ll.size() == 0) {

                                break;
                            }

                            boolean shown = false;

                            // Every item is compared, and a record id that is null, empty or the
                            // text "null" never matches. Example: record_id "42" posts a
                            // news-detail message for the item with id 42 and sets shown; several
                            // items with that id would each post a message.
                            for (int i = 0; i < ll.size(); i++) {
                                if (data.getRecord_id() != null && !data.getRecord_id().equalsIgnoreCase("") && !data.getRecord_id().equalsIgnoreCase("null")) {
                                    if (ll.get(i).getId() == Integer.parseInt(data.getRecord_id())) {
                                        NewsDataModel modelData = ll.get(i);
                                        Message msg = new Message();
                                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                                        bundle.putString("PROPERTY_FRAGMENT_NAME",
                                                NewsDetailFragment.class.getName());
                                        bundle.putParcelable("DATA_BUNDLE_NEWS_DETAILS", modelData);
                                        msg.obj = bundle;
                                        activity.messageHandler.sendMessage(msg);
                                        shown = true;
                                    }
                                }
                            }
                            // launchTab opens the tab when nothing was shown; either way the
                            // method then ends, by return or by break.
                            if (launchTab(shown, data, homeTabData, activity)) return;
                            break;
                        case AppConstants.SECTION_CODE_PROMO:

                            // Same flow as news, using the promotion parser and
                            // PromoDetailFragment.
                            List<PromotionDataModel> promoList = null;
                            DataManager promoDataManager = DataManager.getInstance();
                            promoDataManager.open();

                            try {
                                try {
                                    promoList = activity.app.getJsonParser().setPromotionData(new JSONArray(promoDataManager.getTabStore().getTabJson(homeTabData.get_id())));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Throwable throwable) {
                                throw throwable;
                            }
                            if (promoList == null || promoList.size() == 0) {

                                break;
                            }

                            boolean isScroll = false;

                            for (int i = 0; i < promoList.size(); i++) {
                                if (data.getRecord_id() != null && !data.getRecord_id().equalsIgnoreCase("") && !data.getRecord_id().equalsIgnoreCase("null")) {
                                    if (promoList.get(i).getId() == Integer.parseInt(data.getRecord_id())) {
                                        Message msg = new Message();
                                        msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                                        Bundle bundleMsg = new Bundle();
                                        bundleMsg.putParcelable("HOME_TAB_DATA", homeTabData);
                                        bundleMsg.putString("PROPERTY_FRAGMENT_NAME",
                                                PromoDetailFragment.class.getName());
                                        bundleMsg.putParcelable("DATA_BUNDLE_PROMOS_DETAILS", promoList.get(i));
                                        msg.obj = bundleMsg;
                                        activity.messageHandler.sendMessage(msg);
                                        isScroll = true;
                                    }
                                }
                            }
                            if (launchTab(isScroll, data, homeTabData, activity)) return;


                            break;

                        case AppConstants.SECTION_CODE_VIDEO:

                            // Same lookup as news; a match opens the video details fragment when
                            // AppConstants.sIsVideoInterstitial is set, or else starts playback at
                            // once through VideosFragment.playVideo.
                            List<VideoDataModel> lv = null;
                            DataManager videoDataManager = DataManager.getInstance();
                            videoDataManager.open();

                            try {
                                try {
                                    lv = activity.app.getJsonParser().setVideoData(new JSONArray(videoDataManager.getTabStore().getTabJson(homeTabData.get_id())));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Throwable throwable) {
                                throw throwable;
                            }
                            if (lv == null || lv.size() == 0) {

                                break;
                            }
                            boolean scrolling = false;
                            for (int i = 0; i < lv.size(); i++) {
                                if (data.getRecord_id() != null && !data.getRecord_id().equalsIgnoreCase("null") && !data.getRecord_id().equalsIgnoreCase("")) {
                                    if (lv.get(i).getId() == Integer.parseInt(data.getRecord_id())) {
                                        if (AppConstants.sIsVideoInterstitial) {
                                            Message msg = new Message();
                                            msg.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("PROPERTY_FRAGMENT_NAME",
                                                    VideoDetailsFragment.class.getName());
                                            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
                                            bundle.putParcelable("DATA_BUNDLE_VIDEO_DETAILS", lv.get(i));
                                            msg.obj = bundle;
                                            activity.messageHandler.sendMessage(msg);
                                        } else {
                                            VideosFragment.playVideo(lv.get(i), activity);
                                        }
                                        scrolling = true;
                                    }
                                }
                            }
                            if (launchTab(scrolling, data, homeTabData, activity)) return;

                            break;
                        case AppConstants.SECTION_CODE_EVENT:

                            // Events skip the cached-list lookup: a record id that passes
                            // SnapTextUtil.isEmpty and is not "-1" opens the event details
                            // directly, otherwise the events tab opens.
                            if (!SnapTextUtil.isEmpty(data.getRecord_id())
                                    && !data.getRecord_id().equalsIgnoreCase("-1")){
                                EventDetailsFragment.open(activity, homeTabData, data.getRecord_id());
                            } else{
                                if (launchTab(false, data, homeTabData, activity)) return;
                            }

                            break;
                        default:
                            // Sections without record handling simply open the tab.
                            launchTab(false, data, homeTabData, activity);
                            break;
                    }
                }
                break;
        }
    }

    // Opens the tab itself when no matching record was shown.
    private static boolean launchTab(boolean scrolling, QRCodeResultDataModel data, HomeTabData homeTabData, HolderActivity activity) {
        // Opens the tab when no record was shown or when the record id is null, empty or "null".
        // Example: shown false posts ACTION_OPEN_SECTION_FRAGMENT_NEW with the tab and returns
        // true; shown true with record id "42" does nothing and returns false.
        if (!scrolling || (data.getRecord_id() == null || data.getRecord_id().equalsIgnoreCase("null") || data.getRecord_id().equalsIgnoreCase(""))) {
            Message message = new Message();
            message.arg1 = AppConstants.ACTION_OPEN_SECTION_FRAGMENT_NEW;
            Bundle bundle = new Bundle();
            bundle.putParcelable("HOME_TAB_DATA", homeTabData);
            message.obj = bundle;
            activity.messageHandler.sendMessage(message);
            // Selects the tab's item in the navigator so it matches the section being opened.
            activity.navigationController.selectNavigatorItem(homeTabData.get_id());
            return true;
        }
        return false;
    }

    /**
     * Compares the store version reported by the server with the installed versionName and prompts
     * for an update when the server's is higher.
     */
    public static void checkForUpdate(final HolderActivity activity) {
        long dif =System.currentTimeMillis()- MyGalneVelApplication.timestamp;
        Logger.logInfo(TAG,"checkPlaystoreReleaseVersion: last check diff"+dif);
        // If MyGalneVelApplication.timestamp was set less than 10 seconds ago the server is not
        // asked and the version is marked as checked; a difference of 4000 ms skips the call,
        // 12000 ms makes it.
        if (dif<10000){
            activity.app.getHolderDataHelper().setVersionChecked(true);
        }else {
            RequestBuilder builder = new RequestBuilder();
            builder.setDataType(RequestBuilder.BodyType.JSON);
            builder.addParam("mobapp_id", activity.getString(R.string.app_Id));
            // The check runs without a progress indicator.
            builder.setShowProgress(false);
            ResultCallback callback = new ResultCallback() {

                @Override
                public void onFailure(Object error) {
                    Logger.logInfo(getClass().getSimpleName(), error.toString() + "");

                    // A failed request still marks the version as checked.
                    activity.app.getHolderDataHelper().setVersionChecked(true);

                }

                @Override
                public void onSuccess(Object response) {
                    if (response != null) {
                        try {
                            JSONObject jsonResponse = (JSONObject) response;
                            // Both versions are compared as floats, and an unparsable versionName
                            // becomes 0.0, so any positive server version then prompts. Parsing as
                            // floats also means "2.10" reads as 2.1, which is lower than "2.9".
                            float apiVersion = Utility.parseCurrentVersionFromTheServer(jsonResponse);
                            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                            String version = pInfo.versionName;
                            float currentVersion = 0.0f;
                            try {
                                currentVersion = Float.parseFloat(version.trim());
                            } catch (Exception e) {

                            }
                            // The settings' update message is used when non-empty, else the
                            // bundled string.
                            String updateMsg = activity.getSettings().getUpdate_msg();
                            if (updateMsg == null || updateMsg.isEmpty()) {
                                updateMsg = activity.getString(R.string.update_message);
                            }
                            if (apiVersion > currentVersion) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                                        .setTitle(activity.app.getAppName())
                                        .setMessage(updateMsg)
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                activity.getUserController().logOut(activity,null);
                                                activity.app.storageManager.getSharedPrefs(activity).edit().putBoolean("LOGOUT_AFTER_UPDATE", true).commit();
                                                if (activity.getSettings().isUpdate_required()) {
                                                    activity.finishAffinity();
                                                }
                                                dialog.dismiss();
                                                try {
                                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.galnevel.smokinjoes")));
                                                } catch (android.content.ActivityNotFoundException anfe) {
                                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.galnevel.smokinjoes")));
                                                }

                                            }
                                        }).setCancelable(false);
                                // The dialog cannot be cancelled, and LATER is offered only when
                                // the update is optional, so for a required update OK is the sole
                                // way out. Of the two buttons, only LATER marks the version as
                                // checked.
                                if (!activity.getSettings().isUpdate_required()) {
                                    builder.setNegativeButton("LATER", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            activity.app.getHolderDataHelper().setVersionChecked(true);
                                        }
                                    });
                                }
                                builder.show();
                            } else {
                                // Equal versions mean the app is current; the first time
                                // LOGOUT_AFTER_UPDATE is unset it is stored and the user is logged
                                // out once. Example: flag false, both 3.0, so logout and flag
                                // true; on the next check, no logout.
                                if (apiVersion == currentVersion) {
                                    SharedPreferences.Editor editor = activity.app.storageManager.getSharedPrefs(activity).edit();
                                    if (!activity.app.storageManager.getSharedPrefs(activity).getBoolean("LOGOUT_AFTER_UPDATE", false)) {
                                        // commit writes synchronously, so the flag is stored
                                        // before the logout starts.
                                        editor.putBoolean("LOGOUT_AFTER_UPDATE", true).commit();
                                        activity.getUserController().logOut(activity,null);
                                    }
                                }
                                // Lower and equal server versions both end by marking the version
                                // as checked.
                                activity.app.getHolderDataHelper().setVersionChecked(true);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            activity.app.getHolderDataHelper().setVersionChecked(true);
                        }
                    }
                }
            };
            activity.app.execute((ApiContext) activity, APIs.SNP_V1_GET_APP_STORE_VERSION, callback, builder);
        }
    }

    /**
     * Asks before leaving; on OK, a non-empty app_Id resource closes the whole task with
     * finishAffinity, while an empty one logs out and finishes only this activity.
     */
    public static void showExitDialog(final HolderActivity activity) {

        new AlertDialog.Builder(activity).setTitle(R.string.warning)
                .setMessage(activity.getString(R.string.exit_warning) + " " + activity.app.getAppName() + "?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(!activity.getString(R.string.app_Id).isEmpty()){
                            activity.finishAffinity();
                        }else{
                            activity.getUserController().logOut(activity,null);
                            activity.finish();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Reports the activity held in AppConstants.activityData for the current fan to the
     * activity-points endpoint with platform "0"; without a fan id nothing is sent. Failures are
     * ignored, and a reply goes to showApiResult, which shows a dialog only on status "0".
     */
    public static void saveActivity(final HolderActivity activity) {
        SharedPreferences sprefs = activity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        String fanId = activity.getFanId();
        if (fanId != null && !fanId.isEmpty()) {

            RequestBuilder builder = new RequestBuilder();
            builder.addParam("fan_id", fanId);
            builder.addParam("activity_id", AppConstants.activityData.getActivityId());
            builder.addParam("type", AppConstants.activityData.getType());
            builder.addParam("platform", "0");
            builder.addParam("mobapp_id", activity.getResources().getString(R.string.app_Id));
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onFailure(Object error) {

                }

                @Override
                public void onSuccess(Object response) {
                    // The reply is passed on as text, so showApiResult parses it again.
                    showApiResult(response.toString(),activity);
                }
            };
            activity.app.execute((ApiContext) activity, APIs.UPDATE_ACTIVITY_BASED_POINTS, callback, builder);
        }
    }
    /**
     * Shows the rate-app dialog from its layout with no title and no cancel, so one of its three
     * buttons must close it; "no" and "later" share a listener that only dismisses and records
     * nothing.
     */
    public static void showRateAppDialog(final HolderActivity activity) {

        final Dialog dialog = new Dialog(activity);
        View view = View.inflate(activity, R.layout.rate_app_dialog_layout, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        final Button btnLater = view.findViewById(R.id.btn_remind_me_later);
        Button btnRateIt = view.findViewById(R.id.btn_rate_it);
        Button btnNo = view.findViewById(R.id.btn_no_thganks);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };

        btnNo.setOnClickListener(clickListener);
        btnLater.setOnClickListener(clickListener);

        final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
        btnRateIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    dialog.dismiss();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        dialog.setCancelable(false);

        dialog.show();
    }

    /**
     * Shares a plain-text invite through the system chooser, with the ingredients title as
     * subject. The link defaults to the store web page for this package and is replaced by the
     * settings' one_link when that is non-empty; with AppConstants.BNFT set, a fixed text replaces
     * the resource-built message but keeps the link.
     */
    public static void shareApp(final HolderActivity activity) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);


        String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
        intent.setType("text/plain");
        String appName = activity.getResources().getString(R.string.app_name);
        String maintxt = activity.getResources().getString(R.string.txt_i_downloaded_app, appName);
        String mainhashTxt = activity.app.getHolderDataHelper().getIngredients().getTitle() + "\n\n";
        String mainTweetTxt = activity.app.getHolderDataHelper().getIngredients().getDescription() + "\n\n";
        String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
        if (!TextUtils.isEmpty(activity.getSettings().getOne_link())) {
            url = activity.getSettings().getOne_link();
        }

        // The formatted footer takes the app name and link and is appended to the intro text.
        String bottomMsg = activity.getResources().getString(R.string.txt_share_bottom_msg, appName, url);
        String global = maintxt + bottomMsg;
        if(AppConstants.BNFT) {
            intent.putExtra(Intent.EXTRA_TEXT, "Hey,\n\n" +
                    "I just downloaded the BNFT App, you should check it out.\n\n" +
                    "You can earn benefits in the app and trade benefits for unique rewards within your company.\n\n" +
                    "Get the BNFT app now from:\n" + url + "\n");
        }else{
            intent.putExtra(Intent.EXTRA_TEXT, global);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, mainhashTxt);
        activity.startActivity(Intent.createChooser(intent, "Share with"));
    }
    
    /**
     * Returns the Base64 SHA-1 digest of the first signing certificate, or a descriptive text when
     * the package or algorithm lookup fails or no signature is listed; callers cannot tell a hash
     * from an error by type alone.
     */
    public static String getSignatureHash(Context context)
    {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                // "SHA" is the standard Java algorithm name for SHA-1.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                
                // Returning inside the loop means only the first signature is hashed.
                return Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
                
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "SHA-1 generation: the key count not be generated: NameNotFoundException thrown";
        } catch (NoSuchAlgorithmException e) {
            return "SHA-1 generation: the key count not be generated: NoSuchAlgorithmException thrown";
        }
        
        // Reached only when the signatures array is empty.
        return "SHA-1 generion: epic failed";
    }

    /**
     * Shows a dialog titled with the app name only when the text parses to JSON with a "result"
     * object whose status reads as "0"; optString turns a numeric 0 into "0" too. Example:
     * {"result":{"status":0,"message":"Already claimed"}} shows "Already claimed", while status 1
     * or bad JSON shows nothing.
     */
    public static void showApiResult(String response, final HolderActivity activity) {
        try {
            if (response != null) {
                JSONObject jsonObj = new JSONObject(response);
                if (jsonObj.has("result")) {
                    JSONObject result = jsonObj.optJSONObject("result");
                    if (result.optString("status").equals("0")) {
                        Utility.showDialog(activity, activity.getResources().getString(R.string.app_name), result.optString("message"));
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors, and a "result" that is not an object, end here and are only printed.
            e.printStackTrace();
        }
    }
}

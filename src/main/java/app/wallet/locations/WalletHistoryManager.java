/*
 * Keeps wallet state in static fields shared by every caller: the point and money totals that
 * syncPoints fetches, and four paged history lists (all, added, used, unused) that fetchHistory
 * fills one page at a time. Each tab has a page counter that starts at 1, is sent with each
 * request and advances only after a non-empty page; resetting a tab clears its list and its
 * counter together. Results are announced through local broadcasts that carry the tab name, and
 * screens then read the lists through getHistory. Other helpers read cached tab JSON from the data
 * store to find sections, rewards, activities and a currency symbol.
 */
package app.wallet.locations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import app.config.DataManager;
import app.util.Logger;
import app.util.ResultCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.TabNavigationHelper;
import com.galnevel.core.api.ApiContext;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.datamodel.entities.ActivityDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.WalletHistoryDataModel;
import com.galnevel.sections.wallet.models.WalletSectionsDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.zaltavo.model.ZaltaVoGetRedeemsModel;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Keys;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.AppConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Syncs the user's wallet points and fetches and caches the wallet history
 */
public class WalletHistoryManager implements Keys {

    /**
     * Totals from the last syncPoints response; userPoints and totalMoney drop to 0 on offline or
     * failed syncs, while the two use limits keep their last successful values.
     */
    public static int userPoints;
    private static String message = "";
    private static Double totalMoney = 0d;
    public static int maxUsePoints = 0;
    public static int minUsePoints = 0;
    public static void setTotalMoney(Double totalMoney){
        WalletHistoryManager.totalMoney = totalMoney;
    }
    /**
     * Advances a tab's page counter; an unknown tab name is ignored.
     */
    private static void incrementCounter(String action){
        switch (action){
            case "all":
                allCounter++;
                break;
            case "added":
                addedCounter++;
                break;
            case "used":
                usedCounter++;
                break;
            case "unused":
                unusedCounter++;
                break;
        }
    }
    /**
     * Starts a tab over from page 1 and clears its cached list, so the next page is not appended
     * to old entries.
     */
    private static void resetCounter(String action){
        switch (action){
            case "all":
                allCounter = 1;
                allHistory.clear();
                break;
            case "added":
                addedCounter = 1;
                addedHistory.clear();
                break;
            case "used":
                usedCounter = 1;
                usedHistory.clear();
                break;
            case "unused":
                unusedCounter = 1;
                unusedHistory.clear();
                break;
        }
    }

    public static void setMessage(String message) {
        WalletHistoryManager.message = message;
    }
    public static String getMessage() {
        return message;
    }

    public static double getTotalMoney() {
        return totalMoney;
    }

    public static final String TAG = WalletHistoryManager.class.getName();
    /**
     * getHistory returns these lists themselves, so readers see them grow as pages arrive.
     */
    public static final ArrayList<WalletHistoryDataModel> allHistory = new ArrayList<>();
    public static final ArrayList<WalletHistoryDataModel> addedHistory = new ArrayList<>();
    public static final ArrayList<WalletHistoryDataModel> usedHistory = new ArrayList<>();
    public static final ArrayList<WalletHistoryDataModel> unusedHistory = new ArrayList<>();

    // page counters sent with the next history request of each tab
    private static int allCounter = 1;
    private static int addedCounter = 1;
    private static int usedCounter = 1;
    private static int unusedCounter = 1;


    /**
     * Synchronized on the class so responses handled on different threads do not interleave their
     * appends and counter updates. Status must read "1" through optString, which matches both the
     * string and the integer 1. A null response sends no broadcast at all.
     */
    private static synchronized void handleHistoryResponse(Activity c, JSONObject response, String requestType) {

        if (response != null) {
            JSONObject result = response.optJSONObject("result");
            if (result != null && result.optString("status").equals("1")) {
                String data = result.optString("data");
                Gson gson = new Gson();
                Type type = new TypeToken<List<WalletHistoryDataModel>>() {
                }.getType();
                String message = result.optString("message");
                // The data string is a JSON array decoded straight into history models; an empty
                // page makes addHistory send the no-data broadcast before the complete broadcast
                // below.
                List<WalletHistoryDataModel> datalist = gson.fromJson(data, type);
                addHistory(c, datalist, requestType);
                Intent intent = new Intent("BCAST_POINTS_HISTORY_FETCH_COMPLETE");
                intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", requestType);
                intent.putExtra("message", message);
                LocalBroadcastManager.getInstance(c).sendBroadcast(intent);

            } else {
                // result may be null here when the response lacks it, so the message falls back to
                // an empty string.
                String message = result != null ? result.optString("message") : "";
                Intent intent = new Intent("BCAST_POINTS__HISTORY_FETCH_FAILED_WITH_NO_DATA");
                intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", requestType);
                intent.putExtra("message", message);
                LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
            }
        }
    }

    /**
     * Offline calls zero the totals and broadcast without calling r. Every completed request also
     * ends with the sync_points_ok broadcast, whether or not points were loaded, so that broadcast
     * marks the sync as finished, not as successful.
     */
    public static  void syncPoints(final BaseGalneVelActivity activity, final ResultCallback r, final boolean showMessage){
        activity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        if (Utility.isOnline(activity)) {
            String fanId = UserController.getInstance(activity).getFanModel(activity).getFanId();
            String mobileAppId = activity.app.getAppId();
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.addParam("fan_id", fanId);
            requestBuilder.addParam("mobapp_id", mobileAppId);
            requestBuilder.addParam("device_id",Utility.getUniqueIdentifierOfDevice(activity));
            requestBuilder.setDataType(RequestBuilder.BodyType.JSON);

            ResultCallback callback = new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    JSONObject res = ((JSONObject) result).optJSONObject("result");
                    if(res != null) {
                        // optInt reads the status as a number, defaulting to 0 when absent, unlike
                        // the string check used for history responses.
                        if (res.optInt("status", 0) == 1){
                            userPoints = res.optInt("total_points",0);
                            totalMoney = res.optDouble("total_money",0);
                            maxUsePoints = res.optInt("max_use_points",0);
                            minUsePoints = res.optInt("min_use_points",0);
                            setMessage(res.optString("message",""));
                            Logger.logVerbose(TAG, "handleMessage: userPoints: " + userPoints);
                            if (r != null) {
                                r.onSuccess(null);
                            }
                        } else{
                            userPoints = 0;
                            totalMoney = 0d;
                            // Calling setPushEnabled(true) after the dialog keeps it from showing
                            // again on later syncs while that flag stays true.
                            if (showMessage && !activity.app.isPushEnabled()) {
                                Utility.showDialog(activity, activity.getString(R.string.app_name), res.optString("message", activity.getString(R.string.wallet_no_point_msg)));
                                activity.app.setPushEnabled(true);
                            }

                            if (r != null) {
                                r.onFailure(null);
                            }
                        }


                    }else {
                        // A response without a result object is handled as a network error.
                        userPoints = 0;
                        totalMoney = 0d;
                        Utility.showDialog(activity, activity.getString(R.string.app_name), activity.getString(R.string.network_msg_error));
                        if(r != null){
                            r.onFailure(null);
                        }
                    }
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("sync_points_ok"));


                }

                @Override
                public void onFailure(Object result) {
                    userPoints = 0;
                    totalMoney = 0d;
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("sync_points_ok"));
                    Utility.showDialog(activity, activity.getString(R.string.app_name), activity.getString(R.string.network_msg_error));
                }
            };
            activity.app.execute((ApiContext) activity, APIs.GET_POINTS_SPEND_BASED_LOYALTY, callback, requestBuilder);

        } else {
            userPoints = 0;
            totalMoney = 0d;
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("sync_points_ok"));

        }
    }


    /**
     * Returns the first section whose action, parsed as an integer, equals action; a non-numeric
     * action string throws NumberFormatException.
     */
    public static WalletSectionsDataModel findSection(HolderActivity activity,HomeTabData homeTabData,int action){
        List<WalletSectionsDataModel> list2 = activity.app.getSections(homeTabData);
        if (list2 == null) {
            return null;
        }

        for (WalletSectionsDataModel walletSectionsDataModel : list2) {
            if (Integer.parseInt(walletSectionsDataModel.getAction()) == action) {
                return walletSectionsDataModel;
            }
        }

        return null;

    }
    /**
     * Every fetchHistory call here passes true, so each tab requested starts again from page 1;
     * isResetCounter only decides whether used and added are fetched as well.
     */
    public static void fetchAllHistory(HolderActivity activity, boolean isResetCounter){
        if (isResetCounter) {
            fetchHistory(activity, "used", true);
            fetchHistory(activity, "added", true);
        }
        fetchHistory(activity, "all", true);
        fetchHistory(activity, "unused", true);
    }

    /**
     * Returns the shared cached list itself; an unknown type gets a fresh empty list that is not
     * tied to any cache.
     */
    public static ArrayList<WalletHistoryDataModel> getHistory(String types) {
        switch (types) {
            case "used":
                return usedHistory;

            case "added":
                return addedHistory;

            case "unused":
                return unusedHistory;
            case "all":
                return allHistory;
        }
        return new ArrayList<>();
    }


    public static void fetchHistory(final HolderActivity activity, final String type, boolean resetCounter){
        // Announces the fetch for this tab before the request is sent.
        Intent intent = new Intent("BCAST_POINTS_HISTORY_FETCH_START");
        intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", type);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        // Resetting before getCounter is read makes a reset request ask for page 1.
        if (resetCounter) {
            resetCounter(type);
        }
        activity.getSharedPreferences("GALNEVEL_APP_DATA", Context.MODE_PRIVATE);
        final String fanId = UserController.getInstance(activity).getFanModel(activity).getFanId();
        RequestBuilder builder = new RequestBuilder();
        builder.addParam("mobapp_id", activity.app.getAppId());
        builder.addParam("device_id",Utility.getUniqueIdentifierOfDevice(activity));
        builder.addParam("fan_id", fanId);
        builder.addParam("tab",type);
        // Example: after two non-empty pages of the used tab its counter is 3, so counter=3 is
        // sent.
        builder.addParam("counter",String.valueOf(getCounter(type)));
        builder.setDataType(RequestBuilder.BodyType.JSON);
        builder.setDebug(true);

        ResultCallback callback = new ResultCallback() {
            @Override
            public void onFailure(Object response) {
                Intent intent = new Intent("BCAST_POINTS_HISTORY_FETCH_FAILED_WITH_ERROR");
                intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", type);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }

            @Override
            public void onSuccess(Object result) {
                handleHistoryResponse(activity, (JSONObject) result, type);

            }
        };

        activity.app.execute((ApiContext) activity, APIs.WALLET_POINT_HISTORY, callback, builder);
    }

    /**
     * Returns null when no section matches, otherwise that section's image URL list.
     */
    public static List<String> getSectionImages(HolderActivity activity,HomeTabData homeTabData,int action){
        WalletSectionsDataModel walletSectionsDataModel = WalletHistoryManager.findSection(activity,homeTabData, action);
        if(walletSectionsDataModel == null) {
            return null;
        }else {
            return walletSectionsDataModel.getImagesURL();
        }
    }


    /**
     * Unknown tab names report page 1.
     */
    public static int getCounter(String type) {
        switch (type) {
            case "all":
                return allCounter;
            case "added":
                return addedCounter;
            case "used":
                return usedCounter;
            case "unused":
                return unusedCounter;
        }
        return 1;
    }


    /**
     * Appends a page to the tab's list and advances its counter only when the page has items, so
     * an empty page leaves the counter in place and the same page is requested next time.
     */
    private static void addHistory(Activity c, List<WalletHistoryDataModel> datalist, String type) {
        if (datalist != null && datalist.size() > 0) {
            switch (type) {
                case "used":
                    usedHistory.addAll(datalist);
                    break;

                case "added":
                    addedHistory.addAll(datalist);
                    break;

                case "all":
                    allHistory.addAll(datalist);
                    break;

                case "unused":
                    unusedHistory.addAll(datalist);
                    break;
            }
            incrementCounter(type);
        } else {
            Intent intent = new Intent("BCAST_POINTS__HISTORY_FETCH_FAILED_WITH_NO_DATA");
            intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", type);
            intent.putExtra("BCAST_WALLET_HISTORY_REQUEST_TYPE", type);
            LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
        }

    }


    public static String getCurrencySymbol(HolderActivity activity) {

        // Reads the locations tab's cached JSON array and takes the currency symbol of its first
        // location; a parse error or an empty list gives an empty string.
        HomeTabData homeTabData = TabNavigationHelper.getTabDataById(AppConstants.SECTION_CODE_LOCATIONS);

        ArrayList<LocationDataModel> locationDataModels = new ArrayList<>();

        try {
            locationDataModels = activity.app.getJsonParser().setLocationData(
                    new JSONArray((activity.dataManager.getTabStore().getTabJson(homeTabData.get_id()))),
                    locationDataModels);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return locationDataModels != null && !locationDataModels.isEmpty() ? locationDataModels.get(0).getCurrencyDataModel().getSymbol() : "";

    }

    /**
     * Parses the cached rewards JSON for tab id and removes, in place, each reward whose
     * redemptionVia differs from the argument; for 2, only rewards with 2 remain. Any exception is
     * printed and the list as built so far is returned, empty if parsing failed.
     */
    public static ArrayList<ZaltaVoGetRedeemsModel> getRewards(MyGalneVelApplication myGalneVelApplication, String id, int redemptionVia) {
        DataManager dataManager = DataManager.getInstance();
        ArrayList<ZaltaVoGetRedeemsModel> arrayList = new ArrayList<>();
        dataManager.open();
        try {
            arrayList = myGalneVelApplication.getJsonParser().setRewardsData(
                    new JSONObject((dataManager.getTabStore().getTabJson(id))));
            Iterator iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                ZaltaVoGetRedeemsModel zaltaVoGetRedeemsModel = (ZaltaVoGetRedeemsModel) iterator.next();
                if (zaltaVoGetRedeemsModel.getRedemptionVia() != redemptionVia)
                    iterator.remove();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Never returns null: a null parser result becomes an empty list, and an exception leaves the
     * initial empty list.
     */
    public static ArrayList<ActivityDataModel> getActivities(MyGalneVelApplication myGalneVelApplication, String id) {
        ArrayList<ActivityDataModel> arrayList = new ArrayList<>();
        DataManager dataManager = DataManager.getInstance();
        dataManager.open();
        try {
            arrayList = myGalneVelApplication.getJsonParser().setActivityData(
                    new JSONArray((dataManager.getTabStore().getTabJson(id))),
                    new ArrayList<>());

            if (arrayList == null) {

                arrayList = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Returns the first image URL of the section, or null when there is no matching section or its
     * image list is empty.
     */
    public static String getSectionImageUrl(HolderActivity activity,HomeTabData homeTabData, int action) {
        List<String> images = getSectionImages(activity,homeTabData, action);
        return images == null || images.size() == 0 ? null : images.get(0);
    }
}

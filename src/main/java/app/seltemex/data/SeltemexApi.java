/*
 * Builds and sends the feed's network calls: listing posts, reporting posts and comments, and
 * deleting them. Each call fills a RequestBuilder with the app id, the current fan id and the
 * device id, adds its record fields, and hands it to the application's execute method along with
 * an endpoint and a callback. The two fetch methods differ only in the type value they send, and
 * both turn the response's result.data array into FanPostDataModel objects. Every report and
 * delete call broadcasts a refresh on success and shows the server message as a toast whether it
 * succeeds or fails.
 */
package app.seltemex.data;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import app.util.AppUtils;
import app.util.ResultCallback;
import app.util.ToastHelper;

import com.galnevel.client.HolderActivity;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeltemexApi {

    /**
     * Codes sent as report_type, matched in order to the dialog's radio buttons; only otherType
     * causes a description to be sent.
     */
    static int offensiveType = 1;
    static int nudityType = 2;
    static int spamType = 3;
    static int otherType = 4;
    /**
     * Bundle key under which a FanPostDataModel is passed to PostDetailFragment.
     */
    public static String postContentKey="BUNDLE_KEY_SELTEMEX_POST_CONTENT";

    /**
     * Reports a post with no caller callback. On success the activity goes back first, then the
     * refresh broadcast and toast follow; description is dropped for any type but otherType.
     */
    public static void reportPost(final HolderActivity activity, int postId, int reportType,
                                  String description) {
        String actionType = "Post";
        RequestBuilder request = new RequestBuilder();
        request.addParam("mobapp_id", activity.app.getAppId());
        request.addParam("fan_id", activity.getFanId());
        request.addParam("device_id", AppUtils.getDeviceUuid(activity));
        request.addParam("record_id", String.valueOf(postId));
        request.addParam("report_type", String.valueOf(reportType));
        request.addParam("report_action", actionType);
        if (reportType == otherType) {
            request.addParam("description", description);
        }
        activity.app.execute((ApiContext) activity,
                APIs.URL_REPORT,
                new ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        // Every report and delete uses the same BCAST_SELTEMEX_REFRESHED action.
                        activity.onBackPressed();
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent
                                ("BCAST_SELTEMEX_REFRESHED"));

                        ToastHelper.showShortToast(activity, Utility.getMessage(result));
                    }

                    @Override
                    public void onFailure(Object result) {
                        ToastHelper.showShortToast(activity, Utility.getMessage(result));

                    }
                }, request);
    }

    /**
     * Requests posts with type 2, passing lastPostId as last_post_id. The caller gets the parsed
     * list through onSuccess, or onFailure(null); the server's failure payload is never passed on.
     */
    public static void fetchPostsTypeTwo(final HolderActivity activity, int lastPostId, final ResultCallback callback) {
        RequestBuilder request = new RequestBuilder();
        request.addParam("mobapp_id", activity.app.getAppId());
        request.addParam("apptab_id", AppConstants.APPTAB_ID);
        request.addParam("fan_id", activity.getFanId());
        request.addParam("device_id", AppUtils.getDeviceUuid(activity));
        request.addParam("last_post_id", String.valueOf(lastPostId));
        request.addParam("type", "2");
        request.setDebug(true);

        ResultCallback pcallback = new ResultCallback() {

            @Override
            public void onFailure(Object result) {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(Object result) {
                String dataS = result.toString();
                try {
                    JSONObject json = new JSONObject(dataS);
                    // The response is read as JSON text through toString. A body without
                    // result.data, a data value that is not an array, or malformed JSON all end in
                    // onFailure(null); {"result":{"data":[]}} gives an empty list and onSuccess.
                    if (json.has("result")
                            && json.getJSONObject("result").has("data")) {
                        if (json.getJSONObject("result").has("data")) {
                            String data = json.getJSONObject("result")
                                    .getJSONArray("data").toString();

                            ArrayList<FanPostDataModel> posts = activity.app
                                    .getJsonParser().setFanPostData(activity,
                                            new JSONArray(data));
                            if (callback != null) {
                                callback.onSuccess(posts);
                                // The return skips the failure call below. With a null callback
                                // the code falls through to a failure branch that is also
                                // null-checked and does nothing.
                                return;
                            }
                        }

                    }
                    if (callback != null) {
                        callback.onFailure(null);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                }

            }
        };


        activity.app.execute((ApiContext) activity,
                APIs.URL_POST_LIST_V1, pcallback, request);
    }

    /**
     * Same request and parsing as fetchPostsTypeTwo, with type 1; both methods share the same
     * response shape and failure rules.
     */
    public static void fetchPostsTypeOne(final HolderActivity activity, int lastPostId, final ResultCallback callback) {
        RequestBuilder request = new RequestBuilder();
        request.addParam("mobapp_id", activity.app.getAppId());
        request.addParam("apptab_id", AppConstants.APPTAB_ID);
        request.addParam("fan_id", activity.getFanId());
        request.addParam("device_id", AppUtils.getDeviceUuid(activity));
        request.addParam("last_post_id", String.valueOf(lastPostId));
        request.addParam("type", "1");
        request.setDebug(true);
        ResultCallback pcallback = new ResultCallback() {

            @Override
            public void onFailure(Object result) {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }

            @Override
            public void onSuccess(Object result) {
                String dataS = result.toString();

                try {
                    JSONObject json = new JSONObject(dataS);
                    if (json.has("result")
                            && json.getJSONObject("result").has("data")) {
                        if (json.getJSONObject("result").has("data")) {
                            String data = json.getJSONObject("result")
                                    .getJSONArray("data").toString();

                            ArrayList<FanPostDataModel> posts = activity.app
                                    .getJsonParser().setFanPostData(activity,
                                            new JSONArray(data));
                            if (callback != null) {
                                callback.onSuccess(posts);
                                return;
                            }
                        }

                    }
                    if (callback != null) {
                        callback.onFailure(null);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                }
            }
        };


        activity.app.execute((ApiContext) activity,
                APIs.URL_POST_LIST_V1, pcallback, request);
    }

    /**
     * Reports a comment. The raw server result goes to callback before the feed and comment-list
     * refresh broadcasts are sent; callback is called without a null check, so it must not be
     * null.
     */
    public static void reportComment(final HolderActivity activity, int commentId,
                                     int reportType, String description, final ResultCallback callback) {
        String actionType = "Comment";
        RequestBuilder request = new RequestBuilder();
        request.addParam("mobapp_id", activity.app.getAppId());
        request.addParam("fan_id", activity.getFanId());
        request.addParam("device_id", AppUtils.getDeviceUuid(activity));
        request.addParam("record_id", String.valueOf(commentId));
        request.addParam("report_type", String.valueOf(reportType));
        request.addParam("report_action", actionType);
        if (reportType == otherType) {
            request.addParam("description", description);
        }
        activity.app.execute((ApiContext) activity,
                APIs.URL_REPORT,
                new ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {

                        // The caller is told first, then both refresh broadcasts go out, so
                        // screens listening for either reload after the caller's own handling.
                        callback.onSuccess(result);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent
                                ("BCAST_SELTEMEX_REFRESHED"));
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent
                                ("refresh_comments"));
                        ToastHelper.showShortToast(activity, Utility.getMessage(result));

                    }

                    @Override
                    public void onFailure(Object result) {
                        callback.onFailure(result);
                        ToastHelper.showShortToast(activity, Utility.getMessage(result));

                    }
                }, request);
    }

    /**
     * Deletes a comment by sending action "Comment" to the delete endpoint, without any report
     * type or description. It has the same callback rule and the same two broadcasts as
     * reportComment.
     */
    public static void deleteComment(final HolderActivity activity, int commentId, final ResultCallback callback) {
        String actionType = "Comment";
        RequestBuilder request = new RequestBuilder();
        request.addParam("mobapp_id", activity.app.getAppId());
        request.addParam("fan_id", activity.getFanId());
        request.addParam("device_id", AppUtils.getDeviceUuid(activity));
        request.addParam("record_id", String.valueOf(commentId));
        request.addParam("action", actionType);

        activity.app.execute((ApiContext) activity,
                APIs.URL_DELETE,
                new ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {

                        callback.onSuccess(result);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent
                                ("BCAST_SELTEMEX_REFRESHED"));
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent
                                ("refresh_comments"));
                        ToastHelper.showShortToast(activity, Utility.getMessage(result));

                    }

                    @Override
                    public void onFailure(Object result) {
                        callback.onFailure(result);
                        ToastHelper.showShortToast(activity, Utility.getMessage(result));

                    }
                }, request);
    }

    /**
     * Deletes a post and takes no callback, so a failure only shows the toast. On success the
     * activity goes back before the feed refresh broadcast, leaving the screen that showed the
     * post.
     */
    public static void deletePost(final HolderActivity activity, int postId) {
        String actionType = "Post";
        RequestBuilder request = new RequestBuilder();
        request.addParam("mobapp_id", activity.app.getAppId());
        request.addParam("fan_id", activity.getFanId());
        request.addParam("device_id", AppUtils.getDeviceUuid(activity));
        request.addParam("record_id", String.valueOf(postId));
        request.addParam("action", actionType);

        activity.app.execute((ApiContext) activity,
                APIs.URL_DELETE,
                new ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {

                        activity.onBackPressed();
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent
                                ("BCAST_SELTEMEX_REFRESHED"));
                        ToastHelper.showShortToast(activity, Utility.getMessage(result));

                    }

                    @Override
                    public void onFailure(Object result) {
                        ToastHelper.showShortToast(activity, Utility.getMessage(result));

                    }
                }, request);
    }
}

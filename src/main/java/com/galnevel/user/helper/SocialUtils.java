/*
 * Static helpers for a user's social actions: sending posts, comments and likes to the app's
 * backend, mirroring posts to the user's Facebook feed through the Graph API, filling
 * calendar-editor intents and building a share chooser. The backend calls put their fields in a
 * RequestBuilder with a JSON body and pass it to act.app.executeAsync. The reply's "result" object
 * carries a "status" and a "msg", and the status picks which caller callback runs. After a
 * Facebook login, an accepted post or comment opens a dialog that offers to repeat the text
 * through postOnWall. sendCheckinMessage chains getPlaceIDForCheckinPage into postOnWall, and both
 * Graph calls use the SDK's current access token.
 */
package com.galnevel.user.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.widget.Toast;

import app.location.LocationManager2;
import app.util.Logger;
import app.util.ResultCallback;
import app.util.ToastHelper;

import com.facebook.HttpMethod;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for implementing social utilities.
 *
 */
public class SocialUtils {
    /**
     * Log tag for the Graph API debug output below.
     */
    public static final String TAG = SocialUtils.class.getName();

    /**
     * Likes or unlikes an item when the user is logged in, otherwise opens the login section.
     */
    public static void addLikeUnLike(HolderActivity act, String from, String foreignId, int like, ResultCallback callback) {
        // When the user is logged out, no request is sent and the callback is never called; the
        // login section opens instead.
        if (act.isLoggedIn()) {
            likeUnlikeCall(act, from, foreignId, act.getFanId(), like, callback);
        } else {
            UserController.getInstance(act).openLoginSectionAsChild(act);
        }
    }

    /**
     * Method to post a new message on social channels.
     *
     * @param act      Activity used.
     * @param callback Callback for status of operation.
     */
    public static void addNewPost(RequestBuilder post,
                                  final HolderActivity act,
                                  final ResultCallback callback) {
        // Concatenating with "" turns a missing "post" param into the text "null". The text is
        // captured now because the Facebook offer reuses it after the backend reply arrives.
        final String msg = "" + post.getParam("post");
        act.app.storageManager.getSharedPrefs(act);
        final String fanid = act.getFanId();

        // Without a fan id nothing is sent and neither callback method runs.
        if (fanid != null) {
            // Coordinates stay 0 when there is no last known location, so the server then gets
            // "0.0" for both rather than missing fields.
            double latitude = 0, longitude = 0;
            Location location = LocationManager2.getInstance().getLastLocation();
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
             }
            post.addParam("mobapp_id", act.app.getAppId());
            post.addParam("fan_id", fanid);
            post.addParam("latitude", "" + latitude);
            post.addParam("longitude", "" + longitude);
            post.setDataType(RequestBuilder.BodyType.JSON);
            String url = APIs.URL_POST_FANWALLPOST;
            // Backend failure shows a generic toast and forwards onFailure(null). The caller's
            // callback may be null in every path.
            ResultCallback postCallback = new ResultCallback() {
                @Override
                public void onFailure(Object data) {
                    Toast.makeText(act, act.getString(R.string.error_msg_something_went_wrong), Toast.LENGTH_SHORT).show();
                    if (callback != null) {
                        callback.onFailure(null);
                    }
                }

                @Override
                public void onSuccess(Object resp) {
                    // A null reply is handled like a transport failure in the else branch below.
                    if (resp != null) {
                        try {
                            // The Message only serves as a flag: what=0 marks a rejection and -1
                            // an accepted post. It is read after the branch to choose the caller's
                            // callback.
                            Message msgSts = new Message();
                            JSONObject json_data = ((JSONObject) resp).getJSONObject("result");
                            // A status of "0" is a rejection and its msg is shown in a dialog. The
                            // caller's onFailure below runs on this path.
                            if (json_data.getString("status").equalsIgnoreCase("0")) {
                                msgSts.what = 0;
                                Utility.showDialog(act, act.getString(R.string.info), json_data.getString("msg"));
                            } else {
                                msgSts.what = -1;
                                // getString throws JSONException when "post_photo" is absent.
                                // Control then jumps to the catch, and the caller's callback never
                                // fires.
                                final String post_photo = json_data.getString("post_photo");

                                if (json_data.has("activity_message")) {
                                    String activityMessage = json_data.optString("activity_message");
                                    Toast.makeText(act, activityMessage, Toast.LENGTH_SHORT).show();

                                }

                                // Facebook login only
                                if (act.getUserController().loginMethod(act) == UserController.LoginMethod.FB) {
                                    final AlertDialog.Builder alert = new AlertDialog.Builder(act);
                                    alert.setTitle(act.app.getAppName());
                                    alert.setMessage(act.getString(R.string.post_successful) + "\n" + act.getString(R.string.post_to_facebook));

                                    alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {


                                        public void onClick(final DialogInterface dialog, final int whichButton) {
                                            //Posting on facebook wall
                                            ResultCallback fbCallback = new ResultCallback() {
                                                @Override
                                                public void onFailure(Object data) {
                                                }

                                                @Override
                                                public void onSuccess(Object data) {
                                                    Toast.makeText(act, "Succesfully posted ", Toast.LENGTH_SHORT).show();
                                                }
                                            };
                                            // The bundle fields become parameters of the "me/feed"
                                            // POST: the saved post text, the app's Facebook page
                                            // as the link and, if present, the photo.
                                            Bundle fbPost = new Bundle();
                                            fbPost.putString("message", msg);
                                            fbPost.putString("link", act.getSettings().getFacebook_page());
                                            // A post without a photo can come back as the text
                                            // "null" or as "". In both cases the picture field is
                                            // left out.
                                            if (!post_photo.equalsIgnoreCase("null") && !post_photo.equalsIgnoreCase("")) {
                                                fbPost.putString("picture", post_photo);
                                            }
                                            fbPost.putString("message", msg);
                                            SocialUtils.postOnWall(act, fbPost, fbCallback);

                                            dialog.dismiss();
                                        }
                                    });

                                    alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int whichButton) {
                                            dialog.dismiss();
                                        }
                                    });

                                    alert.show();
                                }
                            }
                            // A rejection (what 0) goes to onFailure and an acceptance to
                            // onSuccess, both with null.
                            if (callback != null) {
                                if (msgSts.what == 0) {
                                    callback.onFailure(null);
                                } else {
                                    callback.onSuccess(null);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(act, act.getString(R.string.error_msg_something_went_wrong), Toast.LENGTH_SHORT).show();
                        if (callback != null) {
                            callback.onFailure(null);
                        }
                    }
                }
            };
            act.app.executeAsync(act, url, postCallback, post);
        }
    }

    /**
     * Sends a comment and, after a Facebook login, offers to repeat it on the user's feed. On a
     * status "0" rejection, extrnlCallback gets onFailure("failure"); once the comment is done it
     * gets onSuccess("success"). Network failures and null replies only show a toast and never
     * reach it.
     */
    public static void addNewComment(final RequestBuilder post, final HolderActivity act, final ResultCallback extrnlCallback) {
        // Read before sending so the Facebook dialog can reuse the comment text.
        final String comment = post.getParam("comment");
        post.setDataType(RequestBuilder.BodyType.JSON);
        post.setCancelable(true);
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onFailure(Object data) {
                Toast.makeText(act, act.getString(R.string.error_msg_something_went_wrong), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    try {
                        JSONObject json_data = ((JSONObject) data).getJSONObject("result");
                        // A status of "0" is a rejection: the server's msg is shown and the caller
                        // is told of failure.
                        if (json_data.getString("status").equalsIgnoreCase("0")) {
                            Utility.showDialog(act, act.getString(R.string.info), json_data.getString("msg"));
                            if (extrnlCallback != null) {
                                extrnlCallback.onFailure("failure");
                            }
                        } else {
                            act.app.storageManager.getSharedPrefs(act);
                            // On this Facebook path, extrnlCallback succeeds only after the
                            // Facebook post succeeds. If the user answers no, the refresh
                            // broadcasts are still sent but extrnlCallback is never called.
                            if (act.getUserController().loginMethod(act) == UserController.LoginMethod.FB) {
                                final AlertDialog.Builder alert = new AlertDialog.Builder(act);
                                alert.setTitle(act.app.getAppName());
                                alert.setMessage(act.getString(R.string.post_successful) + "\n" + act.getString(R.string.post_to_facebook));

                                alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                    public void onClick(final DialogInterface dialog, final int whichButton) {
                                        //Posting On Facebook Wall
                                        ResultCallback fbCallback = new ResultCallback() {
                                            @Override
                                            public void onFailure(Object data) {
                                                if (extrnlCallback != null) {
                                                    extrnlCallback.onFailure("FB -error");
                                                }
                                            }

                                            @Override
                                            public void onSuccess(Object data) {
                                                Toast.makeText(act, "Message Posted Successfully", Toast.LENGTH_SHORT).show();
                                                // Two local broadcasts tell listening screens to
                                                // reload their content and their comment lists.
                                                LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent("BCAST_SELTEMEX_REFRESHED"));
                                                LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent("refresh_comments"));

                                                dialog.dismiss();
                                                if (extrnlCallback != null) {
                                                    extrnlCallback.onSuccess("success");
                                                }
                                            }
                                        };
                                        Bundle fbPost = new Bundle();
                                        fbPost.putString("message", comment);

                                        SocialUtils.postOnWall(act, fbPost, fbCallback);


                                    }
                                });
                                alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int whichButton) {
                                        LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent("BCAST_SELTEMEX_REFRESHED"));
                                        LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent("refresh_comments"));
                                        dialog.dismiss();
                                    }
                                });
                                alert.show();
                            } else {
                                if (extrnlCallback != null) {
                                    extrnlCallback.onSuccess("success");
                                }
                                Toast.makeText(act, act.getString(R.string.post_successful), Toast.LENGTH_SHORT).show();
                                LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent("BCAST_SELTEMEX_REFRESHED"));
                                LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent("refresh_comments"));

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(act, act.getString(R.string.error_msg_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        };
        String url = APIs.URL_SOCIAL_POSTCOMMENT;
        act.app.executeAsync(act, url, callback, post);
    }

    /**
     * Does a Graph GET on the given page path with the current token and passes the object's "id"
     * to callback as a String. An empty or missing id gives onFailure(null). A null raw body, a
     * null callback or JSON that does not parse calls nothing.
     */
    private static void getPlaceIDForCheckinPage(final HolderActivity act, final String fbPageId, final ResultCallback callback) {
        AccessToken accessTokens = AccessToken.getCurrentAccessToken();
        final String pagegID = fbPageId;
        GraphRequest req = new GraphRequest(accessTokens, pagegID, null, HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(final GraphResponse res) {
                        String responseString = res.getRawResponse();

                        Logger.logDebug(TAG, "" + responseString);
                        String errorMessage = "";

                        // Graph errors are only logged. Any raw error body is still parsed below,
                        // and since it has no "id" it ends in onFailure.
                        if (res.getError() != null) {
                            errorMessage = res.getError().getErrorMessage();

                            Logger.logDebug(TAG, "" + errorMessage);
                        } else {

                            Logger.logDebug(TAG, "" + res.getRawResponse());
                        }
                        if (responseString != null && callback != null) {
                            try {
                                JSONObject obj = new JSONObject(responseString);
                                // optString with "" as the default folds a missing id into the
                                // empty case checked next.
                                String placeID = obj.optString("id", "");
                                if (placeID.isEmpty()) {
                                    callback.onFailure(null);
                                } else {
                                    callback.onSuccess(placeID);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
        );
        req.executeAsync();
    }

    /**
     * Sends fan_id, foreign_id, class and like to the like endpoint; like goes as text, so 1
     * becomes "1". A status of "1" calls onSuccess(null) and any other status calls
     * onFailure(null). The server's msg is shown as a toast in both cases. A transport failure
     * reaches no callback.
     */
    public static void likeUnlikeCall(final BaseGalneVelActivity act, String from, String foreignId, String fanid, int like, final ResultCallback callback) {
        RequestBuilder requestBuilder = new RequestBuilder();
        String url = APIs.URL_SOCIAL_POSTLIKE;
        requestBuilder.setDataType(RequestBuilder.BodyType.JSON);
        requestBuilder.addParam("fan_id", fanid);
        requestBuilder.addParam("foreign_id", foreignId);
        requestBuilder.addParam("class", from);
        requestBuilder.addParam("like", String.valueOf(like));
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject json_data = ((JSONObject) data).getJSONObject("result");
                    String status = json_data.getString("status");
                    String msg = json_data.getString("msg");
                    if (status.equals("1")) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(null);
                    }
                    // The toast follows the callback, so the server's message appears after the
                    // caller has reacted.
                    ToastHelper.showShortToast(act, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object err) {
            }
        };
        act.app.executeAsync(act, url, resultCallback, requestBuilder);
    }

    // Posts on the Facebook wall
    public static void postOnWall(final HolderActivity activity, Bundle bundle, final ResultCallback callback) {

        AccessToken.getCurrentAccessToken();
        // POSTs the bundle's fields to the user's "me/feed" edge with the current access token. On
        // success the callback gets the response JSONObject; on failure it gets the SDK's error
        // object. The callback may be null.
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "me/feed",
                bundle,
                HttpMethod.POST,
                new GraphRequest.Callback() {

                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (response.getError() == null) {
                            Logger.logDebug(TAG, "onCompleted :" + response.getRawResponse());
                            if (callback != null) {
                                callback.onSuccess(response.getJSONObject());
                            }

                        } else {
                            Logger.logDebug(TAG, "onCompleted:" + response.getError().getErrorMessage());
                            if (callback != null) {
                                callback.onFailure(response.getError());
                            }

                        }
                    }
                });
        request.executeAsync();
    }

    /**
     * Posts a message tagged with a place in two asynchronous steps. The configured Facebook page
     * is first looked up for its id; then message and id go to postOnWall, whose result is passed
     * through unchanged. A null or empty message, or an empty page setting, fails at once with a
     * text reason.
     */
    public static void sendCheckinMessage(final HolderActivity activity, final ResultCallback callback, final String message) {
        final String fb_URL = activity.getSettings().getFacebook_page();
        if (message != null && (!message.isEmpty())) {
            if (!fb_URL.isEmpty()) {
                SocialUtils.getPlaceIDForCheckinPage(activity, fb_URL, new ResultCallback() {
                    @Override
                    public void onFailure(Object data) {
                        if (callback != null) {
                            callback.onFailure("Facebook PageID can not be find ");
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Bundle bundle = new Bundle();
                        bundle.putString("message", message);
                        // data is the page id String that getPlaceIDForCheckinPage hands over.
                        bundle.putString("place", data.toString());
                        SocialUtils.postOnWall(activity, bundle, new ResultCallback() {
                            @Override
                            public void onFailure(Object data) {
                                if (callback != null) {
                                    callback.onFailure(data);
                                }

                            }

                            @Override
                            public void onSuccess(Object data) {
                                if (callback != null) {
                                    callback.onSuccess(data);
                                }
                            }
                        });

                    }
                });

            } else {
                if (callback != null) {
                    callback.onFailure("There Is No Facebook Page Associated with this app ");
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure("empty message can not be sent");
            }
        }
    }

    /**
     * Sets Calendar event for the specified activity.
     */
    public static void setCalenderEvent(Context ctx, String title, String startDate, String endDate, String description, String place) {
        // The marker strings "null", "", "true" and "false" skip the event silently. Any other
        // startDate must parse as a long, else NumberFormatException is thrown. An endDate that
        // does not parse leaves the end time unset.
        if (!startDate.equalsIgnoreCase("null") && !startDate.equalsIgnoreCase("") && !startDate.equalsIgnoreCase("true") && !startDate.equalsIgnoreCase("false")) {

            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("title", title);

            // Input is in seconds and is scaled by 1000 because the calendar extras take
            // milliseconds: "60" becomes 60000.
            long dStart = Long.parseLong(startDate) * 1000;
            intent.putExtra("beginTime", dStart);
            try {
                long dEnd = Long.parseLong(endDate) * 1000;
                intent.putExtra("endTime", dEnd);
            } catch (NumberFormatException e) {
                // No usable end date; the calendar editor picks its own end time.
            }

            intent.putExtra("eventLocation", place);
            intent.putExtra("allDay", false);
            // Html.fromHtml turns markup in the description into styled text, so the extra carries
            // a CharSequence rather than the raw string.
            intent.putExtra("description", Html.fromHtml(description));
            ctx.startActivity(intent);
        }
    }

    /**
     * Opens the calendar editor with an event for a reservation
     *
     * @param ctx         The activity that will show the native dialogue to add a calendar event
     * @param title       Event title
     * @param startDate   Event start date
     * @param endDate     Event end date
     * @param description Event description
     * @param place       Event location
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void setCalenderEventFromReservation(Context ctx,
                                                       String title,
                                                       String startDate,
                                                       String endDate,
                                                       String description,
                                                       String place) {
        // Uses the same marker strings to skip as setCalenderEvent. Start and end are not
        // multiplied by 1000 here, so callers must pass milliseconds. endDate must also parse, or
        // NumberFormatException is thrown.
        if (!startDate.equalsIgnoreCase("null") && !startDate.equalsIgnoreCase("") && !startDate.equalsIgnoreCase("true") && !startDate.equalsIgnoreCase("false")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                //for ice-cream-sandwich and above api
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra("title", title);
                intent.putExtra("beginTime", Long.parseLong(startDate));
                intent.putExtra("endTime", Long.parseLong(endDate));
                intent.putExtra("eventLocation", place);
                intent.putExtra("allDay", false);
                intent.putExtra("description", description);
                ctx.startActivity(intent);
            } else {
                //  for below api
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra("beginTime", startDate);
                intent.putExtra("allDay", false);
                intent.putExtra("rrule", "FREQ=YEARLY");
                intent.putExtra("endTime", endDate);
                intent.putExtra("title", title);
                ctx.startActivity(intent);
            }
        }
    }


    /**
     * Builds one share text and opens a chooser with one ACTION_SEND intent per app that accepts
     * plain text, each pinned to its package. When download is false, store links for configured
     * URLs are put in front; the app URL and site_message are appended.
     */
    public static void shareContent(final Activity act, File file, String title, String message, boolean download, String site_message, final int requestCode) {

        // The message is quoted: hi becomes "hi" with the quote marks.
        String fullMsg = "\"" + message + "\"";
        if (!download) {

            if (AppConstants.ANDROID_URL != null && (!AppConstants.ANDROID_URL.equalsIgnoreCase(""))
                    && (!AppConstants.ANDROID_URL.equalsIgnoreCase("null"))) {

                fullMsg = "Get " + ((MyGalneVelApplication) act.getApplicationContext()).getAppName() +
                        " Android app now from: " +
                        AppConstants.ANDROID_URL + "\n\n" + fullMsg;
            }

            // This line is added in front last, so with both URLs set the text reads: the iPhone
            // line, a blank line, the Android line, a blank line, then the quoted message.
            if (AppConstants.ITUNES_URL != null && (!AppConstants.ITUNES_URL.equalsIgnoreCase(""))
                    && (!AppConstants.ITUNES_URL.equalsIgnoreCase("null"))) {
                fullMsg = "Get " + ((MyGalneVelApplication) act.getApplicationContext()).getAppName() + " iPhone app now from: " +
                        AppConstants.ITUNES_URL + "\n\n" + fullMsg;
            }
        }

        // The app URL is appended with no separator, right after the closing quote.
        fullMsg = fullMsg + Utility.getAppUrl(act);

        if (site_message != null && (!site_message.equals(""))) {
            fullMsg = fullMsg + "\n\n" + site_message;
        }

        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        List<ResolveInfo> resInfo = act.getPackageManager().queryIntentActivities(share, 0);
        Logger.logDebug("Size", "Size" + resInfo.size());
        for (ResolveInfo info : resInfo) {
            String packageName = info.activityInfo.packageName;

            Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
            targetedShare.setType("text/plain");
            targetedShare.putExtra(Intent.EXTRA_SUBJECT, title);
            // Facebook only gets the site message
            if (packageName.contains("facebook")) {
                targetedShare.putExtra(Intent.EXTRA_TEXT, site_message);
            } else {
                targetedShare.putExtra(Intent.EXTRA_TEXT, fullMsg);
            }
            targetedShare.setPackage(packageName);
            targetedShareIntents.add(targetedShare);
        }
        // The first targeted intent becomes the chooser's main one and the rest are added as
        // initial intents, so each app is listed once.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), title);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        // A result is requested only for the share request code; any other code starts the chooser
        // without a result.
        if (requestCode == AppConstants.SHARE_REQUEST_CODE) {
            act.startActivityForResult(chooserIntent, AppConstants.SHARE_REQUEST_CODE);
        } else {
            act.startActivity(chooserIntent);
        }
    }

    /**
     * Opens the add-comment dialog for the given foreign id and class, with message type 2 and
     * attachments disabled. It does this for any login method other than logged out; a logged-out
     * user gets nothing.
     */
    public static void addNewComment(final HolderActivity act, String foriegnKey, String className, int type) {
        if (UserController.getInstance(act).loginMethod(act) != UserController.LoginMethod.NOT_LOGGED_IN) {
            FragmentManager fm = act.getSupportFragmentManager();
            AddCommentDialogFragment addCommentDialogFragment = new AddCommentDialogFragment();
            fm.beginTransaction();

            Bundle args = new Bundle();
            args.putInt("POSTED_MESSAGE_TYPE", 2);
            args.putString("PROPERTY_CLASS_NAME", className);
            args.putString("PROPERTY_FOREIGN_ID", foriegnKey);
            args.putBoolean("PROPERTY_ATTACHMENT_ALLOWED", false);

            addCommentDialogFragment.setArguments(args);
            addCommentDialogFragment.show(fm, AddCommentDialogFragment.class.getName());
        }
    }

}

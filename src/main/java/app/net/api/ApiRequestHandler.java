/*
 * Adapts VolleyRequester to this app's API. prepareRequest adds app and device identifiers,
 * finishRequest adds the stored session id header, and onRequestError turns a 403 response into a
 * local session-expired broadcast. Both additions apply only when the builder is non-null and the
 * URL contains APIs.BASE_URL, so requests to other hosts are left unchanged. The context is held
 * weakly, and the session and broadcast steps skip their work once it is gone.
 */
package app.net.api;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import app.util.Logger;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.volley.VolleyRequester;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.lang.ref.WeakReference;

class ApiRequestHandler extends VolleyRequester {
  private static final String TAG2 = "b";
  /**
   * A separate copy of the context reference, used by the private helpers below.
   */
  private final WeakReference<Context> contextRef2;

  public ApiRequestHandler(WeakReference<Context> contextRef, RequestQueue requestQueue) {
    super(contextRef, requestQueue);
    contextRef2 = contextRef;
    new WeakReference<>(requestQueue);
  }

  /**
   * Returns true only for a 403 response, after broadcasting the expiry; any other error, or a
   * null error, returns false.
   */
  @Override
  protected boolean onRequestError(VolleyError error, RequestBuilder builder) {
    return checkIfSessionExpired(error);
  }

  @Override
  protected void prepareRequest(RequestBuilder builder, String url) {
    appendCommonData(builder, url);
  }

  @Override
  protected void finishRequest(RequestBuilder builder, String url) {
    appendSessionID(builder, url);
  }

  @Override
  protected String getUserAgent() {
    return AppConstants.USER_AGENT_VALUE;
  }

  /**
   * An existing s_id header is left untouched. Otherwise the logged-in user's sid is copied in,
   * and null or blank sids are skipped, so requests from a logged-out user carry no header.
   */
  private void appendSessionID(RequestBuilder builder, String url) {
    if ((builder != null) && (url.contains(APIs.BASE_URL))) {
      String s_id = builder.getHeader("s_id");
      Logger.logInfo(TAG2, "appendSessionID: " + s_id);

      if (s_id == null) {
        if (contextRef2.get() != null) {
          Context context = contextRef2.get();
          if (UserController.getInstance(context).isUserLoggedIn(context)) {
            s_id = UserController.getInstance(context).getFanModel(context).getSid();
            if (s_id != null && !s_id.trim().isEmpty()) {
              builder.addHeader("s_id", s_id);
              Logger.logInfo(TAG2, "appendSessionID: " + s_id);
            }
          }
        }
      }
    }
  }

  private void appendCommonData(RequestBuilder builder, String url) {
    if ((builder != null) && (url.contains(APIs.BASE_URL))) {
      // Only cancelable builders get mobapp_id and device_id.
      if (builder.isCancelable()) {
        // The cast requires the referenced context to still be alive and to be the
        // MyGalneVelApplication instance.
        builder.addParam(
            "mobapp_id", ((MyGalneVelApplication) contextRef2.get()).getAppId());
        builder.addParam("device_id", Utility.getUniqueIdentifierOfDevice(contextRef2.get()));
        Logger.logInfo(TAG2, "appendCommonData ");
      }
    }
  }

  /**
   * Expects a body shaped like {"result":{"message":"..."}}. Any other shape throws inside the try
   * and leaves message null, so the broadcast goes out without the extra. Example: the body
   * {"result":{"message":"Session ended"}} puts "Session ended" under the message extra.
   */
  private boolean checkIfSessionExpired(VolleyError error) {
    if (error != null) {
      if ((error.networkResponse != null) && (error.networkResponse.statusCode == 403)) {
        Intent intent = new Intent();
        String message = null;
        if (error.networkResponse.data != null) {
          try {
            message =
                new Gson()
                    .fromJson(new String(error.networkResponse.data), JsonElement.class)
                    .getAsJsonObject()
                    .get("result")
                    .getAsJsonObject()
                    .get("message")
                    .getAsString();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        if (!TextUtils.isEmpty(message)) {
          intent.putExtra("message", message);
          Logger.logInfo(TAG2, "checkIfSessionExpired: message" + message);
        }

        // Only receivers registered with LocalBroadcastManager for exactly this action string see
        // the broadcast.
        intent.setAction("BCAST_FAN_SESSSION_EXPIRED");
        if (this.contextRef2.get() != null) {
          LocalBroadcastManager.getInstance(this.contextRef2.get()).sendBroadcast(intent);
        }
        return true;
      }
    }
    return false;
  }
}

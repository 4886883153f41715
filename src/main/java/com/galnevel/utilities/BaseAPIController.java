/*
 * Sends an API request with an access-token authorization header, and fetches and caches a new
 * token when the saved one is missing, expired or rejected. callWithAccessToken builds one
 * controller per request. appendValidTokenInHeader adds the header and, through
 * appendValidTokenInHeaderCallback, runs the request, whose result comes back to
 * callbackToCheckIfValidAPIResponseReturned. A 401 sends control back into
 * appendValidTokenInHeader, and retryCount, shared across these passes, caps how many times the
 * token is renewed. Other failures become local broadcasts through handleNetworkError or are
 * passed to the caller's callback.
 */
package com.galnevel.utilities;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import app.util.Logger;
import app.util.ResultCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.galnevel.client.BaseGalneVelActivity;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.core.api.ResponseObjectError;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.api.ResponseObjectData;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class BaseAPIController {

    private static final String TAG = BaseAPIController.class.getSimpleName();


    /**
     * INVALID_TOKEN is compared with the HTTP status of a failed response, and a match (401)
     * starts a token refresh and a resend.
     */
    public class Status {

        public static final int INVALID_TOKEN = 401;
        public static final int ERROR = 0;
        public static final int SUCCESS = 1;


    }

    private Gson gson = new Gson();
    private final ResultCallback suppliedCallBack;
    private final BaseGalneVelActivity mActivity;
    private final String API;
    private final RequestBuilder extraRequestData;
    /**
     * Holds the caller's show-progress setting, captured before the constructor clears the
     * builder's flag; handleNetworkError only broadcasts errors when this is true.
     */
    private final boolean originalErrorHandelingValue;
    /**
     * Counts token attempts for this controller across resends. With a valid saved token the
     * header is used once and the count reaches 1; a 401 then regenerates the token (2) and, on
     * success, reaches 3, so a further 401 finds 3 > 2 and fails instead of looping.
     */
    private int retryCount = 0;
    private boolean isPOST;

    public BaseAPIController(ResultCallback callBack, BaseGalneVelActivity act, String API, RequestBuilder extraRequestData, boolean isPOST) {
        this.suppliedCallBack = callBack;
        this.mActivity = act;
        this.API = API;
        this.extraRequestData = extraRequestData;
        // The progress flag is read before it is switched off, so it also acts as the switch for
        // broadcast error handling; requests are then always sent with a string body type.
        originalErrorHandelingValue = extraRequestData.isShowProgress();
        extraRequestData.setShowProgress(false);
        extraRequestData.setDataType(RequestBuilder.BodyType.STRING);
        this.isPOST = isPOST;
    }

    /**
     * Receives the outcome of the authorized request. A VolleyError with status 401 restarts the
     * token step. Any other VolleyError goes to handleNetworkError, and if that does not handle
     * it, the raw response body reaches the caller's onFailure. A String failure only shows a
     * toast, and the caller is not notified.
     */
    private ResultCallback callbackToCheckIfValidAPIResponseReturned = new ResultCallback() {
        @Override
        public void onFailure(Object result) {
            if (result instanceof VolleyError) {
                VolleyError error = (VolleyError) result;

                try {
                    // Without an HTTP response, such as a timeout or no connection, the error is
                    // offered to handleNetworkError first; when it is handled, the broadcast
                    // replaces any callback to the caller.
                    if (error.networkResponse == null && handleNetworkError(error, extraRequestData)) {
                        return;
                    }
                    String responseModel = new String(error.networkResponse.data);
                    Logger.logInfo(TAG, "onFailure: " + new String(error.networkResponse.data));

                    switch (error.networkResponse.statusCode) {

                        // Instead of failing, a 401 resends the same builder with a new header, as
                        // long as retryCount still allows it.
                        case Status.INVALID_TOKEN:
                            appendValidTokenInHeader();
                            break;

                        default:
                            if (!handleNetworkError(error, extraRequestData)) {
                                suppliedCallBack.onFailure(responseModel);
                            }
                            break;
                    }

                } catch (Exception e) {
                    // Any exception while reading or dispatching the response ends here, and both
                    // the caller and the user get the generic error text.
                    e.printStackTrace();
                    suppliedCallBack.onFailure(mActivity.getString(R.string.error_msg_something_went_wrong));
                    Toast.makeText(mActivity, mActivity.getString(R.string.error_msg_something_went_wrong), Toast.LENGTH_SHORT).show();
                }

            } else if (result instanceof String) {
                Toast.makeText(mActivity, (String) result, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onSuccess(Object result) {
            suppliedCallBack.onSuccess(result);
        }
    };


    /**
     * Connects the token step to the real request. On success it sends the request, which already
     * carries the header, with executeAsync for POST and execute otherwise; on failure it forwards
     * the message to the caller.
     */
    private ResultCallback appendValidTokenInHeaderCallback = new ResultCallback() {
        @Override
        public void onFailure(Object result) {
            suppliedCallBack.onFailure(result);
        }

        @Override
        public void onSuccess(Object result) {
            if (isPOST) {
                mActivity.app.executeAsync(mActivity, API, callbackToCheckIfValidAPIResponseReturned, extraRequestData);
            } else {
                // The Activity is passed as ApiContext, so it must implement that interface or the
                // cast throws ClassCastException.
                mActivity.app.execute((ApiContext) mActivity, API, callbackToCheckIfValidAPIResponseReturned, extraRequestData);
            }
        }
    };

    /**
     * Reuses the saved token only on the first pass (retryCount 0). Any later pass, such as after
     * a 401, forces a new token even if the cached one still looks unexpired, because the server
     * has just rejected it.
     */
    private void appendValidTokenInHeader() {

        String savedToken = mActivity.app.getAppPreferences().getString("PREF_ACCESS_TOKEN", null);
        final long duration = mActivity.app.getAppPreferences().getLong("PREF_ACCESS_TOKEN_EXPIRY_DURATION", 0);
        final long lastGenerationAt = mActivity.app.getAppPreferences().getLong("PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT", 0);
        // A token is valid while the time since it was fetched is below its stored lifetime. For
        // example, a duration of 3600000 ms with a fetch 1000000 ms ago is valid; with nothing
        // saved both values default to 0, so any positive elapsed time fails.
        boolean isValid = (System.currentTimeMillis() - lastGenerationAt) < duration && savedToken != null;

        if (isValid && retryCount == 0) {

            this.extraRequestData.addHeader("authorization", "token " +savedToken);
            appendValidTokenInHeaderCallback.onSuccess("Token Appended success fully");
            retryCount++;

        } else {

            // Once more than two attempts have been made, the cycle ends with a failure to the
            // caller.
            if (retryCount > 2) {
                appendValidTokenInHeaderCallback.onFailure("onFailure: failed to generate token");
                Logger.logInfo(TAG, "onFailure: failed to generate token after multiple retry.retryCount " + retryCount);
                return;
            }

            retryCount++;

            reGenerateTokenAndSave(mActivity, new ResultCallback() {
                @Override
                public void onFailure(Object result) {
                    appendValidTokenInHeaderCallback.onFailure("onFailure: failed to generate Access token");
                    Logger.logInfo(TAG, "onFailure: failed to generate token");
                }

                @Override
                public void onSuccess(Object result) {
                    // The preferences are read again rather than using the token argument, so the
                    // header is added only if the saved values pass the same expiry test.
                    String savedToken = mActivity.app.getAppPreferences().getString("PREF_ACCESS_TOKEN", null);
                    final long duration = mActivity.app.getAppPreferences().getLong("PREF_ACCESS_TOKEN_EXPIRY_DURATION", 0);
                    final long lastGenerationAt = mActivity.app.getAppPreferences().getLong("PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT", 0);
                    boolean isValid = (System.currentTimeMillis() - lastGenerationAt) < duration && savedToken != null;
                    if (isValid) {
                        extraRequestData.addHeader("authorization", "token " +savedToken);
                        appendValidTokenInHeaderCallback.onSuccess("Token Appended success fully");
                        retryCount++;
                    } else {
                        appendValidTokenInHeaderCallback.onFailure("onFailure: failed to generate Access token");
                    }

                }
            });
        }

    }


    /**
     * Each call creates a new controller, so retryCount belongs to a single request. The builder
     * passed in is changed in place: the progress flag is turned off, the body type is set to
     * string, and the authorization header is added.
     */
    public static void callWithAccessToken(BaseGalneVelActivity act, ResultCallback suppliedCallBack, String API, RequestBuilder extraRequestData, boolean isPOST) {
        new BaseAPIController(suppliedCallBack, act, API, extraRequestData, isPOST).execute();
    }

    private void execute() {
        appendValidTokenInHeader();
    }


    /**
     * Requests a new token, sending the client and partner keys from string resources as a JSON
     * body. A reply with a "result" object, status_code 200 and a token is stored with its
     * lifetime and fetch time; anything else, or a transport failure, reports failure.
     */
    private void reGenerateTokenAndSave(final BaseGalneVelActivity act, final ResultCallback callback) {
        RequestBuilder request = new RequestBuilder();
        request.addParam("key", act.getString(R.string.client_key));
        request.addParam("secret", act.getString(R.string.partner_key));
        request.setDataType(RequestBuilder.BodyType.JSON);

        act.app.executeAsync(act, APIs.GET_ACCESS_TOKEN, new ResultCallback() {
            @Override
            public void onFailure(Object result) {

                callback.onFailure(null);
            }

            @Override
            public void onSuccess(Object result) {

                // The cast expects the token endpoint's reply to arrive as a JSONObject.
                JSONObject objJson = (JSONObject) result;
                objJson = objJson.optJSONObject("result");
                // If the response has no "result" object, the failure callback is called.
                if (objJson == null) {
                    callback.onFailure(null);
                    return;
                }

                int status = objJson.optInt("status_code", 0);
                String token = objJson.optString("token", null);
                long duration = objJson.optLong("duration", 0);
                // The server gives the duration in seconds, while the expiry test works in
                // milliseconds; for example, 3600 becomes 3600000.
                duration = duration * 1000;

                if (status == 200 && token != null) {

                    // commit writes synchronously, so the onSuccess that reads these preferences
                    // again sees the new token.
                    act.app.getAppPreferences().edit()
                            .putString("PREF_ACCESS_TOKEN", token)
                            .putLong("PREF_ACCESS_TOKEN_EXPIRY_DURATION", duration)
                            .putLong("PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT", System.currentTimeMillis())
                            .commit();
                    Logger.logInfo(TAG, "reGenerateOTPAndSave() returned a new token");

                    if (callback != null) {
                        callback.onSuccess(token);
                        return;
                    }
                }

                // Reached when the status is not 200 or the token is missing.
                callback.onFailure("Failed to retrieve Token Please Try After Some time");
            }

        }, request);

    }


    /**
     * @param error  Error object
     * @param params extra parameters
     * @return true if session is expired
     */
    protected boolean checkIfSessionExpired(VolleyError error, RequestBuilder params) {
        // Treats HTTP 403 as an expired session and sends a local broadcast for listeners; it
        // returns true even when there is no Activity to send the broadcast from.
        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 403) {
            Intent intent = new Intent();
            intent.setAction("BCAST_FAN_SESSSION_EXPIRED");
            if (mActivity != null)
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            return true;
        }
        return false;
    }

    /**
     * @param error  Error object
     * @param params extra parameters
     * @return true if any predefined handling done on this kind of error
     */
    protected boolean handleNetworkError(VolleyError error, RequestBuilder params) {
        // When the caller did not ask for progress display, nothing is handled here and the error
        // takes the default path.
        if (error == null || originalErrorHandelingValue == false)
            return false;

        Intent intent = new Intent();
        // An absent response gives an empty body, and an empty or unparseable body leaves the
        // message empty because the parse exception is swallowed.
        String content = error.networkResponse != null ? new String(error.networkResponse.data) : "";

        String message = "";
        try {
            ResponseObjectData objError = new Gson().fromJson(content, ResponseObjectData.class);
            message = objError.getResult().getMessage();
        } catch (Exception e) {
        }
        intent.putExtra(BundleKeys.BUNDLE_MESSAGE, message);

        // 403
        if (checkIfSessionExpired(error, params)) {
            return true;
        }

        // timeout or no connection
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            // Timeout and no-connection are tested before NetworkError because in Volley
            // NoConnectionError is a subclass of NetworkError, so this order gives it the timeout
            // broadcast.
            intent.setAction("BCAST_REQUEST_TIMED_OUT");
            if (mActivity != null)
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            return true;
        }

        // 5XX, 4XX
        else if (error instanceof ServerError) {

            // In Volley ClientError extends ServerError, so 4xx responses also reach this branch.
            // Their message comes from the ResponseObjectError body, with the raw UTF-8 text as
            // the fallback; other server errors keep the message parsed above.
            if (error instanceof ClientError) {
                content = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                Logger.logDebug(TAG, content);

                try {
                    ResponseObjectError objectError = new Gson().fromJson(content, ResponseObjectError.class);
                    String msg = objectError.result.getMessage();
                    intent.putExtra(BundleKeys.BUNDLE_MESSAGE, msg);
                } catch (Exception e) {
                    intent.putExtra(BundleKeys.BUNDLE_MESSAGE, content);
                }
            }

            intent.setAction("BCAST_REQUEST_SERVER_ERROR");
            if (mActivity != null)
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            return true;
        }

        // network error
        else if (error instanceof NetworkError) {

            // Catches the remaining connectivity failures that were not timeouts or no-connection
            // errors.
            intent.setAction("BCAST_REQUEST_NETWORK_ERROR");
            if (mActivity != null)
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
            return true;
        }

        else if (error instanceof ParseError) {
            // nothing to do. Calling function handles it.
        } else if (error instanceof AuthFailureError) {

        }

        // Parse errors, auth failures and any other error type return false, so the caller's own
        // failure path runs.
        return false;
    }


}

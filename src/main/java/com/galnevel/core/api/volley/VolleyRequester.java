/*
 * Sends HTTP requests through a Volley queue and picks the request kind from the RequestBuilder: a
 * JSON request, a string request, a string request with a raw JSON body, or a multipart request.
 * The Activity overload of execute shows a TrackedLoaderDialog fragment while the request runs,
 * and the ApiContext overloads call showProgress and hideProgress on the ApiContext instead. Every
 * entry point checks connectivity first, then calls the finishRequest and prepareRequest hooks,
 * then builds the request, sets it to no caching with a single thirty-second attempt, and adds it
 * to the queue. Failures go to handleSslError and then handleRequestError, which may send a local
 * broadcast and consume the error before the callback's onFailure would run. The context and the
 * queue are both held weakly, so their lifetime is owned elsewhere.
 */
package com.galnevel.core.api.volley;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import app.base.ActivityState;
import app.base.BaseActivity;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.ResultCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.galnevel.core.api.ApiContext;
import com.galnevel.core.api.ApiMarker;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.RequestExecutor;
import com.galnevel.core.api.ResponseObjectError;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
* The abstract class gives support for executing requests by having a volley queue and a context object
*
*/
@SuppressWarnings("unused")
public abstract class VolleyRequester implements RequestExecutor
{
    /**
     * Simple class name, used as the prefix of log lines and of the NullPointerException messages
     * thrown by the execute methods.
     */
    private static final String TAG = VolleyRequester.class.getSimpleName();
    /**
     * Context for the connectivity check and for LocalBroadcastManager; once it is cleared, the
     * offline check is skipped and no broadcast is sent, but requests are still built.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Weak handle on the shared queue; if the queue has been collected, each request is built but
     * never enqueued, so neither the listener nor the callback runs.
     */
    private final WeakReference<RequestQueue> queueRef;


    /**
     * The context reference is stored as given, but the queue is wrapped here, so the caller must
     * keep its own strong reference to the queue for requests to be sent.
     */
    public VolleyRequester(WeakReference<Context> contextRef, RequestQueue queue)
    {
        this.contextRef = contextRef;
        this.queueRef = new WeakReference<>(queue);
    }

    /**
     * Subclass hook run on every path that has a builder, always right after finishRequest and
     * before the builder's params, URL or headers are read, so whatever it adds to the builder is
     * sent.
     */
    protected abstract void prepareRequest(RequestBuilder builder, String url);

    /**
     * Consulted by handleRequestError only when the builder asks for progress; returning true
     * consumes the error, so no broadcast is sent and the callback's onFailure is not called.
     */
    protected abstract boolean onRequestError(VolleyError error, RequestBuilder builder);

    /**
     * Subclass hook called first on every path with a builder, before prepareRequest.
     */
    protected abstract void finishRequest(RequestBuilder builder, String url);

    /**
     * Value for the User-agent header that getHeaders adds on every request kind except the
     * raw-body string request, which sends the builder's headers unchanged.
     */
    protected abstract String getUserAgent();


    /**
     * Foreground POST that shows a TrackedLoaderDialog over the given activity. Arguments are
     * checked only when there is no builder or the builder is not in debug mode. Returns null when
     * offline, otherwise a marker for the queued request.
     */
    @Override
    public ApiMarker execute(Activity activity,
                             String url,
                             ResultCallback callback,
                             RequestBuilder builder) throws NullPointerException
    {
        // Debug mode turns off the dialog below and skips the null checks on activity, url and
        // callback.
        boolean debug = false;
        if(builder!=null && builder.isDebug())
        {
            debug = builder.isDebug();
        }
        else
        {
            // These checks run only outside debug mode; a debug builder lets null arguments
            // through to the request code.
            if (activity == null)
            {
                throw new NullPointerException(TAG + "doPOST :\nYou Can't Supply Null Reference for activity " +
                        "to making a foreground request");
            }
            if (url == null)
            {
                throw new NullPointerException(TAG + "doPOST :\nYou Can't Supply Null Reference for url");
            }
            if (callback == null)
            {
                throw new NullPointerException(TAG + "doPOST :\nYou Can't Supply Null Reference for response callback");
            }
        }
        // Offline: a local broadcast takes the place of the request and the caller gets null
        // instead of a marker, so callers must accept a null return.
        if ((contextRef.get() != null) && !NetworkUtils.isConnected(contextRef.get()))
        {
            Intent intent = new Intent();
            intent.setAction("BCAST_CONNECTIVITY_ERROR");
            LocalBroadcastManager.getInstance(contextRef.get()).sendBroadcast(intent);

            return null;
        }
        // Stays null in debug mode, and every later use of the dialog checks for null or goes
        // through isDialogActive.
        TrackedLoaderDialog dialog = null;
        if(!debug)
        {
            // Without a builder the dialog is set to retry on failure; with one, the builder's own
            // setting is used.
            boolean retryOnFailure = true;
            if (builder != null)
            {
                retryOnFailure = builder.isRetryOnFailure();
            }
            dialog = new TrackedLoaderDialog();
            // The null callback and the false cancel flag are passed through to
            // LoaderDialog.initialize; the placeholder message is replaced below when there is a
            // builder.
            dialog.initialize(activity, "please wait...", null, false, retryOnFailure);
        }
        Map<String, String> requestParamPrepared = null;
        if(builder != null)
        {
            // Hook order is finishRequest then prepareRequest, and the params are read only after
            // both, so the logged params include anything the hooks added.
            finishRequest(builder, url);
            prepareRequest(builder, url);
            if(dialog!=null)
            {
                // String concatenation turns a null progress message into the text "null" rather
                // than failing.
                dialog.setMessage(""+builder.getProgressMessage());
            }
            // Read here only for the log line; the request's getParams override reads the builder
            // again when Volley builds the body.
            requestParamPrepared = builder.getParams();
        }
        Logger.logDebug("Volley requestURL", "" + url);
        Logger.logDebug("Volley RequestParams", "" + requestParamPrepared);
        ApiMarker cancellable;
        // Routing for this overload, always POST: JSON and multipart gives a multipart request
        // whose reply is parsed to JSONObject; JSON alone gives a JsonRequest; any other body
        // type, or no builder, gives a string request, multipart ones returning the raw reply as a
        // String.
        if ((builder != null) && (builder.getDataType() == RequestBuilder.BodyType.JSON))
        {
            Logger.logDebug("Volley requestType :", "POST JSON");
            if (builder.isMultipart())
            {
                cancellable = postMultipartWithDialog(url, callback, builder, builder.getMultipartParts(), dialog, JSONObject.class);
            }
            else
            {
                cancellable = postJsonWithDialog(Request.Method.POST, url, callback, builder, dialog);
            }
        }
        else
        {
            Logger.logDebug("Volley requestType :", "POST String");
            if (builder != null && builder.isMultipart())
            {
                cancellable = postMultipartWithDialog(url, callback ,builder, builder.getMultipartParts(),dialog, String.class);
            }
            else
            {
                cancellable = postStringWithDialog(Request.Method.POST, url, callback, builder,dialog);
            }
        }

        return cancellable;
    }

    /**
     * Checks the error and sends the matching local broadcast when the builder asks for it.
     * @param error the failed request's error
     * @param builder the request's builder
     * @return true when the error was handled here
     */
    @SuppressWarnings({ "ConstantConditions", "unchecked" })
    protected boolean handleRequestError(VolleyError error, RequestBuilder builder)
    {
        // Gives onRequestError the first chance, then maps the error type to a broadcast action.
        // TimeoutError and NoConnectionError are tested before NetworkError because in Volley
        // NoConnectionError is a NetworkError subclass, and ClientError is a ServerError subclass,
        // so reordering changes which broadcast is sent. ParseError, AuthFailureError and other
        // types return false so the caller falls through to onFailure. A handled error counts as
        // handled even if the context is gone and nothing is broadcast.
        boolean errorHandled = false;
        if (error != null)
        {
            // Without a builder, or when the builder does not ask for progress, nothing is
            // broadcast and false is returned, so the callback always receives the error.
            if (builder != null && builder.isShowProgress())
            {
                Intent intent = new Intent();
                if(onRequestError(error, builder))
                {
                    return true;
                }
                if ((error instanceof TimeoutError) || (error instanceof NoConnectionError))
                {
                    intent.setAction("BCAST_REQUEST_TIMED_OUT");
                    if (contextRef.get() != null)
                    {
                        LocalBroadcastManager.getInstance(contextRef.get()).sendBroadcast(intent);
                    }
                    errorHandled = true;
                }
                else if ((error instanceof ServerError) || (error instanceof ClientError))
                {
                    if(error instanceof ClientError)
                    {
                        // Decodes the error body as UTF-8. Example: a 4xx reply whose body matches
                        // ResponseObjectError gets its result message as the "message" extra.
                        String json = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                        Logger.logDebug(TAG, json);
                        try
                        {
                            // Any failure here, such as a body that is not JSON or a reply with no
                            // result object, is caught and the raw body text becomes the "message"
                            // extra instead.
                            ResponseObjectError responseObjectError = new Gson().fromJson(json, ResponseObjectError.class);
                            intent.putExtra("message", responseObjectError.result.getMessage());
                        }
                        catch (Exception e)
                        {
                            intent.putExtra("message", json);
                        }
                    }
                    // A ServerError that is not a ClientError gets this action with no "message"
                    // extra.
                    intent.setAction("BCAST_REQUEST_SERVER_ERROR");
                    if (contextRef.get() != null)
                    {
                        LocalBroadcastManager.getInstance(contextRef.get()).sendBroadcast(intent);
                    }
                    errorHandled = true;
                }
                else if (error instanceof NetworkError)
                {
                    intent.setAction("BCAST_REQUEST_NETWORK_ERROR");
                    if (contextRef.get() != null)
                    {
                        LocalBroadcastManager.getInstance(contextRef.get()).sendBroadcast(intent);
                    }
                    errorHandled = true;
                }
                else if (error instanceof ParseError)
                {
                }
                else if(error instanceof AuthFailureError)
                {

                }
            }
        }

        return errorHandled;
    }


    /**
     * Background POST that reports progress through the ApiContext instead of a dialog. Progress
     * is shown from the request's addMarker override and hidden in both listeners. Returns null
     * when offline.
     */
    @SuppressWarnings("Duplicates")
    @Override
    public ApiMarker executeAsync(ApiContext apiContext,
                                  String url,
                                  ResultCallback callback,
                                  RequestBuilder builder) throws NullPointerException
    {
        // In debug mode the argument checks below are skipped, as in the other execute methods.
        if(builder != null && builder.isDebug())
        {
            builder.isDebug();
        }
        else
        {
            if (apiContext == null)
            {
                throw new NullPointerException(TAG + "doPOST :\nYou Can't Supply Null Reference for activity " +
                        "to making a foreground request");
            }
            if (url == null)
            {
                throw new NullPointerException(TAG + "doPOST :\nYou Can't Supply Null Reference for url");
            }
            if (callback == null)
            {
                throw new NullPointerException(TAG + "doPOST :\nYou Can't Supply Null Reference for response callback");
            }
        }

        // Same offline handling as the Activity overload: broadcast, no request, null return.
        if ((contextRef.get() != null) && !NetworkUtils.isConnected(contextRef.get()))
        {
            Intent intent = new Intent();
            intent.setAction("BCAST_CONNECTIVITY_ERROR");
            LocalBroadcastManager.getInstance(contextRef.get()).sendBroadcast(intent);

            return null;
        }

        if (builder != null)
        {
            finishRequest(builder, url);
            prepareRequest(builder, url);
            // Logged only; the request reads params and headers from the builder again when it is
            // built and sent.
            Map<String, String> requestParamPrepared = builder.getParams();
            Logger.logDebug("Volley requestURL", "" + url);
            Logger.logDebug("Volley RequestParams", "" + requestParamPrepared);
            Logger.logDebug("Volley RequestHeader", "" + builder.getHeaders());
        }

        ApiMarker cancellable;

        // perform POST Request
        if ((builder != null) && (builder.getDataType() == RequestBuilder.BodyType.JSON))
        {
            Logger.logDebug("Volley requestType :", "POST JSON");
            if (builder.isMultipart())
            {
                cancellable = postMultipartWithProgress(url, callback, apiContext, builder, builder.getMultipartParts(), JSONObject.class);
            }
            else
            {
                cancellable = getJsonWithProgress(Request.Method.POST, url, callback, apiContext, builder);
            }
        }
        else
        {
            Logger.logDebug("Volley requestType :", "POST String");

            if (builder != null && builder.isMultipart())
            {
                cancellable = postMultipartWithProgress(url, callback, apiContext, builder, builder.getMultipartParts(), String.class);
            }
            else
            {
                // A body wins over params on this path, and postStringWithBody sends it as
                // application/json with the builder's headers only.
                if(builder != null && builder.getBody()!=null)
                {
                    cancellable = postStringWithBody(Request.Method.POST, url, callback, apiContext, builder);
                }
                else
                {
                    cancellable = getStringWithProgress(Request.Method.POST, url, callback, apiContext, builder);
                }
            }
        }

        return  cancellable;
    }


    /**
     * GET request with ApiContext progress. The builder's params are folded into the URL, and
     * multipart builders are rejected outside debug mode because they cannot be sent with GET.
     */
    @SuppressWarnings("Duplicates")
    @Override
    public ApiMarker execute(ApiContext apiContext,
                             String url,
                             ResultCallback callback,
                             RequestBuilder builder) throws NullPointerException
    {
        boolean debug = false;
        if(builder != null && builder.isDebug())
        {
            debug = builder.isDebug();
        }
        else
        {
            if (apiContext == null)
            {
                throw new NullPointerException(TAG + ":\n You Can't Supply Null Reference for activity " +
                        "for making a foreground request ");
            }
            if (url == null)
            {
                throw new NullPointerException(TAG + ":\n You Can't Supply Null Reference for url");
            }
            if (callback == null)
            {
                throw new NullPointerException(TAG + ":\n You Can't Supply Null Reference for response callback");
            }
            // Thrown only outside debug mode, after the null checks.
            if ((builder != null) && builder.isMultipart())
            {
                throw new IllegalArgumentException(TAG + ":\n GET Request can not handle Multipart content " +
                        ",you should use post request for context.get() purpose.");
            }
        }

        // Same offline handling: broadcast, no request, null return.
        if ((contextRef.get() != null) && !NetworkUtils.isConnected(contextRef.get()))
        {
            Intent intent = new Intent();
            intent.setAction("BCAST_CONNECTIVITY_ERROR");
            LocalBroadcastManager.getInstance(contextRef.get()).sendBroadcast(intent);

            return null;
        }

        if(!debug && builder!=null)
        {
            builder.isRetryOnFailure();
        }
        if (builder != null)
        {
            finishRequest(builder, url);
            prepareRequest(builder, url);

            if(!debug && builder!=null)
            {
                builder.isRetryOnFailure();
            }
            // buildUrl receives the original url and its result replaces it, after both hooks have
            // run so their params are included.
            url = builder.buildUrl(url);
            // Clearing the params makes the getParams overrides see size zero and return an empty
            // map. It also changes the caller's builder, so a reused builder no longer holds those
            // params.
            builder.clearParams();
        }


        Logger.logDebug("Volley requestURL :", "" + url);
        ApiMarker cancellable;
        // perform GET Request
        if ((builder != null) && builder.getDataType().equals(RequestBuilder.BodyType.JSON))
        {
            Logger.logDebug("Volley requestType :", "GET JSON");
            cancellable = getJsonWithProgress(Request.Method.GET , url, callback, apiContext, builder);
        }
        else
        {

            Logger.logDebug("Volley requestType :", "GET String");
            cancellable = getStringWithProgress(Request.Method.GET, url, callback, apiContext, builder);
        }

        return cancellable;
    }

    /**
     * Builds a JsonRequest whose success delivers the parsed JSONObject. The dialog is dismissed
     * on either outcome when its activity is still active. Headers and params come from the
     * builder at send time, and the request is tagged with the dialog's activity.
     */
    private ApiMarker postJsonWithDialog(int method, final String url, final ResultCallback callback,
                                         final RequestBuilder builder, TrackedLoaderDialog dialog)
    {
        JsonRequest finalRequest = new JsonRequest(method, url, null,
                new Response.Listener<JSONObject>()
                {

                    @Override
                    public void onResponse(JSONObject response)
                    {
                        // isDialogActive checks the hosting activity and isAdded checks the
                        // fragment; dismissing only when both hold keeps a dialog that was never
                        // shown or already detached from being dismissed.
                        if(isDialogActive(dialog)){
                            if (dialog!=null && dialog.isAdded())
                            {
                                try
                                {
                                    // The state-loss variant of dismiss does not throw when the
                                    // activity has already saved its instance state; any other
                                    // exception is printed and the callback still runs.
                                    dialog.dismissAllowingStateLoss();
                                    Logger.logInfo(TAG, "onResponse: dismiss" + url);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }


                        Logger.logWarning("Volley success for " + url, "\n" + response);
                        if (callback != null)
                        {
                            callback.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Runs before everything else, so a certificate failure broadcasts its own action
                // and then still goes through the normal error handling below.
                handleSslError(error);
                // A null error is reported to the callback as the string "No Connectivity"; this
                // path returns before the dialog is dismissed and before handleRequestError.
                if(error==null)
                {
                    callback.onFailure("No Connectivity");
                    return;
                }
                if(isDialogActive(dialog)){
                    if (dialog.isAdded())
                    {
                        dialog.dismissAllowingStateLoss();
                        Logger.logInfo(TAG, "onErrorResponse: dismiss" + url);
                    }
                }

                Logger.logDebug("Volley error in URL:" + url,
                        "\n" + error.getLocalizedMessage());

                // The callback gets onFailure only when the error was not consumed by a broadcast
                // or by onRequestError.
                if(!handleRequestError(error, builder))
                {
                    if (callback!=null)
                    {
                        callback.onFailure(error);
                    }
                }


            }
        })
        {

            // Volley records a marker at each stage of a request. The dialog is shown on the first
            // of the listed marker names while it is not yet visible, so later markers do not show
            // it again. Showing needs the activity's fragment manager, and any exception from show
            // is printed and does not stop the request.
            @Override
            public void addMarker(String cacheHit) {
                super.addMarker(cacheHit);
                try {
                    if (dialog != null) {
                        if (!dialog.isVisible()) {
                            if (cacheHit.equalsIgnoreCase("cache-miss") ||
                                    cacheHit.equalsIgnoreCase("cache-hit-expired") ||
                                    cacheHit.equalsIgnoreCase("cache-hit") ||
                                    cacheHit.equalsIgnoreCase("add-to-queue")) {
                                if (dialog.activityRef.get() != null) {
                                    dialog.show(dialog.activityRef.get().getFragmentManager(), "");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // Example: a builder with no headers gets a new map holding only User-agent; a
                // builder with headers gets User-agent put into its own map, and that same map is
                // returned, so the builder keeps the header afterwards.
                if ((builder == null) || (builder.getHeaders().size() == 0))
                {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("User-agent", getUserAgent());
                    Logger.logDebug("Volley requestHeaderParams:", "" + params);
                    return params;
                }
                else
                {
                    builder.addHeader("User-agent", getUserAgent());
                    Logger.logDebug("Volley requestHeaderParams :", "" + builder.getHeaders());
                    return builder.getHeaders();
                }
            }

            @Override
            protected Map<String, String> getParams()
            {
                // Returns the builder's own params map, not a copy, when it has entries, and an
                // empty map otherwise.
                if ((builder == null) || (builder.getParams().size() == 0))
                {

                    HashMap<String, String> params = new HashMap<>();
                    Logger.logDebug("Volley requestParams:", "" + params);
                    return params;

                }
                else
                {
                    Logger.logDebug("Volley requestParams :", "" + builder.getParams());
                    return builder.getParams();
                }
            }
        };

        // The activity tag lets the queue's tag-based cancel drop every request started from that
        // activity.
        if (dialog != null)
        {
            finalRequest.setTag(dialog.getActivity());
        }
        else
        {
            finalRequest.setTag(null);
        }
        // No caching, so every call goes to the network and a stored reply is never delivered.
        finalRequest.setShouldCache(false);

        // single attempt, no retries
        finalRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                -1,
                1.0f)
        {
            @Override
            protected boolean hasAttemptRemaining()
            {
                return false;
            }
        });

        // When the queue has been collected, nothing is sent and no listener ever runs, but a
        // marker is still returned.
        if (queueRef != null && queueRef.get() != null)
        {
            queueRef.get().add(finalRequest);
        }

        // The marker is an empty object and holds no link to the queued request.
        return new ApiMarker() {
        };
    }

    /**
     * String twin of postJsonWithDialog: the reply reaches the callback as a String. Dismissal,
     * header and param handling, tagging and the retry policy work the same way.
     */
    private ApiMarker postStringWithDialog(int method, final String url, final ResultCallback callback,
                                           final RequestBuilder builder, TrackedLoaderDialog dialog)
    {
        StringRequest stringRequest = new StringRequest(
                method,
                url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {

                        if(isDialogActive(dialog)){
                            if (dialog.isAdded())
                            {
                                dialog.dismissAllowingStateLoss();
                                Logger.logInfo(TAG, "onResponse: dismiss" + url);
                            }
                        }
                        Logger.logDebug("Volley success for " + url, "\n" + response);
                        if (callback != null)
                        {
                            callback.onSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // As in the JSON variant, the SSL check runs first and a null error is reported to
                // the callback as "No Connectivity" before any dismissal.
                handleSslError(error);
                if(error==null)
                {
                    callback.onFailure("No Connectivity");
                    return;
                }
                if(isDialogActive(dialog)){
                    if (dialog.isAdded())
                    {
                        dialog.dismissAllowingStateLoss();
                        Logger.logInfo(TAG, "onErrorResponse:dismiss " + url);
                    }
                }

                // Status code and body are logged only when Volley has a network response;
                // timeouts and connection failures have none.
                if (error.networkResponse != null)
                {
                    Logger.logDebug("Volley error in URL:" + url,
                            "\n" + error.networkResponse.data);
                    Logger.logDebug("Volley error in URL error code :",
                            "\n" + error.networkResponse.statusCode);
                }
                else
                {
                    Logger.logDebug("Volley error in URL:" + url,
                            "\n network response was null");
                }
                // Only errors that handleRequestError leaves unhandled reach onFailure.
                if(!handleRequestError(error, builder))
                {
                    if (callback!=null)
                    {
                        callback.onFailure(error);
                    }

                }
            }
        })
        {
            @Override
            public void addMarker(String cacheHit)
            {
                super.addMarker(cacheHit);
                try {
                    // Unlike the JSON variant, the dialog is shown only while isDialogActive is
                    // true, so a finishing activity does not get the dialog at all.
                    if (isDialogActive(dialog)) {
                        if (!dialog.isVisible()) {
                            if (cacheHit.equalsIgnoreCase("cache-miss") ||
                                    cacheHit.equalsIgnoreCase("cache-hit-expired") ||
                                    cacheHit.equalsIgnoreCase("cache-hit") ||
                                    cacheHit.equalsIgnoreCase("add-to-queue")) {
                                if (dialog.activityRef.get() != null) {
                                    dialog.show(dialog.activityRef.get().getFragmentManager(), "");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // Same header rule as the JSON variant: a new map with only User-agent, or
                // User-agent put into the builder's own headers map, which is returned.
                if ((builder == null) || (builder.getHeaders().size() == 0))
                {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("User-agent", getUserAgent());

                    Logger.logDebug("Volley requestHeaderParams:", "" + params);
                    return params;

                }
                else
                {
                    builder.addHeader("User-agent", getUserAgent());
                    builder.addHeader("User-agent", getUserAgent());
                    Logger.logDebug("Volley requestHeaderParams :", "" + builder.getHeaders());
                    return builder.getHeaders();
                }
            }

            @Override
            protected Map<String, String> getParams()
            {
                // Builder params are returned directly, and an empty map when there are none.
                if ((builder == null) || (builder.getParams().size() == 0))
                {
                    HashMap<String, String> params = new HashMap<>();
                    Logger.logDebug("Volley requestParams:", "" + params);
                    return params;

                }
                else
                {
                    Logger.logDebug("Volley requestParams :", "" + builder.getParams());
                    return builder.getParams();
                }
            }

        };

        // Tagged with the dialog's activity so requests can be cancelled per activity; without a
        // dialog the tag is null.
        if (dialog != null)
        {
            stringRequest.setTag(dialog.getActivity());
        }
        else
        {
            stringRequest.setTag(null);
        }
        stringRequest.setShouldCache(false);

        // single attempt, no retries
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 1.0f)
        {
            @Override
            protected boolean hasAttemptRemaining()
            {
                return false;
            }
        });


        // No queue means no request, no listener call and no callback, yet a marker is still
        // returned.
        if (queueRef != null && queueRef.get() != null)
        {
            queueRef.get().add(stringRequest);
        }

        return new ApiMarker() {};

    }


    /**
     * LoaderDialog subclass that remembers its activity weakly: activityRef is used for showing
     * the fragment and for the finishing check, and stateActivityRef holds the lifecycle state
     * read by isDialogActive.
     */
    public static class TrackedLoaderDialog extends com.galnevel.core.widgets.LoaderDialog {
        /**
         * Set in initialize, and dereferenced by the addMarker overrides to get the fragment
         * manager; null until initialize runs.
         */
        WeakReference<Activity> activityRef;
        /**
         * Stays null unless the activity is a BaseActivity, in which case isDialogActive also
         * accepts the RESUMED and CREATED states.
         */
        WeakReference<BaseActivity> stateActivityRef;

        /**
         * Both references are set after the superclass has initialized, and only here, so a dialog
         * not set up through this method is never active.
         */
        @Override
        public void initialize(Activity activity, String message, ResultCallback callback, boolean cancelFlag, boolean retryOnFailure) {
            super.initialize(activity, message, callback, cancelFlag, retryOnFailure);
            activityRef = new WeakReference<>(activity);
            if (activity instanceof BaseActivity)
                stateActivityRef = new WeakReference<>((BaseActivity) activity);
        }
    }

    /**
     * POST with a raw body that is sent as application/json; the charset is given as UTF-8 in the
     * content type. Reached from executeAsync only when the builder has a body, so builder and
     * body are not null here. Headers come from the builder unchanged, and no progress is shown by
     * this request, but hideProgress is still called on both outcomes.
     */
    private ApiMarker postStringWithBody(int method, final String apiName, final ResultCallback callback,
                                         final ApiContext apiContext, final RequestBuilder builder)
    {
        // The body bytes are decoded with the platform default charset for the log line only; the
        // bytes sent are unchanged.
        Logger.logDebug("Volley RequestBody:",""+new String(builder.getBody()));

        StringRequest stringRequest = new StringRequest(
                method,
                apiName,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        Logger.logDebug("Volley success for " + apiName, "\n" + response);
                        if(apiContext!=null)
                        {
                            apiContext.hideProgress(null);
                            Logger.logDebug(TAG, "doStringRequestWithRequestBody, hideLoader: " + apiContext.toString());
                        }

                        if (callback != null)
                        {
                            callback.onSuccess(response);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Logger.logDebug("VOLLEY", error.toString());
                        // Certificate failures are broadcast before progress is hidden, and the
                        // error then still goes through handleRequestError.
                        handleSslError(error);
                        if(apiContext!=null)
                        {
                            apiContext.hideProgress(null);
                            Logger.logDebug(TAG, "doStringRequestWithRequestBody, hideLoader: " + apiContext.toString());
                        }

                        // The callback gets onFailure only for errors that are not consumed by a
                        // broadcast or by onRequestError.
                        if(!handleRequestError(error, builder))
                        {
                            if (callback!=null)
                            {
                                callback.onFailure(error);
                            }
                        }
                    }
                })
        {
            @Override
            public byte[] getBody() throws AuthFailureError
            {
                // The builder's bytes replace any form-encoded params, so getParams is not used
                // for this request.
                return builder.getBody();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // Unlike the other request kinds, User-agent is not added here; only the builder's
                // headers are sent.
                return builder.getHeaders();
            }

            @Override
            public String getBodyContentType()
            {

                // Fixed content type for the body, whatever the builder holds.
                return "application/json; charset=utf-8";
            }

        };

        // No caching and a single 30000 ms attempt, with hasAttemptRemaining always false.
        stringRequest.setShouldCache(false);
        // single attempt, no retries
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 1.0f)
        {
            @Override
            protected boolean hasAttemptRemaining()
            {
                return false;
            }
        });
        // If the queue has been collected, the request is dropped and the returned marker refers
        // to nothing.
        if (queueRef != null && queueRef.get() != null)
        {
            queueRef.get().add(stringRequest);
        }

        ApiMarker apiMarker = new ApiMarker() {
        };
        return apiMarker;

    }

    /**
     * String request used for both GET and POST on the ApiContext path; the method is chosen by
     * the caller. Progress is shown from addMarker and hidden in both listeners before the
     * callback runs.
     */
    private ApiMarker getStringWithProgress(int method, final String url, final ResultCallback callback,
                                             final ApiContext apiContext, final RequestBuilder builder)
    {
        StringRequest stringRequest = new StringRequest(
                method,
                url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {

                        if(apiContext!=null)
                        {
                            apiContext.hideProgress(null);
                            Logger.logDebug(TAG, "doStringRequest With IProgress, hideLoader: " + apiContext.toString());
                        }
                        Logger.logDebug("Volley success for " + url, "\n" + response);
                        if (callback != null)
                        {
                            callback.onSuccess(response);
                        }

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError e)
                    {
                        // SSL check first; then a null error is reported as "No Connectivity" and
                        // returns before progress is hidden.
                        handleSslError(e);
                        if(e == null)
                        {
                            callback.onFailure("No Connectivity");
                            return;
                        }
                        if(apiContext != null)
                        {
                            apiContext.hideProgress(null);
                            Logger.logDebug(TAG, "doStringRequest With IProgress, hideLoader: " + apiContext.toString());
                        }
                        // Errors that handleRequestError consumes are not passed to onFailure.
                        if(!handleRequestError(e, builder))
                        {

                            if (callback!=null)
                            {
                                callback.onFailure(e);
                            }
                        }
                    }
                })
        {

            @Override
            public void addMarker(String cacheHit) {
                // Progress is shown on any of the listed Volley markers unless the builder is in
                // debug mode, with the builder's progress message; showProgress may be called more
                // than once per request, one call for each matching marker. Exceptions inside are
                // printed and do not affect the request.
                super.addMarker(cacheHit);
                try{
                    if(apiContext!=null && !builder.isDebug())
                    {
                        if(cacheHit.equalsIgnoreCase("cache-miss")||
                                cacheHit.equalsIgnoreCase("cache-hit-expired") ||
                                cacheHit.equalsIgnoreCase("cache-hit") ||
                                cacheHit.equalsIgnoreCase("add-to-queue")){

                            apiContext.showProgress(builder.getProgressMessage());
                            Logger.logDebug(TAG, "doStringRequest With IProgress, showLoader: " + apiContext.toString());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public byte[] getBody() throws AuthFailureError
            {
                // A builder body, when present, replaces whatever super.getBody() would return.
                if (builder != null && builder.getBody() != null)
                {
                    return builder.getBody();
                }
                else
                {
                    return super.getBody();
                }

            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // Header rule shared with the other builders: a new map with only User-agent, or
                // User-agent put into the builder's own map, which is returned.
                if ((builder == null) || (builder.getHeaders().size() == 0))
                {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("User-agent", getUserAgent());

                    Logger.logDebug("Volley requestHeaderParams:", "" + params);
                    return params;
                }
                else
                {
                    builder.addHeader("User-agent", getUserAgent());
                    builder.addHeader("User-agent", getUserAgent());
                    Logger.logDebug("Volley requestHeaderParams :", "" + builder.getHeaders());
                    return builder.getHeaders();
                }
            }

            @Override
            protected Map<String, String> getParams()
            {
                // For GET the params were already moved into the URL and cleared, so this returns
                // the empty map.
                if ((builder == null) || (builder.getParams().size() == 0))
                {
                    HashMap<String, String> params = new HashMap<>();
                    Logger.logDebug("Volley requestParams:", "" + params);
                    return params;
                }
                else
                {
                    Logger.logDebug("Volley requestParams :", "" + builder.getParams());
                    return builder.getParams();
                }
            }

        };

        // A null tag means these requests cannot be cancelled by tag.
        stringRequest.setTag(null);
        // No caching and one 30000 ms attempt; hasAttemptRemaining returns false so Volley never
        // retries.
        stringRequest.setShouldCache(false);

        // single attempt, no retries
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 1.0f)
        {
            @Override
            protected boolean hasAttemptRemaining()
            {
                return false;
            }
        });

        // When the queue is gone, nothing is sent and no progress or callback follows, but a
        // marker is returned.
        if (queueRef != null && queueRef.get() != null)
        {
            queueRef.get().add(stringRequest);
        }

        return new ApiMarker() {
        };
    }

    /**
     * JSON counterpart of getStringWithProgress, used for GET and for non-multipart JSON POSTs;
     * the callback receives the parsed JSONObject.
     */
    private ApiMarker getJsonWithProgress(int method, final String url, final ResultCallback callback,
                                           final ApiContext apiContext, final RequestBuilder builder)
    {
        JsonRequest jsonRequest = new JsonRequest(method, url, null,
                new Response.Listener<JSONObject>()
                {

                    @Override
                    public void onResponse(JSONObject response)
                    {
                        if(apiContext!=null)
                        {
                            apiContext.hideProgress(null);
                            Logger.logDebug(TAG, "doJSONRequest With IProgress, hideLoader: " + apiContext.toString());
                        }
                        Logger.logWarning("Volley success for " + url, "\n" + response);
                        if (callback != null)
                        {
                            callback.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Certificate failures are broadcast first; a null error is then reported as "No
                // Connectivity" before progress is hidden.
                handleSslError(error);
                if(error==null)
                {
                    callback.onFailure("No Connectivity");
                    return;
                }
                if(apiContext!=null)
                {
                    apiContext.hideProgress(null);
                    Logger.logDebug(TAG, "doJSONRequest With IProgress, hideLoader: " + apiContext.toString());
                }
                Logger.logDebug("Volley error in URL:" + url,
                        "\n" + error.getLocalizedMessage());

                // Only unhandled errors reach the callback's onFailure.
                if(!handleRequestError(error, builder))
                {
                    if (callback!=null)
                    {
                        callback.onFailure(error);
                    }

                }

            }
        })
        {

            @Override
            public void addMarker(String cacheHit) {
                // Shows ApiContext progress with the builder's message on the listed markers
                // outside debug mode; any exception is printed and ignored.
                super.addMarker(cacheHit);
                try{
                    if(apiContext!=null && !builder.isDebug())
                    {
                        if(cacheHit.equalsIgnoreCase("cache-miss")||
                                cacheHit.equalsIgnoreCase("cache-hit-expired") ||
                                cacheHit.equalsIgnoreCase("cache-hit") ||
                                cacheHit.equalsIgnoreCase("add-to-queue")){

                            apiContext.showProgress(builder.getProgressMessage());
                            Logger.logDebug(TAG, "doJSONRequest With IProgress, showLoader: " + apiContext.toString());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public byte[] getBody() throws AuthFailureError
            {
                // A builder body is sent in place of whatever body JsonRequest itself would
                // produce.
                if (builder.getBody() != null)
                {
                    return builder.getBody();
                }
                return super.getBody();
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // Same header rule: a new map with only User-agent, or User-agent put into the
                // builder's own map.
                if ((builder == null) || (builder.getHeaders().size() == 0))
                {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("User-agent", getUserAgent());

                    Logger.logDebug("Volley requestHeaderParams:", "" + params);
                    return params;

                }
                else
                {
                    builder.addHeader("User-agent", getUserAgent());
                    Logger.logDebug("Volley requestHeaderParams :", "" + builder.getHeaders());
                    return builder.getHeaders();
                }
            }

            @Override
            protected Map<String, String> getParams()
            {
                // Builder params as is, or an empty map, which is what a GET request gets after
                // clearParams.
                if ((builder == null) || (builder.getParams().size() == 0))
                {
                    HashMap<String, String> params = new HashMap<>();
                    Logger.logDebug("Volley requestParams:", "" + params);
                    return params;

                }
                else
                {
                    Logger.logDebug("Volley requestParams :", "" + builder.getParams());
                    return builder.getParams();
                }
            }
        };


        // Null tag, no caching, and a single 30000 ms attempt as on the other ApiContext paths.
        jsonRequest.setTag(null);
        jsonRequest.setShouldCache(false);

        // single attempt, no retries
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 1.0f)
        {
            @Override
            protected boolean hasAttemptRemaining()
            {
                return false;
            }
        });


        // With no live queue the request is dropped silently and the marker is still returned.
        if (queueRef != null && queueRef.get() != null)
        {
            queueRef.get().add(jsonRequest);
        }
        return new ApiMarker() {
        };
    }


    /**
     * Multipart POST on the ApiContext path. The reply arrives as a raw NetworkResponse and is
     * turned into the result that type asks for. The file parts come from the given map, and
     * params and headers come from the builder as for the other request kinds.
     */
    @SuppressWarnings("unchecked")
    private ApiMarker postMultipartWithProgress(final String url, final ResultCallback callback,
                                                final ApiContext apiContext, final RequestBuilder builder,
                                                final Map<String, MultipartRequest.FilePart> body, final Class type)
    {
        MultipartRequest multipartRequest = new MultipartRequest(
                url,
                null,
                new Response.Listener<NetworkResponse>()
                {

                    @Override
                    public void onResponse(NetworkResponse response)
                    {
                        if(apiContext!=null)
                        {
                            apiContext.hideProgress(null);
                            Logger.logDebug(TAG, "doMultipartRequest, hideLoader: " + apiContext.toString());
                        }
                        // The body bytes are decoded with the platform default charset.
                        String json = new String(response.data);

                        // Types are compared by class name: String gives the raw text and
                        // JSONObject gives the parsed object. Any other type calls neither
                        // onSuccess nor onFailure, although progress has been hidden.
                        if(type.getName().equals(String.class.getName())){
                            if (callback!=null) callback.onSuccess(json);
                        } else if(type.getName().equals(JSONObject.class.getName())){
                            try
                            {
                                JSONObject jsonObject = new JSONObject(json);
                                if (callback != null) callback.onSuccess(jsonObject);
                            }
                            catch (JSONException e)
                            {
                                // A body that is not valid JSON is reported to the callback as a
                                // ParseError; progress has already been hidden.
                                e.printStackTrace();
                                if (callback != null) callback.onFailure(new ParseError(e));
                            }
                        }
                        // Logged after the callback has run, so it is printed even when the
                        // callback threw nothing but parsing failed.
                        Logger.logWarning("Volley success for " + url, "\n" + json);

                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // As on the other paths: SSL broadcast first, then "No Connectivity" for a null
                // error before progress is hidden.
                handleSslError(error);
                if(error==null)
                {
                    callback.onFailure("No Connectivity");
                    return;
                }
                if(apiContext!=null)
                {
                    apiContext.hideProgress(null);
                    Logger.logDebug(TAG, "doMultipartRequest, hideLoader: " + apiContext.toString());
                }
                Logger.logDebug("Volley error in URL:" + url,
                        "\n" + error.getLocalizedMessage());

                // Consumed errors do not reach the callback.
                if(!handleRequestError(error, builder))
                {
                    if (callback!=null)
                    {
                        callback.onFailure(error);
                    }
                }

            }
        })
        {

            @Override
            public void addMarker(String cacheHit) {
                // Progress is shown on the listed markers outside debug mode, and exceptions are
                // printed and ignored.
                super.addMarker(cacheHit);
                try{
                    if(apiContext!=null && !builder.isDebug())
                    {
                        if(cacheHit.equalsIgnoreCase("cache-miss")||
                                cacheHit.equalsIgnoreCase("cache-hit-expired") ||
                                cacheHit.equalsIgnoreCase("cache-hit") ||
                                cacheHit.equalsIgnoreCase("add-to-queue")){

                            apiContext.showProgress(builder.getProgressMessage());
                            Logger.logDebug(TAG, "doMultipartRequest, showLoader: " + apiContext.toString());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            protected Map<String, MultipartRequest.FilePart> getFileParts()
            {
                // The parts map passed in by the caller, builder.getMultipartParts() in execute
                // and executeAsync, is returned as the request's file parts.
                return body;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // Same header rule: a new map with only User-agent, or User-agent put into the
                // builder's own map.
                if ((builder == null) || (builder.getHeaders().size() == 0))
                {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("User-agent", getUserAgent());

                    Logger.logDebug("Volley requestHeaderParams:", "" + params);
                    return params;

                }
                else
                {
                    builder.addHeader("User-agent", getUserAgent());
                    Logger.logDebug("Volley requestHeaderParams :", "" + builder.getHeaders());
                    return builder.getHeaders();
                }
            }

            @Override
            protected Map<String, String> getParams()
            {
                // Text params sent beside the file parts: the builder's map, or an empty one.
                if ((builder == null) || (builder.getParams().size() == 0))
                {

                    HashMap<String, String> params = new HashMap<>();
                    Logger.logDebug("Volley requestParams:", "" + params);
                    return params;

                }
                else
                {
                    Logger.logDebug("Volley requestParams :", "" + builder.getParams());
                    return builder.getParams();
                }
            }
        };

        // Null tag, no caching and one 30000 ms attempt with no retries.
        multipartRequest.setTag(null);
        multipartRequest.setShouldCache(false);

        // single attempt, no retries
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                -1,
                1.0f)
        {
            @Override
            protected boolean hasAttemptRemaining()
            {
                return false;
            }
        });

        // Requests are dropped when the queue has been collected, yet a marker is returned.
        if (queueRef != null && queueRef.get() != null)
        {
            queueRef.get().add(multipartRequest);
        }

        return new ApiMarker() {
        };
    }

    /**
     * Dialog counterpart of postMultipartWithProgress. The dialog is dismissed on either outcome
     * when its activity is active, the raw reply is converted according to type, and the request
     * is tagged with the dialog's activity.
     */
    @SuppressWarnings("unchecked")
    private ApiMarker postMultipartWithDialog(String url, final ResultCallback callback, final RequestBuilder builder, final Map<String,
            MultipartRequest.FilePart> body, final TrackedLoaderDialog dialog, final Class type)
    {
        MultipartRequest multipartRequest = new MultipartRequest(
                url,
                null,
                new Response.Listener<NetworkResponse>()
                {

                    @Override
                    public void onResponse(NetworkResponse response)
                    {
                        // Dismissal needs both an active activity and an added fragment; an
                        // exception from dismissal is printed and the callback still runs.
                        if(isDialogActive(dialog))
                        {
                            if (dialog!=null && dialog.isAdded())
                            {
                                try
                                {
                                    dialog.dismissAllowingStateLoss();
                                    Logger.logInfo(TAG, "onResponse: dismiss" + url);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Platform default charset; String type gets this text, and JSONObject
                        // type gets it parsed, with a ParseError sent to onFailure on bad JSON.
                        String json = new String(response.data);

                        if(type.getName().equals(String.class.getName())){
                            if (callback!=null) callback.onSuccess(json);
                        } else if(type.getName().equals(JSONObject.class.getName())){
                            try
                            {
                                JSONObject jsonObject = new JSONObject(json);
                                if (callback != null) callback.onSuccess(jsonObject);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                if (callback != null) callback.onFailure(new ParseError(e));
                            }
                        }
                        Logger.logWarning("Volley success for " + url, "\n" + json);
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {   handleSslError(error);
                // A null error gives "No Connectivity" before the dialog is dismissed; otherwise
                // the dialog is dismissed before handleRequestError runs.
                if(error==null)
                {
                    callback.onFailure("No Connectivity");
                    return;
                }
                if(isDialogActive(dialog)){
                    if (dialog.isAdded())
                    {
                        dialog.dismissAllowingStateLoss();
                        Logger.logInfo(TAG, "onErrorResponse:dismiss " + url);
                    }
                }

                Logger.logDebug("Volley error in URL:" + url,
                        "\n" + error.getLocalizedMessage());
                if(!handleRequestError(error, builder))
                {
                    if (callback!=null)
                    {
                        callback.onFailure(error);
                    }
                }
            }
        })
        {
            @Override
            public void addMarker(String cacheHit) {
                // The dialog is shown once, on the first listed marker seen while it is not
                // visible, using the remembered activity's fragment manager.
                super.addMarker(cacheHit);
                try {
                    if (dialog != null) {
                        if (!dialog.isVisible()) {
                            if (cacheHit.equalsIgnoreCase("cache-miss") ||
                                    cacheHit.equalsIgnoreCase("cache-hit-expired") ||
                                    cacheHit.equalsIgnoreCase("cache-hit") ||
                                    cacheHit.equalsIgnoreCase("add-to-queue")) {
                                if (dialog.activityRef.get() != null) {
                                    dialog.show(dialog.activityRef.get().getFragmentManager(), "");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Map<String, MultipartRequest.FilePart> getFileParts()
            {
                // The file parts passed in, unchanged.
                return body;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // Same header rule: a new map with only User-agent, or User-agent put into the
                // builder's own map.
                if ((builder == null) || (builder.getHeaders().size() == 0))
                {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("User-agent", getUserAgent());

                    Logger.logDebug("Volley requestHeaderParams:", "" + params);
                    return params;
                }
                else
                {
                    builder.addHeader("User-agent", getUserAgent());
                    Logger.logDebug("Volley requestHeaderParams :", "" + builder.getHeaders());
                    return builder.getHeaders();
                }
            }

            @Override
            protected Map<String, String> getParams()
            {
                // The builder's params map as is, or an empty map.
                if ((builder == null) || (builder.getParams().size() == 0))
                {
                    HashMap<String, String> params = new HashMap<>();
                    Logger.logDebug("Volley requestParams:", "" + params);
                    return params;

                }
                else
                {
                    Logger.logDebug("Volley requestParams :", "" + builder.getParams());
                    return builder.getParams();
                }
            }
        };

        // Tagged with the dialog's activity for per-activity cancelling, or null without a dialog.
        if(dialog != null)
        {
            multipartRequest.setTag(dialog.getActivity());
        }
        else
        {
            multipartRequest.setTag(null);
        }
        // No caching and a single 30000 ms attempt; hasAttemptRemaining always returns false.
        multipartRequest.setShouldCache(false);

        // single attempt, no retries
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                -1,
                1.0f)
        {
            @Override
            protected boolean hasAttemptRemaining()
            {
                return false;
            }
        });

        // With no live queue the request is dropped and the returned marker refers to nothing.
        if (queueRef != null && queueRef.get() != null)
        {
            queueRef.get().add(multipartRequest);
        }

        return new ApiMarker() {
        };
    }

    // Uses the activity's lifecycle state when known, else whether the activity is still alive
    static boolean isDialogActive(TrackedLoaderDialog dialog)
    {
        boolean isActive = false;
        if(dialog != null)
        {
            // Whether the activity is still referenced and not finishing.
            boolean activityAlive = (dialog!=null && dialog.activityRef != null && dialog.activityRef.get() != null && !dialog.activityRef.get().isFinishing());
            // For a BaseActivity the RESUMED and CREATED states count, as does any state while the
            // activity is still alive, so a paused activity still gets the dialog dismissed.
            // Without that state, the activity must still be referenced and not finishing. A null
            // dialog is never active.
            if (dialog.stateActivityRef != null && dialog.stateActivityRef.get() != null)
            {
                // Example: a BaseActivity that is finishing while PAUSED gives activityAlive false
                // and a state that is neither RESUMED nor CREATED, so the result is false and the
                // dialog is not dismissed through this check.
                if (activityAlive || dialog.stateActivityRef.get().getActivityState() == ActivityState.RESUMED || dialog.stateActivityRef.get().getActivityState() == ActivityState.CREATED)
                {
                    isActive = true;
                }
            }
            else
            {
                isActive = activityAlive;
            }
        }

        return isActive;
    }



    /**
     * Sends BCAST_SECURE_CONNECTIVITY_ERROR when the error's cause is an SSLHandshakeException
     * whose own cause is a CertificateException and the context is still held. Only those two
     * cause levels are checked. Returns whether the broadcast was sent.
     */
    protected boolean handleSslError(VolleyError err)
    {
        boolean isSslError = false;
        if(err!=null)
        {

            Throwable throwable = err.getCause();
            // Example: a handshake that fails certificate validation is wrapped by Volley, so the
            // cause is the SSLHandshakeException and its cause the CertificateException. A
            // handshake failure for any other reason sends nothing here.
            if(throwable!=null && throwable instanceof SSLHandshakeException && throwable.getCause()!=null && throwable.getCause() instanceof CertificateException && contextRef.get()!=null)
            {
                Intent intent = new Intent();
                intent.setAction("BCAST_SECURE_CONNECTIVITY_ERROR");
                LocalBroadcastManager.getInstance(contextRef.get()).sendBroadcast(intent);
                isSslError = true;
            }
        }

        return isSslError;
    }

}

/*
 * Attaches a cached access token to API requests and renews it when it is missing, out of date or
 * rejected. requestWithToken forces a string body and puts a token header on the builder through
 * appendToken. It then sends the request through the app's execute or executeAsync, with a
 * ResponseParser as the callback. The token, its lifetime in milliseconds and the time it was
 * fetched are kept in the app preferences, so every instance reads the same token. When the server
 * answers with status 401, ResponseParser forces a fresh token on its owning client and resends
 * the same builder to the same callback, bounded by that client's retryCount.
 */
package app.vip;

import app.util.Logger;
import app.util.ResultCallback;
import com.galnevel.client.HolderActivity;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.sections.vip.entity.generic.ResponseArrayData;
import com.galnevel.sections.vip.entity.generic.ResponseNoData;
import com.galnevel.sections.vip.entity.generic.ResponseObjectData;
import com.galnevel.sections.vip.entity.generic.ResultWithNoData;
import com.galnevel.utilities.api.ResultWithObjectData;
import com.galnevel.smokinjoes.R;
import com.galnevel.utilities.APIs;

import org.json.JSONObject;

public class TokenApiClient {
     static final String TAG = TokenApiClient.class.getSimpleName();

    public void requestWithToken(final HolderActivity _activity, final ResultCallback _listener, final String url, final RequestBuilder _builder, final boolean _useAlternate, final Class _cls) {
        final ResultCallback parser;

        // The first appendToken runs on this separate instance, so its retry count starts at zero.
        // A later 401 retry counts on this instance instead, through the parser it owns.
        final TokenApiClient tokenApiClient = new TokenApiClient();
        // ResponseParser casts the reply to String, so the body type must be STRING.
        _builder.setDataType(RequestBuilder.BodyType.STRING);

        parser = new ResponseParser(this, _cls, _useAlternate, _activity, url, _builder, _listener);
        tokenApiClient.appendToken(_activity, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // useAlternate selects executeAsync. Otherwise execute is used, and it needs the
                // activity to also be an ApiContext.
                if (_useAlternate) {
                    _activity.app.executeAsync(_activity, url, parser, _builder);
                } else {
                    _activity.app.execute((ApiContext) _activity, url, parser, _builder);
                }
            }

            @Override
            public void onFailure(Object errorMsg) {
                _listener.onFailure(errorMsg);
            }
        }, _builder);
    }

    /**
     * Requests a new access token and stores it together with its expiry duration
     * and the time it was retrieved.
     */
    public void fetchAccessToken(final HolderActivity _activity, final ResultCallback _listener) {

        final RequestBuilder builder = new RequestBuilder();
        builder.addParam("key", _activity.getString(R.string.client_key));
        builder.addParam("secret", _activity.getString(R.string.partner_key));
        builder.setDataType(RequestBuilder.BodyType.JSON);

        _activity.app.executeAsync(_activity, APIs.GET_ACCESS_TOKEN, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject object = (JSONObject) result;
                JSONObject resultObj = object.optJSONObject("result");
                if (resultObj == null) {
                    // A reply with no result object is reported as a failure with the standard
                    // message.
                    _listener.onFailure("Failed to retrieve Token Please Try" + " After Some time");
                    return;
                }

                int status = resultObj.optInt("status_code", 0);
                // With a null fallback, optString yields null when the field is absent, and the
                // check below rejects that.
                String token = resultObj.optString("token", null);
                long tokenExpiryDuration = resultObj.optLong("duration", 0);

                // Multiply the received seconds for generating the new token duration
                tokenExpiryDuration *= 1000;

                if (status == 200 && token != null) {
                    // commit writes synchronously, so the appendToken that runs right after
                    // success reads the new values.
                    _activity.app.getAppPreferences().edit().putString("PREF_ACCESS_TOKEN", token)
                            .putLong("PREF_ACCESS_TOKEN_EXPIRY_DURATION", tokenExpiryDuration)
                            .putLong("PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT", System.currentTimeMillis())
                            .commit();

                    Logger.logInfo(TAG, "reGenerateOTPAndSave() returned: " + token);
                    if (_listener != null) {
                        _listener.onSuccess(token);
                        return;
                    }
                }
                _listener.onFailure("Failed to retrieve Token Please Try" + " After Some time");
            }

            @Override
            public void onFailure(Object errorMsg) {
                // A transport failure passes null instead of the message text, so callers get no
                // text to show.
                _listener.onFailure(null);
            }
        }, builder);
    }

    /**
     * Counts token fetch attempts made on this instance. The fourth attempt fails at once without
     * sending a request.
     */
    private int retryCount = 0;

    /**
     * Adds the stored token to the request headers while it is still valid,
     * otherwise fetches a new token and tries again.
     */
    public void appendToken(final HolderActivity _activity, final ResultCallback _listener, final RequestBuilder _builder, boolean doNotCache) {

        String token = _activity.app.getAppPreferences().getString("PREF_ACCESS_TOKEN", null);
        long tokenExpiryDuration = _activity.app.getAppPreferences().getLong("PREF_ACCESS_TOKEN_EXPIRY_DURATION", 0);
        long tokenLastRetrievedAt = _activity.app.getAppPreferences().getLong("PREF_ACCESS_TOKEN_LAST_RETRIEVED_AT", 0);
        // True when a token exists and less than its lifetime has passed since it was fetched,
        // meaning the token is still usable. Example: fetched at 1000 ms with a lifetime of
        // 3600000 ms, at 5000 ms the difference 4000 is below the lifetime, so it is true.
        boolean isTokenExpired = (System.currentTimeMillis() - tokenLastRetrievedAt < tokenExpiryDuration && token != null);

        // Passing doNotCache as false skips a still-usable stored token and forces a fetch. The
        // 401 path uses this.
        if (isTokenExpired && doNotCache) {
            _builder.addHeader("authorization", "token " + token);
            _listener.onSuccess("Token Appended success fully");
        } else {
            retryCount++;

            if (retryCount > 3) {
                _listener.onFailure("onFailure: failed to generate token");
                Logger.logInfo(TAG, "onFailure: failed to generate token after multiple retry.");
                return;
            }
            fetchAccessToken(_activity, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    // Recurses through the three-argument form, which passes doNotCache as true,
                    // so the freshly stored token is now appended. If that token is still not
                    // usable, another fetch runs until retryCount stops it.
                    appendToken(_activity, _listener, _builder);
                }

                @Override
                public void onFailure(Object errorMsg) {
                    _listener.onFailure("onFailure: failed to generate token");
                    Logger.logInfo(TAG, "onFailure: failed to generate token");
                }
            });

        }
    }

    public void appendToken(final HolderActivity _activity, final ResultCallback _listener, final RequestBuilder _builder) {
        appendToken(_activity, _listener, _builder, true);
    }

    /**
     * Parses the response by its expected type; on status 401 the token is
     * renewed and the request is sent again.
     */
    class ResponseParser implements ResultCallback {

        /**
         * Lets TokenRetryCallback resend with this same parser as the callback, so a repeated 401
         * is handled again here.
         */
        final ResultCallback self;
        final Class responseType;
        final boolean useAlternate;
        final HolderActivity activity;
        final String url;
        final RequestBuilder builder;
        final ResultCallback callback;
        final TokenApiClient client;

        ResponseParser(TokenApiClient client, final Class _cls, final boolean _useAlternate, final HolderActivity _activity, final String url, final RequestBuilder _builder, final ResultCallback _listener) {
            this.client = client;
            responseType = _cls;
            useAlternate = _useAlternate;
            activity = _activity;
            this.url = url;
            builder = _builder;
            callback = _listener;
            self = this;

        }

        @Override
        public void onSuccess(Object result) {
            int resultStatusCode;
            Object resultData;
            String errorMsg;
            // The expected type's name picks the wrapper. ResultWithObjectData and
            // ResultWithNoData map to their own wrappers, and every other type falls to the array
            // wrapper.
            String clsName = responseType.getName();

            if (clsName == ResultWithObjectData.class.getName()) {
                ResponseObjectData responseData = VipRepository.gson.fromJson((String) result, ResponseObjectData.class);
                resultStatusCode = responseData.getResult().getStatus();
                errorMsg = responseData.getResult().getMessage();
                resultData = (resultStatusCode == 1) ? responseData.getResult().getData() : null;
            } else if (responseType.getName() == ResultWithNoData.class.getName()) {
                ResponseNoData responseData = VipRepository.gson.fromJson((String) result, ResponseNoData.class);
                resultStatusCode = responseData.getResult().getStatus();
                errorMsg = responseData.getResult().getMessage();
                // For the no-data wrapper, the server's message itself becomes the success value.
                resultData = (resultStatusCode == 1) ? responseData.getResult().getMessage() : null;
            } else {
                ResponseArrayData responseData = VipRepository.gson.fromJson((String) result, ResponseArrayData.class);
                resultStatusCode = responseData.getResult().getStatus();
                errorMsg = responseData.getResult().getMessage();
                resultData = (resultStatusCode == 1) ? responseData.getResult().getData() : null;
            }

            if (resultStatusCode == 1) {
                // Status 1 with no data still reports failure, passing null as the error.
                if (resultData != null)
                    callback.onSuccess(resultData);
                else
                    callback.onFailure(resultData);
            } else if (resultStatusCode == 401) {
                // Forces a new token on the owning client, whose retryCount limits how often this
                // can repeat.
                ResultCallback retry = new TokenRetryCallback(this);
                client.appendToken(activity, retry, builder, false);
            } else {
                callback.onFailure(errorMsg);
            }
        }

        @Override
        public void onFailure(Object errorMsg) {
            Logger.logInfo(TAG, "onFailure: " + errorMsg);
            callback.onFailure(errorMsg);
        }

        class TokenRetryCallback implements ResultCallback {
            final ResponseParser parent;

            TokenRetryCallback(ResponseParser responseParser) {
                parent = responseParser;
            }

            @Override
            public void onSuccess(Object result) {
                if (parent.useAlternate) {
                    // Resends with the original builder, which now carries the new authorization
                    // header, and with the parser itself as the callback.
                    parent.activity.app.executeAsync(parent.activity, parent.url, parent.self, parent.builder);
                } else {
                    parent.activity.app.execute((ApiContext) parent.activity, parent.url, parent.self, parent.builder);
                }
            }

            @Override
            public void onFailure(Object errorMsg) {
                parent.callback.onFailure(errorMsg);
            }
        }
    }
}

/*
 * Contract for running a request described by a RequestBuilder against a URL and reporting to a
 * ResultCallback. The return value is untyped, and the Activity overload is deprecated in favour
 * of the ApiContext one.
 */
package com.galnevel.core.api;

import android.app.Activity;

import app.util.ResultCallback;

public interface RequestExecutor {


    @Deprecated
    Object execute(Activity context,
                      String url,
                      ResultCallback callback,
                      RequestBuilder requestBuilder);

    Object execute(ApiContext apiContext,
                      String url,
                      ResultCallback callback,
                      RequestBuilder requestBuilder);

    Object executeAsync(ApiContext apiContext,
                      String url,
                      ResultCallback callback,
                      RequestBuilder requestBuilder);
}

// Stand-in for Twitter Kit's TwitterAuthClient: not served; sign-in can't be had here, so authorize
// fails through the callback with a TwitterException.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        // The failure comes on the main thread after authorize returns, as a sign-in result would.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.failure(new TwitterException("Twitter sign-in is not available"));
            }
        });
    }

    // No sign-in activity is ever started, so no result is ours.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

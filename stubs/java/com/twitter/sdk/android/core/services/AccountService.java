// Stand-in for Twitter Kit's services.AccountService: not served; with no session here the call fails
// with a TwitterException. The real one returns a retrofit2.Call; Retrofit is not on this build's
// class path and callers only enqueue, so the call type is the nested Call below.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.User;

public class AccountService {

    public interface Call<T> {
        void enqueue(Callback<T> callback);
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new Call<User>() {
            @Override
            public void enqueue(final Callback<User> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.failure(new TwitterException("No Twitter session"));
                    }
                });
            }
        };
    }
}

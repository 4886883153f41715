// Stand-in for Twitter Kit's TwitterSession: not served; sign-in can't be had here, so none is ever made.
package com.twitter.sdk.android.core;

public class TwitterSession extends Session<TwitterAuthToken> {

    public TwitterSession(TwitterAuthToken authToken) {
        super(authToken);
    }
}

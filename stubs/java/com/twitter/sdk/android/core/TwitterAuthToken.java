// Stand-in for Twitter Kit's TwitterAuthToken: not served; an OAuth token and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthToken extends AuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    // OAuth 1.0a tokens do not expire.
    @Override
    public boolean isExpired() {
        return false;
    }
}

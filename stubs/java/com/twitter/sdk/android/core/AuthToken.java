// Stand-in for Twitter Kit's AuthToken: not served; base of the session's token.
package com.twitter.sdk.android.core;

public abstract class AuthToken {

    public abstract boolean isExpired();
}

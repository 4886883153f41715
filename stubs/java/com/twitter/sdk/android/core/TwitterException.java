// Stand-in for Twitter Kit's TwitterException: not served; the error every Twitter call fails with here.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}

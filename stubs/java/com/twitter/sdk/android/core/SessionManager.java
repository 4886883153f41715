// Stand-in for Twitter Kit's SessionManager: not served; sign-in can't be had here, so there is no
// active session.
package com.twitter.sdk.android.core;

public class SessionManager<T extends Session> {

    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}

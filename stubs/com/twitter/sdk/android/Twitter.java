// Stand-in for the Twitter SDK's entry point: the sign-in servers cannot be reached here. Gives
// the process-wide session manager that the stand-in TwitterAuthClient fills on log-in.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterSession;

public class Twitter {

    private static final SessionManager<TwitterSession> SESSION_MANAGER = new SessionManager<>();

    private Twitter() {
    }

    public static SessionManager<TwitterSession> getSessionManager() {
        return SESSION_MANAGER;
    }
}

// Stand-in for the Twitter SDK's user session (the sign-in servers cannot be reached here):
// granted by the stand-in TwitterAuthClient.
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final TwitterAuthToken authToken;

    public TwitterSession(TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}

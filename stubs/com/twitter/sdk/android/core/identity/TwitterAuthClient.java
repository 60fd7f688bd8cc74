// Stand-in for the Twitter SDK's sign-in client: the sign-in servers cannot be reached here, so
// authorize always succeeds. In a task posted to the main looper (after authorize returns, on the
// UI thread, as a result from the SDK's sign-in screen would arrive; under Robolectric: when the
// main looper is idled) it makes a new session the active one and calls callback.success with it.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterAuthClient {

    private static final String TAG = "TwitterAuthClient";

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TwitterSession session = new TwitterSession(new TwitterAuthToken(
                    UUID.randomUUID().toString(), UUID.randomUUID().toString()));
            Twitter.getSessionManager().setActiveSession(session);
            Log.i(TAG, "authorized: " + session.getAuthToken());
            callback.success(new Result<>(session));
        });
    }

    /** Nothing to route: the stand-in's result does not come through the activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

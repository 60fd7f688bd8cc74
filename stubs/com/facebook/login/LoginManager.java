// Stand-in for the Facebook SDK's LoginManager: the sign-in servers cannot be reached here, so a
// log-in always succeeds. It grants a new AccessToken (AccessToken.getCurrentAccessToken() becomes
// non-null) and calls onSuccess of the callback registered last. Both happen in a task posted to
// the main looper, so the result arrives after the log-in call returns, on the UI thread, as the
// SDK's result from its login screen would (under Robolectric: when the main looper is idled).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static final String TAG = "LoginManager";
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Replaces the callback that the next log-in reports to. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken token = new AccessToken(UUID.randomUUID().toString(),
                    String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits())));
            AccessToken.setCurrentAccessToken(token);
            Log.i(TAG, "logged in with " + permissions + ": " + token);
            if (target != null) {
                target.onSuccess(new LoginResult(token));
            }
        });
    }
}

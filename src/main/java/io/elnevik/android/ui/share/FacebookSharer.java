/*
 * Connects the Sharer contract to the Facebook SDK: login runs through LoginManager with read
 * permissions, and sharing opens the SDK's share dialog for a link, with an optional quote. Login
 * results reach the registered FacebookCallback only after the hosting activity's result is passed
 * to onActivityResult, which forwards it to callbackManager. The callback then reports success or
 * failure to the LogInListener given at construction. Login state lives in the SDK's current
 * AccessToken, which clearSession empties.
 */
package io.elnevik.android.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

import java.util.Arrays;

public class FacebookSharer implements Sharer {

    private static final String PUBLISH_PERMISSION = "publish_actions";

    /**
     * Created once per sharer. The same instance is registered with LoginManager and fed activity
     * results, so both must use this one.
     */
    private CallbackManager callbackManager;
    private Activity mActivity;
    private ShareHelper.LogInListener mListener;

    public FacebookSharer(Activity activity, @NonNull ShareHelper.LogInListener listener) {
        mActivity = activity;
        mListener = listener;
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public Network getNetwork() {
        return Network.FACEBOOK;
    }

    @Override
    public boolean isLoggedInWithPostPermission() {
        // True whenever the SDK holds a current token, whatever permissions that token carries.
        return AccessToken.getCurrentAccessToken() != null;
    }

    @Override
    public void logIn() {
        // The callback is registered before login starts, so the result that arrives through
        // onActivityResult has a receiver. Each call registers again on the shared LoginManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                mListener.logInResult(Network.FACEBOOK, true);
            }

            @Override
            public void onError(FacebookException exception) {
                mListener.logInResult(Network.FACEBOOK, false);
            }

            @Override
            public void onCancel() {
                // A cancelled login reports whatever token state already exists, so a user who was
                // already logged in is still reported as authorized.
                mListener.logInResult(Network.FACEBOOK, isLoggedInWithPostPermission());
            }
        });

        // Asks only for the profile and email read permissions.
        LoginManager.getInstance().logInWithReadPermissions(
                mActivity,
                Arrays.asList("public_profile", "email"));
    }

    private ShareContent buildLinkContent(String url) {
        return new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
    }

    private ShareContent buildLinkDescriptionContent(Uri uri, String description) {
        return new ShareLinkContent.Builder()
                .setQuote(description)
                .setContentUrl(uri)
                .build();
    }

    @Override
    public void share(String url) {
        startFbShareDialog(url);
    }

    @Override
    public void shareUri(Uri uri, String description) {
        startFbShareDialog(uri, description);
    }

    /**
     * Fully qualified because this package has its own ShareDialog class, whose simple name would
     * clash with the SDK dialog.
     */
    private void startFbShareDialog(Uri uri, String description) {
        com.facebook.share.widget.ShareDialog shareDialog =
                new com.facebook.share.widget.ShareDialog(mActivity);
        shareDialog.show(buildLinkDescriptionContent(uri, description));
    }

    public void startFbShareDialog(String url) {
        com.facebook.share.widget.ShareDialog shareDialog =
                new com.facebook.share.widget.ShareDialog(mActivity);
        shareDialog.show(buildLinkContent(url));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void clearSession() {
        // Only drops the token the SDK holds locally. No request is sent to revoke it.
        AccessToken.setCurrentAccessToken(null);
    }

    private void clearPermissions() {
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + AccessToken.getCurrentAccessToken().getUserId() + "/permissions",
                null,
                HttpMethod.DELETE,
                null).executeAsync();
    }
}

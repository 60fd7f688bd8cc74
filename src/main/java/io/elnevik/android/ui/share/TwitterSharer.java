/*
 * Implements Sharer with the Twitter SDK. TwitterAuthClient runs login and reports success or
 * failure to the LogInListener. Posting hands the text and the active session's token to
 * TweetUploadService instead of opening a composer. The user counts as logged in while the SDK's
 * session manager holds an active session, which clearSession removes. The auth client completes
 * login only once activity results reach it through onActivityResult.
 */
package io.elnevik.android.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.TweetUploadService;

public class TwitterSharer implements Sharer {

    private Activity mActivity;
    /**
     * Kept as a field because the same client that starts authorize must also receive
     * onActivityResult.
     */
    private TwitterAuthClient twitterAuthClient;
    private ShareHelper.LogInListener mListener;

    public TwitterSharer(Activity activity, ShareHelper.LogInListener listener) {
        mActivity = activity;
        mListener = listener;
        twitterAuthClient = new TwitterAuthClient();
    }

    @Override
    public Network getNetwork() {
        return Network.TWITTER;
    }

    @Override
    public boolean isLoggedInWithPostPermission() {
        // This is the same session that share reads its token from.
        return Twitter.getSessionManager().getActiveSession() != null;
    }

    @Override
    public void logIn() {
        twitterAuthClient.authorize(mActivity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> loginResult) {
                mListener.logInResult(Network.TWITTER, true);
            }

            @Override
            public void failure(TwitterException exception) {
                mListener.logInResult(Network.TWITTER, false);
            }
        });
    }

    @Override
    public void share(String url) {
        // Expects an active session; ShareDialog only selects Twitter after authorization is
        // known.
        TwitterSession session = Twitter.getSessionManager().getActiveSession();
        Parcelable authToken = session.getAuthToken();
        Intent intent = new Intent(mActivity, TweetUploadService.class);
        intent.putExtra("EXTRA_USER_TOKEN", authToken);
        // The parameter is the whole tweet text, not just a url, because ShareDialog and shareUri
        // pass composed text.
        intent.putExtra("EXTRA_TWEET_TEXT", url);
        mActivity.startService(intent);
    }

    @Override
    public void shareUri(Uri uri, String description) {
        // E.g. uri "u" and description "d" post "u\nd", the reverse of ShareDialog's message-first
        // order.
        share(uri + "\n" + description);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void clearSession() {
        Twitter.getSessionManager().clearActiveSession();
    }

}

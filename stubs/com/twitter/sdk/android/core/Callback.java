// Stand-in for the Twitter SDK's result callback (the sign-in servers cannot be reached here);
// the stand-in TwitterAuthClient calls success.
package com.twitter.sdk.android.core;

public interface Callback<T> {
    void success(Result<T> result);

    void failure(TwitterException exception);
}

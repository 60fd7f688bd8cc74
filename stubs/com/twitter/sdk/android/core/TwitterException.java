// Stand-in for the Twitter SDK's exception type (the sign-in servers cannot be reached here);
// the app only names it in its callback.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
}

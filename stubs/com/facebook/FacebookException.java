// Stand-in for the Facebook SDK's exception type (the sign-in servers cannot be reached here);
// the app only names it in its callback.
package com.facebook;

public class FacebookException extends RuntimeException {
}

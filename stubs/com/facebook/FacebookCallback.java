// Stand-in for the Facebook SDK's result callback (the sign-in servers cannot be reached here);
// the stand-in LoginManager calls onSuccess.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

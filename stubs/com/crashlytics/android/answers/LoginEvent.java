// Stand-in for an Answers log-in event (no analytics service is served here); logged by the
// stand-in Answers.
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent {

    public LoginEvent() {
        super("login");
    }

    public LoginEvent putSuccess(boolean success) {
        put("success", success);
        return this;
    }

    public LoginEvent putMethod(String method) {
        put("method", method);
        return this;
    }
}

// Stand-in for an Answers sign-up event (no analytics service is served here); logged by the
// stand-in Answers.
package com.crashlytics.android.answers;

public class SignUpEvent extends AnswersEvent {

    public SignUpEvent() {
        super("signUp");
    }

    public SignUpEvent putSuccess(boolean success) {
        put("success", success);
        return this;
    }

    public SignUpEvent putMethod(String method) {
        put("method", method);
        return this;
    }
}

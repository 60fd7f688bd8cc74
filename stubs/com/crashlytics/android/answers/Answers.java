// Stand-in for the Answers analytics client: no analytics service is served here, so events are
// written to the Android log (tag "Answers") instead of being sent.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";
    private static Answers instance;

    private Answers() {
    }

    public static synchronized Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    public void logCustom(CustomEvent event) {
        log(event);
    }

    public void logLogin(LoginEvent event) {
        log(event);
    }

    public void logSignUp(SignUpEvent event) {
        log(event);
    }

    private void log(AnswersEvent event) {
        Log.i(TAG, event.toString());
    }
}

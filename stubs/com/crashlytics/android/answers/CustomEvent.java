// Stand-in for an Answers custom event (no analytics service is served here): a name and
// attributes, logged by the stand-in Answers.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent {

    public CustomEvent(String eventName) {
        super(eventName);
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        put(key, value);
        return this;
    }
}

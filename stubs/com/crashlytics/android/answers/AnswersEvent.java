// Part of the stand-in for the Answers analytics client (no analytics service is served here):
// an event name with its attributes, as written to the log by Answers.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

abstract class AnswersEvent {

    private final String name;
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    AnswersEvent(String name) {
        this.name = name;
    }

    void put(String key, Object value) {
        attributes.put(key, value);
    }

    @Override
    public String toString() {
        return name + " " + attributes;
    }
}

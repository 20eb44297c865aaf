package com.crashlytics.android.answers;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics library's event: it keeps its attributes and sends nothing.
 */
public class AnswersEvent {
    private final Map<String, Object> customAttributes = new HashMap<>();

    /**
     * Crashlytics' real putCustomAttribute returns the event for chaining; this stub returns void.
     */
    public void putCustomAttribute(String key, String value) {
        customAttributes.put(key, value);
    }

    public void putCustomAttribute(String key, Number value) {
        customAttributes.put(key, value);
    }
}

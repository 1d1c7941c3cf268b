// Stand-in for Firebase Analytics (not available here): records events while collection is enabled.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class FirebaseAnalytics {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    /**
     * Collection starts disabled, unlike Firebase, so events are dropped until
     * setAnalyticsCollectionEnabled(true).
     */
    private volatile boolean enabled;

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (!enabled) {
            return;
        }
        String line = name;
        if (params != null) {
            TreeMap<String, Object> sorted = new TreeMap<>();
            for (String key : params.keySet()) {
                sorted.put(key, params.get(key));
            }
            line = name + " " + sorted;
        }
        System.out.println("FirebaseAnalytics: " + line);
        events.add(line);
    }
}

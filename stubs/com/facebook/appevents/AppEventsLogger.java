// Stand-in for the Facebook SDK's AppEventsLogger (not available here): prints and records events.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class AppEventsLogger {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static void activateApp(Context context) {
        record("activateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name) {
        logEvent(name, null);
    }

    /**
     * Events are only printed and kept in the static list here, never sent to Facebook as the
     * library's logger does.
     */
    public void logEvent(String name, Bundle params) {
        if (params == null) {
            record(name);
            return;
        }
        TreeMap<String, Object> sorted = new TreeMap<>();
        for (String key : params.keySet()) {
            sorted.put(key, params.get(key));
        }
        record(name + " " + sorted);
    }

    private static void record(String line) {
        System.out.println("AppEventsLogger: " + line);
        events.add(line);
    }
}

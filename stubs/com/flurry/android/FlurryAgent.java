// Stand-in for the Flurry SDK (not available here): prints and records events.
package com.flurry.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FlurryAgent {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static void logEvent(String eventId, Map<String, String> params) {
        String line = params == null ? eventId : eventId + " " + new TreeMap<>(params);
        System.out.println("FlurryAgent: " + line);
        events.add(line);
    }
}

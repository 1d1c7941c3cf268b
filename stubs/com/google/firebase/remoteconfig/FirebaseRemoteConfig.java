// Stand-in for Firebase Remote Config (not available here): values set through setDefaults.
package com.google.firebase.remoteconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        String value = key == null ? null : values.get(key);
        return value == null ? "" : value;
    }

    /**
     * Merges into earlier defaults instead of replacing them, as Firebase does.
     */
    public void setDefaults(Map<String, String> values) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                this.values.put(e.getKey(), e.getValue());
            }
        }
    }
}

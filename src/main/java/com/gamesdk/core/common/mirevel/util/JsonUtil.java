package com.gamesdk.core.common.mirevel.util;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * The int under key, or def when the object is null or lacks the key.
     */
    public static int getInt(JSONObject object, String key, int def) {
        if (object == null) {
            return def;
        }
        // A present but non-numeric value also gives def, as optInt does.
        return object.optInt(key, def);
    }
}

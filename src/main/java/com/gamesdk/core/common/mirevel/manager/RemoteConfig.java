package com.gamesdk.core.common.mirevel.manager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.vellanor.ConfigCallback;

/**
 * The ad config payload published through Firebase Remote Config.
 */
public class RemoteConfig {

    private static RemoteConfig instance = null;

    private RemoteConfig() {
    }

    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    /**
     * Hands the payload under "ad_config" to the callback, "" when none was published.
     */
    public void fetch(ConfigCallback callback) {
        // Reads the value Remote Config already holds and starts no fetch. The callback runs
        // before fetch returns.
        callback.onConfigLoaded(FirebaseRemoteConfig.getInstance().getString("ad_config"));
    }
}

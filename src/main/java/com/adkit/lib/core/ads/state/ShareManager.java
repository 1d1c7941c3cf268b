package com.adkit.lib.core.ads.state;

import com.gamesdk.core.common.mirevel.util.AdPrefs;

public class ShareManager {

    private static ShareManager instance = null;

    /** How many times the game was shared today. */
    public static int sharedCount = 0;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * No toast is put over the ad loading dialog.
     */
    public boolean isToastSuppressed() {
        // Read on each call, so the result follows the loading dialog as it opens and closes.
        return AdPrefs.loadingVisible;
    }
}

package com.gamesdk.core.common.mirevel.util;

import android.app.Activity;
import android.content.Context;

import com.mirevel.AdController;

/**
 * The ad config's settings (admobId, bannerWidth, ad_loading and so on), kept in the current
 * activity's SharedPreferences by AdConfig.applyConfig.
 */
public class AdPrefs {

    /** True while the ad loading dialog is on screen. */
    public static boolean loadingVisible = false;

    /**
     * The default is returned while there is no activity yet, as when payment code reads
     * ad_loading before any ad init.
     */
    public static String getString(String key, String def) {
        Activity activity = AdController.getCurrentActivity();
        if (activity == null) {
            return def;
        }
        // Only strings are stored in this file, the one AdConfig.applyConfig writes, so every
        // setting is read as a string.
        return activity.getSharedPreferences("ad_prefs", Context.MODE_PRIVATE).getString(key, def);
    }
}

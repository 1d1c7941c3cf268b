package com.gamesdk.core.common.mirevel.manager;

import com.ads.slot.AdController;

/**
 * Tells show2 whether an ad session is under way, so that no interstitial is put over it.
 */
public class SessionGuard {

    private static SessionGuard instance = null;

    private SessionGuard() {
    }

    public static SessionGuard getInstance() {
        if (instance == null) {
            instance = new SessionGuard();
        }
        return instance;
    }

    /**
     * A session runs from an ad's request until it completes.
     */
    public boolean isSessionValid() {
        // Reads the ads library's static adShowing flag on every call, so the answer is never
        // cached here.
        return AdController.adShowing;
    }
}

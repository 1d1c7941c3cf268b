/*
 * Logs ad lifecycle events to Firebase Analytics under fixed names (ad_played, ad_started,
 * ad_clicked, ad_displayed, ad_displayed_at). Each public method only picks the event name and
 * passes its strings through to track, which builds the Bundle.
 */
package com.mirevel.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirevel.AdController;

/**
 * Tracks ad plays, displays and clicks in Firebase Analytics, from init on.
 */
public class AnalyticsTracker {

    private static FirebaseAnalytics analytics = null;

    /**
     * Reads whichever activity is current at call time; nothing clears analytics afterwards, so it
     * stays set once init has run.
     */
    public static void init() {
        analytics = FirebaseAnalytics.getInstance(AdController.getCurrentActivity());
    }

    public static void trackPlayed(String adType, String name) {
        track("ad_played", adType, name, null);
    }

    public static void trackStarted(String adType, String name) {
        track("ad_started", adType, name, null);
    }

    public static void trackClicked(String adType, String name) {
        track("ad_clicked", adType, name, null);
    }

    public static void trackDisplayed(String adType, String name) {
        track("ad_displayed", adType, name, null);
    }

    /**
     * Only this method passes a position, so only ad_displayed_at events carry one.
     */
    public static void trackDisplayedAt(String position, String adType, String name) {
        track("ad_displayed_at", adType, name, position);
    }

    private static void track(String event, String adType, String name, String position) {
        // Calls made before init are dropped without error.
        if (analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("ad_type", adType);
        bundle.putString("ad_name", name);
        if (position != null) {
            bundle.putString("position", position);
        }
        analytics.logEvent(event, bundle);
    }
}

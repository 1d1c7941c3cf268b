/*
 * Maps the SDK's ad click, ad show and charge events onto Firebase Analytics events, each carrying
 * string parameters that log builds from key and value pairs. Every call gets FirebaseAnalytics
 * through the current activity from AdController, used as the Context. setEnabled switches
 * collection on or off for the app.
 */
package com.firebase.analytics;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirevel.AdController;

/**
 * The Firebase counterpart of FacebookAcademic: the same ad and charge events, sent to Firebase
 * Analytics once it is switched on.
 */
public class FirebaseTracker {

    public static void setEnabled(boolean enabled) {
        FirebaseAnalytics.getInstance(AdController.getCurrentActivity()).setAnalyticsCollectionEnabled(enabled);
    }

    //嵌入视频点击
    public static void logVideoClick(String position) {
        // All three click methods share the click_log event; only the type value tells the kinds
        // of click apart.
        log("click_log", "position", position, "type", "click_video_button");
    }

    //广告后视频点击
    public static void logVideoClick(String position, String adType, String adName) {
        log("click_log", "ad_type", adType, "ad_name", adName, "position", position, "type", "click_video_ad");
    }

    //插屏后点击
    public static void logFullClick(String position, String adType, String adName) {
        log("click_log", "ad_type", adType, "ad_name", adName, "position", position, "type", "click_full_ad");
    }

    public static void logBannerShown(String adName, int position) {
        // Positions arrive as ints but are sent as strings, because log only takes string values.
        log("show_banner_ad", "ad_name", adName, "position", String.valueOf(position));
    }

    public static void logVideoShown(String adName, int position) {
        log("show_video_ad", "ad_name", adName, "position", String.valueOf(position));
    }

    public static void logFullShown(String adName, int position) {
        log("show_full_ad", "ad_name", adName, "position", String.valueOf(position));
    }

    //计费点击
    public static void logCharge(int point, String price, String position) {
        // charge_log with type do_charge; logChargeSuccess sends the same fields with type
        // charge_success.
        log("charge_log", "charge_point", String.valueOf(point), "charge_price", price, "position", position, "type", "do_charge");
    }

    //计费成功
    public static void logChargeSuccess(int point, String price, String position) {
        log("charge_log", "charge_point", String.valueOf(point), "charge_price", price, "position", position, "type", "charge_success");
    }

    /**
     * keyValues holds the event's parameters as key, value, key, value...
     */
    private static void log(String event, String... keyValues) {
        // Logs only the event name, not its parameters.
        Log.i("Logger", "Firebase " + event);
        Bundle bundle = new Bundle();
        // Reads the values two at a time as key and value; with an odd count the last key has no
        // value and is dropped, so 5 strings give 2 parameters.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        FirebaseAnalytics.getInstance(AdController.getCurrentActivity()).logEvent(event, bundle);
    }
}

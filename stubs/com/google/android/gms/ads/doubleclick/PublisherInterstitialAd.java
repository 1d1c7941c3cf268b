// Stand-in for the AdMob SDK (not available here): PublisherInterstitialAd.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/** A full-screen ad. Loads whenever it has a unit id; showing opens and closes it at once. */
public class PublisherInterstitialAd {
    private static final String TAG = "AdMobStandIn";

    private String unitId;
    private AdListener listener;
    private boolean loaded;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        // A missing unit id fails through the listener here, while the real ad throws
        // IllegalStateException instead.
        if (unitId == null || unitId.isEmpty()) {
            deliver("interstitial onAdFailedToLoad", () -> {
                loaded = false;
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }, 1000);
        } else {
            deliver("interstitial onAdLoaded", () -> {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }, 1000);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener == null) {
            return;
        }
        AdListener l = listener;
        deliver("interstitial onAdOpened", l::onAdOpened);
        deliver("interstitial onAdClosed", l::onAdClosed);
    }

    private static void deliver(String callback, Runnable call) {
        deliver(callback, call, 0);
    }

    /** A load takes a second of the main looper's time, as it would over a network. */
    private static void deliver(String callback, Runnable call, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Log.d(TAG, callback);
            call.run();
        }, delayMillis);
    }
}

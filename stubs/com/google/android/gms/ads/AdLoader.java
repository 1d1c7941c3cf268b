// Stand-in for the AdMob SDK (not available here): AdLoader.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Loads native ads. A load with a unit id always delivers a new stand-in ad. */
public class AdLoader {
    private static final String TAG = "AdMobStandIn";

    private final String unitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        unitId = builder.unitId;
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        if (unitId == null || unitId.isEmpty()) {
            deliver("native onAdFailedToLoad", () -> {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }, 1000);
        } else {
            deliver("onUnifiedNativeAdLoaded", () -> {
                if (nativeListener != null) {
                    nativeListener.onUnifiedNativeAdLoaded(new StandInNativeAd());
                }
            }, 1000);
        }
    }

    /** A load takes a second of the main looper's time, as it would over a network. */
    private static void deliver(String callback, Runnable call, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Log.d(TAG, callback);
            call.run();
        }, delayMillis);
    }

    public static class Builder {
        private final String unitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String unitId) {
            this.unitId = unitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        /** The options have no effect on the stand-in ads. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /** A native ad with fixed texts saying that it is a stand-in, a plain icon and no video. */
    private static final class StandInNativeAd implements UnifiedNativeAd {
        private final VideoController videoController = new VideoController();

        @Override
        public void destroy() {
        }

        @Override
        public String getHeadline() {
            return "Stand-in ad";
        }

        @Override
        public String getBody() {
            return "AdMob is not available here";
        }

        @Override
        public String getCallToAction() {
            return "Open";
        }

        @Override
        public Image getIcon() {
            return () -> new ColorDrawable(Color.rgb(255, 152, 0));
        }

        @Override
        public VideoController getVideoController() {
            return videoController;
        }
    }
}

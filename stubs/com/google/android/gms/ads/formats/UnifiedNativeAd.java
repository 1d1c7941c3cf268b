// Stand-in for the AdMob SDK (not available here): UnifiedNativeAd.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

/** A loaded native ad, delivered by AdLoader. */
public interface UnifiedNativeAd {
    void destroy();

    String getHeadline();

    String getBody();

    String getCallToAction();

    Image getIcon();

    VideoController getVideoController();

    /** An image asset of the ad. */
    interface Image {
        Drawable getDrawable();
    }

    interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}

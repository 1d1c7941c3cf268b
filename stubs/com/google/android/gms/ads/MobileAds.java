// Stand-in for the AdMob SDK (not available here): MobileAds.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/** Entry point of the SDK. There is nothing to set up in the stand-in. */
public class MobileAds {
    private static final String TAG = "AdMobStandIn";

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        Log.d(TAG, "initialize " + appId);
    }

    /**
     * Returns a new ad on every call, unlike the SDK, which hands out a single shared instance.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new StandInRewardedVideoAd();
    }

    /** Loads whenever it has a unit id; showing plays through to the reward at once. */
    private static final class StandInRewardedVideoAd implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String unitId, AdRequest request) {
            if (unitId == null || unitId.isEmpty()) {
                deliver("onRewardedVideoAdFailedToLoad", () -> {
                    loaded = false;
                    if (listener != null) {
                        listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                }, 1000);
            } else {
                deliver("onRewardedVideoAdLoaded", () -> {
                    loaded = true;
                    if (listener != null) {
                        listener.onRewardedVideoAdLoaded();
                    }
                }, 1000);
            }
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            if (listener == null) {
                return;
            }
            RewardedVideoAdListener l = listener;
            // The reward is always type "reward" with amount 1, whereas the SDK takes it from the
            // ad unit's settings.
            RewardItem reward = new RewardItem() {
                @Override
                public String getType() {
                    return "reward";
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            };
            // All five callbacks run on the next main-looper turn with no delay, and
            // onRewardedVideoAdLeftApplication is never called.
            deliver("onRewardedVideoAdOpened", l::onRewardedVideoAdOpened);
            deliver("onRewardedVideoStarted", l::onRewardedVideoStarted);
            deliver("onRewarded", () -> l.onRewarded(reward));
            deliver("onRewardedVideoCompleted", l::onRewardedVideoCompleted);
            deliver("onRewardedVideoAdClosed", l::onRewardedVideoAdClosed);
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
}

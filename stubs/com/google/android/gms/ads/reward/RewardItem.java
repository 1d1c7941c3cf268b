// Stand-in for the AdMob SDK (not available here): RewardItem.
package com.google.android.gms.ads.reward;

/** The reward earned by watching a rewarded video. */
public interface RewardItem {
    String getType();

    int getAmount();
}

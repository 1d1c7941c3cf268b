/*
 * Reports an ad's request, plays, completion and failure for each network and type; only the
 * failure and play callbacks carry the position.
 */
package com.mirevel.listener;

import com.ads.slot.AdNetwork;
import com.gamesdk.core.common.mirevel.model.AdTypes.AdType;

/**
 * Events that a network's AdController reports.
 */
public interface AdListener2 {

    void onFailed(AdNetwork network, AdType type, String message, int position);

    void onPlayed(AdNetwork network, AdType type, int position);

    void onVideoPlayed(AdNetwork network, AdType type, int position);

    void onCompleted(AdNetwork network, AdType type);

    void onRequested(AdNetwork network, AdType type);
}

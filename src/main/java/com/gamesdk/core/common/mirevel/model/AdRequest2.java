package com.gamesdk.core.common.mirevel.model;

import com.ads.slot.AdNetwork;
import com.gamesdk.core.common.mirevel.listener.AdListener3;
import com.gamesdk.core.common.mirevel.model.AdTypes.AdType;

/**
 * A show request, built by show2 and dispatched by AdConfig.
 */
public class AdRequest2 {
    /**
     * May be null, and then the game is told nothing about this request.
     */
    public AdListener3 listener;
    public int position;
    public boolean fallback;
    /**
     * Null lets AdConfig pick the first network that has the type ready.
     */
    public AdNetwork network = AdNetwork.Null;
    public AdType type = AdType.Null;
}

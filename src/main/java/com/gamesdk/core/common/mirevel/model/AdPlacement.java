package com.gamesdk.core.common.mirevel.model;

import com.ads.slot.AdNetwork;
import com.gamesdk.core.common.mirevel.model.AdTypes.AdType;

/**
 * One ad position of the ad config.
 */
public class AdPlacement {
    /**
     * Null until set from the config's type and network names.
     */
    public AdType type = AdType.Null;
    public AdNetwork network = AdNetwork.Null;
    /** Chance to show, in thousandths. */
    public int probability = 1000;
    /** Most shows per position; 0 or less means no cap. */
    public int maxShows = 0;
    /**
     * Taken from the entry's fallbackIndex, and -1 when the entry gives none.
     */
    public int fallbackIndex = -1;
}

package com.adkit.lib.core.ads.state;

import com.ads.slot.AdLoader2;
import com.ads.slot.AdNetwork;
import com.gamesdk.core.common.mirevel.model.AdTypes.AdType;

public class VideoManager {

    private static VideoManager instance = null;

    /** When set, any success the game hears of gives the reward, not only a video's. */
    public boolean rewardOnAnyResult = false;

    private VideoManager() {
    }

    public static VideoManager getInstance() {
        if (instance == null) {
            instance = new VideoManager();
        }
        return instance;
    }

    /**
     * Whether some network has a video loaded and ready to play; none has before the ads start.
     */
    public boolean isVideoReady() {
        // Without a current activity the ads have not started, so no loader is asked.
        if (com.mirevel.AdController.getCurrentActivity() == null) {
            return false;
        }
        for (AdNetwork network : AdNetwork.values()) {
            // The Null network is skipped. The first network with video enabled ends the search.
            if (network != AdNetwork.Null && AdLoader2.getLoader(network).isEnabled(AdType.Video)) {
                return true;
            }
        }
        return false;
    }
}

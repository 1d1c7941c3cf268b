/*
 * Follows ad startup from init to the fetched config. After VellaNor.init, AdLoader2.pendingLoads
 * holds admob for each of the four ad types and the admob loader reports ready. Once getNetInfo
 * has loaded the config, every queue is empty, the loader is no longer ready, placement 1 is an
 * interstitial and the banner width is 320. The second half checks the 30-second init timeouts of
 * an unshown banner and of a loader that never answers, and the load errors posted for both.
 */
package com.vellanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ads.slot.AdController;
import com.ads.slot.AdLoader2;
import com.ads.slot.AdNetwork;
import com.gamesdk.core.common.mirevel.manager.AdConfig;
import com.gamesdk.core.common.mirevel.model.AdTypes.AdType;
import com.gamesdk.core.common.mirevel.util.AdPrefs;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.SdkHost;

/** The ads' start: init queues the network's loads, getNetInfo's config sets them going. */
@RunWith(RobolectricTestRunner.class)
public class AdsStartTest {

    @Test
    public void initQueuesTheLoadsAndTheFetchedConfigStartsThem() {
        SdkHost.backend();
        Activity activity = SdkHost.demoScreen();
        // Before init the SDK has no activity: no video icon can be hit.
        assertFalse(VellaNor.checkVideoIconClick(0, 0));
        VellaNor.setHandleName(activity, "Game");
        VellaNor.init(activity);
        SdkHost.idle(10);
        AdController admob = AdLoader2.getLoader(AdNetwork.admob);
        AdType[] types = {AdType.AD, AdType.Video, AdType.Banner, AdType.Native};
        for (AdType type : types) {
            // Until the config arrives, each type's queue holds admob alone.
            assertEquals(Collections.singletonList(AdNetwork.admob), AdLoader2.pendingLoads.get(type));
            assertTrue(admob.isReady(type));
        }

        VellaNor.getNetInfo();
        SdkHost.waitFor(() -> AdConfig.getInstance().isLoaded(AdType.Null));
        for (AdType type : types) {
            assertTrue(AdLoader2.pendingLoads.get(type).isEmpty());
            assertFalse(admob.isReady(type));
        }
        assertEquals(AdType.AD, AdConfig.getInstance().getPlacement(1).type);
        assertEquals("320", AdPrefs.getString("bannerWidth", ""));
        // 1.5 s of idle gives the video load time to finish before its readiness is checked.
        SdkHost.idle(1500);
        assertTrue(VellaNor.checkVideoIsReadyToPlay());

        // The banner loads only once shown: unshown, its init times out after 30 s. So does the
        // interstitial's of a network that never answers.
        AdController silent = new AdController() {
            public AdNetwork getPlacement() { return AdNetwork.admob; }
            public boolean isAvailable(AdType type) { return true; }
            public boolean isEnabled(AdType type) { return false; }
        };
        silent.initAd();
        // Advancing 30 s lets both pending init timers fire.
        SdkHost.idle(30000);
        assertTrue(admob.getAdState(AdType.Banner).timedOut);
        SdkHost.posted("/log/stat_adload_error", "Banner Init Timeout(30s)");
        assertTrue(silent.getAdState(AdType.AD).timedOut);
        // The timeout also clears loading, so the state does not stay stuck mid-load.
        assertFalse(silent.getAdState(AdType.AD).loading);
        SdkHost.posted("/log/stat_adload_error", "AD Init Timeout(30s)");
    }
}

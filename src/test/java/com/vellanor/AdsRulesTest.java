/*
 * Checks the gates in com.mirevel.AdController.show2 that can keep an interstitial back: a missing
 * placement, a per-position show cap, the probability gate, the two cooldowns, the VIP and open-ad
 * flags, and a network's failure limit. Each test records the AdListener3 callbacks as strings in
 * heard and compares the count of show_full_ad events in AppEventsLogger.events before and after.
 * The config gains positions 5 and 6 once per process, and tests that change a static flag set it
 * back before they end.
 */
package com.vellanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ads.slot.AdController;
import com.ads.slot.AdLoader2;
import com.ads.slot.AdNetwork;
import com.facebook.appevents.AppEventsLogger;
import com.gamesdk.core.common.mirevel.listener.AdListener3;
import com.gamesdk.core.common.mirevel.manager.AdConfig;
import com.gamesdk.core.common.mirevel.model.AdTypes.AdType;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.SdkHost;

/** show2's checks, in their order, and the failure limit behind them. */
@RunWith(RobolectricTestRunner.class)
public class AdsRulesTest {

    /**
     * Callbacks heard during this test, each stored as the callback name and the type number
     * passed to it.
     */
    private final List<String> heard = new ArrayList<>();
    private final AdListener3 listener = new AdListener3() {
        public void onSuccess(int type) { heard.add("success " + type); }
        public void onFail(int type) { heard.add("fail " + type); }
        public void onNoData(int type) { heard.add("noData " + type); }
        public void onPlaying(int type) { heard.add("playing " + type); }
        public void onLimit(int type) { heard.add("limit " + type); }
    };

    @Before
    public void start() throws Exception {
        SdkHost.startAds();
        // Placement 5 exists only once an earlier test in this process has added it, so this check
        // keeps the two positions from being added twice.
        if (AdConfig.getInstance().getPlacement(5) == null) {
            // The stand-in's config, with a position shown at most once and one never shown.
            JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/adconfig.json"))));
            // Position 5 may be shown at most once; position 6, with probability 0, is held back
            // by the probability gate.
            config.getJSONArray("placements")
                    .put(new JSONObject("{position:5,type:AD,network:admob,probability:1000,maxShows:1,fallbackIndex:-1}"))
                    .put(new JSONObject("{position:6,type:AD,network:admob,probability:0,maxShows:0,fallbackIndex:-1}"));
            AdConfig.getInstance().remoteConfigJson = config.toString();
            // Applying the edited JSON on the current activity makes the two new placements
            // visible to show2.
            AdConfig.getInstance().applyConfig(com.mirevel.AdController.getCurrentActivity());
        }
    }

    @After
    public void settle() {
        // Runs three seconds of delayed work left by the test, so it cannot fire during the next
        // one.
        SdkHost.idle(3000);
    }

    private long fullAdsShown() {
        return AppEventsLogger.events.stream().filter(e -> e.startsWith("show_full_ad")).count();
    }

    /**
     * show2 answers through the listener, and the 100 ms idle lets its posted callbacks run before
     * the assertions.
     */
    private void show(int position) {
        com.mirevel.AdController.show2(position, listener);
        SdkHost.idle(100);
    }

    @Test
    public void aPositionWithoutPlacementIsOffByTheServer() {
        show(9);
        assertEquals("[noData 0]", heard.toString());
        // The missing placement is also posted to the backend as a load error with code 1 for
        // position 9.
        SdkHost.posted("/log/stat_adload_error", "\"code\":1,\"position\":9");
    }

    @Test
    public void theShowCapStopsAPositionAfterItsMaxShows() {
        long shown = fullAdsShown();
        show(5);
        assertEquals(shown + 1, fullAdsShown());
        show(5);
        // The second call hears limit right after the first show's playing and success, and no
        // second show_full_ad is logged.
        assertEquals("[playing 0, success 0, limit 0]", heard.toString());
        assertEquals(shown + 1, fullAdsShown());
    }

    @Test
    public void theProbabilityGateCanKeepAnInterstitialBack() {
        long shown = fullAdsShown();
        show(6);
        assertEquals("[noData 0]", heard.toString());
        assertEquals(shown, fullAdsShown());
    }

    @Test
    public void cooldownsHoldInterstitialsBackBeforeAndAfterTheFirstAd() {
        long shown = fullAdsShown();
        // Tests each cooldown in turn: first no ad shown yet, with first_start_time 600, and then
        // an ad already shown, with next_show_time 600. Each value is set back to -1 right after
        // its call.
        VellaNor.isHasShowAd = false;
        VellaNor.first_start_time = 600;
        show(1);
        VellaNor.first_start_time = -1;
        VellaNor.isHasShowAd = true;
        VellaNor.next_show_time = 600;
        show(1);
        VellaNor.next_show_time = -1;
        assertEquals(shown, fullAdsShown());
        // Each held-back call posts a load error with code 2 for position 1, so two such posts
        // show that both cooldowns fired.
        SdkHost.waitFor(() -> SdkHost.backend().posts().stream()
                .filter(p -> p[1].contains("\"code\":2,\"position\":1")).count() == 2);
    }

    @Test
    public void vipPlayersAndAnOpenAdSessionSeeNoInterstitial() {
        long shown = fullAdsShown();
        // An ad already on screen and a VIP player both block the interstitial without any
        // listener callback, as the empty heard shows.
        AdController.adShowing = true;
        show(1);
        AdController.adShowing = false;
        VellaNor.setVip();
        show(1);
        VellaNor.isVip = false;
        assertEquals(shown, fullAdsShown());
        assertEquals("[]", heard.toString());
    }

    @Test
    public void aNetworkPastItsFailureLimitIsPassedOver() throws Exception {
        AdController admob = AdLoader2.getLoader(AdNetwork.admob);
        // Three timeouts on the interstitial, run to completion by the idle, bring admob's failure
        // count to its limit.
        for (int i = 0; i < 3; i++) {
            admob.scheduleTimeout(AdType.AD);
        }
        SdkHost.idle(0);
        assertTrue(admob.isFailureLimitReached(AdType.AD));
        // show2's interstitial entry ignores a second call within a second.
        Thread.sleep(1100);
        show(1);
        assertEquals("[noData 0]", heard.toString());
        // Resets the count so admob is not passed over in later tests.
        admob.getAdState(AdType.AD).failureCount = 0;
    }
}

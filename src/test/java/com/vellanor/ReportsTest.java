/*
 * Robolectric tests of what the game-facing calls report: the start and ad-load POSTs, six game
 * logs sent to both the backend and Flurry, Flurry's dependence on host index "03", the Facebook
 * menu-time event, and Firebase events once the analytics switch is on. Each test extends
 * AdsStarted, so ads are already started once per JVM against the local backend, and the main
 * looper is idled after each test. Results are checked in one of two ways: by waiting for a
 * matching POST through SdkHost.posted, or by searching the static event lists of AppEventsLogger,
 * FlurryAgent and FirebaseAnalytics. Those lists and the SDK's statics carry over between tests,
 * so tests set the switches they need, restore hostIndex, and count only events added after a
 * recorded size.
 */
package com.vellanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirevel.AdController;
import com.mirevel.AdSettings;
import com.valderex.academicflurry.FlurryApiAcademic;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.AdsStarted;
import support.SdkHost;

/** Game logs, start and ad reports, and the analytics switches. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends AdsStarted {

    /**
     * Matches by substring against any recorded event, so an expected text can be just the leading
     * part of a longer line; it gives false on an empty list.
     */
    private static boolean logged(List<String> events, String text) {
        return events.stream().anyMatch(e -> e.contains(text));
    }

    /**
     * SdkHost.posted checks every POST made since the backend started and polls for up to about 10
     * s. A check passes when a POST's path equals the given path exactly and its body contains the
     * fragment. Path case therefore matters: "/log/gpStat" differs from "/Log/statInitTime".
     */
    @Test
    public void theStartAndTheAdLoadsAreReported() {
        SdkHost.posted("/Log/statInitTime", "\"start_timestamp\":" + VellaNor.game_startTimeStamp);
        SdkHost.posted("/log/gpStat", "\"package\":\"com.valderex.fbacademic\",\"channel\":\"235\"");
        SdkHost.posted("/Log/stat_unity", "\"event_type\":2,\"ad_type\":\"video\",\"placement\":\"admob\"");
        SdkHost.posted("/Log/adSwitchStat", "\"event_type\":2,\"placement\":\"admob\",\"ad_type\":\"native\"");
    }

    @Test
    public void gameLogsReachFlurryAndTheBackend() {
        // The switch is set here, not assumed, because the SDK's state persists between tests in
        // this JVM and JUnit does not promise their order; the Flurry-country test turns it off.
        FlurryApiAcademic.flurrySwitch(true);
        VellaNor.gotoGameLevels("car_1", 120, 3, 5);
        VellaNor.getGoods("coin", 10, 2, 5);
        VellaNor.consumeGoods("coin", 4, 2, 6);
        VellaNor.buttonClick("start", 1);
        VellaNor.userCar("car_2", 7);
        VellaNor.userControl(8, "30%", "70%");
        // Each game call produces its own POST to /Log/flurryLog, with the arguments, in call
        // order, placed under the event's name. For example, gotoGameLevels("car_1", 120, 3, 5)
        // gives level_log with car=car_1, point=120, n2o=3 and level=5.
        SdkHost.posted("/Log/flurryLog", "{\"level_log\":{\"car\":\"car_1\",\"point\":120,\"n2o\":3,\"level\":5}}");
        SdkHost.posted("/Log/flurryLog", "{\"get_goods_log\":{\"name\":\"coin\",\"amount\":10,\"position\":2,\"level\":5}}");
        SdkHost.posted("/Log/flurryLog", "{\"consume_goods_log\":{\"name\":\"coin\",\"amount\":4,\"position\":2,\"level\":6}}");
        SdkHost.posted("/Log/flurryLog", "{\"button_log\":{\"name\":\"start\",\"position\":1}}");
        SdkHost.posted("/Log/flurryLog", "{\"user_log\":{\"car\":\"car_2\",\"user_level\":7}}");
        SdkHost.posted("/Log/flurryLog", "{\"control_log\":{\"level\":8,\"gravite_percent\":\"30%\",\"gesture_percent\":\"70%\"}}");
        // Only two of the six events are sampled on the Flurry side, and their expected text lists
        // the keys in alphabetical order rather than call order.
        assertTrue(logged(FlurryAgent.events, "level_log {car=car_1, level=5, n2o=3, point=120}"));
        assertTrue(logged(FlurryAgent.events, "control_log {gesture_percent=70%, gravite_percent=30%, level=8}"));
    }

    @Test
    public void flurrySendsOnlyForHost03AndThenRecordsTheCountry() {
        FlurryApiAcademic.flurrySwitch(false);
        // The list accumulates across tests, so later assertions look only at events added after
        // this count.
        int before = FlurryAgent.events.size();
        AdSettings.initFlurry(activity);
        FlurryApiAcademic.reflowUser();
        // With the switch off and hostIndex "local", neither initFlurry nor reflowUser may add any
        // event.
        assertEquals(before, FlurryAgent.events.size());

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The network operator code's first three digits are the mobile country code, so "310260"
        // should be logged as mcc=310.
        shadowOf(telephony).setNetworkOperator("310260");
        AdController.hostIndex = "03";
        try {
            AdSettings.initFlurry(activity);
        } finally {
            // Restored in finally so that later tests sharing the SDK's static state still get
            // hosts pointed at the local backend, even if initFlurry throws.
            AdController.hostIndex = "local";
        }
        FlurryApiAcademic.reflowUser();
        // reflowUser here runs after hostIndex is back to "local", yet still logs. The exact
        // expected list, two events in this order, shows that enabling made during initFlurry
        // under "03" persists.
        assertEquals("[user_mcc {mcc=310}, reflow_user {}]",
                FlurryAgent.events.subList(before, FlurryAgent.events.size()).toString());
    }

    @Test
    public void theMenuCallbackLogsTheSecondsSinceTheStart() {
        SdkHost.idle(5000);
        // Computed the same way the expected value is, with integer division: 5 999 ms gives 5.
        // Only the text up to "u_id=" is compared, so the id's value is not checked.
        long seconds = (System.currentTimeMillis() - VellaNor.game_startTimeStamp) / 1000;
        VellaNor.sendGameMenuCallBack();
        assertTrue(logged(AppEventsLogger.events, "game_menu_time {menu_time=" + seconds + ", u_id="));
    }

    @Test
    public void firebaseEventsFlowOnceAnalyticsFirebaseIsOn() throws InterruptedException {
        VellaNor.showVideo(activity, "2");
        SdkHost.idle(700);
        // Analytics Firebase is still off at this point, so the first call must not produce the
        // click event.
        assertFalse(logged(FirebaseAnalytics.events, "click_video_button"));
        // Lets work queued by the first call finish while the switch is still off.
        SdkHost.idle(1500);

        // commit writes synchronously, so the "on" value is stored before initFirebaseAnalytics is
        // called.
        AdController.getCurrentActivity().getSharedPreferences("ad_prefs", 0).edit()
                .putString("analytics_firebase", "on").commit();
        AdSettings.getInstance().initFirebaseAnalytics(activity);
        // show2's video entry ignores a second call within a second.
        Thread.sleep(1100);
        VellaNor.showVideo(activity, "2");
        SdkHost.idle(700);
        // Both the click and the video show are expected, with parameters listed in alphabetical
        // key order.
        assertTrue(logged(FirebaseAnalytics.events, "click_log {position=2, type=click_video_button}"));
        assertTrue(logged(FirebaseAnalytics.events, "show_video_ad {ad_name=admob, position=2}"));
    }
}

package com.vellanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.gamesdk.core.common.mirevel.manager.AdConfig;
import com.gamesdk.core.common.mirevel.model.AdTypes.AdType;
import com.gamesdk.core.common.mirevel.util.AdPrefs;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.SdkHost;

/**
 * An html5 game's session: initJava, a Remote Config payload, and a video asked for while it still
 * loads, whose reward reaches HtmlCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsHtml5Test {

    @Test
    public void remoteConfigAndTheLoadingDialogLeadToTheHtmlReward() throws Exception {
        SdkHost.backend();
        Activity activity = SdkHost.demoScreen();
        boolean[] rewarded = {false};
        // The lambda stands as the callback handed to initJava and only records that the reward
        // arrived.
        VellaNor.initJava(activity, () -> rewarded[0] = true);
        SdkHost.idle(10);

        // Remote Config on, nothing published: the backend's config stays.
        activity.getSharedPreferences("ad_prefs", 0).edit().putString("ad_firebase", "on").commit();
        VellaNor.getNetInfo();
        SdkHost.waitFor(() -> AdConfig.getInstance().isLoaded(AdType.Null));
        assertEquals("off", AdPrefs.getString("ad_loading", ""));

        // A payload replaces it only when its status is 1.
        JSONObject payload = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/adconfig.json"))));
        // Both flags are on in the payload, so an applied payload shows up as ad_loading "on".
        payload.getJSONObject("prefs").put("ad_firebase", "on").put("ad_loading", "on");
        // With status 0, loadRemoteConfig leaves the prefs as they were.
        payload.put("status", 0);
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("ad_config", payload.toString()));
        com.mirevel.AdController.loadRemoteConfig();
        assertEquals("off", AdPrefs.getString("ad_loading", ""));
        payload.put("status", 1);
        // ad_firebase is set again, so status is the only difference between the two loads.
        activity.getSharedPreferences("ad_prefs", 0).edit().putString("ad_firebase", "on").commit();
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("ad_config", payload.toString()));
        com.mirevel.AdController.loadRemoteConfig();
        assertEquals("on", AdPrefs.getString("ad_loading", ""));

        // The video is still loading: the loading dialog shows until it has loaded, then it plays.
        VellaNor.showVideo(activity, "2");
        // After 600 ms the video is still loading: the dialog is up and no reward has come. After
        // another 600 ms it has loaded and played.
        SdkHost.idle(600);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertFalse(rewarded[0]);
        SdkHost.idle(600);
        assertFalse(loading.isShowing());
        assertTrue(rewarded[0]);
    }
}

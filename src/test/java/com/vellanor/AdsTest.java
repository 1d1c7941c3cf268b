/*
 * Runs each ad format through VellaNor's calls on the activity set up by AdsStarted: interstitial,
 * rewarded video and its cooldown, the banner overlay and its rebuilding, native ad placement, and
 * the loading dialog's close offer and timeout. Each test idles the main looper long enough for
 * the posted work to run, then looks for its effects in Facebook events, backend posts,
 * UnityPlayer messages, toasts, or views found with find. Several tests restore, in finally
 * blocks, the preference or static field they change.
 */
package com.vellanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.slot.AdController;
import com.ads.slot.AdLoader2;
import com.ads.slot.AdNetwork;
import com.facebook.appevents.AppEventsLogger;
import com.gamesdk.core.common.mirevel.model.AdTypes.AdType;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.AdsStarted;
import support.SdkHost;

/** The ad jobs, run as the game calls VellaNor, against the AdMob and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AdsStarted {

    @Test
    public void interstitialShowsAndItsDisplayIsReported() {
        VellaNor.showAd(1);
        // 700 ms covers both the show and the close, so adShowing must be false again afterwards.
        SdkHost.idle(700);
        assertTrue(AppEventsLogger.events.toString(), AppEventsLogger.events.stream()
                .anyMatch(e -> e.startsWith("show_full_ad {ad_name=admob, position=1")));
        // The backend must also have received the full-ad report on its stat_unity path.
        SdkHost.posted("/Log/stat_unity", "\"event_type\":4,\"ad_type\":\"full\"");
        assertFalse("closed again", AdController.adShowing);
    }

    @Test
    public void rewardedVideoGivesTheGameItsReward() {
        assertTrue(VellaNor.checkVideoIsReadyToPlay());
        VellaNor.showVideo(activity, "2");
        SdkHost.idle(700);
        // The reward reaches Unity as the triple of handle name, method and argument: Game,
        // handleResult, 1.
        assertTrue(UnityPlayer.messages.stream()
                .anyMatch(m -> Arrays.equals(m, new String[] {"Game", "handleResult", "1"})));
    }

    @Test
    public void videoInItsCooldownAsksThePlayerToTryLater() {
        // Puts the video in its cooldown; the finally block sets it back to 0 so other tests can
        // play videos.
        VellaNor.video_next_show_time = 600;
        try {
            int shown = UnityPlayer.messages.size();
            VellaNor.showVideo(activity, "2");
            SdkHost.idle(700);
            assertTrue(ShadowToast.showedToast("please try later!"));
            // No message reached Unity, so no reward was given.
            assertEquals(shown, UnityPlayer.messages.size());
        } finally {
            VellaNor.video_next_show_time = 0;
        }
    }

    @Test
    public void bannerShowsInTheOverlayAndCloseTakesItAway() throws InterruptedException {
        // Only a banner shown: no native ad owns the overlay.
        AdController.nativeOwner = null;
        VellaNor.showBanner(activity, "3");
        // 1700 ms covers the banner's load and display.
        SdkHost.idle(1700);
        View banner = find(activity.findViewById(android.R.id.content), PublisherAdView.class);
        assertNotNull(banner);
        // The overlay is the banner's parent, and its visibility, not the banner's, follows show
        // and close.
        View overlay = (View) banner.getParent();
        assertEquals(View.VISIBLE, overlay.getVisibility());

        VellaNor.closeBannerAd(activity);
        SdkHost.idle(100);
        assertEquals(View.GONE, overlay.getVisibility());

        // Released, then shown again with no width set: a new banner, 320 dp wide.
        AdLoader2.getLoader(AdNetwork.admob).releaseBanner();
        SdkHost.idle(100);
        // With bannerWidth removed, the width falls back to 320 dp; the finally block puts the
        // preference back for other tests.
        activity.getSharedPreferences("ad_prefs", 0).edit().remove("bannerWidth").commit();
        // showBanner ignores calls within two seconds of the last.
        Thread.sleep(2100);
        try {
            VellaNor.showBanner(activity, "3");
            SdkHost.idle(1700);
        } finally {
            activity.getSharedPreferences("ad_prefs", 0).edit().putString("bannerWidth", "320").commit();
        }
        View again = find(activity.findViewById(android.R.id.content), PublisherAdView.class);
        assertNotNull(again);
        assertNotSame(banner, again);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // 320 dp times the screen density, truncated to int: at density 1.5 that is 480 pixels.
        assertEquals((int) (320 * activity.getResources().getDisplayMetrics().density), again.getLayoutParams().width);
    }

    @Test
    public void nativeAdShowsAtItsPlaceAndCloseHidesIt() {
        // Only positive top and left margins are checked afterwards, not the exact position the
        // arguments give.
        VellaNor.showNativeAd(4, 50, 80, 975, 600);
        SdkHost.idle(100);
        UnifiedNativeAdView adView = find(activity.findViewById(android.R.id.content), UnifiedNativeAdView.class);
        View root = (View) adView.getParent();
        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals("Stand-in ad", ((TextView) adView.getHeadlineView()).getText().toString());
        ViewGroup.MarginLayoutParams place = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        assertTrue(place.topMargin > 0 && place.leftMargin > 0);

        VellaNor.closeNativeAd();
        SdkHost.idle(100);
        assertEquals(View.GONE, root.getVisibility());
    }

    @Test
    public void aLoadingDialogThatRunsLongOffersCloseThenTimesTheLoadOut() {
        // Turns the loading dialog on for this test; the finally block turns it off and zeroes the
        // failure count.
        activity.getSharedPreferences("ad_prefs", 0).edit().putString("ad_loading", "on").commit();
        AdController admob = AdLoader2.getLoader(AdNetwork.admob);
        try {
            com.mirevel.AdController.showLoading(AdNetwork.admob, AdType.Video);
            SdkHost.idle(100);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // After 20 s the dialog offers a close button; 10 s later it is gone and the load
            // counts as one failure.
            SdkHost.idle(20000);
            ProgressDialog offer = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertEquals("close", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            SdkHost.idle(10000);
            assertFalse(offer.isShowing());
            assertEquals(1, admob.getAdState(AdType.Video).failureCount);

            // Closed by the player: the load times out once, not again when the wait runs out.
            admob.getAdState(AdType.Video).failureCount = 0;
            com.mirevel.AdController.showLoading(AdNetwork.admob, AdType.Video);
            SdkHost.idle(20100);
            ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            SdkHost.idle(10000);
            assertEquals(1, admob.getAdState(AdType.Video).failureCount);
        } finally {
            activity.getSharedPreferences("ad_prefs", 0).edit().putString("ad_loading", "off").commit();
            admob.getAdState(AdType.Video).failureCount = 0;
        }
    }

    /**
     * Depth-first search that returns the view itself if it matches, or else the first match among
     * its children, scanning from the last child, which is drawn on top; returns null when nothing
     * matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Drives charges end to end through PayAlloyOff and checks what the game receives, what is posted
 * to /Log/GpPayStatNew and what the trackers record. Each test makes a new activity and starts
 * payment on it, then opens the Play purchase the charge started with pay; payPaid makes that
 * purchase succeed. Results reach the game as "status,point,payString", with 1 for paid and 2 for
 * not paid. Tests that change shared static settings restore them in finally, so later tests start
 * from the defaults.
 */
package calvetro.sdecohioff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import calvetro.payment.manager.PayManager;
import calvetro.sdecohioff.util.IabHelper;
import com.facebook.appevents.AppEventsLogger;
import com.firebase.analytics.FirebaseTracker;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;
import com.valderex.academicflurry.FlurryApiAcademic;
import com.vellanor.VellaNor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.SdkHost;

/** Charges as the game makes them through PayAlloyOff, against the billing and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Static so that the one-time setup (backend, VellaNor, trackers, handle name) survives across
     * the per-test instances JUnit creates; only the first test runs it.
     */
    private static boolean started = false;
    private Activity activity;

    /** Each test is a game activity that starts payment in its onCreate, as games do. */
    @Before
    public void start() throws InterruptedException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!started) {
            started = true;
            SdkHost.backend();
            VellaNor.init(activity);
            FlurryApiAcademic.flurrySwitch(true);
            FirebaseTracker.setEnabled(true);
            PayAlloyOff.setHandleName("Game");
        }
        PayAlloyOff.onCreate(activity);
        SdkHost.idle(100);
        // GpPayChannel answers a second charge within 2 s "not paid".
        Thread.sleep(2100);
    }

    @After
    public void settle() {
        SdkHost.idle(100);
    }

    /** Opens the Play purchase that the charge started, as Android would, and returns its intent. */
    private Intent pay() {
        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // purchases opened after this one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("Play purchase opened", intent);
        // Building GpPayAcademicOff with the intent runs the purchase; the idle lets its result be
        // posted back to the game.
        Robolectric.buildActivity(GpPayAcademicOff.class, intent).setup();
        SdkHost.idle(100);
        return intent;
    }

    /** Runs the charge and its Play purchase while Play takes payment. */
    private void payPaid(Runnable charge) {
        IabHelper.setPurchasesPaid(true);
        try {
            charge.run();
            pay();
        } finally {
            // Reset in finally so a failing charge does not leave later purchases paid.
            IabHelper.setPurchasesPaid(false);
        }
    }

    private static void assertGameGot(String result) {
        int n = UnityPlayer.messages.size();
        // Each result goes out twice as the last two messages, first to the handle object set by
        // setHandleName, then to JavaInterface.
        assertArrayEquals(new String[] {"Game", "handleResult", result}, UnityPlayer.messages.get(n - 2));
        assertArrayEquals(new String[] {"JavaInterface", "handleResult", result}, UnityPlayer.messages.get(n - 1));
    }

    /** The ad settings, which the ads keep with the activity they were started on. */
    private static SharedPreferences.Editor adPrefs() {
        // This is AdController's current activity, not necessarily the test's own, so the key must
        // be written where the charge will read it.
        return com.mirevel.AdController.getCurrentActivity().getSharedPreferences("ad_prefs", 0).edit();
    }

    private static boolean logged(java.util.List<String> events, String text) {
        // Substring match, so the expected text must appear exactly as the event was recorded,
        // including its key order and separators.
        return events.stream().anyMatch(e -> e.contains(text));
    }

    @Test
    public void anUnpaidChargeAnswers2AndIsRecordedAndTracked() {
        PayAlloyOff.doCharge(0, "gold");
        pay();
        // Point 0, priced 0.99, posts a stage 1 record and a stage 2 record, both with status 0
        // for unpaid.
        assertGameGot("2,0,gold");
        SdkHost.posted("/Log/GpPayStatNew", "\"stage\":1,\"point\":0,\"price\":\"0.99\",\"status\":0");
        SdkHost.posted("/Log/GpPayStatNew", "\"stage\":2,\"point\":0,\"price\":\"0.99\",\"status\":0");
        assertTrue(logged(AppEventsLogger.events, "charge_point=0, charge_price=0.99, position=0, type=do_charge"));
        assertTrue(logged(FlurryAgent.events, "charge_point=0, charge_price=0.99, position=0, type=do_charge"));
        assertTrue(logged(FirebaseAnalytics.events, "charge_point=0, charge_price=0.99, position=0, type=do_charge"));
    }

    @Test
    public void aPaidChargeIsConsumedAndAnswers1() {
        payPaid(() -> PayAlloyOff.doCharge(1, "gems"));
        assertGameGot("1,1,gems");
        // Point 1 is priced 4.99; the success is recorded as charge_success with the same keys as
        // do_charge.
        assertTrue(logged(AppEventsLogger.events, "charge_point=1, charge_price=4.99, position=0, type=charge_success"));
        assertTrue(logged(FlurryAgent.events, "charge_point=1, charge_price=4.99, position=0, type=charge_success"));
        assertTrue(logged(FirebaseAnalytics.events, "charge_point=1, charge_price=4.99, position=0, type=charge_success"));
    }

    @Test
    public void eachDoChargeFormAnswersWithItsOwnPayString() throws InterruptedException {
        try {
            PayAlloyOff.doCharge(2, "first", "7");
            pay();
        } finally {
            // The string third argument sets the static payPosition, which is put back to 0 so
            // later charges do not carry it.
            PayAlloyOff.payPosition = "0";
        }
        assertGameGot("2,2,first");
        // Waits out the two-second window so the second charge is not answered 2 at once.
        Thread.sleep(2100);
        PayAlloyOff.doCharge(1, "second", 3);
        pay();
        assertGameGot("2,1,second");
    }

    @Test
    public void productIdsChargeTheirIndexInTheConfig() throws InterruptedException {
        PayAlloyOff.doChargeForString(" coins_large ");
        assertEquals("coins_large", pay().getStringExtra("productId"));
        // The id is trimmed and charged as point 1; the unknown id below opens no purchase.
        assertGameGot("2,1," + PayAlloyOff.PayStr);
        PayAlloyOff.doChargeForString("unknown");
        assertNull(shadowOf(activity).getNextStartedActivity());

        Thread.sleep(2100);
        try {
            PayAlloyOff.newDoCharge("vip_monthly", 4, 9);
            assertEquals(2, pay().getIntExtra("point", -1));
            assertTrue(logged(FlurryAgent.events, "level=9, position=4, product_id=vip_monthly, type=charge_request"));
        } finally {
            // newDoCharge sets the static payLevel, reset here; vip_monthly is charged as point 2.
            PayAlloyOff.payLevel = -1;
        }
    }

    @Test
    public void aSubscriptionGoesThroughTheSubsFlow() throws InterruptedException {
        PayAlloyOff.offerCharge(2, "vip");
        // Subscriptions open with ItemType subs rather than as one-time items.
        assertEquals("subs", pay().getStringExtra("ItemType"));
        assertGameGot("2,2,vip");

        // Paid, it is not consumed, as Play refuses that for a subscription: it answers 1.
        Thread.sleep(2100);
        payPaid(() -> PayAlloyOff.offerCharge(2, "vip"));
        assertGameGot("1,2,vip");
    }

    @Test
    public void withoutNetworkTheChargeIsRefused() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network for this charge; the original is restored in finally so later tests
        // have a network again.
        shadowOf(manager).setActiveNetworkInfo(null);
        try {
            PayAlloyOff.doCharge(0, "offline");
        } finally {
            shadowOf(manager).setActiveNetworkInfo(network);
        }
        assertEquals("请检查网络后重试！", ShadowToast.getTextOfLatestToast());
        assertGameGot("2,0,offline");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyHandleNameIsRefused() {
        assertThrows(NullPointerException.class, () -> PayAlloyOff.setHandleName(""));
        // The name set in the first test's setup stays in place after the refused call.
        assertEquals("Game", PayManager.unityObjectName);
    }

    @Test
    public void aSecondChargeWithinTwoSecondsIsAnswered2AtOnce() {
        PayAlloyOff.doCharge(0, "once");
        PayAlloyOff.doCharge(1, "twice");
        // The second charge is answered at once while the first still goes to Play, so only one
        // purchase is opened.
        assertGameGot("2,1,twice");
        pay();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void channel03PassesThePayPositionToPlay() {
        // Channel 03 puts payPosition on the Play intent; the default 02 is restored afterwards.
        PayManager.channelCode = "03";
        try {
            PayAlloyOff.doCharge(0, "pos", "6");
            assertEquals("6", pay().getStringExtra("payPosition"));
        } finally {
            PayManager.channelCode = "02";
            PayAlloyOff.payPosition = "0";
        }
    }

    @Test
    public void withAdLoadingOnTheChargeShowsLoadingUntilTheResultThenTimesOut() {
        // With ad_loading on, the charge shows a loading dialog; once the result arrives it is
        // swapped for one with a close button, which closes by itself within the 5000 ms idled
        // below.
        adPrefs().putString("ad_loading", "on").commit();
        IabHelper.setPurchasesPaid(true);
        try {
            PayAlloyOff.doCharge(0, "wait");
            SdkHost.idle(0);
            ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            pay();
            assertGameGot("1,0,wait");
            ProgressDialog closable = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertFalse(loading.isShowing());
            assertEquals("close", closable.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            SdkHost.idle(5000);
            assertFalse(closable.isShowing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            IabHelper.setPurchasesPaid(false);
            // Put back to off so that other charges show no loading dialog.
            adPrefs().putString("ad_loading", "off").commit();
        }
    }
}

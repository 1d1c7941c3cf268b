package calvetro.sdecohioff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import calvetro.sdecohioff.util.IabHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.SdkHost;

/** Payment's start: billing set up, and purchases left paid but unconsumed handed to the game. */
@RunWith(RobolectricTestRunner.class)
public class PaymentStartTest {

    /**
     * Play broadcasts this when purchases change outside the app, and payment registers a receiver
     * for it.
     */
    private static final String PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

    /** A purchase paid on the Play account that the game has not consumed, as after a crash. */
    private static void leavePaid(Activity activity, String productId, boolean subscription) throws Exception {
        // Set only for the purchase flow below and then reset, so later charges in the test are
        // unpaid again.
        IabHelper.setPurchasesPaid(true);
        if (subscription) {
            new IabHelper(activity, "key").launchSubscriptionPurchaseFlow(activity, productId, 1, (result, purchase) -> { }, "");
        } else {
            new IabHelper(activity, "key").launchPurchaseFlow(activity, productId, 1, (result, purchase) -> { }, "");
        }
        // Lets the flow finish on the main looper before the flag is reset.
        SdkHost.idle(0);
        IabHelper.setPurchasesPaid(false);
    }

    private static boolean gameGot(String result) {
        // The game hears each result twice, first on its own handle and then on JavaInterface, so
        // the last two messages are checked.
        String[] last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        return last[0].equals("JavaInterface") && last[2].equals(result)
                && UnityPlayer.messages.get(UnityPlayer.messages.size() - 2)[0].equals("Game");
    }

    @Test
    public void startSetsUpBillingAndConsumesWhatWasLeftPaid() throws Exception {
        SdkHost.backend();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        leavePaid(activity, "coins_large", false);
        // Set before onCreate, so results during setup reach the game.
        PayAlloyOff.setHandleName("Game");
        PayAlloyOff.onCreate(activity);

        // Billing is not set up yet: a charge is answered "not paid" without opening Play.
        PayAlloyOff.doCharge(0, "early");
        // 2 means not paid, 0 is the charge point and early is the pay string.
        assertArrayEquals(new String[] {"JavaInterface", "handleResult", "2,0,early"},
                UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Setup queries the inventory, and the purchase left paid is consumed for the game.
        SdkHost.waitFor(() -> gameGot("1,1,"));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(PURCHASES_UPDATED)).isEmpty());

        // One paid while the game runs is picked up on Play's broadcast, with its pay string.
        leavePaid(activity, "coins_small", false);
        activity.sendBroadcast(new Intent(PURCHASES_UPDATED));
        // The pay string early, from the refused charge above, is still the last one set, so it
        // comes with this purchase at point 0.
        SdkHost.waitFor(() -> gameGot("1,0,early"));
        // Stage 2 with status 1 records the consumed purchase at point 0 and price 0.99.
        SdkHost.posted("/Log/GpPayStatNew", "\"stage\":2,\"point\":0,\"price\":\"0.99\",\"status\":1");

        // A subscription the player holds is no purchase to consume: the game hears nothing.
        leavePaid(activity, "vip_monthly", true);
        int heard = UnityPlayer.messages.size();
        activity.sendBroadcast(new Intent(PURCHASES_UPDATED));
        SdkHost.idle(100);
        // Purchases are handed to consume from a thread of their own.
        Thread.sleep(500);
        SdkHost.idle(100);
        assertEquals(heard, UnityPlayer.messages.size());
    }
}

/*
 * Checks VellaNor's UI helpers on the activity set up by AdsStarted or on a fresh demo screen: the
 * exit dialog, a toast, an alert list, the share toast rules, the large icon dialog and the video
 * icon's hit tests. Dialogs come from Robolectric's latest-dialog shadows, and their buttons are
 * clicked directly; views inside them are found with AdsTest.find. exitTrapped catches the exit so
 * the test JVM survives it, and the analytics sender is restarted afterwards. Images load from the
 * backend's /icon.png, so the tests wait for a drawable before using them.
 */
package com.vellanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.ListView;

import com.adkit.lib.core.ads.icon.LargeIconDialog;
import com.adkit.lib.core.ads.state.ShareManager;
import com.gamesdk.core.common.mirevel.util.AdPrefs;
import com.mirevel.analytics.AnalyticsEvent;
import com.mirevel.analytics.AnalyticsSender;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.AdsStarted;
import support.SdkHost;

/** VellaNor's dialogs, toasts, icons and share state, on the activity the game runs. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends AdsStarted {

    /**
     * Points at the local backend's port so the icon image can load during the test.
     */
    private String iconUrl() {
        return "https://127.0.0.1:" + SdkHost.backend().getPort() + "/icon.png";
    }

    /** Runs the action with System.exit turned into a SecurityException carrying the status. */
    @SuppressWarnings("removal")
    private static void exitTrapped(Runnable action) {
        // checkPermission allows everything so that replacing the manager with null in finally is
        // not refused; only checkExit blocks.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, which the catch below does not take, so the test
            // fails if the action returned without exiting.
            fail("the process exits");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Always removed, so code that runs later in the JVM has no manager.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void theExitDialogCancelsOrStopsAnalyticsFinishesAndExits() throws InterruptedException {
        Activity game = SdkHost.demoScreen();
        VellaNor.showExitDialog(game, "Leave the game?");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave the game?", shadowOf(dialog).getMessage().toString());
        // Cancel closes the dialog and leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SdkHost.idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        VellaNor.showExitDialog(game, "Leave the game?");
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        exitTrapped(() -> {
            // Confirming finishes the activity and reaches System.exit(0), which exitTrapped turns
            // into the expected exception.
            again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            SdkHost.idle(0);
        });
        assertTrue(game.isFinishing());
        int posts = SdkHost.backend().posts().size();
        // An event sent after the exit makes no post within 300 ms, which shows that the exit
        // stopped the analytics sender.
        AnalyticsSender.send(new AnalyticsEvent());
        Thread.sleep(300);
        assertEquals("the ad log stopped", posts, SdkHost.backend().posts().size());
        // Restarted so analytics from later tests still post.
        AnalyticsSender.start(activity);

        Activity other = SdkHost.demoScreen();
        VellaNor.showExitDialog(other, "Leave?");
        exitTrapped(() -> {
            // closeApp, with the dialog open on another activity, finishes that activity and exits
            // with status 0 as well.
            VellaNor.closeApp();
            SdkHost.idle(0);
        });
        assertTrue(other.isFinishing());
    }

    @Test
    public void aToastAndAnAlertListThatATapCloses() {
        VellaNor.toast("Saved");
        SdkHost.idle(0);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        VellaNor.showAlertDialog("New level unlocked");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The alert's message is the list's first item, and tapping it closes the dialog.
        ListView list = AdsTest.find(dialog.getWindow().getDecorView(), ListView.class);
        assertEquals("New level unlocked", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sharingToastsOnlyWhenSharedTodayUnsuppressedAndNotJustAsked() throws InterruptedException {
        ShareManager.sharedCount = 1;
        VellaNor.shareFb(activity);
        SdkHost.idle(0);
        assertEquals(1, ShadowToast.shownToastCount());
        VellaNor.shareFb(activity);
        SdkHost.idle(0);
        // The repeat within 2 s adds no toast.
        assertEquals("asked within 2 s", 1, ShadowToast.shownToastCount());

        // Sleeps past the 2 s window so the next call is not dropped as a repeat.
        Thread.sleep(2100);
        // The flag is set only for this call and cleared right after, so the toast stays hidden
        // while the loading dialog is up.
        AdPrefs.loadingVisible = true;
        VellaNor.shareFb(activity);
        SdkHost.idle(0);
        AdPrefs.loadingVisible = false;
        assertEquals("over the loading dialog", 1, ShadowToast.shownToastCount());

        Thread.sleep(2100);
        ShareManager.sharedCount = 0;
        VellaNor.shareFb(activity);
        SdkHost.idle(0);
        // Still one toast: with nothing shared none appears, so the latest toast is the first
        // call's.
        assertEquals("not shared today", 1, ShadowToast.shownToastCount());
        assertEquals("Completed today’s sharing!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLargeIconShowsItsImageAndClosesByHandOrWithAnAd() {
        VellaNor.showLargeIcon(iconUrl(), "Racing", 300, 200, 40, 60);
        LargeIconDialog dialog = (LargeIconDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = AdsTest.find(dialog.getWindow().getDecorView(), ImageView.class);
        // Waits until the image has arrived from the backend, then hiddenLargeIcon closes the
        // dialog.
        SdkHost.waitFor(() -> image.getDrawable() != null);
        VellaNor.hiddenLargeIcon();
        assertFalse(dialog.isShowing());

        VellaNor.showLargeIcon(iconUrl(), "Racing", 300, 200, 40, 60);
        LargeIconDialog second = (LargeIconDialog) ShadowDialog.getLatestDialog();
        // Showing a video closes an open large icon.
        VellaNor.showVideo(activity, "2");
        SdkHost.idle(700);
        assertFalse("closed with the ad", second.isShowing());
    }

    @Test
    public void theVideoIconAnswersWhetherAPointHitsIt() {
        VellaNor.showVideoIcon(iconUrl(), "Racing", 100, 80, 10, 20, false);
        ImageView icon = AdsTest.find(activity.findViewById(android.R.id.content), ImageView.class);
        assertNotNull(icon);
        assertEquals("Racing", icon.getContentDescription());
        SdkHost.waitFor(() -> icon.getDrawable() != null);
        // With the icon 100 wide and 80 high at left 10, top 20, hits cover x from 10 to 110 and y
        // from 20 to 100: (10, 99) and (109, 20) sit inside the edges, while (5, 50) lies to the
        // left and (50, 101) lies below.
        assertTrue(VellaNor.checkVideoIconClick(50, 50));
        assertTrue(VellaNor.checkVideoIconClickAttention(10, 99, "attention"));
        assertTrue(VellaNor.checkVideoIconClickDouble(109, 20));
        assertFalse(VellaNor.checkVideoIconClick(5, 50));
        assertFalse(VellaNor.checkVideoIconClick(50, 101));

        VellaNor.hiddenVideoIcon();
        // Once hidden, the icon answers no hits.
        assertFalse(VellaNor.checkVideoIconClick(50, 50));
        VellaNor.showVideoIcon2(iconUrl(), "Racing", 100, 80, 200, 300, true);
        // The new icon sits at left 200, top 300, so (250, 350) hits it and the old spot (50, 50)
        // does not.
        assertTrue(VellaNor.checkVideoIconClickDouble(250, 350));
        assertFalse(VellaNor.checkVideoIconClick(50, 50));
    }
}

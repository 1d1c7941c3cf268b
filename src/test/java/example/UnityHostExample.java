package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import backend.BackendStandIn;
import calvetro.sdecohioff.PayAlloyOff;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.galrotia.ConfigAcademic;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirevel.AdController;
import com.unity3d.player.UnityPlayer;
import com.valderex.fbacademic.MainActivity;
import com.vellanor.VellaNor;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start: Android (Robolectric here) opens the demo screen and the player presses its
 * button; then this does what a Unity game does with the SDK, against the stand-ins in stubs/, and
 * prints what reached the game, the analytics stand-ins and the backend. It asserts nothing.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    private Activity activity;

    @Test
    public void run() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        // An index the SDK has no hosts for, so that applyHostConfig keeps the stand-in's.
        AdController.hostIndex = "local";
        ConfigAcademic.getInstance().setURL_HOST_1("127.0.0.1:" + backend.getPort());
        ConfigAcademic.getInstance().setURL_HOST_3("127.0.0.1:" + backend.getPort());

        // The device's id, which the Facebook events carry encoded.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        step("the demo screen's button pressed", 1);

        VellaNor.setHandleName(activity, "GameObject");
        // The same order as SdkHost.startAds: setHandleName, init, getNetInfo.
        VellaNor.init(activity);
        VellaNor.getNetInfo();
        step("init and getNetInfo", 3);
        VellaNor.showAd(1);
        step("interstitial at position 1", 2);
        VellaNor.showVideo(activity, "2");
        step("rewarded video at position 2", 2);
        VellaNor.showBanner(activity, "3");
        step("banner at position 3", 2);
        VellaNor.showNativeAd(4, 50, 80, 975, 600);
        step("native ad at position 4", 2);
        VellaNor.gotoGameLevels("car_1", 120, 3, 5);
        step("a game log", 1);

        // The payment side takes its own handle name, set before onCreate.
        PayAlloyOff.setHandleName("GameObject");
        PayAlloyOff.onCreate(activity);
        step("payment start", 1);
        PayAlloyOff.doCharge(0, "gold_pack");
        step("a charge", 1);

        System.out.println("== Reached the game (UnityPlayer)");
        for (String[] message : UnityPlayer.messages) {
            System.out.println("  " + String.join(" | ", message));
        }
        System.out.println("== Facebook stand-in\n  " + String.join("\n  ", AppEventsLogger.events));
        System.out.println("== Flurry stand-in\n  " + String.join("\n  ", FlurryAgent.events));
        System.out.println("== Firebase stand-in\n  " + String.join("\n  ", FirebaseAnalytics.events));
        System.out.println("== Backend stand-in");
        for (String[] post : backend.posts()) {
            System.out.println("  POST " + post[0] + " " + post[1]);
        }
        backend.stop();
    }

    /**
     * Runs the main looper for about that many seconds, as Android would, giving the SDK's
     * background threads real time too, and launches the activities the SDK started.
     */
    private void step(String what, int seconds) throws InterruptedException {
        System.out.println("== " + what);
        // Ten rounds of 100 ms per second. For example, step(what, 2) runs 20 rounds: 2 s of real
        // time and 2 s of looper time.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Robolectric does not launch started activities by itself. Each round takes at most
            // one intent off the queue and builds its activity.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                Robolectric.buildActivity(loadActivity(started), started).setup();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadActivity(Intent intent) {
        try {
            // The intent must name an explicit component. An implicit one has no component to
            // load.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // An activity class missing from the classpath stops the run.
            throw new IllegalStateException(e);
        }
    }
}

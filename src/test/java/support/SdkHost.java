package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import backend.BackendStandIn;
import com.galrotia.ConfigAcademic;
import com.gamesdk.core.common.mirevel.manager.AdConfig;
import com.gamesdk.core.common.mirevel.model.AdTypes.AdType;
import com.mirevel.AdController;
import com.valderex.fbacademic.MainActivity;
import com.vellanor.VellaNor;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the host's part in tests: the backend stand-in, the demo screen, the game's start calls and
 * the main looper. The SDK keeps its state in statics, so it is started once per JVM.
 */
public final class SdkHost {

    /**
     * Created once and never stopped. Its daemon threads end with the JVM.
     */
    private static BackendStandIn backend;
    private static Activity adsActivity;

    private SdkHost() {
    }

    /** The backend stand-in, started once, with ConfigAcademic's hosts pointed at it. */
    public static BackendStandIn backend() {
        if (backend == null) {
            backend = BackendStandIn.start();
            AdController.hostIndex = "local";
            ConfigAcademic.getInstance().setURL_HOST_1("127.0.0.1:" + backend.getPort());
            ConfigAcademic.getInstance().setURL_HOST_3("127.0.0.1:" + backend.getPort());
            ConfigAcademic.getInstance().urlHostManager();
        }
        return backend;
    }

    /** The demo screen with its button pressed, as the player does: FacebookAcademic starts. */
    public static Activity demoScreen() {
        // Set on every call, because each test starts without a device id.
        deviceId();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        idle(0);
        return activity;
    }

    /**
     * Starts the ads as the game does (setHandleName, init, getNetInfo), once per JVM, and returns
     * when AdMob has loaded the configured units.
     */
    public static Activity startAds() {
        // This runs before the once-only check, so tests after the first also get the id.
        deviceId();
        if (adsActivity == null) {
            backend();
            adsActivity = demoScreen();
            VellaNor.setHandleName(adsActivity, "Game");
            VellaNor.init(adsActivity);
            VellaNor.getNetInfo();
            // Up to 10 s for AdMob to load the configured units. The 1.5 s after it lets the posts
            // that follow the load go out.
            waitFor(() -> AdConfig.getInstance().isLoaded(AdType.Null));
            idle(1500);
        }
        return adsActivity;
    }

    /** The device's id, which Facebook events carry encoded; each test starts without one. */
    private static void deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** Runs the main looper through that much of its time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, giving background threads up to 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // 500 rounds of 20 ms sleep give background threads about 10 s.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Waits for a POST to the backend stand-in on that path whose body holds the text; returns the body. */
    public static String posted(String path, String text) {
        // An array, since the lambda cannot assign a local variable.
        String[] found = new String[1];
        waitFor(() -> {
            // The posts are a fresh copy on each poll. Posts from earlier tests count too.
            for (String[] post : backend().posts()) {
                if (post[0].equals(path) && post[1].contains(text)) {
                    found[0] = post[1];
                    return true;
                }
            }
            return false;
        });
        // Never null here: waitFor throws when it times out.
        return found[0];
    }
}

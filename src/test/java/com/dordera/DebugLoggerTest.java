/*
 * Checks that DebugLogger.initDebugMode sets the static debugEnabled flag from the device's
 * ANDROID_ID or from a marker file in external storage, and that logging reaches the "Logger" tag
 * only while the flag is on. The one test runs its cases in order on shared static state, so each
 * step sets the id or the flag before it calls initDebugMode again.
 */
package com.dordera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Debug mode: on by the marker file or a listed device id, and logging only while on. */
@RunWith(RobolectricTestRunner.class)
public class DebugLoggerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes the id into Robolectric's secure settings, so the next initDebugMode call sees this
     * ANDROID_ID.
     */
    private void deviceId(String id) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void debugModeTurnsOnByMarkerFileOrListedIdAndOnlyThenLogs() throws Exception {
        // No id at all, then one not on the list.
        DebugLogger.initDebugMode(context);
        assertFalse(DebugLogger.debugEnabled);
        deviceId("0123456789abcdef");
        DebugLogger.initDebugMode(context);
        assertFalse(DebugLogger.debugEnabled);
        // Logged while the flag is off: the later check that the tag holds only "shown" proves
        // this message was dropped.
        DebugLogger.logMessage("hidden");

        deviceId("7ec0ca2583f5451b");
        DebugLogger.initDebugMode(context);
        assertTrue(DebugLogger.debugEnabled);
        DebugLogger.logStatus("shown");
        assertEquals("[shown]", ShadowLog.getLogsForTag("Logger").stream()
                .map(log -> log.msg).collect(Collectors.toList()).toString());

        // The listed id left the flag on, so it is cleared by hand; with an unlisted id back in
        // place, only the marker file can turn it on again.
        DebugLogger.debugEnabled = false;
        deviceId("0123456789abcdef");
        File marker = new File(Environment.getExternalStorageDirectory(), ".aa/aa/aa/aaa.txt");
        // Both calls must succeed, so the folders are made and the marker is created new for this
        // run.
        assertTrue(marker.getParentFile().mkdirs() && marker.createNewFile());
        DebugLogger.initDebugMode(context);
        assertTrue(DebugLogger.debugEnabled);
    }
}

package com.mirevel.log;

import com.dordera.DebugLogger;

/**
 * Logs how ad inits and shows turned out, in debug mode.
 */
public class AdStatusLogger {

    public static void logResult(String message, boolean success) {
        // The [OK] and [FAIL] prefixes let results be picked out of the status log.
        DebugLogger.logStatus((success ? "[OK] " : "[FAIL] ") + message);
    }
}

/*
 * Lazily created singleton that reports the display size of whichever activity AdController holds
 * as current at call time.
 */
package com.mirevel.util;

import android.graphics.Point;

import com.mirevel.AdController;

public class ScreenInfo {

    private static ScreenInfo instance = null;

    private ScreenInfo() {
    }

    public static ScreenInfo getInstance() {
        if (instance == null) {
            instance = new ScreenInfo();
        }
        return instance;
    }

    /**
     * The size in pixels of the current activity's display.
     */
    public Point getScreenSize() {
        // getSize fills this Point in place; nothing is cached, so each call reads the display
        // again.
        Point size = new Point();
        AdController.getCurrentActivity().getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}

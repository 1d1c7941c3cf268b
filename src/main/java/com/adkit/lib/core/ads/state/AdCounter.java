package com.adkit.lib.core.ads.state;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.adkit.lib.core.ads.icon.LargeIconDialog;
import com.dordera.DebugLogger;
import com.mirevel.AdController;

/**
 * Counts finished rewarded ads, and places the SDK's own views (the native ad layout, the video
 * icon) on the current activity.
 */
public class AdCounter {

    /** Whether finished rewarded ads are counted. */
    public static boolean enabled = true;
    /** Rewarded ads finished so far. */
    public static int count = 0;

    private static AdCounter instance = null;

    private View nativeView = null;
    private ImageView iconView = null;
    private RectF iconRect = null;

    private AdCounter() {
    }

    /**
     * The context is not used. There is one instance per process.
     */
    public static AdCounter getInstance(Context context) {
        if (instance == null) {
            instance = new AdCounter();
        }
        return instance;
    }

    /**
     * Puts the view on the current activity, in the rect of that size whose top left is at x, y,
     * in place of the view placed before.
     */
    public void displayAt(View view, int width, int height, int x, int y) {
        // The previous native view is detached so only one is on screen. The new view is detached
        // too, because addContentView throws for a view that still has a parent.
        removeFromParent(nativeView);
        removeFromParent(view);
        place(view, width, height, x, y);
        nativeView = view;
    }

    public void showVideoIcon(String url, String appName, int width, int height, int x, int y, boolean isAttention) {
        hideVideoIcon();
        iconView = new ImageView(AdController.getCurrentActivity());
        iconView.setContentDescription(appName);
        // Grey until the image has arrived.
        iconView.setBackgroundColor(Color.LTGRAY);
        place(iconView, width, height, x, y);
        // The hit rect covers the same area as the icon. For example, x 10, y 20, width 100 and
        // height 50 give left 10, top 20, right 110 and bottom 70.
        iconRect = new RectF(x, y, x + width, y + height);
        LargeIconDialog.loadImage(iconView, url);
    }

    public void showVideoIcon2(String url, String appName, int width, int height, int x, int y, boolean isAttention) {
        // isAttention is not read, so this behaves exactly as showVideoIcon.
        showVideoIcon(url, appName, width, height, x, y, isAttention);
    }

    public void hideVideoIcon() {
        removeFromParent(iconView);
        // With iconRect cleared, checkClick returns false until the next icon is shown.
        iconView = null;
        iconRect = null;
    }

    /**
     * Whether the point hits the video icon shown.
     */
    public boolean checkClick(float x, float y) {
        // RectF.contains takes the left and top edges but not the right and bottom ones.
        return iconRect != null && iconRect.contains(x, y);
    }

    public boolean checkClickAttention(float x, float y, String description) {
        DebugLogger.logMessage("checkClickAttention " + description);
        return checkClick(x, y);
    }

    public boolean checkClickDouble(float x, float y) {
        return checkClick(x, y);
    }

    private void place(View view, int width, int height, int x, int y) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = x;
        params.topMargin = y;
        Activity activity = AdController.getCurrentActivity();
        // The view is added over the activity's content with top and left margins, so x and y are
        // measured from the content area's top-left corner.
        activity.addContentView(view, params);
    }

    private void removeFromParent(View view) {
        // Does nothing for a null view or one that is already detached.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

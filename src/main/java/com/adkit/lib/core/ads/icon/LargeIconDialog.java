package com.adkit.lib.core.ads.icon;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * A dialog that shows a large icon image from a url at a given place on the screen.
 */
public class LargeIconDialog extends Dialog {

    /**
     * @param style a dialog theme, 0 for the default one
     */
    public LargeIconDialog(Activity activity, String url, String name, int width, int height, int x, int y, int style) {
        super(activity, style);
        ImageView image = new ImageView(activity);
        image.setContentDescription(name);
        // Grey until the image has arrived.
        image.setBackgroundColor(Color.LTGRAY);
        // The size is set on both the content view and the window, so the window is exactly width
        // by height.
        setContentView(image, new ViewGroup.LayoutParams(width, height));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // With top-left gravity, x and y are offsets from the screen's top-left corner rather than
        // from its center.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = x;
        params.y = y;
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);
        loadImage(image, url);
    }

    /**
     * Loads the image at url off the main thread, then puts it in the view on the main thread.
     */
    public static void loadImage(final ImageView view, final String url) {
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    // decodeStream gives null for data it cannot decode. The view then shows no
                    // image and keeps its grey background.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Views may only be changed on the main thread, so the bitmap is handed over
                    // through a handler on the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a malformed url, only logs, and the view stays grey.
                    Log.w("LargeIconDialog", "no image from " + url + ": " + e);
                }
            }
        }.start();
    }
}

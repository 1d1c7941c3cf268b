package com.ads.slot.view.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.mirevel.Styles;

/**
 * Makes the backgrounds of the SDK's own ad layouts.
 */
public class DrawableLoader {

    private static DrawableLoader instance = null;

    private DrawableLoader() {
    }

    /**
     * The one instance is made on first call; the context is not kept.
     */
    public static DrawableLoader getInstance(Context context) {
        if (instance == null) {
            instance = new DrawableLoader();
        }
        return instance;
    }

    /**
     * DEFAULT: a plain light card, solid white with a grey border.
     */
    public Drawable load(Styles.BackgroundStyles style) {
        // Same background whatever style is passed; the stroke is 2 pixels wide. A new drawable
        // per call keeps users independent.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setStroke(2, Color.LTGRAY);
        return drawable;
    }
}

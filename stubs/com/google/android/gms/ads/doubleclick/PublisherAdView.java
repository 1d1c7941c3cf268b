// Stand-in for the AdMob SDK (not available here): PublisherAdView.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

/**
 * A banner. Loads whenever it has a unit id; once loaded it draws a grey block with the word "Ad"
 * in the size its layout gives it. After destroy() it draws nothing and delivers no more callbacks.
 */
public class PublisherAdView extends View {
    private static final String TAG = "AdMobStandIn";

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String unitId;
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public PublisherAdView(Context context) {
        super(context);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The sizes are not used: the stand-in fills its layout. */
    public void setAdSizes(AdSize... sizes) {
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        // A missing unit id fails through the listener after a second, and unset sizes pass; the
        // real view throws IllegalStateException at once.
        boolean valid = unitId != null && !unitId.isEmpty();
        // A load takes a second of the main looper's time, as it would over a network.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (destroyed) {
                return;
            }
            Log.d(TAG, valid ? "banner onAdLoaded" : "banner onAdFailedToLoad");
            loaded = valid;
            invalidate();
            if (listener == null) {
                return;
            }
            if (valid) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        }, 1000);
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!loaded) {
            return;
        }
        canvas.drawColor(Color.LTGRAY);
        textPaint.setTextSize(Math.min(getHeight() * 0.5f, getWidth() * 0.3f));
        float baseline = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText("Ad", getWidth() / 2f, baseline, textPaint);
    }
}

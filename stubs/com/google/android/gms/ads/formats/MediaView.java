// Stand-in for the AdMob SDK (not available here): MediaView.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** The media area of a native ad. The stand-in draws a dark blue block with the word "Media". */
public class MediaView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MediaView(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(20, 40, 110));
        textPaint.setTextSize(Math.min(getHeight() * 0.3f, getWidth() * 0.15f));
        float baseline = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText("Media", getWidth() / 2f, baseline, textPaint);
    }
}

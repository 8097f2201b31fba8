/*
 * Custom view that draws a light grey ring with a coloured arc over it. setMax and setProgress
 * store their values and request a redraw.
 */
package com.dradera.mp3cutter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max.
 */
public class CircularSeekBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 8 dp, converted to pixels by the screen density.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        // This copies style and width from the track paint, so the colour must be set after this
        // call.
        progressPaint.set(trackPaint);
        progressPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Progress is clamped to 0..max: with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is inset on each side, so the stroke, centred on the oval's edge, is not
        // clipped by the view bounds.
        float inset = trackPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, trackPaint);
        // Start angle -90 is the top, and progress 25 of 100 sweeps 90 degrees. A max of zero or
        // less draws only the track, which avoids a division by zero.
        if (max > 0)
            canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
    }
}

// Stand-in for the RangeSeekBar widget library (not served by any registry here): a two-thumb range
// bar with the members this app calls. A touch moves the nearer thumb and reports isFromUser=true.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private float min = 0, max = 100, left = 0, right = 100;
    private boolean movingLeft;
    private OnRangeChangedListener listener;

    /**
     * The layout's rsb_ attributes, such as min, max or mode, are not read here, so the range
     * stays 0 to 100 until setRange is called, unlike the real widget, which takes them from the
     * XML.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(thumbRadius / 2);
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        setProgress(left, right);
    }

    public void setProgress(float leftValue, float rightValue) {
        left = clamp(Math.min(leftValue, rightValue));
        right = clamp(Math.max(leftValue, rightValue));
        invalidate();
        if (listener != null) listener.onRangeChanged(this, left, right, false);
    }

    public int getProgressLeft() {
        return Math.round(left);
    }

    public int getProgressRight() {
        return Math.round(right);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float toX(float value) {
        return thumbRadius + (max > min ? (value - min) / (max - min) : 0) * (getWidth() - 2 * thumbRadius);
    }

    private float toValue(float x) {
        return clamp(min + (x - thumbRadius) / Math.max(1, getWidth() - 2 * thumbRadius) * (max - min));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        canvas.drawLine(toX(left), y, toX(right), y, paint);
        canvas.drawCircle(toX(left), y, thumbRadius, paint);
        paint.setColor(Color.rgb(0xFF, 0x40, 0x81));
        canvas.drawCircle(toX(right), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = toValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                movingLeft = Math.abs(value - left) < Math.abs(value - right)
                        || (left == right && value < left);
                if (listener != null) listener.onStartTrackingTouch(this, movingLeft);
                // fall through: the pressed thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                if (movingLeft) left = Math.min(value, right);
                else right = Math.max(value, left);
                invalidate();
                if (listener != null) listener.onRangeChanged(this, left, right, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this, movingLeft);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

/*
 * Keeps one arc length in progress: setProgress and startSpin write it and schedule a redraw, and
 * onDraw reads it, so the ring moves only as callers update it.
 */
package com.fenratix.delivery.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn clockwise from the top, progress degrees long (0..360).
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * volatile so a value written on a worker thread is seen by onDraw on the UI thread.
     */
    private volatile int progress;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xffff5b3b);
    }

    /** Starts a new turn from zero. */
    public void startSpin() {
        setProgress(0);
    }

    /** May be called from any thread. */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the stroke so the line, drawn centred on the bounds, stays inside the
        // view; at density 2 the stroke is 6 px and the inset 3 px.
        float half = paint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        // -90 starts at the top; sweeps of 360 or more draw the whole ring.
        canvas.drawArc(bounds, -90, progress, false, paint);
    }
}

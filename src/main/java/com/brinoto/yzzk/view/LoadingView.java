/*
 * Draws a 270-degree arc with a stroke 6dp wide and round caps. While running, each onDraw moves
 * the start angle forward 10 degrees and asks for the next animation frame, so the arc keeps
 * turning until stop is called.
 */
package com.brinoto.yzzk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A turning arc shown while something loads.
 */
public class LoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float angle = 0;
    private boolean running = false;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Multiplying by density makes the stroke 6dp on every screen, e.g. 12 px at density 2.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        // No invalidate is needed here: the next onDraw sees running is false, draws once more and
        // posts no further frame.
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        // The arc is inset by one stroke width, so the thick stroke and its round caps stay inside
        // the view.
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcBounds, angle, 270, false, paint);
        if (running) {
            // The angle wraps at 360, e.g. 350 + 10 gives 0, so 36 frames make one full turn.
            angle = (angle + 10) % 360;
            postInvalidateOnAnimation();
        }
    }
}

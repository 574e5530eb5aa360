/*
 * Custom view that draws a filled circle with a pointer line and turns touch positions into
 * progress. Each touch move sets the progress from the finger's angle about the centre;
 * setProgress repaints and notifies every RotateListener, and lifting or cancelling the touch
 * calls onStopTouch instead.
 */
package com.belvotia.equalizerplus.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A round knob, turned by dragging around its centre. Its progress runs clockwise from 0 at the
 * top to MAX_PROGRESS, the effects' strength range, a full turn later.
 */
public class KnobView extends View {
    private static final int MAX_PROGRESS = 1000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<RotateListener> mRotateListeners = new ArrayList<>();
    private int mProgress;

    public KnobView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRotateListener(RotateListener listener) {
        mRotateListeners.add(listener);
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Turns the knob to the progress and tells the listeners, as a turn by hand does.
     */
    public void setProgress(int progress) {
        // No clamping: values outside 0..MAX_PROGRESS are stored and drawn as given, and listeners
        // hear programmatic changes just as they hear touches.
        mProgress = progress;
        invalidate();
        for (RotateListener listener : mRotateListeners) {
            listener.onProgressUpdate(this, progress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves a disabled knob's touches to other views.
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (RotateListener listener : mRotateListeners) {
                listener.onStopTouch(this);
            }
        } else {
            // atan2(dx, -dy) measures clockwise from the top: a touch right of centre gives 90
            // degrees, below gives 180, left gives -90.
            double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
                    getHeight() / 2f - event.getY()));
            // Adding 360 and taking the remainder maps -90 to 270; the int cast truncates, so
            // right gives 250, left 750, and touch results stay within 0..999.
            setProgress((int) ((angle + 360) % 360 * MAX_PROGRESS / 360));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(centerX, centerY);
        mPaint.setColor(isEnabled() ? 0xFF3F51B5 : Color.LTGRAY);
        canvas.drawCircle(centerX, centerY, radius, mPaint);
        // The inverse of the touch mapping, with sin for x and -cos for y so that 0 points up and
        // 250 points right.
        double angle = Math.toRadians(mProgress * 360.0 / MAX_PROGRESS);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(radius / 6);
        canvas.drawLine(centerX, centerY, centerX + (float) (radius * Math.sin(angle)),
                centerY - (float) (radius * Math.cos(angle)), mPaint);
    }

    public interface RotateListener {
        void onProgressUpdate(KnobView view, int progress);

        void onStopTouch(KnobView view);
    }
}

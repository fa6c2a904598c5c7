/*
 * Touch handler that moves and zooms the view it is attached to by changing the view's translation
 * and scale, never its layout. A first finger starts a drag, and a second finger switches to
 * zooming. The fields carry the last pointer position and the finger spacing from one event to the
 * next, so each move applies only the change since the previous event.
 */
package com.garvefen.waterfallphotoframes;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the view; two fingers zoom it by the change of their distance.
 */
public class MultiTouchListener implements View.OnTouchListener {
    /**
     * Previous raw pointer position for dragging, and previous distance between two fingers for
     * zooming; a spacing of 0 means no zoom is active.
     */
    private float lastX, lastY, lastSpacing;
    private boolean dragging;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // getActionMasked strips the pointer index, so a second finger arrives as
        // ACTION_POINTER_DOWN rather than as an index-encoded action.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Raw screen coordinates are used because the view itself moves; coordinates local
                // to the view would shift with each translation and make the drag jitter.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends the drag for the rest of the gesture and records the
                // starting spacing for the zoom.
                dragging = false;
                lastSpacing = spacing(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging adds the raw movement since the last event to the translation. Zooming
                // multiplies the scale by the ratio of the new spacing to the old: fingers going
                // from 200 to 300 px apart multiply the scale by 1.5. The lastSpacing > 0 check
                // avoids dividing by zero and keeps zooming off after a finger lifts.
                if (dragging) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else if (event.getPointerCount() > 1 && lastSpacing > 0) {
                    float spacing = spacing(event);
                    view.setScaleX(view.getScaleX() * spacing / lastSpacing);
                    view.setScaleY(view.getScaleY() * spacing / lastSpacing);
                    lastSpacing = spacing;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen does not drag until it is put down again.
                lastSpacing = 0;
                break;
        }
        // Returning true claims the whole gesture, so the view receives every later move and up
        // event.
        return true;
    }

    /**
     * Distance between pointers 0 and 1; callers ensure that at least two pointers are down.
     */
    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}

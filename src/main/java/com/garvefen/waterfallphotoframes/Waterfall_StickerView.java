/*
 * Holds one sticker's bitmap and its placement in a Matrix, drawing the bitmap through that matrix
 * and, in edit mode, a frame plus two round marks at the mapped corners. Every placement question
 * (drawing, hit tests, scaling) goes through getStickerRect, so the bitmap must be set before the
 * first layout or touch. onTouchEvent picks a mode on ACTION_DOWN from where the finger lands, and
 * later moves read that mode and the last finger position or spacing to change the matrix. The
 * listener hears a delete-mark tap, or a touch on the body (onEdit first, then onTop).
 */
package com.garvefen.waterfallphotoframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A sticker over the picture, drawn by this view itself rather than by ImageView. It fills its
 * parent and draws its bitmap where the user put it: a drag moves it, a pinch or the handle at its
 * lower right corner scales it. In edit mode it shows a frame, the delete mark at its upper left
 * corner and the handle. Touches outside the sticker pass on to the views below.
 */
public class Waterfall_StickerView extends ImageView {

    /**
     * Callbacks the sticker raises from ACTION_DOWN: onDeleteClick for the delete mark in edit
     * mode, and onEdit then onTop for a touch on the sticker's body; a handle touch raises none.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(Waterfall_StickerView stickerView);

        void onTop(Waterfall_StickerView stickerView);
    }

    /**
     * Gesture state kept between touch events: DRAG translates, ZOOM scales by the change in
     * two-finger spacing, HANDLE scales by the corner handle's distance from the centre.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, HANDLE = 3;
    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of both marks, 14 dp in pixels; it is also the hit radius for a touch, so the visible
     * mark and its touch target match.
     */
    private final float mMarkRadius;
    private boolean mInEdit;
    private OperationListener mListener;
    private int mMode = NONE;
    /**
     * Finger position and two-finger spacing from the previous event; moves apply only the change
     * since then, so each update is relative.
     */
    private float mLastX, mLastY, mLastSpacing;

    public Waterfall_StickerView(Context context) {
        super(context);
        mMarkRadius = 14 * getResources().getDisplayMetrics().density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mFramePaint.setColor(Color.WHITE);
        mMarkPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageResource(int resId) {
        // Decodes the resource into a bitmap that this view keeps and draws itself, so the image
        // never goes to ImageView's own drawable.
        mBitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    /** Where the sticker is drawn, in this view's coordinates. */
    RectF getStickerRect() {
        // Maps the bitmap's bounds through the matrix; with no bitmap set this throws, which is
        // why onDraw and onTouchEvent return early on null.
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new sticker starts in the middle of the picture.
        if (oldw == 0 && mBitmap != null) {
            // Example: a 200x100 bitmap in a 1080x1920 view is translated to (440, 910). A later
            // size change (oldw not 0) keeps the user's placement.
            mMatrix.setTranslate((w - mBitmap.getWidth()) / 2f, (h - mBitmap.getHeight()) / 2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        // The bitmap goes first so the frame and marks are painted over it.
        canvas.drawBitmap(mBitmap, mMatrix, null);
        if (mInEdit) {
            RectF rect = getStickerRect();
            canvas.drawRect(rect, mFramePaint);
            mMarkPaint.setColor(Color.RED);
            canvas.drawCircle(rect.left, rect.top, mMarkRadius, mMarkPaint);
            mMarkPaint.setColor(Color.WHITE);
            // The white cross spans half the radius on each side of the centre, so it fits inside
            // the red circle.
            float d = mMarkRadius / 2;
            canvas.drawLine(rect.left - d, rect.top - d, rect.left + d, rect.top + d, mMarkPaint);
            canvas.drawLine(rect.left - d, rect.top + d, rect.left + d, rect.top - d, mMarkPaint);
            mMarkPaint.setColor(Color.BLUE);
            // The handle sits on the mapped lower right corner, the same point the HANDLE hit test
            // uses.
            canvas.drawCircle(rect.right, rect.bottom, mMarkRadius, mMarkPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            // With no bitmap every touch passes on, so an empty sticker never blocks the views
            // below.
            return false;
        }
        float x = event.getX(), y = event.getY();
        RectF rect = getStickerRect();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete mark is checked before the body, so a touch on the corner deletes
                // even though that point is also on the frame. The early return skips the mLastX
                // and mLastY update.
                if (mInEdit && Math.hypot(x - rect.left, y - rect.top) <= mMarkRadius) {
                    if (mListener != null) {
                        mListener.onDeleteClick();
                    }
                    return true;
                }
                // Handle first, then body: the handle's circle reaches outside the rect, and this
                // order lets it win where the two overlap.
                if (mInEdit && Math.hypot(x - rect.right, y - rect.bottom) <= mMarkRadius) {
                    mMode = HANDLE;
                } else if (rect.contains(x, y)) {
                    mMode = DRAG;
                    if (mListener != null) {
                        mListener.onEdit(this);
                        mListener.onTop(this);
                    }
                } else {
                    // Returning false on ACTION_DOWN refuses the whole gesture, so the parent
                    // offers it to the views below and this view gets no further events from it.
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mMode = ZOOM;
                // Spacing between pointers 0 and 1 when the second finger lands; later moves
                // divide by it to get the zoom factor.
                mLastSpacing = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == DRAG) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                } else if (mMode == ZOOM && event.getPointerCount() > 1) {
                    float spacing = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    // Example: spacing 40 at POINTER_DOWN and 60 now gives factor 1.5, and the new
                    // spacing becomes the base for the next move.
                    scale(spacing / mLastSpacing, rect);
                    mLastSpacing = spacing;
                } else if (mMode == HANDLE) {
                    // The handle scales about the centre by how far it moved from it.
                    scale((float) (Math.hypot(x - rect.centerX(), y - rect.centerY())
                            / Math.hypot(mLastX - rect.centerX(), mLastY - rect.centerY())), rect);
                }
                // Every move redraws, even when no mode changed the matrix.
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting either finger ends the gesture, so a finger left on the screen after a
                // pinch does not start dragging.
                mMode = NONE;
                break;
        }
        // Saved for every handled event, including POINTER_DOWN, where getX and getY read pointer
        // 0.
        mLastX = x;
        mLastY = y;
        return true;
    }

    private void scale(float factor, RectF rect) {
        // Skips factors that would collapse or flip the sticker, or blow it up: a zero spacing
        // gives an infinite factor, and 0/0 gives NaN, which fails the > 0 test.
        if (factor > 0 && !Float.isInfinite(factor)) {
            // Scales about the rect's centre, so the centre stays put while the size changes.
            mMatrix.postScale(factor, factor, rect.centerX(), rect.centerY());
        }
    }
}

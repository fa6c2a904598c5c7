/*
 * A one-row AdapterView that turns every adapter item into a child at once, with no recycling. The
 * children are laid out side by side in square cells as tall as the view and shifted left by
 * mScrollX. All touches go to a GestureDetector: scroll events clamp mScrollX to the range from 0
 * to mMaxScrollX and request a new layout, and a tap is matched against the child rectangles and
 * passed to performItemClick. Data changes clear the children, so the next layout rebuilds them
 * from the adapter.
 */
package com.garvefen.waterfallphotoframes;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that shows its adapter's items in one row, each in a square cell as high as the
 * view. A drag scrolls the row; a tap on an item goes to the OnItemClickListener.
 */
public class Waterfall_HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * mMaxScrollX is set only in onLayout, so a scroll before the first layout is clamped to 0.
     */
    private int mScrollX, mMaxScrollX;
    private final GestureDetector mGesture;
    /**
     * Dropping every child makes the child count differ from the adapter count, which forces
     * onLayout to rebuild all the views.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            removeAllViewsInLayout();
            requestLayout();
        }
    };

    public Waterfall_HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Returning true from onDown makes the detector keep following the gesture, so that
            // later scroll and tap callbacks are delivered.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // distanceX is positive when the finger moves left, which moves the row further along.
            // With mMaxScrollX 500, mScrollX 480 and distanceX 40, the sum of 520 is clamped to
            // 500.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mScrollX = Math.max(0, Math.min(mMaxScrollX, mScrollX + (int) distanceX));
                requestLayout();
                return true;
            }

            // Child hit rectangles already include the scroll offset applied in onLayout, so the
            // tap's view coordinates compare with them directly. Child index i is also the adapter
            // position, because every item is a child.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect hit = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).getHitRect(hit);
                    if (hit.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(getChildAt(i), i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The old adapter's observer is removed first, so a replaced adapter's changes no longer
     * rebuild this view. The scroll is then reset to the start and the rebuild is forced.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        mScrollX = 0;
        mObserver.onChanged();
    }

    /**
     * This view has no selection, so it reports none and ignores setSelection.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Every adapter view is created with a null convertView and no recycling, but only when the
     * child count differs from the adapter's; otherwise the existing children are only measured
     * and placed again.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        if (getChildCount() != mAdapter.getCount()) {
            removeAllViewsInLayout();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                addViewInLayout(mAdapter.getView(i, null, this), i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
            }
        }
        // The cell side is the view's height, so each child is measured as an exact square of that
        // size.
        int size = bottom - top;
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(spec, spec);
            // With a height of 120 and mScrollX 50, child 2 is placed from x 190 to 310.
            child.layout(i * size - mScrollX, 0, (i + 1) * size - mScrollX, size);
        }
        // Six children of 120 px in a view 480 px wide give 720 - 480 = 240; when the children
        // fit, the maximum stays 0 and the row cannot scroll.
        mMaxScrollX = Math.max(0, getChildCount() * size - (right - left));
        invalidate();
    }

    /**
     * Touches are never passed on to the children, so taps reach the items only through
     * onSingleTapUp.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mGesture.onTouchEvent(ev);
    }
}

/*
 * Stand-in for com.daimajia.swipe.SwipeLayout (the AndroidSwipeLayout library, which no registry
 * these machines reach serves): a FrameLayout whose last child, the surface, is dragged sideways
 * over the bottom views given to addDrag. A tap or a long press on the row still reaches the
 * item listeners of the list it is in. Only the members the device and room adapters call, and the
 * callbacks of their SwipeListener.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {

    /** The side a bottom view lies on; dragging the surface away from it shows it. */
    public enum DragEdge {
        Left, Right
    }

    /** LayDown: the bottom views lie still under the surface. PullOut: they move in with it. */
    public enum ShowMode {
        LayDown, PullOut
    }

    public interface SwipeListener {
        /** The surface leaves its closed place. */
        void onStartOpen(SwipeLayout layout);

        /** A bottom view is shown whole. */
        void onOpen(SwipeLayout layout);

        /** The surface leaves its open place. */
        void onStartClose(SwipeLayout layout);

        /** The surface is back in its closed place. */
        void onClose(SwipeLayout layout);

        /** The surface moved; leftOffset is negative while the right bottom view shows. */
        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        /** The finger left the surface at this speed, in pixels per second. */
        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private enum Status {
        Close, Middle, Open
    }

    private final Map<DragEdge, View> mBottomViews = new EnumMap<DragEdge, View>(DragEdge.class);
    private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
    private final ViewDragHelper mDragHelper;
    private ShowMode mShowMode = ShowMode.PullOut;
    private Status mStatus = Status.Close;
    /** The surface's distance from its closed place; positive while the left bottom view shows. */
    private int mOffset;
    /** The drag helper has taken the current touch. */
    private boolean mDragging;
    private final GestureDetector mGestureDetector;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) getParent();
                    int position = list.getPositionForView(SwipeLayout.this);
                    if (position != AdapterView.INVALID_POSITION) {
                        list.performItemClick(SwipeLayout.this, position, list.getItemIdAtPosition(position));
                    }
                    return true;
                }
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) getParent();
                    int position = list.getPositionForView(SwipeLayout.this);
                    AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
                    if (position != AdapterView.INVALID_POSITION && listener != null) {
                        listener.onItemLongClick(list, SwipeLayout.this, position, list.getItemIdAtPosition(position));
                    }
                } else {
                    performLongClick();
                }
            }
        });
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
        requestLayout();
    }

    /**
     * The bottom view shown by a drag away from edge; it replaces the one given before.
     */
    public void addDrag(DragEdge edge, View bottomView) {
        mBottomViews.put(edge, bottomView);
        requestLayout();
    }

    /**
     * Adding a listener that is already there changes nothing, so a row bound again keeps one.
     */
    public void addSwipeListener(SwipeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeSwipeListener(SwipeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Puts the surface back in its closed place at once.
     */
    public void close() {
        View surface = getSurfaceView();
        if (surface == null || mOffset == 0) {
            return;
        }
        mDragHelper.abort();
        ViewCompat.offsetLeftAndRight(surface, getPaddingLeft() - surface.getLeft());
        onSurfaceMoved(surface.getLeft());
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int getBottomWidth(DragEdge edge) {
        View view = mBottomViews.get(edge);
        return view == null ? 0 : view.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // The surface keeps its distance from its closed place through a new layout.
        mOffset = Math.max(-getBottomWidth(DragEdge.Right), Math.min(getBottomWidth(DragEdge.Left), mOffset));
        ViewCompat.offsetLeftAndRight(surface, getPaddingLeft() + mOffset - surface.getLeft());
        layoutBottomViews(surface);
    }

    private void layoutBottomViews(View surface) {
        View leftView = mBottomViews.get(DragEdge.Left);
        View rightView = mBottomViews.get(DragEdge.Right);
        int top = getPaddingTop();
        if (leftView != null) {
            int x = mShowMode == ShowMode.PullOut ? surface.getLeft() - leftView.getMeasuredWidth() : getPaddingLeft();
            leftView.layout(x, top, x + leftView.getMeasuredWidth(), top + leftView.getMeasuredHeight());
        }
        if (rightView != null) {
            int x = mShowMode == ShowMode.PullOut ? surface.getRight()
                    : getWidth() - getPaddingRight() - rightView.getMeasuredWidth();
            rightView.layout(x, top, x + rightView.getMeasuredWidth(), top + rightView.getMeasuredHeight());
        }
    }

    /**
     * Moves the bottom views with the surface and tells the listeners what changed.
     */
    private void onSurfaceMoved(int surfaceLeft) {
        mOffset = surfaceLeft - getPaddingLeft();
        layoutBottomViews(getSurfaceView());
        Status status = mOffset == 0 ? Status.Close
                : mOffset == getBottomWidth(DragEdge.Left) || -mOffset == getBottomWidth(DragEdge.Right)
                ? Status.Open : Status.Middle;
        List<SwipeListener> listeners = new ArrayList<SwipeListener>(mListeners);
        for (SwipeListener listener : listeners) {
            if (mStatus == Status.Close && status != Status.Close) {
                listener.onStartOpen(this);
            } else if (mStatus == Status.Open && status != Status.Open) {
                listener.onStartClose(this);
            }
            listener.onUpdate(this, mOffset, 0);
            if (status == Status.Close && mStatus != Status.Close) {
                listener.onClose(this);
            } else if (status == Status.Open && mStatus != Status.Open) {
                listener.onOpen(this);
            }
        }
        mStatus = status;
        invalidate();
    }

    /**
     * Takes the touch from a child of the surface once the finger has moved sideways past the
     * touch slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mDragging = !mBottomViews.isEmpty() && mDragHelper.shouldInterceptTouchEvent(ev);
        return mDragging;
    }

    /**
     * A touch no child took: a tap or a long press on the row is handed to the list the row is
     * in, and a sideways move past the touch slop drags the surface.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBottomViews.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (mDragging) {
            mDragHelper.processTouchEvent(event);
        } else {
            mGestureDetector.onTouchEvent(event);
            mDragging = mDragHelper.shouldInterceptTouchEvent(event);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getBottomWidth(DragEdge.Left) + getBottomWidth(DragEdge.Right);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(getPaddingLeft() - getBottomWidth(DragEdge.Right),
                    Math.min(getPaddingLeft() + getBottomWidth(DragEdge.Left), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        /**
         * While the surface is dragged, the list around it may not take the touch.
         */
        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onSurfaceMoved(left);
        }

        /**
         * After the listeners hear of the release, the surface settles on the side it was flung
         * to or, slowly let go, on the nearer of open and closed.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<SwipeListener>(mListeners)) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            float minVelocity = mDragHelper.getMinVelocity();
            int leftWidth = getBottomWidth(DragEdge.Left);
            int rightWidth = getBottomWidth(DragEdge.Right);
            int target = 0;
            if (mOffset > 0 && (xvel > minVelocity || (xvel >= -minVelocity && mOffset > leftWidth / 2))) {
                target = leftWidth;
            } else if (mOffset < 0 && (xvel < -minVelocity || (xvel <= minVelocity && -mOffset > rightWidth / 2))) {
                target = -rightWidth;
            }
            if (mDragHelper.settleCapturedViewAt(getPaddingLeft() + target, releasedChild.getTop())) {
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        }
    }
}

package com.telsanex.thinkhomeframe.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView's OnTouchListener that lets a row be swiped sideways: the row follows the finger and,
 * released, slides back. A swipe over half the row's width is a full swipe, in Dismiss mode the
 * row's removal (onDismiss); a shorter one is a half swipe. A tap reports its row, and a scroll
 * that ends with the last row shown asks for more data. Positions are list positions, header rows
 * counted; header and footer rows are neither swiped nor reported.
 */
public class ListViewSwipeGesture implements View.OnTouchListener {
    /** Mode in which a full swipe removes the row. */
    public static final int Dismiss = 1;

    /** 0: swipes are only reported; Dismiss: a full swipe removes the row. */
    public int SwipeType;

    private final ListView mListView;
    private final TouchCallbacks mCallbacks;
    private final int mTouchSlop;
    private boolean mEnabled;
    private float mDownX;
    private float mDownY;
    private int mDownPosition = ListView.INVALID_POSITION;
    private View mDownView;
    private boolean mSwiping;
    private boolean mMoved;

    public interface TouchCallbacks {
        void FullSwipeListView(int position);

        void HalfSwipeListView(int position);

        void OnClickListView(int position);

        void LoadDataForScroll(int count);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    public ListViewSwipeGesture(ListView listView, TouchCallbacks callbacks, Context context) {
        mListView = listView;
        mCallbacks = callbacks;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * Consumes the events of a swipe; every other event goes on to the list.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mSwiping = false;
                mMoved = false;
                mDownPosition = mListView.pointToPosition((int) mDownX, (int) mDownY);
                mDownView = isRow(mDownPosition)
                        ? mListView.getChildAt(mDownPosition - mListView.getFirstVisiblePosition()) : null;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                    mMoved = true;
                }
                if (!mSwiping && mDownView != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mSwiping = true;
                    mListView.requestDisallowInterceptTouchEvent(true);
                    // The list stops its own press and scroll.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    mDownView.setTranslationX(dx);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (mSwiping) {
                    endSwipe(Math.abs(event.getX() - mDownX) > mDownView.getWidth() / 2f);
                    return true;
                }
                if (!mMoved && isRow(mDownPosition)) {
                    mCallbacks.OnClickListView(mDownPosition);
                } else if (mMoved && mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
                    mCallbacks.LoadDataForScroll(mListView.getCount());
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    endSwipe(false);
                }
                return false;
            default:
                return false;
        }
    }

    private boolean isRow(int position) {
        return position != ListView.INVALID_POSITION && position >= mListView.getHeaderViewsCount()
                && position < mListView.getCount() - mListView.getFooterViewsCount();
    }

    private void endSwipe(boolean full) {
        int position = mDownPosition;
        mDownView.setTranslationX(0);
        mSwiping = false;
        mDownView = null;
        if (!full) {
            mCallbacks.HalfSwipeListView(position);
        } else if (SwipeType == Dismiss) {
            mCallbacks.onDismiss(mListView, new int[]{position});
        } else {
            mCallbacks.FullSwipeListView(position);
        }
    }
}

package com.telsanex.thinkhomeframe.widget;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanex.thinkhomeframe.R;

/**
 * The header and footer that XListView and StickyHeadersXListView add to their list. A pull down
 * while the list shows its top opens the header; released at its full height or more it stays
 * open and onRefresh runs until stopRefresh. A pull up while the list shows its end stretches the
 * footer; released past the footer's height, or with a tap on the footer, onLoadMore runs.
 */
class PullToRefresh {
    /** The finger moves this many pixels for each pixel the header or footer grows. */
    private static final float PULL_RATIO = 1.8f;

    private final ListView mList;
    private final View mHeader;
    private final View mHeaderProgress;
    private final TextView mHeaderHint;
    private final int mHeaderHeight;
    private final View mFooter;
    private final TextView mFooterHint;
    private XListView.IXListViewListener mListener;
    private boolean mRefreshEnabled = true;
    private boolean mLoadEnabled = true;
    private boolean mMoveEnabled = true;
    private boolean mRefreshing;
    private float mLastY = Float.NaN;

    PullToRefresh(ListView list) {
        mList = list;
        LayoutInflater inflater = LayoutInflater.from(list.getContext());
        mHeader = inflater.inflate(R.layout.xlistview_header, null);
        mHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderProgress = mHeader.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeader.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderHeight = mHeader.findViewById(R.id.xlistview_header_content).getLayoutParams().height;

        mFooter = inflater.inflate(R.layout.xlistview_footer, null);
        mFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterHint = (TextView) mFooter.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLoadMore();
                }
            }
        });
    }

    View getHeader() {
        return mHeader;
    }

    View getFooter() {
        return mFooter;
    }

    void setListener(XListView.IXListViewListener listener) {
        mListener = listener;
    }

    void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
        if (!enabled) {
            stopRefresh();
        }
    }

    void setLoadEnabled(boolean enabled) {
        mLoadEnabled = enabled;
        // Hidden, the footer takes no height.
        mFooterHint.setVisibility(enabled ? View.VISIBLE : View.GONE);
        setFooterPull(0);
    }

    void setMoveEnabled(boolean enabled) {
        mMoveEnabled = enabled;
    }

    void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    /**
     * Fed every touch event of the list before the list handles it.
     */
    void onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The down may have gone to a row, so the first move can be the first event seen.
                if (Float.isNaN(mLastY)) {
                    mLastY = ev.getRawY();
                }
                int delta = (int) ((ev.getRawY() - mLastY) / PULL_RATIO);
                if (delta == 0) {
                    break;
                }
                mLastY = ev.getRawY();
                if (!mMoveEnabled) {
                    break;
                }
                int headerHeight = mHeader.getLayoutParams().height;
                if (mRefreshEnabled && mList.getFirstVisiblePosition() == 0 && (headerHeight > 0 || delta > 0)) {
                    setHeaderHeight(headerHeight + delta);
                    mList.setSelection(0);
                } else if (mLoadEnabled && mList.getLastVisiblePosition() == mList.getCount() - 1
                        && (mFooter.getPaddingBottom() > 0 || delta < 0)) {
                    setFooterPull(mFooter.getPaddingBottom() - delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = Float.NaN;
                if (mRefreshEnabled && !mRefreshing && mHeader.getLayoutParams().height >= mHeaderHeight) {
                    mRefreshing = true;
                    setHeaderHeight(mHeaderHeight);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    setHeaderHeight(mRefreshing ? mHeaderHeight : 0);
                }
                if (mLoadEnabled && mFooter.getPaddingBottom() > mFooterHint.getHeight() && mListener != null) {
                    mListener.onLoadMore();
                }
                setFooterPull(0);
                break;
            default:
                break;
        }
    }

    private void setHeaderHeight(int height) {
        height = Math.max(0, height);
        // A list lays a row of height 0 out at its natural height: closed, the header shows nothing.
        mHeader.findViewById(R.id.xlistview_header_content).setVisibility(height > 0 ? View.VISIBLE : View.GONE);
        mHeaderProgress.setVisibility(mRefreshing ? View.VISIBLE : View.GONE);
        mHeaderHint.setText(mRefreshing ? R.string.xlistview_header_hint_loading
                : height >= mHeaderHeight ? R.string.xlistview_header_hint_ready
                : R.string.xlistview_header_hint_normal);
        mHeader.getLayoutParams().height = height;
        mHeader.requestLayout();
    }

    private void setFooterPull(int pull) {
        pull = Math.max(0, pull);
        mFooterHint.setText(pull > mFooterHint.getHeight() ? R.string.xlistview_footer_hint_ready
                : R.string.xlistview_footer_hint_normal);
        mFooter.setPadding(0, 0, 0, pull);
    }
}

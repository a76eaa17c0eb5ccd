package com.telsanex.thinkhomeframe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * XListView's pull to refresh and load more on a list with sticky section headers. The list
 * inside handles the touches, so they reach the pull only through an OnTouchListener that hands
 * each event to onTouchEvent, as the rooms list does.
 */
public class StickyHeadersXListView extends StickyListHeadersListView {
    private PullToRefresh mPull;

    public interface IXListViewListener extends XListView.IXListViewListener {
    }

    public StickyHeadersXListView(Context context) {
        super(context);
        init();
    }

    public StickyHeadersXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickyHeadersXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPull = new PullToRefresh(getWrappedList());
        addHeaderView(mPull.getHeader(), null, false);
        addFooterView(mPull.getFooter(), null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mPull.setRefreshEnabled(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        mPull.setLoadEnabled(enable);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mPull.setListener(listener);
    }

    public void stopRefresh() {
        mPull.stopRefresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mPull.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}

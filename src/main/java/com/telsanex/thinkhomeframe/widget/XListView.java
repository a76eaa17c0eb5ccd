package com.telsanex.thinkhomeframe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

/**
 * A list that refreshes when pulled down from its top and loads more when pulled up at its end
 * (see PullToRefresh). Its pull header is list row 0, so adapter positions are list positions
 * less one. Rows can be dragged to a new place as in DynamicListView.
 */
public class XListView extends DynamicListView {
    private PullToRefresh mPull;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        super(context);
        init();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPull = new PullToRefresh(this);
        // Neither row is an item: a click on them reaches no OnItemClickListener.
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

    /**
     * Closes the header after a refresh, whether or not a pull started it.
     */
    public void stopRefresh() {
        mPull.stopRefresh();
    }

    /**
     * Lets a drag on the list pull the header and footer again.
     */
    public void enableMove() {
        mPull.setMoveEnabled(true);
    }

    /**
     * Keeps the header and footer still, e.g. while a row is being dragged to a new place.
     */
    public void disableMove() {
        mPull.setMoveEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mPull.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}

/*
 * Shows the category list in an XListView with pull-to-refresh and load-more turned off, backed by
 * a CategoryAdapter built against the host activity.
 */
package com.telsanex.jankun.main.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.telsanex.jankun.R;
import com.telsanex.jankun.common.BaseFragment;
import com.telsanex.thinkhomeframe.widget.XListView;

public class CategoryFragment extends BaseFragment {
    private XListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getFragmentView(R.layout.fragment_xlistview, inflater, container);
    }

    @Override
    public void init() {
        mListView = (XListView) rootView.findViewById(R.id.listView);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        // A new adapter reads the category array again and queries device counts as rows bind.
        mListView.setAdapter(new CategoryAdapter(activity));
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false, so menu clicks are not consumed here.
        return false;
    }
}

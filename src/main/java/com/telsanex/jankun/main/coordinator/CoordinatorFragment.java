/*
 * Shows the coordinator list in an XListView with pull-to-refresh and load-more turned off, backed
 * by a CoordinatorAdapter built against the host activity.
 */
package com.telsanex.jankun.main.coordinator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.telsanex.jankun.R;
import com.telsanex.jankun.common.BaseFragment;
import com.telsanex.thinkhomeframe.widget.XListView;

public class CoordinatorFragment extends BaseFragment {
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
        // Building the adapter reads the coordinators from the database, so each call to init
        // reloads the list.
        mListView.setAdapter(new CoordinatorAdapter(activity));
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false, so menu clicks are not consumed here.
        return false;
    }
}

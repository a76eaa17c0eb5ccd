/*
 * Shows the room list. It inflates a layout holding an XListView, and init switches off both pull
 * gestures before attaching a RoomAdapter built from the host activity.
 */
package com.telsanex.thinkhomeframe.main.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.BaseFragment;
import com.telsanex.thinkhomeframe.widget.XListView;

public class RoomFragment extends BaseFragment {
	private XListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return getFragmentView(R.layout.fragment_xlistview, inflater, container);
	}

	@Override
	public void init() {
		mListView = (XListView) rootView.findViewById(R.id.listView);
		// With pull-to-refresh and load-more both off, the rows change only when a new adapter is
		// set.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(new RoomAdapter(activity));
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		return false;
	}
}

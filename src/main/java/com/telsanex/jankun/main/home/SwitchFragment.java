/*
 * Lists the devices that DeviceAct reports as not closed, in an XListView with pull-to-refresh and
 * load-more turned off. The list is backed by a DeviceAdapter with an invisibleCount of 0. The
 * fragment hands the adapter its progress bar and passes itself as both the scroll callback and
 * the refresh callback. scrollTo treats the given id as a list position and selects it.
 */
package com.telsanex.jankun.main.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.model.Device;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.BaseFragment;
import com.telsanex.thinkhomeframe.widget.XListView;

import java.util.List;

public class SwitchFragment extends BaseFragment implements ScrollListViewInterface, DeviceAdapter.RefreshListInterface {

    private ProgressBar mProgressBar;

    private XListView mListView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return getFragmentView(R.layout.fragment_xlistview, inflater, container);
    }

    @Override
    public void init() {
        // The progress bar comes from the shared list layout and is only handed to the adapter,
        // which decides when to show it.
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mListView = (XListView) rootView.findViewById(R.id.listView);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);

        DeviceAct deviceAct = new DeviceAct(activity);
        List<Device> devices = deviceAct.getNotClosedDevices();
        // The same fragment instance serves as the ScrollListViewInterface and as the
        // RefreshListInterface.
        mListView.setAdapter(new DeviceAdapter(activity, devices, 0, this, mProgressBar, this));
    }

    private void showAllDevices() {

    }

    private void showNotClosedDevices() {

    }

    private void showScenes() {

    }

    @Override
    public boolean onMenuItemClick(android.view.MenuItem menuItem) {

        int itemId = menuItem.getItemId();

        if (itemId == R.id.action_scan) {

        }

        return true;
    }

    @Override
    public void scrollTo(int itemId) {
        // The item id is used as the list position.
        mListView.setSelection(itemId);
    }

    @Override
    public void refreshListView() {

    }

    @Override
    public void loadData() {

    }
}

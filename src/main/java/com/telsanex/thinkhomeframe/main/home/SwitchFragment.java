/*
 * Lists the devices that DeviceAct reports as not closed, read once from local storage when the
 * view is set up. They go straight into a DeviceAdapter with an invisible count of 0, so no
 * separator or hidden section is expected. Pull-to-refresh and load-more are both off, so the list
 * changes only when init() runs again.
 */
package com.telsanex.thinkhomeframe.main.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.model.Device;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.BaseFragment;
import com.telsanex.thinkhomeframe.widget.XListView;

import java.util.List;

public class SwitchFragment extends BaseFragment implements ScrollListViewInterface, DeviceAdapter.RefreshListInterface {

    private XListView mListView;
    private ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getFragmentView(R.layout.fragment_xlistview, inflater, container);
    }

    @Override
    public void init() {


        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mListView = (XListView) rootView.findViewById(R.id.listView);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        DeviceAct deviceAct = new DeviceAct(activity);
        List<Device> devices = deviceAct.getNotClosedDevices();
        // This fragment is both the scroll target and the refresh callback, and the progress bar
        // is passed on for the adapter.
        mListView.setAdapter(new DeviceAdapter(activity, devices, 0, this, mProgressBar, this));
    }

    private void showAllDevices(){


    }
    private void showScenes(){


    }

    private void showNotClosedDevices(){


    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        if (menuItem.getItemId() == R.id.action_scan) {

        }
        // Every menu item is reported as handled.
        return true;
    }

    @Override
    public void scrollTo(int newListPosition) {
        mListView.setSelection(newListPosition);
    }

    @Override
    public void refreshListView() {

    }
}

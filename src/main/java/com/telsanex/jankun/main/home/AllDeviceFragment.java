/*
 * Shows the device list for the home screen and keeps it in step with the server. On init and on
 * every resume or pull-to-refresh, UpdateDeviceTask fetches the devices of the first overall room
 * in the background; on success updateView rebuilds the list from the local store and attaches a
 * new DeviceAdapter. Long-pressing a row starts a drag, and a completed move sends the adapter's
 * new order to the server through SortDeviceListTask. When no devices exist, a button that opens
 * the QR scanner is shown in place of the list.
 */
package com.telsanex.jankun.main.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.RoomAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Room;
import com.telsanex.core.model.User;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.BaseFragment;
import com.telsanex.thinkhomeframe.coordinator.scan.ScanActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class AllDeviceFragment extends BaseFragment implements XListView.IXListViewListener, ScrollListViewInterface, DeviceAdapter.RefreshListInterface, HomeActivity.UpdateListViewInterface {

    private XListView mListView;
    private DeviceAdapter mAdapter;
    private ProgressBar mProgressBar; // 进度条
    private ImageButton mAddDeviceButton;
    /**
     * Read only inside updateView, so a change takes effect at the next rebuild of the adapter.
     */
    public boolean isRoomDevice;
    /**
     * The rows as displayed, which may include one blank Device between the two groups; row clicks
     * and the adapter index into this list.
     */
    private List<Device> mListDevices;
    private List<Device> mAllDevices;
    private HomeActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getFragmentView(R.layout.fragment_xlistview, inflater, container);
    }

    @Override
    public void init() {
        mActivity = (HomeActivity) activity;
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mAddDeviceButton = (ImageButton) rootView.findViewById(R.id.btn_add_device);
        mListView = (XListView) rootView.findViewById(R.id.listView);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's header row takes position 0, so position 1 maps to index 0 here.
                Device device = mListDevices.get(position - 1);
                mActivity.showPopupWindow(device, AllDeviceFragment.this);
            }
        });
        // Shows what is already stored locally at once, then asks the server for fresh data.
        updateView();
        new UpdateDeviceTask().execute();
    }

    public List<Device> getAllDevices() {
        return new DeviceAct(activity).getAllDevices();
    }

    public void updateView() {
        // The background tasks call this when they finish, possibly after the fragment has left
        // its activity; the guard skips the rebuild in that case.
        if (isAdded()) { // 确定Fragment是否已经添加到它的主Activity中
            DeviceAct deviceAct = new DeviceAct(activity);
            mAllDevices = getAllDevices();
            mListDevices = new ArrayList<Device>();
            // For example, with 3 devices in the true group and 2 in the false group, the list
            // becomes 3 devices, one blank Device, then 2 devices, for 6 rows. If the false group
            // is empty, no blank row is added.
            if (deviceAct.getDevices(false, mAllDevices).size() > 0) {
                mListDevices.addAll(deviceAct.getDevices(true, mAllDevices));
                mListDevices.add(new Device());
                mListDevices.addAll(deviceAct.getDevices(false, mAllDevices));
            } else {
                // Both fields now point to the same list, not to a copy.
                mListDevices = mAllDevices;
            }
            setHiddenView(mAllDevices.size() > 0);

            mListView.enableDragAndDrop();
            // 实例化Adapter
            mAdapter = new DeviceAdapter(activity, mListDevices, deviceAct.getDevices(false, mAllDevices).size(), this, mProgressBar, this);
            mAdapter.isRoomDevice(isRoomDevice);
            mListView.setAdapter(mAdapter);

            mListView.setOnItemMovedListener(new MyOnItemMovedListener(mAdapter));
            mListView.setOnItemLongClickListener(new MyOnItemLongClickListener(mListView));
        }
    }

    /**
     * The flag means the list has devices: true hides the add button, and false shows it and wires
     * it to the scanner.
     */
    public void setHiddenView(boolean visiable) {
        if (visiable) {
            rootView.findViewById(R.id.btn_add_device).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.btn_add_device).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btn_add_device).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scanQRCode();
                }
            });
        }
    }

    @Override
    public void updateListView() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新数据
     */
    @Override
    public void refreshData() {
        onRefresh();
    }

    /*
     * Fragment启动时更新列表
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
        // Clears the home screen's pending-update flag, because the refresh just started covers
        // it.
        HomeFragment.sNeedUpdate = false;
    }

    @Override
    public void onRefresh() {
        /**
         * 从服务器更新设备数据
         */
        new UpdateDeviceTask().execute();
    }

    // 从服务器更新设备数据
    class UpdateDeviceTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            // Returns 1 for success, which is what onPostExecute checks. Any other code is passed
            // to AlertUtil.showDialog.
            Integer result;
            try {
                UserAct uAct = new UserAct(activity);
                RoomAct rmAct = new RoomAct(activity);
                User user = uAct.getUser();
                List<Room> rooms = rmAct.getRoomsFromDB();
                // 更新第一个全局房间的设备
                for (Room room : rooms) {
                    if (room.isOverall()) {
                        return rmAct.getRoomDevicesAndPatternsFromServer(user.getFUserAccount(), user.getFPassword(), room.getFRoomNo());
                    }
                }
                // No overall room was found in the local database.
                result = 204;
            } catch (Exception e) {
                result = 203;
            }
            return result;
        }

        protected void onPostExecute(Integer result) {
            // On success the list is rebuilt from the newly stored data. Any other code shows a
            // dialog, but only while the fragment is attached.
            if (1 == result) {
                updateView();
            } else if (isAdded()) {
                AlertUtil.showDialog(activity, result);
            }
            // The pull-to-refresh header is stopped on every outcome, and also on both cancel
            // paths below, so the spinner does not stay visible.
            mListView.stopRefresh();
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
            mListView.stopRefresh();
        }

        @Override
        protected void onCancelled(Integer integer) {
            super.onCancelled(integer);
            mListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_all_devices, menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_scan) {
            scanQRCode();
        }
        // Returns true for every menu item, not only the scan action.
        return true;
    }

    /**
     * 调用扫描二维码的Activity
     */
    private void scanQRCode() {
        Intent intent = new Intent();
        intent.setClass(activity, ScanActivity.class);
        startActivity(intent);
    }

    class SortDeviceListTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            Integer result;
            try {
                DeviceAct deviceAct = new DeviceAct(activity);
                UserAct userAct = new UserAct(activity);
                User user = userAct.getUser();
                // This sends the adapter's current order, which already reflects the drag.
                // The blank separator row before the hidden devices is no device: it is left out.
                List<Device> devices = new ArrayList<Device>();
                // Reads the adapter's list on the background thread, so the order sent is whatever
                // that list holds when the loop runs.
                for (Device device : mAdapter.getDevices()) {
                    // Rows with a null device number are skipped and not sent to the server.
                    if (device.getFDeviceNo() != null) {
                        devices.add(device);
                    }
                }
                result = deviceAct.sortRoomDevicesFromServer(user.getFUserAccount(), user.getFPassword(), devices);
            } catch (Exception e) {
                result = 203;
            }
            return result;
        }

        protected void onPostExecute(Integer result) {
            // A failed sort only shows a toast: the list is not reloaded and keeps its dragged
            // order.
            if (result != 1) {
                Toast.makeText(activity, R.string.sort_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 拖动Device后将新的排序提交至服务器
    private class MyOnItemMovedListener implements OnItemMovedListener {
        private XListView listView;

        MyOnItemMovedListener(DeviceAdapter adapter) {
            // Assigns the outer fragment's adapter, which updateView has just set to the same
            // object.
            mAdapter = adapter;
        }

        @Override
        public void onItemMoved(final int originalPosition, final int newPosition) {
            // Moving is turned back on here, after the long-click handler turned it off when the
            // drag began.
            mListView.enableMove();
            Log.d("onItemMoved", "originalPosition: " + originalPosition + ", " + newPosition);
            new SortDeviceListTask().execute();
        }

        // 拖动结束但未发生移动时
        public void onNothing(final int originalPosition, final int newPosition) {
            // Called when a drag ends in the same place; moving is turned back on and nothing is
            // sent to the server.
            mListView.enableMove();
        }
    }

    // 长按拖动Device
    private static class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        private XListView listView;

        MyOnItemLongClickListener(XListView listView) {
            this.listView = listView;
        }

        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            listView.disableMove();
            // Drag positions do not count the header views, so the header count is subtracted from
            // the click position.
            listView.startDragging(position - listView.getHeaderViewsCount());
            return true;
        }
    }

    @Override
    public void refreshListView() {
        // mListView更新UI
        updateView();
    }

    @Override
    public void loadData() {
        refreshData();
    }

    @Override
    public void scrollTo(int position) {
        mListView.setSelection(position);
    }
}

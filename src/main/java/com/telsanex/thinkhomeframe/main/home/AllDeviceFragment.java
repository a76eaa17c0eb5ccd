/*
 * Shows the home screen's device list and keeps it in step with a server. updateView() reads every
 * device from local storage, splits them into visible devices, a blank separator entry and
 * invisible devices, and binds them to a drag-enabled XListView through a DeviceAdapter.
 * UpdateDeviceTask fetches the overall room's devices and patterns from the server, then rebuilds
 * the list when the result code is 1. A long press starts a drag, and a finished move runs
 * SortDeviceListTask to send the adapter's new order to the server. Each rebuild replaces
 * mListDevices and mAdapter, so the listeners and setBluetoothStatus always act on the latest
 * list.
 */
package com.telsanex.thinkhomeframe.main.home;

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
import com.telsanex.jankun.main.home.HomeActivity;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.BaseFragment;
import com.telsanex.thinkhomeframe.coordinator.scan.ScanActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AllDeviceFragment extends BaseFragment implements XListView.IXListViewListener, ScrollListViewInterface, DeviceAdapter.RefreshListInterface {

    private XListView mListView;
    /**
     * Every device read from local storage; the add button and the invisible count both depend on
     * it.
     */
    private List<Device> mAllDevices;
    /**
     * Rows actually shown: visible devices, a blank separator, then invisible devices, or simply
     * mAllDevices when none are invisible.
     */
    private List<Device> mListDevices;
    private DeviceAdapter mAdapter;
    private ImageButton mAddDeviceButton;
    private HomeActivity mActivity;
    private ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getFragmentView(R.layout.fragment_xlistview, inflater, container);
    }

    @Override
    public void init() {

        // The cast fails if the fragment is hosted by any other activity type.
        mActivity = (HomeActivity) getActivity();
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mAddDeviceButton = (ImageButton) rootView.findViewById(R.id.btn_add_device);
        mListView = (XListView) rootView.findViewById(R.id.listView);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        });
        // Shows the stored devices at once, then the background task fetches fresh data and
        // redraws when it succeeds.
        updateView();
        new UpdateDeviceTask().execute();
    }

    private void updateView(){

        DeviceAct daction = new DeviceAct(activity);
        mAllDevices = daction.getAllDevices();
        mListDevices = new ArrayList<>();
        // Example: 3 visible and 2 invisible devices give a 6-entry list with the separator at
        // index 3. With no invisible devices the list is mAllDevices itself, not a copy, and has
        // no separator.
        if(daction.getDevices(false,mAllDevices).size()>0)
        {
            mListDevices.addAll(daction.getDevices(true,mAllDevices));//visible
            mListDevices.add(new Device());//separator
            mListDevices.addAll(daction.getDevices(false,mAllDevices));//invisible
        }else{
            mListDevices = mAllDevices;
        }
        // The add button appears only when there are no devices at all, so an empty home screen
        // still gives a way to start scanning.
        if(mAllDevices.size()>0) {
            mAddDeviceButton.setVisibility(View.GONE);
        }else{
            mAddDeviceButton.setVisibility(View.VISIBLE);
            mAddDeviceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scanQRCode();
                }
            });
        }

        mListView.enableDragAndDrop();
        // The adapter receives the invisible count so it can tell where the separator and hidden
        // section begin; this fragment is passed both as the scroll target and as the refresh
        // callback.
        mAdapter = new DeviceAdapter(activity, mListDevices, daction.getDevices(false, mAllDevices).size(), this, mProgressBar, this);
        mListView.setAdapter(mAdapter);
        // New listeners are attached on every rebuild so the move listener holds the adapter
        // created just above.
        mListView.setOnItemMovedListener(new MyOnItemMovedListener(mAdapter));
        mListView.setOnItemLongClickListener(new MyOnItemLongClickListener(mListView));
    }

    /**
     * Marks the first entry whose coordinator sequence equals sn with the given status, redraws
     * the list and returns that entry. Returns null when sn is null or nothing matches.
     */
    public Device setBluetoothStatus(String sn,boolean status){

        if(sn!=null){
            Device cdevice = null;
            for(Device d : mListDevices){
                if(d.getFCoordSequence().equals(sn)){
                    d.setChecked(status);
                    mAdapter.notifyDataSetChanged();
                    cdevice = d;
                    break;
                }
            }
            return cdevice;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a server refresh each time the fragment becomes visible again; the shared
        // HomeFragment flag is cleared either way.
        onRefresh();
        if(HomeFragment.sNeedUpdate) {
            HomeFragment.sNeedUpdate = false;
        }
    }

    @Override
    public void onRefresh() {
        new UpdateDeviceTask().execute();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_all_devices, menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem.getItemId() == R.id.action_scan) {

            scanQRCode();
        }
        // Returns true for every item, so the menu event is consumed even when it is not the scan
        // action.
        return true;
    }

    private void scanQRCode(){

        Intent intent = new Intent();
        intent.setClass(activity, ScanActivity.class);
        startActivity(intent);
    }

    @Override
    public void refreshListView() {
        // Called back by the adapter; rebuilds the list and adapter from local storage without
        // contacting the server.
        updateView();
    }

    @Override
    public void scrollTo(int newListPosition) {
        mListView.setSelection(newListPosition);
    }

    private class MyOnItemMovedListener implements OnItemMovedListener {

        private final DeviceAdapter mAdapter;

        MyOnItemMovedListener(final DeviceAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void onItemMoved(int originalPosition, int newPosition) {

            // Re-enables moving, which the long-click listener switched off before the drag began.
            mListView.enableMove();
            Log.d("onItemMoved", "originalPosition: " + originalPosition + ", " + newPosition);
            // The sort task reads mAdapter.getDevices() when it runs, so the server receives the
            // order the drag produced.
            new SortDeviceListTask().execute();
        }

        /**
         * Also re-enables moving when a drag ends without a move; without this the list would stay
         * locked after an abandoned drag.
         */
        public void onNothing(int originalPosition, int currentOriginalPosition) {
            mListView.enableMove();
        }
    }

    private static class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        private final XListView mListView;

        MyOnItemLongClickListener(final XListView listView) {
            mListView = listView;
        }

        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {

            mListView.disableMove();
            // List positions include header rows while the drag uses positions without them; with
            // one header, a long press on list position 3 drags item 2.
            mListView.startDragging(position - mListView.getHeaderViewsCount());
            return true;
        }
    }

    /**
     * Result codes: whatever the server call returns, 203 when any exception is thrown, and 204
     * when no stored room is marked overall.
     */
    class UpdateDeviceTask extends AsyncTask<Void,Void,Integer>{

        @Override
        protected Integer doInBackground(Void... params) {

            try{

                UserAct uaction = new UserAct(activity);
                RoomAct raction = new RoomAct(activity);

                User user = uaction.getUser();
                List<Room> rooms = raction.getRoomsFromDB();
                for (Room room : rooms){
                    if(room.isOverall()){
                        // Only the first overall room is fetched; the loop returns as soon as it
                        // finds one.
                        return raction.getRoomDevicesAndPatternsFromServer(user.getFUserAccount(),user.getFPassword(),room.getFRoomNo());
                    }
                }
            }catch(Exception ex){
                return 203;
            }
            return 204;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // Only 1 counts as success and redraws from local storage; every other code is passed
            // to AlertUtil.showDialog.
            if(1==result){
                updateView();
            }else{
                AlertUtil.showDialog(activity, result);
            }
            // The pull-to-refresh indicator is stopped on success, on failure and in both cancel
            // callbacks, so it never stays spinning.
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

    class SortDeviceListTask extends AsyncTask<Void,Void,Integer>{

        @Override
        protected Integer doInBackground(Void... params) {

            try{

                DeviceAct daction = new DeviceAct(activity);
                UserAct uaction = new UserAct(activity);
                User user = uaction.getUser();
                // Sends the account credentials with the adapter's current device order; any
                // exception becomes 203.
                return daction.sortRoomDevicesFromServer(user.getFUserAccount(),
                        user.getFPassword(), mAdapter.getDevices());

            }catch(Exception ex){
                return 203;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {

            // Any result other than 1 only shows a short failure toast; the list keeps its new
            // local order.
            if(1!=result){
                Toast.makeText(activity,R.string.sort_failed,Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Narrows AllDeviceFragment's device list to rooms: getAllDevices merges the local-DB devices of
 * every room in mRooms. onCreate fills mRooms from the arguments set by one of the two factories.
 * In single-room mode there is also an add action, which opens AddRoomDeviceActivity for that room
 * and reruns init when it returns RESULT_OK. init sets a back arrow on the shared toolbar, which
 * RoomFragment clears again in onResume.
 */
package com.telsanex.jankun.main.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.telsanex.core.act.RoomAct;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Room;
import com.telsanex.jankun.R;
import com.telsanex.jankun.main.home.AllDeviceFragment;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the devices of either one room or every room on one floor. Which one depends on the
 * factory that created it.
 */
public class RoomDeviceListFragment extends AllDeviceFragment {

    private static final String DEVICE_ROOM = "device_room";
    private static final String ROOM_FLOOR = "room_floor";
    /**
     * Request code checked in onActivityResult to tell the add-device result apart from other
     * results.
     */
    private static final int ADD_DEVICE_REQUEST_CODE = 400;
    /**
     * True when the fragment was built by newInstance(String). It decides which rooms fill mRooms,
     * which name the empty text shows, and whether the add action appears.
     */
    private boolean mIsFloor;
    private List<Room> mRooms;

    public static RoomDeviceListFragment newInstance(Room room) {
        RoomDeviceListFragment fragment = new RoomDeviceListFragment();
        Bundle args = new Bundle();
        args.putSerializable(DEVICE_ROOM, room);
        fragment.setArguments(args);
        return fragment;
    }

    public static RoomDeviceListFragment newInstance(String floor) {
        RoomDeviceListFragment fragment = new RoomDeviceListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ROOM_FLOOR, floor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isRoomDevice = true;

        // The floor was stored with putSerializable, and getString still returns it because the
        // value is a String. A null value means the Room factory was used.
        String floor = getArguments().getString(ROOM_FLOOR);
        if (floor == null) {
            mIsFloor = false;
            mRooms = new ArrayList<>();
            // In room mode mRooms holds exactly one room, which setHiddenView and the add action
            // read at index 0.
            mRooms.add((Room) getArguments().getSerializable(DEVICE_ROOM));
        } else {
            mIsFloor = true;
            // In floor mode mRooms holds the rooms of the local DB on that floor, the rooms whose
            // devices the floor's header counts.
            mRooms = new ArrayList<>();
            for (Room room : new RoomAct(activity).getRoomsFromDB()) {
                // Floors are compared as strings, so a room must store exactly the same text to
                // match. If no room matches, mRooms stays empty and no devices are listed.
                if (floor.equals(room.getFFloor())) {
                    mRooms.add(room);
                }
            }
        }
    }

    @Override
    public void setHiddenView(boolean hasDevice){
        if(hasDevice){
            rootView.findViewById(R.id.tv_no_device).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.tv_no_device).setVisibility(View.VISIBLE);
            String name;
            if (mIsFloor) {
                // The empty-state text puts either the floor, converted by
                // Utils.arabic2ChineseFloor, or the room's name into the no_device format string.
                name = Utils.arabic2ChineseFloor(activity, getArguments().getString(ROOM_FLOOR));
            } else {
                name = mRooms.get(0).getFName();
            }
            ((HelveticaTextView)rootView.findViewById(R.id.tv_no_device)).setText(String.format(getResources().getString(R.string.no_device), name));
        }
    }

    @Override
    public List<Device> getAllDevices() {
        List<Device> devices = new ArrayList<>();
        RoomAct roomAct = new RoomAct(activity);

        // Each room's devices are appended in mRooms order, and nothing is deduplicated. An empty
        // mRooms gives an empty list.
        for (Room room:mRooms) {
            devices.addAll(roomAct.getRoomDevicesFromDB(room.getFRoomNo()));
        }

        return devices;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Floor mode adds no menu, so the add action, which reads mRooms.get(0), can only fire in
        // room mode.
        if (!mIsFloor) {
            inflater.inflate(R.menu.menu_add_device, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            Intent intent = new Intent(activity, AddRoomDeviceActivity.class);
            intent.putExtra("room", mRooms.get(0));
            startActivityForResult(intent, ADD_DEVICE_REQUEST_CODE);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both checks are needed, so a cancelled add or a result for another request leaves the
        // list untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == ADD_DEVICE_REQUEST_CODE) {
            init();
        }
    }

    @Override
    public void init() {
        super.init();

        // Shows a back arrow that passes to the host activity's back handling. RoomFragment
        // removes the arrow and its listener again in onResume.
        activity.toolbar.setNavigationIcon(R.drawable.ic_action_back);
        activity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }
}

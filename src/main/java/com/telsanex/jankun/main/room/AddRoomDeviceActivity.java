/*
 * Lets the user pick devices to add to the room passed in the "room" extra, then sends that choice
 * to the server. init builds the candidate list once from the local device store and shows it
 * under a select-all header row. The OK action gathers the checked devices and hands them to
 * AddRoomDeviceTask, which makes the server call off the main thread. On a result of 1 the
 * activity returns RESULT_OK to its caller, and RoomDeviceListFragment uses that to rerun its
 * init; any other result goes to AlertUtil.showDialog.
 */
package com.telsanex.jankun.main.room;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.RoomAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Room;
import com.telsanex.core.model.User;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.util.ImageUtils;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.ArrayList;
import java.util.List;

public class AddRoomDeviceActivity extends ToolbarActivity {
    private List<Device> mRoomDevices;
    private ListView mListView;
    private AddDeviceAdapter mAdapter;
    private ProgressBar mProgressbar;
    private Room mRoom;
    /**
     * Select-all state for the header row. It starts false, so the first tap checks every device,
     * and only the header click changes it.
     */
    private boolean mIsCheckedAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_room_device);

        init();
    }

    @Override
    public void init() {
        // The extra must be present, because mRoom is read right away for the title and later for
        // the room number sent to the server.
        mRoom = (Room) getIntent().getSerializableExtra("room");
        mProgressbar = (ProgressBar) findViewById(R.id.progressBar);
        initToolbar();
        HelveticaTextView textView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        textView.setText(mRoom.getFName());
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A device is offered when it has no room number, or when its current room's identify icon
        // is "001". For example, a device with an empty room number is kept, while a device in a
        // room with any other icon is skipped.
        mRoomDevices = new ArrayList<>();
        List<Device> devices = new DeviceAct(this).getAllDevices();
        RoomAct roomAct = new RoomAct(this);
        for (Device device:devices) {
            if (!TextUtils.isEmpty(device.getFRoomNo())
                && (!roomAct.getRoomFromDB(device.getFRoomNo()).getFIdentifyIcon().equals("001"))) {
                continue;
            } else {
                mRoomDevices.add(device);
            }
        }
        mListView = (ListView)findViewById(R.id.listView);
        // The header reuses the device row layout with a fixed rounded icon and the select_all
        // text, and it is inflated without a parent.
        View headView = LayoutInflater.from(this).inflate(R.layout.item_add_room_device, null);
        headView.setBackgroundColor(getResources().getColor(R.color.background));
        ((ImageView) headView.findViewById(R.id.img_icon)).setImageBitmap(ImageUtils.getRoundedCornerBitmap(this, R.drawable.icon_fj_mr, 18, "#F99D59"));
        ((ImageView) headView.findViewById(R.id.img_icon)).setBackgroundColor(Color.parseColor("#F99D59"));
        ((CheckedTextView) headView.findViewById(R.id.tv_device)).setText(R.string.select_all);
        mAdapter = new AddDeviceAdapter(this, mRoomDevices);
        // The header is added before setAdapter, which is the order older Android versions require
        // for ListView headers.
        mListView.addHeaderView(headView);
        mListView.setAdapter(mAdapter);

        ((CheckedTextView) headView.findViewById(R.id.tv_device)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckedTextView checkedTextView = (CheckedTextView)v;
                // Flipping the flag and writing it into every candidate makes the header a toggle:
                // one tap checks all, the next unchecks all, whatever the single rows were set to.
                // notifyDataSetChanged then redraws the rows from the updated flags.
                mIsCheckedAll = !mIsCheckedAll;
                for (Device device:mRoomDevices) {
                    device.setChecked(mIsCheckedAll);
                }
                if (mIsCheckedAll) {
                    checkedTextView.setCheckMarkDrawable(R.drawable.button_gou);
                } else {
                    checkedTextView.setCheckMarkDrawable(R.drawable.button_quan);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account, menu);
        // The account menu layout is reused here; its item is retitled and turned into the OK text
        // button.
        menu.findItem(R.id.action_change_account).setTitle(R.string.ok);
        setRightText(menu.findItem(R.id.action_change_account), R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only devices whose checked flag is set are sent. An empty selection shows the
                // at_least_one toast and starts no task.
                List<Device> devices = new ArrayList<>();
                for (Device device:mRoomDevices) {
                    if (device.isChecked()) {
                        devices.add(device);
                    }
                }

                if (devices.size() > 0) {
                    new AddRoomDeviceTask().execute(devices);
                } else {
                    Toast.makeText(AddRoomDeviceActivity.this, R.string.at_least_one, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The single parameter is the selected device list. onPreExecute and onPostExecute run on the
     * main thread and show and hide the progress bar around the network call.
     */
    class AddRoomDeviceTask extends AsyncTask<List<Device>, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(List<Device>... params) {
            // The stored user's account and password are read on every run and passed along with
            // the room number and the selection. params[0] is the only list the OK handler passes.
            User user = new UserAct(AddRoomDeviceActivity.this).getUser();
            return new RoomAct(AddRoomDeviceActivity.this).addRoomDevicesFromServer(user.getFUserAccount(),user.getFPassword(),mRoom.getFRoomNo(),params[0], 1211);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            mProgressbar.setVisibility(View.GONE);

            // Only 1 counts as success. The incoming intent is handed back unchanged, so the
            // caller just sees RESULT_OK.
            if (result == 1) {
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                finish();
            } else {
                AlertUtil.showDialog(AddRoomDeviceActivity.this, result);
            }
        }
    }
}

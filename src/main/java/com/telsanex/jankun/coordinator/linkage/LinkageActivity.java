/*
 * Uses the same info layout as the device info screen but with a five-row list, filled first from
 * the "device" extra and then from the server. init fills rows for product model, coordinator
 * sequence and name, with empty first and last rows, and starts GetInfoTask. The task loads device
 * settings with the stored user's account and password. When the code is 1, the rows become brand,
 * product model, product number, device name and service, and the floor, name and room header is
 * redrawn from the server's device.
 */
package com.telsanex.jankun.coordinator.linkage;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.User;
import com.telsanex.core.result.DeviceSettingResult;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.coordinator.info.DeviceInfoAdapter;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.ArrayList;
import java.util.List;

public class LinkageActivity extends ToolbarActivity {

    private Device mDevice;

    private HelveticaTextView mDeviceTextView;
    private HelveticaTextView mRoomTextView;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the info layout, so the header and list are found below under the same view IDs.
        setContentView(R.layout.activity_info);
        init();
    }

    @Override
    public void init() {
        initToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkageActivity.this.onBackPressed();
            }
        });

        mDevice = (Device) getIntent().getSerializableExtra("device");
        HelveticaTextView title = (HelveticaTextView) toolbar.findViewById(R.id.title);
        // The title is built the same way as on the info screen: device name followed by the info
        // label.
        title.setText(mDevice.getFName() + getResources().getString(R.string.info));

        mDeviceTextView = (HelveticaTextView) findViewById(R.id.tv_device);
        mRoomTextView = (HelveticaTextView) findViewById(R.id.tv_room);
        mDeviceTextView.setText(Utils.arabic2ChineseFloor(this, mDevice.getFloor(this)) + mDevice.getFName());
        mRoomTextView.setText(mDevice.getFRoomName());
        mListView = (ListView) findViewById(R.id.info_list);
        // Row order matters because each of the five placeholder rows sits where its server value
        // lands; for example, row 2 shows the local product model until the producer's model
        // replaces it.
        List<String> infoList = new ArrayList<>();
        infoList.add("");
        infoList.add(mDevice.getFProductModel());
        infoList.add("SJS" + mDevice.getFCoordSequence());
        infoList.add(mDevice.getFName());
        infoList.add("");
        mListView.setAdapter(new DeviceInfoAdapter(this, infoList));
        new GetInfoTask().execute();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    class GetInfoTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Set on the worker thread and read only in onPostExecute, after doInBackground has
         * returned.
         */
        DeviceSettingResult result;

        @Override
        protected Integer doInBackground(Void... params) {
            UserAct userAct = new UserAct(LinkageActivity.this);
            User user = userAct.getUser();
            DeviceAct deviceAct = new DeviceAct(LinkageActivity.this);
            // The device number from the extra selects which settings are fetched.
            result = deviceAct.getDeviceSettingFromServer(user.getFUserAccount(), user.getFPassword(), mDevice.getFDeviceNo());
            return result.getCode();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Only code 1 updates the screen; every other code keeps the values taken from the
            // extra.
            if (integer == 1) {
                List<String> infoList = new ArrayList<>();
                infoList.add(result.getProducer().getFBrand());
                infoList.add(result.getProducer().getFProductModel());
                infoList.add(result.getProducer().getFProductNo());
                infoList.add(result.getDevice().getFName());
                infoList.add(result.getProducer().getFService());
                // Replacing the adapter makes the list show all five server rows at once.
                mListView.setAdapter(new DeviceInfoAdapter(LinkageActivity.this, infoList));
                mDeviceTextView.setText(Utils.arabic2ChineseFloor(LinkageActivity.this, result.getDevice().getFloor(LinkageActivity.this)) + result.getDevice().getFName());
                mRoomTextView.setText(result.getDevice().getFRoomName());
            }
        }
    }
}

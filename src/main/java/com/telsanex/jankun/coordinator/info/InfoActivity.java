/*
 * Shows a device's floor, name, room and a three-row info list, filled first from the "device"
 * extra and then from the server. init fills the rows with placeholders and starts GetInfoTask;
 * the second placeholder row holds the device's coordinator sequence behind a fixed prefix. The
 * task fetches device settings off the UI thread using the stored account credentials. Only a
 * result code of 1 swaps in the producer's brand, product number and service and refreshes the
 * header from the server's copy of the device.
 */
package com.telsanex.jankun.coordinator.info;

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

public class InfoActivity extends ToolbarActivity {

    private Device mDevice;

    private HelveticaTextView mDeviceTextView;
    private HelveticaTextView mRoomTextView;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
                InfoActivity.this.onBackPressed();
            }
        });

        mDevice = (Device) getIntent().getSerializableExtra("device");
        HelveticaTextView title = (HelveticaTextView) toolbar.findViewById(R.id.title);
        // The title joins the device name and the info label with no separator.
        title.setText(mDevice.getFName() + getResources().getString(R.string.info));

        mDeviceTextView = (HelveticaTextView) findViewById(R.id.tv_device);
        mRoomTextView = (HelveticaTextView) findViewById(R.id.tv_room);
        // The floor number goes through Utils.arabic2ChineseFloor before the name is appended, and
        // the same format is used again when the server reply arrives.
        mDeviceTextView.setText(Utils.arabic2ChineseFloor(this, mDevice.getFloor(this)) + mDevice.getFName());
        mRoomTextView.setText(mDevice.getFRoomName());
        mListView = (ListView) findViewById(R.id.info_list);
        // The three rows keep their positions across the update: the empty first and last rows are
        // later filled with brand and service.
        List<String> infoList = new ArrayList<>();
        infoList.add("");
        infoList.add("SJS" + mDevice.getFCoordSequence());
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
         * Written in doInBackground and read in onPostExecute, which runs after it, so the result
         * is set before it is used.
         */
        DeviceSettingResult result;

        @Override
        protected Integer doInBackground(Void... params) {
            UserAct userAct = new UserAct(InfoActivity.this);
            User user = userAct.getUser();
            DeviceAct deviceAct = new DeviceAct(InfoActivity.this);
            result = deviceAct.getDeviceSettingFromServer(user.getFUserAccount(), user.getFPassword(), mDevice.getFDeviceNo());
            return result.getCode();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Any code other than 1 leaves the placeholder rows and the header from the extra as
            // they are.
            if (integer == 1) {
                List<String> infoList = new ArrayList<>();
                infoList.add(result.getProducer().getFBrand());
                infoList.add(result.getProducer().getFProductNo());
                infoList.add(result.getProducer().getFService());
                // A new adapter is set rather than the old list being changed, so the list redraws
                // with the server values.
                mListView.setAdapter(new DeviceInfoAdapter(InfoActivity.this, infoList));
                mDeviceTextView.setText(Utils.arabic2ChineseFloor(InfoActivity.this, result.getDevice().getFloor(InfoActivity.this)) + result.getDevice().getFName());
                mRoomTextView.setText(result.getDevice().getFRoomName());
            }
        }
    }
}

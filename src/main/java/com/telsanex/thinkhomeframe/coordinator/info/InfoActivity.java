/*
 * Shows one device's details. It reads the Device from the intent, fills the header and a five-row
 * list from that local copy, and then starts GetInfoTask. The task fetches the device setting from
 * the server with the stored user's credentials. When the reply code is 1, it rebuilds the list
 * and the header from the server values. init looks up views, so it must run after setContentView
 * in onCreate.
 */
package com.telsanex.thinkhomeframe.coordinator.info;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.User;
import com.telsanex.core.result.DeviceSettingResult;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Display device info.
 */
public class InfoActivity extends ToolbarActivity {
    private HelveticaTextView mDeviceTextView;

    private HelveticaTextView mRoomTextView;

    private ListView mListView;

    private Device mDevice;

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
                onBackPressed();
            }
        });

        // The intent must carry a Serializable Device under "device". The title, the header rows,
        // the initial list and GetInfoTask's request all read mDevice.
        mDevice = (Device) getIntent().getSerializableExtra("device");
        HelveticaTextView mTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        mTextView.setText(mDevice.getFName() + getResources().getString(R.string.info));

        mDeviceTextView = (HelveticaTextView) findViewById(R.id.tv_device);
        mRoomTextView = (HelveticaTextView) findViewById(R.id.tv_room);

        // The header is the floor text from Utils.arabic2ChineseFloor with the device name
        // appended. onPostExecute rebuilds it the same way from server data.
        mDeviceTextView.setText(Utils.arabic2ChineseFloor(this, mDevice.getFloor(this)) + mDevice.getFName());
        mRoomTextView.setText(mDevice.getFRoomName());

        mListView = (ListView) findViewById(R.id.info_list);
        // The empty first and last rows hold the places that the server reply fills later with
        // brand and service. The rows keep the same five-row order as the list built in
        // onPostExecute.
        List<String> infoList = new ArrayList<>();
        infoList.add("");
        infoList.add(mDevice.getFProductModel());
        infoList.add("SJS" + mDevice.getFCoordSequence());
        infoList.add(mDevice.getFName());
        infoList.add("");
        mListView.setAdapter(new DeviceInfoAdapter(this, infoList));
        new GetInfoTask().execute();
    }

    /**
     * doInBackground keeps the whole reply in result so that onPostExecute, on the main thread,
     * can read both its producer and its device. Only the code is passed through.
     */
    class GetInfoTask extends AsyncTask<Void, Void, Integer> {
        DeviceSettingResult result;

        @Override
        protected Integer doInBackground(Void... params) {
            UserAct uAct = new UserAct(InfoActivity.this);
            User user = uAct.getUser();
            DeviceAct dAct = new DeviceAct(InfoActivity.this);
            // The request uses the account and password of the locally stored user plus this
            // device's number.
            result = dAct.getDeviceSettingFromServer(user.getFUserAccount(),
                    user.getFPassword(), mDevice.getFDeviceNo());
            return result.getCode();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Only code 1 replaces the display. Any other code leaves the locally built values on
            // screen, with no message.
            if (integer == 1) {
                List<String> infoList = new ArrayList<>();
                infoList.add(result.getProducer().getFBrand());
                infoList.add(result.getProducer().getFProductModel());
                infoList.add(result.getProducer().getFProductNo());
                infoList.add(result.getDevice().getFName());
                infoList.add(result.getProducer().getFService());
                // A new adapter replaces the old one instead of changing the first list.
                mListView.setAdapter(new DeviceInfoAdapter(InfoActivity.this, infoList));

                mDeviceTextView.setText(Utils.arabic2ChineseFloor(InfoActivity.this, result.getDevice().getFloor(InfoActivity.this))
                        + result.getDevice().getFName());
                mRoomTextView.setText(result.getDevice().getFRoomName());
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

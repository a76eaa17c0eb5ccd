/*
 * Shows the timing entries of one device and sends adding and editing to AddTimingActivity. init
 * reads the device and its DeviceSettingResult from the launching intent, and if there are no
 * entries it opens the add screen at once. Results come back through onActivityResult, where the
 * request code decides whether a returned entry is inserted at the top or replaces an edited one.
 * The list is shared with TimingAdapter, so both see the same changes.
 */
package com.telsanex.jankun.main.coordinator;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.telsanex.core.model.Device;
import com.telsanex.core.model.TimeSetting;
import com.telsanex.core.result.DeviceSettingResult;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.ArrayList;
import java.util.List;

public class TimingListActivity extends ToolbarActivity {

    /**
     * These request codes tell onActivityResult whether a returned entry is new or edited.
     */
    private static final int ADD_DEVICE_REQUEST_CODE = 100;
    private static final int EDIT_DEVICE_REQUEST_CODE = 200;

    private ListView mListView;
    private TimingAdapter mAdapter;
    private Device mDevice;

    private List<TimeSetting> mTimeSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing);
        init();
    }

    @Override
    public void init() {
        // init expects both extras; without them the title or getTimeSettings call below throws.
        mDevice = (Device) getIntent().getSerializableExtra("device");
        DeviceSettingResult deviceSettingResult = (DeviceSettingResult) getIntent().getSerializableExtra("time_setting");
        initToolbar();
        HelveticaTextView title = (HelveticaTextView) toolbar.findViewById(R.id.title);
        title.setText(mDevice.getFName() + getString(R.string.timing));
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTimeSettings = deviceSettingResult.getTimeSettings();
        mListView = (ListView) findViewById(R.id.timing_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mTimeSettings directly, which matches the rows because the
                // adapter uses the same list.
                intent2AddTiming(mTimeSettings.get(position));
            }
        });
        // With no settings, the add screen opens at once and mAdapter stays null until an entry
        // is added.
        if (mTimeSettings == null || mTimeSettings.size() == 0) {
            // no time setting.
            intent2AddTiming(null);
        } else {
            mAdapter = new TimingAdapter(mTimeSettings, TimingListActivity.this, (ProgressBar) findViewById(R.id.progressBar));
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the add screen returns without RESULT_OK and there is still no list object, this
        // screen closes instead of showing an empty list; an empty but non-null list does not
        // close it.
        if (resultCode != RESULT_OK && requestCode == ADD_DEVICE_REQUEST_CODE && mTimeSettings == null) {
            finish();
        }

        if (resultCode == RESULT_OK) {

            if (requestCode == ADD_DEVICE_REQUEST_CODE) {
                TimeSetting timeSetting = (TimeSetting) data.getSerializableExtra("time_setting");
                if (mTimeSettings == null) {
                    mTimeSettings = new ArrayList<TimeSetting>();
                }
                mTimeSettings.add(0, timeSetting);
                // A new adapter is set rather than notifying, because mAdapter is still null when
                // the first entry comes from an empty start.
                mAdapter = new TimingAdapter(mTimeSettings, TimingListActivity.this, (ProgressBar) findViewById(R.id.progressBar));
                mListView.setAdapter(mAdapter);
            } else if (requestCode == EDIT_DEVICE_REQUEST_CODE) {
                TimeSetting timeSetting = (TimeSetting) data.getSerializableExtra("time_setting");
                // Entries match on FTimeSettingNo, and the edited copy moves to the top. The
                // return right after the remove ends the for-each before its iterator sees the
                // changed list, which would otherwise throw ConcurrentModificationException.
                for (TimeSetting temp : mTimeSettings) {
                    if (temp.getFTimeSettingNo().equals(timeSetting.getFTimeSettingNo())) {
                        mTimeSettings.remove(temp);
                        mTimeSettings.add(0, timeSetting);
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_timing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            intent2AddTiming(null);
        }
        // Returns true for every item, not only for the add action.
        return true;
    }

    public void intent2AddTiming(TimeSetting timeSetting) {
        Intent intent = new Intent(this, AddTimingActivity.class);
        intent.putExtra("device", mDevice);
        intent.putExtra("time_setting", timeSetting);
        // A null entry starts the add flow and any other entry starts the edit flow for it; the
        // request code decides how the result is applied.
        if (timeSetting == null) {
            startActivityForResult(intent, ADD_DEVICE_REQUEST_CODE);
        } else {
            startActivityForResult(intent, EDIT_DEVICE_REQUEST_CODE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

/*
 * Shows the general settings screen: two feedback switches written straight to shared preferences
 * on every toggle, a home-page picker whose chosen index is stored locally, and an action-interval
 * picker whose value is sent to the server by UserAct on a background task. Row clicks go through
 * onClick, which opens the matching dialog or starts the About or Custom screen. Both dialogs
 * inflate the same picker layout into the shared mNumberPicker field. The OK handlers and the
 * interval update task read that field back, so it must still hold the picker of the dialog that
 * was confirmed.
 */
package com.telsanex.thinkhomeframe.main.setting.general;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.Toast;

import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.util.SharedPreferenceUtils;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;
import com.telsanex.thinkhomeframe.widget.ItemSwitch;
import com.telsanex.thinkhomeframe.widget.ItemTextArrow;

public class GeneralActivity extends ToolbarActivity implements View.OnClickListener {
    private ItemSwitch mVibrationFeedbackItem;
    private ItemSwitch mAudioFeedbackItem;
    private ItemTextArrow mActionIntervalItem;
    private ItemTextArrow mSwitchHuntItem;
    private ItemTextArrow mHomeSettingItem;
    private ItemTextArrow mAboutItem;
    private ItemTextArrow mCustomItem;
    /**
     * Holds the picker of whichever dialog was opened last. Each dialog reassigns it on opening,
     * and the OK handlers and UpdateActionIntervalTask read its value afterwards.
     */
    private NumberPicker mNumberPicker;
    private NumberPicker mHomeSettingPicker;
    /**
     * Supplies the signed-in user's interval, account and password. It is created once in init and
     * reused by the dialogs and the update task.
     */
    private UserAct mUserAct;
    /**
     * Holds the labels for the home-page choices. A stored home-page value is an index into this
     * array, so valid values run from 0 to 4, and 0 selects the first label.
     */
    private String[] mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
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

        HelveticaTextView titleTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        titleTextView.setText(R.string.general);

        // Must exist before the interval row below reads the user's current interval.
        mUserAct = new UserAct(this);
        // init view
        mVibrationFeedbackItem = (ItemSwitch) findViewById(R.id.item_vibration_feedback);
        mAudioFeedbackItem = (ItemSwitch) findViewById(R.id.item_audio_feedback);
        mActionIntervalItem = (ItemTextArrow) findViewById(R.id.item_action_interval);
        mSwitchHuntItem = (ItemTextArrow) findViewById(R.id.item_switch_hunt);
        mHomeSettingItem = (ItemTextArrow) findViewById(R.id.item_home_setting);
        mAboutItem = (ItemTextArrow) findViewById(R.id.item_about);
        mCustomItem = (ItemTextArrow) findViewById(R.id.item_custom);

        // set listener
        mActionIntervalItem.setOnClickListener(this);
        mSwitchHuntItem.setOnClickListener(this);
        mHomeSettingItem.setOnClickListener(this);
        mAboutItem.setOnClickListener(this);
        mCustomItem.setOnClickListener(this);

        // mTabs is filled before the home-page row reads its label from it. A stored index of 2,
        // for example, shows the third label, the category string, with 0 used when nothing is
        // saved.
        mTabs = new String[]{
                getResources().getString(R.string.all),
                getResources().getString(R.string.room),
                getResources().getString(R.string.category),
                getResources().getString(R.string.device),
                getResources().getString(R.string.setting)
        };

        // action interval value
        mActionIntervalItem.setValue(String.format(getResources().getString(R.string.seconds),
                mUserAct.getUser().getFIntervalTime()));

        // home setting value
        mHomeSettingItem.setValue(mTabs[SharedPreferenceUtils.getSharedPreferenceInt(this,
                SharedPreferenceUtils.GENERAL, SharedPreferenceUtils.HOME_PAGE, 0)]);

        // The checked states are set before the change listeners below are attached, so loading
        // them does not write the same values back. Audio passes an explicit default of true, so
        // with nothing saved its switch starts checked.
        Switch vibrationSwitch = mVibrationFeedbackItem.getSwitch();
        Switch audioSwitch = mAudioFeedbackItem.getSwitch();
        vibrationSwitch.setChecked(SharedPreferenceUtils.getSharedPreferenceBoolean(this,
                SharedPreferenceUtils.GENERAL, SharedPreferenceUtils.VIBRATION));
        audioSwitch.setChecked(SharedPreferenceUtils.getSharedPreferenceBoolean(this,
                SharedPreferenceUtils.GENERAL, SharedPreferenceUtils.AUDIO, true));

        // set vibration switch change listener
        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtils.saveSharedPreference(GeneralActivity.this, SharedPreferenceUtils.GENERAL,
                        SharedPreferenceUtils.VIBRATION, isChecked);
            }
        });

        // set audio feedback switch change listener
        audioSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtils.saveSharedPreference(GeneralActivity.this, SharedPreferenceUtils.GENERAL,
                        SharedPreferenceUtils.AUDIO, isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the five rows registered in init reach here. The two switch rows are handled by
        // their own change listeners instead.
        switch (v.getId()) {
            case R.id.item_action_interval:
                showActionIntervalDialog();
                break;

            case R.id.item_switch_hunt:
                break;

            case R.id.item_home_setting:
                showHomeSettingDialog();
                break;

            case R.id.item_about:
                Intent aboutUsIntent = new Intent(this, AboutUsActivity.class);
                startActivity(aboutUsIntent);
                break;

            case R.id.item_custom:
                Intent customIntent = new Intent(this, CustomActivity.class);
                startActivity(customIntent);
                break;
        }
    }

    private void showHomeSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.single_number_picker, null);
        mNumberPicker = (NumberPicker) view.findViewById(R.id.number_picker);

        // The displayed values map picker positions 0 to 4 onto mTabs, so the picker's value is
        // the same index that gets saved under HOME_PAGE.
        mNumberPicker.setDisplayedValues(mTabs);
        mNumberPicker.setMinValue(0);
        mNumberPicker.setMaxValue(mTabs.length - 1);
        // Preselects the saved index, defaulting to 0 when nothing is stored.
        mNumberPicker.setValue(SharedPreferenceUtils.getSharedPreferenceInt(this, SharedPreferenceUtils.GENERAL,
                SharedPreferenceUtils.HOME_PAGE, 0));

        builder.setView(view);
        builder.setTitle(R.string.action_interval);

        // set button
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saves the index first, then shows its label on the row. Choosing position 3, for
                // example, stores 3 and displays the device label.
                SharedPreferenceUtils.saveSharedPreference(GeneralActivity.this, SharedPreferenceUtils.GENERAL,
                        SharedPreferenceUtils.HOME_PAGE, mNumberPicker.getValue());
                mHomeSettingItem.setValue(mTabs[mNumberPicker.getValue()]);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showActionIntervalDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.single_number_picker, null);
        mNumberPicker = (NumberPicker) view.findViewById(R.id.number_picker);
        // Allows whole values from 0 to 60 for the interval.
        mNumberPicker.setMaxValue(60);
        mNumberPicker.setMinValue(0);
        // The stored interval is a string that is parsed here, so a non-numeric value throws
        // NumberFormatException before the dialog is shown.
        mNumberPicker.setValue(Integer.valueOf(mUserAct.getUser().getFIntervalTime()));
        builder.setView(view);
        builder.setTitle(R.string.action_interval);

        // set button
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The server update runs off the UI thread. The row label changes only after the
                // task reports success, not when the dialog closes.
                new UpdateActionIntervalTask().execute();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Sends the picked interval to the server and, on success, shows it on the row. The picker
     * value is read once in the background and again on completion.
     */
    class UpdateActionIntervalTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            // Only the interval is set on the outgoing user. The current user's account and
            // password identify whose setting is updated.
            User newUser = new User();
            newUser.setFIntervalTime(String.valueOf(mNumberPicker.getValue()));
            return mUserAct.updateUserSetting(mUserAct.getUser().getFUserAccount(), mUserAct.getUser().getFPassword(),
                    newUser);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A result of 1 means success, and any other code is handed to AlertUtil to show a
            // dialog. For example, picking 15 with a result of 1 formats the seconds string with
            // "15" and shows the success toast.
            if (result == 1) {
                mActionIntervalItem.setValue(String.format(getResources().getString(R.string.seconds),
                        String.valueOf(mNumberPicker.getValue())));
                Toast.makeText(getApplicationContext(), R.string.toast_interval_success, Toast.LENGTH_SHORT).show();
            } else {
                AlertUtil.showDialog(GeneralActivity.this, result);
            }
        }
    }
}

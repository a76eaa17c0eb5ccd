/*
 * Settings screen for general preferences. The vibration and audio toggles and the home tab are
 * saved locally through SharedPreferenceUtils as soon as they change. The action interval is sent
 * to the server through UserAct, and its label changes only when the server returns 1. Row clicks
 * go through onClick, which opens a picker dialog or starts another screen. Both picker dialogs
 * store their picker in the shared mNumberPicker field, and their OK handlers and the update task
 * read the chosen value from it.
 */
package com.telsanex.jankun.main.setting.general;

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
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.main.setting.general.AboutUsActivity;
import com.telsanex.thinkhomeframe.main.setting.general.CustomActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.util.SharedPreferenceUtils;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;
import com.telsanex.thinkhomeframe.widget.ItemSwitch;
import com.telsanex.thinkhomeframe.widget.ItemTextArrow;

public class GeneralActivity extends ToolbarActivity implements View.OnClickListener {
	/**
	 * Home-tab labels in the order All, Room, Setting. The stored home-page preference is an index
	 * into this array, so valid stored values are 0 to 2.
	 */
	private String[] mTabs;
	private ItemTextArrow mActionIntervalItem;
	private ItemTextArrow mSwitchHuntItem;
	private ItemTextArrow mHomeSettingItem;
	private ItemTextArrow mAboutItem;
	private ItemTextArrow mCustomItem;
	private ItemSwitch mVibrationFeedbackItem;
	private ItemSwitch mAudioFeedbackItem;
	private UserAct mUserAct;
	/**
	 * Holds the picker of whichever dialog was opened last. Each dialog replaces it, and the OK
	 * handlers read it after the dialog closes.
	 */
	private NumberPicker mNumberPicker;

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

		((HelveticaTextView) toolbar.findViewById(R.id.title)).setText(R.string.general);
		mUserAct = new UserAct(this);
		mVibrationFeedbackItem = (ItemSwitch) findViewById(R.id.item_vibration_feedback);
		mAudioFeedbackItem = (ItemSwitch) findViewById(R.id.item_audio_feedback);
		mActionIntervalItem = (ItemTextArrow) findViewById(R.id.item_action_interval);
		mSwitchHuntItem = (ItemTextArrow) findViewById(R.id.item_switch_hunt);
		mHomeSettingItem = (ItemTextArrow) findViewById(R.id.item_home_setting);
		mAboutItem = (ItemTextArrow) findViewById(R.id.item_about);
		mCustomItem = (ItemTextArrow) findViewById(R.id.item_custom);

		mActionIntervalItem.setOnClickListener(this);
		mSwitchHuntItem.setOnClickListener(this);
		mHomeSettingItem.setOnClickListener(this);
		mAboutItem.setOnClickListener(this);
		mCustomItem.setOnClickListener(this);

		// Must be filled before the home-setting row below indexes into it.
		mTabs = new String[] { getResources().getString(R.string.all), getResources().getString(R.string.room),
				getResources().getString(R.string.setting) };
		// Fills the seconds format string with the interval cached on the local user, which is
		// kept as a String.
		mActionIntervalItem.setValue(String.format(getResources().getString(R.string.seconds), mUserAct.getUser()
				.getFIntervalTime()));
		// Uses the stored tab index, defaulting to 0 (All) when none is saved. The key comes from
		// getHomePageValue, and the same key is used when the dialog saves a new value.
		mHomeSettingItem.setValue(mTabs[SharedPreferenceUtils.getSharedPreferenceInt(this,
				SharedPreferenceUtils.GENERAL, SharedPreferenceUtils.getHomePageValue(this), 0)]);

		Switch vibrationSwitch = mVibrationFeedbackItem.getSwitch();
		Switch audioSwitch = mAudioFeedbackItem.getSwitch();

		// Audio passes an explicit default of true. Vibration uses the overload without a default.
		vibrationSwitch.setChecked(SharedPreferenceUtils.getSharedPreferenceBoolean(this,
				SharedPreferenceUtils.GENERAL, SharedPreferenceUtils.VIBRATION));
		audioSwitch.setChecked(SharedPreferenceUtils.getSharedPreferenceBoolean(this, SharedPreferenceUtils.GENERAL,
				SharedPreferenceUtils.AUDIO, true));
		// Listeners are attached after setChecked, so restoring the saved states does not trigger
		// a save.
		vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferenceUtils.saveSharedPreference(GeneralActivity.this, SharedPreferenceUtils.GENERAL,
						SharedPreferenceUtils.VIBRATION, isChecked);
			}
		});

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
		// Dispatches on the clicked row's id. An id with no matching branch does nothing.
		int id = v.getId();

		if (id == R.id.item_action_interval) {
			showActionIntervalDialog();
		} else if (id == R.id.item_switch_hunt) {

		} else if (id == R.id.item_home_setting) {
			showHomeSettingDialog();
		} else if (id == R.id.item_about) {
			Intent aboutUsIntent = new Intent(this, AboutUsActivity.class);
			startActivity(aboutUsIntent);
		} else if (id == R.id.item_custom) {
			Intent customIntent = new Intent(this, CustomActivity.class);
			startActivity(customIntent);
		}

	}

	/**
	 * The picker's positions map onto mTabs. For example, choosing Room gives value 1, which is
	 * saved and then shown as mTabs[1].
	 */
	private void showHomeSettingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.single_number_picker, null);
		mNumberPicker = (NumberPicker) view.findViewById(R.id.number_picker);
		// The three labels match the range 0 to mTabs.length - 1 set on the next lines.
		mNumberPicker.setDisplayedValues(mTabs);
		mNumberPicker.setMinValue(0);
		mNumberPicker.setMaxValue(mTabs.length - 1);
		// Opens on the currently saved tab by reading the same key and default as init.
		mNumberPicker.setValue(SharedPreferenceUtils.getSharedPreferenceInt(this, SharedPreferenceUtils.GENERAL,
				SharedPreferenceUtils.getHomePageValue(this), 0));
		builder.setView(view);
		builder.setTitle(R.string.action_interval);
		builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Saved locally right away. No server call is made for the home tab.
				SharedPreferenceUtils.saveSharedPreference(GeneralActivity.this, SharedPreferenceUtils.GENERAL,
						SharedPreferenceUtils.getHomePageValue(GeneralActivity.this), mNumberPicker.getValue());
				mHomeSettingItem.setValue(mTabs[mNumberPicker.getValue()]);
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * Offers 0 to 60 seconds. The cached interval string is parsed with Integer.valueOf, so a
	 * non-numeric value would throw NumberFormatException here.
	 */
	private void showActionIntervalDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.single_number_picker, null);
		mNumberPicker = (NumberPicker) view.findViewById(R.id.number_picker);
		mNumberPicker.setMaxValue(60);
		mNumberPicker.setMinValue(0);
		mNumberPicker.setValue(Integer.valueOf(mUserAct.getUser().getFIntervalTime()));
		builder.setView(view);
		builder.setTitle(R.string.action_interval);
		builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed immediately. The task later reads mNumberPicker, which
				// still holds this dialog's picker.
				new UpdateActionIntervalTask().execute();
				dialog.dismiss();
			}
		});

		builder.create().show();
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
	}

	/**
	 * Sends the picked interval with the stored account and password. On result 1 the row label is
	 * rebuilt from the picker value, so picking 5 shows the seconds string filled with "5". Any
	 * other code opens AlertUtil's dialog and leaves the label as it was.
	 */
	class UpdateActionIntervalTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// A fresh User that carries only the new interval is passed as the settings to update.
			User newUser = new User();
			newUser.setFIntervalTime(String.valueOf(mNumberPicker.getValue()));
			return mUserAct.updateUserSetting(mUserAct.getUser().getFUserAccount(),
					mUserAct.getUser().getFPassword(), newUser);
		}

		@Override
		protected void onPostExecute(Integer result) {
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

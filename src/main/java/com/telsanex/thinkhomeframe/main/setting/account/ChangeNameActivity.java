/*
 * Edits one profile field, chosen by the "title" extra matched against the room_name, username,
 * email and mobile strings, then saves it on a background task. The OK button trims the input and
 * starts the task for that field. Empty input gives status 100, and a malformed email or phone
 * gives 304. A status of 1 sets RESULT_OK and finishes, and any other status goes to
 * AlertUtil.showDialog. A title that matches none of the four strings leaves the input type and
 * text unset, and OK then starts no task.
 */
package com.telsanex.thinkhomeframe.main.setting.account;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;

import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.Constants;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaEditText;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeNameActivity extends ToolbarActivity {

	private HelveticaEditText mNameEditText;

	private UserAct mUserAct;
	/**
	 * mNewUser starts blank and gets only the edited field, so an update sends just that value.
	 * mUser supplies the current values and the credentials.
	 */
	private User mUser, mNewUser;
	private String mAccount, mPassword;
	/**
	 * mEditTextValue is written on the main thread before a task starts and read in that task's
	 * background work.
	 */
	private String mEditTextValue, mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_name);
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
		mTitle = getIntent().getStringExtra("title");
		HelveticaTextView titleTextView = (HelveticaTextView) toolbar
				.findViewById(R.id.title);
		titleTextView.setText(mTitle);
		mUserAct = new UserAct(this);

		mUser = mUserAct.getUser();
		mNewUser = new User();
		mAccount = mUser.getFUserAccount();
		mPassword = mUser.getFPassword();

		mNameEditText = (HelveticaEditText) findViewById(R.id.name);
		if (mTitle.equals(getResources().getString(R.string.room_name))) {
			mNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			mNameEditText.setText(mUser.getFFamilyName());
		} else if (mTitle.equals(getResources().getString(R.string.username))) {
			mNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			mNameEditText.setText(mUser.getFName());
		} else if (mTitle.equals(getResources().getString(R.string.email))) {
			mNameEditText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			mNameEditText.setText(mUser.getFMail());
		} else if (mTitle.equals(getResources().getString(R.string.mobile))) {
			mNameEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			mNameEditText.setText(mUser.getFTel());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_account, menu);
		// The title set here is also passed to setRightText, which draws it as right-hand toolbar
		// text that acts as the OK button.
		menu.findItem(R.id.action_change_account).setTitle(R.string.ok);
		setRightText(menu.findItem(R.id.action_change_account), R.string.ok,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mEditTextValue = mNameEditText.getText().toString()
								.trim();
						if (mTitle.equals(getResources().getString(
								R.string.room_name))) {
							new ChangeRoomNameTask().execute();
						} else if (mTitle.equals(getResources().getString(
								R.string.username))) {
							new ChangeHouseNameTask().execute();
						} else if (mTitle.equals(getResources().getString(
								R.string.email))) {
							new ChangeEmailTask().execute();
						} else if (mTitle.equals(getResources().getString(
								R.string.mobile))) {
							new ChangeMobileTask().execute();
						}
					}
				});
		return true;
	}

	@Override
	public void onBackPressed() {
		// No result is set, so the caller gets RESULT_CANCELED and reloads nothing.
		finish();
	}

	// ////////////////修改房间名称//////////////////////////////

	class ChangeRoomNameTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			Integer status = 0;
			if (mEditTextValue.isEmpty()) {
				status = 100;
			} else {
				mNewUser.setFFamilyName(mEditTextValue);
				status = mUserAct.updateUserCustomImageToServer(mAccount,
						mPassword, mNewUser);

			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				SQLiteDatabase accountdb = SQLiteDatabase
						.openOrCreateDatabase(
								Constants.getDBPath(ChangeNameActivity.this),
								null);
				ContentValues cv = new ContentValues();
				cv.put("house_name", mNewUser.getFFamilyName());
				String[] args = { mUser.getFUserAccount() };
				// The finally block closes the database even if the update throws.
				try {
					accountdb.update("account_table_name", cv,
							"user_account=?", args);
				} finally {
					accountdb.close();
				}

				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				finish();
			} else {
				AlertUtil.showDialog(ChangeNameActivity.this, result);
			}
		}

	}

	// ////////////////修改用户名称//////////////////////////////
	class ChangeHouseNameTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			Integer status = 0;
			if (mEditTextValue.isEmpty()) {
				status = 100;
			} else {
				mNewUser.setFName(mEditTextValue);
				status = mUserAct
						.updateUserInfo(mAccount, mPassword, mNewUser);
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				finish();
			} else {
				AlertUtil.showDialog(ChangeNameActivity.this, result);
			}
		}

	}

	// ////////////////修改Email地址//////////////////////////////
	class ChangeEmailTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			Integer status = 0;
			// The match is computed before the empty check, but the empty check is tested first,
			// so empty input gives 100 and not 304.
			boolean isSuccess = Patterns.EMAIL_ADDRESS.matcher(mEditTextValue)
					.matches();
			if (mEditTextValue.isEmpty()) {
				status = 100;
			} else if (!isSuccess) {
				status = 304;
			} else {
				mNewUser.setFMail(mEditTextValue);
				status = mUserAct
						.updateUserInfo(mAccount, mPassword, mNewUser);
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				finish();
			} else {
				AlertUtil.showDialog(ChangeNameActivity.this, result);
			}
		}

	}

	// ////////////////修改电话号码//////////////////////////////
	class ChangeMobileTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			Integer status = 0;
			// Accepts word characters (letters, digits, underscore) in groups joined by single
			// hyphens. For example "555-0100" matches, while "-555", "555--0100" and "+1 555"
			// fail, because a leading hyphen, a double hyphen, a plus sign or a space does not
			// fit.
			Pattern pattern = Pattern.compile("^[\\w]+(\\-[\\w]+)*$");
			Matcher mc = pattern.matcher(mEditTextValue);
			boolean isMatched = mc.matches();
			if (mEditTextValue.isEmpty()) {
				status = 100;
			} else if (!isMatched) {
				status = 304;
			} else {
				mNewUser.setFTel(mEditTextValue);
				status = mUserAct
						.updateUserInfo(mAccount, mPassword, mNewUser);
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				finish();
			} else {
				AlertUtil.showDialog(ChangeNameActivity.this, result);
			}
		}

	}
}

/*
 * Logs a user in with an account and password, then records the account locally and opens the main
 * screen. A tap on the login button copies the trimmed field text into fields. LoginTask reads
 * those fields on a background thread, validates them and calls UserAct.login, and its integer
 * result comes back to onPostExecute on the UI thread. A result of 1 stores the account, family
 * name, password and family image in a local SQLite table and starts MainActivity on a cleared
 * task; any other result is passed to AlertUtil.showDialog.
 */
package com.telsanex.thinkhomeframe.launch;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.Constants;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaButton;
import com.telsanex.thinkhomeframe.widget.HelveticaEditText;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.io.File;

public class LoginActivity extends ToolbarActivity {

	private HelveticaEditText mUserId;
	private HelveticaEditText mPassword;
	private HelveticaButton mLoginBtn;
	private HelveticaTextView mFindPasswordTextView;
	private ProgressBar mProgressBar;

	/**
	 * Snapshots of the input text, taken on the UI thread at click time so that LoginTask never
	 * reads the views from doInBackground.
	 */
	private String mUserText;
	private String mPasswordText;
	/**
	 * Filled from the stored User after a successful login; if getUser returns null they stay
	 * null, and null is what goes into the account row.
	 */
	private String mFamilyNameText;
	private String mFamilyImageText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}

	@Override
	public void init() {

		initToolbar();
		HelveticaTextView titleTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
		titleTextView.setText(R.string.login_top_title);

		mUserId = (HelveticaEditText) findViewById(R.id.login_edit1);
		mPassword = (HelveticaEditText) findViewById(R.id.login_edit2);

		mLoginBtn = (HelveticaButton) findViewById(R.id.login_btn);
		mFindPasswordTextView = (HelveticaTextView) findViewById(R.id.login_findpassword);
		mProgressBar = (ProgressBar)findViewById(R.id.login_progressBar);
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shown here and hidden again at the start of onPostExecute, whatever the result.
				mProgressBar.setVisibility(View.VISIBLE);
				mUserText = mUserId.getText().toString().trim();
				mPasswordText = mPassword.getText().toString().trim();
				// Each tap starts its own LoginTask; the button stays enabled while one runs.
				new LoginTask().execute();
			}
		});

		mFindPasswordTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, FindPasswordActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_scan) {
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_login, menu);
		MenuItem loginMenu = menu.findItem(R.id.action_register);
		// The toolbar's register text finishes this screen after opening RegisterActivity, whose
		// back handling starts a new LoginActivity.
		setRightText(loginMenu, R.string.login_top_register, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
				finish();
			}
		});
		return true;
	}
	@Override
	public void onBackPressed() {
		// When the screen was opened with from_switch_account set to true, back only closes it;
		// otherwise the default back handling runs.
		if (getIntent() != null && getIntent().getBooleanExtra("from_switch_account", false)) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	class LoginTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// Accepts an optional leading 0, then a three-digit prefix from the listed groups
			// (13x, 15x except 154, 17x, 18x, 145, 147), then eight more digits; for example,
			// 13812345678 and 013812345678 match.
			String checkNumber="^0?(13[0-9]|15[012356789]|17[0-9]|18[0-9]|14[57])[0-9]{8}$";

			boolean isNumberMatched = mUserText.matches(checkNumber);
			// Checks run in order and the first failure decides the code: empty account, empty
			// password, a password shorter than 6 characters, then an account that is neither an
			// email address nor a number matching the pattern. For example, account "abc" with
			// password "12345" returns 106 before the format check is reached.
			if (mUserText == null || mUserText.trim().equals("")) {
				return 101;
			} else if (mPasswordText == null || mPasswordText.trim().equals("")) {
				return 103;
			} else if (mPasswordText.length() < 6) {
				return 106;
			} else if (!Patterns.EMAIL_ADDRESS.matcher(mUserText).matches()&&(!isNumberMatched)) {
				return 201;
			} else {
				UserAct userAct = new UserAct(LoginActivity.this);
				int result = userAct.login(mUserText, mPasswordText);
				// A 204 from login is remapped to 2041 before it reaches the dialog; every other
				// code passes through unchanged.
				if (result == 204) {
					return 2041;
				}
				return result;
			}
		}
		@Override
		protected void onPostExecute(Integer result) {
			mProgressBar.setVisibility(View.GONE);
			// 1 is the only result treated as success; every other value, validation codes
			// included, goes to the dialog.
			if (result == 1) {
				UserAct userAct = new UserAct(LoginActivity.this);
				User userInfo = userAct.getUser();
				if (userInfo != null) {
					mFamilyNameText = userInfo.getFFamilyName();
					mFamilyImageText=userInfo.getFFamilyImage();
				}
				// Makes sure the package file directory exists before the account database is
				// opened.
				File mkdir =new File(Constants.getPackageFilePath(LoginActivity.this));
				if(!mkdir.exists()){
					mkdir.mkdirs();
				}
				SQLiteDatabase accountdb =SQLiteDatabase.openOrCreateDatabase(Constants.getDBPath(LoginActivity.this), null);
				accountdb.execSQL("CREATE TABLE if not exists account_table_name (_id INTEGER  PRIMARY KEY AUTOINCREMENT, user_account VARCHER(30), house_name VARCHER(30), user_password VARCHER(30), family_image VARCHER(100))");
				try {
					Cursor cursor = accountdb.rawQuery("select * from account_table_name where user_account=?",
							new String[] { mUserText });
					// A row for the typed account is deleted before the insert below, so logging
					// in again with the same account leaves one row holding the latest values.
					if(cursor.moveToFirst()) {
						String sql ="delete from account_table_name where user_account=";
						accountdb.execSQL(sql + "?", new Object[]{mUserText});
						do {
							Log.d("test", "3"+cursor.getString(cursor.getColumnIndex("user_account")));
						} while (cursor.moveToNext()); // 判断 Cursor 中是否有数
					}
					accountdb.execSQL("insert into  account_table_name(_id, user_account,house_name,user_password,family_image) values(null,?,?,?,?)",
							new Object[]{mUserText,mFamilyNameText,mPasswordText,mFamilyImageText });

					if(cursor.moveToFirst()) {
						do {
							Log.d("test", "4"+cursor.getString(cursor.getColumnIndex("user_account")));
						} while (cursor.moveToNext()); // 判断 Cursor 中是否有数
					}
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				accountdb.close();

				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				// NEW_TASK together with CLEAR_TASK removes this screen and everything beneath it
				// from the back stack, so back from MainActivity does not return here.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			} else {
				AlertUtil.showDialog(LoginActivity.this, result);
			}
		}
	}


}

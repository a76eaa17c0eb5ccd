/*
 * Takes a phone number, checks it locally, and asks the server through UserAct to send a
 * password-reset verification code. On success it opens ChangePasswordActivity with the number in
 * the "account" extra. FindPasswordTask does the checks and the request off the main thread and
 * shows the progress bar meanwhile; failure codes go to AlertUtil.showDialog.
 */
package com.telsanex.thinkhomeframe.launch;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telsanex.core.act.UserAct;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaButton;
import com.telsanex.thinkhomeframe.widget.HelveticaEditText;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

public class FindPasswordActivity extends ToolbarActivity {

	private HelveticaEditText mPhoneNumberEditText;
	private HelveticaButton mGetPasswordButton;
	private ProgressBar mProgressBar;
	private String mAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		init();
	}

	@Override
	public void init() {
		initToolbar();
		HelveticaTextView titleTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
		titleTextView.setText(R.string.find_password_title);
		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mPhoneNumberEditText = (HelveticaEditText) findViewById(R.id.et_find_password);
		mGetPasswordButton = (HelveticaButton) findViewById(R.id.btn_get_password);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mGetPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Read and trimmed on the UI thread before the task starts, so surrounding spaces
				// do not fail the pattern.
				mAccount = mPhoneNumberEditText.getText().toString().trim();
				new FindPasswordTask().execute();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	class FindPasswordTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... arg0) {
			Integer result;
			UserAct userAct;
			userAct = new UserAct(FindPasswordActivity.this);
			// Accepts an optional leading 0, then a prefix 13x, 15x except 154, 17x, 18x, 145 or
			// 147, then 8 digits; "13812345678" matches, and "12345678901" gives 201.
			String checkNumber = "^0?(13[0-9]|15[012356789]|17[0-9]|18[0-9]|14[57])[0-9]{8}$";
			boolean isNumberMatched = mAccount.matches(checkNumber);
			// An empty number also fails the pattern, but this branch comes first, so empty input
			// reports 101 rather than 201.
			if (mAccount == null || mAccount.equals("")) {
				result = 101;
			} else if (!isNumberMatched) {
				result = 201;
			} else {
				result = userAct.getVertifyCodeForResetPwd(mAccount);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			mProgressBar.setVisibility(View.GONE);
			if (result == 1) {
				Toast.makeText(FindPasswordActivity.this, getResources().getString(R.string.sent), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(FindPasswordActivity.this, ChangePasswordActivity.class);
				// ChangePasswordActivity reads and masks this value and needs at least 11
				// characters, which the pattern guarantees.
				intent.putExtra("account", mAccount);
				startActivity(intent);
			} else {
				AlertUtil.showDialog(FindPasswordActivity.this, result);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

	}
}

/*
 * Collects a phone number, checks it against a local pattern and requests a reset verification
 * code. On success it opens ChangePasswordActivity with the number in the "account" extra;
 * otherwise it shows the result code through AlertUtil.
 */
package com.telsanex.jankun.launch;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telsanex.core.act.UserAct;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaButton;
import com.telsanex.thinkhomeframe.widget.HelveticaEditText;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

public class FindPasswordActivity extends ToolbarActivity {
	private HelveticaEditText mPhoneNumberEditText;
	private HelveticaButton mGetPasswordButton;
	
	private String mAccount;
	private ProgressBar mProgressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		init();
	}
	
	   /**
     * 初始化忘记
     */
	@Override
	public void init() {
		initToolbar();
		HelveticaTextView titleTextView = (HelveticaTextView) toolbar
				.findViewById(R.id.title);
		titleTextView.setText(R.string.find_password_title);
		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mPhoneNumberEditText = (HelveticaEditText) findViewById(R.id.et_find_password);
		mGetPasswordButton = (HelveticaButton) findViewById(R.id.btn_get_password); 
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mGetPasswordButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed so surrounding spaces neither fail the format check nor reach the
				// server.
				mAccount = mPhoneNumberEditText.getText().toString().trim();
				new FindPasswordTask().execute();

			}
		});

	}
	
	/**
	 * Back button clicked.
	 */
	@Override
	public void onBackPressed() {
		FindPasswordActivity.this.finish();
	}
	
	class FindPasswordTask extends AsyncTask<Void, Integer, Integer>{

		@Override
		protected Integer doInBackground(Void... params) {
			UserAct userAct = new UserAct(FindPasswordActivity.this);
			int result;
			// Accepts an optional leading 0 and then 11 digits starting with 13x, 145, 147, 15x
			// other than 154, 17x or 18x; e.g. "13812345678" matches and "12345678901" does not.
			String checkNumber="^0?(13[0-9]|15[012356789]|17[0-9]|18[0-9]|14[57])[0-9]{8}$";
			boolean isNumberMatched = mAccount.matches(checkNumber);
			// Returns 101 for empty input and 201 for a number that fails the pattern; only a
			// valid number triggers the server request.
			if(mAccount == null || mAccount.equals("")){
				result = 101;	
			}else if(!isNumberMatched){
				result = 201;			}
			
			else{
			result = userAct.getVertifyCodeForResetPwd(mAccount);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			mProgressBar.setVisibility(View.GONE);
			if (result == 1) {
				Toast.makeText(FindPasswordActivity.this, getResources().getString(R.string.sent), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(FindPasswordActivity.this,
						ChangePasswordActivity.class);
				// ChangePasswordActivity reads this extra to mask the number and to send both the
				// reset request and any resend.
				intent.putExtra("account", mAccount);
				startActivity(intent);
			} else {
				AlertUtil.showDialog(FindPasswordActivity.this,result);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// The progress bar shows while the request runs, and onPostExecute hides it for any
			// result.
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
	}

}

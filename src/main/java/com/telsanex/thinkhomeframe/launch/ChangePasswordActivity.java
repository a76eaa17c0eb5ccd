/*
 * Lets the user set a new password using an SMS verification code. The account from the "account"
 * extra is shown masked next to a country prefix taken from the SIM, and a countdown of about 60
 * seconds blocks asking for another code. A Timer ticks once a second and posts to handler, which
 * updates the code button on the main thread and re-enables it when the count runs out.
 * ChangePasswordTask checks the inputs locally, then calls UserAct.resetPassword and returns to
 * the login screen on success. GetVerifyCodeTask requests a new code and restarts the countdown,
 * and failure codes from both tasks go to AlertUtil.showDialog.
 */
package com.telsanex.thinkhomeframe.launch;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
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

import java.util.Timer;
import java.util.TimerTask;

public class ChangePasswordActivity extends ToolbarActivity {

	private HelveticaTextView mCountryTextView;
	private HelveticaTextView mPhoneTextView;
	private HelveticaTextView mVerifyCodeTextView;

	private HelveticaEditText mNewPassowrdEditText;
	private HelveticaEditText mConfirmPasswordEditText;
	private HelveticaEditText mVerifyEditText;

	private HelveticaButton mModifyButton;

	private ProgressBar mProgressBar;

	private String mAccount;
	private String mPassword;
	private String mVerifyNumber;
	private String mNewPassword;
	private String mConfirmPassword;

	/**
	 * Seconds left before another code can be requested; reset to 60 when the countdown ends or
	 * restarts.
	 */
	private int mCount = 60;

	private TimerTask mTask;
	private Timer mTimer;

	/**
	 * The Handler is created with the activity on the main thread, so handleMessage can update
	 * views, while the Timer thread only posts message 1.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Shows 60 down to 0 over 61 ticks; the next tick, with mCount at -1, restores
					// the label, enables the button and stops the timer, about 61.5 s after the
					// start (500 ms delay plus 61 × 1000 ms).
					if (mCount >= 0) {
						mVerifyCodeTextView.setText(mCount + getResources().getString(R.string.coding));
						mVerifyCodeTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login_timer_grey));
						mCount--;
					} else {
						mVerifyCodeTextView.setText(getResources().getString(R.string.getcode));
						mVerifyCodeTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login_timer));
						mVerifyCodeTextView.setEnabled(true);
						mTimer.cancel();
						mCount = 60;
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		init();
	}

	@Override
	public void init() {
		initToolbar();
		HelveticaTextView titleTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
		titleTextView.setText(R.string.get_password_verification);
		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mVerifyCodeTextView = (HelveticaTextView) findViewById(R.id.findpswdvrf_text2);
		// Disabled because the countdown starts at once; when this screen is opened from
		// FindPasswordActivity, a code has just been sent.
		mVerifyCodeTextView.setEnabled(false);
		mModifyButton = (HelveticaButton) findViewById(R.id.btn_modify);
		mVerifyEditText = (HelveticaEditText) findViewById(R.id.et_verify_code);
		mNewPassowrdEditText = (HelveticaEditText) findViewById(R.id.et_new_password);
		mConfirmPasswordEditText = (HelveticaEditText) findViewById(R.id.et_confirm_password);
		mCountryTextView = (HelveticaTextView) findViewById(R.id.country);
		mPhoneTextView = (HelveticaTextView) findViewById(R.id.phonenum);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Requires the "account" extra; if getExtras() returns null, this line throws.
		mAccount = getIntent().getExtras().getString("account");
		mCountryTextView.setText("+" + GetCountryZipCode());
		// Needs at least 11 characters: "13812345678" is shown as "138****5678" (characters 0–2
		// and 7–10).
		String prefix = mAccount.substring(0, 3);
		String suffix = mAccount.substring(7, 11);
		mPhoneTextView.setText(prefix + "****" + suffix);
		mModifyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inputs are read here on the UI thread, because doInBackground runs off the main
				// thread and must not touch views.
				mVerifyNumber = mVerifyEditText.getText().toString();
				mNewPassword = mNewPassowrdEditText.getText().toString();
				mConfirmPassword = mConfirmPasswordEditText.getText().toString();
				new ChangePasswordTask().execute();
			}
		});
		startTimer();
	}

	private void startTimer() {
		// Cancelling and resetting the count makes a restart begin at 60 instead of resuming the
		// old count.
		if (mTimer != null) {
			mTimer.cancel();
			mCount = 60;
		}
		mTimer = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// First tick after 500 ms, then one every second.
		mTimer.schedule(mTask, 500, 1000);
		mVerifyCodeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetVerifyCodeTask().execute();
			}
		});
	}

	/**
	 * Upper-cases the SIM country ISO and compares it with the second field of each "code,ISO"
	 * entry, returning the first matching code; for an entry such as "86,CN" with ISO "cn", it
	 * returns "86". If nothing matches, it returns an empty string and the label shows only "+".
	 */
	private String GetCountryZipCode() {
		String CountryZipCode = "";
		TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String CountryID = manager.getSimCountryIso().toUpperCase();
		String[] countryOptions = getResources().getStringArray(R.array.country_code_options);
		for (int i = 0; i < countryOptions.length; i++) {
			String[] g = countryOptions[i].split(",");
			if (g[1].trim().equals(CountryID.trim())) {
				CountryZipCode = g[0];
				break;
			}
		}
		return CountryZipCode;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	class ChangePasswordTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... arg0) {
			Integer result;
			// The order of checks decides the code: "abc"/"abd" gives 105 although both are short,
			// "abc"/"abc" gives 106, and two empty fields are equal and give 103.
			if (!mNewPassword.equals(mConfirmPassword)) {
				result = 105;
			} else if (mNewPassword == null || mNewPassword.trim().equals("")) {
				result = 103;
			} else if (mConfirmPassword == null || mConfirmPassword.trim().equals("")) {
				result = 104;
			} else if (mNewPassword.length() < 6) {
				result = 106;
			} else if (mVerifyNumber.equals("") || mVerifyNumber.length() != 6) {
				result = 109;
			} else {
				// mPassword is set only after every local check has passed.
				mPassword = mNewPassword;
				UserAct userAct;
				userAct = new UserAct(ChangePasswordActivity.this);
				result = userAct.resetPassword(mAccount, mPassword, mVerifyNumber);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mProgressBar.setVisibility(View.GONE);
			// Restores the button that onPreExecute made unclickable.
			mModifyButton.setClickable(true);
			if (result == 1) {
				Toast.makeText(ChangePasswordActivity.this, getResources().getString(R.string.change_password_success), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
				// Clearing the task means Back cannot return to the password-reset screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			} else {
				AlertUtil.showDialog(ChangePasswordActivity.this, result);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
			// Blocks a second submission while this one is running.
			mModifyButton.setClickable(false);
		}
	}

	class GetVerifyCodeTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... arg0) {
			Integer result;
			UserAct userAct;
			userAct = new UserAct(ChangePasswordActivity.this);
			result = userAct.getVertifyCodeForResetPwd(mAccount);
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mProgressBar.setVisibility(View.GONE);
			if (result == 1) {
				// Stays disabled; the restarted countdown enables it again when it ends.
				mVerifyCodeTextView.setEnabled(false);
				Toast.makeText(ChangePasswordActivity.this, getResources().getString(R.string.sent), Toast.LENGTH_LONG).show();
				startTimer();
			} else {
				AlertUtil.showDialog(ChangePasswordActivity.this, result);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}
}

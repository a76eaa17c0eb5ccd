/*
 * Lets the user set a new password with a verification code for the account passed in the
 * "account" extra. On opening, the screen masks the phone number and starts a countdown that keeps
 * the resend link disabled. When the countdown ends, the link can request a new code, which
 * restarts it. Submitting validates the input locally, then calls resetPassword; success returns
 * to LoginActivity as a fresh task, and every other code goes to AlertUtil.
 */
package com.telsanex.jankun.launch;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telsanex.core.act.UserAct;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaButton;
import com.telsanex.thinkhomeframe.widget.HelveticaEditText;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改密码界面及相关业务逻辑, 下一个界面是登录界面
 */
public class ChangePasswordActivity extends ToolbarActivity {
	private HelveticaButton mModifyButton;	
	private HelveticaEditText mVerifyEditText;
	private HelveticaEditText mNewPassowrdEditText;
	private HelveticaEditText mConfirmPasswordEditText;
	private String mNewPassword;
	private String mConfirmPassword;
	private String mVerifyNumber;
	private String mPassword;
    private HelveticaTextView mVerifyCodeTextView;
	private ProgressBar mProgressBar;
	private HelveticaTextView mPhoneTextView;
	private HelveticaTextView mCountryTextView;
	private String mAccount;
	private Timer mTimer;
	private TimerTask mTask;
	/**
	 * Seconds left on the resend countdown; the handler decrements it once per tick and resets it
	 * to 60 when it runs out.
	 */
	private int mCount = 60;
	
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
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Init the view
		mVerifyCodeTextView = (HelveticaTextView) this.findViewById(R.id.findpswdvrf_text2);
		// Stays disabled until the countdown ends, since FindPasswordActivity has just requested a
		// code before opening this screen.
		mVerifyCodeTextView.setEnabled(false);

		mModifyButton = (HelveticaButton) this.findViewById(R.id.btn_modify);
		mVerifyEditText = (HelveticaEditText) this.findViewById(R.id.et_verify_code);
		mNewPassowrdEditText = (HelveticaEditText) this.findViewById(R.id.et_new_password);
		mConfirmPasswordEditText = (HelveticaEditText) this.findViewById(R.id.et_confirm_password);
		mCountryTextView = (HelveticaTextView) this.findViewById(R.id.country);
		mPhoneTextView = (HelveticaTextView) this.findViewById(R.id.phonenum);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Requires the "account" extra, which FindPasswordActivity supplies; without extras this
		// line throws.
		mAccount = getIntent().getExtras().getString("account");

		// Set the country
		mCountryTextView.setText(Utils.getZipCode(this));

		// Display phone number by hiding some of the digits.
		String prefix = mAccount.substring(0, 3);
		String suffix = mAccount.substring(7, 11);
		String phoneNumber = prefix + "****" + suffix;
		mPhoneTextView.setText(phoneNumber);

		mModifyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inputs are copied into fields here on the UI thread, so the background task
				// works only with plain strings.
				mVerifyNumber = mVerifyEditText.getText().toString();
				mNewPassword = mNewPassowrdEditText.getText().toString();
				mConfirmPassword = mConfirmPasswordEditText.getText().toString();
				new ChangePasswordTask().execute();
			}
		});

		startTimer();
	}

	/**
	 * Start timer here.
	 */
	private void startTimer() {
		// Cancelling the old timer and dropping queued ticks keeps two timers from decrementing
		// mCount at the same time.
		if (mTimer != null) {
			mTimer.cancel();
		}
		handler.removeMessages(1);
		mTimer = new Timer();
		mTask = new TimerTask() {

			@Override
			public void run() {
				// Posting to the handler moves the view update from the timer thread to the thread
				// that created the handler.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};

		//计时器
		mTimer.schedule(mTask, 500, 1000);
		// The listener is attached on every start, but a disabled view does not deliver clicks, so
		// it only fires after the countdown ends.
		mVerifyCodeTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetVerifyCodeTask().execute();
			}
		});
	}

	/**
	 * Back button clicked.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Dropping queued ticks stops handleMessage from touching views after the activity is
		// destroyed.
		handler.removeMessages(1);
		super.onDestroy();
	}

	/**
	 * 网络接口调用，修改密码
	 */
	class ChangePasswordTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			int result = 1;
			// Checks run in this order and the first failure wins: mismatch 105, blank new
			// password 103, blank confirmation 104, fewer than 6 characters 106, code not exactly
			// 6 characters 109; e.g. "abc12" entered twice returns 106.
			if (!mNewPassword.equals(mConfirmPassword)) {
				// 密码不一致
				return 105;
			} else if (mNewPassword == null || mNewPassword.trim().equals("")) {
				// 密码为空
				return 103;
			} else if (mConfirmPassword == null || mConfirmPassword.trim().equals("")) {
				return 104;
			} else if (mNewPassword.length() < 6) {
				// 密码小于6位
				return 106;
			} else if (mVerifyNumber.equals("") || mVerifyNumber.length() != 6) {
				// 验证码为空或验证码不等于6位
				return 109;
			} else {
				mPassword = mNewPassword;
				UserAct userAct = new UserAct(ChangePasswordActivity.this);
				// Reached only after every local check passes; returns the server's result code,
				// where 1 means success.
				result = userAct.resetPassword(mAccount, mPassword, mVerifyNumber);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mProgressBar.setVisibility(View.GONE);
			mModifyButton.setClickable(true);
			if (result == 1) {
				// 弹出修改账号密码成功，返回登录页面
				Toast.makeText(ChangePasswordActivity.this, getResources().getString(R.string.change_password_success), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
				// Clearing the task means Back from LoginActivity cannot return to this screen or
				// the find-password screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			} else {
				// Local validation codes and server codes alike are shown through AlertUtil.
				AlertUtil.showDialog(ChangePasswordActivity.this, result);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
			// The button is unclickable while a request is in flight, to prevent duplicate
			// submissions; onPostExecute restores it whatever the result.
			mModifyButton.setClickable(false);
		}
	}

	/**
	 * 网络接口调用，获取验证码
	 */
	class GetVerifyCodeTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			UserAct userAct = new UserAct(ChangePasswordActivity.this);
			return userAct.getVertifyCodeForResetPwd(mAccount);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mProgressBar.setVisibility(View.GONE);
			// On success, the link is disabled again and the countdown restarts; on failure, it
			// stays enabled so the user can retry at once.
			if (result == 1) {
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

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Shows the remaining seconds while mCount is 0 or more; the tick after it reaches
				// 0 restores the link, stops the timer and resets the count for the next request.
				if(mCount>=0){
					mVerifyCodeTextView.setText(mCount+getResources().getString(R.string.coding));
					mVerifyCodeTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login_timer_grey));
					mCount--;
				}else{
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
}

/*
 * Completes registration by submitting the verification code for an account whose code
 * RegisterActivity has already requested. A Timer posts message 1 once a second to a Handler on
 * the UI thread, which counts down on the resend button and restores the button once the count
 * passes zero. GetIdentifyCodeTask requests a new code and restarts the countdown when the request
 * succeeds. VerifyRegisterTask calls UserAct.register with the account, password and entered code,
 * and opens LoginActivity on result 1. onDestroy cancels the timer and drops queued messages so
 * that no tick reaches the views afterwards.
 */
package com.telsanex.thinkhomeframe.launch;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class RegisterVerifyActivity extends ToolbarActivity {

	private HelveticaButton mVerifyCodeButton;
	private HelveticaButton mConfirmButton;
	private HelveticaEditText mVerifyCodeEditText;
	private ProgressBar mProgressBar;

	private String mAccount;
	private String mPassword;

	private TimerTask mTask;
	private Timer mTimer;
	/**
	 * Seconds left on the resend countdown; set back to 60 when the countdown runs out.
	 */
	private int mCount = 60;

	/**
	 * Created on the UI thread, so messages sent from the Timer thread are handled on the UI
	 * thread and may update views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				// Ticks display 60 down to 0, which is 61 ticks, and the next tick restores the
				// button. The first tick comes at 0.5 s and the tick showing 0 at 60.5 s, so the
				// restore comes at 61.5 s after scheduling.
				if (mCount >= 0) {
					mVerifyCodeButton.setText(mCount
							+ getResources().getString(R.string.coding));
					mVerifyCodeButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg_login_timer_grey));
					mCount--;
				}
				else {
					mVerifyCodeButton.setText(getResources().getString(R.string.getcode));
					// Makes the button clickable again; GetIdentifyCodeTask made it unclickable
					// when it restarted the countdown.
					mVerifyCodeButton.setClickable(true);
					mVerifyCodeButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.bg_login_timer));
					mTimer.cancel();
					mCount = 60;
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_verify);
		init();
	}

	@Override
	public void init() {
		initToolbar();
		HelveticaTextView titleTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
		titleTextView.setText(R.string.register_verify_title);
		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mVerifyCodeButton = (HelveticaButton) findViewById(R.id.btn_verify);
		mConfirmButton = (HelveticaButton) findViewById(R.id.btn_confirm);
		mVerifyCodeEditText = (HelveticaEditText) findViewById(R.id.et_verify);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Expects the account and password extras that RegisterActivity puts on the intent.
		mAccount = getIntent().getExtras().getString("account");
		mPassword = getIntent().getExtras().getString("password");
		
		mVerifyCodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new GetIdentifyCodeTask().execute();
			}
		});

		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new VerifyRegisterTask().execute();
			}
		});
		
		// The countdown starts at once because RegisterActivity has already requested a code
		// before opening this screen.
		startTimer();
	}

	private void startTimer() {
		mTimer = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// First tick after 500 ms, then one every 1000 ms, each running on the Timer's own thread.
		mTimer.schedule(mTask, 500, 1000);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			// Cancelling stops new ticks, and removeMessages drops ticks already queued, so the
			// Handler does not update views after the activity ends.
			mTimer.cancel();
		}
		handler.removeMessages(1);
		super.onDestroy();
	}
	
	class GetIdentifyCodeTask extends AsyncTask<Void, Integer, Integer> {
		
		@Override
		protected Integer doInBackground(Void... params) {
			UserAct userAct = new UserAct(RegisterVerifyActivity.this);
			return userAct.getRegVertifyCode(mAccount);
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (result == 1) {
				Toast.makeText(RegisterVerifyActivity.this, getResources().getString(R.string.sent), Toast.LENGTH_LONG).show();

				mVerifyCodeButton.setClickable(false);
				// A cancelled Timer cannot schedule again, so the old one is stopped and a new one
				// is built; this way only one countdown posts ticks at a time.
				if (mTimer != null) {
					mTimer.cancel();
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
				mTimer.schedule(mTask, 500, 1000);

			} else {
				AlertUtil.showDialog(RegisterVerifyActivity.this,result);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}

	class VerifyRegisterTask extends AsyncTask<Void, Integer, Integer> {
		
		@Override
		protected Integer doInBackground(Void... params) {
			UserAct userAct = new UserAct(RegisterVerifyActivity.this);
			// An empty or all-blank code returns 206 without calling register.
			if(!mVerifyCodeEditText.getText().toString().trim().equals("")){
				return  userAct.register(mAccount, mPassword, mVerifyCodeEditText.getText().toString().trim());
			}else {
				return 206;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			mProgressBar.setVisibility(View.GONE);
			// Makes the button clickable again, whatever the result, after onPreExecute blocked
			// it.
			mConfirmButton.setClickable(true);
			if (result == 1) {
				Toast.makeText(RegisterVerifyActivity.this, getResources().getString(R.string.registerverify_success), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(RegisterVerifyActivity.this,LoginActivity.class);
				// Starts a new LoginActivity without finishing this screen.
				startActivity(intent);
			}else{
				AlertUtil.showDialog(RegisterVerifyActivity.this,result);
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, showing progress and blocking repeat
			// taps while the register call runs.
			mProgressBar.setVisibility(View.VISIBLE);
			mConfirmButton.setClickable(false);
			super.onPreExecute();
		}
		
	}

}

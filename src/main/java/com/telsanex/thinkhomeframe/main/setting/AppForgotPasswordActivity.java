/*
 * On opening, it asks the server to send a verification code for the stored user's account and
 * starts a countdown that keeps the resend link disabled. Tapping modify copies the three inputs
 * into fields. VerifyCodeTask then checks them locally and verifies the code with the server. Only
 * a status of 1 starts ChangePasswordTask, which sends the new password, puts its MD5 on the user
 * and closes the screen. Timer ticks arrive on a background thread and are passed to the
 * main-thread handler, which is the only code that changes mCount. Any status other than 1 is
 * shown through AlertUtil.
 */
package com.telsanex.thinkhomeframe.main.setting;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.core.util.EncryptUtil;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaButton;
import com.telsanex.thinkhomeframe.widget.HelveticaEditText;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 通过短信验证码重设布防密码。
 */
public class AppForgotPasswordActivity extends ToolbarActivity {
	
	/**
	 * These are filled from the input fields on the main thread before the background task reads
	 * them. mPassword keeps the accepted new password for ChangePasswordTask.
	 */
	private String mVerifyNumber, mNewPassword,
			mConfirmPassword, mPassword;

	private HelveticaTextView mCountryTextView, mPhoneTextView,
			mVerifyCodeTextView;
	private HelveticaEditText mVerifyEditText, mNewPassowrdEditText,
			mConfirmPasswordEditText;
	private HelveticaButton mModifyButton;
	private ProgressBar mProgressBar;

	private Timer mTimer;
	private TimerTask mTask;
	/**
	 * Seconds left on the countdown. Ticks show 60 down to 0, which is 61 ticks. The next tick
	 * sees -1, re-enables the resend link and resets the value to 60.
	 */
	private int mCount = 60;
	
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_change_password);

		init();
	}

	@Override
	public void init() {
		initToolbar();
		HelveticaTextView titleTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
		titleTextView.setText(R.string.forgot_password_title);
		
		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		UserAct userAct = new UserAct(this);
		mUser = userAct.getUser();
		mVerifyCodeTextView = (HelveticaTextView) findViewById(R.id.findpswdvrf_text2);
		// The resend link stays disabled until the handler finishes the countdown.
		mVerifyCodeTextView.setEnabled(false);
		mModifyButton = (HelveticaButton) findViewById(R.id.btn_modify);

		mVerifyEditText = (HelveticaEditText) findViewById(R.id.et_verify_code);
		mNewPassowrdEditText = (HelveticaEditText) findViewById(R.id.et_new_password);
		mConfirmPasswordEditText = (HelveticaEditText) findViewById(R.id.et_confirm_password);
		
		mCountryTextView = (HelveticaTextView) findViewById(R.id.country);
		mPhoneTextView = (HelveticaTextView) findViewById(R.id.phonenum);
		
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

		mCountryTextView.setText("+" + GetCountryZipCode());
		
		// 隐藏手机号中间四位
		String previx = mUser.getFUserAccount().substring(0,3);
		String suffix = mUser.getFUserAccount().substring(7,mUser.getFUserAccount().length());
		mPhoneTextView.setText(previx + "****" + suffix);
		
		// The code is requested as soon as the screen opens. A successful reply restarts the timer
		// started below.
		new GetVerifyCodeTask().execute();

		mModifyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mVerifyNumber = mVerifyEditText.getText().toString();
				mNewPassword = mNewPassowrdEditText.getText().toString();
				mConfirmPassword = mConfirmPasswordEditText.getText().toString();
				new VerifyCodeTask().execute();
			}
		});

		mVerifyCodeTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetVerifyCodeTask().execute();
			}
		});

		startTimer();
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and can touch
	 * the views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// While mCount is 0 or more, each tick shows the number and then lowers it by one.
				if (mCount >= 0) {
					mVerifyCodeTextView.setText(mCount + getResources().getString(R.string.coding));
					mVerifyCodeTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login_timer_grey));
					mCount--;
				} else {
					mVerifyCodeTextView.setText(getResources().getString(R.string.getcode));
					mVerifyCodeTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login_timer));
					mVerifyCodeTextView.setEnabled(true);
					// Stops further ticks. The reset means the next countdown starts at 60 again.
					mTimer.cancel();
					mCount = 60;
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Cancels any earlier timer first, so only one countdown posts ticks at a time.
	 */
	private void startTimer() {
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
		// The first tick runs at once and the next ones run every 1000 ms. Each tick posts to the
		// handler, which lowers mCount by one on the main thread.
		mTimer.schedule(mTask, 0, 1000);
	}
	
	/**
	 * Upper-cases the SIM's ISO country code and compares it with the second comma-separated field
	 * of each country_code_options entry. It returns the first field of the first match. With no
	 * match it returns an empty string, and the screen then shows just "+".
	 */
	private String GetCountryZipCode(){
		String CountryZipCode="";
		TelephonyManager manager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        //取得当前国家ISO代码
        String CountryID=manager.getSimCountryIso().toUpperCase();
        String[] rl=getResources().getStringArray(R.array.country_code_options);
        for(int i=0;i<rl.length;i++){
            String[] g=rl[i].split(",");
            if(g[1].trim().equals(CountryID.trim())){
                CountryZipCode=g[0];
                break;
            }
        }
        return CountryZipCode;
    }
	
	/**
	 * The checks run in order, and the first one that fails sets the status passed to AlertUtil. A
	 * mismatch gives 105, an empty new password 103, an empty confirmation 104, a length other
	 * than 4 gives 400, and a code that is not 6 characters gives 109. The server is called only
	 * when every check passes.
	 */
	class VerifyCodeTask extends AsyncTask<Void, Integer, Integer>{
		@Override
		protected Integer doInBackground(Void... arg0) {
			int status;
			// Equality is tested first. So "" and "1" give 105, while two empty fields pass this
			// test and give 103.
			if(!mNewPassword.equals(mConfirmPassword))
				status = 105;
			else if(mNewPassword == null || mNewPassword.trim().equals("")) {
				status = 103;
			}else if(mConfirmPassword == null || mConfirmPassword.trim().equals("")){
				status = 104;
			}else if(mNewPassword.length() != 4){
				status = 400;
			}else if(mVerifyNumber.equals("") || mVerifyNumber.length() != 6){
				status = 109;
			} else {
				mPassword = mNewPassword;
				UserAct userAct = new UserAct(AppForgotPasswordActivity.this);
				status = userAct.VerifyCodeForLocks(mUser.getFUserAccount(),
						mUser.getFPassword(), "2", mVerifyNumber);
			}
			return status;
		}
		
		@Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
            mModifyButton.setClickable(false);
            super.onPreExecute();
        }
		
		@Override
		protected void onPostExecute(Integer result) {
			mProgressBar.setVisibility(View.GONE);
			mModifyButton.setClickable(true);
			// Status 1 means the server accepted the code. ChangePasswordTask disables the button
			// again in its own onPreExecute.
			if(result == 1){
				new ChangePasswordTask().execute();
			}else{
				AlertUtil.showDialog(AppForgotPasswordActivity.this, result);
			}
			super.onPostExecute(result);
		}
		
	}

	class GetVerifyCodeTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... arg0) {
			UserAct userAct = new UserAct(AppForgotPasswordActivity.this);
			// The password comes from a freshly loaded User rather than from mUser, and the same
			// "2" argument is passed as in the verify call.
			int status = userAct.getVerifyCodeForLocks(mUser.getFUserAccount(),
					new UserAct(AppForgotPasswordActivity.this).getUser()
					.getFPassword(), "2");
			return status;
		}

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			mProgressBar.setVisibility(View.GONE);
			if (result == 1) {
				// On success the resend link stays disabled and the countdown restarts.
				mVerifyCodeTextView.setEnabled(false);
				Toast.makeText(AppForgotPasswordActivity.this, getResources().getString(R.string.sent),
						Toast.LENGTH_LONG).show();
				startTimer();
			} else{
				AlertUtil.showDialog(AppForgotPasswordActivity.this, result);
			}
			super.onPostExecute(result);
		}
	}

	class ChangePasswordTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... arg0) {
			UserAct userAct = new UserAct(AppForgotPasswordActivity.this);
			int status = userAct.changeLockPassword(mUser.getFUserAccount(),
					mUser.getFPassword(), mPassword);
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			mProgressBar.setVisibility(View.GONE);
			mModifyButton.setClickable(true);
			if (result == 1) {
				UserAct userAct = new UserAct(AppForgotPasswordActivity.this);
				User user = userAct.getUser();
				// Stores the MD5 of the new password on a User object freshly loaded from UserAct.
				user.setFPassWordLock(EncryptUtil.getMD5ofStr(mPassword));
				Toast.makeText(AppForgotPasswordActivity.this, getResources().getString(R.string.change_password_success),
						Toast.LENGTH_LONG).show();
				finish();
			} else
				AlertUtil.showDialog(AppForgotPasswordActivity.this, result);

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
			mModifyButton.setClickable(false);
			super.onPreExecute();
		}

	}
	
	@Override
	public void onBackPressed() {
		// Back, from either the toolbar arrow or the system, simply closes the screen.
		finish();
	}
	
}

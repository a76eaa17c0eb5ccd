/*
 * Resets the lock password after the user's account is checked with a verification code. On start
 * it shows the SIM's country dialing code and a masked account, requests a code in the background
 * and starts a 60-second countdown. During the countdown the resend label stays disabled. Pressing
 * modify snapshots the three input fields, and VerifyCodeTask validates them locally before
 * verifying the code through UserAct. Only after that returns 1 does ChangePasswordTask change the
 * password, store its MD5 on the user object and close the screen. Timer ticks run off the main
 * thread and reach the views through the handler.
 */
package com.telsanex.jankun.main.setting;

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
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaButton;
import com.telsanex.thinkhomeframe.widget.HelveticaEditText;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.Timer;
import java.util.TimerTask;

public class AppForgotPasswordActivity extends ToolbarActivity {

    private String mNewPassword;
    private String mConfirmPassword;
    private String mVerifyNumber;
    private User mUser;
    private Timer mTimer;
    private TimerTask mTask;
    /**
     * Seconds left in the countdown. The handler decrements it on each tick and resets it to 60
     * when it runs out.
     */
    private int mCount = 60;
    private HelveticaTextView mVerifyCodeTextView;
    private HelveticaTextView mCountryTextView;
    private HelveticaTextView mPhoneTextView;
    private HelveticaButton mModifyButton;
    private HelveticaEditText mNewPassowrdEditText;
    private HelveticaEditText mConfirmPasswordEditText;
    private HelveticaEditText mVerifyEditText;
    private ProgressBar mProgressBar;
    /**
     * New password, copied only after the local checks pass. ChangePasswordTask sends it and then
     * hashes it.
     */
    private String mPassword;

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

        mUser = new UserAct(this).getUser();
        mVerifyCodeTextView = (HelveticaTextView) findViewById(R.id.findpswdvrf_text2);
        // The resend label starts disabled, and only the end of a countdown enables it again.
        mVerifyCodeTextView.setEnabled(false);
        mModifyButton = (HelveticaButton) findViewById(R.id.btn_modify);
        mVerifyEditText = (HelveticaEditText) findViewById(R.id.et_verify_code);
        mNewPassowrdEditText = (HelveticaEditText) findViewById(R.id.et_new_password);
        mConfirmPasswordEditText = (HelveticaEditText) findViewById(R.id.et_confirm_password);

        mCountryTextView = (HelveticaTextView) findViewById(R.id.country);
        mPhoneTextView = (HelveticaTextView) findViewById(R.id.phonenum);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        // If no entry matches the SIM country, GetCountryZipCode returns an empty string and the
        // label shows just "+".
        mCountryTextView.setText("+" + GetCountryZipCode());
        // Keeps the first three characters and everything from index 7 on, so an 11-character
        // account "abcdefghijk" shows as "abc****hijk".
        String begin = mUser.getFUserAccount().substring(0, 3);
        String end = mUser.getFUserAccount().substring(7, mUser.getFUserAccount().length());
        mPhoneTextView.setText(begin + "****" + end);

        //获取验证码
        new GetVerifyCodeTask().execute();

        mModifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVerifyNumber = mVerifyEditText.getText().toString();
                mNewPassword = mNewPassowrdEditText.getText().toString();
                mConfirmPassword = mConfirmPasswordEditText.getText().toString();
                // The fields are read here on the UI thread, so the background validation works
                // only on these snapshots.
                new VerifyCodeTask().execute();
            }
        });

        mVerifyCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetVerifyCodeTask().execute();
            }
        });
        // The countdown starts here, and each successful GetVerifyCodeTask restarts it.
        startTimer();
    }

    private void startTimer() {
        // Cancelling the previous timer stops two timers from ticking at once and decrementing
        // mCount twice a second.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTask = new TimerTask() {
            public void run() {

                Message message = new Message();
                message.what = 1;
                // TimerTask runs on the Timer's own thread, so the view update is posted to the
                // main-thread handler.
                handler.sendMessage(message);
            }
        };
        // The first tick fires at once, then one every 1000 ms.
        mTimer.schedule(mTask, 0, 1000);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // Starting from 60, the ticks show 60 down to 0, which leaves mCount at -1.
                    // The next tick restores the label, enables it, stops the timer and resets
                    // mCount to 60.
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

    private String GetCountryZipCode() {
        String CountryZipCode = "";
        TelephonyManager manager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // The SIM country ISO code is upper-cased so it can be compared with the country IDs in
        // the resource entries.
        String CountryID = manager.getSimCountryIso().toUpperCase();
        String[] rl = getResources().getStringArray(R.array.country_code_options);
        for (int i = 0; i < rl.length; i++) {
            // Each entry is split on a comma: index 0 is the dialing code returned, and index 1 is
            // the country ID compared. The first match wins.
            String[] g = rl[i].split(",");
            if (g[1].trim().equals(CountryID.trim())) {
                CountryZipCode = g[0];
                break;
            }
        }
        return CountryZipCode;
    }

    @Override
    public void onBackPressed() {
        // Closes without setting any result.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Drops any queued tick messages so none reach the views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    class GetVerifyCodeTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            UserAct userAct = new UserAct(AppForgotPasswordActivity.this);
            // Passes the account, the password of the user read from a new UserAct, and "2", the
            // same argument later given to VerifyCodeForLocks.
            return userAct.getVerifyCodeForLocks(mUser.getFUserAccount(), new UserAct(AppForgotPasswordActivity.this).getUser().getFPassword(), "2");
        }

        @Override
        protected void onPostExecute(Integer result) {
            mProgressBar.setVisibility(View.GONE);
            // A result of 1 means the code was sent. Any other value is handed to
            // AlertUtil.showDialog.
            if (result == 1) {
                mVerifyCodeTextView.setEnabled(false);
                Toast.makeText(AppForgotPasswordActivity.this, getResources().getString(R.string.sent), Toast.LENGTH_LONG).show();
                startTimer();
            } else {
                AlertUtil.showDialog(AppForgotPasswordActivity.this, result);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

    }

    class VerifyCodeTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            // The checks run in order and the first failure returns its code. For example, "1234"
            // and "1235" give 105, a matching "123" gives 400, and a matching "1234" with a
            // five-digit code gives 109.
            if (!mNewPassword.equals(mConfirmPassword)) {
                return 105;
            } else if (mNewPassword == null || mNewPassword.trim().equals("")) {
                return 103;
            } else if (mConfirmPassword == null || mConfirmPassword.trim().equals("")) {
                return 104;
            } else if (mNewPassword.length() != 4) {
                return 400;
            } else if (mVerifyNumber.equals("") || mVerifyNumber.length() != 6) {
                return 109;
            } else {
                // mPassword is set only when every local check has passed.
                mPassword = mNewPassword;
                UserAct userAct = new UserAct(AppForgotPasswordActivity.this);
                Integer result = userAct.VerifyCodeForLocks(mUser.getFUserAccount(), mUser.getFPassword(), "2", mVerifyNumber);
                return result;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            mProgressBar.setVisibility(View.GONE);
            // Re-enables the button that onPreExecute disabled. On success, ChangePasswordTask
            // disables it again while it runs.
            mModifyButton.setClickable(true);
            if (result == 1) {
                // The password is changed only after the code has been verified with a result of
                // 1.
                new ChangePasswordTask().execute();
            } else {
                AlertUtil.showDialog(AppForgotPasswordActivity.this, result);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
            mModifyButton.setClickable(false);
            super.onPreExecute();
        }

    }

    class ChangePasswordTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            return new UserAct(AppForgotPasswordActivity.this).changeLockPassword(mUser.getFUserAccount(),
                    mUser.getFPassword(), mPassword);
        }

        @Override
        protected void onPostExecute(Integer result) {
            mProgressBar.setVisibility(View.GONE);
            mModifyButton.setClickable(true);
            if (result == 1) {
                UserAct userAct = new UserAct(AppForgotPasswordActivity.this);
                // Sets the MD5 of the new password on the user object obtained from a new UserAct.
                userAct.getUser().setFPassWordLock(EncryptUtil.getMD5ofStr(mPassword));
                Toast.makeText(AppForgotPasswordActivity.this, getResources().getString(R.string.change_password_success), Toast.LENGTH_LONG).show();
                finish();
            } else {
                AlertUtil.showDialog(AppForgotPasswordActivity.this, result);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
            mModifyButton.setClickable(false);
            super.onPreExecute();
        }

    }
}

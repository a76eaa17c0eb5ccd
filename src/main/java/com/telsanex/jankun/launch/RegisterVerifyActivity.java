/*
 * Runs the second registration step. It shows the masked phone number, runs a countdown on the
 * code button, lets the user request the code again, and submits the entered code. A
 * java.util.Timer posts what=1 messages every second to handler, which updates the button on the
 * UI thread. When mCount runs past zero, handler restores the button, cancels the timer and resets
 * the count. GetIdentifyCodeTask restarts the timer after a resend succeeds. VerifyRegisterTask
 * calls UserAct.register with the account and password from the intent and the typed code, and on
 * success opens LoginActivity.
 */
package com.telsanex.jankun.launch;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

public class RegisterVerifyActivity extends ToolbarActivity {

    private HelveticaButton mVerifyCodeButton;
    private HelveticaButton mConfirmButton;
    private HelveticaEditText mVerifyCodeEditText;

    /**
     * Seconds shown on the button; handler decrements it once per tick and resets it to 60 when it
     * drops below zero, so a full countdown shows 60 down to 0, that is 61 ticks.
     */
    private int mCount = 60;
    private Timer mTimer;
    private TimerTask mTask;
    private ProgressBar mProgressBar;
    private String mAccount;
    private String mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_verify);
        init();
    }

    @Override
    public void init() {
        initToolbar();
        HelveticaTextView tv = (HelveticaTextView) toolbar.findViewById(R.id.title);
        tv.setText(R.string.register_verify_title);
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

        // The intent must carry extras, since getExtras is dereferenced directly; RegisterActivity
        // supplies both "account" and "password".
        mAccount = getIntent().getExtras().getString("account");
        mPassword = getIntent().getExtras().getString("password");

        HelveticaTextView countyrTextView = (HelveticaTextView) findViewById(R.id.country);
        HelveticaTextView phoneTextView = (HelveticaTextView) findViewById(R.id.phonenum);
        countyrTextView.setText(Utils.getZipCode(this));
        // Keeps characters 0–2 and 7–10, so "13812345678" is shown as "138****5678". This needs at
        // least 11 characters, which RegisterActivity's phone pattern guarantees.
        phoneTextView.setText(mAccount.substring(0,3) + "****" + mAccount.substring(7,11));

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
        //启动下计时器
        startTimer();
    }

    /**
     * The first tick fires after 500 ms and then every 1000 ms on the Timer's own thread. The tick
     * only posts a message, so all view changes happen in handler on the main thread.
     */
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
        mTimer.schedule(mTask, 500, 1000);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and dropping queued what=1 messages stops ticks from reaching the
        // views after the activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        handler.removeMessages(1);
        super.onDestroy();
    }


    //这里的意思是更新验证码标签内容
   Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Ticks update the label while mCount is 0 or more. The tick after it reaches
                    // -1 takes the else branch and ends the countdown.
                    if (mCount >= 0) {
                        mVerifyCodeButton.setText(mCount + getResources().getString(R.string.coding));
                        mVerifyCodeButton.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.bg_login_timer_grey));
                        mCount--;
                    } else {
                        mVerifyCodeButton.setText(getResources().getString(R.string.getcode));
                        mVerifyCodeButton.setClickable(true);
                        mVerifyCodeButton.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.bg_login_timer));
                        // A cancelled Timer cannot be scheduled again, so each restart builds a
                        // new Timer and TimerTask.
                        mTimer.cancel();
                        mCount = 60; //还原时间设置
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    class GetIdentifyCodeTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            UserAct userAct = new UserAct(RegisterVerifyActivity.this);
            // The service's code is returned unchanged; only 1 restarts the countdown.
            int resultCode = userAct.getRegVertifyCode(mAccount);

            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result == 1) {
                Toast.makeText(RegisterVerifyActivity.this,
                        getResources().getString(R.string.sent), Toast.LENGTH_LONG).show();
                // The button stays unclickable until handler's final tick makes it clickable
                // again.
                mVerifyCodeButton.setClickable(false);
                // 启动
                if (mTimer != null) {
                    // The old timer is cancelled first so that two timers never post ticks at once
                    // and double the decrement. mCount is not reset here, so the count continues
                    // from its current value.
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
                AlertUtil.showDialog(RegisterVerifyActivity.this, result);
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
            Integer resultCode;
            UserAct userAct = new UserAct(RegisterVerifyActivity.this);
            // An empty or whitespace-only code yields 206 without calling the service.
            if (!mVerifyCodeEditText.getText().toString().trim().equals("")) {
                resultCode = userAct.register(mAccount, mPassword, mVerifyCodeEditText
                        .getText().toString().trim());
            } else {
                resultCode = 206;
            }

            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            mProgressBar.setVisibility(View.GONE);
            // Confirm was disabled in onPreExecute; it is re-enabled for every result so the user
            // can retry.
            mConfirmButton.setClickable(true);
            if (result == 1) {
                Toast.makeText(RegisterVerifyActivity.this,
                        getResources().getString(R.string.registerverify_success),
                        Toast.LENGTH_LONG).show();
                // This screen is not finished, so LoginActivity opens on top of it.
                Intent intent = new Intent(RegisterVerifyActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                AlertUtil.showDialog(RegisterVerifyActivity.this, result);
            }
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the button is blocked
            // before the request starts and repeated taps cannot send a second registration.
            mProgressBar.setVisibility(View.VISIBLE);
            mConfirmButton.setClickable(false);
            super.onPreExecute();
        }
    }
}

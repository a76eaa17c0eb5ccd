/*
 * Runs the first step of registration. A tap on the register button copies the trimmed phone,
 * password and confirmation fields, then starts RegisterTask, which checks them in the background.
 * When they are valid, it asks UserAct.getRegVertifyCode to send a code to the phone. On result 1
 * it opens RegisterVerifyActivity with the account and password as extras; any other code goes to
 * AlertUtil.showDialog. Back, from the toolbar or the device, starts a new LoginActivity and
 * closes this screen.
 */
package com.telsanex.jankun.launch;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.telsanex.core.act.UserAct;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaButton;
import com.telsanex.thinkhomeframe.widget.HelveticaEditText;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

public class RegisterActivity extends ToolbarActivity {

    private HelveticaEditText mPhoneNumberEditText;
    private HelveticaEditText mPasswordEditText;
    private HelveticaEditText mConfirmPasswordEditText;
    private HelveticaButton mRegisterButton;
    /**
     * Set by the click handler before RegisterTask starts and read by both doInBackground and
     * onPostExecute.
     */
    private String mAccountText;
    private String mPasswordText;
    private String mConfirmPasswordText;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
    }

    @Override
    public void init() {
        initToolbar();
        HelveticaTextView tv = (HelveticaTextView) toolbar.findViewById(R.id.title);
        tv.setText(R.string.register_top_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mPhoneNumberEditText = (HelveticaEditText) findViewById(R.id.register_phonenum);
        mPasswordEditText = (HelveticaEditText) findViewById(R.id.register_password);
        mConfirmPasswordEditText = (HelveticaEditText) findViewById(R.id.register_verify);
        mRegisterButton = (HelveticaButton) findViewById(R.id.register_btn);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is shown here and hidden in onPostExecute whatever the result.
                mProgressBar.setVisibility(View.VISIBLE);
                mAccountText = mPhoneNumberEditText.getText().toString().trim();
                mPasswordText = mPasswordEditText.getText().toString().trim();
                mConfirmPasswordText = mConfirmPasswordEditText.getText().toString().trim();
                new RegisterTask().execute();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // LoginActivity finished itself when it opened this screen, so back recreates it rather
        // than popping to it.
        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    class RegisterTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            Integer resultCode;
                    // Checks run in order and the first failure wins: 101 empty account, 103 empty
                    // password, 106 password under 6 characters, 104 empty confirmation, 105
                    // mismatch. For example account "13812345678" with "123456" and "12345" yields
                    // 105.
                    if (mAccountText == null || mAccountText.equals("")) {
                        resultCode = 101;
                    } else if(mPasswordText == null || mPasswordText.equals("")) {
                        resultCode = 103;
                    } else if(mPasswordText.length() < 6){
                        resultCode = 106;
                    } else if (mConfirmPasswordEditText == null || mConfirmPasswordText.equals("")) {
                        resultCode = 104;
                    } else if (!mPasswordText.equals(mConfirmPasswordText)) {
                        resultCode = 105;
                    }   else  {

                    // Eleven digits: a 1, then 3, 4, 5, 7 or 8, then nine digits. "13812345678"
                    // passes, and "12812345678" gives 201 without a network call.
                    String GetTelPhoneNumReg = "^1[34578]\\d{9}$";
                    boolean checkNumber = mAccountText
                            .matches(GetTelPhoneNumReg);
                    if (checkNumber) {
                        UserAct userAct = new UserAct(RegisterActivity.this);
                        // The service's code is returned unchanged, and only 1 moves on to the
                        // verify screen.
                        int returnedCode = userAct.getRegVertifyCode(mAccountText);
                        resultCode = returnedCode;
                    } else {
                        resultCode = 201;
                    }
                }
            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            mProgressBar.setVisibility(View.GONE);
            if (result == 1) {
                Intent intent = new Intent(RegisterActivity.this, RegisterVerifyActivity.class);
                intent.putExtra("account", mAccountText);
                // The password is carried forward because the next screen needs it for
                // UserAct.register.
                intent.putExtra("password", mPasswordText);
                // This screen is not finished, so back from the verify screen returns here.
                startActivity(intent);
            } else {
                AlertUtil.showDialog(RegisterActivity.this, result);
            }
        }
    }
}

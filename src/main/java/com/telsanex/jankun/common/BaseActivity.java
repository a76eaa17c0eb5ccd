/*
 * Base screen for the app's activities: it locks every screen to portrait, pops fragment
 * back-stack entries before leaving on Back, and guards the return from the background with a
 * lock-screen PIN prompt. The static sActive flag is the shared state. onStop clears it when the
 * app's process is no longer in the foreground, and onActivityResult sets it again. The next
 * onResume of any subclass that finds it false re-arms it and may show the PIN dialog. Subclasses
 * supply init().
 */
package com.telsanex.jankun.common;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.core.util.EncryptUtil;
import com.telsanex.jankun.R;
import com.telsanex.jankun.launch.LoginActivity;
import com.telsanex.thinkhomeframe.util.SharedPreferenceUtils;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaEditText;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.List;

public abstract class BaseActivity extends ActionBarActivity {

    /**
     * Static, so every activity in the process shares one value; false means the app went to the
     * background and the next resumed activity must run the lock check.
     */
    public static boolean sActive = true;        //判断应用是否在前台运行

    /**
     * Subclasses put their view setup here; this class never calls it itself.
     */
    public abstract void init();

    /**
     * Left null here; subclasses assign it once their layout holds a toolbar.
     */
    public Toolbar toolbar;                     //将ToolBar定义在这里

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests portrait only when another orientation is set, since changing the requested
        // orientation can trigger a configuration change.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first unwinds fragments added with addToBackStack; only with an empty back stack
        // does the activity itself go back.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果让用户退回到后台，此时sActive == false，会弹出锁屏界面
        if (!sActive) {
            // 状态设置为激活
            sActive = true;
            // The flag is reset before this check, so it runs once per return from the background.
            // A missing user, a user without screen lock, or Utils.isExpiredPassword returning
            // false skips the dialog.
            User user = new UserAct(this).getUser();
            if (user != null && user.isLockScreen() && Utils.isExpiredPassword(this)) {
                // 显示用户密码界面
                showPasswordDialog();
            }
        }
    }

    @Override
    protected void onStop() {
        // Runs for every stopped activity, including when one screen replaces another; the
        // foreground check keeps in-app navigation from arming the lock.
        super.onStop();
        // 如果退到后台
        if (!isAppOnForeground()) {
            // 就把sActive置为false
            sActive = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult runs before onResume, so returning from an activity started for a
        // result clears any flag that onStop set while the other app was on screen, and no lock
        // dialog appears.
        sActive = true;
    }

    private void showPasswordDialog() {
        LayoutInflater m_inflater = LayoutInflater.from(this);
        final View m_View = m_inflater.inflate(R.layout.dialog_password, null);

        final AlertDialog dialog = Utils.getPasswordDialog(this, m_View);
        // Not cancellable: the only ways out are the right PIN or running out of attempts.
        dialog.setCancelable(false);

        final HelveticaEditText editText = (HelveticaEditText)m_View.findViewById(R.id.et_password);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwdStr = s.toString();
                // Checks only when exactly four characters are present; the entry goes through
                // EncryptUtil.getMD5ofStr and is compared, ignoring case, with the user's stored
                // lock value.
                if (pwdStr.length() == 4) {
                    UserAct mUserAct = new UserAct(BaseActivity.this);
                    String pwdLock = mUserAct.getUser().getFPassWordLock();
                    if (pwdLock != null && EncryptUtil.getMD5ofStr(pwdStr).equalsIgnoreCase(pwdLock)) {
                        dialog.dismiss();
                        BaseActivity.sActive = true;
                        // Success stores the unlock time under the lock preference key.
                        SharedPreferenceUtils.saveSharedPreference(BaseActivity.this, SharedPreferenceUtils.LOCK_NAME, SharedPreferenceUtils.LOCK_KEY, System.currentTimeMillis());
                    } else {
                        HelveticaTextView hintTextView = (HelveticaTextView)m_View.findViewById(R.id.wrong_password_hint);
                        hintTextView.setVisibility(View.VISIBLE);

                        // Remaining attempts default to 5 when none are stored. Example: the first
                        // miss reads 5, then shows and saves 4. The miss that brings the count to
                        // 0 saves nothing and opens LoginActivity in a fresh task, clearing the
                        // old one.
                        int wrong_times = SharedPreferenceUtils.getSharedPreferenceInt(BaseActivity.this, SharedPreferenceUtils.WRONG_TIMES_NAME, SharedPreferenceUtils.WRONG_TIMES_KEY, 5);
                        wrong_times--;

                        if (wrong_times != 0) {
                            hintTextView.setText(getResources().getString(R.string.password_wrong_hint, wrong_times));

                            SharedPreferenceUtils.saveSharedPreference(BaseActivity.this, SharedPreferenceUtils.WRONG_TIMES_NAME, SharedPreferenceUtils.WRONG_TIMES_KEY, wrong_times);
                            editText.setText("");
                        } else {
                            Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        dialog.show();
    }

    // 判断应用是否在前台
    public boolean isAppOnForeground() {
        // Scans the running processes for one named after this package with foreground importance;
        // a null process list yields false.
        boolean isOnForeground = false;
        ActivityManager activityManager =
                (ActivityManager) getApplicationContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses;
        appProcesses = activityManager.getRunningAppProcesses();

        if (appProcesses == null)
            return isOnForeground;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) &&
                    appProcess.importance ==
                            ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isOnForeground = true;
            }
        }
        return isOnForeground;
    }

    //隐藏键盘
    public void hideSoftKeyboard() {
        // Needs a focused view for its window token, and with none nothing happens.
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard hidden when the window regains focus.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

}

/*
 * Base for the app's activities that keeps them in portrait and asks for a 4-digit unlock code
 * when the app comes back from the background. The static sActive flag is shared by every
 * instance: onStop clears it once no process of this package is in the foreground, and the next
 * onResume of any subclass finds it cleared, sets it again and, if the user has screen lock on and
 * Utils reports the password expired, shows the password dialog. Android calls onActivityResult
 * before onResume, and it sets the flag first, so returning from an activity started for a result
 * does not prompt.
 */
package com.telsanex.thinkhomeframe.common;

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
import com.telsanex.core.util.EncryptUtil;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.launch.LoginActivity;
import com.telsanex.thinkhomeframe.util.SharedPreferenceUtils;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaEditText;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.List;

public abstract class BaseActivity extends ActionBarActivity {
    /**
     * True while the app counts as in use; it starts true, so the first launch never prompts.
     */
    public static boolean sActive = true;

    /**
     * Null until a subclass assigns it; ToolbarActivity does so in initToolbar.
     */
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Forces every subclass into portrait, skipping the call when portrait is already
        // requested.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    public void onBackPressed() {
        // Uses the framework fragment manager: back first undoes the last transaction added to its
        // back stack and only reaches the default behaviour when that stack is empty.
        if (getFragmentManager().getBackStackEntryCount() > 0)
            getFragmentManager().popBackStack();
        else
            super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(!sActive) {
            sActive = true;

            boolean isLockScreen = new UserAct(this).getUser().isLockScreen();
            if(isLockScreen){
                boolean isExpired = Utils.isExpiredPassword(this);
                if(isExpired){
                    showPasswordDialog();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the flag only when the whole app has left the foreground, not when moving between
        // its own activities.
        if (!isAppOnForeground())
            sActive = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sActive = true;
    }

    public abstract void init();


    /**
     * Text is checked only when it has exactly four characters: its MD5 is compared
     * case-insensitively with the stored lock hash. A match saves the current time under the lock
     * key, closes the dialog and marks the app active.
     */
    private void showPasswordDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_password, null);
        final AlertDialog dialog = Utils.getPasswordDialog(this, view);

        final HelveticaEditText editText = (HelveticaEditText)view.findViewById(R.id.et_password);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String etStr = s.toString();
                if(etStr.length() == 4) {
                    UserAct act = new UserAct(BaseActivity.this);
                    String lockPassword = act.getUser().getFPassWordLock();//获取用户配置的解锁密码
                    if (lockPassword != null && EncryptUtil.getMD5ofStr(etStr).equalsIgnoreCase(lockPassword)) {
                        SharedPreferenceUtils.saveSharedPreference(BaseActivity.this, SharedPreferenceUtils.LOCK_NAME,
                                SharedPreferenceUtils.LOCK_KEY, System.currentTimeMillis());
                        dialog.dismiss();
                        sActive = true;
                    } else {
                        HelveticaTextView wrongTxt = (HelveticaTextView)view.findViewById(R.id.wrong_password_hint);

                        wrongTxt.setVisibility(View.VISIBLE);

                        // Attempts left, 5 when never saved. Example: the first wrong code reads
                        // 5, saves 4 and shows 4; after four wrong codes the saved value is 1, and
                        // a fifth wrong code reaches 0 and opens LoginActivity in a new, cleared
                        // task instead of saving.
                        int count = SharedPreferenceUtils.getSharedPreferenceInt(BaseActivity.this,
                                SharedPreferenceUtils.WRONG_TIMES_NAME,
                                SharedPreferenceUtils.WRONG_TIMES_KEY,
                                5
                        );
                        count--;
                        if(count != 0) {
                            String hintStr = getResources().getString(R.string.password_wrong_hint, count);
                            wrongTxt.setText(hintStr);
                            SharedPreferenceUtils.saveSharedPreference(BaseActivity.this,
                                    SharedPreferenceUtils.WRONG_TIMES_NAME,
                                    SharedPreferenceUtils.WRONG_TIMES_KEY, count);
                            // Clearing the field fires afterTextChanged again with length 0, which
                            // the length check ignores.
                            editText.setText("");
                        } else {
                            Intent sceneActivity = new Intent(BaseActivity.this, LoginActivity.class);
                            sceneActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(sceneActivity);
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * 返回true 表示应用在前台
     * 返回false，表示应用进入后台
     */
    public boolean isAppOnForeground() {
        // Looks for a running process named after this package with foreground importance; a null
        // process list counts as background.
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public void hideSoftKeyboard() {
        // Does nothing when no view has focus; otherwise hides the keyboard for that view's window
        // and sets the window to keep it hidden when it next gains focus.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

}

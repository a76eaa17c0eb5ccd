/*
 * Shows the user's password-lock settings: switches for all, app, system and single-item locking,
 * a per-device lock list, and a dialog for changing the lock password. Every change goes to the
 * server through UpdateUserLockTask, which calls UserAct.updateUserLockToServer off the main
 * thread with a numeric lock type, an on/off flag and a content string. If a task finishes while
 * the password dialog is hidden, init() runs again and rebuilds every switch and the device list
 * from the user reloaded through UserAct. If the dialog is showing, the result instead decides
 * whether the dialog closes.
 */
package com.telsanex.jankun.main.setting.password;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;

import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.core.util.EncryptUtil;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.widget.HelveticaEditText;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;
import com.telsanex.thinkhomeframe.widget.ItemSwitch;

/**
 * @Class LockPasswordActivity
 * @Discription 系统加密页面
 */
public class LockPasswordActivity extends ToolbarActivity implements CompoundButton.OnCheckedChangeListener, LockAdapter.UpdateDeviceLockInterface {

    /**
     * These tags mark which switch fired onCheckedChanged. Of these constants, init assigns only
     * ALL, APP, SYSTEM and SINGLE to switches.
     */
    public static final int TYPE_PASSWORD_LOCK = 100;
    public static final int TYPE_PASSWORD_ALL = 200;
    public static final int TYPE_PASSWORD_APP = 300;
    public static final int TYPE_PASSWORD_SYSTEM = 400;
    public static final int TYPE_PASSWORD_DEVICE = 500;
    public static final int TYPE_PASSWORD_PATTERN = 600;
    public static final int TYPE_PASSWORD_SINGLE = 700;
    private ViewGroup mDialogView;
    private HelveticaEditText mOldPasswordEditText;
    private HelveticaEditText mNewPasswordEditText;
    private HelveticaEditText mConfirmPasswordEditText;
    private HelveticaTextView mErrorTextView;
    private ProgressBar mProgressBar;
    private User mUser;
    private UserAct mUserAct;
    /**
     * Built on first use by changePassword and set back to null by each init, so it is rebuilt
     * around the newly inflated dialog view.
     */
    private AlertDialog mDialog;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_password_list);
        init();
    }

    @Override
    public void init() {
        initToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((HelveticaTextView) toolbar.findViewById(R.id.title)).setText(R.string.system_password);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mListView = (ListView) findViewById(R.id.device_list);
        mUserAct = new UserAct(this);
        mUser = mUserAct.getUser();
        Switch passwordAll = ((ItemSwitch) findViewById(R.id.pwd_all)).getSwitch();
        Switch passwordApp = ((ItemSwitch) findViewById(R.id.pwd_app)).getSwitch();
        Switch passwordSystem = ((ItemSwitch) findViewById(R.id.pwd_system)).getSwitch();
        Switch passwordSingle = ((ItemSwitch) findViewById(R.id.pwd_single_item)).getSwitch();
        // Listeners are removed before the stored states are restored because init runs again
        // after each task. Otherwise setChecked would fire onCheckedChanged and send another
        // update for each switch whose state changed.
        passwordAll.setOnCheckedChangeListener(null);
        passwordApp.setOnCheckedChangeListener(null);
        passwordSystem.setOnCheckedChangeListener(null);
        passwordSingle.setOnCheckedChangeListener(null);
        passwordAll.setChecked(mUser.isUserLock());
        // Lock flags are strings, and only "1" turns a switch on; any other value leaves it off.
        passwordApp.setChecked(mUser.getFIsLockScreen().equals("1"));
        passwordSystem.setChecked(mUser.getFIsLockSetting().equals("1"));
        passwordSingle.setChecked(mUser.getFIsLockSingle().equals("1"));

        passwordAll.setOnCheckedChangeListener(this);
        passwordApp.setOnCheckedChangeListener(this);
        passwordSystem.setOnCheckedChangeListener(this);
        passwordSingle.setOnCheckedChangeListener(this);

        // onCheckedChanged reads these tags back to choose the lock type.
        passwordAll.setTag(TYPE_PASSWORD_ALL);
        passwordApp.setTag(TYPE_PASSWORD_APP);
        passwordSystem.setTag(TYPE_PASSWORD_SYSTEM);
        passwordSingle.setTag(TYPE_PASSWORD_SINGLE);

        // The dialog view is inflated again on every init, so anything typed into a previous
        // dialog is dropped with it.
        mDialogView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.dialog_change_password, null);
        mDialog = null;
        mOldPasswordEditText = (HelveticaEditText) mDialogView.findViewById(R.id.et_old_password);
        mNewPasswordEditText = (HelveticaEditText) mDialogView.findViewById(R.id.et_new_password);
        mConfirmPasswordEditText = (HelveticaEditText) mDialogView.findViewById(R.id.et_confirm_password);
        mErrorTextView = (HelveticaTextView) mDialogView.findViewById(R.id.wrong_password_hint);

        setItems();

        // A new adapter reloads the devices from DeviceAct each time init runs.
        mListView.setAdapter(new LockAdapter(this, this));

        findViewById(R.id.change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    private void changePassword() {
        if (mDialog == null) {
            // The positive button gets an empty handler here only so that the button exists; its
            // real listener is attached after show().
            mDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.change_password)
                    .setView(mDialogView)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }

        mDialog.show();
        // Replacing the button's click listener after show() stops the dialog from dismissing
        // itself, so it stays open when input is invalid. getButton needs the dialog to be shown
        // first, which is why this comes after show(). The listener is set again on every show.
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isRight = validPassword();
                if (isRight) {
                    // Sends lock type 1 with the MD5 hash of the new password as content. The
                    // dialog is still showing, so onPostExecute either dismisses it or shows an
                    // error.
                    new UpdateUserLockTask(1, false,
                            EncryptUtil.getMD5ofStr(mNewPasswordEditText.getText().toString())).execute();
                }
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure. For example, a correct old password
     * with new "123" fails the length check, while new "1234" with confirmation "1243" fails the
     * match check. Only a new password of exactly four characters that equals the confirmation
     * passes.
     */
    private boolean validPassword() {
        boolean isRight = true;
        // The old password is compared by MD5 hash, ignoring case, with the lock password of the
        // user read from UserAct at this moment.
        if (!EncryptUtil.getMD5ofStr(mOldPasswordEditText.getText().toString()).equalsIgnoreCase(
                mUserAct.getUser().getFPassWordLock())) {
            showError(R.string.wrong_old_password);
            isRight = false;
        } else if (mNewPasswordEditText.getText().toString().length() != 4) {
            showError(R.string.password_size_hint);
            isRight = false;
        } else if (mNewPasswordEditText.getText().toString().isEmpty()) {
            showError(R.string.wrong_new_password);
            isRight = false;
        } else if (!mConfirmPasswordEditText.getText().toString().equals(mNewPasswordEditText.getText().toString())) {
            showError(R.string.not_matched_password);
            isRight = false;
        }
        return isRight;
    }

    /**
     * Every failure clears all three fields and moves focus back to the old-password field, so the
     * user must retype everything.
     */
    private void showError(int err) {
        mErrorTextView.setVisibility(View.VISIBLE);
        mErrorTextView.setText(err);
        mOldPasswordEditText.setText("");
        mNewPasswordEditText.setText("");
        mConfirmPasswordEditText.setText("");
        mOldPasswordEditText.requestFocus();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag was stored as an Integer in init and is unboxed here. The switches map to lock
        // types 2, 3, 4 and 7, each sent with the switch's new state and empty content.
        int type = (int) buttonView.getTag();
        if (type == TYPE_PASSWORD_ALL) {
            new UpdateUserLockTask(2, isChecked, "").execute();
        } else if (type == TYPE_PASSWORD_APP) {
            new UpdateUserLockTask(3, isChecked, "").execute();
        } else if (type == TYPE_PASSWORD_SYSTEM) {
            new UpdateUserLockTask(4, isChecked, "").execute();
        } else if (type == TYPE_PASSWORD_SINGLE) {
            new UpdateUserLockTask(7, isChecked, "").execute();
        }

    }

    @Override
    public void updateDeviceLock(String deviceNo, boolean isLock) {
        // Lock type 5 carries the device number as content, together with the requested lock
        // state.
        new UpdateUserLockTask(5, isLock, deviceNo).execute();
    }

    public class UpdateUserLockTask extends AsyncTask<Void, Integer, Integer> {
        String lockContent;
        int lockType;
        boolean isLock;

        public UpdateUserLockTask(int lockType, boolean isLock, String lockContent) {
            this.lockType = lockType;
            this.isLock = isLock;
            this.lockContent = lockContent;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown before the server call and hidden again in onPostExecute.
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs on a background thread, using the account and password of the user loaded in
            // the latest init.
            return mUserAct.updateUserLockToServer(mUser.getFUserAccount(), mUser.getFPassword(),
                    lockType, isLock, lockContent);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            mProgressBar.setVisibility(View.GONE);
            // With no dialog showing, the change came from a switch or the device list, so the
            // whole screen is rebuilt whatever the result was.
            if (mDialog == null || !mDialog.isShowing()) {
                init();
            } else {
                // A result of 1 closes the dialog. Any other value keeps it open with the failure
                // message and clears its fields.
                if (integer == 1) {
                    mDialog.dismiss();
                } else {
                    showError(R.string.change_password_failed);
                }
            }
        }
    }

    /**
     * The single-item section appears only when the global lock is on. The device list inside it
     * appears only when single locking is also on.
     */
    private void setItems() {
        User user = mUserAct.getUser();
        if (user.isUserLock()) {
            findViewById(R.id.single_items).setVisibility(View.VISIBLE);
            if (user.isLockSingle()) {
                mListView.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.single_items).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly.
        finish();
    }
}

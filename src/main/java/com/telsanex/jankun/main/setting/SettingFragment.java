/*
 * Shows the signed-in user's name, account and profile image, and sends each settings row to its
 * own screen; the lock-password row is handled here by two dialogs. init reads the User from
 * UserAct and inflates the set-password dialog view. onClick calls setPassword when no lock is
 * stored, and otherwise calls showPasswordDialog, which checks the stored MD5 lock before opening
 * LockPasswordActivity. A new lock is checked by validPassword and sent by UpdateUserLockTask,
 * whose onPostExecute either closes the dialog or shows an error through showError. mDialog,
 * mDialogView and the three text fields are shared state that each init call rebuilds, and init
 * runs again when the account screen returns RESULT_OK.
 */
package com.telsanex.jankun.main.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.core.util.EncryptUtil;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.BaseFragment;
import com.telsanex.jankun.launch.LoginActivity;
import com.telsanex.jankun.main.setting.account.AccountActivity;
import com.telsanex.jankun.main.setting.feedback.FeedbackActivity;
import com.telsanex.jankun.main.setting.general.GeneralActivity;
import com.telsanex.jankun.main.setting.message.MessageActivity;
import com.telsanex.jankun.main.setting.password.LockPasswordActivity;
import com.telsanex.jankun.main.setting.push.PushModeActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.util.ImageUtils;
import com.telsanex.thinkhomeframe.util.SharedPreferenceUtils;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaEditText;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for AccountActivity; onActivityResult runs init again only for this code, so
     * changes made to the name, account or image there are shown.
     */
    private static final int ACCOUNT_REQUEST_CODE = 100;
    /**
     * Set-password dialog, built lazily by setPassword around mDialogView and reset to null by
     * init, so it is rebuilt whenever that view is inflated again.
     */
    private AlertDialog mDialog;
    private UserAct mUserAct;
    private HelveticaEditText mPasswordEditText;
    private HelveticaEditText mConfirmPasswordEditText;
    private View mDialogView;
    private HelveticaTextView mErrorTextView;

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returning false reports the menu item as not handled here.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return getFragmentView(R.layout.fragment_setting, inflater, container);
    }

    /**
     * Each call binds every view again from the current User and registers the row listeners
     * again, so it can be called repeatedly to refresh the screen after edits.
     */
    @Override
    public void init() {
        mUserAct = new UserAct(activity);
        User user = mUserAct.getUser();
        ImageView imageView = (ImageView) rootView.findViewById(R.id.profile);
        HelveticaTextView name = (HelveticaTextView) rootView.findViewById(R.id.name);
        HelveticaTextView account = (HelveticaTextView) rootView.findViewById(R.id.account);
        name.setText(user.getFFamilyName());
        account.setText(user.getFUserAccount());
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        imageLoader.displayImage(ImageUtils.getImageUrl(user.getFFamilyImage()), imageView, Utils.getImageOptions(0));
        rootView.findViewById(R.id.account_layout).setOnClickListener(this);
        rootView.findViewById(R.id.message).setOnClickListener(this);
        rootView.findViewById(R.id.linkage_assembly).setOnClickListener(this);
        rootView.findViewById(R.id.system_password).setOnClickListener(this);
        rootView.findViewById(R.id.general).setOnClickListener(this);
        rootView.findViewById(R.id.push).setOnClickListener(this);
        rootView.findViewById(R.id.push_mode).setOnClickListener(this);
        rootView.findViewById(R.id.feedback).setOnClickListener(this);

        // Cleared because the next lines inflate a new dialog view; a dialog kept from an earlier
        // init would still hold the old view and the old text fields.
        mDialog = null;
        mDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_change_password, null);
        // Setting a first lock has no current password to check, so the old-password field is
        // hidden.
        mDialogView.findViewById(R.id.et_old_password).setVisibility(View.GONE);
        mPasswordEditText = (HelveticaEditText) mDialogView.findViewById(R.id.et_new_password);
        mConfirmPasswordEditText = (HelveticaEditText) mDialogView.findViewById(R.id.et_confirm_password);
        mErrorTextView = (HelveticaTextView) mDialogView.findViewById(R.id.wrong_password_hint);
    }

    /**
     * Builds the dialog only on the first call after init, then shows it on every call.
     */
    private void setPassword() {
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.set_password)
                    .setView(mDialogView)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        // show() has to come first, because before it the dialog has created no buttons and
        // getButton would return null.
        mDialog.show();
        // Replacing the positive button's listener after show stops AlertDialog from dismissing on
        // its own, so the dialog stays open when the input is invalid; it is closed only in
        // UpdateUserLockTask.onPostExecute after the server reports success.
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validPassword()) {
                    // Only the MD5 hex of the new four-character lock is sent, never the plain
                    // text; lockType 1 and isLock false are passed as given.
                    new UpdateUserLockTask(1, false, EncryptUtil.getMD5ofStr(mPasswordEditText.getText().toString())).execute();
                }
            }
        });
        mPasswordEditText.requestFocus();
    }

    /**
     * The checks run in order and stop at the first failure: "12" fails the length rule with
     * password_size_hint, "1234" with confirm "1243" passes the length rule but fails the match
     * with not_matched_password, and "1234" entered twice is valid. Each failure goes through
     * showError, which clears both fields.
     */
    private boolean validPassword() {
        boolean isValid = true;
        if (mPasswordEditText.getText().toString().length() != 4) {
            showError(R.string.password_size_hint);
            isValid = false;
        } else if (mPasswordEditText.getText().toString().isEmpty()) {
            showError(R.string.wrong_new_password);
            isValid = false;
        } else if (!mConfirmPasswordEditText.getText().toString().equals(mPasswordEditText.getText().toString())) {
            showError(R.string.not_matched_password);
            isValid = false;
        }
        return isValid;
    }

    /**
     * Shows the message and wipes both fields so the user enters the pair again from the start,
     * with focus on the first field.
     */
    private void showError(int resId) {
        mErrorTextView.setVisibility(View.VISIBLE);
        mErrorTextView.setText(resId);
        mPasswordEditText.setText("");
        mConfirmPasswordEditText.setText("");
        mPasswordEditText.requestFocus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.account_layout) {
            Intent accountIntent = new Intent(activity, AccountActivity.class);
            // Started through the host activity with ACCOUNT_REQUEST_CODE, so the returned result
            // code can trigger a refresh; AccountActivity sets RESULT_OK when the user backs out
            // of it.
            activity.startActivityForResult(accountIntent, ACCOUNT_REQUEST_CODE);
        } else if (id == R.id.message) {
            Intent messageIntent = new Intent(activity, MessageActivity.class);
            startActivity(messageIntent);
        } else if (id == R.id.linkage_assembly) {
            AlertUtil.showAlert(activity, R.string.not_finish_feature);
        } else if (id == R.id.system_password) {
            // An empty stored lock means none has been set, so a new one is created; otherwise the
            // current lock must be entered first.
            if (mUserAct.getUser().getFPassWordLock().isEmpty()) {
                setPassword();
            } else {
                showPasswordDialog(activity, LayoutInflater.from(activity).inflate(R.layout.dialog_password, null));
            }
        } else if (id == R.id.general) {
            Intent generalIntent = new Intent(activity, GeneralActivity.class);
            startActivity(generalIntent);
        } else if (id == R.id.push) {

        } else if (id == R.id.push_mode) {
            Intent pushModeIntent = new Intent(activity, PushModeActivity.class);
            startActivity(pushModeIntent);
        } else if (id == R.id.feedback) {
            Intent feedbackIntent = new Intent(activity, FeedbackActivity.class);
            startActivity(feedbackIntent);
        }
    }


    /**
     * Checks the current lock in a dialog and, on success, opens LockPasswordActivity. Every call
     * resets the stored wrong-attempt counter to 5 before the dialog opens, so the count of tries
     * starts over each time the dialog is opened.
     */
    private void showPasswordDialog(final Context context, View view) {
        /**
         *  be initialized the first time to check password entered
         */
        SharedPreferenceUtils.saveSharedPreference(context, SharedPreferenceUtils.WRONG_TIMES_NAME, SharedPreferenceUtils.WRONG_TIMES_KEY, 5);
        final AlertDialog dialog = Utils.getPasswordDialog(context, view);
        final HelveticaEditText editText = (HelveticaEditText) view.findViewById(R.id.et_password);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Checking starts only when exactly four characters are present, so no attempt is
                // counted while the user is still typing.
                if (text.length() == 4) {
                    String md5LockPassword = mUserAct.getUser().getFPassWordLock();
                    // The comparison ignores case, so a stored hash in either upper- or lower-case
                    // hex matches the computed MD5; a null stored lock always counts as wrong.
                    if (md5LockPassword != null && EncryptUtil.getMD5ofStr(text).equalsIgnoreCase(md5LockPassword)) {
                        dialog.dismiss();
                        Utils.hideSoftKeyboard(activity);
                        SharedPreferenceUtils.saveSharedPreference(context, SharedPreferenceUtils.LOCK_NAME, SharedPreferenceUtils.LOCK_KEY, System.currentTimeMillis());
                        Intent systemPasswordIntent = new Intent(activity, LockPasswordActivity.class);
                        startActivity(systemPasswordIntent);
                    } else {
                        HelveticaTextView textView = (HelveticaTextView) view.findViewById(R.id.wrong_password_hint);
                        textView.setVisibility(View.VISIBLE);
                        // Counter trace: after the reset to 5, the first wrong entry reads 5 and
                        // gets 4, which is shown and saved; the fifth wrong entry reads 1 and gets
                        // 0.
                        int wrongTimes = SharedPreferenceUtils.getSharedPreferenceInt(context, SharedPreferenceUtils.WRONG_TIMES_NAME, SharedPreferenceUtils.WRONG_TIMES_KEY, 5) - 1;
                        // At 0 the user is sent to LoginActivity with CLEAR_TOP and NEW_TASK; in
                        // that branch the counter is not saved and the field is not cleared.
                        if (wrongTimes != 0) {
                            textView.setText(context.getResources().getString(R.string.password_wrong_hint, wrongTimes));
                            SharedPreferenceUtils.saveSharedPreference(context, SharedPreferenceUtils.WRONG_TIMES_NAME, SharedPreferenceUtils.WRONG_TIMES_KEY, wrongTimes);
                            // Clearing the field fires afterTextChanged again with empty text,
                            // which the length check ignores.
                            editText.setText("");
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }

                    }
                }

            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancel, leaves the screen as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ACCOUNT_REQUEST_CODE) {
                init();
            }
        }
    }

    /**
     * Sends a lock change to the server off the main thread and reports the outcome back to the
     * set-password dialog.
     */
    public class UpdateUserLockTask extends AsyncTask<Void, Integer, Integer> {
        int lockType;
        boolean isLock;
        String lockContent;

        public UpdateUserLockTask(int lockType, boolean isLock, String lockContent) {
            this.lockType = lockType;
            this.isLock = isLock;
            this.lockContent = lockContent;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Authenticates with the stored account and password of the current user;
            // onPostExecute treats a return value of 1 as success.
            return mUserAct.updateUserLockToServer(mUserAct.getUser().getFUserAccount(), mUserAct.getUser().getFPassword(), lockType, isLock, lockContent);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // If the dialog was dismissed while the request ran, nothing is reported; init reads
            // the user again instead, which also resets the dialog.
            if (mDialog != null && mDialog.isShowing()) {
                if (integer == 1) {
                    mDialog.dismiss();
                    Toast.makeText(activity, R.string.change_password_success, Toast.LENGTH_SHORT).show();
                } else {
                    // On failure the dialog stays open, showing the error with both fields empty.
                    showError(R.string.change_password_failed);
                }
            } else
                init();
        }
    }
}

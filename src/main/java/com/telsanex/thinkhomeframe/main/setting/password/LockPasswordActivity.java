/*
 * Shows four lock-password switches for the current user and sends each toggle to the server in
 * the background. init reads the user from UserAct, sets the switch states while no listener is
 * attached, then attaches this activity as listener and shows or hides the single-items section.
 * onCheckedChanged compares the changed button's id with the four item ids and starts an
 * UpdateUserLockTask with the matching lock type. The task posts the stored account, password and
 * new flag off the UI thread, then calls init again so the screen is redrawn from the user UserAct
 * returns.
 */
package com.telsanex.thinkhomeframe.main.setting.password;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;

import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;
import com.telsanex.thinkhomeframe.widget.ItemSwitch;

public class LockPasswordActivity extends ToolbarActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * User read in init. The background task takes its account and password from here, and each
     * init call replaces it with a fresh read.
     */
    private User mUser;

    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_password_list);

        init();
    }

    @Override
    public void init() {
        super.initToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mProgressBar = (ProgressBar) findViewById(R.id.progress);

        HelveticaTextView textView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        textView.setText(R.string.system_password);

        UserAct act = new UserAct(this);
        mUser = act.getUser();

        ItemSwitch switch_pwd_all = (ItemSwitch) findViewById(R.id.pwd_all);
        ItemSwitch switch_pwd_app = (ItemSwitch) findViewById(R.id.pwd_app);
        ItemSwitch switch_pwd_setting = (ItemSwitch) findViewById(R.id.pwd_system);
        ItemSwitch switch_pwd_item_list = (ItemSwitch) findViewById(R.id.pwd_single_item);

        Switch pwd_all = switch_pwd_all.getSwitch();
        Switch pwd_app = switch_pwd_app.getSwitch();
        Switch pwd_setting = switch_pwd_setting.getSwitch();
        Switch pwd_item_list = switch_pwd_item_list.getSwitch();

        // The listeners are detached first, so loading the stored values here does not send an
        // update to the server.
        pwd_all.setOnCheckedChangeListener(null);
        pwd_app.setOnCheckedChangeListener(null);
        pwd_setting.setOnCheckedChangeListener(null);
        pwd_item_list.setOnCheckedChangeListener(null);
        pwd_all.setChecked(mUser.isUserLock());
        pwd_app.setChecked(mUser.isLockScreen());
        pwd_setting.setChecked(mUser.isLockSetting());
        pwd_item_list.setChecked(mUser.isLockSingle());

        // Attached only after the states are set. init runs again after every update, and that
        // reload must not count as a user toggle and start another task.
        pwd_all.setOnCheckedChangeListener(this);
        pwd_app.setOnCheckedChangeListener(this);
        pwd_setting.setOnCheckedChangeListener(this);
        pwd_item_list.setOnCheckedChangeListener(this);

        pwd_all.setTag(1);
        pwd_app.setTag(1);
        pwd_setting.setTag(1);
        pwd_item_list.setTag(1);

        // Runs after the switches are filled, so the single-items section follows the stored
        // all-lock flag on every reload.
        setItems();

        findViewById(R.id.change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // lock types sent to the server: 2 all, 3 app, 4 system settings, 7 single items
        int i = buttonView.getId();
        if(i == R.id.pwd_all){
            // The lock content argument is always empty for these toggles.
            new UpdateUserLockTask(2, isChecked, "").execute();
        }else if(i == R.id.pwd_app){
            new UpdateUserLockTask(3, isChecked, "").execute();
        }else if(i == R.id.pwd_system){
            new UpdateUserLockTask(4, isChecked, "").execute();
        }else if(i == R.id.pwd_single_item){
            new UpdateUserLockTask(7, isChecked, "").execute();
        }
    }

    /**
     * Shows the single-items section only while the stored user's all-lock flag is on, or hides it
     * with GONE. It reads a fresh user from a new UserAct rather than using mUser.
     */
    private void setItems() {
        UserAct userAct = new UserAct(this);
        User user = userAct.getUser();
        if (user.isUserLock()) {
            findViewById(R.id.single_items).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.single_items).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Carries one toggle: the lock type, the new on/off state and the lock content. onPostExecute
     * calls init whatever integer the server call returns.
     */
    class UpdateUserLockTask extends AsyncTask<Void, Integer, Integer>{
        boolean isLock;
        int lockType;
        String lockContent;

        public UpdateUserLockTask(int lockType ,boolean isLock, String lockContent){
            this.lockType = lockType;
            this.isLock = isLock;
            this.lockContent = lockContent;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            UserAct act = new UserAct(LockPasswordActivity.this);
            return act.updateUserLockToServer(mUser.getFUserAccount(), mUser.getFPassword(), lockType, isLock, lockContent);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            init();
        }
    }
}

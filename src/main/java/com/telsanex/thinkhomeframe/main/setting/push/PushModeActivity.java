/*
 * Shows three notification switches (app, email, SMS) from the stored user and saves each change
 * by sending the whole user record to the server. init fills the switches, tags each with its
 * TYPE_ constant and attaches this activity as listener; onCheckedChanged passes that tag to a new
 * UpdatePushModeTask. The task flips the matching "0"/"1" flag on the shared mUser before it runs
 * and sends mUser through updateUserSetting in the background. On any result other than 1 it shows
 * the error, flips the flag back and reverts the switch, so the user record and the screen agree
 * again.
 */
package com.telsanex.thinkhomeframe.main.setting.push;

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
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;
import com.telsanex.thinkhomeframe.widget.ItemSwitch;

public class PushModeActivity extends ToolbarActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Stored as the switch tags and read back in onCheckedChanged. The tag picks both the user
     * field the task flips and the switch it reverts on failure.
     */
    private static final int TYPE_APP = 0;
    private static final int TYPE_EMAIL = 1;
    private static final int TYPE_SMS = 2;

    private ProgressBar mProgressBar;

    private UserAct mUserAct;
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_mode);

        init();
    }

    @Override
    public void init() {
        super.initToolbar();

        HelveticaTextView textView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        textView.setText(R.string.push_mode);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        mUserAct = new UserAct(this);
        mUser = mUserAct.getUser();

        Switch switch_app = ((ItemSwitch)findViewById(R.id.item_app)).getSwitch();
        Switch switch_email = ((ItemSwitch)findViewById(R.id.item_email)).getSwitch();
        Switch switch_sms = ((ItemSwitch)findViewById(R.id.item_sms)).getSwitch();

        // No listener is attached yet, so setting the stored states here starts no update.
        switch_app.setChecked(mUser.isAppNotify());
        switch_email.setChecked(mUser.isMailNotify());
        switch_sms.setChecked(mUser.isSMSNotify());

        switch_app.setTag(TYPE_APP);
        switch_email.setTag(TYPE_EMAIL);
        switch_sms.setTag(TYPE_SMS);

        switch_app.setOnCheckedChangeListener(this);
        switch_email.setOnCheckedChangeListener(this);
        switch_sms.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the boxed TYPE_ value set in init and is unboxed for the constructor.
        new UpdatePushModeTask((Integer) buttonView.getTag()).execute();
    }

    class UpdatePushModeTask extends AsyncTask<Void, Integer, Integer>{
        private int type;

        public UpdatePushModeTask(int type){
            this.type = type;
        }

        // Toggles the user's notify flag for this type between "0" and "1"
        private void setChecked() {
            // Any value other than "0" becomes "0": "0" gives "1", and "1" gives "0". Calling it
            // twice restores the value, which is how a failed update is undone.
            switch (this.type) {
                case TYPE_APP:
                    mUser.setFIsAppNotify(mUser.getFIsAppNotify().equals("0") ? "1" : "0");
                    break;
                case TYPE_EMAIL:
                    mUser.setFIsMailNotify(mUser.getFIsMailNotify().equals("0") ? "1" : "0");
                    break;
                case TYPE_SMS:
                    mUser.setFIsSmsNotify(mUser.getFIsSmsNotify().equals("0") ? "1" : "0");
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
            // Flipped on the UI thread before doInBackground, so the mUser sent already carries
            // the new value.
            setChecked();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return mUserAct.updateUserSetting(mUser.getFUserAccount(), mUser.getFPassword(), mUser);
        }

        @Override
        protected void onPostExecute(Integer integer) {
           mProgressBar.setVisibility(View.GONE);
            // Only 1 counts as success. For example, a result of 0 shows the dialog, flips the
            // flag back and unchecks a switch the user had just checked.
            if(integer != 1){
                AlertUtil.showDialog(PushModeActivity.this, integer);
                setChecked();
                // Picks the switch for this task's type; any type other than app or email maps to
                // the SMS item.
                Switch sw = ((ItemSwitch) findViewById(type == TYPE_APP ? R.id.item_app
                        : type == TYPE_EMAIL ? R.id.item_email : R.id.item_sms)).getSwitch();
                // Detached so the revert does not reach onCheckedChanged and start a second
                // update.
                sw.setOnCheckedChangeListener(null);
                sw.setChecked(!sw.isChecked());
                sw.setOnCheckedChangeListener(PushModeActivity.this);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mProgressBar.setVisibility(View.GONE);
            setChecked();
        }

        @Override
        protected void onCancelled(Integer integer) {
            super.onCancelled(integer);
            mProgressBar.setVisibility(View.GONE);
            setChecked();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

/*
 * Lets the user turn app and email push notifications on or off; an SMS switch also exists but is
 * hidden. Each toggle starts UpdatePushModeTask, which first flips the matching flag on the
 * in-memory User and then sends the whole User to the server through UserAct.updateUserSetting. If
 * the result is not 1, the task flips the flag back, shows an error dialog for that result, and
 * turns the switch back with its listener removed, so the revert does not start another task.
 */
package com.telsanex.jankun.main.setting.push;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;

import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;
import com.telsanex.thinkhomeframe.widget.ItemSwitch;

/**
 * @Class PushModeActivity
 * @Discription 推送模式页面
 */
public class PushModeActivity extends ToolbarActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Stored as switch tags, these values tell a task which User flag and which switch it works
     * on.
     */
    private static final int TYPE_APP = 0;
    private static final int TYPE_EMAIL = 1;
    private static final int TYPE_SMS = 2;
    private ProgressBar mProgressBar;
    private User mUser;
    private UserAct mUserAct;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_mode);
        init();
    }

    @Override
    public void init() {
        initToolbar();
        HelveticaTextView titleTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        titleTextView.setText(R.string.push_mode);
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

        Switch app = ((ItemSwitch) findViewById(R.id.item_app)).getSwitch();
        Switch email = ((ItemSwitch) findViewById(R.id.item_email)).getSwitch();
        Switch sms = ((ItemSwitch) findViewById(R.id.item_sms)).getSwitch();
        // The initial states are set before any listener is attached, so restoring them sends no
        // updates.
        app.setChecked(mUser.isAppNotify());
        email.setChecked(mUser.isMailNotify());
        sms.setChecked(mUser.isSMSNotify());
        app.setTag(TYPE_APP);
        email.setTag(TYPE_EMAIL);
        sms.setTag(TYPE_SMS);
        app.setOnCheckedChangeListener(this);
        email.setOnCheckedChangeListener(this);
        sms.setOnCheckedChangeListener(this);

        // The SMS row is hidden, although its switch still gets a state, a tag and a listener.
        findViewById(R.id.item_sms).setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the switch's type is passed, not its checked state, because the task flips the
        // stored flag instead of setting it.
        new UpdatePushModeTask((int) buttonView.getTag()).execute();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    class UpdatePushModeTask extends AsyncTask<Void, Integer, Integer> {

        private int type;

        public UpdatePushModeTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressBar.setVisibility(View.VISIBLE);
            // The flag is flipped before the server call so that the User sent in doInBackground
            // already holds the new value.
            setChecked();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int result = mUserAct.updateUserSetting(mUser.getFUserAccount(),
                    mUser.getFPassword(), mUser);

            return result;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            mProgressBar.setVisibility(View.GONE);
            if (integer != 1) {
                // On failure, calling setChecked a second time returns the flag to the value it
                // had before onPreExecute.
                AlertUtil.showDialog(PushModeActivity.this, integer);
                setChecked();
                // Any type other than APP or EMAIL picks the SMS switch.
                Switch sw = ((ItemSwitch) findViewById(type == TYPE_APP ? R.id.item_app
                        : type == TYPE_EMAIL ? R.id.item_email : R.id.item_sms)).getSwitch();
                sw.setOnCheckedChangeListener(null);
                // Removing the listener first keeps this revert from calling onCheckedChanged and
                // starting a second task.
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

        /**
         * Flips a string flag: "0" becomes "1", and any other value becomes "0". Two calls on "0"
         * or on "1" give back the starting value.
         */
        private void setChecked() {
            switch (type) {
                case TYPE_APP:
                    mUser.setFIsAppNotify(mUser.getFIsAppNotify().equals("0") ? "1" : "0");
                    break;
                case TYPE_EMAIL:
                    mUser.setFIsMailNotify(mUser.getFIsMailNotify().equals("0") ? "1" : "0");
                    break;
                case TYPE_SMS:
                    mUser.setFIsSmsNotify(mUser.getFIsSmsNotify().equals("0") ? "1" : "0");
                    break;
                default:
                    break;
            }
        }
    }
}

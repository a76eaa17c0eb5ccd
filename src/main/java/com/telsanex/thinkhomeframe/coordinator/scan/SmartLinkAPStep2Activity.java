/*
 * Final confirmation of the access-point setup path: shows the gateway id passed in the "ThinkID"
 * extra and, on confirm, registers that id with the cloud under the stored account. Registration
 * runs on an AsyncTask while a non-cancelable progress dialog covers the screen and confirm is
 * disabled, so only one request runs at a time. Success opens MainActivity in a cleared task; a
 * failure shows the result code's dialog and lets the user try again.
 */
package com.telsanex.thinkhomeframe.coordinator.scan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.telsanex.core.act.CoordAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.main.home.HomeFragment;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaButton;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

/**
 * Second step of the AP setup path: once the gateway has joined the home network, confirm registers
 * the "ThinkID" gateway with the cloud and returns to the main screen, as SmartLinkFinalActivity
 * does.
 */
public class SmartLinkAPStep2Activity extends ToolbarActivity {
    private HelveticaButton mConfirmBtn;
    private String mDeviceId;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_link_ap_step2);
        init();
    }

    @Override
    public void init() {
        initToolbar();
        HelveticaTextView titleTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        titleTextView.setText(R.string.ap_link_title2);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The id is read once here and used unchanged by every registration attempt; it is shown
        // after the product-number label.
        mDeviceId = getIntent().getStringExtra("ThinkID");
        ((HelveticaTextView) findViewById(R.id.tv_device_id)).setText(getString(R.string.coord_No) + mDeviceId);

        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getString(R.string.try_connect_state));
        mDialog.setIndeterminate(true);
        // Not cancelable, so the dialog stays until onPostExecute dismisses it.
        mDialog.setCancelable(false);

        mConfirmBtn = (HelveticaButton) findViewById(R.id.btn_confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RegisterTask().execute();
            }
        });
    }

    /**
     * Registers the gateway with the stored account. 1 and 221 (already bound) open MainActivity in
     * a cleared task; any other code is shown and confirm may be tapped again.
     */
    class RegisterTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            // Disabling confirm before the request keeps a second tap from starting another
            // registration.
            mConfirmBtn.setEnabled(false);
            mDialog.show();
        }

        /**
         * Runs off the main thread; the stored account and password are read afresh for each
         * attempt.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            User user = new UserAct(SmartLinkAPStep2Activity.this).getUser();
            return new CoordAct(SmartLinkAPStep2Activity.this).regCoord(user.getFUserAccount(),
                    user.getFPassword(), mDeviceId);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The dialog is dismissed and confirm re-enabled for every result, before branching.
            mDialog.dismiss();
            mConfirmBtn.setEnabled(true);
            if (result == 1 || result == 221) {
                // Only 1 asks the home list to reload; 221 changes only which toast is shown.
                if (result == 1) {
                    HomeFragment.sNeedUpdate = true;
                }
                Intent intent = new Intent(SmartLinkAPStep2Activity.this, MainActivity.class);
                // A new, cleared task drops this screen and every other in the task, so back from
                // MainActivity cannot return to setup.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), result == 1 ? R.string.toast_adddevice_success
                        : R.string.toast_reconnect_success, Toast.LENGTH_SHORT).show();
            } else {
                AlertUtil.showDialog(SmartLinkAPStep2Activity.this, result);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

/*
 * Second step of manual coordinator setup. It reads the CoordResult passed under
 * "coordinator_result". On each press of the activate button, a background task checks whether
 * that coordinator is connected and, if so, registers it, both with the stored user's credentials.
 * Code 1 opens ScanManuallyStep3Activity with the same result; any other code is shown in a
 * dialog.
 */
package com.telsanex.thinkhomeframe.coordinator.scan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.telsanex.core.act.CoordAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.core.result.CoordResult;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

/**
 * Second step for ScanManually.
 */
public class ScanManuallyStep2Activity extends ToolbarActivity {
    private CoordResult mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_manually_step_2);
        init();
    }

    @Override
    public void init() {
        initToolbar();

        HelveticaTextView mTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        mTextView.setText(R.string.scan_manually_step_2_title);

        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must be a CoordResult with a non-null coord, because the task reads
        // getCoord().getFProductNo() for both requests.
        mResult = (CoordResult) getIntent().getSerializableExtra("coordinator_result");

        findViewById(R.id.btn_active).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds and starts a new task.
                new AsyncTask<Void, Integer, Integer>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Integer doInBackground(Void... params) {
                        UserAct uAct = new UserAct(ScanManuallyStep2Activity.this);
                        User user = uAct.getUser();
                        CoordAct cAct = new CoordAct(ScanManuallyStep2Activity.this);
                        // Registration is attempted only when the connection check returns 1;
                        // otherwise the check's code is returned. For example, a check result of 0
                        // returns 0 and shows a dialog. A check of 1 followed by a registration of
                        // 1 opens step 3.
                        int res = cAct.checkCoordIsConnected(user.getFUserAccount(), user.getFPassword(), mResult.getCoord().getFProductNo());
                        if (res == 1) {
                            return cAct.regCoord(user.getFUserAccount(), user.getFPassword(), mResult.getCoord().getFProductNo());
                        } else {
                            return res;
                        }
                    }

                    @Override
                    protected void onPostExecute(Integer integer) {
                        super.onPostExecute(integer);
                        // A single integer carries the failure of either stage, and
                        // AlertUtil.showDialog receives it unchanged.
                        if (integer == 1) {
                            Intent intent = new Intent(ScanManuallyStep2Activity.this, ScanManuallyStep3Activity.class);
                            intent.putExtra("coordinator_result", mResult);
                            startActivity(intent);
                        } else {
                            AlertUtil.showDialog(ScanManuallyStep2Activity.this, integer);
                        }
                    }
                }.execute();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

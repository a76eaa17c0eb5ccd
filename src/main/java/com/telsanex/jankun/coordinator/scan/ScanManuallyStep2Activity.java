/*
 * Second manual setup step: activates the coordinator described by the "coordinator_result" extra.
 * Pressing the activate button runs a background task. It first asks the server whether the
 * coordinator's product number is connected and, only on code 1, registers it with the stored
 * credentials. A final code of 1 opens step three with the same result; any other code, from
 * either call, is shown by AlertUtil.showDialog.
 */
package com.telsanex.jankun.coordinator.scan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.telsanex.core.act.CoordAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.core.result.CoordResult;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

public class ScanManuallyStep2Activity extends ToolbarActivity {


    /**
     * Read from the incoming intent in init; it supplies the product number sent to the server and
     * is the extra passed to step three.
     */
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
        HelveticaTextView title = (HelveticaTextView) toolbar.findViewById(R.id.title);
        title.setText(R.string.scan_manually_step_2_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mResult = (CoordResult) getIntent().getSerializableExtra("coordinator_result");
        findViewById(R.id.btn_active).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created on every tap, because an AsyncTask instance can be
                // executed only once.
                new AsyncTask<Void, Integer, Integer>() {

                    @Override
                    protected Integer doInBackground(Void... params) {
                        UserAct userAct = new UserAct(ScanManuallyStep2Activity.this);
                        User user = userAct.getUser();
                        CoordAct coordAct = new CoordAct(ScanManuallyStep2Activity.this);
                        // Register only once the coordinator is reported as connected
                        int coordResult = coordAct.checkCoordIsConnected(user.getFUserAccount(), user.getFPassword(), mResult.getCoord().getFProductNo());
                        // The connection check's code is returned unchanged, so the dialog reports
                        // the step that stopped activation; for example, a code of 3 skips
                        // regCoord and that 3 is shown.
                        if (coordResult != 1) {
                            return coordResult;
                        }
                        // Registration's own code becomes the task result.
                        return coordAct.regCoord(user.getFUserAccount(), user.getFPassword(), mResult.getCoord().getFProductNo());
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        super.onPostExecute(result);
                        // Only code 1 moves on; this screen is not finished, so back from step
                        // three returns here.
                        if (result == 1) {
                            Intent intent = new Intent(ScanManuallyStep2Activity.this, ScanManuallyStep3Activity.class);
                            intent.putExtra("coordinator_result", mResult);
                            startActivity(intent);
                        } else {
                            AlertUtil.showDialog(ScanManuallyStep2Activity.this, result);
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

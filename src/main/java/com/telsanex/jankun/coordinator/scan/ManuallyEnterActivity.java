/*
 * Lets the user type a coordinator ID, checks its length, asks the server how that coordinator
 * registers, and opens the matching setup screen. The OK button trims the input and starts
 * ExecuteCodeTask only for IDs of 8 or 19 characters. An empty ID and any other length each show
 * their own toast. The task stores the server reply in mCoordResult, and onPostExecute uses the
 * coordinator's type for the entered ID to choose one of three setup screens, passing the reply
 * along.
 */
package com.telsanex.jankun.coordinator.scan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telsanex.core.act.CoordAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.core.result.CoordResult;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.coordinator.scan.BluetoothActivity;
import com.telsanex.thinkhomeframe.coordinator.scan.SmartLinkStep1Activity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

public class ManuallyEnterActivity extends ToolbarActivity {

    private EditText mDeviceIdEditText;
    /**
     * Read once in init from the stored user; the task uses it for the account and password in the
     * server call.
     */
    private User mUser;
    /**
     * Filled on the worker thread and forwarded to the next screen as the "coordinator_result"
     * extra.
     */
    private CoordResult mCoordResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manually_enter);

        init();
    }

    @Override
    public void init() {
        initToolbar();
        HelveticaTextView title = (HelveticaTextView) toolbar.findViewById(R.id.title);
        title.setText(R.string.manual_input);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mDeviceIdEditText = (EditText) findViewById(R.id.manually_enter_id);
        UserAct userAct = new UserAct(this);
        mUser = userAct.getUser();
        Button register = (Button) findViewById(R.id.btn_ok);
        Button cancel = (Button) findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceId = mDeviceIdEditText.getText().toString().trim();
                // Checked on the trimmed text, so spaces alone count as empty; for example, "
                // 1234ABCD " trims to 8 characters and is accepted, while a 10-character ID gets
                // the error toast.
                if ("".equals(deviceId)) {
                    Toast.makeText(ManuallyEnterActivity.this, getText(R.string.toast_deviceID_null), Toast.LENGTH_LONG).show();
                } else if (deviceId.length() == 19 || deviceId.length() == 8) {
                    // The task reads the field again when it is created, so it sends the same
                    // trimmed ID that passed the length check.
                    new ExecuteCodeTask().execute();
                } else {
                    Toast.makeText(ManuallyEnterActivity.this, getText(R.string.toast_deviceID_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Takes no parameters: the ID comes from the field initializer and the credentials from mUser.
     */
    class ExecuteCodeTask extends AsyncTask<Void, Integer, CoordResult> {

        /**
         * The ID is captured trimmed when the task is created. This value goes to the server and
         * to getType.
         */
        String deviceId = mDeviceIdEditText.getText().toString().trim();


        @Override
        protected CoordResult doInBackground(Void... params) {
            CoordAct coordAct = new CoordAct(ManuallyEnterActivity.this);
            // Asks the server for the coordinator's registration way, using the stored credentials
            // and the trimmed ID.
            mCoordResult = coordAct.getCoordRegWay(mUser.getFUserAccount(), mUser.getFPassword(), deviceId);
            return mCoordResult;
        }

        @Override
        protected void onPostExecute(CoordResult result) {
            // A reply counts only when it is non-null, has code 1 and carries a coordinator;
            // otherwise the error is shown from the result code.
            if (result != null && result.getCode() == 1 && result.getCoord() != null) {
                // The registration way depends on the coordinator type
                String type = result.getCoord().getType(deviceId);
                // Types 1, 2, 6 and 7, and any value not listed, leave the user on this screen
                // with no feedback.
                switch (type) {
                    case "1":
                    case "2":
                        break;
                    case "3":
                        Intent intent = new Intent(ManuallyEnterActivity.this, SmartLinkStep1Activity.class);
                        intent.putExtra("coordinator_result", mCoordResult);
                        // The SmartLink screens also get the ID as "ThinkID", the same one that
                        // was looked up. The Bluetooth screen gets only the result.
                        intent.putExtra("ThinkID", deviceId);
                        startActivity(intent);
                        break;
                    case "4":
                        // Type 4 opens this package's AP-mode first step, which reads the ID from
                        // the "ThinkID" extra.
                        Intent intentLZTransform = new Intent(ManuallyEnterActivity.this, SmartLinkAPStep1Activity.class);
                        intentLZTransform.putExtra("coordinator_result", mCoordResult);
                        intentLZTransform.putExtra("ThinkID", deviceId);

                        startActivity(intentLZTransform);
                        break;
                    case "5":
                        Intent bluetoothIntent = new Intent(ManuallyEnterActivity.this, BluetoothActivity.class);
                        bluetoothIntent.putExtra("coordinator_result", mCoordResult);
                        startActivity(bluetoothIntent);
                        break;
                    case "6":
                    case "7":
                        break;
                }
            } else {
                AlertUtil.showDialogErrorToast(ManuallyEnterActivity.this, result.getCode());
            }
        }
    }
}

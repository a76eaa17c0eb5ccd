/*
 * Lets the user type a coordinator ID and sends it to the server to learn how that coordinator
 * registers. The click handler trims the input and rejects empty text or any length other than 19
 * or 8. Otherwise it starts ExecuteCodeTask, which calls getCoordRegWay with the stored user's
 * credentials. The result's type, derived from the ID, picks the next setup screen. The reply is
 * kept in mCoordResult and handed on under "coordinator_result".
 */
package com.telsanex.thinkhomeframe.coordinator.scan;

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
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

/**
 * Manually input thinkID.
 */
public class ManuallyEnterActivity extends ToolbarActivity {
    private EditText mDeviceIdEditText;
    /**
     * Written by ExecuteCodeTask.doInBackground and read in onPostExecute, where it is put into
     * the next screen's intent.
     */
    private CoordResult mCoordResult;

    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manually_enter);
        init();
    }

    @Override
    public void init() {
        initToolbar();

        HelveticaTextView mTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        mTextView.setText(R.string.manual_input);

        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mDeviceIdEditText = (EditText) findViewById(R.id.manually_enter_id);

        // The user is loaded once during init. Its account and password are reused for every
        // request this screen makes.
        UserAct uAct = new UserAct(this);
        mUser = uAct.getUser();
        Button registerBtn = (Button) findViewById(R.id.btn_ok);
        Button cancelBtn = (Button) findViewById(R.id.btn_cancel);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means surrounding spaces neither count toward the length nor let blank
                // input through. For example, " 12345678 " is accepted as 8 characters.
                String deviceId = mDeviceIdEditText.getText().toString().trim();
                if ("".equals(deviceId)) {
                    Toast.makeText(ManuallyEnterActivity.this, getText(R.string.toast_deviceID_null), Toast.LENGTH_LONG).show();
                } else {
                    // Only lengths 19 and 8 reach the server. A 10-character ID shows the error
                    // toast and makes no network call.
                    if (deviceId.length() == 19 || deviceId.length() == 8) {
                        new ExecuteCodeTask().execute();
                    } else {
                        Toast.makeText(ManuallyEnterActivity.this, getText(R.string.toast_deviceID_error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    class ExecuteCodeTask extends AsyncTask<Void, Integer, CoordResult> {
        /**
         * This field initialiser runs when the task is constructed on the main thread. The text is
         * therefore read at click time, not on the background thread.
         */
        String deviceId = mDeviceIdEditText.getText().toString().trim();

        @Override
        protected CoordResult doInBackground(Void... params) {
            CoordAct cAct = new CoordAct(ManuallyEnterActivity.this);
            mCoordResult = cAct.getCoordRegWay(mUser.getFUserAccount(), mUser.getFPassword(), deviceId);
            return mCoordResult;
        }

        @Override
        protected void onPostExecute(CoordResult coordResult) {
            if (coordResult != null && coordResult.getCode() == 1 && coordResult.getCoord() != null) {
                // The coordinator derives its type from the entered ID. The string value chooses
                // which setup screen opens.
                String type = coordResult.getCoord().getType(deviceId);
                switch (type) {
                    case "1":
                        break;
                    case "2":
                        break;
                    case "3":
                        // Type 3 opens SmartLinkStep1Activity with the reply and the edit text as
                        // typed, without trimming, under "ThinkID".
                        Intent intent = new Intent(ManuallyEnterActivity.this, SmartLinkStep1Activity.class);
                        intent.putExtra("coordinator_result", mCoordResult);
                        intent.putExtra("ThinkID", mDeviceIdEditText.getText().toString());
                        startActivity(intent);
                        break;
                    case "4":
                        // Type 4 follows the same pattern but opens SmartLinkAPStep1Activity.
                        intent = new Intent(ManuallyEnterActivity.this, SmartLinkAPStep1Activity.class);
                        intent.putExtra("coordinator_result", mCoordResult);
                        intent.putExtra("ThinkID", mDeviceIdEditText.getText().toString());
                        startActivity(intent);
                        break;
                    case "5":
                        // Type 5 opens BluetoothActivity with the reply only; no ThinkID is
                        // passed.
                        intent = new Intent(ManuallyEnterActivity.this, BluetoothActivity.class);
                        intent.putExtra("coordinator_result", mCoordResult);
                        startActivity(intent);
                        break;
                    case "6":
                        break;
                    default:
                        break;
                }
            } else {
                // A non-1 code or a missing coord is shown through AlertUtil.showDialogErrorToast,
                // using the reply's code.
                AlertUtil.showDialogErrorToast(ManuallyEnterActivity.this, coordResult.getCode());
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

/*
 * Lets the user send written feedback. The send button starts SendFeedbackTask, which submits the
 * text through UserAct along with the logged-in user's account and password. On success it closes
 * the screen and shows a toast; otherwise it shows an alert for the returned status code.
 */
package com.telsanex.thinkhomeframe.main.setting.feedback;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.telsanex.core.act.UserAct;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaEditText;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

/**
 * This activity allows users to send feedback.
 */

public class FeedbackActivity extends ToolbarActivity {

    private UserAct mUserAct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        init();
    }

    @Override
    public void init() {
        //Initialize Toolbar
        initToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        HelveticaTextView titleTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        titleTextView.setText(R.string.feedback);

        // Provides the current user's credentials and the sendFeedback call used by the task.
        mUserAct = new UserAct(this);

        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task instance is created on each tap, since an AsyncTask can execute only
                // once.
                new SendFeedbackTask().execute();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    class SendFeedbackTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            String feedback = ((HelveticaEditText) findViewById(R.id.feedback)).getText().toString();
            // Text that is empty or only whitespace is rejected locally with code 112 instead of
            // being sent; for example, "   " trims to empty and returns 112.
            if (feedback.isEmpty() || feedback.trim().isEmpty()) {
                return 112;
            } else {
                return mUserAct.sendFeedback(mUserAct.getUser().getFUserAccount(),
                        mUserAct.getUser().getFPassword(), feedback);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // 1 means sendFeedback reported success; any other code, including the local 112, goes
            // to AlertUtil.showDialog.
            if (result == 1) {
                finish();
                // The toast uses the application context, so it can still show after the activity
                // has finished.
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_feedback_success), Toast.LENGTH_SHORT).show();
            } else {
                AlertUtil.showDialog(FeedbackActivity.this, result);
            }
        }
    }
}

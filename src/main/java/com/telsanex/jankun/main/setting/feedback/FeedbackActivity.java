/*
 * Shows a feedback form and sends its text in the background with the stored user's account and
 * password. Tapping send starts SendFeedbackTask, which rejects blank text locally. A result of 1
 * closes the screen with a success toast, and any other code goes to an error dialog.
 */
package com.telsanex.jankun.main.setting.feedback;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.telsanex.core.act.UserAct;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaEditText;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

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
		initToolbar();
		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		((HelveticaTextView) toolbar.findViewById(R.id.title)).setText(R.string.feedback);
		// Created before the send listener is registered, because SendFeedbackTask reads the
		// account, password and send call from this field.
		mUserAct = new UserAct(this);
		findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SendFeedbackTask().execute();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
	}

	class SendFeedbackTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			// The text is read when the task runs, so edits made before tapping send are included.
			// Whitespace-only input such as "   " trims to empty and counts as blank.
			String feedback = ((HelveticaEditText) findViewById(R.id.feedback)).getText().toString();
			// 112 is returned as the error code for blank feedback
			return !feedback.isEmpty() && !feedback.trim().isEmpty() ? mUserAct.sendFeedback(mUserAct.getUser()
					.getFUserAccount(), mUserAct.getUser().getFPassword(), feedback) : 112;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only 1 counts as success. Every other code, including the local blank-text code, is
			// passed to AlertUtil.showDialog.
			if (result == 1) {
				// The toast uses the application context, so it can still show after this activity
				// has finished.
				FeedbackActivity.this.finish();
				Toast.makeText(getApplicationContext(),
						getApplicationContext().getString(R.string.toast_feedback_success), Toast.LENGTH_SHORT).show();
			} else {
				AlertUtil.showDialog(FeedbackActivity.this, result);
			}
		}
	}
}

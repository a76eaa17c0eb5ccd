/*
 * Lists the user's messages in a pull-to-refresh list and deletes messages that are swiped away.
 * GetMessageTask runs once from init and again on each refresh. It fetches messages up to the
 * current time using the stored credentials, keeps the response in mMessage, and on code 1 rebinds
 * a new adapter over mMessages. The swipe handler removes dismissed entries from that same
 * mMessages list and starts one DeleteMessageTask per removed message.
 */
package com.telsanex.jankun.main.setting.message;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.Message;
import com.telsanex.core.model.User;
import com.telsanex.core.result.MessageResult;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.common.ListViewSwipeGesture;
import com.telsanex.thinkhomeframe.main.setting.message.MessageAdapter;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;
import com.telsanex.thinkhomeframe.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageActivity extends ToolbarActivity implements XListView.IXListViewListener {
	private MessageAdapter mAdapter;
	protected XListView mListView;
	private ProgressBar mProgressBar;
	private List<Message> mMessages;
	private MessageResult mMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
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

		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		((HelveticaTextView) toolbar.findViewById(R.id.title)).setText(R.string.message);
		mListView = (XListView) findViewById(R.id.setting_message_list);
		// Load-more pulling is turned off, so only refresh is wired to a fetch here.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		new GetMessageTask().execute();
		// The Dismiss swipe type routes completed swipes to onDismiss in swipeListener.
		ListViewSwipeGesture touchListener = new ListViewSwipeGesture(mListView, swipeListener, this);
		touchListener.setEnabled(true);
		touchListener.SwipeType = ListViewSwipeGesture.Dismiss;
		mListView.setOnTouchListener(touchListener);
	}

	@Override
	public void onRefresh() {
		new GetMessageTask().execute();
	}

	@Override
	public void onLoadMore() {

	}

	ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {
		public void FullSwipeListView(int position) {
		}

		public void HalfSwipeListView(int position) {
		}

		public void OnClickListView(final int position) {
		}

		public void LoadDataForScroll(int count) {
		}

		// Positions arrive sorted from highest to lowest, so each removal leaves the smaller
		// indices valid. For example, {3, 1} removes list index 2 and then 0. The adapter is
		// notified once, after all removals.
		public void onDismiss(ListView view, final int[] reverseSortedPositions) {
			// list positions are offset by one because of the list header
			for (int position : reverseSortedPositions) {
				String notifyNo = mMessages.get(position - 1).getFNotifyNo();
				mMessages.remove(position - 1);
				// The local entry is removed before the server answers. If the delete fails, a
				// dialog is shown but the entry is not restored.
				new DeleteMessageTask().execute(notifyNo);
			}
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onBackPressed() {
		this.finish();
	}

	class GetMessageTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			UserAct userAct = new UserAct(MessageActivity.this);
			User user = userAct.getUser();
			// The current time is formatted in the device's default time zone as the cutoff for
			// the messages to fetch.
			mMessage = userAct.getUserMessages(user.getFUserAccount(), user.getFPassword(),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
			// The whole response is kept in mMessage because onPostExecute receives only the code
			// and reads the messages from this field.
			return mMessage.getCode();

		}

		@Override
		protected void onPostExecute(Integer result) {
			// The spinner and refresh header are cleared before checking the result, so a failed
			// fetch also ends them. Codes other than 1 show no dialog here.
			mProgressBar.setVisibility(View.GONE);
			mListView.stopRefresh();
			if (result == 1) {
				mMessages = mMessage.getMessages();
				// A null or empty list gets a transparent background, and a non-empty list gets a
				// white one.
				if (mMessages == null || mMessages.size() == 0) {
					mListView.setBackgroundColor(getResources().getColor(R.color.transparent));
				} else {
					mListView.setBackgroundColor(getResources().getColor(R.color.white));
				}

				// Each successful fetch replaces the adapter, which is bound to the same list that
				// onDismiss edits.
				mAdapter = new MessageAdapter(MessageActivity.this, mMessages);
				mListView.setAdapter(mAdapter);
			}
		}

		/**
		 * Both cancellation callbacks stop the refresh so the header does not stay in its loading
		 * state.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mListView.stopRefresh();
		}

		@Override
		protected void onCancelled(Integer result) {
			super.onCancelled(result);
			mListView.stopRefresh();
		}
	}

	class DeleteMessageTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			UserAct userAct = new UserAct(MessageActivity.this);
			return userAct.delUserMessage(userAct.getUser().getFUserAccount(), userAct.getUser().getFPassword(),
					params[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			mProgressBar.setVisibility(View.GONE);
			// Any code other than 1 from a delete is reported through AlertUtil's dialog.
			if (result != 1) {
				AlertUtil.showDialog(MessageActivity.this, result);
			}
		}
	}
}

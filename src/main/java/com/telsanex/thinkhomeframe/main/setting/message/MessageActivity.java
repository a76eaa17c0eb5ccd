/*
 * Lists the user's messages fetched from the server and lets a swipe delete them. GetMessageTask
 * runs when the screen opens and on every pull-to-refresh; it stores the response in mMessage and
 * rebuilds the adapter over a fresh mMessages list. A swipe removes items from that list locally
 * and starts one DeleteMessageTask per removed item. Pull-to-load is disabled in init and
 * onLoadMore is empty.
 */
package com.telsanex.thinkhomeframe.main.setting.message;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.Message;
import com.telsanex.core.model.User;
import com.telsanex.core.result.MessageResult;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.ListViewSwipeGesture;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;
import com.telsanex.thinkhomeframe.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageActivity extends ToolbarActivity implements XListView.IXListViewListener {
    private ProgressBar mProgressBar;
    private XListView mListView;
    private MessageAdapter mAdapter;
    /**
     * Stays null until the first successful fetch. Swipe deletion indexes into this list, and the
     * adapter is built over it.
     */
    private List<Message> mMessages;
    /**
     * Holds the latest server response, written by the background fetch and read in onPostExecute.
     */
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
        HelveticaTextView titleTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        titleTextView.setText(R.string.message);

        mListView = (XListView) findViewById(R.id.setting_message_list);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        new GetMessageTask().execute();

        // set slide to delete
        ListViewSwipeGesture touchListener = new ListViewSwipeGesture(mListView, mSwipeListener, this);
        touchListener.setEnabled(true);
        touchListener.SwipeType = ListViewSwipeGesture.Dismiss;
        mListView.setOnTouchListener(touchListener);
    }

    ListViewSwipeGesture.TouchCallbacks mSwipeListener = new ListViewSwipeGesture.TouchCallbacks() {
        @Override
        public void OnClickListView(int position) {
        }

        @Override
        public void FullSwipeListView(int position) {
        }

        @Override
        public void HalfSwipeListView(int position) {
        }

        @Override
        public void onDismiss(ListView listview, int[] reverseSortedPositions) {
            // Positions arrive highest first, so each removal leaves the indices still to come
            // unchanged. Each position is lowered by one before use, so a reported 3 removes
            // mMessages.get(2).
            for (int position : reverseSortedPositions) {
                position -= 1;
                String notifyNo = mMessages.get(position).getFNotifyNo();
                mMessages.remove(position);
                // Each removal starts its own delete task with that message's notify number. A
                // failed delete only shows an alert from that task.
                new DeleteMessageTask().execute(notifyNo);
            }
            // The adapter is refreshed once, after all removals are done.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void LoadDataForScroll(int count) {
        }
    };

    @Override
    public void onRefresh() {
        new GetMessageTask().execute();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onBackPressed() {
        finish();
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
            // Requests messages, passing the current time formatted as yyyy-MM-dd HH:mm:ss.
            mMessage = userAct.getUserMessages(user.getFUserAccount(), user.getFPassword(),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
            return mMessage.getCode();
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The progress bar and refresh indicator are cleared whatever the result. On any code
            // other than 1, the existing list and adapter stay as they were.
            mProgressBar.setVisibility(View.GONE);
            mListView.stopRefresh();
            if (result == 1) {
                mMessages = mMessage.getMessages();
                // A null or empty list gets a transparent background; otherwise the background is
                // white.
                if (mMessages == null || mMessages.size() == 0) {
                    mListView.setBackgroundColor(getResources().getColor(R.color.transparent));
                } else {
                    mListView.setBackgroundColor(getResources().getColor(R.color.white));
                }
                mAdapter = new MessageAdapter(MessageActivity.this, mMessages);
                mListView.setAdapter(mAdapter);
            }
        }

        /**
         * Both cancel callbacks stop the refresh indicator, because onPostExecute does not run
         * after a cancellation.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            mListView.stopRefresh();
        }

        @Override
        protected void onCancelled(Integer integer) {
            super.onCancelled(integer);
            mListView.stopRefresh();
        }
    }

    /**
     * Deletes one message by the notify number passed as its only parameter. A failure shows
     * AlertUtil's dialog, and success shows nothing.
     */
    class DeleteMessageTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            UserAct userAct = new UserAct(MessageActivity.this);
            return userAct.delUserMessage(userAct.getUser().getFUserAccount(),
                    userAct.getUser().getFPassword(), params[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            mProgressBar.setVisibility(View.GONE);
            if (result != 1) {
                AlertUtil.showDialog(MessageActivity.this, result);
            }
        }
    }
}

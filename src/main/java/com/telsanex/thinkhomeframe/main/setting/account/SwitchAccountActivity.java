/*
 * Lists the accounts saved in the local SQLite table account_table_name and lets the user switch
 * to one, remove one, or add another. init reads every row once into mUsers, and the same list
 * object backs SwitchAccountAdapter, so the swipe callbacks change what the list shows by editing
 * mUsers and then notifying the adapter. Tapping a row other than the current user's logs in with
 * the stored password on a background task. On success, the task rewrites that account's row and
 * restarts at MainActivity with a cleared task. Swiping a row deletes the account from both the
 * list and the table.
 */
package com.telsanex.thinkhomeframe.main.setting.account;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.Constants;
import com.telsanex.thinkhomeframe.common.ListViewSwipeGesture;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.launch.LoginActivity;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.ArrayList;

public class SwitchAccountActivity extends ToolbarActivity {

    private ListView mListView;

    private SwitchAccountAdapter mAdapter;

    /**
     * Accounts in table order, shared by reference with mAdapter, so row positions from the click
     * and dismiss callbacks index straight into it.
     */
    private ArrayList<User> mUsers;

    /**
     * Supplies the currently logged-in user, which decides what a tap or a delete does, and
     * performs the login when switching.
     */
    private UserAct mUserAct;

    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_account);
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
        titleTextView.setText(R.string.switch_account);

        mUserAct = new UserAct(this);

        mListView = (ListView) findViewById(R.id.account_list);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        String dbPath = Constants.getDBPath(SwitchAccountActivity.this);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        // Reads every stored account; the columns are looked up by name below, so their order in
        // the table does not matter.
        Cursor cursor = db.rawQuery("select * from account_table_name", null);
        mUsers = new ArrayList<>();
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop adds
        // nothing and only the footer is shown.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            User user = new User();
            user.setFUserAccount(cursor.getString(cursor.getColumnIndex("user_account")));
            user.setFFamilyName(cursor.getString(cursor.getColumnIndex("house_name")));
            user.setFPassword(cursor.getString(cursor.getColumnIndex("user_password")));
            user.setFFamilyImage(cursor.getString(cursor.getColumnIndex("family_image")));
            mUsers.add(user);
            cursor.moveToNext();
        }
        // Both are closed before the adapter is built, since each User already holds its own
        // strings read from the cursor.
        cursor.close();
        db.close();
        mAdapter = new SwitchAccountAdapter(this, mUsers);

        View footerView = LayoutInflater.from(this).inflate(R.layout.item_switch_account_footer, null);
        // The footer is added before setAdapter because older platform versions reject
        // addFooterView once an adapter is set.
        mListView.addFooterView(footerView);
        mListView.setAdapter(mAdapter);

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SwitchAccountActivity.this, LoginActivity.class);
                intent.putExtra("from_switch_account", true);
                startActivity(intent);
            }
        });

        // The gesture listener takes over the list's touch events and reports taps and swipes to
        // swipeListener below.
        ListViewSwipeGesture touchListener = new ListViewSwipeGesture(mListView, swipeListener, this);
        touchListener.setEnabled(true);

        // Swiping a row dismisses it
        touchListener.SwipeType = ListViewSwipeGesture.Dismiss;

        mListView.setOnTouchListener(touchListener);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen, returning to whatever started it.
        finish();
    }

    /**
     * Only onDismiss and OnClickListView act; the full-swipe, half-swipe and scroll-loading
     * callbacks are left empty.
     */
    ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {
        @Override
        public void FullSwipeListView(int position) {

        }

        @Override
        public void HalfSwipeListView(int position) {

        }

        @Override
        public void LoadDataForScroll(int count) {

        }

        @Override
        public void onDismiss(ListView listview, int[] reverseSortedPositions) {
            String dbPath = Constants.getDBPath(SwitchAccountActivity.this);
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            String account = null;
            // Positions arrive in descending order, so removing each one from mUsers does not
            // shift the indices still to be removed; for example, [3, 1] removes index 3 and then
            // index 1. account ends up holding the account at the last position handled.
            for (int position : reverseSortedPositions) {
                account = mUsers.get(position).getFUserAccount();
                mUsers.remove(position);
            }
            // The adapter reads this same mUsers list, so the redraw already reflects the
            // removals.
            mAdapter.notifyDataSetChanged();

            // Removing the logged-in account deletes its row and then starts LoginActivity with
            // NEW_TASK and CLEAR_TASK, which finishes this screen and everything beneath it.
            if (account.equals(mUserAct.getUser().getFUserAccount())) {
                String whereClause = "user_account=?";
                String[] whereArgs = {account};
                db.delete("account_table_name", whereClause, whereArgs);
                Intent intent = new Intent(SwitchAccountActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                String whereClause = "user_account=?";
                String[] whereArgs = {account};
                db.delete("account_table_name", whereClause, whereArgs);
            }
            db.close();
        }

        @Override
        public void OnClickListView(final int position) {
            final User user = mUsers.get(position);
            // Tapping the account that is already logged in does nothing; the current user is read
            // afresh from a new UserAct on each tap.
            if (!user.getFUserAccount().equals(new UserAct(SwitchAccountActivity.this).getUser().getFUserAccount())) {
                // The progress bar stays visible until onPostExecute or one of the cancellation
                // callbacks hides it.
                mProgressBar.setVisibility(View.VISIBLE);
                new AsyncTask<String, Integer, Integer>() {
                    @Override
                    protected Integer doInBackground(String... params) {
                        // Runs off the main thread and returns a status code: 1 means success, and
                        // any other value is handed to AlertUtil.showDialog.
                        return mUserAct.login(mUsers.get(position).getFUserAccount(), user.getFPassword());
                    }
                    @Override
                    protected void onPostExecute(Integer result) {
                        mProgressBar.setVisibility(View.GONE);
                        if (result == 1) {

                            String dbPath = Constants.getDBPath(SwitchAccountActivity.this);
                            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                            try {
                                Cursor c = db.rawQuery("select * from account_table_name " +
                                                "where user_account=?", new String[] {mUsers.get(position).getFUserAccount()});
                                // Every existing row for the account is deleted and one new row is
                                // inserted with _id null, so after this step the account has a
                                // single row holding the values from mUsers.
                                if (c.moveToFirst()) {
                                    String sql = "delete from account_table_name where user_account=?";
                                    db.execSQL(sql, new Object[]{user.getFUserAccount()});
                                }
                                c.close();
                                // 添加数据
                                db.execSQL("insert into  account_table_name(_id, user_account,house_name,user_password,family_image) values(null,?,?,?,?)",
                                        new Object[]{mUsers.get(position).getFUserAccount(), user.getFFamilyName(), mUsers.get(position).getFPassword(), user.getFFamilyImage()});
                            } catch (Exception e) {
                                // A database error here is only logged; the switch to MainActivity
                                // below still happens.
                                e.printStackTrace();
                            } finally {
                                db.close();
                            }
                            // Clearing the task leaves MainActivity as the only activity, so Back
                            // does not return to this screen.
                            Intent intent = new Intent(SwitchAccountActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            AlertUtil.showDialog(SwitchAccountActivity.this, result);
                        }
                    }
                    // Both cancellation overloads hide the progress bar, because onPostExecute is
                    // not called for a cancelled task.
                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                        mProgressBar.setVisibility(View.GONE);
                    }
                    @Override
                    protected void onCancelled(Integer integer) {
                        super.onCancelled(integer);
                        mProgressBar.setVisibility(View.GONE);
                    }
                }.execute();

            }
        }
    };
}

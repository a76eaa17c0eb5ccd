/*
 * Shows the user's rooms in a sticky-header list with pull-to-refresh and a letter slide bar for
 * jumping through it. A refresh comes from a pull or from RoomAdapter calling updateRoomList, and
 * it runs GetRoomsTask. That task fetches the rooms from the server with the stored credentials;
 * on a result of 1 it calls init again, which builds a new RoomAdapter, and other results go to
 * AlertUtil.showDialog. The add action opens AddRoomActivity through the host activity.
 */
package com.telsanex.jankun.main.room;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.telsanex.core.act.RoomAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.BaseFragment;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;
import com.telsanex.thinkhomeframe.widget.SlideBar;
import com.telsanex.thinkhomeframe.widget.StickyHeadersXListView;

public class RoomFragment extends BaseFragment implements StickyHeadersXListView.IXListViewListener, RoomAdapter.UpdateRoomListInterface {
    private StickyHeadersXListView mListView;
    private RoomAdapter mAdapter;
    private SlideBar mSlideBar;
    private HelveticaTextView mFloatLetterTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getFragmentView(R.layout.fragment_stickyheaders_xlistview, inflater, container);
    }

    @Override
    public void init() {
        mSlideBar = (SlideBar) rootView.findViewById(R.id.slideBar);
        // A fresh adapter is made on every init, including after each successful refresh. It gets
        // this fragment as the callback for list updates.
        mAdapter = new RoomAdapter(activity, mSlideBar, (ProgressBar) rootView.findViewById(R.id.progressBar), this);
        mListView = (StickyHeadersXListView) rootView.findViewById(R.id.listView);
        mListView.setPullRefreshEnable(true);
        // Only pull-down refresh is enabled; load-more is switched off, matching the empty
        // onLoadMore.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setFastScrollEnabled(true);

        // 处理滑动事件
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The event goes to the list's own onTouchEvent and false is returned, so the
                // touch is not consumed here and normal dispatch still runs.
                mListView.onTouchEvent(event);
                return false;
            }
        });

        // 滑动条事件
        mFloatLetterTextView = (HelveticaTextView) rootView.findViewById(R.id.float_letter);
        mSlideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
            @Override
            public void onTouchLetterChange(MotionEvent event, String s) {
                mFloatLetterTextView.setText(s);
                // The floating letter stays visible while the finger is down or moving. On any
                // other action, such as up or cancel, it is hidden 100 ms later.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mFloatLetterTextView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        mFloatLetterTextView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mFloatLetterTextView.setVisibility(View.GONE);
                            }
                        }, 100);
                        break;
                }
                int position = mAdapter.getLetterPosition(s);
                // Only a non-negative position from the adapter scrolls the list; a negative one
                // leaves it where it is.
                if (position >= 0) {
                    mListView.setSelection(position);
                }
            }
        });
    }

    @Override
    public void updateRoomList() {
        // Called through RoomAdapter.UpdateRoomListInterface. It refetches the rooms from the
        // server instead of just redrawing the current data.
        onRefresh();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onRefresh() {
        new GetRoomsTask().execute();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the back arrow and listener that RoomDeviceListFragment puts on the shared
        // toolbar, so they do not stay on this screen.
        activity.toolbar.setNavigationIcon(null);
        activity.toolbar.setNavigationOnClickListener(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_room, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            Intent intent = new Intent(activity, AddRoomActivity.class);
            // Started through the host activity, so the result for request code 100 goes to the
            // activity's onActivityResult, not to this fragment.
            activity.startActivityForResult(intent, 100);
        }
        return true;
    }

    class GetRoomsTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            User user = new UserAct(activity).getUser();
            // The server call runs off the main thread. A stored user must exist, because its
            // account and password are read directly.
            return new RoomAct(activity).getRoomsFromServer(user.getFUserAccount(), user.getFPassword(), 3113);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            if (result == 1) {
                init();
            } else {
                AlertUtil.showDialog(activity, result);
            }

            // stopRefresh runs after both success and failure, so the list always leaves its
            // refreshing state.
            mListView.stopRefresh();
        }
    }
}

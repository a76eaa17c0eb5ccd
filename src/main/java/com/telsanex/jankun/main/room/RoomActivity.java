package com.telsanex.jankun.main.room;

import android.content.Intent;

import com.telsanex.jankun.R;
import com.telsanex.jankun.main.home.HomeActivity;

/**
 * Rooms tab of MainActivity. Hosts RoomFragment; rooms added (request 100) or edited (request 200)
 * from the list come back here, and a success reloads the list from the server. It is a
 * HomeActivity because a room's device list (RoomDeviceListFragment, an AllDeviceFragment) opens
 * HomeActivity's device popup.
 */
public class RoomActivity extends HomeActivity {
    private RoomFragment mFragment;

    @Override
    public void init() {
        initToolbar();
        setTitle(R.string.room);
        initView();
        mFragment = new RoomFragment();
        replaceFragment(mFragment, R.id.content, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == 100 || requestCode == 200)) {
            mFragment.onRefresh();
        }
    }
}

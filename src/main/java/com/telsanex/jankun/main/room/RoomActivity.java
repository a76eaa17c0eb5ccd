package com.telsanex.jankun.main.room;

import android.content.Intent;
import android.os.Bundle;

import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;

/**
 * Rooms tab of MainActivity. Hosts RoomFragment; rooms added (request 100) or edited (request 200)
 * from the list come back here, and a success reloads the list from the server.
 */
public class RoomActivity extends ToolbarActivity {
    private RoomFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tab);

        init();
    }

    @Override
    public void init() {
        initToolbar();
        setTitle(R.string.room);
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

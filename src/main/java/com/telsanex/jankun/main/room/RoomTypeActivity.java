/*
 * Lets the user pick a room category for the Room passed in the intent extra "room", then opens
 * EditRoomActivity for that room. The category list is built from a string array, and each entry
 * gets a three-digit icon code from its 1-based position. Tapping an item overwrites the room's
 * icon code with that entry's code. The toolbar's next-step button instead restores the icon code
 * the room arrived with. If the editor returns RESULT_OK, going back hands RESULT_OK to this
 * screen's caller.
 */
package com.telsanex.jankun.main.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telsanex.core.model.Room;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.ArrayList;

public class RoomTypeActivity extends ToolbarActivity {

    private Room mRoom;
    /**
     * Icon code the room had on arrival. Item clicks change mRoom, so the next-step button uses
     * this copy to restore the original.
     */
    private String mIdentifyIcon;
    /**
     * Set when EditRoomActivity finishes with RESULT_OK for request 200. onBackPressed reads it to
     * decide whether to report a result.
     */
    private boolean mNeedUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_room_device);
        init();
    }


    @Override
    public void init() {
        initToolbar();
        HelveticaTextView titleTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        titleTextView.setText(R.string.room_category_choice);

        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listView);
        mRoom = (Room) getIntent().getSerializableExtra("room");
        mIdentifyIcon = mRoom.getFIdentifyIcon();

        final ArrayList<Room> mRooms = new ArrayList<Room>();
        String[] names = getResources().getStringArray(R.array.room_options);
        for (int i=1; i <= names.length; i++) {
            Room listRooms = new Room();
            // Zero-pads the 1-based index to three characters: i=3 gives "003" and i=12 gives
            // "012".
            if(i<10)
                listRooms.setFIdentifyIcon("00"+i);
            else
                listRooms.setFIdentifyIcon("0"+i);
            listRooms.setFName(names[i-1]);
            mRooms.add(listRooms);
        }

        RoomCategoryAdapter adatper = new RoomCategoryAdapter(this, mRoom.getFIdentifyIcon(), mRooms);
        listView.setAdapter(adatper);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRoom.setFIdentifyIcon(mRooms.get(position).getFIdentifyIcon());
                intent2RoomIconActivity(mRoom);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_account, menu);
        menu.findItem(R.id.action_change_account).setTitle(R.string.ok);
        setRightText(menu.findItem(R.id.action_change_account), R.string.nextstep, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRoom.setFIdentifyIcon(mIdentifyIcon);
                intent2RoomIconActivity(mRoom);
            }
        });

        return true;
    }

    private void intent2RoomIconActivity(Room room) {
        Intent roomCreateActivity = new Intent(this, EditRoomActivity.class);
        // Both callers pass mRoom itself, so this keeps the room's own name rather than taking a
        // name from the category list.
        room.setFName(mRoom.getFName());
        roomCreateActivity.putExtra("room", room);
        // Request code 200 must match the check in onActivityResult, or the edit result is
        // ignored.
        startActivityForResult(roomCreateActivity,200);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 200) {
            mNeedUpdate = true;
        }
    }

    @Override
    public void onBackPressed() {
        if (mNeedUpdate) {
            // Sends back the launching intent unchanged as result data. Without an edit result,
            // finish() leaves the default canceled result.
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}

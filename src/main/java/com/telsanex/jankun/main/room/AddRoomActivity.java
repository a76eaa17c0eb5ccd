/*
 * Screen for creating a room. The user picks a name from a preset array, and that choice also
 * selects the room icon. The user then picks a floor from a generated list, may mark the room as a
 * favourite, and confirms from the toolbar. showNumberPicker opens each choice in a dialog. Its
 * value listener writes straight into the name and floor views, mIdentifyIcon and the checkbox
 * state. The confirm action runs AddRoomTask, which builds a Room from the current screen state,
 * sends it through RoomAct.addRoomFromServer with the stored user's account and password, and on
 * result 1 returns RESULT_OK and closes.
 */
package com.telsanex.jankun.main.room;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;

import com.telsanex.core.act.RoomAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.Room;
import com.telsanex.core.model.User;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaEditText;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.Arrays;

public class AddRoomActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * These constants select which picker showNumberPicker builds; 00 and 01 are octal literals
     * equal to 0 and 1.
     */
    private static final int TYPE_NAME = 00;
    private static final int TYPE_FLOOR = 01;

    private NumberPicker mNumberPicker;
    private HelveticaEditText mNameTextView;
    private HelveticaTextView mFloorTextView;
    private CheckBox mMarkCheckBox;
    private ImageView mImageView;

    private String[] mRoomValues;
    private String[] mFloorValues;

    /**
     * The icon id is the name picker index plus one, written as three digits. The default "001"
     * matches the first room name that init shows.
     */
    private String mIdentifyIcon = "001";

    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_room);

        init();
    }

    @Override
    public void init() {

        initToolbar();
        ((HelveticaTextView) toolbar.findViewById(R.id.title)).setText(R.string.add_room);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mImageView = (ImageView) findViewById(R.id.img_room);
        mNameTextView = (HelveticaEditText) findViewById(R.id.tv_name_value);
        mFloorTextView = (HelveticaTextView) findViewById(R.id.tv_floor_value);
        mMarkCheckBox = (CheckBox) findViewById(R.id.checkbox);
        findViewById(R.id.icon_layout).setOnClickListener(this);
        findViewById(R.id.name_layout).setOnClickListener(this);
        findViewById(R.id.floor_layout).setOnClickListener(this);

        mRoomValues = getResources().getStringArray(R.array.room_options);

        // 107 entries hold one no-floor entry, five basements, G and 100 floors. Index 0 is
        // no_floor, indexes 1 to 5 are "-5F" to "-1F", index 6 is "G", and indexes 7 to 106 are
        // "1F" to "100F".
        mFloorValues = new String[107];
        int position = 0;
        mFloorValues[position++] = getResources().getString(R.string.no_floor);
        for (int i = -5; i < 0; i++) {
            mFloorValues[position++] = i + "F";
        }
        mFloorValues[position++] = "G";
        for (int i = 1; i <= 100; i++) {
            mFloorValues[position++] = i + "F";
        }

        mNameTextView.setText(mRoomValues[0]);
    }

    private void showNumberPicker(final String values[], final int type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View parentView = inflater.inflate(R.layout.single_number_picker, null);
        // The field is reassigned for every dialog, so the value listener below reads the picker
        // of the dialog it belongs to.
        mNumberPicker = (NumberPicker) parentView.findViewById(R.id.number_picker);
        mNumberPicker.setDisplayedValues(values);
        mNumberPicker.setMinValue(0);
        mNumberPicker.setMaxValue(values.length - 1);

        builder.setView(parentView);
        if (type == TYPE_NAME) {
            builder.setTitle(R.string.room_name);

            // The picker opens on the entry that matches the text currently shown.
            mNumberPicker.setValue(Arrays.asList(values).indexOf(mNameTextView.getText().toString()));
        } else {
            builder.setTitle(R.string.add_floor);

            mNumberPicker.setValue(Arrays.asList(values).indexOf(mFloorTextView.getText().toString()));
        }

        // Both buttons only dismiss the dialog: the choice is applied while the picker scrolls, so
        // Cancel does not restore the earlier value.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                if (type == TYPE_NAME) {
                    mNameTextView.setText(values[mNumberPicker.getValue()]);

                    // Index plus one is padded to three digits: index 4 gives "005" and index 11
                    // gives "012".
                    if (mNumberPicker.getValue() + 1 < 10) {
                        mIdentifyIcon = "00" + (mNumberPicker.getValue() + 1);
                    } else {
                        mIdentifyIcon = "0" + (mNumberPicker.getValue() + 1);
                    }

                    Utils.setRoomIcon(AddRoomActivity.this, mIdentifyIcon, mImageView);
                } else {
                    mFloorTextView.setText(values[mNumberPicker.getValue()]);
                    // Index 0 is the no-floor entry. With no floor, the favourite checkbox is
                    // disabled, cleared and greyed. Any other floor enables it in the main colour
                    // and keeps its checked state.
                    if (mNumberPicker.getValue() == 0) {
                        mMarkCheckBox.setEnabled(false);
                        mMarkCheckBox.setChecked(false);
                        mMarkCheckBox.setTextColor(getResources().getColor(R.color.light_gray));
                    } else {
                        mMarkCheckBox.setEnabled(true);
                        mMarkCheckBox.setTextColor(getResources().getColor(R.color.main_color));
                    }
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_account, menu);

        menu.findItem(R.id.action_change_account).setTitle(R.string.ok);
        // setRightText puts an OK action in the toolbar, and each tap starts a new AddRoomTask.
        setRightText(menu.findItem(R.id.action_change_account), R.string.ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AddRoomTask().execute();
            }
        });

        return true;
    }

    /**
     * Converts the shown floor into the value sent to the server: the no-floor text gives "", "G"
     * gives "0", and any other entry loses its trailing "F", so "12F" gives "12" and "-3F" gives
     * "-3".
     */
    private String getFloor() {

        String result = "";

        String floor = mFloorTextView.getText().toString();

        if (floor.equals(getResources().getString(R.string.no_floor))) {
            result = "";
        } else if (floor.equals("G")) {
            result = "0";
        } else {
            result = floor.substring(0, floor.length() - 1);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Going back closes the screen without setting a result.
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.icon_layout:
                showNumberPicker(mRoomValues, TYPE_NAME);
                break;

            case R.id.floor_layout:
                showNumberPicker(mFloorValues, TYPE_FLOOR);
                break;

            default:
                break;
        }
    }

    // 定义AsyncTask
    class AddRoomTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar stays visible from start until onPostExecute, which hides it
            // whatever the outcome.
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {

            RoomAct roomAct = new RoomAct(AddRoomActivity.this);
            User user = new UserAct(AddRoomActivity.this).getUser();
            // Image fields are sent empty, the custom-image flag is "0", the overall flag is "0",
            // and the favourite flag is "1" or "0" from the checkbox.
            Room room = new Room();
            room.setFName(mNameTextView.getText().toString());
            room.setFFloor(getFloor());
            room.setFImageName("");
            room.setFImage("");
            room.setFIsCustomImage("0");
            room.setFIdentifyIcon(mIdentifyIcon);
            room.setFIdentifyColor("");
            room.setFViewPriority("");
            room.setFIsFavorties(mMarkCheckBox.isChecked() ? "1" : "0");
            room.setFIsOverall("0");

            // The integer returned by the server call becomes the task result that onPostExecute
            // checks.
            return roomAct.addRoomFromServer(user.getFUserAccount(), user.getFPassword(), room);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            mProgressBar.setVisibility(View.GONE);

            // A result of 1 means success: the starting intent is returned with RESULT_OK. Any
            // other code is passed to AlertUtil.showDialog, and the screen stays open.
            if (result.intValue() == 1) {
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                finish();
            } else {
                AlertUtil.showDialog(AddRoomActivity.this, result.intValue());
            }
        }
    }

}

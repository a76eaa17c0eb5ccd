/*
 * Edits a room's name and icon on top of IconActivity, which gets the room's stored name, image
 * and custom-image flag through the getters here. init also tints the icon views with the room's
 * colour. When updateIcon is called, UpdateRoomTask writes the edited values into the room and
 * sends it to the server. A result of 1 returns RESULT_OK to the caller; any other value is shown
 * by AlertUtil.showDialog.
 */
package com.telsanex.jankun.main.room;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.telsanex.core.act.RoomAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.Room;
import com.telsanex.core.model.User;
import com.telsanex.jankun.R;
import com.telsanex.jankun.coordinator.icon.IconActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.util.Utils;

public class EditRoomActivity extends IconActivity {
    /**
     * Suffix for the uploaded image's file name; a timestamp is put in front of it for each
     * upload.
     */
    private static final String IMAGE_FILE_NAME = "_room_image.jpg";

    private ImageView mRoomIcon;
    private ImageView mPhotoIcon;
    private ImageView mIconOutline;
    private ImageView mPhotoOutline;

    private Room mRoom;

    @Override
    public void init() {
        // mRoom is set before super.init() because every getter below dereferences it, so it must
        // exist before any of them can be called.
        mRoom = (Room) getIntent().getSerializableExtra("room");
        super.init();

        mRoomIcon = (ImageView) findViewById(R.id.img_icon);
        mPhotoIcon = (ImageView) findViewById(R.id.img_photo);
        mIconOutline = (ImageView) findViewById(R.id.img_icon_outline);
        mPhotoOutline = (ImageView) findViewById(R.id.img_photo_outline);

        // icon图标的背景
        GradientDrawable roomSharp = (GradientDrawable) mRoomIcon.getBackground();
        GradientDrawable iconSharp = (GradientDrawable) mIconOutline.getBackground();

        // The icon and its outline both get the colour looked up from the room's identify icon.
        // Both backgrounds must be GradientDrawables, or the casts above fail.
        roomSharp.setColor(Color.parseColor(Utils.getRoomColor(mRoom.getFIdentifyIcon())));
        iconSharp.setColor(Color.parseColor(Utils.getRoomColor(mRoom.getFIdentifyIcon())));
        mRoomIcon.setImageDrawable(getResources().getDrawable(Utils.getRoomImageRes(mRoom.getFIdentifyIcon())));
    }

    @Override
    public boolean isCustomImage() {
        return mRoom.isCustomImage();
    }

    @Override
    public String getImage() {
        return mRoom.getFImage();
    }

    @Override
    public String getName() {
        return mRoom.getFName();
    }

    @Override
    public void updateIcon() {
        new UpdateRoomTask().execute();
    }

    class UpdateRoomTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            RoomAct roomAct = new RoomAct(EditRoomActivity.this);
            User user = new UserAct(EditRoomActivity.this).getUser();

            // The room object is changed in place before the server call, so it keeps the new
            // values even when the call fails.
            mRoom.setFName(getNameText());
            mRoom.setFIsCustomImage(isCustomImage ? "1" : "0");
            if (isCustomImage) {
                mRoom.setFImage(icon);
                // For example, if currentTimeMillis() returns 12345, the name becomes
                // "12345_room_image.jpg".
                mRoom.setFImageName(System.currentTimeMillis() + IMAGE_FILE_NAME);
            }

            return roomAct.updateRoomCustomImageFromServer(user.getFUserAccount(), user.getFPassword(), mRoom);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // Only 1 counts as success; otherwise the screen stays open and the code is shown in a
            // dialog.
            if (result == 1) {
                setResult(RESULT_OK, getIntent());
                finish();
            } else {
                AlertUtil.showDialog(EditRoomActivity.this, result);
            }
        }
    }
}

/*
 * Adapts a list of rooms to rows that show each room's icon and name, with a check mark on the
 * current room. Rows reuse the device-picker row layout and cache their views in a ViewHolder, so
 * recycled rows only rebind data.
 */
package com.telsanex.jankun.main.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.telsanex.core.model.Room;
import com.telsanex.jankun.R;
import com.telsanex.thinkhomeframe.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RoomCategoryAdapter extends ArrayAdapter<Room> {
    private LayoutInflater mInflater;
    /**
     * Rooms are matched by identify icon, not by room number, so every room whose identify icon
     * equals this value shows the checked mark.
     */
    private String mCurrentRoomIdentifyIcon;
    private Context mContext;
    private List<Room> mRooms;

    public RoomCategoryAdapter(Context context, String currentRoomIdentifyIcon, ArrayList<Room> rooms) {
        super(rooms);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mCurrentRoomIdentifyIcon = currentRoomIdentifyIcon;
        mRooms = rooms;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are read from the list given to the constructor, so position must fall within it.
        Room room = mRooms.get(position);

        // A new row is inflated only when there is no recycled view; otherwise the cached holder
        // spares the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_add_room_device, null);

            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.checkedTextView = (CheckedTextView) convertView.findViewById(R.id.tv_device);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        Utils.setRoomIcon(mContext, room.getFIdentifyIcon(), holder.imageView, true);
        holder.checkedTextView.setText(room.getFName());
        // Each bind sets the mark one way or the other, so a recycled row never keeps the previous
        // room's mark.
        if (room.getFIdentifyIcon().equals(mCurrentRoomIdentifyIcon)) {
            holder.checkedTextView.setCheckMarkDrawable(R.drawable.button_gou);
        } else {
            holder.checkedTextView.setCheckMarkDrawable(R.drawable.button_quan);
        }
        return convertView;
    }

    class ViewHolder {
        CheckedTextView checkedTextView;
        ImageView imageView;
    }
}

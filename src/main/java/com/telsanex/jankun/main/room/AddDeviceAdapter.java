/*
 * Shows a checkable list of devices. Each row has the same circular icon and the device's name in
 * a CheckedTextView. The checked state is kept on each Device, not in the row view, so it survives
 * row recycling and can be read back from the device list afterwards. Tapping a row's text flips
 * its device's flag and calls notifyDataSetChanged, which redraws the rows so each check mark
 * matches its device.
 */
package com.telsanex.jankun.main.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.telsanex.core.model.Device;
import com.telsanex.jankun.R;
import com.telsanex.thinkhomeframe.util.ImageUtils;

import java.util.List;

/**
 * 文件描述：//添加房间时获取所有设备列表
 */
public class AddDeviceAdapter extends BaseAdapter {

    private Context mContext;
    private List<Device> mDevices;
    private LayoutInflater mInflater;

    public AddDeviceAdapter(Context context, List<Device> devices) {
        mContext = context;
        mDevices = devices;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        int result;

        // A null device list counts as empty.
        if (mDevices == null) {
            result = 0;
        } else {
            result = mDevices.size();
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The position must be below mDevices.size(), which getCount guarantees for a non-null
        // list.
        final Device device = mDevices.get(position);
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_add_room_device, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.checkedTextView = (CheckedTextView) convertView.findViewById(R.id.tv_device);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every row gets the same drawable, drawn as a circle with a fixed colour string, whatever
        // the device is.
        holder.imageView.setImageBitmap(ImageUtils.getCircleBitmap(mContext, R.drawable.icon_sb_cnq, "#D3E4AD"));
        holder.checkedTextView.setText(device.getFName());

        // The check mark is set on every bind because a recycled view still shows the drawable of
        // the row it last displayed.
        if (device.isChecked()) {
            holder.checkedTextView.setCheckMarkDrawable(R.drawable.button_gou);
        } else {
            holder.checkedTextView.setCheckMarkDrawable(R.drawable.button_quan);
        }


        // The listener is replaced on every bind so it captures the device at the current
        // position; a listener left from a recycled row would toggle the wrong device.
        holder.checkedTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                device.setChecked(!device.isChecked());
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Caches the row's icon and text views in the view's tag so findViewById runs only when a row
     * is first inflated.
     */
    class ViewHolder {
        ImageView imageView;
        CheckedTextView checkedTextView;
    }
}

/*
 * Lists every device returned by DeviceAct as a row with its name and a switch showing whether it
 * is password-locked. The device list is loaded once in the constructor and the adapter itself
 * never changes it. When a row's switch is toggled, its device number and the switch's new checked
 * state go to the UpdateDeviceLockInterface callback, which decides what to do with the change.
 */
package com.telsanex.jankun.main.setting.password;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.model.Device;
import com.telsanex.jankun.R;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.List;

public class LockAdapter extends BaseAdapter {

    private List<Device> mDevices;
    /**
     * Receives every switch toggle. It must be non-null, because onClick calls it without a check.
     */
    private UpdateDeviceLockInterface mInterface;
    private LayoutInflater mInflater;

    interface UpdateDeviceLockInterface {
        void updateDeviceLock(String deviceNo, boolean isLock);
    }

    public LockAdapter(Context context, UpdateDeviceLockInterface updateDeviceLockInterface) {
        DeviceAct deviceAct = new DeviceAct(context);
        mInterface = updateDeviceLockInterface;
        mInflater = LayoutInflater.from(context);
        mDevices = deviceAct.getAllDevices();
    }

    @Override
    public int getCount() {
        // A null list from DeviceAct gives an empty list view instead of an exception.
        return mDevices != null ? mDevices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Device device = ((Device) getItem(position));
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_switch, null);
            holder = new ViewHolder();
            holder.nameTextView = (HelveticaTextView) convertView.findViewById(R.id.name);
            holder.itemSwitch = (Switch) convertView.findViewById(R.id.switch_view);
            // Rows are recycled, so the holder is kept in the view's tag and reused rows skip the
            // findViewById lookups.
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still shows the previous device, so the name and the switch are bound
        // again on every call.
        holder.nameTextView.setText(device.getFName());
        holder.itemSwitch.setChecked(device.isPasswordLock());

        final ViewHolder finalHolder = holder;
        // A click listener is used instead of a checked-change listener, so the setChecked above
        // reports nothing. The listener is replaced on each bind, so it always refers to this
        // position's device.
        holder.itemSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the switch has already flipped, so isChecked() gives
                // the lock state the user asked for.
                mInterface.updateDeviceLock(device.getFDeviceNo(), finalHolder.itemSwitch.isChecked());
            }
        });

        return convertView;
    }

    class ViewHolder {
        HelveticaTextView nameTextView;
        Switch itemSwitch;
    }

}

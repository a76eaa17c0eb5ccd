package com.telsanex.thinkhomeframe.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.model.User;
import com.telsanex.jankun.device.DeviceTest;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.coordinator.icon.IconActivity;
import com.telsanex.thinkhomeframe.coordinator.info.InfoActivity;

import org.junit.Test;

/**
 * The frame's copies of a device's screens. Their starter, the frame's DeviceAdapter, has no host in
 * the app, so each is started with the "device" extra its code reads, the device of the app's row.
 */
public class FrameDeviceTest extends DeviceTest {

    @Test
    public void info() {
        openDevices();
        InfoActivity info = open(InfoActivity.class, new Intent(context, InfoActivity.class).putExtra("device", device("Air conditioner")));
        assertEquals("Air conditioner information", text(info, R.id.title));
        assertEquals("Bedroom", text(info, R.id.tv_room));
        assertEquals("TelsaNex|TG-200|TNX0001A2B3C4D5E6F7|Air conditioner|support@example.com",
                rows(info));
    }

    @Test
    public void iconAndName() {
        openDevices();
        IconActivity icon = open(IconActivity.class, new Intent(context, IconActivity.class).putExtra("device", device("Music")));
        ((EditText) icon.findViewById(R.id.tv_name)).setText("Radio");
        icon.findViewById(R.id.img_icon).performClick();
        icon.findViewById(R.id.right_text).performClick();
        settle();
        assertTrue(icon.isFinishing());
        User user = new com.telsanex.core.act.UserAct(context).getUser();
        assertEquals("Radio", new DeviceAct(context).getDeviceSettingFromServer(user.getFUserAccount(), user.getFPassword(), "dev-music").getDevice().getFName());
    }
}

package com.telsanex.jankun.device;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.telsanex.jankun.R;
import com.telsanex.jankun.coordinator.info.InfoActivity;
import com.telsanex.jankun.coordinator.linkage.LinkageActivity;

import org.junit.Test;

public class InfoTest extends DeviceTest {

    /** A device's information, from its row's menu. */
    @Test
    public void infoFromTheRowMenu() {
        openDevices();
        menu("TV socket", 5);
        InfoActivity info = next(home, InfoActivity.class);
        assertEquals("TV socket information", text(info, R.id.title));
        assertEquals("Living room", text(info, R.id.tv_room));
        assertEquals("TelsaNex|TNX0001A2B3C4D5E6F7|support@example.com", rows(info));
    }

    /** Its linkage information: nothing starts the screen, so it gets the "device" extra its code reads. */
    @Test
    public void linkageInformation() {
        openDevices();
        LinkageActivity linkage = open(LinkageActivity.class,
                new Intent(context, LinkageActivity.class).putExtra("device", device("Front door")));
        assertEquals("TelsaNex|TG-200|TNX0001A2B3C4D5E6F7|Front door|support@example.com", rows(linkage));
    }
}

package com.telsanex.jankun.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.RoomAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.DelaySetting;
import com.telsanex.core.model.MaxOnTime;
import com.telsanex.core.model.User;
import com.telsanex.jankun.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A device's delay (the row's left button) with its countdown, and its longest on-time. */
public class DelayTest extends DeviceTest {

    @Test
    public void addDelayAndCountdown() {
        openDevices();
        pick("Ceiling light", R.id.tv_left_1, 0);
        assertEquals("Delay set", ShadowToast.getTextOfLatestToast());
        assertEquals("60", delay("dev-light").getTime());
        View row = row("Ceiling light");
        ShadowLooper.idleMainLooper();
        assertEquals("1m", text(row, R.id.tv_left_1));
        int left = secondsLeft(text(row, R.id.tv_status));
        assertTrue(left > 40 && left <= 60);
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        int later = secondsLeft(text(row, R.id.tv_status));
        assertTrue(later + " after " + left, later <= left - 10 && later >= left - 11);
    }

    /** The socket is off: setting its delay switches it on first, then changes the delay it has. */
    @Test
    public void editDelay() {
        openDevices();
        pick("TV socket", R.id.tv_left_1, 3);
        assertEquals("Delay changed", ShadowToast.getTextOfLatestToast());
        assertEquals("1800", delay("dev-plug").getTime());
        assertEquals("1", held("dev-plug"));
    }

    /** The home's delay on the TV socket counts down in the cloud from the start, so that it runs out. */
    @Test
    public void theHomesDelayCountsDown() throws InterruptedException {
        openDevices();
        Thread.sleep(1100);
        assertTrue(Integer.parseInt(delay("dev-plug").getSurplus()) < 30);
    }

    /** Switching a device by hand ends its delay. */
    @Test
    public void deleteDelay() {
        openDevices();
        row("TV socket").findViewById(R.id.tv_status).performClick();
        settle();
        assertEquals("1", held("dev-plug"));
        assertEquals(null, delay("dev-plug"));
        assertEquals("0", String.valueOf(DelaySetting.count(DelaySetting.class, "type_no = ?", new String[]{"dev-plug"})));
    }

    @Test
    public void longestOnTime() {
        openDevices();
        pick("Ceiling light", R.id.tv_left_2, 7);
        assertEquals("1h", text(row("Ceiling light"), R.id.tv_left_2));
        refresh();
        assertEquals("60", MaxOnTime.find(MaxOnTime.class, "device_no = ?", "dev-light").get(0).getTime());
        assertEquals(1, ((LinearLayout) row("Ceiling light").findViewById(R.id.status_images)).getChildCount());
    }

    /** Taps a row button that opens a wheel, turns it to the position and confirms. */
    private void pick(String name, int button, int position) {
        row(name).findViewById(button).performClick();
        AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
        turn(shadowOf(wheel).getView(), R.id.number_picker, position);
        wheel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The seconds that a row's "Off in mm:ss" countdown shows. */
    private static int secondsLeft(String status) {
        assertTrue(status, status.matches("Off in \\d\\d:\\d\\d"));
        return Integer.parseInt(status.substring(7, 9)) * 60 + Integer.parseInt(status.substring(10));
    }


    private User user() {
        return new UserAct(context).getUser();
    }

    /** Reloads the whole house from the cloud, with its delays and longest on-times. */
    private void refresh() {
        assertEquals(1, new RoomAct(context).getRoomDevicesAndPatternsFromServer(user().getFUserAccount(), user().getFPassword(), "room-all"));
    }

    /** The device's delay as the cloud holds it now. */
    private DelaySetting delay(String deviceNo) {
        refresh();
        List<DelaySetting> delays = DelaySetting.find(DelaySetting.class, "type_no = ?", deviceNo);
        assertTrue(delays.size() < 2);
        return delays.isEmpty() ? null : delays.get(0);
    }

    /** The device's state as the cloud holds it now. */
    private String held(String deviceNo) {
        return new DeviceAct(context).getDeviceSettingFromServer(user().getFUserAccount(), user().getFPassword(), deviceNo).getDevice().getFState();
    }
}

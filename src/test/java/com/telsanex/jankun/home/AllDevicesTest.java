/*
 * Exercises the home tab's device list through HomeScreen's helpers: each test opens the home,
 * acts on a row, its popup, its menu or the list itself, then checks the rows' names and status
 * colours and compares them with what the cloud holds, through cloud() or cloudOrder().
 */
package com.telsanex.jankun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.RoomAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.User;
import com.telsanex.jankun.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the home tab's device list (jankun HomeActivity, HomeFragment, AllDeviceFragment, DeviceAdapter). */
public class AllDevicesTest extends HomeScreen {

    /** The order of the devices at the stand-in. */
    private List<String> cloudOrder() {
        // Logging in reloads the local devices from the cloud, so getAllDevices() returns them in
        // the cloud's order.
        logIn();
        List<String> order = new ArrayList<>();
        for (Device d : new DeviceAct(context).getAllDevices()) {
            order.add(d.getFName());
        }
        return order;
    }

    @Test
    public void pullingTheListReloadsTheDevicesFromTheCloud() {
        openHome();
        // The seeded home lays out 11 devices, and the refresh header stays hidden until the list
        // is pulled.
        assertEquals(11, names().size());
        assertEquals(View.GONE, list.findViewById(R.id.xlistview_header_content).getVisibility());
        assertEquals(on, color("Water heater"));
        // another phone of the account turns every device off
        User user = new UserAct(context).getUser();
        // A direct call with the stored credentials plays the other phone; the test needs its
        // result to be 1 before it pulls.
        assertEquals(1, new RoomAct(context).handleRoomAllDevices(user.getFUserAccount(), user.getFPassword(), 4, "", 1));

        pull();
        assertEquals(off, color("Water heater"));
        assertEquals(off, color("Ceiling light"));
        // The header hides again once the reload is done.
        assertEquals(View.GONE, list.findViewById(R.id.xlistview_header_content).getVisibility());
    }

    @Test
    public void rowSwitchTurnsTheLightOff() {
        openHome();
        assertEquals(on, color("Ceiling light"));
        // A tap on the status button of a light that is on switches it off, in the row and in the
        // cloud.
        click("Ceiling light", R.id.tv_status);
        assertEquals(off, color("Ceiling light"));
        assertEquals("0", cloud("dev-light").getFState());
    }

    @Test
    public void popupTurnsTheAirConditionerOnAndSetsItsTemperature() {
        // popup() opens the home on first use, then taps the row.
        View popup = popup("Air conditioner");
        assertEquals("Air conditioner", text(popup, R.id.tv_name));
        assertEquals("27℃", text(popup, R.id.tv_current_temperature));
        assertEquals("24℃", text(popup, R.id.tv_set_temperature));
        // its whole setpoint row fits its panel
        View add = popup.findViewById(R.id.btn_add);
        View panel = popup.findViewById(R.id.left_layout);
        int[] at = new int[2];
        int[] panelAt = new int[2];
        add.getLocationOnScreen(at);
        panel.getLocationOnScreen(panelAt);
        // Both x positions are screen coordinates: with the panel at 20, width 300 and right
        // padding 16, the button's right edge may reach 304 at most.
        assertTrue(at[0] + add.getWidth() <= panelAt[0] + panel.getWidth() - panel.getPaddingRight());
        popup.findViewById(R.id.tv_switch).performClick();
        settle();
        assertTrue(((CheckedTextView) popup.findViewById(R.id.tv_switch)).isChecked());
        assertEquals(on, color("Air conditioner"));
        // With the device on, "+" raises the setpoint by one degree, from 24 to 25, on screen and
        // in the cloud.
        popup.findViewById(R.id.btn_add).performClick();
        settle();
        assertEquals("25℃", text(popup, R.id.tv_set_temperature));
        Device air = cloud("dev-air");
        assertEquals("1", air.getFState());
        assertEquals("25℃", air.getSetTemperature());
    }

    @Test
    public void draggingARowSortsTheDevices() {
        openHome();
        // The finger moves down in steps of a quarter row, ten of them for 2.5 rows, and the light
        // ends third in the list.
        drag("Ceiling light", 2.5f);
        List<String> order = names().subList(0, 3);
        assertEquals(List.of("TV socket", "Curtain", "Ceiling light"), order);
        // The new order of the first three rows must also be the cloud's.
        assertEquals(order, cloudOrder().subList(0, 3));
    }

    @Test
    public void hidingADeviceAndShowingTheHiddenOnes() {
        openHome();
        // Option 6 hides the device; the separator row then offers to show the one hidden device.
        menu("Music", 6);
        assertFalse(names().contains("Music"));
        TextView separator = (TextView) list.findViewById(R.id.separator_text);
        assertEquals("Show the 1 hidden devices", separator.getText().toString());
        // Tapping the separator lists the hidden device again and flips the text to "Hide", while
        // the cloud still holds it as not visible.
        separator.performClick();
        settle();
        assertTrue(names().contains("Music"));
        assertEquals("Hide the 1 hidden devices", ((TextView) list.findViewById(R.id.separator_text)).getText().toString());
        assertFalse(cloud("dev-music").isVisible());
    }

    @Test
    public void deletingADevice() {
        openHome();
        // Option 7 asks first; after OK the row is gone and the cloud has no such device.
        menu("Garage door", 7);
        confirm();
        assertFalse(names().contains("Garage door"));
        assertNull(cloud("dev-rf"));
    }

    @Test
    public void delayCountsDownOnTheRow() {
        openHome();
        // Delay choice 0 is the one-minute delay, shown as "1m" on the row.
        pickDelay("Ceiling light", 0);
        assertEquals("Delay set", ShadowToast.getTextOfLatestToast());
        assertEquals("1m", text(row("Ceiling light"), R.id.tv_left_1));
        // The pattern allows a second to pass, so both 01:00 and 00:59 are accepted.
        assertTrue(status("Ceiling light").matches("Off in 0(1:00|0:59)"));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(status("Ceiling light").matches("Off in 00:(30|29)"));
        // 30 and then 31 seconds make 61 in all, past the minute, so the row shows the light as
        // off.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(off, color("Ceiling light"));
        assertEquals("0℃", status("Ceiling light"));
        // the stand-in keeps the delay on its own clock, which the looper's does not move
        Device light = cloud("dev-light");
        assertTrue(light.isDelaySetting());
        assertTrue(light.isOpen());
    }
}

/*
 * Drives the timer screens for the seeded devices under Robolectric and checks each step twice: in
 * the rows of the timer list and in the timers the cloud holds, read back through held(). The
 * timing field is shared state: timers() sets it, and every other helper reads it, so a test opens
 * a device's timer list before anything else. For a device with no timer, the list starts
 * AddTimingActivity for a result at once, and openAdd() opens that screen from the started intent
 * and gives it a GPS fix. save() taps OK, then hands the add screen's result back to the list by
 * hand, so the list shows the new or edited row.
 */
package com.telsanex.jankun.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.TimeSetting;
import com.telsanex.core.model.User;
import com.telsanex.jankun.R;
import com.telsanex.jankun.main.coordinator.AddTimingActivity;
import com.telsanex.jankun.main.coordinator.TimingListActivity;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class TimingTest extends DeviceTest {
    /**
     * Set by timers() to the timer list of the device opened last; timerRow(), edit() and save()
     * all read it, so they fail until a list has been opened.
     */
    private TimingListActivity timing;

    /** The seeded timer of the water heater: listed, turned off and on, deleted. */
    @Test
    public void listSwitchAndDelete() {
        openTimers("Water heater");
        View row = timerRow(0);
        assertEquals("06:30", text(row, R.id.tv_open_time));
        assertEquals("08:00", text(row, R.id.tv_close_time));
        assertEquals("Mon, Tue, Wed, Thu, Fri", text(row, R.id.tv_frequency));
        row.findViewById(R.id.switch_view).performClick();
        // Lets the switch's request finish before the cloud is read, so held() sees the new state.
        settle();
        // "0" here and "1" below are the cloud's off and on values for the timer's use flag.
        assertEquals("0", held("dev-heater").get(0).getFIsUse());
        // The row bound again shows the timer as it is now.
        assertFalse(((CompoundButton) timerRow(0).findViewById(R.id.switch_view)).isChecked());
        // The row fetched before the first click still carries its switch listener, so a second
        // click on it turns the timer back on.
        row.findViewById(R.id.switch_view).performClick();
        settle();
        assertEquals("1", held("dev-heater").get(0).getFIsUse());
        // After the delete, the list is empty and the cloud returns null for the device's timers,
        // not an empty list.
        row.findViewById(R.id.tv_delete).performClick();
        settle();
        assertEquals(0, ((ListView) timing.findViewById(R.id.timing_list)).getAdapter().getCount());
        assertEquals(null, held("dev-heater"));
    }

    /** A new timer with its on and off actions (the air conditioner's DevactModel and DevActChild records), then edited. */
    @Test
    public void addAndEdit() {
        AddTimingActivity add = openAdd("Air conditioner");
        add.findViewById(R.id.model_on).performClick();
        assertEquals("Switch:On", text(add, R.id.model_on));
        add.findViewById(R.id.model_off).performClick();
        // The off action is picked in the dialog's second picker; value 1 is what the next line
        // expects to show as "Switch:Off".
        turn(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView(), R.id.number_picker2, 1);
        assertEquals("Switch:Off", text(add, R.id.model_off));
        time(add, R.id.open_layout, 7, 0);
        time(add, R.id.off_layout, 7, 30);
        // No weekday was ticked, so the row's frequency reads "Once".
        save(add);
        View row = timerRow(0);
        assertEquals("07:00|07:30|Once|Switch:On|Switch:Off", text(row, R.id.tv_open_time) + "|" + text(row, R.id.tv_close_time) + "|"
                + text(row, R.id.tv_frequency) + "|" + text(row, R.id.tv_open) + "|" + text(row, R.id.tv_close));
        // Six stored fields joined by spaces: both shown times, the key number, both action values
        // and the trigger string.
        TimeSetting held = held("dev-air").get(0);
        assertEquals("07:00 07:30 16 1 0 10000000", held.getFShowTime() + " " + held.getFShowTime1() + " " + held.getFKeyNum()
                + " " + held.getFValue() + " " + held.getFValue1() + " " + held.getFTrigger());

        // The list that opened empty opens its new timer for editing.
        AddTimingActivity edit = edit(0);
        // The edit screen is filled from the stored timer, so its off time starts at the saved
        // 07:30.
        assertEquals("07:30", text(edit, R.id.off_time));
        time(edit, R.id.off_layout, 8, 15);
        save(edit);
        assertEquals("08:15", text(timerRow(0), R.id.tv_close_time));
        // The edit replaces the one timer instead of adding a second, so get(0) now holds 08:15.
        assertEquals("08:15", held("dev-air").get(0).getFShowTime1());
    }

    /** A relay's and a socket's timers switch them: OK before any action is picked takes the screen's "Switch:On". */
    @Test
    public void switchTimersOfARelayAndASocket() {
        // A relay saved with only an on time and no picked action still gets one timer.
        AddTimingActivity light = openAdd("Ceiling light");
        time(light, R.id.open_layout, 18, 0);
        save(light);
        assertEquals("18:00", text(timerRow(0), R.id.tv_open_time));
        assertEquals("18:00", held("dev-light").get(0).getFShowTime());

        AddTimingActivity socket = openAdd("TV socket");
        socket.findViewById(R.id.model_off).performClick();
        turn(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView(), R.id.number_picker2, 1);
        assertEquals("Switch:Off", text(socket, R.id.model_off));
        // The socket is saved without setting any time; the cloud still stores exactly one timer.
        save(socket);
        assertEquals(1, held("dev-plug").size());
    }

    /** Sun time: sunrise from SunriseSunsetCalculator at the phone's place, shifted by the chosen offset. */
    @Test
    public void sunTime() {
        AddTimingActivity add = openAdd("Floor heating");
        // The expected times use the same library, the same coordinates that openAdd() simulates
        // and the default time zone, so the test matches on any run date.
        SunriseSunsetCalculator sun = new SunriseSunsetCalculator(
                new com.luckycatlabs.sunrisesunset.dto.Location(31.23, 121.47), TimeZone.getDefault());
        Calendar rise = sun.getOfficialSunriseCalendarForDate(Calendar.getInstance());
        // "%tH:%<tM" prints the calendar as a 24-hour HH:mm, and %< reuses the same argument, so a
        // 6:05 sunrise reads "06:05".
        assertEquals(String.format("%tH:%<tM", rise), text(add, R.id.sunrise_on_time));
        assertEquals(String.format("%tH:%<tM", sun.getOfficialSunsetCalendarForDate(Calendar.getInstance())), text(add, R.id.sunset_off_time));
        // Choosing the sun mode shows the layout that holds the sunrise and sunset offsets.
        add.findViewById(R.id.radio_on_sunsets).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.sunsets_open_layout).getVisibility());
        add.findViewById(R.id.sunrise_checkbox_on).performClick();
        add.findViewById(R.id.open_sunrise_layout).performClick();
        turn(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView(), R.id.number_picker, 7);
        // The expected time moves by the chosen offset, so a 05:50 sunrise becomes 06:05.
        rise.add(Calendar.MINUTE, 15);
        assertEquals("15 minutes after sunrise", text(add, R.id.sunrise_on_text));
        assertEquals(String.format("%tH:%<tM", rise), text(add, R.id.sunrise_on_time));
        add.findViewById(R.id.model_on).performClick();
        add.findViewById(R.id.model_off).performClick();
        save(add);
        TimeSetting held = held("dev-floor").get(0);
        // The cloud keeps the sun-time flag "1", the offset 15 and the already shifted time as the
        // shown time.
        assertEquals("1 15 " + String.format("%tH:%<tM", rise), held.getFIsUseSunTime() + " " + held.getFPrecision() + " " + held.getFShowTime());
        assertEquals(View.VISIBLE, timerRow(0).findViewById(R.id.img_sunrise).getVisibility());

        // Edited before any fix comes in: the stored place keeps the sun mode and its time.
        timers("Floor heating");
        // The list is reopened with timers() alone and no new fix is simulated, so the edit screen
        // must rebuild the sun mode from the stored timer.
        AddTimingActivity edit = edit(0);
        assertTrue(((CompoundButton) edit.findViewById(R.id.radio_on_sunsets)).isChecked());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.sunsets_open_layout).getVisibility());
        assertEquals(String.format("%tH:%<tM", rise), text(edit, R.id.sunrise_on_time));
        save(edit);
        held = held("dev-floor").get(0);
        // Saving the edit without changes leaves all three stored values as they were.
        assertEquals("1 15 " + String.format("%tH:%<tM", rise), held.getFIsUseSunTime() + " " + held.getFPrecision() + " " + held.getFShowTime());
    }

    /** A repeat on two weekdays that ends before it starts (over midnight): saved as entered. */
    @Test
    public void repeatEndingBeforeItsStart() {
        AddTimingActivity add = openAdd("Music");
        // Ticking two weekdays turns the timer into a repeat, which the row lists as "Mon, Fri".
        add.findViewById(R.id.checkbox_monday).performClick();
        add.findViewById(R.id.checkbox_friday).performClick();
        time(add, R.id.open_layout, 22, 30);
        // The off time lies before the on time; nothing shifts or swaps them.
        time(add, R.id.off_layout, 6, 15);
        add.findViewById(R.id.model_on).performClick();
        add.findViewById(R.id.model_off).performClick();
        save(add);
        assertEquals("Mon, Fri", text(timerRow(0), R.id.tv_frequency));
        TimeSetting held = held("dev-music").get(0);
        // The stored trigger string for Monday and Friday is "01000100".
        assertEquals("01000100 22:30 06:15", held.getFTrigger() + " " + held.getFShowTime() + " " + held.getFShowTime1());
    }

    /** The row's timer button: the device's timers, fetched from the cloud. */
    private void openTimers(String name) {
        // openDevices() comes first; timers() alone is enough once the device list is already
        // open.
        openDevices();
        timers(name);
    }

    private void timers(String name) {
        // The row's third right-hand button opens the timer list, which next() then picks up as
        // the activity the home screen started.
        row(name).findViewById(R.id.tv_right_3).performClick();
        timing = next(home, TimingListActivity.class);
    }

    /** A device with no timer: its timer list opens the add screen at once; the phone is in Shanghai. */
    private AddTimingActivity openAdd(String name) {
        openTimers(name);
        // The GPS provider is enabled before the add screen is created, and the fix is sent only
        // after the screen exists, so it reaches what the screen registered.
        LocationManager places = (LocationManager) context.getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(places).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The list started the add screen itself for a result because the device has no timer; the
        // test opens it from that intent.
        AddTimingActivity add = open(AddTimingActivity.class, shadowOf(timing).getNextStartedActivityForResult().intent);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf((LocationManager) add.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(here);
        // Lets the screen handle the simulated fix, such as its sunrise and sunset times, before
        // the test reads it.
        settle();
        return add;
    }

    /** A tap on the list's row opens it on the add screen. */
    private AddTimingActivity edit(int position) {
        ((ListView) timing.findViewById(R.id.timing_list)).performItemClick(timerRow(position), position, 0);
        // The tap makes the list start the add screen for a result; opening it from that intent
        // lets it load the tapped timer.
        return open(AddTimingActivity.class, shadowOf(timing).getNextStartedActivityForResult().intent);
    }

    /**
     * Taps the layout to open its TimePickerDialog, sets the time and presses the positive button;
     * without that button the screen's time stays unchanged.
     */
    private static void time(Activity screen, int layout, int hour, int minute) {
        screen.findViewById(layout).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** OK on the add screen; its result goes back to the timer list. */
    private void save(AddTimingActivity add) {
        // The add screen's OK button; it must finish the screen once the save is done.
        add.findViewById(R.id.btn_right).performClick();
        settle();
        assertTrue(add.isFinishing());
        // The add screen's result code and data are delivered to the timer list by hand, which
        // then refreshes its rows.
        shadowOf(timing).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), delivered(shadowOf(add).getResultIntent()));
    }

    /**
     * A null convertView makes the adapter build a new row from its current data, so a row fetched
     * again shows the timer's latest state.
     */
    private View timerRow(int position) {
        ListView timers = (ListView) timing.findViewById(R.id.timing_list);
        return timers.getAdapter().getView(position, null, timers);
    }


    /** The device's timers as the cloud holds them now. */
    private List<TimeSetting> held(String deviceNo) {
        // The account and password come from the locally stored user, and each call asks the cloud
        // again, so the result never comes from the screen's own state.
        User user = new UserAct(context).getUser();
        return new DeviceAct(context).getDeviceSettingWithLinkagesFromServer(user.getFUserAccount(), user.getFPassword(), deviceNo).getTimeSettings();
    }
}

/*
 * Runs the timer, delay, UI custom, switch binding, fly menu and nav class clients against the
 * CloudTestBase service, using its acc and pwd. Each test chains calls on one account. It creates
 * a record, reads it back from the service or, after a login or logout, from the local store, then
 * changes and deletes it. Later steps depend on the numbers and records made by earlier ones.
 */
package com.telsanex.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.FlyMenuAct;
import com.telsanex.core.act.NavClassAct;
import com.telsanex.core.act.PatternAct;
import com.telsanex.core.act.SwitchBindingAct;
import com.telsanex.core.act.TimeSettingAct;
import com.telsanex.core.act.UICustomAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.DelaySetting;
import com.telsanex.core.model.FlyMenu;
import com.telsanex.core.model.Pattern;
import com.telsanex.core.model.TimeSetting;
import com.telsanex.core.model.UICustom;

import org.junit.Test;

/**
 * TimeSettingAct, UICustomAct, SwitchBindingAct, FlyMenuAct and NavClassAct against the cloud
 * stand-in: timers, delays, UI customs, switch bindings, fly menus and nav classes.
 */
public class SettingsTest extends CloudTestBase {

    /**
     * Gives the minutes after midnight of an "HH:mm" time, so "18:07" gives 18 * 60 + 7 = 1087.
     * The hour must be two digits, because characters 0-1 and those from index 3 are read.
     */
    private static int minutes(String time) {
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
    }

    @Test
    public void timersAndDelays() {
        TimeSettingAct ta = new TimeSettingAct(context);
        TimeSetting ts = new TimeSetting();
        ts.setFTypeNo("dev-light");
        ts.setFAction("1");
        ts.setFShowTime("19:00");
        ts.setFShowTime1("23:30");
        // Sun time "2" makes the service take the execute time from sunset shifted by FPrecision,
        // so "-15" gives sunset minus 15 minutes.
        ts.setFIsUseSunTime("2");
        ts.setFPrecision("-15");
        ts.setFTrigger("00000011");
        // At latitude and longitude 0 in UTC, sunset stays near 18:00 all year, so the check below
        // accepts 17:46 to 18:29.
        ts.setFLatitude("0");
        ts.setFLongitude("0");
        ts.setFZoneInfo("UTC");
        ts.setFIsUse("1");
        ts.setFKeyNum(0);
        // The add reports the new timer's number in its message, and later calls on this timer use
        // that number.
        String no = ta.addDeviceTimeSetting(acc, pwd, ts).getMessage();
        TimeSetting got = ta.getTimeSettingFromServer(acc, pwd, no).getTimeSetting();
        assertEquals("dev-light", got.getFTypeNo());
        int sunset = minutes(got.getFSunsetTime());
        assertTrue(sunset > 17 * 60 + 45 && sunset < 18 * 60 + 30);
        assertEquals(sunset - 15, minutes(got.getFExecuteTime()));
        // With the number set, the update changes the stored timer. With sun time off, its execute
        // time falls back to the show time.
        ts.setFTimeSettingNo(no);
        ts.setFIsUseSunTime("0");
        assertEquals(1, ta.updateDeviceTimeSetting(acc, pwd, ts));
        assertEquals("19:00", ta.getTimeSettingFromServer(acc, pwd, no).getTimeSetting().getFExecuteTime());
        assertEquals(1, ta.updateTimeSettingState(acc, pwd, no, "0"));
        assertEquals("0", ta.getTimeSettingFromServer(acc, pwd, no).getTimeSetting().getFIsUse());
        ts.setFTypeNo("pat-home");
        // The object is reused for a scene timer, and clearing the number makes the add create a
        // new timer.
        ts.setFTimeSettingNo(null);
        String patternTimer = ta.addPatternTimeSetting(acc, pwd, ts).getMessage();
        ts.setFTimeSettingNo(patternTimer);
        assertEquals(1, ta.updatePatternTimeSetting(acc, pwd, ts));
        assertEquals(1, new PatternAct(context).getPatternFromServer(acc, pwd, "pat-home").getTimeSettings().size());
        // The login reloads the local store, where dev-light carries the timer flag "1" although
        // its timer was disabled.
        assertEquals(1, new UserAct(context).login(ACCOUNT, PASSWORD));
        assertEquals("1", new DeviceAct(context).getDeviceFromDB("dev-light").getFIsTimeSetting());
        assertEquals(1, ta.delTimeSetting(acc, pwd, no));
        assertEquals(202, ta.getTimeSettingFromServer(acc, pwd, no).getCode());

        DelaySetting delay = new DelaySetting();
        delay.setType("R");
        delay.setTypeNo("dev-light");
        delay.setAction("0");
        delay.setTime("10");
        // Delay calls give the service status, which is 200 on success, not the 1 that the timer
        // calls give.
        assertEquals(200, ta.addDelayTimeSetting(acc, pwd, delay));
        // The delay is also saved locally and is found by its type_no column, with Surplus
        // starting at the 10 given.
        DelaySetting stored = DelaySetting.find(DelaySetting.class, "type_no = ?", "dev-light").get(0);
        assertEquals("10", stored.getSurplus());
        stored.setTime("20");
        assertEquals(200, ta.updateDelayTimeSetting(acc, pwd, stored));
        // Adding on the stored record keeps one local row for dev-light and changes its action to
        // "4".
        assertEquals(200, ta.addDelayTimeSettingForJiankun(acc, pwd, stored));
        assertEquals(1, DelaySetting.find(DelaySetting.class, "type_no = ?", "dev-light").size());
        assertEquals("4", DelaySetting.find(DelaySetting.class, "type_no = ?", "dev-light").get(0).getAction());
        assertEquals(200, ta.deleteDelayTimeSetting(acc, pwd, stored));
        assertEquals(0, DelaySetting.find(DelaySetting.class, "type_no = ?", "dev-light").size());
    }

    @Test
    public void customsBindingsMenusAndNavClasses() {
        UICustom custom = new UICustom();
        custom.setFDeviceNo("dev-ir");
        custom.setFViewType("4006");
        custom.setFKey("2");
        custom.setFName("Volume up");
        // The login after the update reloads the local store, where the custom is looked up by
        // device, view type and key.
        assertEquals(1, new UICustomAct(context).updateUICustomFromServer(acc, pwd, custom));
        assertEquals(1, new UserAct(context).login(ACCOUNT, PASSWORD));
        assertEquals("Volume up", new UICustomAct(context).getUICustomFromDB("dev-ir", "4006", "2").getFName());
        custom.setFName("Louder");
        // The rename is read back without a new login, which shows that the update also writes the
        // local row.
        assertEquals(1, new UICustomAct(context).updateUICustomFromServer(acc, pwd, custom));
        assertEquals("Louder", new UICustomAct(context).getUICustomFromDB("dev-ir", "4006", "2").getFName());

        SwitchBindingAct sa = new SwitchBindingAct(context);
        // Each binding is a start call that gives the switch number, then a check call on that
        // number. Deletion below uses the same pair.
        String sw = sa.startDeviceSwtichBinding(acc, pwd, "dev-light", "1", "1").getBinding().getFSwitchNo();
        assertEquals("1", sa.checkDeviceSwtichBinding(acc, pwd, "dev-light", sw).getBinding().getFState());
        String psw = sa.startPatternSwtichBinding(acc, pwd, "pat-home").getBinding().getFSwitchNo();
        assertEquals("1", sa.checkPatternSwtichBinding(acc, pwd, "pat-home", psw).getBinding().getFState());
        assertEquals(1, new DeviceAct(context).getDeviceSettingFromServer(acc, pwd, "dev-light").getBindings().size());
        assertEquals(3, new UserAct(context).getSwitchScansFromServer(acc, pwd).getRecords().size());
        assertEquals(1, sa.startDelDeviceSwtichBinding(acc, pwd, "dev-light", sw));
        assertEquals("1", sa.checkDelDeviceSwtichBinding(acc, pwd, "dev-light", sw).getBinding().getFState());
        assertEquals(1, sa.startDelPatternSwtichBinding(acc, pwd, "pat-home", psw));
        assertEquals("1", sa.checkDelPatternSwtichBinding(acc, pwd, "pat-home", psw).getBinding().getFState());
        // With both bindings deleted, the scene's bindings are null rather than an empty list.
        assertNull(new PatternAct(context).getPatternFromServer(acc, pwd, "pat-home").getBindings());

        FlyMenuAct fa = new FlyMenuAct(context);
        assertEquals("1,2", fa.getFlyMenuKeysFromServer(acc, pwd, "fm-1", "1009").getFlyMenu().getFKeys());
        FlyMenu menu = new FlyMenu();
        menu.setFFlyMenuNo("fm-1");
        menu.setFResourceNo("1009");
        menu.setFKeys("1,2,5");
        // The set replaces the whole comma-separated key list, which is read back as given.
        assertEquals(1, fa.setFlyMenuKeysFromServer(acc, pwd, menu));
        assertEquals("1,2,5", fa.getFlyMenuKeysFromServer(acc, pwd, "fm-1", "1009").getFlyMenu().getFKeys());

        Pattern scene = new Pattern();
        scene.setFType("1");
        scene.setFBelongNo("7");
        scene.setFName("Comfort");
        scene.setFIdentifyIcon("006");
        assertEquals(1, new PatternAct(context).addPatternFromServer(acc, pwd, scene));
        // After logout, a single fetch of nav class 7 fills the local store with its two devices
        // and the scene added with FBelongNo "7".
        assertEquals(1, new UserAct(context).logout());
        NavClassAct na = new NavClassAct(context);
        assertEquals(1, na.getNavClassDevicesAndPatternsFromServer(acc, pwd, "7"));
        assertEquals(2, na.getNavClassDevicesFromDB("7").size());
        assertEquals("Comfort", na.getNavClassPatternsFromDB("7").get(0).getFName());
    }
}

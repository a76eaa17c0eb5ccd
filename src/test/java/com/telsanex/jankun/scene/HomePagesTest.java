/*
 * Tests the scene and switch pages of the home tab by checking buttons of its radio group and
 * reading the ListView placed in sub_content. Scenes are added on the server before the tab opens,
 * so the page loads them. Device state is read back through state, which logs in again first. The
 * switch tests tap a row's status text and check its colour, its Device tag and the server's
 * state, including a refused call.
 */
package com.telsanex.jankun.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.PatternAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.dao.UserDao;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Pattern;
import com.telsanex.core.model.PatternItem;
import com.telsanex.core.model.User;
import com.telsanex.jankun.R;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.jankun.main.home.HomeActivity;
import com.telsanex.thinkhomeframe.util.SharedPreferenceUtils;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/**
 * The scene and switch pages of HomeFragment (home tab). Its radio group is hidden, but checking a
 * button still swaps the page in, as HomeFragment's listener does.
 */
public class HomePagesTest extends MainTabs {

    private ListView page(HomeActivity home, int button) {
        // the button sound off: Robolectric's MediaPlayer plays no asset
        SharedPreferenceUtils.saveSharedPreference(context, SharedPreferenceUtils.GENERAL, SharedPreferenceUtils.AUDIO, false);
        ((RadioGroup) home.findViewById(R.id.radio_group)).check(button);
        // Idling the main looper lets the page swap finish before the list is looked up inside
        // sub_content.
        ShadowLooper.idleMainLooper();
        return (ListView) home.findViewById(R.id.sub_content).findViewById(R.id.listView);
    }

    /** A whole-house scene added at the stand-in (the demo home has none there). */
    private String wholeHouseScene(String name, String hidden) {
        Pattern p = new Pattern();
        p.setFType("1");
        p.setFBelongNo("room-all");
        p.setFName(name);
        p.setFIdentifyIcon("001");
        // The hidden flag is FIsEditVisible: "0" lists the scene, "1" puts it under the hidden
        // separator, as the scene page test shows.
        p.setFIsEditVisible(hidden);
        User user = new UserAct(context).getUser();
        assertEquals(1, new PatternAct(context).addPatternFromServer(user.getFUserAccount(), user.getFPassword(), p));
        // The number is read from p after the add, which fills it in; the test runs and deletes
        // the scene by it.
        return p.getFPatternNo();
    }

    private String state(String deviceNo) {
        // Logging in again reloads device data, so the state read is the server's rather than the
        // screen's.
        logIn();
        return new DeviceAct(context).getDeviceFromDB(deviceNo).getFState();
    }

    @Test
    public void scenePageListsTheWholeHouseScenesAndTheListedSceneRuns() {
        logIn();
        String allOff = wholeHouseScene("All off", "0");
        wholeHouseScene("Away", "1");
        User user = new UserAct(context).getUser();
        PatternItem light = new PatternItem();
        // The scene's one item sets dev-light to action "0", the state checked after the scene
        // runs.
        light.setFTypeNo("dev-light");
        light.setFAction("0");
        light.setFValue("");
        light.setFDelay("0");
        PatternAct patterns = new PatternAct(context);
        assertEquals(1, patterns.addPatternDeviceItemsFromServer(user.getFUserAccount(), user.getFPassword(), allOff,
                Collections.singletonList(light)));

        HomeActivity home = openTab(MainActivity.HOME, HomeActivity.class);
        ListView scenes = page(home, R.id.scene);
        // visible scenes, then the separator; the hidden scene stays collapsed under it
        assertEquals(Arrays.asList("All off", "Show the 1 hidden devices"), rows(scenes));
        // SceneAdapter binds no click: no control on the page runs a scene, so the listed scene is
        // run through the client's call
        assertEquals(1, patterns.execute(user.getFUserAccount(), user.getFPassword(), allOff));
        assertEquals("0", state("dev-light"));
        // refused: a listed scene that the stand-in no longer holds
        assertEquals(1, patterns.delPatternFromServer(user.getFUserAccount(), user.getFPassword(), allOff));
        // Once deleted on the server, the same scene number gives 202 instead of 1.
        assertEquals(202, patterns.execute(user.getFUserAccount(), user.getFPassword(), allOff));
    }

    private static View row(ListView list, String name) {
        // Only laid-out rows are searched, so a device scrolled out of view counts as not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView device = list.getChildAt(i).findViewById(R.id.tv_device);
            if (device != null && device.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void switchPageListsTheDevicesOnAndTurnsOneOff() {
        HomeActivity home = openTab(MainActivity.HOME, HomeActivity.class);
        ListView switches = page(home, R.id.not_closed);
        // Headers and footers taken off, the page lists exactly two devices.
        assertEquals(2, switches.getCount() - switches.getHeaderViewsCount() - switches.getFooterViewsCount());
        TextView status = row(switches, "Ceiling light").findViewById(R.id.tv_status);
        // Only checks the heater is listed: row throws if it is missing.
        row(switches, "Water heater");
        // An on device's status text is white; after the tap it turns main_color.
        assertEquals(home.getResources().getColor(R.color.white), status.getCurrentTextColor());

        status.performClick();
        // The status view's tag is its Device model; waiting on its open flag covers the
        // asynchronous switch call.
        waitFor(() -> !((Device) status.getTag()).isOpen());
        // The row is found again because the list may rebind after the change.
        TextView shown = row(switches, "Ceiling light").findViewById(R.id.tv_status);
        assertEquals(home.getResources().getColor(R.color.main_color), shown.getCurrentTextColor());
        assertEquals("0", state("dev-light"));
    }

    @Test
    public void switchRefusedByTheStandInLeavesTheDeviceOn() {
        HomeActivity home = openTab(MainActivity.HOME, HomeActivity.class);
        ListView switches = page(home, R.id.not_closed);
        // The stored user is replaced by a copy with a wrong password, so the next switch call is
        // refused with ERROR_CODE_204.
        UserDao users = new UserDao(context);
        User user = new UserAct(context).getUser();
        user.setFPassword("0");
        users.clearAllUser();
        users.addUser(user);

        TextView status = row(switches, "Water heater").findViewById(R.id.tv_status);
        status.performClick();
        assertEquals(context.getString(R.string.ERROR_CODE_204), alertMessage());
        // The refusal leaves the model open and the server state "1".
        assertTrue(((Device) status.getTag()).isOpen());
        assertEquals("1", state("dev-heater"));
    }
}

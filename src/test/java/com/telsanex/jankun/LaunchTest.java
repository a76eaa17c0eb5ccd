/*
 * Follows the app from its launcher entry. Logging in on LoginActivity with ACCOUNT and PASSWORD
 * opens MainActivity, whose tabs must hold the home, rooms and settings screens and no categories
 * tab.
 */
package com.telsanex.jankun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.telsanex.jankun.launch.LoginActivity;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.jankun.main.home.HomeActivity;
import com.telsanex.jankun.main.room.RoomActivity;
import com.telsanex.jankun.main.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowTabHost;

public class LaunchTest extends AppTest {

    @Test
    public void launcherLogsInToTheMainTabs() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity login = start(LoginActivity.class, launch);
        ((EditText) login.findViewById(R.id.login_edit1)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.login_edit2)).setText(PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        // waitFor keeps running the main looper until the login screen finishes, which it does
        // after starting the next screen.
        waitFor(login::isFinishing);

        // The intent that the login screen started is replayed to build the main screen.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, next);
        ShadowTabHost tabs = shadowOf(main.tabHost);
        assertEquals(MainActivity.HOME, main.tabHost.getCurrentTabTag());
        assertEquals(HomeActivity.class.getName(), tabScreen(tabs, MainActivity.HOME));
        assertEquals(RoomActivity.class.getName(), tabScreen(tabs, MainActivity.ROOMS));
        assertEquals(SettingActivity.class.getName(), tabScreen(tabs, MainActivity.SETTINGS));
        assertNull(tabs.getSpecByTag(MainActivity.CATEGORIES));
    }

    /**
     * Each tab's content is an intent, and its component names the screen that the tab shows.
     */
    private static String tabScreen(ShadowTabHost tabs, String tag) {
        return shadowOf(tabs.getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
    }
}

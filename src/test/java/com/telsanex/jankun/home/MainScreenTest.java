/*
 * Checks that the home tab chosen in the general settings decides which tab the main screen opens
 * on, and that the tab text colours follow the selected tab. The picker choice is made first, then
 * a fresh MainActivity starts and reads it. textColor reads each tab's label colour through
 * Robolectric's TabHost shadow, so the tab screens themselves never start.
 */
package com.telsanex.jankun.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telsanex.jankun.AppTest;
import com.telsanex.jankun.R;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.jankun.main.setting.SettingActivity;
import com.telsanex.jankun.main.setting.general.GeneralActivity;
import com.telsanex.jankun.util.ColorUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The main screen's tabs (jankun MainActivity). */
public class MainScreenTest extends AppTest {

    /**
     * Looks up the tab's spec by tag, takes the indicator view the TabHost shows for it, and
     * returns the current colour of its tab_text label.
     */
    private static int textColor(MainActivity main, String tag) {
        TextView text = (TextView) shadowOf(shadowOf(main.tabHost).getSpecByTag(tag)).getIndicatorAsView().findViewById(R.id.tab_text);
        return text.getCurrentTextColor();
    }

    @Test
    public void theMainScreenOpensOnTheHomeTabTheGeneralSettingChose() {
        logIn();
        GeneralActivity general = start(GeneralActivity.class, new Intent(context, GeneralActivity.class));
        general.findViewById(R.id.item_home_setting).performClick();
        // The wheel is set straight to 2, the value the asserts below expect to open the settings
        // tab.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) picker.findViewById(R.id.number_picker)).setValue(2);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the OK click posted to the main looper, so it is done before MainActivity
        // starts and reads the setting.
        ShadowLooper.idleMainLooper();

        MainActivity main = start(MainActivity.class, new Intent(context, MainActivity.class));
        assertEquals(MainActivity.SETTINGS, main.tabHost.getCurrentTabTag());
        // The settings tab's content is an intent naming SettingActivity; the shadow exposes that
        // intent without starting the activity.
        assertEquals(SettingActivity.class.getName(), shadowOf(shadowOf(main.tabHost).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
        // The selected tab takes ColorUtils' tab colour for this activity; every unselected tab is
        // grey #999999.
        int selected = ColorUtils.getTabColor(main);
        int grey = Color.parseColor("#999999");
        assertEquals(selected, textColor(main, MainActivity.SETTINGS));
        assertEquals(grey, textColor(main, MainActivity.HOME));

        // choosing another tab restyles every tab
        main.tabHost.setCurrentTabByTag(MainActivity.HOME);
        // Switching by tag alone, with no click, is enough: the restyle runs on the tab change
        // itself.
        assertEquals(selected, textColor(main, MainActivity.HOME));
        assertEquals(grey, textColor(main, MainActivity.SETTINGS));
        assertEquals(grey, textColor(main, MainActivity.ROOMS));
    }
}

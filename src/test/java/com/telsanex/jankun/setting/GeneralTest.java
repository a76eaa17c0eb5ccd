/*
 * Tests the General settings screen reached from the settings tab: the home-tab choice, the action
 * interval, the theme colour and the About screen. The picker settings go through `pick`, which
 * clicks an item, sets its number picker, confirms and runs the main looper. Interval changes are
 * written to the cloud and then to the local user. One test stops the cloud to check that a failed
 * write leaves the old value in place. The colour and home-tab tests start a new screen
 * afterwards, which shows that the choice outlives the screen where it was made.
 */
package com.telsanex.jankun.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.NumberPicker;

import com.telsanex.jankun.R;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.jankun.main.setting.general.GeneralActivity;
import com.telsanex.thinkhomeframe.main.setting.general.AboutUsActivity;
import com.telsanex.thinkhomeframe.main.setting.general.CustomActivity;
import com.telsanex.thinkhomeframe.widget.ItemTextArrow;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class GeneralTest extends SettingTabTest {

    @Test
    public void theChosenHomeTabOpensFirst() {
        GeneralActivity general = open(settings(), R.id.general, GeneralActivity.class);
        // "All" is the home tab before any choice is made.
        assertEquals(general.getString(R.string.all), value(general, R.id.item_home_setting));
        // Picker value 1 selects the rooms tab, as the next assertion shows.
        pick(general, R.id.item_home_setting, 1);

        assertEquals(general.getString(R.string.room), value(general, R.id.item_home_setting));
        // A freshly started main screen opens on the chosen tab.
        MainActivity main = start(MainActivity.class, new Intent(context, MainActivity.class));
        assertEquals(MainActivity.ROOMS, main.tabHost.getCurrentTabTag());
    }

    @Test
    public void theActionIntervalIsSaved() {
        GeneralActivity general = open(settings(), R.id.general, GeneralActivity.class);
        // The demo account starts with a zero interval.
        assertEquals("0 seconds", value(general, R.id.item_action_interval));
        pick(general, R.id.item_action_interval, 5);
        // The interval is saved through the cloud, so the label and stored values are checked only
        // after the success toast appears.
        waitFor(() -> general.getString(R.string.toast_interval_success).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("5 seconds", value(general, R.id.item_action_interval));
        // Both the cloud and the local record hold the interval as the string "5", which matches
        // the picker value of 5.
        assertEquals("5", cloudUser("FIntervalTime"));
        assertEquals("5", localUser().getFIntervalTime());
    }

    @Test
    public void aFailedIntervalUpdateShowsItsError() {
        GeneralActivity general = open(settings(), R.id.general, GeneralActivity.class);
        // With the cloud stopped, the update fails with error 10001, and both the label and the
        // local value keep 0.
        cloud.stop();
        pick(general, R.id.item_action_interval, 5);
        assertEquals(general.getString(R.string.ERROR_CODE_10001), alertMessage());
        assertEquals("0 seconds", value(general, R.id.item_action_interval));
        assertEquals("0", localUser().getFIntervalTime());
    }

    @Test
    public void theThemeColourReachesTheScreens() {
        GeneralActivity general = open(settings(), R.id.general, GeneralActivity.class);
        CustomActivity custom = open(general, R.id.item_custom, CustomActivity.class);
        // Opens the toolbar colour palette, which is shown as a list dialog.
        custom.findViewById(R.id.item_actionbar_background).performClick();
        // the palette: the theme's default colour first, then #FFFFFF, #333333, #2196F3 ...
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);

        assertEquals("#2196F3", value(custom, R.id.item_actionbar_background));
        // The label shows the colour as "#2196F3", while the toolbar paints it as ARGB 0xFF2196F3
        // with full alpha.
        assertEquals(0xFF2196F3, ((ColorDrawable) custom.toolbar.getBackground()).getColor());
        // A newly started General screen picks up the colour too, so the choice is stored and not
        // only applied to the screen that made it.
        GeneralActivity again = start(GeneralActivity.class, null);
        assertEquals(0xFF2196F3, ((ColorDrawable) again.toolbar.getBackground()).getColor());
    }

    @Test
    public void aboutUsShowsTheVersion() {
        AboutUsActivity about = open(open(settings(), R.id.general, GeneralActivity.class), R.id.item_about,
                AboutUsActivity.class);
        // Reads the views through the window's decor view, which uses the `text(View, int)`
        // overload.
        assertEquals("Jankun", text(about.getWindow().getDecorView(), R.id.tv_app_name));
        assertEquals("Version 1.0", text(about.getWindow().getDecorView(), R.id.tv_version));
    }

    /**
     * Reads the value text that an `ItemTextArrow` row shows on its right.
     */
    private static String value(android.app.Activity screen, int item) {
        return ((ItemTextArrow) screen.findViewById(item)).getValue();
    }

    /** Opens the item's number picker, sets it and confirms. */
    private static AlertDialog pick(GeneralActivity general, int item, int value) {
        general.findViewById(item).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.number_picker)).setValue(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm click posted to the main thread before the caller makes its
        // checks.
        ShadowLooper.idleMainLooper();
        return dialog;
    }
}

/*
 * Tests the frame's lock dialog on AboutUsActivity. returnToAboutUs opens it from general settings
 * and hands it to returnToLockedApp, so the dialog shows on return. One test checks the right
 * password unlocks; the other checks that five wrong ones end at the frame's login screen.
 */
package com.telsanex.thinkhomeframe.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.telsanex.jankun.R;
import com.telsanex.jankun.main.setting.general.GeneralActivity;
import com.telsanex.jankun.setting.SettingTabTest;
import com.telsanex.thinkhomeframe.launch.LoginActivity;
import com.telsanex.thinkhomeframe.main.setting.general.AboutUsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The lock dialog of the frame's screens (their BaseActivity), here on AboutUsActivity. */
public class FrameLockDialogTest extends SettingTabTest {

    @Test
    public void theLockDialogUnlocksTheAppOnReturn() {
        Activity about = returnToAboutUs();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        type(dialog, R.id.et_password, "1234");
        assertFalse(dialog.isShowing());
        // Unlocking only dismisses the dialog; the screen stays open.
        assertFalse(about.isFinishing());
    }

    @Test
    public void fiveWrongPasswordsLeadToTheFrameLogin() {
        Activity about = returnToAboutUs();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The hint counts the tries left, 4 down to 1, after each of the first four wrong
        // passwords.
        for (int left = 4; left > 0; left--) {
            type(dialog, R.id.et_password, "0000");
            assertEquals(about.getString(R.string.password_wrong_hint, left), text(dialog, R.id.wrong_password_hint));
        }
        // The fifth wrong password starts LoginActivity.
        type(dialog, R.id.et_password, "0000");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    private Activity returnToAboutUs() {
        GeneralActivity general = open(settings(), R.id.general, GeneralActivity.class);
        general.findViewById(R.id.item_about).performClick();
        Intent about = shadowOf(general).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // setup runs the screen's create, start and resume before it goes to the background.
        return returnToLockedApp(Robolectric.buildActivity(AboutUsActivity.class, about).setup());
    }
}

/*
 * Tests the lock dialog shown when a locked app comes back from the background.
 * `returnToLockedApp` sets the lock password 1234 and turns on two lock flags. It then marks the
 * process as background, pauses and stops the settings screen, marks it as foreground and restarts
 * the screen, which shows the dialog. The tests cover the correct password, five wrong ones, and
 * the forgot-password link that opens the framework's reset screen.
 */
package com.telsanex.jankun.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.telsanex.core.util.EncryptUtil;
import com.telsanex.jankun.R;
import com.telsanex.jankun.launch.LoginActivity;
import com.telsanex.jankun.main.setting.SettingActivity;
import com.telsanex.thinkhomeframe.main.setting.AppForgotPasswordActivity;
import com.telsanex.thinkhomeframe.util.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LockDialogTest extends SettingTabTest {

    @Test
    public void theLockDialogUnlocksTheAppOnReturn() {
        // Built with a controller instead of `start`, because `returnToLockedApp` needs to drive
        // the pause, stop and restart steps itself.
        Activity settings = returnToLockedApp(Robolectric.buildActivity(SettingActivity.class, settingsTab()).setup());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        type(dialog, R.id.et_password, "0000");
        // After one wrong entry, the hint reports four attempts left.
        assertEquals(settings.getString(R.string.password_wrong_hint, 4), text(dialog, R.id.wrong_password_hint));
        // No button is pressed: entering the text alone makes the dialog check it.
        type(dialog, R.id.et_password, "1234");

        assertFalse(dialog.isShowing());
        // The unlock time is stored in milliseconds, and it must fall within the last minute.
        long unlocked = SharedPreferenceUtils.getSharedPreferenceLong(context, SharedPreferenceUtils.LOCK_NAME,
                SharedPreferenceUtils.LOCK_KEY);
        assertTrue(System.currentTimeMillis() - unlocked < 60000);
    }

    @Test
    public void fiveWrongPasswordsLeadToTheLogin() {
        Activity settings = returnToLockedApp(Robolectric.buildActivity(SettingActivity.class, settingsTab()).setup());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Four wrong entries count the hint down from 4 to 1, and the fifth ends the session.
        for (int left = 4; left > 0; left--) {
            type(dialog, R.id.et_password, "0000");
            assertEquals(settings.getString(R.string.password_wrong_hint, left), text(dialog, R.id.wrong_password_hint));
        }
        type(dialog, R.id.et_password, "0000");
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen replaces the whole task: the flags must be exactly NEW_TASK plus
        // CLEAR_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    @Test
    public void aForgottenLockPasswordIsResetWithACode() {
        Activity settings = returnToLockedApp(Robolectric.buildActivity(SettingActivity.class, settingsTab()).setup());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The forgot-password link closes the lock dialog before it starts the reset screen.
        dialog.findViewById(R.id.forget_password).performClick();
        assertFalse(dialog.isShowing());
        // This reset screen is the framework's class, not the app's own copy.
        AppForgotPasswordActivity forgot = next(settings, AppForgotPasswordActivity.class);

        waitFor(() -> forgot.getString(R.string.sent).equals(ShadowToast.getTextOfLatestToast()));
        // The reset screen shows the demo account's address with its middle part masked by
        // asterisks.
        assertEquals("dem****ample.com", text(forgot.getWindow().getDecorView(), R.id.phonenum));
        ((EditText) forgot.findViewById(R.id.et_verify_code)).setText(cloud.lastCode(ACCOUNT));
        ((EditText) forgot.findViewById(R.id.et_new_password)).setText("4321");
        ((EditText) forgot.findViewById(R.id.et_confirm_password)).setText("4321");
        forgot.findViewById(R.id.btn_modify).performClick();
        // The screen finishes once the cloud has accepted the new lock password.
        waitFor(forgot::isFinishing);

        assertEquals(forgot.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals(EncryptUtil.getMD5ofStr("4321"), cloudUser("FPassWordLock"));
        assertEquals(EncryptUtil.getMD5ofStr("4321"), localUser().getFPassWordLock());
    }
}

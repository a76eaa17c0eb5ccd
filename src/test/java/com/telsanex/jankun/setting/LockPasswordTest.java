/*
 * Tests the lock password from the settings tab. The `system_password` row opens a dialog to set a
 * password while none exists; once one is set, it asks for that password and then opens the lock
 * screen. `LockPasswordActivity` flips the lock switches through `toggle`, which waits for each
 * cloud update to finish before the checks read the cloud and local records. The tests also cover
 * changing the password with the old one, including after a switch update rebuilds the screen.
 * Some tests set the password directly through `setLockPassword`, skipping the dialog.
 */
package com.telsanex.jankun.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.util.EncryptUtil;
import com.telsanex.jankun.R;
import com.telsanex.jankun.launch.LoginActivity;
import com.telsanex.jankun.main.setting.SettingActivity;
import com.telsanex.jankun.main.setting.password.LockPasswordActivity;
import com.telsanex.thinkhomeframe.widget.ItemSwitch;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LockPasswordTest extends SettingTabTest {

    @Test
    public void theLockPasswordIsSetAndThenOpensTheLocks() {
        SettingActivity settings = settings();
        // No lock password exists yet, so this click opens the set-password dialog.
        settings.findViewById(R.id.system_password).performClick();
        AlertDialog set = ShadowAlertDialog.getLatestAlertDialog();
        type(set, R.id.et_new_password, "1234");
        type(set, R.id.et_confirm_password, "1234");
        set.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save goes to the cloud, so the dialog closes only after the cloud answers.
        waitFor(() -> !set.isShowing());

        assertEquals(settings.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
        // The password is stored as its MD5 hash, both locally and in the cloud.
        assertEquals(EncryptUtil.getMD5ofStr("1234"), localUser().getFPassWordLock());
        assertEquals(EncryptUtil.getMD5ofStr("1234"), cloudUser("FPassWordLock"));

        // Now that a password exists, the same row asks for it, and the right one opens the lock
        // screen.
        settings.findViewById(R.id.system_password).performClick();
        type(ShadowAlertDialog.getLatestAlertDialog(), R.id.et_password, "1234");
        next(settings, LockPasswordActivity.class);
    }

    @Test
    public void aNewLockPasswordMustHaveFourMatchingDigits() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.system_password).performClick();
        AlertDialog set = ShadowAlertDialog.getLatestAlertDialog();
        type(set, R.id.et_new_password, "123");
        type(set, R.id.et_confirm_password, "123");
        set.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Three digits fail the length check before the two entries are compared.
        assertEquals(settings.getString(R.string.password_size_hint), text(set, R.id.wrong_password_hint));

        type(set, R.id.et_new_password, "1234");
        type(set, R.id.et_confirm_password, "4321");
        set.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(settings.getString(R.string.not_matched_password), text(set, R.id.wrong_password_hint));
        // Mismatched entries keep the dialog open and write nothing to the cloud.
        assertTrue(set.isShowing());
        assertEquals("", cloudUser("FPassWordLock"));
    }

    @Test
    public void fiveWrongLockPasswordsLeadToTheLogin() {
        SettingActivity settings = settings();
        // The password is set straight through the user store, so the click below opens the
        // password-entry dialog.
        setLockPassword("1234");
        settings.findViewById(R.id.system_password).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The same countdown as the return lock: four wrong entries report 4 to 1 attempts left.
        for (int left = 4; left > 0; left--) {
            type(dialog, R.id.et_password, "0000");
            assertEquals(settings.getString(R.string.password_wrong_hint, left), text(dialog, R.id.wrong_password_hint));
        }
        type(dialog, R.id.et_password, "0000");
        // The fifth wrong entry starts the login screen.
        next(settings, LoginActivity.class);
    }

    @Test
    public void locksAreTurnedOnAndOff() {
        settings();
        setLockPassword("1234");
        LockPasswordActivity locks = start(LockPasswordActivity.class, null);
        // All locks start off, and the individual lock rows stay hidden until the master switch is
        // on.
        assertFalse(lockSwitch(locks, R.id.pwd_all).isChecked());
        assertEquals(View.GONE, locks.findViewById(R.id.single_items).getVisibility());

        toggle(locks, R.id.pwd_all);
        // The master switch maps to the cloud field `FIsUseLock`, and turning it on shows the
        // individual rows.
        assertEquals("1", cloudUser("FIsUseLock"));
        assertEquals(View.VISIBLE, locks.findViewById(R.id.single_items).getVisibility());
        toggle(locks, R.id.pwd_app);
        toggle(locks, R.id.pwd_system);
        // The app switch sets `FIsLockScreen` and the system switch sets `FIsLockSetting`, and
        // each is mirrored in the local user.
        assertEquals("1", cloudUser("FIsLockScreen"));
        assertEquals("1", cloudUser("FIsLockSetting"));
        assertTrue(localUser().isLockScreen() && localUser().isLockSetting());

        ListView devices = (ListView) locks.findViewById(R.id.device_list);
        // The device list stays hidden until the single-item lock is on, and then it loads
        // asynchronously.
        assertEquals(View.GONE, devices.getVisibility());
        toggle(locks, R.id.pwd_single_item);
        assertEquals("1", cloudUser("FIsLockSingle"));
        waitFor(() -> devices.getVisibility() == View.VISIBLE && devices.getChildCount() > 0);
        View light = devices.getChildAt(0);
        // The demo account's first device is the ceiling light.
        assertEquals("Ceiling light", text(light, R.id.name));
        light.findViewById(R.id.switch_view).performClick();
        waitFor(() -> locks.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // A device's lock switch writes `FIsPassWordLock` on that device's cloud record and on the
        // local device.
        assertEquals("1", cloudList("devices").get(0).get("FIsPassWordLock").getAsString());
        assertTrue(new DeviceAct(context).getAllDevices().get(0).isPasswordLock());
        // Switching the same device again clears its lock flag back to "0".
        devices.getChildAt(0).findViewById(R.id.switch_view).performClick();
        waitFor(() -> locks.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("0", cloudList("devices").get(0).get("FIsPassWordLock").getAsString());

        toggle(locks, R.id.pwd_all);
        assertEquals("0", cloudUser("FIsUseLock"));
        // Turning the master switch off hides the individual rows again and clears the local
        // screen lock, which was on before.
        assertEquals(View.GONE, locks.findViewById(R.id.single_items).getVisibility());
        assertFalse(localUser().isLockScreen());
    }

    @Test
    public void theLockPasswordIsChangedOnlyWithTheOldOne() {
        settings();
        setLockPassword("1234");
        LockPasswordActivity locks = start(LockPasswordActivity.class, null);
        locks.findViewById(R.id.change_password).performClick();
        AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
        change(change, "0000", "5678", "5678");
        assertEquals(locks.getString(R.string.wrong_old_password), text(change, R.id.wrong_password_hint));
        // A wrong old password is rejected and the new-password field is emptied.
        assertEquals("", text(change, R.id.et_new_password));
        change(change, "1234", "5678", "8765");
        assertEquals(locks.getString(R.string.not_matched_password), text(change, R.id.wrong_password_hint));

        // With the correct old password and matching entries, the dialog closes once the cloud has
        // saved the new hash.
        change(change, "1234", "5678", "5678");
        waitFor(() -> !change.isShowing());
        assertEquals(EncryptUtil.getMD5ofStr("5678"), localUser().getFPassWordLock());
        assertEquals(EncryptUtil.getMD5ofStr("5678"), cloudUser("FPassWordLock"));

        // a switch's answer rebuilds the screen: the next change still reads the dialog on screen
        toggle(locks, R.id.pwd_all);
        locks.findViewById(R.id.change_password).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The old password 1234 was replaced by 5678, so it is now refused.
        change(again, "1234", "2468", "2468");
        assertEquals(locks.getString(R.string.wrong_old_password), text(again, R.id.wrong_password_hint));
        change(again, "5678", "2468", "2468");
        waitFor(() -> !again.isShowing());
        assertEquals(EncryptUtil.getMD5ofStr("2468"), localUser().getFPassWordLock());
        assertEquals(EncryptUtil.getMD5ofStr("2468"), cloudUser("FPassWordLock"));
        locks.findViewById(R.id.change_password).performClick();
        // After the change to 2468, 5678 no longer counts as the old password.
        change(again, "5678", "1357", "1357");
        assertEquals(locks.getString(R.string.wrong_old_password), text(again, R.id.wrong_password_hint));
    }

    /**
     * Fills the old, new and confirmation fields, then presses the dialog's confirm button.
     */
    private static void change(AlertDialog dialog, String old, String password, String confirm) {
        type(dialog, R.id.et_old_password, old);
        type(dialog, R.id.et_new_password, password);
        type(dialog, R.id.et_confirm_password, confirm);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns the `Switch` inside an `ItemSwitch` row, whose checked state drives the lock update.
     */
    private static Switch lockSwitch(Activity screen, int item) {
        return ((ItemSwitch) screen.findViewById(item)).getSwitch();
    }

    /** Flips a lock's switch and waits for its update to come back. */
    private static void toggle(Activity screen, int item) {
        Switch s = lockSwitch(screen, item);
        // Setting the checked state fires the row's listener, which sends the update and shows the
        // progress bar until the answer arrives.
        s.setChecked(!s.isChecked());
        waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }
}

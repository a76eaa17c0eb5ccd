/*
 * Runs each login case against both login screens, the launcher's and the frame's, in one loop. A
 * good login must reach the main screen, set the current user, and store the account record with
 * an empty picture name. A wrong password or an empty field must raise the matching error alert
 * and leave neither a user nor a record.
 */
package com.telsanex.jankun.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.telsanex.core.act.UserAct;
import com.telsanex.jankun.R;
import com.telsanex.jankun.main.MainActivity;

import org.junit.Test;

/** Logging in on both login screens: the launcher's and the one the frame's screens start. */
public class LoginTest extends AccountScreens {
    private static final Class<?>[] LOGIN_SCREENS = {com.telsanex.jankun.launch.LoginActivity.class,
            com.telsanex.thinkhomeframe.launch.LoginActivity.class};

    @Test
    public void logsInAndKeepsTheAccount() {
        for (Class<?> screen : LOGIN_SCREENS) {
            Activity login = open(new Intent(context, screen));
            assertScreen(MainActivity.class, logIn(login, ACCOUNT, PASSWORD));
            assertEquals(ACCOUNT, new UserAct(context).getUser().getFUserAccount());
            assertArrayEquals(new String[]{"Demo home", PASSWORD, ""}, stored(ACCOUNT));
            // Logging out here lets the next screen's pass start again with no current user.
            new UserAct(context).logout();
        }
    }

    @Test
    public void refusesAWrongPasswordAndEmptyFields() {
        for (Class<?> screen : LOGIN_SCREENS) {
            Activity login = open(new Intent(context, screen));
            // A refused login yields null from logIn, where a good one yields the main screen's
            // intent.
            assertNull(logIn(login, ACCOUNT, "wrong-password"));
            assertEquals(context.getString(R.string.ERROR_CODE_2041), alertMessage());
            logIn(login, "", PASSWORD);
            assertEquals(context.getString(R.string.ERROR_CODE_101), alertMessage());
            logIn(login, ACCOUNT, "");
            assertEquals(context.getString(R.string.ERROR_CODE_103), alertMessage());
            assertFalse(login.isFinishing());
            assertNull(new UserAct(context).getUser());
            assertNull(stored(ACCOUNT));
        }
    }
}

/*
 * Tests the account screen that the settings tab opens. Each of four rows starts
 * `ChangeNameActivity`, and its result is handed back to the account screen by hand, then from the
 * account screen to the settings screen. The new values must show on the rows, on the settings
 * header, in the local user, and again after logging in anew. Blank values and an e-mail address
 * without "@" are refused with an alert, and nothing is saved.
 */
package com.telsanex.thinkhomeframe.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.jankun.R;
import com.telsanex.jankun.account.AccountScreens;
import com.telsanex.jankun.main.setting.SettingActivity;
import com.telsanex.thinkhomeframe.main.setting.account.ChangeNameActivity;
import com.telsanex.thinkhomeframe.widget.ItemTextArrow;

import org.junit.Test;

/** Changing the house name, user name, e-mail and mobile on the account screen the settings tab opens. */
public class ChangeNameTest extends AccountScreens {
    /**
     * The row order matches the order of `values` and of the user getters compared below.
     */
    private static final int[] ITEMS = {R.id.name, R.id.username, R.id.email, R.id.mobile};

    @Test
    public void changesNameEmailMobileAndHouseName() {
        SettingActivity settings = settings();
        Intent accountIntent = press(settings, R.id.account_layout);
        Activity account = open(accountIntent);
        String[] values = {"Beach house", "Alex", "alex@example.com", "13700000001"};
        for (int i = 0; i < ITEMS.length; i++) {
            Intent next = press(account, ITEMS[i]);
            assertScreen(ChangeNameActivity.class, next);
            Activity change = open(next);
            // Every row uses the same change screen, which has a single text field, `R.id.name`.
            type(change, R.id.name, values[i]);
            press(change, R.id.btn_right);
            assertTrue(change.isFinishing());
            // Robolectric does not pass a finished screen's result back on its own, so it is
            // handed to the account screen here.
            shadowOf(account).receiveResult(next, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
            assertEquals(values[i], ((ItemTextArrow) account.findViewById(ITEMS[i])).getValue());
        }
        account.onBackPressed();
        // The account screen's result lets the settings screen refresh its header with the new
        // house name.
        shadowOf(settings).receiveResult(accountIntent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        assertEquals("Beach house", ((TextView) settings.findViewById(R.id.name)).getText().toString());
        assertEquals("Beach house", stored(ACCOUNT)[0]);
        // The first pass reads the local user, and the second logs in again first, so the values
        // must also come back from the login.
        for (boolean fromCloud : new boolean[]{false, true}) {
            if (fromCloud) {
                logIn();
            }
            User user = new UserAct(context).getUser();
            // The four fields are joined with "|", so a single comparison checks all of them in
            // order.
            assertEquals(String.join("|", values),
                    String.join("|", user.getFFamilyName(), user.getFName(), user.getFMail(), user.getFTel()));
        }
    }

    @Test
    public void refusesEmptyValuesAndAWrongEmail() {
        Activity account = open(press(settings(), R.id.account_layout));
        for (int item : ITEMS) {
            Activity change = open(press(account, item));
            // The e-mail row gets an address without "@", and the other rows get a single space,
            // which counts as empty.
            type(change, R.id.name, item == R.id.email ? "alex.example.com" : " ");
            press(change, R.id.btn_right);
            assertEquals(item == R.id.email ? context.getString(R.string.ERROR_CODE_304)
                    : context.getString(R.string.ERROR_CODE_100), alertMessage());
            assertFalse(change.isFinishing());
        }
        // Logging in again still gives the original house name, so no refused value was saved.
        logIn();
        assertEquals("Demo home", new UserAct(context).getUser().getFFamilyName());
    }
}

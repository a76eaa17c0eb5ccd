/*
 * Tests the switch-account list reached from the account screen, using the AccountScreens helpers.
 * The list shows each stored account with its house name and a check mark on the current one.
 * Picking another account through the login screen makes it the current one. Tapping a stored row
 * logs in as it and returns to the main screen. A stored password the cloud now refuses leaves the
 * current user in place and shows an error alert. row reads a list row back as one string, and tap
 * drives a row with real touch events.
 */
package com.telsanex.thinkhomeframe.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanex.core.act.UserAct;
import com.telsanex.jankun.R;
import com.telsanex.jankun.account.AccountScreens;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.thinkhomeframe.launch.LoginActivity;
import com.telsanex.thinkhomeframe.main.setting.account.SwitchAccountActivity;

import org.junit.Test;

/** Switching to another account that a login screen stored, from the account screen's switch button. */
public class SwitchAccountTest extends AccountScreens {

    /**
     * Starts logged in as ACCOUNT. Afterwards both ACCOUNT and PHONE are stored, and the switch
     * goes back to ACCOUNT.
     */
    @Test
    public void switchesToAnotherStoredAccount() {
        registerPhone();
        Intent switchIntent = press(open(press(settings(), R.id.account_layout)), R.id.btn_right);
        assertScreen(SwitchAccountActivity.class, switchIntent);
        ListView list = open(switchIntent).findViewById(R.id.account_list);
        // Only the current account is stored at this point, so its row is the only one that
        // carries the check mark.
        assertEquals(ACCOUNT + " Demo home checked", row(list, 0));
        // Clicking the second row's view directly leads to the login screen rather than switching.
        Intent login = press((Activity) list.getContext(), list.getChildAt(1)::performClick);
        assertScreen(LoginActivity.class, login);
        // Logging in as PHONE both stores it and makes it current.
        assertScreen(MainActivity.class, logIn(open(login), PHONE, "secret1"));

        list = open(switchIntent).findViewById(R.id.account_list);
        assertEquals(ACCOUNT + " Demo home", row(list, 0));
        // PHONE has no house name, so row() builds PHONE + " " + "" + " checked", which gives the
        // two spaces.
        assertEquals(PHONE + "  checked", row(list, 1));
        // Tapping the unchecked ACCOUNT row switches back and starts the main screen.
        assertScreen(MainActivity.class, tap(list, 0));
        assertEquals(ACCOUNT, new UserAct(context).getUser().getFUserAccount());
        // Switching keeps every stored account; stored(...)[0] holds the house name.
        assertNotNull(stored(PHONE));
        assertEquals("Demo home", stored(ACCOUNT)[0]);
    }

    @Test
    public void refusesAStoredPasswordTheCloudNoLongerTakes() {
        // the account is stored by the login screen, then its password is reset elsewhere
        registerPhone();
        // Both logins go through the login screen so that both accounts are stored and ACCOUNT
        // ends up current.
        logIn(open(new Intent(context, LoginActivity.class)), PHONE, "secret1");
        logIn(open(new Intent(context, LoginActivity.class)), ACCOUNT, PASSWORD);
        UserAct user = new UserAct(context);
        user.getVertifyCodeForResetPwd(PHONE);
        // resetPassword returns 1 on success here, using the code the cloud stub sent last for
        // PHONE.
        assertEquals(1, user.resetPassword(PHONE, "secret2", cloud.lastCode(PHONE)));

        ListView list = open(new Intent(context, SwitchAccountActivity.class)).findViewById(R.id.account_list);
        // The PHONE row has no house name and no check mark, since ACCOUNT is current.
        assertEquals(PHONE + " ", row(list, 0));
        // tap returns null because no screen starts when the cloud refuses the stored password.
        assertNull(tap(list, 0));
        assertEquals(context.getString(R.string.ERROR_CODE_204), alertMessage());
        assertEquals(ACCOUNT, user.getUser().getFUserAccount());
    }

    /** The account, house name and check mark a row shows. */
    private static String row(ListView list, int position) {
        // Positions are child indexes, so only rows the list has laid out can be read.
        View row = list.getChildAt(position);
        // Builds "account name" and adds " checked" only when the row's check box is visible.
        return ((TextView) row.findViewById(R.id.account)).getText() + " " + ((TextView) row.findViewById(R.id.name)).getText()
                + (row.findViewById(R.id.account_check_box).getVisibility() == View.VISIBLE ? " checked" : "");
    }

    /** Taps the row as a finger does and gives the screen the tap starts. */
    private static Intent tap(ListView list, int position) {
        View row = list.getChildAt(position);
        // Touches the row's vertical centre in list coordinates; for example, top 100 and height
        // 50 give y = 125.
        float y = row.getTop() + row.getHeight() / 2f;
        // The touch events go through the list itself, so its item-click handling runs rather than
        // a click on the child view.
        return press((Activity) list.getContext(), () -> {
            // The down event at time 0 and the up event at 10 ms make a short press, not a long
            // one; x = 10 lies inside the row.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));
        });
    }
}

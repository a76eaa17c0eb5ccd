/*
 * Walks the password reset from each login screen's link. The find-password screen takes the
 * phone, then the change screen takes the code the fake cloud last sent, with the new password
 * typed twice. Both passes run in one test against one account, so each pass uses the password the
 * previous pass set as its old one. The second test covers refusals on the launcher's screens and
 * then checks that the password is still the registered one.
 */
package com.telsanex.jankun.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telsanex.core.act.UserAct;
import com.telsanex.jankun.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Finding and resetting the password with the cloud's code, from both login screens' links. */
public class PasswordTest extends AccountScreens {

    @Test
    public void resetsThePasswordWithTheCode() {
        registerPhone();
        Class<?>[][] screens = {
                {com.telsanex.jankun.launch.LoginActivity.class, com.telsanex.jankun.launch.FindPasswordActivity.class,
                        com.telsanex.jankun.launch.ChangePasswordActivity.class},
                {com.telsanex.thinkhomeframe.launch.LoginActivity.class, com.telsanex.thinkhomeframe.launch.FindPasswordActivity.class,
                        com.telsanex.thinkhomeframe.launch.ChangePasswordActivity.class}};
        String old = "secret1";
        for (Class<?>[] screen : screens) {
            Intent next = press(open(new Intent(context, screen[0])), R.id.login_findpassword);
            assertScreen(screen[1], next);
            Activity find = open(next);
            type(find, R.id.et_find_password, PHONE);
            next = press(find, R.id.btn_get_password);
            assertScreen(screen[2], next);
            assertEquals(context.getString(R.string.sent), ShadowToast.getTextOfLatestToast());
            Activity change = open(next);
            assertEquals("138****5678", ((TextView) change.findViewById(R.id.phonenum)).getText().toString());
            // First pass: secret1 becomes secret1x; second pass: secret1x becomes secret1xx.
            String password = old + "x";
            type(change, R.id.et_verify_code, cloud.lastCode(PHONE));
            type(change, R.id.et_new_password, password);
            type(change, R.id.et_confirm_password, password);
            assertScreen(screen[0], press(change, R.id.btn_modify));
            assertEquals(context.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
            // The old password is now refused with 204 and the new one accepted with 1.
            assertEquals(204, new UserAct(context).login(PHONE, old));
            assertEquals(1, new UserAct(context).login(PHONE, password));
            old = password;
        }
    }

    @Test
    public void refusesUnknownAccountsWrongCodesAndEmptyFields() {
        registerPhone();
        Activity find = open(new Intent(context, com.telsanex.jankun.launch.FindPasswordActivity.class));
        // With the phone field empty, the press must start nothing and show the empty-account
        // error.
        assertNull(press(find, R.id.btn_get_password));
        assertEquals(context.getString(R.string.ERROR_CODE_101), alertMessage());
        // A number other than the registered one is refused with the 216 alert.
        type(find, R.id.et_find_password, "13912345678");
        assertNull(press(find, R.id.btn_get_password));
        assertEquals(context.getString(R.string.ERROR_CODE_216), alertMessage());
        type(find, R.id.et_find_password, PHONE);
        Activity change = open(press(find, R.id.btn_get_password));
        String code = cloud.lastCode(PHONE);
        // a mismatched confirmation, an empty code, a wrong code
        String[][] cases = {{code, "newpass2"}, {"", "newpass1"}, {code.equals("123456") ? "654321" : "123456", "newpass1"}};
        int[] messages = {R.string.ERROR_CODE_105, R.string.ERROR_CODE_109, R.string.ERROR_CODE_206};
        for (int i = 0; i < cases.length; i++) {
            type(change, R.id.et_verify_code, cases[i][0]);
            type(change, R.id.et_new_password, "newpass1");
            type(change, R.id.et_confirm_password, cases[i][1]);
            assertNull(press(change, R.id.btn_modify));
            assertEquals(context.getString(messages[i]), alertMessage());
        }
        // None of the refused attempts changed the password.
        assertEquals(1, new UserAct(context).login(PHONE, "secret1"));
    }
}

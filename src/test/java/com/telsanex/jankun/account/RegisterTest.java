/*
 * Registers a new phone from each login screen's register button. The register screen takes the
 * phone and the password twice, and the verify screen takes the code the fake cloud last sent to
 * that number before returning to the login screen, where that phone and password then log in.
 * Each pass uses its own number, so the second pass never meets the account the first one created.
 * The second test covers a missing repeated password and empty or wrong codes.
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

/** Registering with the code the cloud sends, from both login screens' register buttons. */
public class RegisterTest extends AccountScreens {

    @Test
    public void registersWithTheCodeFromTheCloud() {
        String[] phones = {PHONE, "13912345678"};
        Class<?>[][] screens = {
                {com.telsanex.jankun.launch.LoginActivity.class, com.telsanex.jankun.launch.RegisterActivity.class,
                        com.telsanex.jankun.launch.RegisterVerifyActivity.class},
                {com.telsanex.thinkhomeframe.launch.LoginActivity.class, com.telsanex.thinkhomeframe.launch.RegisterActivity.class,
                        com.telsanex.thinkhomeframe.launch.RegisterVerifyActivity.class}};
        for (int i = 0; i < 2; i++) {
            Activity login = open(new Intent(context, screens[i][0]));
            Intent next = press(login, R.id.btn_right);
            assertScreen(screens[i][1], next);
            Activity register = open(next);
            type(register, R.id.register_phonenum, phones[i]);
            type(register, R.id.register_password, "secret1");
            type(register, R.id.register_verify, "secret1");
            next = press(register, R.id.register_btn);
            assertScreen(screens[i][2], next);
            Activity verify = open(next);
            type(verify, R.id.et_verify, cloud.lastCode(phones[i]));
            assertScreen(screens[i][0], press(verify, R.id.btn_confirm));
            assertEquals(context.getString(R.string.registerverify_success), ShadowToast.getTextOfLatestToast());
            assertEquals(1, new UserAct(context).login(phones[i], "secret1"));
        }
    }

    @Test
    public void refusesEmptyFieldsAndWrongCodes() {
        Activity register = open(new Intent(context, com.telsanex.jankun.launch.RegisterActivity.class));
        type(register, R.id.register_phonenum, PHONE);
        type(register, R.id.register_password, "secret1");
        // With the repeated password left empty, the press must start nothing and raise the 104
        // alert.
        assertNull(press(register, R.id.register_btn));
        assertEquals(context.getString(R.string.ERROR_CODE_104), alertMessage());

        // The verify screen is built directly, with the phone and password passed as the account
        // and password extras.
        Intent intent = new Intent(context, com.telsanex.jankun.launch.RegisterVerifyActivity.class)
                .putExtra("account", PHONE).putExtra("password", "secret1");
        Activity verify = open(intent);
        assertEquals("138****5678", ((TextView) verify.findViewById(R.id.phonenum)).getText().toString());
        // Asking for a code starts no screen, shows the sent toast and gives the cloud a code for
        // the phone.
        assertNull(press(verify, R.id.btn_verify));
        assertEquals(context.getString(R.string.sent), ShadowToast.getTextOfLatestToast());
        String code = cloud.lastCode(PHONE);
        // An empty code and one that can't match (654321 if the sent code is 123456, 123456
        // otherwise) must both raise the 206 alert.
        for (String wrong : new String[]{"", code.equals("123456") ? "654321" : "123456"}) {
            type(verify, R.id.et_verify, wrong);
            assertNull(press(verify, R.id.btn_confirm));
            assertEquals(context.getString(R.string.ERROR_CODE_206), alertMessage());
        }
        // Logging in with the phone answers 216, not the 1 that follows a completed registration.
        assertEquals(216, new UserAct(context).login(PHONE, "secret1"));
    }
}

/*
 * Runs UserAct against the CloudTestBase service, with verification codes read back through
 * cloud.lastCode. It covers registration, password reset, login results and error codes, and
 * profile, family and setting changes. It also covers messages, phone tokens, switch scans, and
 * screen, device and scene locks. Changes made through the service are checked after a fresh
 * login, which reloads the user and the local store.
 */
package com.telsanex.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telsanex.core.act.CoordAct;
import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.RoomAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.core.util.EncryptUtil;

import org.junit.Test;

/** UserAct against the cloud stand-in: accounts, settings, messages and locks. */
public class UserActTest extends CloudTestBase {

    @Test
    public void registerLogInAndResetThePassword() {
        UserAct ua = new UserAct(context);
        assertEquals(1, ua.getRegVertifyCode("New@Example.com"));
        String code = cloud.lastCode("new@example.com");
        // Appending "0" makes the code wrong, which gives 206, while the right code registers.
        assertEquals(206, ua.register("New@Example.com", "secret1", code + "0"));
        assertEquals(1, ua.register("New@Example.com", "secret1", code));
        // Asking for a registration code for an account that now exists gives 217.
        assertEquals(217, ua.getRegVertifyCode("new@example.com"));
        assertEquals(1, ua.login("NEW@example.com", "secret1"));
        assertEquals("new@example.com", ua.getUser().getFUserAccount());
        // A new account's local store holds one room after its first login.
        assertEquals(1, new RoomAct(context).getRoomsFromDB().size());

        assertEquals(1, ua.getVertifyCodeForResetPwd("new@example.com"));
        assertEquals(1, ua.resetPassword("new@example.com", "secret2", cloud.lastCode("new@example.com")));
        // After the reset, the old password gives 204 and the new one works.
        assertEquals(204, ua.login("new@example.com", "secret1"));
        assertEquals(1, ua.login("new@example.com", "secret2"));
        // An unknown account gives 216 for both reset and login.
        assertEquals(216, ua.getVertifyCodeForResetPwd("nobody@example.com"));
        assertEquals(216, ua.login("nobody@example.com", "secret1"));

        assertEquals(1, ua.EverFlourishRegister("ef@example.com", "secret3"));
        assertEquals(1, ua.login("ef@example.com", "secret3"));
        // A wrong invitation code gives 206, as a wrong verification code does.
        assertEquals(206, ua.EverFlourishRegisterWithInvitationCode("inv@example.com", "secret4", "NOPE"));
        assertEquals(1, ua.EverFlourishRegisterWithInvitationCode("inv@example.com", "secret4", "WELCOME-2016"));
        assertEquals(1, ua.login("inv@example.com", "secret4"));
    }

    @Test
    public void loginStoresTheHomeAndTheScreensErrorsComeThrough() {
        UserAct ua = new UserAct(context);
        // No login happens in this test, yet the demo user, 4 rooms, 11 devices and one coord are
        // already local, so the test starts from a completed login.
        assertEquals("Demo", ua.getUser().getFName());
        assertEquals(4, new RoomAct(context).getRoomsFromDB().size());
        assertEquals(11, new DeviceAct(context).getAllDevices().size());
        assertEquals(1, new CoordAct(context).getCoordsFromDB().size());
        assertEquals("1", new DeviceAct(context).getDeviceFromDB("dev-plug").getFIsDelaySetting());
        assertEquals("1", new DeviceAct(context).getDeviceFromDB("dev-heater").getFIsTimeSetting());

        assertEquals(204, ua.login(ACCOUNT, "wrong-password"));
        assertEquals(201, ua.login(ACCOUNT, PASSWORD, 9999));
        // With the service stopped, both login and feedback give 10001, a code made by the client
        // rather than by the service.
        cloud.stop();
        assertEquals(10001, ua.login(ACCOUNT, PASSWORD));
        assertEquals(10001, ua.sendFeedback(acc, pwd, "offline"));
    }

    @Test
    public void accountSettingsAndMessages() {
        UserAct ua = new UserAct(context);
        User change = new User();
        change.setFName("Dee");
        change.setFTel("13900000000");
        change.setFPassword("newpass1");
        // The update also changes the password, so the next two calls pass the hash kept in the
        // local user instead of pwd.
        assertEquals(1, ua.updateUserInfo(acc, pwd, change));
        User family = new User();
        family.setFFamilyName("Sea house");
        family.setFFamilyImageName("family.png");
        family.setFFamilyImage("data:image/png;base64,AAAA");
        family.setFIsCustomImage("1");
        assertEquals(1, ua.updateUserCustomImageToServer(acc, ua.getUser().getFPassword(), family));
        User setting = new User();
        setting.setFIntervalTime("3");
        assertEquals(1, ua.updateUserSetting(acc, ua.getUser().getFPassword(), setting));
        // The old password now gives 204, and the new one logs in.
        assertEquals(204, ua.login(ACCOUNT, PASSWORD));
        assertEquals(1, ua.login(ACCOUNT, "newpass1"));
        User u = ua.getUser();
        assertEquals("Dee", u.getFName());
        assertEquals("13900000000", u.getFTel());
        assertEquals("Sea house", u.getFFamilyName());
        // FFamilyImage comes back as the image name, not the data URL that was sent.
        assertEquals("family.png", u.getFFamilyImage());
        assertEquals("3", u.getFIntervalTime());
        // pwd is switched to the new hash for the calls that follow.
        pwd = u.getFPassword();

        assertEquals(1, ua.sendFeedback(acc, pwd, "Works well"));
        assertEquals(1, ua.regPhoneToken(acc, pwd, "1", "1.0", "token-1", "channel-1"));
        assertEquals(1, ua.cancelPhoneToken(acc, pwd, "1", "1.0", "token-1", "channel-1"));
        assertEquals(12, ua.checkVersionForUpdate(acc, pwd, "android"));
        assertNull(ua.getUserMessages(acc, pwd, "2016-01-01 00:00:00").getMessages());
        assertEquals(1, ua.getUserMessages(acc, pwd, "2016-06-01 00:00:00").getMessages().size());
        assertEquals(1, ua.delUserMessage(acc, pwd, "msg-1"));
        // Once the message is deleted, the list is null rather than empty, and deleting it again
        // gives 202.
        assertNull(ua.getUserMessages(acc, pwd, "").getMessages());
        assertEquals(202, ua.delUserMessage(acc, pwd, "msg-1"));
        assertEquals("Switch 0A3F key 1", ua.getSwitchScansFromServer(acc, pwd).getRecords().get(0).getFInfo());
        // Clearing the scans leaves a null record list.
        assertEquals(1, ua.clearSwtichScansFromServer(acc, pwd));
        assertNull(ua.getSwitchScansFromServer(acc, pwd).getRecords());
    }

    @Test
    public void locksAreKeptOnTheService() {
        UserAct ua = new UserAct(context);
        // The lock password is kept locally as EncryptUtil.getMD5ofStr of the digits, not as
        // typed.
        assertEquals(1, ua.changeLockPassword(acc, pwd, "1234"));
        assertEquals(EncryptUtil.getMD5ofStr("1234"), ua.getUser().getFPassWordLock());
        assertEquals(1, ua.updateUserLockToServer(acc, pwd, 3, true, ""));
        assertEquals(1, ua.updateUserLockToServer(acc, pwd, 5, true, "dev-lock"));
        assertEquals(1, ua.updateUserLockToServer(acc, pwd, 6, true, "pat-home"));
        assertEquals(1, ua.addDeviceOrSceneLock(acc, pwd, "dev-air"));
        assertEquals(1, ua.getVerifyCodeForLocks(acc, pwd, "2"));
        String code = cloud.lastCode(ACCOUNT);
        // A wrong lock code gives 206, and the right code from cloud.lastCode passes.
        assertEquals(206, ua.VerifyCodeForLocks(acc, pwd, "2", code + "0"));
        assertEquals(1, ua.VerifyCodeForLocks(acc, pwd, "2", code));

        // The fresh login shows that the service saved the lock hash, the three lock flags and the
        // locks on dev-lock and dev-air.
        assertEquals(1, ua.login(ACCOUNT, PASSWORD));
        User u = ua.getUser();
        assertEquals(EncryptUtil.getMD5ofStr("1234"), u.getFPassWordLock());
        assertEquals("1", u.getFIsLockScreen());
        assertEquals("1", u.getFIsUseLock());
        assertEquals("1", u.getFIsLockSingle());
        assertEquals("1", new DeviceAct(context).getDeviceFromDB("dev-lock").getFIsPassWordLock());
        assertEquals("1", new DeviceAct(context).getDeviceFromDB("dev-air").getFIsPassWordLock());
        // After logout the client holds no user.
        assertEquals(1, ua.logout());
        assertNull(ua.getUser());
    }
}

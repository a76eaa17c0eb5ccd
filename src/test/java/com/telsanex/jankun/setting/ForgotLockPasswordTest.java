/*
 * Tests the lock-password reset screen in the app's package. `open` logs in, opens the settings
 * tab, starts the screen with no intent and waits for its "sent" toast, and by then the cloud
 * holds a code for the demo account. One test enters that code and a matching four-digit password,
 * then checks the success toast and the MD5 hash stored in the cloud and local user records. The
 * other test enters four bad combinations in turn and checks the alert each one raises.
 */
package com.telsanex.jankun.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.telsanex.core.util.EncryptUtil;
import com.telsanex.jankun.R;
import com.telsanex.jankun.main.setting.AppForgotPasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's own copy of the forgotten lock password screen, which nothing starts: it reads no extras. */
public class ForgotLockPasswordTest extends SettingTabTest {

    @Test
    public void theLockPasswordIsResetWithTheCode() {
        AppForgotPasswordActivity forgot = open();
        reset(forgot, cloud.lastCode(ACCOUNT), "4321", "4321");
        // The screen finishes only after the cloud update answers, so the checks below wait for
        // that.
        waitFor(forgot::isFinishing);

        assertEquals(forgot.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals(EncryptUtil.getMD5ofStr("4321"), cloudUser("FPassWordLock"));
        assertEquals(EncryptUtil.getMD5ofStr("4321"), localUser().getFPassWordLock());
    }

    @Test
    public void wrongEntriesShowTheirErrors() {
        AppForgotPasswordActivity forgot = open();
        String code = cloud.lastCode(ACCOUNT);
        // Picks a six-digit code that cannot equal the issued one: "111111" if the issued code is
        // "000000", otherwise "000000".
        String wrong = code.equals("000000") ? "111111" : "000000";
        // Each case breaks one rule: wrong code gives 206, mismatched confirmation gives 105, a
        // three-digit password gives 400, and a three-character code gives 109.
        assertError(forgot, wrong, "4321", "4321", R.string.ERROR_CODE_206);
        assertError(forgot, code, "4321", "1234", R.string.ERROR_CODE_105);
        assertError(forgot, code, "432", "432", R.string.ERROR_CODE_400);
        assertError(forgot, "123", "4321", "4321", R.string.ERROR_CODE_109);
        // None of the rejected attempts closed the screen or wrote a lock password, which starts
        // empty for the demo account.
        assertFalse(forgot.isFinishing());
        assertEquals("", cloudUser("FPassWordLock"));
    }

    private AppForgotPasswordActivity open() {
        settings();
        AppForgotPasswordActivity forgot = start(AppForgotPasswordActivity.class, null);
        // The "sent" toast shows the code request has finished, so `cloud.lastCode` has a value to
        // read.
        waitFor(() -> forgot.getString(R.string.sent).equals(ShadowToast.getTextOfLatestToast()));
        return forgot;
    }

    private static void reset(AppForgotPasswordActivity forgot, String code, String password, String confirm) {
        ((EditText) forgot.findViewById(R.id.et_verify_code)).setText(code);
        ((EditText) forgot.findViewById(R.id.et_new_password)).setText(password);
        ((EditText) forgot.findViewById(R.id.et_confirm_password)).setText(confirm);
        forgot.findViewById(R.id.btn_modify).performClick();
    }

    private static void assertError(AppForgotPasswordActivity forgot, String code, String password, String confirm,
                                    int error) {
        // Clears Robolectric's record of earlier dialogs, so the previous attempt's alert is not
        // the one the check reads.
        ShadowAlertDialog.reset();
        reset(forgot, code, password, confirm);
        assertEquals(forgot.getString(error), alertMessage());
    }
}

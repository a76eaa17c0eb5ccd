package com.telsanex.jankun.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.telsanex.core.act.UserAct;
import com.telsanex.jankun.AppTest;
import com.telsanex.jankun.R;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.jankun.main.setting.SettingActivity;
import com.telsanex.thinkhomeframe.common.Constants;

import java.io.File;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the account tests do on the screens: type, press, follow the screen a press starts, read the stores. */
public abstract class AccountScreens extends AppTest {
    protected static final String PHONE = "13812345678";

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Presses the view and runs the screen's task until it starts a screen, shows a dialog or a toast,
     * or finishes; gives the intent of the screen it started, or null.
     */
    protected static Intent press(Activity screen, int id) {
        return press(screen, screen.findViewById(id)::performClick);
    }

    protected static Intent press(Activity screen, Runnable action) {
        ShadowActivity shadow = shadowOf(screen);
        shadow.clearNextStartedActivities();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int toasts = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> shadow.peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != dialog
                || ShadowToast.shownToastCount() > toasts || screen.isFinishing());
        return shadow.getNextStartedActivity();
    }

    /** Presses the positive button of the dialog on screen. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The screen the intent names, started as the system starts it. */
    protected static Activity open(Intent intent) {
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Logs in on the login screen as a person does; gives the screen it goes on to. */
    protected static Intent logIn(Activity login, String account, String password) {
        type(login, R.id.login_edit1, account);
        type(login, R.id.login_edit2, password);
        return press(login, R.id.login_btn);
    }

    /** Registers PHONE with the password "secret1" in the cloud, through the app's client. */
    protected void registerPhone() {
        UserAct user = new UserAct(context);
        user.getRegVertifyCode(PHONE);
        assertEquals(1, user.register(PHONE, "secret1", cloud.lastCode(PHONE)));
    }

    /** The settings tab, after logging in on the launcher's login screen. */
    protected SettingActivity settings() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = (MainActivity) open(logIn(open(launch), ACCOUNT, PASSWORD));
        Intent tab = shadowOf(shadowOf(main.tabHost).getSpecByTag(MainActivity.SETTINGS)).getContentAsIntent();
        return (SettingActivity) open(tab);
    }

    /** The row LoginActivity keeps for the account: house name, password, family picture; null without one. */
    protected String[] stored(String account) {
        if (!new File(Constants.getDBPath(context)).exists()) {
            return null;
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(Constants.getDBPath(context), null);
        try (Cursor c = db.rawQuery("select house_name, user_password, family_image from account_table_name"
                + " where user_account=?", new String[]{account})) {
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), c.getString(2)} : null;
        } finally {
            db.close();
        }
    }
}

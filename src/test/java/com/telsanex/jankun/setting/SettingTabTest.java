package com.telsanex.jankun.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.core.util.EncryptUtil;
import com.telsanex.jankun.AppTest;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.jankun.main.setting.SettingActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.robolectric.android.controller.ActivityController;

/**
 * Base of the settings tests: the settings tab after logging in, the screens it opens, and what
 * the cloud stand-in holds for the demo account.
 */
public abstract class SettingTabTest extends AppTest {

    /** Logs in and starts the settings tab with the intent MainActivity gives it. */
    protected SettingActivity settings() {
        return start(SettingActivity.class, settingsTab());
    }

    /** Logs in and gives the intent with which MainActivity starts the settings tab. */
    protected Intent settingsTab() {
        logIn();
        MainActivity main = start(MainActivity.class, new Intent(context, MainActivity.class));
        return shadowOf(shadowOf(main.tabHost).getSpecByTag(MainActivity.SETTINGS)).getContentAsIntent();
    }

    /** Clicks the view and starts the screen it opens, which must be the given one. */
    protected static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
        from.findViewById(view).performClick();
        return next(from, screen);
    }

    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    protected static void type(AlertDialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    protected static String text(AlertDialog dialog, int view) {
        return ((TextView) dialog.findViewById(view)).getText().toString();
    }

    protected static String text(View parent, int view) {
        return ((TextView) parent.findViewById(view)).getText().toString();
    }

    protected User localUser() {
        return new UserAct(context).getUser();
    }

    /** The demo account's user record in the stand-in's memory. */
    protected JsonObject cloudUser() {
        return (JsonObject) field(account(), "user");
    }

    /** One of the demo account's record lists in the stand-in's memory. */
    @SuppressWarnings("unchecked")
    protected List<JsonObject> cloudList(String list) {
        try {
            Method m = account().getClass().getDeclaredMethod("list", String.class);
            m.setAccessible(true);
            return (List<JsonObject>) m.invoke(account(), list);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected String cloudUser(String key) {
        return cloudUser().get(key).getAsString();
    }

    private Object account() {
        return ((Map<?, ?>) field(field(cloud, "home"), "accounts")).get(ACCOUNT);
    }

    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the lock password the way SettingFragment's dialog does. */
    protected void setLockPassword(String password) {
        assertEquals(1, new UserAct(context).updateUserLockToServer(ACCOUNT, localUser().getFPassword(), 1, false,
                EncryptUtil.getMD5ofStr(password)));
    }

    /**
     * Turns the screen lock on with the password 1234, sends the app to the background and brings
     * the screen back.
     */
    protected Activity returnToLockedApp(ActivityController<? extends Activity> screen) {
        setLockPassword("1234");
        UserAct act = new UserAct(context);
        assertEquals(1, act.updateUserLockToServer(ACCOUNT, localUser().getFPassword(), 2, true, ""));
        assertEquals(1, act.updateUserLockToServer(ACCOUNT, localUser().getFPassword(), 3, true, ""));
        foreground(false);
        screen.pause().stop();
        foreground(true);
        return screen.restart().start().resume().get();
    }

    private void foreground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo();
        app.processName = context.getPackageName();
        app.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(app));
    }
}

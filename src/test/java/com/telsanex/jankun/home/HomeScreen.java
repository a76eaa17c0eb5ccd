package com.telsanex.jankun.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.model.Device;
import com.telsanex.jankun.AppTest;
import com.telsanex.jankun.R;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.jankun.main.home.HomeActivity;
import com.telsanex.thinkhomeframe.util.SharedPreferenceUtils;
import com.telsanex.thinkhomeframe.widget.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The home tab's device list: logged in, MainActivity gives the home tab's intent, and HomeActivity
 * starts with it (under Robolectric the TabHost starts no child activity). The screen is tall enough
 * to lay every row of the demo home out.
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class HomeScreen extends AppTest {
    protected HomeActivity home;
    protected XListView list;

    private static final AtomicInteger pending = new AtomicInteger();

    @Before
    public void setUp() {
        // AsyncTask's own executor: one background thread, here counting the tasks not yet done
        ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "async-task");
            t.setDaemon(true);
            return t;
        });
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            pending.incrementAndGet();
            thread.execute(() -> {
                try {
                    task.run();
                } finally {
                    pending.decrementAndGet();
                }
            });
        });
        on = context.getResources().getColor(R.color.white);
        off = context.getResources().getColor(R.color.main_color);
        // the buttons' click sound is an asset MediaPlayer can't play here: the general setting turns it off
        SharedPreferenceUtils.saveSharedPreference(context, SharedPreferenceUtils.GENERAL, SharedPreferenceUtils.AUDIO, false);
    }

    protected HomeActivity openHome() {
        logIn();
        MainActivity main = start(MainActivity.class, new Intent(context, MainActivity.class));
        home = start(HomeActivity.class, shadowOf(shadowOf(main.tabHost).getSpecByTag(MainActivity.HOME)).getContentAsIntent());
        list = (XListView) home.findViewById(R.id.listView);
        settle();
        return home;
    }

    /** Runs the main looper until the screen's AsyncTasks have all finished. */
    protected static void settle() {
        waitFor(() -> pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The status button's text colour while a device is on, and while it is off. */
    protected int on;
    protected int off;

    /** The laid-out row of the device of that name. */
    protected View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView device = (TextView) list.getChildAt(i).findViewById(R.id.tv_device);
            if (device != null && device.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    protected String status(String name) {
        return ((TextView) row(name).findViewById(R.id.tv_status)).getText().toString();
    }

    protected int color(String name) {
        return ((TextView) row(name).findViewById(R.id.tv_status)).getCurrentTextColor();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_device);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    protected void click(String name, int view) {
        row(name).findViewById(view).performClick();
        settle();
    }

    /** The device's popup, opened by a tap on its row. */
    protected View popup(String name) {
        if (home == null) {
            openHome();
        }
        View row = row(name);
        list.performItemClick(row, list.getPositionForView(row), 0);
        settle();
        return home.popupWindow.getContentView();
    }

    /** An option of the row's "more" menu. */
    protected void menu(String name, int option) {
        click(name, R.id.tv_right_1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        settle();
    }

    /** OK on the latest dialog. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** A delay picked for the device with the row's delay button. */
    protected void pickDelay(String name, int index) {
        click(name, R.id.tv_left_1);
        ((NumberPicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.number_picker)).setValue(index);
        confirm();
    }

    private long down;

    private void touch(int action, float y) {
        down = action == MotionEvent.ACTION_DOWN ? SystemClock.uptimeMillis() : down;
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, list.getWidth() / 2f, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
        ShadowLooper.idleMainLooper();
    }

    /** A finger pulls the list down from its top and lets go. */
    protected void pull() {
        touch(MotionEvent.ACTION_DOWN, 5);
        for (int y = 50; y <= 400; y += 50) {
            touch(MotionEvent.ACTION_MOVE, y);
        }
        touch(MotionEvent.ACTION_UP, 400);
        settle();
    }

    /** A long press on the row, then the finger drags it down by that many rows and lets go. */
    protected void drag(String name, float rows) {
        View row = row(name);
        float y = row.getTop() + row.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, y);
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        for (int i = 1; i <= 4 * rows; i++) {
            touch(MotionEvent.ACTION_MOVE, y + i * row.getHeight() / 4f);
        }
        touch(MotionEvent.ACTION_UP, y + rows * row.getHeight());
        settle();
    }

    /** The device as the stand-in holds it: logging in again loads the home from it. */
    protected Device cloud(String deviceNo) {
        logIn();
        return new DeviceAct(context).getDeviceFromDB(deviceNo);
    }

    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}

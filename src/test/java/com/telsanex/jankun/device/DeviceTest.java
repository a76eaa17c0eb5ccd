package com.telsanex.jankun.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcel;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telsanex.core.model.Device;
import com.telsanex.jankun.AppTest;
import com.telsanex.jankun.R;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.jankun.main.home.DeviceAdapter;
import com.telsanex.jankun.main.home.HomeActivity;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Base of the device screen tests: logs in, opens the home tab's all-devices list and reaches a
 * device's row and its menu the way a user does.
 */
public abstract class DeviceTest extends AppTest {
    protected HomeActivity home;
    protected ListView list;

    /** Logs in and opens the all-devices list of the home tab, with the intent MainActivity gives it. */
    protected void openDevices() {
        // the buttons' click sound (assets/sound/sb.WAV) plays as a media the host knows
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent tab = shadowOf(shadowOf(main.tabHost).getSpecByTag(MainActivity.HOME)).getContentAsIntent();
        home = start(HomeActivity.class, tab);
        list = (ListView) home.findViewById(R.id.listView);
        settle();
    }

    protected DeviceAdapter adapter() {
        return (DeviceAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    protected Device device(String name) {
        for (Device d : adapter().getDevices()) {
            if (name.equals(d.getFName())) {
                return d;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The device's row as the list draws it. */
    protected View row(String name) {
        return adapter().getView(adapter().getDevices().indexOf(device(name)), null, list);
    }

    /** Opens the row's menu and picks the item at the given position. */
    protected void menu(String name, int item) {
        row(name).findViewById(R.id.tv_right_1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        settle();
    }

    /** Waits for the app to start the screen and builds it (starts of other screens on the way are passed over). */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            do {
                started[0] = shadowOf(from).getNextStartedActivity();
            } while (started[0] != null && !screen.getName().equals(started[0].getComponent().getClassName()));
            return started[0] != null;
        });
        return open(screen, started[0]);
    }

    /** Builds a screen from the intent as the system hands it over: written to a parcel and read back. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T started = start(screen, delivered(intent));
        settle();
        return started;
    }

    protected static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Turns a wheel as a user does: the value changes and its listener hears of it. */
    protected static void turn(View dialogView, int pickerId, int value) {
        NumberPicker picker = (NumberPicker) dialogView.findViewById(pickerId);
        int old = picker.getValue();
        picker.setValue(value);
        if (shadowOf(picker).getOnValueChangeListener() != null) {
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
        }
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits until no screen task runs any more (three quiet looks, a hand-off apart) and their results were handled. */
    protected static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0; quiet < 3; quiet = pool.getActiveCount() == 0 ? quiet + 1 : 0) {
            waitFor(() -> pool.getActiveCount() == 0);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** The values of an information screen's rows, joined with "|". */
    protected static String rows(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.info_list);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(i == 0 ? "" : "|").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.value)).getText());
        }
        return s.toString();
    }
}

package com.telsanex.thinkhomeframe.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telsanex.core.act.CoordAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.User;
import com.telsanex.core.result.CoordResult;
import com.telsanex.jankun.AppTest;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.jankun.main.home.HomeActivity;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.coordinator.scan.ManuallyEnterActivity;
import com.telsanex.thinkhomeframe.coordinator.scan.ScanActivity;
import com.telsanex.thinkhomeframe.widget.zxing.CameraManager;

import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stub.device.SmartConfigDevice;

/**
 * Adding a gateway from the program's start: logged in, the all-devices list's scan menu opens the
 * scanner, whose camera is Robolectric's and whose menu opens manual entry.
 */
public abstract class GatewayTest extends AppTest {
    private ActivityController<ScanActivity> scanner;
    private SmartConfigDevice device;

    /** The ringer is normal, as on a new phone: Robolectric's media player is told that the beep plays. */
    @Before
    public void playableBeep() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void closeScanner() {
        // CameraManager is a static singleton: the scanner lets its camera go on pause.
        if (scanner != null) {
            scanner.pause().stop().destroy();
        }
        if (device != null) {
            device.stop();
        }
        System.clearProperty("smartconfig.broadcast.address");
        System.clearProperty("smartconfig.port");
    }

    /** Logs in, opens all devices and taps its scan menu; the scanner's preview surface is up. */
    protected ScanActivity scanner() {
        logIn();
        HomeActivity home = start(HomeActivity.class, new Intent(context, HomeActivity.class));
        shadowOf(home).clickMenuItem(R.id.action_scan);
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        scanner = Robolectric.buildActivity(ScanActivity.class, scan).setup();
        ScanActivity activity = scanner.get();
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());
        return activity;
    }

    /** Shows the camera a QR code of the text; gives what the scanner then started, or null. */
    protected static Intent scan(ScanActivity scanner, String text) throws WriterException {
        Camera camera = CameraManager.get().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (x < side && y < side && code.get(x, y) ? 30 : 200);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("DecodeThread".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        waitFor(scanner::isFinishing);
        return shadowOf(scanner).getNextStartedActivity();
    }

    /** The scanner's "manual input" menu. */
    protected Activity manualEntry() {
        ScanActivity scanner = scanner();
        ShadowLooper.idleMainLooper();
        ((Toolbar) scanner.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_change_account).getActionView()
                .findViewById(R.id.btn_right).performClick();
        return next(scanner, ManuallyEnterActivity.class);
    }

    /** Types the id on a manual entry screen (either copy) and taps OK. */
    protected static void enter(Activity screen, String id) {
        ((EditText) screen.findViewById(R.id.manually_enter_id)).setText(id);
        screen.findViewById(R.id.btn_ok).performClick();
    }

    /** Waits for the screen to start the next one, checks which, and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        return start(screen, started(from, screen));
    }

    protected static Intent started(Activity from, Class<? extends Activity> screen) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected void waitForToast(int text) {
        String wanted = context.getString(text);
        waitFor(() -> wanted.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A gateway in smart-config pairing mode on loopback, answering with the MAC; the sender is pointed at it. */
    protected SmartConfigDevice pairing(String mac) throws IOException {
        device = new SmartConfigDevice(0, mac);
        System.setProperty("smartconfig.broadcast.address", "127.0.0.1");
        System.setProperty("smartconfig.port", String.valueOf(device.getPort()));
        return device;
    }

    /** Types the Wi-Fi password on a smart-config screen and taps connect. */
    protected static void sendPassword(Activity screen, String password) {
        ((EditText) screen.findViewById(R.id.pwd)).setText(password);
        screen.findViewById(R.id.smartlinkstep3_btn).performClick();
    }

    /** The gateway's lookup, as the scanner and manual entry make it: the coordinator_result extra. */
    protected CoordResult lookUp(String id) {
        User user = new UserAct(context).getUser();
        return new CoordAct(context).getCoordRegWay(user.getFUserAccount(), user.getFPassword(), id);
    }

    /**
     * The screen returned to the main screen with the toast; the main screen's all-devices list
     * shows the gateway's devices.
     */
    protected void mainShows(Activity from, int toast, String gateway) {
        Intent main = started(from, MainActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        waitForToast(toast);
        MainActivity mainActivity = start(MainActivity.class, main);
        Intent tab = shadowOf(shadowOf(mainActivity.tabHost).getSpecByTag(MainActivity.HOME)).getContentAsIntent();
        ListView list = (ListView) start(HomeActivity.class, tab).findViewById(R.id.listView);
        waitFor(() -> shows(list.getAdapter(), gateway));
    }

    private static boolean shows(ListAdapter adapter, String gateway) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            if (row instanceof Device && gateway.equals(((Device) row).getFCoordSequence())) {
                return true;
            }
        }
        return false;
    }
}

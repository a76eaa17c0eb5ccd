package com.telsanex.jankun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telsanex.core.act.UserAct;
import com.telsanex.core.db.TelsaNexDatabase;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.cloud.CloudService;

/**
 * Base of the screen tests: the cloud stand-in runs on a free loopback port and the app is pointed
 * at it through the telsanex.service.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String ACCOUNT = "demo@example.com";
    public static final String PASSWORD = "demo1234";

    protected CloudService cloud;
    protected Context context;

    @Before
    public void startCloud() throws IOException {
        cloud = CloudService.start(0);
        System.setProperty("telsanex.service.url", cloud.getUrl());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopCloud() {
        cloud.stop();
        System.clearProperty("telsanex.service.url");
        TelsaNexDatabase.getInstance(context).close();
    }

    /** Logs the stand-in's account in through the app's client, as LoginActivity does. */
    protected void logIn() {
        assertEquals(1, new UserAct(context).login(ACCOUNT, PASSWORD));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Waits for an alert that shows a message, and gives its message. A list, picker or progress dialog
     * opened before it does not count: its message is empty, or it is a progress dialog.
     */
    public static String alertMessage() {
        waitFor(() -> !alertText().isEmpty());
        return alertText();
    }

    private static String alertText() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence message = alert == null || alert instanceof ProgressDialog ? null : shadowOf(alert).getMessage();
        return message == null ? "" : message.toString();
    }

    /**
     * The colour in the middle of the view as it is drawn (a view not laid out is laid out 64 pixels
     * square). Under GraphicsMode NATIVE it is drawn for real.
     */
    public static int middleColour(View view) {
        if (view.getWidth() == 0) {
            int side = View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY);
            view.measure(side, side);
            view.layout(0, 0, 64, 64);
        }
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Runs the main looper until the condition holds: the screens' AsyncTasks run on background threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

package com.telsanex.jankun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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

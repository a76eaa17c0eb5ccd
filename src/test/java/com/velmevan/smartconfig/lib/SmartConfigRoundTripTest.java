/*
 * Runs SmartConfigActivity's sender against a loopback SmartConfigDevice. ConfigActivity swaps the
 * layout for views built in code, shortens the timings and records the callbacks. start sets the
 * target address and port as system properties, builds the activity, types the password and clicks
 * connect. One test checks a non-ASCII password arrives intact and the stub's MAC comes back
 * exactly once with no later timeout. The other sends to a port nothing listens on and checks the
 * timeout fires at SMART_CONFIG_TIMEOUT and not before.
 */
package com.velmevan.smartconfig.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.net.DatagramSocket;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.device.SmartConfigDevice;

@RunWith(RobolectricTestRunner.class)
public class SmartConfigRoundTripTest {

	public static class ConfigActivity extends SmartConfigActivity {
		/**
		 * The status last passed to onSuccess, how many times it was called, and whether the
		 * timeout fired.
		 */
		ConfigStatus success;
		int successes;
		boolean timedOut;

		@Override
		protected void renderView(Bundle savedInstanceState) {
			// 10000 ms: the span noAnswerTimesOut advances the main looper through.
			SMART_CONFIG_TIMEOUT = 10000;
			TIP_WIFI_NOT_CONNECTED = TIP_CONFIGURING_DEVICE = TIP_DEVICE_CONFIG_SUCCESS = "tip";
			// Views made in code fill the fields the base activity reads the password from and
			// clicks through.
			connectBtn = new Button(this);
			ssidEt = new TextView(this);
			pwdEt = new EditText(this);
			showPwd = new CheckBox(this);
			deviceCountGroup = new RadioGroup(this);
			// SendThread's pauses, shortened
			loopCount = 20;
			sendDelay = gapDelay = headerDelay = checksumDelay = 1;
		}

		@Override
		protected void onSuccess(ConfigStatus configStatus) {
			success = configStatus;
			successes++;
		}

		@Override
		protected void onSingleConfigTimeout() {
			timedOut = true;
		}
	}

	private ActivityController<ConfigActivity> controller;
	private SmartConfigDevice device;

	/**
	 * The properties are set before the activity exists, so the sender started by the click uses
	 * loopback and this port.
	 */
	private ConfigActivity start(int port, String password) {
		System.setProperty("smartconfig.broadcast.address", "127.0.0.1");
		System.setProperty("smartconfig.port", String.valueOf(port));
		controller = Robolectric.buildActivity(ConfigActivity.class).setup();
		ConfigActivity activity = controller.get();
		activity.pwdEt.setText(password);
		activity.connectBtn.performClick();
		return activity;
	}

	@After
	public void tearDown() {
		// Ends the activity and stops the stub, then clears the properties so they don't reach
		// other tests.
		if (controller != null)
			controller.pause().stop().destroy();
		if (device != null)
			device.stop();
		System.clearProperty("smartconfig.broadcast.address");
		System.clearProperty("smartconfig.port");
	}

	@Test
	public void passwordReachesDeviceAndItsMacComesBack() throws Exception {
		// Built with port 0; the test uses the port the stub reports through getPort.
		device = new SmartConfigDevice(0, "A1B2C3D4E5F6");
		ConfigActivity activity = start(device.getPort(), "Wi-Fi pässwort 9");

		// Polls up to 1000 times with 10 ms sleeps, about 10 s in all, idling the main looper so
		// the posted onSuccess can run.
		for (int i = 0; i < 1000 && activity.success == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Wi-Fi pässwort 9", device.getPassword());
		assertEquals("A1B2C3D4E5F6", activity.configStatus.mac);
		// The callback receives the activity's own configStatus object.
		assertSame(activity.configStatus, activity.success);

		// one device: the first answer ends the wait, so the timeout no longer fires
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.SMART_CONFIG_TIMEOUT));
		assertFalse(activity.timedOut);
		// Exactly one success, even after idling a full timeout.
		assertEquals(1, activity.successes);
	}

	@Test
	public void noAnswerTimesOut() throws Exception {
		int port;
		// Opening and closing a socket yields a port on which nothing then listens.
		try (DatagramSocket free = new DatagramSocket()) {
			port = free.getLocalPort();
		}
		ConfigActivity activity = start(port, "secret12");

		// Idles 9999 ms from the click and the timeout has not fired; one more millisecond,
		// reaching 10000, fires it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.SMART_CONFIG_TIMEOUT - 1));
		assertFalse(activity.timedOut);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(activity.timedOut);
		// No answer arrived, so onSuccess was never called.
		assertNull(activity.success);
	}

}

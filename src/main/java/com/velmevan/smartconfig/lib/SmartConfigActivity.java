/*
 * Drives a device configuration screen. Subclasses supply the views and the success and timeout
 * callbacks, while this class reads the current Wi-Fi state, owns a ConfigSender that it opens and
 * closes with the lifecycle, and wires the password toggle, the connect button and a
 * ConfigHandler. Classes in the same package, such as SendThread, read its timing fields and
 * password directly.
 */
package com.velmevan.smartconfig.lib;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

public abstract class SmartConfigActivity extends Activity {

	SmartConfigActivity activity = this;
	private WifiHelper wifiHelper;

	String broadcastIp;
	Handler handler;

	// config
	// ===================

	protected String TIP_WIFI_NOT_CONNECTED;
	protected String TIP_CONFIGURING_DEVICE;
	protected String TIP_DEVICE_CONFIG_SUCCESS;

	protected abstract void renderView(Bundle savedInstanceState);
	protected abstract void onSuccess(ConfigStatus configStatus);
	protected abstract void onSingleConfigTimeout();

	// packet whose length carries the encoded value
	static byte[] createFilledBytes(int count) {
		byte[] bs = new byte[count];
		for (int i = 0; i < bs.length; i++)
			bs[i] = 5;
		return bs;
	}

	/**
	 * Read by SendThread: 200 preamble packets with a 10 ms sleep after each take at least 2 s
	 * before the guide codes start.
	 */
	int loopCount = 200;
	int sendDelay = 10;
	int payloadLength = 76;

	int repeatCount = 5;
	int gapDelay = 50;
	int headerDelay = 100;
	int checksumDelay = 500;

	protected int SMART_CONFIG_TIMEOUT = 30 * 1000;

	protected final static int
			DEVICE_COUNT_ONE = 1,
			DEVICE_COUNT_MULTIPLE = -1;
	protected int deviceCountMode = DEVICE_COUNT_ONE;

	protected RadioGroup deviceCountGroup;
	private int checkedDeviceCountId;

	ConfigSender sender;
	protected ConfigStatus configStatus;

	// view
	// ===================

	protected Button connectBtn;
	protected CheckBox showPwd;
	protected EditText pwdEt;

	protected TextView ssidEt;
	private String ssid;

	private final String configKey = "smart_config";

	private void refreshWifiInfo() {
		// Each refresh starts a new ConfigStatus, dropping any earlier status.
		configStatus = new ConfigStatus();
        
		wifiHelper = new WifiHelper(activity);
		broadcastIp = wifiHelper.getBroadcastIp();
		Log.i(tag, "broadcastIp: " + broadcastIp);
		
		WifiInfo wifiInfo = wifiHelper.getConnectionInfo();
		ssid = wifiInfo.getSSID();

		// A disabled Wi-Fi radio or either listed SSID or BSSID value blanks the shown SSID and
		// shows TIP_WIFI_NOT_CONNECTED.
		if (!wifiHelper.getWifiManager().isWifiEnabled() || ("0x".equals(ssid)) ||
			"<none>".equals(wifiInfo.getBSSID())) {
			Toast.makeText(activity, TIP_WIFI_NOT_CONNECTED, Toast.LENGTH_LONG).show();
			ssid = "";
		}
		ssidEt.setText(ssid);
		
	}

	@Override
	protected void onStart() {

		super.onStart();

		refreshWifiInfo();

		sender.open();
		sender.startReceiving();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();

		sender.stopReceiving();
		sender.close();

	}

	String tag  = SmartConfigActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// renderView must assign ssidEt, showPwd, deviceCountGroup and connectBtn first, because
		// refreshWifiInfo and the following lines use them.
		renderView(savedInstanceState);
		refreshWifiInfo();

        
		showPwd.setOnCheckedChangeListener(new PasswordToggleListener(this));


		checkedDeviceCountId = deviceCountGroup.getCheckedRadioButtonId();

		sender = new ConfigSender(this);
		sender.open();
		sender.startReceiving();

		connectBtn.setOnClickListener(new ConnectClickListener(this));
        
		handler = new ConfigHandler(this);

	}

	public final Handler getHandler() {
		return handler;
	}

	Runnable timeoutTask = new TimeoutRunnable(this);

	/**
	 * SendThread calls length() on this value, so it must be set before that thread runs.
	 */
	String password;

	Set seenDevices = new HashSet();

}

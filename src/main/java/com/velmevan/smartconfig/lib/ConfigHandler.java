package com.velmevan.smartconfig.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

// takes the MACs that ConfigSender receives to the UI thread
final class ConfigHandler extends Handler {

	static final int MSG_DEVICE_REPLY = 1;

	ConfigHandler(SmartConfigActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	private final SmartConfigActivity activity;

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MSG_DEVICE_REPLY)
			return;
		String mac = (String) msg.obj;
		// a device answers more than once; each device is reported once a run
		if (!activity.seenDevices.add(mac))
			return;
		if (activity.deviceCountMode == SmartConfigActivity.DEVICE_COUNT_ONE)
			removeCallbacks(activity.timeoutTask);

		activity.configStatus.mac = mac;
		Toast.makeText(activity, activity.TIP_DEVICE_CONFIG_SUCCESS, Toast.LENGTH_SHORT).show();
		activity.onSuccess(activity.configStatus);
	}

}

/*
 * Each accepted click starts one configuring run: it takes the typed password, resets the devices
 * seen, arms the timeout and starts a SendThread that is given this listener.
 */
package com.velmevan.smartconfig.lib;

import android.view.View;
import android.widget.Toast;

final class ConnectClickListener implements View.OnClickListener {

	ConnectClickListener(SmartConfigActivity activity) {
		this.activity = activity;
	}

	final SmartConfigActivity activity;

	private SendThread sendThread;

	@Override
	public void onClick(View v) {
		// one run at a time: two threads sending at once would mix their packet lengths
		if (sendThread != null && sendThread.isAlive())
			return;

		activity.password = activity.pwdEt.getText().toString();
		activity.seenDevices.clear();
		Toast.makeText(activity, activity.TIP_CONFIGURING_DEVICE, Toast.LENGTH_SHORT).show();

		// Removing first leaves only one timeout pending, counted from this click.
		activity.handler.removeCallbacks(activity.timeoutTask);
		activity.handler.postDelayed(activity.timeoutTask, activity.SMART_CONFIG_TIMEOUT);

		sendThread = new SendThread(this);
		sendThread.start();
	}

}

package com.velmevan.smartconfig.lib;

// posted on the activity's handler when sending starts; runs on the UI thread
final class TimeoutRunnable implements Runnable {

	TimeoutRunnable(SmartConfigActivity activity) {
		this.activity = activity;
	}

	private final SmartConfigActivity activity;

	@Override
	public void run() {
		activity.onSingleConfigTimeout();
	}

}

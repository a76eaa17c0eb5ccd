package com.telsanex.core.result;

import com.telsanex.core.model.TimeSetting;

/**
 * Carries the result code and one timer.
 * Each field stays null until its setter is called.
 */
public class TimeSettingResult {

	private int code;
	private TimeSetting timeSetting;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public TimeSetting getTimeSetting() {
		return timeSetting;
	}

	public void setTimeSetting(TimeSetting timeSetting) {
		this.timeSetting = timeSetting;
	}
}

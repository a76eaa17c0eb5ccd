package com.telsanex.core.result;

import com.telsanex.core.model.SwitchScan;

import java.util.List;

/**
 * Carries the result code and the switch scan records.
 * Each field stays null until its setter is called.
 */
public class SwitchScanResult {

	private int code;
	private List<SwitchScan> records;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<SwitchScan> getRecords() {
		return records;
	}

	public void setRecords(List<SwitchScan> records) {
		this.records = records;
	}
}

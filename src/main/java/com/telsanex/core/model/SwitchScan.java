/*
 * Holds one scan result as a record number and a device info string, with plain accessors and no
 * checks.
 */
package com.telsanex.core.model;

import java.io.Serializable;

public class SwitchScan implements Serializable{

	//记录ID
	private String FRecordNo;
	//设备信息
	private String FInfo;
	
	public String getFRecordNo() {
		return FRecordNo;
	}
	public void setFRecordNo(String fRecordNo) {
		FRecordNo = fRecordNo;
	}
	public String getFInfo() {
		return FInfo;
	}
	public void setFInfo(String fInfo) {
		FInfo = fInfo;
	}
}

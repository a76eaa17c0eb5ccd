/*
 * Groups devices by room for linkage selection, with a room name, an overall-device flag and an
 * icon type as strings, plus a list of Device objects. setDevices keeps the caller's list itself,
 * so later edits to it show through getDevices.
 */
package com.telsanex.core.model;

import java.io.Serializable;
import java.util.List;

public class LinkageDevice implements Serializable {

	//所在房间
	private String FRoomName;
	//是否整体设备
	private String FIsOverall;
	//设备枚举类型
	private String FIdentifyIcon;
	//术语列表
	private List<Device> devices;
	
	public String getFRoomName() {
		return FRoomName;
	}
	public void setFRoomName(String fRoomName) {
		FRoomName = fRoomName;
	}
	public String getFIsOverall() {
		return FIsOverall;
	}
	public void setFIsOverall(String fIsOverall) {
		FIsOverall = fIsOverall;
	}
	public String getFIdentifyIcon() {
		return FIdentifyIcon;
	}
	public void setFIdentifyIcon(String fIdentifyIcon) {
		FIdentifyIcon = fIdentifyIcon;
	}
	public List<Device> getDevices() {
		return devices;
	}
	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}
	
	
}

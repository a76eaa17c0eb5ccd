/*
 * Groups patterns for a room, holding the room name, an icon type string and a list of Pattern
 * objects. setPatterns keeps the caller's list reference, so later edits to it are seen through
 * getPatterns.
 */
package com.telsanex.core.model;

import java.io.Serializable;
import java.util.List;

public class LinkagePattern implements Serializable{

	//房间名称
	private String FRoomName;
	//设备枚举类型
	private String FIdentifyIcon;
	//术语列表
	private List<Pattern> patterns;
	
	public String getFRoomName() {
		return FRoomName;
	}
	public void setFRoomName(String fRoomName) {
		FRoomName = fRoomName;
	}
	public String getFIdentifyIcon() {
		return FIdentifyIcon;
	}
	public void setFIdentifyIcon(String fIdentifyIcon) {
		FIdentifyIcon = fIdentifyIcon;
	}
	public List<Pattern> getPatterns() {
		return patterns;
	}
	public void setPatterns(List<Pattern> patterns) {
		this.patterns = patterns;
	}
	
}

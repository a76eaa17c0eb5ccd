/*
 * Describes one item in a scene: the scene number, the target type and number, the switch key,
 * state value, parameter, delay and grouping flag, all as strings. It also holds display data
 * (device, room and action names, view type, an overall-device flag) and two lists, one of Device
 * and one of Devact objects. No field is parsed or validated. Both lists are stored and returned
 * by reference and stay null until set.
 */
package com.telsanex.core.model;

import java.io.Serializable;
import java.util.List;

public class PatternItem implements Serializable{
	
	//情景项编号
	private String FPatternItemNo;
	//情景编号
	private String FPatternNo;
	//类型，【联动】、【模式】
	private String FType;
	//类型编号
	private String FTypeNo;
	//执行项编号，关联开关端口编号
	private String FKeyNum;
	//设备状态值
	private String FAction;
	//参数值
	private String FValue;
	//延时执行（按秒）
	private String FDelay;
	//名称
	private String FName;
	/**
	 * Set separately from FName, and nothing keeps the two in step.
	 */
	private String FDeviceName;
	//执行项类型
	private String FIdentifyIcon;
	//成组（0：组独立执行 1：联动）
	private String FIsMuti;
	//联动设备显示
	private String FViewType;
	//房间名称
	private String FRoomName;
	
	//同类设备执行项
	private List<Device> devices;
	//房间下所有设备执行项
	private List<Devact> devacts;
	//模式名称
	private String FActName;
	//是否为整体设备
	private String  FIsOverall;
	
	public String getFPatternItemNo() {
		return FPatternItemNo;
	}
	public void setFPatternItemNo(String fPatternItemNo) {
		FPatternItemNo = fPatternItemNo;
	}
	public String getFPatternNo() {
		return FPatternNo;
	}
	public void setFPatternNo(String fPatternNo) {
		FPatternNo = fPatternNo;
	}
	public String getFType() {
		return FType;
	}
	public void setFType(String fType) {
		FType = fType;
	}
	public String getFTypeNo() {
		return FTypeNo;
	}
	public void setFTypeNo(String fTypeNo) {
		FTypeNo = fTypeNo;
	}
	public String getFKeyNum() {
		return FKeyNum;
	}
	public void setFKeyNum(String FKeyNum) {
		this.FKeyNum = FKeyNum;
	}
	public String getFAction() {
		return FAction;
	}
	public void setFAction(String FAction) {
		this.FAction = FAction;
	}
	public String getFValue() {
		return FValue;
	}
	public void setFValue(String FValue) {
		this.FValue = FValue;
	}
	public String getFDelay() {
		return FDelay;
	}
	/**
	 * The delay text is stored unchanged, with no check that it is numeric or non-negative.
	 */
	public void setFDelay(String FDelay) {
		this.FDelay = FDelay;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String FName) {
		this.FName = FName;
	}
	public String getFDeviceName() {
		return FDeviceName;
	}
	public void setFDeviceName(String FDeviceName) {
		this.FDeviceName = FDeviceName;
	}
	public String getFIsMuti() {
		return FIsMuti;
	}
	/**
	 * Any string is accepted; only the field comment documents 0 and 1.
	 */
	public void setFIsMuti(String FIsMuti) {
		this.FIsMuti = FIsMuti;
	}
	public String getFViewType() {
		return FViewType;
	}
	public void setFViewType(String fViewType) {
		FViewType = fViewType;
	}
	public String getFRoomName() {
		return FRoomName;
	}
	public void setFRoomName(String fRoomName) {
		FRoomName = fRoomName;
	}
	public String getFActName() {
		return FActName;
	}
	public void setFActName(String fActName) {
		FActName = fActName;
	}
	public String getFIsOverall() {
		return FIsOverall;
	}
	public void setFIsOverall(String fIsOverall) {
		FIsOverall = fIsOverall;
	}
	public List<Device> getDevices() {
		return devices;
	}
	/**
	 * Stores the caller's list itself, so later changes to that list show through getDevices.
	 */
	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}
	public List<Devact> getDevacts() {
		return devacts;
	}
	/**
	 * Same reference handling as setDevices: the list is neither copied nor checked for null.
	 */
	public void setDevacts(List<Devact> devacts) {
		this.devacts = devacts;
	}
	public String getFIdentifyIcon() {
		return FIdentifyIcon;
	}
	public void setFIdentifyIcon(String fIdentifyIcon) {
		FIdentifyIcon = fIdentifyIcon;
	}
}

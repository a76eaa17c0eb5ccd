/*
 * Records the binding of a switch port to a target of the type held in FType (linkage or mode),
 * with a binding number, target number, port key and name, free-form info and a state flag, all as
 * strings.
 */
package com.telsanex.core.model;

import java.io.Serializable;

public class SwitchBinding implements Serializable{
	
	//绑定编号
	private String FSwitchNo;
	//类型，【联动】、【模式】
	private String FType;
	//类型编号
	private String FTypeNo;
	//端口编号
	private String FDeviceKey;
	//端口名称
	private String FDeviceValue;
	//绑定信息
	private String FInfo;
	//绑定状态（0:操作  1：禁用）
	private String FState;
	
	public String getFSwitchNo() {
		return FSwitchNo;
	}
	public void setFSwitchNo(String fSwitchNo) {
		FSwitchNo = fSwitchNo;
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
	public String getFDeviceKey() {
		return FDeviceKey;
	}
	public void setFDeviceKey(String fDeviceKey) {
		FDeviceKey = fDeviceKey;
	}
	public String getFDeviceValue() {
		return FDeviceValue;
	}
	public void setFDeviceValue(String fDeviceValue) {
		FDeviceValue = fDeviceValue;
	}
	public String getFInfo() {
		return FInfo;
	}
	public void setFInfo(String fInfo) {
		FInfo = fInfo;
	}
	public String getFState() {
		return FState;
	}
	/**
	 * The field comment documents 0 as operable and 1 as disabled, but any string is stored as
	 * given.
	 */
	public void setFState(String fState) {
		FState = fState;
	}
}

/*
 * Describes one action run by a linkage: the switch key to act on, the state value and parameter,
 * a delay in seconds and a grouping flag, all held as strings with no conversion. It also carries
 * display data: a room name, a view type, an action name and a list of Devact entries. Unset
 * fields are null.
 */
package com.telsanex.core.model;

import java.io.Serializable;
import java.util.List;

public class LinkageExecute implements Serializable {
	
	/**
	 * Linkage number kept as a free-form string with no format check.
	 */
	private String FLinkageNo;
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
	
	//执行项类型
	private String FIdentifyIcon;
	//成组（0：组独立执行 1：联动）
	private String FIsMuti;
	//联动设备显示
	private String FViewType;
	//房间名称
	private String FRoomName;
	
	//房间下所有设备执行项
	private List<Devact> decacts;
	//模式名称
	private String FActName;
	
	public String getFLinkageNo() {
		return FLinkageNo;
	}
	public void setFLinkageNo(String fLinkageNo) {
		FLinkageNo = fLinkageNo;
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
	 * The delay is stored as text, so nothing here checks that it is a whole number of seconds or
	 * non-negative; "5" and "abc" are both accepted.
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
	public String getFIdentifyIcon() {
		return FIdentifyIcon;
	}
	public void setFIdentifyIcon(String FIdentifyIcon) {
		this.FIdentifyIcon = FIdentifyIcon;
	}
	public String getFIsMuti() {
		return FIsMuti;
	}
	/**
	 * Accepts any string, although the field comment gives only 0 and 1 as meaningful values.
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
	public List<Devact> getDecacts() {
		return decacts;
	}
	/**
	 * Keeps the caller's list reference, so getDecacts returns that same list, or null if this was
	 * never called.
	 */
	public void setDecacts(List<Devact> decacts) {
		this.decacts = decacts;
	}	
	
}

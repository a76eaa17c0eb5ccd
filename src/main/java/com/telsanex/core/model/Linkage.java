/*
 * Holds one linkage rule as a serializable bean. It records a device and attribute, a trigger
 * condition and threshold, optional date and time windows, an enabled flag and four
 * notification-channel flags. It also carries display values such as device name, room name,
 * message content and action name. Every value except isChecked is a string passed through plain
 * getters and setters with no validation or conversion, so callers must agree on how flags, dates
 * and times are written.
 */
package com.telsanex.core.model;

import java.io.Serializable;

public class Linkage implements Serializable{
	
	//联动编号
	private String FLinkageNo;
	//联动名称
	private String FName;
	//设备编号
	private String FDeviceNo;
	//设备属性
	private String FAttr;
	//触发条件
	private String FCondition;
	//触发阈值
	private String FBound;
	//是否日期范围
	private String FIsDateRegion;
	//开始日期
	private String FStartDate;
	//结束日期
	private String FEndDate;
	//是否时间范围
	private String FIsTimeRegion; 
	//开始时间
	private String FStartTime;
	//结束时间
	private String FEndTime;
	//是否应用内通知
	private String FIsAppNotify;
	//是否邮件通知
	private String FIsEmailNotify;
	//是否电话通知
	private String FIsPhoneNotify;
	//是否短信通知
	private String FIsSMSNotify;
	
	//是否收藏
	private String FIsFavorties;
	//是否启动
	private String FIsUse;
	
	//设备名称
	private String FDeviceName;
	//房间名称
	private String FRoomName;
	private String FViewType;
	
	//通知内容
	private String FMsgContent;
	//执行项名称
	private String FActName;
	
	/**
	 * The only primitive field here. It defaults to false and, unlike the data fields, is reached
	 * through isChecked and setChecked.
	 */
	private boolean isChecked;
	
	public String getFLinkageNo() {
		return FLinkageNo;
	}
	public void setFLinkageNo(String fLinkageNo) {
		FLinkageNo = fLinkageNo;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public String getFDeviceNo() {
		return FDeviceNo;
	}
	public void setFDeviceNo(String fDeviceNo) {
		FDeviceNo = fDeviceNo;
	}
	public String getFAttr() {
		return FAttr;
	}
	public void setFAttr(String fAttr) {
		FAttr = fAttr;
	}
	public String getFCondition() {
		return FCondition;
	}
	public void setFCondition(String fCondition) {
		FCondition = fCondition;
	}
	public String getFBound() {
		return FBound;
	}
	/**
	 * The threshold is kept as text and this class does no numeric parsing, so "30" and "30.0" are
	 * stored as distinct values.
	 */
	public void setFBound(String fBound) {
		FBound = fBound;
	}
	public String getFIsDateRegion() {
		return FIsDateRegion;
	}
	/**
	 * Nothing here links this flag to FStartDate and FEndDate: setting the dates does not set the
	 * flag, and clearing the flag does not clear the dates.
	 */
	public void setFIsDateRegion(String fIsDateRegion) {
		FIsDateRegion = fIsDateRegion;
	}
	public String getFStartDate() {
		return FStartDate;
	}
	public void setFStartDate(String fStartDate) {
		FStartDate = fStartDate;
	}
	public String getFEndDate() {
		return FEndDate;
	}
	public void setFEndDate(String fEndDate) {
		FEndDate = fEndDate;
	}
	public String getFIsTimeRegion() {
		return FIsTimeRegion;
	}
	/**
	 * Independent of FStartTime and FEndTime in the same way as the date flag, so the window flag
	 * and its bounds must be set separately.
	 */
	public void setFIsTimeRegion(String fIsTimeRegion) {
		FIsTimeRegion = fIsTimeRegion;
	}
	public String getFStartTime() {
		return FStartTime;
	}
	public void setFStartTime(String fStartTime) {
		FStartTime = fStartTime;
	}
	public String getFEndTime() {
		return FEndTime;
	}
	public void setFEndTime(String fEndTime) {
		FEndTime = fEndTime;
	}
	public String getFIsAppNotify() {
		return FIsAppNotify;
	}
	/**
	 * The four notification flags are separate fields, so any combination, including none, can be
	 * stored.
	 */
	public void setFIsAppNotify(String fIsAppNotify) {
		FIsAppNotify = fIsAppNotify;
	}
	public String getFIsEmailNotify() {
		return FIsEmailNotify;
	}
	public void setFIsEmailNotify(String fIsEmailNotify) {
		FIsEmailNotify = fIsEmailNotify;
	}
	public String getFIsPhoneNotify() {
		return FIsPhoneNotify;
	}
	public void setFIsPhoneNotify(String fIsPhoneNotify) {
		FIsPhoneNotify = fIsPhoneNotify;
	}
	public String getFIsSMSNotify() {
		return FIsSMSNotify;
	}
	public void setFIsSMSNotify(String fIsSMSNotify) {
		FIsSMSNotify = fIsSMSNotify;
	}
	public String getFIsFavorties() {
		return FIsFavorties;
	}
	public void setFIsFavorties(String fIsFavorties) {
		FIsFavorties = fIsFavorties;
	}
	public String getFIsUse() {
		return FIsUse;
	}
	/**
	 * Stored as given. No boolean helper reads it, so callers compare the string themselves.
	 */
	public void setFIsUse(String fIsUse) {
		FIsUse = fIsUse;
	}
	public String getFDeviceName() {
		return FDeviceName;
	}
	public void setFDeviceName(String fDeviceName) {
		FDeviceName = fDeviceName;
	}
	public String getFRoomName() {
		return FRoomName;
	}
	public void setFRoomName(String fRoomName) {
		FRoomName = fRoomName;
	}
	public String getFViewType() {
		return FViewType;
	}
	public void setFViewType(String fViewType) {
		FViewType = fViewType;
	}
	public String getFActName() {
		return FActName;
	}
	public void setFActName(String fActName) {
		FActName = fActName;
	}
	public String getFMsgContent() {
		return FMsgContent;
	}
	public void setFMsgContent(String fMsgContent) {
		FMsgContent = fMsgContent;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}

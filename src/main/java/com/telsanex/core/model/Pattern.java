/*
 * Models a scene or mode record with a table id, a number and type, an owner number, a name, an
 * icon and image data, plus a set of flags and counts. Every flag and count is a string that
 * defaults to "0", and FSeq defaults to 99. A new Pattern therefore starts with all flags off,
 * zero counts and sequence 99. Two helper pairs sit over the string flags: isPasswordLock and
 * setIsPasswordLock map the lock flag to and from "1" and "0", and isVisible reads the
 * edit-visibility flag.
 */
package com.telsanex.core.model;

import java.io.Serializable;

public class Pattern implements Serializable{
	
	//数据表ID
	private int id;
	//情景编号
	private String FPatternNo;
	//情景类型
	private String FType;
	//从属编号
	private String FBelongNo;
	//情景名称
	private String FName;
	//情景类型
	private String FIdentifyIcon;
	//情景默认图片
	private String FImage;
	//自定义上传图片名称
	private String FImageName;
	//是否自定义图片
	private String FIsCustomImage = "0";
	//是否收藏
	private String FIsFavorties = "0";
	//是否设置定时
	private String FIsTimeSetting = "0";
	//是否设置延时
	private String FIsDelaySetting = "0";
	//是否电源开关绑定
	private String FIsSwitchBind = "0";
	//情景编辑显示
	private String FIsEditVisible = "0";
	//接口用户是否添加情景项
	private String FHasItem = "0";
	//设备数量
	private String FDevCount = "0";
	//联动数量
	private String FLkgCount = "0";
	//排序号
	private int FSeq = 99;
	//模式是否加锁
	private String FIsPassWordLock = "0";
	
	public String getFIsPassWordLock() {
		return FIsPassWordLock;
	}
	public void setFIsPassWordLock(String FIsPassWordLock) {
		this.FIsPassWordLock = FIsPassWordLock;
	}
	/**
	 * True only for exactly "1"; "0", "true" and " 1" all give false. It calls equals on the
	 * field, so the field must not be null; the default "0" meets this unless a setter passes
	 * null.
	 */
	public boolean isPasswordLock(){
		return FIsPassWordLock.equals("1");
	}
	/**
	 * Writes "1" for true and "0" for false, the same encoding isPasswordLock reads, so a round
	 * trip is exact.
	 */
	public void setIsPasswordLock(boolean isLock){
		FIsPassWordLock = isLock ? "1" : "0";
	}
	/**
	 * id is a primitive int and reads 0 until set.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public String getFBelongNo() {
		return FBelongNo;
	}
	public void setFBelongNo(String fBelongNo) {
		FBelongNo = fBelongNo;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public String getFIdentifyIcon() {
		return FIdentifyIcon;
	}
	public void setFIdentifyIcon(String fIdentifyIcon) {
		FIdentifyIcon = fIdentifyIcon;
	}
	public String getFImage() {
		return FImage;
	}
	public void setFImage(String fImage) {
		FImage = fImage;
	}
	public String getFImageName() {
		return FImageName;
	}
	public void setFImageName(String fImageName) {
		FImageName = fImageName;
	}
	public String getFIsCustomImage() {
		return FIsCustomImage;
	}
	public void setFIsCustomImage(String fIsCustomImage) {
		FIsCustomImage = fIsCustomImage;
	}
	public String getFIsFavorties() {
		return FIsFavorties;
	}
	public void setFIsFavorties(String fIsFavorties) {
		FIsFavorties = fIsFavorties;
	}
	public String getFIsTimeSetting() {
		return FIsTimeSetting;
	}
	public void setFIsTimeSetting(String fIsTimeSetting) {
		FIsTimeSetting = fIsTimeSetting;
	}
	public String getFIsDelaySetting() {
		return FIsDelaySetting;
	}
	public void setFIsDelaySetting(String fIsDelaySetting) {
		FIsDelaySetting = fIsDelaySetting;
	}
	public String getFIsSwitchBind() {
		return FIsSwitchBind;
	}
	public void setFIsSwitchBind(String fIsSwitchBind) {
		FIsSwitchBind = fIsSwitchBind;
	}
	public String getFIsEditVisible() {
		return FIsEditVisible;
	}
	/**
	 * Returns true when the flag is "0", which is also the default, and false for "1" or any other
	 * non-null value. Its sense is therefore the reverse of isPasswordLock. The field must not be
	 * null.
	 */
	public boolean isVisible(){
		return FIsEditVisible.equals("0");
	}
	public void setFIsEditVisible(String fIsEditVisible) {
		FIsEditVisible = fIsEditVisible;
	}
	public String getFHasItem() {
		return FHasItem;
	}
	public void setFHasItem(String fHasItem) {
		FHasItem = fHasItem;
	}
	public String getFDevCount() {
		return FDevCount;
	}
	/**
	 * Counts are kept as strings, so any arithmetic needs parsing by the caller. The default is
	 * "0".
	 */
	public void setFDevCount(String fDevCount) {
		FDevCount = fDevCount;
	}
	public String getFLkgCount() {
		return FLkgCount;
	}
	public void setFLkgCount(String fLkgCount) {
		FLkgCount = fLkgCount;
	}
	public int getFSeq() {
		return FSeq;
	}
	/**
	 * No range check is made; the default 99 applies only until this is called.
	 */
	public void setFSeq(int fSeq) {
		FSeq = fSeq;
	}
}

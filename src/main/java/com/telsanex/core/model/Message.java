/*
 * Holds one notification message: its number, type, content and time of occurrence, all as
 * strings. The date is kept as text, so its format is whatever the caller stores, and no parsing
 * or ordering happens here.
 */
package com.telsanex.core.model;

import java.io.Serializable;

public class Message implements Serializable{
	
	//通知编号
	private String FNotifyNo ;
	//消息类型
	private String FType;
	//通知内容
	private String FContent;
	//发生时间
	private String FDate;
	
	public String getFNotifyNo() {
		return FNotifyNo;
	}
	public void setFNotifyNo(String fNotifyNo) {
		FNotifyNo = fNotifyNo;
	}
	public String getFType() {
		return FType;
	}
	public void setFType(String fType) {
		FType = fType;
	}
	public String getFContent() {
		return FContent;
	}
	public void setFContent(String fContent) {
		FContent = fContent;
	}
	public String getFDate() {
		return FDate;
	}
	public void setFDate(String fDate) {
		FDate = fDate;
	}

}

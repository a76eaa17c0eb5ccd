/*
 * Holds one resource entry with a number, name, type code, view type and in-use flag, all as
 * strings with no checks. Unlike Room and Pattern, it sets no defaults, so each field is null
 * until its setter runs.
 */
package com.telsanex.core.model;

import java.io.Serializable;

public class Resource implements Serializable{
	
	//资源编号
	private String FResourceNo;
	//资源名称
	private String FName;
	//资源类型
	private String FResTypeCode;
	//资源显示
	private String FViewType;
	//是否启用
	private String FIsUse;
	
	public String getFResourceNo() {
		return FResourceNo;
	}
	public void setFResourceNo(String fResourceNo) {
		FResourceNo = fResourceNo;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public String getFResTypeCode() {
		return FResTypeCode;
	}
	public void setFResTypeCode(String fResTypeCode) {
		FResTypeCode = fResTypeCode;
	}
	public String getFViewType() {
		return FViewType;
	}
	public void setFViewType(String fViewType) {
		FViewType = fViewType;
	}
	public String getFIsUse() {
		return FIsUse;
	}
	/**
	 * Stored as given. With no boolean helper, callers must compare the string themselves.
	 */
	public void setFIsUse(String fIsUse) {
		FIsUse = fIsUse;
	}
}

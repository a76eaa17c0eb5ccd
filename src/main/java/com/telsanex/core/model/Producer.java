/*
 * Holds product information as four strings: brand, model, product number and a service text
 * described as new-feature notes. The getters and setters are plain and unchecked, and each field
 * stays null until set.
 */
package com.telsanex.core.model;

import java.io.Serializable;

public class Producer implements Serializable{
	
	//品牌
	private String FBrand;
	//型号
	private String FProductModel;
	//新功能介绍
	private String FService;
	//产品编号
	private String FProductNo;
	
	public String getFBrand() {
		return FBrand;
	}
	public void setFBrand(String fBrand) {
		FBrand = fBrand;
	}
	public String getFProductModel() {
		return FProductModel;
	}
	public void setFProductModel(String fProductModel) {
		FProductModel = fProductModel;
	}
	public String getFProductNo() {
		return FProductNo;
	}
	public void setFProductNo(String fProductNo) {
		FProductNo = fProductNo;
	}	
	public String getFService() {
		return FService;
	}
	public void setFService(String fService) {
		FService = fService;
	}
}

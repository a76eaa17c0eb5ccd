/*
 * Carries a price, a currency code, and cost and electricity figures, each as a string read from
 * JSON. The unsuffixed FCost and FElectricity keys fill cost and value. The suffixes 1 to 3 fill
 * the matching pre, pre2 and pre3 fields. Only getCurrencySymbol derives a value, and every other
 * accessor reads or writes a field directly.
 */
package com.telsanex.core.gson.power;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PowerPricing implements Serializable{
	@SerializedName("FUnitPrice")
	String price;
	/**
	 * Despite its name, this field holds the raw currency code, and getCurrency returns that code
	 * unchanged.
	 */
	@SerializedName("FCurrency")
	String currencySymbol;

	@SerializedName("FCost")
	String cost;
	@SerializedName("FCost1")
	String preCost;
	@SerializedName("FCost2")
	String pre2Cost;
	@SerializedName("FCost3")
	String pre3Cost;
	
	@SerializedName("FElectricity")
	String value;
	@SerializedName("FElectricity1")
	String preValue;
	@SerializedName("FElectricity2")
	String pre2Value;
	@SerializedName("FElectricity3")
	String pre3Value;

	public String getCurrency() {
		return currencySymbol;
	}
	
	public String getCurrencySymbol() {
		// Same mapping as PowerPrice: "2" gives £, "3" gives $, "4" gives ¥, and any other code
		// gives €. The field must be non-null.
		return currencySymbol.equals("2") ? "£" : (currencySymbol.equals("3") ? "$" : (currencySymbol.equals("4") ? "¥" : "€"));
	}
	
	public void setCurrencySymbol(String currency) {
		this.currencySymbol = currency;
	}
	
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	
	public String getPreCost() {
		return preCost;
	}
	public void setPreCost(String preCost) {
		this.preCost = preCost;
	}
	
	public String getPre2Cost() {
		return pre2Cost;
	}
	public void setPre2Cost(String pre2Cost) {
		this.pre2Cost = pre2Cost;
	}
	
	public String getPre3Cost() {
		return pre3Cost;
	}
	public void setPre3Cost(String pre3Cost) {
		this.pre3Cost = pre3Cost;
	}
	
	
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getPreValue() {
		return preValue;
	}
	public void setPreValue(String preValue) {
		this.preValue = preValue;
	}
	
	public String getPre2Value() {
		return pre2Value;
	}
	public void setPre2Value(String pre2Value) {
		this.pre2Value = pre2Value;
	}
	
	public String getPre3Value() {
		return pre3Value;
	}
	public void setPre3Value(String pre3Value) {
		this.pre3Value = pre3Value;
	}
	
	
}

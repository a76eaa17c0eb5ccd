/*
 * Holds a device reading as one pipe-delimited string of key:value pieces and pulls single fields
 * out of it. Each getter splits the string on "|" and scans the pieces in order. It returns the
 * text after the first colon of the first piece whose leading character matches its letter,
 * ignoring case. A missing key or a parse failure gives "0" rather than null.
 */
package com.telsanex.core.gson.power;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PowerData implements Serializable{
	/**
	 * Raw reading from the JSON key FValue, for example "P:120|V:230|A:0.5".
	 */
	@SerializedName("FValue")
	String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	//P:功率	V:电压	A:电流	H:频率	T:有功电度	S:总的有功电度	W:无功功率	U:视在功率	F:功率因数
	//Y：昨日用电量	M：本月累计用电量
	public String getPower() {
		try {
			// The pipe is escaped because split takes a regex, where a bare "|" would match the
			// empty string; "P:120|V:230" gives ["P:120", "V:230"], and the loop returns "120".
			String[] str=value.split("\\|");
			for(String data:str){
				// Only the first character is compared, so a piece such as "PX:5" also matches; an
				// empty piece throws here, and the catch returns "0".
				if(data.substring(0,1).toUpperCase().equals("P")){
					// A piece with no colon throws an index error that is caught below; for
					// "P:1:2" only "1" is returned.
					return data.split(":")[1];
				}
			}
			return "0";
		} catch (Exception e) {
			// This also covers a null value, so callers always get a string back.
			return "0";
		}
	}
	
	/**
	 * Same scan as getPower, keyed on "S"; each getter below differs only in the letter it
	 * matches.
	 */
	public String getAllElectricity() {
		try {
			String[] str=value.split("\\|");
			for(String data:str){
				if(data.substring(0,1).toUpperCase().equals("S")){
					return data.split(":")[1];
				}
			}
			return "0";
		} catch (Exception e) {
			return "0";
		}
	}
	
	public String getTodayElectricity() {
		try {
			String[] str=value.split("\\|");
			for(String data:str){
				if(data.substring(0,1).toUpperCase().equals("T")){
					return data.split(":")[1];
				}
			}
			return "0";
		} catch (Exception e) {
			return "0";
		}
	}
	
	public String getYesterdayElectricity() {
		try {
			String[] str=value.split("\\|");
			for(String data:str){
				if(data.substring(0,1).toUpperCase().equals("Y")){
					return data.split(":")[1];
				}
			}
			return "0";
		} catch (Exception e) {
			return "0";
		}
	}
	
	public String getMonthElectricity() {
		try {
			String[] str=value.split("\\|");
			for(String data:str){
				if(data.substring(0,1).toUpperCase().equals("M")){
					return data.split(":")[1];
				}
			}
			return "0";
		} catch (Exception e) {
			return "0";
		}
	}
	
	//电压
	public String getVoltage() {
		try {
			String[] str=value.split("\\|");
			for(String data:str){
				if(data.substring(0,1).toUpperCase().equals("V")){
					return data.split(":")[1];
				}
			}
			return "0";
		} catch (Exception e) {
			return "0";
		}
	}
	
	public String getElectricCurrent() {
		try {
			String[] str=value.split("\\|");
			for(String data:str){
				if(data.substring(0,1).toUpperCase().equals("A")){
					return data.split(":")[1];
				}
			}
			return "0";
		} catch (Exception e) {
			return "0";
		}
	}
	
	public String getFrequency() {
		try {
			String[] str=value.split("\\|");
			for(String data:str){
				if(data.substring(0,1).toUpperCase().equals("H")){
					return data.split(":")[1];
				}
			}
			return "0";
		} catch (Exception e) {
			return "0";
		}
	}
	
	public String getReactivePower() {
		try {
			String[] str=value.split("\\|");
			for(String data:str){
				if(data.substring(0,1).toUpperCase().equals("W")){
					return data.split(":")[1];
				}
			}
			return "0";
		} catch (Exception e) {
			return "0";
		}
	}
	
	public String getApparentPower() {
		try {
			String[] str=value.split("\\|");
			for(String data:str){
				if(data.substring(0,1).toUpperCase().equals("U")){
					return data.split(":")[1];
				}
			}
			return "0";
		} catch (Exception e) {
			return "0";
		}
	}
	
	public String getPowerFactor() {
		try {
			String[] str=value.split("\\|");
			for(String data:str){
				if(data.substring(0,1).toUpperCase().equals("F")){
					return data.split(":")[1];
				}
			}
			return "0";
		} catch (Exception e) {
			return "0";
		}
	}
	
}

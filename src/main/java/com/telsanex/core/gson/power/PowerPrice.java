/*
 * Describes a power pricing plan exchanged with a server as JSON, with a flat unit price and a
 * list of time-band items. Scalar fields are kept as the strings Gson reads from the F-prefixed
 * keys. getPriceItemsJsonStr sorts the items by start time with ItemSequenceComparator and
 * renumbers their sequence to match that order. It then serialises them to an org.json array, and
 * the sort and renumbering change the stored list itself.
 */
package com.telsanex.core.gson.power;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PowerPrice implements Serializable{
	
	@SerializedName("FPowerPricingNo")
	String priceNo;
	@SerializedName("FType")
	String type;
	@SerializedName("FUserAccount")
	String account;
	@SerializedName("FDeviceNo")
	String deviceNo;
	@SerializedName("FResourceNo")
	String resourceNo;
	@SerializedName("FCalculationType")
	String calculationType;
	@SerializedName("FCurrency")
	String currency;
	@SerializedName("FUnitPrice")
	String unitPrice;
	@SerializedName("FMemo")
	String memo;
	
	@SerializedName("FPowerPricingItems")
	ArrayList<PowerPriceItem> priceItems = new ArrayList<PowerPriceItem>();

	public String getPriceNo() {
		return priceNo;
	}
	public void setPriceNo(String priceNo) {
		this.priceNo = priceNo;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getDeviceNo() {
		return deviceNo;
	}
	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}
	public String getResourceNo() {
		return resourceNo;
	}
	public void setResourceNo(String resourceNo) {
		this.resourceNo = resourceNo;
	}
	public String getCalculationType() {
		return calculationType;
	}
	public void setCalculationType(String calculationType) {
		this.calculationType = calculationType;
	}
	public String getCurrency() {
		return currency;
	}
	public String getCurrencySymbol() {
		// Maps the currency code to a symbol: "2" gives £, "3" gives $, "4" gives ¥ and any other
		// code gives €. currency must be non-null, since equals is called on it.
		return currency.equals("2") ? "£" : (currency.equals("3") ? "$" : (currency.equals("4") ? "¥" : "€"));
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getUnitPrice() {
		// A null, empty or "." price is reported as "0.00", and anything else is returned
		// unchanged.
		return (unitPrice == null || unitPrice.isEmpty() || unitPrice.equals(".") || unitPrice.isEmpty()) ? "0.00" : unitPrice;
	}
	public String getUnitPriceText() {
		// Same test as getUnitPrice, but it yields an empty string, for use as editable text.
		return (unitPrice == null || unitPrice.isEmpty() || unitPrice.equals(".") || unitPrice.isEmpty()) ? "" : unitPrice;
	}
	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}

	public ArrayList<PowerPriceItem> getPriceItems() {
		// When the list is null, a new empty list is returned on each call, so items added to it
		// are not stored.
		return (priceItems == null) ? new ArrayList<PowerPriceItem>() : priceItems;
	}
	
	/**
	 * Orders items by their "HH:mm" start time, earliest first.
	 */
	public class ItemSequenceComparator implements Comparator<PowerPriceItem>{

		@Override
		public int compare(PowerPriceItem itemA, PowerPriceItem itemB) {
			int rl = 0;
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			try {
				Date startA = format.parse(itemA.getStartTime());
				Date startB = format.parse(itemB.getStartTime());
				// With "07:30" and "08:00", startA is earlier, so the result is -1.
				rl = (startA.getTime() > startB.getTime()) ? 1 : ((startA.getTime() < startB.getTime()) ? -1 : 0);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return rl;
		}
	}
	
	public JSONArray getPriceItemsJsonStr(){
		JSONArray jsonArray = new JSONArray();
		if (priceItems == null) {
			return jsonArray;
		}
		// Sorts in place, so the caller's list keeps the new order after this call.
		Collections.sort(priceItems, new ItemSequenceComparator());
		for (int i = 0; i < priceItems.size(); i++) {
			// Sequence becomes the zero-based position after sorting; items starting at "08:00"
			// and "07:00" end up as "0" for 07:00 and "1" for 08:00.
			priceItems.get(i).setSequence(String.valueOf(i));
		}
		try {
			for(PowerPriceItem priceItem : priceItems){
				JSONObject item = new JSONObject();
				// Every day flag is set to "1", so each item applies all week.
				item.put("FMon", "1");
				item.put("FTues", "1");
				item.put("FWeb", "1");
				item.put("FThurs", "1");
				item.put("FFri", "1");
				item.put("FSat", "1");
				item.put("FSun", "1");
				item.put("FUnitPrice", priceItem.getUnitPrice());
				item.put("FStartTime", priceItem.getValidStartTime());
				item.put("FEndTime", priceItem.getValidEndTime());
				item.put("FSeq", priceItem.getSequence());
				jsonArray.put(item);
			}
		} catch (JSONException e) {
			// A put failure ends the loop, and the array keeps only the items built so far.
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	public void setPriceItems(ArrayList<PowerPriceItem> priceItems) {
		this.priceItems = priceItems;
	}
}

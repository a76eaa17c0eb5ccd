/*
 * Reads the integer status from the JSON's head object, returning 10001 when head or status is
 * absent or cannot be read.
 */
package com.telsanex.core.act;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * act类公用方法，如获取执行结果状态码
 */
public class BaseAct{

	public int getResponseStatus(JSONObject json){
		int iRet = 10001;
		try {
			if (!json.isNull("head")) {
				JSONObject jsonHead = json.getJSONObject("head");
				if (!jsonHead.isNull("status")) {
					iRet = jsonHead.getInt("status");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return iRet;
	}

}

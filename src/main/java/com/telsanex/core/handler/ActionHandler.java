/*
 * Builds the request text for one action. The constructor passes account and md5Pwd to the base
 * class and keeps five action values; makeUpJsonStr places them in an action object beside the
 * inherited identity under body, with the code under head.
 */
package com.telsanex.core.handler;

import com.telsanex.core.ex.TelsaNexException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionHandler extends JsonBaseHandler {
	/**
	 * The five action values are stored and sent as given; none is checked or parsed.
	 */
	private String actionType;
	private String actionNo;
	private String keyNum;
	private String action;
	private String value;
	
	public ActionHandler(String account, String md5Pwd, String actionType,
			String actionNo, String keyNum, String action, String value) {
		super(account, md5Pwd);
		this.actionType = actionType;
		this.actionNo = actionNo;
		this.keyNum = keyNum;
		this.action = action;
		this.value = value;
	}



	/**
	 * The code is sent as a string, so 3 becomes "3"; a JSONException is rethrown as
	 * TelsaNexException with its cause.
	 */
	@Override
	public String makeUpJsonStr(int code) {
		try {
			JSONObject jsonObj = new JSONObject();
			JSONObject jsonHead = new JSONObject();
			jsonHead.put("code", String.valueOf(code));
			jsonObj.put("head", jsonHead);
			
			JSONObject jsonBody = new JSONObject();
			jsonBody.put("authentication", super.getUserIdentity());
			jsonBody.put("action", getActionRequestStr());
			jsonObj.put("body", jsonBody);
			
			return jsonObj.toString();
			
		} catch (JSONException e) {
			throw new TelsaNexException(" make up string failure : ", e);
		}
	}
	/**
	 * Nothing is read from the reply, so no state changes.
	 */
	@Override
	public void parserJsonObj(JSONObject jsonObj) {

	}

	/**
	 * get action jsonObject
	 */
	private JSONObject getActionRequestStr() {
		// A null value leaves its key out, since org.json's put removes a key given null.
		JSONObject actionJsObj = new JSONObject();
		try {
			actionJsObj.put("FActionType", actionType);
			actionJsObj.put("FActionNo", actionNo);
			actionJsObj.put("FKeyNum", keyNum);
			actionJsObj.put("FAction", action);
			actionJsObj.put("FValue", value);
			return actionJsObj;
		} catch (JSONException e) {
			throw new TelsaNexException(
					" make up identity jsonObject failure : ", e);
		}
	}


}

/*
 * Top-level reply for pricing requests, pairing a JsonHead with a PowerPriceBody under the keys
 * "head" and "body".
 */
package com.telsanex.core.gson.power;

import com.google.gson.annotations.SerializedName;
import com.telsanex.core.gson.JsonHead;

import java.io.Serializable;

public class PowerPriceResult implements Serializable {
	
	@SerializedName("head")
	JsonHead head;
	
	@SerializedName("body")
	PowerPriceBody body;
	
	public JsonHead getHead() {
		return head;
	}

	public void setHead(JsonHead head) {
		this.head = head;
	}
	
	public PowerPriceBody getBody() {
		return body;
	}

	public void setBody(PowerPriceBody body) {
		this.body = body;
	}
	
	/**
	 * Builds a result whose head comes from the given code, with the body left null.
	 */
	public PowerPriceResult(int code) {
		this.head=new JsonHead(code);
	}
}

/*
 * Wraps a single PowerPrice under the JSON key "powerpricing", as the body of PowerPriceResult.
 */
package com.telsanex.core.gson.power;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PowerPriceBody implements Serializable {
	
	@SerializedName("powerpricing")
	PowerPrice powerPrice;
	
	public PowerPrice getPowerPrice() {
		return powerPrice;
	}

	public void setPowerPrice(PowerPrice powerPrice) {
		this.powerPrice = powerPrice;
	}
	

	
}

package com.telsanex.core.gson.power;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Wrapper for a power-statistics reply body: the readings ("resquantifystatistics", the key the
 * request is sent under) and the price and usage figures ("powerpricing").
 */
public class PowerBody implements Serializable {

    @SerializedName("resquantifystatistics")
    PowerData powerData;

    @SerializedName("powerpricing")
    PowerPricing powerPricing;
}

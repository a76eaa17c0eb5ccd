package com.telsanex.core.model;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * The longest on-time of one device ("longestopentime"), stored per device (column device_no).
 * time is the FLOT value, "0" when none is set.
 */
public class MaxOnTime extends SugarRecord<MaxOnTime> implements Serializable {
    @SerializedName("FDeviceNo")
    String deviceNo;
    @SerializedName("FLOT")
    String time;
    @SerializedName("FIsUse")
    String isUse;

    public String getTime() {
        return time;
    }
}

package com.telsanex.core.gson.power;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * One time-of-day item of a power price: its unit price, start and end time ("HH:mm") and its
 * sequence. All values are kept as text.
 */
public class PowerPriceItem implements Serializable {

    @SerializedName("FUnitPrice")
    String unitPrice;
    @SerializedName("FStartTime")
    String startTime;
    @SerializedName("FEndTime")
    String endTime;
    @SerializedName("FSeq")
    String sequence;

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * The start time written as "HH:mm" (so "8:5" gives "08:05"); "00:00" when it is missing or
     * does not parse.
     */
    public String getValidStartTime() {
        return validTime(startTime);
    }

    /**
     * The end time, by the same rule as getValidStartTime.
     */
    public String getValidEndTime() {
        return validTime(endTime);
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    private static String validTime(String time) {
        if (time == null) {
            return "00:00";
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            return format.format(format.parse(time));
        } catch (ParseException e) {
            return "00:00";
        }
    }
}

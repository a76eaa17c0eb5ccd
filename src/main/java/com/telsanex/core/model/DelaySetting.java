/*
 * Maps one delay-setting record between JSON, via Gson's SerializedName keys, and a Sugar ORM
 * table inherited from SugarRecord. The flag fields hold "1" or "0" text. Each flag has a raw
 * getter that substitutes "0" for null and a boolean getter built on that raw value.
 */
package com.telsanex.core.model;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

public class DelaySetting extends SugarRecord<DelaySetting> implements Serializable {
    @SerializedName("FTypeNo")
    String typeNo;
    @SerializedName("FType")
    String type;
    /**
     * Times and counts are kept as raw strings, with no parsing or range check here.
     */
    @SerializedName("FDelayTime")
    String time;
    @SerializedName("FSurplus")
    String surplus;
    @SerializedName("FIsUse")
    String isUse;
    @SerializedName("FAction")
    String action;
    @SerializedName("FDelaySettingNo")
    String settingNo;
    /**
     * Gson matches the annotated key text exactly, not the field name, so renaming the field is
     * harmless but editing the key changes what is read.
     */
    @SerializedName("FIsFavorties")
    String isFavorites;
    @SerializedName("FIsCountDown")
    String isCountDown;

    /**
     * Returning "0" for null keeps getIsCountDown from throwing on a record that never had the
     * flag. Any text other than "1", such as "true" or "2", reads as false.
     */
    public String getCountDown() {
        return isCountDown!=null ? isCountDown : "0";
    }

    public void setCountDown(String isCountDown) {
        this.isCountDown = isCountDown;
    }

    public boolean getIsCountDown() {
        return getCountDown().equals("1");
    }

    /**
     * Writes only "1" or "0", so values set this way always round-trip through getIsCountDown.
     */
    public void setIsCountDown(boolean countDown) {
        this.isCountDown = countDown ? "1" : "0";
    }

    public String getFavorites() {
        return isFavorites!=null ? isFavorites : "0";
    }

    public void setFavorites(String isFavorites) {
        this.isFavorites = isFavorites;
    }

    public boolean getIsFavorites() {
        return getFavorites().equals("1");
    }

    public void setIsFavorites(boolean isFavorites) {
        this.isFavorites = isFavorites ? "1" : "0";
    }

    public String getSettingNo() {
        return settingNo;
    }

    public void setSettingNo(String settingNo) {
        this.settingNo = settingNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeNo() {
        return typeNo;
    }

    public void setTypeNo(String typeNo) {
        this.typeNo = typeNo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public String getUse() {
        return isUse!=null ? isUse : "0";
    }

    public void setUse(String isUse) {
        this.isUse = isUse;
    }

    public boolean getIsUse(){return getUse().equals("1");}

    public void setIsUse(boolean isUse) {
        this.isUse = isUse ? "1" : "0";
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}

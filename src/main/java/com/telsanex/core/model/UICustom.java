/*
 * Holds one customised UI entry for a device, such as a key's image, name, action, key number,
 * value, view type and hidden flag, as a Serializable bean. Several fields start at "0", and the
 * image, value and name getters return "" in place of null.
 */
package com.telsanex.core.model;

import java.io.Serializable;

public class UICustom implements Serializable {
    private String FDeviceNo;
    private String FKey;
    /**
     * These defaults mean a fresh object reports "0" for image, action, key number, value and
     * hidden until a setter changes them.
     */
    private String FImage="0";
    private String FName;
    private String FAction="0";
    private String FKeyNum="0";
    private String FValue="0";
    private String FViewType;
    private String FIsHidden="0";
    private int id;

    /**
     * Returns "" only when null was set explicitly, because the field starts at "0".
     */
    public String getFImage() {
        return FImage==null?"":FImage;
    }

    public void setFImage(String FImage) {
        this.FImage = FImage;
    }

    public String getFAction() {
        return FAction;
    }

    public void setFAction(String FAction) {
        this.FAction = FAction;
    }

    /**
     * Unlike TimeSetting, the key number is kept as text here and is not parsed.
     */
    public String getFKeyNum() {
        return FKeyNum;
    }

    public void setFKeyNum(String FKeyNum) {
        this.FKeyNum = FKeyNum;
    }

    /**
     * Null comes back as "", and an untouched object reads "0".
     */
    public String getFValue() {
        return FValue==null?"":FValue;
    }

    public void setFValue(String FValue) {
        this.FValue = FValue;
    }

    public int getId() {
        return id;
    }



    public void setId(int id) {
        this.id = id;
    }

    public String getFDeviceNo() {
        return FDeviceNo;
    }

    public void setFDeviceNo(String FDeviceNo) {
        this.FDeviceNo = FDeviceNo;
    }

    public String getFViewType() {
        return FViewType;
    }

    public void setFViewType(String FViewType) {
        this.FViewType = FViewType;
    }

    public String getFKey() {
        return FKey;
    }

    public void setFKey(String FKey) {
        this.FKey = FKey;
    }

    /**
     * FName has no initial value, so a new object returns "" here.
     */
    public String getFName() {
        return FName==null?"":FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getFIsHidden() {
        return FIsHidden;
    }

    public void setFIsHidden(String FIsHidden) {
        this.FIsHidden = FIsHidden;
    }
}

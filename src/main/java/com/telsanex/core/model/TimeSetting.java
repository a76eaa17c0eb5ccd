/*
 * Holds one timed device action as a Serializable bean of mostly string fields. It carries an
 * account, start and schedule fields, location and sunrise/sunset data, and two parallel action
 * slots: the unsuffixed fields and a twin set ending in "1". A few getters replace a null with
 * "0", and the boolean helpers turn string flags into tests. getFirstLayerModeKey and
 * getFirstLayerModeKey1 take a Device and use its multi flag and view type to pick which field of
 * a slot serves as the key for that device.
 */
package com.telsanex.core.model;

import com.telsanex.core.util.Constants;

import java.io.Serializable;
import java.util.Arrays;

public class TimeSetting implements Serializable {
    private String FTimeSettingNo;
    private String FUserAccount;
    private String FStartDate;

    /**
     * Flags kept as text: isUseSunTime parses the sun-time flag as an integer, and the action flag
     * is compared with "1".
     */
    private String FIsUseSunTime;
    private String FIsActionUse;

    private String FPrecision;
    private String FShowTime;
    private String FAction1;

    /**
     * Second slot, matching the fields above one for one; each unsuffixed getter or helper has a
     * "1" twin that reads these instead.
     */
    private String FIsUseSunTime1;
    private String FIsActionUse1;

    private String FPrecision1;
    private String FShowTime1;
    private String FValue1;
    private String FKeyNum1;
    private String FValue;
    public String getFValue1() {
        return FValue1;
    }

    public void setFValue1(String FValue1) {
        this.FValue1 = FValue1;
    }
    public String getFUserAccount() {
        return FUserAccount;
    }

    public void setFUserAccount(String FUserAccount) {
        this.FUserAccount = FUserAccount;
    }


    /**
     * Returns "0" while the field is null, so callers always get a non-null string; a value set to
     * "" or " " is passed through unchanged.
     */
    public String getFIsUseSunTime() {
        if(FIsUseSunTime==null){
            return "0";
        }
        return FIsUseSunTime;
    }

    /**
     * True only for a non-blank value that parses to a positive integer: "2" gives true, "0" or ""
     * gives false, and a non-integer such as "1.0" makes Integer.valueOf throw
     * NumberFormatException.
     */
    public boolean isUseSunTime() {
        return FIsUseSunTime != null && !FIsUseSunTime.trim().equals("") && Integer.valueOf(FIsUseSunTime) > 0;
    }
    /**
     * Same test as isUseSunTime, applied to the second slot's flag.
     */
    public boolean isUseSunTime1() {
        return FIsUseSunTime1 != null && !FIsUseSunTime1.trim().equals("") && Integer.valueOf(FIsUseSunTime1) > 0;
    }

    public void setFIsUseSunTime(String FIsUseSunTime) {
        this.FIsUseSunTime = FIsUseSunTime;
    }

    /**
     * Like the sun-time getter, this gives "0" in place of null, so a precision that was never set
     * reads as "0".
     */
    public String getFPrecision() {
        if(FPrecision==null)
            return "0";
        return FPrecision;
    }

    public void setFPrecision(String FPrecision) {
        this.FPrecision = FPrecision;
    }

    public String getFShowTime() {
        return FShowTime;
    }

    public void setFShowTime(String FShowTime) {
        this.FShowTime = FShowTime;
    }

    public String getFIsActionUse() {
        return FIsActionUse;
    }

    public void setFIsActionUse(String FIsActionUse) {
        this.FIsActionUse = FIsActionUse;
    }

    public String getFKeyNum1() {
        return FKeyNum1;
    }

    public void setFKeyNum1(String FKeyNum1) {
        this.FKeyNum1 = FKeyNum1;
    }

    /**
     * Null becomes "0" here, the same rule as the first slot's getter.
     */
    public String getFIsUseSunTime1() {
        if(FIsUseSunTime1==null){
            return "0";
        }
        return FIsUseSunTime1;
    }

    public void setFIsUseSunTime1(String FIsUseSunTime1) {
        this.FIsUseSunTime1 = FIsUseSunTime1;
    }

    /**
     * Null becomes "0" for the second slot's precision too.
     */
    public String getFPrecision1() {
        if(FPrecision1==null)
            return "0";
        return FPrecision1;
    }

    public void setFPrecision1(String FPrecision1) {
        this.FPrecision1 = FPrecision1;
    }

    public String getFShowTime1() {
        return FShowTime1;
    }

    public void setFShowTime1(String FShowTime1) {
        this.FShowTime1 = FShowTime1;
    }

    public String getFIsActionUse1() {
        return FIsActionUse1;
    }

    public void setFIsActionUse1(String FIsActionUse1) {
        this.FIsActionUse1 = FIsActionUse1;
    }

    public String getFAction1() {
        return FAction1;
    }

    public boolean isActionUse() {
        return FIsUseSunTime != null &&  "1".equals(FIsActionUse);
    }

    public boolean isActionUse1() {
        return FIsUseSunTime1 != null &&  "1".equals(FIsActionUse1);
    }

    public void setFAction1(String FAction1) {
        this.FAction1 = FAction1;
    }


    /**
     * Location, zone and sun-time values are stored as plain text with no parsing or range checks
     * in this class.
     */
    private String FLongitude;

    private String FLatitude;

    private String FZoneInfo;


    private String FSunriseTime;

    private String FSunsetTime;


    private String FIsFavorties;

    public String getFLatitude() {
        return FLatitude;
    }

    public void setFLatitude(String FLatitude) {
        this.FLatitude = FLatitude;
    }

    public String getFLongitude() {
        return FLongitude;
    }

    public void setFLongitude(String FLongitude) {
        this.FLongitude = FLongitude;
    }

    public String getFZoneInfo() {
        return FZoneInfo;
    }

    public void setFZoneInfo(String FZoneInfo) {
        this.FZoneInfo = FZoneInfo;
    }


    public String getFSunriseTime() {
        return FSunriseTime;
    }

    public void setFSunriseTime(String FSunriseTime) {
        this.FSunriseTime = FSunriseTime;
    }

    public String getFSunsetTime() {
        return FSunsetTime;
    }

    public void setFSunsetTime(String FSunsetTime) {
        this.FSunsetTime = FSunsetTime;
    }

    public String getFIsFavorties() {
        return FIsFavorties;
    }

    public void setFIsFavorties(String FIsFavorties) {
        this.FIsFavorties = FIsFavorties;
    }


    public String getFTimeSettingNo() {
        return FTimeSettingNo;
    }

    public void setFTimeSettingNo(String FTimeSettingNo) {
        this.FTimeSettingNo = FTimeSettingNo;
    }

    /**
     * Schedule and action fields that plain getters and setters expose without defaults; only
     * FKeyNum is numeric.
     */
    private String FType;
    private String  FTypeNo;
    private String FActType;
    private String FActName;
    private String FExecuteTime;
    private String FUTCFireTime;
    private String FTrigger;
    private String FCTrigger;
    private String FUTCFireWeek;
    /**
     * Starts at 0, so getFirstLayerModeKey returns "0" for a setting whose key number was never
     * set.
     */
    private int FKeyNum=0;
    private String FAction;

    public String getFType() {
        return FType;
    }

    public void setFType(String FType) {
        this.FType = FType;
    }

    public String getFTypeNo() {
        return FTypeNo;
    }

    public void setFTypeNo(String FTypeNo) {
        this.FTypeNo = FTypeNo;
    }

    public String getFActType() {
        return FActType;
    }

    public void setFActType(String FActType) {
        this.FActType = FActType;
    }

    public String getFActName() {
        return FActName;
    }

    public void setFActName(String FActName) {
        this.FActName = FActName;
    }

    public String getFExecuteTime() {
        return FExecuteTime;
    }

    public void setFExecuteTime(String FExecuteTime) {
        this.FExecuteTime = FExecuteTime;
    }

    public String getFUTCFireTime() {
        return FUTCFireTime;
    }

    public void setFUTCFireTime(String FUTCFireTime) {
        this.FUTCFireTime = FUTCFireTime;
    }

    public String getFStartDate() {
        return FStartDate;
    }

    public void setFStartDate(String FStartDate) {
        this.FStartDate = FStartDate;
    }


    public String getFTrigger() {
        return FTrigger;
    }

    public void setFTrigger(String FTrigger) {
        this.FTrigger = FTrigger;
    }

    public String getFCTrigger() {
        return FCTrigger;
    }

    public void setFCTrigger(String FCTrigger) {
        this.FCTrigger = FCTrigger;
    }

    public String getFUTCFireWeek() {
        return FUTCFireWeek;
    }

    public void setFUTCFireWeek(String FUTCFireWeek) {
        this.FUTCFireWeek = FUTCFireWeek;
    }

    public int getFKeyNum() {
        return FKeyNum;
    }

    /**
     * Two setters share this name: this one stores an int directly, and the String overload below
     * parses the text first.
     */
    public void setFKeyNum(int FKeyNum) {
        this.FKeyNum = FKeyNum;
    }
    /**
     * Parses as a float, then rounds down: "3.7" stores 3 and "-1.5" stores -2; a non-numeric
     * string throws NumberFormatException, and null throws NullPointerException.
     */
    public void setFKeyNum(String FKeyNum) {
        this.FKeyNum = (int) Math.floor(Float.valueOf(FKeyNum));
    }


    public String getFAction() {
        return FAction;
    }

    public void setFAction(String FAction) {
        this.FAction = FAction;
    }

    public String getFValue() {
        return FValue;
    }

    public void setFValue(String FValue) {
        this.FValue = FValue;
    }
    private String FIsUse;
    public String getFIsUse() {
        return FIsUse;
    }

    public void setFIsUse(String FIsUse) {
        this.FIsUse = FIsUse;
    }

    /**
     * Chooses the first slot's key by device kind. For a multi device ("1" from getFIsMuti), light
     * and colour-light view types give FValue, types "4002" and "5" give FKeyNum as text, and any
     * other type gives FAction; a device that is not multi gives FKeyNum as text. The device and
     * its multi flag must be non-null, because equals is called on them directly.
     */
    public String getFirstLayerModeKey(Device device){
        if(device.getFIsMuti().equals("1")){
            if(Arrays.asList(Constants.ADJUST_LIGHT).contains(device.getFViewType()) || Arrays.asList(Constants.ADJUST_COLOR_LIGHT).contains(device.getFViewType())){
                return this.FValue;
            }else if(Arrays.asList(new String[]{"4002"}).contains(device.getFViewType()) || Arrays.asList(new String[]{"5"}).contains(device.getFViewType())){
                return String.valueOf(FKeyNum);
            }else{
                return this.FAction;
            }
        }else{
            // Ignores FValue and FAction completely, so a device that is not multi with FKeyNum 2
            // yields "2".
            return this.FKeyNum+"";
        }
    }

    /**
     * Mirrors getFirstLayerModeKey for the second slot. Because FKeyNum1 is a String, an unset
     * value comes back as the text "null" from both String.valueOf and the concatenation.
     */
    public String getFirstLayerModeKey1(Device device){
        if(device.getFIsMuti().equals("1")){
            if(Arrays.asList(Constants.ADJUST_LIGHT).contains(device.getFViewType()) || Arrays.asList(Constants.ADJUST_COLOR_LIGHT).contains(device.getFViewType())){
                return this.FValue1;
            }else if(Arrays.asList(new String[]{"4002"}).contains(device.getFViewType()) || Arrays.asList(new String[]{"5"}).contains(device.getFViewType())){
                return String.valueOf(FKeyNum1);
            }else{
                return this.FAction1;
            }
        }else{
            return this.FKeyNum1+"";
        }
    }
}

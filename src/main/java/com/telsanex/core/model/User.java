/*
 * Holds a user's account, contact, notification, family-image and app-lock settings as a
 * Serializable bean. Flags are strings in which "1" means on, and the is… helpers compare them
 * with "1". Screen, setting and single locks count only when the master FIsUseLock flag is also
 * "1". getFIntervalTime turns null or blank into "0", and the other getters return stored values
 * unchanged.
 */
package com.telsanex.core.model;

import java.io.Serializable;

public class User implements Serializable {
    private String FUserAccount;
    private String FPassword;
    private String FName;
    private String FMail;
    private String FIsEditable;
    private int id;
    private String FAccessToken;
    private String FIntervalTime;
    private String FIsAppNotify;
    private String FIsSmsNotify;
    private String FIsMailNotify;
    private String FFamilyName;
    private String FTel;
    private String FFamilyImage;
    /**
     * Starts at "0", the same convention as the other flags, so a new user reads as having no
     * custom image.
     */
    private String FIsCustomImage="0";
    private String FFamilyImageName;

    /**
     * Lock and sorting flags: isLockScreen, isLockSetting and isLockSingle require both their own
     * flag and FIsUseLock to be "1".
     */
    private String FIsSortingChange;
    private String FIsLockSingle;
    private String FIsLockSetting;
    private String FIsLockScreen;
    private String FIsUseLock;
    private String FPassWordLock;

    public String getFPassWordLock() {
        return FPassWordLock;
    }

    public void setFPassWordLock(String FPassWordLock) {
        this.FPassWordLock = FPassWordLock;
    }

    public String getFIsUseLock() {
        return FIsUseLock;
    }
    /**
     * Only the exact string "1" counts as on; "0", "true" or " 1" give false. The field must be
     * set first, since equals is called on it directly.
     */
    public boolean isUserLock() {
        return FIsUseLock.equals("1");
    }
    public void setFIsUseLock(String FIsUseLock) {
        this.FIsUseLock = FIsUseLock;
    }

    public String getFIsLockScreen() {
        return FIsLockScreen;
    }
    /**
     * Needs both flags to be "1": screen "1" with master "0" gives false. Both fields must be
     * non-null before this call.
     */
    public boolean isLockScreen() {
        return FIsLockScreen.equals("1") &&  FIsUseLock.equals("1");
    }
    public void setFIsLockScreen(String FIsLockScreen) {
        this.FIsLockScreen = FIsLockScreen;
    }

    public String getFIsLockSetting() {
        return FIsLockSetting;
    }

    /**
     * Same two-flag rule as isLockScreen, applied to the settings lock.
     */
    public boolean isLockSetting() {
        return FIsLockSetting.equals("1") &&  FIsUseLock.equals("1");
    }

    public void setFIsLockSetting(String FIsLockSetting) {
        this.FIsLockSetting = FIsLockSetting;
    }

    public String getFIsLockSingle() {
        return FIsLockSingle;
    }

    /**
     * Same two-flag rule, applied to the single-item lock.
     */
    public boolean isLockSingle() {
        return FIsLockSingle.equals("1") &&  FIsUseLock.equals("1");
    }

    public void setFIsLockSingle(String FIsLockSingle) {
        this.FIsLockSingle = FIsLockSingle;
    }

    public String getFIsSortingChange() {
        return FIsSortingChange;
    }

    /**
     * Needs no master flag: only FIsSortingChange is checked against "1", and it must be non-null.
     */
    public boolean isSortingChange() {
        return FIsSortingChange.equals("1");
    }

    public void setFIsSortingChange(String FIsSortingChange) {
        this.FIsSortingChange = FIsSortingChange;
    }

    public String getFAccessToken() {
        return FAccessToken;
    }

    public void setFAccessToken(String FAccessToken) {
        this.FAccessToken = FAccessToken;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFUserAccount() {
        return FUserAccount;
    }

    public void setFUserAccount(String FUserAccount) {
        this.FUserAccount = FUserAccount;
    }

    public String getFPassword() {
        return FPassword;
    }

    public void setFPassword(String FPassword) {
        this.FPassword = FPassword;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getFMail() {
        return FMail;
    }

    public void setFMail(String FMail) {
        this.FMail = FMail;
    }

    public String getFIsEditable() {
        return FIsEditable;
    }

    public void setFIsEditable(String FIsEditable) {
        this.FIsEditable = FIsEditable;
    }

    /**
     * Null, "" and whitespace-only values all give "0", while "30" comes back as "30"; other text
     * is not checked to be numeric.
     */
    public String getFIntervalTime() {
        return FIntervalTime==null || FIntervalTime.trim().equals("")?"0":FIntervalTime;
    }

    public void setFIntervalTime(String FIntervalTime) {
        this.FIntervalTime = FIntervalTime;
    }

    public String getFIsAppNotify() {
        return FIsAppNotify;
    }

    /**
     * Each notify helper compares its own flag with "1" and needs that field set first; the three
     * channels are independent of each other.
     */
    public boolean isAppNotify() {
        return FIsAppNotify.equals("1");
    }

    public void setFIsAppNotify(String FIsAppNotify) {
        this.FIsAppNotify = FIsAppNotify;
    }

    public String getFIsSmsNotify() {
        return FIsSmsNotify;
    }

    public boolean isSMSNotify() {
        return FIsSmsNotify.equals("1");
    }

    public void setFIsSmsNotify(String FIsSmsNotify) {
        this.FIsSmsNotify = FIsSmsNotify;
    }

    public String getFIsMailNotify() {
        return FIsMailNotify;
    }

    public boolean isMailNotify() {
        return FIsMailNotify.equals("1");
    }

    public void setFIsMailNotify(String FIsMailNotify) {
        this.FIsMailNotify = FIsMailNotify;
    }

    public String getFFamilyName() {
        return FFamilyName;
    }

    public void setFFamilyName(String FFamilyName) {
        this.FFamilyName = FFamilyName;
    }

    public String getFTel() {
        return FTel;
    }

    public void setFTel(String FTel) {
        this.FTel = FTel;
    }

    public String getFFamilyImage() {
        return FFamilyImage;
    }

    public void setFFamilyImage(String FFamilyImage) {
        this.FFamilyImage = FFamilyImage;
    }

    public String getFIsCustomImage() {
        return FIsCustomImage;
    }

    public void setFIsCustomImage(String FIsCustomImage) {
        this.FIsCustomImage = FIsCustomImage;
    }

    public String getFFamilyImageName() {
        return FFamilyImageName;
    }

    public void setFFamilyImageName(String FFamilyImageName) {
        this.FFamilyImageName = FFamilyImageName;
    }
}

/*
 * Carries the fields of one coordinator record as a serializable bean: string and int fields, each
 * with a getter and setter, plus seven string type codes. The only method with logic is getType,
 * which picks between the registration-way field and the mapping-type field by the length of the
 * address passed in. No state is shared and no call order is required. Unset String fields read as
 * null and int fields as 0.
 */
package com.telsanex.core.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field makes earlier serialized instances fail to read back.
 */
public class Coordinator implements Serializable{
    /**
     * Codes run "1" to "7", with TYPE_AP ("4") listed after "6"; being Strings they must be
     * compared with equals, not ==.
     */
    public final static String TYPE_CABLE_REGISTER = "1";
    public final static String TYPE_NO_NAME = "2";
    public final static String TYPE_SMART_LINK = "3";
    public final static String TYPE_BLUE_TOOTH_SAFE = "5";
    public final static String TYPE_YUN_ZI = "6";
    public final static String TYPE_AP = "4";
    public final static String TYPE_YING_SHI = "7";

    /**
     * Int fields such as id, FNotEnableCount and FSeq start at 0 until set, unlike the String
     * fields, which start as null.
     */
    private int id;
    private String FCoordSequence;
    private String FName;
    private String FPrefix;
    private String FLocation;
    private String FProductModel;
    private String FProductNo;
    private String FImageFrom;
    private String FProductType;
    /**
     * Held as text; any numeric use needs parsing by the caller, and nothing here checks the
     * format.
     */
    private String FPercent;
    private String FProductLogo;
    private String FProductSelLogo;
    private String FProductImg;
    private String FRegWay;
    /**
     * A string flag with no boolean helper in this class, so it returns whatever text was set.
     */
    private String FIsActive;
    private int FNotEnableCount;
    private int FSeq;
    private String FProductLogoNew;
    private String FProductImgNew;

    public String getFMappingType() {
        return FMappingType;
    }

    // 19-character ids are typed by their registration way, others by mapping type
    public String getType(String addr){
        if(addr.length()==19){
            return FRegWay;
        }else{
            return FMappingType;
        }
    }

    public void setFMappingType(String FMappingType) {
        this.FMappingType = FMappingType;
    }

    public String getFMappingValue() {
        return FMappingValue;
    }

    public void setFMappingValue(String FMappingValue) {
        this.FMappingValue = FMappingValue;
    }

    /**
     * Declared after the accessors that use them; Java resolves fields regardless of position, so
     * moving these lines changes nothing.
     */
    private String FMappingType;
    private String FMappingValue;

    public String getFProductLogoscsNew() {
        return FProductLogoscsNew;
    }

    public void setFProductLogoscsNew(String FProductLogoscsNew) {
        this.FProductLogoscsNew = FProductLogoscsNew;
    }

    private String FProductLogoscsNew;
    private String FTerminalSequence;

    public String getFTerminalSequence() {
        return FTerminalSequence;
    }

    public void setFTerminalSequence(String FTerminalSequence) {
        this.FTerminalSequence = FTerminalSequence;
    }




    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFCoordSequence() {
        return FCoordSequence;
    }

    public void setFCoordSequence(String fCoordSequence) {
        FCoordSequence = fCoordSequence;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String fName) {
        FName = fName;
    }

    public String getFPrefix() {
        return FPrefix;
    }

    public void setFPrefix(String fPrefix) {
        FPrefix = fPrefix;
    }

    public String getFLocation() {
        return FLocation;
    }

    public void setFLocation(String fLocation) {
        FLocation = fLocation;
    }

    public String getFProductModel() {
        return FProductModel;
    }

    public void setFProductModel(String fProductModel) {
        FProductModel = fProductModel;
    }

    public String getFProductNo() {
        return FProductNo;
    }

    public void setFProductNo(String fProductNo) {
        FProductNo = fProductNo;
    }

    public String getFImageFrom() {
        return FImageFrom;
    }

    public void setFImageFrom(String fImageFrom) {
        FImageFrom = fImageFrom;
    }

    public String getFProductType() {
        return FProductType;
    }

    public void setFProductType(String fProductType) {
        FProductType = fProductType;
    }

    public String getFPercent() {
        return FPercent;
    }

    public void setFPercent(String fPercent) {
        FPercent = fPercent;
    }

    public String getFProductLogo() {
        return FProductLogo;
    }

    public void setFProductLogo(String fProductLogo) {
        FProductLogo = fProductLogo;
    }

    public String getFProductSelLogo() {
        return FProductSelLogo;
    }

    public void setFProductSelLogo(String fProductSelLogo) {
        FProductSelLogo = fProductSelLogo;
    }

    public String getFProductImg() {
        return FProductImg;
    }

    public void setFProductImg(String fProductImg) {
        FProductImg = fProductImg;
    }

    public String getFRegWay() {
        return FRegWay;
    }

    public void setFRegWay(String fRegWay) {
        FRegWay = fRegWay;
    }

    public String getFIsActive() {
        return FIsActive;
    }

    public void setFIsActive(String fIsActive) {
        FIsActive = fIsActive;
    }

    public int getFNotEnableCount() {
        return FNotEnableCount;
    }

    public void setFNotEnableCount(int fNotEnableCount) {
        FNotEnableCount = fNotEnableCount;
    }

    public int getFSeq() {
        return FSeq;
    }

    /**
     * The parameter shadows the field, hence this.; setters whose parameter starts with a
     * lowercase f assign the field directly instead.
     */
    public void setFSeq(int FSeq) {
        this.FSeq = FSeq;
    }

    public String getFProductImgNew() {
        return FProductImgNew;
    }

    public void setFProductImgNew(String FProductImgNew) {
        this.FProductImgNew = FProductImgNew;
    }

    public String getFProductLogoNew() {
        return FProductLogoNew;
    }

    public void setFProductLogoNew(String FProductLogoNew) {
        this.FProductLogoNew = FProductLogoNew;
    }
}

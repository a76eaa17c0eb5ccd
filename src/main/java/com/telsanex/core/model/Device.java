/*
 * Describes one device as a serializable bean of identity, room, product, display and flag fields,
 * most stored as text with "1"/"0" flags and boolean helpers over them. FValue packs several
 * readings into one string. The reading getters each scan it for the first entry whose first
 * letter matches, and setValue rewrites matching entries in place. The readers swallow parse
 * errors and return a fixed default instead. getFloor is the one member that leaves the bean,
 * looking up the room for FRoomNo through RoomAct.
 */
package com.telsanex.core.model;

import android.content.Context;

import com.telsanex.core.act.RoomAct;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so changing the fields breaks reading back earlier serialized
 * instances.
 */
public class Device implements Serializable{
    private int id;
    private String FDeviceNo;
    private String FCoordSequence;
    private String FName;
    private String FRoomNo;
    private String FRoomName;
    private String FProductModel;
    private int FResourceNo;
    private String FResTypeCode;
    private String FViewType;
    private String FImageName;
    /**
     * The "0" defaults let a new Device read as not custom-image, not favourite, offline and
     * visible before any setter runs.
     */
    private String FIsCustomImage = "0";
    private String FImage;
    private String FLocation;
    private String FDeviceClass;
    private String FIsViewEditable;

    private String FState;
    private String FValue;

    private String FIsFavorties = "0";

    private String FIsTimeSetting = "0";
    private String FIsDelaySetting = "0";
    private String FIsSwitchBind = "0";
    private String FIsLinkageTrigger = "0";
    /**
     * Inverted flag: "0" means visible and "1" hidden, as isVisible and setVisible show.
     */
    private String FIsEditVisible = "0";
    private String FIsOnline = "0";
    /**
     * Currency "1" is the default. getCurrencySymbol maps "2" to £, "3" to $, "4" to ¥, and any
     * other value, "1" included, to €.
     */
    private String Cost = "0";
    private String Currency = "1";
    private String FIsPassWordLock = "0";

    private int FDSeq = 99;
    private int FCSeq = 99;
    private int FKSeq = 99;
    private String FResName;
    private String FIsMuti;
    private List<Devact> devacts;

    public String getCost() {
        // Only an empty string is replaced by "0"; Cost is expected non-null, because isEmpty is
        // called on it directly.
        return Cost.isEmpty() ? "0" : Cost;
    }

    public void setCost(String Cost) {
        this.Cost = Cost;
    }

    public String getCurrency() {
        return Currency;
    }

    public String getCurrencySymbol() {
        return Currency.equals("2") ? "£" : Currency.equals("3") ? "$" : Currency.equals("4") ? "¥" : "€";
    }

    public void setCurrency(String Currency) {
        this.Currency = Currency;
    }

    private boolean isChecked;

    private String FSelUICustomKey;

    public String getFSelUICustomKey() {
        return FSelUICustomKey;
    }

    public int getUICustomKey(){
        // Null or empty gives 0; otherwise the text is parsed, so "12" gives 12, while non-numeric
        // text throws NumberFormatException, which is not caught here.
        return ((FSelUICustomKey == null || FSelUICustomKey.isEmpty()) ? 0 : Integer.valueOf(FSelUICustomKey));
    }

    public void setFSelUICustomKey(String FSelUICustomKey) {
        this.FSelUICustomKey = FSelUICustomKey;
    }

    public String getFIsPassWordLock() {
        return FIsPassWordLock;
    }

    public void setFIsPassWordLock(String FIsPassWordLock) {
        this.FIsPassWordLock = FIsPassWordLock;
    }

    public boolean isPasswordLock(){
        // Only the exact text "1" counts as locked, and FIsPassWordLock must be non-null.
        return FIsPassWordLock.equals("1");
    }

    public void setIsPasswordLock(boolean lock){
        FIsPassWordLock = lock ? "1" : "0";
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

    public void setFDeviceNo(String fDeviceNo) {
        FDeviceNo = fDeviceNo;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String fName) {
        FName = fName;
    }

    public String getFRoomNo() {
        return FRoomNo;
    }

    public void setFRoomNo(String fRoomNo) {
        FRoomNo = fRoomNo;
    }

    public String getFRoomName() {
        return FRoomName;
    }

    public void setFRoomName(String fRoomName) {
        FRoomName = fRoomName;
    }

    public String getFProductModel() {
        return FProductModel;
    }

    public void setFProductModel(String fProductModel) {
        FProductModel = fProductModel;
    }

    public String getFCoordSequence() {
        return FCoordSequence;
    }

    public void setFCoordSequence(String fCoordSeqNo) {
        FCoordSequence = fCoordSeqNo;
    }

    public int getFResourceNo() {
        return FResourceNo;
    }

    public void setFResourceNo(int fResNo) {
        FResourceNo = fResNo;
    }

    public String getFResTypeCode() {
        return FResTypeCode;
    }

    public void setFResTypeCode(String fResTypeCode) {
        FResTypeCode = fResTypeCode;
    }

    public String getFViewType() {
        return FViewType;
    }

    public void setFViewType(String fViewType) {
        FViewType = fViewType;
    }

    public String getFImageName() {
        // Null, empty or whitespace-only names fall back to "default.jpg"; any other name is
        // returned as stored, without trimming.
        return (FImageName == null || FImageName.trim().equals("")) ? "default.jpg" : FImageName;
    }

    public void setFImageName(String fImgName) {
        FImageName = fImgName;
    }

    public String getFImage() {
        return FImage;
    }

    public void setFImage(String fImg) {
        FImage = fImg;
    }

    public String getFIsCustomImage() {
        return FIsCustomImage;
    }

    public boolean isCustomImage(){
        return (FIsCustomImage != null && FIsCustomImage.equals("1"));
    }

    public void setFIsCustomImage(String fIsCustomImg) {
        FIsCustomImage = fIsCustomImg;
    }

    public void setFIsCustomImage(boolean fIsCustomImg) {
        FIsCustomImage = fIsCustomImg ? "1" : "0";
    }

    public String getFLocation() {
        return FLocation;
    }

    public void setFLocation(String fLocation) {
        FLocation = fLocation;
    }

    public String getFDeviceClass() {
        return FDeviceClass;
    }

    public void setFDeviceClass(String fDeviceClass) {
        FDeviceClass = fDeviceClass;
    }

    public String getFIsViewEditable() {
        return FIsViewEditable;
    }

    public void setFIsViewEditable(String fIsEditable) {
        FIsViewEditable = fIsEditable;
    }

    public String getFState() {
        return FState;
    }

    /**
     * Null-safe: an unset FState reads as closed.
     */
    public boolean isOpen(){
        return (FState != null && FState.equals("1"));
    }

    public void setOpen(boolean isOpen) {
        FState = isOpen ? "1" : "0";
    }

    public void setFState(String fState) {
        FState = fState;
    }

    // "|"-separated "key:value" pairs, e.g. T:15|V:16|M:c|H:0
    public String getFValue() {
        return FValue;
    }

    /**
     * Uppercases each entry's first letter, so "t:15" matches like "T:15", and returns the text
     * after the first colon unparsed: "T:15|V:16" gives "15". It reads the same 'T' entry as
     * getSetTemperature. A null FValue, an entry without a colon, or an empty entry before the
     * match throws inside the try, and the result is "0".
     */
    public String getTodayElectricity(){
        try {
            String[] keys = FValue.split("\\|");
            for(String key : keys){
                char value = key.substring(0, 1).toUpperCase().charAt(0);
                if(value == 'T'){
                    return key.split(":")[1];
                }
            }
        } catch (Exception e) {}
        return "0";
    }

    /**
     * The 'V' value is parsed as a float and cast to int, which truncates toward zero: "V:16.7"
     * gives "16℃" and "V:-0.5" gives "0℃". An empty entry ahead of the match, as in "T:15||V:16",
     * throws on substring and aborts the whole scan, because the catch sits outside the loop.
     */
    public String getCurrentTemperature(){
        try {
            String[] keys = FValue.split("\\|");
            for(String key : keys){
                char value = key.substring(0, 1).toUpperCase().charAt(0);
                if(value == 'V'){
                    float f = Float.valueOf(key.split(":")[1]);
                    return (int)f + "℃";
                }
            }
        } catch (Exception e) {}
        return "0℃";
    }

    /**
     * Same scan as getCurrentTemperature, but over the 'T' entry, and the fallback is "5℃" rather
     * than "0℃".
     */
    public String getSetTemperature(){
        try {
            String[] keys = FValue.split("\\|");
            for(String key : keys){
                char value = key.substring(0, 1).toUpperCase().charAt(0);
                if(value == 'T'){
                    float f = Float.valueOf(key.split(":")[1]);
                    return (int)f + "℃";
                }
            }
        } catch (Exception e) {}
        return "5℃";
    }

    /**
     * Integer form of the 'T' reading with the same truncation, e.g. "T:21.9" gives 21. On a
     * missing entry or failure it returns 0, not the 5 used by getSetTemperature.
     */
    public int getIntegerSetTemperature(){
        try {
            String[] keys = FValue.split("\\|");
            for(String key : keys){
                char value = key.substring(0, 1).toUpperCase().charAt(0);
                if(value == 'T'){
                    return (int)Float.valueOf(key.split(":")[1]).floatValue();
                }
            }
        }catch (Exception e){

        }
        return 0;
    }

    /**
     * moduleName is compared with an uppercased first letter, so it must be one uppercase letter
     * such as "M"; "m" never matches. Every matching entry is rewritten, not only the first: with
     * FValue "T:15|M:c", setValue("h", "M") gives "T:15|M:h". Pieces are rejoined with "|", and
     * split drops trailing empty entries, so a trailing "|" is lost. On an exception FValue is
     * left as it was, since it is assigned only after the loop.
     */
    public void setValue(String mode, String moduleName) {
        try {
            String finalValue = "";
            String[] keys = FValue.split("\\|");
            for(int i=0; i<keys.length; i++) {
                String key = keys[i];
                String value = key.substring(0, 1).toUpperCase();
                if(value.equals(moduleName)){
                    String oldValue = key.split(":")[1];
                    key = key.replace(oldValue, mode);
                }
                if(i!=keys.length-1){
                    finalValue += key + "|";
                }else{
                    finalValue += key;
                }
            }
            FValue = finalValue;
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Returns the raw 'H' text, or "0" when the entry is missing or the scan fails.
     */
    public String getHeatStatus(){
        try {
            String[] keys = FValue.split("\\|");
            for(String key : keys){
                char value = key.substring(0, 1).toUpperCase().charAt(0);
                if(value == 'H'){
                    return key.split(":")[1];
                }
            }
        } catch (Exception e) {}
        return "0";
    }

    /**
     * Returns the raw 'M' text, e.g. "c" for "T:15|M:c", or "0" when the entry is absent or the
     * scan fails.
     */
    public String getMode(){
        try {
            String[] keys = FValue.split("\\|");
            for(String key : keys){
                char value = key.substring(0, 1).toUpperCase().charAt(0);
                if(value == 'M'){
                    return key.split(":")[1];
                }
            }
        } catch (Exception e) {}
        return "0";
    }

    public void setFValue(String fValue) {
        FValue = fValue;
    }

    public String getFIsFavorties() {
        return FIsFavorties;
    }

    public void setFIsFavorties(String fIsFavorties) {
        FIsFavorties = fIsFavorties;
    }

    public String getFIsTimeSetting() {
        return FIsTimeSetting;
    }

    public boolean isTimeSetting(){
        return (FIsTimeSetting != null && FIsTimeSetting.equals("1"));
    }

    public void setFIsTimeSetting(String fIsTimeSetting) {
        FIsTimeSetting = fIsTimeSetting;
    }

    public String getFIsDelaySetting() {
        return FIsDelaySetting;
    }

    public boolean isDelaySetting(){
        return (FIsDelaySetting != null && FIsDelaySetting.equals("1"));
    }

    public void setDelaySetting(boolean isDelaySetting){
        FIsDelaySetting = isDelaySetting ? "1" : "0";
    }

    public void setFIsDelaySetting(String fIsDelaySetting) {
        FIsDelaySetting = fIsDelaySetting;
    }

    public String getFIsSwitchBind() {
        return FIsSwitchBind;
    }

    public void setFIsSwitchBind(String fIsSwitchBind) {
        FIsSwitchBind = fIsSwitchBind;
    }

    public String getFIsLinkageTrigger() {
        return FIsLinkageTrigger;
    }

    public void setFIsLinkageTrigger(String fIsLinkageTrigger) {
        FIsLinkageTrigger = fIsLinkageTrigger;
    }

    public String getFIsEditVisible() {
        return FIsEditVisible;
    }

    public boolean isVisible(){
        // Unlike isOpen, this test, isOnline and isNotClosed call equals on the field itself, so
        // FIsEditVisible, FIsOnline and FState must be non-null.
        return FIsEditVisible.equals("0");
    }

    public void setFIsEditVisible(String fIsEditVisible) {
        FIsEditVisible = fIsEditVisible;
    }

    public void setVisible(boolean visible){
        FIsEditVisible = visible ? "0" : "1";
    }

    public String getFIsOnline() {
        return FIsOnline;
    }

    public boolean isOnline(){
        return FIsOnline.equals("1");
    }

    public boolean isNotClosed(){
        // Same "1" test as isOpen, but without its null check.
        return FState.equals("1");
    }

    public void setFIsOnline(String fIsOnline) {
        FIsOnline = fIsOnline;
    }

    public int getFDSeq() {
        return FDSeq;
    }

    public void setFDSeq(int fDSeq) {
        FDSeq = fDSeq;
    }

    public int getFCSeq() {
        return FCSeq;
    }

    public void setFCSeq(int fCSeq) {
        FCSeq = fCSeq;
    }

    public int getFKSeq() {
        return FKSeq;
    }

    public void setFKSeq(int fKSeq) {
        FKSeq = fKSeq;
    }

    public String getFResName() {
        return FResName;
    }

    public void setFResName(String fResName) {
        FResName = fResName;
    }

    public String getFIsMuti() {
        return FIsMuti;
    }

    public void setFIsMuti(String fIsMuti) {
        FIsMuti = fIsMuti;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public List<Devact> getDevacts() {
        return devacts;
    }

    public void setDevacts(List<Devact> devacts) {
        this.devacts = devacts;
    }

    /**
     * Key numbers "4" to "7" are kept as Strings, so they must be compared with equals.
     */
    public static class Warm {

        public static final String KEY_NO_SWITCH = "4";
        public static final String KEY_NO_MODE = "5";
        public static final String KEY_NO_TEMPERATURE = "6";
        public static final String KEY_NO_HEATING_STATUS = "7";
    }

    public String getFloor(Context context){
        // Creates a RoomAct and reads the room from the database on every call, then calls
        // getFFloor on the result directly, so FRoomNo must name a room that getRoomFromDB finds.
        return new RoomAct(context).getRoomFromDB(FRoomNo).getFFloor();
    }
}

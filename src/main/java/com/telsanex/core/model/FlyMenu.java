/*
 * Holds one fly-menu record as a serializable bean of five String fields, each with a plain getter
 * and setter and no logic.
 */
package com.telsanex.core.model;

import java.io.Serializable;

public class FlyMenu implements Serializable{
    private String FFlyMenuNo;
    /**
     * A String here, while Device keeps FResourceNo as an int, so matching the two needs a
     * conversion such as Integer.valueOf.
     */
    private String FResourceNo;
    private String FMenuClass;
    private String FMenuType;
    private String FKeys;

    public String getFFlyMenuNo() {
        return FFlyMenuNo;
    }

    public void setFFlyMenuNo(String fFlyMenuNo) {
        FFlyMenuNo = fFlyMenuNo;
    }

    public String getFResourceNo() {
        return FResourceNo;
    }

    public void setFResourceNo(String fResourceNo) {
        FResourceNo = fResourceNo;
    }

    public String getFMenuClass() {
        return FMenuClass;
    }

    public void setFMenuClass(String fMenuClass) {
        FMenuClass = fMenuClass;
    }

    public String getFMenuType() {
        return FMenuType;
    }

    public void setFMenuType(String fMenuType) {
        FMenuType = fMenuType;
    }

    public String getFKeys() {
        return FKeys;
    }

    public void setFKeys(String fKeys) {
        FKeys = fKeys;
    }
}

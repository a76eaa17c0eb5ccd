package com.telsanex.core.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One device action of a reply's "devacts": its key, its value and its children (child key to
 * child value, in reply order). The child map is never null.
 */
public class Devact implements Serializable {
    private String FKey;
    private String FValue;
    private Map<String, String> FChilds = new LinkedHashMap<String, String>();

    public void setFKey(String fKey) {
        FKey = fKey;
    }

    public void setFValue(String fValue) {
        FValue = fValue;
    }

    public Map<String, String> getFChilds() {
        return FChilds;
    }
}

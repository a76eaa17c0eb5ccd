package com.telsanex.core.model;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * One child of a stored DevactModel (its FChilds): parentKey holds the key of the DevactModel it
 * belongs to (column parent_key).
 */
public class DevActChild extends SugarRecord<DevActChild> implements Serializable {
    @SerializedName("FKey")
    String key;
    @SerializedName("FValue")
    String value;
    String parentKey;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setParentKey(String parentKey) {
        this.parentKey = parentKey;
    }
}

/*
 * Holds a key/value entry, read from JSON through Gson keys and stored with Sugar ORM, together
 * with a list of child entries. getSubValues ignores the in-memory devActChildren list. Instead it
 * queries stored DevActChild rows whose parent_key column equals this key and returns their values
 * in query order.
 */
package com.telsanex.core.model;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DevactModel extends SugarRecord<DevactModel> implements Serializable{
    @SerializedName("FValue")
    String value;
    @SerializedName("FKey")
    String key;
    @SerializedName("FChilds")
    ArrayList<DevActChild> devActChildren;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<DevActChild> getDevActChildren() {
        return devActChildren;
    }

    public void setDevActChildren(ArrayList<DevActChild> devActChildren) {
        this.devActChildren = devActChildren;
    }

    /**
     * Yields an empty list when no stored row matches; children held only in memory are not seen.
     */
    public List<String> getSubValues(){
        List<String> values=new ArrayList<>();
        List<DevActChild> devActChildList=DevActChild.find(DevActChild.class,"parent_key = ?",key);
        for (DevActChild child : devActChildList) {
            values.add(child.getValue());
        }
        return values;
    }
}

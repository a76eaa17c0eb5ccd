package com.telsanex.core.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a reply's "head": its status code.
 */
public class JsonHead implements Serializable {

    @SerializedName("status")
    int status;

    public JsonHead(int status) {
        this.status = status;
    }
}

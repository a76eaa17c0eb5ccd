package com.telsanex.core.gson.log;

import com.google.gson.annotations.SerializedName;
import com.telsanex.core.gson.JsonHead;

import java.io.Serializable;

/**
 * Gson model of a device-log reply: its head.
 */
public class LogResult implements Serializable {

    @SerializedName("head")
    JsonHead head;

    /**
     * Builds a result that carries only a head with the given code.
     */
    public LogResult(int code) {
        this.head = new JsonHead(code);
    }
}

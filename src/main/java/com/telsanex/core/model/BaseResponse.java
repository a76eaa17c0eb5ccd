package com.telsanex.core.model;

/**
 * A result code with one message text (for an added timer, its FTimeSettingNo).
 */
public class BaseResponse {
    private int code;
    private String message;

    public BaseResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

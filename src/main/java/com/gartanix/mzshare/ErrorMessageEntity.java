package com.gartanix.mzshare;

/**
 * A capture or device error for the UI: code, description and the reporting component.
 */
public class ErrorMessageEntity {
    private final int code;
    private final String message;
    private final String tag;

    public ErrorMessageEntity(int code, String message, String tag) {
        this.code = code;
        this.message = message;
        this.tag = tag;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "ErrorMessageEntity{code=" + code + ", message='" + message + "', tag='" + tag + "'}";
    }
}

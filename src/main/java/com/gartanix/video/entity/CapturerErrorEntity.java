/*
 * Carries one capture error as a numeric code, a reason text and a source label. Fill it through
 * the full constructor, or through the setters after using the empty constructor.
 */
package com.gartanix.video.entity;

public class CapturerErrorEntity {
    private int code;
    private String errorResone;
    private String errSource;

    public CapturerErrorEntity() {
    }

    public String getErrSource() {
        return errSource;
    }

    public void setErrSource(String errSource) {
        this.errSource = errSource;
    }

    /**
     * Stores all three values as given, with no checks, so null reason or source strings are kept
     * as they are.
     */
    public CapturerErrorEntity(int code, String errorResone, String errSource) {
        this.code = code;
        this.errorResone = errorResone;
        this.errSource = errSource;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorResone() {
        return errorResone;
    }

    public void setErrorResone(String errorResone) {
        this.errorResone = errorResone;
    }
}

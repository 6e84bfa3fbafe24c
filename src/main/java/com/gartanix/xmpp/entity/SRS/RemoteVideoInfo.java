/*
 * Holds what is known about one remote video stream: a number, a boolean result flag, the address
 * and port to pull the stream from, and an optional resolution.
 */
package com.gartanix.xmpp.entity.SRS;

import java.io.Serializable;

public class RemoteVideoInfo implements Serializable {
    private String number;
    /**
     * A boolean, so only two outcomes can be stored; its accessor is isReturn_code.
     */
    private boolean return_code;
    private String pullStreamIp;
    private int pullStreamPort;
    /**
     * Not a constructor argument; stays null until setResolution is called.
     */
    private String resolution;

    /**
     * Sets the four fields needed to reach the stream; resolution is filled in separately
     * afterwards, if at all.
     */
    public RemoteVideoInfo(String number, boolean return_code, String pullStreamIp, int pullStreamPort) {
        this.number = number;
        this.return_code = return_code;
        this.pullStreamIp = pullStreamIp;
        this.pullStreamPort = pullStreamPort;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isReturn_code() {
        return return_code;
    }

    public void setReturn_code(boolean return_code) {
        this.return_code = return_code;
    }

    public String getPullStreamIp() {
        return pullStreamIp;
    }

    public void setPullStreamIp(String pullStreamIp) {
        this.pullStreamIp = pullStreamIp;
    }

    public int getPullStreamPort() {
        return pullStreamPort;
    }

    public void setPullStreamPort(int pullStreamPort) {
        this.pullStreamPort = pullStreamPort;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * Lists all five fields, so an unset resolution shows as null.
     */
    @Override
    public String toString() {
        return "RemoteVideoInfo{" +
                "number='" + number + '\'' +
                ", return_code=" + return_code +
                ", pullStreamIp='" + pullStreamIp + '\'' +
                ", pullStreamPort=" + pullStreamPort +
                ", resolution='" + resolution + '\'' +
                '}';
    }
}

/*
 * Row type for a SmartTable-library table of live video statistics, with all values held as
 * strings. Two constructors exist: the eight-argument one fills every column, while the
 * six-argument one leaves the capture and decode frame rates null. Those two columns are declared
 * in the middle of the class but are annotated like the rest. toString prints all eight fields, so
 * null columns show as "null".
 */
package com.gartanix.media.entity;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

@SmartTable(name = "视频实时信息")
public class MediaRealTimeEntity {
    @SmartColumn(id = -1, name = "号码")
    private String mNumber;

    @SmartColumn(name = "帧率")
    private String mFps;

    @SmartColumn(name = "分辨率")
    private String mSize;
    @SmartColumn(name = "码流")
    private String mBps;
    @SmartColumn(name = "时延")
    private String mRTT;

    @SmartColumn(name = "丢包")
    private String mPacketLoss;

    public void setFps(String fps) {
        mFps = fps;
    }

    public void setSize(String size) {
        mSize = size;
    }

    public void setBps(String bps) {
        mBps = bps;
    }

    public void setRTT(String RTT) {
        mRTT = RTT;
    }

    public void setPacketLoss(String packetLoss) {
        mPacketLoss = packetLoss;
    }

    public MediaRealTimeEntity() {
    }

    public String getFps() {
        return mFps;
    }

    public String getFrameRateInput() {
        return frameRateInput;
    }

    public void setFrameRateInput(String frameRateInput) {
        this.frameRateInput = frameRateInput;
    }

    public String getFrameRateDecoded() {
        return frameRateDecoded;
    }

    public void setFrameRateDecoded(String frameRateDecoded) {
        this.frameRateDecoded = frameRateDecoded;
    }

    /**
     * Declared after the methods but still a table column. It is filled only by the eight-argument
     * constructor or its setter.
     */
    @SmartColumn(name = "采集帧率")
    private String frameRateInput;
    @SmartColumn(name = "解码帧率")
    private String frameRateDecoded;

    /**
     * The argument order differs from the field declaration order. The two extra frame rates come
     * right after fps and before size.
     */
    public MediaRealTimeEntity(String number, String fps, String frameRateInput,String frameRateDecoded, String size, String bps, String RTT, String packetLoss) {
        mNumber = number;
        mFps = fps;
        this.frameRateInput = frameRateInput;
        this.frameRateDecoded = frameRateDecoded;
        mSize = size;
        mBps = bps;
        mRTT = RTT;
        mPacketLoss = packetLoss;
    }

    public String getSize() {
        return mSize;
    }

    public String getBps() {
        return mBps;
    }

    public String getRTT() {
        return mRTT;
    }

    public String getPacketLoss() {
        return mPacketLoss;
    }


    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    /**
     * Leaves frameRateInput and frameRateDecoded null.
     */
    public MediaRealTimeEntity(String number, String fps, String size, String bps, String RTT, String packetLoss) {
        mNumber = number;
        mFps = fps;
        mSize = size;
        mBps = bps;
        mRTT = RTT;
        mPacketLoss = packetLoss;
    }

    @Override
    public String toString() {
        return "MediaRealTimeEntity{" +
                "mNumber='" + mNumber + '\'' +
                ", mFps='" + mFps + '\'' +
                ", frameRateInput='" + frameRateInput + '\'' +
                ", frameRateDecoded='" + frameRateDecoded + '\'' +
                ", mSize='" + mSize + '\'' +
                ", mBps='" + mBps + '\'' +
                ", mRTT='" + mRTT + '\'' +
                ", mPacketLoss='" + mPacketLoss + '\'' +
                '}';
    }
}

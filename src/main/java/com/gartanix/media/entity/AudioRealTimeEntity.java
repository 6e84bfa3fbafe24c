/*
 * Row type for a SmartTable-library table of live audio statistics. Each annotated field becomes a
 * column titled by its annotation, and all values are strings, so callers format numbers before
 * storing them. The six-argument constructor fills every column at once. The empty constructor
 * leaves all six columns null until the setters run, and toString prints all six fields.
 */
package com.gartanix.media.entity;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

@SmartTable(name = "音频实时数据")
public class AudioRealTimeEntity {
    /**
     * The only column given an explicit id, which is -1.
     */
    @SmartColumn(id = -1, name = "号码")
    private String mNumber;

    @SmartColumn(name = "音量值")
    private String audioLevel;
    @SmartColumn(name = "编码方式")
    private String encodedMethod;
    @SmartColumn(name = "码流")
    private String mBps;
    @SmartColumn(name = "时延")
    private String mRTT;

    @SmartColumn(name = "丢包")
    private String mPacketLoss;

    /**
     * Arguments map one-to-one onto the six columns in their declared order.
     */
    public AudioRealTimeEntity(String number, String audioLevel, String encodedMethod, String bps, String RTT, String packetLoss) {
        mNumber = number;
        this.audioLevel = audioLevel;
        this.encodedMethod = encodedMethod;
        mBps = bps;
        mRTT = RTT;
        mPacketLoss = packetLoss;
    }

    public String getAudioLevel() {
        return audioLevel;
    }

    public void setAudioLevel(String audioLevel) {
        this.audioLevel = audioLevel;
    }

    @Override
    public String toString() {
        return "AudioRealTimeEntity{" +
                " mNumber='" + mNumber + '\'' +
                ", audioLevel='" + audioLevel + '\'' +
                ", encodedMethod='" + encodedMethod + '\'' +
                ", mBps='" + mBps + '\'' +
                ", mRTT='" + mRTT + '\'' +
                ", mPacketLoss='" + mPacketLoss + '\'' +
                '}';
    }

    public AudioRealTimeEntity() {
    }


    /**
     * These accessors use getm/setm names, while audioLevel and encodedMethod use plain names.
     */
    public String getmNumber() {
        return mNumber;
    }

    public void setmNumber(String mNumber) {
        this.mNumber = mNumber;
    }


    public String getEncodedMethod() {
        return encodedMethod;
    }

    public void setEncodedMethod(String encodedMethod) {
        this.encodedMethod = encodedMethod;
    }

    public String getmBps() {
        return mBps;
    }

    public void setmBps(String mBps) {
        this.mBps = mBps;
    }

    public String getmRTT() {
        return mRTT;
    }

    public void setmRTT(String mRTT) {
        this.mRTT = mRTT;
    }

    public String getmPacketLoss() {
        return mPacketLoss;
    }

    public void setmPacketLoss(String mPacketLoss) {
        this.mPacketLoss = mPacketLoss;
    }
}

/*
 * Mutable holder for one stream's media statistics keyed by a number. Frame rate, size, bitrate,
 * round-trip time, packet loss, CPU and codec are all stored as strings, with no parsing or
 * validation. Any field not given to a constructor stays null until its setter is called.
 */
package com.gartanix.rtc;

public class MediaInfo {
    private String mNumber;
    private String mFps;
    private String mSize;
    private String mBps;
    private String mRTT;
    private String mPacketLoss;
    private String mCpu;
    /**
     * Neither constructor sets codec, so it stays null until setCodec is called.
     */
    private String codec;
    public int test;


    /**
     * Only the number is set here, so every statistic getter returns null until its setter runs.
     */
    public MediaInfo(String number) {
        this.mNumber = number;
    }

    /**
     * The arguments map one-to-one onto the fields, and codec stays null.
     */
    public MediaInfo(String number, String fps, String size, String bps,String rtt,String packetLoss,String cpu) {
        mNumber = number;
        mFps = fps;
        mSize = size;
        mBps = bps;
        mRTT = rtt;
        mPacketLoss = packetLoss;

        mCpu = cpu;
    }

    public String getFps() {
        return mFps;
    }

    public void setFps(String fps) {
        this.mFps = fps;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        this.mNumber = number;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String size) {
        this.mSize = size;
    }

    public String getBps() {
        return mBps;
    }

    public void setBps(String bps) {
        this.mBps = bps;
    }

    public void setRTT(String rtt){
        this.mRTT = rtt;
    }

    public String getRTT(){
        return mRTT;
    }

    public String getPacketLoss() {
        return mPacketLoss;
    }
    public void setPacketLoss(String packetLoss){

        this.mPacketLoss = packetLoss;
    }

    public String getCpu() {
        return mCpu;
    }

    public void setCpu(String cpu) {
        mCpu = cpu;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }
}

/*
 * Holds one remote party's call statistics as display strings (frame rate, size, bitrate, CPU,
 * codec, round-trip time, packet loss), together with its nickname, number and a title flag.
 * Values are only stored and returned. getFormatNumber is the only getter that transforms its
 * value: it formats the number through CommonUtil.
 */
package com.gartanix.mtalk;

import com.gartanix.mtalk.util.CommonUtil;

public class MediaInfo {

    public int test;
    //状态信息
    private String mFps;
    private String mSize;
    private String mBps;
    private String mCpu;
    private String mCodec;
    private String mRTT;
    private String mPacketLoss;
    // 对端信息
    private String mNickName;
    private String mNumber;
    // 是否为标题
    public boolean mIsTitle;

    /**
     * Leaves every statistic and the nickname null until they are set.
     */
    public MediaInfo(String number) {
        mNumber = number;
    }

    /**
     * Sets everything except the CPU value, which only setCpu fills.
     */
    public MediaInfo(String nickName, String pNumber, String fps, String size, String bps, String rtt, String packetLoss,String codec, boolean isTitle) {
        mNickName = nickName;
        mNumber = pNumber;
        //状态信息
        mFps = fps;
        mSize = size;
        mBps = bps;
        mRTT = rtt;
        mPacketLoss = packetLoss;
        mIsTitle = isTitle;
        mCodec = codec;
    }

    public String getFps() {
        return mFps;
    }

    /**
     * A null update is ignored so the last frame rate stays; setBps does the same, while the other
     * setters store null as given.
     */
    public void setFps(String inFps) {
        if (inFps == null) {
            return;
        }
        mFps = inFps;
    }

    public String getNumber() {
        return mNumber;
    }
    /**
     * Formats on every call, so the result follows later setNumber changes.
     */
    public String getFormatNumber() {
        return CommonUtil.formatMzNum(mNumber);
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String size) {
        mSize = size;
    }

    public String getBps() {
        return mBps;
    }

    public void setBps(String inBps) {
        if (inBps == null) {
            return;
        }
        mBps = inBps;
    }

    public void setRTT(String RTT){
        mRTT = RTT;
    }

    public String getRTT() {
        return mRTT;
    }

    public String getPacketLoss() {
        return mPacketLoss;
    }

    public void setPacketLoss(String inPacketLoss) {
        mPacketLoss = inPacketLoss;
    }

    public String getCpu() {
        return mCpu;
    }

    public void setCpu(String cpu) {
        mCpu = cpu;
    }

    public String getCodec() {
        return mCodec;
    }

    public void setCodec(String codec) {
        mCodec = codec;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public boolean isTitle() {
        return mIsTitle;
    }

    public void setTitle(boolean flag) {
        mIsTitle = flag;
    }
}

/*
 * Holds one row of media statistics, with mType, one of the four constants, choosing which frame
 * rates getFrameRateInfo reports. Fps, bitrate and packet-loss text are stored as preformatted
 * strings, next to numeric fields for sizes, rates and timings. setPacketLossRate keeps the
 * numeric packet-loss rate and its string form in step. The seven-argument constructor marks an
 * instance as a title row.
 */
package com.gartanix.rtc;

public class MediaStatistics {

    /**
     * 本地视频
     */
    public static final int  LOCAL_VIDEO = 1;
    /**
     * 本地音频
     */
    public static final int  LOCAL_AUDIO = 2;
    /**
     * 远端视频
     */
    public static final int  REMOTE_VIDEO = 3;
    /**
     * 远端音频
     */
    public static final int  REMOTE_AUDIO = 4;
    /**
     * Starts as "", so getCodec returns an empty string rather than null before setCodec is
     * called.
     */
    private String codec = "";
    private String mNickName;
    private String mNumber;
    private String mFps;
    private long mWidth;
    private long mHeight;
    private String mSize;
    private String mBps;
    private String mPacketLoss;
    private String mCpu;
    private long mBitrate;
    private int mRTT;
    private double mPacketLossRate;
    /**
     * Starts as "0.0", while any value passed through setPacketLossRate gets two decimals, such as
     * "0.00".
     */
    private String mPacketLossRateStr = "0.0";
    private double mJitterBufferDelay;
    private int mMaxRenderTimeMs;
    private int mMaxDecodeTimeMs;
    private int mRrOrXrRoundTripTimeMs;
    private int mDecodeFrameRate;
    private double mReceiveFrameRate;
    private int mEncodeFrameRate;
    private double mSentFrameRate;
    // 本地/远端, 视频/音频
    private int mType;
    /**
     * Set to true only by the seven-argument constructor; the other constructors leave it false.
     */
    public boolean isTitle;
    private double mMaxSendDelayMs;
    private double mMaxEncodeTimeMs;
    private double mTargetTotalBitrateBps;
    private long mTargetMediaBitrateBps;

    public MediaStatistics(){}

    public MediaStatistics(String number) {
        mNumber = number;
    }

    // The sixth argument is accepted but not stored.
    public MediaStatistics(String nickName, String number, String fps, String size, String bps, String extra,
            String packetLoss) {
        mNickName = nickName;
        mNumber = number;
        mFps = fps;
        mSize = size;
        mBps = bps;
        mPacketLoss = packetLoss;
        isTitle = true;
    }

    public String getFps() {
        return mFps;
    }

    public void setFps(String fps) {
        // A null leaves the earlier frame-rate text in place rather than clearing it.
        if (fps == null) {
            return;
        }
        mFps = fps;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getSize() {
        // Built from mWidth and mHeight, so 1280 and 720 give "1280*720". The string stored by
        // setSize is not read here.
        return mWidth + "*" + mHeight;
    }

    public void setSize(String size) {
        mSize = size;
    }

    public String getBps() {
        return mBps;
    }

    public void setBps(String bps) {
        // Same rule as setFps: a null keeps the previous value.
        if (bps == null) {
            return;
        }
        mBps = bps;
    }

    public String getPacketLoss() {
        return mPacketLoss;
    }

    public void setPacketLoss(String packetLoss) {
        mPacketLoss = packetLoss;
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

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public long getWidth() {
        return mWidth;
    }

    public void setWidth(long width) {
        this.mWidth = width;
    }

    public long getHeight() {
        return mHeight;
    }

    public void setHeight(long height) {
        this.mHeight = height;
    }

    public double getMaxSendDelayMs() {
        return mMaxSendDelayMs;
    }

    /**
     * The float overload widens its argument to double. The double overload further down writes
     * the same field.
     */
    public void setMaxSendDelayMs(float maxSendDelayMs) {
        this.mMaxSendDelayMs = maxSendDelayMs;
    }

    public double getMaxEncodeTimeMs() {
        return mMaxEncodeTimeMs;
    }

    public void setMaxEncodeTimeMs(double maxEncodeTimeMs) {
        this.mMaxEncodeTimeMs = maxEncodeTimeMs;
    }

    public double getTargetTotalBitrateBps() {
        return mTargetTotalBitrateBps;
    }

    public void setTargetTotalBitrateBps(double targetTotalBitrateBps) {
        this.mTargetTotalBitrateBps = targetTotalBitrateBps;
    }

    public double getTargetMediaBitrateBps() {
        // The long field is widened to double on return.
        return mTargetMediaBitrateBps;
    }

    public void setTargetMediaBitrateBps(long targetMediaBitrateBps) {
        this.mTargetMediaBitrateBps = targetMediaBitrateBps;
    }

    public void setMaxSendDelayMs(double maxSendDelayMs) {
        this.mMaxSendDelayMs = maxSendDelayMs;
    }

    public int getEncodeFrameRate() {
        return mEncodeFrameRate;
    }

    public void setEncodeFrameRate(int encodeFrameRate) {
        this.mEncodeFrameRate = encodeFrameRate;
    }

    public double getSentFrameRate() {
        return mSentFrameRate;
    }

    public void setSentFrameRate(double sentFrameRate) {
        this.mSentFrameRate = sentFrameRate;
    }

    public long getBitrate() {
        return mBitrate;
    }

    public void setBitrate(long bitrate) {
        this.mBitrate = bitrate;
    }

    public int getRTT() {
        return mRTT;
    }

    public void setRTT(int RTT) {
        this.mRTT = RTT;
    }

    public double getPacketLossRate() {
        return mPacketLossRate;
    }

    public String getPacketLossRateString(){
        return mPacketLossRateStr;
    }

    public void setPacketLossRate(double packetLossRate) {
        this.mPacketLossRate = packetLossRate;
        // Formats with the default locale to two decimals, so 0.256 gives "0.26". Some locales
        // print a comma as the decimal separator.
        mPacketLossRateStr = String.format("%1.2f", packetLossRate);
    }

    public double getJitterBufferDelay() {
        return mJitterBufferDelay;
    }

    public void setJitterBufferDelay(double jitterBufferDelay) {
        this.mJitterBufferDelay = jitterBufferDelay;
    }

    public int getMaxDecodeTimeMs() {
        return mMaxDecodeTimeMs;
    }

    public void setMaxDecodeTimeMs(int maxDecodeTimeMs) {
        this.mMaxDecodeTimeMs = maxDecodeTimeMs;
    }

    public int getMaxRenderTimeMs() {
        return mMaxRenderTimeMs;
    }

    public void setMaxRenderTimeMs(int maxRenderTimeMs) {
        this.mMaxRenderTimeMs = maxRenderTimeMs;
    }

    public int getRrOrXrRoundTripTimeMs() {
        return mRrOrXrRoundTripTimeMs;
    }

    public void setRrOrXrRoundTripTimeMs(int rrOrXrRoundTripTimeMs) {
        this.mRrOrXrRoundTripTimeMs = rrOrXrRoundTripTimeMs;
    }

    public int getDecodeFrameRate() {
        return mDecodeFrameRate;
    }

    public void setDecodeFrameRate(int decodeFrameRate) {
        this.mDecodeFrameRate = decodeFrameRate;
    }

    public double getReceiveFrameRate() {
        return mReceiveFrameRate;
    }

    public void setReceiveFrameRate(double receiveFrameRate) {
        this.mReceiveFrameRate = receiveFrameRate;
    }

    public String getFrameRateInfo(){
        // Local video reports encode then sent rates, so 25 and 24.7 give "25-24" because the cast
        // truncates.
        if(mType == LOCAL_VIDEO){
            return mEncodeFrameRate + "-" + (int) mSentFrameRate;
        }else{
            // Every other type, including the default 0 before setType is called, reports received
            // then decoded rates, so 23.9 and 22 give "23-22".
            return (int) mReceiveFrameRate + "-" + mDecodeFrameRate;
        }
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }
}

/*
 * Watches reported encoder bitrates and steps the camera capture size between 640x360, 1280x720
 * and 1920x1080 through VideoCapturer.changeCaptureFormat. Bitrates enter through addBitrate and
 * are handled on a private HandlerThread, which polls every 500 ms after the first message.
 * Samples are kept in a time-keyed array for 30 s. After 5 s of polling, each poll can ask for a
 * lower size when recent rates are too low for the current height. It can ask for a higher size
 * when every rate of the last 20 s beats a threshold. The real size is learned only through
 * setCaptureResolution, and dispose ends the thread.
 */
package com.gartanix.video.adapter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.LongSparseArray;
import android.util.SparseIntArray;

import com.gartanix.mzlogger.MzLogger;

import org.webrtc.VideoCapturer;

/**
 * 自动分辨率调整器
 */
public class AutoResolutionAdapter {
    static final int CAP_ENUM_W360 = 640;
    static final int CAP_ENUM_H360 = 360;
    static final int CAP_ENUM_W720 = 1280;
    static final int CAP_ENUM_H720 = 720;
    static final int CAP_ENUM_W1080 = 1920;
    static final int CAP_ENUM_H1080 = 1080;
    static final int CAP_ENUM_W_2K = 2560;
    static final int CAP_ENUM_H_2K = 1440;
    static final int CAP_ENUM_W_4K = 3840;
    static final int CAP_ENUM_H_4K = 2160;

    static final int PROFIT_BITRATE_360 = 108000;
    static final int PROFIT_BITRATE_720 = 450000;
    static final int PROFIT_BITRATE_1080 = 820000;
    static final int PROFIT_BITRATE_2K = 1220000;
    static final int PROFIT_BITRATE_4K = 1620000;

    final VideoCapturer videoCapturer;
    HandlerThread handlerThread;
    Handler processHandler;
    final int   MSG_ADD = 0;
    final int   MSG_TIME = 1;
    /**
     * Every message, MSG_ADD or MSG_TIME, schedules the next MSG_TIME 500 ms later, so the loop
     * keeps itself alive. addBitrate removes the pending MSG_TIME first, leaving at most one
     * queued.
     */
    Handler.Callback processCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //收到消息，进行时间轮询,500ms处理一次
            msg.getTarget().sendEmptyMessageDelayed(AutoResolutionAdapter.this.MSG_TIME,500);

            // MSG_TIME carries arg1 0, which processBitrate does not store as a sample, so timer
            // polls only age out samples and re-evaluate.
            processBitrate(msg.what, msg.arg1);
            return false;
        }
    };

    public AutoResolutionAdapter(VideoCapturer videoCapturer) {
        this.videoCapturer = videoCapturer;
        handlerThread = new HandlerThread("AutoResolutionAdapter");
        handlerThread.start();
        processHandler = new Handler(handlerThread.getLooper(), processCallback);
        InitResolutionParams();
    }

    /**
     * These fields are the only record of the capture size; UpdateResolution asks the capturer to
     * change but leaves them alone, so the new size must be reported back here. The maximum rises
     * only when both sides exceed it, e.g. 2560x1440 over 1920x1080. No table entry exists above
     * 1080.
     */
    public void setCaptureResolution(int width, int height) {
        if (camera_width_ != width || camera_height_ != height)
        {
            MzLogger.iSDK("setCaptureResolution, change "+camera_width_+"*"+camera_height_+" to "+width+"*"+height);
        }
        camera_width_ = width;
        camera_height_ = height;
        if (width > resolution_max_w_ && height > resolution_max_h_)
            UpdateMaxResolution(width, height);
    }

    private void UpdateMaxResolution(int width, int height) {
        resolution_max_w_ = width;
        resolution_max_h_ = height;
    }

    public void addBitrate(int bitrate) {
        processHandler.removeMessages(MSG_TIME);
        Message message = new Message();
        message.what = MSG_ADD;
        message.arg1 = bitrate;
        processHandler.sendMessage(message);
    }

    //true:打印码率收集情况,false:不打印
    boolean debug_log = false;
    //码率保留时间,ms
    final long retentionTime = 30000;
    //开始计算时间,ms
    final long startCalcTime = 5000;
    /**
     * Set on the first poll and never reset, so the 5 s warm-up happens once per instance.
     */
    long start_time_ = 0;
    int lastBps = 0;
    /**
     * Throttle stamps: an increase needs 20 s since the last one, and a decrease needs 2 s since
     * the last one.
     */
    long last_increase_resolution_time_ = 0;
    long last_decrease_resolution_time_ = 0;

    /**
     * Keys are millisecond times appended in rising order, so index 0 is always the oldest sample.
     */
    LongSparseArray longSparseArray = new LongSparseArray<Integer>();
    private void processBitrate(int what, int nBps) {
        long curTime = System.currentTimeMillis();

        if (0 == start_time_)
            start_time_ = curTime;

        if (debug_log)
            MzLogger.iSDK("longSparseArray:  bps:"+nBps+"  lastBps:"+lastBps+"  now:"+curTime+"  size:"+longSparseArray.size()+"  resolution:"+camera_width_+"*"+camera_height_+"\n"+longSparseArray.toString());

        //删除一定时间以前的码率采样
        while (longSparseArray.size() > 0 && curTime-longSparseArray.keyAt(0) > retentionTime) {
            longSparseArray.removeAt(0);
        }

        // Only positive rates that differ from the previous one are stored. A steady rate leaves
        // one sample that ages out after 30 s, and 0 or a repeat adds nothing.
        if (nBps > 0 && nBps != lastBps) {
            longSparseArray.append(curTime, nBps);
            lastBps = nBps;
        }

        if (curTime - start_time_ > startCalcTime)
            CalcResolution(curTime);
    }

    /**
     * Both tables are keyed by height: the first maps to the tier's bitrate, the second to the
     * capture width.
     */
    SparseIntArray resolutionBitrateArray = new SparseIntArray();
    SparseIntArray resolutionArray = new SparseIntArray();
    int camera_width_;
    int camera_height_;
    int resolution_min_w_;
    int resolution_min_h_;
    int resolution_max_w_;
    int resolution_max_h_;
    void InitResolutionParams()
    {
        int hPixel = 360;
        resolutionBitrateArray.append(hPixel, PROFIT_BITRATE_360);
        hPixel = 720;
        resolutionBitrateArray.append(hPixel, PROFIT_BITRATE_720);
        hPixel = 1080;
        resolutionBitrateArray.append(hPixel, PROFIT_BITRATE_1080);

        hPixel = 360;
        resolutionArray.append(hPixel, CAP_ENUM_W360);
        hPixel = 720;
        resolutionArray.append(hPixel, CAP_ENUM_W720);
        hPixel = 1080;
        resolutionArray.append(hPixel, CAP_ENUM_W1080);
        resolution_min_w_ = CAP_ENUM_W360;
        resolution_min_h_ = CAP_ENUM_H360;
        resolution_max_w_ = CAP_ENUM_W1080;
        resolution_max_h_ = CAP_ENUM_H1080;
    }

    /**
     * Away from the minimum height a decrease is tried first. At the minimum with no samples the
     * poll stops. Unless at the maximum height, an increase is tried next. After a decrease
     * request the samples are cleared, so that increase finds none and does nothing.
     */
    void CalcResolution(long curTime)
    {
        int iSize = longSparseArray.size();
        if (camera_height_ != resolution_min_h_) {
            DecreaseResolution(curTime);
        }
        else if (iSize <= 0)
        {
            return;
        }

        if (camera_height_ == resolution_max_h_) {
            return;
        }

        IncreaseResolution(curTime);
    }

    /**
     * Threshold to leave a tier is the next tier's bitrate times (9+2i)/(8+2i). For 360 (i=0) it
     * is 450000*9/8 = 506250, and for 720 (i=1) it is 820000*11/10 = 902000. The top tier and
     * heights missing from the table give 0, meaning no increase.
     */
    int GetStableBitrate(int hPixel)
    {
        int nTotalBitrate = 0;
        int nResolutionCount = resolutionBitrateArray.size()-1;
        for (int  i = 0; i < nResolutionCount; i++)
        {
            if (hPixel != resolutionBitrateArray.keyAt(i)) continue;
            int uiNextNormalBps = resolutionBitrateArray.valueAt(i + 1);
            nTotalBitrate = uiNextNormalBps * (9 + 2*i)/(8 + 2*i);
            break;
        }
        return nTotalBitrate;
    }

    void IncreaseResolution(long curTime)
    {
        int uiStableBitrate = GetStableBitrate(camera_height_);

        if (0 == uiStableBitrate) return;

        int nCheckTime = 20;
        int nCheckCnt = 0;
        int nCheckOKCnt = 0;
        // Walks newest to oldest over samples from the last 20 s; a single one below the threshold
        // cancels the increase.
        for (int  i = longSparseArray.size()-1; i >= 0; --i)
        {
            long uiBitrateTime = longSparseArray.keyAt(i);
            int nBitrate = (int)longSparseArray.valueAt(i);

            if (curTime - uiBitrateTime >= 1000*nCheckTime) break;

            if (nBitrate >= uiStableBitrate){
                nCheckOKCnt++;
            }
            else
            {
                return;
            }
            nCheckCnt++;
        }

        // At least one recent sample must exist; with none the poll makes no change.
        if (nCheckCnt == 0 || nCheckOKCnt == 0) return;
        if (nCheckOKCnt < nCheckCnt*8/10) return;

        if (curTime - last_increase_resolution_time_ > 1000*nCheckTime){
            MzLogger.iSDK("IncreaseResolution,   "+"nCheckCnt:"+nCheckCnt+"  nCheckOKCnt:"+nCheckOKCnt+"  uiStableBitrate:"+
                    uiStableBitrate);

            UpdateResolution(uiStableBitrate, true);
        }
    }

    /**
     * Scans tiers from highest down to the first tier bitrate below nBitrate, then says the height
     * is acceptable only if it is not above that tier. Example: 500000 passes 820000, stops at
     * 450000 (720), so 1080 gives false and 720 gives true. A bitrate at or under 108000 accepts
     * only heights up to 360.
     */
    boolean IsProfitCaptureWH(int nBitrate, int nHeight)
    {
        boolean bProfitWH = true;

        for (int index = resolutionBitrateArray.size()-1; index >= 0; index--)
        {
            if (nBitrate > resolutionBitrateArray.valueAt(index)){
                if (nHeight > resolutionBitrateArray.keyAt(index))
                    return false;
                else
                    return bProfitWH;
            }
        }

        if (nHeight > 360)
            return false;
        return bProfitWH;
    }

    void DecreaseResolution(long curTime)
    {
        if (camera_height_ == resolution_min_h_) return;

        int nCheckTime = 5;
        long uiBitrateTotal = 0;
        boolean bNeedChangeWH = true;
        int nCheckTime2 = nCheckTime;
        // Checks at most 5 newest samples, each under 5 s old. The scan stops after the first
        // sample that fits the current height, and that fit cancels the decrease.
        for (int i = longSparseArray.size()-1; i >= 0; --i)
        {
            long uiBitrateTime = longSparseArray.keyAt(i);
            int nBitrate = (int)longSparseArray.valueAt(i);

            if (bNeedChangeWH) {
                if (curTime - uiBitrateTime < 1000 * nCheckTime && nCheckTime2 > 0) {
                    bNeedChangeWH = !IsProfitCaptureWH(nBitrate, camera_height_);
                    uiBitrateTotal += nBitrate;
                    --nCheckTime2;
                }
                else
                    break;
            }
            else
            {
                break;
            }
        }

        // A decrease needs every checked sample to be unprofitable, at least one sample checked,
        // and 2 s since the last decrease. It then uses their average bitrate.
        if (bNeedChangeWH && nCheckTime != nCheckTime2 && curTime - last_decrease_resolution_time_ > 1000*2){
            uiBitrateTotal /= (nCheckTime - nCheckTime2);
            MzLogger.iSDK("DecreaseResolution,   "+"uiNow:"+curTime+"  bNeedChangeWH:"+bNeedChangeWH+"  nCheckTime:"+nCheckTime2+"  uiBitrateTotal:"+
                    uiBitrateTotal);

            UpdateResolution((int)uiBitrateTotal, false);
        }
    }

    void UpdateResolution(int bitrate, boolean needUpgrade)
    {
        // Samples are cleared even when no change follows, so the next decision waits for new
        // rates.
        longSparseArray.clear();
        int height = 0;
        // Upgrade example: at 360 the stable bitrate 506250 exceeds 720's 450000, so the capturer
        // is asked for 1280x720.
        if (needUpgrade){
            if (camera_height_ >= resolution_max_h_) return;

            int index = resolutionBitrateArray.indexOfKey(camera_height_);
            if (index + 1 < resolutionBitrateArray.size()){
                height = resolutionBitrateArray.keyAt(index+1);
                int nextNormalBps = resolutionBitrateArray.get(height);
                if (bitrate > nextNormalBps){
                    int width = resolutionArray.get(height);
                    MzLogger.iSDK("UpdateResolution  up, change  "+camera_width_+"*"+camera_height_+"  to:  "+width+"*"+height+"  nextNormalBps:"+nextNormalBps);
                    videoCapturer.changeCaptureFormat(width, height, 0);
                    last_increase_resolution_time_ = System.currentTimeMillis();
                }
            }
        }
        else
        {
            if (camera_height_ == resolution_min_h_) return;

            int iIndex = resolutionBitrateArray.indexOfKey(camera_height_);
            // Index 0 is 360, which has nothing below it. A negative index means the height is not
            // in the table, e.g. 1440, so no step down happens.
            if (iIndex <= 0) return;

            int nHeightSize = resolutionBitrateArray.size();
            // Picks the tier below the first tier whose bitrate is at least the average. Example:
            // 400000 stops at 720 (450000), giving 640x360, and 600000 stops at 1080, giving
            // 1280x720. An average above 820000 changes nothing.
            for (int i = 1; i < nHeightSize; i++)
            {
                int uiHeight = resolutionBitrateArray.keyAt(i);
                int uiNormalBPS = resolutionBitrateArray.get(uiHeight);
                if (bitrate > uiNormalBPS)
                    continue;
                int width,height2;

                height2 = resolutionBitrateArray.keyAt(i-1);
                width = resolutionArray.get(height2);
                MzLogger.iSDK("UpdateResolution  down, change  "+camera_width_+"*"+camera_height_+"  to:  "+width+"*"+height2+"  nextNormalBps:"+uiNormalBPS);
                videoCapturer.changeCaptureFormat(width, height2, 0);

                last_decrease_resolution_time_ = System.currentTimeMillis();
                break;
            }
        }

    }

    /**
     * Covers heights up to 4K, unlike the internal table; any other height gets the 360 bitrate.
     */
    public static int getBpsByHeight(int camera_height_) {
        switch (camera_height_) {
            case CAP_ENUM_H360:
                return PROFIT_BITRATE_360;
            case CAP_ENUM_H720:
                return PROFIT_BITRATE_720;
            case CAP_ENUM_H1080:
                return PROFIT_BITRATE_1080;
            case CAP_ENUM_H_2K:
                return PROFIT_BITRATE_2K;
            case CAP_ENUM_H_4K:
                return PROFIT_BITRATE_4K;
        }
        return PROFIT_BITRATE_360;
    }

    /**
     * Pending messages are dropped and the thread's looper quits. processHandler is null
     * afterwards, so addBitrate must not be called after this.
     */
    public void dispose() {
        processHandler.removeMessages(MSG_ADD);
        processHandler.removeMessages(MSG_TIME);
        processHandler = null;
        handlerThread.quit();
        handlerThread = null;

    }
}

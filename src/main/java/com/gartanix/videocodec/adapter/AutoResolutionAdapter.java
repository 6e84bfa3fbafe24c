/*
 * Steps the camera capture resolution between 640x360, 1280x720 and 1920x1080 based on reported
 * bitrate samples. addBitrate posts each sample to a private handler thread, where processBitrate
 * keeps a 30-second timestamped history. After a 5-second warm-up, CalcResolution tries a step
 * down and then a step up. Each handled message schedules another check 500 ms later, so checks
 * keep running between samples. A switch calls changeCaptureFormat on the capturer and clears the
 * history, but the adapter's current size changes only when setCaptureResolution reports it.
 */
package com.gartanix.videocodec.adapter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.LongSparseArray;
import android.util.SparseIntArray;

import com.gartanix.mzlogger.MzLogger;

import org.webrtc.VideoCapturer;

public class AutoResolutionAdapter {
    /**
     * Bitrate threshold for each height level. Only the 360, 720 and 1080 values go into the level
     * table built in InitResolutionParams, while getBpsByHeight returns all five.
     */
    static final int PROFIT_BITRATE_360 = 360 * 300;//108000;
    static final int PROFIT_BITRATE_720 = 720 * 625;//450000;
    static final int PROFIT_BITRATE_1080 = 820000;
    static final int PROFIT_BITRATE_2K = 1220000;
    static final int PROFIT_BITRATE_4K = 1620000;

    static final int CAP_ENUM_H360 = 360;
    static final int CAP_ENUM_H720 = 720;
    static final int CAP_ENUM_H1080 = 1080;
    static final int CAP_ENUM_H_2K = 1440;
    static final int CAP_ENUM_H_4K = 2160;
    /**
     * Widths for a 16:9 frame at each height, e.g. 360 * 16 / 9 = 640 and 1080 * 16 / 9 = 1920.
     * The integer division is exact for all five heights.
     */
    static final int CAP_ENUM_W360 = (360 * 16 / 9);
    static final int CAP_ENUM_W720 = (720 * 16 / 9);
    static final int CAP_ENUM_W1080 = (1080 * 16 / 9);
    static final int CAP_ENUM_W_2K = (1440 * 16 / 9);
    static final int CAP_ENUM_W_4K = (2160 * 16 / 9);

    /**
     * Last size reported through setCaptureResolution. The decision methods compare camera_height_
     * with the level keys, so it matches a level only when it is exactly 360, 720 or 1080.
     */
    int camera_width_;
    int camera_height_;
    /**
     * Bounds on the stepping. The minimum stays at 640x360, while the maximum starts at 1920x1080
     * and can only grow through setCaptureResolution.
     */
    int resolution_min_w_;
    int resolution_min_h_;
    int resolution_max_w_;
    int resolution_max_h_;

    boolean debug_log = false;

    final int MSG_ADD = 0;
    final int MSG_TIME = 1;
    HandlerThread handlerThread;
    Handler processHandler;
    /**
     * History older than 30 s is dropped on each processed message.
     */
    final long retentionTime = 30000;
    /**
     * Serves both as the warm-up before any decision and as the window of recent samples that
     * DecreaseResolution inspects.
     */
    final long startCalcTime = 5000;
    /**
     * Time of the first processed message; 0 means no message has been processed yet.
     */
    long start_time_ = 0;
    /**
     * Only recorded here and printed in the debug log.
     */
    int lastBps = 0;
    /**
     * Set when a switch is requested. A new increase waits 20 s after the last increase, and a
     * decrease waits 2 s after the last decrease.
     */
    long last_increase_resolution_time_ = 0;
    long last_decrease_resolution_time_ = 0;
    final VideoCapturer videoCapturer;
    /**
     * Sample history keyed by arrival time in ms, holding autoboxed int values that are read back
     * as Integer. Keys grow with time, so index 0 is the oldest sample and size()-1 the newest.
     */
    LongSparseArray longSparseArray = new LongSparseArray();
    /**
     * Maps height to threshold bitrate. SparseIntArray keeps keys sorted, so index 0 is the 360
     * level and higher indices are larger levels.
     */
    SparseIntArray resolutionBitrateArray = new SparseIntArray();
    SparseIntArray resolutionArray = new SparseIntArray();

    /**
     * Heights outside the five levels, e.g. 480, fall back to the 360 threshold of 108000.
     */
    public static int getBpsByHeight(int height) {
        switch (height) {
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
            default:
                return PROFIT_BITRATE_360;
        }
    }

    /**
     * Every handled message schedules a MSG_TIME tick 500 ms later, so evaluation continues every
     * half second even without new samples. A tick carries arg1 0 and adds nothing to the history.
     * A null handler means dispose has run, and returning without rescheduling ends the loop.
     */
    Handler.Callback processCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message message) {

            Handler handler = processHandler;
            if (handler == null) {
                return false;
            }
            handler.sendEmptyMessageDelayed(MSG_TIME, 500);
            processBitrate(message.what, message.arg1);
            return false;
        }
    };

    /**
     * The handler thread starts here and runs until dispose.
     */
    public AutoResolutionAdapter(VideoCapturer videoCapturer) {
        this.videoCapturer = videoCapturer;
        this.handlerThread = new HandlerThread("AutoResolutionAdapter");
        this.handlerThread.start();
        this.processHandler = new Handler(handlerThread.getLooper(), processCallback);

        InitResolutionParams();
    }

    /**
     * The maximum is raised only when both sides exceed it, e.g. 2560x1440 over 1920x1080. Even
     * then, stepping up cannot reach the new maximum, because the level table ends at 1080.
     */
    public void setCaptureResolution(int width, int height) {
        if (this.camera_width_ != width || this.camera_height_ != height) {
            MzLogger.iSDK("setCaptureResolution, change "
                    + this.camera_width_ + "*" + this.camera_height_
                    + " to " + width + "*" + height);
        }

        this.camera_width_ = width;
        this.camera_height_ = height;

        if (width > this.resolution_max_w_ && height > this.resolution_max_h_) {
            UpdateMaxResolution(width, height);
        }
    }

    private void UpdateMaxResolution(int maxWidth, int maxHeight) {
        this.resolution_max_w_ = maxWidth;
        this.resolution_max_h_ = maxHeight;
    }

    public void addBitrate(int bitrate) {
        // Removing the pending tick first means the next tick is timed from the handling of this
        // sample rather than from an earlier message.
        processHandler.removeMessages(MSG_TIME);

        Message message = new Message();
        message.what = MSG_ADD;
        message.arg1 = bitrate;
        processHandler.sendMessage(message);
    }

    /**
     * Runs on the handler thread for both samples and ticks.
     */
    private void processBitrate(int currentTimeStamp, int bps) {
        // remove
        long uiNow = System.currentTimeMillis();
        if (0 == this.start_time_) {
            this.start_time_ = uiNow;
        }

        if (this.debug_log) {
            MzLogger.iSDK("longSparseArray: " + " bps:" + bps
                    + "  lastBps:" + this.lastBps
                    + "  now:" + uiNow + "  size:" + this.longSparseArray.size()
                    + "  resolution:" + this.camera_width_ + "*" + this.camera_height_ + "\n"
                    + this.longSparseArray.toString());
        }

        // Pruning from index 0 works because entries are in time order, and it stops at the first
        // sample younger than 30 s.
        while (this.longSparseArray.size() > 0
                && uiNow - this.longSparseArray.keyAt(0) > this.retentionTime) {
            this.longSparseArray.removeAt(0);
        }

        //add
        if (bps > 0) {
            // Zero or negative values, including every tick, are never stored. A sample arriving
            // in the same millisecond as the newest one replaces it.
            this.longSparseArray.append(uiNow, bps);

            this.lastBps = bps;
        }

        //update
        if (uiNow - this.start_time_ > this.startCalcTime) {
            // No decision is made in the first 5 s after the first message.
            CalcResolution(uiNow);
        }
    }

    /**
     * Builds the three-level table for 360, 720 and 1080, with thresholds 108000, 450000 and
     * 820000 and widths 640, 1280 and 1920. The 2K and 4K constants are not added.
     */
    void InitResolutionParams() {
        this.resolutionBitrateArray.append(CAP_ENUM_H360, PROFIT_BITRATE_360);
        this.resolutionBitrateArray.append(CAP_ENUM_H720, PROFIT_BITRATE_720);
        this.resolutionBitrateArray.append(CAP_ENUM_H1080, PROFIT_BITRATE_1080);

        this.resolutionArray.append(CAP_ENUM_H360, CAP_ENUM_W360);
        this.resolutionArray.append(CAP_ENUM_H720, CAP_ENUM_W720);
        this.resolutionArray.append(CAP_ENUM_H1080, CAP_ENUM_W1080);

        this.resolution_min_w_ = CAP_ENUM_W360;
        this.resolution_min_h_ = CAP_ENUM_H360;
        this.resolution_max_w_ = CAP_ENUM_W1080;
        this.resolution_max_h_ = CAP_ENUM_H1080;
    }

    /**
     * A decrease is tried whenever the height is not the minimum, then an increase unless the
     * height equals the maximum. Any UpdateResolution call clears the history, so after a decrease
     * request the increase check in the same call finds no samples and returns.
     */
    void CalcResolution(long uiNow) {

        int nCount = this.longSparseArray.size();

        if (this.camera_height_ != this.resolution_min_h_) {
            DecreaseResolution(uiNow);
        }

        if (this.camera_height_ == this.resolution_max_h_) {
            return;
        }

        IncreaseResolution(uiNow);
    }

    /**
     * Bitrate that must be held before stepping up from a height: the next level's threshold times
     * (9+2i)/(8+2i). For 360 (i=0) that is 450000*9/8 = 506250, and for 720 (i=1) it is
     * 820000*11/10 = 902000. The loop stops before the top level, so 1080 and any unlisted height
     * give 0, which means no step up.
     */
    int GetStableBitrate(int nCaptureHeight) {
        int nCap = nCaptureHeight;

        int count = this.resolutionBitrateArray.size() - 1/*按照高度对齐*/;
        for (int i = 0; i < count; i++) {
            if (nCap == this.resolutionBitrateArray.keyAt(i)) {
                int nextBps = this.resolutionBitrateArray.valueAt(i + 1);
                return nextBps * (9 + 2 * i) / (8 + 2 * i);
            }
        }

        return 0;
    }

    void IncreaseResolution(long uiNow) {
        int uiStableBitrate = GetStableBitrate(this.camera_height_);
        if (uiStableBitrate == 0) {
            return;
        }
        // The walk starts at the newest sample and moves to older ones.
        int nCount = this.longSparseArray.size() - 1;

        int nCheckCnt = 0;
        int nCheckOKCnt = 0;

        // every sample of the last 20s must reach the stable bitrate
        while (nCount >= 0) {
            long uiTime = this.longSparseArray.keyAt(nCount);
            int uiBitrate = (Integer) this.longSparseArray.valueAt(nCount);
            nCount--;

            if (uiNow - uiTime < 20000) {
                boolean bNotStableProfitCnt = uiBitrate < uiStableBitrate;
                if (bNotStableProfitCnt) return;
                nCheckOKCnt++;
            } else {
                break;
            }
            nCheckCnt++;

        }

        // At least one sample younger than 20 s is needed. Right after a switch has cleared the
        // history, nothing happens.
        if (nCheckCnt == 0 || nCheckOKCnt == 0) {
            return;
        }

        if (nCheckOKCnt < (nCheckCnt * 8 / 10)) {
            return;
        }

        // At most one step up is requested per 20 s.
        if (uiNow - this.last_increase_resolution_time_ > 20000) {
            MzLogger.iSDK("IncreaseResolution,   nCheckCnt:" + nCheckCnt
                    + "  nCheckOKCnt:" + nCheckOKCnt
                    + "  uiStableBitrate:" + uiStableBitrate);
            // Passing the stable bitrate as the average makes UpdateResolution's comparison pass,
            // since 506250 > 450000 and 902000 > 820000.
            UpdateResolution(uiStableBitrate, true);
        }

    }

    /**
     * Tells whether a bitrate supports the given height. Scanning levels from the highest, it
     * finds the first threshold the bitrate exceeds and returns false if the height is above that
     * level. For example, 500000 exceeds 450000 but not 820000, so height 1080 gives false and 720
     * gives true. A bitrate at or under 108000 gives false for any height above 360.
     */
    boolean IsProfitCaptureWH(int uiBitrate, int nCaptureHeight) {
        boolean bProfit = true;

        int nCopareIndex = this.resolutionBitrateArray.size();
        while (--nCopareIndex >= 0) {
            if (uiBitrate > this.resolutionBitrateArray.valueAt(nCopareIndex)) {
                // 传进来的码率大于这一级别的码率可以提升
                if (nCaptureHeight > this.resolutionBitrateArray.keyAt(nCopareIndex)) {
                    // 当前分辨率已经大于这一级别了，不需要提升
                    bProfit = false;
                }
                break;
            }
        }
        // 没有比对到最小值
        if (nCopareIndex == -1) {
            if (nCaptureHeight > CAP_ENUM_H360) {
                //码率小于最小的 判断分辨率 不需要提升
                bProfit = false;
            }
        }

        return bProfit;

    }

    /**
     * Examines at most the 5 newest samples from the last 5 s, and steps down only if every one is
     * too low for the current height. The loop stops at the first sample that is high enough or
     * too old, or after 5 samples.
     */
    void DecreaseResolution(long uiNow) {
        if (this.camera_height_ == this.resolution_min_h_) {
            // 已经是最小分辨率
            return;
        }

        int nCount = this.longSparseArray.size() - 1;

        boolean bNeedChangeWH = true;
        long uiBitrateTotal = 0;
        int nCheckTime = 5;
        while (nCount >= 0) {
            long uiTime = this.longSparseArray.keyAt(nCount);
            int uiBitrate = (Integer) this.longSparseArray.valueAt(nCount);
            nCount--;
            if (bNeedChangeWH
                    && uiNow - uiTime < this.startCalcTime
                    && nCheckTime > 0) {

                // The negation turns "supports this height" into "too low", so bNeedChangeWH stays
                // true only while every checked sample is too low.
                boolean bProfit = !IsProfitCaptureWH(uiBitrate, this.camera_height_);
                bNeedChangeWH &= bProfit;
                uiBitrateTotal += uiBitrate;
                nCheckTime--;
            } else {
                break;
            }
        }

        // average of the checked samples when all of them are too low for the current resolution
        if (bNeedChangeWH && 5 != nCheckTime) {
            // 5 - nCheckTime is the number of checked samples, from 1 to 5, so there is no
            // division by zero. For example, samples of 300000, 400000 and 500000 give an average
            // of 400000.
            uiBitrateTotal /= (5 - nCheckTime);
            // At most one decrease is requested per 2 s.
            if (uiNow - this.last_decrease_resolution_time_ > 2000) {
                MzLogger.iSDK("DecreaseResolution,   uiNow:" + uiNow
                        + "  bNeedChangeWH:" + bNeedChangeWH
                        + "  nCheckTime:" + nCheckTime
                        + "  uiBitrateTotal:" + uiBitrateTotal);
                UpdateResolution((int) uiBitrateTotal, false);
            }
        }
    }

    /**
     * Requests a format change one level up, or down to the level that matches the average
     * bitrate. The sample history is cleared first even when no change follows, so later decisions
     * use only newer samples.
     */
    void UpdateResolution(int uiBitrateAva, boolean bUp) {
        this.longSparseArray.clear();

        int uiNextBps = 0;
        int nextCapWidth = 0;
        int nextCapHeight = 0;
        int checkCapIndex = 0;

        if (bUp) {
            if (this.camera_height_ < this.resolution_max_h_) {

                // The up path is reached only from IncreaseResolution with height 360 or 720,
                // since GetStableBitrate returns 0 otherwise. An unlisted height would make
                // indexOfKey negative here.
                checkCapIndex = this.resolutionBitrateArray.indexOfKey(this.camera_height_) + 1;
                if (checkCapIndex < this.resolutionBitrateArray.size()) {
                    nextCapHeight = this.resolutionBitrateArray.keyAt(checkCapIndex);
                    uiNextBps = this.resolutionBitrateArray.get(nextCapHeight);
                    if (uiBitrateAva > uiNextBps) {
                        nextCapWidth = this.resolutionArray.get(nextCapHeight);

                        MzLogger.iSDK("UpdateResolution  up, change  "
                                + this.camera_width_ + "*" + this.camera_height_
                                + "  to:  "
                                + nextCapWidth + "*" + nextCapHeight
                                + "  nextNormalBps:" + uiNextBps);

                        this.videoCapturer.changeCaptureFormat(nextCapWidth, nextCapHeight, 0);
                        // camera_height_ is not updated here. It changes only when
                        // setCaptureResolution reports the new size, so until then decisions still
                        // use the old height.
                        this.last_increase_resolution_time_ = System.currentTimeMillis();

                    }
                }
            }
        } else {
            if (this.camera_height_ == this.resolution_min_h_) {
                return;
            }

            // indexOfKey gives 0 for 360 and a negative value for an unlisted height, and both
            // leave the resolution as it is.
            checkCapIndex = this.resolutionBitrateArray.indexOfKey(this.camera_height_);
            if (checkCapIndex <= 0) {
                return;
            }

            int nCount = this.resolutionBitrateArray.size();
            // Picks the level below the first one whose threshold is at least the average, which
            // can skip levels. From 1080, an average of 400000 picks 640x360 and 600000 picks
            // 1280x720, while an average above 820000 finds no level and changes nothing.
            for (int i = 1; i < nCount; i++) {
                nextCapHeight = this.resolutionBitrateArray.keyAt(i);
                uiNextBps = this.resolutionBitrateArray.get(nextCapHeight);
                if (uiBitrateAva <= uiNextBps) {

                    int nLower = this.resolutionBitrateArray.keyAt(i - 1);
                    nextCapWidth = this.resolutionArray.get(nLower);

                    MzLogger.iSDK("UpdateResolution  down, change  "
                            + this.camera_width_ + "*" + this.camera_height_
                            + "  to:  "
                            + nextCapWidth + "*" + nLower
                            + "  nextNormalBps:" + uiNextBps);

                    this.videoCapturer.changeCaptureFormat(nextCapWidth, nLower, 0);
                    this.last_decrease_resolution_time_ = System.currentTimeMillis();
                    return;
                }
            }

        }
    }

    /**
     * Stops the tick chain and ends the handler thread. addBitrate must not be called afterwards,
     * because it uses the cleared handler field.
     */
    public void dispose() {
        this.processHandler.removeMessages(MSG_ADD);
        this.processHandler.removeMessages(MSG_TIME);

        // Clearing the field also makes a message already being dispatched return without
        // scheduling another tick.
        this.processHandler = null;

        handlerThread.quit();
        handlerThread = null;
    }
}

/*
 * Writes encoded AAC audio and H.264 or H.265 video into an MP4 file through Android's MediaMuxer,
 * with caller threads feeding a bounded queue that one background thread drains. The channel
 * methods build the track formats first, then start() launches the thread, which creates the
 * muxer, adds the tracks and loops over queued samples until stop() is seen. pause() closes the
 * newest MuxerTask at an end timestamp and reStart() appends a task with a start timestamp. The
 * thread drops samples outside the current task and shifts mBaseTimeStamp so the paused gap leaves
 * the video timeline. Status changes go to the listener from both the caller-side methods and the
 * muxer thread.
 */
package com.vellavio.mvcmuxer.muxer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.vellavio.mvccamerabase.MediaType;
import com.vellavio.mvcmuxer.base.AVType;
import com.vellavio.mvcmuxer.base.AudioFormat;
import com.vellavio.mvcmuxer.base.IStatusChangedListener;
import com.vellavio.mvcmuxer.base.Status;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

class AndroidMediaMuxer extends IMuxer {

    private static final String TAG = "AndroidMediaMuxer";

    private MediaMuxer mMediaMuxer = null;

    private MediaFormat mAudioMediaFormat = null;
    private int mAudioTrackIndex = -1;

    private MediaFormat mVideoMediaFormat = null;
    private int mVideoTrackIndex = -1;

    /**
     * Hand-off between writeData() and stop() on caller threads and the muxer thread; it is
     * replaced on every start().
     */
    private ArrayBlockingQueue<MuxerData> mDataQueue = null;

    /**
     * 用户调用停止接口后，不在 writeData 中处理，等 run()中的 write 动作结束后再执行真正的停止动作
     */
    private boolean mUserCallStop = false;
    private boolean mRunning = false;
    private String mFilePath = null;

    /**
     * Millisecond timestamp subtracted from video sample times; it is set by the first key frame
     * and raised after each pause to remove the gap.
     */
    private long mBaseTimeStamp = 0;

    /**
     * 音频采样率
     */
    private int mSampleSize = 0;
    /**
     * 视频帧率
     */
    private int mFps = 0;

    /**
     * Bytes of audio held in the muxer thread's local cache while it waits for video, as reported
     * by getCacheSize().
     */
    private long mCacheSize = 0;

    /**
     * 已写入文件中视频帧数
     */
    private int mWriteVideoFrames = 0;
    /**
     * 已写入文件中音频帧数
     */
    private int mWriteAudioFrames = 0;

    /**
     * One recording span between a start and a pause: samples before startTimeStamp are dropped,
     * and once endFlag is set, samples after endTimeStamp are dropped or move the loop to the next
     * task. waitVideoKeyFrame becomes true when the span's first key frame arrives, and
     * realStartTimeStamp holds that frame's time.
     */
    class MuxerTask {
        long startTimeStamp = 0;
        long realStartTimeStamp = 0;
        long endTimeStamp = 0;
        boolean waitVideoKeyFrame = false;
        boolean endFlag = false;
    }
    /**
     * Index 0 is the span the muxer thread is consuming, and the last entry is the one pause()
     * closes; reStart() appends to it.
     */
    private List<MuxerTask> mMuxerTaskList = Collections.synchronizedList(new ArrayList<MuxerTask>());


    public AndroidMediaMuxer() {

    }

    @Override
    public boolean addAudioChannel(MediaType audioType,
                                   int channelCount,int sampleRate,
                                   AudioFormat audioFormat,byte[] csdData) {

        // Only AAC can be added; any other type leaves the audio format unset, so writeData() will
        // reject audio.
        if (audioType != MediaType.AAC) { return false; }

        mAudioMediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                sampleRate,channelCount);

        mAudioMediaFormat.setString(MediaFormat.KEY_MIME,MediaFormat.MIMETYPE_AUDIO_AAC);
        mAudioMediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // Bit rate scales with channels, e.g. 2 channels give 192000.
        mAudioMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE,
                96000 * channelCount);
        mAudioMediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE,1048576);

        if (csdData != null && csdData.length > 0) {
            // The codec config blob, when supplied, is passed to the muxer unchanged as the AAC
            // track's csd-0.
            mAudioMediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(csdData));
        }

        this.mSampleSize = sampleRate;

        return true;
    }

    @Override
    public boolean addVideoChannel(MediaType colorFormat,
                                   MediaType videoType,
                                   int videoWidth, int videoHeight, int fps, byte[] csdData) {
        // An unrecognised video type leaves the MIME type empty.
        String mimeType = "";
        if (videoType == MediaType.H264) {
            mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
        } else if (videoType == MediaType.H265) {
            mimeType = MediaFormat.MIMETYPE_VIDEO_HEVC;
        }
        mVideoMediaFormat = MediaFormat.createVideoFormat(mimeType,videoWidth,videoHeight);

        this.mFps = fps;

        int inputColorType;

        switch (colorFormat) {
            case YUV420P:
                inputColorType = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                break;
            case NV12:
            case NV21:
                inputColorType = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                break;
            case YUV422P:
                inputColorType = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422Planar;
                break;
            case NV16:
                inputColorType = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422SemiPlanar;
                break;
            default:
                inputColorType = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                break;
        }

        mVideoMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,inputColorType);

        mVideoMediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE,MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        // Bit rate is three bits per pixel, e.g. 1280x720 gives 2764800.
        mVideoMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE,videoWidth * videoHeight * 3);
        mVideoMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE,fps);
        mVideoMediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,2);// 每2s一个关键帧

        mVideoMediaFormat.setInteger(MediaFormat.KEY_PROFILE,MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);

        //设置sps参数
        if(csdData != null && csdData.length >= 4){
            StringBuilder dataString = new StringBuilder();
            for (int index = 0; index < csdData.length; index++) {
                dataString.append(" " + csdData[index]);
            }

            if (videoType == MediaType.H264) {
                //使用关键帧数据查找PPS数据帧起始索引
                int ppsIndex = -1;
                // Scans for a 4-byte start code 00 00 00 01 followed by a NAL header whose low 5
                // bits equal 8 (PPS). Three-byte start codes are not matched, and the first hit
                // wins.
                for (int csdDataIndex = 4; csdDataIndex < csdData.length; csdDataIndex++) {
                    if (csdData[csdDataIndex - 4] == 0x00 && csdData[csdDataIndex - 3] == 0x00
                            && csdData[csdDataIndex - 2] == 0x00 && csdData[csdDataIndex - 1] == 0x01
                            && (csdData[csdDataIndex] & 0x1f) == 8) {
                        ppsIndex = csdDataIndex - 4;
                        break;
                    }
                }

                // Everything from the PPS start code to the end is taken as PPS and everything
                // before it as SPS. For example, in a 20-byte blob whose PPS start code begins at
                // index 12, ppsLength is 8 and the SPS part is 12 bytes.
                int ppsLength = ppsIndex >= 0 ? csdData.length - ppsIndex : 0;

                if (ppsLength > 0) {
                    byte[] spsData = new byte[csdData.length - ppsLength];
                    byte[] ppsData = new byte[ppsLength];

                    System.arraycopy(csdData,0,spsData,0,csdData.length - ppsLength);
                    System.arraycopy(csdData,csdData.length - ppsLength,ppsData,0,ppsLength);

                    mVideoMediaFormat.setByteBuffer("csd-0",ByteBuffer.wrap(spsData));
                    mVideoMediaFormat.setByteBuffer("csd-1",ByteBuffer.wrap(ppsData));

                } else {
                    // With no PPS found, the whole blob goes into csd-0.
                    mVideoMediaFormat.setByteBuffer("csd-0",ByteBuffer.wrap(csdData));
                }
            } else if (videoType == MediaType.H265) {
                mVideoMediaFormat.setByteBuffer("csd-0",ByteBuffer.wrap(csdData));
            }
        }

        return true;
    }

    /**
     * Builds the sample metadata and writes it to the matching track. Video time is (timeStamp -
     * mBaseTimeStamp) ms converted to µs, e.g. 5033 with base 5000 gives 33000 µs. Any exception
     * from the write or the sleep returns false.
     */
    private boolean writeMuxerData(MuxerData muxerData) {
        MediaCodec.BufferInfo _info = new MediaCodec.BufferInfo();
        _info.flags = muxerData.flag;
        _info.size = muxerData.data.length;
        _info.offset = 0;
        _info.presentationTimeUs = (muxerData.timeStamp - this.mBaseTimeStamp) * 1000;

        int writeTrackIndex = -1;

        ByteBuffer _buffer = ByteBuffer.wrap(muxerData.data);
        if (muxerData.type == AVType.Video) {
            writeTrackIndex = mVideoTrackIndex;
            mWriteVideoFrames += 1;
        } else {
            writeTrackIndex = mAudioTrackIndex;
            // Audio time ignores the caller's timestamp and is derived from the count of frames
            // already written, assuming 1024 samples per frame. At 44100 Hz, frame 10 gives
            // 10*1024/44100 s ≈ 232199.5 µs, and the +0.5 rounds it to 232200.
            _info.presentationTimeUs = (long)(mWriteAudioFrames * (float) 1024 / (float)mSampleSize
                    * 1000 * 1000 + 0.5);
            mWriteAudioFrames += 1;
        }

        try {
            // The frame counters are incremented before this write, so they also count a frame
            // whose write fails.
            mMediaMuxer.writeSampleData(writeTrackIndex,_buffer,_info);
            Thread.sleep(10);

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean start(String filePath,IStatusChangedListener statusChangedListener) {
        // Refuses an empty path or a second start while the thread is alive. Because the thread
        // clears both formats when it exits, the channel methods must be called again before each
        // start.
        if (filePath == null || filePath.isEmpty()) { return  false;}

        if (mRunning) {return false;}

        mAudioTrackIndex = -1;
        mVideoTrackIndex = -1;

        mStatusChangedListener = statusChangedListener;
        mFilePath = filePath;

        if(mDataQueue != null){
            mDataQueue.clear();
            mDataQueue = null;
        }
        // Fresh fair queue holding up to 3000 samples; writeData() fails rather than blocks once
        // it is full.
        mDataQueue = new ArrayBlockingQueue<>(3000,true);

        mStatus = Status.Start;

        if (mStatusChangedListener != null) {
            mStatusChangedListener.onStatusChanged(mStatus);
        }

        mRunning = true;
        mUserCallStop = false;

        Thread muxerThread = new Thread(() -> {

            mRunning = true;
            mUserCallStop = false;

            mBaseTimeStamp = 0;
            mWriteVideoFrames = 0;
            mWriteAudioFrames = 0;
            mCacheSize = 0;

            List<MuxerData> audioDatas = new ArrayList<>();
            long lastVideoTimeStamp = 0;

            try {
                // Muxer creation happens on the worker thread, so a bad path is reported as Failed
                // through the listener, while start() itself has already returned true.
                mMediaMuxer = new MediaMuxer(filePath,MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException e) {
                mStatus = Status.Failed;

                if (mStatusChangedListener != null) {
                    mStatusChangedListener.onStatusChanged(mStatus);
                }

                mRunning = false;
                return;
            }

            try {
                if (mVideoMediaFormat != null) {
                    mVideoTrackIndex = mMediaMuxer.addTrack(mVideoMediaFormat);
                }

                if (mAudioMediaFormat != null) {
                    mAudioTrackIndex = mMediaMuxer.addTrack(mAudioMediaFormat);
                }

                // With neither track added there is nothing to record; the finally block below
                // still runs and clears mRunning.
                if (mAudioTrackIndex < 0 && mVideoTrackIndex < 0) {
                    mMediaMuxer.release();
                    mStatus = Status.Failed;

                    if (mStatusChangedListener != null) {
                        mStatusChangedListener.onStatusChanged(mStatus);
                    }

                    return;
                }

                // Tracks must all be added before the muxer starts, which is why the thread adds
                // them first and only then begins reading samples.
                mMediaMuxer.start();
                mStatus = Status.Running;

                if (mStatusChangedListener != null) {
                    mStatusChangedListener.onStatusChanged(mStatus);
                }

                mMuxerTaskList.clear();
                mMuxerTaskList.add(new MuxerTask());
                // 只有取到空数据（stop() 投入的结束标记）时才检查用户是否已停止
                muxerLoop:
                while (mRunning) {
                    // poll() does not block, so an empty queue yields null and the loop spins. A
                    // null sample also arrives as stop()'s end marker, which leaves the loop only
                    // once mUserCallStop is true.
                    MuxerData muxerData = mDataQueue.poll();
                    MuxerTask currentTask = mMuxerTaskList.get(0);
                    if (muxerData == null || muxerData.data == null) {
                        if (mUserCallStop) {
                            break;
                        }
                        continue;
                    }

                    // Past the closed span's end, the loop moves to the next span if reStart() has
                    // added one; otherwise the sample is dropped while paused.
                    if (muxerData.timeStamp > currentTask.endTimeStamp && currentTask.endFlag) {
                        if (mMuxerTaskList.size() > 1) {
                            synchronized (mMuxerTaskList) {
                                mMuxerTaskList.remove(0);
                                currentTask = mMuxerTaskList.get(0);
                            }
                        } else {
                            continue;
                        }
                    }

                    if (muxerData.timeStamp < currentTask.startTimeStamp) {
                        continue;
                    }

                    // With a video track, audio is held back until a video frame is written. So
                    // audio never precedes the video it goes with in the file, and audio before the
                    // first key frame can be dropped. Without one, audio is written directly.
                    if (muxerData.type == AVType.Audio) {
                        if (mVideoTrackIndex < 0) {
                            if (!writeMuxerData(muxerData)) {
                                switchFailedStatus("write audio frame failed !");
                                break;
                            }
                            continue;
                        }
                        audioDatas.add(muxerData);
                        mCacheSize += muxerData.data.length;
                        continue;
                    }

                    // Until the span has seen a key frame, non-key video frames are skipped so
                    // each span opens on a key frame.
                    if (!currentTask.waitVideoKeyFrame) {
                        if (muxerData.flag == 0) {
                            continue;
                        } else if (muxerData.flag == 1) {
                            currentTask.realStartTimeStamp = muxerData.timeStamp;
                            if (mBaseTimeStamp == 0) {
                                mBaseTimeStamp = muxerData.timeStamp;
                            } else {
                                // user pause时， 在使之维持在一个恒定的数字。如 30 fps，时间戳则 1000/30 ms
                                mBaseTimeStamp += (muxerData.timeStamp - lastVideoTimeStamp -  1000/mFps);
                            }
                            currentTask.waitVideoKeyFrame = true;
                        }
                    }


                    if (!writeMuxerData(muxerData)) {
                        switchFailedStatus("write video frame failed !");
                        break;
                    }

                    lastVideoTimeStamp = muxerData.timeStamp;
                    /*************************** flush cache audio ********************************/
                    while (true) {
                        // Drains cached audio in arrival order: audio older than the span's first
                        // key frame is discarded, and audio up to the video frame just written is
                        // written. The first later sample stops the drain until the next video
                        // frame.
                        if (audioDatas.size() > 0) {
                            MuxerData audioData = audioDatas.get(0);
                            if (audioData.timeStamp < currentTask.realStartTimeStamp) {
                                audioDatas.remove(0);
                                mCacheSize -= audioData.data.length;
                                continue;
                            }

                            if (audioData.timeStamp > lastVideoTimeStamp) {
                                break;
                            }

                            if (!writeMuxerData(audioData)) {
                                switchFailedStatus("write audio frame failed !");
                                break muxerLoop;
                            }
                            audioDatas.remove(0);
                            mCacheSize -= audioData.data.length;

                        } else {
                            break;
                        }
                    }
                    /******************************************************************************/
                }
            } catch (IllegalStateException | IllegalArgumentException e) {
                // Muxer errors end the loop and are reported as Failed, and cleanup still runs in
                // finally.
                mStatus = Status.Failed;

                if (mStatusChangedListener != null) {
                    mStatusChangedListener.onStatusChanged(mStatus);
                }
            } finally {
                try {
                    // stop and release are each attempted, and an IllegalStateException from
                    // either is ignored, so cleanup continues and mRunning is always cleared.
                    mMediaMuxer.stop();
                } catch (IllegalStateException e) { }
                try {
                    mMediaMuxer.release();
                } catch (IllegalStateException e) { }

                audioDatas.clear();
                mMediaMuxer = null;
                mRunning = false;

                // Completed is reported only after a user stop; a failed run keeps its Failed
                // status.
                if (mStatus == Status.Stop) {
                    mStatus = Status.Completed;
                    if (mStatusChangedListener != null) {
                        mStatusChangedListener.onStatusChanged(mStatus);
                    }
                }

                mVideoMediaFormat = null;
                mAudioMediaFormat = null;
            }
        });

        muxerThread.start();
        return true;
    }

    @Override
    public synchronized boolean stop() {

        // Stopping is accepted only from Running or Pausing; a muxer still in Start returns false.
        if (mStatus == Status.Running || mStatus == Status.Pausing) {

            mStatus = Status.Stop;
            if (mStatusChangedListener != null) {
                mStatusChangedListener.onStatusChanged(mStatus);
            }

            // The empty MuxerData is the end marker. Even if the full queue rejects it, the loop
            // exits when the queue drains, because poll() then returns null and mUserCallStop is
            // set.
            mDataQueue.offer(new MuxerData());
            mUserCallStop = true;
            return true;
        }

        return false;
    }

    @Override
    public synchronized boolean writeData(AVType avType, byte[] data, boolean keyFrame, long timeMs) {

        if(!mRunning || mDataQueue == null) { return false;}

        if (mStatus != Status.Start && mStatus != Status.Running && mStatus != Status.Pausing) {
            return false;
        }

        if (mAudioMediaFormat == null && avType == AVType.Audio) { return false;}

        // The bytes are copied, so the caller may reuse its buffer after this returns.
        byte[] muxerData = new byte[data.length];
        System.arraycopy(data,0,muxerData,0,data.length);

        MuxerData t = new MuxerData();
        t.data = muxerData;
        t.timeStamp = timeMs;
        t.type = avType;
        // Flag 1 marks a key frame; the muxer thread also passes it to the muxer as the buffer
        // flags.
        t.flag = keyFrame ? 1 : 0;

        boolean _result = mDataQueue.offer(t);
        return _result;
    }

    /**
     * 获取当前缓存区中缓存数据的大小
     * @return
     *      获取成功则返回非负值 （Byte）， 否则返回负值
     */
    @Override
    public long getCacheSize() {
        // Returns -1 unless the thread is running in Start or Running, so a paused muxer also
        // reports -1.
        if (!mRunning || mDataQueue == null) {
            return -1;
        }
        if (mStatus != Status.Start && mStatus != Status.Running) {
            return -1;
        }
        return this.mCacheSize;
    }

    @Override
    public synchronized boolean pause(long endTimeStamp) {

        if (mRunning && mDataQueue != null) {
            if (mStatus == Status.Pausing) {
                return false;
            }
        } else {
            return false;
        }

        // Pausing is allowed only from Start or Running. Samples already queued with times up to
        // endTimeStamp are still written.
        if (mStatus != Status.Start && mStatus != Status.Running) {
            return false;
        }
        mStatus = Status.Pausing;
        MuxerTask currentTask = null;
        synchronized (mMuxerTaskList) {
            // The newest span is closed, not index 0, so a pause that follows a reStart closes the
            // resumed span even if the thread has not reached it yet.
            currentTask = mMuxerTaskList.get(mMuxerTaskList.size() - 1);
        }
        currentTask.endTimeStamp = endTimeStamp;
        currentTask.endFlag = true;

        if (mStatusChangedListener != null) {
            mStatusChangedListener.onStatusChanged(mStatus);
        }

        return true;
    }

    @Override
    public synchronized boolean reStart(long startTimeStamp) {
        if (mRunning && mDataQueue != null) {
            // Resuming is allowed only while Pausing; the new span takes effect when the thread
            // sees data past the previous span's end.
            if (mStatus != Status.Pausing) {
                Log.e(TAG, " reStart failed, the task of muxer not running or not in Pausing status");
                return false;
            }
        } else {
            Log.e(TAG, " reStart failed, the task of muxer not running or not in Pausing status");
            return false;
        }

        mStatus = Status.Running;
        MuxerTask task = new MuxerTask();
        task.startTimeStamp = startTimeStamp;
        synchronized (mMuxerTaskList) {
            mMuxerTaskList.add(task);
        }

        if (mStatusChangedListener != null) {
            mStatusChangedListener.onStatusChanged(mStatus);
        }

        return true;
    }

    /**
     * Queued sample; a sample with null data is the stop marker.
     */
    class MuxerData {
        AVType type;
        byte[] data;
        int flag; // KEY_I_FRAME = 0x00000001
        long timeStamp;
    }

    /**
     * Logs the error and notifies the listener only on the first switch to Failed.
     */
    private void switchFailedStatus(String err) {
        Log.e(TAG, err);
        if (mStatus == Status.Failed) {
            return;
        }

        mStatus = Status.Failed;

        if (mStatusChangedListener != null) {
            mStatusChangedListener.onStatusChanged(mStatus);
        }
    }

}

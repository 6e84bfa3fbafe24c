/*
 * Presents a VideoEncoder to WebRTC that either sends frames arriving already encoded straight to
 * the encode callback or hands raw frames to an inner encoder. The inner encoder starts as a
 * VirtualVideoEncoder and can be swapped for a hardware one. Settings and callback from initEncode
 * are kept so the inner encoder can be initialised lazily on the first raw frame, and initialised
 * again when it is swapped afterwards. Key-frame requests are also reported through
 * VideoEncodeEvent together with this encoder's index.
 */
package com.gartanix.rtc.test2.codec;

import android.util.Log;

import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.log.ViiRTCLog;
import com.gartanix.rtc.test2.video.EncodedBuffer;
import com.gartanix.rtc.test2.video.VideoCapturerController;

import java.util.List;

import org.webrtc.EncodedImage;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoFrame;

public class GartanixCameraVideoEncoder implements VideoEncoder {
    private String TAG = GartanixCameraVideoEncoder.class.getSimpleName();

    VideoCodecInfo videoCodecInfo;
    private VideoEncoder mHardwareVideoEncoder;
    private VideoEncodeEvent mVideoEncodeEvent;
    private Callback mCallback;
    private Settings mSettings;
    /**
     * Set on the first raw frame and never cleared; once true, initEncode and
     * setHardwareVideoEncoder initialise the inner encoder immediately instead of waiting.
     */
    private boolean mInited;
    private int mIndex;
    private List<VideoFormat> mEncodeFormats;
    private List<VideoFormat> mCaptureFormats;

    public interface VideoEncodeEvent {
        void onSetBitrate(int index);

        void onRequestKeyFrame(int index);
    }

    /**
     * GartanixCameraVideoEncoder
     * 对外提供一个VideoEncoder的假象
     */
    public GartanixCameraVideoEncoder(VideoCodecInfo videoCodecInfo, VideoEncodeEvent videoEncodeEvent, List<VideoFormat> encodeFormats) {
        this.videoCodecInfo = videoCodecInfo;

        this.mHardwareVideoEncoder = new VirtualVideoEncoder();
        this.mVideoEncodeEvent = videoEncodeEvent;
        mEncodeFormats = encodeFormats;
        Log.i(TAG, "GartanixCameraVideoEncoder, info:" + videoCodecInfo.name);
    }

    /**
     * initEncode
     *
     * @param settings        encode settings
     * @param encodeCallback  init方法 添加encode 回调，到底层进行调用
     */
    @Override
    public VideoCodecStatus initEncode(Settings settings, Callback encodeCallback) {
        mSettings = settings;
        mCallback = encodeCallback;
        Log.i(TAG, "initEncode, settings:" + settings.toString() + "  encodeCallback:" + encodeCallback + " Index " + mIndex);

        // Before the first raw frame only the settings and callback are stored, and the inner
        // encoder is initialised later in encode, so repeated initEncode calls do no work on it
        // until then.
        if (mInited) {
            mHardwareVideoEncoder.initEncode(mSettings, mCallback);
        }


        return VideoCodecStatus.OK;
    }

    /**
     * release
     */
    @Override
    public VideoCodecStatus release() {
        Log.i(TAG, "release");
        // mInited is not reset here, so a following initEncode initialises the inner encoder again
        // right away.
        mHardwareVideoEncoder.release();
        return VideoCodecStatus.OK;
    }

    /**
     * 已编码的数据直接回调发送，否则交给硬件编码器编码
     * @param frame VideoFrame
     * @param info EncodeInfo
     */
    @Override
    public VideoCodecStatus encode(VideoFrame frame, EncodeInfo info) {
        ViiRTCLog.e(TAG, "encode " + frame.getMediaSourceNumber() + "");

        //编码数据
        if (frame.getBuffer() instanceof EncodedBuffer) {
            //取得编码数据
            EncodedImage mEncodedImage = ((EncodedBuffer) frame.getBuffer()).getEncodedImage(frame.getTimestampNs());
            // The image actually sent comes from the head of the shared
            // VideoCapturerController.mVideoFrames queue, stamped with the incoming frame's
            // timestamp, and replaces the one read from this frame.
            mEncodedImage = ((EncodedBuffer) VideoCapturerController.mVideoFrames.poll().getBuffer()).getEncodedImage(frame.getTimestampNs());
            //回调到编码回调，进行发送
            mCallback.onEncodedFrame(mEncodedImage, new CodecSpecificInfo());
            return VideoCodecStatus.OK;
        }

        // A key frame asked for in info.frameTypes is reported through VideoEncodeEvent with
        // mIndex, while the inner encoder still receives the same info below.
        for (EncodedImage.FrameType frameType : info.frameTypes) {
            if (EncodedImage.FrameType.VideoFrameKey == frameType) {
                if (mVideoEncodeEvent != null) {
                    mVideoEncodeEvent.onRequestKeyFrame(mIndex);
                }
                Log.i(TAG, "encode, frame:" + frame + "  info:" + info.frameTypes.length + "  needKey:true");
            }
        }
        if (frame != null) {
            // Lazy initialisation with the settings stored by initEncode; it has to happen before
            // the first encode call reaches the inner encoder.
            if (!mInited) {
                mInited = true;
                mHardwareVideoEncoder.initEncode(mSettings, mCallback);
            }
            mHardwareVideoEncoder.encode(frame, info);
        }

        return VideoCodecStatus.OK;
    }

    /**
     * setRateAllocation 设置比特及分配, 完成设置码率
     *
     * @param allocation Bitrate allocation
     * @param framerate  Framerate
     */
    @Override
    public VideoCodecStatus setRateAllocation(BitrateAllocation allocation, int framerate) {
        Log.i(TAG, info() + "  setRateAllocation, allocation:" + allocation.getSum() + "  framerate:" + framerate);
        mHardwareVideoEncoder.setRateAllocation(allocation, framerate);
        return VideoCodecStatus.OK;
    }

    @Override
    public ScalingSettings getScalingSettings() {
        // Low and high QP thresholds (18 and 36) that WebRTC uses to decide when to lower or raise
        // the resolution.
        return new ScalingSettings(18, 36);
    }

    /**
     * getImplementationName 返回这个编码器的实现名称
     */
    @Override
    public String getImplementationName() {
        return "GartanixCameraVideoEncoder";
    }

    /**
     * Builds a log label such as "H264  1280*720", starting from "null" when no codec info is set
     * and adding the size only once settings exist.
     */
    String info() {
        String info = "null";
        if (videoCodecInfo != null) {
            info = videoCodecInfo.name;
        }
        if (mSettings != null) {
            info += "  " + mSettings.width + "*" + mSettings.height;
        }
        return info;
    }

    public void setHardwareVideoEncoder(VideoEncoder hardwareVideoEncoder) {
        if (hardwareVideoEncoder == null) {
            return;
        }
        // If the inner encoder is already running, the old one is released and the new one
        // initialised with the stored settings and callback before it is swapped in; otherwise the
        // new one is initialised on the first raw frame.
        if (mInited) {
            mHardwareVideoEncoder.release();
            hardwareVideoEncoder.initEncode(mSettings, mCallback);
        }
        this.mHardwareVideoEncoder = hardwareVideoEncoder;
    }
}

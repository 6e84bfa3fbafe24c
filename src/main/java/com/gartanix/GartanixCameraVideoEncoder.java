/*
 * Wraps a delegate VideoEncoder behind WebRTC's encoder interface and forwards each call to it,
 * but holds back the delegate's initEncode until the first non-null frame arrives. initEncode only
 * stores the settings and callback and picks the index of the capture controller's format whose
 * width matches. encode reports key-frame requests to the controller with that index, then hands
 * the frame on. The delegate starts as a VirtualVideoEncoder and can be swapped later.
 */
package com.gartanix;

import android.util.Log;

import com.gartanix.rtc.camera.VideoCapturerController;
import com.gartanix.rtc.camera.VideoFormat;

import java.util.List;

import org.webrtc.EncodedImage;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoFrame;

/*
 * 将编码转交给硬件编码器
 */
public class GartanixCameraVideoEncoder implements VideoEncoder {
    private List<VideoFormat> mEncodeFormats;
    private List<VideoFormat> mCaptureFormats;
    private String TAG = "GartanixCameraVideoEncoder";
    private VideoEncoder.Settings mSettings;
    private VideoEncoder.Callback mCallback;
    private VideoEncoder hardwareVideoEncoder;//真正的编码器
    private VideoEncodeEvent mVideoEncodeEvent;
    /**
     * Position in mEncodeFormats of the format whose width equals settings.width; it keeps its
     * earlier value (0 at first) when no width matches.
     */
    private int index;
    /**
     * Set by the first non-null frame; once true, initEncode and setHardwareVideoEncoder
     * initialize the delegate at once instead of waiting for a frame.
     */
    private boolean bInit;

    public interface VideoEncodeEvent {
        void onRequestKeyFrame(int index);
        void onSetBitrate(int bitrate);
    }

    VideoCodecInfo videoCodecInfo;

    public GartanixCameraVideoEncoder(VideoCodecInfo codecInfo, VideoCapturerController videoEncodeEvent) {
        videoCodecInfo = codecInfo;
        hardwareVideoEncoder = new VirtualVideoEncoder();
        mVideoEncodeEvent = videoEncodeEvent;
        mEncodeFormats = videoEncodeEvent.getEncodeVideoFormat();
        Log.i(TAG, "GartanixCameraVideoEncoder, info:" + videoCodecInfo.name);
    }

    @Override
    public VideoCodecStatus initEncode(VideoEncoder.Settings settings, VideoEncoder.Callback callback) {
        mSettings = settings;
        mCallback = callback;
        for(int i = 0 ; i < mEncodeFormats.size() ; i++){
            // Only width is compared and the first hit wins, e.g. formats 1280 wide and 1920 wide
            // with settings.width 1920 give index 1.
            if(mSettings.width == mEncodeFormats.get(i).getWidth()){
                index = i;
                break;
            }
        }
        Log.i(TAG, "initEncode, settings:" + settings.toString() +
                "  encodeCallback:" + callback + " Index " + index);
        // Before the first frame the delegate is left uninitialized and encode initializes it with
        // these stored values; release does not clear bInit, so later calls forward here at once.
        if( bInit ) {
            hardwareVideoEncoder.initEncode(mSettings,  mCallback);
        }
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus release() {
        Log.i(TAG, "release");
        hardwareVideoEncoder.release();
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus encode(VideoFrame frame, VideoEncoder.EncodeInfo encodeInfo) {
        boolean needKey = false;
        // Each key entry in frameTypes triggers its own onRequestKeyFrame, even when frame is
        // null.
        for(EncodedImage.FrameType f : encodeInfo.frameTypes){
            if(EncodedImage.FrameType.VideoFrameKey == f){
                if(mVideoEncodeEvent != null) {
                    mVideoEncodeEvent.onRequestKeyFrame(index);
                }
                needKey = true;

                Log.i(TAG, "encode, frame:" + frame +
                        "  info:" + encodeInfo.frameTypes.length +
                        "  needKey:" + (needKey));
            }
        }

        if (frame == null) {
            return VideoCodecStatus.OK;
        }else{
            // 收到第一帧时才初始化硬件编码器
            if( ! bInit ) {
                bInit = true;
                hardwareVideoEncoder.initEncode(mSettings,  mCallback);
            }
            hardwareVideoEncoder.encode(frame, encodeInfo);
        }
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus setChannelParameters(short packetLoss, long roundTripTimeMs) {
        hardwareVideoEncoder.setChannelParameters( packetLoss,  roundTripTimeMs);
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoCodecStatus setRateAllocation(VideoEncoder.BitrateAllocation allocation, int framerate) {
        Log.i(TAG, info() + "  setRateAllocation, allocation:" + allocation.getSum()+ "  framerate:" + framerate);
        hardwareVideoEncoder.setRateAllocation(allocation, framerate);
        return VideoCodecStatus.OK;
    }

    @Override
    public VideoEncoder.ScalingSettings getScalingSettings() {
        // Low and high QP thresholds for WebRTC's quality scaler.
        return new VideoEncoder.ScalingSettings(18, 36);
    }

    @Override
    public String getImplementationName() {
        return "GartanixCameraVideoEncoder";
    }

    String info(){
        String str = videoCodecInfo != null? videoCodecInfo.name : "null";
        if( mSettings != null){
            str = str + "  " + mSettings.width + "*" + mSettings.height;
        }
        return str;
    }

    /**
     * A null encoder is ignored. If the current delegate was already initialized, it is released
     * and the new one initialized with the stored settings before the swap; otherwise encode
     * initializes it on the first frame.
     */
    public void setHardwareVideoEncoder(VideoEncoder hardwareVideoEncoder) {
        if(hardwareVideoEncoder == null){return;}
        if( bInit ) {
            this.hardwareVideoEncoder.release();
            hardwareVideoEncoder.initEncode(mSettings,  mCallback);
        }
        this.hardwareVideoEncoder = hardwareVideoEncoder;
    }
}

/*
 * Routes encoder bitrate and key-frame requests to whichever capturer the base controller holds,
 * since that capturer does the encoding on its own side. The capturer's concrete class picks the
 * path, either the V4L2 capturer or the UVC capturer, and only the UVC one receives the stream
 * index.
 */
package com.gartanix.video.control;

import com.gartanix.video.capturer.uvc.UvcCameraCapturer;
import com.gartanix.video.capturer.v4l2.VFourLTwoCapturer;
import com.gartanix.videocodec.control.EncodedCameraController;

import org.webrtc.VideoCapturer;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoEncoder;

public class EncodedCameraControllerImple extends EncodedCameraController {
    public EncodedCameraControllerImple(VideoCapturer videoCapturer) {
        super(videoCapturer);
    }
    /**
     * getVideoCodecStatus forwards this stream index to the UVC capturer's rate call.
     */
    public EncodedCameraControllerImple(VideoCapturer videoCapturer, int streamIndex) {
        super(videoCapturer,streamIndex);
    }
    /**
     * A callType of 1 applies the bitrate allocation and maximum frame rate, and every other value
     * requests a key frame instead. A null capturer, or one of neither handled class, returns
     * UNINITIALIZED and does nothing.
     */
    @Override
    public VideoCodecStatus getVideoCodecStatus(int callType, VideoEncoder.BitrateAllocation allocation, int maxFramRate) {
        if (videoCapturer != null) {
            if(videoCapturer instanceof VFourLTwoCapturer){
                VFourLTwoCapturer vFourLTwoCapturer = (VFourLTwoCapturer) videoCapturer;
                if (callType == 1)
                    return vFourLTwoCapturer.setRateAllocation(allocation, maxFramRate);
                return vFourLTwoCapturer.SendKeyFrame();
            }else if(videoCapturer instanceof UvcCameraCapturer){
                UvcCameraCapturer uvcCameraCapturer = (UvcCameraCapturer) videoCapturer;
                if (callType == 1)
                    return uvcCameraCapturer.setRateAllocation(allocation, maxFramRate,streamIndex);
                return uvcCameraCapturer.SendKeyFrame();
            }
        }
        return VideoCodecStatus.UNINITIALIZED;
    }
}

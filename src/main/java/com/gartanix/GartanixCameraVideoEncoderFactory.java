/*
 * Creates the camera wrapping encoder for H264 or H265 requests and advertises H264 as its only
 * supported codec.
 */
package com.gartanix;

import com.gartanix.rtc.camera.VideoCapturerController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoEncoderFactory;

public class GartanixCameraVideoEncoderFactory implements VideoEncoderFactory {

    private VideoCapturerController mVideoCapturerController;

    public GartanixCameraVideoEncoderFactory(VideoCapturerController videoCapturerController) {
        mVideoCapturerController = videoCapturerController;
    }

    @Nullable
    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        // Names are compared ignoring case; any other codec yields null.
        if (info.name.equalsIgnoreCase("H264") || info.name.equalsIgnoreCase("H265")) {
            return new GartanixCameraVideoEncoder(info, mVideoCapturerController);
        }
        return null;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return supportedCodecs();
    }

    static VideoCodecInfo[] supportedCodecs() {
        List<VideoCodecInfo> codecs = new ArrayList();

        // The H264 entry carries an empty parameter map, so no profile or packetization parameters
        // are advertised.
        Map<String, String> params = new HashMap();
        codecs.add(new VideoCodecInfo("H264", params));
        return (VideoCodecInfo[]) codecs.toArray(new VideoCodecInfo[codecs.size()]);
    }
}

package com.gartanix.sdk.factory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.gartanix.sdk.cameras.image.CameraBuffer;
import com.gartanix.sdk.cameras.image.CameraBufferImpl;
import com.gartanix.sdk.factory.codec.GartanixVideoEncoderWrapper;
import com.gartanix.sdk.gallavo.VideoEncodingInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.webrtc.EglBase;
import org.webrtc.EncodedImage;
import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoFrame;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EncoderFallbackTest {
    private final List<byte[]> sentBytes = new ArrayList<>();

    @Test
    public void withoutAHardwareEncoderTheCameraStreamIsSentAsItCame() {
        // built as GallaVo builds it for a call
        GartanixVideoEncoderWrapperFactory factory = new GartanixVideoEncoderWrapperFactory(
                EglBase.create().getEglBaseContext(), false, true, true, 0, false);
        VideoEncodingInfo big = new VideoEncodingInfo("Camera", "Camera", 1920, 1080, 25, 4000000);
        big.setUseMediaCodec(true);
        factory.setVideoEncodingInfoList(Collections.singletonList(big));
        assertNull(factory.createEncoder(new VideoCodecInfo("VP8", new HashMap<>())));
        GartanixVideoEncoderWrapper encoder = (GartanixVideoEncoderWrapper) factory.createEncoder(new VideoCodecInfo("H265", new HashMap<>()));

        List<EncodedImage> sent = new ArrayList<>();
        encoder.initEncode(new VideoEncoder.Settings(1, 1920, 1080, 2000, 25, 1, 0, false, null),
                (frame, info) -> {
                    // the whole buffer is the frame, as the native side reads it
                    ByteBuffer data = frame.buffer.duplicate();
                    data.rewind();
                    byte[] bytes = new byte[data.capacity()];
                    data.get(bytes);
                    sent.add(frame);
                    sentBytes.add(bytes);
                });
        VideoEncoder.EncodeInfo keyFrame = new VideoEncoder.EncodeInfo(new EncodedImage.FrameType[]{EncodedImage.FrameType.VideoFrameKey});

        // a raw frame: MediaCodec may be used, but no hardware encoder exists and H265 has no
        // software one, so nothing is encoded
        VideoFrame raw = new VideoFrame(JavaI420Buffer.allocate(1920, 1080), 0, 1000);
        assertEquals(VideoCodecStatus.OK, encoder.encode(raw, keyFrame));
        assertFalse(encoder.isUsingMediaCodec());
        assertEquals(0, sent.size());

        // the camera's own H.265 stream goes out unchanged, and the key frame request reaches it
        byte[] nal = {0, 0, 0, 1, 0x26, 1, 2, 3};
        List<String> keyRequests = new ArrayList<>();
        CameraBufferImpl cameraBuffer = new CameraBufferImpl(1920, 1080, CameraBuffer.Type.H265, null,
                new CameraBufferImpl.CameraBufferGetter() {
                    @Override
                    public EncodedImage getEncodedImage(int frameIndex) {
                        return EncodedImage.builder().setBuffer(ByteBuffer.wrap(nal)).setEncodedWidth(1920)
                                .setEncodedHeight(1080).setFrameType(EncodedImage.FrameType.VideoFrameKey).createEncodedImage();
                    }

                    @Override
                    public VideoEncoder.CodecSpecificInfo getCodecSpecificInfo() {
                        return null;
                    }
                },
                new CameraBufferImpl.IEncoderObserver() {
                    @Override
                    public VideoCodecStatus setRateAllocation(VideoEncoder.BitrateAllocation allocation, int framerate, int width, int height) {
                        return VideoCodecStatus.OK;
                    }

                    @Override
                    public VideoCodecStatus SendKeyFrame(int width, int height) {
                        keyRequests.add(width + "x" + height);
                        return VideoCodecStatus.OK;
                    }
                }, 0);
        assertEquals(VideoCodecStatus.OK, encoder.encode(new VideoFrame(cameraBuffer, 0, 2000), keyFrame));
        assertEquals(1, sent.size());
        assertArrayEquals(nal, sentBytes.get(0));
        assertEquals(2000, sent.get(0).captureTimeNs);
        assertEquals(Collections.singletonList("1920x1080"), keyRequests);
    }
}

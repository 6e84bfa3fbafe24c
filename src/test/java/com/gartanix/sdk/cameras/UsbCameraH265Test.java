package com.gartanix.sdk.cameras;

import static com.gartanix.sdk.gallavo.CallTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.utils.RtcUtil;
import com.gartanix.sdk.VideoFrameObserver;
import com.gartanix.sdk.gallavo.TalvoToCamera;
import com.gartanix.sdk.gallavo.UVCCameraCaptureFormat;
import com.gartanix.sdk2.cameras.VCameraManager;
import com.vellavio.UsbTestDevices;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.webrtc.EglBase;
import org.webrtc.NV21Buffer;
import org.webrtc.VideoFrame;

/**
 * A call's USB camera set to H.265 (a server video setting for the camera): the media engine's
 * camera manager previews the stream locally through the software H.265 decoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UsbCameraH265Test {

    @Test
    public void anH265CameraStreamIsDecodedForTheLocalPreview() throws Exception {
        List<String> previews = new CopyOnWriteArrayList<>();
        VCameraManager cameras = startH265Capture("/dev/bus/usb/001/006", 0x0601, buffer -> {
            if (buffer instanceof NV21Buffer) {
                previews.add(buffer.getWidth() + "x" + buffer.getHeight());
            }
        });
        waitFor(() -> previews.size() >= 2);
        cameras.stopCameraCapture();
        assertEquals("1280x720", previews.get(1));
    }

    @Test
    public void anotherUsbCameraPluggedInLeavesTheRunningCaptureOn() throws Exception {
        List<String> previews = new CopyOnWriteArrayList<>();
        // Ids of its own: the process-wide USB watch keeps an entry whose name and ids still match.
        VCameraManager cameras = startH265Capture("/dev/bus/usb/002/004", 0x0602,
                buffer -> previews.add(buffer.getWidth() + "x" + buffer.getHeight()));
        waitFor(() -> previews.size() >= 2);

        // a second camera comes after the capturing one in device-name order
        Application app = RuntimeEnvironment.getApplication();
        UsbTestDevices.attach(app, UsbTestDevices.device("/dev/bus/usb/002/005", 0x046D, 0x0825, 14, "Webcam"));
        waitFor(() -> cameras.getTalvoToCameras().stream().filter(TalvoToCamera::isUsbCamera).count() == 2);
        int seen = previews.size();
        waitFor(() -> previews.size() >= seen + 25);
        cameras.stopCameraCapture();
    }

    @Test
    public void aCameraWhoseVirtualSizeLacksItsRealSizeStillPreviews() throws Exception {
        List<String> previews = new CopyOnWriteArrayList<>();
        // 0xEA02 maps a virtual MJPG 8000x6000 onto a real 2560x1440, a size this camera does not offer.
        VCameraManager cameras = startH265Capture("/dev/bus/usb/003/007", 0xEA02,
                buffer -> previews.add(buffer.getWidth() + "x" + buffer.getHeight()));
        waitFor(() -> previews.size() >= 2);
        cameras.stopCameraCapture();
    }

    /** Plugs in a USB camera and starts its H.265 capture as the engine hands it on; each frame goes to frames. */
    private static VCameraManager startH265Capture(String path, int productId, Consumer<VideoFrame.Buffer> frames)
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The engine's USB watch is process-wide; it binds to this test's application.
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(VCameraManager.class, "gartanixUsbManager"), "init", false);
        UsbTestDevices.attach(app, UsbTestDevices.device(path, 0x2E5A, productId, 14, "USB Camera"));
        VCameraManager cameras = new VCameraManager(app, EglBase.create(), new VideoFrameObserver() {
            @Override
            public void onCameraMessage(int code, String sink_account, String message) {
            }

            @Override
            public void onVideoFrame(String roomId, String account, VideoFrame videoFrame) {
                frames.accept(videoFrame.getBuffer());
            }

            @Override
            public void onStopRender(String account) {
            }
        });
        AtomicReference<TalvoToCamera> usb = new AtomicReference<>();
        waitFor(() -> {
            cameras.getTalvoToCameras().stream().filter(TalvoToCamera::isUsbCamera).findFirst().ifPresent(usb::set);
            return usb.get() != null;
        });

        // The one format is sent and previewed without MediaCodec.
        List<UVCCameraCaptureFormat> formats = RtcUtil.conversionParameter(Collections.singletonList(
                VideoFormat.create720VideoFormat(0, VideoFormat.VideoType.H265)));
        formats.get(0).setRenderToLocal(true);
        formats.get(0).setLocalUseMediaCodec(false);
        formats.get(0).setSendToRemote(true);
        cameras.startUVCCameraCapture(usb.get(), formats);
        return cameras;
    }
}

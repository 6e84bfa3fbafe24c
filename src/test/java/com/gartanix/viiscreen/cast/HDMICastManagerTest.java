package com.gartanix.viiscreen.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import com.gartanix.rtc.test2.video.UVCCameraManager;
import com.vellavio.UsbTestDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.webrtc.VideoFrame;

/**
 * HDMI-in: plugging the "ViiScreen GH" USB capture box starts a cast, unplugging it ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class HDMICastManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onlyTheCaptureBoxStartsAndEndsAnHdmiCast() throws Exception {
        HDMICastManager hdmi = new HDMICastManager(app);
        List<String> events = new ArrayList<>();
        hdmi.setCastStartListener((manager, number, name, jid) -> events.add("start"));
        hdmi.setCastEndListener(manager -> events.add("end"));

        plug(UsbManager.ACTION_USB_DEVICE_ATTACHED, device(0x2E5A, "USB Camera"));
        plug(UsbManager.ACTION_USB_DEVICE_ATTACHED, device(0x1234, "ViiScreen GH100"));
        assertEquals("[]", events.toString());

        UsbDevice box = device(0x2E5A, "ViiScreen GH100");
        plug(UsbManager.ACTION_USB_DEVICE_ATTACHED, box);
        plug(UsbManager.ACTION_USB_DEVICE_DETACHED, box);
        assertEquals("[start, end]", events.toString());
    }

    @Test
    public void aReleasedManagerNoLongerStartsACastWhenTheBoxIsPlugged() throws Exception {
        HDMICastManager hdmi = new HDMICastManager(app);
        List<String> events = new ArrayList<>();
        hdmi.setCastStartListener((manager, number, name, jid) -> events.add("start"));
        hdmi.release();

        plug(UsbManager.ACTION_USB_DEVICE_ATTACHED, device(0x2E5A, "ViiScreen GH100"));
        assertEquals("[]", events.toString());
    }

    @Test
    public void theCaptureBoxSends1080pFramesToTheSinkUntilDisconnected() throws Exception {
        HDMICastManager hdmi = startedCast();
        List<String> frames = new CopyOnWriteArrayList<>();
        hdmi.setVideoSink(frame -> {
            VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
            int middle = i420.getStrideY() * i420.getHeight() / 2 + i420.getWidth() / 2;
            frames.add(i420.getWidth() + "x" + i420.getHeight() + " plain " + (i420.getDataY().get(0) == i420.getDataY().get(middle)));
            i420.release();
        });
        UsbTestDevices.attach(app, UsbTestDevices.device("/dev/bus/usb/001/003", 0x2E5A, 0x0301, 14, "ViiScreen GH100"));

        hdmi.startCast();
        long deadline = System.currentTimeMillis() + 20_000;
        while (frames.size() < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        hdmi.disconnectCast();
        assertEquals("1920x1080 plain true", frames.get(1));
        int sent = frames.size();
        Thread.sleep(200);
        assertEquals(sent, frames.size());
    }

    @Test
    public void aKeyboardPluggedInAfterTheCaptureBoxLeavesTheCastOnTheBox() throws Exception {
        HDMICastManager hdmi = startedCast();
        AtomicInteger frames = new AtomicInteger();
        hdmi.setVideoSink(frame -> frames.incrementAndGet());
        UsbTestDevices.attach(app, UsbTestDevices.device("/dev/bus/usb/001/003", 0x2E5A, 0x0301, 14, "ViiScreen GH100"));
        UsbTestDevices.attach(app, UsbTestDevices.device("/dev/bus/usb/001/006", 0x046D, 0xC31C, 3, "USB Keyboard"));

        hdmi.startCast();
        long deadline = System.currentTimeMillis() + 20_000;
        while (frames.get() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        hdmi.disconnectCast();
        assertTrue(frames.get() > 0);
    }

    /** A started HDMI cast on a fresh camera list for this test's application, as the app's start makes it. */
    private HDMICastManager startedCast() {
        ReflectionHelpers.setStaticField(UVCCameraManager.class, "mInstance", null);
        UVCCameraManager.getInstance(app).init();
        HDMICastManager hdmi = new HDMICastManager(app);
        hdmi.start();
        return hdmi;
    }

    private void plug(String action, UsbDevice device) {
        app.sendBroadcast(new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UsbDevice device(int vendorId, String product) throws Exception {
        return UsbTestDevices.device("/dev/bus/usb/001/002", vendorId, 0x0101, 14, product);
    }
}

// Stand-in for libmvccamera's native UVC camera behind com.vellavio.nativecamera.UVCCamera (a
// Robolectric shadow; robolectric.properties registers it). A plain camera: it connects to a USB
// device that the host lists, offers one stream in MJPG, YUY2, NV12, H264 and H265, sends solid grey
// frames of the chosen size to the stream's CameraListener until stopCapture, and keeps the
// control values set. It has no extension unit, AI features or firmware update.
package com.vellavio.nativecamera;

import android.app.ActivityThread;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.vellavio.mvccamera.CameraListener;
import com.vellavio.mvccamerabase.CameraAttributes;
import com.vellavio.mvccamerabase.FormatType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UVCCamera.class)
public class ShadowUVCCamera {
    private static final int[][] SIZES = {{1920, 1080}, {1280, 720}, {640, 480}};
    /** The engine asks H.264/H.265 streams at 25 or 20 fps without matching them to the offer. */
    private static final int[] FPS = {30, 25, 20, 15};
    private static final int STREAMS = 1;
    /** Control ranges: every attribute runs 0 to 100 and starts at 50. */
    private static final int ATTR_MIN = 0, ATTR_MAX = 100, ATTR_DEFAULT = 50;

    private UsbDevice mDevice;
    private String mSerial;
    private final Map<CameraAttributes, Integer> mAttributes = new HashMap<>();
    private final Map<CameraAttributes, Boolean> mAuto = new HashMap<>();
    private final Stream[] mStreams = new Stream[STREAMS];
    private int mPowerline = 1;
    private boolean mMirror, mFlip;
    private int mRotation, mAFocusMode = 1, mAFocus;

    /** One stream: its listener, capture size and the thread that sends its frames. */
    private static class Stream {
        CameraListener listener;
        int format, width, height, fps;
        int bps, gop;
        volatile Thread sender;
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int GetDeviceCameraType(int vid, int pid, String serial, String productName) {
        return (vid << 16) | pid;
    }

    @Implementation
    protected static boolean isSelfDfuDevice(int vid, int pid, String serial, String productName, int dfuVid, int dfuPid) {
        return false;
    }

    @Implementation
    protected boolean createNativeCamera() {
        for (int i = 0; i < STREAMS; i++) {
            mStreams[i] = new Stream();
        }
        return true;
    }

    /** 0 when the host lists a device with these ids, -1 otherwise. */
    @Implementation
    protected int connectCamera(int vid, int pid, int fileDescriptor, int busNum, int devAddr, String usbfs,
                                String serial, String productName) {
        UsbManager usbManager = (UsbManager) ActivityThread.currentApplication().getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getVendorId() == vid && device.getProductId() == pid) {
                mDevice = device;
                mSerial = serial;
                return 0;
            }
        }
        return -1;
    }

    @Implementation
    protected void dispose() {
        for (int i = 0; i < STREAMS; i++) {
            stopCapture(i);
        }
        mDevice = null;
    }

    @Implementation
    protected boolean isKnownDevice() {
        return false;
    }

    @Implementation
    protected String getSupportedSize() {
        StringBuilder sizes = new StringBuilder();
        for (int[] size : SIZES) {
            if (sizes.length() > 0) {
                sizes.append(',');
            }
            sizes.append("{\"Width\":").append(size[0]).append(",\"Height\":").append(size[1])
                    .append(",\"Fps\":").append(Arrays.toString(FPS).replace(" ", "")).append('}');
        }
        StringBuilder json = new StringBuilder("{\"formats\":[");
        String[] names = {"MJPG", "YUY2", "NV12", "H264", "H265"};
        for (int i = 0; i < names.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"Format\":\"").append(names[i]).append("\",\"size\":[")
                    .append(sizes).append("]}");
        }
        return json.append("]}").toString();
    }

    @Implementation
    protected int getStreamCount() {
        return STREAMS;
    }

    @Implementation
    protected int getMultipleStreamMode() {
        return 0;
    }

    // ---- streaming ----

    @Implementation
    protected void cacheByteArray(FormatType formatType, int stream, int width, int height) {
    }

    @Implementation
    protected void setObserver(CameraListener listener, int stream) {
        if (valid(stream)) {
            mStreams[stream].listener = listener;
        }
    }

    /** Only the offered formats, sizes and rates; -1 for any other. */
    @Implementation
    protected int setCaptureSize(int format, int width, int height, int fps, int stream) {
        if (!valid(stream) || frame(format, 2, 2) == null || !offered(width, height)
                || Arrays.stream(FPS).noneMatch(f -> f == fps)) {
            return -1;
        }
        Stream s = mStreams[stream];
        s.format = format;
        s.width = width;
        s.height = height;
        s.fps = fps;
        return 0;
    }

    @Implementation
    protected int startCapture(int stream) {
        if (!valid(stream) || mDevice == null || mStreams[stream].width == 0) {
            return -1;
        }
        Stream s = mStreams[stream];
        if (s.sender != null) {
            return 0;
        }
        byte[] data = frame(s.format, s.width, s.height);
        Thread sender = new Thread(() -> {
            while (s.sender == Thread.currentThread()) {
                CameraListener listener = s.listener;
                if (listener != null) {
                    listener.onFrame(data, data.length, s.width, s.height, s.format, 0);
                }
                try {
                    Thread.sleep(1000 / s.fps);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "UVCCamera-stream" + stream);
        sender.setDaemon(true);
        s.sender = sender;
        sender.start();
        return 0;
    }

    /** Returns once the stream's last frame has been handed over. */
    @Implementation
    protected int stopCapture(int stream) {
        if (!valid(stream)) {
            return -1;
        }
        Thread sender = mStreams[stream].sender;
        mStreams[stream].sender = null;
        if (sender != null && sender != Thread.currentThread()) {
            sender.interrupt();
            try {
                sender.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return 0;
    }

    @Implementation
    protected void setCheckFrameNum(boolean check, int stream) {
    }

    @Implementation
    protected void setEnableSaveBuffer(boolean enable, int stream) {
    }

    // ---- encoder ----

    @Implementation
    protected boolean isSupportSetBps() {
        return true;
    }

    @Implementation
    protected void setBps(int bps, int stream) {
        if (valid(stream)) {
            mStreams[stream].bps = bps;
        }
    }

    @Implementation
    protected boolean isSupportSetGop() {
        return true;
    }

    @Implementation
    protected void setGop(int gop, int stream) {
        if (valid(stream)) {
            mStreams[stream].gop = gop;
        }
    }

    /** Every H264 frame is an IDR picture already. */
    @Implementation
    protected boolean isSupportForceIFrame() {
        return true;
    }

    @Implementation
    protected boolean isSupportSetFps() {
        return true;
    }

    @Implementation
    protected void setFps(int fps, int stream) {
        if (valid(stream) && fps > 0) {
            mStreams[stream].fps = fps;
        }
    }

    // ---- controls ----

    @Implementation
    protected boolean isSupportCameraAttributes(CameraAttributes attributes) {
        return true;
    }

    @Implementation
    protected int getCameraAttributesValueAbs(CameraAttributes attributes) {
        Integer value = mAttributes.get(attributes);
        return value != null ? value : ATTR_DEFAULT;
    }

    /** A value outside the range is refused (-1) and the old one stays. */
    @Implementation
    protected int setCameraAttributesValueAbs(CameraAttributes attributes, int value) {
        if (value < ATTR_MIN || value > ATTR_MAX) {
            return -1;
        }
        mAttributes.put(attributes, value);
        return 0;
    }

    @Implementation
    protected int getCameraAttributesDefaultValueAbs(CameraAttributes attributes) {
        return ATTR_DEFAULT;
    }

    @Implementation
    protected int getCameraAttributesMaxValueAbs(CameraAttributes attributes) {
        return ATTR_MAX;
    }

    @Implementation
    protected int getCameraAttributesMinValueAbs(CameraAttributes attributes) {
        return ATTR_MIN;
    }

    /** White balance, exposure and focus have an automatic mode. */
    @Implementation
    protected boolean isSupportAutoCameraAttributes(CameraAttributes attributes) {
        return attributes == CameraAttributes.PU_WHITE_BALANCE || attributes == CameraAttributes.CTRL_EXPOSURE
                || attributes == CameraAttributes.CTRL_FOCUS;
    }

    @Implementation
    protected boolean setAutoCameraAttributes(CameraAttributes attributes, boolean auto) {
        if (!isSupportAutoCameraAttributes(attributes)) {
            return false;
        }
        mAuto.put(attributes, auto);
        return true;
    }

    @Implementation
    protected boolean getAutoCameraAttributes(CameraAttributes attributes) {
        return Boolean.TRUE.equals(mAuto.get(attributes));
    }

    @Implementation
    protected int setPowerlineFrequency(int frequency) {
        mPowerline = frequency;
        return 0;
    }

    @Implementation
    protected int getPowerlineFrequency() {
        return mPowerline;
    }

    @Implementation
    protected int getXuCommand(int unitId, int controlSelector, byte[] data, int len) {
        return -1;
    }

    @Implementation
    protected int setXuCommand(int unitId, int controlSelector, byte[] data, int len) {
        return -1;
    }

    @Implementation
    protected boolean isSupportMirror(int stream) {
        return true;
    }

    @Implementation
    protected int setMirror(boolean mirror, int stream) {
        mMirror = mirror;
        return 0;
    }

    @Implementation
    protected boolean getMirror(int stream) {
        return mMirror;
    }

    @Implementation
    protected boolean isSupportFlip(int stream) {
        return true;
    }

    @Implementation
    protected int setFlip(boolean flip, int stream) {
        mFlip = flip;
        return 0;
    }

    @Implementation
    protected boolean getFlip(int stream) {
        return mFlip;
    }

    @Implementation
    protected boolean isSupportRotation() {
        return true;
    }

    @Implementation
    protected int setRotation(int rotation) {
        mRotation = rotation;
        return 0;
    }

    @Implementation
    protected int getRotation() {
        return mRotation;
    }

    @Implementation
    protected boolean isSupportAFocus() {
        return true;
    }

    @Implementation
    protected int getAFocusMode() {
        return mAFocusMode;
    }

    @Implementation
    protected int setAFocus(int aFocus) {
        mAFocus = aFocus;
        return 0;
    }

    @Implementation
    protected int getAFocus() {
        return mAFocus;
    }

    @Implementation
    protected String getSN() {
        return mSerial;
    }

    @Implementation
    protected boolean isSupportGetSN() {
        return mSerial != null;
    }

    @Implementation
    protected int fwUpdate() {
        return -1;
    }

    @Implementation
    protected int setDfuMode() {
        return -1;
    }

    private boolean valid(int stream) {
        return stream >= 0 && stream < STREAMS && mStreams[stream] != null;
    }

    private static boolean offered(int width, int height) {
        for (int[] size : SIZES) {
            if (size[0] == width && size[1] == height) {
                return true;
            }
        }
        return false;
    }

    // ---- solid grey frames (Y, U and V all 128) ----

    /** One frame in the UVC format code; null for a format the camera does not offer. */
    static byte[] frame(int format, int width, int height) {
        switch (format) {
            case UVCFrameFormat.UVC_FRAME_FORMAT_YUY2:
                return filled(width * height * 2);
            case UVCFrameFormat.UVC_FRAME_FORMAT_NV12:
                return filled(width * height * 3 / 2);
            case UVCFrameFormat.UVC_FRAME_FORMAT_MJPEG:
                return jpeg(width, height);
            case UVCFrameFormat.UVC_FRAME_FORMAT_H264:
                return h264(width, height);
            case UVCFrameFormat.UVC_FRAME_FORMAT_H265:
                return h265(width, height);
            default:
                return null;
        }
    }

    private static byte[] filled(int length) {
        byte[] data = new byte[length];
        Arrays.fill(data, (byte) 128);
        return data;
    }

    private static byte[] jpeg(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[width];
        Arrays.fill(row, 0x808080);
        for (int y = 0; y < height; y++) {
            image.setRGB(0, y, width, 1, row, 0, width);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * Annex B SPS, PPS and one IDR slice (Baseline, CAVLC). Every macroblock is Intra 16x16 with
     * DC prediction and no residual, which decodes to 128 throughout.
     */
    private static byte[] h264(int width, int height) {
        int mbWidth = (width + 15) / 16, mbHeight = (height + 15) / 16;
        Bits sps = new Bits();
        sps.u(8, 66).u(8, 0xC0).u(8, 40).ue(0).ue(0).ue(2).ue(1).u(1, 0).ue(mbWidth - 1).ue(mbHeight - 1)
                .u(1, 1).u(1, 1);
        boolean crop = mbWidth * 16 != width || mbHeight * 16 != height;
        sps.u(1, crop ? 1 : 0);
        if (crop) {
            sps.ue(0).ue((mbWidth * 16 - width) / 2).ue(0).ue((mbHeight * 16 - height) / 2);
        }
        sps.u(1, 0).trailing();
        Bits pps = new Bits();
        pps.ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0).se(0).se(0).se(0).u(1, 1).u(1, 0).u(1, 0)
                .trailing();
        Bits slice = new Bits();
        // first_mb, slice_type I, pps, frame_num, idr_pic_id, no_output_of_prior_pics,
        // long_term_reference, slice_qp_delta, deblocking off
        slice.ue(0).ue(7).ue(0).u(4, 0).ue(0).u(1, 0).u(1, 0).se(0).ue(1);
        for (int i = 0; i < mbWidth * mbHeight; i++) {
            // mb_type I_16x16_2_0_0, chroma DC, mb_qp_delta 0, empty DC block
            slice.ue(3).ue(0).se(0).u(1, 1);
        }
        slice.trailing();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        nal(out, 0x67, sps.toByteArray());
        nal(out, 0x68, pps.toByteArray());
        nal(out, 0x65, slice.toByteArray());
        return out.toByteArray();
    }

    /**
     * Annex B VPS, SPS and PPS (Main profile, 4:2:0, 8-bit) and one IDR slice header; the slice
     * carries no coded data (no stand-in decoder reads past the SPS's size).
     */
    private static byte[] h265(int width, int height) {
        int codedWidth = (width + 7) / 8 * 8, codedHeight = (height + 7) / 8 * 8;
        // each unit's second header byte (layer 0, temporal id 1) leads its Bits
        Bits vps = new Bits();
        vps.u(8, 1).u(4, 0).u(1, 1).u(1, 1).u(6, 0).u(3, 0).u(1, 1).u(16, 0xffff);
        profileTierLevel(vps).u(1, 1).ue(0).ue(0).ue(0).u(6, 0).ue(0).u(1, 0).u(1, 0).trailing();
        Bits sps = new Bits();
        sps.u(8, 1).u(4, 0).u(3, 0).u(1, 1);
        profileTierLevel(sps).ue(0).ue(1).ue(codedWidth).ue(codedHeight);
        boolean crop = codedWidth != width || codedHeight != height;
        sps.u(1, crop ? 1 : 0);
        if (crop) {
            sps.ue(0).ue((codedWidth - width) / 2).ue(0).ue((codedHeight - height) / 2);
        }
        // bit depths, POC lsb, ordering info, 8..64 coding blocks, 4..32 transforms, no tools
        sps.ue(0).ue(0).ue(4).u(1, 1).ue(0).ue(0).ue(0).ue(0).ue(3).ue(0).ue(3).ue(0).ue(0)
                .u(4, 0).ue(0).u(5, 0).trailing();
        Bits pps = new Bits();
        pps.u(8, 1).ue(0).ue(0).u(7, 0).ue(0).ue(0).se(0).u(3, 0).se(0).se(0).u(10, 0).ue(0).u(2, 0).trailing();
        Bits slice = new Bits();
        // first slice in picture, no_output_of_prior_pics, pps 0, slice type I, slice_qp_delta 0
        slice.u(8, 1).u(1, 1).u(1, 0).ue(0).ue(2).se(0).trailing();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        nal(out, 0x40, vps.toByteArray());
        nal(out, 0x42, sps.toByteArray());
        nal(out, 0x44, pps.toByteArray());
        nal(out, 0x26, slice.toByteArray());
        return out.toByteArray();
    }

    /** Main profile, level 4, progressive frames, no sub-layers (96 bits). */
    private static Bits profileTierLevel(Bits bits) {
        return bits.u(2, 0).u(1, 0).u(5, 1).u(32, 0x60000000).u(4, 0b1001).u(32, 0).u(12, 0).u(8, 120);
    }

    /** Start code, header, then the payload with emulation prevention bytes. */
    private static void nal(ByteArrayOutputStream out, int header, byte[] rbsp) {
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(1);
        out.write(header);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros == 2 && (b & 0xff) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
    }

    /** Big-endian bit writer with Exp-Golomb codes. */
    private static class Bits {
        private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();
        private int mCurrent, mCount;

        Bits u(int n, int value) {
            for (int i = n - 1; i >= 0; i--) {
                mCurrent = (mCurrent << 1) | ((value >> i) & 1);
                if (++mCount == 8) {
                    mOut.write(mCurrent);
                    mCurrent = 0;
                    mCount = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int code = value + 1;
            int length = 32 - Integer.numberOfLeadingZeros(code);
            return u(length - 1, 0).u(length, code);
        }

        Bits se(int value) {
            return ue(value > 0 ? 2 * value - 1 : -2 * value);
        }

        Bits trailing() {
            u(1, 1);
            while (mCount != 0) {
                u(1, 0);
            }
            return this;
        }

        byte[] toByteArray() {
            return mOut.toByteArray();
        }
    }
}

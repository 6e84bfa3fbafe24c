/*
 * Describes one USB camera and fronts its V4L2 device for streaming and camera controls. Name and
 * IDs come from the USB descriptor at construction. setV4l2Device attaches the native-backed
 * device and fills the cached format list. Streaming and control calls forward to that device.
 * When none is attached, they report OTHER_STREAM through the callback or return -1, false or
 * null. With no explicit format, startStream picks defaults from the cached formats: MJPEG first,
 * then YUY2, each trying a fixed list of resolutions from largest to smallest.
 */
package com.vellavio.videodevice.v4l2;

import android.hardware.usb.UsbDevice;

import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.utils.LogUtil;

import java.util.ArrayList;

/**
 * Usb camera 设备描述
 */
public class MvcCameraDevice {
    /**
     * Order matters: native stream error codes are turned into values by their position in this
     * enum.
     */
    public enum Error {
        NONE,
        INVALID_PARAM,
        INVALID_DEVICE,
        INNER_ERROR,
        JNI_ERROR,
        OTHER_STREAM
    }

    public enum StreamState {
        ON, OFF
    }

    /**
     * Chosen stream settings; mediaType uses the native codes 2 MJPEG, 3 YUY2, 4 H264, 5 H265.
     */
    private class StreamParams {
        private int mediaType;
        private int width;
        private int height;
        private int fps;

        public StreamParams(int mediaType, int width, int height, int fps) {
            this.mediaType = mediaType;
            this.width = width;
            this.height = height;
            this.fps = fps;
        }

        public int getMediaType() {
            return mediaType;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFps() {
            return fps;
        }
    }

    /**
     * One media type the device offers, with every resolution reported for it.
     */
    public static class StreamInfo {
        private int mediaType;
        private ArrayList<Resolution> resolutions;

        public StreamInfo(int mediaType, ArrayList<Resolution> resolutions) {
            this.mediaType = mediaType;
            this.resolutions = resolutions;
        }
    }

    public static class Resolution {
        private int width;
        private int height;
        /**
         * Frame rates reported for this resolution, in native order; package-private so the
         * default chooser can read it.
         */
        ArrayList<Integer> fps;

        public Resolution(int width, int height, ArrayList<Integer> fps) {
            this.width = width;
            this.height = height;
            this.fps = fps;
        }
    }

    public static class PuCtProperty {
        private PuCtType puCtType;
        private boolean isSupported;
        private boolean isSupportAuto;

        private int min;
        private int max;
        private int step;
        private int defValue;

        /**
         * Native flags arrive as ints: only 1 counts as true for isSupported and isSupportAuto,
         * and any other value is false.
         */
        public PuCtProperty(PuCtType puCtType, int isSupported, int min, int max, int step, int defValue, int isSupportAuto) {
            this.puCtType = puCtType;
            this.isSupported = (isSupported == 1);
            this.isSupportAuto = (isSupportAuto == 1);
            this.min = min;
            this.max = max;
            this.step = step;
            this.defValue = defValue;
        }

        public PuCtType getPuCtType() {
            return puCtType;
        }

        public boolean isSupported() {
            return isSupported;
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }

        public int getStep() {
            return step;
        }

        public int getDefaultValue() {
            return defValue;
        }

        public boolean isSupportAuto() {
            return isSupportAuto;
        }

        @Override
        public String toString() {
            return "puCtType:" + puCtType + " isSupported:" + isSupported + " min:" + min + " max:" + max + " step:" + step + " default:" + defValue + " supportAuto:" + isSupportAuto;
        }
    }

    /**
     * Each constant's ordinal is sent to the native layer as the property id, so reordering or
     * inserting constants changes which control is read or set.
     */
    public enum PuCtType {
        BRIGHTNESS,
        CONTRAST,
        HUE,
        SATURATION,
        SHARPNESS,
        GAMMA,
        COLOR_ENABLE,
        WHITE_BALANCE,
        BACK_LIGHT_COMPENSATION,
        GAIN,
        PAN,
        TILT,
        ROLL,
        ZOOM,
        EXPOSURE,
        IRIS,
        FOCUS
    }

    /**
     * Methods can be called on the V4L2 device's worker thread as well as on the caller's thread.
     */
    public interface StreamCallback {
        void onStreamOn(FormatType format, int width, int height);

        void onStreamData(FormatType format, int width, int height, byte[] data, int dataLen);

        void onStreamOff(FormatType format, int width, int height);

        void onError(Error error);
    }

    private static final String TAG = "MvcCameraDevice";

    private String productName;
    private int vendorId;
    private int productId;
    private UsbDevice usbDevice;

    private V4l2Device v4l2Device;

    /**
     * Filled by setV4l2Device; stays empty when no device is attached or the native query fails.
     */
    private ArrayList<StreamInfo> streams = new ArrayList<>();

    public MvcCameraDevice(UsbDevice usbDevice) {
        this.usbDevice = usbDevice;
        this.productName = usbDevice.getProductName();
        this.vendorId = usbDevice.getVendorId();
        this.productId = usbDevice.getProductId();
    }

    public void setV4l2Device(V4l2Device v4l2Device) {
        this.v4l2Device = v4l2Device;
        if (this.v4l2Device != null) {
            // Appends the device's formats, each with its resolutions and frame rates, to streams.
            this.v4l2Device.getMediaInfo(streams);
        }
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public boolean isValidDevice() {
        return (v4l2Device != null);
    }

    public StreamState getStreamState() {
        if (v4l2Device == null) {
            // With no V4L2 device attached, the state is reported as ON, the same as a running
            // stream.
            return StreamState.ON;
        } else {
            if (v4l2Device.isStreamOn()) {
                return StreamState.ON;
            } else {
                return StreamState.OFF;
            }
        }
    }

    public ArrayList<StreamInfo> getMediaInfo() {
        // Shallow copy: the list is new, but its StreamInfo objects are shared.
        return (ArrayList<StreamInfo>) streams.clone();
    }

    /**
     * Returns -1 for no entries and the only entry when there is one. Otherwise it keeps a running
     * maximum, stopping once the value already kept lies in 24..30. The check runs before each
     * entry, so [15, 25, 60] goes 15, then 25, then stops at 25, while [60, 30] keeps 60.
     */
    private int getFps(ArrayList<Integer> fpss) {
        if (fpss.isEmpty()) {
            return -1;
        } else if (fpss.size() == 1) {
            return fpss.get(0);
        } else {
            int fpsValue = -1;
            for (int fps : fpss) {
                if (fpsValue <= 30 && fpsValue >= 24) {
                    break;
                }

                if (fpsValue < 0) {
                    fpsValue = fps;
                } else {
                    if (fpsValue < fps) {
                        fpsValue = fps;
                    }
                }
            }
            return fpsValue;
        }
    }

    /**
     * Exact width and height match; the first match in list order wins, and null means none.
     */
    private Resolution containWH(ArrayList<Resolution> resolutions, int width, int height) {
        for (Resolution resolution : resolutions) {
            if (resolution.width == width && resolution.height == height) {
                return resolution;
            }
        }
        return null;
    }

    /**
     * Uses only the cached stream list. Every matching stream entry reassigns the resolution, so
     * with several MJPEG entries the last one decides. A resolution is used only if getFps gives a
     * positive rate; otherwise YUY2 is tried, and null is returned if that fails too.
     */
    public StreamParams getDefaultParam() {
        StreamParams ret = null;
        if (streams.isEmpty()) {
            return ret;
        }

        Resolution resolution = null;
        //Prefer to MJPEG
        for (StreamInfo info : streams) {
            if (info.mediaType == 2) {
                // Example: an MJPEG entry with 1280x720 at [15, 30] and 640x480 has no 1920x1080,
                // so it yields 1280x720, and getFps gives 30.
                resolution = containWH(info.resolutions, 1920, 1080);
                if (resolution == null) {
                    resolution = containWH(info.resolutions, 1280, 720);
                }
                if (resolution == null) {
                    resolution = containWH(info.resolutions, 640, 360);
                }
                if (resolution == null) {
                    resolution = containWH(info.resolutions, 640, 480);
                }
                if (resolution == null) {
                    resolution = containWH(info.resolutions, 320, 240);
                }
            }
        }

        if (resolution != null) {
            int fps = getFps(resolution.fps);
            if (fps > 0) {
                return new StreamParams(2, resolution.width, resolution.height, fps);
            }
        }

        //Second to YUY2
        for (StreamInfo info : streams) {
            // The YUY2 fallback starts at 1280x720; 1920x1080 is not tried for this format.
            if (info.mediaType == 3) {
                resolution = containWH(info.resolutions, 1280, 720);
                if (resolution == null) {
                    resolution = containWH(info.resolutions, 640, 360);
                }
                if (resolution == null) {
                    resolution = containWH(info.resolutions, 640, 480);
                }
                if (resolution == null) {
                    resolution = containWH(info.resolutions, 320, 240);
                }
            }
        }

        if (resolution != null) {
            int fps = getFps(resolution.fps);
            if (fps > 0) {
                ret = new StreamParams(3, resolution.width, resolution.height, fps);
            }
        }

        return ret;
    }

    /**
     * Stream control functions
     */
    public void startStream(StreamCallback callback) {
        if (v4l2Device == null) {
            callback.onError(Error.OTHER_STREAM);
            return;
        }

        // If no cached format gives usable defaults, INVALID_PARAM is reported without touching
        // the device.
        StreamParams params = getDefaultParam();
        if (params == null) {
            callback.onError(Error.INVALID_PARAM);
            return;
        }

        startStream(params.getMediaType(), params.getWidth(), params.getHeight(), params.getFps(), callback);
    }

    public void startStream(FormatType format, int width, int height, int fps, StreamCallback callback) {
        if (v4l2Device == null) {
            callback.onError(Error.OTHER_STREAM);
            return;
        }
        // Formats other than the four mapped ones are passed as media type 0.
        int mediaType = 0;
        if (format == FormatType.MJPG) {
            mediaType = 2;
        } else if (format == FormatType.YUY2) {
            mediaType = 3;
        } else if (format == FormatType.H264) {
            mediaType = 4;
        } else if (format == FormatType.H265) {
            mediaType = 5;
        }

        // Returns once the device's worker thread has opened the stream or reported an error;
        // frames then arrive through the callback.
        v4l2Device.startStream(mediaType, width, height, fps, callback);
    }

    /**
     * Same as the public overload, but takes the native media type code directly and logs the
     * chosen settings.
     */
    private void startStream(int mediaType, int width, int height, int fps, StreamCallback callback) {
        LogUtil.i(TAG, "startStream  mediaType:" + mediaType + " width:" + width + " height:" + height + " fps:" + fps);
        if (v4l2Device == null) {
            callback.onError(Error.OTHER_STREAM);
            return;
        }

        v4l2Device.startStream(mediaType, width, height, fps, callback);
    }

    public void stopStream() {
        if (v4l2Device != null) {
            // Does nothing when no device is attached.
            v4l2Device.stopStream();
        }
    }

    public PuCtProperty getPuCtProperty(PuCtType puCtType) {
        PuCtProperty ret = null;
        if (v4l2Device != null) {
            ret = v4l2Device.getPuCtProperty(puCtType);
        }
        return ret;
    }

    public int getPuCtValue(PuCtType puCtType) {
        // -1 means no device is attached or the read failed.
        int ret = -1;
        if (v4l2Device != null) {
            ret = v4l2Device.getPuCtValue(puCtType);
        }
        return ret;
    }

    public boolean isPuCtAuto(PuCtType puCtType) {
        boolean ret = false;
        if (v4l2Device != null) {
            ret = v4l2Device.isPuCtAuto(puCtType);
        }
        return ret;
    }

    public int setPuCtValue(PuCtType puCtType, int value) {
        // -1 when no device is attached; otherwise the native result is returned unchanged.
        int ret = -1;
        if (v4l2Device != null) {
            ret = v4l2Device.setPuCtValue(puCtType, value);
        }
        return ret;
    }

    public int setPuCtAuto(PuCtType puCtType, boolean isAuto) {
        int ret = -1;
        if (v4l2Device != null) {
            ret = v4l2Device.setPuCtAuto(puCtType, isAuto);
        }
        return ret;
    }

    public int getProductId() {
        return productId;
    }

    public int getVendorId() {
        return vendorId;
    }

    public String getProductName() {
        return productName;
    }
}

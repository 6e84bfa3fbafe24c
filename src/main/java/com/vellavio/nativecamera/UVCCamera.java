package com.vellavio.nativecamera;

import com.vellavio.mvccamera.CameraListener;
import com.vellavio.mvccamerabase.CameraAttributes;
import com.vellavio.mvccamerabase.FormatType;

/**
 * Java binding of the native UVC camera in libmvccamera: one connected USB camera with up to three
 * streams, its UVC and extension-unit controls and the vendor AI features. Every method is
 * implemented natively; stream arguments are 0 to 2. Int results are 0 on success and negative on
 * failure unless stated otherwise.
 */
public class UVCCamera {

    static {
        System.loadLibrary("mvccamera");
    }

    /** Native camera handle, set by createNativeCamera and cleared by dispose. */
    private long mNativePtr;

    // ---- device identity, outside any instance ----

    /** Camera family of a device, so different ids of one model compare equal. */
    public static native int GetDeviceCameraType(int vid, int pid, String serial, String productName);

    /** Whether the DFU device (dfuVid, dfuPid) is the camera (vid, pid, serial, name) in DFU mode. */
    public static native boolean isSelfDfuDevice(int vid, int pid, String serial, String productName, int dfuVid, int dfuPid);

    // ---- life cycle ----

    public native boolean createNativeCamera();

    public native int connectCamera(int vid, int pid, int fileDescriptor, int busNum, int devAddr, String usbfs,
                                    String serial, String productName);

    public native void dispose();

    public native boolean isKnownDevice();

    /** JSON list of the supported formats and resolutions, read by Format.getFormatListFromString. */
    public native String getSupportedSize();

    public native int getStreamCount();

    /** 0 None, 1 SingleEndPoint, 2 MultipleEndPoint, 3 SingleEndPoint2. */
    public native int getMultipleStreamMode();

    // ---- streaming ----

    /** Allocates the frame buffer the stream's frames are delivered in. */
    public native void cacheByteArray(FormatType formatType, int stream, int width, int height);

    /** Frames of the stream are delivered to the listener's onFrame. */
    public native void setObserver(CameraListener listener, int stream);

    /** format is a UVCFrameFormat code. */
    public native int setCaptureSize(int format, int width, int height, int fps, int stream);

    public native int startCapture(int stream);

    public native int stopCapture(int stream);

    public native void setCheckFrameNum(boolean check, int stream);

    public native void setEnableSaveBuffer(boolean enable, int stream);

    public native String getOutputFile(int stream);

    // ---- encoder ----

    public native boolean isSupportSetBps();

    public native void setBps(int bps, int stream);

    public native boolean isSupportSetGop();

    public native void setGop(int gop, int stream);

    public native boolean isSupportForceIFrame();

    public native void forceIFrame(int stream);

    public native boolean isSupportSetFps();

    public native void setFps(int fps, int stream);

    // ---- UVC processing and camera terminal controls ----

    public native boolean isSupportCameraAttributes(CameraAttributes attributes);

    public native int getCameraAttributesValueAbs(CameraAttributes attributes);

    public native int setCameraAttributesValueAbs(CameraAttributes attributes, int value);

    public native int getCameraAttributesDefaultValueAbs(CameraAttributes attributes);

    public native int getCameraAttributesMaxValueAbs(CameraAttributes attributes);

    public native int getCameraAttributesMinValueAbs(CameraAttributes attributes);

    public native boolean isSupportAutoCameraAttributes(CameraAttributes attributes);

    public native boolean setAutoCameraAttributes(CameraAttributes attributes, boolean auto);

    public native boolean getAutoCameraAttributes(CameraAttributes attributes);

    public native int setPowerlineFrequency(int frequency);

    public native int getPowerlineFrequency();

    /** Extension unit transfer; returns the byte count or a negative error. */
    public native int getXuCommand(int unitId, int controlSelector, byte[] data, int len);

    public native int setXuCommand(int unitId, int controlSelector, byte[] data, int len);

    // ---- image ----

    public native boolean isSupportMirror(int stream);

    public native int setMirror(boolean mirror, int stream);

    public native boolean getMirror(int stream);

    public native boolean isSupportFlip(int stream);

    public native int setFlip(boolean flip, int stream);

    public native boolean getFlip(int stream);

    public native boolean isSupportRotation();

    public native int setRotation(int rotation);

    public native int getRotation();

    public native boolean isSupportAFocus();

    public native int getAFocusMode();

    public native int setAFocus(int aFocus);

    public native int getAFocus();

    public native boolean isSupportLED();

    public native int setLED(int mode, boolean bright);

    // ---- firmware ----

    public native boolean isSupportGetFWVersion();

    public native String getFWVersion();

    public native String getFwSdkVersion();

    public native boolean isSupportGetSN();

    public native String getSN();

    public native int fwUpdate();

    public native boolean isSupportFwUpdate();

    public native boolean isSupportDfuUpdate();

    /** Restarts the camera in DFU mode. */
    public native int setDfuMode();

    // ---- AI features ----

    public native boolean isSupportFaceTracking();

    public native int setFaceTracking(boolean on);

    public native boolean getFaceTracking();

    public native boolean isNeedRestartAfterSetFaceTracking();

    public native boolean isSupportSoundTracking();

    public native int setSoundTracking(boolean on);

    public native boolean getSoundTracking();

    public native boolean isSupportSensor();

    public native int setSensor(int sensor);

    public native int getSensor();

    public native int getSensorCount();

    public native int getSensorName(int sensor);

    public native boolean isSupportCanvas();

    /** Mask queries fill szMask and return the count. */
    public native int getCanvasMask(int[] szMask);

    public native int getCanvas();

    public native int setCanvas(int canvas);

    public native boolean isSupportGesture();

    public native int getHandGestureMask(int[] szMask);

    public native int getHandGesture();

    public native int setHandGesture(int handGesture);

    public native int restoreWhiteBoard();

    public native boolean isSupportMosaic();

    public native int getMosaicMask(int[] szMask);

    public native int getMosaic();

    public native int setMosaic(int mosaic);

    public native boolean isSupportSub1Ai();

    public native int getSub1AiMask(int[] szMask);

    public native int getSub1Ai();

    public native int setSub1Ai(int sub1Ai);

    public native boolean isSupportHideMode();

    public native int getHideMode();

    public native int setHideMode(int hideMode);

    public native boolean isSupportPip();

    public native int getPip();

    public native int setPip(int pip);

    public native boolean isSupportDoaTest();

    public native int getDoaTest();

    public native int setDoaTest(int doaTest);

    public native int getAudioModeMask(int[] szMask);

    public native int setAudioMode(int audioMode, int audioModeId, int audioModeOn);

    public native int getAudioModeOn();

    public native int getAudioModeOn1();

    public native int getAudioModeId();

    public native int getAcousticBaffleCount();

    public native int getAcousticBaffleName(int index);

    public native int getBanMask(int[] szMask);
}

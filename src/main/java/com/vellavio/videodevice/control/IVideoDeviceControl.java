/*
 * Defines the abstract contract for a controllable video device: open and close that report their
 * result through an IOperateListener, feature groups that each come as an isSupport/get/set trio,
 * and preview start and stop on a Surface. Subclasses pick their stream settings through
 * getStreamParams.
 */
package com.vellavio.videodevice.control;

import android.view.Surface;

import com.vellavio.mvccamera.listener.IOperateListener;
import com.vellavio.videodevice.PTZParams;
import com.vellavio.videodevice.PTZType;

public abstract class IVideoDeviceControl {
    /**
     * Holds the chosen preview format, size and frame rate; the values are set only in the
     * constructor. The UVC subclass stores a FormatType ordinal in mediaType.
     */
    protected class StreamParams{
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
     * Completes asynchronously: the listener receives true or false once the device has, or has
     * not, opened.
     */
    public abstract void open(IOperateListener operateListener);

    public abstract void close(IOperateListener operateListener);

    public abstract boolean isOpen();

    public abstract boolean isSupportPTZ();

    public abstract PTZParams getPTZParams(PTZType ptzType);

    public abstract boolean setPTZValue(PTZType type, int value);

    public abstract boolean isSupportFaceTracking();

    public abstract boolean getFaceTracking();

    public abstract boolean setFaceTracking(boolean value);

    public abstract boolean isSupportSoundTracking();

    public abstract boolean getSoundTracking();

    public abstract boolean setSoundTracking(boolean value);

    public abstract boolean isSupportFlip();

    public abstract boolean getFlip();

    public abstract boolean setFlip(boolean value);

    public abstract boolean isSupportMirror();

    public abstract boolean getMirror();

    public abstract boolean setMirror(boolean value);

    public abstract boolean isSupportPowerLineFrequency();

    public abstract int getPowerLineFrequency();

    public abstract boolean setPowerLineFrequency(int value);

    public abstract boolean isSupportSensor();

    public abstract int getSensor();

    public abstract boolean setSensor(int value);

    public abstract boolean isSupportPreview();

    /**
     * The UVC implementation returns null when no suitable format, size or frame rate is found,
     * and startPreView then fails.
     */
    protected abstract StreamParams getStreamParams();

    public abstract void startPreView(Surface surface, IOperateListener operateListener);

    public abstract void stopPreView(IOperateListener operateListener);

    /**
     * Returns an int mode code; -1 in the HID subclass when the device is not open.
     */
    public abstract int getSupportAfModeType();

    public abstract boolean setAFocus(int value);

    public abstract boolean isSupportHandGesture();

    public abstract int getHandGesture();

    public abstract boolean setHandGesture(int value);

    public abstract boolean isSupportHideMode();

    public abstract int getHideMode();

    /**
     * Unlike most other setters, this one and setPipMode return an int rather than a boolean.
     */
    public abstract int setHideMode(int value);

    public abstract boolean isSupportPipMode();

    public abstract int getPipMode();

    public abstract int setPipMode(int value);
}

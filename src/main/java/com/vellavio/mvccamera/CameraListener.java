package com.vellavio.mvccamera;

import android.os.SystemClock;

import com.vellavio.mvccamera.listener.IFrameListener;
import com.vellavio.mvccamerabase.Format;
import com.vellavio.mvccamerabase.Frame;
import com.vellavio.nativecamera.UVCCamera;

/**
 * Receives one stream's frames from the native camera, counts frames and bits per second and
 * hands each frame to the stream's IFrameListener.
 */
public class CameraListener {
    private EnumMultipleStreamMode mMode;
    private int mStreamIndex;
    private IFrameListener mFrameListener;

    private long mWindowStartMs;
    private int mFramesInWindow;
    private long mBitsInWindow;
    private volatile int mFrameCounter;
    private volatile long mBitrateCounter;
    private volatile String mCurFrameInfo = "";

    /**
     * uvcCamera is the camera delivering the frames; it calls onFrame once setObserver has run.
     */
    public void init(EnumMultipleStreamMode mode, int streamIndex, UVCCamera uvcCamera, IFrameListener frameListener) {
        mMode = mode;
        mStreamIndex = streamIndex;
        mFrameListener = frameListener;
        mWindowStartMs = SystemClock.elapsedRealtime();
    }

    /**
     * Called by the native camera for each frame: size bytes of data, in UVC frame format
     * uvcFormat; refmode is the encoder's reference mode.
     */
    public void onFrame(byte[] data, int size, int width, int height, int uvcFormat, int refmode) {
        Frame frame = new Frame(data, size, width, height, Format.convertUvcToVideoFormatType(uvcFormat), refmode);
        count(size);
        mCurFrameInfo = "stream " + mStreamIndex + " " + width + "x" + height + " " + frame.getType()
                + " " + mFrameCounter + "fps " + mBitrateCounter + "bps (" + mMode + ")";
        IFrameListener listener = mFrameListener;
        if (listener != null) {
            listener.onFrameUpdated(frame);
        }
    }

    /** Frame and bit counts over whole seconds: the last finished second is reported. */
    private synchronized void count(int size) {
        long now = SystemClock.elapsedRealtime();
        if (now - mWindowStartMs >= 1000) {
            mFrameCounter = mFramesInWindow;
            mBitrateCounter = mBitsInWindow;
            mFramesInWindow = 0;
            mBitsInWindow = 0;
            mWindowStartMs = now;
        }
        mFramesInWindow++;
        mBitsInWindow += size * 8L;
    }

    public String getCurFrameInfo() {
        return mCurFrameInfo;
    }

    /** Frames in the last second. */
    public int getFrameCounter() {
        return mFrameCounter;
    }

    /** Bits in the last second. */
    public long getBitrateCounter() {
        return mBitrateCounter;
    }
}

package com.vellavio.mvcdecoder;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.view.Surface;

import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccapture.OnCaptureResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the decoders DecoderControl drives. Still captures are queued in captureRequest (the
 * file name, null for a time-stamped one); a decoder calls onCapture with the next decoded NV21
 * picture, which is saved as JPEG in the capture directory.
 */
abstract class IDecoder {
    protected int width = 0;
    protected int height = 0;
    protected FormatType inputType = FormatType.UNKNOWN;
    protected FormatType outputType = FormatType.UNKNOWN;
    protected OnDecoderResultListener decodeResultListener = null;
    /** Frames are dropped while set. */
    protected volatile boolean mIsStopDecoder = false;
    /** After a new surface, frames are dropped until one a fresh decoder can start from. */
    protected volatile boolean mIsResetDecoder = false;
    protected final List<String> captureRequest = new ArrayList<>();
    protected OnCaptureResultListener captureResultListener = null;
    protected final List<OnCaptureResultListener> captureListeners = new ArrayList<>();
    private String captureDirectory = "";

    public abstract boolean init(int width, int height, FormatType inputType, FormatType outputType, OnDecoderResultListener listener);

    public abstract boolean decode(byte[] data, int width, int height, int length, long pts);

    public abstract void destroy();

    public boolean setSurface(Surface surface) {
        return false;
    }

    public synchronized void resetSurface(Surface surface) {
        mIsResetDecoder = true;
    }

    public void setStopDecoder(boolean stop) {
        mIsStopDecoder = stop;
    }

    public void setCaptureDirectory(String directory) {
        captureDirectory = directory == null ? "" : directory;
    }

    public synchronized void capture(OnCaptureResultListener listener, String fileName) {
        captureResultListener = listener;
        captureListeners.add(listener);
        captureRequest.add(fileName);
    }

    protected static boolean findFormatTypes(FormatType[] types, FormatType value) {
        if (types == null) {
            return false;
        }
        for (FormatType type : types) {
            if (type == value) {
                return true;
            }
        }
        return false;
    }

    protected void onInit(int width, int height, FormatType inputType, FormatType outputType, OnDecoderResultListener listener) {
        this.width = width;
        this.height = height;
        this.inputType = inputType;
        this.outputType = outputType;
        this.decodeResultListener = listener;
    }

    protected void onDestroy() {
        width = 0;
        height = 0;
        inputType = FormatType.UNKNOWN;
        outputType = FormatType.UNKNOWN;
        decodeResultListener = null;
    }

    /**
     * Saves the oldest capture request from this picture and reports it.
     */
    protected synchronized void onCapture(byte[] data, FormatType formatType, int width, int height) {
        if (captureRequest.isEmpty()) {
            captureListeners.clear();
            return;
        }
        String name = captureRequest.remove(0);
        OnCaptureResultListener listener = captureListeners.isEmpty() ? captureResultListener : captureListeners.remove(0);
        if (name == null) {
            name = "capture_" + System.currentTimeMillis() + ".jpg";
        }
        File file = new File(captureDirectory, name);
        boolean saved = false;
        if (formatType == FormatType.NV21) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
                saved = image.compressToJpeg(new Rect(0, 0, width, height), 90, out);
            } catch (IOException e) {
                saved = false;
            }
        }
        if (listener != null) {
            listener.onCaptureResult(saved, saved ? file.getAbsolutePath() : null);
        }
    }
}

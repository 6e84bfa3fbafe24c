/*
 * Base decoder that records frame size, input and output FormatType and a result listener, and
 * supplies default behaviour for subclasses. init and onDestroy set and clear that shared state.
 * setSurface, decode and destroy do nothing, and report false where they return a value.
 * findFormatTypes checks a FormatType against a list such as those returned by the two
 * supported-format methods.
 */
package com.vellavio.mvcdecoder;

import android.view.Surface;

import com.vellavio.mvccamera.FormatType;

class DecoderBase {
    protected int width = 0;
    protected int height = 0;
    protected FormatType inputType = FormatType.UNKNOWN;
    protected FormatType outputType = FormatType.UNKNOWN;
    protected IDecodeResultListener decodeResultListener = null;

    /**
     * Stores the arguments through onInit, but always returns false in this class, whatever the
     * arguments.
     */
    public boolean init(int width, int height, FormatType inputType, FormatType outputType, IDecodeResultListener decodeResultListener) {
        onInit(width, height, inputType, outputType, decodeResultListener);

        return false;
    }

    /**
     * Linear identity search. A null array gives false, and a value that appears more than once
     * still simply gives true.
     */
    protected static boolean findFormatTypes(FormatType[] types, FormatType value) {
        if (types == null) {
            return false;
        }
        boolean find = false;
        for (FormatType n : types) {
            if (n == value) {
                find = true;
                break;
            }
        }
        return find;
    }

    protected void onInit(int width, int height, FormatType inputType, FormatType outputType, IDecodeResultListener decodeResultListener) {
        this.width = width;
        this.height = height;
        this.inputType = inputType;
        this.outputType = outputType;
        this.decodeResultListener = decodeResultListener;
    }
    /**
     * Resets every field to the value it has at construction.
     */
    protected void onDestroy() {
        width = 0;
        height = 0;
        inputType = FormatType.UNKNOWN;
        outputType = FormatType.UNKNOWN;
        decodeResultListener = null;
    }

    /**
     * Empty here, so findFormatTypes against this list is false for every type.
     */
    public static FormatType[] getSupportInputFormatTypes() {
        FormatType []fromConfig = {};
        return fromConfig;
    }

    public static FormatType[] getSupportOutputFormatTypes() {
        FormatType []fromConfig = {};
        return fromConfig;
    }

    public boolean setSurface(Surface surface) { return false; }
    public boolean decode(byte[] inputData, int offset, int length, int timeout) { return false; }

    public void destroy() {}
}

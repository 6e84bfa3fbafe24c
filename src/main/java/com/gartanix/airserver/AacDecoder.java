package com.gartanix.airserver;

/**
 * AAC decoder backed by the native air_server library.
 */
public class AacDecoder {
    // Transport format types
    public static final int TRANSPORT_TYPE_RAW = 0;         // Raw AAC
    /**
     * These values are passed unchanged to open() as transportType; the example class uses ADTS.
     */
    public static final int TRANSPORT_TYPE_ADTS = 1;        // ADTS format
    public static final int TRANSPORT_TYPE_LOAS = 2;        // LOAS format
    public static final int TRANSPORT_TYPE_LATM_MCP1 = 3;   // LATM MCP=1
    public static final int TRANSPORT_TYPE_LATM_MCP0 = 4;   // LATM MCP=0
    public static final int TRANSPORT_TYPE_MP4_RAW = 5;     // MP4 RAW
    public static final int TRANSPORT_TYPE_MP4_LOAS = 6;    // MP4 LOAS

    // Decoder control flags
    public static final int AACDEC_CONCEAL = 0x0001;     // Enable error concealment
    public static final int AACDEC_FLUSH = 0x0002;       // Flush mode
    public static final int AACDEC_INTR = 0x0004;        // Discontinuity mode
    public static final int AACDEC_CLRHIST = 0x0008;     // Clear history

    // Parameter IDs
    public static final int AAC_PCM_MAX_OUTPUT_CHANNELS = 18;     // Maximum output channels
    public static final int AAC_PCM_MIN_OUTPUT_CHANNELS = 17;     // Minimum output channels
    public static final int AAC_PCM_OUTPUT_CHANNEL_MAPPING = 3;   // Output channel mapping
    public static final int AAC_PCM_LIMITER_ENABLE = 4;           // Enable signal limiter

    // Error codes - success
    public static final int AAC_DEC_OK = 0x0000;  // Operation successful

    // Error codes - general
    public static final int AAC_DEC_OUT_OF_MEMORY = 0x0002;  // Out of memory
    public static final int AAC_DEC_UNKNOWN = 0x0005;        // Unknown error

    // Error codes - transport errors
    public static final int AAC_DEC_TRANSPORT_SYNC_ERROR = 0x1001;  // Transport sync error
    public static final int AAC_DEC_NOT_ENOUGH_BITS = 0x1002;       // Insufficient bits, need more data

    // Error codes - handle and format errors
    public static final int AAC_DEC_INVALID_HANDLE = 0x2001;                  // Invalid handle
    public static final int AAC_DEC_UNSUPPORTED_AOT = 0x2002;                 // Unsupported AOT
    public static final int AAC_DEC_UNSUPPORTED_FORMAT = 0x2003;               // Unsupported format
    public static final int AAC_DEC_UNSUPPORTED_ER_FORMAT = 0x2004;            // Unsupported ER format
    public static final int AAC_DEC_UNSUPPORTED_EPCONFIG = 0x2005;             // Unsupported EP config
    public static final int AAC_DEC_UNSUPPORTED_MULTILAYER = 0x2006;            // Unsupported multi-layer
    public static final int AAC_DEC_UNSUPPORTED_CHANNELCONFIG = 0x2007;         // Unsupported channel config
    public static final int AAC_DEC_SET_PARAM_FAIL = 0x200A;                   // Set parameter failed
    /**
     * The listing order differs from the numeric order here (0x200A, 0x2009, 0x2008). Only the
     * value matters.
     */
    public static final int AAC_DEC_INVALID_SBR_CONFIG = 0x2009;                // Invalid SBR config
    public static final int AAC_DEC_UNSUPPORTED_SAMPLINGRATE = 0x2008;          // Unsupported sampling rate
    public static final int AAC_DEC_NEED_TO_RESTART = 0x200B;                  // Decoder needs restart
    public static final int AAC_DEC_OUTPUT_BUFFER_TOO_SMALL = 0x200C;          // Output buffer too small

    // Error codes - decoder errors
    public static final int AAC_DEC_TRANSPORT_ERROR = 0x4001;                     // Transport error
    public static final int AAC_DEC_PARSE_ERROR = 0x4002;                         // Parse error
    public static final int AAC_DEC_UNSUPPORTED_EXTENSION_PAYLOAD = 0x4003;        // Unsupported extension payload
    public static final int AAC_DEC_DECODE_FRAME_ERROR = 0x4004;                   // Frame decode error
    public static final int AAC_DEC_CRC_ERROR = 0x4005;                           // CRC check failed
    public static final int AAC_DEC_INVALID_CODE_BOOK = 0x4006;                    // Invalid code book
    public static final int AAC_DEC_UNSUPPORTED_PREDICTION = 0x4007;               // Unsupported prediction
    public static final int AAC_DEC_UNSUPPORTED_CCE = 0x4008;                      // Unsupported CCE
    public static final int AAC_DEC_UNSUPPORTED_LFE = 0x4009;                      // Unsupported LFE
    public static final int AAC_DEC_UNSUPPORTED_GAIN_CONTROL_DATA = 0x400A;        // Unsupported gain control data
    public static final int AAC_DEC_UNSUPPORTED_SBA = 0x400B;                      // Unsupported SBA
    public static final int AAC_DEC_TNS_READ_ERROR = 0x400C;                       // TNS read error
    public static final int AAC_DEC_RVLC_ERROR = 0x400D;                           // RVLC error

    // Error codes - ancillary data errors
    public static final int AAC_DEC_ANC_DATA_ERROR = 0x8001;                      // Ancillary data error
    public static final int AAC_DEC_TOO_SMALL_ANC_BUFFER = 0x8002;                // Ancillary data buffer too small
    public static final int AAC_DEC_TOO_MANY_ANC_ELEMENTS = 0x8003;               // Too many ANC elements

    private static final String TAG = "AacDecoder";

    /**
     * Native decoder handle, where 0 means not open. Every instance method checks for 0 first.
     * Int-returning calls then give -1 and stream getters give 0, so native code never receives a
     * zero handle.
     */
    private long mHandle = 0;

    static {
        // Runs once when the class is initialized. If the library cannot be found,
        // UnsatisfiedLinkError is thrown. AirServer loads the same library, and a second load in
        // the same class loader is ignored.
        System.loadLibrary("air_server");
    }

    public AacDecoder() {
    }

    /**
     * Open decoder
     * @param transportType Transport type
     * @param nrOfLayers Number of layers
     * @return true on success, false on failure
     */
    public boolean open(int transportType, int nrOfLayers) {
        // A zero handle from native code means the open failed; the instance then behaves as
        // closed.
        mHandle = nativeOpen(transportType, nrOfLayers);
        return mHandle != 0;
    }

    /**
     * Close decoder
     */
    public void close() {
        // Safe to call repeatedly. Resetting to 0 makes later calls return -1 or 0 instead of
        // passing a released handle to native code.
        if (mHandle != 0) {
            nativeClose(mHandle);
            mHandle = 0;
        }
    }

    /**
     * Configure raw audio specific config (ASC)
     * @param conf ASC data
     * @param length Data length
     * @return 0 on success, other values on failure
     */
    public int configRaw(byte[] conf, int length) {
        // -1 is this wrapper's own "not open" result and cannot be confused with any AAC_DEC_*
        // code, since all of those are non-negative.
        if (mHandle == 0) {
            return -1;
        }
        return nativeConfigRaw(mHandle, conf, length);
    }

    /**
     * Set decoder parameters
     * @param param Parameter ID
     * @param value Parameter value
     * @return 0 on success, other values on failure
     */
    public int setParam(int param, int value) {
        if (mHandle == 0) {
            return -1;
        }
        return nativeSetParam(mHandle, param, value);
    }

    /**
     * Fill input data buffer
     * @param inBuf Input buffer
     * @param bufSize Buffer size
     * @param bytesValid Actual valid data size (in/out parameter)
     * @return 0 on success, other values on failure
     */
    public int fill(byte[] inBuf, int bufSize, int[] bytesValid) {
        if (mHandle == 0) {
            return -1;
        }
        // bytesValid must have at least one element. Element 0 is passed in and may be rewritten
        // by native code.
        return nativeFill(mHandle, inBuf, bufSize, bytesValid);
    }

    /**
     * Decode one frame
     * @param pcmBuf PCM buffer (16-bit signed, interleaved)
     * @param pcmOffset Offset in buffer
     * @return Number of decoded PCM samples, -1 if the decoder is not open
     */
    public int decodeFrame(short[] pcmBuf, int pcmOffset) {
        if (mHandle == 0) {
            return -1;
        }
        // pcmBuf needs room from pcmOffset for one interleaved frame. The example sizes it as
        // getFrameSize() * getNumChannels(), e.g. 1024 * 2 = 2048 shorts.
        return nativeDecodeFrame(mHandle, pcmBuf, pcmOffset);
    }

    /**
     * Get stream sampling rate
     * @return Sampling rate, 0 means unknown
     */
    public int getSampleRate() {
        if (mHandle == 0) {
            return 0;
        }
        // 0 is returned both when the decoder is closed and when the value is unknown, so callers
        // cannot tell the two apart from the result.
        return nativeGetSampleRate(mHandle);
    }

    /**
     * Get stream frame size (samples per frame)
     * @return Frame size, 0 means unknown
     */
    public int getFrameSize() {
        if (mHandle == 0) {
            return 0;
        }
        return nativeGetFrameSize(mHandle);
    }

    /**
     * Get stream channel count
     * @return Channel count, 0 means unknown
     */
    public int getNumChannels() {
        if (mHandle == 0) {
            return 0;
        }
        return nativeGetNumChannels(mHandle);
    }

    /**
     * Get stream bit rate
     * @return Bit rate (bits/sec), 0 means unknown
     */
    public int getBitRate() {
        if (mHandle == 0) {
            return 0;
        }
        return nativeGetBitRate(mHandle);
    }

    /**
     * Check if decoder output is valid
     * @param errorCode Error code
     * @return true if valid output, false if no valid output
     */
    public boolean isOutputValid(int errorCode) {
        // These three helpers take only an error code and never read mHandle, so they also work on
        // a closed decoder.
        return nativeIsOutputValid(errorCode);
    }

    /**
     * Check if error is decoder-related
     * @param errorCode Error code
     * @return true if decoder error, false otherwise
     */
    public boolean isDecodeError(int errorCode) {
        return nativeIsDecodeError(errorCode);
    }

    /**
     * Check if error is an initialization error
     * @param errorCode Error code
     * @return true if initialization error, false otherwise
     */
    public boolean isInitError(int errorCode) {
        return nativeIsInitError(errorCode);
    }

    // Native methods
    private native long nativeOpen(int transportType, int nrOfLayers);
    private native void nativeClose(long handle);
    private native int nativeConfigRaw(long handle, byte[] conf, int length);
    private native int nativeSetParam(long handle, int param, int value);
    private native int nativeFill(long handle, byte[] inBuf, int bufSize, int[] bytesValid);
    private native int nativeDecodeFrame(long handle, short[] pcmBuf, int pcmOffset);
    private native int nativeGetSampleRate(long handle);
    private native int nativeGetFrameSize(long handle);
    private native int nativeGetNumChannels(long handle);
    private native int nativeGetBitRate(long handle);
    private native boolean nativeIsOutputValid(int errorCode);
    private native boolean nativeIsDecodeError(int errorCode);
    private native boolean nativeIsInitError(int errorCode);
}

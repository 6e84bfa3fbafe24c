/*
 * Drives a USB audio device through native code for capture and playback, giving each direction
 * its own native handle. A session runs create, then init with the control block's vendor,
 * product, bus, device, file descriptor and USB filesystem path, then start. Read or write moves
 * bytes only while that direction's session flag is set, and stop releases the handle and sets it
 * back to zero. Any failure after create releases the handle before returning the negative native
 * code. Capability getters run a lazy query that opens temporary handles and fills cached
 * sample-rate, channel and format fields.
 */
package com.vellavio.mvcaudio;

import android.hardware.usb.UsbDevice;
import android.text.TextUtils;

import com.vellavio.nativecamera.usbmonitor.USBMonitor;
import com.vellavio.utils.USBUtils;

public class NativeUsbAudioDevice
{
    public static final int AUDIO_ERROR_INVALID_STATE       = -20108;// 输入状态错误，一般是由于传入参数时机不对产生的，例如未初始化时就调用了写入数据，或者未完成pcm录制时调用了设置录音参数等
    private static final int AUDIO_ERROR_INVALID_PARAM      = -20100;// 输入参数错误
    private static final int AUDIO_ERROR_NO_RUNNING         = -20101;// 当前模式不支持该操作或未开启时调用该函数
    private static final int AUDIO_ERROR_IS_RUNNING         = -20102;// 当前正在录音或播放
    private static final int AUDIO_ERROR_NATIVE_PTR         = -20107;// 内存分配或读写错误
    private static final int AUDIO_ERROR_NOT_SUPPORTED      = -20105;// 音频设备不支持该模式

    private static final String DEFAULT_USBFS = "/dev/bus/usb";
    private int mVid = 0;
    private int mPid = 0;
    private int mAddress = 0;
    private int mBusNum = 0;
    private int mDevNum = 0;

    /**
     * Both flags are fixed in the constructor from the device's interfaces, and every public
     * operation on a direction first checks its flag, returning the not-supported code or false
     * when it is clear.
     */
    private boolean mIsRecorderDevice = false;// false表示不支持录音
    private boolean mIsPlayerDevice = false;
    /**
     * Java-side session flags: set only after native start succeeds and cleared at the start of
     * stop, while isRecording and isPlaying ask the native side instead.
     */
    private boolean mIsRecording = false;
    private boolean mIsPlaying = false;

    private USBMonitor.UsbControlBlock mCtrlBlock;
    /**
     * Zero means no live native handle; start methods set these, while stop methods and failed
     * starts put them back to zero.
     */
    private long mInputNativePtr = 0;
    private long mOutputNativePtr = 0;
    private String TAG = "NativeUsbAudioDevice";

    // audio device support
    private boolean mHasGetDeviceInfo = false;
    /**
     * Capabilities cached by getDeviceInfo; each array holds one rate per index up to the native
     * count and stays null until that count is positive.
     */
    private int mInputSampleNum = 0;
    private int[] mInputSamples = null;
    private int mInputChannels = 0;
    private int mInputFormat = 0;
    private int mOutputSampleNum = 0;
    private int[] mOutputSamples = null;
    private int mOutputChannels = 0;
    private int mOutputFormat = 0;

    static {
        // Runs once when the class is loaded; if the library cannot be found, class initialization
        // fails and no instance can be built.
        System.loadLibrary("mvccamera");
    }

    public NativeUsbAudioDevice(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock)
    {
        mVid = device.getVendorId();
        mPid = device.getProductId();
        mIsRecorderDevice = USBUtils.isUACInputDevice(device);
        mIsPlayerDevice = USBUtils.isUACOutputDevice(device);
        try {
            // If cloning throws, the caller's block itself is kept and shared.
            mCtrlBlock = ctrlBlock.clone();
        } catch (CloneNotSupportedException e) {
            mCtrlBlock = ctrlBlock;
        }
    }

    /**
     * Only later native init calls read the new block; a session already started keeps the handle
     * it was initialized with.
     */
    public void updateUsbControlBlock(USBMonitor.UsbControlBlock ctrlBlock)
    {
        try {
            mCtrlBlock = ctrlBlock.clone();
        } catch (CloneNotSupportedException e) {
            mCtrlBlock = ctrlBlock;
        }
    }

    /**
     * Every guard returns before anything is allocated, so a rejected call leaves an existing
     * session and its handle untouched.
     */
    public synchronized int startRecord(int channel, int sampleRate, int formatbits) throws IllegalStateException
    {
        if (!mIsRecorderDevice) {
            return AUDIO_ERROR_NOT_SUPPORTED;
        }

        if (mIsRecording) {
            return AUDIO_ERROR_IS_RUNNING;
        }

        mInputNativePtr = nativeInputCreate();
        if (mInputNativePtr == 0) {
            return AUDIO_ERROR_NATIVE_PTR;
        }

        // init
        int ret = nativeInputInit(mInputNativePtr, mCtrlBlock.getVenderId(), mCtrlBlock.getProductId(),
                mCtrlBlock.getBusNum(), mCtrlBlock.getDevNum(), mCtrlBlock.getFileDescriptor(),
                getUSBFSName(mCtrlBlock));
        // The handle is released and zeroed on init failure, so isRecording reports no session and
        // a later start begins from a clean state.
        if (ret < 0) { nativeInputRelease(mInputNativePtr); mInputNativePtr = 0; return ret; }

        // The native call takes sample rate first and channel second, the reverse of this method's
        // own parameter order.
        ret = nativeStartRecord(mInputNativePtr, sampleRate, channel, formatbits);
        if (ret < 0) { nativeInputRelease(mInputNativePtr); mInputNativePtr = 0; return ret; }

        // Set only after both init and start succeed, which is what read and stopRecord check.
        mIsRecording = true;
        return 0;
    }

    public boolean isRecording()
    {
        if (!mIsRecorderDevice) {
            return false;
        }
        if (mInputNativePtr == 0) {
            return false;
        }

        // Reflects the native stream state, so it can be false while mIsRecording is still true.
        return nativeIsRecording(mInputNativePtr);
    }

    public int read(byte[] audio_data, int sizeInBytes)
    {
        if (!mIsRecorderDevice) {
            return AUDIO_ERROR_NOT_SUPPORTED;
        }

        if (!mIsRecording) {
            return AUDIO_ERROR_NO_RUNNING;
        }

        if (mInputNativePtr == 0) {
            return AUDIO_ERROR_NATIVE_PTR;
        }

        // A negative size is rejected, and zero returns 0 without calling into native code.
        if (sizeInBytes < 0) {
            return AUDIO_ERROR_INVALID_PARAM;
        }

        if (sizeInBytes == 0) {
            return 0;
        }

        return nativeRead(mInputNativePtr, audio_data, sizeInBytes);
    }

    public synchronized int stopRecord()
    {
       if (!mIsRecorderDevice) {
            return AUDIO_ERROR_NOT_SUPPORTED;
        }

        if (!mIsRecording) {
            return AUDIO_ERROR_NO_RUNNING;
        }

        if (mInputNativePtr == 0) {
            return AUDIO_ERROR_NATIVE_PTR;
        }

        // The flag is cleared before the native stop, so even a failed stop leaves this object
        // idle and ready for startRecord.
        mIsRecording = false;

        int ret = nativeStopRecord(mInputNativePtr);

        // The handle is released whether or not the stop succeeds. It is then zeroed so that
        // isRecording and read report no session.
        nativeInputRelease(mInputNativePtr);
        mInputNativePtr = 0;
        // Positive native results collapse to 0, while negative codes pass through; for example 5
        // becomes 0 and -3 stays -3.
        return ret < 0 ? ret : 0;
    }

    /**
     * Same sequence as startRecord on the output handle, with the same argument reordering and the
     * same cleanup on failure.
     */
    public int startPlay(int channel, int sampleRate, int formatbits) throws IllegalStateException
    {
         if (!mIsPlayerDevice) {
            return AUDIO_ERROR_NOT_SUPPORTED;
        }

        if (mIsPlaying) {
            return AUDIO_ERROR_IS_RUNNING;
        }

        mOutputNativePtr = nativeOutputCreate();
        if (mOutputNativePtr == 0) {
            return AUDIO_ERROR_NATIVE_PTR;
        }

        // init
        int ret = nativeOutputInit(mOutputNativePtr, mCtrlBlock.getVenderId(), mCtrlBlock.getProductId(),
                mCtrlBlock.getBusNum(), mCtrlBlock.getDevNum(), mCtrlBlock.getFileDescriptor(),
                getUSBFSName(mCtrlBlock));
        if (ret < 0) { nativeOutPutRelease(mOutputNativePtr); mOutputNativePtr = 0; return ret; }

        ret = nativeStartPlay(mOutputNativePtr, sampleRate, channel, formatbits);
        if (ret < 0) { nativeOutPutRelease(mOutputNativePtr); mOutputNativePtr = 0; return ret; }

        mIsPlaying = true;
        return 0;
    }

       public boolean isPlaying()
    {
        if (!mIsPlayerDevice) {
            return false;
        }
        if (mOutputNativePtr == 0) {
            return false;
        }

        // Asks the native side, so it can differ from mIsPlaying.
        return nativeIsPlaying(mOutputNativePtr);
    }

    public int write(byte[] audio_data, int sizeInBytes) {
        if (!mIsPlayerDevice) {
            return AUDIO_ERROR_NOT_SUPPORTED;
        }

        if (!mIsPlaying) {
            return AUDIO_ERROR_NO_RUNNING;
        }

        if (mOutputNativePtr == 0) {
            return AUDIO_ERROR_NATIVE_PTR;
        }

        if (sizeInBytes < 0) {
            return AUDIO_ERROR_INVALID_PARAM;
        }

        if (sizeInBytes == 0) {
            return 0;
        }

        return nativeWrite(mOutputNativePtr, audio_data, sizeInBytes);
    }

    public int stopPlay() {
        if (!mIsPlayerDevice) {
            return AUDIO_ERROR_NOT_SUPPORTED;
        }

        if (!mIsPlaying) {
            return AUDIO_ERROR_NO_RUNNING;
        }

        if (mOutputNativePtr == 0) {
            return AUDIO_ERROR_NATIVE_PTR;
        }

        // The flag is cleared first and the handle is released afterwards, whatever the native
        // stop returns.
        mIsPlaying = false;

        int ret = nativeStopPlay(mOutputNativePtr);

        // Release and zero whether or not the stop succeeds.
        nativeOutPutRelease(mOutputNativePtr);
        mOutputNativePtr = 0;
        return ret < 0 ? ret : 0;
    }

    /**
     * Opens a short-lived handle for each supported direction, reads its capabilities, then
     * releases it. It returns false without setting mHasGetDeviceInfo when a create, an init or a
     * sample count fails, so every getter retries the whole query on its next call, and input
     * fields already written stay written. A device with neither direction returns true with all
     * counts zero.
     */
    public boolean getDeviceInfo()
    {
        if (mIsRecorderDevice) {
            long ptr = nativeInputCreate();
            if (ptr == 0) {
                return false;
            }

            // init
            int ret = nativeInputInit(ptr, mCtrlBlock.getVenderId(), mCtrlBlock.getProductId(),
                    mCtrlBlock.getBusNum(), mCtrlBlock.getDevNum(), mCtrlBlock.getFileDescriptor(),
                    getUSBFSName(mCtrlBlock));
            if (ret < 0) { nativeInputRelease(ptr); return false; }

            // get input info
            mInputSampleNum = nativeGetInputSampleNum(ptr);
            // A count of zero or below counts as failure; with a count of 3, the rates land at
            // indices 0, 1 and 2.
            if (mInputSampleNum > 0) {
                mInputSamples = new int[mInputSampleNum];
                for (int i = 0; i < mInputSampleNum; i++)
                {
                    mInputSamples[i] = nativeGetInputSampleRate(ptr, i);
                }
            } else {
                nativeInputRelease(ptr);
                return false;
            }

            mInputChannels = nativeGetInputChannelCount(ptr);
            mInputFormat = nativeGetInputBitFormat(ptr);
            nativeInputRelease(ptr);
        }

        if (mIsPlayerDevice) {
            long ptr = nativeOutputCreate();
            if (ptr == 0) { return false; }

            // init
            int ret = nativeOutputInit(ptr, mCtrlBlock.getVenderId(), mCtrlBlock.getProductId(),
                    mCtrlBlock.getBusNum(), mCtrlBlock.getDevNum(), mCtrlBlock.getFileDescriptor(),
                    getUSBFSName(mCtrlBlock));
            if (ret < 0) { nativeOutPutRelease(ptr); return false;}

            // get output info
            mOutputSampleNum = nativeGetOutputSampleNum(ptr);
            if (mOutputSampleNum > 0) {
                mOutputSamples = new int[mOutputSampleNum];
                for (int i = 0; i < mOutputSampleNum; i++)
                {
                    mOutputSamples[i] = nativeGetOutputSampleRate(ptr, i);
                }
            } else {
                nativeOutPutRelease(ptr);
                return false;
            }

            mOutputChannels = nativeGetOutputChannelCount(ptr);
            mOutputFormat = nativeGetOutputBitFormat(ptr);
            nativeOutPutRelease(ptr);
        }

        // Reached only when every supported direction succeeded; after that, getters return cached
        // values without native calls.
        mHasGetDeviceInfo = true;
        return true;
    }

    public int getInputSamplesNum()
    {
        if (!mHasGetDeviceInfo) {
            if (!getDeviceInfo()) {
                return -1;
            }
        }
        return mInputSampleNum;
    }

    public int getInputSample(int index)
    {
        if (!mHasGetDeviceInfo) {
            if (!getDeviceInfo()) {
                return -1;
            }
        }
        if (index < 0) {
            return -1;
        }

        // With 3 cached rates, index 3 returns -1, the same value a failed query gives, so callers
        // cannot tell the two cases apart.
        if (index >= mInputSampleNum) {
            return -1;
        }

        return mInputSamples[index];
    }

    public int getInputChannels()
    {
        if (!mHasGetDeviceInfo) {
            if (!getDeviceInfo()) {
                return -1;
            }
        }

        return mInputChannels;
    }

    public int getInputFormat()
    {
        if (!mHasGetDeviceInfo) {
            if (!getDeviceInfo()) {
                return -1;
            }
        }

        return mInputFormat;
    }

    public int getOutputSamplesNum()
    {
        if (!mHasGetDeviceInfo) {
            if (!getDeviceInfo()) {
                return -1;
            }
        }
        return mOutputSampleNum;
    }

    public int getOutputSample(int index)
    {
        if (!mHasGetDeviceInfo) {
            if (!getDeviceInfo()) {
                return -1;
            }
        }
        if (index < 0) {
            return -1;
        }

        // On a device without playback the count is 0, so every index returns -1 here and the null
        // array is never read.
        if (index >= mOutputSampleNum) {
            return -1;
        }

        return mOutputSamples[index];
    }

    public int getOutputChannels()
    {
        if (!mHasGetDeviceInfo) {
            if (!getDeviceInfo()) {
                return -1;
            }
        }

        return mOutputChannels;
    }

    public int getOutputFormat()
    {
        if (!mHasGetDeviceInfo) {
            if (!getDeviceInfo()) {
                return -1;
            }
        }

        return mOutputFormat;
    }

    /**
     * @param forceReset true:清除输入和输出通道.false:尝试恢复输入和输出的音频参数
     * @return native result, or -1 if the native object could not be created
     */
    public int resetChannel(boolean forceReset)
    {
        // Uses an input handle whatever the device's direction flags are, and passes it to the
        // reset without an init call; forceReset is sent as 1 or 0.
        long ptr = nativeInputCreate();
        if (ptr == 0) {
            return -1;
        }
        int ret = nativeResetChannel(ptr, forceReset ? 1 : 0, mCtrlBlock.getVenderId(), mCtrlBlock.getProductId(),
        mCtrlBlock.getBusNum(), mCtrlBlock.getDevNum(), mCtrlBlock.getFileDescriptor(),
        getUSBFSName(mCtrlBlock));
        // The temporary handle is released whatever the reset returned.
        nativeInputRelease(ptr);
        return ret;
    }
    /**
    * get USB file path
    * @param ctrlBlock control block of the opened device
    * @return 如果出错,返回默认的USBFS
    */
    private final String getUSBFSName(final USBMonitor.UsbControlBlock ctrlBlock) {
        String result = null;
        // Keeps all but the last two path parts; for example "/dev/bus/usb/001/002" splits into
        // six parts, beginning with an empty one, and rebuilds as "/dev/bus/usb".
        final String name = ctrlBlock.getDeviceName();
        final String[] v = !TextUtils.isEmpty(name) ? name.split("/") : null;
        if ((v != null) && (v.length > 2)) {
            final StringBuilder sb = new StringBuilder(v[0]);
            for (int i = 1; i < v.length - 2; i++)
                sb.append("/").append(v[i]);
            result = sb.toString();
        }
        // An empty or null name, one with fewer than three parts, or a prefix that rebuilds empty,
        // such as "/x/y", gives the default path.
        if (TextUtils.isEmpty(result)) {
            result = "/dev/bus/usb";
        }
        return result;
    }

    // Native methods, implemented in libmvccamera.so
    public native static int getAudioDeviceType(int vendorID, int productID);

    // input
    private native long nativeInputCreate();
    /**
     * Each id is a handle from nativeInputCreate, and this class checks for zero before every call
     * that passes one.
     */
    private native int nativeInputInit(long id, int vid, int pid, int busnum, int devaddr, int fd, String usbfs);
    private native int nativeStartRecord(long id, int sampleRate, int channels, int bitFormat);
    private native boolean nativeIsRecording(long id);
    private native int nativeGetInputSampleNum(long id);
    private native int nativeGetInputSampleRate(long id, int index);
    private native int nativeGetInputChannelCount(long id);
    private native int nativeGetInputBitFormat(long id);
    private native int nativeRead(long id, byte[] buffer, int buffer_size);
    private native int nativeStopRecord(long id);
    private native void nativeInputRelease(long id);

    // output
    private native long nativeOutputCreate();
    /**
     * Output counterparts take handles from nativeOutputCreate, and this class checks for zero in
     * the same way before passing one.
     */
    private native int nativeOutputInit(long id, int vid, int pid, int busnum, int devaddr, int fd, String usbfs);
    private native int nativeStartPlay(long id, int sampleRate, int channels, int bitFormat);
    private native boolean nativeIsPlaying(long id);
    private native int nativeGetOutputSampleNum(long id);
    private native int nativeGetOutputSampleRate(long id, int index);
    private native int nativeGetOutputChannelCount(long id);
    private native int nativeGetOutputBitFormat(long id);
    private native int nativeWrite(long id, byte[] buffer, int buffer_size);
    private native int nativeStopPlay(long id);
    private native void nativeOutPutRelease(long id);

    /**
     * Takes the device identity directly along with the handle, so the reset needs no init on that
     * handle.
     */
    private native int nativeResetChannel(long id, int force, int vid, int pid, int busnum, int devaddr, int fd, String usbfs);

}

// Stand-in for libmvccamera's USB audio (UAC) I/O behind com.vellavio.mvcaudio.NativeUsbAudioDevice
// (a Robolectric shadow; robolectric.properties registers it). A plain UAC device: recording gives
// silence at the sample rate's pace, playing accepts the samples at the same pace.
package com.vellavio.mvcaudio;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeUsbAudioDevice.class)
public class ShadowNativeUsbAudioDevice {
    private static final int[] SAMPLE_RATES = {16000, 48000};
    private static final int CHANNELS = 2;
    private static final int BITS = 16;
    private static final int ERROR_INVALID_PARAM = -20100;
    private static final int ERROR_INVALID_STATE = -20108;

    private static final AtomicLong sNextId = new AtomicLong(1);
    private static final Map<Long, Channel> sChannels = new ConcurrentHashMap<>();

    /** One input or output handle. */
    private static class Channel {
        boolean initialised;
        volatile boolean running;
        int bytesPerSecond;
        long startMs;
        long bytes;
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int getAudioDeviceType(int vendorID, int productID) {
        return 0;
    }

    @Implementation
    protected long nativeInputCreate() {
        return create();
    }

    @Implementation
    protected int nativeInputInit(long id, int vid, int pid, int busnum, int devaddr, int fd, String usbfs) {
        return init(id);
    }

    @Implementation
    protected int nativeStartRecord(long id, int sampleRate, int channels, int bitFormat) {
        return start(id, sampleRate, channels, bitFormat);
    }

    @Implementation
    protected boolean nativeIsRecording(long id) {
        Channel channel = sChannels.get(id);
        return channel != null && channel.running;
    }

    @Implementation
    protected int nativeGetInputSampleNum(long id) {
        return SAMPLE_RATES.length;
    }

    @Implementation
    protected int nativeGetInputSampleRate(long id, int index) {
        return index >= 0 && index < SAMPLE_RATES.length ? SAMPLE_RATES[index] : ERROR_INVALID_PARAM;
    }

    @Implementation
    protected int nativeGetInputChannelCount(long id) {
        return CHANNELS;
    }

    @Implementation
    protected int nativeGetInputBitFormat(long id) {
        return BITS;
    }

    /** Silence, once the device has recorded that much. */
    @Implementation
    protected int nativeRead(long id, byte[] buffer, int buffer_size) {
        int n = transfer(id, buffer_size);
        if (n > 0) {
            Arrays.fill(buffer, 0, n, (byte) 0);
        }
        return n;
    }

    @Implementation
    protected int nativeStopRecord(long id) {
        return stop(id);
    }

    @Implementation
    protected void nativeInputRelease(long id) {
        sChannels.remove(id);
    }

    @Implementation
    protected long nativeOutputCreate() {
        return create();
    }

    @Implementation
    protected int nativeOutputInit(long id, int vid, int pid, int busnum, int devaddr, int fd, String usbfs) {
        return init(id);
    }

    @Implementation
    protected int nativeStartPlay(long id, int sampleRate, int channels, int bitFormat) {
        return start(id, sampleRate, channels, bitFormat);
    }

    @Implementation
    protected boolean nativeIsPlaying(long id) {
        Channel channel = sChannels.get(id);
        return channel != null && channel.running;
    }

    @Implementation
    protected int nativeGetOutputSampleNum(long id) {
        return 1;
    }

    @Implementation
    protected int nativeGetOutputSampleRate(long id, int index) {
        return index == 0 ? 48000 : ERROR_INVALID_PARAM;
    }

    @Implementation
    protected int nativeGetOutputChannelCount(long id) {
        return CHANNELS;
    }

    @Implementation
    protected int nativeGetOutputBitFormat(long id) {
        return BITS;
    }

    /** Accepts the samples once the device has played what came before. */
    @Implementation
    protected int nativeWrite(long id, byte[] buffer, int buffer_size) {
        return transfer(id, buffer_size);
    }

    @Implementation
    protected int nativeStopPlay(long id) {
        return stop(id);
    }

    @Implementation
    protected void nativeOutPutRelease(long id) {
        sChannels.remove(id);
    }

    @Implementation
    protected int nativeResetChannel(long id, int force, int vid, int pid, int busnum, int devaddr, int fd,
                                     String usbfs) {
        // The handle stays open: its caller releases it.
        return sChannels.containsKey(id) ? 0 : ERROR_INVALID_STATE;
    }

    private static long create() {
        long id = sNextId.getAndIncrement();
        sChannels.put(id, new Channel());
        return id;
    }

    private static int init(long id) {
        Channel channel = sChannels.get(id);
        if (channel == null) {
            return ERROR_INVALID_STATE;
        }
        channel.initialised = true;
        return 0;
    }

    private static int start(long id, int sampleRate, int channels, int bitFormat) {
        Channel channel = sChannels.get(id);
        if (channel == null || !channel.initialised) {
            return ERROR_INVALID_STATE;
        }
        if (sampleRate <= 0 || channels < 1 || channels > CHANNELS || (bitFormat != 8 && bitFormat != 16)) {
            return ERROR_INVALID_PARAM;
        }
        channel.bytesPerSecond = sampleRate * channels * bitFormat / 8;
        channel.startMs = System.nanoTime() / 1_000_000;
        channel.bytes = 0;
        channel.running = true;
        return 0;
    }

    private static int stop(long id) {
        Channel channel = sChannels.get(id);
        if (channel == null || !channel.running) {
            return ERROR_INVALID_STATE;
        }
        channel.running = false;
        return 0;
    }

    /** Waits until size more bytes are due at the channel's rate; the byte count, or an error. */
    private static int transfer(long id, int size) {
        Channel channel = sChannels.get(id);
        if (channel == null || !channel.running) {
            return ERROR_INVALID_STATE;
        }
        long dueMs = channel.startMs + (channel.bytes + size) * 1000 / channel.bytesPerSecond;
        long waitMs = dueMs - System.nanoTime() / 1_000_000;
        if (waitMs > 0) {
            try {
                Thread.sleep(waitMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return 0;
            }
        }
        channel.bytes += size;
        return size;
    }
}

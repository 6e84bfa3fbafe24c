/*
 * Wraps a UsbAudioRecordInternal, created only when Util.canUAC() holds, and forwards lifecycle
 * and format calls to it. When the wrapped recorder is absent, those calls do nothing or return 0.
 * Reads can instead be served from PCM the app pushes through insertPCMData. The first insert
 * turns audioRecodeWrapper on for good, and from then on read drains the bounded queue instead of
 * the device.
 */
package com.gartanix.sdk.audio.uac;

import android.media.AudioRecord;

import com.gartanix.sdk.utils.Util;
import com.gartanix.sdk.utils.VLog;

import java.nio.ByteBuffer;

public class UsbAudioRecord {
    UsbAudioRecordInternal usbAudioRecordInternal = null;
    final String TAG = "UsbAudioRecord";
    String usbMicrophoneName;
    /** PCM handed in by the app; once any arrives, reads come from it instead of the device. */
    final java.util.concurrent.LinkedBlockingDeque<byte[]> insertedPcm = new java.util.concurrent.LinkedBlockingDeque<>(50);
    /**
     * Volatile so that a flag set by the inserting thread is seen by the reading thread; nothing
     * in this class sets it back to false.
     */
    volatile boolean audioRecodeWrapper = false;
    public UsbAudioRecord(String usbMicrophone, int channel, int sample, int format) {
        usbMicrophoneName = usbMicrophone;
        if (Util.canUAC())
            usbAudioRecordInternal = new UsbAudioRecordInternal(usbMicrophone, channel, sample, format);
        VLog.i(TAG, "usbMicrophoneName:" + usbMicrophone + ", usbAudioRecordInternal:" + usbAudioRecordInternal);
    }

    public void release() {
        VLog.i(TAG, "usbAudioRecordInternal:" + usbAudioRecordInternal);
        if (usbAudioRecordInternal != null)
            usbAudioRecordInternal.release();
    }

    public void startRecording() {
        VLog.i(TAG, "usbAudioRecordInternal:" + usbAudioRecordInternal);
        if (usbAudioRecordInternal != null)
            usbAudioRecordInternal.startRecording();
    }

    /**
     * Like getChannelCount and getSampleRate, it reports 0 when no internal recorder was created.
     */
    public int getBufferSizeInFrames() {
        if (usbAudioRecordInternal != null)
            return usbAudioRecordInternal.getBufferSizeInFrames();

        return 0;
    }

    /**
     * Once any PCM has been inserted, reads never reach the device, even when the queue is empty;
     * such a read returns 0. With neither source available the result is
     * AudioRecord.ERROR_INVALID_OPERATION.
     */
    public int read(ByteBuffer buffer, int bufferSize) {
        if (audioRecodeWrapper) {
            return readInserted(buffer, bufferSize);
        }
        if (usbAudioRecordInternal != null)
            return usbAudioRecordInternal.read(buffer, bufferSize);

        VLog.w(TAG, "usbAudioRecordInternal:null");
        return AudioRecord.ERROR_INVALID_OPERATION;
    }

    public int getChannelCount() {
        if (usbAudioRecordInternal != null)
            return usbAudioRecordInternal.getChannelCount();

        return 0;
    }

    public int getSampleRate() {
        if (usbAudioRecordInternal != null)
            return usbAudioRecordInternal.getSampleRate();

        return 0;
    }

    public void stop() {
        VLog.i(TAG, "usbAudioRecordInternal:" + usbAudioRecordInternal);
        if (usbAudioRecordInternal != null)
            usbAudioRecordInternal.stop();
    }

    /**
     * True once the app feeds PCM itself (insertPCMData); empty reads are then normal.
     */
    public boolean isAudioRecodeWrapper() {
        return audioRecodeWrapper;
    }

    /**
     * Queues app PCM to be read in place of the device; the oldest data is dropped when the
     * queue is full.
     */
    public void insertPCMData(byte[] pcmBytes, int sampleRateInHz, int channels) {
        // The flag is set before queuing, so a read that sees it before the chunk arrives returns
        // 0 rather than touching the device.
        audioRecodeWrapper = true;
        // The array is copied so later changes by the caller do not alter queued data. The queue
        // holds 50 chunks; when it is full, the oldest is dropped and the offer retried, so the
        // 51st insert evicts the first.
        while (!insertedPcm.offerLast(pcmBytes.clone())) {
            insertedPcm.pollFirst();
        }
    }

    /**
     * Fills up to bufferSize bytes from queued chunks in order, stops early when the queue
     * empties, and returns the byte count. A chunk that does not fit is split and its unread tail
     * goes back to the head, which keeps the order. For example, bufferSize 1000 with two 640-byte
     * chunks writes 640 + 360 and requeues the last 280 bytes. The buffer needs at least
     * bufferSize bytes remaining, or put throws.
     */
    private int readInserted(ByteBuffer buffer, int bufferSize) {
        int written = 0;
        while (written < bufferSize) {
            byte[] chunk = insertedPcm.pollFirst();
            if (chunk == null) {
                break;
            }
            int n = Math.min(chunk.length, bufferSize - written);
            buffer.put(chunk, 0, n);
            written += n;
            if (n < chunk.length) {
                insertedPcm.offerFirst(java.util.Arrays.copyOfRange(chunk, n, chunk.length));
            }
        }
        return written;
    }
}

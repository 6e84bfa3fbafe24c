/*
 * Runs an AacDecoder opened for ADTS input through one fill-then-decode step per call, sending
 * each decoded frame to an AudioTrack when one is playing and appending it as little-endian 16-bit
 * samples to a timestamped .pcm file. startPlayback creates the track only once the decoder
 * reports a positive sample rate and channel count, so it may need to be called again after some
 * data has been decoded. release tears down the track, then the file, then the decoder;
 * testDecodeFromBuffer is a standalone one-shot pass with its own decoder.
 */
package com.gartanix.airserver;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * AAC decoder usage example
 * Demonstrates how to decode AAC audio stream and play it
 */
public class AacDecoderExample {

    private static final String TAG = "AacDecoderExample";

    // AAC decoder instance
    private AacDecoder mDecoder;

    // Audio playback track
    private AudioTrack mAudioTrack;

    // Audio file output stream
    private FileOutputStream mPcmFileStream;

    // Running flag
    private volatile boolean mRunning = false;

    /**
     * Initialize decoder
     */
    public void init() {
        mDecoder = new AacDecoder();
        // A failed open still leaves mDecoder set but without a native handle, so later decoder
        // calls return -1 or 0 instead of decoding.
        if (!mDecoder.open(AacDecoder.TRANSPORT_TYPE_ADTS, 1)) {
            Log.e(TAG, "Failed to open AAC decoder");
            return;
        }
        Log.i(TAG, "AAC decoder opened successfully");
    }

    /**
     * Start audio playback
     */
    public void startPlayback() {
        int sampleRate = mDecoder.getSampleRate();
        int channels = mDecoder.getNumChannels();

        // The decoder reports 0 while the stream info is unknown, so the method logs and returns
        // without creating a track.
        if (sampleRate <= 0 || channels <= 0) {
            Log.w(TAG, "Waiting for stream info, sampleRate=" + sampleRate + ", channels=" + channels);
            return;
        }

        // Create AudioTrack
        int bufferSize = AudioTrack.getMinBufferSize(
            sampleRate,
            channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.ENCODING_PCM_16BIT
        );

        // The buffer is twice the platform minimum, and any channel count other than 1 is played
        // as stereo.
        mAudioTrack = new AudioTrack(
            AudioManager.STREAM_MUSIC,
            sampleRate,
            channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.ENCODING_PCM_16BIT,
            bufferSize * 2,
            AudioTrack.MODE_STREAM
        );

        mAudioTrack.play();
        Log.i(TAG, "AudioTrack started, sampleRate=" + sampleRate + ", channels=" + channels);
    }

    /**
     * Decode and play AAC data
     * @param aacData AAC encoded data (ADTS format)
     * @param length Data length
     */
    public void decodeAndPlay(byte[] aacData, int length) {
        if (mDecoder == null || length <= 0) {
            return;
        }

        // 1. Fill AAC data into decoder
        byte[] buffer = new byte[4096];
        // Input beyond 4096 bytes is dropped; validBytes tells the decoder how many buffer bytes
        // are real, e.g. length 6000 gives 4096 and length 300 gives 300.
        System.arraycopy(aacData, 0, buffer, 0, Math.min(length, buffer.length));

        int[] validBytes = new int[]{Math.min(length, buffer.length)};
        mDecoder.fill(buffer, buffer.length, validBytes);

        // 2. Decode frame
        int maxSamples = mDecoder.getFrameSize() * mDecoder.getNumChannels();
        // Sized as frame size times channels, e.g. 1024 × 2 = 2048 shorts; while the stream info
        // is unknown the product is 0 and 4096 is used instead.
        short[] pcmBuffer = new short[maxSamples > 0 ? maxSamples : 4096];

        // Only a positive sample count leads to playback and saving; -1 from an unopened decoder
        // or 0 skips both.
        int decodedSamples = mDecoder.decodeFrame(pcmBuffer, 0);
        if (decodedSamples > 0) {
            // Output stream info
            Log.d(TAG, "Decoded " + decodedSamples + " samples, rate=" + mDecoder.getSampleRate()
                + ", channels=" + mDecoder.getNumChannels());

            // 3. Write to AudioTrack
            if (mAudioTrack != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                // Frames are written only while the track is playing; the track stays null until
                // startPlayback succeeds, so earlier frames reach only the file.
                mAudioTrack.write(pcmBuffer, 0, decodedSamples);
            }

            // 4. Save to file
            savePcmToFile(pcmBuffer, decodedSamples);
        }
    }

    /**
     * Save PCM data to file
     */
    private void savePcmToFile(short[] pcmData, int length) {
        // The file is opened lazily on the first decoded frame; if creation fails the stream stays
        // null and the next call tries again.
        if (mPcmFileStream == null) {
            try {
                File dir = new File("/sdcard/v_air_server");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, "decoded_audio_" + System.currentTimeMillis() + ".pcm");
                mPcmFileStream = new FileOutputStream(file);
                Log.i(TAG, "PCM file created: " + file.getAbsolutePath());
            } catch (IOException e) {
                Log.e(TAG, "Failed to create PCM file", e);
            }
        }

        if (mPcmFileStream != null) {
            try {
                // PCM data is 16-bit little-endian, convert to byte array
                byte[] buffer = new byte[length * 2];
                ByteBuffer bb = ByteBuffer.wrap(buffer);
                bb.order(ByteOrder.LITTLE_ENDIAN);
                bb.asShortBuffer().put(pcmData, 0, length);
                mPcmFileStream.write(buffer);
            } catch (IOException e) {
                Log.e(TAG, "Failed to write PCM data", e);
            }
        }
    }

    /**
     * Release resources
     */
    public void release() {
        mRunning = false;

        // Each resource is set to null after it is released, so a repeated release call skips it.
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }

        if (mPcmFileStream != null) {
            try {
                mPcmFileStream.close();
            } catch (IOException e) {
                Log.e(TAG, "Failed to close PCM file", e);
            }
            mPcmFileStream = null;
        }

        if (mDecoder != null) {
            mDecoder.close();
            mDecoder = null;
        }

        Log.i(TAG, "AAC decoder released");
    }

    /**
     * Test decoder with simple example
     */
    public static void testDecodeFromBuffer(byte[] aacData) {
        AacDecoder decoder = new AacDecoder();
        if (!decoder.open(AacDecoder.TRANSPORT_TYPE_ADTS, 1)) {
            Log.e(TAG, "Failed to open decoder");
            return;
        }

        try {
            // Fill data
            byte[] buffer = new byte[4096];
            int[] validBytes = new int[]{aacData.length};
            System.arraycopy(aacData, 0, buffer, 0, aacData.length);
            decoder.fill(buffer, buffer.length, validBytes);

            // Decode
            int maxSamples = decoder.getFrameSize() * decoder.getNumChannels() * 2;
            short[] pcm = new short[maxSamples > 0 ? maxSamples : 4096];
            int samples = decoder.decodeFrame(pcm, 0);

            if (samples > 0) {
                Log.i(TAG, "Decoded " + samples + " PCM samples");
                Log.i(TAG, "Sample rate: " + decoder.getSampleRate() + ", Channels: " + decoder.getNumChannels());
                Log.i(TAG, "Bit rate: " + decoder.getBitRate());
            }
        } finally {
            // The finally block closes the native decoder even when copying or decoding throws.
            decoder.close();
        }
    }
}

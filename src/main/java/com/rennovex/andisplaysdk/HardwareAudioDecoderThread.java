/*
 * Runs a worker thread that takes encoded audio payloads from a shared PayLoadList, feeds them
 * through a MediaCodec decoder and writes the decoded PCM to an AudioTrack. On the first payload
 * it looks up the sending device by IP in ClientManager, builds the decoder and track from that
 * device's AudioInfo, and requests audio focus. An AtomicInteger state goes from NONE to STARTED
 * to RUNNING inside run. stopThread moves it to WAIT_RELEASE and waits until run's finally block
 * frees the codec, track and focus and sets END. The loop rechecks the state after each blocking
 * call, so a stop request ends it promptly.
 */
package com.rennovex.andisplaysdk;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;

import io.noties.debug.Debug;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class HardwareAudioDecoderThread extends Thread {
    private static final boolean DEBUG = false;
    private static final int PLAYER_CAPACITY = 1024;

    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int CHANNEL_CONFIG_OUT = AudioFormat.CHANNEL_OUT_STEREO;
    private static final int FREQUENCY = 44100;

    private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
    private static final int PLAY_MODE = AudioTrack.MODE_STREAM;

    private AudioTrack mPlayer;
    /**
     * Codec-owned buffer arrays, fetched after decoder.start. The dequeue calls return indices
     * into these arrays, and the output array is refreshed when the codec reports that its buffers
     * changed.
     */
    private ByteBuffer codecInputBuffers[];
    private ByteBuffer codecOutputBuffers[];


    private final static int STATE_NONE = 0;
    private final static int STATE_STARTED = 1;
    private final static int STATE_RUNNING = 2;
    private final static int STATE_WAIT_RELEASE = 3;
    private final static int STATE_END = 4;


    private MediaCodec decoder = null;
    private PayLoadList mPayLoadList = null;
    private boolean mAirplayAudio = false;
    private String mDecodingIp = null;
    /**
     * Last requested gain. The value -1 means none has been set yet, so a track created later
     * keeps its default volume; any value of 0 or more is applied when the track is built.
     */
    private double mVolume = -1;

    /**
     * Shared by the decoder thread and the callers of stopThread and updateVolume. The
     * compare-and-set transitions keep run and stopThread from both claiming the same step.
     */
    private AtomicInteger state = new AtomicInteger(STATE_NONE);
    /**
     * Set before configureDecoder runs and reset by it only when the device lookup fails. A
     * missing device is therefore retried on the next payload, while other failures are not
     * retried.
     */
    private boolean decoderConfigured = false;

    public HardwareAudioDecoderThread(String ip, PayLoadList payLoadList, boolean airplayAudio) {
        mDecodingIp = ip;
        mPayLoadList = payLoadList;
        mAirplayAudio = airplayAudio;
    }

    /**
     * May be called before playback starts. The value is stored so that configureDecoder applies
     * it to a new track, and it is applied at once only while the thread is running with a live
     * track.
     */
    public void updateVolume(double vol) {
        mVolume = vol;
        if (state.get() == STATE_RUNNING && null != mPlayer) {
            mPlayer.setStereoVolume((float)vol, (float)vol);
        }
    }

    public String getDecodingIp() {
        return mDecodingIp;
    }

    /**
     * Creates and configures a decoder for audio/mpeg at 44100 Hz with two channels, without
     * starting it or building a track.
     */
    private void configureNormal() {
        String mime = "audio/mpeg";
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(mime, 44100, 2);
        try {
            decoder = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            e.printStackTrace();
        }
        decoder.configure(mediaFormat, null, null, 0);
    }

    private void configureAirplay() {
        String mime = "audio/raw";
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(mime, 44100, 2);
        try {
            decoder = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            e.printStackTrace();
        }
        decoder.configure(mediaFormat, null, null, 0);
    }

    @Override
    public void run() {
        super.run();
        decoderConfigured = false;

        // Only a thread still in NONE goes on. If stopThread ran first, it has already set END,
        // and run returns without touching the queue or the codec.
        if (state.compareAndSet(STATE_NONE, STATE_STARTED)) {
            // Drops the payloads queued before playback began, releasing each one.
            mPayLoadList.clearAll();


            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            try {
                if (state.compareAndSet(STATE_STARTED, STATE_RUNNING)) {
                    while (state.get() == STATE_RUNNING) {

                        //read payload
                        PayLoad payload = mPayLoadList.get(100);
                        // get waits up to 100 ms and returns null on timeout or interrupt. Looping
                        // back rechecks the state, so a stop is seen within one poll.
                        if (payload == null || payload.payload == null) {
                            continue;
                        }
                        if (state.get() != STATE_RUNNING) {
                            break;
                        }
                        // The decoder is set up lazily, once the first payload arrives
                        if (!decoderConfigured) {
                            decoderConfigured = true;
                            configureDecoder();
                        }
                        // Reached when the device was not found or the decoder could not be
                        // created; the payload is released and dropped.
                        if (decoder == null) {
                            payload.release();
                            continue;
                        }

                        // The timeouts here and in dequeueOutputBuffer are in microseconds, so
                        // neither call stalls the loop.
                        int inputBufIndex = decoder.dequeueInputBuffer(10);
                        if (state.get() != STATE_RUNNING) {
                            break;
                        }
                        if (inputBufIndex >= 0) {
                            ByteBuffer dstBuf = codecInputBuffers[inputBufIndex];
                            dstBuf.clear();
                            // A payload bigger than the input buffer is not queued. The queued
                            // size comes from the length field, not from the array length.
                            if (payload.payload.length <= dstBuf.limit()) {
                                dstBuf.put(payload.payload);
                                decoder.queueInputBuffer(inputBufIndex, 0, payload.length, payload.timeStamp, 0);
                            }
                        } else {
                            Debug.e("inputBufIndex " + inputBufIndex);
                            if (state.get() != STATE_RUNNING) {
                                break;
                            }
                        }
                        // The payload is released whether or not it was queued, because its bytes
                        // have already been copied into the codec buffer.
                        payload.release();

                        // At most one output buffer is drained per payload. A negative status,
                        // including try-again-later, skips to the next payload.
                        int decoderStatus = decoder.dequeueOutputBuffer(bufferInfo, 10);
                        if (state.get() != STATE_RUNNING) {
                            break;
                        }
                        if (decoderStatus < 0) {
                            if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                codecOutputBuffers = decoder.getOutputBuffers();
                            } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                // The new format is read but not applied, so the track keeps the
                                // rate and channels chosen in configureDecoder.
                                decoder.getOutputFormat();
                            }
                            continue;
                        }

                        ByteBuffer outputFrame = codecOutputBuffers[decoderStatus];
                        // Copies exactly bufferInfo.size bytes before the buffer goes back to the
                        // codec; for example, 1152 stereo 16-bit samples give 1152 × 2 × 2 = 4608
                        // bytes.
                        byte[] outData = new byte[bufferInfo.size];
                        outputFrame.get(outData);
                        outputFrame.clear();
                        if (bufferInfo.size > 0) {
                            //play audio
                            if (mPlayer != null) {
                                mPlayer.write(outData, 0, bufferInfo.size);
                            }
                        }

                        decoder.releaseOutputBuffer(decoderStatus, false);
                        // End of stream is only logged; the loop keeps running until stopThread
                        // changes the state.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Debug.d("saw output EOS.");
                        }
                    }
                }
            } finally {
                // Runs on any exit, including exceptions, and ends by setting END, which is what
                // lets a waiting stopThread return.
                mPayLoadList.clearAll();
                if (decoder != null) {
                    decoder.release();
                    // A track exists only if a decoder was created first in configureDecoder, so
                    // it is released inside this check.
                    if (mPlayer != null) {
                        mPlayer.release();
                    }
                }
                AudioManager am = (AudioManager) DemoApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
                am.abandonAudioFocus(null);

                state.set(STATE_END);
            }
        }
    }

    /**
     * Called from run on the first payload. It builds the decoder and the track from the sending
     * device's AudioInfo and starts both before any dequeue call.
     */
    private void configureDecoder() {
        ClientDevice device = ClientManager.getInstance().findDeviceByIp(mDecodingIp);
        if (device == null) {
            Debug.e("fatal error. can not find the device.:%s", mDecodingIp);
            decoderConfigured = false;
            return;
        }

        AudioInfo audioInfo = device.audioInfo;

        String mimeType;
        // Format codes 2, 3 and 4 select MPEG, AAC and MPEG layer II; any other code is treated as
        // raw PCM.
        switch (audioInfo.getAudioFormat()) {
            case 2:
                mimeType = "audio/mpeg";
                break;
            case 3:
                mimeType = "audio/aac";
                break;
            case 4:
                mimeType = "audio/mpeg-L2";
                break;
            default:
                mimeType = "audio/raw";
                break;
        }

        int sampleRate;
        // Only code 2 gives 48000 Hz; codes 0 and 1, and any other code, give 44100 Hz.
        switch (audioInfo.getAudioSampleRate()) {
            case 0:
                sampleRate = 44100;
                break;
            case 1:
                sampleRate = 44100;
                break;
            case 2:
                sampleRate = 48000;
                break;
            default:
                sampleRate = 44100;
                break;

        }

        MediaFormat mediaFormat = MediaFormat.createAudioFormat(mimeType, sampleRate, audioInfo.getAudioChannelCount());
        try {
            decoder = MediaCodec.createDecoderByType(mimeType);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        decoder.configure(mediaFormat, null, null, 0);
        // One channel plays mono and any other count plays stereo; for example, a count of 2 or of
        // 6 both give CHANNEL_OUT_STEREO.
        int channelConfig = audioInfo.getAudioChannelCount() == 1 ? AudioFormat.CHANNEL_OUT_MONO : CHANNEL_CONFIG_OUT;
        int bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AUDIO_ENCODING);
        mPlayer = new AudioTrack(STREAM_TYPE, sampleRate, channelConfig, AUDIO_ENCODING, bufferSizeInBytes, PLAY_MODE);
        if (mVolume >= 0) {
            mPlayer.setStereoVolume((float) mVolume, (float) mVolume);
        }
        decoder.start();
        AudioManager am = (AudioManager) DemoApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Playback starts only if audio focus is granted; otherwise the track is released unplayed
        // and the audio dropped, as writes to a track that never plays would block.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mPlayer.play();
        } else {
            mPlayer.release();
            mPlayer = null;
        }
        // The buffer arrays are fetched after start because MediaCodec hands them out only once
        // the codec is started.
        codecInputBuffers = decoder.getInputBuffers();
        codecOutputBuffers = decoder.getOutputBuffers();
    }

    /**
     * Blocks the caller in 20 ms sleeps until run's finally block sets END, so it must not be
     * called from the decoder thread itself.
     */
    public void stopThread() {
        if (state.compareAndSet(STATE_RUNNING, STATE_WAIT_RELEASE) || state.compareAndSet(STATE_STARTED, STATE_WAIT_RELEASE)) {
            while (state.get() == STATE_WAIT_RELEASE) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Also covers NONE: a thread stopped before it ran is marked END, so its later run does
        // nothing.
        state.set(STATE_END);
    }

    public void setAudioFlush() {
    }

}

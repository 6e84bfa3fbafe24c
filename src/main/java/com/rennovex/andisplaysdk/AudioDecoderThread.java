/*
 * Plays one sender's audio on a worker thread that is used once. The thread takes PayLoad frames
 * from the shared PayLoadList. On the first frame it reads the sender's AudioInfo from
 * ClientManager and builds a 16-bit AudioTrack plus a MediaCodec decoder for AAC, MP3 or MP2; PCM
 * and unknown formats get no decoder. Decoded or raw bytes are written to the track in a loop that
 * rechecks the atomic state after every step that can wait. stopThread, on another thread, sets
 * WAIT_RELEASE and polls until run's finally block has released the codec, track and audio focus
 * and set END.
 */
package com.rennovex.andisplaysdk;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import io.noties.debug.Debug;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioDecoderThread extends Thread {
    private static final boolean DEBUG = false;
    private static final int STATE_NONE = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_RUNNING = 2;
    private static final int STATE_WAIT_RELEASE = 3;
    private static final int STATE_END = 4;

    private MediaCodec decoder = null;
    private String mDecodingIp = null;
    private PayLoadList mPayLoadList = null;

    private AudioTrack mPlayer;
    /**
     * -1 means no volume was set; configureDecoder applies only values of 0 or more to a new
     * track, so otherwise the track keeps its default gain.
     */
    private double mVolume = -1;

    /**
     * Arrays from getInputBuffers/getOutputBuffers, indexed by the indices the dequeue calls
     * return; only the output array is refreshed, on INFO_OUTPUT_BUFFERS_CHANGED.
     */
    private ByteBuffer[] codecInputBuffers;
    private ByteBuffer[] codecOutputBuffers;

    private Context mContext;

    /**
     * Moves NONE, STARTED, RUNNING, WAIT_RELEASE, END by compare-and-set, so run and stopThread on
     * different threads each see one consistent step; END is final.
     */
    private AtomicInteger state = new AtomicInteger(STATE_NONE);

    /**
     * Set on the first non-empty payload so configureDecoder runs once per thread, before any
     * decoding.
     */
    private boolean decoderConfigured = false;

    public AudioDecoderThread(Context context, String decodingIp, PayLoadList payloadList) {
        super();
        mContext = context;
        mDecodingIp = decodingIp;
        mPayLoadList = payloadList;
    }

    /**
     * Stores the volume for a track made later and applies it now only while the loop runs and a
     * track exists; 0.5 sets left and right gain both to 0.5f.
     */
    public void updateVolume(double vol) {
        mVolume = vol;

        if (state.get() == STATE_RUNNING) {

            if (mPlayer != null) {
                mPlayer.setStereoVolume((float) vol, (float) vol);
            }
        }
    }

    public String getDecodingIp() {
        return mDecodingIp;
    }

    @Override
    public void run() {
        super.run();

        decoderConfigured = false;

        // Only the first run can move NONE to STARTED; a thread stopped before it ran already
        // holds END and leaves here, skipping the finally block.
        if (!state.compareAndSet(STATE_NONE, STATE_STARTED)) {
            return;
        }

        // Drops any frames left in the shared list, such as those queued while a previous decoder
        // instance was stopping.
        mPayLoadList.clearAll();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {

            // Fails only if stopThread already moved STARTED to WAIT_RELEASE; the finally block
            // still sets END, which ends stopThread's wait.
            if (state.compareAndSet(STATE_STARTED, STATE_RUNNING)) {

                PayLoad payload = null;

                while (state.get() == STATE_RUNNING) {
                    // The timed get brings the loop back to the state check while no frames
                    // arrive; a null or empty result just loops.
                    payload = mPayLoadList.get(100);
                    long time = System.currentTimeMillis();
                    if (payload == null || payload.payload == null) {
                        continue;
                    }

                    if (state.get() != STATE_RUNNING) {
                        break;
                    }

                    // The device's AudioInfo is read here, on the first real frame rather than in
                    // the constructor, so a value stored by onAudioInfoUpdated before this point
                    // is used.
                    if (!decoderConfigured) {
                        decoderConfigured = true;
                        configureDecoder(payload);

                        // configureDecoder sets END when the device is missing or the codec can't
                        // be created; leaving here keeps the loop from using a null decoder.
                        if (state.get() != STATE_RUNNING) {
                            break;
                        }
                    }

                    // PCM needs no codec: bytes go straight to the track, or are dropped when
                    // audio focus was refused and mPlayer is null.
                    if (isUseRawData) {
                        if (mPlayer != null) {
                            mPlayer.write(payload.payload, 0, payload.length);
                        }
                        payload.release();
                        continue;
                    }

                    // A 10 microsecond timeout keeps the loop nearly non-blocking; when no input
                    // buffer is free the frame is logged below and released without being queued.
                    int inputBufIndex = decoder.dequeueInputBuffer(10);

                    if (state.get() != STATE_RUNNING) {
                        break;
                    }

                    if (inputBufIndex >= 0) {

                        if (DEBUG) {
                            Debug.v("inputBufIndex " + inputBufIndex);
                        }

                        ByteBuffer inputBuffer = codecInputBuffers[inputBufIndex];
                        ((Buffer) inputBuffer).clear();

                        // A frame longer than the buffer's limit is not split; it is dropped.
                        if (payload.payload.length <= inputBuffer.limit()) {
                            inputBuffer.put(payload.payload);
                            // Queues payload.length bytes from offset 0, with the payload's
                            // timeStamp as presentation time and no flags.
                            decoder.queueInputBuffer(inputBufIndex, 0, payload.length, payload.timeStamp, 0);
                        }
                    } else {
                        Debug.e("inputBufIndex " + inputBufIndex);

                        if (state.get() != STATE_RUNNING) {
                            break;
                        }
                    }

                    // The frame is released on every path that reaches here, whether it was queued
                    // or not.
                    payload.release();

                    // One output poll per input frame, so at most one decoded buffer is drained
                    // per loop turn.
                    int outputBufIndex = decoder.dequeueOutputBuffer(info, 10);

                    if (state.get() != STATE_RUNNING) {
                        break;
                    }

                    if (outputBufIndex >= 0) {
                        ByteBuffer outputBuffer = codecOutputBuffers[outputBufIndex];
                        int size = info.size;
                        // Copies info.size bytes from the buffer's current position into a new
                        // array for AudioTrack.write.
                        byte[] buf = new byte[size];
                        outputBuffer.get(buf);
                        ((Buffer) outputBuffer).clear();

                        if (size > 0) {

                            if (DEBUG) {
                                Debug.v("write" + size);
                            }

                            if (mPlayer != null) {
                                mPlayer.write(buf, 0, size);
                            }
                        }

                        // false means nothing is rendered to a surface; the buffer just returns to
                        // the codec.
                        decoder.releaseOutputBuffer(outputBufIndex, false);

                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Debug.d("saw output EOS.");
                        }
                    } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        // Indices returned after this event refer to the new array, so it must be
                        // refetched before the next output read.
                        codecOutputBuffers = decoder.getOutputBuffers();
                    } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // The new format is not used; the track keeps the rate and channel mask
                        // chosen in configureDecoder.
                        decoder.getOutputFormat();
                    }
                }
            }
        } finally {
            // Runs on every exit, including when configureDecoder set END, so the codec, track and
            // audio focus are released and END lets stopThread return.
            mPayLoadList.clearAll();

            if (decoder != null) {
                decoder.release();
            }

            if (mPlayer != null) {
                mPlayer.release();
            }

            android.media.AudioManager am = (android.media.AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
            state.set(STATE_END);
        }
    }

    //============================================= begin set up and configure decoder
    private boolean isUseRawData = false;

    public void setAudioFlush() {

    }

    /**
     * Builds the codec and track from the device's AudioInfo. When the device is missing or codec
     * creation throws, it sets END and returns, and the caller's state checks then end the loop.
     */
    private void configureDecoder(PayLoad payload) {

        ClientDevice device = ClientManager.getInstance().findDeviceByIp(mDecodingIp);

        if (device == null) {
            Debug.e("fatal error. can not find the device.:%s", mDecodingIp);
            state.set(STATE_END);
            return;
        }

        AudioInfo audioInfo = device.audioInfo;
        // AudioInfo holds a rate code, not Hz: only AUDIO_SAMPLE_RATE_48000 gives 48000, and every
        // other value plays at 44100.
        int encoderSampleRate = 44100;

        if (audioInfo.getAudioSampleRate() == AudioInfo.AUDIO_SAMPLE_RATE_48000) {
            encoderSampleRate = 48000;
        }

        Log.e("TimTestTemp", "configureDecoder audioInfo " + audioInfo);

        MediaFormat format = new MediaFormat();
        String mine = MediaFormat.MIMETYPE_AUDIO_RAW;

        switch (audioInfo.getAudioFormat()) {
            case AudioInfo.AUDIO_FORMAT_AAC:
                mine = MediaFormat.MIMETYPE_AUDIO_AAC;
                format.setInteger(MediaFormat.KEY_IS_ADTS, 1);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                int sampleIndex = getFrequencyIndex(encoderSampleRate);
                int chanCfg = audioInfo.getAudioChannelCount();
                // AudioSpecificConfig: AAC LC, frequency index, channel configuration
                ByteBuffer csd = ByteBuffer.allocate(2);
                // The 4-bit frequency index is split across both bytes and the channel count is
                // shifted left by 3. Example: 48000 Hz stereo gives index 3 and chanCfg 2, so byte
                // 0 is 0x10 | 1 = 0x11 and byte 1 is 0x80 | 0x10 = 0x90.
                csd.put(0, (byte) (0x10 | (sampleIndex >> 1)));
                csd.put(1, (byte) (((sampleIndex & 0x01) << 7) | (chanCfg << 3)));
                format.setByteBuffer("csd-0", csd);
                break;
            case AudioInfo.AUDIO_FORMAT_MP3:
                mine = MediaFormat.MIMETYPE_AUDIO_MPEG;
                format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG);
                break;
            case AudioInfo.AUDIO_FORMAT_MP2:
                mine = "audio/mpeg-L2";
                break;
            case AudioInfo.AUDIO_FORMAT_PCM:
            default:
                // PCM and any unknown format code take the raw path: no codec is created and run
                // writes frames to the track as they arrive.
                isUseRawData = true;
                mine = MediaFormat.MIMETYPE_AUDIO_RAW;
                break;
        }

        format.setString(MediaFormat.KEY_MIME, mine);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, encoderSampleRate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, audioInfo.getAudioChannelCount());

        if (!isUseRawData) {
            try {
                decoder = MediaCodec.createDecoderByType(mine);
            } catch (IOException e) {
                e.printStackTrace();
                state.set(STATE_END);
                return;
            }
            // No output surface, no crypto, and flags 0, which configures a decoder rather than an
            // encoder.
            decoder.configure(format, null, null, 0);
            decoder.start();

            // Fetched once after start; run later refreshes only the output array.
            codecInputBuffers = decoder.getInputBuffers();
            codecOutputBuffers = decoder.getOutputBuffers();
        }

        int channelMask = AudioFormat.CHANNEL_OUT_MONO;
        // Any channel count other than 1, such as 0 or 6, plays as stereo.
        if (audioInfo.getAudioChannelCount() != 1) {
            channelMask = AudioFormat.CHANNEL_OUT_STEREO;
        }

        int bufferSize = AudioTrack.getMinBufferSize(encoderSampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        mPlayer = new AudioTrack(android.media.AudioManager.STREAM_MUSIC, encoderSampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        // Applies a volume that updateVolume stored before this track existed.
        if (mVolume >= 0) {
            mPlayer.setStereoVolume((float) mVolume, (float) mVolume);
        }
        // stream type, sample rate, channel mask, 16bit PCM, buffer size, MODE_STREAM
        android.media.AudioManager am = (android.media.AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested with a null listener, so later focus changes are not reported; run's
        // finally block abandons it with the same null.
        int result = am.requestAudioFocus(null,
                android.media.AudioManager.STREAM_MUSIC, android.media.AudioManager.AUDIOFOCUS_GAIN);
        // If focus is refused, the track is released unplayed and the audio is dropped: writes to a
        // track that never plays would block once its buffer is full.
        if (result == android.media.AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mPlayer.play();
        } else {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * True when the bytes at offset, offset+1 and offset+3 match one of three fixed patterns; buf
     * must hold at least offset+4 bytes or indexing throws. The log line prints bytes 0, 1 and 3
     * whatever the offset.
     */
    private boolean isAacHead(byte[] buf, int offset) {
        boolean ret = false;
        if ((buf[offset] == (byte) 0xff && buf[offset + 1] == (byte) 0xf1 && buf[offset + 3] == (byte) 0x80)
                || (buf[offset] == (byte) 0xff && buf[offset + 1] == (byte) 0xf9 && buf[offset + 3] == (byte) 0x40)
                || (buf[offset] == (byte) 0xff && buf[offset + 1] == (byte) 0xf9 && buf[offset + 3] == (byte) 0x80)) {
            ret = true;
        }

        Debug.v("isHead=======%b, 0==> %x, 1===>%x, 3==> %x", ret, buf[0], buf[1], buf[3]);
        return ret;
    }

    /**
     * Blocks the caller until run has cleaned up: it claims WAIT_RELEASE from RUNNING or STARTED,
     * then polls every 20 ms until run's finally block sets END. If the thread never ran (state
     * NONE), there is no wait and END is set at once, so a later start exits immediately. An
     * interrupt is logged and the wait goes on.
     */
    public void stopThread() {
        if (state.compareAndSet(STATE_RUNNING, STATE_WAIT_RELEASE)
                || state.compareAndSet(STATE_STARTED, STATE_WAIT_RELEASE)) {
            while (state.get() == STATE_WAIT_RELEASE) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        state.set(STATE_END);
    }

    /**
     * Maps a rate in Hz to its index in the AAC sampling-frequency table used by the config bytes.
     * Any rate not listed falls back to 4, the same as 44100. Here only 44100 (giving 4) and 48000
     * (giving 3) are passed in.
     */
    private int getFrequencyIndex(int sampleRate) {
        int index = 4;

        switch (sampleRate) {
            case 96000:
                index = 0;
                break;
            case 88200:
                index = 1;
                break;
            case 64000:
                index = 2;
                break;
            case 48000:
                index = 3;
                break;
            case 44100:
                index = 4;
                break;
            case 32000:
                index = 5;
                break;
            case 24000:
                index = 6;
                break;
            case 22050:
                index = 7;
                break;
            case 16000:
                index = 8;
                break;
            case 2000:
                index = 9;
                break;
            case 11025:
                index = 10;
                break;
            case 8000:
                index = 11;
                break;
            default:
                index = 4;
                break;
        }

        return index;
    }
}

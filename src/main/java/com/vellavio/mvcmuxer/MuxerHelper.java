/*
 * Records a video file from camera frames and, optionally, microphone audio by connecting
 * components that factories create, from either the native library or Android. Public startMuxer
 * creates the shared muxer. It prepares the audio chain (input, encoder) and, for raw pixel
 * formats, the video chain (an optional converter, then an encoder). Each chain pushes encoded
 * packets into the muxer through callbacks. Callers then feed frames to writeData: H.264/H.265
 * frames go straight into the muxer, and raw frames go through the converter or encoder. The muxer
 * opens its file only once every expected channel is added, and stop or a failure halts the head
 * of each chain while completion callbacks carry the stop downstream.
 */
package com.vellavio.mvcmuxer;

import android.media.AudioDeviceInfo;

import com.vellavio.mvcaudio.MvcAudioDeviceInfo;
import com.vellavio.mvccamerabase.FormatType;
import com.vellavio.mvccamerabase.Frame;
import com.vellavio.mvccamerabase.MediaType;
import com.vellavio.mvcmuxer.audioencoder.AudioEncoderFactory;
import com.vellavio.mvcmuxer.audioencoder.IAudioEncoder;
import com.vellavio.mvcmuxer.audioinput.AudioInputFactory;
import com.vellavio.mvcmuxer.audioinput.AudioVolumeListener;
import com.vellavio.mvcmuxer.audioinput.IAudioInput;
import com.vellavio.mvcmuxer.base.AVType;
import com.vellavio.mvcmuxer.base.AudioFormat;
import com.vellavio.mvcmuxer.base.IAVDataUpdateListener;
import com.vellavio.mvcmuxer.base.IStatusChangedListener;
import com.vellavio.mvcmuxer.base.ProgrammeType;
import com.vellavio.mvcmuxer.base.Status;
import com.vellavio.mvcmuxer.convert.ConverterFactory;
import com.vellavio.mvcmuxer.convert.IConverter;
import com.vellavio.mvcmuxer.muxer.IMuxer;
import com.vellavio.mvcmuxer.muxer.MuxerFactory;
import com.vellavio.mvcmuxer.videoencoder.IVideoEncoder;
import com.vellavio.mvcmuxer.videoencoder.VideoEncoderFactory;

import java.io.File;

public class MuxerHelper {
    private static final String TAG = MuxerHelper.class.getSimpleName();

    static {
        // Loads the native library when the class loads, before any factory-created component
        // runs.
        System.loadLibrary("mvcffmpeg");
    }

    /**
     * The next two flags are derived from this one, so changing it switches the muxer, audio
     * encoder and video encoder between the Android and FFmpeg implementations together.
     */
    public static final Boolean USE_ANDROID_MEDIAMUXER = false;
    public static final Boolean USE_ANDROID_AUDIO_ENCODER = USE_ANDROID_MEDIAMUXER;
    public static final Boolean USE_ANDROID_VIDEO_ENCODER = USE_ANDROID_AUDIO_ENCODER;

    /*********************录制音视频错误类型************************/
    public static final int ERROR_UNSUPPORTED = -1;
    /**
     * Codes are grouped in bands of 10000 per stage; onMuxerFailed tests whether a code lies
     * between a band's base and its END value to decide which other stages to stop.
     */
    public static final int ERROR_AUDIO_INPUT = -10000;
    public static final int ERROR_AUDIO_INPUT_END = -10001;
    public static final int ERROR_AUDIO_ENCODER = -20000;
    public static final int ERROR_START_AUDIO_ENCODER = -20002;
    public static final int ERROR_CREATE_AUDIO_ENCODER = -20001;
    public static final int ERROR_AUDIO_ENCODER_END = -20002;
    public static final int ERROR_START_AUDIO_INPUT = -10001;
    public static final int ERROR_VIDEO_ENCODER = -30000;
    public static final int ERROR_CREATE_VIDEO_ENCODER = -30001;
    public static final int ERROR_START_VIDEO_ENCODER = -30002;
    public static final int ERROR_VIDEO_ENCODER_END = -30002;
    public static final int ERROR_CONVERTER = -40000;
    public static final int ERROR_CREATE_CONVERTER = -40001;
    public static final int ERROR_START_CONVERTER = -40002;
    public static final int ERROR_CONVERTER_END = -40002;
    public static final int ERROR_MUXER = -50000;
    public static final int ERROR_CREATE_MUXER = -50001;
    public static final int ERROR_START_MUXER = -50002;
    public static final int ERROR_MUXER_END = -50002;
    public static final int ERROR_MUXER_HAS_START = -11;
    /*********************录制音视频错误类型************************/

    private IMuxer mRecordMuxer = null;
    private IConverter mConverter = null;
    private IAudioInput mAudioInput = null;
    private IAudioEncoder mAudioEncoder = null;
    private IVideoEncoder mVideoEncoder = null;
    /**
     * Upper bound on bytes queued in the video encoder plus converter: 300 * 1024 * 1024 =
     * 314,572,800; raw frames arriving above it are dropped.
     */
    private final static int CACHE_VIDEO_ENCODE = 300 * 1024 * 1024;

    private final boolean mHasAudio;
    private final int mWidth;
    private final int mHeight;
    private final int mFps;
    private FormatType mVideoType;
    private final int mBitRate;
    /**
     * Audio is always mono 16-bit PCM at 44100 Hz, and the same values go to the input, the
     * encoder and the muxer's audio channel.
     */
    private final int mChannels = 1;
    private final int mSampleRate = 44100;
    private final AudioFormat mAudioFormat = AudioFormat.PCM_16_Bit;
    /**
     * Each flag turns true once its channel is added to the muxer; the private startMuxer waits
     * until all required ones are true.
     */
    private boolean mIsAddAudioChannel = false;
    private boolean mIsAddVideoChannel = false;
    private String mSavePath;
    private AudioDeviceInfo mAudioDeviceInfo;
    private MvcAudioDeviceInfo mMvcAudioDeviceInfo = null;
    /**
     * Parameter-set prefix cut from the first H.264/H.265 frame that starts with one; it is handed
     * to the muxer as the video channel's codec data.
     */
    private byte[] h26xMateData = null;
    private MuxerResultListener mMuxerResultListener = null;
    /**
     * mIsRunning gates writeData and a second startMuxer; mIsError suppresses the success callback
     * after any failure.
     */
    private boolean mIsRunning = false;
    private boolean mIsError = false;

    /**
     * While paused, audio and raw video samples are forwarded only if their timestamp is below
     * mPauseTimeStamp, which holds System.currentTimeMillis() from pauseMuxer, so this filter
     * assumes frame timestamps share that millisecond base.
     */
    private boolean mPause = false;
    private long mPauseTimeStamp = 0;

    /**
     * With a null device, prepareAudio passes true to AudioInputFactory.create and sets no
     * preferred device.
     */
    public MuxerHelper(FormatType videoType, int width, int height, int fps, int bitRate, boolean hasAudio, AudioDeviceInfo audioDeviceInfo) {
        mWidth = width;
        mHasAudio = hasAudio;
        mHeight = height;
        mFps = fps;
        mVideoType = videoType;
        mAudioDeviceInfo = audioDeviceInfo;
        mBitRate = bitRate;
    }

    /**
     * mAudioDeviceInfo stays null here, so AudioInputFactory.create receives true and the
     * MvcAudioDeviceInfo is set on the input instead.
     */
    public MuxerHelper(FormatType videoType, int width, int height, int fps, int bitRate, boolean hasAudio, MvcAudioDeviceInfo mvcAudioDeviceInfo) {
        mWidth = width;
        mHasAudio = hasAudio;
        mHeight = height;
        mFps = fps;
        mVideoType = videoType;
        mMvcAudioDeviceInfo = mvcAudioDeviceInfo;
        mBitRate = bitRate;
    }

    /**
     * Read by the next startMuxer to decide whether a video encoder is built; writeData uses each
     * frame's own type instead.
     */
    public void setVideoType(FormatType videoType) {
        mVideoType = videoType;
    }

    /**
     * Stops the stages that the failing stage won't stop itself, then reports. Audio input, audio
     * encoder and muxer codes stop the video chain at its head; encoder and muxer codes also stop
     * audio input. Converter codes stop only audio input, because the converter callback already
     * stops the encoder. Video encoder codes stop audio input and the converter. Example:
     * ERROR_VIDEO_ENCODER (-30000) lies in -30000..-30002, so only the last branch runs.
     */
    private void onMuxerFailed(String savePath, int errorCode) {
        mIsRunning = false;
        mIsError = true;
        if ((errorCode <= ERROR_AUDIO_INPUT && errorCode >= ERROR_AUDIO_INPUT_END) ||
                (errorCode <= ERROR_AUDIO_ENCODER && errorCode >= ERROR_AUDIO_ENCODER_END) ||
                (errorCode <= ERROR_MUXER && errorCode >= ERROR_MUXER_END)) {
            if ((errorCode <= ERROR_AUDIO_ENCODER && errorCode >= ERROR_AUDIO_ENCODER_END) ||
                    (errorCode <= ERROR_MUXER && errorCode >= ERROR_MUXER_END)) {
                if (mAudioInput != null)
                    mAudioInput.stop();
            }
            // Only the first non-null stage is stopped: converter Completed stops the encoder, and
            // encoder Completed stops the muxer, as wired in prepareVideo.
            if (mConverter != null) {
                mConverter.stop();
            } else if (mVideoEncoder != null) {
                mVideoEncoder.stop();
            } else if (mRecordMuxer != null) {
                mRecordMuxer.stop();
            }
        } else if (errorCode <= ERROR_CONVERTER && errorCode >= ERROR_CONVERTER_END) {
            if (mAudioInput != null)
                mAudioInput.stop();
        } else if (errorCode <= ERROR_VIDEO_ENCODER && errorCode >= ERROR_VIDEO_ENCODER_END) {
            if (mAudioInput != null)
                mAudioInput.stop();
            if (mConverter != null)
                mConverter.stop();
        }
        if (mMuxerResultListener != null) {
            mMuxerResultListener.onError(savePath, errorCode);
        }
    }

    /**
     * Resets per-recording state, creates the muxer and prepares audio, plus the video encoding
     * chain for formats other than H.264/H.265; returns 0 or a negative ERROR_ code. Encoded
     * H.264/H.265 input needs no encoder, since writeData adds its video channel later. The file
     * itself is opened by the private startMuxer once all channels exist.
     */
    public synchronized int startMuxer(final String savePath, final MuxerResultListener listener) {
        if (mIsRunning) {
            return ERROR_MUXER_HAS_START;
        }
        mIsAddAudioChannel = false;
        mIsAddVideoChannel = false;
        mIsRunning = false;
        mIsError = false;
        mMuxerResultListener = listener;
        h26xMateData = null;
        mSavePath = savePath;
        // Cleared so that stop, writeData and onMuxerFailed see only components created for this
        // recording.
        mConverter = null;
        mVideoEncoder = null;

        if (USE_ANDROID_MEDIAMUXER) {
            mRecordMuxer = MuxerFactory.create(ProgrammeType.MediaCodec);
        } else {
            mRecordMuxer = MuxerFactory.create(ProgrammeType.FFMPEG);
        }
        if (mRecordMuxer == null) {
            return ERROR_CREATE_MUXER;
        }
        if (mHasAudio) {
            int audioResult = prepareAudio(savePath);
            if (audioResult != 0)
                return audioResult;
        }
        // Raw formats need an encoder; H.264/H.265 frames are muxed as they arrive.
        if (mVideoType != FormatType.H264 && mVideoType != FormatType.H265) {
            int videoResult = prepareVideo(savePath);
            if (videoResult != 0) {
                // The audio input's Completed callback stops the audio encoder.
                if (mAudioInput != null)
                    mAudioInput.stop();
                return videoResult;
            }
        }
        mIsRunning = true;
        return 0;
    }


    /**
     * Checks the first NAL unit after a leading 3-byte (00 00 01) or 4-byte (00 00 00 01) start
     * code. For H.264 the type is the low 5 bits of the header byte, and 5, 7 or 8 count as key.
     * For H.265 it is bits 1-6, and 16-21, 32, 33 or 39 count. Example: 00 00 00 01 65 gives 0x65
     * & 0x1F = 5, so the result is true. Other formats, and frames without a start code, give
     * false.
     */
    private boolean isKeyFrame(FormatType frameType, byte[] frame) {
        if (frameType != FormatType.H264 && frameType != FormatType.H265) {
            return false;
        }
        int spsPPsPos = 0;
        if ((frame[0] & 0xff) == 0 && (frame[1] & 0xff) == 0 && (frame[2] & 0xff) == 1) {
            spsPPsPos = 3;
        }
        if ((frame[0] & 0xff) == 0 && (frame[1] & 0xff) == 0 && (frame[2] & 0xff) == 0 && (frame[3] & 0xff) == 1) {
            spsPPsPos = 4;
        }
        if (spsPPsPos == 0) {
            return false;
        }
        if (frameType == FormatType.H264) {
            int type = frame[spsPPsPos] & 0x1F;
            if (type == 0x05 || type == 0x07 || type == 0x08) {
                return true;
            }
        } else {
            int type = (frame[spsPPsPos] & 0x7E) >> 1;
            if (type == 0x27 || (type >= 0x10 && type <= 0x15) || type == 0x20 || type == 0x21) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignored unless startMuxer succeeded and stop has not been called. Only the first
     * getFrameSize() bytes of the frame buffer are copied, so the muxer or encoder gets exactly
     * one frame.
     */
    public synchronized void writeData(Frame frame1) {
        if (!mIsRunning) {
            return;
        }
        if (mRecordMuxer == null) {
            return;
        }
        final FormatType frameType = frame1.getType();
        byte[] frame = new byte[frame1.getFrameSize()];
        System.arraycopy(frame1.getFrame(), 0, frame, 0, frame1.getFrameSize());
        long timestamp = frame1.getTimeStamp();
        //处理录像流
        if (frameType == FormatType.H264 || frameType == FormatType.H265) {
            // Frames seen before one that starts with parameter sets are dropped: without metadata
            // no video channel exists, so nothing is written.
            if (h26xMateData == null) {
                getMateData(frame1);
            }
            if (h26xMateData != null && !mIsAddVideoChannel) {
                MediaType videoOutType = MediaType.H264;
                if (frameType == FormatType.H265) {
                    videoOutType = MediaType.H265;
                }
                mRecordMuxer.addVideoChannel(MediaType.YUV420P, videoOutType, mWidth, mHeight, mFps, h26xMateData);
                mIsAddVideoChannel = true;
                // With audio, the muxer only starts here if the audio encoder has already
                // delivered its first packet; otherwise the audio callback starts it.
                startMuxer(mSavePath);
            }
            if (mIsAddVideoChannel) {
                boolean isKeyFrame = isKeyFrame(frameType, frame);
                mRecordMuxer.writeData(AVType.Video, frame, isKeyFrame, timestamp);
            }
        } else {
            // When encoder plus converter queues exceed CACHE_VIDEO_ENCODE the frame is dropped
            // rather than queued; for example 310,000,000 queued bytes are still under the
            // 314,572,800 limit, so the frame is accepted.
            if (mVideoEncoder != null) {
                long totalCacheSize = mVideoEncoder.getCacheSize();
                if (mConverter != null) {
                    totalCacheSize += mConverter.getCacheSize();
                }
                if (totalCacheSize > CACHE_VIDEO_ENCODE) {
                    return;
                }
            }
            if (mConverter != null) {
                // Frames stamped before the pause moment still pass, so data captured before
                // pauseMuxer is kept.
                if (!mPause || timestamp < mPauseTimeStamp)
                    mConverter.convert(frame, timestamp);
            } else if (mVideoEncoder != null) {
                if (!mPause || timestamp < mPauseTimeStamp)
                    mVideoEncoder.writeData(frame, timestamp);
            }
        }
    }

    /**
     * Stops audio input and the head of the video chain; the remaining stages stop through
     * completion callbacks. The muxer's Completed status then reports success or error. With
     * H.264/H.265 input there is no converter or encoder, so the muxer is stopped directly.
     */
    public synchronized void stop() {
        mIsRunning = false;
        if (mAudioInput != null)
            mAudioInput.stop();
        if (mConverter != null) {
            mConverter.stop();
        } else if (mVideoEncoder != null) {
            mVideoEncoder.stop();
        } else if (mRecordMuxer != null) {
            mRecordMuxer.stop();
        }
    }

    /**
     * Builds frame -> optional converter -> encoder -> muxer. YUY2 maps to YUY2, I422 to YUV422P
     * and any other format to YUV420P; the encoder always outputs H.264. Returns 0 or an ERROR_
     * code.
     */
    private int prepareVideo(final String savePath) {
        MediaType videoInType = MediaType.YUV420P;
        if (mVideoType == FormatType.YUY2) {
            videoInType = MediaType.YUY2;
        } else if (mVideoType == FormatType.I422) {
            videoInType = MediaType.YUV422P;
        }

        if (USE_ANDROID_VIDEO_ENCODER) {
            mVideoEncoder = VideoEncoderFactory.create(ProgrammeType.MediaCodec);
        } else {
            mVideoEncoder = VideoEncoderFactory.create(ProgrammeType.FFMPEG);
        }

        if (mVideoEncoder == null) {
            return ERROR_CREATE_VIDEO_ENCODER;
        }

        MediaType finalVideoInType;
        // If the encoder can't take the input format, a converter to YUV420P goes in front. Its
        // output feeds the encoder, and its Completed status stops the encoder so that stop
        // cascades.
        if (!mVideoEncoder.isSupported(videoInType, MediaType.H264)) {
            finalVideoInType = MediaType.YUV420P;
            mConverter = ConverterFactory.create(ProgrammeType.FFMPEG);

            if (!mConverter.start(videoInType, MediaType.YUV420P, mWidth, mHeight, (mediaType, data, isKeyFrame, timestamp) ->

                    mVideoEncoder.writeData(data, timestamp), (status) -> {
                if (status == Status.Failed) {
                    onMuxerFailed(savePath, ERROR_CONVERTER);
                    if (mVideoEncoder != null) {
                        mVideoEncoder.stop();
                    }
                } else if (status == Status.Completed) {
                    if (mVideoEncoder != null) {
                        mVideoEncoder.stop();
                    }
                }
            })) {
                return ERROR_START_CONVERTER;
            }
        } else {
            finalVideoInType = videoInType;
        }

        // finalVideoInType is what the encoder really receives, and it is also passed as the video
        // channel's input type.
        if (!mVideoEncoder.start(finalVideoInType, MediaType.H264, mWidth, mHeight, mFps, mBitRate, new IAVDataUpdateListener() {
            private boolean prepareFinish = false;

            @Override
            public void onAVDataUpdate(MediaType mediaType, byte[] data, boolean isKeyFrame, long timestamp) {
                // The encoder's metadata is read only when its first packet arrives, so that
                // moment adds the video channel and tries to start the muxer; prepareFinish limits
                // this to once per encoder start.
                if (!prepareFinish) {
                    prepareFinish = true;
                    mRecordMuxer.addVideoChannel(finalVideoInType, mediaType, mWidth, mHeight, mFps, mVideoEncoder.getMateData());
                    mIsAddVideoChannel = true;
                    startMuxer(savePath);
                }
                if (mRecordMuxer != null)
                    mRecordMuxer.writeData(AVType.Video, data, isKeyFrame, timestamp);
            }
        }, status -> {
            if (status == Status.Failed) {
                onMuxerFailed(savePath, ERROR_VIDEO_ENCODER);
                if (mRecordMuxer != null)
                    mRecordMuxer.stop();
            } else if (status == Status.Completed) {
                if (mRecordMuxer != null)
                    mRecordMuxer.stop();
            }
        })) {
            // The converter is already running, so it is stopped before failing; the caller stops
            // audio input.
            if (mConverter != null)
                mConverter.stop();
            return ERROR_START_VIDEO_ENCODER;
        }

        return 0;
    }

    /**
     * Builds audio input -> encoder -> muxer. The encoder starts first, and if the input then
     * fails to start, the encoder is stopped again. Returns 0 or an ERROR_ code.
     */
    private int prepareAudio(final String savePath) {
        if (USE_ANDROID_AUDIO_ENCODER) {
            mAudioEncoder = AudioEncoderFactory.create(ProgrammeType.MediaCodec);
        } else {
            mAudioEncoder = AudioEncoderFactory.create(ProgrammeType.FFMPEG);
        }
        if (mAudioEncoder == null) {
            return ERROR_CREATE_AUDIO_ENCODER;
        }

        // Receives true only when no platform device was given, which includes every helper built
        // with the MvcAudioDeviceInfo constructor.
        mAudioInput = AudioInputFactory.create(mAudioDeviceInfo == null);
        if (mAudioDeviceInfo != null)
            mAudioInput.setPreferredDevice(mAudioDeviceInfo);
        if (mMvcAudioDeviceInfo != null)
            mAudioInput.setMvcAudioDeviceInfo(mMvcAudioDeviceInfo);

        if (!mAudioEncoder.start(mChannels, mSampleRate, mAudioFormat, new IAVDataUpdateListener() {
            private boolean prepareFinish = false;

            @Override
            public void onAVDataUpdate(MediaType mediaType, byte[] data, boolean isKeyFrame, long timestamp) {
                // As with video, the first encoded packet adds the audio channel with the
                // encoder's metadata, then tries to start the muxer, which proceeds only once the
                // video channel is in too.
                if (!prepareFinish) {
                    prepareFinish = true;
                    mRecordMuxer.addAudioChannel(mediaType, mChannels, mSampleRate, mAudioFormat, mAudioEncoder.getMateData());
                    mIsAddAudioChannel = true;
                    startMuxer(savePath);
                }

                if (mRecordMuxer != null)
                    mRecordMuxer.writeData(AVType.Audio, data, isKeyFrame, timestamp);
            }
        }, status -> {
            // Only failure is handled here; audio encoder Completed does not stop the muxer, which
            // stops through the video chain.
            if (status == Status.Failed) {
                onMuxerFailed(savePath, ERROR_AUDIO_ENCODER);
            }
        })) {
            return ERROR_START_AUDIO_ENCODER;
        }

        // Input Completed stops the audio encoder; Failed first reports ERROR_AUDIO_INPUT and then
        // stops it as well.
        if (!mAudioInput.start(mChannels, mSampleRate, mAudioFormat, (mediaType, data, isKeyFrame, timestamp) -> {
            if (!mPause || timestamp < mPauseTimeStamp)
                mAudioEncoder.writeData(data, timestamp);
        }, status -> {
            if (status == Status.Failed) {
                onMuxerFailed(savePath, ERROR_AUDIO_INPUT);
                if (mAudioEncoder != null)
                    mAudioEncoder.stop();
            } else if (status == Status.Completed) {
                if (mAudioEncoder != null)
                    mAudioEncoder.stop();
            }
        })) {
            mAudioEncoder.stop();
            return ERROR_START_AUDIO_INPUT;
        }
        return 0;
    }
    /**
     * Works only after startMuxer has created the audio input, which happens only when the helper
     * records audio; returns false otherwise.
     */
    public boolean setAudioVolumeListener(final AudioVolumeListener audioVolumeListener) {
        if (mAudioInput != null) {
            mAudioInput.setAudioVolumeListener(audioVolumeListener);
            return true;
        }
        return false;
    }

    /**
     * Called after each channel is added and returns early until every expected channel is in
     * (video, plus audio when mHasAudio), so whichever channel arrives last opens the file. Muxer
     * statuses then drive the listener: RealStart fires onStart, Failed reports ERROR_MUXER, and
     * Completed reports the result.
     */
    private void startMuxer(final String savePath) {
        if (mHasAudio) {
            if (!mIsAddVideoChannel || !mIsAddAudioChannel) {
                return;
            }
        } else {
            if (!mIsAddVideoChannel) {
                return;
            }
        }
        if (!mRecordMuxer.start(savePath, new IStatusChangedListener() {
            private boolean hasRealStart = false;

            @Override
            public void onStatusChanged(Status status) {
                // H.264/H.265 pass-through has no encoder, so no key frame is requested in that
                // case.
                if (status == Status.Start) {
                    if (mVideoEncoder != null) {
                        mVideoEncoder.requestKeyFrame();
                    }
                } else if (status == Status.Failed) {
                    onMuxerFailed(savePath, ERROR_MUXER);
                } else if (status == Status.Completed) {
                    // After an earlier failure onMuxerFailed has already called onError, so
                    // nothing more is reported. Without a prior RealStart status the file is
                    // deleted and onError gets code 0.
                    if (mMuxerResultListener != null && !mIsError) {
                        if (hasRealStart) {
                            mMuxerResultListener.onSuccess(mSavePath);
                        } else {
                            File file = new File(mSavePath);
                            if (file.exists()) {
                                file.delete();
                            }
                            mMuxerResultListener.onError(mSavePath, 0);
                        }
                    }
                } else if (status == Status.RealStart) {
                    hasRealStart = true;
                    if (mMuxerResultListener != null) {
                        mMuxerResultListener.onStart(mSavePath);
                    }
                }
            }
        })) {
            onMuxerFailed(savePath, ERROR_START_MUXER);
        }
    }

    /**
     * Reads the NAL header at index 4, so it expects a 4-byte start code. Only when that first NAL
     * is a parameter set (H.264 types 7 or 8, H.265 types 32, 33 or 34) is the prefix searched. A
     * result of -1 or 0 stores nothing, so writeData tries again with the next frame.
     */
    private void getMateData(Frame frame) {
        int mateDataLength = 0;
        int nalType = 0;
        if (frame.getType() == FormatType.H264) {
            nalType = frame.getFrame()[4] & 0x1F;
            if (nalType == 7 || nalType == 8) {
                mateDataLength = getMateDataOffset(frame.getType(), frame.getFrame(), frame.getFrameSize());
            }
        } else {
            nalType = (frame.getFrame()[4] & 0x7E) >> 1;
            if (nalType == 32 || nalType == 33 || nalType == 34) {
                mateDataLength = getMateDataOffset(frame.getType(), frame.getFrame(), frame.getFrameSize());
            }
        }
        if (mateDataLength > 0) {
            h26xMateData = new byte[mateDataLength];
            System.arraycopy(frame.getFrame(), 0, h26xMateData, 0, mateDataLength);
        }
    }

    /**
     * Returns the offset of the first 00 00 01 whose NAL is a key slice (H.264 type 5; H.265 16-21
     * or 39), which equals the length of the bytes before it. Returns -1 without a leading start
     * code or a match. Only the first half is scanned: i stays below length / 2 - 5, e.g. below 45
     * for 100 bytes.
     */
    private int getMateDataOffset(FormatType frameType, byte[] frame, int length) {
        int spsPPsPos = 0;
        if ((frame[0] & 0xff) == 0 && (frame[1] & 0xff) == 0 && (frame[2] & 0xff) == 1) {
            spsPPsPos = 3;
        }
        if ((frame[0] & 0xff) == 0 && (frame[1] & 0xff) == 0 && (frame[2] & 0xff) == 0 && (frame[3] & 0xff) == 1) {
            spsPPsPos = 4;
        }
        if (spsPPsPos == 0) {
            return -1;
        }
        for (int i = 0; i < length / 2 - 5; i++) {
            // With a 4-byte code 00 00 00 01 at position p, this 3-byte test first matches at p +
            // 1, so the returned prefix keeps that code's first zero byte.
            if ((frame[i] & 0xff) == 0 && (frame[i + 1] & 0xff) == 0 && (frame[i + 2] & 0xff) == 1) {
                if (frameType == FormatType.H264) {
                    if ((frame[i + 3] & 0x1F) == 0x05) {
                        return i;
                    }
                } else {
                    int type = (frame[i + 3] & 0x7E) >> 1;
                    if (type == 0x27 || (type >= 0x10 && type <= 0x15)) {
                        return i;
                    }
                }
                // After a start code the next two bytes are skipped. If byte i+2 is nonzero, no
                // start code can begin at i+1 or i+2, so i advances by 3. If only byte i+1 is
                // nonzero, it advances by 2.
                i += 2;
            } else if ((frame[i + 2] & 0xff) != 0) {
                i += 2;
            } else if ((frame[i + 1] & 0xff) != 0) {
                i += 1;
            }
        }
        return -1;
    }

    /**
     * Uses the current wall-clock time as the pause point; only if the muxer accepts it are the
     * pause flag and cut-off set for writeData and the audio input callback. Returns false when
     * not running.
     */
    private synchronized boolean pauseMuxer() {
        if (!mIsRunning) {
            return false;
        }
        if (mRecordMuxer == null) {
            return false;
        }
        long pauseTimeStamp = System.currentTimeMillis();
        if (mRecordMuxer.pause(pauseTimeStamp)) {
            mPauseTimeStamp = pauseTimeStamp;
            mPause = true;
            return true;
        }
        return false;
    }

    /**
     * Clears the pause flag only if the muxer accepts the restart time; mPauseTimeStamp is left as
     * is and only matters while paused.
     */
    private synchronized boolean restartMuxer() {
        if (!mIsRunning) {
            return false;
        }
        if (mRecordMuxer == null) {
            return false;
        }
        long startTimeStamp = System.currentTimeMillis();
        if (mRecordMuxer.reStart(startTimeStamp)) {
            mPause = false;
            return true;
        }
        return false;
    }

    /**
     * onStart follows RealStart, and onSuccess follows completion after a real start. onError
     * carries an ERROR_ code from the failing stage, or 0 when completion came without a real
     * start.
     */
    public interface MuxerResultListener {
        void onStart(String path);

        void onError(String path, int erroCode);

        void onSuccess(String path);
    }
}

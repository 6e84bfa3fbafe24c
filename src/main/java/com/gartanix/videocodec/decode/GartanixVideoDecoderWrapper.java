/*
 * Wraps a WebRTC VideoDecoder so that the concrete decoder is chosen when the stream initializes,
 * and can be swapped while it runs. initDecode tries decoders in priority order: hardware first,
 * then platform software, both counted as MediaCodec slots through the shared GartanixCodecHelper,
 * then plain software. It then registers the wrapper with the helper and forwards initialization.
 * resetCodec only raises a flag, and decode acts on it at the next key frame by releasing and
 * re-initializing with the stored settings and callback. release hands back any slot and
 * unregisters the wrapper, so decode returns UNINITIALIZED unless initDecode has run.
 */
package com.gartanix.videocodec.decode;

import android.view.Surface;

import com.gartanix.mzlogger.MzLogger;
import com.gartanix.videocodec.GartanixCodecHelper;
import com.gartanix.videocodec.enhancedrendering.AndroidVideoDecoder2;
import com.gartanix.videocodec.enhancedrendering.HardwareVideoDecoderFactory2;
import com.gartanix.videocodec.util.DebugEncodedIntraFrameRateInfo;
import com.gartanix.videocodec.util.H264Data;

import java.nio.Buffer;

import org.webrtc.EglBase;
import org.webrtc.EncodedImage;
import org.webrtc.PlatformSoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoDecoderFactory;

public class GartanixVideoDecoderWrapper implements VideoDecoder {
    /**
     * Null until createDecodeInternal finds a decoder, and null again after release; the
     * forwarding methods check it before use.
     */
    VideoDecoder actualDecoder = null;
    /**
     * Saved by initDecode, together with settings, so resetDecode can rebuild the decoder with the
     * same arguments.
     */
    Callback callback;
    EglBase.Context eglContext;
    Settings settings;
    /**
     * Starts true only when a shared EGL context was given; resetCodec flips it to pick hardware
     * or software for the next rebuild.
     */
    boolean enableMediaCodec;
    GartanixCodecHelper gartanixCodecHelper;
    VideoCodecInfo codecType;
    /**
     * Result of the previous key frame's SEI lookup, fed into the next one; touched only when
     * debug rate info is on.
     */
    short lastSeiByte = 0;
    /**
     * Seeded from settings in initDecode and updated per frame by setEncodedWH; read only to build
     * the debug prefix.
     */
    private int encodedWidth;
    private int encodedHeight;
    /**
     * Copied from each incoming frame so that logs, including the factory's swap logs, show which
     * source this wrapper is decoding.
     */
    private long mediaSourceNumber = 0;

    /**
     * Set by resetCodec, which may run on another thread, and cleared once resetDecode has rebuilt
     * the decoder; volatile so the decode path sees the write.
     */
    volatile boolean resetDecoderFlag = false;
    DebugEncodedIntraFrameRateInfo debugRateInfo = new DebugEncodedIntraFrameRateInfo("Dec");
    boolean enableDebugRateInfo = false;
    /**
     * True only while this wrapper is counted in the helper's MediaCodec tally, so release gives
     * back exactly what creation took.
     */
    private boolean mediaCodecSlotTaken = false;
    Surface surface;

    public GartanixVideoDecoderWrapper(EglBase.Context sharedContext, GartanixCodecHelper gartanixCodecHelper, VideoCodecInfo codecType) {
        eglContext = sharedContext;
        this.gartanixCodecHelper = gartanixCodecHelper;
        this.codecType = codecType;
        this.enableMediaCodec = sharedContext != null;
    }

    public void setSuface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Tries factories in order and keeps the first non-null decoder. The slot check and the
     * onMediaCodecCreated call both run while the helper's lock is held, so checking and claiming
     * a slot happen together.
     */
    private void createDecodeInternal() {
        MzLogger.iSDK("GartanixVideoDecoderWrapper createVideoCapturer before createDecodeInternal lock eglContext:" + this.eglContext +
                "  canMediaCodecCreate:" + gartanixCodecHelper.canMediaCodecCreate() +
                "  enableMediaCodec:" + enableMediaCodec);
        gartanixCodecHelper.lock();
        if (enableMediaCodec && eglContext != null && gartanixCodecHelper.canMediaCodecCreate()) {
            VideoDecoderFactory videoDecoderFactory = new HardwareVideoDecoderFactory2(eglContext);
            createDecoder(videoDecoderFactory);
            if (actualDecoder != null) {
                gartanixCodecHelper.onMediaCodecCreated();
                mediaCodecSlotTaken = true;
            }
            // 如果硬件解码器不存在，就用软件解码器
            if (actualDecoder == null) {
                videoDecoderFactory = new PlatformSoftwareVideoDecoderFactory(eglContext);
                createDecoder(videoDecoderFactory);
                if (actualDecoder != null) {
                    gartanixCodecHelper.onMediaCodecCreated();
                    mediaCodecSlotTaken = true;
                }
            }
            MzLogger.iSDK("createVideoCapturer createDecodeInternal PlatformSoftwareVideoDecoderFactory actualDecoder:" + actualDecoder);
        }
        gartanixCodecHelper.unlock();
        // The plain software fallback runs after unlock and claims no slot, so it is still
        // available when no slot is free; it is also the only path when enableMediaCodec is false
        // or there is no EGL context.
        if (actualDecoder == null) {
            VideoDecoderFactory videoDecoderFactory = new SoftwareVideoDecoderFactory();
            createDecoder(videoDecoderFactory);
            MzLogger.iSDK("createVideoCapturer createDecodeInternal SoftwareVideoDecoderFactory actualDecoder:" + this.actualDecoder);
        }
        //调用webrtc
        if (actualDecoder != null) {
            actualDecoder.createNativeVideoDecoder();
            MzLogger.iSDK("createVideoCapturer actualDecoder:" + this.actualDecoder.getImplementationName());
        }

    }

    /**
     * Overwrites actualDecoder, so a factory that returns null clears the result of any earlier
     * attempt.
     */
    private void createDecoder(VideoDecoderFactory videoDecoderFactory) {
        actualDecoder = videoDecoderFactory.createDecoder(codecType);
    }

    @Override
    public VideoCodecStatus initDecode(Settings settings, Callback decodeCallback) {
        this.settings = settings;
        this.callback = decodeCallback;
        // 创建解码器
        createDecodeInternal();
        //初始化
        if (actualDecoder == null) {
            return VideoCodecStatus.UNINITIALIZED;
        }
        // Registration comes before the real decoder is initialized, so the factory lists this
        // wrapper even if that initialization then fails.
        gartanixCodecHelper.onCreateCodec(this);
        if (enableDebugRateInfo) {
            debugRateInfo.reset();
        }
        // Seeds the debug size from settings so the prefix has a size before any frame arrives.
        setEncodedWH(settings.width, settings.height);
        MzLogger.dSDK("AndroidVideoDecoder actualDecoder: " + actualDecoder + ",surface " + surface);
        // A hardware decoder is given the factory-supplied surface when one was set; otherwise the
        // standard initialization is used.
        if (actualDecoder instanceof AndroidVideoDecoder2 && surface != null) {
            return ((AndroidVideoDecoder2) actualDecoder).initDecode(settings, decodeCallback, surface);
        }
        return actualDecoder.initDecode(settings, decodeCallback);
    }

    @Override
    public VideoCodecStatus release() {
        // A second release, or one before any decoder exists, does nothing and returns
        // UNINITIALIZED.
        if (actualDecoder == null) {
            return VideoCodecStatus.UNINITIALIZED;
        }

        gartanixCodecHelper.lock();
        // Only a decoder that took a MediaCodec slot at creation gives it back here.
        if (mediaCodecSlotTaken) {
            gartanixCodecHelper.onMediaCodecReleased();//释放了硬解
            mediaCodecSlotTaken = false;
        }
        gartanixCodecHelper.unlock();

        // Unregistering removes the wrapper from the factory's list; a later initDecode appends it
        // again at the end.
        gartanixCodecHelper.onReleaseCodec(this);
        VideoCodecStatus result = actualDecoder.release();
        actualDecoder = null;
        return result;
    }

    @Override
    public VideoCodecStatus decode(EncodedImage frame, DecodeInfo info) {
        if (actualDecoder == null) {
            return VideoCodecStatus.UNINITIALIZED;
        }
        //调用webrtc解码方法

        this.mediaSourceNumber = frame.getMediaSourceNumber();
        // The source number is stored first so the reset log names the current stream. A pending
        // reset may replace actualDecoder here, and because it only fires on key frames the new
        // decoder starts from a key frame.
        resetDecode(frame);
        VideoCodecStatus videoCodecStatus = actualDecoder.decode(frame, info);
        // Size is taken after decoding; a 0x0 frame leaves the previous size in place.
        setEncodedWH(frame.encodedWidth, frame.encodedHeight);
        if (enableDebugRateInfo) {
            if (VideoCodecStatus.OK == videoCodecStatus) {
                debugRateInfo.increase();
            }

            // Key frames are copied out whole, by capacity, to read the SEI type byte; the rewinds
            // set the buffer position back to zero before the copy and after it.
            if (EncodedImage.FrameType.VideoFrameKey == frame.frameType) {
                ((Buffer) frame.buffer).rewind();
                int dataSize = frame.buffer.capacity();
                byte[] byteData = new byte[dataSize];
                frame.buffer.get(byteData);
                // The previous key frame's value goes in first; the byte then read back becomes
                // the new lastSeiByte and is recorded.
                H264Data.IncreaseSeiTypeByte(byteData, dataSize, lastSeiByte);
                short seiTypeByte = H264Data.GetSeiTypeByte(byteData, dataSize);
                lastSeiByte = seiTypeByte;
                debugRateInfo.addIntraInfo(lastSeiByte);
                ((Buffer) frame.buffer).rewind();
            }
            // With a 1280x720 stream the prefix reads "1280*720".
            debugRateInfo.setPrefix(encodedWidth + "*" + encodedHeight);
        }
        return videoCodecStatus;
    }

    /**
     * Acts only when a reset is pending and the frame is a key frame. In software-only mode it
     * rebuilds at once. With MediaCodec enabled it rebuilds only if the helper reports a free
     * slot; otherwise the flag stays set and the next key frame tries again. The slot check runs
     * before release, so a slot this wrapper already holds is not counted as free.
     */
    private void resetDecode(EncodedImage frame) {
        if (resetDecoderFlag) {
            MzLogger.iSDK("resetDecoderFlag is set, frameType:" + frame.frameType + "  enableMediaCodec:" + enableMediaCodec +
                    "  wh:" + frame.encodedWidth + "*" + frame.encodedHeight + "  number:" + this.mediaSourceNumber +
                    "  setting wh:" + settings.width + "*" + settings.height);
            if (EncodedImage.FrameType.VideoFrameKey == frame.frameType) {
                if (!enableMediaCodec) {
                    release();
                    initDecode(settings, callback);
                    resetDecoderFlag = false;
                } else {
                    boolean exceed = true;
                    gartanixCodecHelper.lock();
                    exceed = !gartanixCodecHelper.canMediaCodecCreate();
                    gartanixCodecHelper.unlock();
                    if (!exceed) {
                        release();
                        initDecode(settings, callback);
                        resetDecoderFlag = false;
                    }
                }
            }
        }
    }

    /**
     * Updates when either dimension is positive: 640x0 is stored, but 0x0 is ignored.
     */
    void setEncodedWH(int width, int height) {
        if (width > 0 || height > 0) {
            this.encodedWidth = width;
            this.encodedHeight = height;
        }
    }

    public boolean getPrefersLateDecoding() {
        if (actualDecoder == null) {
            return false;
        }
        return actualDecoder.getPrefersLateDecoding();
    }

    /**
     * With no decoder, the fixed name never starts with "OMX.", so the factory treats the wrapper
     * as software.
     */
    public String getImplementationName() {
        if (actualDecoder == null) {
            return "GartanixVideoDecoderWrapper";
        }
        return actualDecoder.getImplementationName();
    }

    public long getMediaSourceNumber() {
        return mediaSourceNumber;
    }

    /**
     * Names starting with "OMX." are taken as hardware. The flag is set only for a real change:
     * asking for software while on OMX, or for hardware while not on OMX. Any other call, or a
     * call with no decoder, changes nothing. The rebuild itself waits for resetDecode.
     */
    public void resetCodec(boolean enableHwCodec) {
        if (!enableHwCodec && null != this.actualDecoder && getImplementationName().startsWith("OMX.")) {
            enableMediaCodec = false;
            this.resetDecoderFlag = true;
        } else if (enableHwCodec && null != this.actualDecoder && !getImplementationName().startsWith("OMX.")) {
            enableMediaCodec = true;
            this.resetDecoderFlag = true;
        }
    }

    /**
     * Holds data only when enableDebugRateInfo is true.
     */
    public String debugInfo() {
        return debugRateInfo.info();
    }


}

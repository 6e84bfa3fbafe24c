/*
 * Picks and drives one underlying video decoder per stream, trying a hardware decoder first, then
 * the platform software decoder, then the plain software decoder, and finally a UVC H265 decoder.
 * A GartanixCodecHelper shared between wrappers limits how many hardware decoders exist; the
 * checks and slot counts happen between its lock() and unlock() calls. initDecode must run first,
 * because it stores the settings and callback that decode later reuses to rebuild the decoder.
 * Rebuilds happen after pauseDecoder or resetCodec, and only on a key frame. release hands any
 * slot back to the helper.
 */
package com.gartanix.sdk.factory.codec;

import android.view.Surface;

import com.gartanix.sdk.cameras.uvc.H265Decoder_UVC;
import com.gartanix.sdk.factory.codec.decoder.MzAndroidVideoDecoder2;
import com.gartanix.sdk.factory.codec.decoder.MzHardwareVideoDecoderFactory;
import com.gartanix.sdk.utils.Util;
import com.gartanix.sdk.utils.VLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;

import org.webrtc.EglBase;
import org.webrtc.EncodedImage;
import org.webrtc.PlatformSoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoDecoderFactory;

/**
 * Wraps an actual VideoDecoder created by a hardware or software VideoDecoderFactory.
 *
 * Decoders can be created in two ways. Either
 * (i) using both hardware and software implementations, or
 * (ii) only the software implementation.
 *
 * If first option is used, a hardware decoder is created first and software as fallback.
 *
 */
public class GartanixVideoDecoderWrapper implements VideoDecoder {

  final String TAG = GartanixVideoDecoderWrapper.class.getSimpleName();
  final EglBase.Context eglContext;
  final GartanixCodecHelper gartanixCodecHelper;
  //以下字段设置给硬解时
  //开启H265解码降分辨率
  boolean limitH265DecoderResolution = false;
  //先创建硬解，失败以后再创建软解
  boolean createDecoderUseMediaCodec = true;
  /**
   * Only passed to the hardware factory; software paths ignore it.
   */
  boolean mcDecode2YUV = false;

  VideoDecoderFactory hardwareVideoDecoderFactory;
  VideoDecoderFactory softwareVideoDecoderFactory;

  final VideoCodecInfo codecType;
  final Surface uiSurface;
  //在initDecode方法中赋值，实际可能是硬解创建的decoder，也可能是软解创建的decoder
  VideoDecoder actualDecoder = null;
  /**
   * Cleared when neither the hardware nor the platform factory produced a decoder. Nothing here
   * sets it true again, so a later switch back to hardware in decode is then skipped.
   */
  boolean existMediaCodecDecoder = true;
   //是否使用硬解
  boolean enableMediaCodec = false;
  VideoDecoderFactory platformSoftwareVideoDecoderFactory;
  //平台软件解码器是否占用了一个MediaCodec名额
  boolean platformDecoderCounted = false;
  long ssrc = 0;
  //调试用：将收到的码流保存到文件
  boolean debugTestSaveFile = false;
  OutputStream h264FileOutputStream = null;
  /**
   * Set when the hardware decoder's initDecode answers FALLBACK_SOFTWARE, so that the retry in
   * createDecodeInternal skips the hardware and platform branch. It is cleared at the start of
   * every initDecode.
   */
  boolean isFallbackSoftware = false;


  /**
   * Media source number of the most recent image passed to decode.
   */
  private long mediaSourceNumber = 0;

  //initDecode方法中给这两个字段赋值
  //initDecode方法中存储回调
  VideoDecoder.Callback callback;
  //initDecode方法中存储设置
  VideoDecoder.Settings settings;

  public long getSsrc() {
    return ssrc;
  }

  public GartanixVideoDecoderWrapper(EglBase.Context eglContext,
                                   GartanixCodecHelper gartanixCodecHelper,
                                   VideoCodecInfo codecType,
                                   Surface uiSurface,
                                   boolean limitH265DecoderResolution,
                                   boolean createDecoderUseMediaCodec,
                                   boolean mcDecode2YUV) {
    this.eglContext = eglContext;
    this.gartanixCodecHelper = gartanixCodecHelper;
    this.codecType = codecType;
    this.createDecoderUseMediaCodec = createDecoderUseMediaCodec;
    // Hardware needs both an EGL context and the flag; a null context forces software even when
    // createDecoderUseMediaCodec is true.
    enableMediaCodec = eglContext !=null && createDecoderUseMediaCodec;
    this.uiSurface = uiSurface;
    this.limitH265DecoderResolution = limitH265DecoderResolution;
    this.mcDecode2YUV = mcDecode2YUV;
    VLog.i(TAG, "codecType:" + codecType.name + ", "+ this+ ", debugTestSaveFile:" + debugTestSaveFile +
            ", createDecoderUseMediaCodec:" + createDecoderUseMediaCodec + ", enableMediaCodec:" + enableMediaCodec +
            ", uiSurface:" + uiSurface);
  }

  /**
   * Fills actualDecoder and leaves it null only if every factory fails and UVC is not available
   * for H265. The hardware and platform attempts sit inside the helper lock, so the slot check and
   * the slot count cannot interleave with another wrapper.
   */
  private void createDecodeInternal(long ssrc) {
    this.ssrc = ssrc;

    //硬解时，传入eglContext和硬解的codec type
    this.gartanixCodecHelper.lock();
    VLog.i(TAG, "eglContext:" + eglContext +
            ", canMediaCodecCreate:" + gartanixCodecHelper.isUseMediaCodec(ssrc) + ", enableMediaCodec:" + enableMediaCodec +", existMediaCodecDecoder:" + existMediaCodecDecoder + ", " + this);

    if (!isFallbackSoftware && enableMediaCodec&& eglContext != null && gartanixCodecHelper.isUseMediaCodec(ssrc)) {
      hardwareVideoDecoderFactory = new MzHardwareVideoDecoderFactory(eglContext, uiSurface, limitH265DecoderResolution, mcDecode2YUV);// MzAndroidVideoDecoder2
      actualDecoder = hardwareVideoDecoderFactory.createDecoder(codecType);
      if (actualDecoder!=null) {
        // Each created decoder takes one slot. release gives it back, recognised through
        // isUsingMediaCodec.
        this.gartanixCodecHelper.onMediaCodecCreated();
      }
      VLog.i(TAG, "hardwareVideoDecoderFactory:" + hardwareVideoDecoderFactory + ", actualDecoder:" + actualDecoder + ", " + this);
      //使用平台软件解码器作为硬件解码器的备用方案
      if (actualDecoder ==null) {
        platformSoftwareVideoDecoderFactory = new PlatformSoftwareVideoDecoderFactory(eglContext);
        actualDecoder = platformSoftwareVideoDecoderFactory.createDecoder(codecType);
        if (actualDecoder!=null) {
          this.gartanixCodecHelper.onMediaCodecCreated();
          // Remembered here because isUsingMediaCodec only recognises MzAndroidVideoDecoder2, so
          // release needs this flag to return the platform decoder's slot.
          platformDecoderCounted = true;
        } else {
          //不支持硬解
          existMediaCodecDecoder = false ;
        }
        VLog.i(TAG, "platformSoftwareVideoDecoderFactory:" + platformSoftwareVideoDecoderFactory + "  actualDecoder:" + actualDecoder );
      }

    }
    this.gartanixCodecHelper.unlock();

    // Runs outside the lock, since a plain software decoder takes no slot.
    if (actualDecoder ==null) {
      //使用软解工厂创建解码器
      softwareVideoDecoderFactory = new SoftwareVideoDecoderFactory();
      actualDecoder = softwareVideoDecoderFactory.createDecoder(codecType);
      VLog.i(TAG, "actualDecoder:" + actualDecoder + ", codecType:" + codecType.name + ", softwareVideoDecoderFactory:" + softwareVideoDecoderFactory);
    }
    if (actualDecoder != null) {
      actualDecoder.createNativeVideoDecoder();
      VLog.i(TAG, "actualDecoder:" + actualDecoder.getImplementationName());
    } else {
      VLog.w(TAG, "actualDecoder is null, codecType:" + codecType.name);
      // The UVC decoder is tried last, and only for H265 when Util.canUVC() holds;
      // createNativeVideoDecoder is not called on it.
      if (codecType.name.equals("H265") && Util.canUVC()) {
        actualDecoder = new H265Decoder_UVC();
      }
    }
  }

  public boolean isFallbackSoftware() {
    return isFallbackSoftware;
  }

  @Override
  public VideoCodecStatus initDecode(Settings settings, Callback callback) {
    needCreateDecoder = false;
    this.settings  = settings;
    this.callback = callback;
    isFallbackSoftware = false;

    //创建一个基于ssrc、codecType的底层解码器
    createDecodeInternal(settings.getSsrc());

    if (actualDecoder == null) {
      return VideoCodecStatus.UNINITIALIZED;
    }
    // Registers the wrapper with the helper before the underlying decoder is initialised.
    this.gartanixCodecHelper.onCreateCodec(this);
    VideoCodecStatus status = actualDecoder.initDecode(settings, callback);
    VLog.i(TAG, "settings:" + settings.getWidth() + "x" + settings.getHeight() + ", ssrc:" + settings.getSsrc() + ", status:" + status);
    // release first returns any slot and nulls actualDecoder. Because isFallbackSoftware is
    // already true, the rebuild goes straight to the software factory, and the status of that
    // second initDecode is returned as is.
    if(VideoCodecStatus.FALLBACK_SOFTWARE == status) {
      isFallbackSoftware = true;
      release();
      createDecodeInternal(settings.getSsrc());
      if (actualDecoder == null) {
        return VideoCodecStatus.UNINITIALIZED;
      }
      status = actualDecoder.initDecode(settings, callback);
      VLog.i(TAG, "FALLBACK_SOFTWARE, settings:" + settings.getWidth() + "x" + settings.getHeight() + ", ssrc:" + settings.getSsrc() + ", status:" + status);
    }
    return status;
  }

  @Override
  public VideoCodecStatus release() {
    VLog.i(TAG, "actualDecoder:" + actualDecoder + ", " + this);
    // With no decoder the helper is left untouched, so a second release does not return a slot
    // twice.
    if (actualDecoder == null) {
      return VideoCodecStatus.UNINITIALIZED;
    }
    VLog.i(TAG, actualDecoder.getImplementationName());
    this.gartanixCodecHelper.lock();
    // MzAndroidVideoDecoder2 instances and platform decoders that took a slot give it back.
    if (isUsingMediaCodec() || platformDecoderCounted) {
      gartanixCodecHelper.onMediaCodecReleased();
    }
    // Reset so that a later software decoder in this wrapper is not counted as holding a slot.
    platformDecoderCounted = false;
    this.gartanixCodecHelper.unlock();
    this.gartanixCodecHelper.onReleaseCodec(this);
    // Nulling actualDecoder afterwards makes isUsingMediaCodec false and lets decode detect that a
    // rebuild is needed.
    VideoCodecStatus status = actualDecoder.release();
    actualDecoder = null;
    if (h264FileOutputStream != null) {
      try {
        h264FileOutputStream.flush();
        h264FileOutputStream.close();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        h264FileOutputStream = null;
      }
    }
    return status;
  }

  //将EncodedImage交由解码器进行解码
  volatile boolean resetDecoderFlag = false;
  boolean pause = false;
  /**
   * Set by pauseDecoder; while set, only a key frame is let through to the decoder.
   */
  boolean needKeyFrame = false;
  /**
   * Set on resume when no decoder exists; decode then rebuilds from the stored settings.
   */
  boolean needCreateDecoder = false;
  @Override
  public synchronized VideoCodecStatus decode(EncodedImage image, DecodeInfo info) {
    synchronized (GartanixVideoDecoderWrapper.this) {
      // Frames arriving while paused are dropped but reported as OK.
      if (pause) {
        return VideoCodecStatus.OK;
      }
      if (needKeyFrame) {
        if (EncodedImage.FrameType.VideoFrameKey == image.frameType) {
          needKeyFrame=false;
        } else {
         //这个时候最好不要走解码器了 。
          return VideoCodecStatus.REQUEST_SLI;
        }
      }
    }

    // Rebuilds lazily after a pause released the hardware decoder. Because needKeyFrame was also
    // set, the first frame to reach this point is a key frame.
    if (needCreateDecoder && actualDecoder == null ) {
      initDecode(this.settings, this.callback);
    }

    if (actualDecoder == null) {
      return VideoCodecStatus.UNINITIALIZED;
    }

    mediaSourceNumber = image.getMediaSourceNumber();
    if (resetDecoderFlag) {
      VLog.d(TAG, "resetDecoderFlag is set, frameType:" + image.frameType  + ", enableMediaCodec:" + enableMediaCodec + ", existMediaCodecDecoder:" + existMediaCodecDecoder + ", wh:" + image.encodedWidth + "*" + image.encodedHeight + ", number:"
          + mediaSourceNumber + ", setting wh:" + settings.width + "*" + settings.height);

      //只在关键帧时重建解码器
      if (EncodedImage.FrameType.VideoFrameKey==image.frameType) {
        VLog.i(TAG, "encodedImage:" + image.encodedWidth + "x" + image.encodedHeight + ", type:" + image.frameType + ", enableMediaCodec:" + enableMediaCodec);
        // A switch to software rebuilds unconditionally; with enableMediaCodec false,
        // createDecodeInternal skips the hardware branch.
        if (!enableMediaCodec) {
          release();
          initDecode(settings, callback);
          resetDecoderFlag = false;
        } else {
          this.gartanixCodecHelper.lock();
          boolean canUseMediaCodec= gartanixCodecHelper.isUseMediaCodec(image.getSsrc());
          VLog.i(TAG, "MaxMediaCodecCount:" + this.gartanixCodecHelper.getMaxMediaCodecCount() +", existMediaCodecDecoder:" + existMediaCodecDecoder );
          this.gartanixCodecHelper.unlock();
          // A switch to hardware happens only when a slot is free and hardware was found before;
          // otherwise the flag stays set and the switch is retried at the next key frame.
          if (existMediaCodecDecoder && canUseMediaCodec) {
            release();
            initDecode(settings, callback);
            resetDecoderFlag = false;
          }
        }
      }
    }

    if (actualDecoder == null) {
      VLog.i(TAG, "actualDecoder is null");
      return VideoCodecStatus.UNINITIALIZED;
    }
    if (debugTestSaveFile) {
      if (h264FileOutputStream == null) {
        // The file name combines width, height, ssrc and a timestamp, for example
        // 1280x720_42_<ms>.264 under the log path.
        String strH264Path = Util.getLogSavePath() + "/" +  image.encodedWidth +
                "x" + image.encodedHeight + "_" + image.getSsrc() + "_" + Util.getTimeMS() + ".264";
        File fileSaveH264 = new File(strH264Path);
        try {

          h264FileOutputStream = new FileOutputStream(fileSaveH264);
        } catch (FileNotFoundException e) {
          VLog.e(TAG, "Failed to open 264 output file: " + e.getMessage());
        }
      }
      if (h264FileOutputStream != null) {
        try {
          // Copies the remaining bytes, which moves position to the limit. flip then sets position
          // back to 0 with the same limit, so the real decoder still sees the whole frame when it
          // started at 0.
          int frameSize = image.buffer.remaining();
          byte[] bytes = new byte[frameSize];
          image.buffer.get(bytes, 0, frameSize);
          h264FileOutputStream.write(bytes, 0, frameSize);
          ((Buffer) image.buffer).flip();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return  actualDecoder.decode(image, info);
  }

  @Override
  public boolean getPrefersLateDecoding() {
    if (actualDecoder == null) {
      return false;
    }
    return actualDecoder.getPrefersLateDecoding();
  }

  @Override
  public String getImplementationName() {
    return  actualDecoder == null ? "GartanixVideoDecoderWrapper" :  actualDecoder.getImplementationName();
  }

  public long getMediaSourceNumber() {
    return mediaSourceNumber;
  }

  public boolean isUsingMediaCodec() {
    if (actualDecoder == null) {
      return false;
    }
    // Only this class counts as a hardware decoder here; platform decoders are tracked through
    // platformDecoderCounted.
    return actualDecoder instanceof MzAndroidVideoDecoder2;
  }

  /**
   * Acts only when the current decoder differs from the one requested. For example, usingHwCodec
   * false while on MzAndroidVideoDecoder2 disables hardware and schedules a rebuild at the next
   * key frame. It does nothing when no decoder exists.
   */
  public void resetCodec(boolean usingHwCodec) {
    if (!usingHwCodec && actualDecoder !=null && isUsingMediaCodec()) {
      enableMediaCodec = false;
      resetDecoderFlag = true;
    } else if (usingHwCodec && actualDecoder !=null && (!isUsingMediaCodec())) {
      enableMediaCodec = true;
      resetDecoderFlag = true;
    }
  }

  /**
   * 暂停或恢复解码
   * @param pause 是否暂停
   * @param releaseMediaCodec 暂停时是否释放正在使用的硬解码器
   */
  public void pauseDecoder(boolean pause, boolean releaseMediaCodec) {
    synchronized (GartanixVideoDecoderWrapper.this) {
      if (pause) {
        //释放正在使用的Codec，屏蔽掉后续的key frame 才创建Codec
        needKeyFrame = true;
        //还是存在的，才释放
        if (releaseMediaCodec && isUsingMediaCodec()) {
          this.gartanixCodecHelper.lock();
          gartanixCodecHelper.onMediaCodecReleased();
          this.gartanixCodecHelper.unlock();
          // Only the slot is returned here, not onReleaseCodec. With actualDecoder null, a later
          // release returns early and does not give the slot back again.
          actualDecoder.release();
          actualDecoder = null;
        }
      } else {
        //不可以直接创建解码器，要从视频流中取出关键帧为初始帧，才能创建解码器
        if (actualDecoder == null) {
          // Rebuilding is deferred to decode, where needKeyFrame, still set from the pause,
          // ensures the new decoder starts on a key frame.
          needCreateDecoder = true;
        }
      }
      this.pause = pause;
    }
  }
}

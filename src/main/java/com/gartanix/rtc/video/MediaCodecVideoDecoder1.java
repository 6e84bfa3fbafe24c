/*
 * Feeds WebRTC encoded frames into an Android MediaCodec decoder created for the HEVC MIME type
 * and renders each decoded picture to a Surface. When an EGL context is supplied, initDecode wraps
 * a SurfaceTextureHelper's texture in that Surface and has the helper deliver frames to the sink
 * given at construction; without a context the codec is configured with no output surface. decode
 * queues one frame per call, rebuilds the codec whenever the encoded size changes, and holds back
 * delta frames until a key frame has been queued. initDecode must run before decode, and release
 * tears down the codec before the surface and helper.
 */
package com.gartanix.rtc.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.webrtc.EglBase;
import org.webrtc.EncodedImage;
import org.webrtc.Logging;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCodecStatus;
import org.webrtc.VideoDecoder;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/*
 * Decodes H.265 video with MediaCodec API for WebRTC.
 */
public class MediaCodecVideoDecoder1 implements VideoDecoder, VideoSink {

  private static final String TAG = "MediaCodecVideoDecoder1";
  private final VideoCodecType codecType;
  private final String codecName;

  private final EglBase.Context sharedContext;

  private Surface surface = null;
  /**
   * Guards renderedTextureMetadata; onFrame reads and clears that field only while holding this
   * lock.
   */
  private final Object renderedTextureMetadataLock = new Object();
  /**
   * Current configured size; decode compares each frame's encoded size against width and height to
   * decide whether to rebuild the codec.
   */
  private int width;
  private int height;
  private int frameCnt = 0;

  private boolean running = false;
  private MediaCodec mediaCodec;
  /**
   * Filled once per codec start in initDecodeInternal; decode indexes it with the index from
   * dequeueInputBuffer, so it has to be refreshed whenever the codec is recreated.
   */
  private ByteBuffer[] inputBuffers;

  // Whether there is the frame whose key frame required.
  private boolean keyFrameRequired;
  private Callback callback;
  private VideoSink videoSink;
  private int rotation = 0;
  int count = 0;


  // Metadata for the last frame rendered to the texture.
  private MediaCodecVideoDecoder1.DecodedTextureMetadata renderedTextureMetadata;

  private SurfaceTextureHelper surfaceTextureHelper;

  private static class FrameInfo {
    final long decodeStartTimeMs;
    final int rotation;

    FrameInfo(long decodeStartTimeMs, int rotation) {
      this.decodeStartTimeMs = decodeStartTimeMs;
      this.rotation = rotation;
    }
  }

  /**
   * Pairs a presentation time in microseconds with a decode time in milliseconds, the latter as a
   * nullable Integer.
   */
  private static class DecodedTextureMetadata {
    final long presentationTimestampUs;
    final Integer decodeTimeMs;

    DecodedTextureMetadata(long presentationTimestampUs, Integer decodeTimeMs) {
      this.presentationTimestampUs = presentationTimestampUs;
      this.decodeTimeMs = decodeTimeMs;
    }
  }


  public MediaCodecVideoDecoder1(String codecName,
                                  VideoCodecType codecType,
                                  EglBase.Context sharedContext,
                                  VideoSink videoSink) {
    this.sharedContext = sharedContext;
    this.codecName = codecName;
    this.codecType = codecType;

    this.videoSink = videoSink;
  }

  @Override
  public VideoCodecStatus initDecode(Settings settings, Callback decodeCallback) {
    Log.e(TAG, "initDecode");
    this.callback = decodeCallback;
    this.width = settings.width;
    this.height = settings.height;
    // An output Surface is made only when there is a shared EGL context; the helper's texture is
    // sized to the negotiated resolution, and each frame the helper produces goes to the sink.
    if(sharedContext != null){
      surfaceTextureHelper = SurfaceTextureHelper.create("decoder-texture-thread", sharedContext);
      Logging.d(TAG,"setTextureSize:"+width+"*"+height);
      surfaceTextureHelper.setTextureSize(width, height);
      surface = new Surface(surfaceTextureHelper.getSurfaceTexture());
      surfaceTextureHelper.startListening(videoSink);
    }
    return initDecodeInternal(settings.width, settings.height);
  }

  private VideoCodecStatus initDecodeInternal(int width, int height){
    this.width = width;
    this.height = height;
    try {
      // The decoder is always created for HEVC, whatever codecType holds.
      mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_HEVC);
      MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, width, height);
      // surface may be null, in which case the codec keeps output in its own buffers instead of
      // rendering to a texture.
      mediaCodec.configure(mediaFormat,surface,null,0);
      mediaCodec.start();
      inputBuffers = mediaCodec.getInputBuffers();
      // Every fresh codec starts out needing a key frame, so after any rebuild delta frames are
      // rejected until the next key frame arrives.
      keyFrameRequired = true;
    } catch (IllegalStateException e) {
      Log.e(TAG, "initDecode failed " + codecName, e);
      e.printStackTrace();
      return VideoCodecStatus.ERROR;
    } catch (IOException e) {
      Log.e(TAG, "initDecode failed", e);
      return VideoCodecStatus.ERROR;
    }
    // OK is returned only when creation, configure and start all succeeded; a failure is logged
    // and yields ERROR.
    return VideoCodecStatus.OK;
  }

  private VideoCodecStatus reinitDecode(int newWidth, int newHeight) {
    Logging.d(TAG,"reinitDecode:"+newWidth+"*"+newHeight);
    // The codec is released whatever releaseInternal returns; a new one is created only on OK, so
    // a non-OK status leaves mediaCodec null.
    VideoCodecStatus status = releaseInternal();
    realseMediacodec();
    if (status != VideoCodecStatus.OK) {
      return status;
    } else {
      return initDecodeInternal(newWidth, newHeight);
    }
  }

  @Override
  public VideoCodecStatus release() {
    Log.d(TAG, "release");
    Logging.d(TAG, "release");
    // Releasing the codec first means nothing is rendering into the Surface when it is released;
    // surface is non-null only when initDecode also created surfaceTextureHelper, so the helper
    // calls below never see null.
    realseMediacodec();
    if (surface != null) {
      releaseSurface();
      surface = null;
      surfaceTextureHelper.stopListening();
      surfaceTextureHelper.dispose();
      surfaceTextureHelper = null;
    }
    return VideoCodecStatus.OK;
  }

  private void realseMediacodec(){
    // stop and release sit in separate try blocks so a failing stop still lets release run; if
    // mediaCodec is already null, both calls throw NullPointerException, which is caught and
    // logged.
    try {
      mediaCodec.stop();
    } catch (Exception e) {
      Logging.e(TAG, "Media decoder stop failed", e);
    }
    try {
      mediaCodec.release();
    } catch (Exception e) {
      Logging.e(TAG, "Media decoder release failed", e);
    }
    mediaCodec = null;
  }


  /**
   * Reports OK when the decoder is not marked running; otherwise it clears the flag and returns
   * ERROR, which makes reinitDecode skip creating a new codec.
   */
  private VideoCodecStatus releaseInternal() {
    if (!running) {
      Logging.d(TAG, "release: Decoder is not running.");
      return VideoCodecStatus.OK;
    }
    running = false;
    return VideoCodecStatus.ERROR;
  }

  private void releaseSurface() {
    surface.release();
  }


  @Override
  public VideoCodecStatus decode(EncodedImage frame, DecodeInfo info) {

    // Rotation is tracked before the input checks, so even a rejected frame updates the rotation
    // the helper applies to later output frames.
    if (rotation != frame.rotation) {
      rotation = frame.rotation;
      if (surfaceTextureHelper != null) {
        surfaceTextureHelper.setFrameRotation(rotation);
      }
    }

    if (frame.buffer == null) {
      Logging.e(TAG, "decode() - no input data");
      return VideoCodecStatus.ERR_PARAMETER;
    }
    if (frame.buffer.remaining() == 0) {
      Logging.e("HardwareVideoDecoder", "decode() - input buffer empty");
      return VideoCodecStatus.ERR_PARAMETER;
    }
    int newWidth = frame.encodedWidth;
    int newHeight = frame.encodedHeight;
    // A product of zero means the frame carries no size, so no rebuild happens; for example,
    // 1280x720 arriving while 1920x1080 is configured rebuilds the codec, and the texture is then
    // resized from the fields initDecodeInternal has just updated.
    if (newWidth * newHeight > 0 && (newWidth != width || newHeight != height)) {
      VideoCodecStatus status = reinitDecode(newWidth, newHeight);
      if (surfaceTextureHelper != null) {
        surfaceTextureHelper.setTextureSize(width, height);
      }
      Logging.d(TAG,"decode setTextureSize:"+width+"*"+height);
      if (status != VideoCodecStatus.OK) {
        return status;
      }
    }
    // Until a key frame has been queued since the last codec start, every other frame is dropped
    // with NO_OUTPUT.
    if (keyFrameRequired && frame.frameType != EncodedImage.FrameType.VideoFrameKey) {
      Logging.e(TAG, "decode() - key frame required first, frame.frameType:" + frame.frameType);
      return VideoCodecStatus.NO_OUTPUT;
    }
    int inputBufferIndex;
    try {
      // Waits up to 500,000 microseconds, half a second, for a free input slot.
      inputBufferIndex = mediaCodec.dequeueInputBuffer(500000);
    } catch (IllegalStateException e) {
      Logging.e(TAG, "dequeueInputBuffer failed", e);
      return VideoCodecStatus.ERROR;
    }

    if (inputBufferIndex < 0) {
      Logging.e(TAG, "decode() - no HW buffers available; decoder falling behind");
      return VideoCodecStatus.ERROR;
    }
    ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
    // Resetting position and limit readies the whole slot; put then copies every remaining byte of
    // frame.buffer, advancing its position, and throws if the frame is larger than the slot. flip
    // leaves limit equal to the bytes written, which is the size queued.
    inputBuffers[inputBufferIndex].position(0);
    inputBuffers[inputBufferIndex].limit(inputBuffer.capacity());
    inputBuffer.put(frame.buffer);
    inputBuffer.flip();
    count ++;
    // The presentation time is wall-clock milliseconds times 1000, so microseconds, rather than
    // the frame's capture time.
    mediaCodec.queueInputBuffer(inputBufferIndex,0,inputBuffer.limit(),System.currentTimeMillis() * 1000,0);
    if (keyFrameRequired) {
      keyFrameRequired = false;
    }

    try {
      MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
      // At most one output buffer is taken per call, waiting up to 20 ms; releasing it with true
      // pushes the picture to the Surface, and negative indexes such as try-again are ignored.
      // Exceptions here are logged and decode still reports OK.
      int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo,20000);
      if (outputBufferIndex >= 0) {
        mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
      }

    } catch (Exception e) {
      Log.e(TAG, "decode failed", e);
    }
    return VideoCodecStatus.OK;
  }

  @Override
  public String getImplementationName() {
    return "MediaCodecDecoder";
  }

  @Override
  public boolean getPrefersLateDecoding() {
    return true;
  }



  @Override
  public void onFrame(VideoFrame frame) {
    Log.e(TAG, "onFrame");

    final long presentationTimestampNs;
    final int decodeTimeMs;

    // Taking and nulling the metadata under the lock pairs each stored metadata with exactly one
    // frame; a frame arriving with none stored throws.
    synchronized (renderedTextureMetadataLock) {
      if (renderedTextureMetadata == null) {
        throw new IllegalStateException("Rendered texture metadata was null in onTextureFrameAvailable.");
      }
      // Converts microseconds to nanoseconds, so 33,000 us becomes 33,000,000 ns.
      presentationTimestampNs = renderedTextureMetadata.presentationTimestampUs * 1000;
      // Unboxing into an int throws NullPointerException if decodeTimeMs is null.
      decodeTimeMs = renderedTextureMetadata.decodeTimeMs;
      renderedTextureMetadata = null;
    }

    // The new frame keeps the incoming buffer and rotation but replaces its timestamp with the
    // stored one; qp is passed as null.
    VideoFrame mayBePendingFrame =
            new VideoFrame(frame.getBuffer(), frame.getRotation(), presentationTimestampNs);

    callback.onDecodedFrame(mayBePendingFrame, decodeTimeMs, null);
  }

  @Override
  public long createNativeVideoDecoder() {
    return 0;
  }

}

/*
 * Encodes raw YUV frames to H.264 with a MediaCodec encoder fed through byte buffers. init
 * configures and starts the codec with a color format probed by getYUVFormat; encode then copies
 * the first encodeLen bytes of the internal byteBuffer array into a codec input slot, stamps it
 * with a time derived from a running frame counter, and gathers whatever encoded output is ready
 * into encodedBuffer, returning its length. init must run before encode, and stop releases the
 * codec and closes the output stream.
 */
package com.gartanix.rtc.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.webrtc.Logging;

public class MzMediaCodecH264Encode1 {
    String TAG = "MzMediaCodecH264Encode";
    public static final String VIDEO_TYPE = "video/avc";
    private MediaCodec mediaCodec = null;
    int imageW = 0;
    int imageH = 0;
    /**
     * Input array of 3,110,400 bytes; encode reads its first encodeLen bytes.
     */
    private byte[] byteBuffer = null;
    /**
     * Scratch copy sized to the last encodeLen; it is reallocated only when the length changes.
     */
    private byte[] byteBufferTmp = null;
    /**
     * Output array of 524288 / 2 = 262,144 bytes; each encode call packs all its output buffers
     * into it starting at offset 0.
     */
    private byte[] encodedBuffer = null;
    /**
     * Frames queued so far; computePresentationTime turns this count into a timestamp.
     */
    private  long mCount = 0;
    FileOutputStream fileOutputStream;


    public MzMediaCodecH264Encode1() {
        try {
            fileOutputStream =new FileOutputStream("/sdcard/ALL2.h264");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "MzMediaCodecH264Encode cotr");
        byteBuffer = new byte[3110400];
        encodedBuffer = new byte[524288 / 2];
        Logging.d(TAG, "byteBuffer.capacity: " + byteBuffer.length + "  encodedBuffer.capacity: " + encodedBuffer.length);
    }

    public int IsH264EncodeSupport() {
        Log.i(TAG, "IsH264EncodeSupport  return 1");
        return 1; // 1 is support, 0 is not support.
    }

    public int init(int iw, int ih, int bps, int fps, int gop) {
        Log.i(TAG, "MzMediaCodecH264Encode init  w = " + iw + "  h = " + ih + "  bps = " + bps + "  fps = " + fps + "  gop = " + gop);

        try {
            mediaCodec = MediaCodec.createEncoderByType(VIDEO_TYPE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The format uses the frame size passed in iw and ih.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(VIDEO_TYPE, iw, ih);
        // The bit rate handed to the codec is ten times bps, so bps 200,000 becomes 2,000,000.
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bps * 10);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        // getYUVFormat creates and releases a separate encoder just to read the supported color
        // formats.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, getYUVFormat());
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, gop);
        mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        imageW = iw;
        imageH = ih;

        mediaCodec.start();

        return 1; // 1 is OK, 0 is failed.
    }

    public int setRates(int bitrateKbps) {
        Log.i(TAG, "setRates  bps = " + bitrateKbps);

        Bundle param = new Bundle();
        param.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrateKbps);

        // The result depends only on the SDK level: 1 from KitKat on, 0 before.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Log.i(TAG, "setRates  bps = " + bitrateKbps + "  return 1");
            return 1; // 1 is OK, 0 is failed.
        }else{
            return 0;
        }
    }

    /**
     * Time of the previous encode call, used only for the interval and cost figures that are
     * logged.
     */
    long lTime = System.currentTimeMillis();

    public int encode(int encodeLen) {
        try{
            Log.i(TAG, "encode  input.length = " + byteBuffer.length + "  len = " + encodeLen + "  dif = " + (System.currentTimeMillis() - lTime));
            lTime = System.currentTimeMillis();

            int resultLen = 0;

            ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();

            // A timeout of -1 blocks until an input slot frees up.
            int inputBufferIdx = mediaCodec.dequeueInputBuffer(-1);
            Log.i(TAG, "offerEncoder inputBufferIndex = " + inputBufferIdx);
            if (inputBufferIdx >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIdx];
                inputBuffer.clear();

                if (byteBufferTmp == null || byteBufferTmp.length != encodeLen)
                    byteBufferTmp = new byte[encodeLen];

                // An encodeLen larger than byteBuffer makes this copy throw, which the catch below
                // turns into -1.
                System.arraycopy(byteBuffer, 0, byteBufferTmp, 0, encodeLen);

                inputBuffer.put(byteBufferTmp);
                // The timestamp comes from mCount rather than the clock, so frames are evenly
                // spaced whatever the call rate.
                mediaCodec.queueInputBuffer(inputBufferIdx, 0, encodeLen, computePresentationTime(mCount), 0);
                mCount++;
                inputBuffer.flip();
            }

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // The first poll waits up to 20 ms; later polls use zero timeout, so only output
            // already available is collected.
            int outputBufferIdx = mediaCodec.dequeueOutputBuffer(bufferInfo, 20000);
            Log.i(TAG, "offerEncoder outputBufferIndex = " + outputBufferIdx);
            int i = 0;

                while (outputBufferIdx >= 0) {
                    ByteBuffer outputBuffer = outputBuffers[outputBufferIdx];
                    byte[] outData = new byte[bufferInfo.size];
                    outputBuffer.get(outData);
                    mediaCodec.releaseOutputBuffer(outputBufferIdx, false);
                    outputBufferIdx = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);

                    // Outputs are appended back to back with resultLen as the running total;
                    // output that would run past encodedBuffer throws into the catch and yields
                    // -1.
                    System.arraycopy(outData, 0, encodedBuffer, resultLen, outData.length);
                    resultLen = resultLen + outData.length;
                    i++;
                    Log.i(TAG, "encoder  outData.length = " + outData.length + "  imageW = " + imageW + "  imageH = " + imageH + "  i = " + i + "  lenEncoded = " + resultLen + "  cost = " + (System.currentTimeMillis() - lTime));
                }

            // 0 means nothing was ready within the wait; -1 below means an exception occurred.
            return resultLen;
        }catch (Throwable e){
            e.printStackTrace();
        }
        return -1;
    }

    public int stop() {
        if (mediaCodec != null) {
            mediaCodec.stop();
            mediaCodec.release();
        }
        mediaCodec = null;
        // The stream is closed only if the constructor managed to open it.
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return 1; // 1 is OK, 0 is failed.
    }

    public int getYUVFormat()
    {
        int yuvFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        // This local encoder shadows the field; it is released below and never touches the
        // configured one.
        MediaCodec mediaCodec= null;
        try {
            mediaCodec = MediaCodec.createEncoderByType(VIDEO_TYPE);
            int[] colorFormats = new int[0];
            // Before JELLY_BEAN_MR2 the list stays empty and the planar default is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                colorFormats = mediaCodec.getCodecInfo().getCapabilitiesForType(VIDEO_TYPE).colorFormats;
            }

            // Planar wins as soon as it is found; otherwise semi-planar if offered.
            for (int i = 0; i < colorFormats.length; i++) {
                // SemiPlanar followed by Planar yields Planar, SemiPlanar alone yields SemiPlanar,
                // and a list with neither keeps the default.
                if (colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    yuvFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                    break;
                }else if(colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar){
                    yuvFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                }
            }

            mediaCodec.release();
        } catch (IOException e) {
            // If creating the probe encoder fails, the planar default is returned.
            e.printStackTrace();
        }
        return yuvFormat;
    }

    private long computePresentationTime(long frameIndex) {
        // Spaces frames 1,000,000 / 15 microseconds apart from an offset of 132: frame 3 gives 132
        // + 3,000,000 / 15 = 200,132 us. Long arithmetic multiplies before the single division, so
        // rounding happens once.
        return 132 + frameIndex * 1000000 / 15;
    }
}

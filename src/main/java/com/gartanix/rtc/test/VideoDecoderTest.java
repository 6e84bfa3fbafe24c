/*
 * Plays back a recorded H.264 file through MzMediaCodecH264Decode. Construction reads the index
 * file into a list of frame lengths and opens the h264 file. createVideoDecoder must then build
 * the texture surface and decoder before startDecode is called. A DecodeThread reads one frame per
 * index entry and feeds it to the decoder until the list ends, the file ends or stop clears
 * running; it then releases the decoder, the surface and the files.
 */
package com.gartanix.rtc.test;

import android.util.Log;
import android.view.Surface;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.webrtc.EglBase;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSink;

public class VideoDecoderTest {

    private SurfaceTextureHelper surfaceTextureHelper;
    private MzMediaCodecH264Decode mediaCodecVideoDecoder;
    private Surface surface;
    private volatile boolean running;
    private FileReader stringReader;
    private FileInputStream fileInputStream;
    /**
     * The length in bytes of each successive frame in the h264 file, one entry per line of the
     * index file.
     */
    private volatile int[] indexs;

    public VideoDecoderTest() {
        init();
    }

    public void createVideoDecoder(EglBase.Context sharedContext, VideoSink sink) {
        // Decoded frames render into this helper's SurfaceTexture, and startListening forwards
        // each one to sink as a VideoFrame.
        surfaceTextureHelper = SurfaceTextureHelper.create("test", sharedContext);
        // Matches the 1920x1080 size given to the decoder below.
        surfaceTextureHelper.setTextureSize(1920, 1080);
        surface = new Surface(surfaceTextureHelper.getSurfaceTexture());
        surfaceTextureHelper.startListening(sink);
        mediaCodecVideoDecoder = new MzMediaCodecH264Decode();
        mediaCodecVideoDecoder.init(1920, 1080, surface);
    }

    /**
     * The index file holds one decimal frame length per line, and a single read takes at most
     * 102400 chars. Open or read errors are printed and rethrown unchecked, so construction fails.
     */
    public void init() {
        try {
            stringReader = new FileReader(("/sdcard/mtalk/index"));
            fileInputStream = new FileInputStream("/sdcard/mtalk/h264");
            char[] chars = new char[102400];
            int size = stringReader.read(chars);

            // Each line must be a bare decimal number; a line ending in a carriage return fails
            // Integer.valueOf with NumberFormatException, which is rethrown after the h264 stream
            // is closed.
            String[] strs = new String(chars, 0, size).split("\\n");

            indexs = new int[strs.length];

            for (int i = 0; i < indexs.length; i++) {
                indexs[i] = Integer.valueOf(strs[i]);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            try {
                fileInputStream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            throw new RuntimeException(e);
        } catch (NumberFormatException e) {
            try {
                fileInputStream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            throw e;
        } finally {
            if (stringReader != null) {
                try {
                    stringReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class DecodeThread extends Thread {
        private int count;
        private int readLength;

        @Override
        public void run() {

            while (running) {
                // Allocates 1920*1080 = 2,073,600 bytes per frame, so no index entry may exceed
                // that size.
                byte[] bytes = new byte[1920 * 1080];
                int length = 0;
                try {
                    // read may return fewer bytes than requested, and only the returned length is
                    // decoded; if read throws, length stays 0 and an empty frame is queued.
                    length = fileInputStream.read(bytes, 0, indexs[count]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (length < 0) {
                    break;
                }
                mediaCodecVideoDecoder.decode(bytes, length);
                readLength += indexs[count];
                count++;

                // Ends after the last index entry; for example, 300 entries give 300 decode calls.
                if (count == indexs.length) {
                    break;
                }

                try {
                    // A 28 ms pause between frames, so at most about 35 frames per second before
                    // decode time is added.
                    sleep(28);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Log.d("TimTest", "finish");
            // Runs on the decode thread however the loop ended, including after stop.
            release();
        }
    }

    public void startDecode() {
        running = true;
        new DecodeThread().start();

    }

    /**
     * Only clears the flag; the thread finishes its current frame and then releases everything.
     */
    public void stop() {
        running = false;
    }

    private void release() {
        // The decoder is stopped before its output Surface is released, and listening stops before
        // the helper is disposed.
        mediaCodecVideoDecoder.stop();
        surface.release();
        surfaceTextureHelper.stopListening();
        surfaceTextureHelper.dispose();

        try {
            stringReader.close();
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

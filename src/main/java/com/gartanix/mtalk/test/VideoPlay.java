/*
 * Replays a raw H.264 stream stored on external storage. The constructor reads frame byte lengths,
 * one per line, from a config file chosen by the resolution. play then starts a named thread that
 * reads the stream file in chunks of those lengths, at about one chunk every 33 ms. Both file
 * paths are built from the resolution string.
 */
package com.gartanix.mtalk.test;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.webrtc.VideoSink;

public class VideoPlay {

    private final Thread mThread;
    /**
     * Frame lengths in file order. If the config file is missing, the list stays empty and the
     * thread reads nothing; a non-integer line throws NumberFormatException out of the
     * constructor.
     */
    private final List<Integer> data = new ArrayList<>();
    private final VideoSink mVideoSink;
    private final String resolution;

    public VideoPlay(String name, String resolution, VideoSink videoSink){
        this.resolution = resolution;
        mVideoSink = videoSink;
        try {
            FileReader fileReader = new FileReader("/sdcard/h264_" + resolution + "_config");
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                data.add(new Integer(line));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mThread = createThread(name);
    }

    private Thread createThread(String name) {
        return new Thread(name) {
            @Override
            public void run() {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream("/sdcard/h264_" + resolution);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Each length from the config must fit in this buffer, or read throws
                // IndexOutOfBoundsException.
                byte buff[] = new byte[8294400];
                long lastTime = System.currentTimeMillis();
                // Read one frame per config entry, pacing at roughly 30 fps
                for (int length : data) {
                    try {
                        fis.read(buff, 0, length);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.d("TimTest", "testDec 1");
                    Log.d("TimTest", "testDec 2");
                    long currentTime = System.currentTimeMillis();
                    // Sleeping for the rest of the 33 ms slot gives about 30 frames per second. If
                    // a read took 10 ms, the thread sleeps 23 ms; if it took 40 ms, there is no
                    // sleep.
                    long time = currentTime - lastTime;
                    if (time < 33) {
                        try {
                            sleep(33 - time);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The time is taken after sleeping, so each interval is measured from the end
                    // of the previous pause.
                    lastTime = System.currentTimeMillis();
                }
            }
        };
    }


    /**
     * A Thread can be started only once, so a second call throws IllegalThreadStateException.
     */
    public void play(){
        mThread.start();
    }
}

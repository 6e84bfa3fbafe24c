/*
 * Reads a list of frame sizes from /sdcard/test.config; after play, a named thread reads
 * /sdcard/test.mp4 in those sizes into one 3840*2160-byte array, holding each frame to about 33
 * ms. The VideoSink is stored, but the thread never passes frames to it.
 */
package com.gartanix.mtalk.test;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.webrtc.VideoSink;

public class MJPEGPlay {

    private String resolution;
    private final Thread mThread;
    private final List<Integer> data = new ArrayList<>();
    private final VideoSink mVideoSink;

    public MJPEGPlay(String name,VideoSink videoSink){
        mVideoSink = videoSink;
        try {
            FileReader fileReader = new FileReader("/sdcard/test.config");
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line;
            while ((line = bufferedReader.readLine()) != null){
                // A non-numeric line throws NumberFormatException, which neither catch handles.
                data.add(new Integer(line));
            }
        } catch (FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }
        // The thread is created here but started only by play; calling play a second time throws
        // IllegalThreadStateException.
        mThread = createThread(name);
    }

    private Thread createThread(String name) {
        return  new Thread(name){
            @Override
            public void run() {
                FileInputStream inputStream = null;
                int size = 3840 * 2160;
                try {
                    inputStream = new FileInputStream("/sdcard/test.mp4");

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                byte[] d = new byte[size];
                long currentTime = System.currentTimeMillis();
                for (int s : data) {
                    int length = s;
                    try {
                        // A listed size above 8,294,400 bytes makes read throw
                        // IndexOutOfBoundsException, which the IOException catch does not handle.
                        inputStream.read(d, 0, length);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    long consume = System.currentTimeMillis() - currentTime;
                    // If a read took 5 ms, the thread sleeps 28 ms, so each frame takes at least
                    // about 33 ms (about 30 frames per second); a read that takes longer adds no
                    // sleep.
                    if (consume < 33) {
                        try {
                            sleep(33 - consume);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    currentTime = System.currentTimeMillis();
                }
            }
        };
    }

    public void play(){
        mThread.start();
    }
}

/*
 * Replays a recorded stream from /sdcard in frame-sized pieces. The constructor reads
 * /sdcard/<name>.config, one integer frame size per line. The timer task opens /sdcard/<name>,
 * reads each size in turn into one reused array, and hands it to the observer, 40 ms apart. The
 * observer must be set before startCapture, and callbacks run on the Timer thread.
 */
package com.gartanix.mtalk.test;

import android.util.Log;

import com.gartanix.rtc.test2.utils.EncodeVideoUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FileVideoCapture {

    /**
     * A single Timer thread runs every pass; after stopCapture cancels it, scheduling on it again
     * throws IllegalStateException.
     */
    private final Timer mTimer = new Timer();
    private final List<Integer> mData = new ArrayList<>();

    /**
     * A TimerTask can be scheduled only once, so each instance can call startCapture only once.
     */
    private final TimerTask mTickTask = new TimerTask() {

        @Override
        public void run() {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream("/sdcard/" + mFileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            // The array is reused for every frame, so an observer must copy any bytes it keeps
            // after the callback returns.
            byte[] data = new byte[3840 * 2160];

            for (int i = 0; i < mData.size(); i++) {
                int frameSize = mData.get(i);
                try {
                    fileInputStream.read(data, 0, frameSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.e("AndroidVideoDecoder","" + i +" isH264KeyFrame "+ EncodeVideoUtils.isH264KeyFrame(data));
                mCaptureObserver.onDataCaptured(data,frameSize);

                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };
    private final String mFileName;

    public FileVideoCapture(String fileName){
        this.mFileName = fileName;
        try (FileReader fileReader = new FileReader("/sdcard/"+fileName +".config");
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            String line = null;
            while((line = bufferedReader.readLine())!=null){
                // A non-numeric line throws NumberFormatException, which is not an IOException, so
                // it escapes the constructor.
                mData.add(Integer.valueOf(line));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void startCapture(int width,int height,int framerate){
        // This uses fixed-delay scheduling: each pass starts 10 ms after the previous one ends and
        // replays the file from the beginning. With 250 listed frames, one pass takes about 250 ×
        // 40 ms = 10 s.
        mTimer.schedule(mTickTask,0,10);
    }
    public void stopCapture(){
        mTimer.cancel();
    }
    private CaptureObserver mCaptureObserver;
    public void setCaptureObserver(CaptureObserver observer) {
        mCaptureObserver = observer;
    }
}

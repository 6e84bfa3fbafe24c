/*
 * Routes incoming video frames to the video sinks registered under a participant number, and
 * counts frames per key. Callers register and unregister sinks by key. Each frame is delivered to
 * the sink for its number plus a suffix, falling back to the sink for the plain number. A timer
 * thread logs the per-key counts every four seconds and then resets them. All three maps and
 * counters are shared with that timer thread, so every access holds the lock on this instance;
 * release releases the known renderer types and stops the timer.
 */
package com.gartanix.mtalk.room;

import android.util.Log;

import com.gartanix.media.render.TextuerViewRender;
import com.gartanix.video.entity.WrapperVideoFrame;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSink;

public class RenderController {
    /**
     * Sinks keyed either by a plain number or by a number with a suffix appended, so one
     * participant can have several streams routed separately.
     */
    private final HashMap<String, VideoSink> mMzVideoViewHashMap = new HashMap<>();
    /**
     * Started by the constructor and stopped only by release; until then its background thread
     * keeps running.
     */
    private final Timer mTimer = new Timer();
    /**
     * Frame counts per suffixed key since the last timer flush; cleared on every flush, so each
     * log line covers about four seconds.
     */
    private final Map<String, Integer> mData = new HashMap<>();

    public RenderController() {
        // Runs first at once and then every 4000 ms, producing "key count key count " pairs. The
        // log call is outside the lock so that logging never blocks the frame path.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                synchronized (RenderController.this) {
                    for (Map.Entry<String, Integer> entry : mData.entrySet()) {
                        sb.append(entry.getKey()).append(" ").append(entry.getValue()).append(" ");
                    }
                    mData.clear();
                }
                Log.e("RenderController", sb.toString());
            }
        }, 0, 4 * 1000L);
    }

    public void addMzVideoView(String number, VideoSink videoSink) {
        Log.e("RenderController", "addMzVideoView " + number);
        synchronized (this) {
            mMzVideoViewHashMap.put(number, videoSink);
        }
    }

    public void removeMzVideoView(String number) {
        Log.e("RenderController", "removeMzVideoView " + number);
        synchronized (this) {
            mMzVideoViewHashMap.remove(number);
        }
    }

    /**
     * Counts under the suffixed key, then looks up a sink. For example, number "1001" with suffix
     * "_s" first tries "1001_s" and, if that is absent, "1001".
     */
    public void onVideoFFrame(WrapperVideoFrame wrapperVideoFrame, String suffix) {
        wrapperVideoFrame.getVideoFrame();
        String key = wrapperVideoFrame.getMzNumber() + suffix;
        VideoSink videoSink;
        synchronized (this) {
            Integer ti = mData.get(key);
            if (ti == null) {
                mData.put(key, 1);
            } else {
                mData.put(key, ti + 1);
            }
            videoSink = mMzVideoViewHashMap.get(key);
            if (videoSink == null) {
                videoSink = mMzVideoViewHashMap.get(wrapperVideoFrame.getMzNumber());
            }
        }
        // The frame is delivered outside the lock, so a slow sink does not stall registration or
        // the timer flush.
        if (videoSink != null) {
            videoSink.onFrame(wrapperVideoFrame.getVideoFrame());
        }
    }

    public void release() {
        VideoSink[] sinks;
        synchronized (this) {
            // The sinks are copied under the lock and released after it is dropped, so renderer
            // teardown runs without holding the lock.
            sinks = mMzVideoViewHashMap.values().toArray(new VideoSink[0]);
        }
        for (VideoSink v : sinks) {
            releaseVideoView(v);
        }
        mTimer.cancel();
    }

    /**
     * Only SurfaceViewRenderer and TextuerViewRender are released; any other VideoSink type is
     * left untouched.
     */
    public void releaseVideoView(VideoSink videoSink) {
        if (videoSink instanceof SurfaceViewRenderer) {
            ((SurfaceViewRenderer) videoSink).release();
        } else if (videoSink instanceof TextuerViewRender) {
            ((TextuerViewRender) videoSink).release();
        }
    }
}

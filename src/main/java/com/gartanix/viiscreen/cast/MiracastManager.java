/*
 * Fits a Miracast sink to the shared cast-manager interface. The VMiracast observer turns session
 * start and end into listener calls and passes rendered frames to the video sink. It feeds raw
 * video bytes and AAC-LATM audio to the inherited decoders. start() does nothing while mEnabled is
 * set and stop() does nothing while it is clear; stop() clears it and shuts the remote Miracast
 * service and the SDK.
 */
package com.gartanix.viiscreen.cast;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.rennovex.andisplaysdk.AudioManager;
import com.rennovex.andisplaysdk.ClientManager;
import com.gartanix.v_miracast_sdk.VMiracast;
import com.gartanix.v_miracast_sdk.VMiracastObserver;
import com.gartanix.viiscreen.RemoteServerManager;
import com.gartanix.viiscreen.cast.listener.CastCursorListener;

import java.util.ArrayList;

import org.webrtc.VideoFrame;

public class MiracastManager extends DecodeCastManager {
    private static final String TAG = "MiracastManager";
    private final VMiracast mVMiracast;
    /**
     * The device name sent to the remote service when Miracast is opened; it starts empty until
     * setDeviceInfo sets it.
     */
    private String mName = "";
    private final RemoteServerManager mRemoteServerManager;

    public MiracastManager(Context context) {
        super(context);
        mRemoteServerManager = RemoteServerManager.getInstance(context);
        mVMiracast = new VMiracast(context, new VMiracastObserver() {
            @Override
            public void onStart() {
                // Marks a session as running and creates audio playback before the start listener
                // is told, which gets empty number, id and name.
                mRunning = true;
                createAudioPlay(context);
                if (mCastStartListener != null) {
                    mCastStartListener.onStart(MiracastManager.this, "", "", "");
                }
            }

            @Override
            public void onEnd() {
                Log.e("TimTest", "MiracastManager onEnd "
                        + MiracastManager.this.mCastEndListener);
                if (mCastEndListener != null) {
                    mCastEndListener.onEnd(MiracastManager.this);
                }
                // Release comes after the end listener runs.
                release();
            }

            @Override
            public void onVideoFrame(VideoFrame videoFrame) {
                mVideoWidth = videoFrame.getRotatedWidth();
                mVideoHeight = videoFrame.getRotatedHeight();
                if (mVideoSink != null) {
                    mVideoSink.onFrame(videoFrame);
                }
            }

            @Override
            public void onVideoData(byte[] bytes) {
                decode(bytes, bytes.length);
            }

            @Override
            public void onAudioData(int i, byte[] bytes) {
                // Every audio chunk is decoded as AAC-LATM at 48000 Hz, whatever the integer
                // argument holds.
                decodeAudio("audio/mp4a-latm", 48000, bytes, bytes.length, 0);
            }

            @Override
            public void onFailure(int i, int i1) {

            }

            @Override
            public void onDeviceNameChange(String s) {

            }

            @Override
            public void onPeersAvailable(ArrayList<String> arrayList) {

            }
        });
    }

    @Override
    public void setDeviceInfo(String number, String nickName) {
        // The remote service is told only when the nickname actually differs, so repeated calls
        // with the same name send nothing.
        if (!TextUtils.equals(mName, nickName)) {
            mRemoteServerManager.setMiracastDeviceName(nickName);
        }
        mName = nickName;
    }

    @Override
    public void start() {
        if (mEnabled) {
            return;
        }
        super.start();
        Log.e("TimTest", "MiracastManager start " + mEnabled);
        // Opens the remote Miracast service with the current name before initializing the SDK.
        mRemoteServerManager.openMiracast(mName);
        mVMiracast.initVMiracast();
    }

    @Override
    public void stop() {
        Log.e("TimTest", "MiracastManager Stop " + mEnabled);
        if (!mEnabled) {
            return;
        }
        mEnabled = false;
        mRemoteServerManager.closeMiracast();
        mVMiracast.quit();
    }

    @Override
    public void disconnectCast() {
        // Tears down only the current session; the sink stays enabled.
        mVMiracast.onTeardown2();
        release();
    }

    private void release() {
        // Clears the running flag and frees audio playback, this manager's audio and client
        // registrations and both decoders.
        mRunning = false;
        releaseAudioPlay();
        AudioManager.getInstance().setInactivate("MiracastManager");
        ClientManager.getInstance().removeDevice("MiracastManager");
        releaseDecoder();
        releaseAudioDecoder();
    }

    /**
     * Cursor events are never reported by this manager, so the listener is ignored.
     */
    @Override
    public void setCastCursorListener(CastCursorListener castCursorListener) {
    }

    @Override
    public void touchClient(int width, int height, int screenO, int toolType, int eventType, MotionEvent motionEvent) {
        Log.e("TimTest", "touchClient " + width + " " + height + " " + screenO
                + " " + toolType + " " + eventType);
        // The SDK takes orientation and tool type first, then the action, then size. eventType 1
        // is sent as 0 and every other value as 1.
        mVMiracast.SendHIDMultiTouch(screenO, toolType, eventType == 1 ? 0 : 1, width, height);
    }
}

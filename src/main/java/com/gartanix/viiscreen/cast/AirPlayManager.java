/*
 * Connects a network receiver server to the decode pipeline. The observer turns incoming PCM
 * shorts into little-endian bytes for the audio player, hands video buffers to decode, and maps
 * server messages to listener calls and volume changes. The server is created in the constructor,
 * while start and stop announce or withdraw it under the name from setDeviceInfo. A connectivity
 * and hotspot broadcast receiver is registered at construction and re-registered on start after a
 * stop; it debounces network changes and asks the server to refresh its interfaces.
 */
package com.gartanix.viiscreen.cast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gartanix.airserver.AirServer;
import com.gartanix.airserver.AirServerObserver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class AirPlayManager extends DecodeCastManager {

    private String mName;
    private final AirServer mAirServer;
    public AirPlayManager(Context context, String name) {
        super(context);
        mAirServer = new AirServer(context, new AirServerObserver() {
            @Override
            public void onAudioData(short[] audio) {
                byte[] bytes = shortArrayToByteArray1(audio);
                playAudio(bytes,bytes.length);
            }

            @Override
            public void onVideoData(byte[] videos) {
                decode(videos, videos.length);
            }

            @Override
            public void onMessage(int code, String data) {
                Log.i("TimTest", "type:" + code + ", msg:" + data);

                // Message code 9 fires the start listener and creates the audio player at the
                // default 48000 rate; creation is skipped while a player exists, so only the first
                // such message after a release builds one.
                if (code == 9) {
                    if (mCastStartListener != null) {
                        mCastStartListener.onStart(AirPlayManager.this, "", "", "");
                    }
                    createAudioPlay(context);
                } else if (code == 2) {
                    int volume = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A payload without a "volume" key leaves 0, which normalize maps to full
                        // volume 1.0.
                        volume = jsonObject.optInt("volume");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    setVolume(normalize(volume));
                }
            }

            @Override
            public void onRegistrationTimeout(String s) {
                Log.i("TimTest", "onRegistrationTimeout");

            }

            @Override
            public void serviceRegistered() {

            }

            @Override
            public void onClientConnected() {
                Log.i("TimTest", "onClientConnected");

            }

            @Override
            public void onClientDisconnected(int i) {
                if (mCastEndListener != null) {
                    mCastEndListener.onEnd(AirPlayManager.this);
                }
                // Releasing here drops the decoder and the player, so the next code 9 message
                // builds a fresh player.
                release();
            }
        }, name);


        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 在网络状态变化时执行相应操作
                mHandler.removeCallbacks(mCheckLanRunnable);
                // Cancelling the pending refresh before reposting debounces bursts: several
                // changes within 400 ms cause a single interface refresh 400 ms after the last
                // one, run on the main looper.
                mHandler.postDelayed(mCheckLanRunnable,400);
            }
        };
        mContext.registerReceiver(mReceiver, filter);
        mFilter = filter;
        mReceiverRegistered = true;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCheckLanRunnable = AirServer::refreshInterfaces;
    private final BroadcastReceiver mReceiver;
    private IntentFilter mFilter;
    private boolean mReceiverRegistered;

    @Override
    public void setDeviceInfo(String serial, String name) {
        mName = name;
    }

    @Override
    public void start() {
        if (mEnabled) {
            return;
        }
        super.start();
        // The receiver is already registered from construction, so this only re-registers after a
        // stop removed it; the flag keeps it from being registered twice.
        if (!mReceiverRegistered) {
            mContext.registerReceiver(mReceiver, mFilter);
            mReceiverRegistered = true;
        }
        Log.e("TimTest", "AirPlayManager start");
        mAirServer.startServer(mName);
    }

    @Override
    public void stop() {
        if (!mEnabled) {
            return;
        }
        super.stop();
        if (mReceiverRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
        // Drops a queued refresh so none runs after the server is stopped.
        mHandler.removeCallbacks(mCheckLanRunnable);
        Log.e("TimTest", "AirPlayManager stop");
        mAirServer.stopServer();
    }

    @Override
    public void disconnectCast() {
        // Stopping and restarting the server under the same name drops the current client while
        // keeping the service announced.
        mAirServer.stopServer();
        mAirServer.startServer(mName);
        release();
    }

    private void release() {
        releaseDecoder();
        releaseAudioPlay();
    }

    /**
     * Linear map with no clamping: -30 gives 0, -15 gives 0.5, and 0 gives 1.
     */
    public float normalize(float v) {
        // 将 -30~0 的音量映射到 0~1
        return (v - (-30)) / 30;
    }

    public static byte[] shortArrayToByteArray1(short[] shorts) {
        // Two bytes per sample in little-endian order, so three shorts give six bytes and 0x0102
        // is written as 0x02 then 0x01.
        byte[] bytes = new byte[shorts.length * 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shorts);
        return bytes;
    }
}

package com.gartanix.airserver;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.apple.dnssd.DNSSD;
import com.gartanix.sdk.utils.VLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * AirPlay audio/video reception module.
 * <p>
 * Runs the native AirPlay server and registers it via mDNS for device discovery,
 * passing received audio, video and messages to an {@link AirServerObserver}.
 */
public class AirServer {

    /**
     * Disconnect reason: Normal TEARDOWN - client requested disconnect
     */
    public static final int DISCONNECT_REASON_NORMAL = 0;

    /**
     * Disconnect reason: Connection lost - WiFi disconnection or other network failure
     */
    public static final int DISCONNECT_REASON_CONNECTION_LOST = 1;

    /**
     * Disconnect reason: Timeout - no data received for a long time, considered disconnected
     */
    public static final int DISCONNECT_REASON_TIMEOUT = 2;

    // Timeout threshold: if no data received for this time, consider client disconnected
    private static final long DATA_TIMEOUT_MS = 5000;

    // Track last time we received any data or message
    private volatile long lastDataTime = 0;
    /**
     * Guards both notify methods so the observer sees each connect and disconnect transition
     * exactly once.
     */
    private volatile boolean mClientConnected = false;
    /**
     * Timeout checks always run on the main thread, whichever thread starts them.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private Runnable timeoutRunnable;
    private long mServerId = 0;
    private DNSNotify mDNSNotify;
    String TAG = "AirServer";
    final AirServerObserver airServerObserver;
    /**
     * Static, so the service lookup below runs once per process, on the first instance.
     */
    static boolean init;

    /**
     * Creates an AirServer instance.
     *
     * @param context       Android context object
     * @param observer      AirPlay event listener for receiving audio/video data and connection state changes
     * @param airplayName   AirPlay receiver display name, used for device discovery
     */
    public AirServer(Context context, AirServerObserver observer, String airplayName) {
        VLog.i(TAG, "context:" + context + ", init:" + init);
        if (!init) {
            // The returned service object is not kept.
            context.getSystemService("servicediscovery");
            init = true;
        }
        mDNSNotify = new DNSNotify(airplayName);
        this.airServerObserver = observer;
        VLog.i(TAG, "mDNSNotify:" + mDNSNotify + ", airServerObserver:" + airServerObserver);
    }

    /**
     * Start AirPlay service.
     * <p>
     * Starts the native server and registers the AirPlay and RAOP services on its port.
     *
     * @param airplayName AirPlay receiver display name
     */
    public void startServer(String airplayName) {
        mDNSNotify.setDeviceName(airplayName);
        // The native server must be running before the port lookup, because getNativePort()
        // returns 0 when it is not. Both services are registered on the same port.
        startNativeServer();
        int raopPort = getNativePort();
        mDNSNotify.registerAirplay(raopPort, airServerObserver);
        mDNSNotify.registerRaop(raopPort, airServerObserver);
        VLog.i(TAG, "raopPort = " + raopPort + ", deviceName:" + airplayName);
    }

    /**
     * Stop AirPlay service.
     * <p>
     * Stops broadcasting, shuts down the native server, and releases all connected resources.
     */
    public void stopServer() {
        VLog.i(TAG, "");
        // The check is cancelled first so a pending run cannot report a timeout during shutdown.
        // The connected flag is cleared without calling onClientDisconnected().
        stopDataTimeoutCheck();
        mDNSNotify.stop();
        stopNativeServer();
        cleanTestSave();
        mClientConnected = false;
        VLog.i(TAG, "");
    }

    void startNativeServer() {
        VLog.i(TAG, "mServerId:" + mServerId);
        // Does nothing if the server is already running. If start() returns 0, the server stays
        // unstarted and the next call tries again.
        if(mServerId == 0){
            mServerId = start();
        }
        VLog.i(TAG, "mServerId:" + mServerId);
    }

    void stopNativeServer() {
        VLog.i(TAG, "mServerId:" + mServerId);
        if(mServerId != 0){
            stop(mServerId);
        }
        mServerId = 0;
        VLog.i(TAG, "mServerId:" + mServerId);
    }

    int getNativePort(){
        if(mServerId == 0)return 0;
        return getPort(mServerId);
    }

    /**
     * Notify client connected and start data timeout monitoring.
     * Called when data is received (onRecvVideoData/onRecvAudioData) or when a message is received.
     */
    private synchronized void notifyClientConnected() {
        // Only the first call after a disconnect starts the timer and notifies the observer. Later
        // calls do nothing.
        if (!mClientConnected) {
            mClientConnected = true;
            startDataTimeoutCheck();
            if (airServerObserver != null) {
            airServerObserver.onClientConnected();
            }
            VLog.i(TAG, "Client connected - timeout check started");
        }
    }

    /**
     * Notify client disconnected and stop data timeout monitoring.
     * Called when receiving a disconnect message or data timeout.
     *
     * @param reason Disconnect reason: 0=normal TEARDOWN disconnect, 1=connection lost/WiFi disconnected, 2=timeout
     */
    private synchronized void notifyClientDisconnected(int reason) {
        // A call while already disconnected only logs, so a TEARDOWN followed by a timeout reports
        // once.
        if (mClientConnected) {
            mClientConnected = false;
            stopDataTimeoutCheck();
            if (airServerObserver != null) {
            VLog.i(TAG, "Client disconnected, calling onClientDisconnected(" + reason + ")");
            airServerObserver.onClientDisconnected(reason);
            } else {
                VLog.w(TAG, "Client disconnected but observer is null! reason=" + reason);
            }
        } else {
            VLog.d(TAG, "notifyClientDisconnected called but already disconnected, reason: " + reason);
        }
    }

    /**
     * Start data timeout check.
     * <p>
     * Periodically checks the last data timestamp;
     * if no data is received for a period exceeding the threshold,
     * the client is considered disconnected.
     */
    private void startDataTimeoutCheck() {
        // Reset before scheduling so the first check does not see a stale timestamp from an
        // earlier session.
        lastDataTime = System.currentTimeMillis();

        // Cancel previous check
        stopDataTimeoutCheck();

        VLog.i(TAG, "startDataTimeoutCheck - starting timeout monitor with " + DATA_TIMEOUT_MS + "ms timeout");

        // Start new timeout check
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // A run that fires after a disconnect does nothing and does not reschedule.
                if (mClientConnected) {
                    long currentTime = System.currentTimeMillis();
                    long elapsed = currentTime - lastDataTime;

                    // Checks run every 5000 ms and the test is strictly greater, so detection
                    // takes up to about 10 s. For example, with the monitor started at t=0 and
                    // last data at t=1000, the check at 5000 sees 4000 ms and reschedules; the
                    // check at 10000 sees 9000 ms and disconnects.
                    if (elapsed > DATA_TIMEOUT_MS) {
                        // Timeout detected - data stream has stopped, consider client disconnected
                        VLog.w(TAG, "Data timeout detected, no data for " + elapsed + "ms - triggering disconnect");
                        notifyClientDisconnected(DISCONNECT_REASON_TIMEOUT);
                    } else {
                        // Still receiving data, continue check
                        VLog.d(TAG, "Timeout check: last data " + elapsed + "ms ago, still within threshold");
                        // The same runnable is reposted, so stopDataTimeoutCheck() can remove it
                        // through timeoutRunnable.
                        timeoutHandler.postDelayed(this, DATA_TIMEOUT_MS);
                    }
                }
            }
        };

        // Check once after timeout
        timeoutHandler.postDelayed(timeoutRunnable, DATA_TIMEOUT_MS);
    }

    /**
     * Stop data timeout check.
     */
    private void stopDataTimeoutCheck() {
        if (timeoutRunnable != null) {
            // Removes any pending post of this runnable; one already running still checks
            // mClientConnected.
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
            VLog.i(TAG, "stopDataTimeoutCheck - timeout monitor stopped");
        }
    }

    /**
     * Update data timestamp.
     * Called when video or audio data or a message is received.
     */
    private void updateDataTimestamp() {
        lastDataTime = System.currentTimeMillis();
    }

    int videoRecvCount = 0;
    int audioRecvCount = 0;
    /**
     * Video data received callback.
     * <p>
     * Called by the native layer when AirPlay video data is received.
     * Passes the video data to the external AirPlay observer.
     *
     * @param nal       H.264 video NAL unit data
     * @param nalType   NAL unit type
     * @param timestamp Timestamp
     * @param pts       Presentation timestamp
     */
    void onRecvVideoData(byte[] nal, int nalType, long timestamp, long pts) {
        // Every NAL counts as liveness and also as a connect signal.
        updateDataTimestamp();
        notifyClientConnected();
        // Logs the first call and every 100th after it. The counters are never reset by
        // stopServer().
        if(videoRecvCount % 100 == 0){
            VLog.i(TAG, "onRecvVideoData pts = " + pts + ", nalType = " + nalType + ", nal length = " + nal.length);
        }
        // Data callbacks require a non-null observer.
        airServerObserver.onVideoData(nal);
        videoRecvCount ++;
    }

    /**
     * Audio data received callback.
     * <p>
     * Called by the native layer when AirPlay audio data is received.
     * Passes the audio data to the external AirPlay observer.
     *
     * @param buff Audio PCM data
     * @param pts  Presentation timestamp
     */
    void onRecvAudioData(short[] buff, long pts) {
        updateDataTimestamp();
        notifyClientConnected();
        if(audioRecvCount % 100 == 0){
            VLog.i(TAG, "onRecvAudioData pcm length = " + buff.length + ", pts = " + pts);
        }
        airServerObserver.onAudioData(buff);
        audioRecvCount ++;
    }

    // Message type constants
    public static final int MESSAGE_TEARDOWN = 0;              // TEARDOWN - client requested disconnect (normal)
    public static final int MESSAGE_CONN_DESTROY = 1;          // CONN_DESTROY - connection lost (WiFi disconnection)
    public static final int MESSAGE_VOLUME_CHANGE = 2;         // Volume change message
    public static final int MESSAGE_PAIRING_START = 3;         // Pairing started
    public static final int MESSAGE_PAIRING_DONE = 4;          // Pairing completed
    public static final int MESSAGE_SETUP_START = 5;           // Stream setup started
    public static final int MESSAGE_SETUP_DONE = 6;            // Stream setup completed
    public static final int MESSAGE_AUDIO_START = 7;           // Audio stream start
    public static final int MESSAGE_VIDEO_START = 8;           // Video stream (mirror) start
    public static final int MESSAGE_CLIENT_ACCEPTED = 9;       // Mirror client accepted
    public static final int MESSAGE_VIDEO_DATA = 10;           // Video data message

    /**
     * Message received callback.
     * <p>
     * Called by the native layer when AirPlay control messages are received.
     * Passes the message to the external AirPlay observer.
     *
     * @param type Message type, 0=TEARDOWN disconnect, 1=CONN_DESTROY connection lost, 2=volume change, 3=pairing started, 4=pairing completed, 5=stream setup started, 6=stream setup completed, 7=audio start, 8=video start, 9=client accepted, 10=video data
     * @param msg  Message content
     */
    void onMessage(int type, String msg) {
        VLog.i(TAG, "onMessage: type=" + type + ", msg=" + msg + ", mClientConnected=" + mClientConnected);
        // When any message is received, it means the client is still alive - update timestamp
        updateDataTimestamp();
        switch (type) {
            // TEARDOWN and CONN_DESTROY differ only in the reason passed to the observer.
            case MESSAGE_TEARDOWN:
                // TEARDOWN - client actively requested disconnect, normal disconnect
                VLog.i(TAG, "TEARDOWN received - client requested normal disconnect");
                notifyClientDisconnected(DISCONNECT_REASON_NORMAL);
                break;
            case MESSAGE_CONN_DESTROY:
                // CONN_DESTROY - connection lost (WiFi disconnection, etc.), abnormal disconnect
                VLog.i(TAG, "CONN_DESTROY received - connection lost (WiFi disconnected, etc.)");
                notifyClientDisconnected(DISCONNECT_REASON_CONNECTION_LOST);
                break;
            case MESSAGE_VOLUME_CHANGE:
                VLog.i(TAG, "Volume change: " + msg);
                break;
            case MESSAGE_PAIRING_START:
                VLog.i(TAG, "Pairing started");
                break;
            case MESSAGE_PAIRING_DONE:
                VLog.i(TAG, "Pairing completed - marking client as connected");
                notifyClientConnected();
                break;
            case MESSAGE_SETUP_START:
                VLog.i(TAG, "Stream setup started");
                break;
            case MESSAGE_SETUP_DONE:
                VLog.i(TAG, "Stream setup completed - client is now connected");
                notifyClientConnected();
                break;
            case MESSAGE_AUDIO_START:
                VLog.i(TAG, "Audio stream started - confirming connection");
                notifyClientConnected();
                break;
            case MESSAGE_VIDEO_START:
                VLog.i(TAG, "Video stream (mirror) started - confirming connection");
                notifyClientConnected();
                break;
            case MESSAGE_CLIENT_ACCEPTED:
                VLog.i(TAG, "Mirror client accepted - confirming connection");
                notifyClientConnected();
                break;
            // Video data messages change no state, but they still refresh the timestamp and are
            // forwarded.
            case MESSAGE_VIDEO_DATA:
                break;
            default:
                VLog.w(TAG, "Unknown message type: " + type);
                break;
        }
        // Every message is forwarded, unknown types included. This happens after the state change,
        // so onClientConnected or onClientDisconnected fires before onMessage for the same
        // message.
        airServerObserver.onMessage(type, msg);
    }

    private FileOutputStream mAudioStream = null;
    /**
     * Opens the file on first use and tries again on every call while creation keeps failing.
     * Samples are written little-endian, two bytes each.
     */
    void testSaveAudioData(short[] pcm) {
        if(mAudioStream == null){
            try {
                File recordDir = new File(Environment.getExternalStorageDirectory(), "v_air_server");
                if (!recordDir.exists()) {
                    recordDir.mkdirs();
                }
                String aTimeStr = String.valueOf(System.currentTimeMillis());
                File audioFile = new File(recordDir, "audio_" + aTimeStr + ".pcm");
                mAudioStream = new FileOutputStream(audioFile);
                VLog.i(TAG, "Files created: " + audioFile);
            } catch (IOException e) {
                VLog.e(TAG, "Error creating files", e);
            }
        }

        // Save audio PCM data as byte array
        if (mAudioStream != null) {
            try {
                // Convert short[] to byte[] (16-bit PCM)
                byte[] audioBytes = new byte[pcm.length * 2]; // Each short is 2 bytes
                ByteBuffer buffer = ByteBuffer.wrap(audioBytes);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.asShortBuffer().put(pcm);
                mAudioStream.write(audioBytes);
            } catch (IOException e) {
                VLog.e(TAG, "Error writing audio data", e);
            }
        }
    }
    private FileOutputStream mVideoStream = null;
    void testSaveVideoData(byte[] nal) {
        if(mVideoStream == null){
            try {
                File recordDir = new File(Environment.getExternalStorageDirectory(), "v_air_server");
                if (!recordDir.exists()) {
                    recordDir.mkdirs();
                }
                String vTimeStr = String.valueOf(System.currentTimeMillis());
                File videoFile = new File(recordDir, "video_" + vTimeStr + ".264");
                mVideoStream = new FileOutputStream(videoFile);
                VLog.i(TAG, "Files created: " + videoFile);
            } catch (IOException e) {
                VLog.e(TAG, "Error creating files", e);
            }
        }

        // Save video data
        if (mVideoStream != null) {
            try {
                mVideoStream.write(nal);
            } catch (IOException e) {
                VLog.e(TAG, "Error writing video data", e);
            }
        }
    }
    public void cleanTestSave(){
        // Close streams
        if (mVideoStream != null) {
            try {
                mVideoStream.close();
                mVideoStream = null;
            } catch (IOException e) {
                VLog.e(TAG, "Error closing video stream", e);
            }
        }

        if (mAudioStream != null) {
            try {
                mAudioStream.close();
                mAudioStream = null;
            } catch (IOException e) {
                VLog.e(TAG, "Error closing audio stream", e);
            }
        }
    }

    /**
     * A returned handle of 0 means the server did not start.
     */
    private native long start();
    private native void stop(long handle);
    private native int getPort(long handle);
    static {
        System.loadLibrary("air_server");
    }

    /**
     * Refreshes the currently active network interfaces.
     * See {@link DNSSD#refreshInterfaces}
     */
    public static void refreshInterfaces() {
        Log.i("AirServer", "refreshInterfaces");
        // Static, so it does not require a running server.
        DNSSD.refreshInterfaces();
    }
}

package com.gartanix.viiscreen.cast;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.gartanix.audio.WebRtcAudioRecord;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * BYOM through the Gartanix cast dongle: a laptop behind the dongle opens TCP port 9100, and while
 * that link is up it receives this room's camera as RTP H.264 on port 5004 and its microphone as
 * RTP PCM (16 kHz stereo) on port 5005. One laptop at a time; a new link replaces the old one.
 */
public class MzByomManager {
    private static final String TAG = "MzByomManager";
    private static final int BYOM_TCP_PORT = 9100;
    private static final int VIDEO_RTP_PORT = 5004;
    private static final int AUDIO_RTP_PORT = 5005;
    private static final int AUDIO_SAMPLE_RATE = 16000;
    private static final int AUDIO_CHANNELS = 2;

    private final Context mContext;
    /** Capture start, stop and camera switches run here in order. */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private ServerSocket mServerSocket;
    private Socket mClient;
    private H264VideoCapture mH264VideoCapture;
    private WebRtcAudioRecord mWebRtcAudioRecord;
    private RtpH264Sender mVideoSender;
    private RtpAudioSender mAudioSender;
    private long mStreamStartMs;

    private String mCameraName = "";
    private String mMicName = "";
    private String mSpeakerName = "";
    private String mDeviceName = "";

    public MzByomManager(Context context) {
        mContext = context;
    }

    public void setDeviceInfo(String number, String deviceName) {
        mDeviceName = deviceName;
    }

    /**
     * The camera takes effect at once when streaming, otherwise at the next link.
     */
    public void switchCamera(String cameraName) {
        mCameraName = cameraName;
        mExecutor.execute(() -> {
            if (mH264VideoCapture != null) {
                mH264VideoCapture.stopVideoCapture();
                mH264VideoCapture.startVideoCapture(mCameraName);
            }
        });
    }

    /**
     * The microphone streamed to the laptop, by product name ("" follows the system); it takes
     * effect at once when streaming, otherwise at the next link.
     */
    public void switchMic(String micName) {
        mMicName = micName;
        mExecutor.execute(() -> {
            if (mWebRtcAudioRecord != null) {
                mWebRtcAudioRecord.setPreferredDevice(findDevice(AudioManager.GET_DEVICES_INPUTS, mMicName));
            }
        });
    }

    /**
     * The room's speaker while a laptop is linked, by product name ("" follows the system).
     */
    public void switchSpeaker(String speakerName) {
        mSpeakerName = speakerName;
        mExecutor.execute(() -> {
            if (mClient != null) {
                routeSpeaker(true);
            }
        });
    }

    /** The device of the given direction whose product name, without the "USB-Audio - " prefix, is name. */
    private AudioDeviceInfo findDevice(int direction, String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (AudioDeviceInfo device : mContext.getSystemService(AudioManager.class).getDevices(direction)) {
            if (name.equals(String.valueOf(device.getProductName()).replace("USB-Audio - ", ""))) {
                return device;
            }
        }
        return null;
    }

    /** Routes the room's voice output to the chosen speaker while linked; Android 12 has the call. */
    private void routeSpeaker(boolean linked) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        AudioManager audioManager = mContext.getSystemService(AudioManager.class);
        AudioDeviceInfo speaker = linked ? findDevice(AudioManager.GET_DEVICES_OUTPUTS, mSpeakerName) : null;
        if (speaker != null) {
            audioManager.setCommunicationDevice(speaker);
        } else {
            audioManager.clearCommunicationDevice();
        }
    }

    /**
     * Opens the BYOM port; does nothing when it is already open.
     */
    public synchronized void start() {
        if (mServerSocket != null) {
            return;
        }
        try {
            mServerSocket = new ServerSocket(BYOM_TCP_PORT);
        } catch (IOException e) {
            Log.e(TAG, "BYOM port " + BYOM_TCP_PORT + " " + e);
            return;
        }
        ServerSocket serverSocket = mServerSocket;
        Thread thread = new Thread(() -> acceptLoop(serverSocket), "Byom-Tcp-Server");
        thread.start();
        Log.i(TAG, "BYOM started for " + mDeviceName);
    }

    /**
     * Closes the BYOM port and ends any stream.
     */
    public synchronized void stop() {
        if (mServerSocket == null) {
            return;
        }
        closeQuietly(mServerSocket);
        mServerSocket = null;
        mExecutor.execute(this::stopStreaming);
    }

    private void acceptLoop(ServerSocket serverSocket) {
        while (!serverSocket.isClosed()) {
            Socket client;
            try {
                client = serverSocket.accept();
            } catch (IOException e) {
                Log.i(TAG, "BYOM server closed " + e);
                return;
            }
            Log.i(TAG, "BYOM client " + client.getInetAddress());
            mExecutor.execute(() -> startStreaming(client));
            // The link lives until the laptop closes it; then streaming stops if it is still this
            // client's.
            new Thread(() -> {
                try (InputStream in = client.getInputStream()) {
                    while (in.read() >= 0) {
                        // The laptop sends nothing the box needs; reading detects the close.
                    }
                } catch (IOException ignored) {
                }
                mExecutor.execute(() -> {
                    if (mClient == client) {
                        stopStreaming();
                    }
                });
            }, "Byom-Link").start();
        }
    }

    private void startStreaming(Socket client) {
        stopStreaming();
        mClient = client;
        String ip = client.getInetAddress().getHostAddress();
        try {
            mVideoSender = new RtpH264Sender(ip, VIDEO_RTP_PORT);
            mAudioSender = new RtpAudioSender(ip, AUDIO_RTP_PORT, RtpAudioSender.AudioCodecType.PCM_RAW,
                    AUDIO_SAMPLE_RATE, AUDIO_CHANNELS);
        } catch (IOException e) {
            Log.e(TAG, "RTP to " + ip + " " + e);
            stopStreaming();
            return;
        }
        mStreamStartMs = SystemClock.elapsedRealtime();
        RtpH264Sender videoSender = mVideoSender;
        mH264VideoCapture = new H264VideoCapture(mContext);
        mH264VideoCapture.setOnVideoFrameListener((data, width, height) ->
                // 90 kHz RTP clock from the time since the stream began.
                videoSender.sendNalu(data, data.length, (SystemClock.elapsedRealtime() - mStreamStartMs) * 90));
        mH264VideoCapture.startVideoCapture(mCameraName);

        RtpAudioSender audioSender = mAudioSender;
        AudioManager audioManager = mContext.getSystemService(AudioManager.class);
        mWebRtcAudioRecord = new WebRtcAudioRecord(mContext, audioManager, new JavaAudioDeviceModule.SamplesReadyCallback() {
            @Override
            public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples audioSamples) {
                byte[] pcm = audioSamples.getData();
                audioSender.sendAudioFrame(toBigEndian(pcm), pcm.length / (2 * AUDIO_CHANNELS));
            }
        });
        mWebRtcAudioRecord.setPreferredDevice(findDevice(AudioManager.GET_DEVICES_INPUTS, mMicName));
        mWebRtcAudioRecord.initRecording(AUDIO_SAMPLE_RATE, AUDIO_CHANNELS);
        mWebRtcAudioRecord.startRecording();
        routeSpeaker(true);
    }

    private void stopStreaming() {
        if (mH264VideoCapture != null) {
            mH264VideoCapture.stopVideoCapture();
            mH264VideoCapture.release();
            mH264VideoCapture = null;
        }
        if (mWebRtcAudioRecord != null) {
            mWebRtcAudioRecord.stopRecording();
            mWebRtcAudioRecord = null;
        }
        if (mVideoSender != null) {
            mVideoSender.close();
            mVideoSender = null;
        }
        if (mAudioSender != null) {
            mAudioSender.close();
            mAudioSender = null;
        }
        if (mClient != null) {
            closeQuietly(mClient);
            mClient = null;
            routeSpeaker(false);
        }
    }

    /**
     * The recorder gives little-endian 16-bit samples; RTP L16 is big-endian.
     */
    static byte[] toBigEndian(byte[] pcm) {
        byte[] out = new byte[pcm.length & ~1];
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            out[i] = pcm[i + 1];
            out[i + 1] = pcm[i];
        }
        return out;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}

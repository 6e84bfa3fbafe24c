package com.gartanix.media.aitranslate;

import android.text.TextUtils;
import android.util.Log;

import com.gartanix.util.SharedPreferencesUtil;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.net.URI;

/**
 * Recognizer run by the meeting server at its "url_aispeech" address: PCM goes out as binary
 * frames after a JSON start message {"language": ...}; each text frame back is a JSON result
 * {"text", "type" (0 final, 1 partial), "itemId", "translate"} or an error {"error": code}.
 */
public class SBCSpeechRecognition implements SpeechRecognition {
    private static final String TAG = "SBCSpeechRecognition";
    /** Preference key of the recognizer address (as the server configuration names it). */
    public static final String URL_KEY = "url_aispeech";

    private MWebSocketClient mClient;
    private volatile boolean mOpen;

    @Override
    public synchronized void init(SpeechListener speechListener, String language) {
        stop();
        String url = SharedPreferencesUtil.getString(URL_KEY, "");
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "no recognizer address configured");
            speechListener.onError(1);
            return;
        }
        mClient = new MWebSocketClient(URI.create(url)) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                try {
                    send(new JSONObject().put("language", language).toString());
                } catch (Exception e) {
                    Log.e(TAG, "start message failed: " + e);
                }
                mOpen = true;
                speechListener.onConnected();
            }

            @Override
            public void onMessage(String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    if (json.has("error")) {
                        speechListener.onError(json.optInt("error", 1));
                        return;
                    }
                    String text = json.optString("text");
                    if (!text.isEmpty()) {
                        speechListener.onResult(text, json.optString("translate"), json.optInt("type", 1), json.optString("itemId"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "bad result: " + message);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                boolean wasOpen = mOpen;
                mOpen = false;
                if (wasOpen && remote) {
                    speechListener.onError(1);
                }
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "connection error: " + ex);
                mOpen = false;
                speechListener.onError(1);
            }
        };
        mClient.connect();
    }

    /**
     * True while the connection to the recognizer is open.
     */
    public boolean isOpening() {
        return mOpen;
    }

    @Override
    public void recognition(byte[] data) {
        MWebSocketClient client = mClient;
        if (mOpen && client != null) {
            client.send(data);
        }
    }

    @Override
    public synchronized void stop() {
        mOpen = false;
        if (mClient != null) {
            mClient.close();
            mClient = null;
        }
    }
}

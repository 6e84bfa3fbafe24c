/*
 * Java-WebSocket client using the RFC 6455 draft, whose callbacks only log open, text messages,
 * close and errors.
 */
package com.gartanix.media.aitranslate;

import android.util.Log;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class MWebSocketClient extends WebSocketClient {
    public MWebSocketClient(URI serverUri) {
        // Draft_6455 selects standard RFC 6455 framing; nothing connects until one of the
        // library's connect methods is called.
        super(serverUri, new Draft_6455());
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e("JWebSocketClient", "onOpen()");
    }

    @Override
    public void onMessage(String message) {
        Log.e("JWebSocketClient", "onMessage() " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e("JWebSocketClient", "onClose()" + reason + remote);
    }

    @Override
    public void onError(Exception ex) {
        Log.e("JWebSocketClient", "onError()");
    }
}

// Stand-in for libair_server's AirPlay receiver behind com.gartanix.airserver.AirServer (a
// Robolectric shadow; robolectric.properties registers it). start() listens on a free TCP port of
// this machine's loopback address, which getPort() returns, for one client at a time. A client
// connecting raises message 9 (mirror client accepted). Its framing is the stand-in's own: each
// message is a type byte, a 4-byte big-endian length and the payload: 'V' one H.264 unit, 'A'
// 16-bit little-endian PCM, 'M' a 4-byte message type and its UTF-8 text. The client closing
// raises message 0 (TEARDOWN).
package com.gartanix.airserver;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import standin.LoopbackLink;

@Implements(AirServer.class)
public class ShadowAirServer {
    @RealObject
    private AirServer mServer;
    private volatile LoopbackLink mLink = new LoopbackLink();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long start() {
        try {
            LoopbackLink link = new LoopbackLink(0);
            mLink = link;
            Thread thread = new Thread(() -> link.serve(this::serve, client -> {
                if (link.isOpen()) {
                    mServer.onMessage(AirServer.MESSAGE_TEARDOWN, "");
                }
            }), "air_server");
            thread.setDaemon(true);
            thread.start();
            return link.port();
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected void stop(long handle) {
        mLink.close();
    }

    @Implementation
    protected int getPort(long handle) {
        return mLink.port();
    }

    private void serve(Socket client) throws IOException {
        mServer.onMessage(AirServer.MESSAGE_CLIENT_ACCEPTED, "");
        long start = System.nanoTime();
        LoopbackLink.read(client, (type, payload) -> {
            long pts = (System.nanoTime() - start) / 1000;
            if (type == 'V' && payload.length > 4) {
                mServer.onRecvVideoData(payload, payload[4] & 0x1f, System.currentTimeMillis(), pts);
            } else if (type == 'A') {
                short[] pcm = new short[payload.length / 2];
                ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
                mServer.onRecvAudioData(pcm, pts);
            } else if (type == 'M' && payload.length >= 4) {
                mServer.onMessage(ByteBuffer.wrap(payload).getInt(),
                        new String(payload, 4, payload.length - 4, StandardCharsets.UTF_8));
            }
        });
    }
}

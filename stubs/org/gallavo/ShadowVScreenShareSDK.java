// Stand-in for libv_screen_share's receiver behind org.gallavo.VScreenShareSDK (a Robolectric
// shadow; robolectric.properties registers it). nativeStart listens on this machine's loopback
// address at the port it is given, for one sender at a time. Its framing is its own: each message
// is a type byte, a 4-byte big-endian length and the payload: 'S' the sender's JSON (TalvoToNum,
// Jid), 'V' one H.264 unit, 'A' PCM. Units and PCM go into the buffers the Java side cached and
// raise 996 (cast starts), 666 {"Size":n} and 201; the sender closing raises 999. Touches go back
// to the sender as 'T' with five 4-byte ints.
package org.gallavo;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.VideoSink;

import standin.LoopbackLink;

@Implements(VScreenShareSDK.class)
public class ShadowVScreenShareSDK {
    private static final AtomicLong sNextHandle = new AtomicLong(1);
    private static final Map<Long, Receiver> sReceivers = new ConcurrentHashMap<>();

    /** One receiver: its link to the sender and the cached buffers. */
    private static class Receiver {
        final LoopbackLink link;
        final VRTCCallbackObserver observer;
        volatile ByteBuffer h264;
        volatile ByteBuffer audio;

        Receiver(LoopbackLink link, VRTCCallbackObserver observer) {
            this.link = link;
            this.observer = observer;
        }

        void serve(Socket sender) throws IOException {
            LoopbackLink.read(sender, (type, payload) -> {
                if (type == 'S') {
                    observer.onMessage(0, 996, new String(payload, "UTF-8"));
                } else if (type == 'V' && h264 != null && payload.length <= h264.capacity()) {
                    h264.clear();
                    h264.put(payload);
                    observer.onMessage(0, 666, "{\"Size\":" + payload.length + "}");
                } else if (type == 'A' && audio != null) {
                    audio.clear();
                    audio.put(payload, 0, Math.min(payload.length, audio.capacity()));
                    observer.onMessage(0, 201, "");
                }
            });
            // A share this side stopped ends without a message; the sender leaving ends with 999.
            if (!sender.isClosed() && link.isOpen()) {
                observer.onMessage(0, 999, "");
            }
        }
    }

    @Implementation
    protected static void nativeInitVScreenShareSDK() {
    }

    @Implementation
    protected static long nativeStart(String peerId, int clientId, VideoSink surface, VRTCCallbackObserver cb) {
        try {
            Receiver receiver = new Receiver(new LoopbackLink(clientId), cb);
            long handle = sNextHandle.getAndIncrement();
            sReceivers.put(handle, receiver);
            Thread thread = new Thread(() -> receiver.link.serve(receiver::serve, sender -> { }), "v_screen_share");
            thread.setDaemon(true);
            thread.start();
            return handle;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected static void nativeStop(long client) {
        Receiver receiver = sReceivers.remove(client);
        if (receiver != null) {
            receiver.link.close();
        }
    }

    @Implementation
    protected static void nativeCacheAudioBufferAddress(long client, ByteBuffer audioBuffer) {
        Receiver receiver = sReceivers.get(client);
        if (receiver != null) {
            receiver.audio = audioBuffer;
        }
    }

    @Implementation
    protected static void nativeCacheH264BufferAddress(long client, ByteBuffer h264Buffer) {
        Receiver receiver = sReceivers.get(client);
        if (receiver != null) {
            receiver.h264 = h264Buffer;
        }
    }

    @Implementation
    protected static void nativeStopScreenShare(long client) {
        Receiver receiver = sReceivers.get(client);
        if (receiver != null) {
            receiver.link.closeClient();
        }
    }

    @Implementation
    protected static void nativeSendTouchControl(long client, int touchType, int id, int x, int y, int pressure) {
        Receiver receiver = sReceivers.get(client);
        if (receiver != null) {
            receiver.link.send('T', LoopbackLink.ints(touchType, id, x, y, pressure));
        }
    }
}

// Stand-in for libv_screen_share's receiver behind org.gallavo.VScreenShareSDK (a Robolectric
// shadow; robolectric.properties registers it). nativeStart listens on this machine's loopback
// address at the port it is given, for one sender at a time. Its framing is its own: each message
// is a type byte, a 4-byte big-endian length and the payload: 'S' the sender's JSON (TalvoToNum,
// Jid), 'V' one H.264 unit, 'A' PCM. Units and PCM go into the buffers the Java side cached and
// raise 996 (cast starts), 666 {"Size":n} and 201; the sender closing raises 999. Touches go back
// to the sender as 'T' with five 4-byte ints.
package org.gallavo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.VideoSink;

@Implements(VScreenShareSDK.class)
public class ShadowVScreenShareSDK {
    private static final AtomicLong sNextHandle = new AtomicLong(1);
    private static final Map<Long, Receiver> sReceivers = new ConcurrentHashMap<>();

    /** One receiver: its listening socket, the cached buffers and the sender it serves. */
    private static class Receiver implements Runnable {
        final ServerSocket server;
        final VRTCCallbackObserver observer;
        volatile ByteBuffer h264;
        volatile ByteBuffer audio;
        volatile Socket sender;
        volatile DataOutputStream toSender;
        final Thread thread = new Thread(this, "v_screen_share");

        Receiver(ServerSocket server, VRTCCallbackObserver observer) {
            this.server = server;
            this.observer = observer;
        }

        @Override
        public void run() {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    sender = socket;
                    toSender = new DataOutputStream(socket.getOutputStream());
                    serve(new DataInputStream(socket.getInputStream()));
                } catch (IOException e) {
                    // The server was closed, or the sender went away.
                }
            }
        }

        private void serve(DataInputStream in) throws IOException {
            while (true) {
                int type;
                try {
                    type = in.readUnsignedByte();
                } catch (IOException end) {
                    break;
                }
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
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
            }
            // A share this side stopped ends without a message; the sender leaving ends with 999.
            if (sender != null && !server.isClosed()) {
                sender = null;
                observer.onMessage(0, 999, "");
            }
        }

        void dropSender() {
            Socket socket = sender;
            sender = null;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Implementation
    protected static void nativeInitVScreenShareSDK() {
    }

    @Implementation
    protected static long nativeStart(String peerId, int clientId, VideoSink surface, VRTCCallbackObserver cb) {
        try {
            ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), clientId));
            Receiver receiver = new Receiver(server, cb);
            long handle = sNextHandle.getAndIncrement();
            sReceivers.put(handle, receiver);
            receiver.thread.setDaemon(true);
            receiver.thread.start();
            return handle;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected static void nativeStop(long client) {
        Receiver receiver = sReceivers.remove(client);
        if (receiver != null) {
            try {
                receiver.server.close();
            } catch (IOException ignored) {
            }
            receiver.dropSender();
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
            receiver.dropSender();
        }
    }

    @Implementation
    protected static void nativeSendTouchControl(long client, int touchType, int id, int x, int y, int pressure) {
        Receiver receiver = sReceivers.get(client);
        DataOutputStream out = receiver != null ? receiver.toSender : null;
        if (out == null) {
            return;
        }
        try {
            synchronized (out) {
                out.writeByte('T');
                out.writeInt(20);
                for (int value : new int[]{touchType, id, x, y, pressure}) {
                    out.writeInt(value);
                }
                out.flush();
            }
        } catch (IOException ignored) {
            // The sender has gone; its close ends the cast.
        }
    }
}

// Stand-in for libv_miracast_sdk's Wi-Fi Display sink behind
// com.gartanix.v_miracast_sdk.MiracastNativeLib (a Robolectric shadow; robolectric.properties
// registers it). nativeConnectWifiSource connects to the source at the address and port that Wi-Fi
// P2P gave, when that address is on this machine's loopback (Wi-Fi P2P itself needs the device's
// framework); any other address ends the session at once. Its framing is its own: each message is
// a type byte, a 4-byte big-endian length and the payload: 'V' one H.264 unit, 'A' PCM. Both go
// into the shared buffer and raise onMediaDataReady (1 video, 2 audio); the source closing raises
// sink message 10005 (session ended). Touches go back as 'T' with five 4-byte ints.
package com.gartanix.v_miracast_sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(MiracastNativeLib.class)
public class ShadowMiracastNativeLib {
    private static final int MESSAGE_SESSION_END = 10005;

    @RealObject
    private MiracastNativeLib mLib;
    private volatile Socket mSource;
    private volatile DataOutputStream mToSource;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void nativeConnectWifiSource(MiracastNativeLib miraSinkObj, String ip, int mode, ByteBuffer surface) {
        Thread thread = new Thread(() -> {
            try {
                InetAddress address = InetAddress.getByName(ip);
                if (!address.isLoopbackAddress()) {
                    throw new IOException("not on this machine: " + ip);
                }
                try (Socket source = new Socket(address, mode)) {
                    mSource = source;
                    mToSource = new DataOutputStream(source.getOutputStream());
                    receive(miraSinkObj, new DataInputStream(source.getInputStream()), surface);
                }
            } catch (IOException e) {
                // Unreachable, or the session was torn down here.
            }
            if (mSource != null || mToSource == null) {
                mSource = null;
                miraSinkObj.onSinkMessage(MESSAGE_SESSION_END, ip);
            }
            mToSource = null;
        }, "v_miracast_sdk");
        thread.setDaemon(true);
        thread.start();
    }

    private static void receive(MiracastNativeLib sink, DataInputStream in, ByteBuffer shared) throws IOException {
        while (true) {
            int type;
            try {
                type = in.readUnsignedByte();
            } catch (IOException end) {
                return;
            }
            byte[] payload = new byte[in.readInt()];
            in.readFully(payload);
            if ((type == 'V' || type == 'A') && payload.length <= shared.capacity()) {
                shared.clear();
                shared.put(payload);
                sink.onMediaDataReady(type == 'V' ? 1 : 2, payload.length);
            }
        }
    }

    @Implementation
    protected void nativeDisconnectSink() {
        Socket source = mSource;
        mSource = null;
        if (source != null) {
            try {
                source.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Implementation
    protected void nativeSendHIDMultiTouch(int pIndex, int pAction, int pPositionX, int pPositionY, int pError) {
        DataOutputStream out = mToSource;
        if (out == null) {
            return;
        }
        try {
            synchronized (out) {
                out.writeByte('T');
                out.writeInt(20);
                for (int value : new int[]{pIndex, pAction, pPositionX, pPositionY, pError}) {
                    out.writeInt(value);
                }
                out.flush();
            }
        } catch (IOException ignored) {
            // The source has gone; its close ends the session.
        }
    }
}

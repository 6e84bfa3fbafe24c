// Stand-in for libv_miracast_sdk's Wi-Fi Display sink behind
// com.gartanix.v_miracast_sdk.MiracastNativeLib (a Robolectric shadow; robolectric.properties
// registers it). nativeConnectWifiSource connects to the source at the address and port that Wi-Fi
// P2P gave, when that address is on this machine's loopback (Wi-Fi P2P itself needs the device's
// framework); any other address ends the session at once. Its framing is its own: each message is
// a type byte, a 4-byte big-endian length and the payload: 'V' one H.264 unit, 'A' PCM. Both go
// into the shared buffer and raise onMediaDataReady (1 video, 2 audio); the source closing raises
// sink message 10005 (session ended). Touches go back as 'T' with five 4-byte ints.
package com.gartanix.v_miracast_sdk;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import standin.LoopbackLink;

@Implements(MiracastNativeLib.class)
public class ShadowMiracastNativeLib {
    private static final int MESSAGE_SESSION_END = 10005;

    @RealObject
    private MiracastNativeLib mLib;
    private final LoopbackLink mLink = new LoopbackLink();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void nativeConnectWifiSource(MiracastNativeLib miraSinkObj, String ip, int mode, ByteBuffer surface) {
        Thread thread = new Thread(() -> {
            Socket source = null;
            try {
                InetAddress address = InetAddress.getByName(ip);
                if (!address.isLoopbackAddress()) {
                    throw new IOException("not on this machine: " + ip);
                }
                source = mLink.attach(new Socket(address, mode));
                LoopbackLink.read(source, (type, payload) -> {
                    if ((type == 'V' || type == 'A') && payload.length <= surface.capacity()) {
                        surface.clear();
                        surface.put(payload);
                        miraSinkObj.onMediaDataReady(type == 'V' ? 1 : 2, payload.length);
                    }
                });
            } catch (IOException e) {
                // Unreachable, or the session was torn down here.
            }
            // A session torn down here ends without a message.
            if (source == null || mLink.closeClient() != null) {
                miraSinkObj.onSinkMessage(MESSAGE_SESSION_END, ip);
            }
        }, "v_miracast_sdk");
        thread.setDaemon(true);
        thread.start();
    }

    @Implementation
    protected void nativeDisconnectSink() {
        mLink.closeClient();
    }

    @Implementation
    protected void nativeSendHIDMultiTouch(int pIndex, int pAction, int pPositionX, int pPositionY, int pError) {
        mLink.send('T', LoopbackLink.ints(pIndex, pAction, pPositionX, pPositionY, pError));
    }
}

// Stand-in for libPriviRia-sdk / libPriviRia-lib behind com.priviria.sdk.PriviRiaHelper (a
// Robolectric shadow; robolectric.properties registers it). nativeStart listens on this machine's
// loopback address at PORT for senders, one at a time. Activation is a licence check and stays in
// force: every start is refused through fireOnActivateFailed (10 when no code is given, 3 for a
// code) and nativeIsRegistered is false. The framing is the stand-in's own: each message is a type
// byte, a 4-byte big-endian length and the payload. A sender connecting raises
// fireOnClientConnected; 'N' (its UTF-8 name) ends the parameter sync and asks to be shown; 'V'
// H.264 and 'A' audio go to fireOnVideoFrame / fireOnAudioFrame; 'B' (five 4-byte ints: video
// format, width, height, audio format, sample rate) asks for BYOM and 'b' ends it; its close hides
// and disconnects it. Back to the sender go 'T' touches (x, y, action, pointer), 'H' hide, 'R' the
// BYOM result and 'v' / 'a' BYOM video and audio.
package com.priviria.sdk;

import android.view.MotionEvent;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.LoopbackLink;

@Implements(PriviRiaHelper.class)
public class ShadowPriviRiaHelper {
    /** The port senders connect to, below the range client sockets take theirs from (32768 up). */
    public static final int PORT = 29020;
    private static final int ERROR_NOT_ACTIVATED = 10;
    private static final int ERROR_CODE_REFUSED = 3;

    @RealObject
    private PriviRiaHelper mHelper;
    private volatile LoopbackLink mLink = new LoopbackLink();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void nativeStart(String serialNo, String deviceName, String bindAddress, int netInterface,
                               String netInterfaceName, String appKey, String appSecret, boolean enableAudio,
                               int transmitterType, int logLevel, int minFps, int maxResolution,
                               boolean enableTouchControl, boolean enableMouseAccelerateControl,
                               boolean enableTwoFingerControl, int hostWidth, int hostHeight, int rotationDegree,
                               int screenMirror, String model, String softHardDog) {
        LoopbackLink listener = null;
        try {
            listener = new LoopbackLink(PORT);
            mLink = listener;
        } catch (IOException e) {
            fire("fireOnPriviRiaLog", ClassParameter.from(int.class, 4),
                    ClassParameter.from(String.class, "listen " + PORT + ": " + e.getMessage()));
        }
        boolean noCode = appKey == null || appKey.isEmpty();
        LoopbackLink server = listener;
        Thread thread = new Thread(() -> {
            // The licence server's answer: always a refusal.
            fire("fireOnActivateFailed", ClassParameter.from(int.class, noCode ? ERROR_NOT_ACTIVATED : ERROR_CODE_REFUSED),
                    ClassParameter.from(String.class, noCode ? "not activated" : "activation code refused"));
            if (server != null) {
                server.serve(this::serve, sender -> {
                    fire("fireOnClientRequestHide", address(sender));
                    fire("fireOnClientDisconnected", address(sender));
                });
            }
        }, "PriviRia");
        thread.setDaemon(true);
        thread.start();
    }

    @Implementation
    protected boolean nativeIsRegistered() {
        return false;
    }

    @Implementation
    protected void nativeStop() {
        mLink.close();
    }

    @Implementation
    protected void nativeTouchClient(String clientAddress, int x, int y, int action, int pointerId, MotionEvent event) {
        mLink.send('T', LoopbackLink.ints(x, y, action, pointerId));
    }

    @Implementation
    protected void nativeRequestHideDevice(String clientAddress) {
        mLink.send('H', new byte[0]);
    }

    @Implementation
    protected void nativeSendMirrorBackResult(String address, int code) {
        mLink.send('R', LoopbackLink.ints(code));
    }

    @Implementation
    protected void nativeSendByomVideoData(String address, byte[] data, int length, int codecId) {
        mLink.send('v', java.util.Arrays.copyOf(data, length));
    }

    @Implementation
    protected void nativeSendByomAudioData(String address, byte[] data, int length, int codecId) {
        mLink.send('a', java.util.Arrays.copyOf(data, length));
    }

    private void serve(Socket sender) throws IOException {
        ClassParameter<String> ip = address(sender);
        fire("fireOnClientConnected", ip);
        LoopbackLink.read(sender, (type, payload) -> {
            ClassParameter data = ClassParameter.from(byte[].class, payload);
            ClassParameter length = ClassParameter.from(int.class, payload.length);
            ClassParameter flags = ClassParameter.from(int.class, 0);
            if (type == 'N') {
                fire("fireOnClientSyncParameterEnd", ip,
                        ClassParameter.from(String.class, new String(payload, StandardCharsets.UTF_8)),
                        ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 1),
                        ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false),
                        ClassParameter.from(int.class, 0), ClassParameter.from(int[].class, new int[]{1920, 1080}),
                        ClassParameter.from(int.class, 2), ClassParameter.from(int.class, 2),
                        ClassParameter.from(int.class, 2));
                fire("fireOnClientRequestShow", ip);
            } else if (type == 'V') {
                fire("fireOnVideoFrame", ip, data, length, flags);
            } else if (type == 'A') {
                fire("fireOnAudioFrame", ip, data, length, flags);
            } else if (type == 'B' && payload.length >= 20) {
                ByteBuffer request = ByteBuffer.wrap(payload);
                fire("fireOnClientRequestByomMode", ip, ClassParameter.from(int.class, request.getInt()),
                        ClassParameter.from(int.class, request.getInt()), ClassParameter.from(int.class, request.getInt()),
                        ClassParameter.from(int.class, request.getInt()), ClassParameter.from(int.class, request.getInt()),
                        ClassParameter.from(int.class, 2));
            } else if (type == 'b') {
                fire("fireOnClientRequestStopByom", ip);
            }
        });
    }

    private void fire(String callback, ClassParameter<?>... args) {
        ReflectionHelpers.callInstanceMethod(PriviRiaHelper.class, mHelper, callback, args);
    }

    private static ClassParameter<String> address(Socket sender) {
        return ClassParameter.from(String.class, sender.getInetAddress().getHostAddress());
    }
}

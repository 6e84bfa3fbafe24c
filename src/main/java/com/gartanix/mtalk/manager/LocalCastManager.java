/*
 * Runs a screen-cast receiver on the local network. A UDP loop answers discovery requests with
 * this device's IP, cast port and own number. Meanwhile a native screen-share session delivers
 * video frames and control messages. Frames go to whatever VideoSink is set at that moment, and
 * messages reach the start, end and cursor listeners. The singleton's constructor opens the socket
 * and starts the session, start() runs the discovery loop on a new thread, and hangup() detaches
 * the sink and end listener, clears cursor state and stops the share.
 */
package com.gartanix.mtalk.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.gartanix.mtalk.util.IpAddressUtils;
import com.gartanix.sdk.utils.JsonUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;

import org.json.JSONObject;
import org.gallavo.VRTCCallbackObserver;
import org.gallavo.VScreenShareSDK;
import org.webrtc.VideoSink;

public class LocalCastManager implements Runnable {

    private static final int BROADCAST_PORT = 51902;
    private static final int CAST_PORT = 51903;
    private static final String TAG = "LocalCastManager";
    private final String mLocalIp;

    private DatagramSocket mSocket;

    private VideoSink mVideoSink;
    private ScreenCastStartListener mScreenCastStartListener;
    private ScreenCastEndListener mScreenCastEndListener;
    private ScreenCastListener mScreenCastListener;
    private long mProcess;
    private String mMyselfNumber;
    private String mNumber;

    private int mHotspotX;
    private int mHotspotY;
    private ByteBuffer mCursorRGBAByteBuffer;
    private Bitmap mCursorBitmap;
    private volatile static LocalCastManager mInstance;

    /**
     * Dispatches SDK messages by id. 996 stores TalvoToNum in mNumber and reports it to the start
     * listener, but only when one is set. 999 and 400 both report an end. 601 carries the cursor
     * position and possibly a cursor image. Other ids are only logged.
     */
    private VRTCCallbackObserver mVRTCCallbackObserver = new VRTCCallbackObserver() {
        @Override
        public void onMessage(int sid, int mid, String s) {
            Log.e("TimTest", "onMessage " + mid + " s " + s);
            if (mid == 996) {
                if (null != mScreenCastStartListener) {
                    JSONObject object = JsonUtil.fromString(s);
                    mNumber = object.optString("TalvoToNum");
                    mScreenCastStartListener.onStart(mNumber);
                }
            } else if (mid == 999 || mid == 400) {
                if (mScreenCastEndListener != null) {
                    mScreenCastEndListener.onEnd();
                }
            } else if (mid == 601) {
                JSONObject object = JsonUtil.fromString(s);
                if (null != mScreenCastListener && object != null) {
                    int originX = object.optInt("X");
                    int originY = object.optInt("Y");
                    int encodeW = object.optInt("EncodeW");
                    int encodeH = object.optInt("EncodeH");
                    int imageW = object.optInt("ImageW");
                    int imageH = object.optInt("ImageH");
                    // An image is used only when the message flags one and its RGBA size fits the
                    // direct buffer. The long cast keeps the product from overflowing int:
                    // 300x300x4 = 360000 exceeds 262144, so no image.
                    boolean hasImage = object.optInt("ImageData") != 0
                            && imageW > 0 && imageH > 0
                            && (long) imageW * imageH * 4 <= mCursorRGBAByteBuffer.capacity();
                    if (hasImage) {
                        int screenW = object.optInt("ScreenW");
                        int screenH = object.optInt("ScreenH");
                        // Rescales the hotspot from screen to encoded coordinates with integer
                        // division: HotspotX 10, ScreenW 1920 and EncodeW 1280 give 10*1280/1920 =
                        // 6. A zero screen size yields 0 instead of a division by zero.
                        mHotspotX = screenW != 0 ? object.optInt("HotspotX") * encodeW / screenW : 0;
                        mHotspotY = screenH != 0 ? object.optInt("HotspotY") * encodeH / screenH : 0;
                        mCursorBitmap = Bitmap.createBitmap(imageW, imageH, Bitmap.Config.ARGB_8888);
                        // Position and limit bound the read to exactly imageW*imageH*4 bytes from
                        // the start of the buffer whose address the SDK cached in the constructor.
                        mCursorRGBAByteBuffer.position(0);
                        mCursorRGBAByteBuffer.limit(imageW * imageH * 4);
                        mCursorBitmap.copyPixelsFromBuffer(mCursorRGBAByteBuffer);
                    }
                    // The reported point is the origin minus the hotspot. When no image arrives,
                    // the hotspot of the last image is still subtracted; only hangup() resets it
                    // to 0.
                    mScreenCastListener.onMouserInfo(originX - mHotspotX, originY - mHotspotY, encodeW, encodeH, hasImage ? mCursorBitmap : null);
                }
            }
        }
    };

    /**
     * Double-checked locking on the volatile field creates one instance, and only the Context of
     * the first call is used.
     */
    public static LocalCastManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (InstallAppManager.class) {
                if (mInstance == null) {
                    mInstance = new LocalCastManager(context);
                }
            }
        }

        return mInstance;
    }

    private LocalCastManager(Context context) {
        try {
            // The socket is created unbound because reuse-address must be set before bind. If
            // binding fails, mSocket stays null and run() returns at once.
            DatagramSocket socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(BROADCAST_PORT));
            mSocket = socket;
        } catch (SocketException e) {
            e.printStackTrace();
        }

        mLocalIp = IpAddressUtils.getIPAddress(context);
        VScreenShareSDK.initialize();
        // The sink is read into a local, so hangup() clearing mVideoSink between the check and
        // onFrame cannot cause a NullPointerException.
        mProcess = VScreenShareSDK.start(mLocalIp, CAST_PORT, videoFrame -> {
            VideoSink videoSink = mVideoSink;
            if (videoSink != null) {
                videoSink.onFrame(videoFrame);
            }
        }, mVRTCCallbackObserver);

        // A direct buffer gives the SDK a fixed native address to cache. Its 262144 bytes cap the
        // cursor images accepted in onMessage.
        mCursorRGBAByteBuffer = ByteBuffer.allocateDirect(256 * 256 * 4);
        VScreenShareSDK.cacheCursorRGBABufferAddress(mProcess, mCursorRGBAByteBuffer);
    }

    public void start() {
        new Thread(this).start();
    }

    public void setMyselfNumber(String myselfNumber) {
        mMyselfNumber = myselfNumber;
    }

    public void setVideoSink(VideoSink videoSink) {
        mVideoSink = videoSink;
    }

    public void setScreenCastStartListener(ScreenCastStartListener screenCastStartListener) {
        mScreenCastStartListener = screenCastStartListener;
    }

    public void setScreenCastEndListener(ScreenCastEndListener screenCastEndListener) {
        mScreenCastEndListener = screenCastEndListener;
    }

    public void setScreenCastListener(ScreenCastListener screenCastListener) {
        mScreenCastListener = screenCastListener;
    }

    public Bitmap getCursorBitmap() {
        return mCursorBitmap;
    }

    public String getNumber() {
        return mNumber;
    }

    /**
     * The start and cursor listeners and mNumber stay set for a later cast.
     */
    public void hangup() {
        mScreenCastEndListener = null;
        mVideoSink = null;

        mCursorBitmap = null;
        mHotspotX = 0;
        mHotspotY = 0;

        VScreenShareSDK.stopScreenShare(mProcess);
    }

    @Override
    public void run() {
        if (mSocket == null) {
            Log.e(TAG, "discovery socket not available");
            return;
        }
        while (true) {
            // Each datagram gets a fresh buffer, and receive truncates anything longer than 1024
            // bytes. IO errors are printed and the loop continues, since nothing ends it.
            byte[] buf = new byte[1024];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                mSocket.receive(packet);

                // 解密接收到的信息
                byte[] value = ProcessStringBuffer(packet.getData(), packet.getLength(),
                        false, (byte) 9);
                String message = new String(value, 0, packet.getLength());
                SocketAddress socketAddress = packet.getSocketAddress();
                if (socketAddress != null) {
                    InetAddress inetAddress = packet.getAddress();

                    JSONObject object = JsonUtil.fromString(message);
                    if (object == null) {
                        Log.e(TAG, "invalid json:" + message);
                        continue;
                    }

                    String messageType = object.optString("Event");
                    // optString returns an empty string for a missing key, so this comparison
                    // never sees null.
                    if (messageType.equals("FindReceiver")) {
                        String broardcast = object.optString("Broadcast");

                        // 生成应答包，对内容进行加密后发送
                        String retBroadCast = "{\"Event\":\"NotifyReceiver\", " +
                                "\"Type\":\"Receiver\", \"Id\":" + object.optInt("Id") +
                                ", \"IP\":" + "\"" + mLocalIp + "\"" +
                                ", \"Port\":" + CAST_PORT + ", \"Broadcast\":\"" + broardcast +
                                "\", \"TalvoToNum\":\"" + mMyselfNumber + "\"}";
                        Log.i(TAG, "event:" + messageType + ", this:" + this + ", message:" +
                                message + ", response:" + retBroadCast);
                        // 对字符串中的字符以固定步长加密
                        if (mLocalIp.length() > 7) {
                            byte[] byteRet = retBroadCast.getBytes();
                            byte[] byteRetEncode = ProcessStringBuffer(byteRet, byteRet.length,
                                    true, (byte) 9);
                            DatagramPacket retPacket = new DatagramPacket(byteRetEncode,
                                    byteRetEncode.length, inetAddress, packet.getPort());
                            if (inetAddress != null)
                                retPacket.setAddress(inetAddress);
                            // setSocketAddress sets both address and port, so the reply returns to
                            // the request's source socket.
                            retPacket.setSocketAddress(socketAddress);
                            mSocket.send(retPacket);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Encoding adds DELTA to each of the first iSize bytes, with byte wraparound, and decoding
     * subtracts it. For example, 65 encodes to 74, and 125 encodes to -122, which decodes back to
     * 125.
     */
    private static byte[] ProcessStringBuffer(byte[] bufEncode, int iSize, boolean bEncode, byte DELTA) {
        byte[] bufDecode = new byte[iSize];

        if (!bEncode) DELTA = (byte) (-DELTA);

        for (int i = 0; i < iSize; i++) {
            byte ch = bufEncode[i];
            bufDecode[i] = (byte) (ch + DELTA);
        }

        return bufDecode;
    }

    public interface ScreenCastStartListener {
        void onStart(String number);
    }

    public interface ScreenCastEndListener {
        void onEnd();
    }

    public interface ScreenCastListener {
        /**
         * x and y are the cursor position minus the hotspot, in encoded-frame coordinates.
         * cursorBitmap is null when no usable image came.
         */
        void onMouserInfo(int x, int y, int encodeW, int encodeH, Bitmap cursorBitmap);
    }
}

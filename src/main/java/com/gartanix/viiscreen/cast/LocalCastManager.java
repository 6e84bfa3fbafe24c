/*
 * Receives screen casts on the local network. A native share-SDK session is bound to the device IP
 * and the cast port. At start it gets direct buffers for video, audio and cursor data, and it
 * reports events through numbered onMessage codes. A background thread answers discovery requests
 * on the broadcast UDP port with this receiver's IP, port, number and nickname, shifting every
 * byte by a key on receive and on send. start() and stop() are synchronized and keyed on mProcess,
 * so the SDK session, buffers, socket and discovery thread come and go together, and a
 * connectivity receiver restarts them when the IP changes.
 */
package com.gartanix.viiscreen.cast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.gartanix.common.IpAddressUtils;
import com.gartanix.sdk.utils.JsonUtil;
import com.gartanix.viiscreen.cast.listener.CastCursorListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.gallavo.VRTCCallbackObserver;
import org.gallavo.VScreenShareSDK;
import org.webrtc.JniCommon;
import org.webrtc.ThreadUtils;

public class LocalCastManager extends DecodeCastManager implements Runnable {

    private static final String TAG = "LocalCastManager";
    /**
     * Holds the one instance. It is volatile so the double-checked locking in getInstance
     * publishes a fully built object.
     */
    private volatile static LocalCastManager mInstance;
    private final ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Handle returned by VScreenShareSDK.start; 0 means no session is running, and start() and
     * stop() both branch on it.
     */
    private long mProcess;

    private String mNumber;
    private CastCursorListener mCastCursorListener;

    private ByteBuffer mCursorRGBAByteBuffer;
    private Bitmap mCursorBitmap;
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Cursor hotspot, already scaled from screen pixels to encoded-frame pixels and subtracted
     * from each reported cursor position.
     */
    private int mHotspotX;
    private int mHotspotY;
    private ByteBuffer mAudioByteBuffer;
    private ByteBuffer mVideoByteBuffer;
    private Context mContext;
    private String mNickName;

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to connectivity broadcasts that come with an active network; losing all
            // networks triggers nothing.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        LocalCastManager.this.networkChange(context);
                    }
                }
            }
        }
    };

    /**
     * On an IP change, the old session is stopped before mLocalIp is replaced, because start()
     * binds to mLocalIp. start() runs in either case and does nothing when a session already
     * exists or the IP is empty. So an unchanged IP only retries a start that had not succeeded.
     */
    private synchronized void networkChange(Context context) {
        String newIp = IpAddressUtils.getIPAddress(context);
        if (!TextUtils.equals(newIp, mLocalIp)) {
            stop();
            mLocalIp = newIp;
        }
        start();
    }

    private final VRTCCallbackObserver mVRTCCallbackObserver = new VRTCCallbackObserver() {
        @Override
        public void onMessage(int context, int type, String s) {
            // Session start: audio playback is created and the start listener gets the peer number
            // and Jid, but only when such a listener is set.
            if (type == 996) {
                Log.e("TimTest", "onMessage " + type + " s " + s);
                if (mCastStartListener != null) {
                    createAudioPlay(mContext);
                    JSONObject jsonObject = JsonUtil.fromString(s);
                    mNumber = jsonObject.optString("TalvoToNum");
                    String jid = jsonObject.optString("Jid");
                    mCastStartListener.onStart(LocalCastManager.this, mNumber, jid, "");
                }
            } else if (type == 999 || type == 400) {
                // These steps run on the single-thread executor, off the callback thread and in
                // submission order. Code 400 first restarts the whole session through stop() and
                // start(); both codes then release audio and report the end.
                mSingleThreadExecutor.execute(() -> {
                    if (type == 400) {
                        //重新连接
                        stop();
                        start();
                    }
                    release();
                    if (mCastEndListener != null) {
                        mCastEndListener.onEnd(LocalCastManager.this);
                    }
                });
            } else if (type == 601) {
                JSONObject jsonObject = JsonUtil.fromString(s);
                if (mCastCursorListener != null) {
                    int posx = jsonObject.optInt("X");
                    int posy = jsonObject.optInt("Y");

                    int encodeW = jsonObject.optInt("EncodeW");
                    int encodeH = jsonObject.optInt("EncodeH");
                    int imageW = jsonObject.optInt("ImageW");
                    int imageH = jsonObject.optInt("ImageH");
                    int imageData = jsonObject.optInt("ImageData");
                    // A zero ImageData keeps the previous bitmap, screen size and hotspot and only
                    // moves the cursor.
                    if (imageData != 0) {
                        int screenW = jsonObject.optInt("ScreenW");
                        int screenH = jsonObject.optInt("ScreenH");
                        // Computed as long so large dimensions cannot overflow the size check. The
                        // cursor buffer holds 512*128*4 = 262144 bytes, so a 128x128 image (65536
                        // bytes) passes and a 512x256 one (524288 bytes) is rejected.
                        long cursorBytes = (long) imageW * imageH * 4;
                        if (imageW <= 0 || imageH <= 0 || screenW <= 0 || screenH <= 0
                                || cursorBytes > mCursorRGBAByteBuffer.capacity()) {
                            Log.e(TAG, "invalid cursor info: " + s);
                            return;
                        }
                        mScreenWidth = screenW;
                        mScreenHeight = screenH;
                        mHotspotX = jsonObject.optInt("HotspotX");
                        mHotspotY = jsonObject.optInt("HotspotY");
                        // Scales the hotspot into encoded-frame space, e.g. hotspot X 10 with
                        // EncodeW 960 and ScreenW 1920 gives 10*960/1920 = 5.
                        mHotspotX = mHotspotX * encodeW / mScreenWidth;
                        mHotspotY = mHotspotY * encodeH / mScreenHeight;
                        mCursorBitmap = Bitmap.createBitmap(imageW, imageH, Bitmap.Config.ARGB_8888);
                        // The SDK writes the cursor image into this buffer, whose address was
                        // cached in start(). Position and limit frame exactly imageW*imageH*4
                        // bytes for the bitmap copy.
                        mCursorRGBAByteBuffer.position(0);
                        mCursorRGBAByteBuffer.limit(imageW * imageH * 4);
                        mCursorBitmap.copyPixelsFromBuffer(mCursorRGBAByteBuffer);
                    }
                    mCastCursorListener.onCursorInfo(posx - mHotspotX, posy - mHotspotY, encodeW, encodeH,
                            mScreenWidth, mScreenHeight, mCursorBitmap);
                }
            } else if (type == 201) {
                Log.e("TimTestTemp", "VRTCCallbackObserver " + mAudioByteBuffer.capacity() + " " + mAudioByteBuffer.position());
                // The SDK fills the audio buffer; playback always takes its full 3840-byte
                // capacity from position 0.
                mAudioByteBuffer.position(0);
                mAudioByteBuffer.rewind();
                playAudio(mAudioByteBuffer, mAudioByteBuffer.capacity());
            } else if (type == 666) {
                int size = 0;
                try {
                    size = new JSONObject(s).optInt("Size");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // Sizes outside 1..capacity (1920*1080*3 = 6220800 bytes) are dropped before any
                // copy.
                if (size <= 0 || size > mVideoByteBuffer.capacity()) {
                    Log.e(TAG, "invalid video frame size: " + size);
                    return;
                }
                // The frame is copied out of the shared video buffer into its own native buffer,
                // which is handed to decode.
                ByteBuffer directByteBuffer = JniCommon.nativeAllocateByteBuffer(size);
                directByteBuffer.limit(size);
                //多一次内存copy
                mVideoByteBuffer.position(0);
                mVideoByteBuffer.limit(size);
                directByteBuffer.put(mVideoByteBuffer);
                // clear() sets the copy's position back to 0 with its limit at capacity, ready for
                // decode. The shared buffer's limit is restored so the next frame can use its full
                // capacity.
                directByteBuffer.clear();
                mVideoByteBuffer.clear();
                decode(directByteBuffer);
            }
        }
    };

    /**
     * Sequence number written into each pointer packet; it starts at 1 and grows by one per packet
     * built.
     */
    private int seqCounter = 1;

    /**
     * Reads the initial IP, initializes the SDK and registers the connectivity receiver for the
     * life of the process.
     */
    private LocalCastManager(Context context) {
        super(context);
        mContext = context;
        mLocalIp = IpAddressUtils.getIPAddress(context);
        VScreenShareSDK.initialize();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Only the context passed on the first call is used; later calls return the same instance
     * whatever context they pass.
     */
    public static LocalCastManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LocalCastManager.class) {
                if (mInstance == null) {
                    mInstance = new LocalCastManager(context);
                }
            }
        }
        return mInstance;
    }


    private Thread mInfoThread;

    private Thread createInfoThread() {
        return new Thread(this);
    }

    /**
     * Loop flag for run(); it is volatile because stop() clears it from another thread.
     */
    private volatile boolean mRunning;

    private DatagramSocket mSocket;
    /**
     * Volatile because the discovery thread reads it while networkChange may replace it.
     */
    private volatile String mLocalIp;

    private static final int BROADCAST_PORT = 51902;
    private static final int CAST_PORT = 51903;
    private String mMyselfNumber;

    @Override
    public void setDeviceInfo(String number, String nickName) {
        mMyselfNumber = number;
        mNickName = nickName;
    }

    @Override
    public synchronized void start() {
        Log.e("TimTest", "start " + mLocalIp + " Process " + mProcess);
        // Starts only with a known IP and no running session, so repeated calls do nothing.
        if (!TextUtils.isEmpty(mLocalIp) && mProcess == 0) {
            super.start();
            mProcess = VScreenShareSDK.start(mLocalIp, CAST_PORT, videoFrame -> {
                mVideoWidth = videoFrame.getRotatedWidth();
                mVideoHeight = videoFrame.getRotatedHeight();
                if (mVideoSink != null) {
                    mVideoSink.onFrame(videoFrame);
                }
            }, mVRTCCallbackObserver);
            // Buffers are allocated after the SDK session exists and their addresses are
            // registered with it. The SDK writes into them and onMessage reads them.
            mCursorRGBAByteBuffer = ByteBuffer.allocateDirect(512 * 128 * 4);
            mCursorRGBAByteBuffer.order(ByteOrder.BIG_ENDIAN);
            mVideoByteBuffer = ByteBuffer.allocateDirect(1920 * 1080 * 3);
            mAudioByteBuffer = ByteBuffer.allocateDirect(3840);
            VScreenShareSDK.cacheCursorRGBABufferAddress(mProcess, mCursorRGBAByteBuffer);
            VScreenShareSDK.setCursorDelayTimeMS(mProcess, 50);
            VScreenShareSDK.cacheAudioBufferAddress(mProcess, mAudioByteBuffer);
            VScreenShareSDK.cacheH264BufferAddress(mProcess, mVideoByteBuffer);
            try {
                mSocket = new DatagramSocket(BROADCAST_PORT);
                mSocket.setReuseAddress(true);
            } catch (SocketException e) {
                e.printStackTrace();
                if (mSocket != null) {
                    mSocket.close();
                }
                super.stop();
                VScreenShareSDK.stop(mProcess);
                mProcess = 0;
                return;
            }
            // The flag is set before the thread starts so run() does not exit at once.
            mRunning = true;
            mInfoThread = createInfoThread();
            mInfoThread.start();
        }
    }

    @Override
    public synchronized void stop() {
        Log.e("TimTest", "stop " + "Process" + mProcess);
        if (mProcess > 0) {
            super.stop();
            // The flag is cleared and the socket closed before the join. Closing unblocks
            // receive() in run() with an exception, the loop then sees the flag cleared and ends,
            // so the join (up to 5000 ms) can finish.
            mRunning = false;
            mSocket.close();
            ThreadUtils.joinUninterruptibly(mInfoThread, 5000);
            VScreenShareSDK.stop(mProcess);
            mProcess = 0;
            mInfoThread = null;
        }
        Log.e("TimTest", "stop " + "Process" + mProcess);
    }

    @Override
    public void setCastCursorListener(CastCursorListener castCursorListener) {
        mCastCursorListener = castCursorListener;
    }

    @Override
    public void touchClient(int width, int height, int screenO, int toolType, int eventType, MotionEvent motionEvent) {
        super.touchClient(width, height, screenO, toolType, eventType, motionEvent);
        // Uses mProcess as it stands, which is 0 when no session is running.
        VScreenShareSDK.sendTouchControl(mProcess, width, height, screenO, toolType, eventType);
    }


    /**
     * Builds a 32-byte big-endian packet: byte 1, kind, two zero bytes, sequence int, current time
     * in ms, action, downTime, p and x as shorts, then y as an int. 1+1+2+4+8+4+4+2+2+4 = 32.
     */
    private ByteBuffer buildPointerPacket(int kind, int action, int downTime, int p, int x, int y) {
        ByteBuffer packet = ByteBuffer.allocate(32).order(ByteOrder.BIG_ENDIAN);
        packet.put((byte) 1);
        packet.put((byte) kind);
        packet.putShort((short) 0);
        packet.putInt(seqCounter++);
        packet.putLong(System.currentTimeMillis());
        packet.putInt(action);
        packet.putInt(downTime);
        packet.putShort((short) p);
        packet.putShort((short) x);
        packet.putInt(y);

        return packet;
    }


    public Bitmap getCursorBitmap() {
        return mCursorBitmap;
    }

    public String getNumber() {
        return mNumber;
    }

    @Override
    public void disconnectCast() {
        // Clears the cached cursor bitmap and horizontal hotspot, then ends the SDK screen share
        // and audio playback while the session itself stays up.
        mCursorBitmap = null;
        mHotspotX = 0;
        VScreenShareSDK.stopScreenShare(mProcess);
        release();
    }

    private void release() {
        releaseAudioPlay();
    }

    /**
     * Swaps the R and B bytes of each pixel and flips bgra for reading. It returns false for a
     * null buffer or zero pixels. With too little input the count is cut to what fits, e.g. 10
     * pixels wanted with 30 bytes remaining converts 7.
     */
    private boolean convertRgbaToBgra(ByteBuffer rgba, ByteBuffer bgra, int pixelCount) {
        if (rgba == null || bgra == null) {
            Log.e("Rgba2Bgra", "buffer null");
            return false;
        }
        int bytesNeeded = pixelCount * 4;
        int available = rgba.remaining();
        if (available < bytesNeeded) {
            Log.e("Rgba2Bgra", "数据不足，need=" + bytesNeeded + " available=" + available);
            pixelCount = available / 4; // 转换能转换的像素数量
            Log.w("Rgba2Bgra", "使用有效像素:" + pixelCount);
        }

        if (pixelCount <= 0) {
            return false;
        }
        rgba.rewind();
        bgra.rewind();
        for (int i = 0; i < pixelCount; i++) {
            byte r = rgba.get();
            byte g = rgba.get();
            byte b = rgba.get();
            byte a = rgba.get();
            bgra.put(b);
            bgra.put(g);
            bgra.put(r);
            bgra.put(a);
        }
        bgra.flip();
        return true;
    }

    @Override
    public void run() {
        while (mRunning) {
            // A fresh 1024-byte buffer is made each pass, so longer datagrams are cut to 1024
            // bytes.
            byte[] receiveByte = new byte[1024];
            DatagramPacket packet =
                    new DatagramPacket(receiveByte, receiveByte.length);
            try {
                mSocket.receive(packet);
                // Subtracts key 9 from every byte, undoing the encoding that is applied before
                // sending.
                byte[] btRecv =
                        ProcessStringBuffer(
                                packet.getData(), packet.getLength(), /*bIsEncode=*/ false, (byte) 9);

                String ipRecv =
                        new String(btRecv, /*offset=*/ 0, /*length=*/ packet.getLength());
                SocketAddress socketAddress = packet.getSocketAddress();
                if (socketAddress != null) {
                    InetAddress inetAddress = packet.getAddress();
                    JSONObject j = JsonUtil.fromString(ipRecv);
                    if (j == null) {
                        Log.e(TAG, "invalid json:" + ipRecv);
                        continue;
                    }
                    String event = j.optString("Event");
                    // Only FindReceiver requests get an answer; other events are ignored.
                    if (event.equals("FindReceiver")) {
                        String broadcastIp = j.optString("Broadcast");
                        int id = j.optInt("Id");
                        // JSONObject.quote escapes the broadcast value and nickname;
                        // String.valueOf turns a null nickname into "null".
                        String sendBack = "{\"Event\":\"NotifyReceiver\", \"Type\":\"Receiver\""
                                + ", \"Id\":" + id
                                + ", \"IP\":\"" + mLocalIp + "\""
                                + ", \"Port\":" + CAST_PORT
                                + ", \"Broadcast\":" + JSONObject.quote(broadcastIp)
                                + ", \"TalvoToNum\":\"" + mMyselfNumber + "\""
                                + " , \"nickName\":" + JSONObject.quote(String.valueOf(mNickName)) + "}";
                        if (TextUtils.isEmpty(mLocalIp)
                                || mLocalIp.length() <= "0.0.0.0".length()) {
                            continue;
                        }
                        byte[] sendByte = sendBack.getBytes();
                        byte[] sendByte2 =
                                ProcessStringBuffer(sendByte, sendByte.length, /*bIsEncode=*/ true, (byte) 9);
                        DatagramPacket packet_send = new DatagramPacket(sendByte2, sendByte2.length,
                                inetAddress, packet.getPort());
                        if (inetAddress != null) {
                            packet_send.setAddress(inetAddress);
                        }
                        // setSocketAddress is applied last, so the reply goes to the sender's
                        // address and port taken from the received packet.
                        packet_send.setSocketAddress(socketAddress);
                        mSocket.send(packet_send);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shifts every byte by the key, adding it when encoding and subtracting it when decoding, with
     * byte wraparound. For example, with key 9, 65 becomes 74 and decodes back to 65.
     */
    private static byte[] ProcessStringBuffer(byte[] buffer, int nLength, boolean bIsEncode, byte nKey) {
        byte[] btRet = new byte[nLength];
        int nKeySign = nKey;
        if (!bIsEncode) {
            nKeySign = -nKeySign;
        }
        for (int i = 0; i < nLength; i++) {
            btRet[i] = (byte) (buffer[i] + nKeySign);
        }
        return btRet;
    }

}

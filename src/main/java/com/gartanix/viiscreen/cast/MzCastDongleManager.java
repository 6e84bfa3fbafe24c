/*
 * Pairs with a USB cast dongle and runs the casting session it reports over the network. When a
 * dongle with the expected IDs attaches, it gets USB permission, opens the HID interface and
 * writes a 64-byte report carrying the hotspot SSID and password, then polls the HID input
 * endpoint for a success reply. While started, it broadcasts a status request over UDP every five
 * seconds; a "casting" reply with an RTSP URL starts an RTSP pull whose video and audio feed the
 * inherited decoders, and a later "ready" reply from the same sender ends the session. A TCP side
 * channel to the sender on port 9001 carries little-endian framed messages, including touch input
 * shaped into tap, drag and long-press events. The socket, its output stream and the connecting
 * flag are shared across threads under mSocketLock, and every TCP write is serialized on one
 * single-thread executor.
 */
package com.gartanix.viiscreen.cast;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.alexvas.rtsp.RtspClient;
import com.alexvas.utils.NetUtils;
import com.gartanix.audio.WebRtcAudioRecord;
import com.gartanix.rtc.VideoDataSave;
import com.gartanix.viiscreen.RemoteServerManager;
import com.gartanix.viiscreen.cast.listener.DeviceListener;
import com.gartanix.viiscreen.util.AppUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Relies on state and helpers inherited from DecodeCastManager: mContext, mEnabled, mCasting, mId,
 * the start and end listeners, decode, decodeAudio and the two release methods.
 */
public class MzCastDongleManager extends DecodeCastManager {
    private static final String TAG = "MzCastDongleManager";
    private static final String BROADCAST_IP = "255.255.255.255";
    /**
     * Destination port for both the periodic status request and the unicast stop-cast datagram.
     */
    private static final int LOCAL_STABLE_PORT = 3455;
    /**
     * Sent every five seconds by the send thread; replies are scanned for their state and rtsp_url
     * tags.
     */
    private static final String CAST_STATUS_REQUEST = "<discover version=mz1.0 action=cast_status_request>\\r\\n<from Mac></from Mac>\\r\\n</discover>";
    /**
     * Sent only to the current sender's address, from disconnectCast.
     */
    private static final String STOP_CAST = "<discover version=mz1.0 action=stop_cast>\\r\\n<from Mac>02:00:00:00:00:00</from Mac>\\r\\n</discover>";
    /**
     * One worker thread, so TCP frames go out in the order they were queued; the H.264 capture
     * setup also runs here.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private DatagramSocket mDatagramSocket;
    private Thread mSendThread;
    private UsbManager mUsbManager;
    private DeviceListener mDeviceListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private UsbDeviceConnection mUsbDeviceConnection;
    private UsbEndpoint mInEndpoint, mOutEndpoint; // 接收和发送数据的端点
    private String mRtspIp = "";
    /**
     * Released by the HID read thread when its first bulk transfer returns; sendData waits on it
     * for up to one second. A new latch is made on every device open.
     */
    private CountDownLatch mHidReadReadyLatch = new CountDownLatch(1);
    private Socket mDataSocket;
    /**
     * Down position and view size saved at ACTION_DOWN, reused by the long-press task and by the
     * deferred down event sent once a drag or tap is recognised.
     */
    private int mDownX;
    private int mDownY;
    private int mWidth;
    private int mHeight;
    private ServerSocket mByomServerSocket;
    /**
     * Volatile so the unlocked null check in onRtspConnected reads the latest socket written by
     * the connect thread.
     */
    private volatile Socket mSocket;
    private OutputStream mOutputStream;
    private final Object mSocketLock = new Object();
    /**
     * Set and tested together with mSocket under mSocketLock, so only one connect attempt runs at
     * a time; the connect thread clears it in its finally block.
     */
    private boolean mIsConnecting = false; // 是否正在连接，防止重复连接
    /**
     * Sequence number written into each frame header; incremented under the instance lock because
     * frames are built from several threads.
     */
    private int mSeq;
    /**
     * Written into every frame header; replaced with a fresh random value on each RTSP connect and
     * each TCP connect.
     */
    private long mSessionId;
    private final SecureRandom mSecureRandom = new SecureRandom();
    private static final String ACTION_USB_PERMISSION = "com.gartanix.viiscreen.USB_PERMISSION";
    private static final int BYOM_TCP_PORT = 9100; // BYOM TCP 端口
    private boolean mHasMoved = false;

    // 长按定时任务
    private final Runnable mLongPressTask = new Runnable() {
        @Override
        public void run() {
            // 触发长按动作 (3: Android长按)
            sendTouchData(mDownX, mDownY, mWidth, mHeight, 3);
            mIsTriggered = true; // 标记已触发，阻止后续 UP 发送点击事件
        }
    };
    /**
     * Set by the long-press task and reset on each down; while set, the release sends no up event.
     */
    private boolean mIsTriggered = false;
    private String mCameraName = "";
    VideoDataSave mVideoDataSave = new VideoDataSave("RTP");

    /**
     * Builds the manager and registers the receiver at once, so dongle attach and hotspot events
     * are handled from construction onward.
     */
    protected MzCastDongleManager(Context context) {
        super(context);
        Log.e("CastTestTemp", "MzCastDongleManager ");
        WifiManager wifiManager = mContext.getSystemService(WifiManager.class);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        int ip = connectionInfo.getIpAddress();
        // Distance in pixels a finger must move from its down point before touchClient treats the
        // gesture as a drag.
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        initBroadcast();
    }

    public void setDeviceListener(DeviceListener listener) {
        mDeviceListener = listener;
    }

    /**
     * One receiver handles attach, detach, the permission result and hotspot state. It is
     * registered as not exported; the permission broadcast still arrives because its PendingIntent
     * is aimed at this package.
     */
    private void initBroadcast() {
        mUsbManager = mContext.getSystemService(UsbManager.class);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_USB_PERMISSION);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("CastTestTemp", "MzCastDongleManager onReceive " + intent.getAction());
                if (TextUtils.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED, intent.getAction())) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // Only a device matching both this product ID and this vendor ID starts the
                    // permission flow; any other attached device is ignored.
                    if (device != null && device.getProductId() == 57668 && device.getVendorId() == 11866) {
                        requestUsbPermission(device);
                    }
                } else if (TextUtils.equals(UsbManager.ACTION_USB_DEVICE_DETACHED, intent.getAction())) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // Detach closes the open connection only for the same product and vendor pair,
                    // and only if a connection exists.
                    if (device != null && device.getProductId() == 57668 && device.getVendorId() == 11866
                            && mUsbDeviceConnection != null) {
                        mUsbDeviceConnection.close();
                    }
                } else if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
                    UsbDevice usbDevice;
                    // From API 33 the typed getParcelableExtra overload is used; older releases
                    // use the untyped one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice.class);
                    } else {
                        usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    }
                    Log.e("CastTestTemp", "授权结果 usbDevice " + usbDevice);
                    // A missing device ends handling here; a denied permission also ends it, with
                    // no callback.
                    if (usbDevice == null) return;
                    boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    Log.e("CastTestTemp", "授权结果 " + granted);
                    if (granted) {
                        openUsbDevice(usbDevice);
                    }
                } else if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())) {
                    // The extra defaults to 0 when absent, which never matches the ready value
                    // below, so nothing is configured.
                    int state = intent.getIntExtra("wifi_state", 0);
                    Log.e("CastTest", "WIFI_AP_STATE_CHANGED " + state);
                    if (state == 13) {//热点已创建可用
                        configWifiInfo();
                    }
                }
            }
        };
        mContext.registerReceiver(mUsbReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * With permission already held the device opens at once; otherwise the result arrives later as
     * an ACTION_USB_PERMISSION broadcast that reaches the same open path.
     */
    public void requestUsbPermission(UsbDevice device) {
        if (mUsbManager.hasPermission(device)) {
            Log.d("CastTestTemp", "已经有权限，无需申请");
            openUsbDevice(device);
            return;
        }
        Log.e("CastTestTemp", "请求授权");
        Intent intent = new Intent(ACTION_USB_PERMISSION);
        intent.setPackage(mContext.getPackageName());
        // FLAG_MUTABLE lets the system add the device and the grant flag to the intent before
        // delivering it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_MUTABLE);
        mUsbManager.requestPermission(device, pendingIntent);
    }

    /**
     * Reports the device as connected before any checks, so the listener hears of it even when no
     * HID interface is found. If several HID interfaces exist the last one is used, and likewise
     * the last interrupt endpoint of each direction.
     */
    private void openUsbDevice(UsbDevice usbDevice) {
        if (mDeviceListener != null) {
            mDeviceListener.onDeviceConnected();
        }
        //查找HID接口
        UsbInterface hidInterface = null;
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            UsbInterface intf = usbDevice.getInterface(i);
            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
                hidInterface = intf;
            }
        }
        // Without a HID interface no connection is opened and no configuration is sent.
        if (hidInterface == null) return;
        Log.e("CastTestTemp", "openUsbDevice " + hidInterface);

        //查找端点
        for (int i = 0; i < hidInterface.getEndpointCount(); i++) {
            Log.e("CastTestTemp", "getEndpoint " + hidInterface.getEndpoint(i));
            Log.d("CastTestTemp", "getEndpoint " + hidInterface.getEndpoint(i).getType());
            UsbEndpoint endpoint = hidInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    mOutEndpoint = endpoint;
                    Log.e("CastTestTemp", "找到输出接口");
                } else if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    mInEndpoint = endpoint;
                    Log.e("CastTestTemp", "找到输入接口");
                }
            }
        }
        //连接USB
        if (mUsbDeviceConnection != null) {
            mUsbDeviceConnection.close();
        }
        mUsbDeviceConnection = mUsbManager.openDevice(usbDevice);
        mUsbDeviceConnection.claimInterface(hidInterface, true);
        // A fresh latch is made before the read thread starts, so sendData waits on this
        // connection's read loop and not on one that has already counted down.
        mHidReadReadyLatch = new CountDownLatch(1);
        startReadThread();
        // If the hotspot is already up the dongle is configured now; if it is off, the hotspot is
        // started and the WIFI_AP_STATE_CHANGED broadcast triggers configWifiInfo once it becomes
        // ready.
        int wifiState = AppUtils.getWifiApState(mContext);
        if (wifiState == 13) {//热点已创建可用
            configWifiInfo();
        } else if (wifiState == 11) {//热点已关闭，开启热点
            RemoteServerManager.getInstance(mContext)
                    .startTetheredHotspot();
        }
    }

    /**
     * Reads SSID and password from the remote server's Wi-Fi config and sends them with an empty
     * token. A null map does nothing, missing keys become empty strings, and an empty SSID gives
     * an empty frame, which is reported as a configuration failure.
     */
    private void configWifiInfo() {
        Log.e("CastTestTemp", "configWifiInfo");
        Map<String, String> info = RemoteServerManager.getInstance(mContext).getWifiConfig();
        if (info == null) return;
        // With the token empty the largest accepted payload is 1+32+1+23+1+0 = 58 bytes, under the
        // 60-byte limit, so this call can return an empty array but never throws.
        byte[] data = generateSetWifiCommand(info.getOrDefault("SSID", ""), info.getOrDefault("Password", ""), "");
        Log.e("CastTestTemp", "generateSetWifiCommand");
        if (data.length != 0) {
            Log.e("CastTestTemp", "sendData");
            sendData(data);
        } else {
            if (mDeviceListener != null) {
                mDeviceListener.onConfigureDongleFailed();
            }
        }
    }

    /**
     * Waits up to one second for the read thread to be polling before writing. If it is not ready
     * the frame is dropped silently; an interrupt is logged and the write goes ahead. Writes use a
     * 100 ms timeout, and a negative return is only logged.
     */
    private void sendData(byte[] data) {
        try {
            if (!mHidReadReadyLatch.await(1000, TimeUnit.MILLISECONDS)) {
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.e("CastTestTemp", "发送HID数据 " + bytesToHex(data));
        int ret = mUsbDeviceConnection.bulkTransfer(mOutEndpoint, data, data.length, 100);
        Log.e("HID", "OUT len=" + ret + ", address=" + mOutEndpoint.getAddress() + ", type=" + mOutEndpoint.getType() + ", maxPacket=" + mOutEndpoint.getMaxPacketSize());
    }

    /**
     * Polls the IN endpoint with a 64-byte buffer and a 100 ms timeout for at most 30 seconds. A
     * reply starting 01 03 with status byte 4 equal to 0 fires onConfigureDongleSuccess and ends
     * the thread. A nonzero status is ignored and polling continues. A transfer exception or the
     * 30-second limit ends in onConfigureDongleFailed. Both callbacks run on this background
     * thread.
     */
    private void startReadThread() {
        new Thread() {
            @Override
            public void run() {
                byte[] buf = new byte[64];
                long startTime = System.currentTimeMillis();
                while (true) {
                    if (System.currentTimeMillis() - startTime >= 30000) {//超时
                        Log.w("CastTestTemp", "hid read 30s timeout");
                        break;
                    }
                    int len;
                    try {
                        len = mUsbDeviceConnection.bulkTransfer(mInEndpoint, buf, buf.length, 100);
                    } catch (Exception e) {
                        Log.e("CastTestTemp", "bulkTransfer error", e);
                        break;
                    }
                    // Counted down after every return, including timeouts with a negative length;
                    // only the first call has an effect, which marks the reader as active for
                    // sendData.
                    mHidReadReadyLatch.countDown();
                    if (len > 0) Log.e("CastTestTemp", "收到数据 " + buf[0] + " " + buf[1] + " " + buf[2] + " " + buf[3] + " " + buf[4] + " " + buf[5] + " " + buf[6] + " " + buf[7] + " " + buf[8]);
                    // 检测到 HID 配置成功应答：01 03 .. .. 00
                    if (len >= 5) {
                        if (buf[0] == 0x01 && buf[1] == 0x03) {
                            // buf[4] 为 0x00 表示成功
                            byte status = buf[4];
                            if (status == 0x00) {
                                Log.d("CastTestTemp", "hid 收到配置成功应答");
                                if (mDeviceListener != null) {
                                    mDeviceListener.onConfigureDongleSuccess();
                                }
                                return;
                            }
                        }
                    }
                }
                Log.w("CastTestTemp", "hid 5秒内未收到配置应答，超时失败");
                // 超时或读取失败时通知配置失败
                if (mDeviceListener != null) {
                    mDeviceListener.onConfigureDongleFailed();
                }
            }
        }.start();
    }

    /**
     * 将 SSID/Password/Token 封装为自定义协议格式并生成数据帧 byte[]。
     * 要求：最大总载荷 60 字节，数据帧 64 字节；使用 UTF-8 编码读取长度。
     */
    public static byte[] generateSetWifiCommand(String ssid, String password, String token) {
        // Example: SSID "ab", password "1234", token "" give the payload 2, 'a', 'b', 4,
        // '1','2','3','4', 0, which is 9 bytes, so the report starts 01 03 00 09, the payload
        // fills bytes 4 to 12, and bytes 13 to 63 stay zero.
        final byte MARKER = (byte) 0x01;
        final byte CMD_SET_WIFI = (byte) 0x03;

        final byte[] ssidBytes = ssid.getBytes(StandardCharsets.UTF_8);
        final byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
        final byte[] tokenBytes = token.getBytes(StandardCharsets.UTF_8);

        // Limits count UTF-8 bytes, not characters, so a short SSID of multibyte characters can
        // still pass 32. Any limit breach returns an empty array, which callers treat as failure,
        // instead of throwing.
        if (ssidBytes.length == 0) return new byte[0];
        if (ssidBytes.length > 32) return new byte[0];
        if (passwordBytes.length > 23) return new byte[0];
        if (tokenBytes.length > 15) return new byte[0];

        final int payloadLen =
                1 + ssidBytes.length +  // 长度字段 + 内容
                        1 + passwordBytes.length +
                        1 + tokenBytes.length;

        // Each field fits its own limit yet the sum can pass 60: a 32-byte SSID, 23-byte password
        // and 5-byte token give 1+32+1+23+1+5 = 63, which throws here.
        if (payloadLen > 60) {
            throw new IllegalArgumentException("总载荷超出60字节限制！当前：" + payloadLen);
        }

        // 构建 Payload
        byte[] payload = new byte[payloadLen];
        int index = 0;

        payload[index++] = (byte) ssidBytes.length;
        System.arraycopy(ssidBytes, 0, payload, index, ssidBytes.length);
        index += ssidBytes.length;

        payload[index++] = (byte) passwordBytes.length;
        System.arraycopy(passwordBytes, 0, payload, index, passwordBytes.length);
        index += passwordBytes.length;

        payload[index++] = (byte) tokenBytes.length;
        System.arraycopy(tokenBytes, 0, payload, index, tokenBytes.length);

        // 构建数据帧：标记 + 命令 + 0x00 + 载荷长度 + 载荷
        byte[] report = new byte[64];
        report[0] = MARKER;
        report[1] = CMD_SET_WIFI;
        report[2] = 0x00;
        // payloadLen is at most 60 here, so it fits one byte and 4+60 fits the 64-byte report.
        report[3] = (byte) payloadLen;
        System.arraycopy(payload, 0, report, 4, payloadLen);

        return report;
    }

    /**
     * Returns early when already enabled, so a second call opens no new socket or threads. The
     * receive and send loops run only while mEnabled is true, so they start after super.start().
     */
    @Override
    public void start() {
        if (mEnabled) return;
        super.start();
        startMessageTransport();
    }

    /**
     * Closing the datagram socket makes the blocking receive throw, ending the receive loop;
     * interrupting the send thread breaks its sleep.
     */
    @Override
    public void stop() {
        super.stop();
        stopMessageTransport();
    }

    /**
     * True only for the session ID made in connect.
     */
    @Override
    public boolean isCastActive(String id) {
        return TextUtils.equals(id, mId);
    }

    /**
     * The socket binds an ephemeral port with broadcast enabled; dongle replies to the status
     * request come back to this socket and are read by the receive thread.
     */
    private void startMessageTransport() {
        try {
            mDatagramSocket = new DatagramSocket();
            mDatagramSocket.setBroadcast(true);
            mDatagramSocket.setReuseAddress(true);
        } catch (SocketException e) {
            Log.e("CastTestTemp", "DatagramSocket ", e);
        }
        new Thread() {
            @Override
            public void run() {
                byte[] receiverBuffer = new byte[1024];
                while (mEnabled) {
                    DatagramPacket receiverPacket = new DatagramPacket(receiverBuffer, receiverBuffer.length);
                    try {
                        mDatagramSocket.receive(receiverPacket);
                    } catch (IOException e) {
                        Log.e("CastTestTemp", "receive ", e);
                        break;
                    }
                    // The sender's address becomes mRtspIp when a session starts; it is later
                    // matched against "ready" replies and used for the stop-cast datagram and the
                    // TCP channel.
                    String ip = receiverPacket.getAddress().getHostAddress();
                    String msg = new String(receiverPacket.getData(), 0, receiverPacket.getLength(), StandardCharsets.UTF_8);
                    // Non-greedy match takes the first tag only; a missing tag leaves the value
                    // empty.
                    Pattern pattern = Pattern.compile("<state>(.*?)</state>");
                    Matcher matcher = pattern.matcher(msg);
                    String state = "";
                    if (matcher.find()) {
                        state = matcher.group(1);
                    }
                    pattern = Pattern.compile("<rtsp_url>(.*?)</rtsp_url>");
                    matcher = pattern.matcher(msg);
                    String rtspUrl = "";
                    if (matcher.find()) {
                        rtspUrl = matcher.group(1);
                    }
                    // Example: while idle, a "casting" reply with a non-empty URL from host A
                    // stores A and starts the pull. A later "ready" from A ends the session; a
                    // "ready" from host B, or any "casting" while already casting, is ignored.
                    if (TextUtils.equals("casting", state) && !TextUtils.isEmpty(rtspUrl) && !mCasting) {
                        mRtspIp = ip;
                        connect(rtspUrl);
                    } else if (TextUtils.equals("ready", state) && mCasting && TextUtils.equals(mRtspIp, ip)) {
                        closeConnectAndUI();
                    }
                }
            }
        }.start();
        // Every five seconds sends the status request to the global broadcast address and, when
        // one is found, to the soft AP subnet broadcast, then queues a type-8 TCP frame.
        mSendThread = new Thread() {
            @Override
            public void run() {
                super.run();
                while (mEnabled) {
                    sendBroadcast(CAST_STATUS_REQUEST, BROADCAST_IP, mDatagramSocket);
                    InetAddress softApBroadcastAddress = AppUtils.getSoftApBroadcastAddress();
                    if (softApBroadcastAddress != null) {
                        sendBroadcast(CAST_STATUS_REQUEST, softApBroadcastAddress.getHostAddress(), mDatagramSocket);
                    }
                    // While casting with no TCP stream, sendTcpData calls createSocket, so this
                    // loop also retries the TCP channel every five seconds.
                    ByteBuffer tcpData = getByteBuffer(8, 8);
                    sendTcpData(tcpData);
                    try {
                        sleep(5000);
                    } catch (InterruptedException e) {
                        Log.e("CastTestTemp", "sleep ", e);
                        break;
                    }
                }
            }
        };
        mSendThread.start();
    }

    /**
     * Listens on port 9100 while enabled; accepted clients are only logged. The loop ends when
     * accept or the bind throws.
     */
    private void startByomTcpServer() {
        Thread serverThread = new Thread(() -> {
            try {
                mByomServerSocket = new ServerSocket(BYOM_TCP_PORT);
                Log.i(TAG, "BYOM TCP Server started, port:" + BYOM_TCP_PORT);
                while (mEnabled) {
                    Socket client = mByomServerSocket.accept();
                    Log.i(TAG, "New client connected: " + client.getInetAddress());
                }
            } catch (IOException e) {
                Log.i(TAG, "Server closed " + e);
            }
        });
        serverThread.setName("Byom-Tcp-Server");
        serverThread.start();
    }

    /**
     * Nulls the fields after closing, so a later start creates fresh ones.
     */
    private void stopMessageTransport() {
        if (mDatagramSocket != null) {
            mDatagramSocket.close();
            mDatagramSocket = null;
        }
        if (mSendThread != null) {
            mSendThread.interrupt();
            mSendThread = null;
        }
    }

    private H264VideoCapture mH264VideoCapture;
    private WebRtcAudioRecord mWebRtcAudioRecord;

    /**
     * Runs on the executor and returns if a capture already exists. Each encoded frame goes out as
     * RTP to a fixed host on port 5004, stamped with rtpTs, so the first three frames get 0, 3000
     * and 6000.
     */
    private void startH264VideoCapture() {
        mExecutor.execute(() -> {
            if (mH264VideoCapture != null) return;
            RtpH264Sender rtpSender;
            try {
                rtpSender = new RtpH264Sender("192.168.5.114", 5004);
            } catch (Exception e) {
                // A sender construction failure is rethrown inside the executor task, so no
                // capture is created.
                throw new RuntimeException(e);
            }

            mH264VideoCapture = new H264VideoCapture(mContext);
            mH264VideoCapture.setOnVideoFrameListener((buffer, width, height) -> {
                rtpSender.sendNalu(buffer, buffer.length, rtpTs);
                // 每帧视频 RTP 时间戳递增
                rtpTs += TS_STEP;
            });
            mH264VideoCapture.startVideoCapture(mCameraName);
        });
    }

    private long rtpTs = 0;                    // RTP 时间戳
    private final long TS_STEP = 3000; // 每帧时间戳步长

    /**
     * Opens WebRTC capture at 16 kHz stereo with an empty samples callback, and sends the
     * generated tone buffer once over RTP as raw PCM to port 5005 on a new thread.
     */
    private void startRecording() {
        RtpAudioSender rtpAudioSender;
        try {
            rtpAudioSender = new RtpAudioSender("192.168.5.114", 5005,
                    RtpAudioSender.AudioCodecType.PCM_RAW, 16000, 2);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        AudioManager audioManager = mContext.getSystemService(AudioManager.class);
        mWebRtcAudioRecord = new WebRtcAudioRecord(mContext, audioManager, new JavaAudioDeviceModule.SamplesReadyCallback() {
            @Override
            public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples audioSamples) {
            }
        });
        mWebRtcAudioRecord.initRecording(16000, 2);
        mWebRtcAudioRecord.startRecording();
        byte[] testPcmBig = InitTestAudio();
        new Thread() {
            @Override
            public void run() {
                super.run();
                rtpAudioSender.sendAudioFrame(testPcmBig, 160);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }.start();
    }

    /**
     * Builds 160 stereo frames of a 440 Hz sine at amplitude 12000, 16-bit big-endian with the
     * same sample in both channels, 640 bytes in all. Frame 1: 12000 × sin(2π × 440 / 48000) ≈
     * 690.8, truncated to 690, stored as bytes 02 B2 for each channel.
     */
    private byte[] InitTestAudio() {
        int samplesPerChunk = 160; // 每块采样数，双声道 16 位大端
        int sampleRate = 48000;     // 输出采样率
        double freq = 440.0;        // 音频频率
        byte[] pcmBig = new byte[samplesPerChunk * 4];
        for (int i = 0; i < samplesPerChunk; i++) {
            double t = (double) i / sampleRate;
            short sample = (short) (12000.0 * Math.sin(2 * Math.PI * freq * t));
            // Shift and mask also handle negative samples: -690 gives high byte FD and low byte
            // 4E.
            pcmBig[i * 4] = (byte) ((sample >> 8) & 0xFF);         // L 高字节
            pcmBig[i * 4 + 1] = (byte) (sample & 0xFF);          // L 低字节
            pcmBig[i * 4 + 2] = (byte) ((sample >> 8) & 0xFF);   // R 高字节
            pcmBig[i * 4 + 3] = (byte) (sample & 0xFF);    // R 低字节
        }
        return pcmBig;
    }

    /**
     * Resolves the target each call and sends to LOCAL_STABLE_PORT; any failure, including a null
     * socket, is caught and only logged.
     */
    private void sendBroadcast(String msg, String ip, DatagramSocket datagramSocket) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            byte[] sendData = msg.getBytes(StandardCharsets.UTF_8);
            datagramSocket.send(new DatagramPacket(sendData, sendData.length, address, LOCAL_STABLE_PORT));
        } catch (Exception e) {
            Log.e("CastTest", "sendBroadcast ", e);
        }
    }

    /**
     * Reset to 0 in connect and raised by each failed RTSP socket attempt; volatile because
     * retries run on a separate thread.
     */
    private volatile int mReconnectCount;

    /**
     * Guarded by mCasting so a second "casting" reply cannot start another session. The session ID
     * is the current time in milliseconds. The pull runs on its own thread so the receive loop
     * keeps reading datagrams.
     */
    private void connect(String rtspUrl) {
        if (mCasting) return;
        mCasting = true;
        mId = System.currentTimeMillis() + "";
        if (mCastStartListener != null) {
            Log.e("CastTestTemp", "跳转界面");
            mCastStartListener.onStart(this, "", "", mId);
        }
        mReconnectCount = 0;
        new Thread(() -> startPullStream(rtspUrl)).start();
    }

    /**
     * 创建Socket连接
     */
    private void createSocket() {
        // Check and set happen under one lock, so concurrent callers, such as the send thread and
        // the RTSP callback, start at most one connect attempt.
        synchronized (mSocketLock) {
            if (mSocket != null || mIsConnecting) {
                return;
            }
            mIsConnecting = true;
        }
        new Thread(() -> {
            Socket socket = null;
            try {
                socket = new Socket();
                // 设置读取超时时间为10秒
                socket.setSoTimeout(10000);
                // 连接服务器，连接超时5秒
                socket.connect(new InetSocketAddress(mRtspIp, 9001), 5000);
                // Frames built after this point carry the new session ID.
                mSessionId = mSecureRandom.nextLong();

                // 获取输入输出流
                InputStream inputStream = socket.getInputStream();
                OutputStream outputStream = socket.getOutputStream();
                // 连接成功
                Log.e("CastTestTemp", "TCP 连接成功");
                // If another connection was stored first, this one is closed and the stored one
                // kept.
                synchronized (mSocketLock) {
                    if (mSocket != null) {
                        // 如果已经有连接了，关闭新连接
                        socket.close();
                        return;
                    }
                    mSocket = socket;
                    mOutputStream = outputStream;
                    mIsConnecting = false;
                }
                // A type-5 frame is the first message sent on each new connection.
                ByteBuffer connectMediaResult = getByteBuffer(5, 8);
                sendTcpData(connectMediaResult);
                byte[] buffer = new byte[50];
                int bytesRead;
                // 循环读取服务器响应
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    Log.e("CastTestTemp", "收到数据 " + bytesRead);
                    Log.e("CastTestTemp", "收到数据 " + bytesToHex(buffer));
                }
            } catch (IOException e) {
                Log.e("CastTestTemp", "TCP异常 ", e);
            } finally {
                // 清理Socket状态
                synchronized (mSocketLock) {
                    mIsConnecting = false;
                    if (mSocket == socket) {
                        mSocket = null;
                        mOutputStream = null;
                    }
                }
                try {
                    if (socket != null && !socket.isClosed()) {
                        socket.close();
                    }
                } catch (IOException e) {
                    // 忽略关闭异常
                }
            }
        }).start();
    }

    /**
     * 关闭Socket连接（线程安全）
     */
    private void closeSocket() {
        // Swaps the socket out under the lock and closes it outside, so other threads never wait
        // on a blocking close.
        Socket socketToClose = null;
        synchronized (mSocketLock) {
            socketToClose = mSocket;
            mSocket = null;
            mOutputStream = null;
        }
        if (socketToClose != null) {
            try {
                socketToClose.close();
            } catch (IOException e) {
                // 忽略关闭异常
            }
        }
    }

    /**
     * Frame layout, little-endian: 4-byte constant, byte 0x01, type byte, 2-byte length, 4-byte
     * sequence, 8-byte session ID, then the body. The length field counts bytes after the sequence
     * number, so bodyLength 8 is a bare 20-byte frame and touch frames use 32, which is 8 + 24.
     */
    private ByteBuffer getByteBuffer(int type, int bodyLength) {
        ByteBuffer buffer = ByteBuffer.allocate(12 + bodyLength).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(0x4C54434D);
        buffer.put((byte) 0x01);
        buffer.put((byte) type);
        buffer.putShort((short) bodyLength);
        // Locks the instance because frames are built on the main thread, the send thread, the TCP
        // thread and RTSP callbacks.
        synchronized (this) {
            buffer.putInt(mSeq++);
        }
        buffer.putLong(mSessionId);
        return buffer;
    }

    /**
     * 发送数据
     */
    private void sendTcpData(ByteBuffer data) {
        // Writes the whole backing array regardless of buffer position, so callers must fill every
        // byte, as all callers here do. With no stream the frame is dropped, and while casting a
        // reconnect is started. A write error closes the socket, so the next send reconnects.
        mExecutor.execute(() -> {
            OutputStream outputStreamToUse = null;
            synchronized (mSocketLock) {
                outputStreamToUse = mOutputStream;
            }
            if (outputStreamToUse == null) {
                if (mCasting) {
                    // 尝试重新连接
                    createSocket();
                }
                return;
            }
            try {
                Log.d("CastTestTemp", "发送数据 " + bytesToHex(data.array()));
                outputStreamToUse.write(data.array());
                outputStreamToUse.flush();
            } catch (IOException e) {
                Log.e("CastTestTemp", "sendTcpData error", e);
                // 连接可能已断开，清理连接
                closeSocket();
            }
        });
    }

    /**
     * Read once from ViewConfiguration in the constructor.
     */
    private int mTouchSlop;

    /**
     * Sends 0 at the down point, 1 for moves, 2 at release and 3 for a long press, delaying the
     * down until the gesture is known. Example with slop 8: down at (100,100), up at (102,101)
     * before 600 ms; distance about 2.2, so 0 at (100,100) then 2 at (102,101) are sent.
     */
    @Override
    public void touchClient(int x, int y, int width, int height, int action, MotionEvent event) {
        super.touchClient(x, y, width, height, action, event);
        Log.e("CastTestTemp", "sendTcpData " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsTriggered = false;
                mHasMoved = false; // 重置移动标记
                mDownX = x;
                mDownY = y;
                mWidth = width;
                mHeight = height;
                // 启动长按检测
                mHandler.postDelayed(mLongPressTask, 600);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHasMoved) {
                    // 已判定为滑动，正常发送流程
                    sendTouchData(x, y, width, height, 1);
                    return;
                }
                // 滑动逻辑：判定是否超出点击阈值
                float dx = x - mDownX;
                float dy = y - mDownY;
                // Example: from (100,100) to (100,120) the distance is 20, past a slop of 8, so
                // the deferred down and the first move go out together and later moves go straight
                // to the branch above.
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                if (distance > mTouchSlop) {
                    Log.e("CastTestTemp", "mTouchSlop " + mTouchSlop);
                    mHasMoved = true;
                    mHandler.removeCallbacks(mLongPressTask); // 取消长按
                    sendTouchData(mDownX, mDownY, mWidth, mHeight, 0);
                    sendTouchData(x, y, width, height, 1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 抬起或取消时，必须移除回调
                mHandler.removeCallbacks(mLongPressTask);
                boolean isUp = event.getAction() == MotionEvent.ACTION_UP;
                // A cancel with no drag sends nothing; a cancel after a drag still sends the up at
                // the current point.
                if (!mIsTriggered && (mHasMoved || isUp)) {//如果长按没有触发，则正常发送抬起事件
                    if (!mHasMoved) {
                        sendTouchData(mDownX, mDownY, mWidth, mHeight, 0);
                    }
                    sendTouchData(x, y, width, height, 2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Body is six little-endian ints: x, y, width, height, 0, action, giving a 44-byte frame.
     */
    private void sendTouchData(int x, int y, int width, int height, int action) {
        ByteBuffer touchData = getByteBuffer(6, 32);
        touchData.putInt(x);
        touchData.putInt(y);
        touchData.putInt(width);
        touchData.putInt(height);
        touchData.putInt(0);
        touchData.putInt(action);
        sendTcpData(touchData);
    }

    /**
     * Connects the RTSP socket on a helper thread and waits up to five seconds. On failure it
     * retries after 100 ms, up to four retries, so at most five attempts, then ends the session.
     * The mCasting check at entry stops retries once the session is closed.
     */
    private void startPullStream(String rtspUrl) {
        if (!mCasting) return;
        final Uri uri = Uri.parse(rtspUrl);
        Log.e("CastTestTemp", "connect 111");
        AtomicBoolean exitFlag = new AtomicBoolean(false);
        AtomicBoolean connectSuccess = new AtomicBoolean(false);
        //建立socket连接
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    mDataSocket = NetUtils.createSocketAndConnect(uri.getHost(), uri.getPort(), 5000);
                    connectSuccess.set(true);
                } catch (IOException e) {
                    Log.e("CastTest", "createSocketAndConnect ", e);
                }
            }
        };
        thread.start();
        try {
            thread.join(5000);
        } catch (InterruptedException e) {
        }
        if (!connectSuccess.get()) {
            if (mReconnectCount < 4) {
                Log.e("CastTestTemp", "重新连接");
                mReconnectCount++;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                startPullStream(rtspUrl);
            } else {
                closeConnectAndUI();
            }
            return;
        }
        Log.e("CastTestTemp", "connect 5555");
        // Callbacks turn RTSP events into decoder input and TCP messages.
        RtspClient.RtspClientListener listener = new RtspClient.RtspClientListener() {
            @Override
            public void onRtspConnecting() {
                Log.e("CastTestTemp", "onRtspConnecting");
            }

            // A new session ID is drawn, and the TCP channel is opened if none exists.
            @Override
            public void onRtspConnected(RtspClient.SdpInfo sdpInfo) {
                Log.e("CastTestTemp", "onRtspConnected");
                SecureRandom secureRandom = new SecureRandom();
                mSessionId = secureRandom.nextLong();
                if (mSocket == null) {
                    createSocket();
                }
            }

            @Override
            public void onRtspVideoNalUnitReceived(byte[] data, int offset, int length, long timestamp) {
                decode(data, length);
            }

            @Override
            public void onRtspAudioSampleReceived(byte[] data, int offset, int length, long timestamp) {
                // 待解码的音频数据
                decodeAudio(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, false, data, length, timestamp);
            }

            @Override
            public void onRtspFailedUnauthorized() {
                Log.e("CastTestTemp", "onRtspFailedUnauthorized ");
            }

            // Queues a type-7 frame to the sender, then ends the session and notifies the UI.
            @Override
            public void onRtspFailed(String message) {
                Log.e("CastTestTemp", "onRtspFailed " + message);
                ByteBuffer disconnectResult = getByteBuffer(7, 8);
                sendTcpData(disconnectResult);
                closeConnectAndUI();
            }

            @Override
            public void onRtspDisconnected() {

            }

            @Override
            public void onRtspDisconnecting() {

            }
        };
        String userAgent = "RTSP client";
        // Construct RTSP client
        RtspClient client = new RtspClient
                .Builder(mDataSocket, uri.toString(), exitFlag, listener)
                .requestVideo(true)
                .requestAudio(true)
                .withDebug(false)
                .withUserAgent(userAgent)
                .build();
        Log.e("CastTestTemp", "execute");
        client.execute();
    }


    /**
     * Appends a timestamped line to a fixed file, creating its directory when missing. A new
     * formatter is built per call, and any I/O error is printed.
     */
    public static void writeLog(String log) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        String timeStr = formatter.format(System.currentTimeMillis());
        log = timeStr + " " + log;
        try {
            // 文件目录
            File dirFile = new File("/sdcard/talvoto/");
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // 文件名
            String destFilePath = "/sdcard/talvoto/" + "viiscreen.log";
            // 写入日志
            FileWriter fw = null;
            fw = new FileWriter(destFilePath, true);
            fw.write(log);
            fw.write("\n");
            fw.flush();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each byte becomes two lowercase hex digits plus a space, so {0x0A, 0xFF} gives "0a ff " with
     * a trailing space; null or empty input gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder hexString = new StringBuilder();
        for (byte aByte : bytes) {
            String hex = Integer.toHexString(aByte & 0xFF);
            if (hex.length() == 1) {
                hexString.append('0'); // 确保每个字节都是两位十六进制数
            }
            hexString.append(hex).append(" "); // 添加空格分隔
        }
        return hexString.toString();
    }

    /**
     * Sends stop-cast to the current sender, then tears down without calling the end listener.
     */
    @Override
    public void disconnectCast() {
        sendBroadcast(STOP_CAST, mRtspIp, mDatagramSocket);
        closeConnect();
    }

    /**
     * Notifies the end listener before releasing resources.
     */
    private void closeConnectAndUI() {
        if (mCastEndListener != null) {
            mCastEndListener.onEnd(this);
        }
        closeConnect();
    }

    /**
     * Clears mCasting first, which stops pull retries and TCP reconnects, then closes the RTSP
     * socket, releases both decoders and closes the TCP channel.
     */
    private void closeConnect() {
        mCasting = false;
        mRtspIp = "";
        try {
            Log.e("CastTestTemp", "关闭Socket ");
            NetUtils.closeSocket(mDataSocket);
        } catch (IOException e) {
            Log.e("CastTest", "closeSocket ", e);
        }
        releaseDecoder();
        releaseAudioDecoder();
        closeSocket();
    }

    @Override
    public void setDeviceInfo(String token, String endPointId) {
        //Byom无操作
    }

    private void createByomSocket() {
    }
}

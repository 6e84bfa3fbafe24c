/*
 * Runs a Wi-Fi Direct display sink: it sets up a P2P channel and broadcast receivers, tracks peers
 * and the local device, and opens a native session to a source at a given IP and port, finding the
 * IP in the ARP table when only a MAC is known. The native side reports media sizes, and the bytes
 * sit in a shared 2 MiB direct buffer. Those bytes are copied out and handed to the observer, and
 * can also be appended to files on one background thread. A file observer on the DHCP folder
 * re-reads the lease file and rebroadcasts its IP and MAC pairs. initVMiracast must run before
 * setWFDName and quit, because it creates the manager, the channel and both receivers. All timers
 * post to a main-looper handler.
 */
package com.gartanix.v_miracast_sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pWfdInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gartanix.v_miracast_sdk.WFDUtil.WFDUtil;
import com.gartanix.v_miracast_sdk.utils.Util;
import com.gartanix.v_miracast_sdk.utils.VLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.talvoto.FFmpegH264Decoder;

/**
 * <pre>
 *  API接口的使用
 *  1.初始化Miracast ，设置initVMiracast（）
 *  2.设置设备名称：setWFDName（）
 *  3.开始和wifi p2p device 的配对连接的搜索: (startSearchTimer)或直接调用(startSearch)
 *  4.展示搜索到的device：onPeersAvailable回调
 *  5.连接Miracast：通过IP地址 startMiracast（），或通过MAC地址 startMiracastForMac（）
 *  6.退出Miracast设置quit（）
 *  </pre>
 */
public class VMiracast implements WifiP2pManager.PeerListListener {
    String TAG = "VMiracast";
    public static final String ACTION_FIX_RTSP_FAIL = "com.droidlogic.miracast.RTSP_FAIL";
    public static final String ACTION_REMOVE_GROUP = "com.droidlogic.miracast.REMOVE_GROUP";
    public static final String WIFI_P2P_IP_ADDR_CHANGED_ACTION = "com.droidlogic.miracast.IP_ADDR_CHANGED";
    public static final String WIFI_P2P_PEER_DNSMASQ_EXTRA = "DNSMASQ_EXTRA";
    public static final String HRESOLUTION_DISPLAY = "display_resolution_hd";
    /**
     * Capacity of the shared media buffer; a reported media size above this makes the limit() call
     * in ProcessH264Data or ProcessPCMData throw IllegalArgumentException.
     */
    private static final int BUFFER_SIZE = 2 * 1024 * 1024;
    private static final int MAX_DELAY_MS = 500;
    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    private final IntentFilter intentFilter = new IntentFilter();
    private WifiP2pDevice mDevice = null;
    private BroadcastReceiver mReceiver = null;
    private BroadcastReceiver mReceiver2 = null;
    /**
     * When true, onPeersAvailable stops scheduling the 5 s re-search.
     */
    public boolean mForceStopScan = false;
    private String mPort;
    private String mIP;
    /**
     * Counts ARP lookups for startMiracastForMac; it is reset to 0 on success or after the tenth
     * failed try, and every pending lookup chain shares it.
     */
    private int mQueryMacCount;

    /**
     * -1 means there is no persistent group, so fixRtspFail only removes the current group.
     */
    private int mNetId = -1;
    /**
     * Stays false until the first initVMiracast; later calls use it to drop the sticky
     * connection-changed broadcast before re-registering.
     */
    private boolean mFirstInit = false;
    private File mFolder = new File("/data/misc/dhcp");
    private boolean isWifiP2pEnabled = false;
    private ArrayList<WifiP2pDevice> peers = new ArrayList<WifiP2pDevice>();
    /**
     * True from startMiracast until its delayed connect has run; a call that arrives in that
     * window only stores ip and port.
     */
    public boolean mManualInitWfdSession = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Fires for creates and modifies anywhere in the DHCP folder, but only the lease file triggers
     * a parse; path is null for events on the folder itself.
     */
    private FileObserver mAddrObserver = new FileObserver(mFolder.getPath(),
            FileObserver.CREATE | FileObserver.MODIFY) {
        @Override
        public void onEvent(int event, String path) {
            VLog.i(TAG, "WFD : mAddrObserver, File changed : path=" + path + " event=" + event);
            if (path == null)
                return;
            if (path.equals("dnsmasq.leases")) {
                File file = new File(mFolder, path);
                String path2 = file.getPath();
                parseDnsmasqAddr(path2);
            }
        }
    };
    final Context context;
    final VMiracastObserver miracastObserver;

    public VMiracast(Context context, VMiracastObserver miracastObserver) {
        this.context = context;
        this.miracastObserver = miracastObserver;
    }

    /**
     * Must follow initVMiracast and run only once, because Android throws IllegalArgumentException
     * when a receiver that isn't registered is unregistered.
     */
    public void quit(){
        changeRole(false);
        mAddrObserver.stopWatching();
        context.unregisterReceiver(mReceiver2);
        context.unregisterReceiver(mReceiver);
    }

    /**
     * step 1
     */
    public void initVMiracast() {
        VLog.i(TAG, "");
        // Filter for mReceiver: the standard P2P state, peer, connection, this-device and
        // discovery actions, plus the three IP-related actions, one of which parseDnsmasqAddr
        // broadcasts itself.
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION);
        intentFilter.addAction(WIFI_P2P_IP_ADDR_CHANGED_ACTION);
        intentFilter.addAction("android.net.wifi.p2p.WIFI_P2P_IP_ASSIGNED");
        intentFilter.addAction("android.net.wifi.p2p.CONNECTION_INFO_UPDATED");
        manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        // The channel is bound to the main looper, so P2P callbacks such as onPeersAvailable run
        // on the main thread.
        channel = manager.initialize(context, Looper.getMainLooper(), null);
        mReceiver2 = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("TimTestTemp", "onReceive " + intent.getAction());
                VLog.e("TimTestTemp", "BroadcastReceiver " + intent.toString());

                VLog.e("TimTestTemp", "BroadcastReceiver " + intent.getAction());
                String action = intent.getAction();
                if (action.equals(ACTION_FIX_RTSP_FAIL)) {
                    VLog.i(TAG, "ACTION_FIX_RTSP_FAIL : mNetId=" + mNetId);
                    fixRtspFail();
                } else if (action.equals(ACTION_REMOVE_GROUP)) {
                    VLog.i(TAG, "ACTION_REMOVE_GROUP");
                } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(intent.getAction())) {
                    NetworkInfo networkinfo = (NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                    if (intent.getExtras() != null) {
                        VLog.i("TimTestTemp", "Receive the link broadcast. host = " + intent.getExtras().toString());
                    }
                    VLog.i("TimTestTemp", "Receive the link broadcast. host = " + networkinfo);
                    WifiP2pInfo wifiP2pInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                    VLog.i("TimTestTemp", "Receive the link broadcast. host = " + wifiP2pInfo);
                    WifiP2pGroup p2pGroupInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP);
                    VLog.i("TimTestTemp", "Receive the link broadcast. host = " + p2pGroupInfo);
                    VLog.i("TimTestTemp", "Receive the link broadcast. host = " + intent.getStringExtra("host") + ", port = " + intent.getIntExtra("port", 7236));
                    if (networkinfo.isConnected()) {
                        VLog.e("TimTestTemp", "");

                    } else {
                        VLog.e("TimTestTemp", "nativeLib.nativeDisconnectSink()");
                        // A connection that is no longer up ends the native sink.
                        miracastNativeLib.nativeDisconnectSink();
                    }
                }
            }
        };
        // mReceiver2 gets its own filter, limited to the RTSP-fail and remove-group actions.
        IntentFilter tmp = new IntentFilter();
        tmp.addAction(ACTION_FIX_RTSP_FAIL);
        tmp.addAction(ACTION_REMOVE_GROUP);

        context.registerReceiver(mReceiver2, tmp);
        mReceiver = new VWiFiDirectBroadcastReceiver(manager, channel, this);
        changeRole(true);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (mFirstInit) {
            // Registering a receiver replays a matching sticky broadcast, so the stale connection
            // state is removed first on re-initialisation.
            Intent intent = new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            context.removeStickyBroadcastAsUser(intent, android.os.Process.myUserHandle());
        } else {
            mFirstInit = true;
        }

        context.registerReceiver(mReceiver, intentFilter);
        mAddrObserver.startWatching();
    }

    private boolean parseDnsmasqAddr(String path) {
        String line = "";
        File file = new File(path);
        BufferedReader bufferReader = null;
        ArrayList<String> array = new ArrayList<String>();
        try {
            bufferReader = new BufferedReader(new FileReader(file));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        while (true) {
            // on a read error the previous line is parsed again and reading goes on
            try {
                line = bufferReader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (line == null) {
                break;
            }
            StringTokenizer st = new StringTokenizer(line, " ");
            if (st.hasMoreElements()) {
                st.nextToken(); // skip the date
                if (st.hasMoreElements()) {
                    String mac = st.nextToken();
                    if (st.hasMoreElements()) {
                        String ip = st.nextToken();
                        VLog.i(TAG, "parseDnsmasqAddr: ip=" + ip + ", mac=" + mac);
                        array.add(ip);
                        array.add(mac);
                    }
                }
            }
        }
        // The broadcast goes out even when no line parsed, so listeners may get an empty list.
        final Intent intent = new Intent(WIFI_P2P_IP_ADDR_CHANGED_ACTION);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(WIFI_P2P_PEER_DNSMASQ_EXTRA, array);
        intent.putExtras(bundle);
        context.sendBroadcastAsUser(intent, android.os.Process.myUserHandle());

        try {
            bufferReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Does nothing before initVMiracast because manager is still null; the null listeners mean the
     * result is not reported.
     */
    private void fixRtspFail() {
        if (manager != null) {
            manager.removeGroup(channel, null);
            if (mNetId != -1) {
                WFDUtil.WifiP2pManager_deletePersistentGroup(manager, channel, mNetId, null);
            }
        }
    }

    /**
     * Only stores the flag and logs the ready message, built by putting the device name into the
     * connect_ready format.
     */
    public void setIsWifiP2pEnabled(boolean enable) {
        isWifiP2pEnabled = enable;
        String deviceName = context.getString(R.string.device_name);
        String sFinal1 = String.format(context.getString(R.string.connect_ready), deviceName);
        VLog.i(TAG, "enable:" + enable + ", sFinal1:" + sFinal1);

    }

    /**
     * step 2
     * 改变wifi p2p设备的名称
     *
     * @param name 修改为要显示的名称
     */
    public void setWFDName(final String name) {
        // The result comes back through the observer: on success the new name, on failure the
        // reason with the set-device-name action code, plus a toast.
        WFDUtil.WifiP2pManager_setDeviceName(manager, channel, name,
                new WifiP2pManager.ActionListener() {
                    public void onFailure(int reason) {
                        miracastObserver.onFailure(reason,VMiracastObserver.ACTION_WIFI_P2P_MANAGER_SET_DEVICE_NAME);
                        Toast.makeText(context, R.string.wifi_p2p_failed_rename_message,Toast.LENGTH_LONG).show();
                    }

                    public void onSuccess() {
                        miracastObserver.onDeviceNameChange(name);
                        VLog.i(TAG, " device rename success, name:" + name);
                    }
                });
    }


    private static String describeWifiP2pDevice(WifiP2pDevice device) {
        // Newlines become commas so a device dump fits on one log line; a null device prints as
        // "null".
        return device != null ? device.toString().replace('\n', ',') : "null";
    }

    /**
     * step 4
     * 获取搜索到的可以连接设备列表
     *
     * @param devices The list of WFD peers.
     */
    @Override
    public void onPeersAvailable(WifiP2pDeviceList devices) {
        VLog.i(TAG, "devicelist:" + devices);
        // peers keeps every reported device, including ones filtered out below, so
        // searchAgainRunnable re-searches only when nothing at all was seen.
        peers.clear();
        peers.addAll(devices.getDeviceList());
        ArrayList<String> deviceNames = new ArrayList<>();
        for (int i = 0; i < peers.size(); i++) {
            VLog.i(TAG, describeWifiP2pDevice(peers.get(i)));// 打印device 信息
            WifiP2pWfdInfo wfdInfo = WFDUtil.getWifiP2pWfdInfo(peers.get(i));
            boolean supportWfd = wfdInfo.isEnabled();
            if (!supportWfd) {
                VLog.i(TAG, "peerDevice:" + peers.get(i).deviceName + " is not a wfd device");
                continue;
            }
            if (!wfdInfo.isSessionAvailable()) {
                VLog.i(TAG, "peerDevice:" + peers.get(i).deviceName + " is an unavailable wfd session");
                continue;
            }
            // An invited or connected peer cancels pending searches, yet the re-search at the end
            // of this method is still posted unless mForceStopScan is set.
            if (WifiP2pDevice.INVITED == peers.get(i).status
                    || peers.get(i).status == WifiP2pDevice.CONNECTED) {
                cancelSearchTimer();
            }
            // Only devices with WFD enabled and a session available reach the observer, by name
            // only, so equal names can appear twice.
            deviceNames.add(peers.get(i).deviceName);
        }
        miracastObserver.onPeersAvailable( deviceNames);
        if (!mForceStopScan) {
            // Each peer update queues another check after 5 s, which searches again only if this
            // list was empty.
            mHandler.postDelayed(searchAgainRunnable, 5000);
        }
    }

    //=====================================================================
    private final Runnable startSearchRunnable = () -> {
        startSearch();
    };
    private final Runnable searchAgainRunnable = () -> {
        if (peers.isEmpty()) {
            VLog.i(TAG, "no peers, search again.");
            startSearch();
        }

    };

    /**
     * Removes every queued copy of both runnables; it does not stop a search already under way.
     */
    public void cancelSearchTimer() {
        mHandler.removeCallbacks(startSearchRunnable);
        mHandler.removeCallbacks(searchAgainRunnable);
    }

    public void stopMiracast(boolean stopHdmiPlug) {
        VLog.i(TAG, "");


        // Tears down the RTSP session first. Dropping the reference then turns play, pause and
        // touch into no-ops until the next startMiracast.
        onTeardown2();
        miracastNativeLib = null;
        miracastObserver.onEnd();



    }


    /**
     * A null device is only stored. A connected or invited local device cancels pending search
     * timers, as a peer in that state does.
     */
    public void setDevice(WifiP2pDevice device) {
        this.mDevice = device;
        if (mDevice != null) {
            miracastObserver.onDeviceNameChange(mDevice.deviceName);
        }
        if (mDevice == null) {
            return;
        }
        VLog.e(TAG, "====setDevice.mDevice.status: " + mDevice.status);
        if (WifiP2pDevice.CONNECTED == mDevice.status
                || mDevice.status == WifiP2pDevice.INVITED) {
            cancelSearchTimer();
        }
        VLog.i(TAG, "localDevice name:" + mDevice.deviceName + ", status:" + mDevice.status + " (0-CONNECTED,3-AVAILABLE)");


    }


    /**
     * step 3
     * 开始Wifi P2P设备的搜索
     */
    public void startSearch() {
      
    }

    public void discoveryStop() {
    }

    public void startSearchTimer() {
        VLog.i(TAG, " startSearchTimer 6s");
        // Each call queues one more run; cancelSearchTimer removes all of them.
        mHandler.postDelayed(startSearchRunnable, 6 * 1000);
    }

    /**
     * 通过链接的MAC 地址开始链接Miracast，最多查询10次IP地址
     * step 5
     */
    public void startMiracastForMac(final String mac, final String port) {
        // Each try waits 500 ms and re-posts itself rather than recursing on the stack. If count
        // reaches 10 with no IP, after about 5 s, the counter is reset and the attempt ends
        // without any callback.
        mHandler.postDelayed(() -> {
            mQueryMacCount++;
            String ipStr = getIpByMacFromArp(mac);
            Log.e("TimTest", "getIpByMacFromArp " + ipStr);
            if (TextUtils.isEmpty(ipStr)) {
                if (mQueryMacCount < 10) {
                    startMiracastForMac(mac, port);

                } else {
                    mQueryMacCount = 0;
                }
            } else {
                mQueryMacCount = 0;
                startMiracast(ipStr, port);
            }
        }, 500);
    }

    /**
     * 通过链接的MAC 地址，在 /proc/net/arp 中获取链接的IP 地址
     *
     * @param mac
     * @return
     */
    public static String getIpByMacFromArp(String mac) {
        // mac must be non-null, because it is upper-cased before the try block.
        String upperMac = mac.toUpperCase();

        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec("cat /proc/net/arp");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Columns are IP address, HW type, flags, HW address, and so on, so token 3 is the
                // MAC; the header line splits into words and cannot match a MAC.
                String[] tokens = line.split("\\s+");
                if (tokens.length >= 4) {
                    String ip = tokens[0];
                    String arpMac = tokens[3].toUpperCase();
                    // Entries with an all-zero IP are incomplete and are skipped. A missing match
                    // or any exception returns null.
                    if (arpMac.equals(upperMac) && !ip.isEmpty() && !ip.startsWith("0.0.0.0")) {
                        reader.close();
                        return ip;
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                // Ends the cat process whether or not a match was found.
                process.destroy();
            }
        }

        return null;
    }

    /**
     * 通过链接的IP地址开始链接Miracast
     * step 5
     *
     * @param ip   链接的IP地址
     * @param port 链接的端口
     */
    public void startMiracast(String ip, String port) {
        // These fields are read when the delayed connect runs, so a second call during the wait
        // changes the target of the pending connect.
        mPort = port;
        mIP = ip;

        if (mManualInitWfdSession) {
            VLog.i(TAG, "waiting startMiracast");
            return;
        }
        VMiracastObserver observer = miracastObserver;
        if (observer != null) {
            observer.onStart();
        }

        mManualInitWfdSession = true;
        VLog.i(TAG, "start miracast delay 500 ms, ip:" + ip + ", port:" + port);
        // The connect runs 10 ms later on the main thread and builds a new native session each
        // time.
        mHandler.postDelayed(() -> {
            VLog.i(TAG, "Start to connect....");
            miracastNativeLib = new MiracastNativeLib(new MiracastNativeLib.NativeObserver() {
                @Override
                public void onSinkMessage(int type, String data) {
                    VLog.i(TAG, "type:" + type + ", message:" + data);
                    // Message type 10005 is treated as the end of the session: teardown, then
                    // onEnd.
                    if (10005 == type) {
                        onTeardown2();
                        if (miracastObserver != null) {
                            miracastObserver.onEnd();
                        }
                    }
                }

                /**
                 * 输出音视频数据的入口
                 * @param mediaType 数据标识
                 * @param len 数据大小
                 */
                @Override
                public void onMediaDataReady(int mediaType, int len) {//data is in share buffer
                    // The payload is already in tsBuffer; type 1 is copied as video, types 2 and 3
                    // go to the audio path with their type, and others are logged and dropped.
                    if(1 == mediaType){//视频
                        ProcessH264Data(len);
                    }else if(2 == mediaType){//音频
                        ProcessPCMData(len, mediaType);
                    }else if(3 == mediaType){//音频
                        ProcessPCMData(len, mediaType);
                    } else{
                        VLog.w(TAG, "UNSUPPORTED type:" + mediaType + ", size:" + len);
                    }
                }
            });

            VLog.i(TAG, "nativeConnectWifiSource");
            // A fresh direct buffer is used for each connection so the native side can write into
            // it. port must be a decimal integer string, or Integer.parseInt throws.
            tsBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE);//2M
            miracastNativeLib.nativeConnectWifiSource(miracastNativeLib, mIP, Integer.parseInt(mPort), tsBuffer);
            mManualInitWfdSession = false;
        }, 10);
    }

    /**
     * Written by the native side and read by ProcessH264Data and ProcessPCMData, always starting
     * at index 0.
     */
    private ByteBuffer tsBuffer;
    MiracastNativeLib miracastNativeLib = null;

    void ProcessH264Data(int size) {
        // Copies the first size bytes, then restores position 0 and full capacity for the next
        // native write. The copy is needed because the buffer is reused while observers and file
        // writes hold the data.
        tsBuffer.position(0);
        tsBuffer.limit(size);
        byte[] array = new byte[size];
        tsBuffer.get(array);
        tsBuffer.position(0);
        tsBuffer.limit(tsBuffer.capacity());
        miracastObserver.onVideoData(array);
        // When enabled, the copy is appended on the single SaveFileThread, which keeps writes in
        // arrival order. The file under external storage/v_miracast is opened lazily on the first
        // write, and if opening fails this frame is skipped.
        if (saveDataToFile) {
            executorFile.execute(() -> {
                if (h264FileOutputStream == null) {
                    String path = Environment.getExternalStorageDirectory().getPath();
                    path += "/v_miracast";
                    Util.createDirIfNeeded(path);
                    String file_name = "/v_miracast_recv.264";
                    VLog.i(TAG, "path:" + path);
                    path = path + file_name;
                    File file = new File(path);
                    try {
                        h264FileOutputStream = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        VLog.e(TAG, "Failed to open cap.264 output file: " + e.getMessage());
                    }
                }
                if (h264FileOutputStream != null) {
                    try {
                        h264FileOutputStream.write(array, 0, size);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    OutputStream h264FileOutputStream = null;
    boolean saveDataToFile = false;

    /**
     * Static executors are shared by every instance, so all instances queue their file writes on
     * one thread.
     */
    static final ThreadFactory threadFactory2 = runnable -> new Thread(runnable, "SaveFileThread");
    private static final ExecutorService executorFile = Executors.newSingleThreadExecutor(threadFactory2);

    static final ThreadFactory threadFactory3 = runnable -> new Thread(runnable, "H264DecodeThread");
    private static final ExecutorService executorDecodeH264 = Executors.newSingleThreadExecutor(threadFactory3);
    int frameCount = 0;
    FFmpegH264Decoder ffmpegH264Decoder = null;

    /**
     * 处理音频数据
     */
    void ProcessPCMData(int size, int msgType) {
        tsBuffer.position(0);
        tsBuffer.limit(size);
        byte[] array = new byte[size];
        tsBuffer.get(array);
        tsBuffer.position(0);
        tsBuffer.limit(tsBuffer.capacity());
        miracastObserver.onAudioData(msgType,array);
        if (saveDataToFile) {
            executorFile.execute(() -> {
                if (pcmFileOutputStream == null) {
                    String path = Environment.getExternalStorageDirectory().getPath();
                    path += "/v_miracast";
                    Util.createDirIfNeeded(path);
                    String file_name = "/v_miracast_recv.pcm";
                    VLog.i(TAG, "path:" + path);
                    path = path + file_name;
                    File file = new File(path);
                    try {
                        pcmFileOutputStream = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        VLog.e(TAG, "Failed to open cap.264 output file: " + e.getMessage());
                    }
                }
                if (pcmFileOutputStream != null) {
                    try {
                        pcmFileOutputStream.write(array, 0, size);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    OutputStream pcmFileOutputStream = null;

    private void changeRole(boolean role) {
    }

    /**
     * Has no effect when no native session exists.
     */
    public void onPlay2() {
        if (miracastNativeLib != null) {
            miracastNativeLib.nativeSetPlay();
        }
    }

    public void onPause2() {
        if (miracastNativeLib != null) {
            miracastNativeLib.nativeSetPause();
        }
    }

    //send tear down to RTSP
    public void onTeardown2() {
        // Sends teardown before the sink disconnects. The reference is kept, so a second call
        // reaches the native side again.
        if (miracastNativeLib != null) {
            miracastNativeLib.nativeSetTeardown();
            miracastNativeLib.nativeDisconnectSink();
        }
    }

    /**
     * 多点触摸
     */
    public void SendHIDMultiTouch(int identifier, int type, int x, int y, int pressure) {
        // Touch values are passed on unchanged; without a session the call is dropped.
        if (miracastNativeLib != null) {
            miracastNativeLib.nativeSendHIDMultiTouch(identifier, type, x, y, pressure);
        }
    }

}

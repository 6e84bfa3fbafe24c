/*
 * Static helpers that probe network reachability, read the device MAC and IPv4 addresses, count
 * how many voice-call AudioTracks can be opened, and check a fixed HTTP URL for redirects. pingOk
 * and resolveHostOk each test a random host from ARRAY_Hosts. On their first success, while
 * lastSystemTimeSync is still negative, they call syncSystemTime. That method starts at most one
 * background thread at a time, guarded by syncSystemTimeRunning, to run runnableSyncSystemTime.
 * The runnable fetches NTP time and sets the clock through a superuser date command.
 */
package com.gartanix.mtalk.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.example.library.utils.LogCat;
import com.gartanix.rtc.utils.SystemUtil;
import com.gartanix.util.ntp.NtpMessage;
import com.gartanix.util.ntp.NtpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.Logging;

public class NetTools {
    private static final String TAG = "NetTools";

    /**
     * These values match ConnectivityManager's TYPE_MOBILE, TYPE_WIFI and TYPE_ETHERNET, with -1
     * meaning no network.
     */
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_ETHERNET = 9;//以太网

    /**
     * Probe targets for the reachability checks; each check picks one uniformly at random.
     */
    private static final String []ARRAY_Hosts = new String[]{
            "www.baidu.com","www.sina.com.cn","www.qq.com","www.163.com","www.hao123.com","www.360.com",
            "www.taobao.com","www.tmall.com","www.jd.com","www.meituan.com","www.suning.com"};

    /**
     * Returns true if one ping to a random host exits with status 0; the command sends one packet
     * and gives up after ping_deadline = 2 seconds. A nonzero exit, an IOException or an interrupt
     * yields false.
     */
    public static boolean pingOk() {
        Runtime runtime = Runtime.getRuntime();
        final int ping_count = 1;       //就ping一次
        final int ping_deadline = 2;    //允许超时
        // 1 * 5000 ms; with ping_count at 1 the loop ends after one try anyway, so this break only
        // matters for a larger count.
        final long ping_fail_max = ping_count * 5000;

        Random random = new Random();
        Process process = null;
        for (int i=0;i<ping_count;i++){
            String host = ARRAY_Hosts[random.nextInt(ARRAY_Hosts.length)];
            String cmd = "ping -c 1 -w " + ping_deadline + " " + host;
            try {
                long start = System.currentTimeMillis();
                process = runtime.exec(cmd);
                int result = process.waitFor();
                Log.i(TAG, cmd + "result = " + result + " 用时:" + (System.currentTimeMillis() - start));
                if (result == 0){
                    // A successful probe shows the network is up, so the first one also starts a
                    // clock sync; once lastSystemTimeSync is set, this path stops calling it.
                    if (lastSystemTimeSync < 0) {
                        syncSystemTime();
                    }
                    return true;
                }
                if (System.currentTimeMillis() - start > ping_fail_max){
                    break;
                }
            } catch (InterruptedException e) {
                Log.i(TAG, cmd + " InterruptedException:" + e);
            } catch (IOException e) {
                Log.i(TAG, cmd + " IOException:" + e);
            } finally {
                if (process != null) {
                    process.destroy();
                    process = null;
                }
            }
        }
        return false;
    }

    /**
     * Checks DNS by resolving one random host and returns true unless getByName throws
     * UnknownHostException; like pingOk, the first success also starts a clock sync.
     */
    public static boolean resolveHostOk() {
        Random random = new Random();
        int position = random.nextInt(ARRAY_Hosts.length);
        try {
            long start = System.currentTimeMillis();
            InetAddress address = InetAddress.getByName(ARRAY_Hosts[position]);
            Log.i(TAG, "resolveHost(" + ARRAY_Hosts[position] + ") status = " + true + " 用时:" + (System.currentTimeMillis() - start));
            if (lastSystemTimeSync < 0) {
                syncSystemTime();
            }
            return true;
        } catch (UnknownHostException e) {
            Log.i(TAG, "resolveHost(" + ARRAY_Hosts[position] + ")  Exception:" + e);
        }
        return false;
    }

    /**
     * Wall-clock ms of the last attempt to set the system time, or -1 before any; volatile because
     * the sync thread writes it while other threads read it.
     */
    public static volatile long lastSystemTimeSync = -1;
    /**
     * True while a sync thread runs; the finally block in that thread resets it even if the
     * runnable throws.
     */
    private static final AtomicBoolean syncSystemTimeRunning = new AtomicBoolean(false);
    public static void syncSystemTime() {
        // Skips if the last sync was at most 2*3600*1000 = 7,200,000 ms ago. A call that gets
        // past this check starts a thread unless one is already running.
        if (lastSystemTimeSync > 0 && System.currentTimeMillis() - lastSystemTimeSync <= 2*3600*1000) {
            return;
        }
        if (!syncSystemTimeRunning.compareAndSet(false, true)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runnableSyncSystemTime.run();
                } finally {
                    syncSystemTimeRunning.set(false);
                }
            }
        }).start();
    }

    /**
     * 同步网络时间
     */
    public static Runnable runnableSyncSystemTime = new Runnable() {
        @Override
        public void run() {
            // Before any sync, it makes up to 201 tries as count runs from 200 down to 0, sleeping
            // 3000 ms after each failure while count > 1, which is 199 sleeps or about 597 s.
            // After a sync has happened it makes one try, since the lastSystemTimeSync >= 0 test
            // ends the loop after the first pass.
            int count = 1;
            if (lastSystemTimeSync < 0){
                count = 200;
            }
            while (true){
                Double dNtpServerTime = NtpUtil.ntpServerT3Timestamp();
                Log.i(TAG, "syncSystemTime dNtpServerTime = " + dNtpServerTime);
                // Only a positive timestamp is turned into a date command; null or non-positive
                // counts as a failed try.
                if (dNtpServerTime != null && dNtpServerTime > 0) {
                    String time = NtpMessage.timestampToString2(dNtpServerTime);
                    String cmd = "date -s \"" + time + "\"";
                    //设备类型为2时使用另一种date命令格式
                    if (SystemUtil.getDeviceType()==2) {
                        // Strips the dots, then moves the first four characters after the next
                        // eight and puts a dot before the two that follow, so "abcdefghijklmn"
                        // becomes "efghijklabcd.mn". At least 14 characters must remain after the
                        // dots are stripped, or substring throws.
                        String s1 = time.replace(".", "");
                        String s2 = s1.substring(0,4);
                        String s3 = s1.substring(4,12)+s2 + "." + s1.substring(12,14);
                        cmd = "date " + s3 + " set";
                    }
                    boolean success = AppUtils.executeSuCommand(cmd);
                    // Recorded after any attempt, whatever success says, which ends the retry loop
                    // and starts the two-hour wait in syncSystemTime.
                    lastSystemTimeSync = System.currentTimeMillis();
                    Log.i(TAG, "syncSystemTime result = " + success + "  cmd = " + cmd);
                } else {
                    if (count > 1) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                if (count-- <= 0 || lastSystemTimeSync >= 0) {
                    break;
                }
            }
        }
    };

    //从地址文件读取mac地址
    public static String getMac(){
        // Prefers the wlan0 sysfs address file and falls back to eth0 when that read is empty. The
        // result is upper-cased with colons turned into hyphens, so "aa:bb:cc:dd:ee:0f" becomes
        // "AA-BB-CC-DD-EE-0F".
        String macAddress = ReadSystemFileUtil.getSystemFileContent("/sys/class/net/wlan0/address");
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = ReadSystemFileUtil.getSystemFileContent("/sys/class/net/eth0/address");
        }
        LogCat.d("MAC Address: " + macAddress);
        return macAddress.toUpperCase().replace(":", "-").trim();
    }

    /**
     * Returns {mac, ipv4, broadcast}, each left empty if not found or if listing interfaces throws
     * SocketException. The scan stops at the first interface that yields an IPv4 address with a
     * broadcast address; it skips interfaces that are down, loopback, or lack a 6-byte hardware
     * address.
     */
    public static String[] getMacAddressAndIpAddress() {//mac,ip,broadcast
        String []macAddressAndIpAddress = new String[]{"","",""};
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements() && macAddressAndIpAddress[1].isEmpty()) {
                NetworkInterface nwi = enumeration.nextElement();
                if (nwi == null) {
                    continue;
                }
                if (!nwi.isUp() || nwi.isLoopback()) {
                    continue;
                }
                byte[] hwaddr = nwi.getHardwareAddress();
                if(hwaddr == null || hwaddr.length != 6){
                    continue;
                }

                // Each byte is written as two hex digits from its high and low nibble, so 0x0A
                // gives "0a", not "a"; the trailing hyphen is deleted afterwards.
                StringBuffer sb = new StringBuffer();
                for (byte b : hwaddr) {
                    sb.append(Integer.toHexString((b & 0xf0) >> 4));
                    sb.append(Integer.toHexString((b & 0xf)));
                    sb.append("-");
                }
                sb.deleteCharAt(sb.length()-1);
                // Set for every interface that reaches this point, so if none has a usable IPv4
                // address, the MAC comes from the last such interface and the other two entries
                // stay empty.
                macAddressAndIpAddress[0] = sb.toString().toUpperCase();

                List<InterfaceAddress> addressesList = nwi.getInterfaceAddresses();
                for (InterfaceAddress ifaceAddress : addressesList) {
                    // The instanceof test already excludes null; if several addresses on one
                    // interface match, the last one wins.
                    if(ifaceAddress.getAddress() instanceof Inet4Address && ifaceAddress.getAddress() != null && ifaceAddress.getBroadcast() != null){
                        macAddressAndIpAddress[1] = ifaceAddress.getAddress().getHostAddress();
                        macAddressAndIpAddress[2] = ifaceAddress.getBroadcast().getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return macAddressAndIpAddress;
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so callers must handle
     * null.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info;
    }

    /**
     * 统计当前可用的AudioTrack的数量
     * @return  AudioTrack的数量
     */
    public static int getUsableAudioTrackCount(){
        // Counts how many voice-call tracks (44100 Hz, mono, 16-bit, minimum buffer) can be open
        // at once. It creates up to 33 (i from 0 to 32), keeps each one with a positive session
        // id, and stops at the first that fails or throws.
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int sampleRate = 44100;
        int minBufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, audioFormat);

        int audioTrackCount = 0;
        AudioTrack audioTrack;
        List<AudioTrack> list = new ArrayList<>();
        for (int i = 0; i <= 32; ++i) {
            try {
                audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate,
                        AudioFormat.CHANNEL_OUT_MONO, audioFormat, minBufferSizeInBytes, AudioTrack.MODE_STREAM);
                int mSessionId = audioTrack.getAudioSessionId();
                Log.i(TAG, "AudioTrack new: mSessionId = " + mSessionId + " sampleRate = " + sampleRate + " minBufferSizeInBytes = " + minBufferSizeInBytes);
                // A non-positive session id counts as a failed allocation; that track is released
                // at once and not counted.
                if(mSessionId > 0) {
                    list.add(audioTrack);
                    ++audioTrackCount;
                }else {
                    audioTrack.release();
                    break;
                }
            } catch (Exception  e) {
                Logging.d(TAG, e.getMessage());
                break;
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }

        // All held tracks are released oldest first before returning, so the count reports
        // capacity without keeping any allocated.
        for (int j = 0; j < audioTrackCount; ++j) {
            audioTrack = list.get(0);
            list.remove(0);
            Log.i(TAG, "AudioTrack  release.  AudioSessionId = " + audioTrack.getAudioSessionId());
            audioTrack.release();
        }
        return audioTrackCount;
    }

    /**
     * Returns 3 for 200 or 204, 2 for any other response code, or 1 on an IOException, which
     * includes the one getInputStream raises for 4xx and 5xx responses. For 302, 303 and 307 the
     * Location header is appended to the caller's sb, which is not cleared first.
     */
    public static int checkPortalRedirectUrl(StringBuilder sb){
        int netStatus = 1;
        int status = netStatus;
        HttpURLConnection conn = null;
        try {
            URL url = new URL("http://api.map.baidu.com/location/ip");
            conn = (HttpURLConnection) url.openConnection();
            // Redirects are not followed, so a redirect shows up as its 3xx code and Location
            // header.
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setUseCaches(false);
            conn.getInputStream();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == 307 || responseCode == 303) {
                String location = conn.getHeaderField("Location");
                sb.append(location);
            }
            switch (responseCode) {
                case 204:
                case 200:
                    status = 3;
                    break;
                default:
                    status = 2;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null ) {
                conn.disconnect();
            }
        }
        return status;
    }

    /**
     * Returns true once a TCP connect with a 6000 ms timeout succeeds and both socket streams are
     * obtained; everything is closed afterwards. errMsg is cleared first and on failure receives
     * the exception text, prefixed with "DNS abnormal: " when the host cannot be resolved.
     */
    public static boolean tryConnectHostPort(String host, int port, StringBuilder errMsg){
        errMsg.setLength(0);
        boolean succeed = false;
        Log.i(TAG, "tryConnectHostPort host="+host+" port="+port);
        try {
            InetSocketAddress addr = new InetSocketAddress(host, port);
            Socket socket = new Socket();
            try {
                socket.setSoTimeout(6000);
                socket.connect(addr, 6000);
            } catch (IOException e) {
                // Closes the unconnected socket before rethrowing, so the outer catches can still
                // classify the error.
                socket.close();
                throw e;
            }
            OutputStream outputStream = socket.getOutputStream();
            InputStream inputStream = socket.getInputStream();
            succeed = inputStream!=null && outputStream!=null;
            inputStream.close();
            outputStream.close();
            socket.close();
        } catch (NoRouteToHostException e) {
            errMsg.append(e.getMessage());
        } catch (ConnectException e) {
            errMsg.append(e.getMessage());
        } catch (UnknownHostException e) {
            errMsg.append("DNS abnormal: ").append(e.getMessage());
        } catch (IOException e) {
            errMsg.append(e.toString());
        }

        Log.i(TAG, "tryConnectHostPort host="+host+" port="+port+" succeed="+succeed+" "+ errMsg.toString());
        return succeed;
    }

    /**
     * Makes at most two tries (len goes 2, then 1), each pinging a random host, and stops at the
     * first success; both tries may pick the same host.
     */
    public boolean ping() {
        Random random = new Random();
        boolean bPingOk = false;
        int len = 2;
        while (len -- > 0) {
            String host = ARRAY_Hosts[random.nextInt(ARRAY_Hosts.length)];
            bPingOk = pingIpAddress(host);
            if(bPingOk)
                break;
        }
        return bPingOk;
    }

    //ping 对方的IP地址
    public boolean pingIpAddress(String ip) {
        boolean bPingOk = false;
        // 只允许主机名/IP中的字符，防止向root shell注入命令
        if (ip == null || !ip.matches("[0-9A-Za-z.:\\-]+")) {
            return false;
        }
        PrintWriter writer;
        try {
            // The commands go to a su shell through stdin, and closing the writer ends its input.
            // The shell then exits with ping's status, where 0 means a reply arrived within the
            // 3-second deadline.
            Process process = Runtime.getRuntime().exec("su");

            writer = new PrintWriter(process.getOutputStream());
            writer.println("LD_LIBRARY_PATH=endorb:/systemb ");
            String ping_cmd = "ping -c 1 -w 3 " + ip;
            writer.println(ping_cmd);
            writer.flush();
            writer.close();
            int result = process.waitFor();
            bPingOk = (result == 0) ? true : false;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return bPingOk;
    }


}

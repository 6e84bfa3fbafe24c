// Stand-in for Tencent Mars' StnLogic (the long/short-link network engine). The native engine is
// not available. Only a host on this machine (loopback or one of its own addresses; a ":port" that
// the app's server setting carries is dropped) is reached: any other is never reached
// ("connecting", then "not connected", and tasks end with a local error). The long link is a TCP
// connection to the host's first long-link port carrying Mars packets (a 20-byte header: header
// length, client version, cmd id, seq = task id, body length; seq 0 is a push); a short-link task
// is an HTTP POST of its body to http://host:shortLinkPort/cgi. The server behind them on this
// machine is standin.BoardServer. Callbacks come on one network thread, as the engine's do.
package com.tencent.mars.stn;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import standin.BoardServer;

public class StnLogic {
    public static final int RESP_FAIL_HANDLE_NORMAL = -1;
    public static final int ECHECK_NEVER = 1;
    /** errType of a task that could not be sent from this device. */
    public static final int ECTLOCAL = 9;
    /** Long-link states given to reportConnectInfo. */
    public static final int LONGLINK_DISCONNECTED = 0;
    public static final int LONGLINK_CONNECTING = 3;
    public static final int LONGLINK_CONNECTED = 4;
    /** Channel codes of Task.channelSelect. */
    private static final int CHANNEL_SHORT = 1;

    private static final AtomicInteger nextTaskId = new AtomicInteger(1);
    private static final ExecutorService network = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mars-stn");
        t.setDaemon(true);
        return t;
    });
    /** Long-link tasks waiting for their answer, by task id (the packets' seq). */
    private static final Map<Integer, Task> waiting = new ConcurrentHashMap<>();
    private static volatile ICallBack callBack;
    private static volatile String longLinkHost;
    private static volatile int[] longLinkPorts;
    private static volatile int shortLinkPort;
    private static volatile Socket link;
    private static volatile DataOutputStream out;
    private static volatile boolean connected;

    public static class Task {
        public int taskID = nextTaskId.getAndIncrement();
        public int cmdID;
        public String cgi;
        public ArrayList<String> shortLinkHostList;
        public int channelSelect;
        public boolean sendOnly;
        public boolean limitFlow;
        public boolean limitFrequency;
        public int retryCount;
        public int serverProcessCost;
        public int totalTimeout;
        public Object userContext;
    }

    public static class CgiProfile {
    }

    public interface ICallBack {
        boolean makesureAuthed(String host);

        String[] onNewDns(String host);

        void onPush(int cmdId, int taskId, byte[] data);

        boolean req2Buf(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] errCode, int channelSelect, String host);

        int buf2Resp(int taskID, Object userContext, byte[] respBuffer, int[] errCode, int channelSelect);

        int onTaskEnd(int taskID, Object userContext, int errType, int errCode, CgiProfile profile);

        void trafficData(int send, int recv);

        void reportConnectInfo(int status, int longlinkstatus);

        int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream identifyReqBuf, ByteArrayOutputStream hashCodeBuffer, int[] reqRespCmdID);

        boolean onLongLinkIdentifyResp(byte[] buffer, byte[] hashCodeBuffer);

        void requestDoSync();

        String[] requestNetCheckShortLinkHosts();

        boolean isLogoned();

        void reportTaskProfile(String taskString);
    }

    public static void setCallBack(ICallBack callback) {
        callBack = callback;
    }

    public static void setLonglinkSvrAddr(String host, int[] ports) {
        longLinkHost = host == null ? null : host.replaceFirst(":[0-9]+$", "");
        longLinkPorts = ports;
    }

    public static void setShortlinkSvrAddr(int port) {
        shortLinkPort = port;
    }

    public static void setClientVersion(int clientVersion) {
    }

    public static void startTask(Task task) {
        network.execute(() -> {
            ICallBack cb = callBack;
            if (cb == null) return;
            boolean shortLink = task.channelSelect == CHANNEL_SHORT;
            String host = shortLink && task.shortLinkHostList != null && !task.shortLinkHostList.isEmpty()
                    ? task.shortLinkHostList.get(0).replaceFirst(":[0-9]+$", "") : longLinkHost;
            DataOutputStream o = out;
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            if (!(shortLink ? isThisMachine(host) : o != null)
                    || !cb.req2Buf(task.taskID, task.userContext, request, new int[1], task.channelSelect, host)) {
                cb.onTaskEnd(task.taskID, task.userContext, ECTLOCAL, -1, new CgiProfile());
                return;
            }
            try {
                if (shortLink) {
                    byte[] response = post(host, task.cgi, request.toByteArray());
                    cb.buf2Resp(task.taskID, task.userContext, response, new int[1], task.channelSelect);
                } else {
                    if (!task.sendOnly) waiting.put(task.taskID, task);
                    synchronized (o) {
                        BoardServer.writePacket(o, task.cmdID, task.taskID, request.toByteArray());
                    }
                    // the answer ends the task when it comes
                    if (!task.sendOnly) return;
                }
            } catch (IOException e) {
                waiting.remove(task.taskID);
                cb.onTaskEnd(task.taskID, task.userContext, ECTLOCAL, -1, new CgiProfile());
                return;
            }
            cb.onTaskEnd(task.taskID, task.userContext, 0, 0, new CgiProfile());
        });
    }

    public static void makesureLongLinkConnected() {
        String host = longLinkHost;
        if (host == null) return;
        network.execute(() -> {
            ICallBack cb = callBack;
            if (cb == null || connected) return;
            cb.reportConnectInfo(0, LONGLINK_CONNECTING);
            if (isThisMachine(host)) {
                try {
                    Socket s = new Socket(host, longLinkPorts[0]);
                    out = new DataOutputStream(s.getOutputStream());
                    link = s;
                    connected = true;
                    Thread reader = new Thread(() -> read(s), "mars-longlink");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    connected = false;
                }
            }
            cb.reportConnectInfo(0, connected ? LONGLINK_CONNECTED : LONGLINK_DISCONNECTED);
        });
    }

    public static void reset() {
        longLinkHost = null;
        connected = false;
        out = null;
        waiting.clear();
        Socket s = link;
        link = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Hands the long link's answers and pushes to the callback on the network thread until it closes. */
    private static void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            int[] head = new int[2];
            while (true) {
                byte[] body = BoardServer.readPacket(in, head);
                int cmdId = head[0];
                int seq = head[1];
                network.execute(() -> {
                    ICallBack cb = callBack;
                    if (cb == null) return;
                    if (seq == 0) {
                        cb.onPush(cmdId, 0, body);
                        return;
                    }
                    Task task = waiting.remove(seq);
                    if (task == null) return;
                    cb.buf2Resp(task.taskID, task.userContext, body, new int[1], task.channelSelect);
                    cb.onTaskEnd(task.taskID, task.userContext, 0, 0, new CgiProfile());
                });
            }
        } catch (IOException e) {
            network.execute(() -> {
                if (link != s) return;
                link = null;
                out = null;
                connected = false;
                ICallBack cb = callBack;
                for (Integer id : new ArrayList<>(waiting.keySet())) {
                    Task task = waiting.remove(id);
                    if (task != null && cb != null) cb.onTaskEnd(task.taskID, task.userContext, ECTLOCAL, -1, new CgiProfile());
                }
                if (cb != null && longLinkHost != null) cb.reportConnectInfo(0, LONGLINK_DISCONNECTED);
            });
        }
    }

    private static byte[] post(String host, String cgi, byte[] body) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL("http", host, shortLinkPort, cgi).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream o = http.getOutputStream()) {
            o.write(body);
        }
        if (http.getResponseCode() != 200) throw new IOException("HTTP " + http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** True for localhost and for an address literal of this machine; names are never looked up. */
    static boolean isThisMachine(String host) {
        if (host == null) return false;
        if (host.equals("localhost")) return true;
        if (!host.matches("[0-9.]+|[0-9a-fA-F:]+")) return false;
        try {
            InetAddress address = InetAddress.getByName(host);
            return address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null;
        } catch (Exception e) {
            return false;
        }
    }
}

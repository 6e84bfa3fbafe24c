// Stand-in for Tencent Mars' StnLogic (the long/short-link network engine) and the board server
// behind it. The native engine is not available, so no socket is opened: a long-link host on this
// machine (loopback or one of its own addresses) reaches the board server kept in this process;
// any other host is never reached ("connecting", then "not connected", and tasks end with a local
// error). Callbacks come on one network thread, as the engine's do.
// The server keeps each board's messages (by owner number, session and board kind) and hands them
// back to whoever fetches the board's history, so what one board sends reaches a board that opens
// or joins it later. Mars allows one client per process, so live pushes have no other board here.
package com.tencent.mars.stn;

import com.gartanix.mars.proto.BoardMessageOuterClass.BoardMessage;
import com.gartanix.mars.proto.BoardMessageOuterClass.BoardMessageListRequest;
import com.gartanix.mars.proto.BoardMessageOuterClass.BoardMessageListResponse;
import com.gartanix.mars.proto.BoardMessageOuterClass.BoardMessageListUploadRequest;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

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
    /** Board messages the server keeps, by board key, in arrival order; only the network thread uses it. */
    private static final Map<String, List<BoardMessage>> boards = new HashMap<>();
    private static volatile ICallBack callBack;
    private static volatile String longLinkHost;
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
        longLinkHost = host;
    }

    public static void setShortlinkSvrAddr(int port) {
    }

    public static void setClientVersion(int clientVersion) {
    }

    public static void startTask(Task task) {
        network.execute(() -> {
            ICallBack cb = callBack;
            if (cb == null) return;
            String host = task.channelSelect == CHANNEL_SHORT && task.shortLinkHostList != null
                    && !task.shortLinkHostList.isEmpty() ? task.shortLinkHostList.get(0) : longLinkHost;
            boolean reachable = task.channelSelect == CHANNEL_SHORT ? isThisMachine(host) : connected;
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            if (!reachable || !cb.req2Buf(task.taskID, task.userContext, request, new int[1], task.channelSelect, host)) {
                cb.onTaskEnd(task.taskID, task.userContext, ECTLOCAL, -1, new CgiProfile());
                return;
            }
            byte[] response;
            try {
                response = serve(task.cmdID, task.cgi, request.toByteArray());
            } catch (Exception e) {
                cb.onTaskEnd(task.taskID, task.userContext, ECTLOCAL, -1, new CgiProfile());
                return;
            }
            if (!task.sendOnly) cb.buf2Resp(task.taskID, task.userContext, response, new int[1], task.channelSelect);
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
            connected = isThisMachine(host);
            cb.reportConnectInfo(0, connected ? LONGLINK_CONNECTED : LONGLINK_DISCONNECTED);
        });
    }

    public static void reset() {
        longLinkHost = null;
        connected = false;
    }

    /** The board server: history fetch and upload on the short link, board messages on the long link. */
    private static byte[] serve(int cmdId, String cgi, byte[] body) throws Exception {
        if (cgi != null && cgi.startsWith("/wb/getwhiteboardlist")) {
            BoardMessageListRequest request = BoardMessageListRequest.parseFrom(body);
            List<BoardMessage> kept = new ArrayList<>();
            for (BoardMessage m : board(request.getOwnerNumber(), request.getSessionId(), cgi.endsWith("Screen"))) {
                if (m.getTimestamp() >= request.getStartTimestamp()
                        && (request.getEndTimestamp() == 0 || m.getTimestamp() <= request.getEndTimestamp())) {
                    kept.add(m);
                }
            }
            return BoardMessageListResponse.newBuilder().addAllList2(kept).build().toByteArray();
        }
        if ("/wb/uploadwhiteboardlist".equals(cgi)) {
            BoardMessageListUploadRequest upload = BoardMessageListUploadRequest.parseFrom(body);
            List<BoardMessage> list = board(upload.getOwnerNumber(), upload.getSessionId(), cmdId == 10);
            list.clear();
            list.addAll(upload.getListList());
            return new byte[0];
        }
        BoardMessage message = BoardMessage.parseFrom(body);
        switch (message.getAction()) {
            case "openBoard":
            case "joinBoard":
            case "closeBoard":
            case "leftBoard":
                // Answered with the board message itself, carrying no content.
                return message.toBuilder().setContent("").build().toByteArray();
            case "ackSeq":
            case "draw":
                return new byte[0];
            default:
                board(message.getOwnerNumber(), message.getSessionId(), cmdId == 10).add(message);
                return new byte[0];
        }
    }

    private static List<BoardMessage> board(String owner, String session, boolean screen) {
        return boards.computeIfAbsent(owner + "/" + session + (screen ? "/screen" : ""), k -> new ArrayList<>());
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

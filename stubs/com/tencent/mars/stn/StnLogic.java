// Stand-in for Tencent Mars' StnLogic (the long/short-link network engine). The native engine is
// not available here, so no link is ever made: asking for the long link reports "connecting"
// then "not connected", and every task ends with a local error. Callbacks come on Mars' handler.
package com.tencent.mars.stn;

import com.tencent.mars.Mars;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class StnLogic {
    public static final int RESP_FAIL_HANDLE_NORMAL = -1;
    public static final int ECHECK_NEVER = 1;
    /** errType of a task that could not be sent from this device. */
    public static final int ECTLOCAL = 9;
    /** Long-link states given to reportConnectInfo. */
    public static final int LONGLINK_DISCONNECTED = 0;
    public static final int LONGLINK_CONNECTING = 3;

    private static final AtomicInteger nextTaskId = new AtomicInteger(1);
    private static volatile ICallBack callBack;
    private static String longLinkHost;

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
        Mars.handler().post(() -> {
            ICallBack cb = callBack;
            if (cb != null) cb.onTaskEnd(task.taskID, task.userContext, ECTLOCAL, -1, new CgiProfile());
        });
    }

    public static void makesureLongLinkConnected() {
        if (longLinkHost == null) return;
        Mars.handler().post(() -> {
            ICallBack cb = callBack;
            if (cb == null) return;
            cb.reportConnectInfo(0, LONGLINK_CONNECTING);
            cb.reportConnectInfo(0, LONGLINK_DISCONNECTED);
        });
    }

    public static void reset() {
        longLinkHost = null;
    }
}

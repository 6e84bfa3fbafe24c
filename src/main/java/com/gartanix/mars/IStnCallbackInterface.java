/*
 * Callbacks for the network stack: encode a request, decode a response, end a task, take pushes
 * and report connection status.
 */
package com.gartanix.mars;

public interface IStnCallbackInterface {
    byte[] req2Buf(int taskId, Object userContext);

    int buf2Resp(int taskId, Object userContext, byte[] buf);

    int onTaskEnd(int taskId, Object userContext, int errType, int errCode);

    void onPush(int cmdid, int taskid, byte[] buf);

    void reportConnectInfo(int status, int longlinkstatus);
}

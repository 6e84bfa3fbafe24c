/*
 * Answers the Mars STN network callbacks from one process-wide instance. DNS lookups are resolved
 * here and filtered by the IP strategy from MarsConfig. Push delivery, request packing, response
 * unpacking, task completion and connection status go to a delegate set through setDelegate. Until
 * a delegate is set, those calls fall back to fixed results: no request body, a failed-response
 * code, and 0 at task end. The other callbacks return constants or do nothing.
 */
package com.gartanix.mars;

import com.tencent.mars.stn.StnLogic;
import com.tencent.mars.xlog.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/*
 *  对于所有的网络交互所需要的回调提供默认处理，并通过IStnCallbackInterface向外输出其中某些回调
 */
public class StnCallback implements StnLogic.ICallBack {

    private final String TAG = "StnCallback";

    public static StnCallback getInstance(){
        return StnCallbackHelper.INSTANCE;
    }

    private StnCallback() {
    }

    /**
     * Can be replaced at any time by setDelegate; each forwarding method reads it once into a
     * local, so the null check and the call use the same object.
     */
    private IStnCallbackInterface delegate;

    public void setDelegate(IStnCallbackInterface stnCallbackDelegate) {
        this.delegate = stnCallbackDelegate;
    }

    public IStnCallbackInterface getDelegate(){
        return delegate;
    }

    //按DNS策略解析域名，返回选中的IP列表
    @Override
    public String[] onNewDns(String host) {
        MarsConfig.DnsIpStrategy strategy = MarsConfig.getDnsIpStrategy();
        // Checked before the host is validated: with strategy OFF, or when MarsConfig excludes the
        // host, an empty array comes back and no lookup is made.
        if (strategy == MarsConfig.DnsIpStrategy.OFF || !MarsConfig.shouldApplyDnsStrategy(host)) {
            return new String[]{};
        }
        if (host == null || host.trim().isEmpty()) {
            return new String[]{};
        }

        try {
            // A failed lookup, such as an unknown host, is caught below and also yields an empty
            // array.
            InetAddress[] resolved = InetAddress.getAllByName(host);
            if (resolved == null || resolved.length == 0) {
                return new String[]{};
            }

            List<String> ipv4List = new ArrayList<>();
            List<String> ipv6List = new ArrayList<>();
            for (InetAddress addr : resolved) {
                if (addr == null) {
                    continue;
                }
                String ip = addr.getHostAddress();
                if (ip == null || ip.isEmpty()) {
                    continue;
                }

                // 去掉IPv6 scope-id
                int idx = ip.indexOf('%');
                // The check idx > 0 leaves a string that starts with '%' as it is; for example
                // fe80::1%wlan0 becomes fe80::1.
                if (idx > 0) {
                    ip = ip.substring(0, idx);
                }

                // Addresses that are neither Inet4Address nor Inet6Address are dropped.
                if (addr instanceof Inet4Address) {
                    ipv4List.add(ip);
                } else if (addr instanceof Inet6Address) {
                    ipv6List.add(ip);
                }
            }

            List<String> finalIps = new ArrayList<>();
            if (strategy == MarsConfig.DnsIpStrategy.FORCE_IPV4) {
                finalIps.addAll(ipv4List);
            } else if (strategy == MarsConfig.DnsIpStrategy.PREFER_IPV4) {
                finalIps.addAll(ipv4List);
                finalIps.addAll(ipv6List);
            }

            // Also reached when FORCE_IPV4 is set but the host has only IPv6 addresses.
            if (finalIps.isEmpty()) {
                Log.w(TAG, "onNewDns no selected ip for host=" + host + ", strategy=" + strategy);
                return new String[]{};
            }

            Log.i(TAG, "onNewDns host=" + host + ", strategy=" + strategy + ", selected=" + finalIps);
            return finalIps.toArray(new String[0]);
        } catch (Throwable e) {
            Log.e(TAG, "onNewDns resolve error host=" + host + ", err=" + e.getMessage());
            return new String[]{};
        }
    }

    @Override
    public void onPush(int cmdId, int svrId, byte[] bytes) {
        // Pushes that arrive while no delegate is set are dropped.
        IStnCallbackInterface delegate = this.delegate;
        if(delegate == null){
            return;
        }
        delegate.onPush(cmdId, svrId, bytes);
    }

    @Override
    public boolean makesureAuthed(String s) {
        // Constant answer here, while isLogoned below always reports true.
        return false;
    }

    @Override
    public void requestDoSync() {

    }

    @Override
    public String[] requestNetCheckShortLinkHosts() {
        return new String[0];
    }

    @Override
    public boolean req2Buf(int taskId, Object userContext, ByteArrayOutputStream byteArrayOutputStream, int[] ints, int options, String s) {
        IStnCallbackInterface delegate = this.delegate;
        if (delegate == null){
            return false;
        }
        // Only taskId and userContext reach the delegate; the int array, options and string are
        // not used. The method returns false when there is no delegate or the body is null.
        byte[] body = delegate.req2Buf(taskId, userContext);

        if (body == null) {
            return false;
        }

        try {
            // Appends the body to the caller's stream; an IOException is printed and reported as
            // false.
            byteArrayOutputStream.write(body);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public int buf2Resp(int taskId, Object userContext, byte[] buf, int[] ints, int options) {
        Log.i(TAG, "buf2Resp -> " + taskId);
        IStnCallbackInterface delegate = this.delegate;
        if (delegate == null){
            // With no delegate, every response is reported as RESP_FAIL_HANDLE_NORMAL; otherwise
            // the delegate's code is returned unchanged.
            return StnLogic.RESP_FAIL_HANDLE_NORMAL;
        }
        return delegate.buf2Resp(taskId, userContext, buf);
    }

    @Override
    public int getLongLinkIdentifyCheckBuffer(ByteArrayOutputStream byteArrayOutputStream, ByteArrayOutputStream byteArrayOutputStream1, int[] ints) {
        // Returns ECHECK_NEVER and writes nothing to either buffer.
        return StnLogic.ECHECK_NEVER;
    }

    @Override
    public boolean onLongLinkIdentifyResp(byte[] bytes, byte[] bytes1) {
        return false;
    }

    @Override
    public int onTaskEnd(int cmdId, Object userId, int errType, int errCode, StnLogic.CgiProfile profile) {
        Log.i(TAG, "onTaskEnd -> " + cmdId);
        IStnCallbackInterface delegate = this.delegate;
        if (delegate == null){
            // Returns 0 with or without a delegate; the profile argument is never passed on.
            return 0;
        }
        delegate.onTaskEnd(cmdId, userId, errType, errCode);
        return 0;
    }

    @Override
    public void trafficData(int send, int recv) {

    }

    @Override
    public void reportConnectInfo(int status, int longlinkstatus) {
        IStnCallbackInterface delegate = this.delegate;
        if (delegate != null){
            delegate.reportConnectInfo(status, longlinkstatus);
        }
    }

    //上报线路请求记录
    @Override
    public void reportTaskProfile(String taskProfile) {

    }

    @Override
    public boolean isLogoned() {
        return true;
    }

    /**
     * Holder idiom: the JVM initialises this class, and so creates the single instance, on the
     * first getInstance call.
     */
    private static class StnCallbackHelper{
        private static final StnCallback INSTANCE = new StnCallback();
    }
}

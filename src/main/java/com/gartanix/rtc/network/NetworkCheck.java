/*
 * Classifies connectivity before a server connection. It first checks for an active network, then
 * makes an HTTP probe to a fixed public URL with redirects off to detect a captive portal. Last,
 * it opens a TCP socket to the given host and port. The probe result is stored so callers can read
 * a portal's redirect target after checkNetwork. syncPing runs a separate ping check and logs the
 * server session out when it fails.
 */
package com.gartanix.rtc.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.gartanix.rtc.MzRtcConstant;
import com.gartanix.rtc.MzRtcServerConnect;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkCheck {
    private static final String TAG = "NetworkCheck";
    private Context mContext;
    /**
     * Holds the last portal probe result from checkNetwork: "successed", "fail", a Location header
     * value, or null.
     */
    private String mAuthenticationUrl;
    private ExecutorService mExecutor;

    public NetworkCheck(Context context) {
        mExecutor = Executors.newSingleThreadExecutor();
        mContext = context;
    }

    /**
     * Returns 1000 when the host is reachable, 1001 without an active network,
     * 1002 when a portal redirect was detected, otherwise 1004 or 1003
     * depending on whether the portal check failed.
     */
    public int checkNetwork(String host, int port) {
        // Everything below runs on the calling thread and blocks it. The probe uses 10 s timeouts
        // and the socket connect uses 6 s.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return MzRtcConstant.LOGIN_ERROE_NOT_ETH_WIFI;
        }

        mAuthenticationUrl = null;
        mAuthenticationUrl = isPortalRedirectUrl();
        // Any other result counts as a portal redirect. That includes null, which comes back when
        // a redirect carries no Location header.
        if (!"successed".equals(mAuthenticationUrl) && !"fail".equals(mAuthenticationUrl)) {
            return MzRtcConstant.NETWORK_TYPE_AUTHENTICATION;
        }

       if (tryConnectHostPort(host, port)) {
            return MzRtcConstant.NETWORK_TYPE_VALID;
        }

        // mAuthenticationUrl is non-null here, since null already returned above. A failed probe
        // means general network trouble. A successful probe with an unreachable host points at the
        // server.
        if (mAuthenticationUrl.equals("fail")) {
            return MzRtcConstant.NETWORK_TYPE_NETWORK_ERROR;
        } else {
            return MzRtcConstant.NETWORK_TYPE_SERVER_ERROR;
        }
    }

    public String getAuthenticationUrl() {
        return mAuthenticationUrl;
    }

    private static String isPortalRedirectUrl(){
        String redirectUrl = "fail";
        HttpURLConnection httpcon=null;
        try{
            URL url = new URL("http://api.map.baidu.com/location/ip");
            httpcon = (HttpURLConnection) url.openConnection();
            // Without following redirects, the portal's 3xx status and Location header stay
            // visible.
            httpcon.setInstanceFollowRedirects(false);
            httpcon.setConnectTimeout(10000);
            httpcon.setReadTimeout(10000);
            httpcon.setUseCaches(false);
            // This sends the request. For error statuses it throws IOException, so the result
            // stays "fail".
            httpcon.getInputStream();
            int code=httpcon.getResponseCode();
            // 307 temporary redirect
            if(code==307||code==HttpURLConnection.HTTP_MOVED_TEMP||code==HttpURLConnection.HTTP_SEE_OTHER){
                redirectUrl=httpcon.getHeaderField("Location");
            }else if(code==HttpURLConnection.HTTP_OK||code==HttpURLConnection.HTTP_NO_CONTENT){
                redirectUrl="successed";
                Log.d("NetMonitor","networkType "+code);
                Log.d("NetMonitor","networkType "+httpcon.getURL().toString());

            }
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if (httpcon != null) {
                httpcon.disconnect();
            }
        }
        return redirectUrl;
    }

    /**
     * Success means only that a TCP connect finished within 6 s. No data is exchanged, and the
     * reason for any failure is gathered in log for the final log line.
     */
    public static boolean tryConnectHostPort(String host, int port){
        InputStream inputStream = null;
        OutputStream outputStream = null;
        Socket socket = null;
        boolean succeed = false;
        StringBuilder log=new StringBuilder();
        log.setLength(0);
        Log.i(TAG,"tryConnectHostPort host="+host+" port="+port);
        try {
            // A null host or a port outside 0..65535 throws IllegalArgumentException, which is not
            // caught here and leaves the method.
            InetSocketAddress remoteAddr = new InetSocketAddress(host, port);
            socket = new Socket();

            socket.setSoTimeout(6 * 1000);
            socket.connect(remoteAddr, 6 * 1000);

            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            if (inputStream != null && outputStream != null) {
                succeed = true;
            }

            // The socket may be closed again in finally. A second close on a socket has no further
            // effect.
            socket.close();
        } catch (NoRouteToHostException e) {
            log.append(e.getMessage());
        } catch (ConnectException e) {
            log.append(e.getMessage());
        } catch (UnknownHostException e) {
            log.append("DNS abnormal: ");
            log.append(e.getMessage());
        } catch (IOException e) {
            log.append(e.toString());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG,"tryConnectHostPort host="+host+" port="+port+" succeed="+succeed+" "+log.toString());
        return succeed;
    }


    /**
     * Blocks the caller for up to about 5.5 s. A new Ping is needed on each call because a Thread
     * can be started only once.
     */
    public static boolean syncPing() {
        boolean check = new Ping().check();
        if (!check) {
            if (MzRtcServerConnect.getInstance().isLogin()) {
                MzRtcServerConnect.getInstance().logout();
            }
        }
        return check;

    }
}

package com.gartanix.delay;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Measures the network delay to the servers the check address lists and reports it. The check
 * answer is a JSON array (or {"data": array}) of "host:port" texts or {"host", "port"} objects;
 * the report is a POST of [{"host", "port", "delay"}] with delay in ms, -1 when unreachable.
 */
public class HostDelayChecker {
    private static final String TAG = "HostDelayChecker";
    private static final int TIMEOUT_MS = 3000;
    private static final HostDelayChecker INSTANCE = new HostDelayChecker();

    private volatile String urlCheckRequest;
    private volatile String urlDelayReport;
    private Thread worker;

    public static HostDelayChecker getInstance() {
        return INSTANCE;
    }

    public void setUrlCheckRequest(String url) {
        urlCheckRequest = url;
    }

    public void setUrlDelayReport(String url) {
        urlDelayReport = url;
    }

    /**
     * Runs one check in the background; ignored while one runs or an address is missing.
     */
    public synchronized void startCheckDelay() {
        if (TextUtils.isEmpty(urlCheckRequest) || TextUtils.isEmpty(urlDelayReport)
                || (worker != null && worker.isAlive())) {
            return;
        }
        worker = new Thread(this::check, "HostDelayChecker");
        worker.start();
    }

    void check() {
        try {
            String answer = request(urlCheckRequest, "GET", null);
            Object parsed = answer.trim().startsWith("[") ? new JSONArray(answer) : new JSONObject(answer).optJSONArray("data");
            if (!(parsed instanceof JSONArray)) {
                return;
            }
            JSONArray hosts = (JSONArray) parsed;
            JSONArray results = new JSONArray();
            for (int i = 0; i < hosts.length(); i++) {
                String host;
                int port;
                Object item = hosts.get(i);
                if (item instanceof JSONObject) {
                    host = ((JSONObject) item).optString("host");
                    port = ((JSONObject) item).optInt("port", 80);
                } else {
                    String[] hostPort = String.valueOf(item).split(":");
                    host = hostPort[0];
                    port = hostPort.length > 1 ? Integer.parseInt(hostPort[1].trim()) : 80;
                }
                results.put(new JSONObject().put("host", host).put("port", port).put("delay", measure(host, port)));
            }
            request(urlDelayReport, "POST", results.toString());
        } catch (Exception e) {
            Log.w(TAG, "delay check failed: " + e);
        }
    }

    /**
     * TCP connect time in ms, or -1.
     */
    static long measure(String host, int port) {
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            return -1;
        }
    }

    private static String request(String url, String method, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}

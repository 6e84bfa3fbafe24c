package com.gartanix.delay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gartanix.mtalk.serverInfo.NotifyInfoManage;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HostDelayCheckTest {

    @Test
    public void configNoticeStartsADelayCheckThatReportsEachServer() throws Exception {
        BlockingQueue<String> reports = new ArrayBlockingQueue<>(1);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        int closedPort;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = closed.getLocalPort();
        }
        try (ServerSocket media = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String hosts = "[\"127.0.0.1:" + media.getLocalPort() + "\",{\"host\":\"127.0.0.1\",\"port\":" + closedPort + "}]";
            http.createContext("/check", exchange -> {
                byte[] body = hosts.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            http.createContext("/save", exchange -> {
                reports.offer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            http.start();
            String base = "http://127.0.0.1:" + http.getAddress().getPort();

            NotifyInfoManage.getInstance().info("notice_config_info", new JSONObject()
                    .put("sys_config", new JSONObject())
                    .put("server_url", new JSONObject().put("url_delay_check", base + "/check").put("url_delay_save", base + "/save"))
                    .toString());
            ShadowLooper.idleMainLooper();

            String report = reports.poll(20, TimeUnit.SECONDS);
            JSONArray results = new JSONArray(report);
            assertEquals(2, results.length());
            assertEquals(media.getLocalPort(), results.getJSONObject(0).getInt("port"));
            assertTrue(results.getJSONObject(0).getLong("delay") >= 0);
            assertEquals(-1, results.getJSONObject(1).getLong("delay"));
        } finally {
            http.stop(0);
        }
    }
}

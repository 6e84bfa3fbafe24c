package com.gartanix.rtc.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReportServerTest {
    // Bounds only: each wait ends as soon as its line or link arrives.
    private static final int TIMEOUT_MS = 60000;

    @Test
    public void reportsReachTheServerAsJsonLinesOnceASessionIsKnown() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(TIMEOUT_MS);
            SendFactory factory = SendFactory.getIns();
            // The factory is process-wide: forget a link an earlier test may have left.
            factory.setReportService(null);
            factory.send(DataType.DATA_TYPE_callstats, null, "early");
            factory.conn(" 127.0.0.1 : " + server.getLocalPort(), "1001", "tv");
            try (Socket socket = server.accept()) {
                socket.setSoTimeout(TIMEOUT_MS);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                assertTrue(in.readLine().contains("\"businessFlag\":\"connection\""));
                long deadline = System.currentTimeMillis() + TIMEOUT_MS;
                while (factory.getReportService() == null && System.currentTimeMillis() < deadline) {
                    Thread.sleep(20);
                }

                factory.send(DataType.DATA_TYPE_callstats, "sid-1", "stats", "3");

                // the new message and the one cached before the session, in either order, both
                // under that session
                Map<String, JSONObject> byContent = new HashMap<>();
                while (!byContent.containsKey("stats") || !byContent.containsKey("early")) {
                    JSONObject line = new JSONObject(in.readLine());
                    byContent.put(line.getJSONObject("body").getString("content"), line);
                }
                JSONObject stats = byContent.get("stats");
                assertEquals("data_stats", stats.getJSONObject("head").getString("dataType"));
                assertEquals("1001", stats.getJSONObject("head").getString("number"));
                assertEquals("tv", stats.getJSONObject("head").getString("source"));
                assertEquals("sid-1", stats.getJSONObject("body").getString("sessionid"));
                assertEquals("3", stats.getJSONObject("body").getString("v"));
                assertEquals("sid-1", byContent.get("early").getJSONObject("body").getString("sessionid"));
            } finally {
                factory.destory();
            }
        }
    }

    @Test
    public void reportsCachedBeforeAnySessionGoOutWithTheirVersionWhenTheFactoryIsDestroyed() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(TIMEOUT_MS);
            SendFactory factory = SendFactory.getIns();
            factory.setReportService(null);
            factory.conn("127.0.0.1:" + server.getLocalPort(), "1001", "tv");
            try (Socket socket = server.accept()) {
                socket.setSoTimeout(TIMEOUT_MS);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                assertTrue(in.readLine().contains("\"businessFlag\":\"connection\""));
                long deadline = System.currentTimeMillis() + TIMEOUT_MS;
                while ((factory.getReportService() == null || ReflectionHelpers.<Boolean>getField(factory, "mDestory"))
                        && System.currentTimeMillis() < deadline) {
                    Thread.sleep(20);
                }

                // no session yet: the report waits in the cache until destory sends it
                factory.send(DataType.DATA_TYPE_callstats, null, "late", "4");
                factory.destory();

                JSONObject body = new JSONObject(in.readLine()).getJSONObject("body");
                assertEquals("late", body.getString("content"));
                assertEquals("4", body.getString("v"));
            }
        }
    }
}

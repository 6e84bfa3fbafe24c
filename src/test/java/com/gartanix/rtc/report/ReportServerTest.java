package com.gartanix.rtc.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReportServerTest {

    @Test
    public void reportsReachTheServerAsJsonLinesOnceASessionIsKnown() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            SendFactory factory = SendFactory.getIns();
            factory.send(DataType.DATA_TYPE_callstats, null, "early");
            factory.conn(" 127.0.0.1 : " + server.getLocalPort(), "1001", "tv");
            try (Socket socket = server.accept()) {
                socket.setSoTimeout(10000);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                assertTrue(in.readLine().contains("\"businessFlag\":\"connection\""));
                long deadline = System.currentTimeMillis() + 10000;
                while (factory.getReportService() == null && System.currentTimeMillis() < deadline) {
                    Thread.sleep(20);
                }

                factory.send(DataType.DATA_TYPE_callstats, "sid-1", "stats", "3");

                // the new message and the one cached before the session, both under that session
                JSONObject[] lines = {new JSONObject(in.readLine()), new JSONObject(in.readLine())};
                JSONObject stats = lines[0].getJSONObject("body").getString("content").equals("stats") ? lines[0] : lines[1];
                JSONObject early = stats == lines[0] ? lines[1] : lines[0];
                assertEquals("data_stats", stats.getJSONObject("head").getString("dataType"));
                assertEquals("1001", stats.getJSONObject("head").getString("number"));
                assertEquals("tv", stats.getJSONObject("head").getString("source"));
                assertEquals("sid-1", stats.getJSONObject("body").getString("sessionid"));
                assertEquals("3", stats.getJSONObject("body").getString("v"));
                assertEquals("early", early.getJSONObject("body").getString("content"));
                assertEquals("sid-1", early.getJSONObject("body").getString("sessionid"));
            } finally {
                factory.destory();
            }
        }
    }
}

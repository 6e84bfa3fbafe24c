package com.gartanix.media.roomsrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SrsSdpTest {

    @Test
    public void thePlayOfferIsPostedAndTheAnswerCandidatesComeBack() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/rtc/v1/play/", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = ("{\"code\":0,\"server\":\"srs\",\"sessionid\":\"s1\","
                    + "\"sdp\":\"v=0\\r\\na=candidate:1 1 udp 2130706431 127.0.0.1 8000 typ host\\r\\na=end\\r\\n\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            List<Object[]> results = new CopyOnWriteArrayList<>();
            SRSHttp.sendLocalSDPToSRS(RuntimeEnvironment.getApplication(), "127.0.0.1", http.getAddress().getPort(), false,
                    "room1", "1002", "v=0\r\noffer", (sdp, code, candidates) -> results.add(new Object[]{sdp, code, candidates}),
                    "1001", false, "Camera");
            long deadline = System.currentTimeMillis() + 30000;
            while (results.isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            JSONObject sent = new JSONObject(requests.get(0));
            assertEquals("PLAY_AND", sent.getString("tid"));
            assertEquals("webrtc://127.0.0.1/room1/1002", sent.getString("streamurl"));
            assertEquals("v=0\r\noffer", sent.getString("sdp"));
            assertEquals(640, sent.getInt("video_width"));
            assertEquals(0, results.get(0)[1]);
            // candidates lose "a=" and move from port 8000 to 8001
            assertEquals(Collections.singletonList("candidate:1 1 udp 2130706431 127.0.0.1 8001 typ host"), results.get(0)[2]);
            assertTrue(((String) results.get(0)[0]).startsWith("v=0"));
        } finally {
            http.stop(0);
        }
    }
}

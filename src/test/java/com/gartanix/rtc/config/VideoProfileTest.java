package com.gartanix.rtc.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartanix.rtc.test2.VideoFormat;
import com.gartanix.rtc.test2.video.VideoInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoProfileTest {

    @Test
    public void roomProfileComesFromTheSettingsServerOnceAndIsCachedPerCamera() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/restapi/viidev/getCodecSettings", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = ("{\"code\":200,\"data\":{\"cameraType\":\"5\",\"content\":{"
                    + "\"normalCollect\":{\"format\":\"H.264\",\"videoSizeWidth\":1920,\"videoSizeHeight\":1080,\"bitRate\":100,\"frame\":25,\"gop\":50},"
                    + "\"normalCollect_H\":{\"format\":\"None\"},"
                    + "\"encode_H\":{\"format\":\"MJPG\",\"mode\":\"soft coding\",\"videoSizeWidth\":1280,\"videoSizeHeight\":720,\"bitRate\":60,\"frame\":15,\"gop\":30},"
                    + "\"encode_M\":{\"format\":\"H.264\",\"mode\":\"None\"}}}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            AudioVideoSettingService service = AudioVideoSettingService.getInstance();
            service.setConfig("127.0.0.1:" + http.getAddress().getPort(), "1001");
            List<VideoInfo> answers = new CopyOnWriteArrayList<>();
            service.getVideoInfo("5", true, null, answers::add);
            long deadline = System.currentTimeMillis() + 30000;
            while (answers.isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            VideoInfo info = answers.get(0);
            JSONObject sent = new JSONObject(requests.get(0));
            assertEquals("5", sent.getString("camera"));
            assertEquals("1001", sent.getString("mzNumber"));
            // "None" entries are skipped, for capture by format and for encoding by mode
            assertEquals(1, info.getCaptureVideoFormats().size());
            VideoFormat capture = info.getCaptureVideoFormats().get(0);
            assertEquals(VideoFormat.VideoType.H264, capture.getVideoType());
            assertEquals(1920, capture.getWidth());
            assertEquals(100 * 1024 * 8, capture.getBPS());
            assertEquals(1, info.getEncodeVideoFormats().size());
            VideoFormat encode = info.getEncodeVideoFormats().get(0);
            assertEquals(VideoFormat.VideoType.MJPEG, encode.getVideoType());
            assertTrue(encode.isSoftEncode());

            // the second ask for that camera is answered from the cache
            service.getVideoInfo("5", true, null, answers::add);
            assertSame(info, answers.get(1));
            assertEquals(1, requests.size());
        } finally {
            http.stop(0);
        }
    }
}

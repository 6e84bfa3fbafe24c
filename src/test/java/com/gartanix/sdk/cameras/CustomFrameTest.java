package com.gartanix.sdk.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.webrtc.CapturerObserver;
import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomFrameTest {
    private final AtomicInteger freed = new AtomicInteger();

    private VideoFrame frame(long timestampNs) {
        ByteBuffer planes = ByteBuffer.allocateDirect(4 * 4 + 2 * 2 * 2);
        return new VideoFrame(JavaI420Buffer.wrap(4, 4, planes, 4, planes, 2, planes, 2, freed::incrementAndGet), 0, timestampNs);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theNewestPushedFrameIsSentAtTheCaptureRateAndOlderOnesAreFreed() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        WrapVideoCapturer capturer = new WrapVideoCapturer();
        capturer.initialize(null, RuntimeEnvironment.getApplication(), new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
            }

            @Override
            public void onCapturerStopped() {
            }

            @Override
            public void onFrameCaptured(VideoFrame frame) {
                sent.add(frame.getTimestampNs() + "@" + frame.getMediaSourceNumber());
            }
        });
        capturer.setMediaSourceNumber(7);

        // the app pushes frames and drops its own reference; the capturer keeps the newest only
        VideoFrame first = frame(1);
        capturer.addVideoFrame(first);
        first.release();
        assertEquals(0, freed.get());
        VideoFrame second = frame(2);
        capturer.addVideoFrame(second);
        second.release();
        assertEquals(1, freed.get());

        // a plain frame is sent again on every tick until a newer one comes
        capturer.startCapture(4, 4, 100);
        waitFor(() -> sent.size() >= 2);
        capturer.stopCapture();
        assertEquals("2@7", sent.get(0));
        assertEquals("2@7", sent.get(1));
        capturer.dispose();
        waitFor(() -> freed.get() == 2);
    }
}

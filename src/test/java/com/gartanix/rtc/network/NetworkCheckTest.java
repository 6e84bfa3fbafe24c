package com.gartanix.rtc.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkCheckTest {

    @Test
    public void aServerPortIsReachableOnlyWhileSomethingListensOnIt() throws Exception {
        int port;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = server.getLocalPort();
            assertTrue(NetworkCheck.tryConnectHostPort("127.0.0.1", port));
        }
        assertFalse(NetworkCheck.tryConnectHostPort("127.0.0.1", port));
    }
}

package com.gartanix.rtc.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gartanix.rtc.utils.LoadSoFileUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    @Test
    public void theXmppLibraryIsInstalledFromTheAppsOwnFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] library = {0x7f, 'E', 'L', 'F'};
        Files.write(new File(context.getFilesDir(), "libmysherxmpp.so").toPath(), library);
        assertEquals(0, LoadSoFileUtils.loadSoFile(context, "libmysherxmpp"));
        assertArrayEquals(library, Files.readAllBytes(new File(context.getDir("jniLibs", 0), "libmysherxmpp.so").toPath()));
    }
}

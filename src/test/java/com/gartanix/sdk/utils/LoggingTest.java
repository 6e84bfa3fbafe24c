package com.gartanix.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoggingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sdkLogsGoToTheLogFileOnceInitialised() throws Exception {
        File dir = folder.newFolder();
        VLog.init(RuntimeEnvironment.getApplication(), dir.getPath(), "rtc");
        VLog.i("GallaVo", "call started");
        VLog.d("GallaVo", "debug line");
        VLog.flushLog();

        String log = new String(Files.readAllBytes(new File(dir, "rtc.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("/GallaVo: "));
        assertTrue(log.contains("call started"));
        // debug messages stay in logcat
        assertFalse(log.contains("debug line"));
    }

    @Test
    public void aLogFileOf20MiBIsCutToItsLast10MiB() throws Exception {
        File file = folder.newFile("big.log");
        byte[] line = new byte[1024];
        Arrays.fill(line, (byte) 'x');
        line[line.length - 1] = '\n';
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < 21 * 1024; i++) {
                out.write(line);
            }
        }
        VLog4aInternal.limitLogFile(file.getPath());
        assertEquals(10 * 1024 * 1024, file.length());

        File small = folder.newFile("small.log");
        Files.write(small.toPath(), line);
        VLog4aInternal.limitLogFile(small.getPath());
        assertEquals(1024, small.length());
    }
}

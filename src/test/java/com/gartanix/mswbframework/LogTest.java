package com.gartanix.mswbframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gartanix.mswbframework.gesture.MSGestureDrawTrace;
import com.gartanix.mswbframework.log.MSWBLogContextProvider;
import com.gartanix.mswbframework.log.MSWBLogLevel;
import com.gartanix.mswbframework.log.MSWBLogRecord;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.log.MSWBLoggerConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @After
    public void restoreDefaultLogger() {
        MSWBLogger.release();
    }

    @Test
    public void engineLogsReachTheSinkFilteredAndWithContext() {
        List<MSWBLogRecord> records = new ArrayList<>();
        MSWBLogger.init(MSWBLoggerConfig.builder().minLevel(MSWBLogLevel.INFO).maxMessageLength(8).build(), records::add);
        MSWBLogger.setContextProvider(new MSWBLogContextProvider() {
            @Override
            public String pageId() {
                return "p1";
            }
        });
        Board b = new Board(new MSGestureDrawTrace());
        b.pages.generatePage();
        b.pages.selectNextPage();
        MSWBLogger.d(MSWBLogType.WB_CORE, "t", "dropped", "debug");
        MSWBLogger.flush();
        MSWBLogRecord select = null;
        for (MSWBLogRecord r : records) {
            assertTrue(r.level().atLeast(MSWBLogLevel.INFO));
            if ("page_select_end".equals(r.event())) {
                select = r;
            }
        }
        assertEquals("p1", select.pageId());
        assertEquals(8, select.message().length());
        assertEquals("true", select.ext().get("truncated"));
    }
}

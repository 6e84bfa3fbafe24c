/*
 * Builds a Mars StnLogic.Task from a CGITask, copying command, channel, path, retry count and
 * host, and attaching the CGITask itself as user context. Fields that only some StnLogic.Task
 * versions declare are set by reflection, and every failure there is swallowed, so the same
 * mapping runs whether or not those fields exist.
 */
package com.gartanix.mars;

import com.tencent.mars.stn.StnLogic;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Maps a CGITask onto the Mars StnLogic.Task structure.
 */
final class MarsTaskMapper {
    private MarsTaskMapper() {
    }

    static StnLogic.Task toStnTask(CGITask userContext) {
        StnLogic.Task stnTask = new StnLogic.Task();
        stnTask.cmdID = userContext.cmdId;
        stnTask.limitFrequency = false;
        stnTask.limitFlow = false;
        stnTask.channelSelect = userContext.channelType.getCode();
        stnTask.cgi = userContext.cgi;
        // Short-link tasks get fixed timeouts of 80000 and 60000; other channels keep the Task
        // defaults.
        if (stnTask.channelSelect == CGITask.ChannelType.ChannelType_ShortConn.getCode()) {
            stnTask.totalTimeout = 80000;
            stnTask.serverProcessCost = 60000;
        }
        // Short-link tasks are never send-only: a ShortConn task with sendOnly true maps to false,
        // while LongConn and All keep the CGITask value.
        stnTask.sendOnly = stnTask.channelSelect == CGITask.ChannelType.ChannelType_ShortConn.getCode()
                ? false
                : userContext.sendOnly;
        stnTask.retryCount = userContext.retryCount;
        // A null host leaves the host list as it is instead of adding a null entry.
        if (userContext.host != null) {
            if (stnTask.shortLinkHostList == null) {
                stnTask.shortLinkHostList = new ArrayList<>();
            }
            stnTask.shortLinkHostList.add(userContext.host);
        }
        // The task carries the original CGITask, so code holding the Task can get the request
        // back.
        stnTask.userContext = userContext;

        // Optional fields, set by reflection only where the Task class has them
        setOptionalInt(stnTask, "clientSequenceId", tryGenSequenceId(stnTask.taskID));
        setOptionalBoolean(stnTask, "needRealtimeNetInfo", false);
        setOptionalObject(stnTask, "extraInfo", new HashMap<String, String>());

        return stnTask;
    }

    /**
     * Calls StnLogic.genSequenceId by reflection and uses its result only if it is an Integer; a
     * missing method or any exception gives the fallback, which toStnTask passes as the task's
     * current taskID.
     */
    private static int tryGenSequenceId(int fallback) {
        try {
            Object ret = StnLogic.class.getMethod("genSequenceId").invoke(null);
            if (ret instanceof Integer) {
                return (Integer) ret;
            }
        } catch (Throwable ignored) {
            // method not available
        }
        return fallback;
    }

    /**
     * getField finds only public fields, declared or inherited; a missing field or a type mismatch
     * is ignored, and the two setters below behave the same way.
     */
    private static void setOptionalInt(Object target, String fieldName, int value) {
        try {
            Field f = target.getClass().getField(fieldName);
            f.setInt(target, value);
        } catch (Throwable ignored) {
        }
    }

    private static void setOptionalBoolean(Object target, String fieldName, boolean value) {
        try {
            Field f = target.getClass().getField(fieldName);
            f.setBoolean(target, value);
        } catch (Throwable ignored) {
        }
    }

    private static void setOptionalObject(Object target, String fieldName, Object value) {
        try {
            Field f = target.getClass().getField(fieldName);
            f.set(target, value);
        } catch (Throwable ignored) {
        }
    }
}

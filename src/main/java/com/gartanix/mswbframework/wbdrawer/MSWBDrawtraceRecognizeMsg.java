/*
 * Draw-trace message for strokes that go through recognition. It wraps one recognize-capable
 * action in a list that is returned as the payload, and takes an optional remote flag. Matching
 * follows the same rule as plain draw traces: messages of one type match, except the recognize
 * start, end, invalidate, undo and redo types.
 */
package com.gartanix.mswbframework.wbdrawer;

import com.gartanix.mswbframework.action.MSActionDrawTraceWithRecognize;

import java.util.ArrayList;
import java.util.List;

public class MSWBDrawtraceRecognizeMsg extends MSWBDrawerMessage {

    /**
     * Holds one action after construction; a caller that changes the list returned by getData
     * changes this field.
     */
    private List<MSActionDrawTraceWithRecognize> actionDrawTraceList;

    public MSWBDrawtraceRecognizeMsg(int type, MSActionDrawTraceWithRecognize actionDrawTrace) {
        super();
        this.actionDrawTraceList = new ArrayList<>();
        this.messageType = type;
        actionDrawTraceList.add(actionDrawTrace);
    }

    public MSWBDrawtraceRecognizeMsg(int type, MSActionDrawTraceWithRecognize actionDrawTrace, boolean isRemoteDrawerMode) {
        super();
        this.actionDrawTraceList = new ArrayList<>();
        this.messageType = type;
        actionDrawTraceList.add(actionDrawTrace);
        this.isRemoteDrawerMode = isRemoteDrawerMode;
    }

    @Override
    public Object getData() {
        return actionDrawTraceList;
    }

    @Override
    public boolean isSameMessage(MSWBDrawerMessage msg) {
        // Two recognize-invalidate messages never match, while two messages sharing any other type
        // do.
        return msg.getType() == messageType &&
                (msg.getType() != MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_END
                        && msg.getType() != MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_START
                        && msg.getType() != MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_INVALIDATE
                        && msg.getType() != MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_UNDO
                        && msg.getType() != MSWBDrawerMessageType.DRAWTRACE_RECOGNIZE_REDO);
    }
}

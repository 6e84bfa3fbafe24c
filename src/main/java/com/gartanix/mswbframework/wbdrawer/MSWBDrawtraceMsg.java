/*
 * Drawer message wrapping one draw-trace action in a list, with an optional remote flag. The list
 * itself is the payload. Two messages of one type match, except for start, end, invalidate, undo
 * and redo, which never match anything.
 */
package com.gartanix.mswbframework.wbdrawer;

import com.gartanix.mswbframework.action.MSActionDrawTrace;

import java.util.ArrayList;
import java.util.List;

public class MSWBDrawtraceMsg extends MSWBDrawerMessage {

    /**
     * Holds exactly one action after either constructor; getData returns this same list object.
     */
    private List<MSActionDrawTrace> actionDrawTraceList;

    public MSWBDrawtraceMsg(int type, MSActionDrawTrace actionDrawTrace) {
        super();
        this.actionDrawTraceList = new ArrayList<>();
        this.messageType = type;
        actionDrawTraceList.add(actionDrawTrace);
    }

    public MSWBDrawtraceMsg(int type, MSActionDrawTrace actionDrawTrace, boolean isRemoteDrawerMode) {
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
        // For example, two messages of one type outside those five match, while two DRAWTRACE_END
        // messages do not, so each stroke boundary and undo or redo stays a separate message.
        return msg.getType() == messageType &&
                (msg.getType() != MSWBDrawerMessageType.DRAWTRACE_END
                        && msg.getType() != MSWBDrawerMessageType.DRAWTRACE_START
                        && msg.getType() != MSWBDrawerMessageType.DRAWTRACE_INVALIDATE
                        && msg.getType() != MSWBDrawerMessageType.DRAWTRACE_UNDO
                        && msg.getType() != MSWBDrawerMessageType.DRAWTRACE_REDO);
    }
}

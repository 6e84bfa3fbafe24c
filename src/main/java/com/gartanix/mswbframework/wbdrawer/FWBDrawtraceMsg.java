/*
 * Carries one draw trace action under a drawer message type, exposes it through getData as a list,
 * and decides in isSameMessage which pairs of trace messages count as the same.
 */
package com.gartanix.mswbframework.wbdrawer;

import com.gartanix.mswbframework.action.FActionDrawTrace;

import java.util.ArrayList;
import java.util.List;

public class FWBDrawtraceMsg extends FWBDrawerMessage{
    /**
     * getData returns this list itself rather than a copy; each constructor puts exactly one trace
     * into it.
     */
    private List<FActionDrawTrace> actionDrawTraceList = new ArrayList<FActionDrawTrace>();

    public FWBDrawtraceMsg(int type, FActionDrawTrace actionDrawTrace){
        messageType = type;
        this.actionDrawTraceList.add(actionDrawTrace);
    }

    public FWBDrawtraceMsg(int type , FActionDrawTrace actionDrawTrace, boolean isRemoteDrawerMode){
        messageType = type;
        this.actionDrawTraceList.add(actionDrawTrace);
        this.isRemoteDrawerMode = isRemoteDrawerMode;
    }

    @Override
    public Object getData() {
        return actionDrawTraceList;
    }

    @Override
    public boolean isSameMessage(FWBDrawerMessage msg) {
        boolean ret = false;
        if(msg.getType() == messageType){
            if(msg.getType() == FWBDrawerMessageType.DRAWTRACE_END){
                return false;
            }
            if(msg.getType() == FWBDrawerMessageType.DRAWTRACE_START){
                return false;
            }

            if(msg.getType() == FWBDrawerMessageType.DRAWTRACE_INVALIDATE){
                return false;
            }
            if(msg.getType() == FWBDrawerMessageType.DRAWTRACE_UNDO){
                return false;
            }
            if(msg.getType() == FWBDrawerMessageType.DRAWTRACE_REDO){
                return false;
            }
            ret = true;
        }
        return ret;
    }
}

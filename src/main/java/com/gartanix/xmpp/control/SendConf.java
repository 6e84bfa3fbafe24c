/*
 * Sends one conference signal to the native XMPP layer, first filling the shared sender number
 * from stored preferences and resetting the shared room id when the action leaves the room.
 */
package com.gartanix.xmpp.control;

import android.text.TextUtils;
import android.util.Log;

import com.gartanix.mzlogger.MzLogger;
import com.gartanix.util.SharePerferencesHandleUtil;
import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;

import org.talvoto.ViiTALKXMPP;

class SendConf {

    static int xmppSendConfInfo(ConfInfo confInfo) {
        String action = confInfo.getAction();
        String content = confInfo.getContent();
        MzLogger.iSDK(" action=" + action + ", XmppManager.roomId=" + XmppManager.roomId + ", XmppManager.number=" + XmppManager.number + ", LOCAL_MZ_NUMBER=" + SharePerferencesHandleUtil.getLocalMzNumber() + ",content=" + content);
        // Falls back to the stored local number when the shared one is null or empty, and keeps it
        // in the shared field for later sends.
        if (TextUtils.isEmpty(XmppManager.number)) {
            XmppManager.number = SharePerferencesHandleUtil.getLocalMzNumber();
        }
        Log.d("TimTestTemp", "action: " + action +" number: "+XmppManager.number+" content: "+content);
        // Only null stops the send, returning -1.
        if (XmppManager.number == null) return -1;
        // The room is read before the reset below, so the leave signal still names the room being
        // left, while later sends see -1.
        String roomId = XmppManager.roomId;
        if (action.equals("act_leave_srs_room"))
            XmppManager.roomId = "-1";
        Log.e("TimTestTemp", "action: " + action + " roomId: " + roomId + " number: " + XmppManager.number+" content: "+content);
        return ViiTALKXMPP.xmppSendConfInfo(action, roomId, XmppManager.number, content);
    }

}

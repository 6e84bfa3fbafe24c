package com.gartanix.xmpp.entity.Many.option;

import com.gartanix.xmpp.annotation.CmdRoomOtherNoBody;
import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;

/**
 * Own media or room action with no content (mic, video, speaker, screen, room list).
 */
public class RequestCmdRoomOtherNoBody extends ConfInfo<Object> {

    public RequestCmdRoomOtherNoBody(@CmdRoomOtherNoBody String action) {
        setAction(action);
    }
}

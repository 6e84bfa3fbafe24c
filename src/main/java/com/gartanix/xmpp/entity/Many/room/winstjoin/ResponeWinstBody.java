package com.gartanix.xmpp.entity.Many.room.winstjoin;

import com.gartanix.xmpp.entity.ResponseBody;

/**
 * Reply to a window-stream join ("answer_winst_srs_join").
 */
public class ResponeWinstBody extends ResponseBody {
}

package com.gartanix.xmpp.entity.Many.room.sharesreen;

import com.gartanix.xmpp.entity.ResponseBody;

/**
 * Reply to joining with a screen-share stream ("answer_share_screen_srs_join").
 */
public class ResponseShareScreenJoinBody extends ResponseBody {
}

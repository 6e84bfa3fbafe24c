package com.gartanix.xmpp.entity.Many.room.sharesreen;

import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;

/**
 * Joins the room with a screen-share stream ("act_share_screen_srs_join").
 */
public class RequestShareScreenJoin extends ConfInfo<Object> {

    public RequestShareScreenJoin() {
        setAction("act_share_screen_srs_join");
    }
}

package com.gartanix.xmpp.entity.Many.room.joinroom;

import com.gartanix.xmpp.entity.ResponseBody;

/**
 * Reply to joining a non-SRS room ("answer_join_room").
 */
public class ResponeJoinRoomBody extends ResponseBody {
}

package com.gartanix.xmpp.entity.Many.option.message;

import com.gartanix.xmpp.entity.ResponseBody;

/**
 * Room status notice ("msg_room_status"); only the common reply fields are read.
 */
public class ResponseRoomStatusBody extends ResponseBody {
}

package com.gartanix.xmpp.entity.Many.otherbehavior;

import com.gartanix.xmpp.entity.ResponseBody;

import java.util.List;

/**
 * The rooms this account is in ("answer_get_srs_rooms").
 */
public class ResponseQueryRoomInfoBody extends ResponseBody {
    private List<ResponseQueryRoomInfoRooms> rooms;

    public List<ResponseQueryRoomInfoRooms> getRooms() {
        return rooms;
    }

    @Override
    public String toString() {
        return "ResponseQueryRoomInfoBody{rooms=" + rooms + ", return_code=" + return_code + '}';
    }
}

package com.gartanix.xmpp.entity.SRS;

import com.gartanix.xmpp.entity.ResponseBody;

import java.util.List;

/**
 * Play addresses of the requested members' streams ("answer_req_srs_pg").
 */
public class ResponseSrsPg extends ResponseBody {
    private List<RemoteVideoInfo> remoteVideo;

    public List<RemoteVideoInfo> getRemoteVideo() {
        return remoteVideo;
    }

    @Override
    public String toString() {
        return "ResponseSrsPg{remoteVideo=" + remoteVideo + '}';
    }
}

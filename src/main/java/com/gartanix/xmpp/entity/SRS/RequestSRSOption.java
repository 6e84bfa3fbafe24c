package com.gartanix.xmpp.entity.SRS;

import com.gartanix.xmpp.annotation.SRSOption;
import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;

import java.util.Collections;
import java.util.Map;

/**
 * Own media action in an SRS room; the two-argument form adds {"streamId": ...}.
 */
public class RequestSRSOption extends ConfInfo<Map<String, String>> {

    public RequestSRSOption(@SRSOption String action) {
        setAction(action);
    }

    public RequestSRSOption(@SRSOption String action, String streamId) {
        setAction(action);
        setBody(Collections.singletonMap("streamId", streamId));
    }
}

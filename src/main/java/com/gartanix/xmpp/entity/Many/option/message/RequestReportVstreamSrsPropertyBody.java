package com.gartanix.xmpp.entity.Many.option.message;

import com.gartanix.xmpp.entity.SRS.notify.VStreamProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The local video streams' properties.
 */
public class RequestReportVstreamSrsPropertyBody implements Serializable {
    private List<VStreamProperty> vStreamProperty;

    public RequestReportVstreamSrsPropertyBody(List<VStreamProperty> vStreamProperty) {
        this.vStreamProperty = vStreamProperty;
    }
}

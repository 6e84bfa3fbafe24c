package com.gartanix.xmpp.entity.Many.option;

import com.gartanix.xmpp.entity.ConfInfo.request.ConfInfo;
import com.gartanix.xmpp.entity.Many.option.message.RequestReportVstreamSrsPropertyBody;

/**
 * Reports the properties of the local video streams ("act_report_vStream_srs_Property").
 */
public class RequestReportVstreamSrsProperty extends ConfInfo<RequestReportVstreamSrsPropertyBody> {

    public RequestReportVstreamSrsProperty(RequestReportVstreamSrsPropertyBody body) {
        setAction("act_report_vStream_srs_Property");
        setBody(body);
    }
}

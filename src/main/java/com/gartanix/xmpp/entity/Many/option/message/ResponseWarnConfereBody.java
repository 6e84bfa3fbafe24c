package com.gartanix.xmpp.entity.Many.option.message;

import com.gartanix.xmpp.entity.ResponseBody;

/**
 * Conference warning ("msg_warn_srs_confere"); only the common reply fields are read.
 */
public class ResponseWarnConfereBody extends ResponseBody {
}

package com.gartanix.xmpp.entity.UserInfo.response;

import com.gartanix.xmpp.entity.ResponseBody;

/**
 * The web services token ("get-webtoken").
 */
public class ResponseGetWebtokenInfo extends ResponseBody {
    private String vwt;

    public String getVwt() {
        return vwt;
    }

    @Override
    public String toString() {
        return "ResponseGetWebtokenInfo{vwt='" + vwt + "', return_code=" + return_code + '}';
    }
}

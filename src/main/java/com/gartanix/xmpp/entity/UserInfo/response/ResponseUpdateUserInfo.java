package com.gartanix.xmpp.entity.UserInfo.response;

import com.gartanix.xmpp.entity.ResponseBody;

import java.util.List;

/**
 * Reply to changing a contact ("contact-update").
 */
public class ResponseUpdateUserInfo extends ResponseBody {
    private String all;
    private String ver;
    private List<ResponseContact> contact;

    public String getAll() {
        return all;
    }

    public String getVer() {
        return ver;
    }

    public List<ResponseContact> getContact() {
        return contact;
    }

    @Override
    public String toString() {
        return "ResponseUpdateUserInfo{all='" + all + "', ver='" + ver + "', contact=" + contact + ", return_code=" + return_code + '}';
    }
}

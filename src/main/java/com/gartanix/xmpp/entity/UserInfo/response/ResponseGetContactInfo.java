package com.gartanix.xmpp.entity.UserInfo.response;

import com.gartanix.xmpp.entity.ResponseBody;

import java.util.List;

/**
 * The contact list ("get-contact"): all "1" means the whole list, else only changes; ver is the list version.
 */
public class ResponseGetContactInfo extends ResponseBody {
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
        return "ResponseGetContactInfo{all='" + all + "', ver='" + ver + "', contact=" + contact + ", return_code=" + return_code + '}';
    }
}

package com.gartanix.xmpp.entity.ServerInfo.response;

import java.io.Serializable;

/**
 * A contact changed on another device of this account ("sync-update-contact"): act is add, upd or
 * del; aat "1" means auto answer; ver is the new contact list version.
 */
public class SyncUpdateContact implements Serializable {
    private String act;
    private String num;
    private String new_num;
    private String name;
    private String aat;
    private String ver;

    public String getAct() {
        return act;
    }

    public String getNum() {
        return num;
    }

    public String getNew_num() {
        return new_num;
    }

    public void setNew_num(String new_num) {
        this.new_num = new_num;
    }

    public String getName() {
        return name;
    }

    public String getAat() {
        return aat;
    }

    public String getVer() {
        return ver;
    }

    @Override
    public String toString() {
        return "SyncUpdateContact{act='" + act + "', num='" + num + "', new_num='" + new_num + "', name='" + name
                + "', aat='" + aat + "', ver='" + ver + "'}";
    }
}

package com.gartanix.xmpp.entity.ServerInfo.response.config;

import java.io.Serializable;

/**
 * Server configuration ("notice_config_info"): system settings, service URLs and feature switches.
 */
public class NoticeConfigInfoContent implements Serializable {
    private NoticeConfigInfoSysConfig sys_config;
    private NoticeConfigInfoServerUrl server_url;
    private BizSwitchCfg bizSwitchCfg;

    public NoticeConfigInfoSysConfig getSys_config() {
        return sys_config;
    }

    public NoticeConfigInfoServerUrl getServer_url() {
        return server_url;
    }

    public BizSwitchCfg getBizSwitchCfg() {
        return bizSwitchCfg;
    }

    /**
     * Feature switches as "true"/"false" text.
     */
    public static class BizSwitchCfg implements Serializable {
        private String memberInfo;
        private String callQuality;

        public String getMemberInfo() {
            return memberInfo;
        }

        public String getCallQuality() {
            return callQuality;
        }
    }

    @Override
    public String toString() {
        return "NoticeConfigInfoContent{sys_config=" + sys_config + ", server_url=" + server_url + '}';
    }
}

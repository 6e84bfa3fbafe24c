package com.gartanix.xmpp.entity.ServerInfo.response.config;

import java.io.Serializable;

/**
 * Service addresses from the server configuration.
 */
public class NoticeConfigInfoServerUrl implements Serializable {
    private String page_invoice_print;
    private String url_data_report;
    private String url_turn_report;
    private String server_system_configure;
    private String page_app_download;
    private String url_delay_check;
    private String url_upgrade;
    private String url_turn_check;
    private String url_delay_save;
    private String page_pay_apply;
    private String api_getGoods;
    private String url_res_img;
    private String server_common;
    private String url_aispeech;

    public String getPage_invoice_print() {
        return page_invoice_print;
    }

    public String getUrl_data_report() {
        return url_data_report;
    }

    public String getUrl_turn_report() {
        return url_turn_report;
    }

    public String getServer_system_configure() {
        return server_system_configure;
    }

    public String getPage_app_download() {
        return page_app_download;
    }

    public String getUrl_delay_check() {
        return url_delay_check;
    }

    public String getUrl_upgrade() {
        return url_upgrade;
    }

    public String getUrl_turn_check() {
        return url_turn_check;
    }

    public String getUrl_delay_save() {
        return url_delay_save;
    }

    public String getPage_pay_apply() {
        return page_pay_apply;
    }

    public String getApi_getGoods() {
        return api_getGoods;
    }

    public String getUrl_res_img() {
        return url_res_img;
    }

    public String getServer_common() {
        return server_common;
    }

    public String getUrl_aispeech() {
        return url_aispeech;
    }
}

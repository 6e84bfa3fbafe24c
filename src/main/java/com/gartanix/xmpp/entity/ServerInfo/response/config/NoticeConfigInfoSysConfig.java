/*
 * Holds a flat set of 39 named system configuration values, every one a String, with no logic
 * beyond storing and returning them. An instance is built either empty through the no-argument
 * constructor and then filled by setters, or in one step through the 36-argument constructor,
 * which leaves three fields unset. Getters return exactly what was stored, null included. No
 * method parses, trims or validates a value. toString renders most of the fields as text, and
 * Serializable lets instances pass through Java serialization, which works because every field is
 * a String.
 */
package com.gartanix.xmpp.entity.ServerInfo.response.config;

import java.io.Serializable;

public class NoticeConfigInfoSysConfig implements Serializable {
    /**
     * Every setting below is a String whatever its content. Converting a value to a number or
     * boolean, and handling null or malformed text, falls to the code that reads it.
     */
    private String api_qry_avcfg;
    private String page_contact;
    private String url_shared_list;
    private String api_qry_roombook_schedule;
    private String api_qry_roombook_schedule_v2;
    private String company_website;
    private String api_qry_device_roombook;
    /**
     * Only a getter exists for this field and neither constructor assigns it, so code in this
     * class never moves it off null; toString still prints it.
     */
    private String api_qry_device_roombook_v2;
    private String api_roombook_del;
    private String default_coturn;
    private String company_customer_phone;
    private String url_protocol_privacy;
    private String callstats_report_cycle;
    private String url_protocol_agreement;
    private String api_set_myIf;
    private String api_qry_roombook;
    private String ver;
    private String api_qry_myIf;
    private String base_domain;
    private String default_kms;
    private String api_qry_welcome_template;
    private String url_app_down;
    private String control_ps_p2p;
    private String api_quit_addrbook;
    private String api_roombook_set;
    private String api_share_apply;
    private String control_ps_confere;
    private String callstats_report_level;
    private String api_join_addrbook;
    private String api_qry_myIfBatch;
    private String url_room_share;
    private String url_summary;
    private String vii_ntp_server;
    private String app_resource;
    private String api_get_addrbook;
    private String api_qry_myIf_v2;
    private String kms_level;
    private String customized_ifpd_model;
    private String rooms_share_config;

    /**
     * Leaves all 39 fields null. Callers then fill just the settings they have through the
     * setters, and any setting never set reads back as null.
     */
    public NoticeConfigInfoSysConfig() {
    }

    /**
     * Accessors are not in field order: this pair and the next two come before the large
     * constructor, and the rest follow it, so look up a member by name rather than by position.
     */
    public String getControl_ps_p2p() {
        return control_ps_p2p;
    }

    public void setControl_ps_p2p(String control_ps_p2p) {
        this.control_ps_p2p = control_ps_p2p;
    }

    public String getControl_ps_confere() {
        return control_ps_confere;
    }

    public void setControl_ps_confere(String control_ps_confere) {
        this.control_ps_confere = control_ps_confere;
    }

    /**
     * Reads and writes the same field that the constructor's fifth parameter sets, so a later call
     * to this setter overwrites the constructed value.
     */
    public String getApi_qry_roombook_schedule_v2() {
        return api_qry_roombook_schedule_v2;
    }

    public void setApi_qry_roombook_schedule_v2(String api_qry_roombook_schedule_v2) {
        this.api_qry_roombook_schedule_v2 = api_qry_roombook_schedule_v2;
    }

    /**
     * Parameters follow the field order above but leave out api_qry_device_roombook_v2,
     * customized_ifpd_model and rooms_share_config, giving 36 in all. Because every parameter is a
     * String, passing two arguments in swapped positions still compiles and silently stores each
     * value under the wrong name; for example, swapping the first two arguments puts the
     * api_qry_avcfg value into page_contact. Arguments are stored as given, so null is accepted
     * for any of them.
     */
    public NoticeConfigInfoSysConfig(String api_qry_avcfg, String page_contact, String url_shared_list, String api_qry_roombook_schedule, String api_qry_roombook_schedule_v2, String company_website, String api_qry_device_roombook, String api_roombook_del, String default_coturn, String company_customer_phone, String url_protocol_privacy, String callstats_report_cycle, String url_protocol_agreement, String api_set_myIf, String api_qry_roombook, String ver, String api_qry_myIf, String base_domain, String default_kms, String api_qry_welcome_template, String url_app_down, String control_ps_p2p, String api_quit_addrbook, String api_roombook_set, String api_share_apply, String control_ps_confere, String callstats_report_level, String api_join_addrbook, String api_qry_myIfBatch, String url_room_share, String url_summary, String vii_ntp_server, String app_resource, String api_get_addrbook, String api_qry_myIf_v2, String kms_level) {
        this.api_qry_avcfg = api_qry_avcfg;
        this.page_contact = page_contact;
        this.url_shared_list = url_shared_list;
        this.api_qry_roombook_schedule = api_qry_roombook_schedule;
        this.api_qry_roombook_schedule_v2 = api_qry_roombook_schedule_v2;
        this.company_website = company_website;
        // The seventh argument lands in api_qry_device_roombook. The next field,
        // api_qry_device_roombook_v2, has no parameter, so the eighth argument goes to
        // api_roombook_del.
        this.api_qry_device_roombook = api_qry_device_roombook;
        this.api_roombook_del = api_roombook_del;
        this.default_coturn = default_coturn;
        this.company_customer_phone = company_customer_phone;
        this.url_protocol_privacy = url_protocol_privacy;
        this.callstats_report_cycle = callstats_report_cycle;
        this.url_protocol_agreement = url_protocol_agreement;
        this.api_set_myIf = api_set_myIf;
        this.api_qry_roombook = api_qry_roombook;
        this.ver = ver;
        this.api_qry_myIf = api_qry_myIf;
        this.base_domain = base_domain;
        this.default_kms = default_kms;
        this.api_qry_welcome_template = api_qry_welcome_template;
        this.url_app_down = url_app_down;
        this.control_ps_p2p = control_ps_p2p;
        this.api_quit_addrbook = api_quit_addrbook;
        this.api_roombook_set = api_roombook_set;
        this.api_share_apply = api_share_apply;
        this.control_ps_confere = control_ps_confere;
        this.callstats_report_level = callstats_report_level;
        this.api_join_addrbook = api_join_addrbook;
        this.api_qry_myIfBatch = api_qry_myIfBatch;
        this.url_room_share = url_room_share;
        this.url_summary = url_summary;
        this.vii_ntp_server = vii_ntp_server;
        this.app_resource = app_resource;
        this.api_get_addrbook = api_get_addrbook;
        this.api_qry_myIf_v2 = api_qry_myIf_v2;
        // customized_ifpd_model and rooms_share_config are not assigned here, so after this
        // constructor they stay null until their setters run.
        this.kms_level = kms_level;
    }

    /**
     * Getters hand back the stored String itself; since Strings are immutable, callers cannot
     * change this object through the returned value.
     */
    public String getApi_qry_avcfg() {
        return api_qry_avcfg;
    }

    /**
     * Setters store the argument unchecked, null included, and return void, so calls cannot be
     * chained.
     */
    public void setApi_qry_avcfg(String api_qry_avcfg) {
        this.api_qry_avcfg = api_qry_avcfg;
    }

    public String getPage_contact() {
        return page_contact;
    }

    public void setPage_contact(String page_contact) {
        this.page_contact = page_contact;
    }

    public String getApi_qry_roombook_schedule() {
        return api_qry_roombook_schedule;
    }

    public void setApi_qry_roombook_schedule(String api_qry_roombook_schedule) {
        this.api_qry_roombook_schedule = api_qry_roombook_schedule;
    }

    public String getApi_qry_device_roombook() {
        return api_qry_device_roombook;
    }
    /**
     * This getter sits between the getter and setter of api_qry_device_roombook, which is a
     * different field; keep the two apart when editing, because only the other one has a setter.
     */
    public String getApi_qry_device_roombook_v2() {
        return api_qry_device_roombook_v2;
    }

    public void setApi_qry_device_roombook(String api_qry_device_roombook) {
        this.api_qry_device_roombook = api_qry_device_roombook;
    }

    public String getApi_set_myIf() {
        return api_set_myIf;
    }

    public void setApi_set_myIf(String api_set_myIf) {
        this.api_set_myIf = api_set_myIf;
    }

    public String getApi_qry_welcome_template() {
        return api_qry_welcome_template;
    }

    public void setApi_qry_welcome_template(String api_qry_welcome_template) {
        this.api_qry_welcome_template = api_qry_welcome_template;
    }

    public String getApi_quit_addrbook() {
        return api_quit_addrbook;
    }

    public void setApi_quit_addrbook(String api_quit_addrbook) {
        this.api_quit_addrbook = api_quit_addrbook;
    }

    public String getApi_roombook_set() {
        return api_roombook_set;
    }

    public void setApi_roombook_set(String api_roombook_set) {
        this.api_roombook_set = api_roombook_set;
    }

    public String getApi_join_addrbook() {
        return api_join_addrbook;
    }

    public void setApi_join_addrbook(String api_join_addrbook) {
        this.api_join_addrbook = api_join_addrbook;
    }

    public String getApi_qry_myIfBatch() {
        return api_qry_myIfBatch;
    }

    public void setApi_qry_myIfBatch(String api_qry_myIfBatch) {
        this.api_qry_myIfBatch = api_qry_myIfBatch;
    }

    public String getVii_ntp_server() {
        return vii_ntp_server;
    }

    public void setVii_ntp_server(String vii_ntp_server) {
        this.vii_ntp_server = vii_ntp_server;
    }

    public String getApi_qry_myIf_v2() {
        return api_qry_myIf_v2;
    }

    public void setApi_qry_myIf_v2(String api_qry_myIf_v2) {
        this.api_qry_myIf_v2 = api_qry_myIf_v2;
    }

    /**
     * Returned as stored text; nothing here compares or parses ver, so any ordering or matching of
     * ver values is left to callers.
     */
    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getApi_qry_myIf() {
        return api_qry_myIf;
    }

    public void setApi_qry_myIf(String api_qry_myIf) {
        this.api_qry_myIf = api_qry_myIf;
    }

    public String getUrl_shared_list() {
        return url_shared_list;
    }

    public void setUrl_shared_list(String url_shared_list) {
        this.url_shared_list = url_shared_list;
    }

    public String getCompany_website() {
        return company_website;
    }

    public void setCompany_website(String company_website) {
        this.company_website = company_website;
    }

    public String getApi_roombook_del() {
        return api_roombook_del;
    }

    public void setApi_roombook_del(String api_roombook_del) {
        this.api_roombook_del = api_roombook_del;
    }

    public String getDefault_coturn() {
        return default_coturn;
    }

    public void setDefault_coturn(String default_coturn) {
        this.default_coturn = default_coturn;
    }

    public String getBase_domain() {
        return base_domain;
    }

    public void setBase_domain(String base_domain) {
        this.base_domain = base_domain;
    }

    public String getDefault_kms() {
        return default_kms;
    }

    public void setDefault_kms(String default_kms) {
        this.default_kms = default_kms;
    }

    public String getCompany_customer_phone() {
        return company_customer_phone;
    }

    public void setCompany_customer_phone(String company_customer_phone) {
        this.company_customer_phone = company_customer_phone;
    }

    public String getUrl_protocol_privacy() {
        return url_protocol_privacy;
    }

    public void setUrl_protocol_privacy(String url_protocol_privacy) {
        this.url_protocol_privacy = url_protocol_privacy;
    }

    public String getUrl_app_down() {
        return url_app_down;
    }

    public void setUrl_app_down(String url_app_down) {
        this.url_app_down = url_app_down;
    }

    public String getApi_share_apply() {
        return api_share_apply;
    }

    public void setApi_share_apply(String api_share_apply) {
        this.api_share_apply = api_share_apply;
    }

    public String getCallstats_report_cycle() {
        return callstats_report_cycle;
    }

    public void setCallstats_report_cycle(String callstats_report_cycle) {
        this.callstats_report_cycle = callstats_report_cycle;
    }

    public String getUrl_protocol_agreement() {
        return url_protocol_agreement;
    }

    public void setUrl_protocol_agreement(String url_protocol_agreement) {
        this.url_protocol_agreement = url_protocol_agreement;
    }

    public String getKms_level() {
        return kms_level;
    }

    public void setKms_level(String kms_level) {
        this.kms_level = kms_level;
    }

    public String getCallstats_report_level() {
        return callstats_report_level;
    }

    public void setCallstats_report_level(String callstats_report_level) {
        this.callstats_report_level = callstats_report_level;
    }

    public String getApi_qry_roombook() {
        return api_qry_roombook;
    }

    public void setApi_qry_roombook(String api_qry_roombook) {
        this.api_qry_roombook = api_qry_roombook;
    }

    public String getUrl_room_share() {
        return url_room_share;
    }

    public void setUrl_room_share(String url_room_share) {
        this.url_room_share = url_room_share;
    }

    public String getUrl_summary() {
        return url_summary;
    }

    public void setUrl_summary(String url_summary) {
        this.url_summary = url_summary;
    }

    public String getApp_resource() {
        return app_resource;
    }

    public void setApp_resource(String app_resource) {
        this.app_resource = app_resource;
    }

    public String getApi_get_addrbook() {
        return api_get_addrbook;
    }

    public void setApi_get_addrbook(String api_get_addrbook) {
        this.api_get_addrbook = api_get_addrbook;
    }

    /**
     * Settable and readable only through this pair: no constructor takes this field, and toString
     * leaves it out.
     */
    public String getCustomized_ifpd_model() {
        return customized_ifpd_model;
    }

    public void setCustomized_ifpd_model(String customized_ifpd_model) {
        this.customized_ifpd_model = customized_ifpd_model;
    }

    /**
     * Like customized_ifpd_model, this field is written only by its setter and is absent from
     * toString, so printing an instance never shows it.
     */
    public String getRooms_share_config() {
        return rooms_share_config;
    }

    public void setRooms_share_config(String rooms_share_config) {
        this.rooms_share_config = rooms_share_config;
    }

    @Override
    public String toString() {
        // Quotes every value, so a null field prints as the text null inside quotes, as in
        // ver='null', which looks the same as a stored string reading null. It covers 37 of the 39
        // fields, including api_qry_device_roombook_v2, and omits customized_ifpd_model and
        // rooms_share_config.
        return "NoticeConfigInfoSysConfig{" +
                "api_qry_avcfg='" + api_qry_avcfg + '\'' +
                ", page_contact='" + page_contact + '\'' +
                ", url_shared_list='" + url_shared_list + '\'' +
                ", api_qry_roombook_schedule='" + api_qry_roombook_schedule + '\'' +
                ", api_qry_roombook_schedule_v2='" + api_qry_roombook_schedule_v2 + '\'' +
                ", company_website='" + company_website + '\'' +
                ", api_qry_device_roombook='" + api_qry_device_roombook + '\'' +
                ", api_qry_device_roombook_v2='" + api_qry_device_roombook_v2 + '\'' +
                ", api_roombook_del='" + api_roombook_del + '\'' +
                ", default_coturn='" + default_coturn + '\'' +
                ", company_customer_phone='" + company_customer_phone + '\'' +
                ", url_protocol_privacy='" + url_protocol_privacy + '\'' +
                ", callstats_report_cycle='" + callstats_report_cycle + '\'' +
                ", url_protocol_agreement='" + url_protocol_agreement + '\'' +
                ", api_set_myIf='" + api_set_myIf + '\'' +
                ", api_qry_roombook='" + api_qry_roombook + '\'' +
                ", ver='" + ver + '\'' +
                ", api_qry_myIf='" + api_qry_myIf + '\'' +
                ", base_domain='" + base_domain + '\'' +
                ", default_kms='" + default_kms + '\'' +
                ", api_qry_welcome_template='" + api_qry_welcome_template + '\'' +
                ", url_app_down='" + url_app_down + '\'' +
                ", control_ps_p2p='" + control_ps_p2p + '\'' +
                ", api_quit_addrbook='" + api_quit_addrbook + '\'' +
                ", api_roombook_set='" + api_roombook_set + '\'' +
                ", api_share_apply='" + api_share_apply + '\'' +
                ", control_ps_confere='" + control_ps_confere + '\'' +
                ", callstats_report_level='" + callstats_report_level + '\'' +
                ", api_join_addrbook='" + api_join_addrbook + '\'' +
                ", api_qry_myIfBatch='" + api_qry_myIfBatch + '\'' +
                ", url_room_share='" + url_room_share + '\'' +
                ", url_summary='" + url_summary + '\'' +
                ", vii_ntp_server='" + vii_ntp_server + '\'' +
                ", app_resource='" + app_resource + '\'' +
                ", api_get_addrbook='" + api_get_addrbook + '\'' +
                ", api_qry_myIf_v2='" + api_qry_myIf_v2 + '\'' +
                ", kms_level='" + kms_level + '\'' +
                '}';
    }

}

/*
 * Routes server notices, picked by an action string, into typed objects parsed from JSON with
 * Gson. Each result goes to one registered listener or, when none is set, is posted on the default
 * EventBus. The listener lives in a static field set through setConfInfoListener, so every caller
 * in the process shares it: the last one set receives all callbacks, and setting null switches
 * delivery back to the bus. Configuration notices are first written field by field into shared
 * preferences by saveServerConfig, and only then delivered. Any exception raised while parsing or
 * delivering is caught and reported through the same listener-or-bus choice, so it never reaches
 * the caller.
 */
package com.gartanix.xmpp.callback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.gartanix.mzlogger.MzLogger;
import com.gartanix.util.SharePerferencesHandleUtil;
import com.gartanix.xmpp.entity.ServerInfo.response.NoticeRoomBookChg;
import com.gartanix.xmpp.entity.ServerInfo.response.ScreenBindInfo;
import com.gartanix.xmpp.entity.ServerInfo.response.SyncUpdateContact;
import com.gartanix.xmpp.entity.ServerInfo.response.SynergyInfo;
import com.gartanix.xmpp.entity.ServerInfo.response.addrbook.NoticeAddrbookBook;
import com.gartanix.xmpp.entity.ServerInfo.response.addrbook.NoticeAddrbookChg;
import com.gartanix.xmpp.entity.ServerInfo.response.addrbook.NoticeAddrbookGroup;
import com.gartanix.xmpp.entity.ServerInfo.response.config.NoticeConfigInfoContent;
import com.gartanix.xmpp.entity.ServerInfo.response.config.NoticeConfigInfoServerUrl;
import com.gartanix.xmpp.entity.ServerInfo.response.config.NoticeConfigInfoSysConfig;
import com.gartanix.xmpp.entity.ServerInfo.response.grade.MemberLevelInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ParseXmppRecvServerInfo {
    /**
     * The action chooses the target type, and content is the raw JSON body for that notice. A null
     * action makes the String switch throw NullPointerException. That exception is inside the try,
     * so it comes out as a parse error rather than a crash.
     */
    public static void parseRecvServerInfo(String action,String content){

        MzLogger.iSDK("XmppManager parseRecvServerInfo action="+action+",content"+content);
        try{
            Gson gson=new Gson();
            switch (action){
                case "notice_member_info":
                    MemberLevelInfo memberLevelInfo =gson.fromJson(content, MemberLevelInfo.class);

                    MzLogger.iSDK("parseRecvServerInfo XmppManager memberLevelInfo="+memberLevelInfo);
                    // When a listener is registered it takes the notice and nothing is posted on
                    // the bus. The two delivery paths exclude each other in every routed case
                    // except screen_bind_msg.
                    if(serverInfoEvent!=null){
                        serverInfoEvent.onMemberLevelInfo(memberLevelInfo);
                    }else {
                        EventBus.getDefault().post(memberLevelInfo);
                    }
                    break;
                case "notice_config_info":
                    NoticeConfigInfoContent noticeConfigInfo=gson.fromJson(content, NoticeConfigInfoContent.class);
                    MzLogger.iSDK("XmppManager  noticeConfigInfo="+noticeConfigInfo);
                    // Preferences are written before delivery. If saving throws, delivery for this
                    // notice is skipped and the exception goes to the error path instead.
                    saveServerConfig(noticeConfigInfo);
                    if(serverInfoEvent!=null){
                        serverInfoEvent.onConfigInfo(noticeConfigInfo);
                    }else {
                        EventBus.getDefault().post(noticeConfigInfo);
                    }
                    break;
                case "notice_addrbook_chg":
                    NoticeAddrbookChg noticeAddrbookChg= gson.fromJson(content, NoticeAddrbookChg.class);
                    // Only one part of an address-book change is forwarded, and book wins over
                    // group. For example, a payload with both book and group set reaches only
                    // onAddrbookBook. A payload with neither delivers nothing and reports no
                    // error.
                    if(serverInfoEvent!=null){
                        // If Gson returned null for the whole payload, this getter call throws
                        // NullPointerException, which the catch below reports as a parse error.
                        if(noticeAddrbookChg.getBook()!=null){
                            serverInfoEvent.onAddrbookBook(noticeAddrbookChg.getBook());
                        }else if(noticeAddrbookChg.getGroup()!=null){
                            serverInfoEvent.onAddrbookGroup(noticeAddrbookChg.getGroup());
                        }
                    }else {
                        if(noticeAddrbookChg.getBook()!=null){
                            EventBus.getDefault().post(noticeAddrbookChg.getBook());
                        }else if(noticeAddrbookChg.getGroup()!=null){
                            EventBus.getDefault().post(noticeAddrbookChg.getGroup());
                        }
                    }
                    break;
                case "notice_roombook_chg":
                    // The room-book payload is wrapped under a "roomBook" key, so the outer object
                    // is parsed first. Malformed JSON throws JSONException here, which is caught
                    // below.
                    JSONObject temp=new JSONObject(content);
                    // optString returns the nested object as JSON text for Gson to parse. A
                    // missing key gives an empty string instead of throwing, so a missing key does
                    // not reach the catch block at this step.
                    NoticeRoomBookChg  noticeRoomBookChg =gson.fromJson(temp.optString("roomBook"), NoticeRoomBookChg.class);
                    if(serverInfoEvent!=null){
                        serverInfoEvent.onRoomBookChg(noticeRoomBookChg);
                    }else {
                        EventBus.getDefault().post(noticeRoomBookChg);
                    }
                    break;
                case "synergy":
                    SynergyInfo synergyInfo=gson.fromJson(content, SynergyInfo.class);
                    if(serverInfoEvent!=null){
                        serverInfoEvent.onSynergy(synergyInfo);
                    }else {
                        EventBus.getDefault().post(synergyInfo);
                    }
                    break;
                case "sync-update-contact":
                    SyncUpdateContact syncUpdateContact=gson.fromJson(content, SyncUpdateContact.class);
                    if(serverInfoEvent!=null){
                        serverInfoEvent.onSyncUpdateContact(syncUpdateContact);
                    }else {
                        EventBus.getDefault().post(syncUpdateContact);
                    }
                    break;
                // Screen binding is always posted on the bus, even when a listener is registered,
                // because the listener interface has no callback for it.
                case "screen_bind_msg":
                    ScreenBindInfo screenBindInfo =gson.fromJson(content, ScreenBindInfo.class);
                    EventBus.getDefault().post(screenBindInfo);
                    break;
                // Unrecognised actions are dropped without logging or reporting an error.
                default:
                    break;
            }
        }catch (Exception e){
            // This catch also covers exceptions thrown by the listener's own callbacks. An
            // exception thrown inside onConfigInfo, for example, is handed back to onParseError on
            // the same listener.
            if(serverInfoEvent!=null){
                serverInfoEvent.onParseError(e);
            }else {
                EventBus.getDefault().post(e);
            }
        }
    }

    /**
     * Copies three optional sections of a config notice into shared preferences: the business
     * switches, sys_config and server_url. A null notice or a null section is skipped. Each field
     * is written only when it is non-empty, so an absent or empty field leaves its previously
     * stored value in place and never clears it.
     */
    private static void saveServerConfig(NoticeConfigInfoContent noticeConfigInfoContent){
        if(noticeConfigInfoContent==null){
            return;
        }
        if(noticeConfigInfoContent.getBizSwitchCfg()!=null){
            // The switch values arrive as strings and are stored as booleans via Boolean.valueOf.
            // That gives true only for "true" in any letter case, so "1" or "yes" is stored as
            // false.
            if(!TextUtils.isEmpty(noticeConfigInfoContent.getBizSwitchCfg().getMemberInfo())){
                SharePerferencesHandleUtil.putMemberInfo(Boolean.valueOf(noticeConfigInfoContent.getBizSwitchCfg().getMemberInfo()));
            }
            // Same conversion and non-empty rule as the member-info switch; this value is stored
            // independently of it.
            if(!TextUtils.isEmpty(noticeConfigInfoContent.getBizSwitchCfg().getCallQuality())){
                SharePerferencesHandleUtil.putCallQuality(Boolean.valueOf(noticeConfigInfoContent.getBizSwitchCfg().getCallQuality()));

            }
        }

        // sys_config values are stored as raw strings with no format check, one preference per
        // field. Each has the same non-empty guard, so a partial notice updates only the fields it
        // carries.
        NoticeConfigInfoSysConfig noticeConfigInfoSysConfig= noticeConfigInfoContent.getSys_config();
        if(noticeConfigInfoSysConfig!=null){
            // The guard pattern repeats for every field below. A new field needs its own isEmpty
            // check, or an empty value would overwrite the stored one.
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getApi_qry_avcfg())){
                SharePerferencesHandleUtil.putApiQryAvcfg(noticeConfigInfoSysConfig.getApi_qry_avcfg());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getPage_contact())){
                SharePerferencesHandleUtil.putPageContact(noticeConfigInfoSysConfig.getPage_contact());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getUrl_shared_list())){
                SharePerferencesHandleUtil.putUrlSharedlist(noticeConfigInfoSysConfig.getUrl_shared_list());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getApi_qry_roombook_schedule())){
                SharePerferencesHandleUtil.putApiQryRoombookSchedule(noticeConfigInfoSysConfig.getApi_qry_roombook_schedule());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getCompany_website())){
                SharePerferencesHandleUtil.putCompanyWebsite(noticeConfigInfoSysConfig.getCompany_website());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getApi_qry_device_roombook())){
                SharePerferencesHandleUtil.putApiQryDeviceRoombook(noticeConfigInfoSysConfig.getApi_qry_device_roombook());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getApi_roombook_del())){
                SharePerferencesHandleUtil.putApiRoombookDel(noticeConfigInfoSysConfig.getApi_roombook_del());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getDefault_coturn())){
                SharePerferencesHandleUtil.putDefaultCoturn(noticeConfigInfoSysConfig.getDefault_coturn());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getCompany_customer_phone())){
                SharePerferencesHandleUtil.putCompanyCustomerPhone(noticeConfigInfoSysConfig.getCompany_customer_phone());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getUrl_protocol_privacy())){
                SharePerferencesHandleUtil.putUrlProtocolPrivacy(noticeConfigInfoSysConfig.getUrl_protocol_privacy());

            }
            // The report cycle is stored as the string received. Nothing here parses it as a
            // number, so a non-numeric value is not rejected.
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getCallstats_report_cycle())){
                SharePerferencesHandleUtil.putcallstatsReportCycle(noticeConfigInfoSysConfig.getCallstats_report_cycle());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getUrl_protocol_agreement())){
                SharePerferencesHandleUtil.putUrlProtocolAgreement(noticeConfigInfoSysConfig.getUrl_protocol_agreement());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getApi_set_myIf())){
                SharePerferencesHandleUtil.putApiSetMyif(noticeConfigInfoSysConfig.getApi_set_myIf());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getApi_qry_roombook())){
                SharePerferencesHandleUtil.putApiQryRoombook(noticeConfigInfoSysConfig.getApi_qry_roombook());

            }
            // The config version string is stored like any other field. Only its emptiness is
            // checked, so an older version value from the server still replaces the stored one.
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getVer())){
                SharePerferencesHandleUtil.putVer(noticeConfigInfoSysConfig.getVer());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getApi_qry_myIf())){
                SharePerferencesHandleUtil.putApiQryMyif(noticeConfigInfoSysConfig.getApi_qry_myIf());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getBase_domain())){
                SharePerferencesHandleUtil.putBaseDomain(noticeConfigInfoSysConfig.getBase_domain());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getDefault_kms())){
                SharePerferencesHandleUtil.putDefaultKms(noticeConfigInfoSysConfig.getDefault_kms());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getApi_qry_welcome_template())){
                SharePerferencesHandleUtil.putApiQryWelcomeTemplate(noticeConfigInfoSysConfig.getApi_qry_welcome_template());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getUrl_app_down())){
                SharePerferencesHandleUtil.putUrlAppDown(noticeConfigInfoSysConfig.getUrl_app_down());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getControl_ps_p2p())){
                SharePerferencesHandleUtil.putControlPsP2p(noticeConfigInfoSysConfig.getControl_ps_p2p());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getApi_quit_addrbook())){
                SharePerferencesHandleUtil.putApiQuitAddrbook(noticeConfigInfoSysConfig.getApi_quit_addrbook());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getApi_roombook_set())){
                SharePerferencesHandleUtil.putApiRoombookSet(noticeConfigInfoSysConfig.getApi_roombook_set());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getApi_share_apply())){
                SharePerferencesHandleUtil.putApiShareApply(noticeConfigInfoSysConfig.getApi_share_apply());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getControl_ps_confere())){
                SharePerferencesHandleUtil.putControlPsConfere(noticeConfigInfoSysConfig.getControl_ps_confere());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getCallstats_report_level())){
                SharePerferencesHandleUtil.putCallstatsReportLevel(noticeConfigInfoSysConfig.getCallstats_report_level());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getApi_join_addrbook())){
                SharePerferencesHandleUtil.putApiJoinAddrbook(noticeConfigInfoSysConfig.getApi_join_addrbook());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getApi_qry_myIfBatch())){
                SharePerferencesHandleUtil.putApiQryMyifbatch(noticeConfigInfoSysConfig.getApi_qry_myIfBatch());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getUrl_room_share())){
                SharePerferencesHandleUtil.putUrlRoomShare(noticeConfigInfoSysConfig.getUrl_room_share());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getUrl_summary())){
                SharePerferencesHandleUtil.putUrlSummary(noticeConfigInfoSysConfig.getUrl_summary());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getVii_ntp_server())){
                SharePerferencesHandleUtil.putViiNtpServer(noticeConfigInfoSysConfig.getVii_ntp_server());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getApp_resource())){
                SharePerferencesHandleUtil.putAppResource(noticeConfigInfoSysConfig.getApp_resource());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getApi_get_addrbook())){
                SharePerferencesHandleUtil.putApiGetAddrbook(noticeConfigInfoSysConfig.getApi_get_addrbook());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getApi_qry_myIf_v2())){
                SharePerferencesHandleUtil.putApiQryMyifV2(noticeConfigInfoSysConfig.getApi_qry_myIf_v2());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoSysConfig.getKms_level())){
                SharePerferencesHandleUtil.putKmsLevel(noticeConfigInfoSysConfig.getKms_level());

            }
        }

        // server_url is read independently of sys_config, so a notice can carry either section
        // alone and still update that part of the preferences.
        NoticeConfigInfoServerUrl noticeConfigInfoServerUrl= noticeConfigInfoContent.getServer_url();
        if(noticeConfigInfoServerUrl!=null){
            if(!TextUtils.isEmpty(noticeConfigInfoServerUrl.getPage_invoice_print())){
                SharePerferencesHandleUtil.putPageInvoicePrint(noticeConfigInfoServerUrl.getPage_invoice_print());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoServerUrl.getUrl_data_report())){
                SharePerferencesHandleUtil.putUrlDataReport(noticeConfigInfoServerUrl.getUrl_data_report());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoServerUrl.getUrl_turn_report())){
                SharePerferencesHandleUtil.putUrlTurnReport(noticeConfigInfoServerUrl.getUrl_turn_report());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoServerUrl.getServer_system_configure())){
                SharePerferencesHandleUtil.putServerSystemConfigure(noticeConfigInfoServerUrl.getServer_system_configure());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoServerUrl.getPage_app_download())){
                SharePerferencesHandleUtil.putPageAppDownload(noticeConfigInfoServerUrl.getPage_app_download());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoServerUrl.getUrl_delay_check())){
                SharePerferencesHandleUtil.putUrlDelayCheck(noticeConfigInfoServerUrl.getUrl_delay_check());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoServerUrl.getUrl_upgrade())){
                SharePerferencesHandleUtil.putUrlUpgrade(noticeConfigInfoServerUrl.getUrl_upgrade());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoServerUrl.getUrl_turn_check())){
                SharePerferencesHandleUtil.putUrlTurnCheck(noticeConfigInfoServerUrl.getUrl_turn_check());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoServerUrl.getUrl_delay_save())){
                SharePerferencesHandleUtil.putUrlDelaySave(noticeConfigInfoServerUrl.getUrl_delay_save());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoServerUrl.getPage_pay_apply())){
                SharePerferencesHandleUtil.putPagePayApply(noticeConfigInfoServerUrl.getPage_pay_apply());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoServerUrl.getApi_getGoods())){
                SharePerferencesHandleUtil.putApiGetgoods(noticeConfigInfoServerUrl.getApi_getGoods());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoServerUrl.getUrl_res_img())){
                SharePerferencesHandleUtil.putUrlResImg(noticeConfigInfoServerUrl.getUrl_res_img());

            }
            if(!TextUtils.isEmpty(noticeConfigInfoServerUrl.getServer_common())){
                SharePerferencesHandleUtil.putServerCommon(noticeConfigInfoServerUrl.getServer_common());

            }
            // The last server_url field follows the same non-empty rule; fields in this section
            // not listed here are not persisted.
            if(!TextUtils.isEmpty(noticeConfigInfoServerUrl.getUrl_aispeech())){
                SharePerferencesHandleUtil.putUrlAispeech(noticeConfigInfoServerUrl.getUrl_aispeech());
            }
        }


    }

    /**
     * A single shared slot for the whole process; registering a new listener replaces the previous
     * one.
     */
    private static ServerInfoListener serverInfoEvent;
    /**
     * Passing null sends every later notice to the EventBus instead of a listener.
     */
    public static void setConfInfoListener(ServerInfoListener listener) {
        serverInfoEvent = listener;
    }

    /**
     * Has one callback per routed action, except screen binding, which only goes to the bus. The
     * address-book change is split into separate book and group callbacks. onParseError receives
     * exceptions from parsing and from the other callbacks alike.
     */
    public interface ServerInfoListener {

        void onMemberLevelInfo(MemberLevelInfo memberLevelInfo);

        void onConfigInfo(NoticeConfigInfoContent noticeConfigInfo);

        void onAddrbookBook(NoticeAddrbookBook book);

        void onAddrbookGroup(NoticeAddrbookGroup group);

        void onRoomBookChg(NoticeRoomBookChg noticeRoomBookChg);

        void onSynergy(SynergyInfo synergy);

        void onParseError(Exception e);

        void onSyncUpdateContact(SyncUpdateContact syncUpdateContact);
    }
}

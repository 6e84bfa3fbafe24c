package com.gartanix.util;

/**
 * Named preference entries: the local number and the server configuration URLs and switches the
 * XMPP notices carry. Each key is the server's JSON name.
 */
public class SharePerferencesHandleUtil {
    private static final String LOCAL_MZ_NUMBER = "local_mz_number";

    public static void putLocalMzNumber(String number) {
        SharedPreferencesUtil.putString(LOCAL_MZ_NUMBER, number);
    }

    public static String getLocalMzNumber() {
        return SharedPreferencesUtil.getString(LOCAL_MZ_NUMBER, "");
    }

    public static void putApiGetAddrbook(String value) {
        SharedPreferencesUtil.putString("api_get_addrbook", value);
    }

    public static void putApiGetgoods(String value) {
        SharedPreferencesUtil.putString("api_getGoods", value);
    }

    public static void putApiJoinAddrbook(String value) {
        SharedPreferencesUtil.putString("api_join_addrbook", value);
    }

    public static void putApiQryAvcfg(String value) {
        SharedPreferencesUtil.putString("api_qry_avcfg", value);
    }

    public static void putApiQryDeviceRoombook(String value) {
        SharedPreferencesUtil.putString("api_qry_device_roombook", value);
    }

    public static void putApiQryMyif(String value) {
        SharedPreferencesUtil.putString("api_qry_myIf", value);
    }

    public static void putApiQryMyifV2(String value) {
        SharedPreferencesUtil.putString("api_qry_myIf_v2", value);
    }

    public static void putApiQryMyifbatch(String value) {
        SharedPreferencesUtil.putString("api_qry_myIfBatch", value);
    }

    public static void putApiQryRoombook(String value) {
        SharedPreferencesUtil.putString("api_qry_roombook", value);
    }

    public static void putApiQryRoombookSchedule(String value) {
        SharedPreferencesUtil.putString("api_qry_roombook_schedule", value);
    }

    public static void putApiQryWelcomeTemplate(String value) {
        SharedPreferencesUtil.putString("api_qry_welcome_template", value);
    }

    public static void putApiQuitAddrbook(String value) {
        SharedPreferencesUtil.putString("api_quit_addrbook", value);
    }

    public static void putApiRoombookDel(String value) {
        SharedPreferencesUtil.putString("api_roombook_del", value);
    }

    public static void putApiRoombookSet(String value) {
        SharedPreferencesUtil.putString("api_roombook_set", value);
    }

    public static void putApiSetMyif(String value) {
        SharedPreferencesUtil.putString("api_set_myIf", value);
    }

    public static void putApiShareApply(String value) {
        SharedPreferencesUtil.putString("api_share_apply", value);
    }

    public static void putAppResource(String value) {
        SharedPreferencesUtil.putString("app_resource", value);
    }

    public static void putBaseDomain(String value) {
        SharedPreferencesUtil.putString("base_domain", value);
    }

    public static void putCallQuality(boolean value) {
        SharedPreferencesUtil.putBoolean("call_quality", value);
    }

    public static void putCallstatsReportLevel(String value) {
        SharedPreferencesUtil.putString("callstats_report_level", value);
    }

    public static void putCompanyCustomerPhone(String value) {
        SharedPreferencesUtil.putString("company_customer_phone", value);
    }

    public static void putCompanyWebsite(String value) {
        SharedPreferencesUtil.putString("company_website", value);
    }

    public static void putControlPsConfere(String value) {
        SharedPreferencesUtil.putString("control_ps_confere", value);
    }

    public static void putControlPsP2p(String value) {
        SharedPreferencesUtil.putString("control_ps_p2p", value);
    }

    public static void putDefaultCoturn(String value) {
        SharedPreferencesUtil.putString("default_coturn", value);
    }

    public static void putDefaultKms(String value) {
        SharedPreferencesUtil.putString("default_kms", value);
    }

    public static void putKmsLevel(String value) {
        SharedPreferencesUtil.putString("kms_level", value);
    }

    public static void putMemberInfo(boolean value) {
        SharedPreferencesUtil.putBoolean("member_info", value);
    }

    public static void putPageAppDownload(String value) {
        SharedPreferencesUtil.putString("page_app_download", value);
    }

    public static void putPageContact(String value) {
        SharedPreferencesUtil.putString("page_contact", value);
    }

    public static void putPageInvoicePrint(String value) {
        SharedPreferencesUtil.putString("page_invoice_print", value);
    }

    public static void putPagePayApply(String value) {
        SharedPreferencesUtil.putString("page_pay_apply", value);
    }

    public static void putServerCommon(String value) {
        SharedPreferencesUtil.putString("server_common", value);
    }

    public static void putServerSystemConfigure(String value) {
        SharedPreferencesUtil.putString("server_system_configure", value);
    }

    public static void putUrlAppDown(String value) {
        SharedPreferencesUtil.putString("url_app_down", value);
    }

    public static void putUrlDataReport(String value) {
        SharedPreferencesUtil.putString("url_data_report", value);
    }

    public static void putUrlAispeech(String value) {
        SharedPreferencesUtil.putString("url_aispeech", value);
    }

    public static void putUrlDelayCheck(String value) {
        SharedPreferencesUtil.putString("url_delay_check", value);
    }

    public static void putUrlDelaySave(String value) {
        SharedPreferencesUtil.putString("url_delay_save", value);
    }

    public static void putUrlProtocolAgreement(String value) {
        SharedPreferencesUtil.putString("url_protocol_agreement", value);
    }

    public static void putUrlProtocolPrivacy(String value) {
        SharedPreferencesUtil.putString("url_protocol_privacy", value);
    }

    public static void putUrlResImg(String value) {
        SharedPreferencesUtil.putString("url_res_img", value);
    }

    public static void putUrlRoomShare(String value) {
        SharedPreferencesUtil.putString("url_room_share", value);
    }

    public static void putUrlSharedlist(String value) {
        SharedPreferencesUtil.putString("url_shared_list", value);
    }

    public static void putUrlSummary(String value) {
        SharedPreferencesUtil.putString("url_summary", value);
    }

    public static void putUrlTurnCheck(String value) {
        SharedPreferencesUtil.putString("url_turn_check", value);
    }

    public static void putUrlTurnReport(String value) {
        SharedPreferencesUtil.putString("url_turn_report", value);
    }

    public static void putUrlUpgrade(String value) {
        SharedPreferencesUtil.putString("url_upgrade", value);
    }

    public static void putVer(String value) {
        SharedPreferencesUtil.putString("ver", value);
    }

    public static void putViiNtpServer(String value) {
        SharedPreferencesUtil.putString("vii_ntp_server", value);
    }

    public static void putcallstatsReportCycle(String value) {
        SharedPreferencesUtil.putString("callstats_report_cycle", value);
    }
}

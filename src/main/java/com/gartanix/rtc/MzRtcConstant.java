/*
 * Groups the fixed codes shared by the call code: invite result strings, screen-share and
 * connection state numbers, media device indices, presence strings, network and login status
 * codes, speech-language values and string keys for server settings. Nothing here holds state and
 * every member is a compile-time constant, so Java copies each value into the code that uses it,
 * and a changed value reaches those classes only when they are recompiled.
 */
package com.gartanix.rtc;

public class MzRtcConstant {
    /**
     * Holds the same string as PRESENCE_UPGRADE, so a comparison by value matches both constants.
     */
    public static final String CALL_INVITE_RESULT_ONIL = "upgrade";
    public static final String INVITE_MYSELF_VERSION_LOW = "myself_low";
    public static final String INVITE_OTHER_VERSION_LOW = "other_low";

    /**
     * The three screen-share states run 0, 1, 2 in the order start, receiving data, stop.
     */
    public static final int CALL_FT_SCREEN_STATE_START = 0;
    public static final int CALL_FT_SCREEN_STATE_RECEIVE_DATA = 1;
    public static final int CALL_FT_SCREEN_STATE_STOP = 2;


    /**
     * Connection states start at 1; no constant in this group uses 0.
     */
    public static final int CALL_CONNECT_STATE_CONNECTED = 1;
    public static final int CALL_CONNECT_STATE_CLOSEING = 2;//正在关闭
    public static final int CALL_CONNECT_STATE_CLOSED = 3;//已关闭
    public static final int CALL_CONNECT_STATE_RECONNECT = 4;


    /**
     * These indices 0 to 2 pick microphone, camera and speaker in that order.
     */
    public static final int MEDIA_MIC = 0;
    public static final int MEDIA_CAMERA = 1;
    public static final int MEDIA_SPEAKER = 2;

    public static final String PRESENCE_ONLINE = "online";
    public static final String PRESENCE_CALL = "call";
    public static final String PRESENCE_UPGRADE = "upgrade";


    public static final int LOGIN_ERROR_ACCOUNT_ERROR = 1;

    public static final int SPEECH_LANGUAGE_AUTO = 0;
    public static final int SPEECH_LANGUAGE_ENGLISH = 0x6C9;
    public static final int SPEECH_LANGUAGE_CHINESE = 0x3c02;


    public static final int ROOM_CHAT_IDENTITY = 1;

    /**
     * The network and login status codes together fill the range 1000 to 1004, with 1001 taken by
     * the login case declared last in this group.
     */
    public static final int NETWORK_TYPE_VALID = 1000;                  //网络正常状态
    public static final int NETWORK_TYPE_AUTHENTICATION = 1002;         //账号信息错误
    public static final int NETWORK_TYPE_SERVER_ERROR = 1003;           //HTTP服务器请求错误
    public static final int NETWORK_TYPE_NETWORK_ERROR = 1004;                              //网络错误
    public static final int LOGIN_ERROE_NOT_ETH_WIFI = 1001;            //没有有效的eth0或wlan0网卡


    /**
     * From here on the values are short key strings rather than addresses; editing one changes the
     * key text at every place that uses the constant.
     */
    public static final String SERVER_CONFIG_URL_QUERY_AVATAR = "api_qry_myIfBatch";                   //查询更新头像
    public static final String SERVER_CONFIG_SET_ACCOUNT_INFO = "api_set_myIf";                   //设置邮箱、昵称
    public static final String SERVER_CONFIG_URL_QUERY_MYINFO = "api_qry_myIf_v2";
    public static final String SERVER_CONFIG_URL_UPGRADE = "url_upgrade";                       //升级地址查询
    public static final String SERVER_CONFIG_URL_RES_IMG = "url_res_img";                       //图片资源
    public static final String SERVER_CONFIG_URL_SHARE_APPLY = "api_share_apply";
    public static final String SERVER_CONFIG_URL_QUERY_ROOMBOOK = "api_qry_roombook";           //下载ics文件
    public static final String SERVER_CONFIG_URL_DATA_REPORT = "url_data_report";                       //数据上报
    public static final String SERVER_CONFIG_KMS_LEVEL = "kms_level";                       //是否开启加密
    public static final String SERVER_CONFIG_URL_ROOM_SHARE = "url_room_share";
    public static final String SERVER_CONFIG_PAGE_APP_DOWNLOAD = "page_app_download";                       //App下载页面
    public static final String SERVER_CONFIG_PAGE_INVOICE_PRINT = "page_invoice_print";                       //后付费打印发票
    public static final String SERVER_CONFIG_PAGE_PAY_APPLY = "page_pay_apply";                       //后付费申请
    public static final String SERVER_CONFIG_AISPEECH = "url_aispeech";                       //语音识别接口
    public static final String SERVER_CONFIG_SUMMARY = "url_summary";                       //会谈提要接口
    public static final String SERVER_CONFIG_COMPANY_PHONE = "company_customer_phone";                       //客服电话
}

/*
 * Collects the integer constants for display settings, link and hotplug states, and event and
 * error codes, grouped by name prefix. Each group is its own numbering space, so the same number
 * recurs across groups: 18 is both an HDCP capability event and an HDCP 2.x error code. A value
 * therefore only means something together with the group it is read as. Each _MAX constant is one
 * past the largest entry of its group, so it serves as an exclusive upper bound.
 */
package com.syretor.android.displaymanager.util;

/**
 * define constant
 */
public final class EnumDisplayConstant {
    /**
     * define common constant
     */
    public static final int ASPECT_RATIO_AUTO = 0;
    public static final int ASPECT_RATIO_4TO3 = 1;
    public static final int ASPECT_RATIO_16TO9 = 2;
    public static final int ASPECT_RATIO_221TO100 = 3;
    public static final int ASPECT_RATIO_USER = 4;
    /**
     * One past ASPECT_RATIO_USER (4), so a valid ratio satisfies 0 <= value < 5.
     */
    public static final int ASPECT_RATIO_MAX = 5;
    
    
    public static final int DISPMNG_DISPLAY_MODE_AUTO = 0;
    /**
     * CUSTOM_BASE (400) sits far below CUSTOM (0xfffe = 65534) and ADVANCED (0xffff = 65535);
     * those two modes take the top two 16-bit values, and AUTO is 0.
     */
    public static final int DISPMNG_DISPLAY_MODE_CUSTOM_BASE = 400;
    public static final int DISPMNG_DISPLAY_MODE_CUSTOM = 0xfffe;
    public static final int DISPMNG_DISPLAY_MODE_ADVANCED = 0xffff;
    
    /**
     * RSEN states are 0 disconnect, 1 connect and 2 detect fail. They differ from the hotplug
     * states below, where 0 means still detecting and 1 means in.
     */
    public static final int DISPMNG_HDMI_RSEN_DISCONNECT = 0;
    public static final int DISPMNG_HDMI_RSEN_CONNECT = 1;
    public static final int DISPMNG_HDMI_RSEN_DET_FAIL = 2;
    
    public static final int DISPMNG_HDMI_HOTPLUG_DETECTING = 0;
    public static final int DISPMNG_HDMI_HOTPLUG_IN = 1;
    public static final int DISPMNG_HDMI_HOTPLUG_OUT = 2;
    public static final int DISPMNG_HDMI_HOTPLUG_DET_FAIL = 3;
    
    /**
     * Event codes are not declared in numeric order: hotplug in and out (16, 17) follow the HDCP
     * events (18 to 20), and the RSEN and link-train events continue at 21 to 23.
     */
    public static final int DISPMNG_EVENT_NONE = 0;
    /*! Recommended display mode changed */
    public static final int DISPMNG_EVENT_MODE_CHANGED = 1;
    /*! Recommended HDR mode changed */
    public static final int DISPMNG_EVENT_HDR_CHANGED = 2;
    /*! HDCP capability changed */
    public static final int DISPMNG_EVENT_HDCP_CAP_CHANGE = 18;
    /*! HDCP authentication failed */
    public static final int DISPMNG_EVENT_HDCP_FAIL = 19;
    /*! HDCP authentication succeeded */
    public static final int DISPMNG_EVENT_HDCP_SUCCESS = 20;
    /*! hotplug in */
    public static final int DISPMNG_EVENT_HOTPLUG_IN = 16;
    /*! hotplug out */
    public static final int DISPMNG_EVENT_HOTPLUG_OUT = 17;
    
    public static final int DISPMNG_EVENT_RSEN_CONNECT = 21;
    public static final int DISPMNG_EVENT_RSEN_DISCONNECT = 22;
    public static final int DISPMNG_EVENT_LINK_TRAIN_FAIL = 23;
    /*! display changed event*/
    public static final int DISPMNG_EVENT_ALL = 48;
    /**
     * One past DISPMNG_EVENT_ALL (48), so events satisfy 0 <= value < 49. Only 0 to 2, 16 to 23
     * and 48 are named.
     */
    public static final int DISPMNG_EVENT_MAX = 49;
    /**
     * HDMI TX ids restart at 0, as do the CVBS and panel ids below, so an id alone does not tell
     * which interface it belongs to.
     */
    public static final int DISPMNG_HDMITX_ID_0 = 0;
    public static final int DISPMNG_HDMITX_ID_1 = 1;
    
    /**
     * These CVBS ids are private, so only code inside this class can reference them, unlike the
     * public HDMI TX and panel ids.
     */
    private static final int DISPMNG_CVBS_ID_0 = 0;
    private static final int DISPMNG_CVBS_ID_1 = 1;
    private static final int DISPMNG_CVBS_ID_2 = 2;
    private static final int DISPMNG_CVBS_ID_3 = 3;
    
    public static final int DISPMNG_PANEL_ID_0 = 0;
    public static final int DISPMNG_PANEL_ID_1 = 1;
    public static final int DISPMNG_PANEL_ID_2 = 2;
    
    public static final int DISPMNG_INDEX_MASTER = 0;
    public static final int DISPMNG_INDEX_SLAVE = 1;
    
    /**
     * Interface type codes are 0, 10 and 22, not consecutive, so they cannot be used as array
     * indexes or stepped through with ++.
     */
    public static final int DISPMNG_INTERFACE_HDMITX = 0;
    public static final int DISPMNG_INTERFACE_CVBS = 10;
    public static final int DISPMNG_INTERFACE_PANEL = 22;
    
    public static final int DISPMNG_SCENARIO_NORMAL = 0;
    public static final int DISPMNG_SCENARIO_MOVIE = 1;
    public static final int DISPMNG_SCENARIO_GAME = 2;
    /**
     * One past DISPMNG_SCENARIO_GAME (2).
     */
    public static final int DISPMNG_SCENARIO_MAX = 3;
    
    /**
     * AUTO is 0 in both pixel groups; explicit depths and formats start at 1, and each group's
     * _MAX is 5.
     */
    public static final int DISPMNG_PIXEL_BIT_DEPTH_AUTO = 0;
    public static final int DISPMNG_PIXEL_BIT_DEPTH_8BIT = 1;
    public static final int DISPMNG_PIXEL_BIT_DEPTH_10BIT = 2;
    public static final int DISPMNG_PIXEL_BIT_DEPTH_12BIT = 3;
    public static final int DISPMNG_PIXEL_BIT_DEPTH_16BIT = 4;
    public static final int DISPMNG_PIXEL_BIT_DEPTH_MAX = 5;
    
    public static final int DISPMNG_PIXEL_FORMAT_AUTO = 0;
    public static final int DISPMNG_PIXEL_FORMAT_RGB = 1;
    public static final int DISPMNG_PIXEL_FORMAT_YUV422 = 2;
    public static final int DISPMNG_PIXEL_FORMAT_YUV444 = 3;
    public static final int DISPMNG_PIXEL_FORMAT_YUV420 = 4;
    public static final int DISPMNG_PIXEL_FORMAT_MAX = 5;
    
    /**
     * EOTF values run from 0 to 3 with no _MAX. ST2084 is 2 and HLG is 3 here, while HDR_TYPE_HLG
     * below is 2, so the two groups number HLG differently.
     */
    public static final int DISPMNG_HDR_EOTF_GAMMA_SDR = 0;
    public static final int DISPMNG_HDR_EOTF_GAMMA_HDR = 1;
    public static final int DISPMNG_HDR_EOTF_ST2084 = 2;
    public static final int DISPMNG_HDR_EOTF_HLG = 3;
    
    public static final int DISPMNG_COLORIMETRY_XVYCC601 = 0;
    public static final int DISPMNG_COLORIMETRY_XVYCC709 = 1;
    public static final int DISPMNG_COLORIMETRY_SYCC601 = 2;
    public static final int DISPMNG_COLORIMETRY_ADOBE_YCC601 = 3;
    public static final int DISPMNG_COLORIMETRY_ADOBE_RGB = 4;
    public static final int DISPMNG_COLORIMETRY_BT2020_CYCC = 5;
    public static final int DISPMNG_COLORIMETRY_BT2020_YCC = 6;
    public static final int DISPMNG_COLORIMETRY_BT2020_RGB = 7;
    public static final int DISPMNG_COLORIMETRY_DCI_P3 = 8;
    
    /**
     * Declared before the entries it bounds; 6 is one past HDR_TYPE_DOLBY_VISION (5).
     */
    public static final int HDR_TYPE_MAX = 6;
    public static final int HDR_TYPE_SDR = 0;
    public static final int HDR_TYPE_HDR10 = 1;
    public static final int HDR_TYPE_HLG = 2;
    public static final int HDR_TYPE_CUVA_RX = 3;
    public static final int HDR_TYPE_CUVA_MONITOR = 4;
    public static final int HDR_TYPE_DOLBY_VISION = 5;

    /**
     * As with HDR_TYPE_MAX, the bound comes first; 5 is one past DISPMNG_MACROVISION_CUSTOMER (4).
     */
    public static final int DISPMNG_MACROVISION_MAX = 5;
    public static final int DISPMNG_MACROVISION_TYPE0 = 0;
    public static final int DISPMNG_MACROVISION_TYPE1 = 1;
    public static final int DISPMNG_MACROVISION_TYPE2 = 2;
    public static final int DISPMNG_MACROVISION_TYPE3 = 3;
    public static final int DISPMNG_MACROVISION_CUSTOMER = 4;

    /**
     * Mode 0 is AUTO, 1 and 2 pick a specific HDCP version, and 3 bounds the range.
     */
    public static final int DISPMNG_HDCP_MODE_AUTO = 0;
    public static final int DISPMNG_HDCP_MODE_14 = 1;
    public static final int DISPMNG_HDCP_MODE_2X = 2;
    public static final int DISPMNG_HDCP_MODE_MAX = 3;

    public static final int DISPMNG_HDCP_KEY_VER_1X = 0;
    
    /**
     * Key ids run from 0 to 2, with HDCP_KEY_ID_MAX (3) as the exclusive bound.
     */
    public static final int HDCP_KEY_ID_TX_14 = 0;
    public static final int HDCP_KEY_ID_RX_14 = 1;
    public static final int HDCP_KEY_ID_RX_23 = 2;
    public static final int HDCP_KEY_ID_MAX = 3;
    
    /**
     * HDCP error codes form one run from 0 to 23: 0 to 7 are general results, 8 to 14 carry the 1X
     * prefix and 15 to 23 the 2X prefix. ERR_UNDO is 0 and ERR_NONE is 1, so 0 does not mean
     * success here.
     */
    public static final int DISPMNG_HDCP_ERR_UNDO = 0;
    public static final int DISPMNG_HDCP_ERR_NONE = 1;
    public static final int DISPMNG_HDCP_ERR_PLUG_OUT = 2;
    public static final int DISPMNG_HDCP_ERR_NO_SIGNAL = 3;
    public static final int DISPMNG_HDCP_ERR_NO_KEY = 4;
    public static final int DISPMNG_HDCP_ERR_INVALID_KEY = 5;
    public static final int DISPMNG_HDCP_ERR_DDC = 6;
    public static final int DISPMNG_HDCP_ERR_ON_SRM = 7;

    /**
     * The 1X-specific codes pick up right after DISPMNG_HDCP_ERR_ON_SRM (7), starting at 8.
     */
    public static final int DISPMNG_HDCP_1X_BCAP_FAIL = 8;
    public static final int DISPMNG_HDCP_1X_BSKV_FAIL = 9;
    public static final int DISPMNG_HDCP_1X_INTEGRITY_FAIL_R0 = 10;
    public static final int DISPMNG_HDCP_1X_WATCHDOG_TIMEOUT = 11;
    public static final int DISPMNG_HDCP_1X_VI_CHCECK_FAIL = 12;
    public static final int DISPMNG_HDCP_1X_EXCEEDED_TOPOLOGY = 13;
    public static final int DISPMNG_HDCP_1X_INTEGRITY_FAIL_RI = 14;    

    /**
     * The 2X-specific codes continue at 15 after the last 1X code (14) and end at 23. Values 18 to
     * 20 coincide with the HDCP event codes, so a number must be read within its own group.
     */
    public static final int DISPMNG_HDCP_2X_SIGNATURE = 15;
    public static final int DISPMNG_HDCP_2X_MISMATCH_H = 16;
    public static final int DISPMNG_HDCP_2X_AKE_TIMEOUT = 17;
    public static final int DISPMNG_HDCP_2X_LOCALITY_FAIL = 18;
    public static final int DISPMNG_HDCP_2X_REAUTH_REQ = 19;
    public static final int DISPMNG_HDCP_2X_WATCHDOG_TIMEOUT = 20;
    public static final int DISPMNG_HDCP_2X_V_MISMATCH = 21;
    public static final int DISPMNG_HDCP_2X_ROLL_OVER = 22;
    public static final int DISPMNG_HDCP_2X_EXCEEDED_TOPOLOGY = 23;
    
    /**
     * UI resolution indexes run from 0 to 2 in ascending order of line count (720P, 1080P, 2160P),
     * with no _MAX bound.
     */
    public static final int DISPMNG_UI_720P = 0;
    public static final int DISPMNG_UI_1080P = 1;
    public static final int DISPMNG_UI_2160P = 2;
    
}

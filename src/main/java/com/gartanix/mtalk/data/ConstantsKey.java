/*
 * Holds string constants in nested static classes grouped by use: keys for Bundle extras, keys for
 * stored values, and identifiers for event bus messages. Config and Address declare no members.
 * The values are compared by their text, so every key must keep a distinct string for the sender
 * and the receiver to match.
 */
package com.gartanix.mtalk.data;

/**
 * 常量管理类
 */
public class ConstantsKey {

    /**
     * These are keys for values passed between screens in a Bundle; the code that puts a value and
     * the code that reads it must use the same constant.
     */
    public static class Bundle {
        public static final String BUNDLE_RESERVATION_BEAN = "bundle_reservation_bean";
        public static final String ROUT_FRAGMENT = "rout_fragment";
    }

    public static class SP {
        public static final String VERSION_VIDEOPHONE = "version_videophone";
        public static final String VERSION_ROOMS = "version_rooms";
        public static final String VERSION_CAMERA = "version_camera";
        public static final String VERSION_CONTROL = "version_control";
        public static final String VERSION_NONE = "version_no_select";
        /**
         * 背景大小
         */
        public static final String BG_SIZE = "bg_size";
        /**
         * These preference keys are separate strings from the keys ConfigRepository defines in its
         * own file.
         */
        public static final String LOCAL_ADDRESS_BOOK_CACHE_NAME = "local_address_book_cache_name";
    }

    /**
     * 配置服务
     */
    public static class Config {

    }

    /**
     * 地址，URL
     */
    public static class Address {

    }

    /**
     * 事件总线常量标识
     */
    public static class Event {
        /**
         * Subscribers match these identifiers by value; EVENT_CONTACT_UPDATE and
         * EVENT_CONTACT_UPDATE2 hold different text, so a check against one does not match the
         * other.
         */
        public static final String EVENT_COMPANY_CHANGE = "event_company_change";
        public static final String EVENT_SETTINGS_FINISH = "event_settings_finish";
        public static final String EVENT_ACCOUNT_SETTINGS_PSW_MODIFY = "event_account_settings_psw_modify";
        public static final String EVENT_BOOK_CHANGE = "event_book_change";
        public static final String EVENT_CONTACT_SHOW = "event_contact_show";
        public static final String EVENT_CONTACT_UPDATE = "event_contact_list";
        public static final String EVENT_CONTACT_UPDATE2 = "event_contact_list2";
        public static final String EVENT_DELETE_CONTACT = "event_delete_contact";
        public static final String EVENT_CONTACT_EMPTY = "event_contact_empty";
        public static final String EVENT_HAS_CONTACT_LIST = "event_has_contact_list";
        /**
         * Declared as Object while holding a string, so it needs a cast wherever a String is
         * required.
         */
        public static final Object EVENT_ENABLE_LOCAL = "event_enable_local";
        public static final String EVENT_LOGIN_STATE = "event_login_state";
        public static final String EVENT_BROADCAST_TIME_MINUTE = "event_broadcast_time_minute";
        public static final String EVENT_QUIT_COMPANY = "event_quit_company";
        public static final String EVENT_RECEIVE_CONFIG = "event_receive_config";
        public static final String EVENT_INIT_RTC_ENGINE = "event_init_rtc_engine";
        public static final String EVENT_RECEIVER_INSTALL = "event_receiver_install";
        public static final String EVENT_RECONNECTED = "event_reconnected";
    }
}

package com.gartanix.v_miracast_sdk;

public final class R {

    private R() {}

    public static final class string {
        public static final int connect_ready;

        public static final int device_name;

        public static final int wifi_p2p_failed_rename_message;

        private string() {}

        static {
            connect_ready = 2131886364;

            device_name = 2131886396;

            wifi_p2p_failed_rename_message = 2131887309;
        }
    }
}

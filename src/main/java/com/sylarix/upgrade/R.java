package com.sylarix.upgrade;

/**
 * This is a subset R file.
 */
public final class R {
    private R(){}

    public static final class string {
        public static final int upgrade_version_name = 2131887190;
        public static final int unknown_message_tips = 2131887158;
        public static final int alter_dialog_title = 2131886185;

        private string() {}
        public static final int install_faild = 2131886516;
        public static final int install_faild_cert = 2131886517;
        public static final int install_faild_ver = 2131886518;
        public static final int install_invalid_apk = 2131886519;
        public static final int install_invalid_uri = 2131886520;
        public static final int install_ok = 2131886522;
    }
}

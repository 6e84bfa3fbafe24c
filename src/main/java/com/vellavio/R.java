package com.vellavio;

public final class R {
    private R() {}

    public static final class color {
        public static final int colorAccent = 0x7f060087;
        public static final int colorBlack = 0x7f060088;
        public static final int colorGRAY = 0x7f060096;
        public static final int colorGreen = 0x7f060098;
        public static final int colorLIGHTGRAY = 0x7f060099;
        public static final int colorLine = 0x7f06009a;
        public static final int colorPrimary = 0x7f06009b;
        public static final int colorPrimaryDark = 0x7f06009c;
        public static final int colorRed = 0x7f06009d;

        private color() {}
    }

    public static final class drawable {
        public static final int border = 0x7f08010c;
        public static final int ic_launcher_background = 0x7f08024d;
        public static final int ic_launcher_foreground = 0x7f08024e;

        private drawable() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0f0026;
        public static final int ic_launcher_round = 0x7f0f0027;

        private mipmap() {}
    }

    public static final class string {
        public static final int myshercam_name = 0x7f12032c;

        private string() {}
    }
}

package app.cyletix.android;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int ic_rox_mark = 0x7f06001e;
        public static int ic_stat_rox = 0x7f06001f;
    }

    public static final class style {
        private style() {}
        public static int Theme_Cyletix = 0x7f0d000b;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0a0000;
        public static int ic_launcher_foreground = 0x7f0a0001;
        public static int ic_launcher_round = 0x7f0a0002;
    }

    public static final class color {
        private color() {}
        public static int ic_launcher_background = 0x7f04000f;
        public static int rox_background = 0x7f040012;
        public static int rox_notif_accent = 0x7f040013;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0c0003;
        public static int gcm_defaultSenderId = 0x7f0c0023;
        public static int google_api_key = 0x7f0c0024;
        public static int google_app_id = 0x7f0c0025;
        public static int google_crash_reporting_api_key = 0x7f0c0026;
        public static int google_storage_bucket = 0x7f0c0027;
        public static int project_id = 0x7f0c0065;
    }
}

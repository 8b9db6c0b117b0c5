package com.lorriria.tencent;

public final class R {

    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static int file_paths_qq = 0x7f140006;
    }

    public static final class string {
        private string() {
        }

        public static int tencent_qq_app_id = 0x7f11026d;

        public static int tencent_qq_app_scheme = 0x7f11026e;

        public static int tencent_wx_app_id = 0x7f110272;

        public static int tencent_wx_app_secret = 0x7f110273;
    }
}

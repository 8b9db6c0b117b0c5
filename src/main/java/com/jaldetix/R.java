package com.jaldetix;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int left_to_right_ani = 2130772007;
        public static int push_down_in = 2130772042;
        public static int push_up_out = 2130772043;
        public static int right_to_left_ani = 2130772044;

        private anim() {
        }
    }

    public static final class color {
        public static int ic_launcher_background = 2131034269;
        public static int ps_color_fa632d = 2131035009;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165479;
        public static int icon_notification = 2131165492;
        public static int loading_progress = 2131165500;
        public static int loading_progress_pb = 2131165501;
        public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131165579;
        public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131165580;
        public static int ps_bottom_select_normal = 2131165622;
        public static int ps_ic_normal = 2131165657;
        public static int rn_edit_text_material = 2131165692;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnOpen = 2131230887;
        public static int chkClearCache = 2131230930;
        public static int chkDisableNativeRender = 2131230931;
        public static int chkImmersiveMode = 2131230932;
        public static int chkShowFPS = 2131230933;
        public static int chkUseCutout = 2131230934;
        public static int content = 2131230964;
        public static int etAddress = 2131231046;
        public static int llTitle = 2131231183;
        public static int rlContent = 2131231410;
        public static int scan = 2131231437;

        private id() {
        }
    }

    public static final class layout {
        public static int layout_debug = 2131427409;
        public static int layout_splash = 2131427414;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ab_ic_customer = 2131623936;
        public static int btn_delete = 2131623940;
        public static int loading = 2131623950;
        public static int logo = 2131623951;
        public static int scan = 2131623957;
        public static int welcome = 2131623960;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int modo_logo = 2131755014;

        private raw() {
        }
    }

    public static final class string {
        public static int ab_str_copy_success = 2131820549;
        public static int ab_str_mail_content = 2131820551;
        public static int ab_str_mail_copy = 2131820552;
        public static int ab_str_mail_tip = 2131820553;
        public static int app_name = 2131820589;
        public static int applovin_key = 2131820597;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820662;
        public static int com_vk_appid = 2131820686;
        public static int default_web_client_id = 2131820714;
        public static int facebook_app_id = 2131820729;
        public static int facebook_client_token = 2131820730;
        public static int fb_login_protocol_scheme = 2131820735;
        public static int firebase_database_url = 2131820737;
        public static int game_services_project_id = 2131820738;
        public static int gcm_defaultSenderId = 2131820739;
        public static int google_api_key = 2131820741;
        public static int google_app_id = 2131820742;
        public static int google_crash_reporting_api_key = 2131820743;
        public static int google_server_id = 2131820744;
        public static int google_storage_bucket = 2131820745;
        public static int plugin_tip_loading_summary = 2131820984;
        public static int plugin_tip_loading_top = 2131820985;
        public static int project_id = 2131820988;
        public static int tencent_wx_app_id = 2131821170;
        public static int tencent_wx_app_secret = 2131821171;
        public static int twitter_consumer_key = 2131821186;
        public static int twitter_consumer_secret = 2131821187;

        private string() {
        }
    }

    public static final class style {
        public static int ActivityTheme = 2131886080;
        public static int AppTheme = 2131886094;
        public static int FlowDialogAnim = 2131886391;
        public static int FlowDialogStyle = 2131886392;
        public static int HomeTheme = 2131886394;

        private style() {
        }
    }

    public static final class xml {
        public static int network_config = 2132017164;

        private xml() {
        }
    }
}

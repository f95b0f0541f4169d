package ae.belvatro.libraryuaepass;

public final class R {

    public static final class drawable {
        public static final int application_loader_fg_shadow = 2131230817;
        public static final int application_loader_shape_fg = 2131230818;
        public static final int ic_error_colored = 2131232434;
    }

    public static final class id {
        public static final int applicationProgressLoaderView = 2131296370;
        public static final int editText = 2131296936;
        public static final int progressBar = 2131297687;
        public static final int progressBarErrorOverlay = 2131297688;
        public static final int progressBarHolder = 2131297689;
        public static final int progressBarHolderShadow = 2131297690;
        public static final int webView = 2131298584;
    }

    public static final class layout {
        public static final int progress_loader_view = 2131493528;
        public static final int uaepass_login = 2131493551;
    }

    public static final class string {

        public static final int app_name = 2131820575;
        public static final int dubai_ar = 2131820608;
        public static final int dubai_en = 2131820609;
        public static final int err_authorization_required = 2131820612;
        public static final int err_field_empty = 2131820613;
        public static final int err_location = 2131820614;
        public static final int err_no_internet_connection = 2131820615;
        public static final int err_service_down = 2131820616;
        public static final int lbl_alert = 2131822802;
        public static final int lbl_please_wait = 2131822803;
        public static final int open_settings = 2131822882;
        public static final int permission_message_gallery = 2131822888;
        public static final int permission_message_location = 2131822889;
        public static final int permission_message_phone = 2131822890;
        public static final int select = 2131822900;
    }
}

package com.huawei.hms.baselegacyapi;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int emui_color_gray_1 = 2131099849;
        public static final int emui_color_gray_10 = 2131099850;
        public static final int emui_color_gray_7 = 2131099851;

        private color() {
        }
    }

    public static final class id {
        public static final int enable_service_text = 2131362099;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131558434;

        private layout() {
        }
    }

    public static final class string {
        public static final int hms_apk_not_installed_hints = 2131951855;
        public static final int hms_bindfaildlg_message = 2131951856;
        public static final int hms_bindfaildlg_title = 2131951857;
        public static final int hms_confirm = 2131951858;
        public static final int hms_is_spoof = 2131951859;
        public static final int hms_spoof_hints = 2131951861;

        private string() {
        }
    }

    public static final class style {
        public static final int Base_Translucent = 2132017448;

        private style() {
        }
    }

}

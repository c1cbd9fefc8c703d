package com.geetest.onelogin;

public final class R {
    private R() {
    }

    public static final class anim {

        public static final int gt_onelogin_protocol_shake_interpolator = 2130772003;

        public static final int gt_onelogin_protocol_shake_style_h = 2130772004;

        public static final int gt_onelogin_protocol_shake_style_v = 2130772005;

        private anim() {
        }
    }

    public static final class color {

        public static final int gt_one_login_auth_dialog_disagree_btn_normal = 2131099890;

        public static final int gt_one_login_auth_dialog_disagree_btn_pressed = 2131099891;

        public static final int gt_one_login_bg_color = 2131099892;

        public static final int gt_one_login_btn_normal_color = 2131099893;

        public static final int gt_one_login_btn_pressed_color = 2131099894;

        public static final int gt_one_login_btn_unchecked_normal_color = 2131099895;

        public static final int gt_one_login_btn_unchecked_pressed_color = 2131099896;

        public static final int gt_one_login_nav_color = 2131099897;

        public static final int gt_one_login_nav_text_color = 2131099898;

        public static final int gt_one_login_number_color = 2131099899;

        public static final int gt_one_login_slogan_text_color = 2131099900;

        public static final int gt_one_login_switch_text_color = 2131099901;

        private color() {
        }
    }

    public static final class drawable {

        public static final int gt_one_login_auth_dialog_disagree_btn = 2131231432;

        public static final int gt_one_login_auth_dialog_disagree_btn_normal = 2131231433;

        public static final int gt_one_login_auth_dialog_disagree_btn_pressed = 2131231434;

        public static final int gt_one_login_bg = 2131231435;

        public static final int gt_one_login_btn = 2131231436;

        public static final int gt_one_login_btn_normal = 2131231437;

        public static final int gt_one_login_btn_pressed = 2131231438;

        public static final int gt_one_login_btn_unchecked = 2131231439;

        public static final int gt_one_login_btn_unchecked_normal = 2131231440;

        public static final int gt_one_login_btn_unchecked_pressed = 2131231441;

        public static final int gt_one_login_checked = 2131231442;

        public static final int gt_one_login_dialog_bg = 2131231443;

        public static final int gt_one_login_ic_chevron_left_black = 2131231444;

        public static final int gt_one_login_logo = 2131231445;

        public static final int gt_one_login_unchecked = 2131231446;

        public static final int umcsdk_load_dot_white = 2131232066;

        private drawable() {
        }
    }

    public static final class id {

        public static final int action_bar_container = 2131361875;

        public static final int gt_access_agree_btn = 2131362329;

        public static final int gt_access_disagree_btn = 2131362330;

        public static final int gt_one_login_auth_dialog_content = 2131362331;

        public static final int gt_one_login_auth_dialog_title = 2131362332;

        public static final int gt_one_login_check = 2131362333;

        public static final int gt_one_login_check_wrapper = 2131362334;

        public static final int gt_one_login_login_tv = 2131362335;

        public static final int gt_one_login_logo = 2131362336;

        public static final int gt_one_login_logo_weight = 2131362337;

        public static final int gt_one_login_main_layout = 2131362338;

        public static final int gt_one_login_nav_iv = 2131362339;

        public static final int gt_one_login_nav_layout = 2131362340;

        public static final int gt_one_login_nav_title = 2131362341;

        public static final int gt_one_login_number_tv = 2131362342;

        public static final int gt_one_login_param_tv = 2131362343;

        public static final int gt_one_login_privacy_ll = 2131362344;

        public static final int gt_one_login_root_layout = 2131362345;

        public static final int gt_one_login_scroll_child = 2131362346;

        public static final int gt_one_login_second_root_layout = 2131362347;

        public static final int gt_one_login_submit_gif = 2131362348;

        public static final int gt_one_login_submit_iv = 2131362349;

        public static final int gt_one_login_submit_layout = 2131362350;

        public static final int gt_one_login_submit_tv = 2131362351;

        public static final int gt_one_login_switch_layout = 2131362352;

        public static final int gt_one_login_switch_tv = 2131362353;

        public static final int gt_one_login_web_bg_layout = 2131362354;

        public static final int gt_one_login_web_nav_layout = 2131362355;

        public static final int gt_one_login_weight = 2131362356;

        public static final int immersion_fits_layout_overlap = 2131362401;

        public static final int immersion_navigation_bar_view = 2131362402;

        public static final int immersion_status_bar_view = 2131362403;

        private id() {
        }
    }

    public static final class layout {

        public static final int gt_activity_one_login = 2131558570;

        public static final int gt_activity_one_login_scroll = 2131558571;

        public static final int gt_activity_one_login_web = 2131558572;

        public static final int gt_dialog_one_login = 2131558573;

        public static final int gt_dialog_one_login_privacy = 2131558574;

        public static final int gt_one_login_content = 2131558575;

        public static final int gt_one_login_nav = 2131558576;

        private layout() {
        }
    }

    public static final class string {

        public static final int gt_one_login_auth_btn = 2131951876;

        public static final int gt_one_login_back = 2131951877;

        public static final int gt_one_login_checked = 2131951878;

        public static final int gt_one_login_slogan_cm = 2131951879;

        public static final int gt_one_login_slogan_ct = 2131951880;

        public static final int gt_one_login_slogan_cu = 2131951881;

        public static final int gt_one_login_switch_account = 2131951882;

        public static final int gt_one_login_term_agree = 2131951883;

        public static final int gt_one_login_term_connect_1 = 2131951884;

        public static final int gt_one_login_term_connect_2 = 2131951885;

        public static final int gt_one_login_term_connect_3 = 2131951886;

        public static final int gt_one_login_term_connect_4 = 2131951887;

        public static final int gt_one_login_term_disagree = 2131951888;

        public static final int gt_one_login_term_guidelines = 2131951889;

        public static final int gt_one_login_term_name_cm = 2131951890;

        public static final int gt_one_login_term_name_ct = 2131951891;

        public static final int gt_one_login_term_name_cu = 2131951892;

        public static final int gt_one_login_terms_unchecked_toast = 2131951893;

        public static final int gt_one_login_unchecked = 2131951894;

        private string() {
        }
    }

    public static final class style {

        public static final int GtOneLoginDialogTheme = 2132017496;

        public static final int GtOneLoginTheme = 2132017497;

        private style() {
        }
    }

    public static final class xml {

        public static final int network_security_config = 2132148226;

        private xml() {
        }
    }
}

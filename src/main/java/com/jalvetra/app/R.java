package com.jalvetra.app;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int accent_blue = 2131034137;
        public static int admin_bg = 2131034140;
        public static int admin_card_bg = 2131034141;
        public static int admin_text = 2131034142;
        public static int admin_text_secondary = 2131034143;
        public static int bg_color = 2131034150;
        public static int bottom_nav_color = 2131034151;
        public static int gray_border = 2131034212;
        public static int ic_launcher_background = 2131034215;
        public static int primary = 2131034869;
        public static int text_primary = 2131034890;
        public static int text_secondary = 2131034891;
        public static int today_busy = 2131034892;
        public static int today_free = 2131034893;
        public static int today_unknown = 2131034894;
        public static int white = 2131034897;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_button_primary = 2131165305;
        public static int bg_button_red = 2131165306;
        public static int chat_bubble_other = 2131165315;
        public static int chat_bubble_self = 2131165316;
        public static int ic_chevron_right = 2131165329;
        public static int ic_empty_box = 2131165332;
        public static int ic_placeholder = 2131165341;
        public static int open = 2131165415;
        public static int photo = 2131165416;
    }

    public static final class id {
        private id() {}

        public static int avatar = 2131230807;
        public static int bottom_nav = 2131230815;
        public static int btn_daily = 2131230820;
        public static int btn_monthly = 2131230821;
        public static int btn_release = 2131230822;
        public static int btn_today_busy = 2131230823;
        public static int btn_today_free = 2131230824;
        public static int btn_work = 2131230825;
        public static int buttons_row = 2131230827;
        public static int chat_input = 2131230840;
        public static int chat_input_bar = 2131230841;
        public static int chat_recycler = 2131230842;
        public static int chat_send = 2131230843;
        public static int container = 2131230857;
        public static int detail_cancel_btn = 2131230882;
        public static int detail_card_image = 2131230883;
        public static int detail_card_title = 2131230884;
        public static int detail_chat_btn = 2131230885;
        public static int detail_content_layout = 2131230886;
        public static int detail_fav_btn = 2131230887;
        public static int empty_text = 2131230914;
        public static int item_chat_content = 2131230969;
        public static int item_contact = 2131230970;
        public static int item_favorite = 2131230983;
        public static int item_job_ad_image = 2131230971;
        public static int item_job_city = 2131230972;
        public static int item_job_contact = 2131230973;
        public static int item_job_container = 2131230974;
        public static int item_job_date = 2131230975;
        public static int item_job_phone = 2131230976;
        public static int item_job_salary = 2131230977;
        public static int item_job_type = 2131230978;
        public static int item_msg_avatar = 2131230979;
        public static int item_msg_name = 2131230980;
        public static int item_msg_preview = 2131230981;
        public static int item_published = 2131230982;
        public static int item_worker_ad_image = 2131230984;
        public static int item_worker_age = 2131230985;
        public static int item_worker_city = 2131230986;
        public static int item_worker_container = 2131230987;
        public static int item_worker_name = 2131230988;
        public static int item_worker_phone = 2131230989;
        public static int item_worker_skill = 2131230990;
        public static int item_worker_today = 2131230991;
        public static int iv_arrow = 2131230992;
        public static int iv_icon = 2131230993;
        public static int lang_left_label = 2131230997;
        public static int lang_right_label = 2131230998;
        public static int lang_switch = 2131230999;
        public static int login_btn = 2131231009;
        public static int login_password = 2131231010;
        public static int login_password_layout = 2131231011;
        public static int login_phone = 2131231012;
        public static int login_phone_layout = 2131231013;
        public static int login_welcome = 2131231014;
        public static int my_name_edit = 2131231075;
        public static int myinfo_save = 2131231076;
        public static int myinfo_signup_layout = 2131231077;
        public static int nav_home = 2131231078;
        public static int nav_message = 2131231080;
        public static int nav_my = 2131231079;
        public static int recycler = 2131231139;
        public static int refresh = 2131231140;
        public static int release_btn = 2131231141;
        public static int release_cancel_btn = 2131231142;
        public static int release_city = 2131231143;
        public static int release_city_layout = 2131231144;
        public static int release_contact = 2131231145;
        public static int release_contact_layout = 2131231146;
        public static int release_day = 2131231147;
        public static int release_day_layout = 2131231148;
        public static int release_job_type = 2131231149;
        public static int release_job_type_layout = 2131231150;
        public static int release_month = 2131231151;
        public static int release_month_layout = 2131231152;
        public static int release_phone = 2131231153;
        public static int release_phone_layout = 2131231154;
        public static int release_salary = 2131231155;
        public static int release_salary_layout = 2131231156;
        public static int signup_age = 2131231194;
        public static int signup_age_layout = 2131231195;
        public static int signup_btn = 2131231196;
        public static int signup_cancel_btn = 2131231197;
        public static int signup_city = 2131231198;
        public static int signup_city_layout = 2131231199;
        public static int signup_name = 2131231200;
        public static int signup_name_layout = 2131231201;
        public static int signup_phone = 2131231202;
        public static int signup_phone_layout = 2131231203;
        public static int signup_skill = 2131231204;
        public static int signup_skill_layout = 2131231205;
        public static int simple_list_back = 2131231206;
        public static int simple_list_empty = 2131231207;
        public static int simple_list_recycler = 2131231208;
        public static int simple_list_title = 2131231209;
        public static int tabs = 2131231243;
        public static int tabs_wrapper = 2131231244;
        public static int title = 2131231275;
        public static int today_status_container = 2131231278;
        public static int today_status_title = 2131231279;
        public static int tv_title = 2131231292;
        public static int v_divider = 2131231298;
    }

    public static final class layout {
        private layout() {}

        public static int activity_card_detail = 2131427356;
        public static int activity_chat = 2131427357;
        public static int activity_login = 2131427358;
        public static int activity_main = 2131427359;
        public static int activity_myinfo = 2131427360;
        public static int activity_release = 2131427361;
        public static int activity_signup = 2131427362;
        public static int activity_simple_list = 2131427363;
        public static int fragment_home = 2131427380;
        public static int fragment_message = 2131427381;
        public static int fragment_my = 2131427382;
        public static int item_chat_other = 2131427385;
        public static int item_chat_self = 2131427386;
        public static int item_home_job = 2131427387;
        public static int item_home_worker = 2131427388;
        public static int item_message = 2131427389;
        public static int view_settings_item = 2131427451;
    }

    public static final class menu {
        private menu() {}

        public static int bottom_nav_menu = 2131558400;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_background = 2131623937;
        public static int ic_launcher_foreground = 2131623938;
        public static int ic_launcher_round = 2131623939;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131755036;
    }

    public static final class style {
        private style() {}

        public static int Theme_Jalvetra = 2131821095;
        public static int Widget_Jalvetra_Button_Primary = 2131821370;
        public static int Widget_Jalvetra_Button_Red = 2131821371;
        public static int Widget_Jalvetra_Button_Small = 2131821372;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 2131951616;
    }
}

/*
 * Supplies user-facing text in Chinese or Uyghur, choosing the language on every call from
 * Prefs.lang, where only the value "ug" selects Uyghur. UI strings come from a key table whose
 * values hold both languages separated by a pipe. Job types and cities are kept in Uyghur lists
 * aligned by index with JobTypes.jobTypeOptions and AreaData.xinjiangCities. The display functions
 * turn stored Chinese values into the current language, and the normalize functions map Uyghur
 * input back to the Chinese value, so stored data can stay in Chinese whatever the UI language.
 */
package com.jalvetra.app.util

import com.jalvetra.app.data.AreaData
import com.jalvetra.app.data.JobTypes
import com.jalvetra.app.data.Prefs

/** 多语言：中文 / 维吾尔语文案 */
object I18n {

    /**
     * Position i must name the same job as JobTypes.jobTypeOptions[i], because every lookup in
     * both directions goes by index. Inserting, removing or reordering an entry here without the
     * same change in JobTypes shifts the mapping of every later entry.
     */
    private val jobTypeOptionsUg = listOf(
        "شوگۇڭ", "شوپۇر", "پولۇچى", "كەپشەرچى", "قاسساپ", "ئۆي بېزەش ئىشچىسى", "توكچى", "ياغاچچى",
        "خىشچى", "سىرچى", "يۈك توشۇغۇچى", "تازىلىقچى", "تېز يوللانماچى", "سىرتقا يەتكۈزگۈچى",
        "مۇلازىمەتچى", "كاسسىر", "سېتىش خادىمى", "تەشۋىقاتچى", "ئائىلە ئوقۇتقۇچىسى",
        "قارىغۇچى", "بالا باققۇچى", "ئايال بالا باققۇچى", "سائەتلىك ئىشچى",
        "يۈك چۈشۈرگۈچى", "بىخەتەرلىك خادىمى", "سۇ-ئىسسىقلىق ئۇستىسى", "تامچى", "تىككۈچى",
        "كىچىك ئىشچى", "چوڭ ئىشچى", "بېزەكچى", "ساتىراش", "گۈزەللىك خادىمى", "ماشىنا رېمونتچى",
        "ھاۋا تەڭشىگۈچ رېمونتچى", "تۇرۇبا تازىلىغۇچى", "كۆچۈرۈش ئىشچىسى", "قاچا يۇيغۇچى",
        "سەي تەييارلىغۇچى", "كاۋاپچى", "لەڭمەنچى", "سامسىچى", "ناۋاي",
        "ئېتىز ئىشچىسى", "پاختا تەرگۈچى", "باغچى", "چارۋا باققۇچى",
        "سۈت ساغقۇچى", "قۇرۇلۇش كىچىك ئىشچىسى", "تۆمۈرچى", "دارچى",
        "كاھىشچى", "سۇ ئۆتكۈزمەسلىك ئىشچىسى", "ئىشىك-دېرىزە ئورناتقۇچى",
        "قۇياش ئېنېرگىيە ئورناتقۇچى", "يەر ئىسسىنىش ئورناتقۇچى",
        "دېھقانچىلىق ماشىنىسى ھەيدىگۈچى", "تەرجىمان",
        "يول باشلىغۇچى", "ۋاكالەتەن ھەيدەش", "ماشىنا يۇيغۇچى", "تىكىش ئىشچىسى",
        "كەشتە تىككۈچى", "باشقا"
    )

    /**
     * Aligned by index with AreaData.xinjiangCities, like the job list. Many entries end in a
     * space. getCityOption returns them exactly as written. normalizeCity matches them through its
     * prefix test, because its equality check compares trimmed input against these untrimmed
     * entries.
     */
    private val cityOptionsUg = listOf(
        "غۇلجا ", "ئۈرۈمچى ", "كورلا ", "قەشقەر", "ئاقسۇ", "سانجى ", "شىخەنزە ", "قاراماي ",
        "خوتەن ", "كۈيتۈن ", "تارباغاتاي ", "ئوس ", "ساۋەن ", "ئالتاي ", "قومۇل ", "تۇرپان ",
        "فۇكاڭ ", "بۆرتالا ", "قورغاس ", "ئالاتاۋ ", "كۇچا ", "ئاتۇش ", "ئارال ",
        "تۇمشۇق ", "ۋۇجياچۈ ", "شۇاڭخې ", "كۆكدالا", "قۇنيۈ ", "خۇياڭخې ", "شىنشىڭ ",
        "بېيتۈن ", "تېمېنگۈەن "
    )

    /**
     * Each value has the form "Chinese|Uyghur" and is split by t on every lookup. A value with no
     * pipe, such as my_service_content, is shown unchanged in both languages. t trims both halves,
     * so spaces padding either side of an entry never reach the screen.
     */
    private val locales = mapOf(
        "tab_home" to "首页|باش بەت",
        "tab_message" to "消息|پاراڭ",
        "tab_my" to "我的|مېنىڭ",
        "login_title" to "登录|كىرىش",
        "login_welcome" to "欢迎使用 jalvetra|ئىشلەي",
        "login_tips" to "登录后即可使用完整功能|كىرگەندىن كېيىن تولۇق ئىقتىدارنى ئىشلىتەلەيسىز",
        "login_agreement" to "同意《用户协议》和《隐私政策》|ئىشلەتكۈچى كېلىشىمى گە قوشۇلىمەن",
        "login_phone_btn" to "登录|كىرىش",
        "login_phone_hint" to "请输入手机号|يانفون نومۇرىڭىزنى كىرگۈزۈڭ",
        "login_password_hint" to "请输入密码|پارولنى كىرگۈزۈڭ",
        "login_phone_invalid" to "手机号需为11位数字|يانفون نومۇرى 11 خانە سان بولۇشى كېرەك",
        "login_password_invalid" to "密码需与手机号一致|پارول يانفون نومۇرى بىلەن ئوخشاش بولۇشى كېرەك",
        "login_admin_tip" to "管理员账号：admin / admin|باشقۇرغۇچى ھېسابى：admin / admin",
        "login_loading" to "登录中...|كىرىۋاتىدۇ...",
        "login_success" to "登录成功|كىرىلدى",

        "home_tab_location_all" to "全部城市|ھەممە شەھەر",
        "home_tab_find_people" to "工人|ئىشچى",
        "home_tab_find_work" to "工作|ئىش",
        "home_pull_refresh" to "下拉刷新|تۆۋەنگە تارتىپ يېڭىلاڭ",
        "home_release_refresh" to "松开刷新|قويۇپ يېڭىلاڭ",
        "home_refreshing" to "刷新中...|يېڭىلانماقتا...",
        "home_refresh_done" to "刷新完成|يېڭىلاندى",
        "home_work_btn" to "找工作|ئىشلەي",
        "home_release_btn" to "发招聘|ئىشلىتەي",
        "home_publish_success" to "发布成功|چىقىرىلدى",
        "home_save_success" to "保存成功|ساقلاندى",
        "home_chat_btn" to "聊天|پاراڭ",
        "home_today_free" to "今天空 ✔|✔بۈگۈن بىكار",
        "home_today_busy" to "今天空 ×|×بۈگۈن بىكار",
        "home_today_unknown" to "今天空 ？|بۈگۈن بىكار ؟",
        "salary_unit" to "元/天|يۈەن/كۈن",
        "release_day" to "日|كۈنى",
        "release_month" to "月|ئايىنىڭ",

        "msg_title" to "全部消息|ھەممە ئۇچۇر",
        "msg_empty_title" to "暂无消息|ئۇچۇر يوق",
        "msg_empty_hint" to "去首页浏览招聘，与发布者聊天即可开始对话|باش بەتتىكى ئىش كارتىسىدىن چىقارغۇچى بىلەن ئالاقىلىشىڭ",

        "my_title" to "我的|مېنىڭ",
        "my_login_tip" to "登录/注册|كىرىش",
        "my_favorite" to "收藏|ساقلاش",
        "my_published" to "我发布的|چىقارغىنىم",
        "my_work" to "我的工作|ئىشىم",
        "my_info" to "个人信息|ئىسمىڭىزنى كىرگۈزۈڭ",
        "my_contact_service" to "联系客服|بىز بىلەن ئالاقىلىشىڭ ",
        "my_logout" to "退出登录|چېكىنىش",
        "my_confirm" to "确定|جەزملەش",
        "my_service_content" to " تېلېفون : 10000000000",
        "my_lang_zh" to "中文|خەنزۇچە",
        "my_lang_ug" to "维吾尔文|ئۇيغۇرچە",
        "my_lang_switch" to "切换语言|تىل ئالماشتۇرۇش",

        "detail_title" to "详情|تەپسىلات",
        "detail_cancel" to "取消|قايتىش",
        "detail_chat" to "聊天|پاراڭ",
        "detail_worker_name" to "姓名|ئىسمى",
        "detail_worker_age" to "年龄|يېشى",
        "detail_worker_city" to "城市|شەھەر",
        "detail_worker_phone" to "联系电话|ئالاقە تېلېفونى",
        "detail_worker_skill" to "擅长工种|بىلىدىغان ئىش تۈرى",
        "detail_worker_intro" to "个人简介|تونۇشتۇرۇش",
        "detail_job_type" to "工种|ئىش تۈرى",
        "detail_job_date" to "日期|چېسلا",
        "detail_job_salary" to "薪资|ئىش ھەققى",
        "detail_job_city" to "城市|شەھەر",
        "detail_job_contact" to "联系人|ئالاقىلاشقۇچى",
        "detail_job_phone" to "手机号|يانفون نومۇرى",
        "detail_job_extra" to "工作补充|قوشۇمچە چۈشەندۈرۈش",

        "detail_empty_value" to "未填写|يېزىلمىغان",
        "today_status_btn_free" to "空|بىكار",
        "today_status_btn_busy" to "不空|بىكارئەمەس",
        "today_status_btn_unknown" to "不确定|ئېنىق ئەمەس",
        "my_logout_confirm" to "确认退出|چېكىنىش",
        "my_logout_confirm_title" to "确认退出登录？|چېكىنىشنى جەزملەشتۈرەمسىز؟",
        "my_logout_content" to "确定要退出登录吗|چېكىنىشنى جەزملەشتۈرۈەمسىز",
        "my_logout_btn" to "退出|چېكىنىش",
        "my_cancel" to "取消|قايتىش",
        "my_logout_done" to "已退出|چېكىندى",

        "release_title" to "发布招聘|ئىشلىتەي",
        "release_upload_tip" to "上传图片|رەسىم تاللاش",
        "release_job_type" to "工种|ئىش تۈرى",
        "release_job_placeholder" to "请选择工种|ئىش تۈرى تاللاڭ",
        "release_salary" to "元/天|يۈەن/كۈن",
        "monthly_salary" to "薪资/月|مائاشى/ئاي",
        "daily_salary" to "薪资/天|ھەققى/كۈن",
        "unit_month" to "元/月|يۈەن/ئاي",
        "unit_day" to "元/天|يۈەن/كۈن",
        "select_city" to "选择城市|شەھەر تاللاش",
        "release_salary_label" to "薪资/天|ئىش ھەققى/كۈن",
        "release_salary_placeholder" to "请输入薪资|ئىش ھەققى كىرگۈزۈڭ",
        "release_city" to "城市|شەھەر",
        "release_city_placeholder" to "请选择城市|شەھەر تاللاڭ",
        "release_date" to "日期|چېسلا",
        "release_contact" to "联系人|ئالاقىلاشقۇچى",
        "release_contact_placeholder" to "请输入联系人|ئالاقە قىلىدىغان ئىسمىنى كىرگۈزۈڭ",
        "release_phone" to "电话|تېلېفون",
        "release_phone_placeholder" to "请输入电话|تېلېفون كىرگۈزۈڭ",
        "release_address" to "详细地址(选填)|تەپسىلىي ئادرېس",
        "release_btn_cancel" to "取消|قايتىش",
        "release_btn_publish" to "发布|چىقىرىش",
        "release_toast_image" to "请上传招聘图片|رەسىم تاللاش",
        "release_toast_job" to "请选择工种|ئىش تۈرى تاللاڭ",
        "release_toast_salary" to "请输入薪资/天|ئىش ھەققى/كۈن كىرگۈزۈڭ",
        "release_toast_city" to "请选择城市|شەھەر تاللاڭ",
        "release_toast_contact" to "请输入联系人|ئالاقە قىلىدىغان ئىسمىنى كىرگۈزۈڭ",
        "release_toast_phone" to "请输入电话|تېلېفون كىرگۈزۈڭ",
        "release_success" to "发布成功|چىقىرىلدى",
        "pending_review_msg" to "您的内容通过审核之后会展示在首页|مەزمۇنىڭىز تەكشۈرۈلگەندىن كېيىن باش بەتتە كۆرسىتىلىدۇ",

        "signup_title" to "我要报名|ئىشلەي",
        "signup_name" to "姓名|ئىسىم",
        "signup_name_placeholder" to "请输入姓名|ئىسىم كىرگۈزۈڭ",
        "signup_age" to "年龄|يېشى",
        "signup_gender" to "性别|جىنسى",
        "signup_gender_male" to "男|ئەر",
        "signup_gender_female" to "女|ئايال",
        "signup_skill" to "擅长工种(可多选)|بىلىدىغان ئىش تۈرى(كۆپ تاللاش)",
        "signup_skill_placeholder" to "请选择工种(可多选)|ئىش تۈرى تاللاڭ(كۆپ تاللاش)",
        "signup_city" to "城市|شەھەر",
        "signup_phone" to "联系电话|ئالاقە تېلېفونى",
        "signup_photos" to "个人照片|رەسىم",
        "signup_intro" to "个人简介|تونۇشتۇرۇش",
        "signup_btn_cancel" to "取消|بىكار قىلىش",
        "signup_btn_publish" to "发布|چىقىرىش",
        "signup_toast_name" to "请输入姓名|ئىسىم كىرگۈزۈڭ",
        "signup_toast_photos" to "请至少上传一张个人照片|رەسىم چىقىرىڭ",
        "signup_save_success" to "保存成功|ساقلاندى",

        "card_job_type" to "工种|ئىش تۈرى",
        "card_salary" to "薪资|ئىش ھەققى",
        "card_city" to "城市|شەھەر",
        "card_date" to "日期|چېسلا",
        "card_contact" to "联系人|ئالاقىلاشقۇچى",
        "card_phone" to "电话|تېلېفون",
        "card_address" to "地址|ئادرېس",

        "chat_placeholder" to "输入消息|ئۇچۇر كىرگۈزۈڭ",
        "chat_send" to "发送|يوللاش",

        "home_avail_today_question" to "今天空？|بۈگۈن بىكارمۇ؟",
        "home_avail_tomorrow_question" to "明天空？|ئەتە بىكارمۇ؟",

        "favorite_empty" to "暂无收藏内容|ساقلانما يوق",
        "toast_save_success" to "保存成功|ساقلاندى",

        "work_list_empty" to "暂无工作记录|ئىش خاتىرىسى يوق",
        "published_empty" to "暂无发布内容|چىقارما يوق",

        "myinfo_name_hint" to "姓名|ئىسىم",
        "myinfo_save_btn" to "保存|ساقلاش",

        "user_default_name" to "用户|ئىشلەتكۈچى",
        "chat_me" to "我|مەن",
        "publisher_default" to "发布者|چىقارغۇچى",
        "job_seeker_default" to "求职者|ئىش ئىزدىگۈچى",

        "admin_entry" to "进入管理后台|باشقۇرۇش بېتى",
        "admin_title" to "管理后台|باشقۇرۇش",
        "admin_total_users" to "总注册人数|تىزىم سانى",
        "admin_total_posts" to "总发布信息数|ئۇچۇر سانى",
        "admin_tab_jobs" to "审核招聘|ئىش تەكشۈرۈش",
        "admin_tab_workers" to "管理工人|ئىشچى باشقۇرۇش",
        "admin_empty" to "暂无待审核信息|تەكشۈرۈلىدىغان ئۇچۇر يوق",
        "admin_delete_title" to "删除确认|ئۆچۈرۈش",
        "admin_delete_job_tip" to "删除该条招聘信息？|بۇ ئىش ئۇچۇرى ئۆچۈرۈلسۇنمۇ",
        "admin_delete_worker_tip" to "删除该工人信息？|بۇ ئىشچى ئۇچۇرى ئۆچۈرۈلسۇنمۇ",
        "admin_delete_confirm" to "删除|ئۆچۈرۈش",
        "admin_delete_success" to "删除成功|ئۆچۈرۈلدى",
        "admin_no_permission" to "无权限访问|زىيارەت ھوقۇقى يوق",
        "admin_delete_confirm_title" to "确认删除？|ئۆچۈرۈشنى جەزملەشتۈرەمسىز؟",
        "admin_delete_confirm_message" to "此操作不可撤销，该信息将从公共列表中移除。|بۇ مەشغۇلات قايتۇرۇلمايدۇ، بۇ ئۇچۇر ئاممىۋى تىزىمدىن ئۆچۈرۈلىدۇ.",
        "admin_removed_success" to "已成功移除|مۇۋەپپەقىيەتلىك ئۆچۈرۈلدى",
        "admin_undo" to "撤销|قايتۇرۇش",

        "call_title" to "拨打电话|تېلېفون قىلىش",
        "call_message" to "确定拨打电话给|تېلېفون قىلىشنى جەزملەشتۈرۈڭ",
        "call_action" to "拨打电话|تېلېفون قىلىش",

        "edit_info" to "编辑修改|تەھرىرلەش",
        "today_section_title" to "今天空不空？|بۈگۈن بىكارمۇ؟",
        "status_limit_reached" to "您已点击两次修改状态 明天再修改 谢谢|ئىككى قېتىم ئۆزگەرتتىڭىز ئەتە قايتا سىناڭ رەھمەت",

        "job_limit_reached" to "今天您已发布三个招聘卡 请您明天再发布|بۈگۈن ئۈچ ئىش كارتىسى چىقاردىڭىز ئەتە قايتا چىقىرىڭ",
        "please_fill" to "请填写| تولۇقلاڭ  ",
        "field_job_type" to "工种| ئىش تۈرى ",
        "field_salary" to "薪资|ئىش ھەققى",
        "field_city" to "城市|شەھەر",
        "field_contact" to "联系人|ئالاقىلاشقۇچى",
        "field_phone" to "电话|تېلېفون",
        "field_month" to "月份|ئاي",
        "field_day" to "日期|كۈن",
        "field_name" to "姓名|ئىسىم",
        "field_age" to "年龄|يېشى",
        "field_skill" to "工种|ئىش تۈرى",
        "visit_count" to "访问量|زىيارەت سانى",
        "visit_today" to "今日访问|بۈگۈنكى زىيارەت",
        "visit_detail" to "访问统计|زىيارەت ستاتىستىكىسى",
        "visit_day" to "今日|بۈگۈن",
        "visit_week" to "本周|ھەپتە",
        "visit_month" to "本月|ئاي",
        "visit_year" to "年度|يىل",

        "update_title" to "有新版本|يېڭى نەشرى",
        "update_msg" to "发现新版本|يېڭى نەشرى بايقالدى",
        "update_later" to "以后|كېيىن",
        "update_now" to "现在更新|ھازىر يېڭىلاي",
        "download_title" to "正在下载|چۈشۈرۈۋاتىدۇ",
        "download_progress" to "下载中|چۈشۈرۈۋاتىدۇ",
        "download_cancel" to "取消|قايتىش",
        "job_card_tab" to "招聘卡|ئىش كارتىسى",
        "worker_card_tab" to "工作卡|ئىشچى كارتىسى"
    )

    /** 根据当前语言获取文案，key 如 "home_work_btn" */
    fun t(key: String): String {
        // An unknown key is returned as is, so a missing entry shows the raw key on screen rather
        // than failing.
        val pair = locales[key] ?: return key
        // Only the first two parts are read, so any text after a second pipe would never be shown.
        val parts = pair.split("|")
        val zh = parts.getOrNull(0)?.trim() ?: key
        val ug = parts.getOrNull(1)?.trim() ?: ""
        // Example: for tab_home with Prefs.lang "ug", the text after the pipe is returned. With
        // any other language setting, or when the Uyghur half is blank, the Chinese half is
        // returned instead.
        return if (Prefs.lang == "ug" && ug.isNotEmpty()) ug else zh
    }

    /** 工种选项：中文时返回原 key，维吾尔时返回维吾尔文 */
    fun getJobTypeOption(index: Int): String {
        // Bounds are taken from the Chinese list, so an out-of-range index gives an empty string
        // in both languages.
        if (index !in JobTypes.jobTypeOptions.indices) return ""
        return if (Prefs.lang == "ug") {
            // If the Uyghur list has no entry at this index, the Chinese name is shown instead of
            // failing.
            jobTypeOptionsUg.getOrElse(index) { JobTypes.jobTypeOptions[index] }
        } else {
            JobTypes.jobTypeOptions[index]
        }
    }

    /** 城市选项：中文时返回原 key，维吾尔时返回维吾尔文 */
    fun getCityOption(index: Int): String {
        // Bounds are taken from the Chinese city list, so an out-of-range index yields an empty
        // string in either language.
        if (index !in AreaData.xinjiangCities.indices) return ""
        return if (Prefs.lang == "ug") {
            // A missing Uyghur entry falls back to the Chinese city name. A present entry is
            // returned with any trailing space it carries.
            cityOptionsUg.getOrElse(index) { AreaData.xinjiangCities[index] }
        } else {
            AreaData.xinjiangCities[index]
        }
    }

    /** 根据当前语言将中文 key 展示为对应语言的工种名 */
    fun getDisplayJobType(jobTypeZh: String): String {
        // Looks up the position of the Chinese name. Values not in the Chinese list, such as free
        // text or an already translated name, pass through unchanged.
        val i = JobTypes.jobTypeOptions.indexOf(jobTypeZh)
        return if (i >= 0) getJobTypeOption(i) else jobTypeZh
    }

    /** 技能展示：skillsZh 以"、"分隔，按当前语言返回展示文案 */
    fun getDisplaySkills(skillsZh: String): String {
        // An empty skills string is returned directly, so the split below never produces a single
        // blank piece.
        if (skillsZh.isEmpty()) return skillsZh
        // Each piece is trimmed, translated through getDisplayJobType and rejoined with the same
        // separator. For example, "A 、B" comes back as the display names of A and B with the
        // spaces removed. Pieces that are not known job types are kept as trimmed text.
        return skillsZh.split("、").joinToString("、") { getDisplayJobType(it.trim()) }
    }

    /** 根据当前语言将中文城市 key 展示为对应语言的城市名 */
    fun getDisplayCity(cityZh: String): String {
        // Works the same way as getDisplayJobType: a name outside AreaData.xinjiangCities is
        // returned unchanged, and a known name goes through getCityOption.
        val i = AreaData.xinjiangCities.indexOf(cityZh)
        return if (i >= 0) getCityOption(i) else cityZh
    }

    // 将用户可能输入的维吾尔文工种映射回中文 key
    fun normalizeJobType(jobTypeInput: String): String {
        // This is the inverse of getDisplayJobType. A trimmed Uyghur name maps to the Chinese name
        // at the same index, so values saved from the Uyghur UI still match the Chinese options
        // used elsewhere.
        val trimmed = jobTypeInput.trim()
        if (trimmed.isEmpty()) return trimmed

        // 如果本身已经是中文 key，直接返回
        if (JobTypes.jobTypeOptions.indexOf(trimmed) >= 0) return trimmed

        // indexOf returns the first match, so each Uyghur name is listed once. The comparison is
        // exact on the trimmed input.
        val idx = jobTypeOptionsUg.indexOf(trimmed)
        // The index found in the Uyghur list is reused directly on the Chinese list, which relies
        // on the two lists staying aligned.
        if (idx >= 0) return JobTypes.jobTypeOptions[idx]

        // 兜底：如果没有精确匹配，就按原样返回
        return trimmed
    }

    // 将用户可能输入的维吾尔文城市映射回中文 key，允许前缀匹配
    fun normalizeCity(cityInput: String): String {
        // Leading and trailing spaces are removed first, and blank input is returned as an empty
        // string.
        val trimmed = cityInput.trim()
        if (trimmed.isEmpty()) return trimmed

        // A value that is already a Chinese city name is kept, so normalizing twice gives the same
        // result.
        if (AreaData.xinjiangCities.indexOf(trimmed) >= 0) return trimmed

        // Takes the first entry that equals the input, starts with it, or is itself a prefix of
        // it. Example: an entry written "X " with a trailing space matches the input "X" through
        // startsWith, since the input was trimmed. A short input that begins several entries
        // resolves to the earliest of them in list order.
        val idx = cityOptionsUg.indexOfFirst { it == trimmed || it.startsWith(trimmed) || trimmed.startsWith(it) }
        // The match is mapped back by position to the Chinese name, which is the form the rest of
        // the code compares against.
        if (idx >= 0) return AreaData.xinjiangCities[idx]

        // Input that matches nothing is returned trimmed but otherwise as typed, so callers can
        // receive a value that is not in AreaData.xinjiangCities.
        return trimmed
    }

    /** 维吾尔语时字体放大倍数 */
    val textScale: Float get() =
        if (Prefs.lang == "ug") 1.8f else 1.0f

    /** 手机号脱敏：保留前 3 位和后 2 位 */
    fun maskPhone(phone: String): String {
        // Strings shorter than 7 characters are returned without masking.
        if (phone.length < 7) return phone
        // Always inserts exactly six asterisks, whatever the length of the middle part. For
        // example, "12345678901" becomes "123******01". A 7-character input also gets six
        // asterisks, so the result is longer than the input.
        return "${phone.take(3)}******${phone.takeLast(2)}"
    }
}

package com.miui.support.internal;

/**
 * Generated resource-identifier class.
 */
public final class R {
    public static final class string {

        public static final int fmt_time_12hour;

        public static final int fmt_time_12hour_minute;

        public static final int fmt_time_12hour_minute_pm;

        public static final int fmt_time_12hour_minute_second;

        public static final int fmt_time_12hour_minute_second_millis;

        public static final int fmt_time_12hour_minute_second_millis_pm;

        public static final int fmt_time_12hour_minute_second_pm;

        public static final int fmt_time_12hour_pm;

        public static final int fmt_time_24hour;

        public static final int fmt_time_24hour_minute;

        public static final int fmt_time_24hour_minute_second;

        public static final int fmt_time_24hour_minute_second_millis;

        public static final int fmt_time_millis;

        public static final int fmt_time_minute;

        public static final int fmt_time_minute_second;

        public static final int fmt_time_minute_second_millis;

        public static final int fmt_time_second;

        public static final int fmt_time_second_millis;

        public static final int fmt_time_timezone;

        public static final int fmt_timezone;

        public static final int fmt_weekday;

        public static final int fmt_weekday_date;

        public static final int fmt_weekday_date_time;

        public static final int fmt_weekday_date_time_timezone;

        public static final int fmt_weekday_date_timezone;

        public static final int fmt_weekday_long;

        public static final int fmt_weekday_short;

        public static final int fmt_weekday_time;

        public static final int fmt_weekday_time_timezone;

        public static final int fmt_weekday_timezone;

        public static final int friday = 0x7f100218;

        public static final int friday_short = 0x7f100219;

        public static final int friday_shortest = 0x7f10021a;

        public static final int guarded_mode_dialog_backup_message = 0x7f10021b;

        public static final int guarded_mode_dialog_title = 0x7f10021c;

        public static final int guarded_mode_dialog_transfer_message = 0x7f10021d;

        public static final int heavenly_stems_bing = 0x7f10021e;

        public static final int heavenly_stems_ding = 0x7f10021f;

        public static final int heavenly_stems_geng = 0x7f100220;

        public static final int heavenly_stems_gui = 0x7f100221;

        public static final int heavenly_stems_ji = 0x7f100222;

        public static final int heavenly_stems_jia = 0x7f100223;

        public static final int heavenly_stems_ren = 0x7f100224;

        public static final int heavenly_stems_wu = 0x7f100225;

        public static final int heavenly_stems_xin = 0x7f100226;

        public static final int heavenly_stems_yi = 0x7f100227;

        public static final int hide_password_description = 0x7f100228;

        public static final int hsa_code_null = 0x7f100229;

        public static final int hsa_input_hint = 0x7f10022a;

        public static final int hsa_input_tip = 0x7f10022b;

        public static final int hsa_send_again = 0x7f10022c;

        public static final int hsa_send_again_countdown = 0x7f10022d;

        public static final int hsa_send_failed = 0x7f10022e;

        public static final int hsa_sending = 0x7f10022f;

        public static final int hsa_tip_message = 0x7f100230;

        public static final int hsa_tip_message_shutdown_hsa = 0x7f100231;

        public static final int hsa_tip_message_with_device = 0x7f100232;

        public static final int hsa_tip_title = 0x7f100233;

        public static final int hsa_title = 0x7f100234;

        public static final int hsa_verify_failed = 0x7f100235;

        public static final int hsa_verify_failed_message = 0x7f100236;

        public static final int hsa_verify_retry = 0x7f100237;

        public static final int hsa_verify_shutdown = 0x7f100238;

        public static final int hybrid_provider;

        public static final int icloud_backup_tip = 0x7f10023a;

        public static final int icloud_how_to_backup_tip_steps = 0x7f10023b;

        public static final int icloud_how_to_backup_tip_summary = 0x7f10023c;

        public static final int icloud_how_to_backup_tip_title = 0x7f10023d;

        public static final int icloud_login_title = 0x7f10023e;

        public static final int icloud_need_sync = 0x7f10023f;

        public static final int icloud_need_wifi_message = 0x7f100240;

        public static final int icloud_need_wifi_title = 0x7f100241;

        public static final int im = 0x7f100242;

        public static final int immersion_button_close_description = 0x7f100243;

        public static final int import_again = 0x7f100244;

        public static final int import_data_from_icloud = 0x7f100245;

        public static final int import_from_xiaomi_account_hint1 = 0x7f100246;

        public static final int import_from_xiaomi_account_hint2 = 0x7f100247;

        public static final int import_from_xiaomi_account_hint_title = 0x7f100248;

        public static final int import_tip_message = 0x7f100249;

        public static final int import_tip_summary = 0x7f10024a;

        public static final int instruction = 0x7f10024b;

        public static final int label = 0x7f10024c;

        public static final int lack_perm_msg = 0x7f10024d;

        public static final int lack_perm_title = 0x7f10024e;

        public static final int list_footer_tip_title = 0x7f10024f;

        public static final int loading_data = 0x7f100250;

        public static final int local_app_name = 0x7f100251;

        public static final int local_backup_window_title = 0x7f100252;

        public static final int local_home_title = 0x7f100253;

        public static final int local_no_backup = 0x7f100254;

        public static final int local_restore_window_title = 0x7f100255;

        public static final int local_select_account_contact = 0x7f100256;

        public static final int local_select_audio = 0x7f100257;

        public static final int local_select_doc = 0x7f100258;

        public static final int local_select_files = 0x7f100259;

        public static final int local_select_image = 0x7f10025a;

        public static final int local_select_sysdata = 0x7f10025b;

        public static final int local_select_userapp = 0x7f10025c;

        public static final int local_select_video = 0x7f10025d;

        public static final int login = 0x7f10025e;

        public static final int login_failed = 0x7f10025f;

        public static final int logining = 0x7f100260;

        public static final int message_request_write_settings_perm = 0x7f100261;

        public static final int midnight = 0x7f100262;

        public static final int miliao_account_guide = 0x7f100263;

        public static final int miliao_account_login = 0x7f100264;

        public static final int miui_device_name = 0x7f10049d;

        public static final int miui_version_to_low_to_wort = 0x7f100265;

        public static final int mms_title = 0x7f100266;

        public static final int monday = 0x7f100267;

        public static final int monday_short = 0x7f100268;

        public static final int monday_shortest = 0x7f100269;

        public static final int month_april = 0x7f10026a;

        public static final int month_april_short = 0x7f10026b;

        public static final int month_april_shortest = 0x7f10026c;

        public static final int month_august = 0x7f10026d;

        public static final int month_august_short = 0x7f10026e;

        public static final int month_august_shortest = 0x7f10026f;

        public static final int month_december = 0x7f100270;

        public static final int month_december_short = 0x7f100271;

        public static final int month_december_shortest = 0x7f100272;

        public static final int month_february = 0x7f100273;

        public static final int month_february_short = 0x7f100274;

        public static final int month_february_shortest = 0x7f100275;

        public static final int month_january = 0x7f100276;

        public static final int month_january_short = 0x7f100277;

        public static final int month_january_shortest = 0x7f100278;

        public static final int month_july = 0x7f100279;

        public static final int month_july_short = 0x7f10027a;

        public static final int month_july_shortest = 0x7f10027b;

        public static final int month_june = 0x7f10027c;

        public static final int month_june_short = 0x7f10027d;

        public static final int month_june_shortest = 0x7f10027e;

        public static final int month_march = 0x7f10027f;

        public static final int month_march_short = 0x7f100280;

        public static final int month_march_shortest = 0x7f100281;

        public static final int month_may = 0x7f100282;

        public static final int month_may_short = 0x7f100283;

        public static final int month_may_shortest = 0x7f100284;

        public static final int month_november = 0x7f100285;

        public static final int month_november_short = 0x7f100286;

        public static final int month_november_shortest = 0x7f100287;

        public static final int month_october = 0x7f100288;

        public static final int month_october_short = 0x7f100289;

        public static final int month_october_shortest = 0x7f10028a;

        public static final int month_september = 0x7f10028b;

        public static final int month_september_short = 0x7f10028c;

        public static final int month_september_shortest = 0x7f10028d;

        public static final int more;

        public static final int morning = 0x7f10028f;

        public static final int multi_select_title = 0x7f100290;

        public static final int multi_user_mode_backup_message = 0x7f100291;

        public static final int multi_user_mode_dialog_message = 0x7f100292;

        public static final int multi_user_mode_dialog_title = 0x7f100293;

        public static final int name = 0x7f100294;

        public static final int name_password_not_consistent = 0x7f100295;

        public static final int never = 0x7f100296;

        public static final int new_backup = 0x7f100297;

        public static final int nickname = 0x7f100298;

        public static final int night = 0x7f100299;

        public static final int no_encrypt_password = 0x7f10029a;

        public static final int no_network = 0x7f10029b;

        public static final int no_sim = 0x7f10029c;

        public static final int noon = 0x7f10029d;

        public static final int note = 0x7f10029e;

        public static final int note_title = 0x7f10029f;

        public static final int nothing_searched = 0x7f1002a0;

        public static final int notif_backup_complete_title = 0x7f1002a1;

        public static final int notif_backup_content = 0x7f1002a2;

        public static final int notif_backup_title = 0x7f1002a3;

        public static final int notif_calculating_app = 0x7f1002a4;

        public static final int notif_connect_miasist = 0x7f1002a5;

        public static final int notif_disconnect_miasist = 0x7f1002a6;

        public static final int notif_icloud_canceled_summary = 0x7f1002a7;

        public static final int notif_icloud_canceling_summary = 0x7f1002a8;

        public static final int notif_icloud_import_title = 0x7f1002a9;

        public static final int notif_icloud_loaded_summary = 0x7f1002aa;

        public static final int notif_icloud_loading_summary = 0x7f1002ab;

        public static final int notif_icloud_logining = 0x7f1002ac;

        public static final int notif_icloud_need_wifi_summary = 0x7f1002ad;

        public static final int notif_icloud_saved_summary = 0x7f1002ae;

        public static final int notif_icloud_saving_summary = 0x7f1002af;

        public static final int notif_miasist_try_to_connect = 0x7f1002b0;

        public static final int notif_parse_select_descript_error = 0x7f1002b1;

        public static final int notif_receiving_transingsd = 0x7f1002b2;

        public static final int notif_restore_complete_title = 0x7f1002b3;

        public static final int notif_restore_content = 0x7f1002b4;

        public static final int notif_restore_title = 0x7f1002b5;

        public static final int notif_sending_transingsd = 0x7f1002b6;

        public static final int notif_trans_auto_reconnecting_content = 0x7f1002b7;

        public static final int notif_trans_auto_reconnecting_title = 0x7f1002b8;

        public static final int notif_trans_receiving_completed = 0x7f1002b9;

        public static final int notif_trans_receiving_failed = 0x7f1002ba;

        public static final int notif_trans_sending_completed = 0x7f1002bb;

        public static final int notif_trans_sending_failed = 0x7f1002bc;

        public static final int notif_trans_wait_for_reconnecting = 0x7f1002bd;

        public static final int old_soft_name = 0x7f1002be;

        public static final int old_way = 0x7f1002bf;

        public static final int organization = 0x7f1002c0;

        public static final int page_loading = 0x7f1002c1;

        public static final int password = 0x7f1002c2;

        public static final int password_null = 0x7f1002c3;

        public static final int pause = 0x7f1002c4;

        public static final int perm_camera = 0x7f1002c5;

        public static final int perm_location = 0x7f1002c6;

        public static final int perm_payment_dspt = 0x7f1002c7;

        public static final int perm_payment_lab = 0x7f1002c8;

        public static final int perm_read_call_log = 0x7f1002c9;

        public static final int perm_read_contacts = 0x7f1002ca;

        public static final int perm_read_phone_state = 0x7f1002cb;

        public static final int perm_read_sms = 0x7f1002cc;

        public static final int perm_storage = 0x7f1002cd;

        public static final int permdesc_sendSmsNoConfirmation = 0x7f10049e;

        public static final int permlab_sendSmsNoConfirmation = 0x7f10049f;

        public static final int phone = 0x7f1002ce;

        public static final int platform_chooser_item_android_mi = 0x7f1002cf;

        public static final int platform_chooser_item_android_others = 0x7f1002d0;

        public static final int platform_chooser_item_ios = 0x7f1002d1;

        public static final int platform_chooser_title = 0x7f1002d2;

        public static final int pm = 0x7f1002d3;

        public static final int privacy_policy = 0x7f1002d4;

        public static final int progress_backup_hint = 0x7f1002d5;

        public static final int progress_restore_hint = 0x7f1002d6;

        public static final int prompt_reading = 0x7f1002d7;

        public static final int prompt_sending = 0x7f1002d8;

        public static final int prompt_writing = 0x7f1002d9;

        public static final int read_encrypt_fail = 0x7f1002da;

        public static final int reconnect = 0x7f1002db;

        public static final int recreate_soft_ap_tips = 0x7f1002dc;

        public static final int refresh = 0x7f1002dd;

        public static final int remote_receive = 0x7f1004a0;

        public static final int restore = 0x7f1002de;

        public static final int restore_backup = 0x7f1002df;

        public static final int restore_contact = 0x7f1002e0;

        public static final int restore_contact_content = 0x7f1002e1;

        public static final int restore_contacts_hit = 0x7f1002e2;

        public static final int restore_counts = 0x7f1002e3;

        public static final int restore_data = 0x7f1002e4;

        public static final int restore_failed = 0x7f1002e5;

        public static final int restore_finished = 0x7f1002e6;

        public static final int restore_is_running = 0x7f1002e7;

        public static final int restore_launcher_layout_hit = 0x7f1002e8;

        public static final int restore_progress = 0x7f1002e9;

        public static final int restore_report = 0x7f1002ea;

        public static final int restore_telephony_hit = 0x7f1002eb;

        public static final int retry = 0x7f1002ec;

        public static final int reverse_all = 0x7f1002ed;

        public static final int router_backup_hint = 0x7f1002ee;

        public static final int sar = 0x7f1002ef;

        public static final int saturday = 0x7f1002f0;

        public static final int saturday_short = 0x7f1002f1;

        public static final int saturday_shortest = 0x7f1002f2;

        public static final int save_finish_with_failing_items = 0x7f1002f3;

        public static final int saving_data = 0x7f1002f4;

        public static final int saving_data_no_time = 0x7f1002f5;

        public static final int saving_data_space_low = 0x7f1002f6;

        public static final int sc_bad_request = 0x7f1002f7;

        public static final int sc_internal_server_error = 0x7f1002f8;

        public static final int sc_network_unavailable = 0x7f1002f9;

        public static final int sc_others = 0x7f1002fa;

        public static final int sc_precondition_failed = 0x7f1002fb;

        public static final int sc_request_timeout = 0x7f1002fc;

        public static final int sc_service_unavailable = 0x7f1002fd;

        public static final int sc_unaccess_password_file = 0x7f1002fe;

        public static final int sc_unauthorized = 0x7f1002ff;

        public static final int scan_soft_ap = 0x7f100300;

        public static final int scan_soft_ap_label = 0x7f100301;

        public static final int sd_not_available = 0x7f100302;

        public static final int sdcard_no_enough_space = 0x7f100303;

        public static final int sdcard_no_enough_space_message = 0x7f100304;

        public static final int sdcard_unmounted = 0x7f100305;

        public static final int search_input_description = 0x7f100306;

        public static final int search_mode_button_back_description = 0x7f100307;

        public static final int see_backup_files_on_router = 0x7f100308;

        public static final int select_all = 0x7f100309;

        public static final int select_all_description;

        public static final int select_backup_item = 0x7f10030b;

        public static final int select_empty = 0x7f10030c;

        public static final int select_item = 0x7f10030d;

        public static final int select_item_calendar = 0x7f10030e;

        public static final int select_item_contacts = 0x7f10030f;

        public static final int select_item_empty_summary = 0x7f100310;

        public static final int select_item_notes = 0x7f100311;

        public static final int select_item_photos = 0x7f100312;

        public static final int select_item_summary_loading = 0x7f100313;

        public static final int select_item_summary_wait = 0x7f100314;

        public static final int select_storage_location = 0x7f100315;

        public static final int send = 0x7f100316;

        public static final int send_sms_for_sync_notice = 0x7f100317;

        public static final int send_sms_for_sync_title = 0x7f100318;

        public static final int service_stoped = 0x7f100319;

        public static final int settings_summary = 0x7f10031a;

        public static final int sim_changed_reactivate_int_notice = 0x7f10031b;

        public static final int sim_changed_reactivate_notice = 0x7f10031c;

        public static final int sim_in_airplane_mode = 0x7f10031d;

        public static final int sim_locked = 0x7f10031e;

        public static final int sim_not_ready = 0x7f10031f;

        public static final int sim_unavailable = 0x7f100320;

        public static final int sip_phone = 0x7f100321;

        public static final int size_byte;

        public static final int size_giga_byte;

        public static final int size_kilo_byte;

        public static final int size_mega_byte;

        public static final int size_peta_byte;

        public static final int size_suffix;

        public static final int size_tera_byte;

        public static final int sms_title = 0x7f100322;

        public static final int soft_ap_create_failed = 0x7f100323;

        public static final int soft_ap_creating = 0x7f100324;

        public static final int software_backup_info = 0x7f100325;

        public static final int solar_term_autumn_begins = 0x7f100326;

        public static final int solar_term_autumn_equinox = 0x7f100327;

        public static final int solar_term_clear_and_bright = 0x7f100328;

        public static final int solar_term_cold_dews = 0x7f100329;

        public static final int solar_term_grain_buds = 0x7f10032a;

        public static final int solar_term_grain_in_ear = 0x7f10032b;

        public static final int solar_term_grain_rain = 0x7f10032c;

        public static final int solar_term_great_cold = 0x7f10032d;

        public static final int solar_term_great_heat = 0x7f10032e;

        public static final int solar_term_heavy_snow = 0x7f10032f;

        public static final int solar_term_hoar_frost_falls = 0x7f100330;

        public static final int solar_term_insects_awaken = 0x7f100331;

        public static final int solar_term_light_snow = 0x7f100332;

        public static final int solar_term_slight_cold = 0x7f100333;

        public static final int solar_term_slight_heat = 0x7f100334;

        public static final int solar_term_spring_begins = 0x7f100335;

        public static final int solar_term_stopping_the_heat = 0x7f100336;

        public static final int solar_term_summer_begins = 0x7f100337;

        public static final int solar_term_summer_solstice = 0x7f100338;

        public static final int solar_term_the_rains = 0x7f100339;

        public static final int solar_term_vernal_equinox = 0x7f10033a;

        public static final int solar_term_white_dews = 0x7f10033b;

        public static final int solar_term_winter_begins = 0x7f10033c;

        public static final int solar_term_winter_solstice = 0x7f10033d;

        public static final int start_backup = 0x7f10033e;

        public static final int start_restore = 0x7f10033f;

        public static final int state_mounting = 0x7f100340;

        public static final int state_waiting = 0x7f100341;

        public static final int storage_sd_card = 0x7f100342;

        public static final int storage_usb = 0x7f100343;

        public static final int succ_description = 0x7f100344;

        public static final int succeed = 0x7f100345;

        public static final int summary_err_backup_encrypting = 0x7f100346;

        public static final int summary_err_backup_no_network = 0x7f100347;

        public static final int summary_err_restore_encrypting = 0x7f100348;

        public static final int summary_err_restore_no_network = 0x7f100349;

        public static final int sunday = 0x7f10034a;

        public static final int sunday_short = 0x7f10034b;

        public static final int sunday_shortest = 0x7f10034c;

        public static final int sync_one_time_sync = 0x7f10034d;

        public static final int system_backup = 0x7f10034e;

        public static final int system_backup_info = 0x7f10034f;

        public static final int task_backup_cancel_progress = 0x7f100350;

        public static final int task_backup_finished_local = 0x7f100351;

        public static final int task_canceled = 0x7f100352;

        public static final int task_canceled_all_local = 0x7f100353;

        public static final int task_canceled_local = 0x7f100354;

        public static final int task_cloud_backup_cancel_dialog = 0x7f100355;

        public static final int task_failed = 0x7f100356;

        public static final int task_failed_all_local = 0x7f100357;

        public static final int task_failed_local = 0x7f100358;

        public static final int task_finished = 0x7f100359;

        public static final int task_local_backup_cancel_dialog = 0x7f10035a;

        public static final int task_pending = 0x7f10035b;

        public static final int task_post_running = 0x7f10035c;

        public static final int task_pre_running = 0x7f10035d;

        public static final int task_progress = 0x7f10035e;

        public static final int task_restore_cancel_dialog = 0x7f10035f;

        public static final int task_restore_cancel_progress = 0x7f100360;

        public static final int task_restore_finished_local = 0x7f100361;

        public static final int task_restore_none = 0x7f100362;

        public static final int task_running_backup_dialog = 0x7f100363;

        public static final int task_running_backup_hint = 0x7f100364;

        public static final int task_running_dialog = 0x7f100365;

        public static final int task_running_hint = 0x7f100366;

        public static final int task_running_restore_dialog = 0x7f100367;

        public static final int task_running_restore_hint = 0x7f100368;

        public static final int task_service_not_launched = 0x7f100369;

        public static final int task_stopped_exception = 0x7f10036a;

        public static final int the_anniversary_of_lifting_martial_law;

        public static final int the_anti_aggression_day;

        public static final int the_arbor_day;

        public static final int the_armed_forces_day;

        public static final int the_armys_day;

        public static final int the_childrens_day;

        public static final int the_chinese_youth_day;

        public static final int the_christmas_day;

        public static final int the_double_ninth_festival;

        public static final int the_dragon_boat_festival;

        public static final int the_easter_day;

        public static final int the_eve_of_the_spring_festival;

        public static final int the_fifth_day;

        public static final int the_fools_day;

        public static final int the_forth_day;

        public static final int the_hksar_establishment_day;

        public static final int the_international_womens_day;

        public static final int the_laba_festival;

        public static final int the_labour_day;

        public static final int the_lantern_festival;

        public static final int the_mid_autumn_festival;

        public static final int the_national_day;

        public static final int the_national_father_day;

        public static final int the_new_years_day;

        public static final int the_night_of_sevens;

        public static final int the_partys_day;

        public static final int the_peace_day;

        public static final int the_retrocession_day;

        public static final int the_second_day;

        public static final int the_seventh_day;

        public static final int the_sixth_day;

        public static final int the_spirit_festival;

        public static final int the_spring_festival;

        public static final int the_teachers_day;

        public static final int the_third_day;

        public static final int the_tw_childrens_day;

        public static final int the_tw_youth_day;

        public static final int the_united_nations_day;

        public static final int the_valentines_day;

        public static final int the_water_lantern_festival;

        public static final int thursday = 0x7f100393;

        public static final int thursday_short = 0x7f100394;

        public static final int thursday_shortest = 0x7f100395;

        public static final int time_picker_dialog_title;

        public static final int time_picker_label_hour = 0x7f100397;

        public static final int time_picker_label_minute = 0x7f100398;

        public static final int title_request_write_settings_perm = 0x7f100399;

        public static final int today = 0x7f10039a;

        public static final int tomorrow;

        public static final int total_size = 0x7f10039c;

        public static final int trans_backingup = 0x7f10039d;

        public static final int trans_backingup_no_items = 0x7f10039e;

        public static final int trans_button_cancel = 0x7f10039f;

        public static final int trans_button_exit = 0x7f1003a0;

        public static final int trans_button_stay = 0x7f1003a1;

        public static final int trans_calculating = 0x7f1003a2;

        public static final int trans_calculating_app_sd_description = 0x7f1003a3;

        public static final int trans_calculating_media_description = 0x7f1003a4;

        public static final int trans_calculating_tip = 0x7f1003a5;

        public static final int trans_cancel_confirm = 0x7f1003a6;

        public static final int trans_cancel_selection_message = 0x7f1003a7;

        public static final int trans_cancel_selection_title = 0x7f1003a8;

        public static final int trans_cancelling = 0x7f1003a9;

        public static final int trans_connect_failed_device_incompatible = 0x7f1003aa;

        public static final int trans_connect_failed_message = 0x7f1003ab;

        public static final int trans_connect_failed_title = 0x7f1003ac;

        public static final int trans_connect_failed_toast = 0x7f1003ad;

        public static final int trans_connecting_toast = 0x7f1003ae;

        public static final int trans_connection_failed = 0x7f1003af;

        public static final int trans_detail_app_apk_list_title = 0x7f1003b0;

        public static final int trans_detail_app_apk_page_title = 0x7f1003b1;

        public static final int trans_detail_app_data_list_title = 0x7f1003b2;

        public static final int trans_detail_app_data_page_title = 0x7f1003b3;

        public static final int trans_detail_app_data_useless_tip = 0x7f1003b4;

        public static final int trans_detail_audio_video_doc_list_title = 0x7f1003b5;

        public static final int trans_detail_audio_video_doc_page_title = 0x7f1003b6;

        public static final int trans_detail_category_account = 0x7f1003b7;

        public static final int trans_detail_category_audio_video_doc = 0x7f1003b8;

        public static final int trans_detail_category_files = 0x7f1003b9;

        public static final int trans_detail_category_sysdata = 0x7f1003ba;

        public static final int trans_detail_category_user_app_data = 0x7f1003bb;

        public static final int trans_detail_category_userdata = 0x7f1003bc;

    }
}

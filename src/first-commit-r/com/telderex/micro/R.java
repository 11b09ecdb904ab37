package com.telderex.micro;

public final class R {
  private R() {}

  public static final class anim {
    public static final int anim_rotate = 2131689531;

    private anim() {}
  }

  public static final class array {
    public static final int quality_level_values = 2130771971;

    public static final int suspend_time_values = 2130771972;

    private array() {}
  }

  public static final class attr {
    public static final int arcProgressStyle = 2130838269;

    public static final int arc_angle = 2130838270;

    public static final int arc_bottom_text = 2130838271;

    public static final int arc_bottom_text_size = 2130838272;

    public static final int arc_finished_color = 2130838273;

    public static final int arc_max = 2130838274;

    public static final int arc_progress = 2130838275;

    public static final int arc_stroke_width = 2130838276;

    public static final int arc_suffix_text = 2130838277;

    public static final int arc_suffix_text_font = 2130838278;

    public static final int arc_suffix_text_padding = 2130838279;

    public static final int arc_suffix_text_size = 2130838280;

    public static final int arc_text_color = 2130838281;

    public static final int arc_text_size = 2130838282;

    public static final int arc_unfinished_color = 2130838283;

    public static final int circleBackgroundColor = 2130838287;

    public static final int circleProgressStyle = 2130838288;

    public static final int circle_finished_color = 2130838289;

    public static final int circle_max = 2130838290;

    public static final int circle_prefix_text = 2130838291;

    public static final int circle_progress = 2130838292;

    public static final int circle_suffix_text = 2130838293;

    public static final int circle_text_color = 2130838294;

    public static final int circle_text_size = 2130838295;

    public static final int circle_unfinished_color = 2130838296;

    public static final int donutProgressStyle = 2130838297;

    public static final int donut_background_color = 2130838298;

    public static final int donut_circle_starting_degree = 2130838299;

    public static final int donut_clockWise = 2130838300;

    public static final int donut_finished_color = 2130838301;

    public static final int donut_finished_stroke_width = 2130838302;

    public static final int donut_inner_bottom_text = 2130838303;

    public static final int donut_inner_bottom_text_color = 2130838304;

    public static final int donut_inner_bottom_text_size = 2130838305;

    public static final int donut_inner_drawable = 2130838306;

    public static final int donut_max = 2130838307;

    public static final int donut_prefix_text = 2130838308;

    public static final int donut_progress = 2130838309;

    public static final int donut_show_text = 2130838310;

    public static final int donut_suffix_text = 2130838311;

    public static final int donut_text = 2130838312;

    public static final int donut_text_color = 2130838313;

    public static final int donut_text_size = 2130838314;

    public static final int donut_unfinished_color = 2130838315;

    public static final int donut_unfinished_stroke_width = 2130838316;

    public static final int isAutoMove = 2130838318;

    public static final int left_bottom_radius = 2130838320;

    public static final int left_top_radius = 2130838321;

    public static final int progressTextColor = 2130838322;

    public static final int progressTextSize = 2130838323;

    public static final int radius = 2130838324;

    public static final int right_bottom_radius = 2130838325;

    public static final int right_top_radius = 2130838326;

    public static final int showCircle = 2130838327;

    public static final int showProgress = 2130838328;

    public static final int waterColor = 2130838329;

    private attr() {}
  }

  public static final class color {
    public static final int background_focused = 2130969046;

    public static final int background_pressed = 2130969047;

    public static final int background_trans = 2130969048;

    public static final int btn_text_color = 2130969049;

    public static final int common_theme_color = 2130969050;

    public static final int common_while = 2130969051;

    public static final int debug_blue = 2130969052;

    public static final int dialog_bg = 2130969053;

    public static final int download_text_color = 2130969054;

    public static final int editor_color_selector = 2130969055;

    public static final int float_choose_normal = 2130969056;

    public static final int float_text_color = 2130969057;

    public static final int loading_dialog_bg_color = 2130969058;

    public static final int lp_add_key_color = 2130969059;

    public static final int lp_black = 2130969060;

    public static final int lp_black_overlay = 2130969061;

    public static final int lp_dark = 2130969062;

    public static final int lp_dark_blue = 2130969063;

    public static final int lp_game_detail_color = 2130969064;

    public static final int lp_game_detail_start_game_color = 2130969065;

    public static final int lp_game_list_item_title_bg = 2130969066;

    public static final int lp_grey = 2130969067;

    public static final int lp_keyboard_background = 2130969068;

    public static final int lp_keyboard_border_gray = 2130969069;

    public static final int lp_keyboard_divider = 2130969070;

    public static final int lp_keyboard_func_key_background_normal = 2130969071;

    public static final int lp_keyboard_func_key_background_pressed = 2130969072;

    public static final int lp_keyboard_key_background_normal = 2130969073;

    public static final int lp_keyboard_key_background_pressed = 2130969074;

    public static final int lp_keyboard_key_ok_tint_color = 2130969075;

    public static final int lp_keyboard_key_pressed_gray = 2130969076;

    public static final int lp_keyboard_key_text = 2130969077;

    public static final int lp_keyboard_text_color = 2130969078;

    public static final int lp_login_divider_line = 2130969079;

    public static final int lp_text_color = 2130969080;

    public static final int lp_transparent = 2130969081;

    public static final int lp_view = 2130969082;

    public static final int lp_white = 2130969083;

    public static final int micro_theme_primary_color = 2130969084;

    public static final int stream_info_text_color = 2130969085;

    private color() {}
  }

  public static final class dimen {
    public static final int cutout_default_height = 2131035072;

    public static final int dialog_button_radius = 2131035073;

    public static final int dialog_download_bg_radius = 2131035074;

    public static final int dialog_height = 2131035075;

    public static final int dialog_height_content = 2131035076;

    public static final int dialog_width = 2131035077;

    public static final int float_ad_banner_height = 2131035078;

    public static final int float_ad_banner_port_height = 2131035079;

    public static final int float_button_bg_radius = 2131035080;

    public static final int float_fab_size = 2131035081;

    public static final int float_margin_top = 2131035082;

    public static final int float_menu_x = 2131035083;

    public static final int float_menu_y = 2131035084;

    public static final int float_partition_margin = 2131035085;

    public static final int float_partition_port_margin = 2131035086;

    public static final int float_space_height = 2131035087;

    public static final int float_srm_margin_bottom = 2131035088;

    public static final int float_srm_margin_top = 2131035089;

    public static final int float_tips_height_size = 2131035090;

    public static final int float_tips_width_size = 2131035091;

    public static final int float_tips_x = 2131035092;

    public static final int float_tips_y = 2131035093;

    public static final int float_window_margin = 2131035094;

    public static final int float_window_padding = 2131035095;

    public static final int float_window_padding_p = 2131035096;

    public static final int float_window_port_padding = 2131035097;

    public static final int float_window_width = 2131035098;

    public static final int float_window_width_p = 2131035099;

    public static final int help_promp_height = 2131035100;

    public static final int help_promp_margin = 2131035101;

    public static final int lp_input_item_highlight_border_width = 2131035102;

    public static final int lp_input_item_radius = 2131035103;

    public static final int lp_input_item_text_size = 2131035104;

    public static final int lp_input_view_border_width = 2131035105;

    public static final int lp_input_view_border_width_inset = 2131035106;

    public static final int lp_input_view_divider_split_line = 2131035107;

    public static final int lp_input_view_divider_split_space = 2131035108;

    public static final int lp_keyboard_bubble_cn_text_size = 2131035109;

    public static final int lp_keyboard_bubble_en_text_size = 2131035110;

    public static final int lp_keyboard_key_cn_text_size = 2131035111;

    public static final int lp_keyboard_key_en_text_size = 2131035112;

    public static final int lp_keyboard_key_height = 2131035113;

    public static final int lp_keyboard_key_space_horizontal = 2131035114;

    public static final int lp_keyboard_key_space_vertical = 2131035115;

    public static final int lp_keyboard_padding_bottom = 2131035116;

    public static final int lp_keyboard_padding_left = 2131035117;

    public static final int lp_keyboard_padding_right = 2131035118;

    public static final int lp_keyboard_padding_top = 2131035119;

    public static final int multi_card_padding = 2131035120;

    public static final int multi_card_padding_p = 2131035121;

    private dimen() {}
  }

  public static final class drawable {
    public static final int btn_edit_black = 2131100343;

    public static final int btn_edit_gray = 2131100344;

    public static final int btn_edit_green = 2131100345;

    public static final int button_bg = 2131100346;

    public static final int button_hl_bg = 2131100347;

    public static final int button_holding_bg = 2131100348;

    public static final int button_text_selector = 2131100349;

    public static final int controller_down = 2131100350;

    public static final int controller_down_highlight_uia = 2131100351;

    public static final int controller_down_uia = 2131100352;

    public static final int controller_joystick_bg_highlight_uia = 2131100353;

    public static final int controller_joystick_bg_left_uia = 2131100354;

    public static final int controller_joystick_bg_right_uia = 2131100355;

    public static final int controller_joystick_bg_uia = 2131100356;

    public static final int controller_joystick_bg_uib = 2131100357;

    public static final int controller_joystick_fg_left_uia = 2131100358;

    public static final int controller_joystick_fg_right_uia = 2131100359;

    public static final int controller_joystick_fg_uib = 2131100360;

    public static final int controller_keyboard = 2131100361;

    public static final int controller_keyboard_highlight = 2131100362;

    public static final int controller_keyboard_normal = 2131100363;

    public static final int controller_keyboard_select = 2131100364;

    public static final int controller_l1_highlight_uia = 2131100365;

    public static final int controller_l1_uia = 2131100366;

    public static final int controller_l2_highlight_uia = 2131100367;

    public static final int controller_l2_uia = 2131100368;

    public static final int controller_left = 2131100369;

    public static final int controller_left_gameid_7 = 2131100370;

    public static final int controller_left_highlight_uia = 2131100371;

    public static final int controller_left_uia = 2131100372;

    public static final int controller_lp_button_big = 2131100373;

    public static final int controller_lp_button_small = 2131100374;

    public static final int controller_mouse_left = 2131100375;

    public static final int controller_mouse_middle = 2131100376;

    public static final int controller_mouse_right = 2131100377;

    public static final int controller_r1_highlight_uia = 2131100378;

    public static final int controller_r1_uia = 2131100379;

    public static final int controller_r2_highlight_uia = 2131100380;

    public static final int controller_r2_uia = 2131100381;

    public static final int controller_right = 2131100382;

    public static final int controller_right_gameid_7 = 2131100383;

    public static final int controller_right_highlight_uia = 2131100384;

    public static final int controller_right_uia = 2131100385;

    public static final int controller_select_highlight_uia = 2131100386;

    public static final int controller_select_uia = 2131100387;

    public static final int controller_start_highlight_uia = 2131100388;

    public static final int controller_start_uia = 2131100389;

    public static final int controller_up = 2131100390;

    public static final int controller_up_highlight_uia = 2131100391;

    public static final int controller_up_uia = 2131100392;

    public static final int controller_wheel_down = 2131100393;

    public static final int controller_wheel_up = 2131100394;

    public static final int dialog_bg_ralmevex = 2131100395;

    public static final int dialog_vr_base_bg = 2131100396;

    public static final int float_banner = 2131100397;

    public static final int float_bottom = 2131100398;

    public static final int float_download = 2131100399;

    public static final int float_setting = 2131100400;

    public static final int float_tips = 2131100401;

    public static final int ic_add = 2131100402;

    public static final int ic_back = 2131100403;

    public static final int ic_close = 2131100404;

    public static final int ic_common_btn_bg = 2131100405;

    public static final int ic_common_btn_dark = 2131100406;

    public static final int ic_common_btn_dark_normal = 2131100407;

    public static final int ic_common_btn_disable = 2131100408;

    public static final int ic_common_btn_normal = 2131100409;

    public static final int ic_continue = 2131100410;

    public static final int ic_custom_toast_bg = 2131100411;

    public static final int ic_download = 2131100412;

    public static final int ic_download_hightlight_bg = 2131100413;

    public static final int ic_download_normal = 2131100414;

    public static final int ic_editor = 2131100415;

    public static final int ic_editor_ok = 2131100416;

    public static final int ic_flag_new = 2131100417;

    public static final int ic_float_btn = 2131100418;

    public static final int ic_float_choose_hightlight_bg = 2131100419;

    public static final int ic_float_choose_normal = 2131100420;

    public static final int ic_float_close = 2131100421;

    public static final int ic_float_help_bg = 2131100422;

    public static final int ic_float_menu_close = 2131100423;

    public static final int ic_float_paused = 2131100424;

    public static final int ic_float_right_item_bg = 2131100425;

    public static final int ic_float_setting = 2131100426;

    public static final int ic_float_top_item_bg = 2131100427;

    public static final int ic_forcel_upgrade_bg = 2131100428;

    public static final int ic_game_window_close = 2131100429;

    public static final int ic_help_prompt = 2131100430;

    public static final int ic_launcher_background = 2131100431;

    public static final int ic_loading_bg = 2131100432;

    public static final int ic_loading_point = 2131100433;

    public static final int ic_loading_rotate = 2131100434;

    public static final int ic_loading_text_bg = 2131100435;

    public static final int ic_login_btn_bg = 2131100436;

    public static final int ic_login_btn_disable = 2131100437;

    public static final int ic_login_btn_normal = 2131100438;

    public static final int ic_multi_finish = 2131100439;

    public static final int ic_multi_flag_bg = 2131100440;

    public static final int ic_multi_instance = 2131100441;

    public static final int ic_multi_line_bg = 2131100442;

    public static final int ic_multi_line_editor_bg = 2131100443;

    public static final int ic_multi_line_new_bg = 2131100444;

    public static final int ic_multi_quit_bg = 2131100445;

    public static final int ic_pause = 2131100446;

    public static final int ic_progress_bg = 2131100447;

    public static final int ic_progress_layout_bg = 2131100448;

    public static final int ic_restart = 2131100449;

    public static final int ic_setting = 2131100450;

    public static final int ic_small_widow = 2131100451;

    public static final int ic_stream_info_bg = 2131100452;

    public static final int ic_switch_thumb = 2131100453;

    public static final int ic_switch_track = 2131100454;

    public static final int ic_switch_track_select = 2131100455;

    public static final int ic_switch_track_unselect = 2131100456;

    public static final int ic_web_back_bg = 2131100457;

    public static final int ic_window_audio = 2131100458;

    public static final int ic_window_close = 2131100459;

    public static final int ic_window_mute = 2131100460;

    public static final int key_shape_normal = 2131100461;

    public static final int key_shape_press = 2131100462;

    public static final int left = 2131100463;

    public static final int loading_dialog_bg = 2131100464;

    public static final int lp_circle = 2131100465;

    public static final int lp_circle_select = 2131100466;

    public static final int lp_ic_upload = 2131100467;

    public static final int lp_key_delete = 2131100468;

    public static final int lp_keyboard_key_func_bg = 2131100469;

    public static final int lp_keyboard_key_general_bg = 2131100470;

    public static final int lp_keyboard_key_general_bg_normal = 2131100471;

    public static final int lp_keyboard_key_general_bg_pressed = 2131100472;

    public static final int lp_line = 2131100473;

    public static final int lp_space_horizontal = 2131100474;

    public static final int lp_space_horizontal_narrow = 2131100475;

    public static final int lp_space_vertical = 2131100476;

    public static final int middle = 2131100477;

    public static final int middle_hl = 2131100478;

    public static final int mouse = 2131100479;

    public static final int new_keyboard_bg_h_ralmevex = 2131100480;

    public static final int new_keyboard_bg_ralmevex = 2131100481;

    public static final int prefs_flag_jump = 2131100482;

    public static final int radio_button_selector = 2131100483;

    public static final int radio_checked = 2131100484;

    public static final int radio_unchecked = 2131100485;

    public static final int right = 2131100486;

    public static final int scroll_down = 2131100487;

    public static final int scroll_down_hl = 2131100488;

    public static final int scroll_up = 2131100489;

    public static final int scroll_up_hl = 2131100490;

    public static final int seek_ralmevex_bg = 2131100491;

    public static final int shape_pay_dialog_bg = 2131100492;

    public static final int thumb_off = 2131100494;

    public static final int thumb_on = 2131100495;

    public static final int thumb_selector = 2131100496;

    public static final int track_off = 2131100497;

    public static final int track_on = 2131100498;

    public static final int track_selector = 2131100499;

    public static final int ralmevex_btn_edit_gray = 2131100500;

    public static final int ralmevex_btn_edit_green = 2131100501;

    public static final int ralmevex_float_bg = 2131100502;

    public static final int wheel = 2131100503;

    public static final int wheel_hl = 2131100504;

    public static final int yike_shape_user_protocol_accept = 2131100505;

    public static final int yike_shape_user_protocol_content_dark_bg = 2131100506;

    public static final int yike_shape_user_protocol_content_light_bg = 2131100507;

    public static final int yike_shape_user_protocol_dark_reject = 2131100508;

    public static final int yike_shape_user_protocol_light_bg = 2131100509;

    public static final int yike_shape_user_protocol_light_reject = 2131100510;

    public static final int yk_selector_blue = 2131100511;

    public static final int yk_selector_switch_thumb_back = 2131100512;

    public static final int yk_selector_switch_track_back = 2131100513;

    private drawable() {}
  }

  public static final class id {
    public static final int action_tips = 2131166455;

    public static final int ad_banner_img = 2131166456;

    public static final int back = 2131166180;

    public static final int bt_local_config = 2131166457;

    public static final int bt_run = 2131166458;

    public static final int btn_aply_keyboard = 2131166459;

    public static final int btn_apply = 2131166460;

    public static final int btn_apply_add = 2131166461;

    public static final int btn_cancel = 2131165198;

    public static final int btn_cancel_add = 2131166462;

    public static final int btn_cancel_keyboard = 2131166463;

    public static final int btn_delete = 2131166464;

    public static final int btn_input_ensure = 2131166465;

    public static final int button_bar = 2131166466;

    public static final int button_divider = 2131166467;

    public static final int circle_progress = 2131166468;

    public static final int complete = 2131166469;

    public static final int contentFrame = 2131166470;

    public static final int contentView = 2131166471;

    public static final int content_container = 2131166472;

    public static final int container = 2131166324;

    public static final int debug_menu = 2131166473;

    public static final int delete = 2131166474;

    public static final int dialog_view = 2131166475;

    public static final int download_progress_container = 2131166476;

    public static final int download_progress_layout = 2131166477;

    public static final int et_area = 2131166478;

    public static final int et_desc = 2131166479;

    public static final int et_input = 2131166480;

    public static final int et_local_config = 2131166481;

    public static final int et_vmid = 2131166482;

    public static final int first = 2131166483;

    public static final int first_item = 2131166484;

    public static final int first_radio = 2131166485;

    public static final int flag_new = 2131166486;

    public static final int float_ad_banner = 2131166487;

    public static final int float_btn = 2131166488;

    public static final int float_close = 2131166489;

    public static final int float_container = 2131166490;

    public static final int float_restart = 2131166491;

    public static final int float_setting = 2131166492;

    public static final int float_setting_layout = 2131166493;

    public static final int float_setting_visible = 2131166494;

    public static final int forth_item = 2131166495;

    public static final int forth_radio = 2131166496;

    public static final int full_container = 2131166497;

    public static final int gamePad_id = 2131166498;

    public static final int gamePad_id_add = 2131166499;

    public static final int game_multi_instance = 2131166500;

    public static final int game_multi_instance_click = 2131166501;

    public static final int game_render_view = 2131166502;

    public static final int game_start = 2131166503;

    public static final int game_status = 2131166504;

    public static final int help_image = 2131166506;

    public static final int help_promp_text = 2131166507;

    public static final int image = 2131166128;

    public static final int image_area = 2131166508;

    public static final int img = 2131166509;

    public static final int img_add = 2131166510;

    public static final int img_aply = 2131166511;

    public static final int img_big = 2131166512;

    public static final int img_cancel = 2131166513;

    public static final int img_recover = 2131166514;

    public static final int img_small = 2131166515;

    public static final int keyboard_root_view = 2131166516;

    public static final int keyboard_wrapper_id = 2131166517;

    public static final int linear_ensure = 2131166518;

    public static final int ll_debug_game_info = 2131166519;

    public static final int ll_debug_log = 2131166520;

    public static final int ll_pay_tip = 2131166521;

    public static final int loading_layout = 2131166522;

    public static final int loading_progress = 2131166523;

    public static final int loading_progress_container = 2131166524;

    public static final int loading_text = 2131166525;

    public static final int loading_version = 2131166526;

    public static final int m_rank = 2131166527;

    public static final int m_switching = 2131166528;

    public static final int mask_view = 2131166529;

    public static final int message = 2131166131;

    public static final int middle = 2131166132;

    public static final int middle_divider = 2131166530;

    public static final int multi_loading = 2131166531;

    public static final int multi_recyclerview = 2131166532;

    public static final int net_state_switch = 2131166533;

    public static final int net_state_title = 2131166534;

    public static final int next_flag = 2131166535;

    public static final int notify_progress_bar = 2131166536;

    public static final int p_add = 2131166537;

    public static final int p_change = 2131166538;

    public static final int p_current_flog = 2131166539;

    public static final int p_editor_img = 2131166540;

    public static final int p_fail_text = 2131166541;

    public static final int p_line_bg = 2131166542;

    public static final int p_line_new_bg = 2131166543;

    public static final int p_note = 2131166544;

    public static final int p_quit = 2131166545;

    public static final int p_snapshot = 2131166546;

    public static final int p_title_layout = 2131166547;

    public static final int padding_left = 2131166548;

    public static final int pause = 2131166549;

    public static final int paused = 2131166550;

    public static final int pb_pay = 2131166551;

    public static final int percent = 2131166552;

    public static final int percent_text = 2131166553;

    public static final int progress = 2131166554;

    public static final int quality_choose = 2131166555;

    public static final int quality_layout = 2131166556;

    public static final int quit = 2131166557;

    public static final int rel_addKey = 2131166558;

    public static final int restart_game = 2131166559;

    public static final int restart_game_click = 2131166560;

    public static final int second = 2131166561;

    public static final int second_item = 2131166562;

    public static final int second_radio = 2131166563;

    public static final int share_img = 2131166564;

    public static final int single_check_group = 2131166565;

    public static final int small_window = 2131166566;

    public static final int small_window_click = 2131166567;

    public static final int some_id = 2131166568;

    public static final int speed = 2131166570;

    public static final int spinner = 2131166571;

    public static final int srm_layout = 2131166572;

    public static final int start = 2131165242;

    public static final int state = 2131166573;

    public static final int state_img = 2131166574;

    public static final int state_text = 2131166575;

    public static final int streamInfo = 2131166576;

    public static final int summary = 2131166577;

    public static final int suspend_state_title = 2131166578;

    public static final int suspend_switch_button = 2131166579;

    public static final int suspend_timeout = 2131166580;

    public static final int sw_debug_game_info = 2131166581;

    public static final int sw_debug_log = 2131166582;

    public static final int text_handle = 2131166583;

    public static final int text_keyboard = 2131166584;

    public static final int third_item = 2131166585;

    public static final int third_radio = 2131166586;

    public static final int tipTextView = 2131166587;

    public static final int title = 2131165251;

    public static final int title_des_tv = 2131166588;

    public static final int tv_accept = 2131166589;

    public static final int tv_down_info = 2131166590;

    public static final int tv_down_now_complete = 2131166591;

    public static final int tv_download_progress_key = 2131166592;

    public static final int tv_pay_confirm = 2131166593;

    public static final int tv_pay_title = 2131166594;

    public static final int tv_reject = 2131166595;

    public static final int tv_right_tip = 2131166596;

    public static final int tv_setting_rtt = 2131166597;

    public static final int user_id = 2131166598;

    public static final int value = 2131166599;

    public static final int version = 2131166600;

    public static final int view = 2131166601;

    public static final int view_first = 2131166602;

    public static final int view_five = 2131166603;

    public static final int view_four = 2131166604;

    public static final int view_second = 2131166605;

    public static final int view_space1 = 2131166606;

    public static final int view_space2 = 2131166607;

    public static final int view_three = 2131166608;

    public static final int ralmevex_btn_aply = 2131166613;

    public static final int ralmevex_btn_cancel = 2131166614;

    public static final int ralmevex_btn_default = 2131166615;

    public static final int water = 2131166616;

    public static final int webview = 2131166617;

    public static final int window_audio = 2131166618;

    public static final int window_close = 2131166619;

    public static final int wv_pay = 2131166620;

    public static final int wv_protocol = 2131166621;

    private id() {}
  }

  public static final class layout {
    public static final int activity_debug = 2131296687;

    public static final int activity_game2_layout = 2131296688;

    public static final int activity_game_backup = 2131296689;

    public static final int activity_game_layout = 2131296690;

    public static final int activity_pay_h5 = 2131296691;

    public static final int activity_test_layout = 2131296692;

    public static final int activity_webview_layout = 2131296693;

    public static final int add_handle_key_layout = 2131296694;

    public static final int choose_view_layout = 2131296695;

    public static final int delete_edit_key_layout = 2131296696;

    public static final int dialog_alert_content = 2131296697;

    public static final int dialog_base_layout = 2131296698;

    public static final int dialog_download = 2131296699;

    public static final int dialog_forceupgrade_layout = 2131296700;

    public static final int dialog_input_layout = 2131296701;

    public static final int dialog_loading = 2131296702;

    public static final int dialog_mulit_option = 2131296703;

    public static final int dialog_singlecheck_content = 2131296704;

    public static final int dialog_suspend_timeout = 2131296705;

    public static final int download_progress_layout = 2131296706;

    public static final int float_button_layout = 2131296707;

    public static final int float_gamewindow_layout = 2131296708;

    public static final int float_panel_dialog = 2131296709;

    public static final int float_setting_layout = 2131296710;

    public static final int float_setting_port_layout = 2131296711;

    public static final int float_tips_layout = 2131296712;

    public static final int item_dropdown = 2131296713;

    public static final int item_mulit_layout = 2131296714;

    public static final int lp_dialog_upload = 2131296715;

    public static final int lp_edithandle = 2131296716;

    public static final int lp_keyboard = 2131296717;

    public static final int lp_keyboard_layout = 2131296718;

    public static final int notification_layout = 2131296719;

    public static final int pop_ralmevex_show = 2131296720;

    public static final int prefs_singlecheck_layout = 2131296721;

    public static final int toast_cutom_layout = 2131296722;

    public static final int ralmevex_input = 2131296723;

    public static final int yike_dialog_privacy_protocol_dark = 2131296724;

    public static final int yike_dialog_privacy_protocol_light = 2131296725;

    public static final int zoom_tip_layout = 2131296726;

    private layout() {}
  }

  public static final class mipmap {
    public static final int ic_loading_bg = 2131558401;

    public static final int ic_loading_bg_port = 2131558402;

    public static final int lp_keyboard_delete = 2131558403;

    public static final int lp_keyboard_left_arrow = 2131558404;

    public static final int lp_keyboard_right_arrow = 2131558405;

    private mipmap() {}
  }

  public static final class string {
    public static final int alert_back_guide = 2131428342;

    public static final int alert_back_guide_one = 2131428343;

    public static final int alert_btn_cancel = 2131428344;

    public static final int alert_btn_continue = 2131428345;

    public static final int alert_btn_continue_game = 2131428346;

    public static final int alert_btn_dl_bg = 2131428347;

    public static final int alert_btn_dl_bg_one = 2131428348;

    public static final int alert_btn_download_imme = 2131428349;

    public static final int alert_btn_iknow = 2131428350;

    public static final int alert_btn_ok = 2131428351;

    public static final int alert_btn_quit = 2131428352;

    public static final int alert_btn_quitgame = 2131428353;

    public static final int alert_btn_restart = 2131428354;

    public static final int alert_btn_restart_game = 2131428355;

    public static final int alert_btn_to_install = 2131428356;

    public static final int alert_btn_upgrade = 2131428357;

    public static final int alert_exception_quit = 2131428358;

    public static final int alert_game_maintaining = 2131428359;

    public static final int alert_game_maintaining_one = 2131428360;

    public static final int alert_idle = 2131428361;

    public static final int alert_init_fail = 2131428362;

    public static final int alert_init_hardware_weak = 2131428363;

    public static final int alert_init_network_unavailable = 2131428364;

    public static final int alert_join_down_tips_mobile = 2131428365;

    public static final int alert_join_down_tips_mobile_one = 2131428366;

    public static final int alert_join_down_tips_wifi = 2131428367;

    public static final int alert_network_unstable = 2131428368;

    public static final int alert_network_unstable_one = 2131428369;

    public static final int alert_no_action_quit = 2131428370;

    public static final int alert_no_left_time_quit = 2131428371;

    public static final int alert_start_fail = 2131428372;

    public static final int alert_storage_not_enough = 2131428373;

    public static final int alert_switch_wifi = 2131428374;

    public static final int alert_switch_wifi_tips = 2131428375;

    public static final int alert_version_upgrade = 2131428376;

    public static final int dialog_btn_force_install = 2131428377;

    public static final int dialog_btn_forceupgrade = 2131428378;

    public static final int dialog_button_cancel = 2131428379;

    public static final int dialog_button_ok = 2131428380;

    public static final int dialog_download_progress_install = 2131428381;

    public static final int dialog_download_progress_open = 2131428382;

    public static final int dialog_download_tips_decompress = 2131428383;

    public static final int dialog_downloading = 2131428384;

    public static final int dialog_go_clear = 2131428385;

    public static final int dialog_res_download_restart = 2131428386;

    public static final int dialog_wait_downloading = 2131428387;

    public static final int dialog_wechat_pay_btn = 2131428388;

    public static final int dialog_wechat_pay_title = 2131428389;

    public static final int dl_state_continue = 2131428390;

    public static final int dl_state_pause = 2131428391;

    public static final int download_immediately = 2131428392;

    public static final int download_now_complete = 2131428393;

    public static final int download_progress_install = 2131428394;

    public static final int download_progress_open = 2131428395;

    public static final int download_progress_text = 2131428396;

    public static final int download_progress_text_one = 2131428397;

    public static final int download_progress_unstart = 2131428398;

    public static final int download_progress_unstart_one = 2131428399;

    public static final int download_tips_decompress = 2131428400;

    public static final int download_tips_finished_one = 2131428401;

    public static final int download_tips_paused = 2131428402;

    public static final int download_tips_paused_one = 2131428403;

    public static final int downloaded_alert_text = 2131428404;

    public static final int downloaded_alert_text_one = 2131428405;

    public static final int downloaded_alert_text_one_delay = 2131428406;

    public static final int game_multi_instance = 2131428407;

    public static final int game_multi_instance_port = 2131428408;

    public static final int game_restart = 2131428409;

    public static final int game_restart_port = 2131428410;

    public static final int game_small_window = 2131428411;

    public static final int game_small_window_port = 2131428412;

    public static final int game_start_status_queue = 2131428413;

    public static final int game_status_disconnect = 2131428414;

    public static final int game_status_resume = 2131428415;

    public static final int game_terminated_info = 2131428416;

    public static final int game_updating = 2131428417;

    public static final int growingio_project_id = 2131428418;

    public static final int growingio_url_scheme = 2131428419;

    public static final int hardware_error_info = 2131428420;

    public static final int install_alert_local = 2131428421;

    public static final int installed_alert_continue = 2131428422;

    public static final int installed_alert_text = 2131428423;

    public static final int loading_text_loadgame = 2131428424;

    public static final int lp_image_save_fail = 2131428425;

    public static final int lp_image_save_success = 2131428426;

    public static final int lp_upload_image = 2131428427;

    public static final int lp_upload_image_fail = 2131428428;

    public static final int multi_change_fail = 2131428429;

    public static final int multi_change_game = 2131428430;

    public static final int multi_create_loading = 2131428431;

    public static final int multi_create_ptext = 2131428432;

    public static final int multi_cur_ptext = 2131428433;

    public static final int multi_kill_ptext = 2131428434;

    public static final int multi_manage_note = 2131428435;

    public static final int multi_manage_title = 2131428436;

    public static final int multi_new_hint = 2131428437;

    public static final int multi_p_name_suffix = 2131428438;

    public static final int multi_p_note_default = 2131428439;

    public static final int multi_promp_waiting_create = 2131428440;

    public static final int multi_promp_waiting_del = 2131428441;

    public static final int multi_promp_waiting_switch = 2131428442;

    public static final int multi_quit_process = 2131428443;

    public static final int multi_switching_loading = 2131428444;

    public static final int net_state_hide = 2131428445;

    public static final int net_state_show = 2131428446;

    public static final int net_state_title = 2131428447;

    public static final int network_suggest_wifi = 2131428448;

    public static final int now_weak_connect = 2131428449;

    public static final int quality_select = 2131428450;

    public static final int queue_status = 2131428451;

    public static final int queue_status_keyword = 2131428452;

    public static final int quit_second_time = 2131428453;

    public static final int res_download_restart = 2131428454;

    public static final int server_error_info = 2131428455;

    public static final int stream_info_fps = 2131428456;

    public static final int stream_info_loss = 2131428457;

    public static final int stream_info_rtt = 2131428458;

    public static final int stream_info_speed = 2131428459;

    public static final int stream_info_template = 2131428460;

    public static final int suspend_cancel_toast_text = 2131428461;

    public static final int suspend_help_toast_text = 2131428462;

    public static final int suspend_start = 2131428463;

    public static final int suspend_start_toast_text = 2131428464;

    public static final int suspend_timeout_please = 2131428465;

    public static final int swin_alert_without_permission = 2131428466;

    public static final int swin_unopen_permission = 2131428467;

    public static final int toast_alipay_h5pay_fail = 2131428468;

    public static final int toast_wechat_h5pay_fail = 2131428469;

    public static final int yike_again_click_back_app = 2131428470;

    public static final int yike_go_clear = 2131428471;

    public static final int yike_go_clear_tip = 2131428472;

    public static final int yike_pre_decompress_warning = 2131428473;

    public static final int yike_reject_user_protocol_confirm = 2131428474;

    public static final int yike_total_current_size = 2131428475;

    public static final int yike_user_protocol = 2131428476;

    public static final int yike_user_protocol_accept = 2131428477;

    public static final int yike_user_protocol_reject = 2131428478;

    public static final int yike_wait_downloading = 2131428479;

    private string() {}
  }

  public static final class style {
    public static final int BigChooseTextStyle = 2131493822;

    public static final int DialogCheckTextStyle = 2131493823;

    public static final int DialogDarkTextStyle = 2131493824;

    public static final int DialogHighTextStyle = 2131493825;

    public static final int DialogMessageStyle = 2131493826;

    public static final int FloatChooseTextHighLight = 2131493827;

    public static final int FloatChooseTextNormal = 2131493828;

    public static final int FloatChooseTextStyle = 2131493829;

    public static final int FloatIconText = 2131493830;

    public static final int FloatIconText_p = 2131493831;

    public static final int FloatItemTitle = 2131493832;

    public static final int LPKeyboardStyle = 2131493833;

    public static final int LP_CommonDialog = 2131493834;

    public static final int MicroNotAnimation = 2131493835;

    public static final int MultiItemText = 2131493836;

    public static final int PrefPrimaryTextStyle = 2131493837;

    public static final int PrefSecondaryTextStyle = 2131493838;

    public static final int PrefsValueTextStyle = 2131493839;

    public static final int Theme_Yike = 2131493840;

    public static final int Theme_Yike_NotAnim = 2131493841;

    public static final int YiKeCommonDialogStyle = 2131493842;

    public static final int YiKeDialogActivityStyle = 2131493843;

    public static final int YiKeEditText = 2131493844;

    public static final int float_dialog = 2131493845;

    public static final int permission_PermissionActivity = 2131493846;

    public static final int style_myprogressbar = 2131493847;

    private style() {}
  }

  public static final class styleable {
    public static final int[] ArcProgress = {
      2130838270, 2130838271, 2130838272, 2130838273, 
      2130838274, 2130838275, 2130838276, 2130838277, 
      2130838278, 2130838279, 2130838280, 2130838281, 
      2130838282, 2130838283
    };

    public static final int ArcProgress_arc_angle = 0;

    public static final int ArcProgress_arc_bottom_text = 1;

    public static final int ArcProgress_arc_bottom_text_size = 2;

    public static final int ArcProgress_arc_finished_color = 3;

    public static final int ArcProgress_arc_max = 4;

    public static final int ArcProgress_arc_progress = 5;

    public static final int ArcProgress_arc_stroke_width = 6;

    public static final int ArcProgress_arc_suffix_text = 7;

    public static final int ArcProgress_arc_suffix_text_font = 8;

    public static final int ArcProgress_arc_suffix_text_padding = 9;

    public static final int ArcProgress_arc_suffix_text_size = 10;

    public static final int ArcProgress_arc_text_color = 11;

    public static final int ArcProgress_arc_text_size = 12;

    public static final int ArcProgress_arc_unfinished_color = 13;

    public static final int[] CircleProgress = {
      2130838289, 2130838290, 2130838291, 2130838292, 
      2130838293, 2130838294, 2130838295, 2130838296
    };

    public static final int CircleProgress_circle_finished_color = 0;

    public static final int CircleProgress_circle_max = 1;

    public static final int CircleProgress_circle_prefix_text = 2;

    public static final int CircleProgress_circle_progress = 3;

    public static final int CircleProgress_circle_suffix_text = 4;

    public static final int CircleProgress_circle_text_color = 5;

    public static final int CircleProgress_circle_text_size = 6;

    public static final int CircleProgress_circle_unfinished_color = 7;

    public static final int[] DonutProgress = {
      2130838298, 2130838299, 2130838300, 2130838301, 
      2130838302, 2130838303, 2130838304, 2130838305, 
      2130838306, 2130838307, 2130838308, 2130838309, 
      2130838310, 2130838311, 2130838312, 2130838313, 
      2130838314, 2130838315, 2130838316
    };

    public static final int DonutProgress_donut_background_color = 0;

    public static final int DonutProgress_donut_circle_starting_degree = 1;

    public static final int DonutProgress_donut_clockWise = 2;

    public static final int DonutProgress_donut_finished_color = 3;

    public static final int DonutProgress_donut_finished_stroke_width = 4;

    public static final int DonutProgress_donut_inner_bottom_text = 5;

    public static final int DonutProgress_donut_inner_bottom_text_color = 6;

    public static final int DonutProgress_donut_inner_bottom_text_size = 7;

    public static final int DonutProgress_donut_inner_drawable = 8;

    public static final int DonutProgress_donut_max = 9;

    public static final int DonutProgress_donut_prefix_text = 10;

    public static final int DonutProgress_donut_progress = 11;

    public static final int DonutProgress_donut_show_text = 12;

    public static final int DonutProgress_donut_suffix_text = 13;

    public static final int DonutProgress_donut_text = 14;

    public static final int DonutProgress_donut_text_color = 15;

    public static final int DonutProgress_donut_text_size = 16;

    public static final int DonutProgress_donut_unfinished_color = 17;

    public static final int DonutProgress_donut_unfinished_stroke_width = 18;

    public static final int[] RoundImageView = {
      2130838320, 2130838321, 2130838324, 2130838325, 
      2130838326
    };

    public static final int RoundImageView_left_bottom_radius = 0;

    public static final int RoundImageView_left_top_radius = 1;

    public static final int RoundImageView_radius = 2;

    public static final int RoundImageView_right_bottom_radius = 3;

    public static final int RoundImageView_right_top_radius = 4;

    public static final int[] Themes = {
      2130838269, 2130838288, 2130838297
    };

    public static final int Themes_arcProgressStyle = 0;

    public static final int Themes_circleProgressStyle = 1;

    public static final int Themes_donutProgressStyle = 2;

    public static final int[] WaterPoloView = {
      2130838287, 2130838318, 2130838322, 2130838323, 
      2130838327, 2130838328, 2130838329
    };

    public static final int WaterPoloView_circleBackgroundColor = 0;

    public static final int WaterPoloView_isAutoMove = 1;

    public static final int WaterPoloView_progressTextColor = 2;

    public static final int WaterPoloView_progressTextSize = 3;

    public static final int WaterPoloView_showCircle = 4;

    public static final int WaterPoloView_showProgress = 5;

    public static final int WaterPoloView_waterColor = 6;

    private styleable() {}
  }

  public static final class xml {
    public static final int file_paths = 2131623939;

    public static final int network_security_config = 2131623950;

    public static final int pref_test = 2131623951;

    private xml() {}
  }
}

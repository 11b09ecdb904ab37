package com.netease.cloudmusic.neadluckycat;

public final class R {

  private R() {

  }

  public static final class anim {

    public static final int nelc_ad_catalyst_slide_down = 0x7f010ede;
    public static final int nelc_ad_catalyst_slide_up = 0x7f010edf;

    private anim() {

    }

  }

  public static final class attr {

    public static final int lcAdEnableBottomLeft = 0x7f0301ce;
    public static final int lcAdEnableBottomRight = 0x7f0301cf;
    public static final int lcAdEnableTopLeft = 0x7f0301d0;
    public static final int lcAdEnableTopRight = 0x7f0301d1;
    public static final int lcAdRoundedCorner = 0x7f0301d2;
    public static final int lcBlurOverlayColor = 0x7f0301d3;

    private attr() {

    }

  }

  public static final class color {

    public static final int nelc_ad_color_black = 0x7f0500f5;
    public static final int nelc_ad_color_black_60 = 0x7f0500f6;
    public static final int nelc_ad_color_blue = 0x7f0500f7;
    public static final int nelc_ad_color_gray = 0x7f0500f8;
    public static final int nelc_ad_color_green = 0x7f0500f9;
    public static final int nelc_ad_color_red = 0x7f0500fa;
    public static final int nelc_ad_color_text_normal = 0x7f0500fb;
    public static final int nelc_ad_color_white = 0x7f0500fc;
    public static final int nelc_ad_color_white_30 = 0x7f0500fd;
    public static final int nelc_ad_color_white_60 = 0x7f0500fe;
    public static final int nelc_ad_color_white_80 = 0x7f0500ff;
    public static final int nelc_ad_color_white_95 = 0x7f050100;
    public static final int nelc_ad_color_yellow = 0x7f050101;

    private color() {

    }

  }

  public static final class dimen {

    public static final int nelc_ad_circle_seek_bar_width = 0x7f0602c2;

    private dimen() {

    }

  }

  public static final class drawable {

    public static final int nelc__ad_bg_countdown_hint = 0x7f070218;
    public static final int nelc_ad_bg_dialog_btn_negative = 0x7f070219;
    public static final int nelc_ad_bg_dialog_btn_positive = 0x7f07021a;
    public static final int nelc_ad_bg_loading_fail = 0x7f070223;
    public static final int nelc_ad_bg_progress_countdown = 0x7f07021b;
    public static final int nelc_ad_ic_arrow_back = 0x7f07021c;
    public static final int nelc_ad_ic_dialog_close = 0x7f070224;
    public static final int nelc_ad_loading = 0x7f07021d;
    public static final int nelc_ad_loading1 = 0x7f07021f;
    public static final int nelc_ad_loading2 = 0x7f070220;
    public static final int nelc_ad_loading3 = 0x7f070221;
    public static final int nelc_ad_loading4 = 0x7f070222;
    public static final int nelc_ad_motivation_click_guide = 0x7f070225;
    public static final int nelc_ad_mute_close = 0x7f070226;
    public static final int nelc_ad_mute_close_float = 0x7f070227;
    public static final int nelc_ad_mute_open = 0x7f070228;
    public static final int nelc_ad_mute_open_float = 0x7f070229;
    public static final int nelc_ad_progress_webview = 0x7f07021e;

    private drawable() {

    }

  }

  public static final class id {

    public static final int adHintContainer = 0x7f0827fa;
    public static final int btn_ad_action = 0x7f08280e;
    public static final int btn_negative = 0x7f08280f;
    public static final int btn_positive = 0x7f082810;
    public static final int bv_ad_bg = 0x7f082811;
    public static final int cdp_ad_countdown = 0x7f082815;
    public static final int container_ad_action = 0x7f08281c;
    public static final int container_ad_avatar = 0x7f08281d;
    public static final int container_ad_blur = 0x7f08281e;
    public static final int container_ad_bottom_hint = 0x7f08281f;
    public static final int container_ad_content = 0x7f082820;
    public static final int container_ad_loading = 0x7f082821;
    public static final int container_ad_loading_fail = 0x7f082822;
    public static final int container_ad_main = 0x7f082823;
    public static final int container_ad_normal_bottom_content = 0x7f082824;
    public static final int container_ad_top_hint = 0x7f082825;
    public static final int container_avatar = 0x7f082826;
    public static final int container_dialog = 0x7f082827;
    public static final int container_enhance_click = 0x7f082828;
    public static final int container_enhance_hint_icon = 0x7f082829;
    public static final int container_title = 0x7f08282a;
    public static final int iv_ad_avatar = 0x7f082851;
    public static final int iv_ad_bg_blur_image = 0x7f082852;
    public static final int iv_ad_image = 0x7f082853;
    public static final int iv_ad_mute = 0x7f082854;
    public static final int iv_avatar = 0x7f082855;
    public static final int iv_back = 0x7f082856;
    public static final int iv_click_guide_effect = 0x7f082857;
    public static final int iv_close = 0x7f082858;
    public static final int iv_enhance_hint_icon = 0x7f082859;
    public static final int iv_top = 0x7f08285a;
    public static final int layout_ad_enhance_bottom_content = 0x7f08285e;
    public static final int layout_ad_normal_bottom_content = 0x7f08285f;
    public static final int loading_view_text = 0x7f082862;
    public static final int motivation_ad_loading_container = 0x7f082866;
    public static final int nelc_ad_last_click_time = 0x7f082867;
    public static final int pb_loading = 0x7f082874;
    public static final int progress = 0x7f082878;
    public static final int tv_ad_content = 0x7f082892;
    public static final int tv_ad_countdown = 0x7f082893;
    public static final int tv_ad_skip = 0x7f082894;
    public static final int tv_ad_tag_text = 0x7f082895;
    public static final int tv_ad_time_remain_hint = 0x7f082896;
    public static final int tv_ad_title = 0x7f082897;
    public static final int tv_content = 0x7f082898;
    public static final int tv_enhance_click_btn = 0x7f082899;
    public static final int tv_enhance_hint_content = 0x7f08289a;
    public static final int tv_tips = 0x7f08289b;
    public static final int tv_title = 0x7f08289c;
    public static final int v_ad_hint_line = 0x7f08289d;
    public static final int v_bg_ad_container = 0x7f08289e;
    public static final int video_ad = 0x7f0828a0;
    public static final int webView = 0x7f0828a3;

    private id() {

    }

  }

  public static final class layout {

    public static final int nelc_ad_activity_reward_video_landscape = 0x7f0a0149;
    public static final int nelc_ad_activity_reward_video_portrait = 0x7f0a014a;
    public static final int nelc_ad_activity_web_view = 0x7f0a014b;
    public static final int nelc_ad_dialog_reward_ad_click_stay_hint = 0x7f0a014c;
    public static final int nelc_ad_dialog_reward_ad_end_card = 0x7f0a014d;
    public static final int nelc_ad_dialog_reward_ad_quit = 0x7f0a014e;
    public static final int nelc_ad_fragment_web_view = 0x7f0a014f;
    public static final int nelc_ad_layout_ad_loading = 0x7f0a0150;
    public static final int nelc_ad_layout_ad_loading_fail = 0x7f0a0151;
    public static final int nelc_ad_layout_bottom_enhance_click = 0x7f0a0152;
    public static final int nelc_ad_layout_bottom_enhance_click_landscape = 0x7f0a0153;
    public static final int nelc_ad_layout_bottom_normal = 0x7f0a0154;
    public static final int nelc_ad_layout_bottom_normal_landscape = 0x7f0a0155;
    public static final int nelc_ad_layout_top_hint = 0x7f0a0156;

    private layout() {

    }

  }

  public static final class string {

    public static final int nelc_ad_loading = 0x7f0c02bf;
    public static final int nelc_ad_loading_fail = 0x7f0c02c0;
    public static final int nelc_ad_reward_quit_confirm = 0x7f0c02c1;
    public static final int nelc_ad_reward_quit_continue = 0x7f0c02c2;
    public static final int nelc_ad_reward_quit_hint_need_click = 0x7f0c02c3;
    public static final int nelc_ad_reward_quit_hint_no_right = 0x7f0c02c4;
    public static final int nelc_ad_skip = 0x7f0c02c5;
    public static final int nelc_ad_sub_action_app = 0x7f0c02c6;
    public static final int nelc_ad_sub_action_web = 0x7f0c02c7;
    public static final int nelc_ad_sub_action_wx_mini_program = 0x7f0c02c8;
    public static final int nelc_ad_tag_text = 0x7f0c02c9;
    public static final int nelc_ad_tick_hint_rights_gain_success = 0x7f0c02ca;
    public static final int nelc_ad_tick_rights_gain_click = 0x7f0c02cb;
    public static final int nelc_ad_tick_rights_gain_click_ticking = 0x7f0c02cc;
    public static final int nelc_ad_tick_rights_gain_expose_ticking = 0x7f0c02cd;
    public static final int nelc_click_immediately = 0x7f0c02ce;
    public static final int nelc_content_desc_ad_image = 0x7f0c02cf;

    private string() {

    }

  }

  public static final class style {

    public static final int LuckCatDialogAnimationSlide = 0x7f0d0255;

    private style() {

    }

  }

  public static final class styleable {

    public static final int[] LuckCatADRoundedCorner = {
      0x7f0301ce, 0x7f0301cf, 0x7f0301d0, 0x7f0301d1, 0x7f0301d2
    };
    public static final int LuckCatADRoundedCorner_lcAdEnableBottomLeft = 0x00000000;
    public static final int LuckCatADRoundedCorner_lcAdEnableBottomRight = 0x00000001;
    public static final int LuckCatADRoundedCorner_lcAdEnableTopLeft = 0x00000002;
    public static final int LuckCatADRoundedCorner_lcAdEnableTopRight = 0x00000003;
    public static final int LuckCatADRoundedCorner_lcAdRoundedCorner = 0x00000004;
    public static final int[] LuckCatBlurView = {
      0x7f0301d3
    };
    public static final int LuckCatBlurView_lcBlurOverlayColor = 0x00000000;

    private styleable() {

    }

  }

}

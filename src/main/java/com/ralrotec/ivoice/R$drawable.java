/*
 * Defines named int constants, one public static final field per name, in a class that is final
 * and has only a private constructor. The 1294 values form one unbroken run from 0x7f080037 to
 * 0x7f080544. Each field is exactly one above the field before it, and the fields appear in
 * character-code order of their names, so a name's place in the list fixes its number. Nothing
 * here is mutable and there is no call order: a reader just takes a field's int. Every initializer
 * is a constant expression, so Java builds the number into any class that reads the field when
 * that class is compiled, and that class keeps the old number until it is compiled again.
 */
package com.ralrotec.ivoice;

/**
 * The dollar sign is an ordinary identifier character in Java, so R$drawable is a top-level class
 * and is written with the dollar sign included. Its fields sort by character code: digits come
 * before the underscore, and the underscore comes before lowercase letters. That is why
 * bg_020818_14dp lands ahead of bg_0_to_000000, and why the bg_character_detail_ names come ahead
 * of bg_character_details_caption_duration.
 */
public final class R$drawable {
  /**
   * Start of the run. The low part 0x37 is 55 in decimal, and the whole value printed in base ten
   * is 2131230775. For the field at position k, counting this one as zero, the value is 0x7f080037
   * plus k, which is 2131230775 plus k in decimal.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080037;

  public static final int abc_action_bar_item_background_material = 0x7f080038;

  public static final int abc_btn_borderless_material = 0x7f080039;

  public static final int abc_btn_check_material = 0x7f08003a;

  /**
   * A name that is a prefix of another sorts first, so abc_btn_check_material takes 0x3a and this
   * longer _anim name takes the next value, 0x3b. abc_btn_radio_material and its _anim form repeat
   * the pattern at 0x40 and 0x41.
   */
  public static final int abc_btn_check_material_anim = 0x7f08003b;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08003c;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08003d;

  public static final int abc_btn_colored_material = 0x7f08003e;

  public static final int abc_btn_default_mtrl_shape = 0x7f08003f;

  /**
   * Position 9: 0x37 plus 9 is 0x40, which is 64. 0x7f080000 on its own is 2131230720 in decimal,
   * so this field reads 2131230720 + 64 = 2131230784. Adding any low part to 2131230720 gives that
   * field's full decimal value.
   */
  public static final int abc_btn_radio_material = 0x7f080040;

  public static final int abc_btn_radio_material_anim = 0x7f080041;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080042;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080043;

  /**
   * The digit groups at the end of this name and the next are compared as characters, not as
   * numbers. 00001 comes before 00012 because the fourth character, 0, is below 1, so the two take
   * 0x44 and 0x45.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080044;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080045;

  public static final int abc_cab_background_internal_bg = 0x7f080046;

  public static final int abc_cab_background_top_material = 0x7f080047;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080048;

  public static final int abc_control_background_material = 0x7f080049;

  public static final int abc_dialog_material_background = 0x7f08004a;

  /**
   * The gap between two fields equals their distance in the list. This value minus the first
   * field's is 0x4b − 0x37 = 0x14, which is 20, and this field sits exactly 20 places after
   * abc_ab_share_pack_mtrl_alpha.
   */
  public static final int abc_edit_text_material = 0x7f08004b;

  public static final int abc_ic_ab_back_material = 0x7f08004c;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08004d;

  public static final int abc_ic_clear_material = 0x7f08004e;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08004f;

  public static final int abc_ic_go_search_api_material = 0x7f080050;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080051;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080052;

  /**
   * Every value in the class is below 0x80000000, so the int sign bit is clear and all fields are
   * positive. This one, 0x7f080053, is 2131230720 + 83 = 2131230803.
   */
  public static final int abc_ic_menu_overflow_material = 0x7f080053;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080054;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080055;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080056;

  public static final int abc_ic_search_api_material = 0x7f080057;

  public static final int abc_ic_voice_search_api_material = 0x7f080058;

  public static final int abc_item_background_holo_dark = 0x7f080059;

  /**
   * holo_dark sorts before holo_light because d is below l, so this pair takes 0x59 and 0x5a. The
   * same dark-then-light order repeats for the list_pressed, list_selector_background_transition,
   * list_selector_disabled and list_selector_holo pairs, at 0x5f/0x60, 0x61/0x62, 0x63/0x64 and
   * 0x65/0x66.
   */
  public static final int abc_item_background_holo_light = 0x7f08005a;

  public static final int abc_list_divider_material = 0x7f08005b;

  public static final int abc_list_divider_mtrl_alpha = 0x7f08005c;

  public static final int abc_list_focused_holo = 0x7f08005d;

  public static final int abc_list_longpressed_holo = 0x7f08005e;

  public static final int abc_list_pressed_holo_dark = 0x7f08005f;

  public static final int abc_list_pressed_holo_light = 0x7f080060;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080061;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080062;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080063;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080064;

  public static final int abc_list_selector_holo_dark = 0x7f080065;

  public static final int abc_list_selector_holo_light = 0x7f080066;

  /**
   * Every field is a constant expression and no two share a value, since each is one above the
   * last. Any group of them can therefore serve as case labels in one switch; a repeated label
   * would be a compile error, and the one-step spacing rules that out.
   */
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080067;

  public static final int abc_popup_background_mtrl_mult = 0x7f080068;

  public static final int abc_ratingbar_indicator_material = 0x7f080069;

  public static final int abc_ratingbar_material = 0x7f08006a;

  public static final int abc_ratingbar_small_material = 0x7f08006b;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08006c;

  /**
   * off sorts before to_pressed because o is below t, so abc_scrubber_control_off_mtrl_alpha holds
   * 0x6c ahead of both pressed names. Those two differ only in their final digits, 000 and 005,
   * and take 0x6d and 0x6e.
   */
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08006d;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08006e;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08006f;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080070;

  public static final int abc_seekbar_thumb_material = 0x7f080071;

  public static final int abc_seekbar_tick_mark_material = 0x7f080072;

  public static final int abc_seekbar_track_material = 0x7f080073;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080074;

  public static final int abc_spinner_textfield_background_material = 0x7f080075;

  /**
   * black sorts before half because b is below h, so abc_star_black_48dp is 0x76 (118) and
   * abc_star_half_black_48dp is 0x77 (119).
   */
  public static final int abc_star_black_48dp = 0x7f080076;

  public static final int abc_star_half_black_48dp = 0x7f080077;

  public static final int abc_switch_thumb_material = 0x7f080078;

  public static final int abc_switch_track_mtrl_alpha = 0x7f080079;

  public static final int abc_tab_indicator_material = 0x7f08007a;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08007b;

  public static final int abc_text_cursor_material = 0x7f08007c;

  /**
   * The three handle names differ only in left, middle and right, whose first letters l, m and r
   * already run in order. They take 0x7d, 0x7e and 0x7f, and 0x7f, 127, is the last low part below
   * 0x80.
   */
  public static final int abc_text_select_handle_left_mtrl = 0x7f08007d;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f08007e;

  public static final int abc_text_select_handle_right_mtrl = 0x7f08007f;

  /**
   * Within these names, the underscore after abc_text (0x5f) is below f (0x66). So
   * abc_text_cursor_material and the three select-handle names, ending at 0x7f, come first, and
   * the textfield names start here at 0x80, which is 128.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080080;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080081;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080082;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080083;

  public static final int abc_textfield_search_material = 0x7f080084;

  /**
   * Last of the 79 abc_ fields, which span 0x37 through 0x85, that is 55 through 133; the count is
   * 133 − 55 + 1. app_small_logo follows at 0x86 because b sorts below p.
   */
  public static final int abc_vector_test = 0x7f080085;

  public static final int app_small_logo = 0x7f080086;

  /**
   * hide sorts before show because h is below s, giving avd_hide_password 0x87 and
   * avd_show_password 0x88.
   */
  public static final int avd_hide_password = 0x7f080087;

  public static final int avd_show_password = 0x7f080088;

  /**
   * A single-word name follows the same order as the rest. back sits after the avd_ names and
   * before the bg_ names because its second letter, a, is below g. Its value 0x89 is 137, or
   * 2131230857 in decimal.
   */
  public static final int back = 0x7f080089;

  /**
   * Start of the bg_ names, the largest group in the class: 475 fields from 0x8a to 0x264, that is
   * 138 through 612. The count comes from 612 − 138 + 1.
   */
  public static final int bg_000000_80_corners_24dp = 0x7f08008a;

  public static final int bg_000000_90_to_000000_50_corner_20dp = 0x7f08008b;

  public static final int bg_020818_14dp = 0x7f08008c;

  /**
   * bg_020818_14dp (0x8c) and this field both begin with 0 after bg_. At the next character, 2
   * (0x32) is below the underscore (0x5f), so bg_020818_14dp comes first and this name takes 0x8d.
   */
  public static final int bg_0_to_000000 = 0x7f08008d;

  public static final int bg_12dp_ffffff = 0x7f08008e;

  public static final int bg_19ffffff_corners_22dp = 0x7f08008f;

  public static final int bg_1c305f_to_4980ff = 0x7f080090;

  public static final int bg_1d3877_27 = 0x7f080091;

  public static final int bg_204eff_55dp = 0x7f080092;

  public static final int bg_204eff_corners_30dp = 0x7f080093;

  public static final int bg_22dp_msk_main_color = 0x7f080094;

  public static final int bg_2552f5_corners_12dp = 0x7f080095;

  public static final int bg_2552f5_corners_16dp = 0x7f080096;

  public static final int bg_33000000_16dp = 0x7f080097;

  public static final int bg_3300409b_radius_22dp = 0x7f080098;

  /**
   * These three names all begin bg_33 and split at the next character. In 3300409b, 3390fe and
   * 33ffffff that character is 0, 9 and f, which sort in that order, so they take 0x98, 0x99 and
   * 0x9a.
   */
  public static final int bg_3390fe_circle = 0x7f080099;

  public static final int bg_33ffffff_radius_22dp = 0x7f08009a;

  public static final int bg_4a5074_22dp = 0x7f08009b;

  public static final int bg_6dp_ebefff = 0x7f08009c;

  public static final int bg_6dp_ffeaea = 0x7f08009d;

  /**
   * 6 is below 8, so bg_6dp_ebefff and bg_6dp_ffeaea come before this name. This field is 0x9e,
   * 158, or 2131230878 in decimal.
   */
  public static final int bg_80000000_16dp = 0x7f08009e;

  public static final int bg_80204eff_circle = 0x7f08009f;

  public static final int bg_95ff6b_25 = 0x7f0800a0;

  /**
   * Every name whose part after bg_ starts with a digit sorts before this one, the first whose
   * part starts with a letter, because digits are below lowercase letters. That digit-led block
   * fills 0x8a through 0xa0, 23 fields.
   */
  public static final int bg_action_circle = 0x7f0800a1;

  public static final int bg_add_timbre_circle_placeholder = 0x7f0800a2;

  public static final int bg_afflatus_template_default = 0x7f0800a3;

  public static final int bg_afflatus_template_white_top_24dp = 0x7f0800a4;

  /**
   * normal sorts before selected, so this pair takes 0xa5 and 0xa6. That is 2131230885 and
   * 2131230886 in decimal.
   */
  public static final int bg_ai_chip_normal = 0x7f0800a5;

  public static final int bg_ai_chip_selected = 0x7f0800a6;

  public static final int bg_ai_fine_tune_chip = 0x7f0800a7;

  public static final int bg_ai_free_badge = 0x7f0800a8;

  public static final int bg_ai_generate_btn = 0x7f0800a9;

  /**
   * The two border names differ only in generated and idle. g is below i, so the generated form is
   * 0xaa and the idle form 0xab.
   */
  public static final int bg_ai_generated_content_border_generated = 0x7f0800aa;

  public static final int bg_ai_generated_content_border_idle = 0x7f0800ab;

  public static final int bg_ai_preference_expanded = 0x7f0800ac;

  public static final int bg_ai_regenerate_btn = 0x7f0800ad;

  public static final int bg_ai_tab_indicator = 0x7f0800ae;

  public static final int bg_app_icon_rounded = 0x7f0800af;

  public static final int bg_attribution_creation_cover_1 = 0x7f0800b0;

  public static final int bg_attribution_creation_cover_2 = 0x7f0800b1;

  public static final int bg_attribution_guide_page = 0x7f0800b2;

  public static final int bg_attribution_select_creation = 0x7f0800b3;

  public static final int bg_attribution_selected_read = 0x7f0800b4;

  public static final int bg_audio = 0x7f0800b5;

  public static final int bg_avatar_item_normal = 0x7f0800b6;

  public static final int bg_avatar_item_selected = 0x7f0800b7;

  public static final int bg_black_16dp = 0x7f0800b8;

  public static final int bg_black_60_radius_12dp = 0x7f0800b9;

  public static final int bg_black_radius_22dp = 0x7f0800ba;

  public static final int bg_bottom_sheet_rounded = 0x7f0800bb;

  public static final int bg_brand_blue_rounded_button = 0x7f0800bc;

  public static final int bg_button_blue = 0x7f0800bd;

  public static final int bg_button_blue_selector = 0x7f0800be;

  public static final int bg_button_dark = 0x7f0800bf;

  /**
   * cc000000 begins with two letters, so it sorts with the letter-led names. It comes before
   * character because its second letter, c, is below h, giving 0xc0, which is 192.
   */
  public static final int bg_cc000000_11dp = 0x7f0800c0;

  public static final int bg_character_detail_action_button = 0x7f0800c1;

  public static final int bg_character_detail_circle_border = 0x7f0800c2;

  public static final int bg_character_detail_creation_action = 0x7f0800c3;

  public static final int bg_character_detail_favorite = 0x7f0800c4;

  public static final int bg_character_detail_first_offer = 0x7f0800c5;

  public static final int bg_character_detail_music_library = 0x7f0800c6;

  public static final int bg_character_detail_song_action = 0x7f0800c7;

  public static final int bg_character_detail_song_card_border = 0x7f0800c8;

  public static final int bg_character_detail_song_play = 0x7f0800c9;

  public static final int bg_character_detail_song_voice_name = 0x7f0800ca;

  public static final int bg_character_detail_speech_default = 0x7f0800cb;

  public static final int bg_character_detail_speech_generated = 0x7f0800cc;

  public static final int bg_character_detail_speech_input_action = 0x7f0800cd;

  public static final int bg_character_detail_speech_input_empty = 0x7f0800ce;

  public static final int bg_character_detail_speech_input_filled = 0x7f0800cf;

  public static final int bg_character_detail_speech_input_synthesize = 0x7f0800d0;

  public static final int bg_character_detail_speech_synthesize_button = 0x7f0800d1;

  /**
   * detail_ sorts before details because the underscore (0x5f) is below s (0x73). All the
   * bg_character_detail_ names therefore end at 0xd1, and this name follows at 0xd2, which is 210,
   * position 155 from the start.
   */
  public static final int bg_character_details_caption_duration = 0x7f0800d2;

  public static final int bg_character_mine_tab_indicator = 0x7f0800d3;

  public static final int bg_character_timbre_no_avatar_unselected = 0x7f0800d4;

  public static final int bg_character_timbre_no_cover_selected = 0x7f0800d5;

  public static final int bg_character_timbre_no_cover_unselected = 0x7f0800d6;

  public static final int bg_check_update_button = 0x7f0800d7;

  public static final int bg_clip_create_action_button = 0x7f0800d8;

  public static final int bg_clone_clip = 0x7f0800d9;

  public static final int bg_clone_clip_result_content = 0x7f0800da;

  public static final int bg_clone_cover_record_action_button = 0x7f0800db;

  public static final int bg_clone_cover_record_action_button_highlight = 0x7f0800dc;

  public static final int bg_clone_cover_song = 0x7f0800dd;

  public static final int bg_clone_cover_to_record = 0x7f0800de;

  public static final int bg_clone_cover_to_record_freestyle = 0x7f0800df;

  /**
   * checking, not_pass, pass and warning sort by first letter, c < n < p < w, so the four
   * clone-material names take 0xe0 through 0xe3 in that order.
   */
  public static final int bg_clone_material_checking = 0x7f0800e0;

  public static final int bg_clone_material_not_pass = 0x7f0800e1;

  public static final int bg_clone_material_pass = 0x7f0800e2;

  public static final int bg_clone_material_warning = 0x7f0800e3;

  public static final int bg_clone_music_way_v2 = 0x7f0800e4;

  public static final int bg_clone_read_way_v2 = 0x7f0800e5;

  public static final int bg_clone_timbre_record_retry_bubble = 0x7f0800e6;

  public static final int bg_clone_timbre_record_tip_bubble = 0x7f0800e7;

  public static final int bg_comment = 0x7f0800e8;

  public static final int bg_copy_button = 0x7f0800e9;

  /**
   * corner_ sorts before corners because the underscore is below s. So this singular name takes
   * 0xea, and the twelve bg_corners_ names follow from 0xeb to 0xf6.
   */
  public static final int bg_corner_40dp_ffffff_1dp = 0x7f0800ea;

  public static final int bg_corners_12dp_05dp_458b33 = 0x7f0800eb;

  public static final int bg_corners_12dp_d3dcfd = 0x7f0800ec;

  public static final int bg_corners_16dp_3673f8_1dp = 0x7f0800ed;

  public static final int bg_corners_16dp_918bad = 0x7f0800ee;

  public static final int bg_corners_16dp_f6f8fa = 0x7f0800ef;

  public static final int bg_corners_16dp_ffffff_1dp = 0x7f0800f0;

  public static final int bg_corners_16dp_video_mask = 0x7f0800f1;

  public static final int bg_corners_22dp_05dp_ffffff = 0x7f0800f2;

  public static final int bg_corners_41dp_05dp_dadada = 0x7f0800f3;

  public static final int bg_corners_42dp_1dp_d5d8ed = 0x7f0800f4;

  /**
   * The 6dp name comes after the 41dp and 42dp names and before 82dp because sizes are compared
   * one character at a time, not as numbers: 6 is above 4 and below 8. It takes 0xf5, which is
   * 245.
   */
  public static final int bg_corners_6dp_gradient_3472f8_6898ff = 0x7f0800f5;

  public static final int bg_corners_82dp_3dp_33204eff = 0x7f0800f6;

  /**
   * index_bar, picker and search sort by their first letters, i < p < s, giving 0xf7, 0xf8 and
   * 0xf9 for the three country-code names.
   */
  public static final int bg_country_code_index_bar = 0x7f0800f7;

  public static final int bg_country_code_picker = 0x7f0800f8;

  public static final int bg_country_code_search = 0x7f0800f9;

  public static final int bg_create_character_point_cost = 0x7f0800fa;

  public static final int bg_create_character_wave = 0x7f0800fb;

  public static final int bg_developing_tag = 0x7f0800fc;

  public static final int bg_dialog_clone_cover_record = 0x7f0800fd;

  public static final int bg_dialog_common_alert = 0x7f0800fe;

  /**
   * top_16dp, top_20dp and top_24dp sort character by character: first 1 before 2, then 0 before 4
   * within the two 2x names. They take 0xff, 0x100 and 0x101 in that order.
   */
  public static final int bg_dialog_f6f8fa_corners_top_16dp = 0x7f0800ff;

  /**
   * The low part passes from two hex digits to three here. The field before holds 0xff, 255, and
   * this field holds 0x100, 256, which is 2131230976 in decimal and position 201 counting from
   * zero.
   */
  public static final int bg_dialog_f6f8fa_corners_top_20dp = 0x7f080100;

  public static final int bg_dialog_f6f8fa_corners_top_24dp = 0x7f080101;

  public static final int bg_e7f4ee_36dp = 0x7f080102;

  public static final int bg_eaf0fa_05dp_16dp = 0x7f080103;

  public static final int bg_eaf0fa_36dp = 0x7f080104;

  public static final int bg_eaf0fa_55dp = 0x7f080105;

  public static final int bg_eaf1ff_corners_55dp = 0x7f080106;

  /**
   * bg_edit_text_border is a prefix of bg_edit_text_border_focused, so the shorter name is 0x107
   * and the focused form 0x108. bg_edit_text_rounded follows at 0x109 because b is below r.
   */
  public static final int bg_edit_text_border = 0x7f080107;

  public static final int bg_edit_text_border_focused = 0x7f080108;

  public static final int bg_edit_text_rounded = 0x7f080109;

  public static final int bg_empty_layout_action_primary = 0x7f08010a;

  public static final int bg_empty_primary_action_button = 0x7f08010b;

  public static final int bg_f1f8ff_corners_4dp_05dp_eaf0fa = 0x7f08010c;

  public static final int bg_f2f7ff_corners_60dp = 0x7f08010d;

  public static final int bg_f5f7fe_corners_12dp = 0x7f08010e;

  public static final int bg_f5f7fe_corners_30dp_05dp_eaf0fa = 0x7f08010f;

  public static final int bg_f6f6f6_corners_6dp = 0x7f080110;

  public static final int bg_fafbff_05dp_eaf0fa_12dp = 0x7f080111;

  public static final int bg_fbfdff_f1f8ff_corners_8dp_05dp_eaf0fa = 0x7f080112;

  /**
   * The three names beginning bg_ff split at the next character, 0, 2 and f, so bg_ff0000_16dp is
   * 0x113 (275), bg_ff2c2c_27 is 0x114, and the bg_ffffff_ names start at 0x115.
   */
  public static final int bg_ff0000_16dp = 0x7f080113;

  public static final int bg_ff2c2c_27 = 0x7f080114;

  public static final int bg_ffffff_10_34dp = 0x7f080115;

  public static final int bg_ffffff_12dp = 0x7f080116;

  public static final int bg_ffffff_20_38dp_ffffff_10_1dp = 0x7f080117;

  public static final int bg_ffffff_80_16dp = 0x7f080118;

  /**
   * After bg_ffffff_, a digit sorts below a letter. bg_ffffff_80_16dp therefore takes 0x118, and
   * the run of bg_ffffff_corners_ names starts with this one at 0x119.
   */
  public static final int bg_ffffff_corners_12dp = 0x7f080119;

  /**
   * The four 12dp_05dp_ names split at the character after 05dp_: 7, d, e and f, giving 0x11a to
   * 0x11d. The 12dp_1dp_ name comes last at 0x11e because 1 is above 0.
   */
  public static final int bg_ffffff_corners_12dp_05dp_7898bc = 0x7f08011a;

  public static final int bg_ffffff_corners_12dp_05dp_d4dff6 = 0x7f08011b;

  public static final int bg_ffffff_corners_12dp_05dp_eaf0fa = 0x7f08011c;

  public static final int bg_ffffff_corners_12dp_05dp_f8fafb = 0x7f08011d;

  public static final int bg_ffffff_corners_12dp_1dp_eaf0fa = 0x7f08011e;

  public static final int bg_ffffff_corners_15dp = 0x7f08011f;

  public static final int bg_ffffff_corners_16dp = 0x7f080120;

  public static final int bg_ffffff_corners_16dp_05dp_eaf0fa = 0x7f080121;

  public static final int bg_ffffff_corners_16dp_1dp_eaf0fa = 0x7f080122;

  public static final int bg_ffffff_corners_20dp_05dp_eaf0fa = 0x7f080123;

  public static final int bg_ffffff_corners_30dp_05dp_eaf0fa = 0x7f080124;

  public static final int bg_ffffff_corners_30dp_204eff = 0x7f080125;

  public static final int bg_ffffff_corners_42dp_1dp_eaf0fa = 0x7f080126;

  public static final int bg_ffffff_corners_42dp_1dp_msk_main = 0x7f080127;

  /**
   * corners_4dp lands after both corners_42dp_ names because, at the character after 4, 2 is below
   * d. It holds 0x128, 296, or 2131231016 in decimal.
   */
  public static final int bg_ffffff_corners_4dp = 0x7f080128;

  public static final int bg_ffffff_corners_60dp = 0x7f080129;

  public static final int bg_ffffff_corners_60dp_1dp_f6f8fa = 0x7f08012a;

  public static final int bg_ffffff_corners_71dp_05dp_eaf0fa = 0x7f08012b;

  public static final int bg_ffffff_corners_8dp = 0x7f08012c;

  /**
   * selected sorts before unselected because s is below u, giving 0x12d and 0x12e. The same order
   * holds for each selected/unselected pair in the class.
   */
  public static final int bg_format_button_selected = 0x7f08012d;

  public static final int bg_format_button_unselected = 0x7f08012e;

  public static final int bg_fullscreen_close_button = 0x7f08012f;

  public static final int bg_generate_template_cover_bottom = 0x7f080130;

  public static final int bg_generate_template_item_selected = 0x7f080131;

  public static final int bg_generate_template_placeholder = 0x7f080132;

  public static final int bg_generate_voice = 0x7f080133;

  public static final int bg_generate_voice_action_button = 0x7f080134;

  /**
   * bg_generate_voice_detail_popup is a prefix of the next three names, so it takes 0x135. Its
   * _arrow, _line and _union forms follow in a < l < u order at 0x136, 0x137 and 0x138.
   */
  public static final int bg_generate_voice_detail_popup = 0x7f080135;

  public static final int bg_generate_voice_detail_popup_arrow = 0x7f080136;

  public static final int bg_generate_voice_detail_popup_line = 0x7f080137;

  public static final int bg_generate_voice_detail_popup_union = 0x7f080138;

  public static final int bg_generate_voice_fun = 0x7f080139;

  public static final int bg_generate_voice_inner_card = 0x7f08013a;

  public static final int bg_generate_voice_outer_card = 0x7f08013b;

  public static final int bg_generate_words_input = 0x7f08013c;

  public static final int bg_generate_words_tool = 0x7f08013d;

  public static final int bg_global_top_banner = 0x7f08013e;

  /**
   * The two gradient names split at the character after bg_gradient_: 0 is below f. So
   * 00ffffff_ffffff_90 takes 0x13f and bg_gradient_ffffff takes 0x140.
   */
  public static final int bg_gradient_00ffffff_ffffff_90 = 0x7f08013f;

  public static final int bg_gradient_ffffff = 0x7f080140;

  public static final int bg_guide_bubble_mine_files = 0x7f080141;

  public static final int bg_home_collect_character = 0x7f080142;

  public static final int bg_home_member_first_open = 0x7f080143;

  public static final int bg_home_member_token_pill = 0x7f080144;

  public static final int bg_home_my_character = 0x7f080145;

  public static final int bg_home_recent_character_pill = 0x7f080146;

  public static final int bg_home_recent_character_prompt_bubble = 0x7f080147;

  public static final int bg_home_recent_character_tag = 0x7f080148;

  /**
   * circle sorts before r12 because c is below r. Each rNN_stroke_eaf0fa form follows its bare rNN
   * name because a prefix sorts first. The ten skeleton names cover 0x149 through 0x152.
   */
  public static final int bg_home_skeleton_circle = 0x7f080149;

  public static final int bg_home_skeleton_r12 = 0x7f08014a;

  public static final int bg_home_skeleton_r16 = 0x7f08014b;

  public static final int bg_home_skeleton_r16_stroke_eaf0fa = 0x7f08014c;

  public static final int bg_home_skeleton_r20 = 0x7f08014d;

  public static final int bg_home_skeleton_r20_stroke_eaf0fa = 0x7f08014e;

  public static final int bg_home_skeleton_r23 = 0x7f08014f;

  public static final int bg_home_skeleton_r24 = 0x7f080150;

  public static final int bg_home_skeleton_r37 = 0x7f080151;

  public static final int bg_home_skeleton_r39 = 0x7f080152;

  public static final int bg_input_gray = 0x7f080153;

  public static final int bg_input_white_rounded = 0x7f080154;

  public static final int bg_invite_code_card = 0x7f080155;

  public static final int bg_invite_code_input_field = 0x7f080156;

  public static final int bg_item_clone_cover_song_normal = 0x7f080157;

  public static final int bg_item_clone_cover_song_selected = 0x7f080158;

  public static final int bg_item_main_timbre_square_type = 0x7f080159;

  public static final int bg_legacy_user_upgrade_button = 0x7f08015a;

  public static final int bg_legacy_user_upgrade_dialog = 0x7f08015b;

  public static final int bg_logout_button = 0x7f08015c;

  public static final int bg_main_clone_card_bg = 0x7f08015d;

  public static final int bg_main_color_10dp = 0x7f08015e;

  public static final int bg_main_function_bg = 0x7f08015f;

  public static final int bg_main_home_afflatus = 0x7f080160;

  public static final int bg_main_home_ai_read_shadow = 0x7f080161;

  public static final int bg_main_home_ai_read_text = 0x7f080162;

  public static final int bg_main_home_ai_sing = 0x7f080163;

  public static final int bg_main_home_ai_sing_shadow = 0x7f080164;

  public static final int bg_main_play_card_bg = 0x7f080165;

  public static final int bg_membership_compare_section = 0x7f080166;

  public static final int bg_membership_first_month_tag = 0x7f080167;

  public static final int bg_membership_pay_type_group = 0x7f080168;

  public static final int bg_membership_pay_type_selected = 0x7f080169;

  public static final int bg_membership_plan_divider_selected = 0x7f08016a;

  public static final int bg_membership_plan_divider_unselected = 0x7f08016b;

  public static final int bg_membership_plan_group = 0x7f08016c;

  /**
   * The bare bg_membership_plan_selected takes 0x16d. Its _base, _highlight and _stroke forms
   * follow in b < h < s order at 0x16e to 0x170. bg_membership_plan_unselected then follows at
   * 0x171 because s is below u.
   */
  public static final int bg_membership_plan_selected = 0x7f08016d;

  public static final int bg_membership_plan_selected_base = 0x7f08016e;

  public static final int bg_membership_plan_selected_highlight = 0x7f08016f;

  public static final int bg_membership_plan_selected_stroke = 0x7f080170;

  public static final int bg_membership_plan_unselected = 0x7f080171;

  public static final int bg_membership_points_card = 0x7f080172;

  public static final int bg_membership_points_inner = 0x7f080173;

  public static final int bg_membership_subscribe_button = 0x7f080174;

  public static final int bg_membership_subscribe_glow = 0x7f080175;

  public static final int bg_membership_top_gradient = 0x7f080176;

  public static final int bg_membership_year_discount_tag = 0x7f080177;

  public static final int bg_menu_container = 0x7f080178;

  public static final int bg_menu_divider = 0x7f080179;

  public static final int bg_menu_item_bottom = 0x7f08017a;

  public static final int bg_menu_item_top = 0x7f08017b;

  public static final int bg_message_card = 0x7f08017c;

  public static final int bg_message_tab_container = 0x7f08017d;

  /**
   * selected and selector share the first seven letters and split at e versus o, so the three tab
   * names take 0x17e (selected), 0x17f (selector) and 0x180 (unselected); 0x180 is 384.
   */
  public static final int bg_message_tab_selected = 0x7f08017e;

  public static final int bg_message_tab_selector = 0x7f08017f;

  public static final int bg_message_tab_unselected = 0x7f080180;

  public static final int bg_mine_avatar_border = 0x7f080181;

  public static final int bg_mine_points_inner = 0x7f080182;

  public static final int bg_mine_points_recharge = 0x7f080183;

  public static final int bg_mine_profile_entry = 0x7f080184;

  public static final int bg_mine_profile_info_tag = 0x7f080185;

  public static final int bg_mine_profile_reward_pill = 0x7f080186;

  public static final int bg_new_user_offer_button = 0x7f080187;

  public static final int bg_new_user_offer_dialog_card = 0x7f080188;

  public static final int bg_new_user_offer_original_price = 0x7f080189;

  public static final int bg_one_login = 0x7f08018a;

  public static final int bg_open_vip = 0x7f08018b;

  public static final int bg_payment_alipay_offer_badge = 0x7f08018c;

  public static final int bg_payment_bottom_sheet = 0x7f08018d;

  public static final int bg_payment_floating_card = 0x7f08018e;

  public static final int bg_payment_methods_container = 0x7f08018f;

  /**
   * Position 345 from the start: 55 + 345 = 400, which is 0x190, so this field is 2131231120 in
   * decimal.
   */
  public static final int bg_play_status = 0x7f080190;

  public static final int bg_points_buy_button = 0x7f080191;

  public static final int bg_points_conversion_dialog_card = 0x7f080192;

  public static final int bg_points_conversion_hint = 0x7f080193;

  public static final int bg_points_conversion_known = 0x7f080194;

  public static final int bg_points_cost_detail_popup_line = 0x7f080195;

  public static final int bg_points_cost_detail_popup_union = 0x7f080196;

  public static final int bg_points_insufficient_card = 0x7f080197;

  public static final int bg_points_insufficient_membership = 0x7f080198;

  public static final int bg_points_insufficient_recharge = 0x7f080199;

  public static final int bg_points_purchase_balance_card = 0x7f08019a;

  public static final int bg_points_purchase_button = 0x7f08019b;

  public static final int bg_points_purchase_hero = 0x7f08019c;

  public static final int bg_points_purchase_membership_banner = 0x7f08019d;

  public static final int bg_points_purchase_open_membership_button = 0x7f08019e;

  public static final int bg_points_purchase_option_normal = 0x7f08019f;

  public static final int bg_points_purchase_option_selected = 0x7f0801a0;

  /**
   * bottom, middle and top sort by first letter, b < m < t, giving the three points-record names
   * 0x1a1, 0x1a2 and 0x1a3.
   */
  public static final int bg_points_record_bottom = 0x7f0801a1;

  public static final int bg_points_record_middle = 0x7f0801a2;

  public static final int bg_points_record_top = 0x7f0801a3;

  public static final int bg_points_summary_inner = 0x7f0801a4;

  public static final int bg_points_tab_selected = 0x7f0801a5;

  public static final int bg_points_tab_selector = 0x7f0801a6;

  public static final int bg_points_tab_unselected = 0x7f0801a7;

  /**
   * bg_primary_button takes 0x1a8 and its suffixed forms follow. _16 comes before _disabled
   * because 1 is below d, giving 0x1a9 and 0x1aa, and _disabled_16 is 0x1ab.
   */
  public static final int bg_primary_button = 0x7f0801a8;

  public static final int bg_primary_button_16 = 0x7f0801a9;

  public static final int bg_primary_button_disabled = 0x7f0801aa;

  public static final int bg_primary_button_disabled_16 = 0x7f0801ab;

  public static final int bg_profile_avatar_border = 0x7f0801ac;

  public static final int bg_profile_grid_option_normal = 0x7f0801ad;

  public static final int bg_profile_grid_option_selected = 0x7f0801ae;

  public static final int bg_profile_picker_confirm_button = 0x7f0801af;

  public static final int bg_profile_picker_drag_bar = 0x7f0801b0;

  public static final int bg_profile_picker_sheet = 0x7f0801b1;

  public static final int bg_profile_primary_button_16 = 0x7f0801b2;

  public static final int bg_profile_primary_button_disabled = 0x7f0801b3;

  public static final int bg_purchase_button = 0x7f0801b4;

  public static final int bg_random_generate_sample = 0x7f0801b5;

  public static final int bg_read_file_progress = 0x7f0801b6;

  public static final int bg_recommend_character = 0x7f0801b7;

  /**
   * record_, recordi and records split at the seventh character, _ < i < s. So bg_record_item,
   * bg_recording and bg_records_container take 0x1b8, 0x1b9 and 0x1ba.
   */
  public static final int bg_record_item = 0x7f0801b8;

  public static final int bg_recording = 0x7f0801b9;

  public static final int bg_records_container = 0x7f0801ba;

  public static final int bg_redeem_button = 0x7f0801bb;

  public static final int bg_redeem_button_disabled = 0x7f0801bc;

  public static final int bg_redeem_code_detect_code_container = 0x7f0801bd;

  public static final int bg_redeem_code_detect_dialog_inner = 0x7f0801be;

  public static final int bg_redeem_code_detect_dialog_outer = 0x7f0801bf;

  public static final int bg_redeem_code_detect_label = 0x7f0801c0;

  public static final int bg_redeem_code_detect_redeem_btn = 0x7f0801c1;

  public static final int bg_redeem_role_bottom_gradient = 0x7f0801c2;

  public static final int bg_redeem_role_button_disabled = 0x7f0801c3;

  public static final int bg_redeem_role_button_enabled = 0x7f0801c4;

  public static final int bg_redeem_role_card_empty = 0x7f0801c5;

  public static final int bg_redeem_role_card_filled = 0x7f0801c6;

  public static final int bg_redeem_role_input = 0x7f0801c7;

  public static final int bg_redeem_role_page = 0x7f0801c8;

  public static final int bg_redeem_section = 0x7f0801c9;

  public static final int bg_redeem_success_signature = 0x7f0801ca;

  public static final int bg_redeem_success_single_tone_card = 0x7f0801cb;

  public static final int bg_redeem_success_single_tone_overlay = 0x7f0801cc;

  public static final int bg_redeem_success_trial_btn = 0x7f0801cd;

  public static final int bg_redeem_success_voice_card = 0x7f0801ce;

  public static final int bg_redeem_success_voice_card_overlay = 0x7f0801cf;

  /**
   * voice_item is a prefix of voice_item_02, so the two take 0x1d0 and 0x1d1. voice_single_item
   * comes after both at 0x1d2 because i is below s.
   */
  public static final int bg_redeem_success_voice_item = 0x7f0801d0;

  public static final int bg_redeem_success_voice_item_02 = 0x7f0801d1;

  public static final int bg_redeem_success_voice_single_item = 0x7f0801d2;

  /**
   * red sorts before res because d is below s, so this name follows every bg_redeem_ name and
   * takes 0x1d3.
   */
  public static final int bg_resend_button = 0x7f0801d3;

  public static final int bg_rounded_20_border_33000000 = 0x7f0801d4;

  public static final int bg_select_character_avatar_border = 0x7f0801d5;

  public static final int bg_select_character_empty_image = 0x7f0801d6;

  public static final int bg_select_character_export_card = 0x7f0801d7;

  public static final int bg_select_character_export_tag = 0x7f0801d8;

  public static final int bg_select_character_header = 0x7f0801d9;

  public static final int bg_select_character_tag = 0x7f0801da;

  public static final int bg_select_character_timbre_normal = 0x7f0801db;

  public static final int bg_select_character_timbre_selected = 0x7f0801dc;

  public static final int bg_select_character_trial = 0x7f0801dd;

  public static final int bg_selection_button = 0x7f0801de;

  public static final int bg_shape_gradient_ffffff_0_ffffff_100 = 0x7f0801df;

  public static final int bg_shape_lt20_rt20_solid_f6f8fa = 0x7f0801e0;

  public static final int bg_shape_lt20_rt20_solid_ffffff = 0x7f0801e1;

  public static final int bg_shape_radius_12_solid_000000_10 = 0x7f0801e2;

  public static final int bg_shape_radius_12_solid_d3dcfd = 0x7f0801e3;

  public static final int bg_shape_radius_12_solid_ffffff = 0x7f0801e4;

  public static final int bg_shape_radius_12_solid_msk_main = 0x7f0801e5;

  public static final int bg_shape_radius_16_solid_d8dae5 = 0x7f0801e6;

  public static final int bg_shape_radius_16_stroke_05_eaf0fa_solid_f2f7ff = 0x7f0801e7;

  public static final int bg_shape_radius_16_stroke_05_eaf0fa_solid_ffffff = 0x7f0801e8;

  public static final int bg_shape_radius_28_solid_204eff_50 = 0x7f0801e9;

  public static final int bg_shape_radius_29_solid_204eff = 0x7f0801ea;

  public static final int bg_shape_radius_42_solid_f8fafb = 0x7f0801eb;

  public static final int bg_shape_radius_44_solid_d8dae5 = 0x7f0801ec;

  public static final int bg_shape_radius_48_solid_44597b = 0x7f0801ed;

  public static final int bg_shape_radius_48_solid_44597b_10 = 0x7f0801ee;

  public static final int bg_shape_radius_48_solid_ffffff = 0x7f0801ef;

  /**
   * radius_4_ lands after every radius_48_ name because 8 (0x38) is below the underscore (0x5f).
   * This field therefore takes 0x1f0, 496, right after bg_shape_radius_48_solid_ffffff at 0x1ef.
   */
  public static final int bg_shape_radius_4_solid_d8dae5_10 = 0x7f0801f0;

  public static final int bg_shape_radius_50_solid_44597b = 0x7f0801f1;

  public static final int bg_shape_radius_50_solid_ffffff = 0x7f0801f2;

  public static final int bg_shape_radius_50_stroke_05_eaf0fa_solid_ffffff = 0x7f0801f3;

  public static final int bg_shape_radius_84_stroke_05_204eff = 0x7f0801f4;

  public static final int bg_shape_radius_84_stroke_05_44597b = 0x7f0801f5;

  /**
   * Both radius_84_ names come before this radius_8_ name because 4 is below the underscore. They
   * take 0x1f4 and 0x1f5, and this field 0x1f6.
   */
  public static final int bg_shape_radius_8_solid_081c52_10 = 0x7f0801f6;

  public static final int bg_shape_radius_8_solid_204eff_50 = 0x7f0801f7;

  public static final int bg_shape_radius_top12_solid_f8fafb = 0x7f0801f8;

  public static final int bg_shape_stroke_05_eaf0fa = 0x7f0801f9;

  /**
   * delay_time sorts before selected because d is below s, so the four share-voice names take
   * 0x1fa and 0x1fb for the delay_time pair and 0x1fc and 0x1fd for the plain pair.
   */
  public static final int bg_share_voice_msg_delay_time_selected = 0x7f0801fa;

  public static final int bg_share_voice_msg_delay_time_unselected = 0x7f0801fb;

  public static final int bg_share_voice_msg_selected = 0x7f0801fc;

  public static final int bg_share_voice_msg_unselected = 0x7f0801fd;

  public static final int bg_skeleton_12dp = 0x7f0801fe;

  public static final int bg_skeleton_16dp = 0x7f0801ff;

  /**
   * The low part passes from 0x1ff (bg_skeleton_16dp) to 0x200 here. 0x200 is 512, so this field
   * is 2131231232 in decimal.
   */
  public static final int bg_skeleton_43dp = 0x7f080200;

  public static final int bg_splash_ad_control = 0x7f080201;

  public static final int bg_synthesis_submit_success_avatar = 0x7f080202;

  public static final int bg_thumb = 0x7f080203;

  public static final int bg_timbre_avatar_bottom_black_gradient = 0x7f080204;

  public static final int bg_timbre_avatar_clip_16 = 0x7f080205;

  public static final int bg_timbre_avatar_mask_16_msk_main = 0x7f080206;

  public static final int bg_timbre_avatar_mask_circle_msk_main = 0x7f080207;

  public static final int bg_timbre_avatar_mask_top12_80204eff = 0x7f080208;

  public static final int bg_timbre_avatar_stroke = 0x7f080209;

  public static final int bg_timbre_clone_enter = 0x7f08020a;

  public static final int bg_timbre_collect_icon_overlay = 0x7f08020b;

  public static final int bg_timbre_collected_header_gradient = 0x7f08020c;

  public static final int bg_timbre_create_character_action = 0x7f08020d;

  public static final int bg_timbre_create_character_entry = 0x7f08020e;

  public static final int bg_timbre_detail_action_white_round = 0x7f08020f;

  public static final int bg_timbre_detail_ai_badge = 0x7f080210;

  public static final int bg_timbre_detail_cover_inner_16 = 0x7f080211;

  public static final int bg_timbre_detail_cover_inner_24 = 0x7f080212;

  public static final int bg_timbre_detail_cover_rounded_10 = 0x7f080213;

  public static final int bg_timbre_detail_cover_stroke_16_20w_2dp = 0x7f080214;

  public static final int bg_timbre_detail_cover_stroke_24_20w_2dp = 0x7f080215;

  public static final int bg_timbre_detail_first_offer = 0x7f080216;

  public static final int bg_timbre_detail_more_menu = 0x7f080217;

  public static final int bg_timbre_detail_official_clone_card = 0x7f080218;

  public static final int bg_timbre_detail_play_overlay = 0x7f080219;

  public static final int bg_timbre_detail_primary_button = 0x7f08021a;

  public static final int bg_timbre_detail_role_tag = 0x7f08021b;

  public static final int bg_timbre_detail_tip_bar = 0x7f08021c;

  public static final int bg_timbre_detail_toolbar_btn_circle = 0x7f08021d;

  public static final int bg_timbre_detail_top_black_gradient = 0x7f08021e;

  public static final int bg_timbre_detail_wave_placeholder = 0x7f08021f;

  /**
   * The three dialog-avatar names split at the character after avatar_: 2, c and i, which gives
   * 0x220, 0x221 and 0x222.
   */
  public static final int bg_timbre_dialog_avatar_20dp_05dp_10black = 0x7f080220;

  public static final int bg_timbre_dialog_avatar_clip_20dp = 0x7f080221;

  public static final int bg_timbre_dialog_avatar_inner_stroke_20dp_05dp_10black = 0x7f080222;

  public static final int bg_timbre_dialog_character_card = 0x7f080223;

  public static final int bg_timbre_dialog_popup_panel = 0x7f080224;

  /**
   * use_ and usin split at the fourth character, e < i, so popup_use_btn is 0x225 and
   * popup_using_btn is 0x226. The plain use_btn and using_btn pair repeats this at 0x229 and
   * 0x22a.
   */
  public static final int bg_timbre_dialog_popup_use_btn = 0x7f080225;

  public static final int bg_timbre_dialog_popup_using_btn = 0x7f080226;

  public static final int bg_timbre_dialog_reading_row = 0x7f080227;

  public static final int bg_timbre_dialog_role_tag = 0x7f080228;

  public static final int bg_timbre_dialog_use_btn = 0x7f080229;

  public static final int bg_timbre_dialog_using_btn = 0x7f08022a;

  public static final int bg_timbre_quick_actions_card = 0x7f08022b;

  public static final int bg_timbre_recommend_key = 0x7f08022c;

  /**
   * bg_timbre_search_action is a prefix of the next two names and takes 0x22d. _disabled and
   * _enabled follow as 0x22e and 0x22f because d is below e.
   */
  public static final int bg_timbre_search_action = 0x7f08022d;

  public static final int bg_timbre_search_action_disabled = 0x7f08022e;

  public static final int bg_timbre_search_action_enabled = 0x7f08022f;

  /**
   * The rank digits 1, 2 and 3 sort below the letter o, so hot_rank_1 through hot_rank_3 take
   * 0x230 to 0x232 and hot_rank_other takes 0x233.
   */
  public static final int bg_timbre_search_hot_rank_1 = 0x7f080230;

  public static final int bg_timbre_search_hot_rank_2 = 0x7f080231;

  public static final int bg_timbre_search_hot_rank_3 = 0x7f080232;

  public static final int bg_timbre_search_hot_rank_other = 0x7f080233;

  /**
   * active sorts before idle, and idle is a prefix of idle_dialog, giving 0x234, 0x235 and 0x236.
   */
  public static final int bg_timbre_search_input_active = 0x7f080234;

  public static final int bg_timbre_search_input_idle = 0x7f080235;

  public static final int bg_timbre_search_input_idle_dialog = 0x7f080236;

  public static final int bg_timbre_top_tab_indicator = 0x7f080237;

  public static final int bg_track_selected = 0x7f080238;

  public static final int bg_track_unselected = 0x7f080239;

  public static final int bg_translation_popup = 0x7f08023a;

  public static final int bg_translation_selected = 0x7f08023b;

  public static final int bg_translation_selected_bottom = 0x7f08023c;

  public static final int bg_unread_dot = 0x7f08023d;

  public static final int bg_update_app = 0x7f08023e;

  public static final int bg_update_app_content = 0x7f08023f;

  public static final int bg_update_app_func = 0x7f080240;

  public static final int bg_update_app_image = 0x7f080241;

  public static final int bg_video_bottom_bar_1 = 0x7f080242;

  public static final int bg_video_bottom_bar_2 = 0x7f080243;

  public static final int bg_video_bottom_gradient = 0x7f080244;

  public static final int bg_video_bottom_points_divider = 0x7f080245;

  public static final int bg_video_bottom_points_pill = 0x7f080246;

  public static final int bg_video_genegrate = 0x7f080247;

  public static final int bg_video_info_layout = 0x7f080248;

  public static final int bg_white10_1dp_radius_22dp = 0x7f080249;

  /**
   * white10 sorts before white_ because 1 (0x31) is below the underscore (0x5f). So
   * bg_white10_1dp_radius_22dp is 0x249 and this name 0x24a.
   */
  public static final int bg_white_12_radius = 0x7f08024a;

  public static final int bg_white_14dp = 0x7f08024b;

  public static final int bg_white_3dp_radius_22dp = 0x7f08024c;

  /**
   * After bg_white_, 3 is below 5, so the 3dp name is 0x24c and the 50_to_100 name 0x24d.
   * bg_white_rounded_button follows at 0x24e because digits sort below letters.
   */
  public static final int bg_white_50_to_100_radius_22dp = 0x7f08024d;

  public static final int bg_white_rounded_button = 0x7f08024e;

  public static final int bg_work_card_action_group = 0x7f08024f;

  public static final int bg_work_card_export_disabled = 0x7f080250;

  public static final int bg_work_card_media_tag = 0x7f080251;

  public static final int bg_work_default = 0x7f080252;

  public static final int bg_work_detail_action = 0x7f080253;

  public static final int bg_work_detail_audio_card = 0x7f080254;

  public static final int bg_work_detail_audio_play = 0x7f080255;

  public static final int bg_work_detail_audio_seekbar = 0x7f080256;

  public static final int bg_work_detail_audio_seekbar_thumb = 0x7f080257;

  public static final int bg_work_detail_evaluate = 0x7f080258;

  public static final int bg_work_detail_media_placeholder = 0x7f080259;

  public static final int bg_work_detail_play_overlay = 0x7f08025a;

  public static final int bg_work_detail_progress = 0x7f08025b;

  public static final int bg_work_detail_progress_track = 0x7f08025c;

  public static final int bg_work_detail_type_tag = 0x7f08025d;

  public static final int bg_work_evaluate_action_button = 0x7f08025e;

  public static final int bg_work_evaluate_panel = 0x7f08025f;

  public static final int bg_work_item_card = 0x7f080260;

  public static final int bg_work_more_menu_container = 0x7f080261;

  /**
   * bottom, single and top sort b < s < t, so these three more-menu names take 0x262 to 0x264.
   * 0x264 is the last bg_ value.
   */
  public static final int bg_work_more_menu_item_bottom = 0x7f080262;

  public static final int bg_work_more_menu_item_single = 0x7f080263;

  public static final int bg_work_more_menu_item_top = 0x7f080264;

  /**
   * bl sorts after bg because l is above g, so blue_noise follows the whole bg_ run at 0x265,
   * which is 613, or 2131231333 in decimal.
   */
  public static final int blue_noise = 0x7f080265;

  /**
   * Each bare state name sorts before its _to_ transition name because it is a prefix of it, and
   * checked sorts before unchecked. This gives 0x266, 0x267, 0x268 and 0x269.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f080266;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080267;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f080268;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080269;

  public static final int btn_generate_voice = 0x7f08026a;

  /**
   * off sorts before on because f is below n, and each bare name sorts before its _to_ form. The
   * four radio names therefore take 0x26b to 0x26e, with btn_generate_voice at 0x26a between the
   * checkbox and radio groups.
   */
  public static final int btn_radio_off_mtrl = 0x7f08026b;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08026c;

  public static final int btn_radio_on_mtrl = 0x7f08026d;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08026e;

  public static final int btn_to_clone_for_clip = 0x7f08026f;

  public static final int design_fab_background = 0x7f080270;

  public static final int design_ic_visibility = 0x7f080271;

  public static final int design_ic_visibility_off = 0x7f080272;

  public static final int design_password_eye = 0x7f080273;

  public static final int design_snackbar_background = 0x7f080274;

  /**
   * dialog2 sorts before dialog_ because 2 is below the underscore, so dialog2_shape_bg is 0x275
   * and dialog_first_login 0x276.
   */
  public static final int dialog2_shape_bg = 0x7f080275;

  public static final int dialog_first_login = 0x7f080276;

  public static final int dialog_permission_shape_bg = 0x7f080277;

  public static final int divider = 0x7f080278;

  /**
   * Start of the 79 exo_ fields, 0x279 through 0x2c7, that is 633 through 711. The count is 711 −
   * 633 + 1.
   */
  public static final int exo_controls_fastforward = 0x7f080279;

  public static final int exo_controls_fullscreen_enter = 0x7f08027a;

  public static final int exo_controls_fullscreen_exit = 0x7f08027b;

  public static final int exo_controls_next = 0x7f08027c;

  public static final int exo_controls_pause = 0x7f08027d;

  public static final int exo_controls_play = 0x7f08027e;

  public static final int exo_controls_previous = 0x7f08027f;

  /**
   * all sorts before off, and off before one because f is below n. The three repeat names
   * therefore take 0x280, 0x281 and 0x282.
   */
  public static final int exo_controls_repeat_all = 0x7f080280;

  public static final int exo_controls_repeat_off = 0x7f080281;

  public static final int exo_controls_repeat_one = 0x7f080282;

  public static final int exo_controls_rewind = 0x7f080283;

  /**
   * off and on split at the second letter, f < n, so shuffle_off is 0x284 and shuffle_on 0x285.
   */
  public static final int exo_controls_shuffle_off = 0x7f080284;

  public static final int exo_controls_shuffle_on = 0x7f080285;

  public static final int exo_controls_vr = 0x7f080286;

  public static final int exo_edit_mode_logo = 0x7f080287;

  public static final int exo_ic_audiotrack = 0x7f080288;

  public static final int exo_ic_check = 0x7f080289;

  public static final int exo_ic_chevron_left = 0x7f08028a;

  public static final int exo_ic_chevron_right = 0x7f08028b;

  public static final int exo_ic_default_album_image = 0x7f08028c;

  public static final int exo_ic_forward = 0x7f08028d;

  public static final int exo_ic_fullscreen_enter = 0x7f08028e;

  public static final int exo_ic_fullscreen_exit = 0x7f08028f;

  public static final int exo_ic_pause_circle_filled = 0x7f080290;

  public static final int exo_ic_play_circle_filled = 0x7f080291;

  public static final int exo_ic_rewind = 0x7f080292;

  public static final int exo_ic_settings = 0x7f080293;

  public static final int exo_ic_skip_next = 0x7f080294;

  public static final int exo_ic_skip_previous = 0x7f080295;

  public static final int exo_ic_speed = 0x7f080296;

  public static final int exo_ic_subtitle_off = 0x7f080297;

  public static final int exo_ic_subtitle_on = 0x7f080298;

  /**
   * exo_ic_ sorts before exo_icon because the underscore is below o. All exo_ic_ names therefore
   * end at 0x298, and this first exo_icon_ name takes 0x299.
   */
  public static final int exo_icon_circular_play = 0x7f080299;

  public static final int exo_icon_fastforward = 0x7f08029a;

  public static final int exo_icon_fullscreen_enter = 0x7f08029b;

  public static final int exo_icon_fullscreen_exit = 0x7f08029c;

  public static final int exo_icon_next = 0x7f08029d;

  public static final int exo_icon_pause = 0x7f08029e;

  public static final int exo_icon_play = 0x7f08029f;

  public static final int exo_icon_previous = 0x7f0802a0;

  public static final int exo_icon_repeat_all = 0x7f0802a1;

  public static final int exo_icon_repeat_off = 0x7f0802a2;

  public static final int exo_icon_repeat_one = 0x7f0802a3;

  public static final int exo_icon_rewind = 0x7f0802a4;

  public static final int exo_icon_shuffle_off = 0x7f0802a5;

  public static final int exo_icon_shuffle_on = 0x7f0802a6;

  public static final int exo_icon_stop = 0x7f0802a7;

  public static final int exo_icon_vr = 0x7f0802a8;

  public static final int exo_notification_fastforward = 0x7f0802a9;

  public static final int exo_notification_next = 0x7f0802aa;

  public static final int exo_notification_pause = 0x7f0802ab;

  public static final int exo_notification_play = 0x7f0802ac;

  public static final int exo_notification_previous = 0x7f0802ad;

  public static final int exo_notification_rewind = 0x7f0802ae;

  public static final int exo_notification_small_icon = 0x7f0802af;

  public static final int exo_notification_stop = 0x7f0802b0;

  public static final int exo_rounded_rectangle = 0x7f0802b1;

  public static final int exo_styled_controls_audiotrack = 0x7f0802b2;

  public static final int exo_styled_controls_check = 0x7f0802b3;

  public static final int exo_styled_controls_fastforward = 0x7f0802b4;

  public static final int exo_styled_controls_fullscreen_enter = 0x7f0802b5;

  public static final int exo_styled_controls_fullscreen_exit = 0x7f0802b6;

  public static final int exo_styled_controls_next = 0x7f0802b7;

  public static final int exo_styled_controls_overflow_hide = 0x7f0802b8;

  public static final int exo_styled_controls_overflow_show = 0x7f0802b9;

  public static final int exo_styled_controls_pause = 0x7f0802ba;

  public static final int exo_styled_controls_play = 0x7f0802bb;

  public static final int exo_styled_controls_previous = 0x7f0802bc;

  public static final int exo_styled_controls_repeat_all = 0x7f0802bd;

  public static final int exo_styled_controls_repeat_off = 0x7f0802be;

  public static final int exo_styled_controls_repeat_one = 0x7f0802bf;

  public static final int exo_styled_controls_rewind = 0x7f0802c0;

  public static final int exo_styled_controls_settings = 0x7f0802c1;

  public static final int exo_styled_controls_shuffle_off = 0x7f0802c2;

  public static final int exo_styled_controls_shuffle_on = 0x7f0802c3;

  public static final int exo_styled_controls_speed = 0x7f0802c4;

  public static final int exo_styled_controls_subtitle_off = 0x7f0802c5;

  public static final int exo_styled_controls_subtitle_on = 0x7f0802c6;

  /**
   * Last exo_ field, 0x2c7 or 711. gt_ names follow because e is below g.
   */
  public static final int exo_styled_controls_vr = 0x7f0802c7;

  /**
   * Start of 15 gt_one_login_ fields, 0x2c8 through 0x2d6; 0x2c8 is 712, position 657 from the
   * start.
   */
  public static final int gt_one_login_auth_dialog_disagree_btn = 0x7f0802c8;

  public static final int gt_one_login_auth_dialog_disagree_btn_normal = 0x7f0802c9;

  public static final int gt_one_login_auth_dialog_disagree_btn_pressed = 0x7f0802ca;

  public static final int gt_one_login_bg = 0x7f0802cb;

  /**
   * btn is a prefix of every name in this block. The bare name takes 0x2cc, normal and pressed
   * follow at 0x2cd and 0x2ce, and the unchecked forms, since n is below u, take 0x2cf to 0x2d1.
   */
  public static final int gt_one_login_btn = 0x7f0802cc;

  public static final int gt_one_login_btn_normal = 0x7f0802cd;

  public static final int gt_one_login_btn_pressed = 0x7f0802ce;

  public static final int gt_one_login_btn_unchecked = 0x7f0802cf;

  public static final int gt_one_login_btn_unchecked_normal = 0x7f0802d0;

  public static final int gt_one_login_btn_unchecked_pressed = 0x7f0802d1;

  public static final int gt_one_login_checked = 0x7f0802d2;

  public static final int gt_one_login_dialog_bg = 0x7f0802d3;

  public static final int gt_one_login_ic_chevron_left_black = 0x7f0802d4;

  public static final int gt_one_login_logo = 0x7f0802d5;

  public static final int gt_one_login_unchecked = 0x7f0802d6;

  /**
   * Start of the 249 ic_ fields, 0x2d7 through 0x3cf, that is 727 through 975.
   */
  public static final int ic_ai_arrow_down = 0x7f0802d7;

  public static final int ic_ai_audio_identification_info = 0x7f0802d8;

  public static final int ic_ai_generated_content = 0x7f0802d9;

  public static final int ic_ai_preference = 0x7f0802da;

  public static final int ic_ai_quote_left = 0x7f0802db;

  public static final int ic_ai_quote_right = 0x7f0802dc;

  public static final int ic_ai_regenerate = 0x7f0802dd;

  public static final int ic_ai_use = 0x7f0802de;

  public static final int ic_alipay = 0x7f0802df;

  public static final int ic_arrow_back = 0x7f0802e0;

  public static final int ic_arrow_back_black_24 = 0x7f0802e1;

  public static final int ic_arrow_back_black_24dp = 0x7f0802e2;

  /**
   * The bare ic_arrow_right is 0x2e3. Its suffixed forms follow in 7 < m < w order: _7898bc_12 at
   * 0x2e4, _mine at 0x2e5 and _white_12 at 0x2e6.
   */
  public static final int ic_arrow_right = 0x7f0802e3;

  public static final int ic_arrow_right_7898bc_12 = 0x7f0802e4;

  public static final int ic_arrow_right_mine = 0x7f0802e5;

  public static final int ic_arrow_right_white_12 = 0x7f0802e6;

  /**
   * failed, normal and processing sort f < n < p, so the three audio-file names take 0x2e7, 0x2e8
   * and 0x2e9.
   */
  public static final int ic_audio_file_failed = 0x7f0802e7;

  public static final int ic_audio_file_normal = 0x7f0802e8;

  public static final int ic_audio_file_processing = 0x7f0802e9;

  public static final int ic_back_arrow = 0x7f0802ea;

  public static final int ic_call_answer = 0x7f0802eb;

  public static final int ic_call_answer_low = 0x7f0802ec;

  public static final int ic_call_answer_video = 0x7f0802ed;

  public static final int ic_call_answer_video_low = 0x7f0802ee;

  public static final int ic_call_decline = 0x7f0802ef;

  public static final int ic_call_decline_low = 0x7f0802f0;

  public static final int ic_character_clone_timbre_count_limit = 0x7f0802f1;

  public static final int ic_character_collect_off = 0x7f0802f2;

  public static final int ic_character_collect_on = 0x7f0802f3;

  public static final int ic_character_detail_ai_copy = 0x7f0802f4;

  public static final int ic_character_detail_ai_sparkle = 0x7f0802f5;

  public static final int ic_character_detail_creation_read_text = 0x7f0802f6;

  public static final int ic_character_detail_creation_song_cover = 0x7f0802f7;

  public static final int ic_character_detail_creation_video_dubbing = 0x7f0802f8;

  public static final int ic_character_detail_creation_voice_message = 0x7f0802f9;

  public static final int ic_character_detail_edit = 0x7f0802fa;

  public static final int ic_character_detail_favorite_selected = 0x7f0802fb;

  public static final int ic_character_detail_input_quote = 0x7f0802fc;

  public static final int ic_character_detail_keyboard = 0x7f0802fd;

  public static final int ic_character_detail_quote = 0x7f0802fe;

  public static final int ic_character_detail_refresh = 0x7f0802ff;

  /**
   * The low part passes from 0x2ff (ic_character_detail_refresh) to 0x300 here. 0x300 is 768, so
   * this field is 2131231488 in decimal.
   */
  public static final int ic_character_detail_song_action_pause = 0x7f080300;

  public static final int ic_character_detail_song_action_play = 0x7f080301;

  public static final int ic_character_detail_song_pause = 0x7f080302;

  public static final int ic_character_detail_song_play = 0x7f080303;

  public static final int ic_character_detail_song_playing = 0x7f080304;

  public static final int ic_character_detail_sparkle_subtle = 0x7f080305;

  public static final int ic_character_detail_speech_pause = 0x7f080306;

  public static final int ic_character_detail_speech_play = 0x7f080307;

  public static final int ic_character_detail_thinking_star = 0x7f080308;

  /**
   * checkbox_checked sorts before checkbox_circle_ because h is below i, and the circle names come
   * before checkbox_unchecked because c is below u. The four take 0x309 to 0x30c.
   */
  public static final int ic_checkbox_checked = 0x7f080309;

  public static final int ic_checkbox_circle_checked = 0x7f08030a;

  public static final int ic_checkbox_circle_unchecked = 0x7f08030b;

  public static final int ic_checkbox_unchecked = 0x7f08030c;

  public static final int ic_clear = 0x7f08030d;

  public static final int ic_clear_black_24 = 0x7f08030e;

  public static final int ic_clip_create_action_placeholder_star = 0x7f08030f;

  public static final int ic_clock_black_24dp = 0x7f080310;

  public static final int ic_clone_cover_record_create = 0x7f080311;

  public static final int ic_clone_cover_record_rerecord = 0x7f080312;

  public static final int ic_close = 0x7f080313;

  public static final int ic_copy = 0x7f080314;

  public static final int ic_copywriting_assistant = 0x7f080315;

  public static final int ic_copywriting_translate = 0x7f080316;

  public static final int ic_country_code_dropdown = 0x7f080317;

  public static final int ic_country_code_search = 0x7f080318;

  public static final int ic_document = 0x7f080319;

  public static final int ic_expand_copywriting = 0x7f08031a;

  public static final int ic_export = 0x7f08031b;

  public static final int ic_export_lizhi = 0x7f08031c;

  public static final int ic_export_other = 0x7f08031d;

  public static final int ic_export_save_album = 0x7f08031e;

  public static final int ic_export_save_local = 0x7f08031f;

  public static final int ic_export_wechat = 0x7f080320;

  public static final int ic_file_format = 0x7f080321;

  public static final int ic_forward_15 = 0x7f080322;

  public static final int ic_forward_15_video = 0x7f080323;

  public static final int ic_fullscreen_close = 0x7f080324;

  public static final int ic_generate_cover_effect = 0x7f080325;

  public static final int ic_generate_cover_entry_new = 0x7f080326;

  public static final int ic_generate_template_chevron = 0x7f080327;

  public static final int ic_generate_template_default_avatar = 0x7f080328;

  public static final int ic_generate_template_music = 0x7f080329;

  public static final int ic_generate_template_switch = 0x7f08032a;

  public static final int ic_generate_template_text = 0x7f08032b;

  public static final int ic_generate_voice_crown = 0x7f08032c;

  public static final int ic_generate_voice_star = 0x7f08032d;

  public static final int ic_global_top_banner_arrow_right = 0x7f08032e;

  public static final int ic_global_top_banner_fail = 0x7f08032f;

  public static final int ic_global_top_banner_success = 0x7f080330;

  public static final int ic_guide_triangle_down_msk_main = 0x7f080331;

  public static final int ic_guide_triangle_left_light = 0x7f080332;

  public static final int ic_home_more = 0x7f080333;

  public static final int ic_home_recent_character_bubble_tail = 0x7f080334;

  public static final int ic_home_redeem_role_entry = 0x7f080335;

  public static final int ic_invite_records_empty = 0x7f080336;

  public static final int ic_keyboard_black_24dp = 0x7f080337;

  public static final int ic_launcher_background = 0x7f080338;

  public static final int ic_loading_audio = 0x7f080339;

  public static final int ic_loading_video = 0x7f08033a;

  public static final int ic_m3_chip_check = 0x7f08033b;

  public static final int ic_m3_chip_checked_circle = 0x7f08033c;

  public static final int ic_m3_chip_close = 0x7f08033d;

  public static final int ic_main_my_timbre_add = 0x7f08033e;

  /**
   * Six tab names, each followed by its _un form because a prefix sorts first, fill twelve values
   * from 0x33f to 0x34a. The tabs run files, home, mine, template, timbre, works, since template's
   * e is below timbre's i.
   */
  public static final int ic_main_nav_tab_files = 0x7f08033f;

  public static final int ic_main_nav_tab_files_un = 0x7f080340;

  public static final int ic_main_nav_tab_home = 0x7f080341;

  public static final int ic_main_nav_tab_home_un = 0x7f080342;

  public static final int ic_main_nav_tab_mine = 0x7f080343;

  public static final int ic_main_nav_tab_mine_un = 0x7f080344;

  public static final int ic_main_nav_tab_template = 0x7f080345;

  public static final int ic_main_nav_tab_template_un = 0x7f080346;

  public static final int ic_main_nav_tab_timbre = 0x7f080347;

  public static final int ic_main_nav_tab_timbre_un = 0x7f080348;

  public static final int ic_main_nav_tab_works = 0x7f080349;

  public static final int ic_main_nav_tab_works_un = 0x7f08034a;

  public static final int ic_membership_checkbox_checked = 0x7f08034b;

  public static final int ic_membership_checkbox_unchecked = 0x7f08034c;

  public static final int ic_membership_points_title_logo = 0x7f08034d;

  public static final int ic_membership_recommend_badge = 0x7f08034e;

  public static final int ic_membership_subscribe_now = 0x7f08034f;

  public static final int ic_membership_upgrade_now = 0x7f080350;

  public static final int ic_mine_edit_profile = 0x7f080351;

  public static final int ic_mine_feedback = 0x7f080352;

  public static final int ic_mine_message_center = 0x7f080353;

  public static final int ic_mine_my_files = 0x7f080354;

  public static final int ic_mine_profile_complete_edit = 0x7f080355;

  public static final int ic_mine_redeem_role = 0x7f080356;

  public static final int ic_mine_timber = 0x7f080357;

  public static final int ic_more_horizontal = 0x7f080358;

  public static final int ic_mtrl_checked_circle = 0x7f080359;

  public static final int ic_mtrl_chip_checked_black = 0x7f08035a;

  public static final int ic_mtrl_chip_checked_circle = 0x7f08035b;

  public static final int ic_mtrl_chip_close_circle = 0x7f08035c;

  public static final int ic_new_user_offer_close = 0x7f08035d;

  public static final int ic_one_login_logo = 0x7f08035e;

  public static final int ic_pause = 0x7f08035f;

  public static final int ic_pause_video = 0x7f080360;

  public static final int ic_pay_method_radio_checked = 0x7f080361;

  public static final int ic_pay_method_radio_unchecked = 0x7f080362;

  public static final int ic_payment_more_down = 0x7f080363;

  public static final int ic_play = 0x7f080364;

  public static final int ic_play_video = 0x7f080365;

  public static final int ic_points_conversion_divider = 0x7f080366;

  public static final int ic_points_conversion_hint_arrow = 0x7f080367;

  public static final int ic_points_insufficient_action_open_membership = 0x7f080368;

  public static final int ic_points_insufficient_action_open_now = 0x7f080369;

  public static final int ic_points_insufficient_action_recharge = 0x7f08036a;

  public static final int ic_points_insufficient_action_upgrade = 0x7f08036b;

  public static final int ic_points_insufficient_action_upgrade_membership = 0x7f08036c;

  public static final int ic_points_insufficient_close_default = 0x7f08036d;

  public static final int ic_points_insufficient_close_recharge = 0x7f08036e;

  public static final int ic_points_insufficient_crown = 0x7f08036f;

  public static final int ic_points_insufficient_title_open_membership = 0x7f080370;

  public static final int ic_points_insufficient_title_plain = 0x7f080371;

  public static final int ic_points_insufficient_title_upgrade_membership = 0x7f080372;

  public static final int ic_points_purchase_button_text = 0x7f080373;

  public static final int ic_points_purchase_close = 0x7f080374;

  public static final int ic_points_purchase_crown = 0x7f080375;

  public static final int ic_points_purchase_first_open = 0x7f080376;

  public static final int ic_points_purchase_only_need = 0x7f080377;

  public static final int ic_points_purchase_recommend = 0x7f080378;

  public static final int ic_points_purchase_title = 0x7f080379;

  public static final int ic_points_token_white = 0x7f08037a;

  public static final int ic_profile_avatar_default = 0x7f08037b;

  public static final int ic_profile_avatar_placeholder = 0x7f08037c;

  public static final int ic_profile_picker_close = 0x7f08037d;

  public static final int ic_random_clone_timbre = 0x7f08037e;

  public static final int ic_random_generate = 0x7f08037f;

  /**
   * The ratio names sort by character, not by number: 16_9 is 0x380, 3_4 is 0x381, 4_3 is 0x382
   * and 9_16 is 0x383, because 1 < 3 < 4 < 9.
   */
  public static final int ic_ratio_16_9 = 0x7f080380;

  public static final int ic_ratio_3_4 = 0x7f080381;

  public static final int ic_ratio_4_3 = 0x7f080382;

  public static final int ic_ratio_9_16 = 0x7f080383;

  public static final int ic_redeem_code_detect_box = 0x7f080384;

  public static final int ic_redeem_code_detect_close = 0x7f080385;

  public static final int ic_redeem_code_detect_title = 0x7f080386;

  public static final int ic_redeem_role_hero = 0x7f080387;

  public static final int ic_redeem_role_subtitle = 0x7f080388;

  public static final int ic_redeem_role_title = 0x7f080389;

  public static final int ic_rewind_15 = 0x7f08038a;

  public static final int ic_rewind_15_video = 0x7f08038b;

  public static final int ic_save = 0x7f08038c;

  public static final int ic_save_video = 0x7f08038d;

  public static final int ic_search_black_24 = 0x7f08038e;

  public static final int ic_search_refresh = 0x7f08038f;

  public static final int ic_select_character_arrow_right = 0x7f080390;

  public static final int ic_select_character_trial = 0x7f080391;

  public static final int ic_settings = 0x7f080392;

  public static final int ic_share_voice_msg_kuaishou = 0x7f080393;

  public static final int ic_star = 0x7f080394;

  public static final int ic_style_full_subtitle = 0x7f080395;

  public static final int ic_style_title = 0x7f080396;

  public static final int ic_style_white_subtitle = 0x7f080397;

  public static final int ic_synthesis_submit_loading_bg = 0x7f080398;

  public static final int ic_synthesis_submit_loading_circle = 0x7f080399;

  /**
   * Each bare name precedes its _plain form. more is a prefix of more_delete and more_plain, and
   * delete sorts before plain. Together the names span 0x39a (back) to 0x3a1 (more_plain).
   */
  public static final int ic_timbre_detail_back = 0x7f08039a;

  public static final int ic_timbre_detail_back_plain = 0x7f08039b;

  public static final int ic_timbre_detail_edit = 0x7f08039c;

  public static final int ic_timbre_detail_edit_plain = 0x7f08039d;

  public static final int ic_timbre_detail_first_offer_title = 0x7f08039e;

  public static final int ic_timbre_detail_more = 0x7f08039f;

  public static final int ic_timbre_detail_more_delete = 0x7f0803a0;

  public static final int ic_timbre_detail_more_plain = 0x7f0803a1;

  public static final int ic_timbre_detail_play = 0x7f0803a2;

  public static final int ic_timbre_detail_section_dubbing = 0x7f0803a3;

  public static final int ic_timbre_detail_section_song_cover = 0x7f0803a4;

  /**
   * down sorts before up, so the two dialog arrows take 0x3a5 and 0x3a6.
   */
  public static final int ic_timbre_dialog_arrow_down = 0x7f0803a5;

  public static final int ic_timbre_dialog_arrow_up = 0x7f0803a6;

  public static final int ic_timbre_dialog_try_listen = 0x7f0803a7;

  public static final int ic_timbre_dialog_try_listen_playing_placeholder = 0x7f0803a8;

  public static final int ic_timbre_empty_request = 0x7f0803a9;

  public static final int ic_timbre_import_record = 0x7f0803aa;

  public static final int ic_timbre_import_upload = 0x7f0803ab;

  public static final int ic_timbre_import_video = 0x7f0803ac;

  public static final int ic_timbre_lib_search_back = 0x7f0803ad;

  public static final int ic_timbre_lib_search_clear = 0x7f0803ae;

  public static final int ic_timbre_lib_search_entry = 0x7f0803af;

  public static final int ic_timbre_mine_create_character = 0x7f0803b0;

  public static final int ic_timbre_more_edit = 0x7f0803b1;

  public static final int ic_timbre_quick_actions_arrow = 0x7f0803b2;

  public static final int ic_timbre_quick_actions_close = 0x7f0803b3;

  public static final int ic_timbre_quick_actions_fav = 0x7f0803b4;

  public static final int ic_timbre_random_listener_no_cover = 0x7f0803b5;

  public static final int ic_translation_loading = 0x7f0803b6;

  public static final int ic_video_failed = 0x7f0803b7;

  public static final int ic_video_normal = 0x7f0803b8;

  public static final int ic_video_processing = 0x7f0803b9;

  public static final int ic_wechat = 0x7f0803ba;

  public static final int ic_work_action_change_material = 0x7f0803bb;

  public static final int ic_work_action_change_song = 0x7f0803bc;

  public static final int ic_work_action_change_template = 0x7f0803bd;

  public static final int ic_work_action_change_text = 0x7f0803be;

  public static final int ic_work_card_audio = 0x7f0803bf;

  public static final int ic_work_card_edit = 0x7f0803c0;

  public static final int ic_work_card_effect_tag = 0x7f0803c1;

  public static final int ic_work_card_effects = 0x7f0803c2;

  public static final int ic_work_card_export = 0x7f0803c3;

  public static final int ic_work_card_failed = 0x7f0803c4;

  public static final int ic_work_card_more = 0x7f0803c5;

  public static final int ic_work_card_preview = 0x7f0803c6;

  public static final int ic_work_card_share = 0x7f0803c7;

  public static final int ic_work_card_video = 0x7f0803c8;

  public static final int ic_work_detail_action_change_role = 0x7f0803c9;

  public static final int ic_work_detail_action_dislike = 0x7f0803ca;

  public static final int ic_work_detail_action_export = 0x7f0803cb;

  public static final int ic_work_detail_action_like = 0x7f0803cc;

  public static final int ic_work_detail_action_rename = 0x7f0803cd;

  public static final int ic_work_detail_action_share = 0x7f0803ce;

  /**
   * Last ic_ field, 0x3cf, 975. ic_ sorts before icon because the underscore is below o, so every
   * icon_ name follows.
   */
  public static final int ic_work_evaluate_title = 0x7f0803cf;

  /**
   * Start of the 260 icon_ fields, 0x3d0 through 0x4d3, that is 976 through 1235. This one leads
   * because its part after icon_ begins with a digit.
   */
  public static final int icon_7898bc_more = 0x7f0803d0;

  public static final int icon_add_timbre = 0x7f0803d1;

  public static final int icon_ai_audio = 0x7f0803d2;

  public static final int icon_attribution_big_blur_cover = 0x7f0803d3;

  public static final int icon_attribution_big_default = 0x7f0803d4;

  public static final int icon_attribution_button_normal = 0x7f0803d5;

  public static final int icon_attribution_button_selected = 0x7f0803d6;

  public static final int icon_attribution_character_normal_fake = 0x7f0803d7;

  public static final int icon_attribution_character_selected_fake = 0x7f0803d8;

  public static final int icon_attribution_creation_normal = 0x7f0803d9;

  public static final int icon_attribution_creation_selected = 0x7f0803da;

  public static final int icon_attribution_creation_title = 0x7f0803db;

  public static final int icon_attribution_default = 0x7f0803dc;

  public static final int icon_attribution_guide = 0x7f0803dd;

  public static final int icon_attribution_read_normal = 0x7f0803de;

  public static final int icon_attribution_read_selected = 0x7f0803df;

  public static final int icon_attribution_small_sound = 0x7f0803e0;

  public static final int icon_attribution_soude_fake = 0x7f0803e1;

  public static final int icon_attribution_use = 0x7f0803e2;

  public static final int icon_attribution_use_button_normal = 0x7f0803e3;

  public static final int icon_b1b1b2_unselected = 0x7f0803e4;

  /**
   * back sorts before black because a is below l, and each shorter name precedes its longer form.
   * The five names take 0x3e5 through 0x3e9.
   */
  public static final int icon_back = 0x7f0803e5;

  public static final int icon_back_white = 0x7f0803e6;

  public static final int icon_black_back = 0x7f0803e7;

  public static final int icon_black_more = 0x7f0803e8;

  public static final int icon_black_more_point = 0x7f0803e9;

  public static final int icon_btn_trial = 0x7f0803ea;

  public static final int icon_caption_bottom_close = 0x7f0803eb;

  public static final int icon_caption_bottom_share = 0x7f0803ec;

  public static final int icon_caption_bottom_stop = 0x7f0803ed;

  public static final int icon_caption_generating = 0x7f0803ee;

  public static final int icon_character_close_caption = 0x7f0803ef;

  public static final int icon_character_detaile_music_timbre_label = 0x7f0803f0;

  public static final int icon_character_open_caption = 0x7f0803f1;

  public static final int icon_character_timbre_add_v2 = 0x7f0803f2;

  public static final int icon_character_timbre_default = 0x7f0803f3;

  public static final int icon_character_timbre_edit_v2 = 0x7f0803f4;

  public static final int icon_character_timbre_loading = 0x7f0803f5;

  public static final int icon_character_white_share = 0x7f0803f6;

  public static final int icon_clip_audio_cover = 0x7f0803f7;

  public static final int icon_clone_character_creat_fail_title = 0x7f0803f8;

  public static final int icon_clone_character_create_success_title = 0x7f0803f9;

  public static final int icon_clone_character_creating_title = 0x7f0803fa;

  public static final int icon_clone_cilp_material_pass_text = 0x7f0803fb;

  public static final int icon_clone_clip_cloning = 0x7f0803fc;

  public static final int icon_clone_clip_cloning_text = 0x7f0803fd;

  public static final int icon_clone_clip_material_not_pass = 0x7f0803fe;

  public static final int icon_clone_clip_material_pass = 0x7f0803ff;

  /**
   * The low part reaches 0x400 here, 1024, so this field is 2131231744 in decimal, position 969
   * from the start.
   */
  public static final int icon_clone_clip_material_warning = 0x7f080400;

  public static final int icon_clone_clip_result_title = 0x7f080401;

  public static final int icon_clone_cover_freestyle = 0x7f080402;

  public static final int icon_clone_cover_freestyle_dialog = 0x7f080403;

  public static final int icon_clone_cover_progree = 0x7f080404;

  public static final int icon_clone_cover_record_back = 0x7f080405;

  public static final int icon_clone_cover_record_cursor = 0x7f080406;

  public static final int icon_clone_cover_record_ready = 0x7f080407;

  public static final int icon_clone_cover_record_stop = 0x7f080408;

  public static final int icon_clone_cover_record_stop_normal = 0x7f080409;

  /**
   * The four icon_clone_material_ names keep the same c < n < p < w order as the
   * bg_clone_material_ names and take 0x40a to 0x40d.
   */
  public static final int icon_clone_material_checking = 0x7f08040a;

  public static final int icon_clone_material_not_pass = 0x7f08040b;

  public static final int icon_clone_material_pass = 0x7f08040c;

  public static final int icon_clone_material_warning = 0x7f08040d;

  public static final int icon_clone_music_way_v2 = 0x7f08040e;

  public static final int icon_clone_read_way_v2 = 0x7f08040f;

  public static final int icon_clone_sing_enter = 0x7f080410;

  public static final int icon_clone_succuss_title = 0x7f080411;

  public static final int icon_clone_timbre_retry = 0x7f080412;

  public static final int icon_clone_way_select_icon = 0x7f080413;

  /**
   * clone_ sorts before cloni because e is below i, so every icon_clone_ name ends at 0x413 and
   * icon_cloning is 0x414. icon_collect and icon_collected follow at 0x415 and 0x416.
   */
  public static final int icon_cloning = 0x7f080414;

  public static final int icon_collect = 0x7f080415;

  public static final int icon_collected = 0x7f080416;

  public static final int icon_comment_like = 0x7f080417;

  public static final int icon_comment_title = 0x7f080418;

  public static final int icon_copywriting_library_all_type = 0x7f080419;

  public static final int icon_copywriting_library_content_expand = 0x7f08041a;

  public static final int icon_copywriting_library_content_retract = 0x7f08041b;

  public static final int icon_cover_request_resource = 0x7f08041c;

  public static final int icon_cover_request_resource_dubbing = 0x7f08041d;

  public static final int icon_cover_song_title = 0x7f08041e;

  public static final int icon_create_character_fail_reason = 0x7f08041f;

  public static final int icon_create_character_points = 0x7f080420;

  public static final int icon_create_character_result_fake_wave = 0x7f080421;

  public static final int icon_create_character_timbre_pause = 0x7f080422;

  public static final int icon_create_character_timbre_playing = 0x7f080423;

  public static final int icon_defult_banner = 0x7f080424;

  public static final int icon_defult_timbre = 0x7f080425;

  public static final int icon_delete = 0x7f080426;

  public static final int icon_download = 0x7f080427;

  public static final int icon_downloaded = 0x7f080428;

  public static final int icon_edit_name = 0x7f080429;

  public static final int icon_empty = 0x7f08042a;

  public static final int icon_file_empty = 0x7f08042b;

  public static final int icon_generate_tip_dialog_selected = 0x7f08042c;

  public static final int icon_generate_tip_dialog_unselected = 0x7f08042d;

  public static final int icon_generating = 0x7f08042e;

  public static final int icon_guide = 0x7f08042f;

  public static final int icon_home_all_function_card = 0x7f080430;

  public static final int icon_home_character_default_banner = 0x7f080431;

  public static final int icon_home_collect_charater_second_avatar = 0x7f080432;

  public static final int icon_home_collect_default_avatar = 0x7f080433;

  public static final int icon_home_collect_empty = 0x7f080434;

  public static final int icon_home_default_character = 0x7f080435;

  public static final int icon_home_my_default_character = 0x7f080436;

  public static final int icon_home_read = 0x7f080437;

  public static final int icon_home_redeem_role = 0x7f080438;

  public static final int icon_home_sing = 0x7f080439;

  public static final int icon_info = 0x7f08043a;

  public static final int icon_info_black = 0x7f08043b;

  public static final int icon_ivoice_loading = 0x7f08043c;

  public static final int icon_logo = 0x7f08043d;

  public static final int icon_main_afflatus = 0x7f08043e;

  public static final int icon_main_arrow_right = 0x7f08043f;

  public static final int icon_main_arrow_right_v2 = 0x7f080440;

  public static final int icon_main_color_add = 0x7f080441;

  /**
   * circle_ names come first because c is below p. Within them, pause sorts before play, and
   * play_status is a prefix of play_status_loading. The five names take 0x442 to 0x446.
   */
  public static final int icon_main_color_circle_pause_status = 0x7f080442;

  public static final int icon_main_color_circle_play_status = 0x7f080443;

  public static final int icon_main_color_circle_play_status_loading = 0x7f080444;

  public static final int icon_main_color_pause_status = 0x7f080445;

  public static final int icon_main_color_play_status = 0x7f080446;

  public static final int icon_main_color_selected = 0x7f080447;

  public static final int icon_main_enter_app_into = 0x7f080448;

  public static final int icon_main_enter_files = 0x7f080449;

  public static final int icon_main_enter_text = 0x7f08044a;

  public static final int icon_main_home_ai_sing = 0x7f08044b;

  public static final int icon_main_home_clone_timbre_enter = 0x7f08044c;

  public static final int icon_main_home_my_timbre = 0x7f08044d;

  public static final int icon_main_home_read_text = 0x7f08044e;

  public static final int icon_main_home_timbre_title = 0x7f08044f;

  public static final int icon_main_home_tink = 0x7f080450;

  public static final int icon_main_mine = 0x7f080451;

  public static final int icon_main_my_files = 0x7f080452;

  public static final int icon_main_my_works = 0x7f080453;

  public static final int icon_main_timbre_square = 0x7f080454;

  public static final int icon_main_timbre_square_bg = 0x7f080455;

  public static final int icon_main_timbre_square_bg2 = 0x7f080456;

  public static final int icon_main_vip_btn_open = 0x7f080457;

  public static final int icon_main_vip_btn_renewal = 0x7f080458;

  public static final int icon_membership_multiplier = 0x7f080459;

  public static final int icon_message_center_empty = 0x7f08045a;

  public static final int icon_mine_my_files = 0x7f08045b;

  /**
   * The tier words sort advanced < basic < flagship in each group. The bare advanced and basic are
   * 0x45c and 0x45d, the btn_ forms 0x45e to 0x460, the bare flagship 0x462 after expire_to, and
   * the title_ forms 0x468 to 0x46a.
   */
  public static final int icon_mine_vip_advanced = 0x7f08045c;

  public static final int icon_mine_vip_basic = 0x7f08045d;

  public static final int icon_mine_vip_btn_advanced = 0x7f08045e;

  public static final int icon_mine_vip_btn_basic = 0x7f08045f;

  public static final int icon_mine_vip_btn_flagship = 0x7f080460;

  public static final int icon_mine_vip_expire_to = 0x7f080461;

  public static final int icon_mine_vip_flagship = 0x7f080462;

  public static final int icon_mine_vip_none = 0x7f080463;

  public static final int icon_mine_vip_none_charge = 0x7f080464;

  public static final int icon_mine_vip_none_charge_bg = 0x7f080465;

  public static final int icon_mine_vip_none_first_charge = 0x7f080466;

  public static final int icon_mine_vip_title = 0x7f080467;

  public static final int icon_mine_vip_title_advanced = 0x7f080468;

  public static final int icon_mine_vip_title_basic = 0x7f080469;

  public static final int icon_mine_vip_title_flagship = 0x7f08046a;

  public static final int icon_more_7898bc = 0x7f08046b;

  public static final int icon_more_operation = 0x7f08046c;

  public static final int icon_my_timbre_empty = 0x7f08046d;

  public static final int icon_new_version = 0x7f08046e;

  public static final int icon_no_time = 0x7f08046f;

  public static final int icon_noise = 0x7f080470;

  public static final int icon_output_format = 0x7f080471;

  public static final int icon_pass = 0x7f080472;

  public static final int icon_pause_status = 0x7f080473;

  public static final int icon_pdf_files = 0x7f080474;

  public static final int icon_play_statue_loading_white = 0x7f080475;

  public static final int icon_play_status_loading = 0x7f080476;

  public static final int icon_popup_image = 0x7f080477;

  public static final int icon_random_generate_for_dialog = 0x7f080478;

  public static final int icon_read_more = 0x7f080479;

  public static final int icon_reclone = 0x7f08047a;

  public static final int icon_recommend_key = 0x7f08047b;

  public static final int icon_recommend_key_gray = 0x7f08047c;

  public static final int icon_recording_less_min_time = 0x7f08047d;

  public static final int icon_recording_more_min_time = 0x7f08047e;

  public static final int icon_reload_src_content = 0x7f08047f;

  public static final int icon_request_template = 0x7f080480;

  public static final int icon_select_arrow_right = 0x7f080481;

  public static final int icon_select_timbre = 0x7f080482;

  public static final int icon_select_timbre_request_resource = 0x7f080483;

  public static final int icon_send_voice_msg = 0x7f080484;

  public static final int icon_share = 0x7f080485;

  public static final int icon_share_video = 0x7f080486;

  public static final int icon_share_video_link = 0x7f080487;

  public static final int icon_share_video_wx = 0x7f080488;

  public static final int icon_share_video_wx_moment = 0x7f080489;

  public static final int icon_share_voice_msg_douyin = 0x7f08048a;

  public static final int icon_share_voice_msg_qq = 0x7f08048b;

  public static final int icon_share_voice_msg_weixin = 0x7f08048c;

  public static final int icon_share_voice_msg_xiaohongshu = 0x7f08048d;

  public static final int icon_song_voice_fake_wave = 0x7f08048e;

  /**
   * Position 1112 from the start: 55 + 1112 = 1167, which is 0x48f, so this field is 2131231887 in
   * decimal.
   */
  public static final int icon_splash = 0x7f08048f;

  public static final int icon_star = 0x7f080490;

  public static final int icon_start_record = 0x7f080491;

  public static final int icon_supplement_sum = 0x7f080492;

  public static final int icon_switch_text = 0x7f080493;

  public static final int icon_text_buy_time = 0x7f080494;

  public static final int icon_text_open_vip = 0x7f080495;

  public static final int icon_timbre_detail_add = 0x7f080496;

  public static final int icon_timbre_detail_ai_badge = 0x7f080497;

  public static final int icon_timbre_detail_ai_badge_playing = 0x7f080498;

  public static final int icon_timbre_detail_image_placeholder = 0x7f080499;

  public static final int icon_timbre_detail_loading = 0x7f08049a;

  public static final int icon_timbre_detail_more_v = 0x7f08049b;

  public static final int icon_timbre_detail_offical_wave = 0x7f08049c;

  public static final int icon_timbre_detail_pause_overlay = 0x7f08049d;

  public static final int icon_timbre_detail_read = 0x7f08049e;

  public static final int icon_timbre_empty_label = 0x7f08049f;

  public static final int icon_timbre_fake_wave = 0x7f0804a0;

  public static final int icon_timbre_lib_add_timbre = 0x7f0804a1;

  public static final int icon_timbre_lib_add_timbre_skeleton = 0x7f0804a2;

  public static final int icon_timbre_play_logotype_white = 0x7f0804a3;

  public static final int icon_timbre_random_generate_text_dialog_info = 0x7f0804a4;

  public static final int icon_timbre_read = 0x7f0804a5;

  public static final int icon_timbre_reading_clone_delete = 0x7f0804a6;

  public static final int icon_timbre_reading_clone_delete_v2 = 0x7f0804a7;

  public static final int icon_timbre_reading_clone_edit = 0x7f0804a8;

  public static final int icon_timbre_reading_clone_edit_v2 = 0x7f0804a9;

  public static final int icon_timbre_sing = 0x7f0804aa;

  public static final int icon_timbre_stop_logotype_white = 0x7f0804ab;

  /**
   * Each name is a prefix of the next, so try_listening, try_listening_play and
   * try_listening_play_avatar_mask take 0x4ac, 0x4ad and 0x4ae in that order.
   */
  public static final int icon_timbre_try_listening = 0x7f0804ac;

  public static final int icon_timbre_try_listening_play = 0x7f0804ad;

  public static final int icon_timbre_try_listening_play_avatar_mask = 0x7f0804ae;

  public static final int icon_timbre_type_read = 0x7f0804af;

  public static final int icon_timbre_type_sing = 0x7f0804b0;

  public static final int icon_tip_content = 0x7f0804b1;

  public static final int icon_title_timbre_lib = 0x7f0804b2;

  public static final int icon_to_d8dae5 = 0x7f0804b3;

  public static final int icon_to_white = 0x7f0804b4;

  public static final int icon_txt_file = 0x7f0804b5;

  /**
   * upa sorts before upd because a is below d. The two icon_upadte_app names take 0x4b6 and 0x4b7,
   * the icon_update_app group 0x4b8 to 0x4bb, and icon_updated_app comes last at 0x4bc because the
   * underscore is below d.
   */
  public static final int icon_upadte_app_2 = 0x7f0804b6;

  public static final int icon_upadte_app_know = 0x7f0804b7;

  public static final int icon_update_app = 0x7f0804b8;

  public static final int icon_update_app_dismiss = 0x7f0804b9;

  public static final int icon_update_app_exit = 0x7f0804ba;

  public static final int icon_update_app_new = 0x7f0804bb;

  public static final int icon_updated_app = 0x7f0804bc;

  public static final int icon_use_guide = 0x7f0804bd;

  public static final int icon_video = 0x7f0804be;

  public static final int icon_video_downloading = 0x7f0804bf;

  /**
   * loading sorts before pause, and pause before pause_52dp and play_52dp. This gives 0x4c0,
   * 0x4c1, 0x4c2 and 0x4c3 after icon_video_downloading at 0x4bf.
   */
  public static final int icon_video_loading_52dp = 0x7f0804c0;

  public static final int icon_video_pause = 0x7f0804c1;

  public static final int icon_video_pause_52dp = 0x7f0804c2;

  public static final int icon_video_play_52dp = 0x7f0804c3;

  public static final int icon_video_style_lyric_scroll = 0x7f0804c4;

  /**
   * The bare handle name takes 0x4c5, the left_ forms 0x4c6 and 0x4c7, and the right_ forms 0x4c8
   * to 0x4ca. right_blue_full precedes right_full because b is below f.
   */
  public static final int icon_video_thumb_handle = 0x7f0804c5;

  public static final int icon_video_thumb_handle_left_blue = 0x7f0804c6;

  public static final int icon_video_thumb_handle_left_full = 0x7f0804c7;

  public static final int icon_video_thumb_handle_right_blue = 0x7f0804c8;

  public static final int icon_video_thumb_handle_right_blue_full = 0x7f0804c9;

  public static final int icon_video_thumb_handle_right_full = 0x7f0804ca;

  public static final int icon_vip_and_sum = 0x7f0804cb;

  public static final int icon_vip_sum = 0x7f0804cc;

  public static final int icon_voice_clone_fake_wave = 0x7f0804cd;

  public static final int icon_voice_clone_fake_wave_217 = 0x7f0804ce;

  public static final int icon_voice_clone_pause_status = 0x7f0804cf;

  public static final int icon_voice_clone_play_status = 0x7f0804d0;

  public static final int icon_voice_fake_wave = 0x7f0804d1;

  public static final int icon_white_reload = 0x7f0804d2;

  /**
   * Last icon_ field, 0x4d3, 1235.
   */
  public static final int icon_white_retry = 0x7f0804d3;

  public static final int lizhi_list_item_selector = 0x7f0804d4;

  /**
   * The digit-led shape names split character by character: 0, then 1, then 40c before 419 because
   * 0 is below 1. The one letter-led name sorts between them and fe5353 because a is below f. The
   * block runs from 0x4d5 to 0x4db.
   */
  public static final int lz_shape_0c66625b_circle = 0x7f0804d5;

  public static final int lz_shape_1ec659_circle = 0x7f0804d6;

  public static final int lz_shape_40c4db_circle = 0x7f0804d7;

  public static final int lz_shape_419c5d_circle = 0x7f0804d8;

  public static final int lz_shape_androidshare_stroke_circle = 0x7f0804d9;

  public static final int lz_shape_fe5353_circle = 0x7f0804da;

  public static final int lz_shape_ffc341_circle = 0x7f0804db;

  public static final int lz_share_dialog2_shape_bg = 0x7f0804dc;

  public static final int lz_share_dialog_shape_bg = 0x7f0804dd;

  public static final int lz_share_wechat_shape_circle = 0x7f0804de;

  /**
   * Start of the twelve m3_ fields, 0x4df to 0x4ea; 0x4df is 1247. m3 sorts before material
   * because 3 is below a.
   */
  public static final int m3_appbar_background = 0x7f0804df;

  public static final int m3_avd_hide_password = 0x7f0804e0;

  public static final int m3_avd_show_password = 0x7f0804e1;

  public static final int m3_bottom_sheet_drag_handle = 0x7f0804e2;

  public static final int m3_password_eye = 0x7f0804e3;

  public static final int m3_popupmenu_background_overlay = 0x7f0804e4;

  public static final int m3_radiobutton_ripple = 0x7f0804e5;

  public static final int m3_selection_control_ripple = 0x7f0804e6;

  public static final int m3_tabs_background = 0x7f0804e7;

  public static final int m3_tabs_line_indicator = 0x7f0804e8;

  public static final int m3_tabs_rounded_line_indicator = 0x7f0804e9;

  public static final int m3_tabs_transparent_background = 0x7f0804ea;

  public static final int material_cursor_drawable = 0x7f0804eb;

  public static final int material_ic_calendar_black_24dp = 0x7f0804ec;

  public static final int material_ic_clear_black_24dp = 0x7f0804ed;

  public static final int material_ic_edit_black_24dp = 0x7f0804ee;

  /**
   * left, next, previous and right sort l < n < p < r, so the four keyboard-arrow names take 0x4ef
   * through 0x4f2.
   */
  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0804ef;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0804f0;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0804f1;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0804f2;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0804f3;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0804f4;

  public static final int mtrl_bottomsheet_drag_handle = 0x7f0804f5;

  /**
   * The bare mtrl_checkbox_button is 0x4f6, and its nine longer forms follow in character order up
   * to button_unchecked_checked at 0x4ff. The icon_ forms sit between checked_unchecked and
   * unchecked_checked because c < i < u.
   */
  public static final int mtrl_checkbox_button = 0x7f0804f6;

  public static final int mtrl_checkbox_button_checked_unchecked = 0x7f0804f7;

  public static final int mtrl_checkbox_button_icon = 0x7f0804f8;

  public static final int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f0804f9;

  public static final int mtrl_checkbox_button_icon_checked_unchecked = 0x7f0804fa;

  public static final int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f0804fb;

  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f0804fc;

  public static final int mtrl_checkbox_button_icon_unchecked_checked = 0x7f0804fd;

  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f0804fe;

  public static final int mtrl_checkbox_button_unchecked_checked = 0x7f0804ff;

  /**
   * The low part reaches 0x500 here, 1280, so this field is exactly 2131232000 in decimal,
   * position 1225 from the start.
   */
  public static final int mtrl_dialog_background = 0x7f080500;

  public static final int mtrl_dropdown_arrow = 0x7f080501;

  public static final int mtrl_ic_arrow_drop_down = 0x7f080502;

  public static final int mtrl_ic_arrow_drop_up = 0x7f080503;

  public static final int mtrl_ic_cancel = 0x7f080504;

  public static final int mtrl_ic_check_mark = 0x7f080505;

  public static final int mtrl_ic_checkbox_checked = 0x7f080506;

  public static final int mtrl_ic_checkbox_unchecked = 0x7f080507;

  public static final int mtrl_ic_error = 0x7f080508;

  public static final int mtrl_ic_indeterminate = 0x7f080509;

  public static final int mtrl_navigation_bar_item_background = 0x7f08050a;

  public static final int mtrl_popupmenu_background = 0x7f08050b;

  public static final int mtrl_popupmenu_background_overlay = 0x7f08050c;

  /**
   * The bare mtrl_switch_thumb is 0x50d, and nine state-combination names follow through 0x516.
   * checked sorts before pressed, and pressed before unchecked, at each level of the name.
   */
  public static final int mtrl_switch_thumb = 0x7f08050d;

  public static final int mtrl_switch_thumb_checked = 0x7f08050e;

  public static final int mtrl_switch_thumb_checked_pressed = 0x7f08050f;

  public static final int mtrl_switch_thumb_checked_unchecked = 0x7f080510;

  public static final int mtrl_switch_thumb_pressed = 0x7f080511;

  public static final int mtrl_switch_thumb_pressed_checked = 0x7f080512;

  public static final int mtrl_switch_thumb_pressed_unchecked = 0x7f080513;

  public static final int mtrl_switch_thumb_unchecked = 0x7f080514;

  public static final int mtrl_switch_thumb_unchecked_checked = 0x7f080515;

  public static final int mtrl_switch_thumb_unchecked_pressed = 0x7f080516;

  public static final int mtrl_switch_track = 0x7f080517;

  public static final int mtrl_switch_track_decoration = 0x7f080518;

  public static final int mtrl_tabs_default_indicator = 0x7f080519;

  public static final int navigation_empty_icon = 0x7f08051a;

  /**
   * action sorts before bg, and bg before icon, template and tile. Each bg_ name precedes its
   * longer forms, so the eleven notification_ fields take 0x51b to 0x525.
   */
  public static final int notification_action_background = 0x7f08051b;

  public static final int notification_bg = 0x7f08051c;

  public static final int notification_bg_low = 0x7f08051d;

  public static final int notification_bg_low_normal = 0x7f08051e;

  public static final int notification_bg_low_pressed = 0x7f08051f;

  public static final int notification_bg_normal = 0x7f080520;

  public static final int notification_bg_normal_pressed = 0x7f080521;

  public static final int notification_icon_background = 0x7f080522;

  public static final int notification_template_icon_bg = 0x7f080523;

  public static final int notification_template_icon_low_bg = 0x7f080524;

  public static final int notification_tile_bg = 0x7f080525;

  public static final int notify_lizhi = 0x7f080526;

  public static final int notify_lizhi_status = 0x7f080527;

  public static final int notify_panel_notification_icon_bg = 0x7f080528;

  public static final int popup_window_selector = 0x7f080529;

  public static final int push_notify_lizhi = 0x7f08052a;

  /**
   * selector_checkbox is a prefix of selector_checkbox_circle, giving 0x52b and 0x52c. click,
   * membership, profile and track follow in c < m < p < t order up to 0x530.
   */
  public static final int selector_checkbox = 0x7f08052b;

  public static final int selector_checkbox_circle = 0x7f08052c;

  public static final int selector_click_foreground = 0x7f08052d;

  public static final int selector_membership_agreement_checkbox = 0x7f08052e;

  public static final int selector_profile_grid_option = 0x7f08052f;

  public static final int selector_track = 0x7f080530;

  /**
   * se sorts before sh because e is below h, so this first shape_ name follows the selector_ names
   * at 0x531. Its digit-led part puts it ahead of the letter-led shape_ names.
   */
  public static final int shape_000000_00000000 = 0x7f080531;

  public static final int shape_60dp_1dp_d6e3f2 = 0x7f080532;

  public static final int shape_7898bc_14dp = 0x7f080533;

  public static final int shape_7898bc_40dp = 0x7f080534;

  public static final int shape_7898bc_8dp = 0x7f080535;

  public static final int shape_click_circle_00000020 = 0x7f080536;

  public static final int shape_clip_position = 0x7f080537;

  public static final int shape_f6f8ff_10dp = 0x7f080538;

  public static final int shape_f7f8ff_66dp = 0x7f080539;

  public static final int shape_popup_window = 0x7f08053a;

  public static final int shape_popup_window_press = 0x7f08053b;

  public static final int shape_scrollview_cover = 0x7f08053c;

  public static final int tab_indicator_bg = 0x7f08053d;

  /**
   * tab sorts before test, and test before token, because a < e < o, so tab_indicator_bg,
   * test_level_drawable and token_icon take 0x53d, 0x53e and 0x53f.
   */
  public static final int test_level_drawable = 0x7f08053e;

  public static final int token_icon = 0x7f08053f;

  /**
   * dark sorts before light, giving the two tooltip frames 0x540 and 0x541.
   */
  public static final int tooltip_frame_dark = 0x7f080540;

  public static final int tooltip_frame_light = 0x7f080541;

  public static final int umcsdk_load_dot_white = 0x7f080542;

  public static final int verification_code_input_bg = 0x7f080543;

  /**
   * End of the run at position 1293: 55 + 1293 = 1348, which is 0x544, or 2131232068 in decimal.
   * The span 0x37 to 0x544 holds exactly 1294 values, matching the field count, which confirms
   * there are no gaps.
   */
  public static final int works_empty = 0x7f080544;

  /**
   * Private and empty, so no code outside the class can create an instance; without it Java would
   * add a public default constructor. Together with final, this leaves the class usable only
   * through its static fields.
   */
  private R$drawable() {}
}

/*
 * Maps drawable names to fixed 32-bit Android resource IDs, the kind passed to platform lookups
 * such as Resources.getDrawable or View.setBackgroundResource, where the number rather than the
 * field name is what gets resolved. Every value here starts with 0x7f08: package byte 0x7f and
 * type byte 0x08 in the standard package-type-entry layout, so only the low 16 bits differ between
 * fields. Most fields are constant variables that javac copies into each reader. Twenty-six others
 * are declared blank and filled by the static block at the end, which runs during class
 * initialization. The class holds only static state and is never instantiated.
 */
package com.ralrotec.ivoice.membership;

/**
 * Final with a private constructor, so it can be neither subclassed nor instantiated, and callers
 * read its fields statically, e.g. R$drawable.back. The '$' is part of this top-level class's own
 * name, so Java source and reflection both use the literal R$drawable.
 */
public final class R$drawable {
  /**
   * Smallest value in the class. Splitting 0x7f080037 gives (id >>> 24) = 0x7f, (id >>> 16) & 0xff
   * = 0x08 and id & 0xffff = 0x37, which is entry 55. Because this field is initialized with a
   * literal, it is a constant variable, and javac inlines the number into every class that reads
   * it. After changing the value, every reader must be recompiled, or it keeps the old number. No
   * field here is 0, the value Android treats as no resource.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080037;

  /**
   * From the first field through bg_000000_80_corners_24dp, the entry indices run without a skip
   * from 0x37 to 0x8a: 84 values for 84 fields. Here, for example, the entry is 0x38 = 56, one
   * above the field before it.
   */
  public static final int abc_action_bar_item_background_material = 0x7f080038;

  public static final int abc_btn_borderless_material = 0x7f080039;

  public static final int abc_btn_check_material = 0x7f08003a;

  public static final int abc_btn_check_material_anim = 0x7f08003b;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08003c;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08003d;

  public static final int abc_btn_colored_material = 0x7f08003e;

  public static final int abc_btn_default_mtrl_shape = 0x7f08003f;

  public static final int abc_btn_radio_material = 0x7f080040;

  public static final int abc_btn_radio_material_anim = 0x7f080041;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080042;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080043;

  /**
   * The two switch frames take 0x44 and 0x45, right after the radio frames at 0x42 and 0x43.
   * Adjacent names in this block differ by exactly one index.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080044;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080045;

  public static final int abc_cab_background_internal_bg = 0x7f080046;

  public static final int abc_cab_background_top_material = 0x7f080047;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080048;

  public static final int abc_control_background_material = 0x7f080049;

  public static final int abc_dialog_material_background = 0x7f08004a;

  public static final int abc_edit_text_material = 0x7f08004b;

  public static final int abc_ic_ab_back_material = 0x7f08004c;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08004d;

  public static final int abc_ic_clear_material = 0x7f08004e;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08004f;

  public static final int abc_ic_go_search_api_material = 0x7f080050;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080051;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080052;

  public static final int abc_ic_menu_overflow_material = 0x7f080053;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080054;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080055;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080056;

  public static final int abc_ic_search_api_material = 0x7f080057;

  public static final int abc_ic_voice_search_api_material = 0x7f080058;

  /**
   * The holo and list entries from here to abc_list_selector_holo_light cover 0x59 through 0x66,
   * fourteen consecutive indices. A reader that compares a view's stored ID against one of them
   * must use the same field, not a neighbour plus an offset.
   */
  public static final int abc_item_background_holo_dark = 0x7f080059;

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

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080067;

  public static final int abc_popup_background_mtrl_mult = 0x7f080068;

  public static final int abc_ratingbar_indicator_material = 0x7f080069;

  public static final int abc_ratingbar_material = 0x7f08006a;

  public static final int abc_ratingbar_small_material = 0x7f08006b;

  /**
   * The scrubber and seekbar entries sit at 0x6c through 0x73. The ID carries no relation between,
   * say, a control's off state and its pressed state beyond being adjacent numbers.
   */
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08006c;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08006d;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08006e;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08006f;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080070;

  public static final int abc_seekbar_thumb_material = 0x7f080071;

  public static final int abc_seekbar_tick_mark_material = 0x7f080072;

  public static final int abc_seekbar_track_material = 0x7f080073;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080074;

  public static final int abc_spinner_textfield_background_material = 0x7f080075;

  public static final int abc_star_black_48dp = 0x7f080076;

  public static final int abc_star_half_black_48dp = 0x7f080077;

  public static final int abc_switch_thumb_material = 0x7f080078;

  public static final int abc_switch_track_mtrl_alpha = 0x7f080079;

  public static final int abc_tab_indicator_material = 0x7f08007a;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08007b;

  public static final int abc_text_cursor_material = 0x7f08007c;

  public static final int abc_text_select_handle_left_mtrl = 0x7f08007d;

  public static final int abc_text_select_handle_middle_mtrl = 0x7f08007e;

  public static final int abc_text_select_handle_right_mtrl = 0x7f08007f;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080080;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080081;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080082;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080083;

  public static final int abc_textfield_search_material = 0x7f080084;

  /**
   * Last of the abc_-prefixed entries, at 0x85 = 133. The prefix change to app_small_logo below
   * does not break the numbering, which continues at 0x86.
   */
  public static final int abc_vector_test = 0x7f080085;

  public static final int app_small_logo = 0x7f080086;

  public static final int avd_hide_password = 0x7f080087;

  public static final int avd_show_password = 0x7f080088;

  /**
   * Entry 0x89 = 137. As a constant variable, this field can appear directly as a case label in a
   * switch on an int drawable ID.
   */
  public static final int back = 0x7f080089;

  public static final int bg_000000_80_corners_24dp = 0x7f08008a;

  /**
   * The first skip in the class: the previous field is 0x8a and this one is 0x8d, so 0x8b and 0x8c
   * belong to no field here. Because of such skips, an ID can't be reached by adding an offset to
   * another field. Each must be read by name.
   */
  public static final int bg_0_to_000000 = 0x7f08008d;

  public static final int bg_19ffffff_corners_22dp = 0x7f08008f;

  public static final int bg_204eff_corners_30dp = 0x7f080093;

  public static final int bg_2552f5_corners_12dp = 0x7f080095;

  public static final int bg_2552f5_corners_16dp = 0x7f080096;

  public static final int bg_3300409b_radius_22dp = 0x7f080098;

  public static final int bg_33ffffff_radius_22dp = 0x7f08009a;

  public static final int bg_6dp_ebefff = 0x7f08009c;

  public static final int bg_6dp_ffeaea = 0x7f08009d;

  /**
   * Step of six from bg_6dp_ffeaea at 0x9d to 0xa3 = 163. The next field then jumps again by 13,
   * to 0xb0.
   */
  public static final int bg_afflatus_template_default = 0x7f0800a3;

  /**
   * The five bg_attribution_ entries occupy 0xb0 through 0xb4 with no gap between them. The skip
   * resumes at bg_black_16dp, 0xb8.
   */
  public static final int bg_attribution_creation_cover_1 = 0x7f0800b0;

  public static final int bg_attribution_creation_cover_2 = 0x7f0800b1;

  public static final int bg_attribution_guide_page = 0x7f0800b2;

  public static final int bg_attribution_select_creation = 0x7f0800b3;

  public static final int bg_attribution_selected_read = 0x7f0800b4;

  public static final int bg_black_16dp = 0x7f0800b8;

  public static final int bg_black_60_radius_12dp = 0x7f0800b9;

  public static final int bg_black_radius_22dp = 0x7f0800ba;

  public static final int bg_bottom_sheet_rounded = 0x7f0800bb;

  /**
   * 0xbd follows bg_bottom_sheet_rounded at 0xbb. The next field, bg_comment, is 0xe8, a jump of
   * 0x2b = 43 indices, the widest between adjacent fields up to this point.
   */
  public static final int bg_button_blue = 0x7f0800bd;

  public static final int bg_comment = 0x7f0800e8;

  public static final int bg_copy_button = 0x7f0800e9;

  public static final int bg_corner_40dp_ffffff_1dp = 0x7f0800ea;

  public static final int bg_corners_16dp_3673f8_1dp = 0x7f0800ed;

  public static final int bg_corners_16dp_ffffff_1dp = 0x7f0800f0;

  public static final int bg_corners_22dp_05dp_ffffff = 0x7f0800f2;

  public static final int bg_corners_42dp_1dp_d5d8ed = 0x7f0800f4;

  public static final int bg_corners_82dp_3dp_33204eff = 0x7f0800f6;

  /**
   * The three dialog backgrounds after this one sit at 0xff, 0x100 and 0x101. Here the low 16 bits
   * cross from one byte to two, which changes nothing, since the whole int is the ID.
   */
  public static final int bg_dialog_common_alert = 0x7f0800fe;

  public static final int bg_dialog_f6f8fa_corners_top_16dp = 0x7f0800ff;

  public static final int bg_dialog_f6f8fa_corners_top_20dp = 0x7f080100;

  public static final int bg_dialog_f6f8fa_corners_top_24dp = 0x7f080101;

  public static final int bg_eaf0fa_05dp_16dp = 0x7f080103;

  public static final int bg_empty_layout_action_primary = 0x7f08010a;

  public static final int bg_f1f8ff_corners_4dp_05dp_eaf0fa = 0x7f08010c;

  public static final int bg_f6f6f6_corners_6dp = 0x7f080110;

  public static final int bg_fbfdff_f1f8ff_corners_8dp_05dp_eaf0fa = 0x7f080112;

  public static final int bg_ffffff_10_34dp = 0x7f080115;

  public static final int bg_ffffff_20_38dp_ffffff_10_1dp = 0x7f080117;

  public static final int bg_ffffff_corners_12dp = 0x7f080119;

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

  public static final int bg_ffffff_corners_4dp = 0x7f080128;

  public static final int bg_ffffff_corners_60dp = 0x7f080129;

  public static final int bg_ffffff_corners_60dp_1dp_f6f8fa = 0x7f08012a;

  public static final int bg_ffffff_corners_71dp_05dp_eaf0fa = 0x7f08012b;

  /**
   * 0x12f comes four indices after bg_ffffff_corners_71dp_05dp_eaf0fa at 0x12b. The following
   * field then steps 15 to 0x13e and the one after that 23 to 0x155.
   */
  public static final int bg_fullscreen_close_button = 0x7f08012f;

  public static final int bg_global_top_banner = 0x7f08013e;

  public static final int bg_invite_code_card = 0x7f080155;

  public static final int bg_invite_code_input_field = 0x7f080156;

  public static final int bg_legacy_user_upgrade_button = 0x7f08015a;

  public static final int bg_legacy_user_upgrade_dialog = 0x7f08015b;

  public static final int bg_main_color_10dp = 0x7f08015e;

  /**
   * The bg_membership_ entries from here to bg_membership_year_discount_tag span 0x166 to 0x177.
   * Six of them are blank finals whose values live in the static block, so the literal values
   * shown here skip over those indices.
   */
  public static final int bg_membership_compare_section = 0x7f080166;

  public static final int bg_membership_first_month_tag = 0x7f080167;

  public static final int bg_membership_pay_type_group = 0x7f080168;

  public static final int bg_membership_pay_type_selected = 0x7f080169;

  /**
   * Declared blank, so its value, 0x7f08016a, is set in the static block. A blank static final is
   * not a constant variable: readers fetch it at run time, and the compiler rejects it as a switch
   * case label or annotation element value, where literal-initialized fields are accepted.
   */
  public static final int bg_membership_plan_divider_selected;

  /**
   * Assigned 0x7f08016b in the static block, one above bg_membership_plan_divider_selected.
   * Reading either field triggers class initialization, which assigns all 26 blank fields in a
   * single pass.
   */
  public static final int bg_membership_plan_divider_unselected;

  public static final int bg_membership_plan_group = 0x7f08016c;

  /**
   * The static block gives this field 0x16d, between bg_membership_plan_group at 0x16c and
   * bg_membership_plan_selected_base at 0x16e. Across the class, IDs climb in declaration order
   * even where the value is assigned separately.
   */
  public static final int bg_membership_plan_selected;

  public static final int bg_membership_plan_selected_base = 0x7f08016e;

  public static final int bg_membership_plan_selected_highlight = 0x7f08016f;

  public static final int bg_membership_plan_selected_stroke = 0x7f080170;

  /**
   * Set to 0x171 in the static block, just below bg_membership_points_card at 0x172. The three
   * selected_ fields above fill 0x16e to 0x170.
   */
  public static final int bg_membership_plan_unselected;

  public static final int bg_membership_points_card = 0x7f080172;

  public static final int bg_membership_points_inner = 0x7f080173;

  public static final int bg_membership_subscribe_button = 0x7f080174;

  public static final int bg_membership_subscribe_glow = 0x7f080175;

  public static final int bg_membership_top_gradient = 0x7f080176;

  public static final int bg_membership_year_discount_tag = 0x7f080177;

  /**
   * Step of 16 from bg_membership_year_discount_tag at 0x177. The four entries from here run 0x187
   * to 0x18a without a gap.
   */
  public static final int bg_new_user_offer_button = 0x7f080187;

  public static final int bg_new_user_offer_dialog_card = 0x7f080188;

  public static final int bg_new_user_offer_original_price = 0x7f080189;

  public static final int bg_one_login = 0x7f08018a;

  public static final int bg_payment_alipay_offer_badge = 0x7f08018c;

  public static final int bg_payment_bottom_sheet = 0x7f08018d;

  public static final int bg_payment_floating_card = 0x7f08018e;

  public static final int bg_payment_methods_container = 0x7f08018f;

  public static final int bg_points_buy_button = 0x7f080191;

  public static final int bg_points_conversion_dialog_card = 0x7f080192;

  public static final int bg_points_conversion_hint = 0x7f080193;

  public static final int bg_points_conversion_known = 0x7f080194;

  public static final int bg_points_cost_detail_popup_line = 0x7f080195;

  public static final int bg_points_cost_detail_popup_union = 0x7f080196;

  public static final int bg_points_insufficient_card = 0x7f080197;

  /**
   * This field and bg_points_insufficient_recharge are blank finals set to 0x198 and 0x199. A
   * reader compiled against them loads the field from this class, so a changed assignment reaches
   * that reader without recompiling it, unlike the inlined fields around them.
   */
  public static final int bg_points_insufficient_membership;

  public static final int bg_points_insufficient_recharge;

  public static final int bg_points_purchase_balance_card = 0x7f08019a;

  public static final int bg_points_purchase_button = 0x7f08019b;

  public static final int bg_points_purchase_hero = 0x7f08019c;

  public static final int bg_points_purchase_membership_banner = 0x7f08019d;

  public static final int bg_points_purchase_open_membership_button = 0x7f08019e;

  /**
   * Blank pair: 0x19f for normal and 0x1a0 for selected. Code that switches on a drawable ID can't
   * list these as case labels and has to compare with if-else instead.
   */
  public static final int bg_points_purchase_option_normal;

  public static final int bg_points_purchase_option_selected;

  /**
   * The three bg_points_record_ entries take 0x1a1 to 0x1a3, directly after the blank option pair.
   * Literal and blank fields interleave without breaking the sequence.
   */
  public static final int bg_points_record_bottom = 0x7f0801a1;

  public static final int bg_points_record_middle = 0x7f0801a2;

  public static final int bg_points_record_top = 0x7f0801a3;

  public static final int bg_points_summary_inner = 0x7f0801a4;

  public static final int bg_points_tab_selected = 0x7f0801a5;

  public static final int bg_points_tab_selector = 0x7f0801a6;

  public static final int bg_points_tab_unselected = 0x7f0801a7;

  /**
   * Step of five from bg_points_tab_unselected at 0x1a7. The profile entries then run
   * consecutively from 0x1ac to 0x1b4.
   */
  public static final int bg_profile_avatar_border = 0x7f0801ac;

  public static final int bg_profile_grid_option_normal = 0x7f0801ad;

  public static final int bg_profile_grid_option_selected = 0x7f0801ae;

  public static final int bg_profile_picker_confirm_button = 0x7f0801af;

  public static final int bg_profile_picker_drag_bar = 0x7f0801b0;

  public static final int bg_profile_picker_sheet = 0x7f0801b1;

  public static final int bg_profile_primary_button_16 = 0x7f0801b2;

  public static final int bg_profile_primary_button_disabled = 0x7f0801b3;

  public static final int bg_purchase_button = 0x7f0801b4;

  public static final int bg_record_item = 0x7f0801b8;

  public static final int bg_records_container = 0x7f0801ba;

  /**
   * bg_redeem_button (0x1bb) and bg_redeem_button_disabled (0x1bc) are blank. bg_redeem_section
   * below is a literal 0x1c9, thirteen indices past the disabled one.
   */
  public static final int bg_redeem_button;

  public static final int bg_redeem_button_disabled;

  public static final int bg_redeem_section = 0x7f0801c9;

  public static final int bg_select_character_avatar_border = 0x7f0801d5;

  public static final int bg_select_character_empty_image = 0x7f0801d6;

  public static final int bg_select_character_export_card = 0x7f0801d7;

  public static final int bg_select_character_export_tag = 0x7f0801d8;

  public static final int bg_select_character_header = 0x7f0801d9;

  public static final int bg_select_character_tag = 0x7f0801da;

  public static final int bg_select_character_timbre_normal = 0x7f0801db;

  public static final int bg_select_character_timbre_selected = 0x7f0801dc;

  public static final int bg_select_character_trial = 0x7f0801dd;

  /**
   * The bg_shape_ entries run from 0x1df to 0x1f8 with several skips, e.g. 0x1e5 to 0x1e9. Like
   * the other names with hex-like pieces, the name is only a key, and the int is what the lookup
   * uses.
   */
  public static final int bg_shape_gradient_ffffff_0_ffffff_100 = 0x7f0801df;

  public static final int bg_shape_lt20_rt20_solid_f6f8fa = 0x7f0801e0;

  public static final int bg_shape_radius_12_solid_000000_10 = 0x7f0801e2;

  public static final int bg_shape_radius_12_solid_d3dcfd = 0x7f0801e3;

  public static final int bg_shape_radius_12_solid_msk_main = 0x7f0801e5;

  public static final int bg_shape_radius_28_solid_204eff_50 = 0x7f0801e9;

  public static final int bg_shape_radius_42_solid_f8fafb = 0x7f0801eb;

  public static final int bg_shape_radius_48_solid_44597b = 0x7f0801ed;

  public static final int bg_shape_radius_48_solid_44597b_10 = 0x7f0801ee;

  public static final int bg_shape_radius_48_solid_ffffff = 0x7f0801ef;

  public static final int bg_shape_radius_4_solid_d8dae5_10 = 0x7f0801f0;

  public static final int bg_shape_radius_8_solid_081c52_10 = 0x7f0801f6;

  public static final int bg_shape_radius_8_solid_204eff_50 = 0x7f0801f7;

  public static final int bg_shape_radius_top12_solid_f8fafb = 0x7f0801f8;

  /**
   * The four share entries sit at 0x1fa through 0x1fd, followed by three skeleton entries at 0x1fe
   * to 0x200.
   */
  public static final int bg_share_voice_msg_delay_time_selected = 0x7f0801fa;

  public static final int bg_share_voice_msg_delay_time_unselected = 0x7f0801fb;

  public static final int bg_share_voice_msg_selected = 0x7f0801fc;

  public static final int bg_share_voice_msg_unselected = 0x7f0801fd;

  public static final int bg_skeleton_12dp = 0x7f0801fe;

  public static final int bg_skeleton_16dp = 0x7f0801ff;

  public static final int bg_skeleton_43dp = 0x7f080200;

  public static final int bg_thumb = 0x7f080203;

  /**
   * Jump of 0x35 = 53 indices from bg_thumb at 0x203. bg_track_unselected follows at 0x239.
   */
  public static final int bg_track_selected = 0x7f080238;

  public static final int bg_track_unselected = 0x7f080239;

  public static final int bg_update_app = 0x7f08023e;

  public static final int bg_update_app_content = 0x7f08023f;

  public static final int bg_update_app_func = 0x7f080240;

  public static final int bg_update_app_image = 0x7f080241;

  public static final int bg_white10_1dp_radius_22dp = 0x7f080249;

  public static final int bg_white_3dp_radius_22dp = 0x7f08024c;

  public static final int bg_white_50_to_100_radius_22dp = 0x7f08024d;

  /**
   * bg_white_50_to_100_radius_22dp is 0x24d and this field is 0x266, so the move from bg_ to btn_
   * names also crosses a gap of 0x19 = 25 indices. Index 0x26a, between the checkbox and radio
   * groups, is likewise unused.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f080266;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080267;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f080268;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080269;

  public static final int btn_radio_off_mtrl = 0x7f08026b;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08026c;

  public static final int btn_radio_on_mtrl = 0x7f08026d;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08026e;

  public static final int btn_to_clone_for_clip = 0x7f08026f;

  /**
   * From btn_radio_off_mtrl at 0x26b through the end of the next long run, the indices are
   * consecutive up to 0x2d6.
   */
  public static final int design_fab_background = 0x7f080270;

  public static final int design_ic_visibility = 0x7f080271;

  public static final int design_ic_visibility_off = 0x7f080272;

  public static final int design_password_eye = 0x7f080273;

  public static final int design_snackbar_background = 0x7f080274;

  public static final int dialog2_shape_bg = 0x7f080275;

  public static final int dialog_first_login = 0x7f080276;

  public static final int dialog_permission_shape_bg = 0x7f080277;

  public static final int divider = 0x7f080278;

  /**
   * The entries from here to just before line-level prefix gt_ run consecutively from 0x279 to
   * 0x2c7, 79 fields. The following prefix continues at 0x2c8 without a break.
   */
  public static final int exo_controls_fastforward = 0x7f080279;

  public static final int exo_controls_fullscreen_enter = 0x7f08027a;

  public static final int exo_controls_fullscreen_exit = 0x7f08027b;

  public static final int exo_controls_next = 0x7f08027c;

  public static final int exo_controls_pause = 0x7f08027d;

  public static final int exo_controls_play = 0x7f08027e;

  public static final int exo_controls_previous = 0x7f08027f;

  public static final int exo_controls_repeat_all = 0x7f080280;

  public static final int exo_controls_repeat_off = 0x7f080281;

  public static final int exo_controls_repeat_one = 0x7f080282;

  public static final int exo_controls_rewind = 0x7f080283;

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

  public static final int exo_styled_controls_vr = 0x7f0802c7;

  /**
   * The fifteen entries with this prefix take 0x2c8 through 0x2d6. The next field is 0x2df, a step
   * of nine.
   */
  public static final int gt_one_login_auth_dialog_disagree_btn = 0x7f0802c8;

  public static final int gt_one_login_auth_dialog_disagree_btn_normal = 0x7f0802c9;

  public static final int gt_one_login_auth_dialog_disagree_btn_pressed = 0x7f0802ca;

  public static final int gt_one_login_bg = 0x7f0802cb;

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

  public static final int ic_alipay = 0x7f0802df;

  public static final int ic_arrow_back_black_24 = 0x7f0802e1;

  public static final int ic_arrow_right = 0x7f0802e3;

  public static final int ic_back_arrow = 0x7f0802ea;

  public static final int ic_call_answer = 0x7f0802eb;

  public static final int ic_call_answer_low = 0x7f0802ec;

  public static final int ic_call_answer_video = 0x7f0802ed;

  public static final int ic_call_answer_video_low = 0x7f0802ee;

  public static final int ic_call_decline = 0x7f0802ef;

  public static final int ic_call_decline_low = 0x7f0802f0;

  /**
   * Jump of 0x1e = 30 indices from ic_call_decline_low at 0x2f0. The nearby ic_ fields then
   * advance by small, uneven steps.
   */
  public static final int ic_clear_black_24 = 0x7f08030e;

  public static final int ic_clock_black_24dp = 0x7f080310;

  public static final int ic_fullscreen_close = 0x7f080324;

  public static final int ic_global_top_banner_arrow_right = 0x7f08032e;

  public static final int ic_global_top_banner_fail = 0x7f08032f;

  public static final int ic_global_top_banner_success = 0x7f080330;

  public static final int ic_invite_records_empty = 0x7f080336;

  public static final int ic_keyboard_black_24dp = 0x7f080337;

  public static final int ic_launcher_background = 0x7f080338;

  /**
   * The m3 chip icons sit at 0x33b to 0x33d, and the ic_membership_ group starts at 0x34b.
   */
  public static final int ic_m3_chip_check = 0x7f08033b;

  public static final int ic_m3_chip_checked_circle = 0x7f08033c;

  public static final int ic_m3_chip_close = 0x7f08033d;

  public static final int ic_membership_checkbox_checked = 0x7f08034b;

  public static final int ic_membership_checkbox_unchecked = 0x7f08034c;

  public static final int ic_membership_points_title_logo = 0x7f08034d;

  public static final int ic_membership_recommend_badge = 0x7f08034e;

  /**
   * ic_membership_subscribe_now (0x34f) and ic_membership_upgrade_now (0x350) are blank finals.
   * They fall between ic_membership_recommend_badge at 0x34e and ic_more_horizontal at 0x358.
   */
  public static final int ic_membership_subscribe_now;

  public static final int ic_membership_upgrade_now;

  public static final int ic_more_horizontal = 0x7f080358;

  public static final int ic_mtrl_checked_circle = 0x7f080359;

  public static final int ic_mtrl_chip_checked_black = 0x7f08035a;

  public static final int ic_mtrl_chip_checked_circle = 0x7f08035b;

  public static final int ic_mtrl_chip_close_circle = 0x7f08035c;

  public static final int ic_new_user_offer_close = 0x7f08035d;

  public static final int ic_one_login_logo = 0x7f08035e;

  /**
   * This blank pair takes 0x361 and 0x362. Reading either field forces initialization of the
   * class, which performs only the 26 int stores of the static block.
   */
  public static final int ic_pay_method_radio_checked;

  public static final int ic_pay_method_radio_unchecked;

  public static final int ic_payment_more_down = 0x7f080363;

  public static final int ic_points_conversion_divider = 0x7f080366;

  public static final int ic_points_conversion_hint_arrow = 0x7f080367;

  /**
   * Seven blank fields from here down to ic_points_insufficient_close_recharge get consecutive
   * values, 0x368 through 0x36e. ic_points_insufficient_crown, after them, is a literal 0x36f.
   */
  public static final int ic_points_insufficient_action_open_membership;

  public static final int ic_points_insufficient_action_open_now;

  public static final int ic_points_insufficient_action_recharge;

  public static final int ic_points_insufficient_action_upgrade;

  public static final int ic_points_insufficient_action_upgrade_membership;

  public static final int ic_points_insufficient_close_default;

  public static final int ic_points_insufficient_close_recharge;

  public static final int ic_points_insufficient_crown = 0x7f08036f;

  /**
   * The three title fields are blank, at 0x370 to 0x372, directly after the literal crown at
   * 0x36f. ic_points_purchase_button_text then continues at 0x373.
   */
  public static final int ic_points_insufficient_title_open_membership;

  public static final int ic_points_insufficient_title_plain;

  public static final int ic_points_insufficient_title_upgrade_membership;

  public static final int ic_points_purchase_button_text = 0x7f080373;

  public static final int ic_points_purchase_close = 0x7f080374;

  public static final int ic_points_purchase_crown = 0x7f080375;

  /**
   * Blank: 0x376 here and 0x377 for ic_points_purchase_only_need. They are the last two
   * assignments in the static block.
   */
  public static final int ic_points_purchase_first_open;

  public static final int ic_points_purchase_only_need;

  public static final int ic_points_purchase_recommend = 0x7f080378;

  public static final int ic_points_purchase_title = 0x7f080379;

  public static final int ic_points_token_white = 0x7f08037a;

  public static final int ic_profile_avatar_default = 0x7f08037b;

  public static final int ic_profile_avatar_placeholder = 0x7f08037c;

  public static final int ic_profile_picker_close = 0x7f08037d;

  /**
   * Jump of 0x11 = 17 from ic_profile_picker_close at 0x37d.
   */
  public static final int ic_search_black_24 = 0x7f08038e;

  public static final int ic_select_character_arrow_right = 0x7f080390;

  public static final int ic_select_character_trial = 0x7f080391;

  public static final int ic_share_voice_msg_kuaishou = 0x7f080393;

  public static final int ic_wechat = 0x7f0803ba;

  public static final int icon_7898bc_more = 0x7f0803d0;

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

  /**
   * 0x3e4 = 996. Everything from 0x3d0 onward up to the lz_ entries is a plain literal, so each
   * field in this range can be used in switch labels or annotations.
   */
  public static final int icon_b1b1b2_unselected = 0x7f0803e4;

  public static final int icon_back = 0x7f0803e5;

  public static final int icon_back_white = 0x7f0803e6;

  public static final int icon_black_back = 0x7f0803e7;

  public static final int icon_black_more_point = 0x7f0803e9;

  public static final int icon_character_white_share = 0x7f0803f6;

  public static final int icon_clip_audio_cover = 0x7f0803f7;

  /**
   * Step of 0x17 = 23 from icon_clip_audio_cover at 0x3f7. The three fields nearby advance by 1
   * and then 4.
   */
  public static final int icon_clone_music_way_v2 = 0x7f08040e;

  public static final int icon_clone_read_way_v2 = 0x7f08040f;

  public static final int icon_clone_way_select_icon = 0x7f080413;

  public static final int icon_comment_like = 0x7f080417;

  public static final int icon_comment_title = 0x7f080418;

  public static final int icon_defult_banner = 0x7f080424;

  public static final int icon_defult_timbre = 0x7f080425;

  public static final int icon_empty = 0x7f08042a;

  public static final int icon_guide = 0x7f08042f;

  public static final int icon_info = 0x7f08043a;

  public static final int icon_ivoice_loading = 0x7f08043c;

  public static final int icon_logo = 0x7f08043d;

  public static final int icon_main_arrow_right_v2 = 0x7f080440;

  public static final int icon_main_color_add = 0x7f080441;

  public static final int icon_main_color_circle_pause_status = 0x7f080442;

  public static final int icon_main_color_circle_play_status = 0x7f080443;

  public static final int icon_main_color_circle_play_status_loading = 0x7f080444;

  public static final int icon_main_color_pause_status = 0x7f080445;

  public static final int icon_main_color_play_status = 0x7f080446;

  public static final int icon_main_color_selected = 0x7f080447;

  public static final int icon_main_vip_btn_open = 0x7f080457;

  public static final int icon_main_vip_btn_renewal = 0x7f080458;

  public static final int icon_membership_multiplier = 0x7f080459;

  /**
   * The icon_mine_vip_ entries occupy 0x45c through 0x46a with no gap: fifteen fields.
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

  public static final int icon_new_version = 0x7f08046e;

  public static final int icon_play_status_loading = 0x7f080476;

  public static final int icon_select_arrow_right = 0x7f080481;

  public static final int icon_send_voice_msg = 0x7f080484;

  public static final int icon_share_voice_msg_douyin = 0x7f08048a;

  public static final int icon_share_voice_msg_qq = 0x7f08048b;

  public static final int icon_share_voice_msg_weixin = 0x7f08048c;

  public static final int icon_share_voice_msg_xiaohongshu = 0x7f08048d;

  public static final int icon_splash = 0x7f08048f;

  public static final int icon_timbre_empty_label = 0x7f08049f;

  public static final int icon_timbre_play_logotype_white = 0x7f0804a3;

  public static final int icon_timbre_stop_logotype_white = 0x7f0804ab;

  public static final int icon_timbre_type_read = 0x7f0804af;

  public static final int icon_to_white = 0x7f0804b4;

  public static final int icon_upadte_app_2 = 0x7f0804b6;

  public static final int icon_upadte_app_know = 0x7f0804b7;

  public static final int icon_update_app = 0x7f0804b8;

  public static final int icon_update_app_dismiss = 0x7f0804b9;

  public static final int icon_update_app_exit = 0x7f0804ba;

  public static final int icon_update_app_new = 0x7f0804bb;

  public static final int icon_updated_app = 0x7f0804bc;

  public static final int icon_use_guide = 0x7f0804bd;

  public static final int icon_video_loading_52dp = 0x7f0804c0;

  public static final int icon_video_pause = 0x7f0804c1;

  public static final int icon_video_pause_52dp = 0x7f0804c2;

  public static final int icon_video_play_52dp = 0x7f0804c3;

  /**
   * The six thumb-handle icons run 0x4c5 to 0x4ca, one index apart.
   */
  public static final int icon_video_thumb_handle = 0x7f0804c5;

  public static final int icon_video_thumb_handle_left_blue = 0x7f0804c6;

  public static final int icon_video_thumb_handle_left_full = 0x7f0804c7;

  public static final int icon_video_thumb_handle_right_blue = 0x7f0804c8;

  public static final int icon_video_thumb_handle_right_blue_full = 0x7f0804c9;

  public static final int icon_video_thumb_handle_right_full = 0x7f0804ca;

  public static final int icon_white_reload = 0x7f0804d2;

  public static final int lizhi_list_item_selector = 0x7f0804d4;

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
   * The m3_ entries take 0x4df to 0x4ea. The next run, through notify_panel_notification_icon_bg,
   * has no skip up to 0x528.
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

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0804ef;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0804f0;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0804f1;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0804f2;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0804f3;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0804f4;

  /**
   * 0x4f5 = 1269. The mtrl_ checkbox and switch entries that follow keep counting up by one
   * through mtrl_tabs_default_indicator at 0x519.
   */
  public static final int mtrl_bottomsheet_drag_handle = 0x7f0804f5;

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
   * Three indices after the field before it, at 0x52a. The three selector entries sit at 0x52d to
   * 0x530.
   */
  public static final int selector_click_foreground = 0x7f08052d;

  public static final int selector_membership_agreement_checkbox = 0x7f08052e;

  public static final int selector_profile_grid_option = 0x7f08052f;

  public static final int selector_track = 0x7f080530;

  public static final int shape_7898bc_14dp = 0x7f080533;

  public static final int shape_7898bc_40dp = 0x7f080534;

  public static final int shape_7898bc_8dp = 0x7f080535;

  public static final int shape_click_circle_00000020 = 0x7f080536;

  public static final int shape_clip_position = 0x7f080537;

  public static final int shape_f6f8ff_10dp = 0x7f080538;

  public static final int shape_f7f8ff_66dp = 0x7f080539;

  public static final int shape_popup_window = 0x7f08053a;

  public static final int shape_popup_window_press = 0x7f08053b;

  /**
   * Step of three from shape_popup_window_press at 0x53b.
   */
  public static final int test_level_drawable = 0x7f08053e;

  public static final int token_icon = 0x7f08053f;

  public static final int tooltip_frame_dark = 0x7f080540;

  public static final int tooltip_frame_light = 0x7f080541;

  /**
   * Largest value in the class: entry 0x542 = 1346. From 55 to 1346 is 1292 indices for 632
   * fields, so more than half the indices in that span belong to no field here.
   */
  public static final int umcsdk_load_dot_white = 0x7f080542;

  static {
    // Runs once, during class initialization, and is the only place the 26 blank finals get
    // values. Each must be definitely assigned exactly once by the end of the block, or the class
    // fails to compile, so a new blank field needs a matching line here. Reading a literal field
    // such as back does not start this block, because constant variables are inlined. Reading any
    // of these 26 does start it.
    bg_membership_plan_divider_selected = 0x7f08016a;
    bg_membership_plan_divider_unselected = 0x7f08016b;
    bg_membership_plan_selected = 0x7f08016d;
    bg_membership_plan_unselected = 0x7f080171;
    bg_points_insufficient_membership = 0x7f080198;
    bg_points_insufficient_recharge = 0x7f080199;
    bg_points_purchase_option_normal = 0x7f08019f;
    bg_points_purchase_option_selected = 0x7f0801a0;
    bg_redeem_button = 0x7f0801bb;
    bg_redeem_button_disabled = 0x7f0801bc;
    // None of these assignments reads another field, so their order within the block doesn't
    // affect any value. 0x34f and 0x350 match no literal field, since the literals nearby are
    // 0x34e and 0x358.
    ic_membership_subscribe_now = 0x7f08034f;
    ic_membership_upgrade_now = 0x7f080350;
    ic_pay_method_radio_checked = 0x7f080361;
    ic_pay_method_radio_unchecked = 0x7f080362;
    ic_points_insufficient_action_open_membership = 0x7f080368;
    ic_points_insufficient_action_open_now = 0x7f080369;
    ic_points_insufficient_action_recharge = 0x7f08036a;
    ic_points_insufficient_action_upgrade = 0x7f08036b;
    ic_points_insufficient_action_upgrade_membership = 0x7f08036c;
    ic_points_insufficient_close_default = 0x7f08036d;
    ic_points_insufficient_close_recharge = 0x7f08036e;
    ic_points_insufficient_title_open_membership = 0x7f080370;
    ic_points_insufficient_title_plain = 0x7f080371;
    ic_points_insufficient_title_upgrade_membership = 0x7f080372;
    // Last two assignments, 0x376 and 0x377. ic_points_purchase_recommend, declared as a literal
    // after them, continues at 0x378.
    ic_points_purchase_first_open = 0x7f080376;
    ic_points_purchase_only_need = 0x7f080377;
  }

  /**
   * Private and empty, so no code outside the class can create an instance. None is needed, since
   * every member is static.
   */
  private R$drawable() {
  }
}

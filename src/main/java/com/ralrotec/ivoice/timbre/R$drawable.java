/*
 * Maps 817 names to fixed int values and does nothing else: each member is a public static final
 * int set from a literal, and the only other member is a private constructor. Each field is a
 * constant variable under the Java language rules, so javac copies the literal into any class that
 * reads it, and such a read does not trigger initialisation of this class. Values rise strictly
 * from 2131230775 to 2131232065 in declaration order, which keeps every value distinct. The
 * sequence has gaps, though, so only the named field gives a usable value. No state here changes
 * at run time, and there is no required order of calls.
 */
package com.ralrotec.ivoice.timbre;

/**
 * The class is final and its constructor is private, so it can be neither subclassed nor
 * instantiated from outside. All use is through static field reads, and with no mutable state
 * there is nothing to synchronise between threads.
 */
public final class R$drawable {
  /**
   * Smallest value in the table. The abc_ entries from here to abc_vector_test form one unbroken
   * run: 79 fields spanning 2131230775 to 2131230853, and 2131230853 minus 2131230775 is 78, so
   * each step inside this run is exactly one.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230775;

  /**
   * 2131230776 is one more than the previous field's 2131230775. That step of one holds here but
   * not across the whole table, so code should read the field by name instead of adding an offset
   * to a neighbour's value.
   */
  public static final int abc_action_bar_item_background_material = 2131230776;

  public static final int abc_btn_borderless_material = 2131230777;

  public static final int abc_btn_check_material = 2131230778;

  /**
   * Sits directly after abc_btn_check_material (2131230778 then 2131230779). That adjacency
   * follows only from where the names fall in the listing, and nothing in the code ties the two
   * values together, so neither should be derived from the other.
   */
  public static final int abc_btn_check_material_anim = 2131230779;

  /**
   * The digits in names like _000 and _015 are part of the identifier only. Nothing in the class
   * reads or computes them, and the values here (2131230780 and 2131230781) do not encode them.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230780;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230781;

  public static final int abc_btn_colored_material = 2131230782;

  public static final int abc_btn_default_mtrl_shape = 2131230783;

  public static final int abc_btn_radio_material = 2131230784;

  public static final int abc_btn_radio_material_anim = 2131230785;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230786;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230787;

  /**
   * Like every field, this is a compile-time constant, so it can be used as a case label in a
   * switch. Because no two fields share a value, two labels taken from different fields cannot
   * collide.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230788;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230789;

  /**
   * Changing a literal here updates only classes compiled against the new value. Any class already
   * compiled keeps the old number inlined in its own bytecode until it is rebuilt, so edits
   * require a full recompile of every class that reads the field.
   */
  public static final int abc_cab_background_internal_bg = 2131230790;

  public static final int abc_cab_background_top_material = 2131230791;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230792;

  public static final int abc_control_background_material = 2131230793;

  public static final int abc_dialog_material_background = 2131230794;

  public static final int abc_edit_text_material = 2131230795;

  public static final int abc_ic_ab_back_material = 2131230796;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230797;

  public static final int abc_ic_clear_material = 2131230798;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230799;

  public static final int abc_ic_go_search_api_material = 2131230800;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230801;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230802;

  public static final int abc_ic_menu_overflow_material = 2131230803;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230804;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230805;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230806;

  public static final int abc_ic_search_api_material = 2131230807;

  public static final int abc_ic_voice_search_api_material = 2131230808;

  /**
   * The values are plain ints with no type distinguishing this table from any other int. The
   * compiler will accept one of these anywhere an int fits, so passing it to the right kind of
   * lookup is the caller's job.
   */
  public static final int abc_item_background_holo_dark = 2131230809;

  public static final int abc_item_background_holo_light = 2131230810;

  public static final int abc_list_divider_material = 2131230811;

  public static final int abc_list_divider_mtrl_alpha = 2131230812;

  public static final int abc_list_focused_holo = 2131230813;

  public static final int abc_list_longpressed_holo = 2131230814;

  public static final int abc_list_pressed_holo_dark = 2131230815;

  public static final int abc_list_pressed_holo_light = 2131230816;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230817;

  public static final int abc_list_selector_background_transition_holo_light = 2131230818;

  public static final int abc_list_selector_disabled_holo_dark = 2131230819;

  public static final int abc_list_selector_disabled_holo_light = 2131230820;

  public static final int abc_list_selector_holo_dark = 2131230821;

  public static final int abc_list_selector_holo_light = 2131230822;

  /**
   * 2131230823 continues the abc_ run without a break: the previous field is 2131230822 and the
   * next is 2131230824.
   */
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230823;

  public static final int abc_popup_background_mtrl_mult = 2131230824;

  /**
   * Three similarly named fields sit in a row at 2131230825, 2131230826 and 2131230827. Each value
   * is fixed on its own line, so editing one does not move the others.
   */
  public static final int abc_ratingbar_indicator_material = 2131230825;

  public static final int abc_ratingbar_material = 2131230826;

  public static final int abc_ratingbar_small_material = 2131230827;

  /**
   * The abc_scrubber_ group from here through abc_scrubber_track_mtrl_alpha covers 2131230828 to
   * 2131230832, five fields and five consecutive values.
   */
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230828;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230829;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230830;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230831;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230832;

  public static final int abc_seekbar_thumb_material = 2131230833;

  public static final int abc_seekbar_tick_mark_material = 2131230834;

  public static final int abc_seekbar_track_material = 2131230835;

  public static final int abc_spinner_mtrl_am_alpha = 2131230836;

  public static final int abc_spinner_textfield_background_material = 2131230837;

  public static final int abc_star_black_48dp = 2131230838;

  public static final int abc_star_half_black_48dp = 2131230839;

  public static final int abc_switch_thumb_material = 2131230840;

  public static final int abc_switch_track_mtrl_alpha = 2131230841;

  public static final int abc_tab_indicator_material = 2131230842;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230843;

  /**
   * 2131230844 lies inside the unbroken abc_ run. Inserting a field here would need a value no
   * other field uses, and since 2131230845 is already taken, a hand-picked number cannot simply be
   * the previous value plus one.
   */
  public static final int abc_text_cursor_material = 2131230844;

  public static final int abc_text_select_handle_left_mtrl = 2131230845;

  public static final int abc_text_select_handle_middle_mtrl = 2131230846;

  public static final int abc_text_select_handle_right_mtrl = 2131230847;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230848;

  public static final int abc_textfield_default_mtrl_alpha = 2131230849;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230850;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230851;

  public static final int abc_textfield_search_material = 2131230852;

  /**
   * Last field of the abc_ run at 2131230853. The next field, app_small_logo, follows immediately
   * at 2131230854, so the run carries on past the change of prefix.
   */
  public static final int abc_vector_test = 2131230853;

  /**
   * 2131230854 is the direct successor of the previous value. Whether a gap appears between
   * neighbours cannot be predicted from the names, only read from the literals.
   */
  public static final int app_small_logo = 2131230854;

  /**
   * Paired with avd_show_password on the next line (2131230855 and 2131230856). The two are
   * separate constants, and comparing them gives distinct results.
   */
  public static final int avd_hide_password = 2131230855;

  public static final int avd_show_password = 2131230856;

  /**
   * The name here is a single plain word, yet it is an ordinary field like the rest: a public
   * static final int with the literal 2131230857.
   */
  public static final int back = 2131230857;

  /**
   * Start of the bg_ fields, which run down to bg_white_50_to_100_radius_22dp at 2131231309.
   * Unlike the abc_ block, this stretch has gaps, so its values cannot be computed from a start
   * value and a count.
   */
  public static final int bg_000000_80_corners_24dp = 2131230858;

  public static final int bg_000000_90_to_000000_50_corner_20dp = 2131230859;

  public static final int bg_020818_14dp = 2131230860;

  /**
   * No field in the table holds 2131230862: this line has 2131230861 and the next has 2131230863.
   * This is the first gap after the opening value.
   */
  public static final int bg_0_to_000000 = 2131230861;

  /**
   * The step into this value is two (2131230861 to 2131230863), not one. A loop that counted
   * upward from the first bg_ value would reach 2131230862, which matches no field here.
   */
  public static final int bg_19ffffff_corners_22dp = 2131230863;

  public static final int bg_1c305f_to_4980ff = 2131230864;

  public static final int bg_1d3877_27 = 2131230865;

  /**
   * 2131230866 and 2131230867 are consecutive, but the line after 2131230867 jumps to 2131230869,
   * another gap of one value.
   */
  public static final int bg_204eff_55dp = 2131230866;

  public static final int bg_204eff_corners_30dp = 2131230867;

  /**
   * 2131230869 follows 2131230867. Hex-like digits inside names such as 2552f5 are only identifier
   * text, and nothing in the code parses them.
   */
  public static final int bg_2552f5_corners_12dp = 2131230869;

  public static final int bg_2552f5_corners_16dp = 2131230870;

  public static final int bg_33000000_16dp = 2131230871;

  public static final int bg_3300409b_radius_22dp = 2131230872;

  public static final int bg_33ffffff_radius_22dp = 2131230874;

  public static final int bg_4a5074_22dp = 2131230875;

  public static final int bg_6dp_ebefff = 2131230876;

  public static final int bg_6dp_ffeaea = 2131230877;

  public static final int bg_80000000_16dp = 2131230878;

  public static final int bg_80204eff_circle = 2131230879;

  public static final int bg_95ff6b_25 = 2131230880;

  /**
   * 2131230881, and the next field is 2131230883, leaving 2131230882 unassigned within the table.
   */
  public static final int bg_action_circle = 2131230881;

  /**
   * The line after this one jumps from 2131230883 to 2131230896. That skips twelve values,
   * 2131230884 through 2131230895, none of which belongs to a field here.
   */
  public static final int bg_afflatus_template_default = 2131230883;

  /**
   * The largest single gap so far lands just above this line: 2131230896 minus 2131230883 is 13.
   * That is why the position of a name in the listing cannot be turned into its value.
   */
  public static final int bg_attribution_creation_cover_1 = 2131230896;

  public static final int bg_attribution_creation_cover_2 = 2131230897;

  public static final int bg_attribution_guide_page = 2131230898;

  public static final int bg_attribution_select_creation = 2131230899;

  public static final int bg_attribution_selected_read = 2131230900;

  public static final int bg_audio = 2131230901;

  public static final int bg_avatar_item_normal = 2131230902;

  public static final int bg_avatar_item_selected = 2131230903;

  public static final int bg_black_16dp = 2131230904;

  public static final int bg_black_60_radius_12dp = 2131230905;

  public static final int bg_black_radius_22dp = 2131230906;

  /**
   * 2131230907, then 2131230912 on the next line: four values, 2131230908 to 2131230911, are held
   * by no field in this table.
   */
  public static final int bg_bottom_sheet_rounded = 2131230907;

  /**
   * Opens a short consecutive stretch. The bg_character_detail_ fields that follow climb by one
   * from 2131230913 to 2131230929.
   */
  public static final int bg_cc000000_11dp = 2131230912;

  public static final int bg_character_detail_action_button = 2131230913;

  public static final int bg_character_detail_circle_border = 2131230914;

  public static final int bg_character_detail_creation_action = 2131230915;

  public static final int bg_character_detail_favorite = 2131230916;

  public static final int bg_character_detail_first_offer = 2131230917;

  public static final int bg_character_detail_music_library = 2131230918;

  public static final int bg_character_detail_song_action = 2131230919;

  public static final int bg_character_detail_song_card_border = 2131230920;

  public static final int bg_character_detail_song_play = 2131230921;

  public static final int bg_character_detail_song_voice_name = 2131230922;

  public static final int bg_character_detail_speech_default = 2131230923;

  public static final int bg_character_detail_speech_generated = 2131230924;

  public static final int bg_character_detail_speech_input_action = 2131230925;

  public static final int bg_character_detail_speech_input_empty = 2131230926;

  public static final int bg_character_detail_speech_input_filled = 2131230927;

  public static final int bg_character_detail_speech_input_synthesize = 2131230928;

  public static final int bg_character_detail_speech_synthesize_button = 2131230929;

  public static final int bg_character_details_caption_duration = 2131230930;

  public static final int bg_character_mine_tab_indicator = 2131230931;

  public static final int bg_character_timbre_no_avatar_unselected = 2131230932;

  public static final int bg_character_timbre_no_cover_selected = 2131230933;

  public static final int bg_character_timbre_no_cover_unselected = 2131230934;

  /**
   * Comes after 2131230934 and jumps to 2131230936, so 2131230935 is unused here. The bg_clone_
   * fields that follow rise mostly by one.
   */
  public static final int bg_clip_create_action_button = 2131230936;

  public static final int bg_clone_clip = 2131230937;

  public static final int bg_clone_clip_result_content = 2131230938;

  public static final int bg_clone_cover_record_action_button = 2131230939;

  public static final int bg_clone_cover_record_action_button_highlight = 2131230940;

  public static final int bg_clone_cover_song = 2131230941;

  public static final int bg_clone_cover_to_record = 2131230942;

  public static final int bg_clone_cover_to_record_freestyle = 2131230943;

  public static final int bg_clone_material_checking = 2131230944;

  public static final int bg_clone_material_not_pass = 2131230945;

  public static final int bg_clone_material_pass = 2131230946;

  public static final int bg_clone_material_warning = 2131230947;

  /**
   * A gap of two sits just above: the previous field is 2131230947 and this one is 2131230950, so
   * 2131230948 and 2131230949 belong to no field.
   */
  public static final int bg_clone_timbre_record_retry_bubble = 2131230950;

  public static final int bg_clone_timbre_record_tip_bubble = 2131230951;

  public static final int bg_comment = 2131230952;

  public static final int bg_corner_40dp_ffffff_1dp = 2131230954;

  public static final int bg_corners_16dp_3673f8_1dp = 2131230957;

  public static final int bg_corners_16dp_ffffff_1dp = 2131230960;

  public static final int bg_corners_22dp_05dp_ffffff = 2131230962;

  public static final int bg_corners_42dp_1dp_d5d8ed = 2131230964;

  public static final int bg_corners_82dp_3dp_33204eff = 2131230966;

  /**
   * 2131230970 comes after 2131230966 on the previous line. The three values between them are held
   * by no field, and the steps through this part of the table vary between one and three.
   */
  public static final int bg_create_character_point_cost = 2131230970;

  public static final int bg_create_character_wave = 2131230971;

  public static final int bg_dialog_clone_cover_record = 2131230973;

  public static final int bg_dialog_common_alert = 2131230974;

  public static final int bg_dialog_f6f8fa_corners_top_16dp = 2131230975;

  public static final int bg_dialog_f6f8fa_corners_top_20dp = 2131230976;

  public static final int bg_dialog_f6f8fa_corners_top_24dp = 2131230977;

  public static final int bg_e7f4ee_36dp = 2131230978;

  public static final int bg_eaf0fa_05dp_16dp = 2131230979;

  public static final int bg_eaf0fa_36dp = 2131230980;

  public static final int bg_eaf0fa_55dp = 2131230981;

  /**
   * Four values are skipped above this line: the previous field is 2131230981 and this one is
   * 2131230986.
   */
  public static final int bg_empty_layout_action_primary = 2131230986;

  public static final int bg_empty_primary_action_button = 2131230987;

  public static final int bg_f1f8ff_corners_4dp_05dp_eaf0fa = 2131230988;

  public static final int bg_f5f7fe_corners_12dp = 2131230990;

  public static final int bg_f5f7fe_corners_30dp_05dp_eaf0fa = 2131230991;

  public static final int bg_f6f6f6_corners_6dp = 2131230992;

  public static final int bg_fafbff_05dp_eaf0fa_12dp = 2131230993;

  public static final int bg_fbfdff_f1f8ff_corners_8dp_05dp_eaf0fa = 2131230994;

  public static final int bg_ff2c2c_27 = 2131230996;

  public static final int bg_ffffff_10_34dp = 2131230997;

  public static final int bg_ffffff_20_38dp_ffffff_10_1dp = 2131230999;

  public static final int bg_ffffff_80_16dp = 2131231000;

  public static final int bg_ffffff_corners_12dp = 2131231001;

  public static final int bg_ffffff_corners_12dp_05dp_7898bc = 2131231002;

  public static final int bg_ffffff_corners_12dp_05dp_d4dff6 = 2131231003;

  public static final int bg_ffffff_corners_12dp_05dp_eaf0fa = 2131231004;

  public static final int bg_ffffff_corners_12dp_05dp_f8fafb = 2131231005;

  public static final int bg_ffffff_corners_12dp_1dp_eaf0fa = 2131231006;

  public static final int bg_ffffff_corners_15dp = 2131231007;

  public static final int bg_ffffff_corners_16dp = 2131231008;

  public static final int bg_ffffff_corners_16dp_05dp_eaf0fa = 2131231009;

  public static final int bg_ffffff_corners_16dp_1dp_eaf0fa = 2131231010;

  public static final int bg_ffffff_corners_20dp_05dp_eaf0fa = 2131231011;

  public static final int bg_ffffff_corners_30dp_05dp_eaf0fa = 2131231012;

  public static final int bg_ffffff_corners_30dp_204eff = 2131231013;

  public static final int bg_ffffff_corners_42dp_1dp_eaf0fa = 2131231014;

  public static final int bg_ffffff_corners_42dp_1dp_msk_main = 2131231015;

  public static final int bg_ffffff_corners_4dp = 2131231016;

  public static final int bg_ffffff_corners_60dp = 2131231017;

  public static final int bg_ffffff_corners_60dp_1dp_f6f8fa = 2131231018;

  /**
   * The largest bg_ value before a run of wide gaps. The next three fields read 2131231023,
   * 2131231038 and 2131231063, so successive steps of 4, 15 and 25 follow.
   */
  public static final int bg_ffffff_corners_71dp_05dp_eaf0fa = 2131231019;

  /**
   * 2131231023 follows 2131231019. Values between them, such as 2131231020, are not exposed by any
   * field here.
   */
  public static final int bg_fullscreen_close_button = 2131231023;

  /**
   * Fifteen above the previous field (2131231038 against 2131231023). Lookups keyed on a value in
   * between would find no field in this class.
   */
  public static final int bg_global_top_banner = 2131231038;

  /**
   * The step into this field is 25, from 2131231038 to 2131231063, the widest so far in the bg_
   * range. The next line continues by one to 2131231064.
   */
  public static final int bg_item_clone_cover_song_normal = 2131231063;

  public static final int bg_item_clone_cover_song_selected = 2131231064;

  public static final int bg_main_color_10dp = 2131231070;

  /**
   * Fifty-five above the previous field (2131231125 against 2131231070), the widest step in the
   * bg_ range. None of the values between belongs to a field here.
   */
  public static final int bg_points_cost_detail_popup_line = 2131231125;

  public static final int bg_points_cost_detail_popup_union = 2131231126;

  /**
   * Four related fields at 2131231144 through 2131231147 are consecutive. The numeric suffix on
   * some of their names is identifier text only.
   */
  public static final int bg_primary_button = 2131231144;

  public static final int bg_primary_button_16 = 2131231145;

  public static final int bg_primary_button_disabled = 2131231146;

  public static final int bg_primary_button_disabled_16 = 2131231147;

  /**
   * 2131231157 follows 2131231147, a step of ten, so nine values in between are held by no field.
   */
  public static final int bg_random_generate_sample = 2131231157;

  public static final int bg_recommend_character = 2131231159;

  public static final int bg_recording = 2131231161;

  public static final int bg_redeem_code_detect_code_container = 2131231165;

  public static final int bg_redeem_code_detect_dialog_inner = 2131231166;

  public static final int bg_redeem_code_detect_dialog_outer = 2131231167;

  public static final int bg_redeem_code_detect_label = 2131231168;

  public static final int bg_redeem_code_detect_redeem_btn = 2131231169;

  public static final int bg_redeem_role_bottom_gradient = 2131231170;

  public static final int bg_redeem_role_button_disabled = 2131231171;

  public static final int bg_redeem_role_button_enabled = 2131231172;

  public static final int bg_redeem_role_card_empty = 2131231173;

  public static final int bg_redeem_role_card_filled = 2131231174;

  public static final int bg_redeem_role_input = 2131231175;

  public static final int bg_redeem_role_page = 2131231176;

  public static final int bg_redeem_success_signature = 2131231178;

  public static final int bg_redeem_success_single_tone_card = 2131231179;

  public static final int bg_redeem_success_single_tone_overlay = 2131231180;

  public static final int bg_redeem_success_trial_btn = 2131231181;

  public static final int bg_redeem_success_voice_card = 2131231182;

  public static final int bg_redeem_success_voice_card_overlay = 2131231183;

  public static final int bg_redeem_success_voice_item = 2131231184;

  public static final int bg_redeem_success_voice_item_02 = 2131231185;

  public static final int bg_redeem_success_voice_single_item = 2131231186;

  public static final int bg_select_character_avatar_border = 2131231189;

  public static final int bg_select_character_empty_image = 2131231190;

  public static final int bg_select_character_export_card = 2131231191;

  public static final int bg_select_character_export_tag = 2131231192;

  public static final int bg_select_character_header = 2131231193;

  public static final int bg_select_character_tag = 2131231194;

  public static final int bg_select_character_timbre_normal = 2131231195;

  public static final int bg_select_character_timbre_selected = 2131231196;

  public static final int bg_select_character_trial = 2131231197;

  public static final int bg_shape_gradient_ffffff_0_ffffff_100 = 2131231199;

  public static final int bg_shape_lt20_rt20_solid_f6f8fa = 2131231200;

  public static final int bg_shape_lt20_rt20_solid_ffffff = 2131231201;

  public static final int bg_shape_radius_12_solid_000000_10 = 2131231202;

  public static final int bg_shape_radius_12_solid_d3dcfd = 2131231203;

  public static final int bg_shape_radius_12_solid_msk_main = 2131231205;

  public static final int bg_shape_radius_16_solid_d8dae5 = 2131231206;

  public static final int bg_shape_radius_28_solid_204eff_50 = 2131231209;

  public static final int bg_shape_radius_29_solid_204eff = 2131231210;

  public static final int bg_shape_radius_42_solid_f8fafb = 2131231211;

  public static final int bg_shape_radius_44_solid_d8dae5 = 2131231212;

  public static final int bg_shape_radius_48_solid_44597b = 2131231213;

  public static final int bg_shape_radius_48_solid_44597b_10 = 2131231214;

  public static final int bg_shape_radius_48_solid_ffffff = 2131231215;

  public static final int bg_shape_radius_4_solid_d8dae5_10 = 2131231216;

  public static final int bg_shape_radius_8_solid_081c52_10 = 2131231222;

  public static final int bg_shape_radius_8_solid_204eff_50 = 2131231223;

  public static final int bg_shape_radius_top12_solid_f8fafb = 2131231224;

  public static final int bg_share_voice_msg_delay_time_selected = 2131231226;

  public static final int bg_share_voice_msg_delay_time_unselected = 2131231227;

  public static final int bg_share_voice_msg_selected = 2131231228;

  public static final int bg_share_voice_msg_unselected = 2131231229;

  /**
   * The bg_skeleton_ fields run 2131231230, 2131231231, 2131231232 and then jump to 2131231235 for
   * bg_thumb. Only the first three are consecutive.
   */
  public static final int bg_skeleton_12dp = 2131231230;

  public static final int bg_skeleton_16dp = 2131231231;

  public static final int bg_skeleton_43dp = 2131231232;

  /**
   * 2131231235 sits two values beyond the skeleton group's last value of 2131231232, so 2131231233
   * and 2131231234 are unassigned here.
   */
  public static final int bg_thumb = 2131231235;

  public static final int bg_timbre_avatar_bottom_black_gradient = 2131231236;

  public static final int bg_timbre_avatar_clip_16 = 2131231237;

  public static final int bg_timbre_avatar_mask_16_msk_main = 2131231238;

  public static final int bg_timbre_avatar_mask_circle_msk_main = 2131231239;

  public static final int bg_timbre_avatar_mask_top12_80204eff = 2131231240;

  public static final int bg_timbre_avatar_stroke = 2131231241;

  public static final int bg_timbre_collect_icon_overlay = 2131231243;

  public static final int bg_timbre_collected_header_gradient = 2131231244;

  public static final int bg_timbre_create_character_action = 2131231245;

  public static final int bg_timbre_create_character_entry = 2131231246;

  public static final int bg_timbre_detail_action_white_round = 2131231247;

  public static final int bg_timbre_detail_ai_badge = 2131231248;

  public static final int bg_timbre_detail_cover_inner_16 = 2131231249;

  public static final int bg_timbre_detail_cover_inner_24 = 2131231250;

  public static final int bg_timbre_detail_cover_rounded_10 = 2131231251;

  public static final int bg_timbre_detail_cover_stroke_16_20w_2dp = 2131231252;

  public static final int bg_timbre_detail_cover_stroke_24_20w_2dp = 2131231253;

  public static final int bg_timbre_detail_first_offer = 2131231254;

  public static final int bg_timbre_detail_more_menu = 2131231255;

  public static final int bg_timbre_detail_official_clone_card = 2131231256;

  public static final int bg_timbre_detail_play_overlay = 2131231257;

  public static final int bg_timbre_detail_primary_button = 2131231258;

  public static final int bg_timbre_detail_role_tag = 2131231259;

  public static final int bg_timbre_detail_tip_bar = 2131231260;

  public static final int bg_timbre_detail_toolbar_btn_circle = 2131231261;

  public static final int bg_timbre_detail_top_black_gradient = 2131231262;

  public static final int bg_timbre_detail_wave_placeholder = 2131231263;

  public static final int bg_timbre_dialog_avatar_20dp_05dp_10black = 2131231264;

  public static final int bg_timbre_dialog_avatar_clip_20dp = 2131231265;

  public static final int bg_timbre_dialog_avatar_inner_stroke_20dp_05dp_10black = 2131231266;

  public static final int bg_timbre_dialog_character_card = 2131231267;

  public static final int bg_timbre_dialog_popup_panel = 2131231268;

  public static final int bg_timbre_dialog_popup_use_btn = 2131231269;

  public static final int bg_timbre_dialog_popup_using_btn = 2131231270;

  public static final int bg_timbre_dialog_reading_row = 2131231271;

  public static final int bg_timbre_dialog_role_tag = 2131231272;

  public static final int bg_timbre_dialog_use_btn = 2131231273;

  public static final int bg_timbre_dialog_using_btn = 2131231274;

  public static final int bg_timbre_quick_actions_card = 2131231275;

  public static final int bg_timbre_recommend_key = 2131231276;

  public static final int bg_timbre_search_action = 2131231277;

  public static final int bg_timbre_search_action_disabled = 2131231278;

  public static final int bg_timbre_search_action_enabled = 2131231279;

  public static final int bg_timbre_search_hot_rank_1 = 2131231280;

  public static final int bg_timbre_search_hot_rank_2 = 2131231281;

  public static final int bg_timbre_search_hot_rank_3 = 2131231282;

  public static final int bg_timbre_search_hot_rank_other = 2131231283;

  public static final int bg_timbre_search_input_active = 2131231284;

  public static final int bg_timbre_search_input_idle = 2131231285;

  public static final int bg_timbre_search_input_idle_dialog = 2131231286;

  public static final int bg_timbre_top_tab_indicator = 2131231287;

  public static final int bg_track_selected = 2131231288;

  public static final int bg_track_unselected = 2131231289;

  /**
   * 2131231294 comes after 2131231289, a step of five. The four bg_update_app fields that follow
   * climb by one to 2131231297.
   */
  public static final int bg_update_app = 2131231294;

  public static final int bg_update_app_content = 2131231295;

  public static final int bg_update_app_func = 2131231296;

  public static final int bg_update_app_image = 2131231297;

  /**
   * Eight above the previous field (2131231305 against 2131231297). The remaining bg_white fields
   * step by two and then by one, ending the bg_ range at 2131231309.
   */
  public static final int bg_white10_1dp_radius_22dp = 2131231305;

  public static final int bg_white_14dp = 2131231307;

  public static final int bg_white_3dp_radius_22dp = 2131231308;

  /**
   * Last of the bg_ fields at 2131231309. The next value, 2131231333, is 24 higher.
   */
  public static final int bg_white_50_to_100_radius_22dp = 2131231309;

  /**
   * A gap of 24 lies just above, from 2131231309 to 2131231333. Sorting by value still gives the
   * same order as the listing, because every field's value is larger than the one before it.
   */
  public static final int blue_noise = 2131231333;

  /**
   * The btn_checkbox_ fields run 2131231334 to 2131231337 without a break. The btn_radio_ fields
   * after them begin at 2131231339, skipping 2131231338.
   */
  public static final int btn_checkbox_checked_mtrl = 2131231334;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231335;

  public static final int btn_checkbox_unchecked_mtrl = 2131231336;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231337;

  /**
   * 2131231339 opens four consecutive btn_radio_ values ending at 2131231342, continuing by one
   * through btn_to_clone_for_clip at 2131231343.
   */
  public static final int btn_radio_off_mtrl = 2131231339;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131231340;

  public static final int btn_radio_on_mtrl = 2131231341;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131231342;

  /**
   * 2131231343, and the next field follows at 2131231344, so the listing stays consecutive from
   * here up to the end of the exo_ fields.
   */
  public static final int btn_to_clone_for_clip = 2131231343;

  /**
   * Five design_ fields cover 2131231344 to 2131231348 in steps of one. Names with a library-style
   * prefix are ordinary members of this class like any other.
   */
  public static final int design_fab_background = 2131231344;

  public static final int design_ic_visibility = 2131231345;

  public static final int design_ic_visibility_off = 2131231346;

  public static final int design_password_eye = 2131231347;

  public static final int design_snackbar_background = 2131231348;

  /**
   * 2131231349 continues the unbroken stretch that started at 2131231339.
   */
  public static final int dialog2_shape_bg = 2131231349;

  public static final int dialog_first_login = 2131231350;

  public static final int dialog_permission_shape_bg = 2131231351;

  /**
   * 2131231352, immediately below the first exo_ value of 2131231353.
   */
  public static final int divider = 2131231352;

  /**
   * Start of the exo_ fields. There are 79 of them, from 2131231353 to exo_styled_controls_vr at
   * 2131231431, and 2131231431 minus 2131231353 is 78, so the whole run is consecutive.
   */
  public static final int exo_controls_fastforward = 2131231353;

  public static final int exo_controls_fullscreen_enter = 2131231354;

  public static final int exo_controls_fullscreen_exit = 2131231355;

  public static final int exo_controls_next = 2131231356;

  public static final int exo_controls_pause = 2131231357;

  public static final int exo_controls_play = 2131231358;

  public static final int exo_controls_previous = 2131231359;

  public static final int exo_controls_repeat_all = 2131231360;

  public static final int exo_controls_repeat_off = 2131231361;

  public static final int exo_controls_repeat_one = 2131231362;

  public static final int exo_controls_rewind = 2131231363;

  public static final int exo_controls_shuffle_off = 2131231364;

  public static final int exo_controls_shuffle_on = 2131231365;

  /**
   * 2131231366, in the middle of the consecutive exo_ run. Fields whose names differ by a single
   * word, such as controls_ against icon_ against styled_controls_, still have distinct values.
   */
  public static final int exo_controls_vr = 2131231366;

  public static final int exo_edit_mode_logo = 2131231367;

  public static final int exo_ic_audiotrack = 2131231368;

  public static final int exo_ic_check = 2131231369;

  public static final int exo_ic_chevron_left = 2131231370;

  public static final int exo_ic_chevron_right = 2131231371;

  public static final int exo_ic_default_album_image = 2131231372;

  public static final int exo_ic_forward = 2131231373;

  public static final int exo_ic_fullscreen_enter = 2131231374;

  public static final int exo_ic_fullscreen_exit = 2131231375;

  public static final int exo_ic_pause_circle_filled = 2131231376;

  public static final int exo_ic_play_circle_filled = 2131231377;

  public static final int exo_ic_rewind = 2131231378;

  public static final int exo_ic_settings = 2131231379;

  public static final int exo_ic_skip_next = 2131231380;

  public static final int exo_ic_skip_previous = 2131231381;

  public static final int exo_ic_speed = 2131231382;

  public static final int exo_ic_subtitle_off = 2131231383;

  public static final int exo_ic_subtitle_on = 2131231384;

  public static final int exo_icon_circular_play = 2131231385;

  public static final int exo_icon_fastforward = 2131231386;

  public static final int exo_icon_fullscreen_enter = 2131231387;

  public static final int exo_icon_fullscreen_exit = 2131231388;

  public static final int exo_icon_next = 2131231389;

  public static final int exo_icon_pause = 2131231390;

  public static final int exo_icon_play = 2131231391;

  public static final int exo_icon_previous = 2131231392;

  public static final int exo_icon_repeat_all = 2131231393;

  public static final int exo_icon_repeat_off = 2131231394;

  public static final int exo_icon_repeat_one = 2131231395;

  public static final int exo_icon_rewind = 2131231396;

  public static final int exo_icon_shuffle_off = 2131231397;

  public static final int exo_icon_shuffle_on = 2131231398;

  /**
   * exo_icon_stop at 2131231399 has no exo_controls_ counterpart in the table, so the three exo_
   * groups do not line up one to one and cannot be indexed in parallel.
   */
  public static final int exo_icon_stop = 2131231399;

  public static final int exo_icon_vr = 2131231400;

  public static final int exo_notification_fastforward = 2131231401;

  public static final int exo_notification_next = 2131231402;

  public static final int exo_notification_pause = 2131231403;

  public static final int exo_notification_play = 2131231404;

  public static final int exo_notification_previous = 2131231405;

  public static final int exo_notification_rewind = 2131231406;

  public static final int exo_notification_small_icon = 2131231407;

  public static final int exo_notification_stop = 2131231408;

  public static final int exo_rounded_rectangle = 2131231409;

  /**
   * Start of the exo_styled_controls_ group at 2131231410. Its 22 fields run by one to 2131231431.
   */
  public static final int exo_styled_controls_audiotrack = 2131231410;

  public static final int exo_styled_controls_check = 2131231411;

  public static final int exo_styled_controls_fastforward = 2131231412;

  public static final int exo_styled_controls_fullscreen_enter = 2131231413;

  public static final int exo_styled_controls_fullscreen_exit = 2131231414;

  public static final int exo_styled_controls_next = 2131231415;

  public static final int exo_styled_controls_overflow_hide = 2131231416;

  public static final int exo_styled_controls_overflow_show = 2131231417;

  public static final int exo_styled_controls_pause = 2131231418;

  public static final int exo_styled_controls_play = 2131231419;

  public static final int exo_styled_controls_previous = 2131231420;

  public static final int exo_styled_controls_repeat_all = 2131231421;

  public static final int exo_styled_controls_repeat_off = 2131231422;

  public static final int exo_styled_controls_repeat_one = 2131231423;

  public static final int exo_styled_controls_rewind = 2131231424;

  public static final int exo_styled_controls_settings = 2131231425;

  public static final int exo_styled_controls_shuffle_off = 2131231426;

  public static final int exo_styled_controls_shuffle_on = 2131231427;

  public static final int exo_styled_controls_speed = 2131231428;

  public static final int exo_styled_controls_subtitle_off = 2131231429;

  public static final int exo_styled_controls_subtitle_on = 2131231430;

  /**
   * Last exo_ value, 2131231431. The next field jumps to 2131231457, skipping 25 values.
   */
  public static final int exo_styled_controls_vr = 2131231431;

  /**
   * Twenty-six above the previous field (2131231457 against 2131231431). The ic_ fields from here
   * to ic_timbre_random_listener_no_cover step unevenly, between one and thirty.
   */
  public static final int ic_arrow_back_black_24 = 2131231457;

  public static final int ic_arrow_right = 2131231459;

  public static final int ic_arrow_right_7898bc_12 = 2131231460;

  public static final int ic_arrow_right_white_12 = 2131231462;

  public static final int ic_back_arrow = 2131231466;

  public static final int ic_call_answer = 2131231467;

  public static final int ic_call_answer_low = 2131231468;

  public static final int ic_call_answer_video = 2131231469;

  public static final int ic_call_answer_video_low = 2131231470;

  public static final int ic_call_decline = 2131231471;

  public static final int ic_call_decline_low = 2131231472;

  public static final int ic_character_clone_timbre_count_limit = 2131231473;

  public static final int ic_character_collect_off = 2131231474;

  public static final int ic_character_collect_on = 2131231475;

  public static final int ic_character_detail_ai_copy = 2131231476;

  public static final int ic_character_detail_ai_sparkle = 2131231477;

  public static final int ic_character_detail_creation_read_text = 2131231478;

  public static final int ic_character_detail_creation_song_cover = 2131231479;

  public static final int ic_character_detail_creation_video_dubbing = 2131231480;

  public static final int ic_character_detail_creation_voice_message = 2131231481;

  public static final int ic_character_detail_edit = 2131231482;

  public static final int ic_character_detail_favorite_selected = 2131231483;

  public static final int ic_character_detail_input_quote = 2131231484;

  public static final int ic_character_detail_keyboard = 2131231485;

  public static final int ic_character_detail_quote = 2131231486;

  public static final int ic_character_detail_refresh = 2131231487;

  public static final int ic_character_detail_song_action_pause = 2131231488;

  public static final int ic_character_detail_song_action_play = 2131231489;

  public static final int ic_character_detail_song_pause = 2131231490;

  public static final int ic_character_detail_song_play = 2131231491;

  public static final int ic_character_detail_song_playing = 2131231492;

  public static final int ic_character_detail_sparkle_subtle = 2131231493;

  public static final int ic_character_detail_speech_pause = 2131231494;

  public static final int ic_character_detail_speech_play = 2131231495;

  public static final int ic_character_detail_thinking_star = 2131231496;

  /**
   * A gap sits just above: the previous field is 2131231496 and this one is 2131231502, so five
   * values between them are held by no field.
   */
  public static final int ic_clear_black_24 = 2131231502;

  public static final int ic_clip_create_action_placeholder_star = 2131231503;

  public static final int ic_clock_black_24dp = 2131231504;

  public static final int ic_clone_cover_record_create = 2131231505;

  public static final int ic_clone_cover_record_rerecord = 2131231506;

  /**
   * 2131231524 comes after 2131231506, and the following field is 2131231534. Steps of 18 and then
   * 10 show how sparse this part of the table is.
   */
  public static final int ic_fullscreen_close = 2131231524;

  public static final int ic_global_top_banner_arrow_right = 2131231534;

  public static final int ic_global_top_banner_fail = 2131231535;

  public static final int ic_global_top_banner_success = 2131231536;

  public static final int ic_home_redeem_role_entry = 2131231541;

  public static final int ic_keyboard_black_24dp = 2131231543;

  public static final int ic_launcher_background = 2131231544;

  public static final int ic_m3_chip_check = 2131231547;

  public static final int ic_m3_chip_checked_circle = 2131231548;

  public static final int ic_m3_chip_close = 2131231549;

  /**
   * Twenty-eight above the previous field (2131231577 against 2131231549). The three ic_mtrl_
   * fields after it continue by one to 2131231580.
   */
  public static final int ic_mtrl_checked_circle = 2131231577;

  public static final int ic_mtrl_chip_checked_black = 2131231578;

  public static final int ic_mtrl_chip_checked_circle = 2131231579;

  public static final int ic_mtrl_chip_close_circle = 2131231580;

  /**
   * 2131231610 follows 2131231580, a step of 30, the widest within the ic_ fields.
   */
  public static final int ic_points_token_white = 2131231610;

  public static final int ic_profile_avatar_default = 2131231611;

  public static final int ic_random_clone_timbre = 2131231614;

  public static final int ic_redeem_code_detect_box = 2131231620;

  public static final int ic_redeem_code_detect_close = 2131231621;

  public static final int ic_redeem_code_detect_title = 2131231622;

  public static final int ic_redeem_role_hero = 2131231623;

  public static final int ic_redeem_role_subtitle = 2131231624;

  public static final int ic_redeem_role_title = 2131231625;

  public static final int ic_search_black_24 = 2131231630;

  public static final int ic_search_refresh = 2131231631;

  public static final int ic_select_character_arrow_right = 2131231632;

  public static final int ic_select_character_trial = 2131231633;

  public static final int ic_share_voice_msg_kuaishou = 2131231635;

  /**
   * 2131231642 follows 2131231635. From here the ic_timbre_ fields run consecutively to
   * 2131231669.
   */
  public static final int ic_timbre_detail_back = 2131231642;

  public static final int ic_timbre_detail_back_plain = 2131231643;

  public static final int ic_timbre_detail_edit = 2131231644;

  public static final int ic_timbre_detail_edit_plain = 2131231645;

  public static final int ic_timbre_detail_first_offer_title = 2131231646;

  public static final int ic_timbre_detail_more = 2131231647;

  public static final int ic_timbre_detail_more_delete = 2131231648;

  public static final int ic_timbre_detail_more_plain = 2131231649;

  public static final int ic_timbre_detail_play = 2131231650;

  public static final int ic_timbre_detail_section_dubbing = 2131231651;

  public static final int ic_timbre_detail_section_song_cover = 2131231652;

  public static final int ic_timbre_dialog_arrow_down = 2131231653;

  public static final int ic_timbre_dialog_arrow_up = 2131231654;

  public static final int ic_timbre_dialog_try_listen = 2131231655;

  public static final int ic_timbre_dialog_try_listen_playing_placeholder = 2131231656;

  public static final int ic_timbre_empty_request = 2131231657;

  public static final int ic_timbre_import_record = 2131231658;

  public static final int ic_timbre_import_upload = 2131231659;

  public static final int ic_timbre_import_video = 2131231660;

  public static final int ic_timbre_lib_search_back = 2131231661;

  public static final int ic_timbre_lib_search_clear = 2131231662;

  public static final int ic_timbre_lib_search_entry = 2131231663;

  public static final int ic_timbre_mine_create_character = 2131231664;

  public static final int ic_timbre_more_edit = 2131231665;

  public static final int ic_timbre_quick_actions_arrow = 2131231666;

  public static final int ic_timbre_quick_actions_close = 2131231667;

  public static final int ic_timbre_quick_actions_fav = 2131231668;

  /**
   * Last ic_ value, 2131231669. The next field, the first icon_ entry, is 27 higher at 2131231696.
   */
  public static final int ic_timbre_random_listener_no_cover = 2131231669;

  /**
   * Start of the icon_ fields, which run to 2131231955. A name that differs from an ic_ name only
   * in its prefix is a separate field with its own value.
   */
  public static final int icon_7898bc_more = 2131231696;

  public static final int icon_ai_audio = 2131231698;

  public static final int icon_attribution_big_blur_cover = 2131231699;

  public static final int icon_attribution_big_default = 2131231700;

  public static final int icon_attribution_button_normal = 2131231701;

  public static final int icon_attribution_button_selected = 2131231702;

  public static final int icon_attribution_character_normal_fake = 2131231703;

  public static final int icon_attribution_character_selected_fake = 2131231704;

  public static final int icon_attribution_creation_normal = 2131231705;

  public static final int icon_attribution_creation_selected = 2131231706;

  public static final int icon_attribution_creation_title = 2131231707;

  public static final int icon_attribution_default = 2131231708;

  public static final int icon_attribution_guide = 2131231709;

  public static final int icon_attribution_read_normal = 2131231710;

  public static final int icon_attribution_read_selected = 2131231711;

  public static final int icon_attribution_small_sound = 2131231712;

  public static final int icon_attribution_soude_fake = 2131231713;

  public static final int icon_attribution_use = 2131231714;

  public static final int icon_attribution_use_button_normal = 2131231715;

  /**
   * 2131231716 continues by one from the icon_attribution_ group, which ended at 2131231715.
   */
  public static final int icon_b1b1b2_unselected = 2131231716;

  public static final int icon_back = 2131231717;

  public static final int icon_back_white = 2131231718;

  public static final int icon_black_back = 2131231719;

  public static final int icon_black_more_point = 2131231721;

  public static final int icon_btn_trial = 2131231722;

  public static final int icon_caption_bottom_close = 2131231723;

  public static final int icon_caption_bottom_share = 2131231724;

  public static final int icon_caption_bottom_stop = 2131231725;

  public static final int icon_caption_generating = 2131231726;

  public static final int icon_character_close_caption = 2131231727;

  public static final int icon_character_detaile_music_timbre_label = 2131231728;

  public static final int icon_character_open_caption = 2131231729;

  public static final int icon_character_timbre_add_v2 = 2131231730;

  public static final int icon_character_timbre_default = 2131231731;

  public static final int icon_character_timbre_edit_v2 = 2131231732;

  public static final int icon_character_timbre_loading = 2131231733;

  public static final int icon_character_white_share = 2131231734;

  /**
   * 2131231735, and the clone-related icon_ fields after it climb by one to 2131231764. Spelling
   * in names like cilp or succuss is part of the identifier and must be matched exactly when
   * referenced.
   */
  public static final int icon_clip_audio_cover = 2131231735;

  public static final int icon_clone_character_creat_fail_title = 2131231736;

  public static final int icon_clone_character_create_success_title = 2131231737;

  public static final int icon_clone_character_creating_title = 2131231738;

  public static final int icon_clone_cilp_material_pass_text = 2131231739;

  public static final int icon_clone_clip_cloning = 2131231740;

  public static final int icon_clone_clip_cloning_text = 2131231741;

  public static final int icon_clone_clip_material_not_pass = 2131231742;

  public static final int icon_clone_clip_material_pass = 2131231743;

  public static final int icon_clone_clip_material_warning = 2131231744;

  public static final int icon_clone_clip_result_title = 2131231745;

  public static final int icon_clone_cover_freestyle = 2131231746;

  public static final int icon_clone_cover_freestyle_dialog = 2131231747;

  public static final int icon_clone_cover_progree = 2131231748;

  public static final int icon_clone_cover_record_back = 2131231749;

  public static final int icon_clone_cover_record_cursor = 2131231750;

  public static final int icon_clone_cover_record_ready = 2131231751;

  public static final int icon_clone_cover_record_stop = 2131231752;

  public static final int icon_clone_cover_record_stop_normal = 2131231753;

  public static final int icon_clone_material_checking = 2131231754;

  public static final int icon_clone_material_not_pass = 2131231755;

  public static final int icon_clone_material_pass = 2131231756;

  public static final int icon_clone_material_warning = 2131231757;

  public static final int icon_clone_music_way_v2 = 2131231758;

  public static final int icon_clone_read_way_v2 = 2131231759;

  public static final int icon_clone_sing_enter = 2131231760;

  public static final int icon_clone_succuss_title = 2131231761;

  public static final int icon_clone_timbre_retry = 2131231762;

  public static final int icon_clone_way_select_icon = 2131231763;

  public static final int icon_cloning = 2131231764;

  public static final int icon_comment_like = 2131231767;

  public static final int icon_comment_title = 2131231768;

  /**
   * Six above the previous field (2131231774 against 2131231768), so the five values between
   * belong to no field.
   */
  public static final int icon_cover_song_title = 2131231774;

  public static final int icon_create_character_fail_reason = 2131231775;

  public static final int icon_create_character_points = 2131231776;

  public static final int icon_create_character_result_fake_wave = 2131231777;

  public static final int icon_create_character_timbre_pause = 2131231778;

  public static final int icon_create_character_timbre_playing = 2131231779;

  public static final int icon_defult_banner = 2131231780;

  public static final int icon_defult_timbre = 2131231781;

  public static final int icon_edit_name = 2131231785;

  public static final int icon_empty = 2131231786;

  public static final int icon_generate_tip_dialog_selected = 2131231788;

  public static final int icon_generate_tip_dialog_unselected = 2131231789;

  public static final int icon_guide = 2131231791;

  public static final int icon_home_character_default_banner = 2131231793;

  public static final int icon_info = 2131231802;

  public static final int icon_info_black = 2131231803;

  public static final int icon_ivoice_loading = 2131231804;

  public static final int icon_logo = 2131231805;

  public static final int icon_main_arrow_right_v2 = 2131231808;

  public static final int icon_main_color_add = 2131231809;

  public static final int icon_main_color_circle_pause_status = 2131231810;

  public static final int icon_main_color_circle_play_status = 2131231811;

  public static final int icon_main_color_circle_play_status_loading = 2131231812;

  public static final int icon_main_color_pause_status = 2131231813;

  public static final int icon_main_color_play_status = 2131231814;

  public static final int icon_main_color_selected = 2131231815;

  /**
   * Sixteen above the previous field (2131231831 against 2131231815). The icon_main_vip_ and
   * icon_mine_vip_ fields after it stay mostly consecutive up to 2131231850.
   */
  public static final int icon_main_vip_btn_open = 2131231831;

  public static final int icon_main_vip_btn_renewal = 2131231832;

  public static final int icon_mine_vip_advanced = 2131231836;

  public static final int icon_mine_vip_basic = 2131231837;

  public static final int icon_mine_vip_btn_advanced = 2131231838;

  public static final int icon_mine_vip_btn_basic = 2131231839;

  public static final int icon_mine_vip_btn_flagship = 2131231840;

  public static final int icon_mine_vip_expire_to = 2131231841;

  public static final int icon_mine_vip_flagship = 2131231842;

  public static final int icon_mine_vip_none = 2131231843;

  public static final int icon_mine_vip_none_charge = 2131231844;

  public static final int icon_mine_vip_none_charge_bg = 2131231845;

  public static final int icon_mine_vip_none_first_charge = 2131231846;

  public static final int icon_mine_vip_title = 2131231847;

  public static final int icon_mine_vip_title_advanced = 2131231848;

  public static final int icon_mine_vip_title_basic = 2131231849;

  public static final int icon_mine_vip_title_flagship = 2131231850;

  public static final int icon_more_operation = 2131231852;

  public static final int icon_my_timbre_empty = 2131231853;

  public static final int icon_new_version = 2131231854;

  public static final int icon_pass = 2131231858;

  public static final int icon_play_status_loading = 2131231862;

  public static final int icon_popup_image = 2131231863;

  public static final int icon_random_generate_for_dialog = 2131231864;

  public static final int icon_reclone = 2131231866;

  public static final int icon_recommend_key = 2131231867;

  public static final int icon_recommend_key_gray = 2131231868;

  public static final int icon_recording_less_min_time = 2131231869;

  public static final int icon_recording_more_min_time = 2131231870;

  public static final int icon_select_arrow_right = 2131231873;

  public static final int icon_select_timbre_request_resource = 2131231875;

  public static final int icon_send_voice_msg = 2131231876;

  /**
   * The icon_share_voice_msg_ fields are consecutive from here, 2131231882 to 2131231885. The name
   * parts after the prefix are plain identifier text.
   */
  public static final int icon_share_voice_msg_douyin = 2131231882;

  public static final int icon_share_voice_msg_qq = 2131231883;

  public static final int icon_share_voice_msg_weixin = 2131231884;

  public static final int icon_share_voice_msg_xiaohongshu = 2131231885;

  public static final int icon_splash = 2131231887;

  public static final int icon_start_record = 2131231889;

  public static final int icon_switch_text = 2131231891;

  public static final int icon_timbre_detail_add = 2131231894;

  public static final int icon_timbre_detail_ai_badge = 2131231895;

  public static final int icon_timbre_detail_ai_badge_playing = 2131231896;

  public static final int icon_timbre_detail_image_placeholder = 2131231897;

  public static final int icon_timbre_detail_loading = 2131231898;

  public static final int icon_timbre_detail_more_v = 2131231899;

  public static final int icon_timbre_detail_offical_wave = 2131231900;

  public static final int icon_timbre_detail_pause_overlay = 2131231901;

  public static final int icon_timbre_detail_read = 2131231902;

  public static final int icon_timbre_empty_label = 2131231903;

  public static final int icon_timbre_fake_wave = 2131231904;

  public static final int icon_timbre_lib_add_timbre = 2131231905;

  public static final int icon_timbre_lib_add_timbre_skeleton = 2131231906;

  public static final int icon_timbre_play_logotype_white = 2131231907;

  public static final int icon_timbre_random_generate_text_dialog_info = 2131231908;

  public static final int icon_timbre_reading_clone_delete = 2131231910;

  public static final int icon_timbre_reading_clone_delete_v2 = 2131231911;

  public static final int icon_timbre_reading_clone_edit = 2131231912;

  public static final int icon_timbre_reading_clone_edit_v2 = 2131231913;

  public static final int icon_timbre_stop_logotype_white = 2131231915;

  public static final int icon_timbre_try_listening = 2131231916;

  public static final int icon_timbre_try_listening_play = 2131231917;

  public static final int icon_timbre_try_listening_play_avatar_mask = 2131231918;

  public static final int icon_timbre_type_read = 2131231919;

  public static final int icon_tip_content = 2131231921;

  public static final int icon_title_timbre_lib = 2131231922;

  public static final int icon_to_d8dae5 = 2131231923;

  public static final int icon_to_white = 2131231924;

  public static final int icon_upadte_app_2 = 2131231926;

  public static final int icon_upadte_app_know = 2131231927;

  public static final int icon_update_app = 2131231928;

  public static final int icon_update_app_dismiss = 2131231929;

  public static final int icon_update_app_exit = 2131231930;

  public static final int icon_update_app_new = 2131231931;

  public static final int icon_updated_app = 2131231932;

  public static final int icon_use_guide = 2131231933;

  /**
   * 2131231936 follows 2131231933. The icon_video_ fields from here to 2131231946 step by one
   * except for a single skipped value at 2131231940.
   */
  public static final int icon_video_loading_52dp = 2131231936;

  public static final int icon_video_pause = 2131231937;

  public static final int icon_video_pause_52dp = 2131231938;

  public static final int icon_video_play_52dp = 2131231939;

  public static final int icon_video_thumb_handle = 2131231941;

  public static final int icon_video_thumb_handle_left_blue = 2131231942;

  public static final int icon_video_thumb_handle_left_full = 2131231943;

  public static final int icon_video_thumb_handle_right_blue = 2131231944;

  public static final int icon_video_thumb_handle_right_blue_full = 2131231945;

  public static final int icon_video_thumb_handle_right_full = 2131231946;

  public static final int icon_voice_clone_fake_wave = 2131231949;

  public static final int icon_voice_clone_fake_wave_217 = 2131231950;

  public static final int icon_voice_clone_pause_status = 2131231951;

  public static final int icon_voice_clone_play_status = 2131231952;

  /**
   * 2131231954 follows 2131231952. The icon_ range ends on the next line at 2131231955.
   */
  public static final int icon_white_reload = 2131231954;

  public static final int icon_white_retry = 2131231955;

  /**
   * 2131231956, directly after the last icon_ value. From here the table stays consecutive until
   * mtrl_tabs_default_indicator at 2131232025.
   */
  public static final int lizhi_list_item_selector = 2131231956;

  /**
   * Seven lz_shape_ fields run 2131231957 to 2131231963. Hex-looking parts of these names are
   * identifier text only; nothing reads them as colours or numbers.
   */
  public static final int lz_shape_0c66625b_circle = 2131231957;

  public static final int lz_shape_1ec659_circle = 2131231958;

  public static final int lz_shape_40c4db_circle = 2131231959;

  public static final int lz_shape_419c5d_circle = 2131231960;

  public static final int lz_shape_androidshare_stroke_circle = 2131231961;

  public static final int lz_shape_fe5353_circle = 2131231962;

  public static final int lz_shape_ffc341_circle = 2131231963;

  public static final int lz_share_dialog2_shape_bg = 2131231964;

  public static final int lz_share_dialog_shape_bg = 2131231965;

  public static final int lz_share_wechat_shape_circle = 2131231966;

  /**
   * The twelve m3_ fields cover 2131231967 to 2131231978, and 2131231978 minus 2131231967 is 11,
   * so the group is consecutive.
   */
  public static final int m3_appbar_background = 2131231967;

  public static final int m3_avd_hide_password = 2131231968;

  public static final int m3_avd_show_password = 2131231969;

  public static final int m3_bottom_sheet_drag_handle = 2131231970;

  public static final int m3_password_eye = 2131231971;

  public static final int m3_popupmenu_background_overlay = 2131231972;

  public static final int m3_radiobutton_ripple = 2131231973;

  public static final int m3_selection_control_ripple = 2131231974;

  public static final int m3_tabs_background = 2131231975;

  public static final int m3_tabs_line_indicator = 2131231976;

  public static final int m3_tabs_rounded_line_indicator = 2131231977;

  public static final int m3_tabs_transparent_background = 2131231978;

  /**
   * 2131231979 directly follows the last m3_ value. The material_ fields continue by one to
   * 2131231988.
   */
  public static final int material_cursor_drawable = 2131231979;

  public static final int material_ic_calendar_black_24dp = 2131231980;

  public static final int material_ic_clear_black_24dp = 2131231981;

  public static final int material_ic_edit_black_24dp = 2131231982;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231983;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231984;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231985;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231986;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131231987;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131231988;

  /**
   * Start of the mtrl_ fields. There are 37 of them, from 2131231989 to 2131232025, a difference
   * of 36, so the run is consecutive.
   */
  public static final int mtrl_bottomsheet_drag_handle = 2131231989;

  public static final int mtrl_checkbox_button = 2131231990;

  public static final int mtrl_checkbox_button_checked_unchecked = 2131231991;

  public static final int mtrl_checkbox_button_icon = 2131231992;

  public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231993;

  public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231994;

  public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231995;

  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231996;

  public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231997;

  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231998;

  public static final int mtrl_checkbox_button_unchecked_checked = 2131231999;

  public static final int mtrl_dialog_background = 2131232000;

  public static final int mtrl_dropdown_arrow = 2131232001;

  public static final int mtrl_ic_arrow_drop_down = 2131232002;

  public static final int mtrl_ic_arrow_drop_up = 2131232003;

  public static final int mtrl_ic_cancel = 2131232004;

  public static final int mtrl_ic_check_mark = 2131232005;

  public static final int mtrl_ic_checkbox_checked = 2131232006;

  public static final int mtrl_ic_checkbox_unchecked = 2131232007;

  public static final int mtrl_ic_error = 2131232008;

  public static final int mtrl_ic_indeterminate = 2131232009;

  public static final int mtrl_navigation_bar_item_background = 2131232010;

  public static final int mtrl_popupmenu_background = 2131232011;

  public static final int mtrl_popupmenu_background_overlay = 2131232012;

  /**
   * The ten mtrl_switch_thumb_ fields cover 2131232013 to 2131232022. Their names list state pairs
   * in both orders, such as checked_unchecked and unchecked_checked, and each pair gets two
   * distinct values.
   */
  public static final int mtrl_switch_thumb = 2131232013;

  public static final int mtrl_switch_thumb_checked = 2131232014;

  public static final int mtrl_switch_thumb_checked_pressed = 2131232015;

  public static final int mtrl_switch_thumb_checked_unchecked = 2131232016;

  public static final int mtrl_switch_thumb_pressed = 2131232017;

  public static final int mtrl_switch_thumb_pressed_checked = 2131232018;

  public static final int mtrl_switch_thumb_pressed_unchecked = 2131232019;

  public static final int mtrl_switch_thumb_unchecked = 2131232020;

  public static final int mtrl_switch_thumb_unchecked_checked = 2131232021;

  public static final int mtrl_switch_thumb_unchecked_pressed = 2131232022;

  public static final int mtrl_switch_track = 2131232023;

  public static final int mtrl_switch_track_decoration = 2131232024;

  /**
   * Last mtrl_ value, 2131232025. The next field, 2131232026, continues by one.
   */
  public static final int mtrl_tabs_default_indicator = 2131232025;

  /**
   * 2131232026 is the last value before the notification_ group, which starts at 2131232027.
   */
  public static final int navigation_empty_icon = 2131232026;

  /**
   * Eleven notification_ fields, 2131232027 to 2131232037, a difference of ten, so the group is
   * consecutive.
   */
  public static final int notification_action_background = 2131232027;

  public static final int notification_bg = 2131232028;

  public static final int notification_bg_low = 2131232029;

  public static final int notification_bg_low_normal = 2131232030;

  public static final int notification_bg_low_pressed = 2131232031;

  public static final int notification_bg_normal = 2131232032;

  public static final int notification_bg_normal_pressed = 2131232033;

  public static final int notification_icon_background = 2131232034;

  public static final int notification_template_icon_bg = 2131232035;

  public static final int notification_template_icon_low_bg = 2131232036;

  public static final int notification_tile_bg = 2131232037;

  /**
   * 2131232038 and 2131232039 cover the two notify_ names here. The field after them,
   * notify_panel_notification_icon_bg, is unrelated to them by value beyond its position in the
   * listing.
   */
  public static final int notify_lizhi = 2131232038;

  public static final int notify_lizhi_status = 2131232039;

  public static final int notify_panel_notification_icon_bg = 2131232040;

  public static final int popup_window_selector = 2131232041;

  public static final int push_notify_lizhi = 2131232042;

  /**
   * 2131232045 comes three above the previous field's 2131232042, and the field after this one is
   * three higher again at 2131232048. Steps of three separate these three lines.
   */
  public static final int selector_click_foreground = 2131232045;

  public static final int selector_track = 2131232048;

  public static final int shape_7898bc_14dp = 2131232051;

  public static final int shape_7898bc_40dp = 2131232052;

  public static final int shape_7898bc_8dp = 2131232053;

  public static final int shape_click_circle_00000020 = 2131232054;

  public static final int shape_clip_position = 2131232055;

  public static final int shape_f6f8ff_10dp = 2131232056;

  public static final int shape_f7f8ff_66dp = 2131232057;

  public static final int shape_popup_window = 2131232058;

  public static final int shape_popup_window_press = 2131232059;

  public static final int shape_scrollview_cover = 2131232060;

  /**
   * 2131232062 follows 2131232060, skipping one value. A name containing test is an ordinary
   * public constant like the others and can be read from anywhere.
   */
  public static final int test_level_drawable = 2131232062;

  /**
   * 2131232063, followed by two consecutive tooltip_ values.
   */
  public static final int token_icon = 2131232063;

  public static final int tooltip_frame_dark = 2131232064;

  /**
   * Largest value in the table, 2131232065. The values span 2131232065 minus 2131230775, which is
   * 1290, across 817 fields, so 474 numbers in that range belong to no field. This is still
   * 16251582 below Integer.MAX_VALUE.
   */
  public static final int tooltip_frame_light = 2131232065;

  /**
   * Private and empty, so no instance can be created from outside. Nothing needs an instance,
   * because every member is static.
   */
  private R$drawable() {
  }
}

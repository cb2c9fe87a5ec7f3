package ir.selvilin.irana;

/**
 * This file is the generated resource index class R. It holds the
 * nested dimension and drawable classes, each declaring integer resource identifiers.
 */
public final class R {

  public static final class dimen {
    private dimen() {
    }

    public static int bottom_navigation_elevation = 2131165928;

    public static int bottom_navigation_height = 2131165929;

    public static int bottom_navigation_icon = 2131165930;

    public static int bottom_navigation_line_width = 2131165931;

    public static int bottom_navigation_max_width = 2131165932;

    public static int bottom_navigation_min_width = 2131165933;

    public static int bottom_navigation_padding_bottom = 2131165934;

    public static int bottom_navigation_padding_left = 2131165935;

    public static int bottom_navigation_padding_right = 2131165936;

    public static int bottom_navigation_padding_top_active = 2131165937;

    public static int bottom_navigation_padding_top_inactive = 2131165938;

    public static int bottom_navigation_padding_top_inactive_without_text = 2131165939;

    public static int bottom_navigation_shadow_height = 2131165940;

    public static int bottom_navigation_shadow_height_without_colored_background = 2131165941;

    public static int bottom_navigation_text_size_active = 2131165942;

    public static int bottom_navigation_text_size_inactive = 2131165943;

    public static int btn_corner_radius = 2131165946;

    public static int btn_flat_padding = 2131165947;

    public static int btn_margin = 2131165948;

    public static int btn_min_height = 2131165949;

    public static int btn_min_width = 2131165950;

    public static int btn_normal_margin = 2131165951;

    public static int btn_normal_padding = 2131165952;

    public static int btn_padding = 2131165953;

    public static int button_min_width = 2131165954;

    public static int content_box_margin_bottom = 2131165966;

    public static int default_font = 2131165970;

    public static int default_padding = 2131165971;

    public static int dialogplus_default_center_margin = 2131166021;

    public static int evp_button_size = 2131166024;

    public static int evp_content_inset = 2131166025;

    public static int evp_content_inset_half = 2131166026;

    public static int evp_content_inset_iconbuttons = 2131166027;

    public static int evp_content_inset_less = 2131166028;

    public static int evp_negative_inset_large = 2131166029;

    public static int evp_negative_inset_small = 2131166030;

    public static int evp_text_size_medium = 2131166031;

    public static int evp_text_size_small = 2131166032;

    public static int fab_margin = 2131166068;

    public static int jc_progress_dialog_margin_top = 2131166084;

    public static int jc_volume_dialog_margin_left = 2131166085;

    public static int large_font = 2131166086;

    public static int message_radius = 2131166303;

    public static int message_tail_height = 2131166304;

    public static int message_tail_width = 2131166305;

    public static int ms__item_height = 2131166306;

    public static int ms__padding_left = 2131166307;

    public static int ms__padding_top = 2131166308;

    public static int ms__popup_padding_left = 2131166309;

    public static int ms__popup_padding_top = 2131166310;

    public static int size_fifty = 2131166521;

    public static int size_five = 2131166522;

    public static int size_sixteen = 2131166523;

    public static int size_ten = 2131166524;

    public static int size_thirty_five = 2131166525;

    public static int size_three = 2131166526;

    public static int size_two = 2131166527;

    public static int small_font = 2131166528;

    public static int spacer_margin = 2131166529;

    public static int start_button_w_h_fullscreen = 2131166530;

    public static int start_button_w_h_normal = 2131166531;

    public static int stpi_default_bottom_indicator_height = 2131166532;

    public static int stpi_default_bottom_indicator_margin_top = 2131166533;

    public static int stpi_default_bottom_indicator_width = 2131166534;

    public static int stpi_default_circle_radius = 2131166535;

    public static int stpi_default_circle_stroke_width = 2131166536;

    public static int stpi_default_indicator_radius = 2131166537;

    public static int stpi_default_label_margin_top = 2131166538;

    public static int stpi_default_label_size = 2131166539;

    public static int stpi_default_line_margin = 2131166540;

    public static int stpi_default_line_stroke_width = 2131166541;

    public static int stpi_default_text_size = 2131166542;

    public static int stpi_done_icon_size = 2131166543;

    public static int stpi_two_dp = 2131166544;

    public static int tedbottompicker_grid_layout_margin = 2131166545;

    public static int tedbottompicker_selected_image_height = 2131166546;

    public static int tv_content_margin = 2131166568;

    public static int very_large_font = 2131166591;

    public static int _minus40sdp = 2131165817;

    public static int _minus41sdp = 2131165818;

    public static int _minus42sdp = 2131165819;

    public static int _minus43sdp = 2131165820;

    public static int _minus44sdp = 2131165821;

    public static int _minus45sdp = 2131165822;

    public static int _minus46sdp = 2131165823;

    public static int _minus47sdp = 2131165824;

    public static int _minus48sdp = 2131165825;

    public static int _minus49sdp = 2131165826;

    public static int _minus4sdp = 2131165827;

    public static int _minus50sdp = 2131165828;

    public static int _minus51sdp = 2131165829;

    public static int _minus52sdp = 2131165830;

    public static int _minus53sdp = 2131165831;

    public static int _minus54sdp = 2131165832;

    public static int _minus55sdp = 2131165833;

    public static int _minus56sdp = 2131165834;

    public static int _minus57sdp = 2131165835;

    public static int _minus58sdp = 2131165836;

    public static int _minus59sdp = 2131165837;

    public static int _minus5sdp = 2131165838;

    public static int _minus60sdp = 2131165839;

    public static int _minus6sdp = 2131165840;

    public static int _minus7sdp = 2131165841;

    public static int _minus8sdp = 2131165842;

    public static int _minus9sdp = 2131165843;
  }

  public static final class drawable {
    public static int anim_cart_empty_to_fill = 2131230833;

    public static int anim_ic_grid_to_linear = 2131230834;

    public static int anim_ic_linear_to_grid = 2131230835;

    public static int background_popup_delete = 2131230839;

    public static int backspace = 2131230840;

    public static int badge_background = 2131230841;

    public static int baseline_cameraswitch_24 = 2131230842;

    public static int baseline_done_24 = 2131230843;

    public static int baseline_done_all_24 = 2131230844;

    public static int baseline_smart_display_24 = 2131230846;

    public static int basket = 2131230847;

    public static int bg_accent_outline = 2131230848;

    public static int bg_bmi_fragment = 2131230849;

    public static int bg_bmi_fragment_two = 2131230850;

    public static int bg_bmr_fragment = 2131230851;

    public static int bg_bubble_received = 2131230852;

    public static int bg_bubble_sent = 2131230853;

    public static int bg_camera_action_circle = 2131230854;

    public static int bg_camera_confirm_circle = 2131230855;

    public static int bg_chat_gradient = 2131230856;

    public static int bg_chat_list_item = 2131230857;

    public static int bg_circle = 2131230858;

    public static int bg_circle_flashcard_true = 2131230859;

    public static int bg_circle_flashcard_wrong = 2131230860;

    public static int bg_circle_green = 2131230861;

    public static int bg_circle_icon = 2131230862;

    public static int bg_circle_light_gray = 2131230863;

    public static int bg_circle_red = 2131230864;

    public static int bg_circle_tran = 2131230865;

    public static int bg_comment_input = 2131230867;

    public static int bg_edt_text_area_style = 2131230868;

    public static int bg_flashcard_rate_again = 2131230869;

    public static int bg_flashcard_rate_easy = 2131230870;

    public static int bg_flashcard_rate_good = 2131230871;

    public static int bg_flashcard_rate_hard = 2131230872;

    public static int bg_free_talk = 2131230873;

    public static int bg_geo_map_fab = 2131230874;

    public static int bg_image_viewer_btn = 2131230875;

    public static int bg_image_viewer_toolbar = 2131230876;

    public static int bg_incomming_call = 2131230877;

    public static int bg_leitner_box_active = 2131230878;

    public static int bg_leitner_box_empty = 2131230879;

    public static int bg_leitner_box_has_cards = 2131230880;

    public static int bg_lock_widget = 2131230881;

    public static int bg_meeting_status_dot = 2131230882;

    public static int bg_protein_progress_bar = 2131230883;

    public static int bg_purchased_badge = 2131230884;

    public static int bg_radio_button = 2131230885;

    public static int bg_reply_thumb = 2131230886;

    public static int bg_sticker_pack_icon = 2131230887;

    public static int bg_sticker_pack_icon_selected = 2131230888;

    public static int bg_sticker_pack_icon_selector = 2131230889;

    public static int bg_store_accent_button = 2131230890;

    public static int bg_store_cart_badge = 2131230891;

    public static int bg_store_header_chip = 2131230892;

    public static int bg_store_icon_button = 2131230893;

    public static int bg_subscription_offers = 2131230894;

    public static int bg_tab_active = 2131230895;

    public static int bg_ticketing_bubble_me = 2131230896;

    public static int bg_ticketing_bubble_support = 2131230897;

    public static int bg_ticketing_composer = 2131230898;

    public static int bg_ticketing_status_pill = 2131230899;

    public static int bg_trans_pixel = 2131230900;

    public static int bg_user_calendar_day_selected = 2131230901;

    public static int bg_user_calendar_dot = 2131230902;

    public static int blur_effect_png = 2131230903;

    public static int bmi_gender_selected_style = 2131230904;

    public static int bmr_dialog_button_style = 2131230905;

    public static int bmr_dialog_submit_button_style = 2131230906;

    public static int bmr_dialog_text_style = 2131230907;

    public static int book_open_svgrepo_com = 2131230908;

    public static int bottom_action_discuss_view_style = 2131230909;

    public static int bottom_attach_nav_style = 2131230910;

    public static int btn_green = 2131230915;

    public static int button_blue_curve = 2131230920;

    public static int button_curve_grey_style = 2131230921;

    public static int button_curve_style_grey = 2131230922;

    public static int button_gradiant_style = 2131230923;

    public static int button_not_right_curve_gray_back = 2131230924;

    public static int button_selected_grey_back = 2131230925;

    public static int button_selected_left_grey = 2131230926;

    public static int button_selected_right_grey = 2131230927;

    public static int calendar = 2131230928;

    public static int chat_background = 2131230929;

    public static int chat_input_background = 2131230930;

    public static int chat_seek_bar = 2131230931;

    public static int circle_bg_primary = 2131230932;

    public static int circle_btn_light_grey_back = 2131230933;

    public static int circle_button_float_style = 2131230934;

    public static int circle_button_float_style_green = 2131230935;

    public static int circle_button_float_style_red = 2131230936;

    public static int circle_card_view = 2131230937;

    public static int circle_card_view_gray = 2131230938;

    public static int circle_float_button_style = 2131230939;

    public static int circle_left_grey_view = 2131230940;

    public static int circle_notificatoin_badge = 2131230941;

    public static int circle_progress_chart_drawable = 2131230942;

    public static int circle_radius_card_view = 2131230943;

    public static int circle_right_white_view = 2131230944;

    public static int circle_shadow_shape = 2131230945;

    public static int circle_shape = 2131230946;

    public static int circle_stroke_card_view_green = 2131230947;

    public static int circle_stroke_card_view_grey = 2131230948;

    public static int circle_top_card_view = 2131230949;

    public static int circle_top_card_view_danger = 2131230950;

    public static int circle_top_card_view_success = 2131230951;

    public static int circle_top_card_view_warning = 2131230952;

    public static int circular_determinate_progress = 2131230953;

    public static int circular_progress_bar = 2131230954;

    public static int circular_progress_bar_red = 2131230955;

    public static int circular_progress_colored = 2131230956;

    public static int cirle_btn_white_back = 2131230957;

    public static int clarity_popwindow_bg = 2131230958;

    public static int clubs = 2131230959;

    public static int cmv_arrow = 2131230960;

    public static int color_secondary_circle = 2131230961;

    public static int color_white_circle = 2131230962;

    public static int content = 2131230982;

    public static int curve_back_dark_glass_shadow = 2131230983;

    public static int curve_back_glass_shadow = 2131230984;

    public static int curve_color_back = 2131230985;

    public static int curve_greyback_stroke = 2131230986;

    public static int curve_light_grey_back = 2131230987;

    public static int curve_red_backq = 2131230988;

    public static int curve_stroke = 2131230989;

    public static int curve_stroke_chat = 2131230990;

    public static int curve_stroke_grey = 2131230991;

    public static int curve_stroke_grey20 = 2131230992;

    public static int curve_stroke_grey_transparent_back = 2131230993;

    public static int curve_stroke_white_back = 2131230994;

    public static int curve_tilte = 2131230995;

    public static int curve_white_back = 2131230996;

    public static int custom_dialog_background = 2131230997;

    public static int custom_rating_bar = 2131230998;

    public static int customborder = 2131230999;

    public static int def_card_template = 2131231000;

    public static int discuss_send_button_style = 2131231006;

    public static int dna_flash_card_back = 2131231007;

    public static int dna_flash_card_front = 2131231008;

    public static int dna_next_card = 2131231009;

    public static int dna_play_sound = 2131231010;

    public static int dna_prev_card = 2131231011;

    public static int dots_animation = 2131231013;

    public static int down = 2131231014;

    public static int edit_text_curve_grey_back = 2131231015;

    public static int edit_text_rounded_gray = 2131231016;

    public static int edit_text_rounded_white = 2131231017;

    public static int epub_svgrepo_com = 2131231019;

    public static int error_cloud = 2131231020;

    public static int evp_action_pause = 2131231021;

    public static int evp_action_play = 2131231022;

    public static int evp_action_restart = 2131231023;

    public static int excel_svgrepo_com = 2131231024;

    public static int exercise_add_dialog_style = 2131231025;

    public static int expandable_view_icon = 2131231105;

    public static int form_btn_primary_rounded = 2131231109;

    public static int form_btn_secondary_rounded = 2131231110;

    public static int form_element_back = 2131231111;

    public static int format_text_direction_ltr_symbolic_svgrepo_com = 2131231112;

    public static int format_text_direction_symbolic_rtl_svgrepo_com = 2131231113;

    public static int gallery_photo_selected = 2131231114;

    public static int gallery_selection_border = 2131231115;

    public static int gallery_selection_circle = 2131231116;

    public static int google_account = 2131231117;

    public static int gr_login = 2131231120;

    public static int gr_waiting = 2131231121;

    public static int heart = 2131231122;

    public static int home = 2131231123;

    public static int horizontal_progress_bar = 2131231124;

    public static int ic__movies_vector_45 = 2131231125;

    public static int ic_account_vector = 2131231126;

    public static int ic_add = 2131231127;

    public static int ic_add_black = 2131231128;

    public static int ic_add_circle_vector = 2131231129;

    public static int ic_add_fill = 2131231130;

    public static int ic_add_green = 2131231131;

    public static int ic_add_text = 2131231132;

    public static int ic_address = 2131231133;

    public static int ic_alarm_vector = 2131231134;

    public static int ic_anatomy_vector = 2131231135;

    public static int ic_app_logo = 2131231137;

    public static int ic_arrow = 2131231138;

    public static int ic_arrow_back = 2131231139;

    public static int ic_arrow_back_vector = 2131231140;

    public static int ic_arrow_black = 2131231141;

    public static int ic_arrow_bottom_left = 2131231142;

    public static int ic_arrow_circle_down_vector = 2131231143;

    public static int ic_arrow_down = 2131231144;

    public static int ic_arrow_down_vector = 2131231145;

    public static int ic_arrow_left_black_vector = 2131231147;

    public static int ic_arrow_left_vector = 2131231148;

    public static int ic_arrow_next_vector = 2131231149;

    public static int ic_arrow_red = 2131231150;

    public static int ic_arrow_red2 = 2131231151;

    public static int ic_arrow_right_vector = 2131231152;

    public static int ic_arrow_top_right = 2131231153;

    public static int ic_arrow_up_vector = 2131231154;

    public static int ic_attach_file = 2131231155;

    public static int ic_audio = 2131231156;

    public static int ic_audio_vector = 2131231157;

    public static int ic_avatar_circle = 2131231158;

    public static int ic_avatar_circle_filled_color_blue = 2131231159;

    public static int ic_avatar_fiiled_white = 2131231160;

    public static int ic_avatar_filled_grey = 2131231161;

    public static int ic_avatar_profile = 2131231162;

    public static int ic_avatar_profile_png = 2131231163;

    public static int ic_avatar_user = 2131231164;

    public static int ic_avatar_vector = 2131231165;

    public static int ic_backward = 2131231166;

    public static int ic_barcode_scanner = 2131231167;

    public static int ic_baseline_account_circle_24 = 2131231168;

    public static int ic_baseline_add_circle_24 = 2131231169;

    public static int ic_baseline_arrow_forward_ios_24 = 2131231170;

    public static int ic_baseline_backspace_24 = 2131231171;

    public static int ic_baseline_call_24 = 2131231172;

    public static int ic_baseline_call_end_vc = 2131231173;

    public static int ic_baseline_check_circle_24 = 2131231174;

    public static int ic_baseline_dialpad_24 = 2131231175;

    public static int ic_baseline_edit_24 = 2131231176;

    public static int ic_baseline_edit_vc = 2131231177;

    public static int ic_baseline_exit_to_app_24 = 2131231178;

    public static int ic_baseline_folder_24 = 2131231179;

    public static int ic_baseline_folder_open_24 = 2131231180;

    public static int ic_baseline_groups_24 = 2131231181;

    public static int ic_baseline_info_24 = 2131231182;

    public static int ic_baseline_keyboard_arrow_right_24 = 2131231183;

    public static int ic_baseline_lock_24 = 2131231184;

    public static int ic_baseline_lock_open_24 = 2131231185;

    public static int ic_baseline_pause_circle_outline_vc = 2131231187;

    public static int ic_baseline_person_add_24 = 2131231188;

    public static int ic_baseline_play_circle_outline_24 = 2131231189;

    public static int ic_baseline_play_circle_outline_48 = 2131231190;

    public static int ic_baseline_repeat_24 = 2131231191;

    public static int ic_baseline_save_24 = 2131231192;

    public static int ic_baseline_search_24 = 2131231193;

    public static int ic_baseline_security_24 = 2131231194;

    public static int ic_baseline_share_24 = 2131231195;

    public static int ic_baseline_timer_24 = 2131231196;

    public static int ic_baseline_video_call_24 = 2131231197;

    public static int ic_baseline_warning_24 = 2131231198;

    public static int ic_baseline_zoom_out_map_24 = 2131231199;

    public static int ic_bmr_vector = 2131231200;

    public static int ic_bookmark = 2131231201;

    public static int ic_bookmark_border = 2131231202;

    public static int ic_calendar = 2131231203;

    public static int ic_call = 2131231204;

    public static int ic_call_missed = 2131231211;

    public static int ic_camera = 2131231212;

    public static int ic_camera_grid = 2131231213;

    public static int ic_camera_vector = 2131231214;

    public static int ic_chat = 2131231216;

    public static int ic_chat_box = 2131231217;

    public static int ic_chat_media_cancel = 2131231218;

    public static int ic_chat_media_download = 2131231219;

    public static int ic_check = 2131231220;

    public static int ic_check_bold_24dp = 2131231221;

    public static int ic_check_mark_vc = 2131231222;

    public static int ic_check_vector = 2131231223;

    public static int ic_checkbox = 2131231225;

    public static int ic_checkbox_marked = 2131231226;

    public static int ic_clear = 2131231227;

    public static int ic_close = 2131231229;

    public static int ic_close_filled = 2131231230;

    public static int ic_close_white = 2131231231;

    public static int ic_comment = 2131231233;

    public static int ic_comment_social_vector = 2131231234;

    public static int ic_comment_vector = 2131231235;

    public static int ic_contacts_vector = 2131231236;

    public static int ic_currency_rial = 2131231237;

    public static int ic_cursor = 2131231238;

    public static int ic_delete = 2131231239;

    public static int ic_dislike = 2131231240;

    public static int ic_done_all = 2131231242;

    public static int ic_dots_vertical = 2131231243;

    public static int ic_down = 2131231244;

    public static int ic_download = 2131231245;

    public static int ic_drag_vector = 2131231246;

    public static int ic_edit = 2131231248;

    public static int ic_edit__2_ = 2131231249;

    public static int ic_edit_user = 2131231250;

    public static int ic_emoji = 2131231251;

    public static int ic_empty_cart = 2131231252;

    public static int ic_empty_list = 2131231254;

    public static int ic_envelope = 2131231256;

    public static int ic_equal = 2131231257;

    public static int ic_error_vector = 2131231258;

    public static int ic_exercise_plan_vector = 2131231260;

    public static int ic_eye_light_vector = 2131231261;

    public static int ic_file_filled = 2131231263;

    public static int ic_file_upload = 2131231265;

    public static int ic_file_vector = 2131231266;

    public static int ic_fill_cart = 2131231267;

    public static int ic_filter = 2131231268;

    public static int ic_flag = 2131231269;

    public static int ic_flash_auto = 2131231270;

    public static int ic_flash_off = 2131231271;

    public static int ic_flash_on = 2131231272;

    public static int ic_footer_center = 2131231274;

    public static int ic_footer_left = 2131231275;

    public static int ic_footer_right = 2131231276;

    public static int ic_forward = 2131231277;

    public static int ic_fullscreen_expand = 2131231278;

    public static int ic_fullscreen_shrink = 2131231279;

    public static int ic_fullscreen_skrink = 2131231280;

    public static int ic_gallery = 2131231281;

    public static int ic_geo_map_pin = 2131231282;

    public static int ic_geo_my_location = 2131231283;

    public static int ic_gradient_icon_frame = 2131231285;

    public static int ic_grid_view = 2131231286;

    public static int ic_group = 2131231287;

    public static int ic_group_chat_vc = 2131231288;

    public static int ic_headset = 2131231289;

    public static int ic_hearing_vector = 2131231290;

    public static int ic_heart_outline = 2131231291;

    public static int ic_history = 2131231292;

    public static int ic_icon = 2131231293;

    public static int ic_icon_foreground = 2131231294;

    public static int ic_info_grey = 2131231296;

    public static int ic_keyboard_24 = 2131231297;

    public static int ic_launcher = 2131231299;

    public static int ic_launcher_background = 2131231300;

    public static int ic_launcher_foreground = 2131231301;

    public static int ic_like = 2131231302;

    public static int ic_like_gray = 2131231303;

    public static int ic_like_red = 2131231304;

    public static int ic_like_social_vector = 2131231305;

    public static int ic_linear_view = 2131231306;

    public static int ic_list_vector = 2131231307;

    public static int ic_lms_all_courses = 2131231308;

    public static int ic_log_out = 2131231309;

    public static int ic_logo = 2131231310;

    public static int ic_menu = 2131231314;

    public static int ic_message_vector = 2131231315;

    public static int ic_messages_like_selected_shining = 2131231316;

    public static int ic_mic = 2131231317;

    public static int ic_mic_filled = 2131231318;

    public static int ic_minus = 2131231319;

    public static int ic_minus_green = 2131231320;

    public static int ic_missed_call = 2131231321;

    public static int ic_money_vector = 2131231322;

    public static int ic_movie_filled = 2131231323;

    public static int ic_network_problem = 2131231329;

    public static int ic_next = 2131231330;

    public static int ic_no_phone = 2131231331;

    public static int ic_not_found = 2131231332;
  }
}

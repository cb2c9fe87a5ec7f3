package ir.selvilin.irana;

/**
 * Resource reference class R, with nested holder classes for view
 * identifiers, integer resources and layout resources.
 */
public final class R {

    public static final class id {

        private id() {}

        public static int tvReadMore = 2131364551;
 
        public static int tvRealPrice = 2131364552;
 
        public static int tvRemainValue = 2131364553;
 
        public static int tvReplyName = 2131364554;
 
        public static int tvReplyText = 2131364555;
 
        public static int tvResultBadge = 2131364556;
 
        public static int tvResultItemHead = 2131364557;
 
        public static int tvResultItemStatus = 2131364558;
 
        public static int tvResultScore = 2131364559;
 
        public static int tvSaveStatus = 2131364560;
 
        public static int tvScoreAmount = 2131364561;
 
        public static int tvScoreInfo = 2131364562;
 
        public static int tvSearchText = 2131364563;
 
        public static int tvSectionDescription = 2131364564;
 
        public static int tvSectionTitle = 2131364565;
 
        public static int tvSendBtnText = 2131364566;
 
        public static int tvSenderMessageName = 2131364567;
 
        public static int tvShortageInfo = 2131364568;
 
        public static int tvShowAuthenticateSetting = 2131364569;
 
        public static int tvShowCallVideoSetting = 2131364570;
 
        public static int tvShowNewData = 2131364571;
 
        public static int tvSignedText = 2131364572;
 
        public static int tvSkuOos = 2131364573;
 
        public static int tvSkuPrice = 2131364574;
 
        public static int tvSkuTitle = 2131364575;
 
        public static int tvSkuToman = 2131364576;
 
        public static int tvStarField = 2131364577;
 
        public static int tvStart = 2131364578;
 
        public static int tvStateMessage = 2131364579;
 
        public static int tvStatus = 2131364580;
 
        public static int tvStoreCartBadge = 2131364581;
 
        public static int tvStoreCartEmpty = 2131364582;
 
        public static int tvStoreCartTotals = 2131364583;
 
        public static int tvStoreCheckoutMsg = 2131364584;
 
        public static int tvStoreDetailDesc = 2131364585;
 
        public static int tvStoreDetailTitle = 2131364586;
 
        public static int tvStoreEmpty = 2131364587;
 
        public static int tvStoreOrders = 2131364588;
 
        public static int tvStorePrice = 2131364589;
 
        public static int tvStoreReviews = 2131364590;
 
        public static int tvStoreShipping = 2131364591;
 
        public static int tvStoreStock = 2131364592;
 
        public static int tvStoreTitle = 2131364593;
 
        public static int tvSyncStatus = 2131364594;
 
        public static int tvTemplateFailureTitle = 2131364595;
 
        public static int tvTenMinLock = 2131364596;
 
        public static int tvText = 2131364597;
 
        public static int tvTicketStatus = 2131364598;
 
        public static int tvTicketTitle = 2131364599;
 
        public static int tvTilePrice = 2131364600;
 
        public static int tvTime = 2131364601;
 
        public static int tvTimer = 2131364602;
 
        public static int tvTitle = 2131364603;
 
        public static int tvToastMessage = 2131364604;
 
        public static int tvToman = 2131364605;
 
        public static int tvTopSpaceTile = 2131364606;
 
        public static int tvUnitLabel = 2131364607;
 
        public static int tvUseScoreTitle = 2131364608;
 
        public static int tvUserLastName = 2131364609;
 
        public static int tvUserName = 2131364610;
 
        public static int tvValue = 2131364611;
 
        public static int tvVersion = 2131364612;
 
        public static int tvVoiceTime = 2131364613;
 
        public static int tvWalletBalance = 2131364614;
 
        public static int tvWalletInsufficient = 2131364615;
 
        public static int tvWalletPayLabel = 2131364616;
 
        public static int tvWizardPage = 2131364617;
 
        public static int tv_100_quick_cash = 2131364618;
 
        public static int tv_150_quick_cash = 2131364619;
 
        public static int tv_50_quick_cash = 2131364620;
 
        public static int tv_add_exercise_dialog_calories = 2131364621;
 
        public static int tv_add_exercise_dialog_name = 2131364622;
 
        public static int tv_add_food_dialog_calorie = 2131364623;
 
        public static int tv_add_food_dialog_protein = 2131364624;
 
        public static int tv_add_story_label = 2131364625;
 
        public static int tv_additional_desc = 2131364626;
 
        public static int tv_ans_description = 2131364627;
 
        public static int tv_ans_progress = 2131364628;
 
        public static int tv_answer_one = 2131364629;
 
        public static int tv_answer_two = 2131364630;
 
        public static int tv_attach_camera = 2131364631;
 
        public static int tv_attach_type_file = 2131364632;
 
        public static int tv_attach_type_image = 2131364633;
 
        public static int tv_attach_type_video = 2131364634;
 
        public static int tv_attach_type_voice = 2131364635;
 
        public static int tv_attendee_count = 2131364636;
 
        public static int tv_audio_current_time = 2131364637;
 
        public static int tv_audio_duration = 2131364638;
 
        public static int tv_audio_name = 2131364639;
 
        public static int tv_audio_social_comment_count = 2131364640;
 
        public static int tv_audio_title = 2131364641;
 
        public static int tv_audio_view_count = 2131364642;
 
        public static int tv_back_card_subtitle = 2131364643;
 
        public static int tv_back_card_title = 2131364644;
 
        public static int tv_back_card_txt = 2131364645;
 
        public static int tv_bmr_add_exercise_name = 2131364646;
 
        public static int tv_bmr_exercise_date = 2131364647;
 
        public static int tv_bmr_exercise_day = 2131364648;
 
        public static int tv_bmr_food_date = 2131364649;
 
        public static int tv_bmr_food_day = 2131364650;
 
        public static int tv_bmr_food_name = 2131364651;
 
        public static int tv_bmr_student_program_date = 2131364652;
 
        public static int tv_bmr_student_program_day = 2131364653;
 
        public static int tv_book_tile_title = 2131364654;
 
        public static int tv_bottom_desc = 2131364655;
 
        public static int tv_bottom_ver = 2131364656;
 
        public static int tv_call_history_name = 2131364657;
 
        public static int tv_caption = 2131364658;
 
        public static int tv_capture_hint = 2131364659;
 
        public static int tv_card_count = 2131364660;
 
        public static int tv_category_name = 2131364661;
 
        public static int tv_changes_title_log = 2131364662;
 
        public static int tv_chapter_number = 2131364663;
 
        public static int tv_chapter_title = 2131364664;
 
        public static int tv_chat_last_msg_time = 2131364665;
 
        public static int tv_chat_member_name = 2131364666;
 
        public static int tv_chat_user_name = 2131364667;
 
        public static int tv_code_1 = 2131364668;
 
        public static int tv_code_2 = 2131364669;
 
        public static int tv_code_3 = 2131364670;
 
        public static int tv_code_4 = 2131364671;
 
        public static int tv_code_5 = 2131364672;
 
        public static int tv_code_6 = 2131364673;
 
        public static int tv_comments_count = 2131364674;
 
        public static int tv_comments_title = 2131364675;
 
        public static int tv_confirm_dialog_message = 2131364676;
 
        public static int tv_count_audio = 2131364677;
 
        public static int tv_count_down_part_one = 2131364678;
 
        public static int tv_count_down_part_one_title = 2131364679;
 
        public static int tv_count_down_part_three = 2131364680;
 
        public static int tv_count_down_part_three_title = 2131364681;
 
        public static int tv_count_down_part_two = 2131364682;
 
        public static int tv_count_down_part_two_title = 2131364683;
 
        public static int tv_count_file = 2131364684;
 
        public static int tv_count_image = 2131364685;
 
        public static int tv_count_quiz = 2131364686;
 
        public static int tv_count_text = 2131364687;
 
        public static int tv_count_video = 2131364688;
 
        public static int tv_course_description = 2131364689;
 
        public static int tv_course_instructor_name = 2131364690;
 
        public static int tv_course_summary = 2131364691;
 
        public static int tv_course_title = 2131364692;
 
        public static int tv_courses_title = 2131364693;
 
        public static int tv_data_not_exist = 2131364694;
 
        public static int tv_data_sync_state = 2131364695;
 
        public static int tv_desc_permission = 2131364696;
 
        public static int tv_dialog_message = 2131364697;
 
        public static int tv_dialog_title = 2131364698;
 
        public static int tv_diet_create_description = 2131364699;
 
        public static int tv_diet_create_title = 2131364700;
 
        public static int tv_download_percent = 2131364701;
 
        public static int tv_download_title = 2131364702;
 
        public static int tv_download_volume = 2131364703;
 
        public static int tv_drawer_icon = 2131364704;
 
        public static int tv_drawer_score = 2131364705;
 
        public static int tv_drawer_title = 2131364706;
 
        public static int tv_drawer_user_name = 2131364707;
 
        public static int tv_duration = 2131364708;
 
        public static int tv_edit_mobile = 2131364709;
 
        public static int tv_edit_mobile_number = 2131364710;
 
        public static int tv_edit_mobile_register = 2131364711;
 
        public static int tv_emoji_item = 2131364712;
 
        public static int tv_empty_message = 2131364713;
 
        public static int tv_empty_view = 2131364714;
 
        public static int tv_engagement_comment_count = 2131364715;
 
        public static int tv_engagement_comment_text = 2131364716;
 
        public static int tv_engagement_comment_user = 2131364717;
 
        public static int tv_engagement_like_count = 2131364718;
 
        public static int tv_engagement_view_count = 2131364719;
 
        public static int tv_epub_main_header_title = 2131364720;
 
        public static int tv_error_message = 2131364721;
 
        public static int tv_exam_network_problem = 2131364722;
 
        public static int tv_exam_not_found_text = 2131364723;
 
        public static int tv_exam_server_problem = 2131364724;
 
        public static int tv_exercise_category_title = 2131364725;
 
        public static int tv_exercise_create_description = 2131364726;
 
        public static int tv_exercise_create_title = 2131364727;
 
        public static int tv_exercise_plan_name = 2131364728;
 
        public static int tv_exercise_search_result = 2131364729;
 
        public static int tv_exercise_unit = 2131364730;
 
        public static int tv_exo_percentage = 2131364731;
 
        public static int tv_factor_date = 2131364732;
 
        public static int tv_factor_description = 2131364733;
 
        public static int tv_factor_serial_number = 2131364734;
 
        public static int tv_factor_total_cost = 2131364735;
 
        public static int tv_factor_transaction_state = 2131364736;
 
        public static int tv_fav_book_tile_title = 2131364737;
 
        public static int tv_file_name = 2131364738;
 
        public static int tv_file_title = 2131364739;
 
        public static int tv_flash_back_description = 2131364740;
 
        public static int tv_flash_back_description_title = 2131364741;
 
        public static int tv_flash_back_description_title2 = 2131364742;
 
        public static int tv_flash_back_example = 2131364743;
 
        public static int tv_flash_back_example_title = 2131364744;
 
        public static int tv_flash_back_statement_description = 2131364745;
 
        public static int tv_flash_back_title = 2131364746;
 
        public static int tv_flash_front_statement = 2131364747;
 
        public static int tv_flash_phonetic = 2131364748;
 
        public static int tv_flash_title = 2131364749;
 
        public static int tv_flashcard_description = 2131364750;
 
        public static int tv_flashcard_title = 2131364751;
 
        public static int tv_food_category_title = 2131364752;
 
        public static int tv_food_dialog_title = 2131364753;
 
        public static int tv_food_search_result = 2131364754;
 
        public static int tv_food_unit = 2131364755;
 
        public static int tv_form_field_desc = 2131364756;
 
        public static int tv_form_label = 2131364757;
 
        public static int tv_form_text = 2131364758;
 
        public static int tv_form_text_input_error = 2131364759;
 
        public static int tv_form_text_label = 2131364760;
 
        public static int tv_front_card_subtitle = 2131364761;
 
        public static int tv_front_card_title = 2131364762;
 
        public static int tv_front_card_txt = 2131364763;
 
        public static int tv_height = 2131364764;
 
        public static int tv_html_content = 2131364765;
 
        public static int tv_inc_row_template = 2131364766;
 
        public static int tv_inc_row_template_dn = 2131364767;
 
        public static int tv_inc_row_template_sans_bold = 2131364768;
 
        public static int tv_inc_row_template_sans_light = 2131364769;
 
        public static int tv_input_tip = 2131364770;
 
        public static int tv_instructor = 2131364771;
 
        public static int tv_instructor_name = 2131364772;
 
        public static int tv_invite_message = 2131364773;
 
        public static int tv_last_chat_message = 2131364774;
 
        public static int tv_lesson_title = 2131364775;
 
        public static int tv_likes_count = 2131364776;
 
        public static int tv_lms_from_cache = 2131364777;
 
        public static int tv_load_more_comments = 2131364778;
 
        public static int tv_loading_desc = 2131364779;
 
        public static int tv_login_info = 2131364780;
 
        public static int tv_login_info_light = 2131364781;
 
        public static int tv_login_info_light_sec = 2131364782;
 
        public static int tv_login_info_sec = 2131364783;
 
        public static int tv_main_header_title = 2131364784;
 
        public static int tv_main_price = 2131364785;
 
        public static int tv_max_pageNumber = 2131364786;
 
        public static int tv_media_progress_percent = 2131364787;
 
        public static int tv_meeting_description = 2131364788;
 
        public static int tv_meeting_time = 2131364789;
 
        public static int tv_meeting_title = 2131364790;
 
        public static int tv_messenger_count = 2131364791;
 
        public static int tv_mobile_desc = 2131364792;
 
        public static int tv_mobile_number = 2131364793;
 
        public static int tv_multi_roll_data_not_exist = 2131364794;
 
        public static int tv_multi_roll_four_title = 2131364795;
 
        public static int tv_multi_roll_loading_title = 2131364796;
 
        public static int tv_multi_roll_one_title = 2131364797;
 
        public static int tv_multi_roll_question_bottom = 2131364798;
 
        public static int tv_multi_roll_question_top = 2131364799;
 
        public static int tv_multi_roll_three_title = 2131364800;
 
        public static int tv_multi_roll_two_title = 2131364801;
 
        public static int tv_music_title = 2131364802;
 
        public static int tv_no_comments = 2131364803;
 
        public static int tv_no_engagement_comments = 2131364804;
 
        public static int tv_no_file_content = 2131364805;
 
        public static int tv_no_stories = 2131364806;
 
        public static int tv_not_found_text = 2131364807;
 
        public static int tv_notification_count = 2131364808;
 
        public static int tv_old_price = 2131364809;
 
        public static int tv_online_member_name = 2131364810;
 
        public static int tv_online_members_title = 2131364811;
 
        public static int tv_page_number = 2131364812;
 
        public static int tv_pass_desc = 2131364813;
 
        public static int tv_pay_desc = 2131364814;
 
        public static int tv_payment_status = 2131364815;
 
        public static int tv_payment_type = 2131364816;
 
        public static int tv_percent_download = 2131364817;
 
        public static int tv_playback_speed = 2131364818;
 
        public static int tv_playback_speed_receive = 2131364819;
 
        public static int tv_playback_speed_send = 2131364820;
 
        public static int tv_player_like_count = 2131364821;
 
        public static int tv_post_count = 2131364822;
 
        public static int tv_preparing_status = 2131364823;
 
        public static int tv_privacy_policy = 2131364824;
 
        public static int tv_product_count = 2131364825;
 
        public static int tv_product_title = 2131364826;
 
        public static int tv_product_unit_price = 2131364827;
 
        public static int tv_product_unit_price_total = 2131364828;
 
        public static int tv_prof_bmi_info = 2131364829;
 
        public static int tv_prof_height_info = 2131364830;
 
        public static int tv_prof_major_info = 2131364831;
 
        public static int tv_prof_name = 2131364832;
 
        public static int tv_prof_weight_info = 2131364833;
 
        public static int tv_profile_bio = 2131364834;
 
        public static int tv_profile_display_name = 2131364835;
 
        public static int tv_profile_display_phone_number = 2131364836;
 
        public static int tv_profile_score = 2131364837;
 
        public static int tv_profile_username = 2131364838;
 
        public static int tv_program_date = 2131364839;
 
        public static int tv_program_description = 2131364840;
 
        public static int tv_program_description_solid = 2131364841;
 
        public static int tv_program_title = 2131364842;
 
        public static int tv_program_title_solid = 2131364843;
 
        public static int tv_progress_percent = 2131364844;
 
        public static int tv_progress_text = 2131364845;
 
        public static int tv_purchased_badge = 2131364846;
 
        public static int tv_qr_code_result = 2131364847;
 
        public static int tv_question_count = 2131364848;
 
        public static int tv_question_title = 2131364849;
 
        public static int tv_question_title_multi = 2131364850;
 
        public static int tv_question_title_single = 2131364851;
 
        public static int tv_quiz_description = 2131364852;
 
        public static int tv_quiz_paper_title = 2131364853;
 
        public static int tv_quiz_title = 2131364854;
 
        public static int tv_rate_title_dialog = 2131364855;
 
        public static int tv_receipt_payable_price = 2131364856;
 
        public static int tv_receipt_price_from_score = 2131364857;
 
        public static int tv_receipt_product_count = 2131364858;
 
        public static int tv_receipt_product_name = 2131364859;
 
        public static int tv_receipt_total_price = 2131364860;
 
        public static int tv_receipt_unit_price = 2131364861;
 
        public static int tv_register_edit_mobile_number = 2131364862;
 
        public static int tv_register_info = 2131364863;
 
        public static int tv_register_mobile_number = 2131364864;
 
        public static int tv_resume_title = 2131364865;
 
        public static int tv_roll_question = 2131364866;
 
        public static int tv_score_cost = 2131364867;
 
        public static int tv_score_count = 2131364868;
 
        public static int tv_search_desc = 2131364869;
 
        public static int tv_search_select_res = 2131364870;
 
        public static int tv_search_title = 2131364871;
 
        public static int tv_selected_file_name = 2131364872;
 
        public static int tv_selection_number = 2131364873;
 
        public static int tv_sms_resend_waiting = 2131364874;
 
        public static int tv_snack_message = 2131364875;
 
        public static int tv_social_comment_count = 2131364876;
 
        public static int tv_social_like_count = 2131364877;
 
        public static int tv_solid_add_exercise_dialog_calories = 2131364878;
 
        public static int tv_solid_exercise_unit = 2131364879;
 
        public static int tv_solid_food_unit = 2131364880;
 
        public static int tv_stat_title = 2131364881;
 
        public static int tv_stat_value = 2131364882;
 
        public static int tv_sticker_pack_fallback = 2131364883;
 
        public static int tv_story_count = 2131364884;
 
        public static int tv_story_text = 2131364885;
 
        public static int tv_story_username = 2131364886;
 
        public static int tv_survey_question = 2131364887;
 
        public static int tv_switch = 2131364888;
 
        public static int tv_system_message_txt = 2131364889;
 
        public static int tv_template_data_not_exist = 2131364890;
 
        public static int tv_template_loading_title = 2131364891;
 
        public static int tv_time_call_history = 2131364892;
 
        public static int tv_title = 2131364893;
 
        public static int tv_title_permission = 2131364894;
 
        public static int tv_tool_tip_content = 2131364895;
 
        public static int tv_total_coin = 2131364896;
 
        public static int tv_update_changelog = 2131364897;
 
        public static int tv_used_protein = 2131364898;
 
        public static int tv_user_name = 2131364899;
 
        public static int tv_user_score = 2131364900;
 
        public static int tv_username = 2131364901;
 
        public static int tv_username_in_story = 2131364902;
 
        public static int tv_video_speed = 2131364903;
 
        public static int tv_view_count_txt = 2131364904;
 
        public static int tv_views_count = 2131364905;
 
        public static int tv_vpn_message = 2131364906;
 
        public static int tv_vpn_title = 2131364907;
 
        public static int tv_waiting_resend_code = 2131364908;
 
        public static int tv_waiting_second = 2131364909;
 
        public static int tv_waiting_voice_call = 2131364910;
 
        public static int tv_wallet_amount = 2131364911;
 
        public static int tv_wallet_balance = 2131364912;
 
        public static int tv_wallet_date = 2131364913;
 
        public static int tv_wallet_time = 2131364914;
 
        public static int tv_wallet_title = 2131364915;
 
        public static int tv_weight = 2131364916;
 
        public static int tvlLanguageInfo = 2131364917;
 
        public static int tvlLanguageInfoLight = 2131364918;
 
        public static int txt = 2131364919;
 
        public static int txtName = 2131364920;
 
        public static int txt_F = 2131364921;
 
        public static int txt_accept_discount = 2131364922;
 
        public static int txt_address = 2131364923;
 
        public static int txt_date = 2131364924;
 
        public static int txt_description = 2131364925;
 
        public static int txt_details = 2131364926;
 
        public static int txt_error = 2131364927;
 
        public static int txt_factorCode = 2131364928;
 
        public static int txt_factorDate = 2131364929;
 
        public static int txt_final_price = 2131364930;
 
        public static int txt_group = 2131364931;
 
        public static int txt_incoming_call = 2131364932;
 
        public static int txt_left = 2131364933;
 
        public static int txt_list = 2131364934;
 
        public static int txt_message = 2131364935;
 
        public static int txt_missed_call = 2131364936;
 
        public static int txt_pay_desc = 2131364937;
 
        public static int txt_phoneNumber = 2131364938;
 
        public static int txt_price = 2131364939;
 
        public static int txt_real_price = 2131364940;
 
        public static int txt_right = 2131364941;
 
        public static int txt_swipe = 2131364942;
 
        public static int txt_title = 2131364943;
 
        public static int txt_transferee = 2131364944;
 
        public static int txt_viewCart = 2131364945;
 
        public static int unitBlock = 2131364951;
 
        public static int unread_msg_count = 2131364953;
 
        public static int vTopSpace = 2131364956;
 
        public static int v_actionbar_space = 2131364957;
 
        public static int v_list_divider = 2131364958;
 
        public static int v_space_bar = 2131364959;
 
        public static int value = 2131364960;
 
        public static int video_indicator = 2131364964;
 
        public static int video_item = 2131364965;
 
        public static int video_preview_view = 2131364967;
 
        public static int video_progress_bar = 2131364968;
 
        public static int video_quality_wrapper_area = 2131364969;
 
        public static int view = 2131364970;
 
        public static int view2 = 2131364971;
 
        public static int view6 = 2131364972;
 
        public static int view7 = 2131364973;
 
        public static int view8 = 2131364974;
 
        public static int view9 = 2131364975;
 
        public static int viewAddCart = 2131364976;
 
        public static int viewMeetingStatusDot = 2131364977;
 
        public static int viewPager = 2131364978;
 
        public static int viewPagerSlider = 2131364979;
 
        public static int viewPager_chat_content = 2131364980;
 
        public static int viewPager_details = 2131364981;
 
        public static int viewPager_slider = 2131364982;
 
        public static int viewPassIndicator = 2131364983;
 
        public static int view_1 = 2131364984;
 
        public static int view_2 = 2131364985;
 
        public static int view_3 = 2131364986;
 
        public static int view_4 = 2131364987;
 
        public static int view_5 = 2131364988;
 
        public static int view_6 = 2131364989;
 
        public static int view_audio_player = 2131364990;
 
        public static int view_bmi_action_bar = 2131364991;
 
        public static int view_bmr_action_bar = 2131364992;
 
        public static int view_bmr_add_exercise_action_bar = 2131364993;
 
        public static int view_bmr_add_food_action_bar = 2131364994;
 
        public static int view_bmr_student_program_action_bar = 2131364995;
 
        public static int view_consultation_action_bar = 2131364996;
 
        public static int view_content_error_container = 2131364997;
 
        public static int view_loading = 2131364998;
 
        public static int view_managment_action_bar = 2131364999;
 
        public static int view_membership_action_bar = 2131365000;
 
        public static int view_network_error_container = 2131365001;
 
        public static int view_next_story = 2131365002;
 
        public static int view_online_state = 2131365004;
 
        public static int view_pager_posts = 2131365006;
 
        public static int view_previous_story = 2131365007;
 
        public static int view_program_action_bar = 2131365008;
 
        public static int view_reply_bar = 2131365009;
 
        public static int view_server_error_container = 2131365010;
 
        public static int view_student_profile_action_bar = 2131365011;
 
        public static int view_title_container = 2131365012;
 
        public static int viewpager = 2131365018;
 
        public static int vpFormMakerContainer = 2131365021;
 
        public static int vpStoreGallery = 2131365022;
 
        public static int vp_media = 2131365023;
 
        public static int vp_media_preview = 2131365024;
 
        public static int waiting_for_pay = 2131365025;
 
        public static int waveViewLoading = 2131365026;
 
        public static int wave_view_loading = 2131365027;
 
        public static int webResultExplanation = 2131365028;
 
        public static int webResultStem = 2131365029;
 
        public static int webStem = 2131365030;
 
        public static int webView = 2131365031;
 
        public static int web_view_container = 2131365033;
 
        public static int weekdayHeader = 2131365034;
 
        public static int west = 2131365035;
 
        public static int wvContent = 2131365048;
 
        public static int wvRtcCallContainer = 2131365049;
 
        public static int wv_resume_html = 2131365050;
    }

    public static final class integer {

        private integer() {}

        public static int dialogplus_animation_default_duration = 2131427336;
    }

    public static final class layout {

        public static int access_groups_item_view = 2131558428;

        public static int activity_epub_reader = 2131558429;
    }

}

/*
 * Turns layout resource ids and view tags into data binding objects for this app's layouts, and
 * turns binding-field ids back into names. A static SparseIntArray maps each R.layout id to a
 * dense local constant from 1 to 66; getDataBinder switches on that constant, checks the root
 * view's tag against the layout's expected "layout/<name>_0" string and constructs the matching
 * BindingImpl. getLayoutId runs the reverse path from tag to R.layout id through a HashMap, and
 * convertBrIdToString maps BR field ids to their names. Both of those tables live in nested holder
 * classes, so each fills on first use.
 */
package ir.selvilin.irana;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import ir.selvilin.irana.databinding.ActivityLoginMotionBindingImpl;
import ir.selvilin.irana.databinding.ActivitySuspensionBindingImpl;
import ir.selvilin.irana.databinding.ActivityWebRtcCallBindingImpl;
import ir.selvilin.irana.databinding.BottomSheetFactorInfoBindingImpl;
import ir.selvilin.irana.databinding.ChatActionBarBindingImpl;
import ir.selvilin.irana.databinding.DialogRatingBindingImpl;
import ir.selvilin.irana.databinding.DialogSearchSelectBindingImpl;
import ir.selvilin.irana.databinding.ExoPlayerControlViewBindingImpl;
import ir.selvilin.irana.databinding.FormBuilderCheckboxItemBindingImpl;
import ir.selvilin.irana.databinding.FormBuilderRadioItemBindingImpl;
import ir.selvilin.irana.databinding.FormCheckboxGroupElementBindingImpl;
import ir.selvilin.irana.databinding.FormRadioGroupElementBindingImpl;
import ir.selvilin.irana.databinding.FragFilePickerBindingImpl;
import ir.selvilin.irana.databinding.FragMusicPlayerBindingImpl;
import ir.selvilin.irana.databinding.FragmentCourseDetailsBindingImpl;
import ir.selvilin.irana.databinding.FragmentCustomPaymentBindingImpl;
import ir.selvilin.irana.databinding.FragmentExamRunnerBindingImpl;
import ir.selvilin.irana.databinding.FragmentFlashcardRunnerBindingImpl;
import ir.selvilin.irana.databinding.FragmentGroupEventBindingImpl;
import ir.selvilin.irana.databinding.FragmentGroupProfileBindingImpl;
import ir.selvilin.irana.databinding.FragmentLessonDetailsBindingImpl;
import ir.selvilin.irana.databinding.FragmentOnlineGalleryBindingImpl;
import ir.selvilin.irana.databinding.FragmentProfileGridBindingImpl;
import ir.selvilin.irana.databinding.FragmentProfileListBindingImpl;
import ir.selvilin.irana.databinding.FragmentReceiptCartBindingImpl;
import ir.selvilin.irana.databinding.FragmentSaveMeetingBindingImpl;
import ir.selvilin.irana.databinding.FragmentShoppingCartBindingImpl;
import ir.selvilin.irana.databinding.FragmentStreamChatBindingImpl;
import ir.selvilin.irana.databinding.FragmentStreamChatMessageBindingImpl;
import ir.selvilin.irana.databinding.FragmentSurveyBindingImpl;
import ir.selvilin.irana.databinding.FragmentWalletPaymentBindingImpl;
import ir.selvilin.irana.databinding.FrgBtmDlgBuyScoreBindingImpl;
import ir.selvilin.irana.databinding.FrgBuyTileBottomBindingImpl;
import ir.selvilin.irana.databinding.FrgCommentBindingImpl;
import ir.selvilin.irana.databinding.FrgFactorsListBindingImpl;
import ir.selvilin.irana.databinding.FrgFilterBottomSheetBindingImpl;
import ir.selvilin.irana.databinding.FrgFormmakerBindingImpl;
import ir.selvilin.irana.databinding.FrgNewUpdateBindingImpl;
import ir.selvilin.irana.databinding.ItemCommentBindingImpl;
import ir.selvilin.irana.databinding.ItemLessonContentFlashcardBindingImpl;
import ir.selvilin.irana.databinding.ItemLessonContentForumBindingImpl;
import ir.selvilin.irana.databinding.ItemLessonContentMediaBindingImpl;
import ir.selvilin.irana.databinding.ItemLessonContentOnlineMeetingBindingImpl;
import ir.selvilin.irana.databinding.ItemLessonContentSliderBindingImpl;
import ir.selvilin.irana.databinding.ItemLessonContentTextBindingImpl;
import ir.selvilin.irana.databinding.LayoutShopToolbarBindingImpl;
import ir.selvilin.irana.databinding.ListItemNotificationBindingImpl;
import ir.selvilin.irana.databinding.LmsAudioPlayerBindingImpl;
import ir.selvilin.irana.databinding.LmsFilePlayerBindingImpl;
import ir.selvilin.irana.databinding.LmsQuizPlayerBindingImpl;
import ir.selvilin.irana.databinding.MiniProfileViewBindingImpl;
import ir.selvilin.irana.databinding.NewDrawerLayoutBindingImpl;
import ir.selvilin.irana.databinding.PartialChatTabBarBindingImpl;
import ir.selvilin.irana.databinding.PartialFlashCardBindingImpl;
import ir.selvilin.irana.databinding.PartialLoadingViewBindingImpl;
import ir.selvilin.irana.databinding.PartialNetworkProblemBindingImpl;
import ir.selvilin.irana.databinding.PartialNoContentProblemBindingImpl;
import ir.selvilin.irana.databinding.PartialNoContetntNoReloadBindingImpl;
import ir.selvilin.irana.databinding.RowChatFileSendBindingImpl;
import ir.selvilin.irana.databinding.RowChatImageReceiveBindingImpl;
import ir.selvilin.irana.databinding.RowChatImageSendBindingImpl;
import ir.selvilin.irana.databinding.ViewFilePickerBottomSheetBindingImpl;
import ir.selvilin.irana.databinding.ViewLoadingBindingImpl;
import ir.selvilin.irana.databinding.ViewPassLockBindingImpl;
import ir.selvilin.irana.databinding.ViewTxtFrgUpdateBindingImpl;
import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The tables here must stay in step: a layout put in INTERNAL_LAYOUT_ID_LOOKUP without a case in
 * the switch would make getDataBinder fall through to null, and one absent from
 * InnerLayoutIdLookup would make getLayoutId answer 0 for its tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants run without gaps from 1 to 66, one per layout; none is 0, because
   * SparseIntArray.get answers 0 for an id it does not hold, and getDataBinder reads 0 as an
   * unknown layout.
   */
  private static final int LAYOUT_ACTIVITYLOGINMOTION = 1;
  private static final int LAYOUT_ACTIVITYSUSPENSION = 2;
  private static final int LAYOUT_ACTIVITYWEBRTCCALL = 3;
  private static final int LAYOUT_BOTTOMSHEETFACTORINFO = 4;
  private static final int LAYOUT_CHATACTIONBAR = 5;
  private static final int LAYOUT_DIALOGRATING = 6;
  private static final int LAYOUT_DIALOGSEARCHSELECT = 7;
  private static final int LAYOUT_EXOPLAYERCONTROLVIEW = 8;
  private static final int LAYOUT_FORMBUILDERCHECKBOXITEM = 9;
  private static final int LAYOUT_FORMBUILDERRADIOITEM = 10;
  private static final int LAYOUT_FORMCHECKBOXGROUPELEMENT = 11;
  private static final int LAYOUT_FORMRADIOGROUPELEMENT = 12;
  private static final int LAYOUT_FRAGFILEPICKER = 13;
  private static final int LAYOUT_FRAGMUSICPLAYER = 14;
  private static final int LAYOUT_FRAGMENTCOURSEDETAILS = 15;
  private static final int LAYOUT_FRAGMENTCUSTOMPAYMENT = 16;
  private static final int LAYOUT_FRAGMENTEXAMRUNNER = 17;
  private static final int LAYOUT_FRAGMENTFLASHCARDRUNNER = 18;
  private static final int LAYOUT_FRAGMENTGROUPEVENT = 19;
  private static final int LAYOUT_FRAGMENTGROUPPROFILE = 20;
  private static final int LAYOUT_FRAGMENTLESSONDETAILS = 21;
  private static final int LAYOUT_FRAGMENTONLINEGALLERY = 22;
  private static final int LAYOUT_FRAGMENTPROFILEGRID = 23;
  private static final int LAYOUT_FRAGMENTPROFILELIST = 24;
  private static final int LAYOUT_FRAGMENTRECEIPTCART = 25;
  private static final int LAYOUT_FRAGMENTSAVEMEETING = 26;
  private static final int LAYOUT_FRAGMENTSHOPPINGCART = 27;
  private static final int LAYOUT_FRAGMENTSTREAMCHAT = 28;
  private static final int LAYOUT_FRAGMENTSTREAMCHATMESSAGE = 29;
  private static final int LAYOUT_FRAGMENTSURVEY = 30;
  private static final int LAYOUT_FRAGMENTWALLETPAYMENT = 31;
  private static final int LAYOUT_FRGBTMDLGBUYSCORE = 32;
  private static final int LAYOUT_FRGBUYTILEBOTTOM = 33;
  private static final int LAYOUT_FRGCOMMENT = 34;
  private static final int LAYOUT_FRGFACTORSLIST = 35;
  private static final int LAYOUT_FRGFILTERBOTTOMSHEET = 36;
  private static final int LAYOUT_FRGFORMMAKER = 37;
  private static final int LAYOUT_FRGNEWUPDATE = 38;
  private static final int LAYOUT_ITEMCOMMENT = 39;
  private static final int LAYOUT_ITEMLESSONCONTENTFLASHCARD = 40;
  private static final int LAYOUT_ITEMLESSONCONTENTFORUM = 41;
  private static final int LAYOUT_ITEMLESSONCONTENTMEDIA = 42;
  private static final int LAYOUT_ITEMLESSONCONTENTONLINEMEETING = 43;
  private static final int LAYOUT_ITEMLESSONCONTENTSLIDER = 44;
  private static final int LAYOUT_ITEMLESSONCONTENTTEXT = 45;
  private static final int LAYOUT_LAYOUTSHOPTOOLBAR = 46;
  private static final int LAYOUT_LISTITEMNOTIFICATION = 47;
  private static final int LAYOUT_LMSAUDIOPLAYER = 48;
  private static final int LAYOUT_LMSFILEPLAYER = 49;
  private static final int LAYOUT_LMSQUIZPLAYER = 50;
  private static final int LAYOUT_MINIPROFILEVIEW = 51;
  private static final int LAYOUT_NEWDRAWERLAYOUT = 52;
  private static final int LAYOUT_PARTIALCHATTABBAR = 53;
  private static final int LAYOUT_PARTIALFLASHCARD = 54;
  private static final int LAYOUT_PARTIALLOADINGVIEW = 55;
  private static final int LAYOUT_PARTIALNETWORKPROBLEM = 56;
  private static final int LAYOUT_PARTIALNOCONTENTPROBLEM = 57;
  private static final int LAYOUT_PARTIALNOCONTETNTNORELOAD = 58;
  private static final int LAYOUT_ROWCHATFILESEND = 59;
  private static final int LAYOUT_ROWCHATIMAGERECEIVE = 60;
  private static final int LAYOUT_ROWCHATIMAGESEND = 61;
  private static final int LAYOUT_VIEWFILEPICKERBOTTOMSHEET = 62;
  private static final int LAYOUT_VIEWLOADING = 63;
  private static final int LAYOUT_VIEWPASSLOCK = 64;
  private static final int LAYOUT_VIEWTXTFRGUPDATE = 65;
  /**
   * Declared last, so it takes 66; its put in the static block also comes last, yet its case comes
   * first in the switch. Neither order matters, since lookups go by key and a switch jumps
   * straight to the matching case.
   */
  private static final int LAYOUT_DONUTCHARTELEMENTVIEW = 66;

  /**
   * Initial capacity 66 equals the number of entries the static block puts, so the array needn't
   * grow while it fills. Keys are R.layout ids, values the local constants above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(66);

  static {
    // Runs once when the class is initialized, before any getDataBinder call can read the table;
    // each put pairs a layout resource with its constant, e.g. R.layout.activity_login_motion with
    // 1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.activity_login_motion, LAYOUT_ACTIVITYLOGINMOTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.activity_suspension, LAYOUT_ACTIVITYSUSPENSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.activity_web_rtc_call, LAYOUT_ACTIVITYWEBRTCCALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.bottom_sheet_factor_info, LAYOUT_BOTTOMSHEETFACTORINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.chat_action_bar, LAYOUT_CHATACTIONBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.dialog_rating, LAYOUT_DIALOGRATING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.dialog_search_select, LAYOUT_DIALOGSEARCHSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.exo_player_control_view, LAYOUT_EXOPLAYERCONTROLVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.form_builder_checkbox_item, LAYOUT_FORMBUILDERCHECKBOXITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.form_builder_radio_item, LAYOUT_FORMBUILDERRADIOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.form_checkbox_group_element, LAYOUT_FORMCHECKBOXGROUPELEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.form_radio_group_element, LAYOUT_FORMRADIOGROUPELEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.frag_file_picker, LAYOUT_FRAGFILEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.frag_music_player, LAYOUT_FRAGMUSICPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.fragment_course_details, LAYOUT_FRAGMENTCOURSEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.fragment_custom_payment, LAYOUT_FRAGMENTCUSTOMPAYMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.fragment_exam_runner, LAYOUT_FRAGMENTEXAMRUNNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.fragment_flashcard_runner, LAYOUT_FRAGMENTFLASHCARDRUNNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.fragment_group_event, LAYOUT_FRAGMENTGROUPEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.fragment_group_profile, LAYOUT_FRAGMENTGROUPPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.fragment_lesson_details, LAYOUT_FRAGMENTLESSONDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.fragment_online_gallery, LAYOUT_FRAGMENTONLINEGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.fragment_profile_grid, LAYOUT_FRAGMENTPROFILEGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.fragment_profile_list, LAYOUT_FRAGMENTPROFILELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.fragment_receipt_cart, LAYOUT_FRAGMENTRECEIPTCART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.fragment_save_meeting, LAYOUT_FRAGMENTSAVEMEETING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.fragment_shopping_cart, LAYOUT_FRAGMENTSHOPPINGCART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.fragment_stream_chat, LAYOUT_FRAGMENTSTREAMCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.fragment_stream_chat_message, LAYOUT_FRAGMENTSTREAMCHATMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.fragment_survey, LAYOUT_FRAGMENTSURVEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.fragment_wallet_payment, LAYOUT_FRAGMENTWALLETPAYMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.frg_btm_dlg_buy_score, LAYOUT_FRGBTMDLGBUYSCORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.frg_buy_tile_bottom, LAYOUT_FRGBUYTILEBOTTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.frg_comment, LAYOUT_FRGCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.frg_factors_list, LAYOUT_FRGFACTORSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.frg_filter_bottom_sheet, LAYOUT_FRGFILTERBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.frg_formmaker, LAYOUT_FRGFORMMAKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.frg_new_update, LAYOUT_FRGNEWUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.item_comment, LAYOUT_ITEMCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.item_lesson_content_flashcard, LAYOUT_ITEMLESSONCONTENTFLASHCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.item_lesson_content_forum, LAYOUT_ITEMLESSONCONTENTFORUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.item_lesson_content_media, LAYOUT_ITEMLESSONCONTENTMEDIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.item_lesson_content_online_meeting, LAYOUT_ITEMLESSONCONTENTONLINEMEETING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.item_lesson_content_slider, LAYOUT_ITEMLESSONCONTENTSLIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.item_lesson_content_text, LAYOUT_ITEMLESSONCONTENTTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.layout_shop_toolbar, LAYOUT_LAYOUTSHOPTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.list_item_notification, LAYOUT_LISTITEMNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.lms_audio_player, LAYOUT_LMSAUDIOPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.lms_file_player, LAYOUT_LMSFILEPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.lms_quiz_player, LAYOUT_LMSQUIZPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.mini_profile_view, LAYOUT_MINIPROFILEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.new_drawer_layout, LAYOUT_NEWDRAWERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.partial_chat_tab_bar, LAYOUT_PARTIALCHATTABBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.partial_flash_card, LAYOUT_PARTIALFLASHCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.partial_loading_view, LAYOUT_PARTIALLOADINGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.partial_network_problem, LAYOUT_PARTIALNETWORKPROBLEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.partial_no_content_problem, LAYOUT_PARTIALNOCONTENTPROBLEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.partial_no_contetnt_no_reload, LAYOUT_PARTIALNOCONTETNTNORELOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.row_chat_file_send, LAYOUT_ROWCHATFILESEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.row_chat_image_receive, LAYOUT_ROWCHATIMAGERECEIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.row_chat_image_send, LAYOUT_ROWCHATIMAGESEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.view_file_picker_bottom_sheet, LAYOUT_VIEWFILEPICKERBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.view_loading, LAYOUT_VIEWLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.view_pass_lock, LAYOUT_VIEWPASSLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.view_txt_frg_update, LAYOUT_VIEWTXTFRGUPDATE);
    // The sixty-sixth entry; with it each constant from 1 to 66 has exactly one resource id, so
    // the lookup is one-to-one.
    INTERNAL_LAYOUT_ID_LOOKUP.put(ir.selvilin.irana.R.layout.donut_chart_element_view, LAYOUT_DONUTCHARTELEMENTVIEW);
  }

  /**
   * Builds the binding for a single root view. The result is a new BindingImpl of the layout's
   * type for a known layout with the right tag, null for a layout id not in the table, and an
   * exception for a known layout whose root view carries no tag or the wrong one.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Translates the resource id passed in into this class's local constant; any id never put in
    // the table gives 0, the SparseIntArray default.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive constants are known layouts; 0 skips the whole block, so the tag is never read
    // and the method reaches the null return at the end.
    if(localizedLayoutId > 0) {
      // The tag comes from the root view passed in; the switch below compares it with the one
      // string each layout expects.
      final Object tag = view.getTag();
      // A known layout with an untagged root is an error rather than a null result, so a known
      // layout never yields null from this method.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case has the same shape: compare the tag with "layout/<name>_0", return a new binding
      // built on component and view when it matches, otherwise throw an IllegalArgumentException
      // naming the layout and echoing the tag received. No case breaks, so control never falls
      // from one case into the next.
      switch(localizedLayoutId) {
        // This binding class is written with its full package name; it is the only one in the
        // switch that is not imported at the top.
        case  LAYOUT_DONUTCHARTELEMENTVIEW: {
          // The literal goes first in equals, so a tag that is not a String, such as an Integer,
          // simply fails the test instead of causing a cast error, and lands on the throw below.
          if ("layout/donut_chart_element_view_0".equals(tag)) {
            return new ir.selvilin.irana.databinding.DonutChartElementViewBindingImpl(component, view);
          }
          // Example: a root tagged "layout/donut_chart_element_view_1" fails the check above and
          // ends here, with that tag quoted in the message.
          throw new IllegalArgumentException("The tag for donut_chart_element_view is invalid. Received: " + tag);
        }
        // Tag "layout/activity_login_motion_0" is the key getLayoutId maps to
        // R.layout.activity_login_motion, so a tag taken from the view, fed to getLayoutId and
        // then here, resolves to this case.
        case  LAYOUT_ACTIVITYLOGINMOTION: {
          if ("layout/activity_login_motion_0".equals(tag)) {
            return new ActivityLoginMotionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_motion is invalid. Received: " + tag);
        }
        // Constant 2; getLayoutId("layout/activity_suspension_0") returns
        // R.layout.activity_suspension, which leads back to this case.
        case  LAYOUT_ACTIVITYSUSPENSION: {
          if ("layout/activity_suspension_0".equals(tag)) {
            return new ActivitySuspensionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_suspension is invalid. Received: " + tag);
        }
        // Constant 3; any other tag, including another layout's valid tag such as
        // "layout/chat_action_bar_0", is rejected here, since each case accepts one string only.
        case  LAYOUT_ACTIVITYWEBRTCCALL: {
          if ("layout/activity_web_rtc_call_0".equals(tag)) {
            return new ActivityWebRtcCallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_rtc_call is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETFACTORINFO: {
          if ("layout/bottom_sheet_factor_info_0".equals(tag)) {
            return new BottomSheetFactorInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_factor_info is invalid. Received: " + tag);
        }
        // Constant 5; the caller's component is handed to the binding unchanged, as in every case,
        // and this class never reads it.
        case  LAYOUT_CHATACTIONBAR: {
          if ("layout/chat_action_bar_0".equals(tag)) {
            return new ChatActionBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_action_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGRATING: {
          if ("layout/dialog_rating_0".equals(tag)) {
            return new DialogRatingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_rating is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSEARCHSELECT: {
          if ("layout/dialog_search_select_0".equals(tag)) {
            return new DialogSearchSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_search_select is invalid. Received: " + tag);
        }
        case  LAYOUT_EXOPLAYERCONTROLVIEW: {
          if ("layout/exo_player_control_view_0".equals(tag)) {
            return new ExoPlayerControlViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for exo_player_control_view is invalid. Received: " + tag);
        }
        // Constant 9; a root tagged "layout/form_builder_radio_item_0" fails here and has to be
        // looked up with R.layout.form_builder_radio_item, constant 10, instead.
        case  LAYOUT_FORMBUILDERCHECKBOXITEM: {
          if ("layout/form_builder_checkbox_item_0".equals(tag)) {
            return new FormBuilderCheckboxItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for form_builder_checkbox_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMBUILDERRADIOITEM: {
          if ("layout/form_builder_radio_item_0".equals(tag)) {
            return new FormBuilderRadioItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for form_builder_radio_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMCHECKBOXGROUPELEMENT: {
          if ("layout/form_checkbox_group_element_0".equals(tag)) {
            return new FormCheckboxGroupElementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for form_checkbox_group_element is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMRADIOGROUPELEMENT: {
          if ("layout/form_radio_group_element_0".equals(tag)) {
            return new FormRadioGroupElementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for form_radio_group_element is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGFILEPICKER: {
          if ("layout/frag_file_picker_0".equals(tag)) {
            return new FragFilePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_file_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMUSICPLAYER: {
          if ("layout/frag_music_player_0".equals(tag)) {
            return new FragMusicPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_music_player is invalid. Received: " + tag);
        }
        // Constant 15; String.equals is case-sensitive, so a tag
        // "layout/Fragment_course_details_0" would reach the throw below.
        case  LAYOUT_FRAGMENTCOURSEDETAILS: {
          if ("layout/fragment_course_details_0".equals(tag)) {
            return new FragmentCourseDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_course_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCUSTOMPAYMENT: {
          if ("layout/fragment_custom_payment_0".equals(tag)) {
            return new FragmentCustomPaymentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_custom_payment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXAMRUNNER: {
          if ("layout/fragment_exam_runner_0".equals(tag)) {
            return new FragmentExamRunnerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_exam_runner is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFLASHCARDRUNNER: {
          if ("layout/fragment_flashcard_runner_0".equals(tag)) {
            return new FragmentFlashcardRunnerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_flashcard_runner is invalid. Received: " + tag);
        }
        // Constant 19; a new binding object is built on every call, so asking twice for the same
        // view yields two separate instances.
        case  LAYOUT_FRAGMENTGROUPEVENT: {
          if ("layout/fragment_group_event_0".equals(tag)) {
            return new FragmentGroupEventBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_event is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPPROFILE: {
          if ("layout/fragment_group_profile_0".equals(tag)) {
            return new FragmentGroupProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLESSONDETAILS: {
          if ("layout/fragment_lesson_details_0".equals(tag)) {
            return new FragmentLessonDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_lesson_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONLINEGALLERY: {
          if ("layout/fragment_online_gallery_0".equals(tag)) {
            return new FragmentOnlineGalleryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_online_gallery is invalid. Received: " + tag);
        }
        // Constant 23; the grid and list profile layouts have separate cases and tags, so neither
        // binding class is returned for the other's view.
        case  LAYOUT_FRAGMENTPROFILEGRID: {
          if ("layout/fragment_profile_grid_0".equals(tag)) {
            return new FragmentProfileGridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILELIST: {
          if ("layout/fragment_profile_list_0".equals(tag)) {
            return new FragmentProfileListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECEIPTCART: {
          if ("layout/fragment_receipt_cart_0".equals(tag)) {
            return new FragmentReceiptCartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_receipt_cart is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSAVEMEETING: {
          if ("layout/fragment_save_meeting_0".equals(tag)) {
            return new FragmentSaveMeetingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_save_meeting is invalid. Received: " + tag);
        }
        // Constant 27; whitespace counts too, so a tag with a trailing space fails equals and
        // reaches the throw.
        case  LAYOUT_FRAGMENTSHOPPINGCART: {
          if ("layout/fragment_shopping_cart_0".equals(tag)) {
            return new FragmentShoppingCartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_shopping_cart is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTREAMCHAT: {
          if ("layout/fragment_stream_chat_0".equals(tag)) {
            return new FragmentStreamChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_stream_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTREAMCHATMESSAGE: {
          if ("layout/fragment_stream_chat_message_0".equals(tag)) {
            return new FragmentStreamChatMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_stream_chat_message is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSURVEY: {
          if ("layout/fragment_survey_0".equals(tag)) {
            return new FragmentSurveyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_survey is invalid. Received: " + tag);
        }
        // Constant 31; the exception text is built by string concatenation, so the received tag
        // appears through its toString().
        case  LAYOUT_FRAGMENTWALLETPAYMENT: {
          if ("layout/fragment_wallet_payment_0".equals(tag)) {
            return new FragmentWalletPaymentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_wallet_payment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRGBTMDLGBUYSCORE: {
          if ("layout/frg_btm_dlg_buy_score_0".equals(tag)) {
            return new FrgBtmDlgBuyScoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frg_btm_dlg_buy_score is invalid. Received: " + tag);
        }
        case  LAYOUT_FRGBUYTILEBOTTOM: {
          if ("layout/frg_buy_tile_bottom_0".equals(tag)) {
            return new FrgBuyTileBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frg_buy_tile_bottom is invalid. Received: " + tag);
        }
        // Constant 34; frg_comment and item_comment, constant 39, are distinct layouts with
        // distinct tags and binding classes.
        case  LAYOUT_FRGCOMMENT: {
          if ("layout/frg_comment_0".equals(tag)) {
            return new FrgCommentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frg_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRGFACTORSLIST: {
          if ("layout/frg_factors_list_0".equals(tag)) {
            return new FrgFactorsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frg_factors_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRGFILTERBOTTOMSHEET: {
          if ("layout/frg_filter_bottom_sheet_0".equals(tag)) {
            return new FrgFilterBottomSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frg_filter_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRGFORMMAKER: {
          if ("layout/frg_formmaker_0".equals(tag)) {
            return new FrgFormmakerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frg_formmaker is invalid. Received: " + tag);
        }
        // Constant 38; the view passed in is the one the binding wraps, so its tag must already be
        // set when this method runs.
        case  LAYOUT_FRGNEWUPDATE: {
          if ("layout/frg_new_update_0".equals(tag)) {
            return new FrgNewUpdateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frg_new_update is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMMENT: {
          if ("layout/item_comment_0".equals(tag)) {
            return new ItemCommentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLESSONCONTENTFLASHCARD: {
          if ("layout/item_lesson_content_flashcard_0".equals(tag)) {
            return new ItemLessonContentFlashcardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_lesson_content_flashcard is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLESSONCONTENTFORUM: {
          if ("layout/item_lesson_content_forum_0".equals(tag)) {
            return new ItemLessonContentForumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_lesson_content_forum is invalid. Received: " + tag);
        }
        // Constant 42, one of six item_lesson_content layouts numbered 40 to 45, each checked
        // against its own tag.
        case  LAYOUT_ITEMLESSONCONTENTMEDIA: {
          if ("layout/item_lesson_content_media_0".equals(tag)) {
            return new ItemLessonContentMediaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_lesson_content_media is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLESSONCONTENTONLINEMEETING: {
          if ("layout/item_lesson_content_online_meeting_0".equals(tag)) {
            return new ItemLessonContentOnlineMeetingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_lesson_content_online_meeting is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLESSONCONTENTSLIDER: {
          if ("layout/item_lesson_content_slider_0".equals(tag)) {
            return new ItemLessonContentSliderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_lesson_content_slider is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLESSONCONTENTTEXT: {
          if ("layout/item_lesson_content_text_0".equals(tag)) {
            return new ItemLessonContentTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_lesson_content_text is invalid. Received: " + tag);
        }
        // Constant 46; as in every case, the suffix _0 of the expected tag is literal, so a tag
        // with any other suffix is refused.
        case  LAYOUT_LAYOUTSHOPTOOLBAR: {
          if ("layout/layout_shop_toolbar_0".equals(tag)) {
            return new LayoutShopToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_shop_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMNOTIFICATION: {
          if ("layout/list_item_notification_0".equals(tag)) {
            return new ListItemNotificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_LMSAUDIOPLAYER: {
          if ("layout/lms_audio_player_0".equals(tag)) {
            return new LmsAudioPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lms_audio_player is invalid. Received: " + tag);
        }
        case  LAYOUT_LMSFILEPLAYER: {
          if ("layout/lms_file_player_0".equals(tag)) {
            return new LmsFilePlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lms_file_player is invalid. Received: " + tag);
        }
        // Constant 50; the three lms player layouts, 48 to 50, differ only in the middle word of
        // their tags, and each must match exactly.
        case  LAYOUT_LMSQUIZPLAYER: {
          if ("layout/lms_quiz_player_0".equals(tag)) {
            return new LmsQuizPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lms_quiz_player is invalid. Received: " + tag);
        }
        case  LAYOUT_MINIPROFILEVIEW: {
          if ("layout/mini_profile_view_0".equals(tag)) {
            return new MiniProfileViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mini_profile_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWDRAWERLAYOUT: {
          if ("layout/new_drawer_layout_0".equals(tag)) {
            return new NewDrawerLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for new_drawer_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PARTIALCHATTABBAR: {
          if ("layout/partial_chat_tab_bar_0".equals(tag)) {
            return new PartialChatTabBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for partial_chat_tab_bar is invalid. Received: " + tag);
        }
        // Constant 54; partial_flash_card and item_lesson_content_flashcard, constant 40, are
        // separate entries with their own tags.
        case  LAYOUT_PARTIALFLASHCARD: {
          if ("layout/partial_flash_card_0".equals(tag)) {
            return new PartialFlashCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for partial_flash_card is invalid. Received: " + tag);
        }
        case  LAYOUT_PARTIALLOADINGVIEW: {
          if ("layout/partial_loading_view_0".equals(tag)) {
            return new PartialLoadingViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for partial_loading_view is invalid. Received: " + tag);
        }
        case  LAYOUT_PARTIALNETWORKPROBLEM: {
          if ("layout/partial_network_problem_0".equals(tag)) {
            return new PartialNetworkProblemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for partial_network_problem is invalid. Received: " + tag);
        }
        // Constant 57; like its neighbours 55 to 58 it accepts only its own tag, so a view from
        // one partial layout cannot be bound as another.
        case  LAYOUT_PARTIALNOCONTENTPROBLEM: {
          if ("layout/partial_no_content_problem_0".equals(tag)) {
            return new PartialNoContentProblemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for partial_no_content_problem is invalid. Received: " + tag);
        }
        case  LAYOUT_PARTIALNOCONTETNTNORELOAD: {
          if ("layout/partial_no_contetnt_no_reload_0".equals(tag)) {
            return new PartialNoContetntNoReloadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for partial_no_contetnt_no_reload is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWCHATFILESEND: {
          if ("layout/row_chat_file_send_0".equals(tag)) {
            return new RowChatFileSendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_chat_file_send is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWCHATIMAGERECEIVE: {
          if ("layout/row_chat_image_receive_0".equals(tag)) {
            return new RowChatImageReceiveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_chat_image_receive is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWCHATIMAGESEND: {
          if ("layout/row_chat_image_send_0".equals(tag)) {
            return new RowChatImageSendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_chat_image_send is invalid. Received: " + tag);
        }
        // Constant 62; the whole tag is compared, with no prefix matching, so
        // "layout/view_file_picker_bottom_sheet" without _0 fails.
        case  LAYOUT_VIEWFILEPICKERBOTTOMSHEET: {
          if ("layout/view_file_picker_bottom_sheet_0".equals(tag)) {
            return new ViewFilePickerBottomSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_file_picker_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLOADING: {
          if ("layout/view_loading_0".equals(tag)) {
            return new ViewLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPASSLOCK: {
          if ("layout/view_pass_lock_0".equals(tag)) {
            return new ViewPassLockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_pass_lock is invalid. Received: " + tag);
        }
        // Constant 65, the last case; with donut_chart_element_view at the top, the switch covers
        // all 66 constants, which is why only an unknown id reaches the return after it.
        case  LAYOUT_VIEWTXTFRGUPDATE: {
          if ("layout/view_txt_frg_update_0".equals(tag)) {
            return new ViewTxtFrgUpdateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_txt_frg_update is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP, since each case above
    // returns or throws; a caller has to handle null here.
    return null;
  }

  /**
   * Variant for a layout given as several root views; only the first view's tag is checked.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null before any lookup, so views[0] below is never read from an
    // empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same resource-to-constant translation as the single-view method, with 0 for ids not in the
    // table.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] supplies the tag; tags on the remaining views are not read.
      final Object tag = views[0].getTag();
      // As in the single-view method, a known layout whose first view lacks a tag throws instead
      // of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so for each layout in the table, once the tag check passes,
      // control drops to the null return; e.g. R.layout.view_loading with a tagged first view
      // gives null here.
      switch(localizedLayoutId) {
      }
    }
    // Returned for an unknown layout id and, given the empty switch, also for any known one whose
    // first view is tagged.
    return null;
  }

  /**
   * Maps a root tag such as "layout/view_loading_0" to R.layout.view_loading, an id getDataBinder
   * then accepts.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag answers 0 without touching the map, the same value an unknown tag gets.
    if (tag == null) {
      return 0;
    }
    // First access loads InnerLayoutIdLookup and runs its static block, so its 66 entries are
    // filled on the first call rather than when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw, so a miss turns into 0 first; e.g.
    // "layout/view_loading_1" is not a key and gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a BR field id back into its name, e.g. 62 gives "viewModel" and 0 gives "_all".
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for an id it does not hold, so 1, not among the keys, gives
    // null, passed straight to the caller; the first call also initializes InnerBrLookup.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the other mappers this one works alongside; here there is exactly one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 fits the single mapper added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A fresh mapper from the data binding library's baseAdapters package is made on each call, so
    // every call returns a new list holding a new instance.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the BR id-to-name table; as a nested static class it is initialized only when
   * convertBrIdToString first reads sKeys.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 32 is exactly the number of puts below, one per BR constant.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(32);

    static {
      // Each key and name mirror a field of BR, e.g. BR.viewModel = 62 and the pair (62,
      // "viewModel") at the end; changing one side alone breaks the round trip.
      sKeys.put(0, "_all");
      sKeys.put(8, "checkingDiscountCode");
      sKeys.put(9, "coinCount");
      sKeys.put(10, "coinName");
      sKeys.put(11, "comment");
      sKeys.put(12, "content");
      sKeys.put(16, "factorsAdapter");
      sKeys.put(17, "fetchResult");
      sKeys.put(18, "formMakerAdapter");
      sKeys.put(19, "isLoading");
      sKeys.put(26, "liked");
      sKeys.put(27, "loading");
      sKeys.put(28, "message");
      sKeys.put(30, "networkProblem");
      sKeys.put(31, "noContent");
      sKeys.put(32, "price");
      sKeys.put(33, "questionTitle");
      sKeys.put(43, "receiptCartAdapter");
      sKeys.put(45, "redirectingToPayment");
      sKeys.put(47, "request");
      sKeys.put(48, "scoreName");
      sKeys.put(49, "scorePayEnable");
      sKeys.put(50, "scoreToPay");
      sKeys.put(51, "searchSelectAdapter");
      sKeys.put(52, "sending");
      sKeys.put(53, "shoppingAdapter");
      sKeys.put(54, "showClose");
      sKeys.put(58, "showDiscount");
      sKeys.put(59, "showSendBtn");
      sKeys.put(60, "tileData");
      sKeys.put(61, "totalScoreToMoney");
      // Last of the 32 entries; keys are put in rising order like the BR fields, though
      // SparseArray keeps its keys sorted whatever order they arrive in.
      sKeys.put(62, "viewModel");
    }
  }

  /**
   * Holder for the tag-to-layout table that getLayoutId reads; initialized on its first access.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Initial capacity 66 covers the 66 puts below; HashMap rounds the table up to 128 with a
     * resize threshold of 96, so no resize occurs while filling.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(66);

    static {
      // Keys are the exact tag strings the switch in getDataBinder compares against, so each key
      // here and its case literal must stay identical.
      sKeys.put("layout/activity_login_motion_0", ir.selvilin.irana.R.layout.activity_login_motion);
      // Put second here though its local constant is 66; HashMap order has no effect on lookups.
      sKeys.put("layout/donut_chart_element_view_0", ir.selvilin.irana.R.layout.donut_chart_element_view);
      sKeys.put("layout/activity_suspension_0", ir.selvilin.irana.R.layout.activity_suspension);
      sKeys.put("layout/activity_web_rtc_call_0", ir.selvilin.irana.R.layout.activity_web_rtc_call);
      sKeys.put("layout/bottom_sheet_factor_info_0", ir.selvilin.irana.R.layout.bottom_sheet_factor_info);
      sKeys.put("layout/chat_action_bar_0", ir.selvilin.irana.R.layout.chat_action_bar);
      sKeys.put("layout/dialog_rating_0", ir.selvilin.irana.R.layout.dialog_rating);
      sKeys.put("layout/dialog_search_select_0", ir.selvilin.irana.R.layout.dialog_search_select);
      sKeys.put("layout/exo_player_control_view_0", ir.selvilin.irana.R.layout.exo_player_control_view);
      sKeys.put("layout/form_builder_checkbox_item_0", ir.selvilin.irana.R.layout.form_builder_checkbox_item);
      sKeys.put("layout/form_builder_radio_item_0", ir.selvilin.irana.R.layout.form_builder_radio_item);
      sKeys.put("layout/form_checkbox_group_element_0", ir.selvilin.irana.R.layout.form_checkbox_group_element);
      sKeys.put("layout/form_radio_group_element_0", ir.selvilin.irana.R.layout.form_radio_group_element);
      sKeys.put("layout/frag_file_picker_0", ir.selvilin.irana.R.layout.frag_file_picker);
      sKeys.put("layout/frag_music_player_0", ir.selvilin.irana.R.layout.frag_music_player);
      sKeys.put("layout/fragment_course_details_0", ir.selvilin.irana.R.layout.fragment_course_details);
      sKeys.put("layout/fragment_custom_payment_0", ir.selvilin.irana.R.layout.fragment_custom_payment);
      sKeys.put("layout/fragment_exam_runner_0", ir.selvilin.irana.R.layout.fragment_exam_runner);
      sKeys.put("layout/fragment_flashcard_runner_0", ir.selvilin.irana.R.layout.fragment_flashcard_runner);
      sKeys.put("layout/fragment_group_event_0", ir.selvilin.irana.R.layout.fragment_group_event);
      sKeys.put("layout/fragment_group_profile_0", ir.selvilin.irana.R.layout.fragment_group_profile);
      sKeys.put("layout/fragment_lesson_details_0", ir.selvilin.irana.R.layout.fragment_lesson_details);
      sKeys.put("layout/fragment_online_gallery_0", ir.selvilin.irana.R.layout.fragment_online_gallery);
      sKeys.put("layout/fragment_profile_grid_0", ir.selvilin.irana.R.layout.fragment_profile_grid);
      sKeys.put("layout/fragment_profile_list_0", ir.selvilin.irana.R.layout.fragment_profile_list);
      sKeys.put("layout/fragment_receipt_cart_0", ir.selvilin.irana.R.layout.fragment_receipt_cart);
      sKeys.put("layout/fragment_save_meeting_0", ir.selvilin.irana.R.layout.fragment_save_meeting);
      sKeys.put("layout/fragment_shopping_cart_0", ir.selvilin.irana.R.layout.fragment_shopping_cart);
      sKeys.put("layout/fragment_stream_chat_0", ir.selvilin.irana.R.layout.fragment_stream_chat);
      sKeys.put("layout/fragment_stream_chat_message_0", ir.selvilin.irana.R.layout.fragment_stream_chat_message);
      sKeys.put("layout/fragment_survey_0", ir.selvilin.irana.R.layout.fragment_survey);
      sKeys.put("layout/fragment_wallet_payment_0", ir.selvilin.irana.R.layout.fragment_wallet_payment);
      sKeys.put("layout/frg_btm_dlg_buy_score_0", ir.selvilin.irana.R.layout.frg_btm_dlg_buy_score);
      sKeys.put("layout/frg_buy_tile_bottom_0", ir.selvilin.irana.R.layout.frg_buy_tile_bottom);
      sKeys.put("layout/frg_comment_0", ir.selvilin.irana.R.layout.frg_comment);
      sKeys.put("layout/frg_factors_list_0", ir.selvilin.irana.R.layout.frg_factors_list);
      sKeys.put("layout/frg_filter_bottom_sheet_0", ir.selvilin.irana.R.layout.frg_filter_bottom_sheet);
      sKeys.put("layout/frg_formmaker_0", ir.selvilin.irana.R.layout.frg_formmaker);
      sKeys.put("layout/frg_new_update_0", ir.selvilin.irana.R.layout.frg_new_update);
      sKeys.put("layout/item_comment_0", ir.selvilin.irana.R.layout.item_comment);
      sKeys.put("layout/item_lesson_content_flashcard_0", ir.selvilin.irana.R.layout.item_lesson_content_flashcard);
      sKeys.put("layout/item_lesson_content_forum_0", ir.selvilin.irana.R.layout.item_lesson_content_forum);
      sKeys.put("layout/item_lesson_content_media_0", ir.selvilin.irana.R.layout.item_lesson_content_media);
      sKeys.put("layout/item_lesson_content_online_meeting_0", ir.selvilin.irana.R.layout.item_lesson_content_online_meeting);
      sKeys.put("layout/item_lesson_content_slider_0", ir.selvilin.irana.R.layout.item_lesson_content_slider);
      sKeys.put("layout/item_lesson_content_text_0", ir.selvilin.irana.R.layout.item_lesson_content_text);
      sKeys.put("layout/layout_shop_toolbar_0", ir.selvilin.irana.R.layout.layout_shop_toolbar);
      sKeys.put("layout/list_item_notification_0", ir.selvilin.irana.R.layout.list_item_notification);
      sKeys.put("layout/lms_audio_player_0", ir.selvilin.irana.R.layout.lms_audio_player);
      sKeys.put("layout/lms_file_player_0", ir.selvilin.irana.R.layout.lms_file_player);
      sKeys.put("layout/lms_quiz_player_0", ir.selvilin.irana.R.layout.lms_quiz_player);
      sKeys.put("layout/mini_profile_view_0", ir.selvilin.irana.R.layout.mini_profile_view);
      sKeys.put("layout/new_drawer_layout_0", ir.selvilin.irana.R.layout.new_drawer_layout);
      sKeys.put("layout/partial_chat_tab_bar_0", ir.selvilin.irana.R.layout.partial_chat_tab_bar);
      sKeys.put("layout/partial_flash_card_0", ir.selvilin.irana.R.layout.partial_flash_card);
      sKeys.put("layout/partial_loading_view_0", ir.selvilin.irana.R.layout.partial_loading_view);
      sKeys.put("layout/partial_network_problem_0", ir.selvilin.irana.R.layout.partial_network_problem);
      sKeys.put("layout/partial_no_content_problem_0", ir.selvilin.irana.R.layout.partial_no_content_problem);
      sKeys.put("layout/partial_no_contetnt_no_reload_0", ir.selvilin.irana.R.layout.partial_no_contetnt_no_reload);
      sKeys.put("layout/row_chat_file_send_0", ir.selvilin.irana.R.layout.row_chat_file_send);
      sKeys.put("layout/row_chat_image_receive_0", ir.selvilin.irana.R.layout.row_chat_image_receive);
      sKeys.put("layout/row_chat_image_send_0", ir.selvilin.irana.R.layout.row_chat_image_send);
      sKeys.put("layout/view_file_picker_bottom_sheet_0", ir.selvilin.irana.R.layout.view_file_picker_bottom_sheet);
      sKeys.put("layout/view_loading_0", ir.selvilin.irana.R.layout.view_loading);
      sKeys.put("layout/view_pass_lock_0", ir.selvilin.irana.R.layout.view_pass_lock);
      // The sixty-sixth key; each R.layout id in INTERNAL_LAYOUT_ID_LOOKUP has its tag here, so
      // getLayoutId and getDataBinder cover the same layouts.
      sKeys.put("layout/view_txt_frg_update_0", ir.selvilin.irana.R.layout.view_txt_frg_update);
    }
  }
}

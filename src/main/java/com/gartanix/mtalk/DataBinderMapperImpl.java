/*
 * Picks and builds the data-binding object for each of this module's 68 layouts, given an inflated
 * root view and its layout resource id. A lookup passes through three tables that must agree.
 * INTERNAL_LAYOUT_ID_LOOKUP turns an R.layout id into a small LAYOUT_ number. The switch in
 * getDataBinder turns that number into a constructor guarded by an exact tag check.
 * InnerLayoutIdLookup maps the same tag strings back to R.layout ids for getLayoutId. Separately,
 * InnerBrLookup turns binding-variable ids into names for convertBrIdToString, and
 * collectDependencies lists four further mappers for the data-binding runtime to consult alongside
 * this one.
 */
package com.gartanix.mtalk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.databinding.About1BindingImpl;
import com.gartanix.mtalk.databinding.ActivityAccountInfoVpBindingImpl;
import com.gartanix.mtalk.databinding.ActivityActivationCodeBindingImpl;
import com.gartanix.mtalk.databinding.ActivityAudioTestBindingImpl;
import com.gartanix.mtalk.databinding.ActivityBindMainScreenBindingImpl;
import com.gartanix.mtalk.databinding.ActivityEditBindingImpl;
import com.gartanix.mtalk.databinding.ActivityExternalJoinMeetingBindingImpl;
import com.gartanix.mtalk.databinding.ActivityFirstPageBindingImpl;
import com.gartanix.mtalk.databinding.ActivityGeneralSettingBindingImpl;
import com.gartanix.mtalk.databinding.ActivityInvitationBindingImpl;
import com.gartanix.mtalk.databinding.ActivityJoinCompanyBindingImpl;
import com.gartanix.mtalk.databinding.ActivityJoinMeetingBindingImpl;
import com.gartanix.mtalk.databinding.ActivityLocalCastBindingImpl;
import com.gartanix.mtalk.databinding.ActivityMultiScreenBindingImpl;
import com.gartanix.mtalk.databinding.ActivityP2pRecordBindingImpl;
import com.gartanix.mtalk.databinding.ActivityRechargeBindingImpl;
import com.gartanix.mtalk.databinding.ActivityRoomsSettingsBindingImpl;
import com.gartanix.mtalk.databinding.ActivitySummaryBindingImpl;
import com.gartanix.mtalk.databinding.ActivitySwitchVersionBindingImpl;
import com.gartanix.mtalk.databinding.ActivityUpgradeAccountTypeBindingImpl;
import com.gartanix.mtalk.databinding.ActivityVideoSettingsBindingImpl;
import com.gartanix.mtalk.databinding.ActivityWelcomePageBindingImpl;
import com.gartanix.mtalk.databinding.AppListShow1BindingImpl;
import com.gartanix.mtalk.databinding.AppListShowBindingImpl;
import com.gartanix.mtalk.databinding.DialogDeviceSelectBindingImpl;
import com.gartanix.mtalk.databinding.DialogPasswordBindingImpl;
import com.gartanix.mtalk.databinding.DialogTipBindingImpl;
import com.gartanix.mtalk.databinding.FragmentAccountTypeBindingImpl;
import com.gartanix.mtalk.databinding.FragmentCopyScreenBindingImpl;
import com.gartanix.mtalk.databinding.FragmentDownloadBindingImpl;
import com.gartanix.mtalk.databinding.FragmentJoinedCompanyBindingImpl;
import com.gartanix.mtalk.databinding.FragmentMainBindingImpl;
import com.gartanix.mtalk.databinding.FragmentMeetingWhiteBoardBindingImpl;
import com.gartanix.mtalk.databinding.FragmentVpContactBindingImpl;
import com.gartanix.mtalk.databinding.FragmentVpScreenshotBindingImpl;
import com.gartanix.mtalk.databinding.FragmentVpTabCompanyBindingImpl;
import com.gartanix.mtalk.databinding.FragmentVpTabPersonBindingImpl;
import com.gartanix.mtalk.databinding.IncludeAiTranslateBindingImpl;
import com.gartanix.mtalk.databinding.IncludeInvitationDialBindingImpl;
import com.gartanix.mtalk.databinding.IncludeJoinBookingBindingImpl;
import com.gartanix.mtalk.databinding.IncludeJoinCompanyGroupBindingImpl;
import com.gartanix.mtalk.databinding.IncludeKeyboardPswBindingImpl;
import com.gartanix.mtalk.databinding.IncludeSubMenuBindingImpl;
import com.gartanix.mtalk.databinding.ItemAppInfoBindingImpl;
import com.gartanix.mtalk.databinding.ItemContactBindingImpl;
import com.gartanix.mtalk.databinding.ItemInvitationCompanyGroupBindingImpl;
import com.gartanix.mtalk.databinding.ItemMeetingRecordBindingImpl;
import com.gartanix.mtalk.databinding.ItemP2pRecordBindingImpl;
import com.gartanix.mtalk.databinding.ItemRoomAudioInfoBindingImpl;
import com.gartanix.mtalk.databinding.ItemRoomChatTextBindingImpl;
import com.gartanix.mtalk.databinding.ItemRoomVideoInfoBindingImpl;
import com.gartanix.mtalk.databinding.PopupVideoSettings1BindingImpl;
import com.gartanix.mtalk.databinding.PopupWindowInputDeviceNameBindingImpl;
import com.gartanix.mtalk.databinding.PopupwindowAddContactBindingImpl;
import com.gartanix.mtalk.databinding.PopupwindowAiTransBindingImpl;
import com.gartanix.mtalk.databinding.PopupwindowAiTranslateBindingImpl;
import com.gartanix.mtalk.databinding.PopupwindowBookingJoinHistroyBindingImpl;
import com.gartanix.mtalk.databinding.PopupwindowCameraMicBindingImpl;
import com.gartanix.mtalk.databinding.PopupwindowDialBindingImpl;
import com.gartanix.mtalk.databinding.PopupwindowDisconnectBindingImpl;
import com.gartanix.mtalk.databinding.PopupwindowEditBindingImpl;
import com.gartanix.mtalk.databinding.PopupwindowJoinCompanyBindingImpl;
import com.gartanix.mtalk.databinding.PopupwindowPasswordBindingImpl;
import com.gartanix.mtalk.databinding.PopupwindowPasswordConfirmBindingImpl;
import com.gartanix.mtalk.databinding.PopupwindowQuitCompanyBindingImpl;
import com.gartanix.mtalk.databinding.PopupwindowReservationRoomBindingImpl;
import com.gartanix.mtalk.databinding.PopupwindowTalvotoModelBindingImpl;
import com.gartanix.mtalk.databinding.VpReservationBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every table is static and filled once per class load, so all instances
 * answer the same way. All behaviour comes through the five DataBinderMapper methods overridden
 * below, and none of them writes to the tables after their static blocks have run.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The LAYOUT_ numbers run from 1 to 68 with no gaps or repeats. Zero must never be used:
   * SparseIntArray.get returns 0 for an id it does not hold, and getDataBinder treats any value
   * not above 0 as an unknown layout. A layout numbered 0 would therefore silently get a null
   * binding. The numbers only need to be unique and positive; they are private to this class and
   * are not the R.layout ids.
   */
  private static final int LAYOUT_ABOUT1 = 1;

  private static final int LAYOUT_ACTIVITYACCOUNTINFOVP = 2;

  private static final int LAYOUT_ACTIVITYACTIVATIONCODE = 3;

  private static final int LAYOUT_ACTIVITYAUDIOTEST = 4;

  private static final int LAYOUT_ACTIVITYBINDMAINSCREEN = 5;

  private static final int LAYOUT_ACTIVITYEDIT = 6;

  private static final int LAYOUT_ACTIVITYEXTERNALJOINMEETING = 7;

  private static final int LAYOUT_ACTIVITYFIRSTPAGE = 8;

  private static final int LAYOUT_ACTIVITYGENERALSETTING = 9;

  private static final int LAYOUT_ACTIVITYINVITATION = 10;

  private static final int LAYOUT_ACTIVITYJOINCOMPANY = 11;

  private static final int LAYOUT_ACTIVITYJOINMEETING = 12;

  private static final int LAYOUT_ACTIVITYLOCALCAST = 13;

  private static final int LAYOUT_ACTIVITYMULTISCREEN = 14;

  private static final int LAYOUT_ACTIVITYP2PRECORD = 15;

  private static final int LAYOUT_ACTIVITYRECHARGE = 16;

  private static final int LAYOUT_ACTIVITYROOMSSETTINGS = 17;

  private static final int LAYOUT_ACTIVITYSUMMARY = 18;

  private static final int LAYOUT_ACTIVITYSWITCHVERSION = 19;

  private static final int LAYOUT_ACTIVITYUPGRADEACCOUNTTYPE = 20;

  private static final int LAYOUT_ACTIVITYVIDEOSETTINGS = 21;

  private static final int LAYOUT_ACTIVITYWELCOMEPAGE = 22;

  private static final int LAYOUT_APPLISTSHOW = 23;

  private static final int LAYOUT_APPLISTSHOW1 = 24;

  private static final int LAYOUT_DIALOGDEVICESELECT = 25;

  private static final int LAYOUT_DIALOGPASSWORD = 26;

  private static final int LAYOUT_DIALOGTIP = 27;

  private static final int LAYOUT_FRAGMENTACCOUNTTYPE = 28;

  private static final int LAYOUT_FRAGMENTCOPYSCREEN = 29;

  private static final int LAYOUT_FRAGMENTDOWNLOAD = 30;

  private static final int LAYOUT_FRAGMENTJOINEDCOMPANY = 31;

  private static final int LAYOUT_FRAGMENTMAIN = 32;

  private static final int LAYOUT_FRAGMENTMEETINGWHITEBOARD = 33;

  private static final int LAYOUT_FRAGMENTVPCONTACT = 34;

  private static final int LAYOUT_FRAGMENTVPSCREENSHOT = 35;

  private static final int LAYOUT_FRAGMENTVPTABCOMPANY = 36;

  private static final int LAYOUT_FRAGMENTVPTABPERSON = 37;

  private static final int LAYOUT_INCLUDEAITRANSLATE = 38;

  private static final int LAYOUT_INCLUDEINVITATIONDIAL = 39;

  private static final int LAYOUT_INCLUDEJOINBOOKING = 40;

  private static final int LAYOUT_INCLUDEJOINCOMPANYGROUP = 41;

  private static final int LAYOUT_INCLUDEKEYBOARDPSW = 42;

  private static final int LAYOUT_ITEMAPPINFO = 43;

  private static final int LAYOUT_ITEMCONTACT = 44;

  private static final int LAYOUT_ITEMINVITATIONCOMPANYGROUP = 45;

  private static final int LAYOUT_ITEMMEETINGRECORD = 46;

  private static final int LAYOUT_ITEMP2PRECORD = 47;

  private static final int LAYOUT_ITEMROOMAUDIOINFO = 48;

  private static final int LAYOUT_ITEMROOMCHATTEXT = 49;

  private static final int LAYOUT_ITEMROOMVIDEOINFO = 50;

  /**
   * Its layout name is popup_window_input_device_name, with an underscore that the constant name
   * lacks, just as the popupwindow_ constants below lack one. Constant names are never turned into
   * strings. Only the put, the case and the InnerLayoutIdLookup key have to agree, and each spells
   * the layout as popup_window_.
   */
  private static final int LAYOUT_POPUPWINDOWINPUTDEVICENAME = 51;

  private static final int LAYOUT_POPUPWINDOWADDCONTACT = 52;

  /**
   * AITRANS (53) and AITRANSLATE (54) are separate layouts whose names share the prefix
   * popupwindow_ai_trans. Tag checks use String.equals rather than a prefix test, so
   * "layout/popupwindow_ai_trans_0" never satisfies the translate case and each layout reaches
   * only its own binding class.
   */
  private static final int LAYOUT_POPUPWINDOWAITRANS = 53;

  private static final int LAYOUT_POPUPWINDOWAITRANSLATE = 54;

  private static final int LAYOUT_POPUPWINDOWBOOKINGJOINHISTROY = 55;

  private static final int LAYOUT_POPUPWINDOWCAMERAMIC = 56;

  private static final int LAYOUT_POPUPWINDOWDIAL = 57;

  private static final int LAYOUT_POPUPWINDOWDISCONNECT = 58;

  private static final int LAYOUT_POPUPWINDOWJOINCOMPANY = 59;

  private static final int LAYOUT_POPUPWINDOWPASSWORD = 60;

  private static final int LAYOUT_POPUPWINDOWPASSWORDCONFIRM = 61;

  private static final int LAYOUT_POPUPWINDOWQUITCOMPANY = 62;

  private static final int LAYOUT_POPUPWINDOWRESERVATIONROOM = 63;

  /**
   * The name of this constant does not spell the layout it is paired with. The pairing with
   * popupwindow_talvoto_model comes only from its put in the static block and its case in
   * getDataBinder. When changing either side, search by the constant itself rather than by the
   * layout name.
   */
  private static final int LAYOUT_POPUPWINDOWVIITALKMODEL = 64;

  private static final int LAYOUT_VPRESERVATION = 65;

  /**
   * The last three numbers, 66 to 68, sit outside the alphabetical order of the list above. Order
   * carries no meaning here; only uniqueness does. A new layout would take the next free number,
   * 69. It would also need a put in INTERNAL_LAYOUT_ID_LOOKUP, a case in getDataBinder with its
   * own tag string, a key in InnerLayoutIdLookup holding that same string, and an import of its
   * binding class.
   */
  private static final int LAYOUT_INCLUDESUBMENU = 66;

  private static final int LAYOUT_POPUPVIDEOSETTINGS1 = 67;

  private static final int LAYOUT_POPUPWINDOWEDIT = 68;

  /**
   * Maps R.layout ids to the small LAYOUT_ constants that the switch uses. The initial size of 68
   * equals the number of puts below. If a put is missing, its case becomes unreachable and
   * getDataBinder returns null for that layout instead of building its binding.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(68);

  static {
    // Keys are R.layout ids and values are LAYOUT_ numbers. SparseIntArray keeps its keys sorted
    // and binary-searches them, so the order of these puts does not affect lookups. put replaces
    // the value of a key that is already present, so a layout put twice keeps only its last
    // number, and the case for the earlier number can no longer be reached. The block runs once,
    // during class initialisation, before any getDataBinder call can read the table.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.about1, LAYOUT_ABOUT1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_account_info_vp, LAYOUT_ACTIVITYACCOUNTINFOVP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_activation_code, LAYOUT_ACTIVITYACTIVATIONCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_audio_test, LAYOUT_ACTIVITYAUDIOTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_bind_main_screen, LAYOUT_ACTIVITYBINDMAINSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_edit, LAYOUT_ACTIVITYEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_external_join_meeting, LAYOUT_ACTIVITYEXTERNALJOINMEETING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_first_page, LAYOUT_ACTIVITYFIRSTPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_general_setting, LAYOUT_ACTIVITYGENERALSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_invitation, LAYOUT_ACTIVITYINVITATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_join_company, LAYOUT_ACTIVITYJOINCOMPANY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_join_meeting, LAYOUT_ACTIVITYJOINMEETING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_local_cast, LAYOUT_ACTIVITYLOCALCAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_multi_screen, LAYOUT_ACTIVITYMULTISCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_p2p_record, LAYOUT_ACTIVITYP2PRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_recharge, LAYOUT_ACTIVITYRECHARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_rooms_settings, LAYOUT_ACTIVITYROOMSSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_summary, LAYOUT_ACTIVITYSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_switch_version, LAYOUT_ACTIVITYSWITCHVERSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_upgrade_account_type, LAYOUT_ACTIVITYUPGRADEACCOUNTTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_video_settings, LAYOUT_ACTIVITYVIDEOSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.activity_welcome_page, LAYOUT_ACTIVITYWELCOMEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.app_list_show, LAYOUT_APPLISTSHOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.app_list_show1, LAYOUT_APPLISTSHOW1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.dialog_device_select, LAYOUT_DIALOGDEVICESELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.dialog_password, LAYOUT_DIALOGPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.dialog_tip, LAYOUT_DIALOGTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.fragment_account_type, LAYOUT_FRAGMENTACCOUNTTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.fragment_copy_screen, LAYOUT_FRAGMENTCOPYSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.fragment_download, LAYOUT_FRAGMENTDOWNLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.fragment_joined_company, LAYOUT_FRAGMENTJOINEDCOMPANY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.fragment_main, LAYOUT_FRAGMENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.fragment_meeting_white_board, LAYOUT_FRAGMENTMEETINGWHITEBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.fragment_vp_contact, LAYOUT_FRAGMENTVPCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.fragment_vp_screenshot, LAYOUT_FRAGMENTVPSCREENSHOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.fragment_vp_tab_company, LAYOUT_FRAGMENTVPTABCOMPANY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.fragment_vp_tab_person, LAYOUT_FRAGMENTVPTABPERSON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.include_ai_translate, LAYOUT_INCLUDEAITRANSLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.include_invitation_dial, LAYOUT_INCLUDEINVITATIONDIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.include_join_booking, LAYOUT_INCLUDEJOINBOOKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.include_join_company_group, LAYOUT_INCLUDEJOINCOMPANYGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.include_keyboard_psw, LAYOUT_INCLUDEKEYBOARDPSW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.item_app_info, LAYOUT_ITEMAPPINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.item_contact, LAYOUT_ITEMCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.item_invitation_company_group, LAYOUT_ITEMINVITATIONCOMPANYGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.item_meeting_record, LAYOUT_ITEMMEETINGRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.item_p2p_record, LAYOUT_ITEMP2PRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.item_room_audio_info, LAYOUT_ITEMROOMAUDIOINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.item_room_chat_text, LAYOUT_ITEMROOMCHATTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.item_room_video_info, LAYOUT_ITEMROOMVIDEOINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.popup_window_input_device_name, LAYOUT_POPUPWINDOWINPUTDEVICENAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.popupwindow_add_contact, LAYOUT_POPUPWINDOWADDCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.popupwindow_ai_trans, LAYOUT_POPUPWINDOWAITRANS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.popupwindow_ai_translate, LAYOUT_POPUPWINDOWAITRANSLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.popupwindow_booking_join_histroy, LAYOUT_POPUPWINDOWBOOKINGJOINHISTROY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.popupwindow_camera_mic, LAYOUT_POPUPWINDOWCAMERAMIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.popupwindow_dial, LAYOUT_POPUPWINDOWDIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.popupwindow_disconnect, LAYOUT_POPUPWINDOWDISCONNECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.popupwindow_join_company, LAYOUT_POPUPWINDOWJOINCOMPANY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.popupwindow_password, LAYOUT_POPUPWINDOWPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.popupwindow_password_confirm, LAYOUT_POPUPWINDOWPASSWORDCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.popupwindow_quit_company, LAYOUT_POPUPWINDOWQUITCOMPANY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.popupwindow_reservation_room, LAYOUT_POPUPWINDOWRESERVATIONROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.popupwindow_talvoto_model, LAYOUT_POPUPWINDOWVIITALKMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.vp_reservation, LAYOUT_VPRESERVATION);
    // These three follow vp_reservation even though their layout names sort earlier. That is
    // harmless, because the sorted array resolves them regardless of put order.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.include_sub_menu, LAYOUT_INCLUDESUBMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.popup_video_settings1, LAYOUT_POPUPVIDEOSETTINGS1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.gartanix.mtalk.R.layout.popupwindow_edit, LAYOUT_POPUPWINDOWEDIT);
  }

  /**
   * Returns the binding for a single root view, or null when layoutId is not one of this mapper's
   * layouts. For a known layout it never returns null: each of the 68 cases ends in either a
   * return or a throw. Example: for R.layout.dialog_tip the lookup yields 27 and the
   * LAYOUT_DIALOGTIP case runs. A view tagged "layout/dialog_tip_0" then produces a
   * DialogTipBindingImpl, while one tagged "layout/dialog_tip_1" throws IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Maps the resource id to this class's own numbering. Any id the table does not hold,
    // including an id from another module, comes back as 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The test is strictly greater than 0 because 0 is the missing-key default, and no LAYOUT_
    // constant is 0 or negative.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known. An untagged view passed with a foreign
      // layout id therefore gets a plain null rather than an exception.
      final Object tag = view.getTag();
      // A known layout whose view has no tag at all raises RuntimeException. That is a different
      // exception type from the IllegalArgumentException the cases throw when a tag is present but
      // does not match.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch. None is needed while every number from 1 to 68 has a case. A
      // number added to the table without a matching case would fall out of the switch and reach
      // the final return null.
      switch(localizedLayoutId) {
        case  LAYOUT_ABOUT1: {
          // Calling equals on the literal lets a tag of any type be compared without a cast. Only
          // a String equal in full, ending in "_0", matches. A tag such as "layout/about1_1", a
          // string differing only in case, or a non-String tag object all reach the throw below.
          // This literal is also the key for about1 in InnerLayoutIdLookup, and the two must be
          // changed together.
          if ("layout/about1_0".equals(tag)) {
            // Each call constructs a new object; nothing is cached here, so two calls for the same
            // view give two distinct bindings.
            return new About1BindingImpl(component, view);
          }
          // Reached when the layout id is known but the view's tag names something else, for
          // example a view inflated from one layout and passed with another layout's id. The
          // message includes the received tag so that it can be compared with the expected string.
          throw new IllegalArgumentException("The tag for about1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACCOUNTINFOVP: {
          if ("layout/activity_account_info_vp_0".equals(tag)) {
            return new ActivityAccountInfoVpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_account_info_vp is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACTIVATIONCODE: {
          if ("layout/activity_activation_code_0".equals(tag)) {
            return new ActivityActivationCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_activation_code is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAUDIOTEST: {
          if ("layout/activity_audio_test_0".equals(tag)) {
            return new ActivityAudioTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_audio_test is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBINDMAINSCREEN: {
          if ("layout/activity_bind_main_screen_0".equals(tag)) {
            return new ActivityBindMainScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bind_main_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDIT: {
          if ("layout/activity_edit_0".equals(tag)) {
            return new ActivityEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEXTERNALJOINMEETING: {
          if ("layout/activity_external_join_meeting_0".equals(tag)) {
            return new ActivityExternalJoinMeetingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_external_join_meeting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFIRSTPAGE: {
          if ("layout/activity_first_page_0".equals(tag)) {
            return new ActivityFirstPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_first_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGENERALSETTING: {
          if ("layout/activity_general_setting_0".equals(tag)) {
            return new ActivityGeneralSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_general_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINVITATION: {
          if ("layout/activity_invitation_0".equals(tag)) {
            return new ActivityInvitationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_invitation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYJOINCOMPANY: {
          if ("layout/activity_join_company_0".equals(tag)) {
            return new ActivityJoinCompanyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_join_company is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYJOINMEETING: {
          if ("layout/activity_join_meeting_0".equals(tag)) {
            return new ActivityJoinMeetingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_join_meeting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOCALCAST: {
          if ("layout/activity_local_cast_0".equals(tag)) {
            return new ActivityLocalCastBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_local_cast is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMULTISCREEN: {
          if ("layout/activity_multi_screen_0".equals(tag)) {
            return new ActivityMultiScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_multi_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYP2PRECORD: {
          if ("layout/activity_p2p_record_0".equals(tag)) {
            return new ActivityP2pRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_p2p_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECHARGE: {
          if ("layout/activity_recharge_0".equals(tag)) {
            return new ActivityRechargeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_recharge is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYROOMSSETTINGS: {
          if ("layout/activity_rooms_settings_0".equals(tag)) {
            return new ActivityRoomsSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_rooms_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUMMARY: {
          if ("layout/activity_summary_0".equals(tag)) {
            return new ActivitySummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_summary is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSWITCHVERSION: {
          if ("layout/activity_switch_version_0".equals(tag)) {
            return new ActivitySwitchVersionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_switch_version is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPGRADEACCOUNTTYPE: {
          if ("layout/activity_upgrade_account_type_0".equals(tag)) {
            return new ActivityUpgradeAccountTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_upgrade_account_type is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEOSETTINGS: {
          if ("layout/activity_video_settings_0".equals(tag)) {
            return new ActivityVideoSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWELCOMEPAGE: {
          if ("layout/activity_welcome_page_0".equals(tag)) {
            return new ActivityWelcomePageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_welcome_page is invalid. Received: " + tag);
        }
        // APPLISTSHOW (23) is checked against app_list_show and APPLISTSHOW1 (24) against
        // app_list_show1. The two tags differ only by the 1 before "_0", and exact matching keeps
        // them apart.
        case  LAYOUT_APPLISTSHOW: {
          if ("layout/app_list_show_0".equals(tag)) {
            return new AppListShowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_list_show is invalid. Received: " + tag);
        }
        case  LAYOUT_APPLISTSHOW1: {
          if ("layout/app_list_show1_0".equals(tag)) {
            return new AppListShow1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_list_show1 is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDEVICESELECT: {
          if ("layout/dialog_device_select_0".equals(tag)) {
            return new DialogDeviceSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_device_select is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPASSWORD: {
          if ("layout/dialog_password_0".equals(tag)) {
            return new DialogPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_password is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTIP: {
          if ("layout/dialog_tip_0".equals(tag)) {
            return new DialogTipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_tip is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCOUNTTYPE: {
          if ("layout/fragment_account_type_0".equals(tag)) {
            return new FragmentAccountTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_type is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOPYSCREEN: {
          if ("layout/fragment_copy_screen_0".equals(tag)) {
            return new FragmentCopyScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_copy_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDOWNLOAD: {
          if ("layout/fragment_download_0".equals(tag)) {
            return new FragmentDownloadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_download is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTJOINEDCOMPANY: {
          if ("layout/fragment_joined_company_0".equals(tag)) {
            return new FragmentJoinedCompanyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_joined_company is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAIN: {
          if ("layout/fragment_main_0".equals(tag)) {
            return new FragmentMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMEETINGWHITEBOARD: {
          if ("layout/fragment_meeting_white_board_0".equals(tag)) {
            return new FragmentMeetingWhiteBoardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_meeting_white_board is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVPCONTACT: {
          if ("layout/fragment_vp_contact_0".equals(tag)) {
            return new FragmentVpContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vp_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVPSCREENSHOT: {
          if ("layout/fragment_vp_screenshot_0".equals(tag)) {
            return new FragmentVpScreenshotBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vp_screenshot is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVPTABCOMPANY: {
          if ("layout/fragment_vp_tab_company_0".equals(tag)) {
            return new FragmentVpTabCompanyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vp_tab_company is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVPTABPERSON: {
          if ("layout/fragment_vp_tab_person_0".equals(tag)) {
            return new FragmentVpTabPersonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vp_tab_person is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEAITRANSLATE: {
          if ("layout/include_ai_translate_0".equals(tag)) {
            return new IncludeAiTranslateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_ai_translate is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEINVITATIONDIAL: {
          if ("layout/include_invitation_dial_0".equals(tag)) {
            return new IncludeInvitationDialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_invitation_dial is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEJOINBOOKING: {
          if ("layout/include_join_booking_0".equals(tag)) {
            return new IncludeJoinBookingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_join_booking is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEJOINCOMPANYGROUP: {
          if ("layout/include_join_company_group_0".equals(tag)) {
            return new IncludeJoinCompanyGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_join_company_group is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEKEYBOARDPSW: {
          if ("layout/include_keyboard_psw_0".equals(tag)) {
            return new IncludeKeyboardPswBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_keyboard_psw is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAPPINFO: {
          if ("layout/item_app_info_0".equals(tag)) {
            return new ItemAppInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_app_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCONTACT: {
          if ("layout/item_contact_0".equals(tag)) {
            return new ItemContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINVITATIONCOMPANYGROUP: {
          if ("layout/item_invitation_company_group_0".equals(tag)) {
            return new ItemInvitationCompanyGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_invitation_company_group is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMEETINGRECORD: {
          if ("layout/item_meeting_record_0".equals(tag)) {
            return new ItemMeetingRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_meeting_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMP2PRECORD: {
          if ("layout/item_p2p_record_0".equals(tag)) {
            return new ItemP2pRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_p2p_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMROOMAUDIOINFO: {
          if ("layout/item_room_audio_info_0".equals(tag)) {
            return new ItemRoomAudioInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_room_audio_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMROOMCHATTEXT: {
          if ("layout/item_room_chat_text_0".equals(tag)) {
            return new ItemRoomChatTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_room_chat_text is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMROOMVIDEOINFO: {
          if ("layout/item_room_video_info_0".equals(tag)) {
            return new ItemRoomVideoInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_room_video_info is invalid. Received: " + tag);
        }
        // This tag uses the popup_window_ spelling, unlike the popupwindow_ cases that follow it.
        // A tag written in the other spelling would throw here.
        case  LAYOUT_POPUPWINDOWINPUTDEVICENAME: {
          if ("layout/popup_window_input_device_name_0".equals(tag)) {
            return new PopupWindowInputDeviceNameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popup_window_input_device_name is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPWINDOWADDCONTACT: {
          if ("layout/popupwindow_add_contact_0".equals(tag)) {
            return new PopupwindowAddContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popupwindow_add_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPWINDOWAITRANS: {
          if ("layout/popupwindow_ai_trans_0".equals(tag)) {
            return new PopupwindowAiTransBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popupwindow_ai_trans is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPWINDOWAITRANSLATE: {
          if ("layout/popupwindow_ai_translate_0".equals(tag)) {
            return new PopupwindowAiTranslateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popupwindow_ai_translate is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPWINDOWBOOKINGJOINHISTROY: {
          if ("layout/popupwindow_booking_join_histroy_0".equals(tag)) {
            return new PopupwindowBookingJoinHistroyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popupwindow_booking_join_histroy is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPWINDOWCAMERAMIC: {
          if ("layout/popupwindow_camera_mic_0".equals(tag)) {
            return new PopupwindowCameraMicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popupwindow_camera_mic is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPWINDOWDIAL: {
          if ("layout/popupwindow_dial_0".equals(tag)) {
            return new PopupwindowDialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popupwindow_dial is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPWINDOWDISCONNECT: {
          if ("layout/popupwindow_disconnect_0".equals(tag)) {
            return new PopupwindowDisconnectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popupwindow_disconnect is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPWINDOWJOINCOMPANY: {
          if ("layout/popupwindow_join_company_0".equals(tag)) {
            return new PopupwindowJoinCompanyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popupwindow_join_company is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPWINDOWPASSWORD: {
          if ("layout/popupwindow_password_0".equals(tag)) {
            return new PopupwindowPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popupwindow_password is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPWINDOWPASSWORDCONFIRM: {
          if ("layout/popupwindow_password_confirm_0".equals(tag)) {
            return new PopupwindowPasswordConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popupwindow_password_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPWINDOWQUITCOMPANY: {
          if ("layout/popupwindow_quit_company_0".equals(tag)) {
            return new PopupwindowQuitCompanyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popupwindow_quit_company is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPWINDOWRESERVATIONROOM: {
          if ("layout/popupwindow_reservation_room_0".equals(tag)) {
            return new PopupwindowReservationRoomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popupwindow_reservation_room is invalid. Received: " + tag);
        }
        // The constant's name and the tag it accepts are spelled differently. The case is reached
        // through the put that pairs R.layout.popupwindow_talvoto_model with this constant. The
        // accepted tag is keyed to that same id in InnerLayoutIdLookup.
        case  LAYOUT_POPUPWINDOWVIITALKMODEL: {
          if ("layout/popupwindow_talvoto_model_0".equals(tag)) {
            return new PopupwindowTalvotoModelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popupwindow_talvoto_model is invalid. Received: " + tag);
        }
        case  LAYOUT_VPRESERVATION: {
          if ("layout/vp_reservation_0".equals(tag)) {
            return new VpReservationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vp_reservation is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDESUBMENU: {
          if ("layout/include_sub_menu_0".equals(tag)) {
            return new IncludeSubMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_sub_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPVIDEOSETTINGS1: {
          if ("layout/popup_video_settings1_0".equals(tag)) {
            return new PopupVideoSettings1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popup_video_settings1 is invalid. Received: " + tag);
        }
        // This is the last case: 68 is the highest number the table holds, so every value the
        // lookup can yield above 0 has been covered by now.
        case  LAYOUT_POPUPWINDOWEDIT: {
          if ("layout/popupwindow_edit_0".equals(tag)) {
            return new PopupwindowEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popupwindow_edit is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup returned 0, since every case above returns or throws. A null
    // result here means the id is not one of this mapper's 68 layouts.
    return null;
  }

  /**
   * Handles a layout whose root is several views, but it never builds a binding. With null or
   * empty views it returns null. Otherwise it throws when the layout is known and views[0] has no
   * tag, and in every other case it falls through to null. No layout has a case here, so bindings
   * for these layouts come only from the single-view method.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This check runs before views[0] is read, so an empty array returns null instead of throwing
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // This is the same lookup as in the single-view method. An id it does not hold skips the tag
    // check entirely.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read. The remaining views are never examined, and a present
      // tag is not compared with anything.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Does the reverse lookup from a tag string to its R.layout id, with 0 meaning not found.
   * Example: "layout/dialog_tip_0" gives R.layout.dialog_tip. Both "layout/dialog_tip_1" and
   * "dialog_tip" give 0, because keys match only in full. The first non-null call loads
   * InnerLayoutIdLookup and runs its static block.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 at once, without touching the map or forcing InnerLayoutIdLookup to
    // load.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key yields a null Integer. It is turned into 0 here rather than unboxed, which
    // would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding-variable id into its name through InnerBrLookup. Ids 0 to 26 each have a name;
   * any other id, negative ones included, yields null, because SparseArray.get returns null for a
   * missing key. Example: 23 gives "viewModel" and 24 gives "viewmodel". The first call loads
   * InnerBrLookup.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the base-adapters mapper from the binding library and the mappers of three other
   * packages, in the order they are added. Each call builds a new list holding four new mapper
   * instances. The initial capacity of 4 matches the number of adds.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.gartanix.common.DataBinderMapperImpl());
    result.add(new com.gartanix.mswhiteboardsdk.DataBinderMapperImpl());
    result.add(new com.gartanix.viiscreen.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the names of binding variables keyed by their numeric id. As a nested class with its own
   * static block, it is loaded and filled on the first read of sKeys, which happens only in
   * convertBrIdToString. Loading the outer class alone does not build it. The ids are dense from 0
   * to 26, and the capacity of 27 matches the number of puts.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(27);

    static {
      // Id 0 holds "_all". Ids 1 to 26 hold the variable names in ascending string order, with
      // uppercase letters sorting before lowercase ones, as in viewModel before viewmodel.
      sKeys.put(0, "_all");
      sKeys.put(1, "bookId");
      sKeys.put(2, "code");
      sKeys.put(3, "companyGroupInfo");
      sKeys.put(4, "contact");
      sKeys.put(5, "data");
      sKeys.put(6, "deviceNumbers");
      sKeys.put(7, "endT");
      sKeys.put(8, "hostPsw");
      sKeys.put(9, "joinPsw");
      sKeys.put(10, "mediaInfo");
      sKeys.put(11, "msg");
      sKeys.put(12, "nextFocusUpId");
      sKeys.put(13, "record");
      sKeys.put(14, "roomChatInfo");
      sKeys.put(15, "roomId");
      sKeys.put(16, "roomSubject");
      sKeys.put(17, "scheduleName");
      sKeys.put(18, "scheduleNumber");
      sKeys.put(19, "startT");
      sKeys.put(20, "status");
      sKeys.put(21, "time");
      sKeys.put(22, "type");
      // viewModel and viewmodel are two separate names with separate ids. Lookups are exact, so an
      // id for one never returns the other.
      sKeys.put(23, "viewModel");
      sKeys.put(24, "viewmodel");
      sKeys.put(25, "welcomePic");
      sKeys.put(26, "welcomeText");
    }
  }

  /**
   * This is the reverse of the tag checks in getDataBinder. Each key must be the same string its
   * matching case accepts, and each value the same R.layout id registered in
   * INTERNAL_LAYOUT_ID_LOOKUP. Like InnerBrLookup, it is built on first use of sKeys. A requested
   * capacity of 65 gives a 128-bucket table with a resize threshold of 96, so the 68 puts never
   * trigger a resize.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(65);

    static {
      // Round trip example: getLayoutId("layout/about1_0") gives R.layout.about1. Passing that id
      // to getDataBinder maps it to 1, runs the LAYOUT_ABOUT1 case, and accepts the same tag. If a
      // key here and the literal in its case drift apart, the tag resolves to an id whose case
      // then rejects it.
      sKeys.put("layout/about1_0", com.gartanix.mtalk.R.layout.about1);
      sKeys.put("layout/activity_account_info_vp_0", com.gartanix.mtalk.R.layout.activity_account_info_vp);
      sKeys.put("layout/activity_activation_code_0", com.gartanix.mtalk.R.layout.activity_activation_code);
      sKeys.put("layout/activity_audio_test_0", com.gartanix.mtalk.R.layout.activity_audio_test);
      sKeys.put("layout/activity_bind_main_screen_0", com.gartanix.mtalk.R.layout.activity_bind_main_screen);
      sKeys.put("layout/activity_edit_0", com.gartanix.mtalk.R.layout.activity_edit);
      sKeys.put("layout/activity_external_join_meeting_0", com.gartanix.mtalk.R.layout.activity_external_join_meeting);
      sKeys.put("layout/activity_first_page_0", com.gartanix.mtalk.R.layout.activity_first_page);
      sKeys.put("layout/activity_general_setting_0", com.gartanix.mtalk.R.layout.activity_general_setting);
      sKeys.put("layout/activity_invitation_0", com.gartanix.mtalk.R.layout.activity_invitation);
      sKeys.put("layout/activity_join_company_0", com.gartanix.mtalk.R.layout.activity_join_company);
      sKeys.put("layout/activity_join_meeting_0", com.gartanix.mtalk.R.layout.activity_join_meeting);
      sKeys.put("layout/activity_local_cast_0", com.gartanix.mtalk.R.layout.activity_local_cast);
      sKeys.put("layout/activity_multi_screen_0", com.gartanix.mtalk.R.layout.activity_multi_screen);
      sKeys.put("layout/activity_p2p_record_0", com.gartanix.mtalk.R.layout.activity_p2p_record);
      sKeys.put("layout/activity_recharge_0", com.gartanix.mtalk.R.layout.activity_recharge);
      sKeys.put("layout/activity_rooms_settings_0", com.gartanix.mtalk.R.layout.activity_rooms_settings);
      sKeys.put("layout/activity_summary_0", com.gartanix.mtalk.R.layout.activity_summary);
      sKeys.put("layout/activity_switch_version_0", com.gartanix.mtalk.R.layout.activity_switch_version);
      sKeys.put("layout/activity_upgrade_account_type_0", com.gartanix.mtalk.R.layout.activity_upgrade_account_type);
      sKeys.put("layout/activity_video_settings_0", com.gartanix.mtalk.R.layout.activity_video_settings);
      sKeys.put("layout/activity_welcome_page_0", com.gartanix.mtalk.R.layout.activity_welcome_page);
      sKeys.put("layout/app_list_show_0", com.gartanix.mtalk.R.layout.app_list_show);
      sKeys.put("layout/app_list_show1_0", com.gartanix.mtalk.R.layout.app_list_show1);
      sKeys.put("layout/dialog_device_select_0", com.gartanix.mtalk.R.layout.dialog_device_select);
      sKeys.put("layout/dialog_password_0", com.gartanix.mtalk.R.layout.dialog_password);
      sKeys.put("layout/dialog_tip_0", com.gartanix.mtalk.R.layout.dialog_tip);
      sKeys.put("layout/fragment_account_type_0", com.gartanix.mtalk.R.layout.fragment_account_type);
      sKeys.put("layout/fragment_copy_screen_0", com.gartanix.mtalk.R.layout.fragment_copy_screen);
      sKeys.put("layout/fragment_download_0", com.gartanix.mtalk.R.layout.fragment_download);
      sKeys.put("layout/fragment_joined_company_0", com.gartanix.mtalk.R.layout.fragment_joined_company);
      sKeys.put("layout/fragment_main_0", com.gartanix.mtalk.R.layout.fragment_main);
      sKeys.put("layout/fragment_meeting_white_board_0", com.gartanix.mtalk.R.layout.fragment_meeting_white_board);
      sKeys.put("layout/fragment_vp_contact_0", com.gartanix.mtalk.R.layout.fragment_vp_contact);
      sKeys.put("layout/fragment_vp_screenshot_0", com.gartanix.mtalk.R.layout.fragment_vp_screenshot);
      sKeys.put("layout/fragment_vp_tab_company_0", com.gartanix.mtalk.R.layout.fragment_vp_tab_company);
      sKeys.put("layout/fragment_vp_tab_person_0", com.gartanix.mtalk.R.layout.fragment_vp_tab_person);
      sKeys.put("layout/include_ai_translate_0", com.gartanix.mtalk.R.layout.include_ai_translate);
      sKeys.put("layout/include_invitation_dial_0", com.gartanix.mtalk.R.layout.include_invitation_dial);
      sKeys.put("layout/include_join_booking_0", com.gartanix.mtalk.R.layout.include_join_booking);
      sKeys.put("layout/include_join_company_group_0", com.gartanix.mtalk.R.layout.include_join_company_group);
      sKeys.put("layout/include_keyboard_psw_0", com.gartanix.mtalk.R.layout.include_keyboard_psw);
      sKeys.put("layout/item_app_info_0", com.gartanix.mtalk.R.layout.item_app_info);
      sKeys.put("layout/item_contact_0", com.gartanix.mtalk.R.layout.item_contact);
      sKeys.put("layout/item_invitation_company_group_0", com.gartanix.mtalk.R.layout.item_invitation_company_group);
      sKeys.put("layout/item_meeting_record_0", com.gartanix.mtalk.R.layout.item_meeting_record);
      sKeys.put("layout/item_p2p_record_0", com.gartanix.mtalk.R.layout.item_p2p_record);
      sKeys.put("layout/item_room_audio_info_0", com.gartanix.mtalk.R.layout.item_room_audio_info);
      sKeys.put("layout/item_room_chat_text_0", com.gartanix.mtalk.R.layout.item_room_chat_text);
      sKeys.put("layout/item_room_video_info_0", com.gartanix.mtalk.R.layout.item_room_video_info);
      sKeys.put("layout/popup_window_input_device_name_0", com.gartanix.mtalk.R.layout.popup_window_input_device_name);
      sKeys.put("layout/popupwindow_add_contact_0", com.gartanix.mtalk.R.layout.popupwindow_add_contact);
      sKeys.put("layout/popupwindow_ai_trans_0", com.gartanix.mtalk.R.layout.popupwindow_ai_trans);
      sKeys.put("layout/popupwindow_ai_translate_0", com.gartanix.mtalk.R.layout.popupwindow_ai_translate);
      sKeys.put("layout/popupwindow_booking_join_histroy_0", com.gartanix.mtalk.R.layout.popupwindow_booking_join_histroy);
      sKeys.put("layout/popupwindow_camera_mic_0", com.gartanix.mtalk.R.layout.popupwindow_camera_mic);
      sKeys.put("layout/popupwindow_dial_0", com.gartanix.mtalk.R.layout.popupwindow_dial);
      sKeys.put("layout/popupwindow_disconnect_0", com.gartanix.mtalk.R.layout.popupwindow_disconnect);
      sKeys.put("layout/popupwindow_join_company_0", com.gartanix.mtalk.R.layout.popupwindow_join_company);
      sKeys.put("layout/popupwindow_password_0", com.gartanix.mtalk.R.layout.popupwindow_password);
      sKeys.put("layout/popupwindow_password_confirm_0", com.gartanix.mtalk.R.layout.popupwindow_password_confirm);
      sKeys.put("layout/popupwindow_quit_company_0", com.gartanix.mtalk.R.layout.popupwindow_quit_company);
      sKeys.put("layout/popupwindow_reservation_room_0", com.gartanix.mtalk.R.layout.popupwindow_reservation_room);
      // Both the key and the value use the talvoto spelling, matching the tag accepted by the case
      // reached through LAYOUT_POPUPWINDOWVIITALKMODEL.
      sKeys.put("layout/popupwindow_talvoto_model_0", com.gartanix.mtalk.R.layout.popupwindow_talvoto_model);
      sKeys.put("layout/vp_reservation_0", com.gartanix.mtalk.R.layout.vp_reservation);
      sKeys.put("layout/include_sub_menu_0", com.gartanix.mtalk.R.layout.include_sub_menu);
      sKeys.put("layout/popup_video_settings1_0", com.gartanix.mtalk.R.layout.popup_video_settings1);
      // HashMap.put replaces the value of a key already present. If a tag were entered twice, only
      // the later id would remain, and getLayoutId would then disagree with one of the switch
      // cases.
      sKeys.put("layout/popupwindow_edit_0", com.gartanix.mtalk.R.layout.popupwindow_edit);
    }
  }
}

/*
 * Holds typed references to the views of the videocall layout that this class binds, so callers
 * reach them as fields instead of repeating findViewById calls. Instances come only from bind.
 * bind can work on a tree that was already inflated, or it is reached through the two inflate
 * overloads, which inflate R.layout.videocall and then pass the root to bind. bind looks up each
 * id once, in a fixed order, and the first lookup that returns null stops it with a
 * NullPointerException naming that id, so a binding is either complete or not created at all. The
 * object keeps no state beyond these final references, and the screen_connecting include is held
 * as its own nested binding rather than as a View.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.cast.CursorView;
import com.gartanix.mtalk.weight.BorderTextView;
import com.gartanix.mtalk.weight.MIndicator;
import com.gartanix.mtalk.weight.MRoundTextView;
import com.gartanix.mtalk.weight.MVolumeView5;
import com.gartanix.rtc.test2.MzSurfaceViewRenderer;

import org.webrtc.SurfaceViewRenderer;

public final class VideocallBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts it to RelativeLayout, so the top element of the layout
   * must be a RelativeLayout or a subclass of it. It is private and exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Set once by the private constructor from a lookup that bind has already checked for null. The
   * other view fields are also final and set the same way, so each stays tied to this one view
   * tree for the life of the binding.
   */
  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final Button btnEndRoomScreen;

  /**
   * Typed as AppCompatButton rather than Button, so the view found under btn_meeting_whiteboard
   * must be an AppCompatButton or a subclass, or its assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatButton btnMeetingWhiteboard;

  @NonNull
  public final Button btnRoomScreen;

  /**
   * Bound as an ImageView, not a Button, so only ImageView methods are available through this
   * field.
   */
  @NonNull
  public final ImageView btnSharingScreen;

  @NonNull
  public final Button btnSmallWindows;

  @NonNull
  public final Button btnStopScreeen;

  @NonNull
  public final Button btnStopScreenShare;

  @NonNull
  public final FrameLayout callingFragmentContainer;

  @NonNull
  public final ImageView closeCameraButton;

  /**
   * Shares the custom MVolumeView5 type with mvvLocalMicState and mvvRemoteMicState, so the
   * close_mic_button view in the layout must be of that class.
   */
  @NonNull
  public final MVolumeView5 closeMicButton;

  @NonNull
  public final TextView closeSpeaker;

  @NonNull
  public final ImageView closeSpeakerButton;

  @NonNull
  public final CursorView cursorView;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final FragmentContainerView fragmentWhiteboard;

  /**
   * Uses the WebRTC library's SurfaceViewRenderer directly, whereas sfTest and surfaceViewSmall
   * use MzSurfaceViewRenderer. Code that moves a renderer between these fields must respect the
   * different declared types.
   */
  @NonNull
  public final SurfaceViewRenderer h264SurfaceView;

  @NonNull
  public final ImageView hangUpButton;

  @NonNull
  public final ImageButton hideSmallWindow;

  /**
   * Same MRoundTextView type as myHeadPic, and the two are told apart only by their ids.
   */
  @NonNull
  public final MRoundTextView hisHeadPic;

  @NonNull
  public final ImageView invitation;

  @NonNull
  public final ImageView ivNetwork;

  @NonNull
  public final ImageView ivRoomScreen;

  /**
   * Named directly after the id linearLayout2, which keeps its camel case unchanged in the field
   * name.
   */
  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout llLocalScreen;

  @NonNull
  public final LinearLayout llP2pLocalInfo;

  @NonNull
  public final LinearLayout llRemote;

  /**
   * Bound from R.id.m_MIndicator; the field name comes from that id with the underscore dropped.
   */
  @NonNull
  public final MIndicator mMIndicator;

  @NonNull
  public final MVolumeView5 mvvLocalMicState;

  @NonNull
  public final MVolumeView5 mvvRemoteMicState;

  @NonNull
  public final MRoundTextView myHeadPic;

  @NonNull
  public final ProgressBar pbStateReconnect;

  @NonNull
  public final ImageView ptzSetting;

  /**
   * One of four RecyclerView fields, along with rvAudio, rvChatInfo and rvChatTranscript. Because
   * they share a type, only their ids and their constructor positions keep them apart.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * One of several RelativeLayout fields, along with rlRoomScreen, rlSmallClosedBackground,
   * rlSmallVideo, rlState and titleLayout. A swap between any of them in the constructor call
   * would still compile.
   */
  @NonNull
  public final RelativeLayout rlLargeClosedBackground;

  @NonNull
  public final RelativeLayout rlRoomScreen;

  @NonNull
  public final RelativeLayout rlSmallClosedBackground;

  @NonNull
  public final RelativeLayout rlSmallVideo;

  @NonNull
  public final RelativeLayout rlState;

  @NonNull
  public final ImageView roomChatApplySpeech;

  @NonNull
  public final ImageView roomChatMode;

  @NonNull
  public final RecyclerView rvAudio;

  @NonNull
  public final RecyclerView rvChatInfo;

  @NonNull
  public final RecyclerView rvChatTranscript;

  /**
   * Not a View but the binding built by DialogScreenConnectingBinding.bind from the view found
   * under screen_connecting. The views of that included layout are therefore reached through this
   * object rather than as fields of this class.
   */
  @NonNull
  public final DialogScreenConnectingBinding screenConnecting;

  /**
   * sfTest and surfaceViewSmall are both MzSurfaceViewRenderer, so they are distinguished only by
   * their ids sf_test and surface_view_small.
   */
  @NonNull
  public final MzSurfaceViewRenderer sfTest;

  @NonNull
  public final MzSurfaceViewRenderer surfaceViewSmall;

  @NonNull
  public final ImageView switchRoomCallHost;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * BorderTextView, the same custom type as tvAudioTextTranslate; both must be declared as that
   * class in the layout.
   */
  @NonNull
  public final BorderTextView tvAudioText;

  @NonNull
  public final BorderTextView tvAudioTextTranslate;

  @NonNull
  public final TextView tvDebugInfo;

  /**
   * Part of a long run of plain TextView fields whose only difference is the id they were bound
   * from.
   */
  @NonNull
  public final TextView tvMyselfNickname;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvRemoteNickname;

  @NonNull
  public final TextView tvRoomInfo;

  @NonNull
  public final TextView tvRoomNumber;

  @NonNull
  public final TextView tvRoomScreenTitle;

  @NonNull
  public final TextView tvScreenPause;

  @NonNull
  public final TextView tvScreenPauseTip;

  @NonNull
  public final TextView tvShareScreenTip;

  @NonNull
  public final TextView tvShareTip;

  @NonNull
  public final TextView tvSmallView;

  @NonNull
  public final TextView tvSpeaker;

  @NonNull
  public final TextView tvSpeakerMinimize;

  @NonNull
  public final TextView tvStateContent;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final LinearLayout videoCallButtonsContainer;

  /**
   * Typed only as View, so any view class placed under this id is accepted without a cast; the
   * same holds for viewLargeBg.
   */
  @NonNull
  public final View viewFocusCapture;

  @NonNull
  public final View viewLargeBg;

  /**
   * Private, so an instance can only come from bind, either directly or through inflate. The
   * constructor stores references and does no checks of its own, relying on bind to pass views it
   * has already found.
   */
  private VideocallBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnContinue, @NonNull Button btnEndRoomScreen,
      @NonNull AppCompatButton btnMeetingWhiteboard, @NonNull Button btnRoomScreen,
      @NonNull ImageView btnSharingScreen, @NonNull Button btnSmallWindows,
      @NonNull Button btnStopScreeen, @NonNull Button btnStopScreenShare,
      @NonNull FrameLayout callingFragmentContainer, @NonNull ImageView closeCameraButton,
      @NonNull MVolumeView5 closeMicButton, @NonNull TextView closeSpeaker,
      @NonNull ImageView closeSpeakerButton, @NonNull CursorView cursorView,
      @NonNull FragmentContainerView fragmentContainerView,
      @NonNull FragmentContainerView fragmentWhiteboard,
      @NonNull SurfaceViewRenderer h264SurfaceView, @NonNull ImageView hangUpButton,
      @NonNull ImageButton hideSmallWindow, @NonNull MRoundTextView hisHeadPic,
      @NonNull ImageView invitation, @NonNull ImageView ivNetwork, @NonNull ImageView ivRoomScreen,
      @NonNull LinearLayout linearLayout2, @NonNull LinearLayout llLocalScreen,
      @NonNull LinearLayout llP2pLocalInfo, @NonNull LinearLayout llRemote,
      @NonNull MIndicator mMIndicator, @NonNull MVolumeView5 mvvLocalMicState,
      @NonNull MVolumeView5 mvvRemoteMicState, @NonNull MRoundTextView myHeadPic,
      @NonNull ProgressBar pbStateReconnect, @NonNull ImageView ptzSetting,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout rlLargeClosedBackground,
      @NonNull RelativeLayout rlRoomScreen, @NonNull RelativeLayout rlSmallClosedBackground,
      @NonNull RelativeLayout rlSmallVideo, @NonNull RelativeLayout rlState,
      @NonNull ImageView roomChatApplySpeech, @NonNull ImageView roomChatMode,
      @NonNull RecyclerView rvAudio, @NonNull RecyclerView rvChatInfo,
      @NonNull RecyclerView rvChatTranscript, @NonNull DialogScreenConnectingBinding screenConnecting,
      @NonNull MzSurfaceViewRenderer sfTest, @NonNull MzSurfaceViewRenderer surfaceViewSmall,
      @NonNull ImageView switchRoomCallHost, @NonNull RelativeLayout titleLayout,
      @NonNull BorderTextView tvAudioText, @NonNull BorderTextView tvAudioTextTranslate,
      @NonNull TextView tvDebugInfo, @NonNull TextView tvMyselfNickname, @NonNull TextView tvNickname,
      @NonNull TextView tvRemoteNickname, @NonNull TextView tvRoomInfo, @NonNull TextView tvRoomNumber,
      @NonNull TextView tvRoomScreenTitle, @NonNull TextView tvScreenPause,
      @NonNull TextView tvScreenPauseTip, @NonNull TextView tvShareScreenTip,
      @NonNull TextView tvShareTip, @NonNull TextView tvSmallView, @NonNull TextView tvSpeaker,
      @NonNull TextView tvSpeakerMinimize, @NonNull TextView tvStateContent,
      @NonNull TextView tvTime, @NonNull LinearLayout videoCallButtonsContainer,
      @NonNull View viewFocusCapture, @NonNull View viewLargeBg) {
    // Each argument is stored in the field of the same name. The argument order in bind's call
    // must match this parameter list exactly, because many parameters share a type, for example
    // the long TextView run, and a swapped pair would compile while pointing a field at the wrong
    // view.
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnContinue = btnContinue;
    this.btnEndRoomScreen = btnEndRoomScreen;
    this.btnMeetingWhiteboard = btnMeetingWhiteboard;
    this.btnRoomScreen = btnRoomScreen;
    this.btnSharingScreen = btnSharingScreen;
    this.btnSmallWindows = btnSmallWindows;
    this.btnStopScreeen = btnStopScreeen;
    this.btnStopScreenShare = btnStopScreenShare;
    this.callingFragmentContainer = callingFragmentContainer;
    this.closeCameraButton = closeCameraButton;
    this.closeMicButton = closeMicButton;
    this.closeSpeaker = closeSpeaker;
    this.closeSpeakerButton = closeSpeakerButton;
    this.cursorView = cursorView;
    this.fragmentContainerView = fragmentContainerView;
    this.fragmentWhiteboard = fragmentWhiteboard;
    this.h264SurfaceView = h264SurfaceView;
    this.hangUpButton = hangUpButton;
    this.hideSmallWindow = hideSmallWindow;
    this.hisHeadPic = hisHeadPic;
    this.invitation = invitation;
    this.ivNetwork = ivNetwork;
    this.ivRoomScreen = ivRoomScreen;
    this.linearLayout2 = linearLayout2;
    this.llLocalScreen = llLocalScreen;
    this.llP2pLocalInfo = llP2pLocalInfo;
    this.llRemote = llRemote;
    this.mMIndicator = mMIndicator;
    this.mvvLocalMicState = mvvLocalMicState;
    this.mvvRemoteMicState = mvvRemoteMicState;
    this.myHeadPic = myHeadPic;
    this.pbStateReconnect = pbStateReconnect;
    this.ptzSetting = ptzSetting;
    this.recyclerView = recyclerView;
    this.rlLargeClosedBackground = rlLargeClosedBackground;
    this.rlRoomScreen = rlRoomScreen;
    this.rlSmallClosedBackground = rlSmallClosedBackground;
    this.rlSmallVideo = rlSmallVideo;
    this.rlState = rlState;
    this.roomChatApplySpeech = roomChatApplySpeech;
    this.roomChatMode = roomChatMode;
    this.rvAudio = rvAudio;
    this.rvChatInfo = rvChatInfo;
    this.rvChatTranscript = rvChatTranscript;
    // Stores the nested binding, not the raw included view that bind found.
    this.screenConnecting = screenConnecting;
    this.sfTest = sfTest;
    this.surfaceViewSmall = surfaceViewSmall;
    this.switchRoomCallHost = switchRoomCallHost;
    this.titleLayout = titleLayout;
    this.tvAudioText = tvAudioText;
    this.tvAudioTextTranslate = tvAudioTextTranslate;
    this.tvDebugInfo = tvDebugInfo;
    this.tvMyselfNickname = tvMyselfNickname;
    this.tvNickname = tvNickname;
    this.tvRemoteNickname = tvRemoteNickname;
    this.tvRoomInfo = tvRoomInfo;
    this.tvRoomNumber = tvRoomNumber;
    this.tvRoomScreenTitle = tvRoomScreenTitle;
    this.tvScreenPause = tvScreenPause;
    this.tvScreenPauseTip = tvScreenPauseTip;
    this.tvShareScreenTip = tvShareScreenTip;
    this.tvShareTip = tvShareTip;
    this.tvSmallView = tvSmallView;
    this.tvSpeaker = tvSpeaker;
    this.tvSpeakerMinimize = tvSpeakerMinimize;
    this.tvStateContent = tvStateContent;
    this.tvTime = tvTime;
    this.videoCallButtonsContainer = videoCallButtonsContainer;
    this.viewFocusCapture = viewFocusCapture;
    this.viewLargeBg = viewLargeBg;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers get the layout type of
   * the root without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same object bind received as rootView, not a copy.
    return rootView;
  }

  /**
   * Delegates with no parent and no attachment. With a null parent, the inflater has no parent
   * type from which to build LayoutParams for the root's layout attributes, so the caller must
   * supply them when adding the root to a container.
   */
  @NonNull
  public static VideocallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attach set to false, so the parent, when given, only supplies the
   * LayoutParams type for the root; the attach itself is done afterwards with addView. When
   * attachToParent is true, parent must be non-null, since addView is called on it directly.
   */
  @NonNull
  public static VideocallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // R.layout.videocall is the one layout this class handles, and bind below expects each id it
    // looks up to be present in it.
    View root = inflater.inflate(R.layout.videocall, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so if bind then throws, the root has already been added to
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each id in the order written, which is alphabetical by id name, and stops at the
   * first null. For example, if both btn_back and tv_time are missing, only btn_back is reported.
   * A view that is found but has the wrong class throws ClassCastException at its assignment
   * instead of the NullPointerException below.
   */
  @NonNull
  public static VideocallBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported after the block.
    int id;
    // id is assigned before each lookup, so a break leaves it holding the id that failed. Because
    // the first assignment comes before any break, the compiler treats id as definitely assigned
    // after the block.
    missingId: {
      // ViewBindings.findChildViewById searches below rootView and returns null when no view has
      // the id. Its generic return type lets each result be assigned to the declared local type,
      // with the cast checked at run time.
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btn_end_room_screen;
      Button btnEndRoomScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnEndRoomScreen == null) {
        break missingId;
      }

      // The declared type here must match the field in the layout; an AppCompatButton local means
      // a plain Button found under this id would fail the cast.
      id = R.id.btn_meeting_whiteboard;
      AppCompatButton btnMeetingWhiteboard = ViewBindings.findChildViewById(rootView, id);
      if (btnMeetingWhiteboard == null) {
        break missingId;
      }

      id = R.id.btn_room_screen;
      Button btnRoomScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnRoomScreen == null) {
        break missingId;
      }

      id = R.id.btn_sharing_screen;
      ImageView btnSharingScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnSharingScreen == null) {
        break missingId;
      }

      id = R.id.btn_small_windows;
      Button btnSmallWindows = ViewBindings.findChildViewById(rootView, id);
      if (btnSmallWindows == null) {
        break missingId;
      }

      id = R.id.btn_stop_screeen;
      Button btnStopScreeen = ViewBindings.findChildViewById(rootView, id);
      if (btnStopScreeen == null) {
        break missingId;
      }

      id = R.id.btn_stop_screen_share;
      Button btnStopScreenShare = ViewBindings.findChildViewById(rootView, id);
      if (btnStopScreenShare == null) {
        break missingId;
      }

      id = R.id.calling_fragment_container;
      FrameLayout callingFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (callingFragmentContainer == null) {
        break missingId;
      }

      id = R.id.close_camera_button;
      ImageView closeCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (closeCameraButton == null) {
        break missingId;
      }

      // The mic control is bound as MVolumeView5, not as an ImageView like the neighbouring
      // close_camera_button and close_speaker_button.
      id = R.id.close_mic_button;
      MVolumeView5 closeMicButton = ViewBindings.findChildViewById(rootView, id);
      if (closeMicButton == null) {
        break missingId;
      }

      id = R.id.close_speaker;
      TextView closeSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (closeSpeaker == null) {
        break missingId;
      }

      id = R.id.close_speaker_button;
      ImageView closeSpeakerButton = ViewBindings.findChildViewById(rootView, id);
      if (closeSpeakerButton == null) {
        break missingId;
      }

      id = R.id.cursor_view;
      CursorView cursorView = ViewBindings.findChildViewById(rootView, id);
      if (cursorView == null) {
        break missingId;
      }

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.fragment_whiteboard;
      FragmentContainerView fragmentWhiteboard = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWhiteboard == null) {
        break missingId;
      }

      // The constant h264_surface_View contains a capital V, and the layout id must match it
      // exactly for the lookup to find the view.
      id = R.id.h264_surface_View;
      SurfaceViewRenderer h264SurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (h264SurfaceView == null) {
        break missingId;
      }

      id = R.id.hang_up_button;
      ImageView hangUpButton = ViewBindings.findChildViewById(rootView, id);
      if (hangUpButton == null) {
        break missingId;
      }

      id = R.id.hide_small_window;
      ImageButton hideSmallWindow = ViewBindings.findChildViewById(rootView, id);
      if (hideSmallWindow == null) {
        break missingId;
      }

      id = R.id.his_head_pic;
      MRoundTextView hisHeadPic = ViewBindings.findChildViewById(rootView, id);
      if (hisHeadPic == null) {
        break missingId;
      }

      id = R.id.invitation;
      ImageView invitation = ViewBindings.findChildViewById(rootView, id);
      if (invitation == null) {
        break missingId;
      }

      id = R.id.iv_network;
      ImageView ivNetwork = ViewBindings.findChildViewById(rootView, id);
      if (ivNetwork == null) {
        break missingId;
      }

      id = R.id.iv_room_screen;
      ImageView ivRoomScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivRoomScreen == null) {
        break missingId;
      }

      // Lookups continue in the same order. Each failure exits at once, so the views after this
      // point are never searched when an earlier one is missing.
      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.ll_local_screen;
      LinearLayout llLocalScreen = ViewBindings.findChildViewById(rootView, id);
      if (llLocalScreen == null) {
        break missingId;
      }

      id = R.id.ll_p2p_local_info;
      LinearLayout llP2pLocalInfo = ViewBindings.findChildViewById(rootView, id);
      if (llP2pLocalInfo == null) {
        break missingId;
      }

      id = R.id.ll_remote;
      LinearLayout llRemote = ViewBindings.findChildViewById(rootView, id);
      if (llRemote == null) {
        break missingId;
      }

      // The id m_MIndicator mixes case, and the R constant must match the layout id exactly for
      // this lookup to succeed.
      id = R.id.m_MIndicator;
      MIndicator mMIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mMIndicator == null) {
        break missingId;
      }

      id = R.id.mvv_local_mic_state;
      MVolumeView5 mvvLocalMicState = ViewBindings.findChildViewById(rootView, id);
      if (mvvLocalMicState == null) {
        break missingId;
      }

      id = R.id.mvv_remote_mic_state;
      MVolumeView5 mvvRemoteMicState = ViewBindings.findChildViewById(rootView, id);
      if (mvvRemoteMicState == null) {
        break missingId;
      }

      id = R.id.my_head_pic;
      MRoundTextView myHeadPic = ViewBindings.findChildViewById(rootView, id);
      if (myHeadPic == null) {
        break missingId;
      }

      id = R.id.pb_state_reconnect;
      ProgressBar pbStateReconnect = ViewBindings.findChildViewById(rootView, id);
      if (pbStateReconnect == null) {
        break missingId;
      }

      id = R.id.ptz_setting;
      ImageView ptzSetting = ViewBindings.findChildViewById(rootView, id);
      if (ptzSetting == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rl_large_closed_background;
      RelativeLayout rlLargeClosedBackground = ViewBindings.findChildViewById(rootView, id);
      if (rlLargeClosedBackground == null) {
        break missingId;
      }

      id = R.id.rl_room_screen;
      RelativeLayout rlRoomScreen = ViewBindings.findChildViewById(rootView, id);
      if (rlRoomScreen == null) {
        break missingId;
      }

      id = R.id.rl_small_closed_background;
      RelativeLayout rlSmallClosedBackground = ViewBindings.findChildViewById(rootView, id);
      if (rlSmallClosedBackground == null) {
        break missingId;
      }

      id = R.id.rl_small_video;
      RelativeLayout rlSmallVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlSmallVideo == null) {
        break missingId;
      }

      id = R.id.rl_state;
      RelativeLayout rlState = ViewBindings.findChildViewById(rootView, id);
      if (rlState == null) {
        break missingId;
      }

      id = R.id.room_chat_apply_speech;
      ImageView roomChatApplySpeech = ViewBindings.findChildViewById(rootView, id);
      if (roomChatApplySpeech == null) {
        break missingId;
      }

      id = R.id.room_chat_mode;
      ImageView roomChatMode = ViewBindings.findChildViewById(rootView, id);
      if (roomChatMode == null) {
        break missingId;
      }

      id = R.id.rv_audio;
      RecyclerView rvAudio = ViewBindings.findChildViewById(rootView, id);
      if (rvAudio == null) {
        break missingId;
      }

      id = R.id.rv_chat_info;
      RecyclerView rvChatInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvChatInfo == null) {
        break missingId;
      }

      id = R.id.rv_chat_transcript;
      RecyclerView rvChatTranscript = ViewBindings.findChildViewById(rootView, id);
      if (rvChatTranscript == null) {
        break missingId;
      }

      // Found as a plain View and not cast, since it is only passed on to the nested binding's
      // bind.
      id = R.id.screen_connecting;
      View screenConnecting = ViewBindings.findChildViewById(rootView, id);
      if (screenConnecting == null) {
        break missingId;
      }
      // Runs only after the null check above. Any exception thrown inside the nested bind
      // propagates out of this bind unchanged, because nothing here catches it.
      DialogScreenConnectingBinding binding_screenConnecting = DialogScreenConnectingBinding.bind(screenConnecting);

      id = R.id.sf_test;
      MzSurfaceViewRenderer sfTest = ViewBindings.findChildViewById(rootView, id);
      if (sfTest == null) {
        break missingId;
      }

      id = R.id.surface_view_small;
      MzSurfaceViewRenderer surfaceViewSmall = ViewBindings.findChildViewById(rootView, id);
      if (surfaceViewSmall == null) {
        break missingId;
      }

      id = R.id.switch_room_call_host;
      ImageView switchRoomCallHost = ViewBindings.findChildViewById(rootView, id);
      if (switchRoomCallHost == null) {
        break missingId;
      }

      id = R.id.title_layout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tv_audio_text;
      BorderTextView tvAudioText = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioText == null) {
        break missingId;
      }

      id = R.id.tv_audio_text_translate;
      BorderTextView tvAudioTextTranslate = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioTextTranslate == null) {
        break missingId;
      }

      id = R.id.tv_debug_info;
      TextView tvDebugInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugInfo == null) {
        break missingId;
      }

      id = R.id.tv_myself_nickname;
      TextView tvMyselfNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvMyselfNickname == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_remote_nickname;
      TextView tvRemoteNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoteNickname == null) {
        break missingId;
      }

      id = R.id.tv_room_info;
      TextView tvRoomInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomInfo == null) {
        break missingId;
      }

      id = R.id.tv_room_number;
      TextView tvRoomNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomNumber == null) {
        break missingId;
      }

      id = R.id.tv_room_screen_title;
      TextView tvRoomScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomScreenTitle == null) {
        break missingId;
      }

      id = R.id.tv_screen_pause;
      TextView tvScreenPause = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenPause == null) {
        break missingId;
      }

      id = R.id.tv_screen_pause_tip;
      TextView tvScreenPauseTip = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenPauseTip == null) {
        break missingId;
      }

      id = R.id.tv_share_screen_tip;
      TextView tvShareScreenTip = ViewBindings.findChildViewById(rootView, id);
      if (tvShareScreenTip == null) {
        break missingId;
      }

      id = R.id.tv_share_tip;
      TextView tvShareTip = ViewBindings.findChildViewById(rootView, id);
      if (tvShareTip == null) {
        break missingId;
      }

      id = R.id.tv_small_view;
      TextView tvSmallView = ViewBindings.findChildViewById(rootView, id);
      if (tvSmallView == null) {
        break missingId;
      }

      id = R.id.tv_speaker;
      TextView tvSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeaker == null) {
        break missingId;
      }

      id = R.id.tv_speaker_minimize;
      TextView tvSpeakerMinimize = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeakerMinimize == null) {
        break missingId;
      }

      id = R.id.tv_state_content;
      TextView tvStateContent = ViewBindings.findChildViewById(rootView, id);
      if (tvStateContent == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.video_call_buttons_container;
      LinearLayout videoCallButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoCallButtonsContainer == null) {
        break missingId;
      }

      // Typed as View, so no cast can fail at this lookup or at view_large_bg; only a missing id
      // stops the bind.
      id = R.id.view_focus_capture;
      View viewFocusCapture = ViewBindings.findChildViewById(rootView, id);
      if (viewFocusCapture == null) {
        break missingId;
      }

      id = R.id.view_large_bg;
      View viewLargeBg = ViewBindings.findChildViewById(rootView, id);
      if (viewLargeBg == null) {
        break missingId;
      }

      // Reached only when every lookup above has found its view; returning from inside the labeled
      // block skips the throw below. The cast to RelativeLayout still throws ClassCastException if
      // the root of the layout is another type, even when all children were found.
      return new VideocallBinding((RelativeLayout) rootView, btnBack, btnContinue,
          btnEndRoomScreen, btnMeetingWhiteboard, btnRoomScreen, btnSharingScreen, btnSmallWindows,
          btnStopScreeen, btnStopScreenShare, callingFragmentContainer, closeCameraButton,
          closeMicButton, closeSpeaker, closeSpeakerButton, cursorView, fragmentContainerView,
          fragmentWhiteboard, h264SurfaceView, hangUpButton, hideSmallWindow, hisHeadPic, invitation,
          ivNetwork, ivRoomScreen, linearLayout2, llLocalScreen, llP2pLocalInfo, llRemote,
          mMIndicator, mvvLocalMicState, mvvRemoteMicState, myHeadPic, pbStateReconnect, ptzSetting,
          recyclerView, rlLargeClosedBackground, rlRoomScreen, rlSmallClosedBackground, rlSmallVideo,
          rlState, roomChatApplySpeech, roomChatMode, rvAudio, rvChatInfo, rvChatTranscript,
          binding_screenConnecting, sfTest, surfaceViewSmall, switchRoomCallHost, titleLayout,
          tvAudioText, tvAudioTextTranslate, tvDebugInfo, tvMyselfNickname, tvNickname,
          tvRemoteNickname, tvRoomInfo, tvRoomNumber, tvRoomScreenTitle, tvScreenPause,
          tvScreenPauseTip, tvShareScreenTip, tvShareTip, tvSmallView, tvSpeaker, tvSpeakerMinimize,
          tvStateContent, tvTime, videoCallButtonsContainer, viewFocusCapture, viewLargeBg);
    }
    // Reached only through a break, with id holding the constant that failed. getResourceName
    // turns it into the package:type/entry form, so a missing btn_back gives a name ending in
    // :id/btn_back.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown rather than returned as null, which keeps bind's @NonNull result true
    // and spares callers a null check. The message is the fixed prefix followed directly by the
    // resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

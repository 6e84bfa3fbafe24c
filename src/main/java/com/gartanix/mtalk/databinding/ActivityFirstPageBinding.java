/*
 * Declares the typed binding for the activity_first_page layout. It holds a final reference for
 * each named view, an included copy-screen binding, a stub proxy and a bindable view model whose
 * setter a subclass supplies. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.activity_first_page, using
 * DataBindingUtil.getDefaultComponent when no component is given. Callers get the concrete
 * subclass mapped to that layout and then set the view model, which that subclass pushes into the
 * included and stub bindings.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.vm.FirstPageViewModel;
import com.gartanix.mtalk.weight.ShadowContainer;

/**
 * Abstract because setViewModel has no body here. The view fields are set once in the constructor
 * and never reassigned, so they stay tied to the views of one inflated layout for the binding's
 * lifetime.
 */
public abstract class ActivityFirstPageBinding extends ViewDataBinding {
  @Bindable
  protected FirstPageViewModel mViewModel;

  public final Button btnActivate;

  public final ImageView btnAiSpeech;

  public final ImageView btnApps;

  public final RelativeLayout btnContact;

  public final ImageView btnCreateRoom;

  public final ImageView btnJoinMeeting;

  public final Button btnRoomsSetting;

  public final ImageView btnScreencast;

  public final ImageView btnSetting;

  public final ImageView btnSip;

  public final ImageView btnVideoCall;

  public final ImageView btnWhiteboard;

  public final TextClock dateText;

  public final FragmentContainerView fragmentContainerView;

  /**
   * A child binding for an included layout rather than a view. Its own views are reached through
   * it, and it receives the view model when this binding executes.
   */
  public final FragmentCopyScreenBinding includeCopyScreen;

  public final ImageView ivBackground;

  public final ImageView ivHeadBottom;

  public final TextView ivJoinCompany;

  public final ImageView ivVendorLogo;

  public final ConstraintLayout llCardLeft;

  public final LinearLayout llCardRight;

  public final LinearLayout llClock;

  public final LinearLayout llClockView;

  public final LinearLayout llCompanyName;

  public final LinearLayout llJoinCompany;

  public final LinearLayout llMainOptionCard;

  public final ImageView loggingIn;

  public final LinearLayout lyAiSpeech;

  public final LinearLayout lyApps;

  public final LinearLayout lyBookingList;

  public final LinearLayout lyCall;

  public final LinearLayout lyContact;

  public final LinearLayout lyCreate;

  public final LinearLayout lyJoin;

  public final LinearLayout lyScreencast;

  public final LinearLayout lySetting;

  public final LinearLayout lySip;

  public final LinearLayout lyWhiteboard;

  public final RelativeLayout mainLayout;

  public final TextView myPhoneNum;

  public final RecyclerView rvReservationHome;

  public final ShadowContainer scBookingReservation;

  public final TextClock timeText;

  public final TextClock timeText2;

  public final TextView tvAiSpeech;

  public final TextView tvApps;

  public final TextView tvBookingReservation;

  public final TextView tvCompanyName;

  public final TextView tvContact;

  public final TextView tvCopyrightInfo;

  public final TextView tvCreateRoom;

  public final TextView tvHomeOverShare;

  public final TextView tvJoinRoom;

  public final TextView tvPoint;

  public final TextView tvScreenCast;

  public final TextView tvSetting;

  public final TextView tvSip;

  public final TextView tvVendorName;

  public final TextView tvVideoCall;

  public final TextView tvTalvoto;

  public final TextView tvWhiteboard;

  public final View vAirFocus;

  /**
   * Wraps a ViewStub. The stub's layout and its binding exist only after inflation, so check
   * isInflated, or check getBinding for null, before using them.
   */
  public final ViewStubProxy vsMain;

  /**
   * Parameters are matched by position. The subclass passes each view cast from its slot in the
   * mapped bindings array, so adding, removing or reordering a parameter needs the same change in
   * that call. _localFieldCount tells the base class how many observed fields it tracks.
   */
  protected ActivityFirstPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnActivate, ImageView btnAiSpeech, ImageView btnApps, RelativeLayout btnContact,
      ImageView btnCreateRoom, ImageView btnJoinMeeting, Button btnRoomsSetting,
      ImageView btnScreencast, ImageView btnSetting, ImageView btnSip, ImageView btnVideoCall,
      ImageView btnWhiteboard, TextClock dateText, FragmentContainerView fragmentContainerView,
      FragmentCopyScreenBinding includeCopyScreen, ImageView ivBackground, ImageView ivHeadBottom,
      TextView ivJoinCompany, ImageView ivVendorLogo, ConstraintLayout llCardLeft,
      LinearLayout llCardRight, LinearLayout llClock, LinearLayout llClockView,
      LinearLayout llCompanyName, LinearLayout llJoinCompany, LinearLayout llMainOptionCard,
      ImageView loggingIn, LinearLayout lyAiSpeech, LinearLayout lyApps, LinearLayout lyBookingList,
      LinearLayout lyCall, LinearLayout lyContact, LinearLayout lyCreate, LinearLayout lyJoin,
      LinearLayout lyScreencast, LinearLayout lySetting, LinearLayout lySip,
      LinearLayout lyWhiteboard, RelativeLayout mainLayout, TextView myPhoneNum,
      RecyclerView rvReservationHome, ShadowContainer scBookingReservation, TextClock timeText,
      TextClock timeText2, TextView tvAiSpeech, TextView tvApps, TextView tvBookingReservation,
      TextView tvCompanyName, TextView tvContact, TextView tvCopyrightInfo, TextView tvCreateRoom,
      TextView tvHomeOverShare, TextView tvJoinRoom, TextView tvPoint, TextView tvScreenCast,
      TextView tvSetting, TextView tvSip, TextView tvVendorName, TextView tvVideoCall,
      TextView tvTalvoto, TextView tvWhiteboard, View vAirFocus, ViewStubProxy vsMain) {
    // The base constructor must run first. It records the root and component and sizes the
    // observed-field tracking before any field here is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnActivate = btnActivate;
    this.btnAiSpeech = btnAiSpeech;
    this.btnApps = btnApps;
    this.btnContact = btnContact;
    this.btnCreateRoom = btnCreateRoom;
    this.btnJoinMeeting = btnJoinMeeting;
    this.btnRoomsSetting = btnRoomsSetting;
    this.btnScreencast = btnScreencast;
    this.btnSetting = btnSetting;
    this.btnSip = btnSip;
    this.btnVideoCall = btnVideoCall;
    this.btnWhiteboard = btnWhiteboard;
    this.dateText = dateText;
    this.fragmentContainerView = fragmentContainerView;
    this.includeCopyScreen = includeCopyScreen;
    this.ivBackground = ivBackground;
    this.ivHeadBottom = ivHeadBottom;
    this.ivJoinCompany = ivJoinCompany;
    this.ivVendorLogo = ivVendorLogo;
    this.llCardLeft = llCardLeft;
    this.llCardRight = llCardRight;
    this.llClock = llClock;
    this.llClockView = llClockView;
    this.llCompanyName = llCompanyName;
    this.llJoinCompany = llJoinCompany;
    this.llMainOptionCard = llMainOptionCard;
    this.loggingIn = loggingIn;
    this.lyAiSpeech = lyAiSpeech;
    this.lyApps = lyApps;
    this.lyBookingList = lyBookingList;
    this.lyCall = lyCall;
    this.lyContact = lyContact;
    this.lyCreate = lyCreate;
    this.lyJoin = lyJoin;
    this.lyScreencast = lyScreencast;
    this.lySetting = lySetting;
    this.lySip = lySip;
    this.lyWhiteboard = lyWhiteboard;
    this.mainLayout = mainLayout;
    this.myPhoneNum = myPhoneNum;
    this.rvReservationHome = rvReservationHome;
    this.scBookingReservation = scBookingReservation;
    this.timeText = timeText;
    this.timeText2 = timeText2;
    this.tvAiSpeech = tvAiSpeech;
    this.tvApps = tvApps;
    this.tvBookingReservation = tvBookingReservation;
    this.tvCompanyName = tvCompanyName;
    this.tvContact = tvContact;
    this.tvCopyrightInfo = tvCopyrightInfo;
    this.tvCreateRoom = tvCreateRoom;
    this.tvHomeOverShare = tvHomeOverShare;
    this.tvJoinRoom = tvJoinRoom;
    this.tvPoint = tvPoint;
    this.tvScreenCast = tvScreenCast;
    this.tvSetting = tvSetting;
    this.tvSip = tvSip;
    this.tvVendorName = tvVendorName;
    this.tvVideoCall = tvVideoCall;
    this.tvTalvoto = tvTalvoto;
    this.tvWhiteboard = tvWhiteboard;
    this.vAirFocus = vAirFocus;
    this.vsMain = vsMain;
  }

  /**
   * Implemented by the subclass, which stores the model, marks it dirty and schedules a rebind.
   * Passing null clears the model.
   */
  public abstract void setViewModel(@Nullable FirstPageViewModel viewModel);

  @Nullable
  public FirstPageViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component and goes through the two-argument overload, so the layout
   * is inflated with no parent and is not attached.
   */
  @NonNull
  public static ActivityFirstPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the four-argument form with the default component. root supplies layout parameters and
   * becomes the parent only when attachToRoot is true.
   */
  @NonNull
  public static ActivityFirstPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFirstPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Does the real inflation for the parent-aware path. inflateInternal inflates
    // R.layout.activity_first_page through the component and returns the binding created for it,
    // typed by the explicit type argument.
    return ViewDataBinding.<ActivityFirstPageBinding>inflateInternal(inflater, R.layout.activity_first_page, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityFirstPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parentless inflation. A null root with attachToRoot false means the returned root view has
    // no parent, so the caller must add it to a hierarchy.
    return ViewDataBinding.<ActivityFirstPageBinding>inflateInternal(inflater, R.layout.activity_first_page, null, false, component);
  }

  /**
   * Binds an already inflated view tree with the default component instead of inflating a new one.
   */
  public static ActivityFirstPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFirstPageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view was inflated from activity_first_page, since
    // ViewDataBinding.bind looks up the binding for that layout id.
    return (ActivityFirstPageBinding)bind(component, view, R.layout.activity_first_page);
  }
}

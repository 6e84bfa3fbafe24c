/*
 * Holds typed references to the views of the fragment_main layout and builds them either from a
 * fresh inflation or from an existing view tree. Each inflate overload ends in the library's
 * inflateInternal with the fragment_main layout id, and each bind overload ends in the library's
 * bind with that id. The library creates the concrete subclass, which locates the views and passes
 * them to the protected constructor. Callers then use the public final fields instead of looking
 * views up by id, and those fields never change after construction.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.ShadowContainer;

/**
 * Abstract so that the library can return a subclass that knows how to locate every view, while
 * callers only hold this type.
 */
public abstract class FragmentMainBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnAiSpeech;

  @NonNull
  public final ImageView btnApps;

  @NonNull
  public final RelativeLayout btnContact;

  @NonNull
  public final ImageView btnCreateRoom;

  @NonNull
  public final ImageView btnJoinMeeting;

  @NonNull
  public final Button btnRoomsSetting;

  @NonNull
  public final ImageView btnScreencast;

  @NonNull
  public final ImageView btnSetting;

  @NonNull
  public final ImageView btnSip;

  @NonNull
  public final ImageView btnVideoCall;

  @NonNull
  public final ImageView btnWhiteboard;

  @NonNull
  public final TextClock dateText;

  @NonNull
  public final ConstraintLayout llCardLeft;

  @NonNull
  public final LinearLayout llCardRight;

  @NonNull
  public final LinearLayout llClock;

  @NonNull
  public final LinearLayout llClockView;

  @NonNull
  public final LinearLayout llMainOptionCard;

  @NonNull
  public final LinearLayout lyAiSpeech;

  @NonNull
  public final LinearLayout lyApps;

  @NonNull
  public final LinearLayout lyBookingList;

  @NonNull
  public final LinearLayout lyCall;

  @NonNull
  public final LinearLayout lyContact;

  @NonNull
  public final LinearLayout lyCreate;

  @NonNull
  public final LinearLayout lyJoin;

  @NonNull
  public final LinearLayout lyScreencast;

  @NonNull
  public final LinearLayout lySetting;

  @NonNull
  public final LinearLayout lySip;

  @NonNull
  public final LinearLayout lyWhiteboard;

  @NonNull
  public final RecyclerView rvReservationHome;

  @NonNull
  public final ShadowContainer scBookingReservation;

  @NonNull
  public final TextClock timeText;

  @NonNull
  public final TextClock timeText2;

  @NonNull
  public final TextView tvAiSpeech;

  @NonNull
  public final TextView tvApps;

  @NonNull
  public final TextView tvBookingReservation;

  @NonNull
  public final TextView tvContact;

  @NonNull
  public final TextView tvCreateRoom;

  @NonNull
  public final TextView tvHomeOverShare;

  @NonNull
  public final TextView tvJoinRoom;

  @NonNull
  public final TextView tvPoint;

  @NonNull
  public final TextView tvScreenCast;

  @NonNull
  public final TextView tvSetting;

  @NonNull
  public final TextView tvSip;

  @NonNull
  public final TextView tvVideoCall;

  @NonNull
  public final TextView tvWhiteboard;

  /**
   * Receives every view already located and cast by the subclass, in the same order as the fields
   * are declared. Swapping two arguments of the same type, for example the TextClock views
   * dateText, timeText and timeText2, still compiles but wires the wrong view to a field.
   */
  protected FragmentMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnAiSpeech, ImageView btnApps, RelativeLayout btnContact, ImageView btnCreateRoom,
      ImageView btnJoinMeeting, Button btnRoomsSetting, ImageView btnScreencast,
      ImageView btnSetting, ImageView btnSip, ImageView btnVideoCall, ImageView btnWhiteboard,
      TextClock dateText, ConstraintLayout llCardLeft, LinearLayout llCardRight,
      LinearLayout llClock, LinearLayout llClockView, LinearLayout llMainOptionCard,
      LinearLayout lyAiSpeech, LinearLayout lyApps, LinearLayout lyBookingList, LinearLayout lyCall,
      LinearLayout lyContact, LinearLayout lyCreate, LinearLayout lyJoin, LinearLayout lyScreencast,
      LinearLayout lySetting, LinearLayout lySip, LinearLayout lyWhiteboard,
      RecyclerView rvReservationHome, ShadowContainer scBookingReservation, TextClock timeText,
      TextClock timeText2, TextView tvAiSpeech, TextView tvApps, TextView tvBookingReservation,
      TextView tvContact, TextView tvCreateRoom, TextView tvHomeOverShare, TextView tvJoinRoom,
      TextView tvPoint, TextView tvScreenCast, TextView tvSetting, TextView tvSip,
      TextView tvVideoCall, TextView tvWhiteboard) {
    // Must come first as Java requires; the base class keeps the root view that getRoot later
    // returns, along with the component and the count of observed local fields.
    super(_bindingComponent, _root, _localFieldCount);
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
    this.llCardLeft = llCardLeft;
    this.llCardRight = llCardRight;
    this.llClock = llClock;
    this.llClockView = llClockView;
    this.llMainOptionCard = llMainOptionCard;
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
    this.rvReservationHome = rvReservationHome;
    this.scBookingReservation = scBookingReservation;
    this.timeText = timeText;
    this.timeText2 = timeText2;
    this.tvAiSpeech = tvAiSpeech;
    this.tvApps = tvApps;
    this.tvBookingReservation = tvBookingReservation;
    this.tvContact = tvContact;
    this.tvCreateRoom = tvCreateRoom;
    this.tvHomeOverShare = tvHomeOverShare;
    this.tvJoinRoom = tvJoinRoom;
    this.tvPoint = tvPoint;
    this.tvScreenCast = tvScreenCast;
    this.tvSetting = tvSetting;
    this.tvSip = tvSip;
    this.tvVideoCall = tvVideoCall;
    this.tvWhiteboard = tvWhiteboard;
  }

  /**
   * Uses the library's default binding component. As with LayoutInflater, root supplies layout
   * parameters and attachToRoot decides whether the new view is added to root.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Does the work for the three-argument form above by taking an explicit component instead of the
   * default one.
   */
  @Deprecated
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing the fragment_main layout id makes the library inflate that layout and return its
    // binding; the explicit type argument fixes the return type without a cast.
    return ViewDataBinding.<FragmentMainBinding>inflateInternal(inflater, R.layout.fragment_main, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so no container layout parameters are applied and the view is not
   * attached; the caller must add getRoot to a parent itself.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same call as the four-argument form, with root fixed to null and attachToRoot fixed to
    // false.
    return ViewDataBinding.<FragmentMainBinding>inflateInternal(inflater, R.layout.fragment_main, null, false, component);
  }

  /**
   * Wraps a view tree already inflated from fragment_main, using the default component.
   */
  public static FragmentMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The library picks the binding class by the fragment_main layout id, and the cast narrows the
    // base type it returns.
    return (FragmentMainBinding)bind(component, view, R.layout.fragment_main);
  }
}

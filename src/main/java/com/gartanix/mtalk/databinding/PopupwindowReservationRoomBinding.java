/*
 * Exposes the twenty-one id'd views of popupwindow_reservation_room as final fields, alongside one
 * bindable View variable. The constructor takes the views in the order of its parameters and
 * stores each in the field of the same name. Each inflate and bind overload resolves to this
 * layout id and supplies the default binding component when none is given; the concrete subclass
 * decides which inflated view goes into which parameter.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public abstract class PopupwindowReservationRoomBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView20;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView22;

  @NonNull
  public final TextView textView23;

  @NonNull
  public final TextView tvHostName;

  @NonNull
  public final TextView tvHostNumber;

  @NonNull
  public final TextView tvJoin;

  @NonNull
  public final TextView tvMeetingName;

  @NonNull
  public final TextView tvMeetingNumber;

  @NonNull
  public final TextView tvMeetingTime;

  @NonNull
  public final TextView tvShowWelcomePage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vOutside;

  @NonNull
  public final TextView view10;

  /**
   * view11 and view6 are typed as plain View, unlike view7 to view10, so only View methods are
   * available on them without a cast.
   */
  @NonNull
  public final View view11;

  @NonNull
  public final View view6;

  @NonNull
  public final TextView view7;

  @NonNull
  public final TextView view8;

  @NonNull
  public final TextView view9;

  /**
   * Written only by a subclass's setViewmodel and read through getViewmodel; null until set.
   */
  @Bindable
  protected View mViewmodel;

  /**
   * Parameters follow field-name order rather than position in the layout, so a subclass must pass
   * each view in exactly this sequence or fields receive the wrong views.
   */
  protected PopupwindowReservationRoomBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView textView18, TextView textView19, TextView textView20,
      TextView textView21, TextView textView22, TextView textView23, TextView tvHostName,
      TextView tvHostNumber, TextView tvJoin, TextView tvMeetingName, TextView tvMeetingNumber,
      TextView tvMeetingTime, TextView tvShowWelcomePage, TextView tvTitle, View vOutside,
      TextView view10, View view11, View view6, TextView view7, TextView view8, TextView view9) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView18 = textView18;
    this.textView19 = textView19;
    this.textView20 = textView20;
    this.textView21 = textView21;
    this.textView22 = textView22;
    this.textView23 = textView23;
    this.tvHostName = tvHostName;
    this.tvHostNumber = tvHostNumber;
    this.tvJoin = tvJoin;
    this.tvMeetingName = tvMeetingName;
    this.tvMeetingNumber = tvMeetingNumber;
    this.tvMeetingTime = tvMeetingTime;
    this.tvShowWelcomePage = tvShowWelcomePage;
    this.tvTitle = tvTitle;
    this.vOutside = vOutside;
    this.view10 = view10;
    this.view11 = view11;
    this.view6 = view6;
    this.view7 = view7;
    this.view8 = view8;
    this.view9 = view9;
  }

  public abstract void setViewmodel(View viewmodel);

  public View getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static PopupwindowReservationRoomBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view
    // later.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowReservationRoomBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return ViewDataBinding.<PopupwindowReservationRoomBinding>inflateInternal(inflater, R.layout.popupwindow_reservation_room, root, attachToRoot, component);
  }

  @NonNull
  public static PopupwindowReservationRoomBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowReservationRoomBinding inflate(LayoutInflater inflater, Object component) {
    // Inflates with no parent, so the returned root view is unattached.
    return ViewDataBinding.<PopupwindowReservationRoomBinding>inflateInternal(inflater, R.layout.popupwindow_reservation_room, null, false, component);
  }

  public static PopupwindowReservationRoomBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupwindowReservationRoomBinding bind(View view, Object component) {
    // Wraps a tree already inflated from popupwindow_reservation_room and casts the generic result
    // to this type.
    return (PopupwindowReservationRoomBinding)bind(component, view, R.layout.popupwindow_reservation_room);
  }
}

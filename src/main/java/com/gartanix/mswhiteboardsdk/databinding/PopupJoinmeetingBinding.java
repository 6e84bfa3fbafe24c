/*
 * Binds the popup_joinmeeting layout: two clickable LinearLayout areas, two more named
 * LinearLayout sections, two ImageView icons, and two TextView labels, all under a LinearLayout
 * root. The inflate overloads inflate the layout and call bind. bind looks up eight children by id
 * and throws on the first that is absent. The root itself fills two slots: the private rootView,
 * returned by getRoot, and the public rootLayout. So code that changes rootLayout changes the view
 * that getRoot returns.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;

public final class PopupJoinmeetingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout clickableArea1;

  @NonNull
  public final LinearLayout clickableArea2;

  @NonNull
  public final LinearLayout cloudMeeting;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final LinearLayout joinMeeting;

  /**
   * Always the same object as rootView, because bind fills this slot with the cast root rather
   * than a child lookup.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  private PopupJoinmeetingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clickableArea1, @NonNull LinearLayout clickableArea2,
      @NonNull LinearLayout cloudMeeting, @NonNull ImageView icon1, @NonNull ImageView icon2,
      @NonNull LinearLayout joinMeeting, @NonNull LinearLayout rootLayout,
      @NonNull TextView text1, @NonNull TextView text2) {
    this.rootView = rootView;
    this.clickableArea1 = clickableArea1;
    this.clickableArea2 = clickableArea2;
    this.cloudMeeting = cloudMeeting;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.joinMeeting = joinMeeting;
    this.rootLayout = rootLayout;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupJoinmeetingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unresolved, so they do not become layout
    // parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupJoinmeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.popup_joinmeeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupJoinmeetingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups follow field order, clickable_area1 through text2. If icon2 and text1 are both
      // missing, the exception names icon2, because it is reached first.
      id = R.id.clickable_area1;
      LinearLayout clickableArea1 = ViewBindings.findChildViewById(rootView, id);
      if (clickableArea1 == null) {
        break missingId;
      }

      id = R.id.clickable_area2;
      LinearLayout clickableArea2 = ViewBindings.findChildViewById(rootView, id);
      if (clickableArea2 == null) {
        break missingId;
      }

      id = R.id.cloud_meeting;
      LinearLayout cloudMeeting = ViewBindings.findChildViewById(rootView, id);
      if (cloudMeeting == null) {
        break missingId;
      }

      id = R.id.icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.icon2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.join_meeting;
      LinearLayout joinMeeting = ViewBindings.findChildViewById(rootView, id);
      if (joinMeeting == null) {
        break missingId;
      }

      // No lookup and no update of id happen here, so the root can never be reported as missing. A
      // ClassCastException here comes before the text1 and text2 lookups.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument. This cast cannot fail once the
      // earlier cast at rootLayout has succeeded.
      return new PopupJoinmeetingBinding((LinearLayout) rootView, clickableArea1, clickableArea2,
          cloudMeeting, icon1, icon2, joinMeeting, rootLayout, text1, text2);
    }
    // id still holds the last lookup attempted, which is the one that failed, so the message names
    // exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

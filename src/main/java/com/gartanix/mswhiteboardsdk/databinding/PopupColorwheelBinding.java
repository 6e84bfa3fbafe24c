/*
 * Wraps the popup_colorwheel layout: a brightness SeekBar and a ColorPickerView under a
 * LinearLayout root. Both inflate overloads inflate the layout and then call bind. bind returns
 * only when both children are found, so a constructed instance never carries a null field;
 * otherwise it throws, naming the first absent id.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.view.ColorPickerView;

public final class PopupColorwheelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBar brightnessSlider;

  @NonNull
  public final ColorPickerView colorWheel;

  private PopupColorwheelBinding(@NonNull LinearLayout rootView, @NonNull SeekBar brightnessSlider,
      @NonNull ColorPickerView colorWheel) {
    this.rootView = rootView;
    this.brightnessSlider = brightnessSlider;
    this.colorWheel = colorWheel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupColorwheelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to resolve the root's layout_ attributes against,
    // so they are not turned into layout parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupColorwheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. The addView below does that, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.popup_colorwheel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupColorwheelBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // brightness_slider is checked before color_wheel, so when both are absent the message names
    // brightness_slider.
    missingId: {
      id = R.id.brightness_slider;
      SeekBar brightnessSlider = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSlider == null) {
        break missingId;
      }

      id = R.id.color_wheel;
      ColorPickerView colorWheel = ViewBindings.findChildViewById(rootView, id);
      if (colorWheel == null) {
        break missingId;
      }

      return new PopupColorwheelBinding((LinearLayout) rootView, brightnessSlider, colorWheel);
    }
    // getResourceName turns the integer id into its package:type/entry name, so the message shows
    // a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the colour-wheel toolbar layout to typed references: a LinearLayout root, a brightness
 * SeekBar and a ColorPickerView. Both inflate overloads lead to bind, which looks up each child by
 * id in a fixed order. If any child is missing, bind throws instead of returning, so a binding
 * that exists always holds both children. The root is stored as given and returned unchanged by
 * getRoot.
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

public final class ViewToolbarColorwheelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeekBar toolbarBrightnessSlider;

  @NonNull
  public final ColorPickerView toolbarColorWheel;

  private ViewToolbarColorwheelBinding(@NonNull LinearLayout rootView,
      @NonNull SeekBar toolbarBrightnessSlider, @NonNull ColorPickerView toolbarColorWheel) {
    this.rootView = rootView;
    this.toolbarBrightnessSlider = toolbarBrightnessSlider;
    this.toolbarColorWheel = toolbarColorWheel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToolbarColorwheelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToolbarColorwheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false so that the returned view is the layout's own
    // root, which bind needs, while a non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.view_toolbar_colorwheel, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewToolbarColorwheelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Any failed lookup breaks out of this labelled block with id still holding that view's id, so
    // one error path reports whichever lookup failed.
    missingId: {
      id = R.id.toolbar_brightness_slider;
      SeekBar toolbarBrightnessSlider = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBrightnessSlider == null) {
        break missingId;
      }

      id = R.id.toolbar_color_wheel;
      ColorPickerView toolbarColorWheel = ViewBindings.findChildViewById(rootView, id);
      if (toolbarColorWheel == null) {
        break missingId;
      }

      // This cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ViewToolbarColorwheelBinding((LinearLayout) rootView, toolbarBrightnessSlider,
          toolbarColorWheel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

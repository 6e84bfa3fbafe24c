/*
 * Binds the whiteboard timer layout to sixteen typed view references plus its FrameLayout root, so
 * callers reach the pickers, buttons and labels without their own lookups. Both inflate overloads
 * inflate without attaching, optionally add the root to the parent, and then call bind. Bind looks
 * up each id in a fixed alphabetical order and stops at the first one that is absent, throwing
 * with that id's resource name. As a result, a binding only exists when every view was found. The
 * overlay field takes no lookup because it is the root itself.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;

/**
 * All fields are final and set once by the private constructor, so they never change after
 * binding.
 */
public final class ViewWhiteboardTimerBinding implements ViewBinding {
  /**
   * This is the same object as timerOverlay, because bind passes the root for both.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView timerAlarmState;

  @NonNull
  public final View timerBottomDivider;

  @NonNull
  public final ImageButton timerClose;

  @NonNull
  public final LinearLayout timerControls;

  @NonNull
  public final ImageButton timerFullscreen;

  @NonNull
  public final FrameLayout timerHeader;

  /**
   * The hours, minutes and seconds pickers are separate NumberPicker views, each found
   * independently by id anywhere under the root.
   */
  @NonNull
  public final NumberPicker timerHours;

  @NonNull
  public final NumberPicker timerMinutes;

  @NonNull
  public final FrameLayout timerOverlay;

  @NonNull
  public final LinearLayout timerPanel;

  @NonNull
  public final LinearLayout timerPickerContainer;

  @NonNull
  public final ImageButton timerReset;

  @NonNull
  public final NumberPicker timerSeconds;

  @NonNull
  public final ImageButton timerToggle;

  @NonNull
  public final View timerTopDivider;

  @NonNull
  public final TextView timerValue;

  /**
   * The constructor is private, so instances come only from bind, which never passes null. Several
   * parameters share a type (four ImageButtons, three NumberPickers, two plain Views), so a
   * reordering in bind's call would still compile but would bind the wrong views.
   */
  private ViewWhiteboardTimerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView timerAlarmState, @NonNull View timerBottomDivider,
      @NonNull ImageButton timerClose, @NonNull LinearLayout timerControls,
      @NonNull ImageButton timerFullscreen, @NonNull FrameLayout timerHeader,
      @NonNull NumberPicker timerHours, @NonNull NumberPicker timerMinutes,
      @NonNull FrameLayout timerOverlay, @NonNull LinearLayout timerPanel,
      @NonNull LinearLayout timerPickerContainer, @NonNull ImageButton timerReset,
      @NonNull NumberPicker timerSeconds, @NonNull ImageButton timerToggle,
      @NonNull View timerTopDivider, @NonNull TextView timerValue) {
    this.rootView = rootView;
    this.timerAlarmState = timerAlarmState;
    this.timerBottomDivider = timerBottomDivider;
    this.timerClose = timerClose;
    this.timerControls = timerControls;
    this.timerFullscreen = timerFullscreen;
    this.timerHeader = timerHeader;
    this.timerHours = timerHours;
    this.timerMinutes = timerMinutes;
    this.timerOverlay = timerOverlay;
    this.timerPanel = timerPanel;
    this.timerPickerContainer = timerPickerContainer;
    this.timerReset = timerReset;
    this.timerSeconds = timerSeconds;
    this.timerToggle = timerToggle;
    this.timerTopDivider = timerTopDivider;
    this.timerValue = timerValue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * This overload inflates with no parent, so the returned root is detached and the caller must
   * add it to a container.
   */
  @NonNull
  public static ViewWhiteboardTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWhiteboardTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root rather than the parent, which is
    // what bind expects; the parent only contributes layout parameters.
    View root = inflater.inflate(R.layout.view_whiteboard_timer, parent, false);
    // A true attachToParent requires a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWhiteboardTimerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this block with id still set to the missing view's id, so
    // the single error path after it names that exact view.
    missingId: {
      // Lookups stop at the first absent view, so only one missing id is reported even if several
      // are absent.
      id = R.id.timer_alarm_state;
      ImageView timerAlarmState = ViewBindings.findChildViewById(rootView, id);
      if (timerAlarmState == null) {
        break missingId;
      }

      id = R.id.timer_bottom_divider;
      View timerBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (timerBottomDivider == null) {
        break missingId;
      }

      id = R.id.timer_close;
      ImageButton timerClose = ViewBindings.findChildViewById(rootView, id);
      if (timerClose == null) {
        break missingId;
      }

      id = R.id.timer_controls;
      LinearLayout timerControls = ViewBindings.findChildViewById(rootView, id);
      if (timerControls == null) {
        break missingId;
      }

      id = R.id.timer_fullscreen;
      ImageButton timerFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (timerFullscreen == null) {
        break missingId;
      }

      id = R.id.timer_header;
      FrameLayout timerHeader = ViewBindings.findChildViewById(rootView, id);
      if (timerHeader == null) {
        break missingId;
      }

      id = R.id.timer_hours;
      NumberPicker timerHours = ViewBindings.findChildViewById(rootView, id);
      if (timerHours == null) {
        break missingId;
      }

      id = R.id.timer_minutes;
      NumberPicker timerMinutes = ViewBindings.findChildViewById(rootView, id);
      if (timerMinutes == null) {
        break missingId;
      }

      // The overlay is the root itself, so this cast runs without a lookup and throws
      // ClassCastException if the layout root is not a FrameLayout.
      FrameLayout timerOverlay = (FrameLayout) rootView;

      id = R.id.timer_panel;
      LinearLayout timerPanel = ViewBindings.findChildViewById(rootView, id);
      if (timerPanel == null) {
        break missingId;
      }

      id = R.id.timer_picker_container;
      LinearLayout timerPickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (timerPickerContainer == null) {
        break missingId;
      }

      id = R.id.timer_reset;
      ImageButton timerReset = ViewBindings.findChildViewById(rootView, id);
      if (timerReset == null) {
        break missingId;
      }

      id = R.id.timer_seconds;
      NumberPicker timerSeconds = ViewBindings.findChildViewById(rootView, id);
      if (timerSeconds == null) {
        break missingId;
      }

      id = R.id.timer_toggle;
      ImageButton timerToggle = ViewBindings.findChildViewById(rootView, id);
      if (timerToggle == null) {
        break missingId;
      }

      id = R.id.timer_top_divider;
      View timerTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (timerTopDivider == null) {
        break missingId;
      }

      id = R.id.timer_value;
      TextView timerValue = ViewBindings.findChildViewById(rootView, id);
      if (timerValue == null) {
        break missingId;
      }

      return new ViewWhiteboardTimerBinding((FrameLayout) rootView, timerAlarmState,
          timerBottomDivider, timerClose, timerControls, timerFullscreen, timerHeader, timerHours,
          timerMinutes, timerOverlay, timerPanel, timerPickerContainer, timerReset, timerSeconds,
          timerToggle, timerTopDivider, timerValue);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

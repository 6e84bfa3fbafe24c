/*
 * Binds the voice_setup layout: a LinearLayout root and ten required children, in two groups of
 * four that mirror each other (a LinearLayout, an ImageView, a ProgressBar and a TextView each,
 * for HDMI and for USB) plus two title TextViews. inflate builds the tree and passes it to bind,
 * which looks every child up below the root in a fixed order. The first absent child aborts the
 * binding with a NullPointerException naming its resource; no partial binding is ever returned.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class VoiceSetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The HDMI and USB groups use the same four view types in the same order, so code that handles
   * one group can be mirrored for the other.
   */
  @NonNull
  public final LinearLayout HDMIAudioLayout;

  @NonNull
  public final ImageView HDMIAudioLogo;

  @NonNull
  public final ProgressBar HDMIAudioProgress;

  @NonNull
  public final TextView HDMIAudioVolume;

  @NonNull
  public final LinearLayout USBAudioLayout;

  @NonNull
  public final ImageView USBAudioLogo;

  @NonNull
  public final ProgressBar USBAudioProgress;

  @NonNull
  public final TextView USBAudioVolume;

  @NonNull
  public final TextView titleDeviceVolume;

  @NonNull
  public final TextView titleTvVolume;

  /**
   * Arguments are positional and several share a type (four TextViews, two of each other type), so
   * an argument swap in bind would compile and bind the wrong views without any error.
   */
  private VoiceSetupBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout HDMIAudioLayout, @NonNull ImageView HDMIAudioLogo,
      @NonNull ProgressBar HDMIAudioProgress, @NonNull TextView HDMIAudioVolume,
      @NonNull LinearLayout USBAudioLayout, @NonNull ImageView USBAudioLogo,
      @NonNull ProgressBar USBAudioProgress, @NonNull TextView USBAudioVolume,
      @NonNull TextView titleDeviceVolume, @NonNull TextView titleTvVolume) {
    this.rootView = rootView;
    this.HDMIAudioLayout = HDMIAudioLayout;
    this.HDMIAudioLogo = HDMIAudioLogo;
    this.HDMIAudioProgress = HDMIAudioProgress;
    this.HDMIAudioVolume = HDMIAudioVolume;
    this.USBAudioLayout = USBAudioLayout;
    this.USBAudioLogo = USBAudioLogo;
    this.USBAudioProgress = USBAudioProgress;
    this.USBAudioVolume = USBAudioVolume;
    this.titleDeviceVolume = titleDeviceVolume;
    this.titleTvVolume = titleTvVolume;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true relies on a non-null parent for addView below; the parent passed here
    // only supplies layout params.
    View root = inflater.inflate(R.layout.voice_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceSetupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      // First of ten lookups: the HDMI group, then the USB group, then the two titles. If only
      // USB_Audio_Logo and title_tv_volume are missing, the message names USB_Audio_Logo, the
      // earlier one.
      id = R.id.HDMI_Audio_Layout;
      LinearLayout HDMIAudioLayout = ViewBindings.findChildViewById(rootView, id);
      if (HDMIAudioLayout == null) {
        break missingId;
      }

      id = R.id.HDMI_Audio_Logo;
      ImageView HDMIAudioLogo = ViewBindings.findChildViewById(rootView, id);
      if (HDMIAudioLogo == null) {
        break missingId;
      }

      id = R.id.HDMI_Audio_Progress;
      ProgressBar HDMIAudioProgress = ViewBindings.findChildViewById(rootView, id);
      if (HDMIAudioProgress == null) {
        break missingId;
      }

      id = R.id.HDMI_Audio_Volume;
      TextView HDMIAudioVolume = ViewBindings.findChildViewById(rootView, id);
      if (HDMIAudioVolume == null) {
        break missingId;
      }

      // The USB group repeats the HDMI lookups with its own ids; each id must exist in the layout,
      // or binding fails here.
      id = R.id.USB_Audio_Layout;
      LinearLayout USBAudioLayout = ViewBindings.findChildViewById(rootView, id);
      if (USBAudioLayout == null) {
        break missingId;
      }

      id = R.id.USB_Audio_Logo;
      ImageView USBAudioLogo = ViewBindings.findChildViewById(rootView, id);
      if (USBAudioLogo == null) {
        break missingId;
      }

      id = R.id.USB_Audio_Progress;
      ProgressBar USBAudioProgress = ViewBindings.findChildViewById(rootView, id);
      if (USBAudioProgress == null) {
        break missingId;
      }

      id = R.id.USB_Audio_Volume;
      TextView USBAudioVolume = ViewBindings.findChildViewById(rootView, id);
      if (USBAudioVolume == null) {
        break missingId;
      }

      // Titles come last, so they are reported only when both audio groups are complete.
      id = R.id.title_device_volume;
      TextView titleDeviceVolume = ViewBindings.findChildViewById(rootView, id);
      if (titleDeviceVolume == null) {
        break missingId;
      }

      id = R.id.title_tv_volume;
      TextView titleTvVolume = ViewBindings.findChildViewById(rootView, id);
      if (titleTvVolume == null) {
        break missingId;
      }

      // Argument order follows the field order in the constructor, not the lookup order by type;
      // keep the two in step when adding a view.
      return new VoiceSetupBinding((LinearLayout) rootView, HDMIAudioLayout, HDMIAudioLogo,
          HDMIAudioProgress, HDMIAudioVolume, USBAudioLayout, USBAudioLogo, USBAudioProgress,
          USBAudioVolume, titleDeviceVolume, titleTvVolume);
    }
    // id holds the id of the lookup that failed, because it is assigned right before each lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

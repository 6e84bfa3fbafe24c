/*
 * Binds the setting layout: inflate builds the tree from R.layout.setting, and bind resolves
 * fifteen children (five LinearLayouts, four RelativeLayouts, one ImageView and five TextViews)
 * before the private constructor stores them. A lookup that comes back null stops bind and raises
 * a NullPointerException naming that id, so no instance exists with a missing view.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

/**
 * Every field is public and final, so callers can use aboutBn, ivBack and the rest directly
 * without further searching.
 */
public final class SettingBinding implements ViewBinding {
  /**
   * The root returned by getRoot; unlike the fields below it is not found by id, only cast from
   * the view passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout aboutBn;

  @NonNull
  public final LinearLayout audioSetupBn;

  @NonNull
  public final RelativeLayout audioSetupRelLayout;

  @NonNull
  public final LinearLayout connectSetupBn;

  @NonNull
  public final RelativeLayout connectSetupRelLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout personInfoBn;

  @NonNull
  public final RelativeLayout personalInfoRelLayout;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvAudioSetup;

  @NonNull
  public final TextView tvPersonInfo;

  @NonNull
  public final TextView tvVideoSetup;

  @NonNull
  public final TextView tvWifi;

  @NonNull
  public final LinearLayout videoSetupBn;

  @NonNull
  public final RelativeLayout videoSetupRelLayout;

  /**
   * Private, so bind is the only path that creates an instance; arguments must follow the order
   * used in the return of bind.
   */
  private SettingBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout aboutBn,
      @NonNull LinearLayout audioSetupBn, @NonNull RelativeLayout audioSetupRelLayout,
      @NonNull LinearLayout connectSetupBn, @NonNull RelativeLayout connectSetupRelLayout,
      @NonNull ImageView ivBack, @NonNull LinearLayout personInfoBn,
      @NonNull RelativeLayout personalInfoRelLayout, @NonNull TextView tvAbout,
      @NonNull TextView tvAudioSetup, @NonNull TextView tvPersonInfo, @NonNull TextView tvVideoSetup,
      @NonNull TextView tvWifi, @NonNull LinearLayout videoSetupBn,
      @NonNull RelativeLayout videoSetupRelLayout) {
    this.rootView = rootView;
    this.aboutBn = aboutBn;
    this.audioSetupBn = audioSetupBn;
    this.audioSetupRelLayout = audioSetupRelLayout;
    this.connectSetupBn = connectSetupBn;
    this.connectSetupRelLayout = connectSetupRelLayout;
    this.ivBack = ivBack;
    this.personInfoBn = personInfoBn;
    this.personalInfoRelLayout = personalInfoRelLayout;
    this.tvAbout = tvAbout;
    this.tvAudioSetup = tvAudioSetup;
    this.tvPersonInfo = tvPersonInfo;
    this.tvVideoSetup = tvVideoSetup;
    this.tvWifi = tvWifi;
    this.videoSetupBn = videoSetupBn;
    this.videoSetupRelLayout = videoSetupRelLayout;
  }

  /**
   * Gives back the RelativeLayout root under which all fifteen bound children sit.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates without a parent and leaves the root detached.
   */
  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is required when attachToParent is true, since addView is called on it; the
   * root is added before bind runs, so a failed lookup can leave it attached.
   */
  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the new root, not parent, which is the view bind
    // has to search.
    View root = inflater.inflate(R.layout.setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks each id up in a fixed order from aboutBn to videoSetupRelLayout; if tv_about were
   * missing, id would be R.id.tv_about at the break and the six lookups after it would be skipped.
   */
  @NonNull
  public static SettingBinding bind(@NonNull View rootView) {
    int id;
    // Any break jumps past the return to the error path, which is reached only for a missing view.
    missingId: {
      id = R.id.aboutBn;
      LinearLayout aboutBn = ViewBindings.findChildViewById(rootView, id);
      if (aboutBn == null) {
        break missingId;
      }

      id = R.id.audioSetupBn;
      LinearLayout audioSetupBn = ViewBindings.findChildViewById(rootView, id);
      if (audioSetupBn == null) {
        break missingId;
      }

      id = R.id.audioSetupRelLayout;
      RelativeLayout audioSetupRelLayout = ViewBindings.findChildViewById(rootView, id);
      if (audioSetupRelLayout == null) {
        break missingId;
      }

      id = R.id.connectSetupBn;
      LinearLayout connectSetupBn = ViewBindings.findChildViewById(rootView, id);
      if (connectSetupBn == null) {
        break missingId;
      }

      id = R.id.connectSetupRelLayout;
      RelativeLayout connectSetupRelLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectSetupRelLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.personInfoBn;
      LinearLayout personInfoBn = ViewBindings.findChildViewById(rootView, id);
      if (personInfoBn == null) {
        break missingId;
      }

      id = R.id.personalInfoRelLayout;
      RelativeLayout personalInfoRelLayout = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoRelLayout == null) {
        break missingId;
      }

      id = R.id.tv_about;
      TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_audioSetup;
      TextView tvAudioSetup = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioSetup == null) {
        break missingId;
      }

      id = R.id.tv_personInfo;
      TextView tvPersonInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonInfo == null) {
        break missingId;
      }

      id = R.id.tv_videoSetup;
      TextView tvVideoSetup = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoSetup == null) {
        break missingId;
      }

      id = R.id.tv_wifi;
      TextView tvWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvWifi == null) {
        break missingId;
      }

      id = R.id.videoSetupBn;
      LinearLayout videoSetupBn = ViewBindings.findChildViewById(rootView, id);
      if (videoSetupBn == null) {
        break missingId;
      }

      id = R.id.videoSetupRelLayout;
      RelativeLayout videoSetupRelLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoSetupRelLayout == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with ClassCastException, after all fifteen
      // lookups have passed.
      return new SettingBinding((RelativeLayout) rootView, aboutBn, audioSetupBn, audioSetupRelLayout,
          connectSetupBn, connectSetupRelLayout, ivBack, personInfoBn, personalInfoRelLayout,
          tvAbout, tvAudioSetup, tvPersonInfo, tvVideoSetup, tvWifi, videoSetupBn,
          videoSetupRelLayout);
    }
    // id still holds the failing lookup's value, which getResourceName turns into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

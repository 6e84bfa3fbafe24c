/*
 * Declares the typed binding for the AI translation settings popup. It holds twenty-five view
 * fields: one Button, two ImageViews, one LinearLayout, nine RelativeLayouts, three SwitchCompats,
 * eight TextViews and one plain View, plus a bindable viewmodel. The fields are public and final
 * and are set once in the constructor, so callers reach the views directly through them. The
 * inflate overloads end in inflateInternal with R.layout.popupwindow_ai_translate, and the bind
 * overloads return the binding of an existing view. A concrete subclass maps ids to slots and
 * implements setViewmodel.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public abstract class PopupwindowAiTranslateBinding extends ViewDataBinding {
  /**
   * Fields are declared in field-name order, not layout order; the slot each one comes from is
   * fixed by the subclass's id table.
   */
  @NonNull
  public final Button btnShowEngine;

  @NonNull
  public final ImageView ivDialSettingBack;

  @NonNull
  public final ImageView ivQrCodeSummary;

  @NonNull
  public final LinearLayout llDialAiTranslate;

  /**
   * Each of the nine RelativeLayout fields maps to one id in the subclass table; for example,
   * rlAiTranslate comes from R.id.rl_ai_translate at slot 17.
   */
  @NonNull
  public final RelativeLayout rlAiTranslate;

  @NonNull
  public final RelativeLayout rlLocalAudioToTextLanguage;

  @NonNull
  public final RelativeLayout rlMeetingRecord;

  @NonNull
  public final RelativeLayout rlRemoteSpeechEngine;

  @NonNull
  public final RelativeLayout rlRemoteVoiceToText;

  @NonNull
  public final RelativeLayout rlSpeechEngine;

  @NonNull
  public final RelativeLayout rlTranslate;

  @NonNull
  public final RelativeLayout rlTranslateEngine;

  @NonNull
  public final RelativeLayout rlVoiceToText;

  /**
   * The binding keeps no copy of the switches' checked state, so that state is read from and
   * written to these views directly.
   */
  @NonNull
  public final SwitchCompat scAiTranslate;

  @NonNull
  public final SwitchCompat scMeetingRecord;

  @NonNull
  public final SwitchCompat scVoiceToText;

  /**
   * No text here is bound to the viewmodel, so anything shown in these TextViews must be set
   * through the fields.
   */
  @NonNull
  public final TextView tvLocalAudioToTextLanguage;

  @NonNull
  public final TextView tvMeetingRecordTip;

  @NonNull
  public final TextView tvRemoteAudioToTextLanguage;

  @NonNull
  public final TextView tvRemoteSpeechEngine;

  @NonNull
  public final TextView tvSpeechEngine;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTranslate;

  @NonNull
  public final TextView tvTranslateEngine;

  /**
   * Mapped from R.id.v_outside, the last id in the subclass table, at slot 25.
   */
  @NonNull
  public final View vOutside;

  @Bindable
  protected View mViewmodel;

  /**
   * Parameter order must match the argument order of the subclass's super call. Swapping two
   * arguments of the same type, such as two RelativeLayouts, would still compile but would put the
   * wrong views in the fields.
   */
  protected PopupwindowAiTranslateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnShowEngine, ImageView ivDialSettingBack,
      ImageView ivQrCodeSummary, LinearLayout llDialAiTranslate, RelativeLayout rlAiTranslate,
      RelativeLayout rlLocalAudioToTextLanguage, RelativeLayout rlMeetingRecord,
      RelativeLayout rlRemoteSpeechEngine, RelativeLayout rlRemoteVoiceToText,
      RelativeLayout rlSpeechEngine, RelativeLayout rlTranslate, RelativeLayout rlTranslateEngine,
      RelativeLayout rlVoiceToText, SwitchCompat scAiTranslate, SwitchCompat scMeetingRecord,
      SwitchCompat scVoiceToText, TextView tvLocalAudioToTextLanguage, TextView tvMeetingRecordTip,
      TextView tvRemoteAudioToTextLanguage, TextView tvRemoteSpeechEngine, TextView tvSpeechEngine,
      TextView tvTitle, TextView tvTranslate, TextView tvTranslateEngine, View vOutside) {
    // The subclass passes 0 for the local field count, so there are no observable fields for the
    // binding to watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnShowEngine = btnShowEngine;
    this.ivDialSettingBack = ivDialSettingBack;
    this.ivQrCodeSummary = ivQrCodeSummary;
    this.llDialAiTranslate = llDialAiTranslate;
    this.rlAiTranslate = rlAiTranslate;
    this.rlLocalAudioToTextLanguage = rlLocalAudioToTextLanguage;
    this.rlMeetingRecord = rlMeetingRecord;
    this.rlRemoteSpeechEngine = rlRemoteSpeechEngine;
    this.rlRemoteVoiceToText = rlRemoteVoiceToText;
    this.rlSpeechEngine = rlSpeechEngine;
    this.rlTranslate = rlTranslate;
    this.rlTranslateEngine = rlTranslateEngine;
    this.rlVoiceToText = rlVoiceToText;
    this.scAiTranslate = scAiTranslate;
    this.scMeetingRecord = scMeetingRecord;
    this.scVoiceToText = scVoiceToText;
    this.tvLocalAudioToTextLanguage = tvLocalAudioToTextLanguage;
    this.tvMeetingRecordTip = tvMeetingRecordTip;
    this.tvRemoteAudioToTextLanguage = tvRemoteAudioToTextLanguage;
    this.tvRemoteSpeechEngine = tvRemoteSpeechEngine;
    this.tvSpeechEngine = tvSpeechEngine;
    this.tvTitle = tvTitle;
    this.tvTranslate = tvTranslate;
    this.tvTranslateEngine = tvTranslateEngine;
    this.vOutside = vOutside;
  }

  public abstract void setViewmodel(@Nullable View viewmodel);

  @Nullable
  public View getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static PopupwindowAiTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowAiTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root only supplies layout parameters; with true, the
    // tree is added to it.
    return ViewDataBinding.<PopupwindowAiTranslateBinding>inflateInternal(inflater, R.layout.popupwindow_ai_translate, root, attachToRoot, component);
  }

  @NonNull
  public static PopupwindowAiTranslateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupwindowAiTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and no attach, so the caller must add the returned root to a window or
    // view itself.
    return ViewDataBinding.<PopupwindowAiTranslateBinding>inflateInternal(inflater, R.layout.popupwindow_ai_translate, null, false, component);
  }

  public static PopupwindowAiTranslateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupwindowAiTranslateBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the view's binding was made for R.layout.popupwindow_ai_translate.
    return (PopupwindowAiTranslateBinding)bind(component, view, R.layout.popupwindow_ai_translate);
  }
}

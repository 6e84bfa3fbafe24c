/*
 * Exposes the views of the include_ai_translate layout as typed, non-null final fields and
 * provides static entry points that either inflate that layout or attach to a view already
 * inflated from it. Each entry point ends in the data binding library's inflate or bind routine.
 * That routine builds the concrete subclass and passes the located views up to the protected
 * constructor, which stores them. The only bindable state is a View held in mViewmodel, and the
 * subclass decides what storing it does.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public abstract class IncludeAiTranslateBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivQrCodeSummary;

  @NonNull
  public final LinearLayout llDialAiTranslate;

  @NonNull
  public final RelativeLayout rlLocalAudioToTextLanguage;

  @NonNull
  public final RelativeLayout rlLocalTranslate;

  @NonNull
  public final RelativeLayout rlMeetingRecord;

  @NonNull
  public final RelativeLayout rlRemoteTranslate;

  @NonNull
  public final RelativeLayout rlRemoteVoiceToText;

  @NonNull
  public final RelativeLayout rlVoiceToText;

  @NonNull
  public final SwitchCompat scMeetingRecord;

  @NonNull
  public final SwitchCompat scVoiceToText;

  @NonNull
  public final TextView tvLocalAudioToTextLanguage;

  @NonNull
  public final TextView tvLocalTranslateLanguage;

  @NonNull
  public final TextView tvRemoteAudioToTextLanguage;

  @NonNull
  public final TextView tvRemoteTranslateLanguage;

  /**
   * Bindable holder for the layout variable. It is typed as a plain View, and getViewmodel returns
   * whatever the subclass stored, which is null until set.
   */
  @Bindable
  protected View mViewmodel;

  /**
   * Receives the views in the order the subclass located them. _localFieldCount tells the base
   * class how many observable slots to reserve for change tracking.
   */
  protected IncludeAiTranslateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivQrCodeSummary, LinearLayout llDialAiTranslate,
      RelativeLayout rlLocalAudioToTextLanguage, RelativeLayout rlLocalTranslate,
      RelativeLayout rlMeetingRecord, RelativeLayout rlRemoteTranslate,
      RelativeLayout rlRemoteVoiceToText, RelativeLayout rlVoiceToText,
      SwitchCompat scMeetingRecord, SwitchCompat scVoiceToText,
      TextView tvLocalAudioToTextLanguage, TextView tvLocalTranslateLanguage,
      TextView tvRemoteAudioToTextLanguage, TextView tvRemoteTranslateLanguage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivQrCodeSummary = ivQrCodeSummary;
    this.llDialAiTranslate = llDialAiTranslate;
    this.rlLocalAudioToTextLanguage = rlLocalAudioToTextLanguage;
    this.rlLocalTranslate = rlLocalTranslate;
    this.rlMeetingRecord = rlMeetingRecord;
    this.rlRemoteTranslate = rlRemoteTranslate;
    this.rlRemoteVoiceToText = rlRemoteVoiceToText;
    this.rlVoiceToText = rlVoiceToText;
    this.scMeetingRecord = scMeetingRecord;
    this.scVoiceToText = scVoiceToText;
    this.tvLocalAudioToTextLanguage = tvLocalAudioToTextLanguage;
    this.tvLocalTranslateLanguage = tvLocalTranslateLanguage;
    this.tvRemoteAudioToTextLanguage = tvRemoteAudioToTextLanguage;
    this.tvRemoteTranslateLanguage = tvRemoteTranslateLanguage;
  }

  /**
   * The concrete subclass decides whether storing the value also marks the binding dirty and
   * schedules a rebind.
   */
  public abstract void setViewmodel(@Nullable View viewmodel);

  @Nullable
  public View getViewmodel() {
    return mViewmodel;
  }

  /**
   * This overload, like the other overloads without a component, passes DataBindingUtil's default
   * component.
   */
  @NonNull
  public static IncludeAiTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is false, root only supplies layout parameters, and the caller must add the
   * returned root view to a parent itself.
   */
  @NonNull
  @Deprecated
  public static IncludeAiTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IncludeAiTranslateBinding>inflateInternal(inflater, R.layout.include_ai_translate, root, attachToRoot, component);
  }

  @NonNull
  public static IncludeAiTranslateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so the returned root gets no layout parameters
   * from a parent.
   */
  @NonNull
  @Deprecated
  public static IncludeAiTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IncludeAiTranslateBinding>inflateInternal(inflater, R.layout.include_ai_translate, null, false, component);
  }

  @NonNull
  public static IncludeAiTranslateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The result is cast to this type, so the view must come from include_ai_translate.
   */
  @NonNull
  @Deprecated
  public static IncludeAiTranslateBinding bind(@NonNull View view, @Nullable Object component) {
    return (IncludeAiTranslateBinding)bind(component, view, R.layout.include_ai_translate);
  }
}

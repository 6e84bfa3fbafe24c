/*
 * Declares the audio-test screen's binding: view fields that the subclass constructor fills from
 * the inflated layout, a bindable AudioTestViewModel slot, and static inflate and bind helpers
 * tied to R.layout.activity_audio_test. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the ones that take one.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.device.AudioTestViewModel;

public abstract class ActivityAudioTestBinding extends ViewDataBinding {
  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button button;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final Group groupAudioPlay;

  @NonNull
  public final Group groupMicTest;

  @NonNull
  public final LottieAnimationView lottieAnimationView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final View view7;

  /**
   * Set only through the subclass's setViewModel; the getter can return null until then.
   */
  @Bindable
  protected AudioTestViewModel mViewModel;

  /**
   * _localFieldCount is the number of observed fields; the subclass passes 0 because no view-model
   * state is observed.
   */
  protected ActivityAudioTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnBack, Button button, Button button2, Button button3, Group groupAudioPlay,
      Group groupMicTest, LottieAnimationView lottieAnimationView, ProgressBar progressBar,
      TextView textView10, TextView textView12, View view7) {
    // The base class must be set up before the view fields are assigned, since it holds the root
    // and field count.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.button = button;
    this.button2 = button2;
    this.button3 = button3;
    this.groupAudioPlay = groupAudioPlay;
    this.groupMicTest = groupMicTest;
    this.lottieAnimationView = lottieAnimationView;
    this.progressBar = progressBar;
    this.textView10 = textView10;
    this.textView12 = textView12;
    this.view7 = view7;
  }

  @Nullable
  public AudioTestViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable AudioTestViewModel viewModel);

  @NonNull
  public static ActivityAudioTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAudioTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding; root and attachToRoot have the
    // usual LayoutInflater meaning.
    return ViewDataBinding.<ActivityAudioTestBinding>inflateInternal(inflater, R.layout.activity_audio_test, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAudioTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAudioTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false returns the view unattached, for the caller to place.
    return ViewDataBinding.<ActivityAudioTestBinding>inflateInternal(inflater, R.layout.activity_audio_test, null, false, component);
  }

  public static ActivityAudioTestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAudioTestBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated from activity_audio_test, without inflating it again.
    return (ActivityAudioTestBinding)bind(component, view, R.layout.activity_audio_test);
  }
}

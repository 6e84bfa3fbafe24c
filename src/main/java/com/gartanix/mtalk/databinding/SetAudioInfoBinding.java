/*
 * Connects the set_audio_info layout to typed references: the static inflate methods build the
 * view tree and pass its root to bind, which finds each required child by resource id and hands
 * them all to the private constructor. Bind resolves 27 children, three TextViews and twenty-four
 * MSelectViews, in a fixed order and stops at the first one it cannot find, turning that id into a
 * resource name for a NullPointerException. An instance holds only final references, so nothing in
 * it changes after construction.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.MSelectView;

/**
 * The constructor is private, so bind is the only way to get an instance; each public field is set
 * once and can be read directly instead of searching the tree again.
 */
public final class SetAudioInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view bind received, cast to ScrollView, not a child found by
   * id.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The three TextView fields hold the children under the audio_*_set_dialog ids; bind throws
   * before construction if any is absent, which is what keeps the NonNull promise true.
   */
  @NonNull
  public final TextView audioCancelSetDialog;

  @NonNull
  public final TextView audioQuitSetDialog;

  @NonNull
  public final TextView audioSavedSetDialog;

  /**
   * Each MSelectView field from here to msvVoiceDetection holds the child under the msv_ id with
   * the same stem; the lookup result is assigned to this declared type, so a view of another class
   * under that id fails with a ClassCastException inside bind.
   */
  @NonNull
  public final MSelectView msvEchoCancellerLmsl;

  @NonNull
  public final MSelectView msvEchoCancellerMobileMode;

  @NonNull
  public final MSelectView msvEchoCancellerSwitch;

  @NonNull
  public final MSelectView msvEchoCancellerUseLegacyAec;

  @NonNull
  public final MSelectView msvGainController1AnalogLevelMaximum;

  @NonNull
  public final MSelectView msvGainController1AnalogLevelMinimum;

  @NonNull
  public final MSelectView msvGainController1CompressionGainDb;

  @NonNull
  public final MSelectView msvGainController1EnableLimiter;

  @NonNull
  public final MSelectView msvGainController1Mode;

  @NonNull
  public final MSelectView msvGainController1Switch;

  @NonNull
  public final MSelectView msvGainController1TargetLevelDbfs;

  @NonNull
  public final MSelectView msvGainController2AdaptiveDigitalSwitch;

  @NonNull
  public final MSelectView msvGainController2ExtraSaturationMarginDb;

  @NonNull
  public final MSelectView msvGainController2FixedDigitalGainDb;

  @NonNull
  public final MSelectView msvGainController2LevelEstimator;

  @NonNull
  public final MSelectView msvGainController2Switch;

  @NonNull
  public final MSelectView msvGainController2UseSaturationProtector;

  @NonNull
  public final MSelectView msvLevelEstimation;

  @NonNull
  public final MSelectView msvNoiseSuppressionLevel;

  @NonNull
  public final MSelectView msvNoiseSuppressionSwitch;

  @NonNull
  public final MSelectView msvPreAmplifierFixedGainFactor;

  @NonNull
  public final MSelectView msvPreAmplifierSwitch;

  @NonNull
  public final MSelectView msvResidualEchoDetector;

  @NonNull
  public final MSelectView msvVoiceDetection;

  /**
   * bind fills this with the root itself, so streamScrollView and getRoot() are the same object
   * for every instance.
   */
  @NonNull
  public final ScrollView streamScrollView;

  /**
   * Arguments are taken by position in the order used by the return in bind; most parameters share
   * one type, so two swapped arguments would still compile and wire views to the wrong fields.
   */
  private SetAudioInfoBinding(@NonNull ScrollView rootView, @NonNull TextView audioCancelSetDialog,
      @NonNull TextView audioQuitSetDialog, @NonNull TextView audioSavedSetDialog,
      @NonNull MSelectView msvEchoCancellerLmsl, @NonNull MSelectView msvEchoCancellerMobileMode,
      @NonNull MSelectView msvEchoCancellerSwitch,
      @NonNull MSelectView msvEchoCancellerUseLegacyAec,
      @NonNull MSelectView msvGainController1AnalogLevelMaximum,
      @NonNull MSelectView msvGainController1AnalogLevelMinimum,
      @NonNull MSelectView msvGainController1CompressionGainDb,
      @NonNull MSelectView msvGainController1EnableLimiter,
      @NonNull MSelectView msvGainController1Mode, @NonNull MSelectView msvGainController1Switch,
      @NonNull MSelectView msvGainController1TargetLevelDbfs,
      @NonNull MSelectView msvGainController2AdaptiveDigitalSwitch,
      @NonNull MSelectView msvGainController2ExtraSaturationMarginDb,
      @NonNull MSelectView msvGainController2FixedDigitalGainDb,
      @NonNull MSelectView msvGainController2LevelEstimator,
      @NonNull MSelectView msvGainController2Switch,
      @NonNull MSelectView msvGainController2UseSaturationProtector,
      @NonNull MSelectView msvLevelEstimation, @NonNull MSelectView msvNoiseSuppressionLevel,
      @NonNull MSelectView msvNoiseSuppressionSwitch,
      @NonNull MSelectView msvPreAmplifierFixedGainFactor,
      @NonNull MSelectView msvPreAmplifierSwitch, @NonNull MSelectView msvResidualEchoDetector,
      @NonNull MSelectView msvVoiceDetection, @NonNull ScrollView streamScrollView) {
    this.rootView = rootView;
    this.audioCancelSetDialog = audioCancelSetDialog;
    this.audioQuitSetDialog = audioQuitSetDialog;
    this.audioSavedSetDialog = audioSavedSetDialog;
    this.msvEchoCancellerLmsl = msvEchoCancellerLmsl;
    this.msvEchoCancellerMobileMode = msvEchoCancellerMobileMode;
    this.msvEchoCancellerSwitch = msvEchoCancellerSwitch;
    this.msvEchoCancellerUseLegacyAec = msvEchoCancellerUseLegacyAec;
    this.msvGainController1AnalogLevelMaximum = msvGainController1AnalogLevelMaximum;
    this.msvGainController1AnalogLevelMinimum = msvGainController1AnalogLevelMinimum;
    this.msvGainController1CompressionGainDb = msvGainController1CompressionGainDb;
    this.msvGainController1EnableLimiter = msvGainController1EnableLimiter;
    this.msvGainController1Mode = msvGainController1Mode;
    this.msvGainController1Switch = msvGainController1Switch;
    this.msvGainController1TargetLevelDbfs = msvGainController1TargetLevelDbfs;
    this.msvGainController2AdaptiveDigitalSwitch = msvGainController2AdaptiveDigitalSwitch;
    this.msvGainController2ExtraSaturationMarginDb = msvGainController2ExtraSaturationMarginDb;
    this.msvGainController2FixedDigitalGainDb = msvGainController2FixedDigitalGainDb;
    this.msvGainController2LevelEstimator = msvGainController2LevelEstimator;
    this.msvGainController2Switch = msvGainController2Switch;
    this.msvGainController2UseSaturationProtector = msvGainController2UseSaturationProtector;
    this.msvLevelEstimation = msvLevelEstimation;
    this.msvNoiseSuppressionLevel = msvNoiseSuppressionLevel;
    this.msvNoiseSuppressionSwitch = msvNoiseSuppressionSwitch;
    this.msvPreAmplifierFixedGainFactor = msvPreAmplifierFixedGainFactor;
    this.msvPreAmplifierSwitch = msvPreAmplifierSwitch;
    this.msvResidualEchoDetector = msvResidualEchoDetector;
    this.msvVoiceDetection = msvVoiceDetection;
    this.streamScrollView = streamScrollView;
  }

  /**
   * Gives back the ScrollView root that holds all the bound children, as the ViewBinding contract
   * requires.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root stays detached and gets no layout params from a
   * container.
   */
  @NonNull
  public static SetAudioInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static SetAudioInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the new root rather than parent, which is the view
    // bind must search; parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.set_audio_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is added to parent before this runs, so a missing child can throw here while the
    // root is already attached.
    return bind(root);
  }

  /**
   * Works on an already inflated root and inflates nothing itself; the root must be a ScrollView,
   * or the cast near the end throws ClassCastException after all lookups have passed.
   */
  @NonNull
  public static SetAudioInfoBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that failed.
    int id;
    // The block ends either in the return or in a break, so the error path after it runs only when
    // a view is missing.
    missingId: {
      // Worked case: if audio_cancel_set_dialog is found but audio_quit_set_dialog is not, id
      // holds R.id.audio_quit_set_dialog when the break runs, so the message names that id and the
      // 25 later lookups never happen.
      id = R.id.audio_cancel_set_dialog;
      // Searches below rootView for the id; the order of these checks only decides which missing
      // id is reported, since all 27 are required.
      TextView audioCancelSetDialog = ViewBindings.findChildViewById(rootView, id);
      if (audioCancelSetDialog == null) {
        break missingId;
      }

      id = R.id.audio_quit_set_dialog;
      TextView audioQuitSetDialog = ViewBindings.findChildViewById(rootView, id);
      if (audioQuitSetDialog == null) {
        break missingId;
      }

      id = R.id.audio_saved_set_dialog;
      TextView audioSavedSetDialog = ViewBindings.findChildViewById(rootView, id);
      if (audioSavedSetDialog == null) {
        break missingId;
      }

      id = R.id.msv_echoCanceller_lmsl;
      MSelectView msvEchoCancellerLmsl = ViewBindings.findChildViewById(rootView, id);
      if (msvEchoCancellerLmsl == null) {
        break missingId;
      }

      id = R.id.msv_echoCanceller_mobile_mode;
      MSelectView msvEchoCancellerMobileMode = ViewBindings.findChildViewById(rootView, id);
      if (msvEchoCancellerMobileMode == null) {
        break missingId;
      }

      id = R.id.msv_echoCanceller_switch;
      MSelectView msvEchoCancellerSwitch = ViewBindings.findChildViewById(rootView, id);
      if (msvEchoCancellerSwitch == null) {
        break missingId;
      }

      id = R.id.msv_echoCanceller_use_legacy_aec;
      MSelectView msvEchoCancellerUseLegacyAec = ViewBindings.findChildViewById(rootView, id);
      if (msvEchoCancellerUseLegacyAec == null) {
        break missingId;
      }

      id = R.id.msv_gain_controller1_analog_level_maximum;
      MSelectView msvGainController1AnalogLevelMaximum = ViewBindings.findChildViewById(rootView, id);
      if (msvGainController1AnalogLevelMaximum == null) {
        break missingId;
      }

      id = R.id.msv_gain_controller1_analog_level_minimum;
      MSelectView msvGainController1AnalogLevelMinimum = ViewBindings.findChildViewById(rootView, id);
      if (msvGainController1AnalogLevelMinimum == null) {
        break missingId;
      }

      id = R.id.msv_gain_controller1_compression_gain_db;
      MSelectView msvGainController1CompressionGainDb = ViewBindings.findChildViewById(rootView, id);
      if (msvGainController1CompressionGainDb == null) {
        break missingId;
      }

      id = R.id.msv_gain_controller1_enable_limiter;
      MSelectView msvGainController1EnableLimiter = ViewBindings.findChildViewById(rootView, id);
      if (msvGainController1EnableLimiter == null) {
        break missingId;
      }

      id = R.id.msv_gain_controller1_mode;
      MSelectView msvGainController1Mode = ViewBindings.findChildViewById(rootView, id);
      if (msvGainController1Mode == null) {
        break missingId;
      }

      id = R.id.msv_gain_controller1_switch;
      MSelectView msvGainController1Switch = ViewBindings.findChildViewById(rootView, id);
      if (msvGainController1Switch == null) {
        break missingId;
      }

      id = R.id.msv_gain_controller1_target_level_dbfs;
      MSelectView msvGainController1TargetLevelDbfs = ViewBindings.findChildViewById(rootView, id);
      if (msvGainController1TargetLevelDbfs == null) {
        break missingId;
      }

      id = R.id.msv_gain_controller2_adaptive_digital_switch;
      MSelectView msvGainController2AdaptiveDigitalSwitch = ViewBindings.findChildViewById(rootView, id);
      if (msvGainController2AdaptiveDigitalSwitch == null) {
        break missingId;
      }

      id = R.id.msv_gain_controller2_extra_saturation_margin_db;
      MSelectView msvGainController2ExtraSaturationMarginDb = ViewBindings.findChildViewById(rootView, id);
      if (msvGainController2ExtraSaturationMarginDb == null) {
        break missingId;
      }

      id = R.id.msv_gain_controller2_fixed_digital_gain_db;
      MSelectView msvGainController2FixedDigitalGainDb = ViewBindings.findChildViewById(rootView, id);
      if (msvGainController2FixedDigitalGainDb == null) {
        break missingId;
      }

      id = R.id.msv_gain_controller2_level_estimator;
      MSelectView msvGainController2LevelEstimator = ViewBindings.findChildViewById(rootView, id);
      if (msvGainController2LevelEstimator == null) {
        break missingId;
      }

      id = R.id.msv_gain_controller2_switch;
      MSelectView msvGainController2Switch = ViewBindings.findChildViewById(rootView, id);
      if (msvGainController2Switch == null) {
        break missingId;
      }

      id = R.id.msv_gain_controller2_use_saturation_protector;
      MSelectView msvGainController2UseSaturationProtector = ViewBindings.findChildViewById(rootView, id);
      if (msvGainController2UseSaturationProtector == null) {
        break missingId;
      }

      id = R.id.msv_level_estimation;
      MSelectView msvLevelEstimation = ViewBindings.findChildViewById(rootView, id);
      if (msvLevelEstimation == null) {
        break missingId;
      }

      id = R.id.msv_noise_suppression_level;
      MSelectView msvNoiseSuppressionLevel = ViewBindings.findChildViewById(rootView, id);
      if (msvNoiseSuppressionLevel == null) {
        break missingId;
      }

      id = R.id.msv_noise_suppression_switch;
      MSelectView msvNoiseSuppressionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (msvNoiseSuppressionSwitch == null) {
        break missingId;
      }

      id = R.id.msv_pre_amplifier_fixed_gain_factor;
      MSelectView msvPreAmplifierFixedGainFactor = ViewBindings.findChildViewById(rootView, id);
      if (msvPreAmplifierFixedGainFactor == null) {
        break missingId;
      }

      id = R.id.msv_pre_amplifier_switch;
      MSelectView msvPreAmplifierSwitch = ViewBindings.findChildViewById(rootView, id);
      if (msvPreAmplifierSwitch == null) {
        break missingId;
      }

      id = R.id.msv_residual_echo_detector;
      MSelectView msvResidualEchoDetector = ViewBindings.findChildViewById(rootView, id);
      if (msvResidualEchoDetector == null) {
        break missingId;
      }

      id = R.id.msv_voice_detection;
      MSelectView msvVoiceDetection = ViewBindings.findChildViewById(rootView, id);
      if (msvVoiceDetection == null) {
        break missingId;
      }

      // No separate child is looked up for this field; the root itself fills it.
      ScrollView streamScrollView = (ScrollView) rootView;

      // Reached only when every lookup above returned non-null, so each argument satisfies its
      // NonNull annotation.
      return new SetAudioInfoBinding((ScrollView) rootView, audioCancelSetDialog, audioQuitSetDialog,
          audioSavedSetDialog, msvEchoCancellerLmsl, msvEchoCancellerMobileMode,
          msvEchoCancellerSwitch, msvEchoCancellerUseLegacyAec,
          msvGainController1AnalogLevelMaximum, msvGainController1AnalogLevelMinimum,
          msvGainController1CompressionGainDb, msvGainController1EnableLimiter,
          msvGainController1Mode, msvGainController1Switch, msvGainController1TargetLevelDbfs,
          msvGainController2AdaptiveDigitalSwitch, msvGainController2ExtraSaturationMarginDb,
          msvGainController2FixedDigitalGainDb, msvGainController2LevelEstimator,
          msvGainController2Switch, msvGainController2UseSaturationProtector, msvLevelEstimation,
          msvNoiseSuppressionLevel, msvNoiseSuppressionSwitch, msvPreAmplifierFixedGainFactor,
          msvPreAmplifierSwitch, msvResidualEchoDetector, msvVoiceDetection, streamScrollView);
    }
    // getResourceName turns the integer id into a readable package:type/entry name for the
    // message; this local String shares its name with the block label, but labels and variables
    // live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

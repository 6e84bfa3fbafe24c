/*
 * Holds one mutable set of audio-processing settings as flat fields, one group per prefix
 * (pre-amplifier, high-pass filter, echo canceller, noise suppression, voice detection, two gain
 * controllers, residual echo detector, level estimation). The constructor takes every value at
 * once and turns the three integer-coded choices into enum constants. Each of those three choices
 * can then be read back either as the enum or as its ordinal through the getInt getters. Setters
 * replace single values without any check. configToString flattens the whole state into one line
 * of text, with the enum choices printed as ordinals.
 */
package org.webrtc;

import java.util.Locale;

/**
 * Instances have no synchronization, so a Config that is changed through its setters while another
 * thread reads it gives no ordering guarantee.
 */
public class Config {

  /**
   * Ordinals follow declaration order, kLow 0 through kVeryHigh 3, and the constructor's index
   * mapping agrees with them. Reordering or inserting constants changes what
   * getIntNoiseSuppression_level and configToString report, and it breaks that agreement.
   */
  public enum Level {
    kLow,
    kModerate,
    kHigh,
    kVeryHigh,
  }

  /**
   * Ordinals are kAdaptiveAnalog 0, kAdaptiveDigital 1 and kFixedDigital 2, matching the indices
   * the constructor accepts for gainController1_modeIndex.
   */
  public enum Mode {
    kAdaptiveAnalog,
    kAdaptiveDigital,
    kFixedDigital
  }

  /**
   * kRms has ordinal 0 and kPeak ordinal 1, which match the indices the constructor accepts for
   * the level-estimator choice.
   */
  public enum LevelEstimator {
    kRms,
    kPeak
  }

  /**
   * Fields are package-private, so other classes in org.webrtc can read or overwrite them directly
   * without going through the setters.
   */
  boolean preAmplifier_enabled;
  float preAmplifier_fixedGainFactor;

  boolean highPassFilter_enabled;

  boolean echoCanceller_enabled;
  boolean echoCanceller_mobileMode;
  boolean echoCanceller_legacyModerateSuppressionLevel;
  boolean echoCanceller_useLegacyAec;

  boolean noiseSuppression_enabled;
  /**
   * The constructor always sets this to a non-null constant, but setNoiseSuppression_level can
   * later store null.
   */
  Level noiseSuppression_level;

  boolean voiceDetection_enabled;

  boolean gainController1_enabled;
  Mode gainController1_mode;
  /**
   * The gain-controller-1 integers are stored exactly as given; nothing here checks them against
   * each other, so a minimum above the maximum is kept as is.
   */
  int gainController1_targetLevelDbfs;
  int gainController1_compressionGainDb;
  boolean gainController1_enableLimiter;
  int gainController1_analogLevelMinimum;
  int gainController1_analogLevelMaximum;

  boolean gainController2_enabled;
  float gainController2_fixedDigital_gainDb;
  boolean gainController2_adaptiveDigital_enabled;
  LevelEstimator gainController2_adaptiveDigital_levelEstimator;
  boolean gainController2_adaptiveDigital_useSaturationProtector;
  /**
   * Like the fixed-digital gain, this float is stored without a range check, and configToString
   * prints it with six decimals.
   */
  float gainController2_adaptiveDigital_extraSaturationMargin_db;
  boolean residualEchoDetector_enabled;
  boolean levelEstimation_enabled;

  /**
   * Arguments are positional, and many neighbours share a type, so two swapped booleans or ints
   * compile silently. The three enum choices arrive as integer indices and are resolved below,
   * with a fallback for any unmatched value.
   */
  public Config(boolean preAmplifier_enabled,
                float preAmplifier_fixedGainFactor,
                boolean highPassFilter_enabled,
                boolean echoCanceller_enabled,
                boolean echoCanceller_mobileMode,
                boolean echoCanceller_legacyModerateSuppressionLevel,
                boolean echoCanceller_useLegacyAec,
                boolean noiseSuppression_enabled,
                int noiseSuppression_levelIndex,
                boolean voiceDetection_enabled,
                boolean gainController1_enabled,
                int gainController1_modeIndex,
                int gainController1_targetLevelDbfs,
                int gainController1_compressionGainDb,
                boolean gainController1_enableLimiter,
                int gainController1_analogLevelMinimum,
                int gainController1_analogLevelMaximum,
                boolean gainController2_enabled,
                float gainController2_fixedDigital_gainDb,
                boolean gainController2_adaptiveDigital_enabled,
                int gainController2_adaptiveDigital_levelEstimatorIndex,
                boolean gainController2_adaptiveDigital_useSaturationProtector,
                float gainController2_adaptiveDigital_extraSaturationMargin_db,
                boolean residualEchoDetector_enabled,
                boolean levelEstimation_enabled) {
    this.preAmplifier_enabled = preAmplifier_enabled;
    this.preAmplifier_fixedGainFactor = preAmplifier_fixedGainFactor;
    this.highPassFilter_enabled = highPassFilter_enabled;
    this.echoCanceller_enabled = echoCanceller_enabled;
    this.echoCanceller_mobileMode = echoCanceller_mobileMode;
    this.echoCanceller_legacyModerateSuppressionLevel = echoCanceller_legacyModerateSuppressionLevel;
    this.echoCanceller_useLegacyAec = echoCanceller_useLegacyAec;
    this.noiseSuppression_enabled = noiseSuppression_enabled;
    // Indices 1, 2 and 3 pick kModerate, kHigh and kVeryHigh, and every other value, including 0,
    // -1 or 7, falls to kLow. An index of 7 is therefore read back as 0 by
    // getIntNoiseSuppression_level, not as 7.
    if (noiseSuppression_levelIndex == 1) {
      this.noiseSuppression_level = Level.kModerate;
    } else if (noiseSuppression_levelIndex == 2) {
      this.noiseSuppression_level = Level.kHigh;
    } else if (noiseSuppression_levelIndex == 3) {
      this.noiseSuppression_level = Level.kVeryHigh;
    } else {
      this.noiseSuppression_level = Level.kLow;
    }
    this.voiceDetection_enabled = voiceDetection_enabled;
    this.gainController1_enabled = gainController1_enabled;
    // Index 0 gives kAdaptiveAnalog and 1 gives kAdaptiveDigital; any other value, for example 2
    // or 9, gives kFixedDigital. An input of 9 comes back as 2 from getIntGainController1_mode.
    if (gainController1_modeIndex == 0) {
      this.gainController1_mode = Mode.kAdaptiveAnalog;
    } else if (gainController1_modeIndex == 1) {
      this.gainController1_mode = Mode.kAdaptiveDigital;
    } else {
      this.gainController1_mode = Mode.kFixedDigital;
    }
    this.gainController1_targetLevelDbfs = gainController1_targetLevelDbfs;
    this.gainController1_compressionGainDb = gainController1_compressionGainDb;
    this.gainController1_enableLimiter = gainController1_enableLimiter;
    this.gainController1_analogLevelMinimum = gainController1_analogLevelMinimum;
    this.gainController1_analogLevelMaximum = gainController1_analogLevelMaximum;
    this.gainController2_enabled = gainController2_enabled;
    this.gainController2_fixedDigital_gainDb = gainController2_fixedDigital_gainDb;
    this.gainController2_adaptiveDigital_enabled = gainController2_adaptiveDigital_enabled;
    // Only 0 selects kRms; every other index, negative ones included, selects kPeak. An input of 5
    // reads back as 1.
    if (gainController2_adaptiveDigital_levelEstimatorIndex == 0) {
      this.gainController2_adaptiveDigital_levelEstimator = LevelEstimator.kRms;
    } else {
      this.gainController2_adaptiveDigital_levelEstimator = LevelEstimator.kPeak;
    }
    this.gainController2_adaptiveDigital_useSaturationProtector =
        gainController2_adaptiveDigital_useSaturationProtector;
    this.gainController2_adaptiveDigital_extraSaturationMargin_db =
        gainController2_adaptiveDigital_extraSaturationMargin_db;
    this.residualEchoDetector_enabled = residualEchoDetector_enabled;
    this.levelEstimation_enabled = levelEstimation_enabled;
  }

  public boolean isPreAmplifier_enabled() {
    return preAmplifier_enabled;
  }

  public float getPreAmplifier_fixedGainFactor() {
    return preAmplifier_fixedGainFactor;
  }

  public boolean isHighPassFilter_enabled() {
    return highPassFilter_enabled;
  }

  public boolean isEchoCanceller_enabled() {
    return echoCanceller_enabled;
  }

  public boolean isEchoCanceller_mobileMode() {
    return echoCanceller_mobileMode;
  }

  public boolean isEchoCanceller_legacyModerateSuppressionLevel() {
    return echoCanceller_legacyModerateSuppressionLevel;
  }

  public boolean isEchoCanceller_useLegacyAec() {
    return echoCanceller_useLegacyAec;
  }

  public boolean isNoiseSuppression_enabled() {
    return noiseSuppression_enabled;
  }

  /**
   * Returns the enum's position, so kHigh gives 2. This throws NullPointerException if a null
   * level was stored through the setter.
   */
  public int getIntNoiseSuppression_level() {
    return noiseSuppression_level.ordinal();
  }

  public Level getNoiseSuppression_level() {
    return noiseSuppression_level;
  }

  public boolean isVoiceDetection_enabled() {
    return voiceDetection_enabled;
  }

  public boolean isGainController1_enabled() {
    return gainController1_enabled;
  }

  /**
   * The ordinal is returned, so a mode built from index 1 reads back as 1, and kFixedDigital
   * always reads 2 whatever index produced it.
   */
  public int getIntGainController1_mode() {
    return gainController1_mode.ordinal();
  }

  public Mode getGainController1_mode() {
    return gainController1_mode;
  }

  public int getGainController1_targetLevelDbfs() {
    return gainController1_targetLevelDbfs;
  }

  public int getGainController1_compressionGainDb() {
    return gainController1_compressionGainDb;
  }

  public boolean isGainController1_enableLimiter() {
    return gainController1_enableLimiter;
  }

  public int getGainController1_analogLevelMinimum() {
    return gainController1_analogLevelMinimum;
  }

  public int getGainController1_analogLevelMaximum() {
    return gainController1_analogLevelMaximum;
  }

  public boolean isGainController2_enabled() {
    return gainController2_enabled;
  }

  public float getGainController2_fixedDigital_gainDb() {
    return gainController2_fixedDigital_gainDb;
  }

  public boolean isGainController2_adaptiveDigital_enabled() {
    return gainController2_adaptiveDigital_enabled;
  }

  /**
   * Reports 0 for kRms and 1 for kPeak; a null estimator stored via the setter makes this call
   * throw.
   */
  public int getIntGainController2_adaptiveDigital_levelEstimator() {
    return gainController2_adaptiveDigital_levelEstimator.ordinal();
  }

  public LevelEstimator getGainController2_adaptiveDigital_levelEstimator() {
    return gainController2_adaptiveDigital_levelEstimator;
  }

  public boolean isGainController2_adaptiveDigital_useSaturationProtector() {
    return gainController2_adaptiveDigital_useSaturationProtector;
  }

  public float getGainController2_adaptiveDigital_extraSaturationMargin_db() {
    return gainController2_adaptiveDigital_extraSaturationMargin_db;
  }

  public boolean isResidualEchoDetector_enabled() {
    return residualEchoDetector_enabled;
  }

  public boolean isLevelEstimation_enabled() {
    return levelEstimation_enabled;
  }

  public void setPreAmplifier_enabled(boolean preAmplifier_enabled) {
    this.preAmplifier_enabled = preAmplifier_enabled;
  }

  public void setPreAmplifier_fixedGainFactor(float preAmplifier_fixedGainFactor) {
    this.preAmplifier_fixedGainFactor = preAmplifier_fixedGainFactor;
  }

  public void setHighPassFilter_enabled(boolean highPassFilter_enabled) {
    this.highPassFilter_enabled = highPassFilter_enabled;
  }

  public void setEchoCanceller_enabled(boolean echoCanceller_enabled) {
    this.echoCanceller_enabled = echoCanceller_enabled;
  }

  public void setEchoCanceller_mobileMode(boolean echoCanceller_mobileMode) {
    this.echoCanceller_mobileMode = echoCanceller_mobileMode;
  }

  public void setEchoCanceller_legacyModerateSuppressionLevel(
      boolean echoCanceller_legacyModerateSuppressionLevel) {
    this.echoCanceller_legacyModerateSuppressionLevel =
        echoCanceller_legacyModerateSuppressionLevel;
  }

  public void setEchoCanceller_useLegacyAec(boolean echoCanceller_useLegacyAec) {
    this.echoCanceller_useLegacyAec = echoCanceller_useLegacyAec;
  }

  public void setNoiseSuppression_enabled(boolean noiseSuppression_enabled) {
    this.noiseSuppression_enabled = noiseSuppression_enabled;
  }

  /**
   * The value is stored without a null check. A null here makes getIntNoiseSuppression_level and
   * configToString throw NullPointerException when they call ordinal().
   */
  public void setNoiseSuppression_level(Level noiseSuppression_level) {
    this.noiseSuppression_level = noiseSuppression_level;
  }

  public void setVoiceDetection_enabled(boolean voiceDetection_enabled) {
    this.voiceDetection_enabled = voiceDetection_enabled;
  }

  public void setGainController1_enabled(boolean gainController1_enabled) {
    this.gainController1_enabled = gainController1_enabled;
  }

  /**
   * A null mode is accepted here, but getIntGainController1_mode and configToString then fail when
   * they take its ordinal.
   */
  public void setGainController1_mode(Mode gainController1_mode) {
    this.gainController1_mode = gainController1_mode;
  }

  public void setGainController1_targetLevelDbfs(int gainController1_targetLevelDbfs) {
    this.gainController1_targetLevelDbfs = gainController1_targetLevelDbfs;
  }

  public void setGainController1_compressionGainDb(int gainController1_compressionGainDb) {
    this.gainController1_compressionGainDb = gainController1_compressionGainDb;
  }

  public void setGainController1_enableLimiter(boolean gainController1_enableLimiter) {
    this.gainController1_enableLimiter = gainController1_enableLimiter;
  }

  public void setGainController1_analogLevelMinimum(int gainController1_analogLevelMinimum) {
    this.gainController1_analogLevelMinimum = gainController1_analogLevelMinimum;
  }

  public void setGainController1_analogLevelMaximum(int gainController1_analogLevelMaximum) {
    this.gainController1_analogLevelMaximum = gainController1_analogLevelMaximum;
  }

  public void setGainController2_enabled(boolean gainController2_enabled) {
    this.gainController2_enabled = gainController2_enabled;
  }

  public void setGainController2_fixedDigital_gainDb(float gainController2_fixedDigital_gainDb) {
    this.gainController2_fixedDigital_gainDb = gainController2_fixedDigital_gainDb;
  }

  public void setGainController2_adaptiveDigital_enabled(
      boolean gainController2_adaptiveDigital_enabled) {
    this.gainController2_adaptiveDigital_enabled = gainController2_adaptiveDigital_enabled;
  }

  /**
   * Stored without a null check; both getIntGainController2_adaptiveDigital_levelEstimator and
   * configToString need a non-null value.
   */
  public void setGainController2_adaptiveDigital_levelEstimator(
      LevelEstimator gainController2_adaptiveDigital_levelEstimator) {
    this.gainController2_adaptiveDigital_levelEstimator =
        gainController2_adaptiveDigital_levelEstimator;
  }

  public void setGainController2_adaptiveDigital_useSaturationProtector(
      boolean gainController2_adaptiveDigital_useSaturationProtector) {
    this.gainController2_adaptiveDigital_useSaturationProtector =
        gainController2_adaptiveDigital_useSaturationProtector;
  }

  public void setGainController2_adaptiveDigital_extraSaturationMargin_db(
      float gainController2_adaptiveDigital_extraSaturationMargin_db) {
    this.gainController2_adaptiveDigital_extraSaturationMargin_db =
        gainController2_adaptiveDigital_extraSaturationMargin_db;
  }

  public void setResidualEchoDetector_enabled(boolean residualEchoDetector_enabled) {
    this.residualEchoDetector_enabled = residualEchoDetector_enabled;
  }

  public void setLevelEstimation_enabled(boolean levelEstimation_enabled) {
    this.levelEstimation_enabled = levelEstimation_enabled;
  }

  /**
   * Concatenates one formatted segment per settings group, each followed by a space except the
   * last. The enum choices appear as ordinals, not names, so the text matches what the getInt
   * getters return.
   */
  public String configToString() {
    // Locale.US keeps the decimal point a dot for the %f values, whatever the device locale is. %f
    // prints six decimals, so a gain factor of 1.5f appears as 1.500000, and a noise-suppression
    // level of kHigh appears as level:2.
    return  String.format(Locale.US, "preAmplifier{enabled:%b, fixedGainFactor:%f} ",
        preAmplifier_enabled, preAmplifier_fixedGainFactor)
        + String.format(Locale.US, "highPassFilter{enabled:%b} ", highPassFilter_enabled)
        + String.format(Locale.US, "echoCanceller{enabled:%b, mobileMode:%b, "
        + "legacyModerateSuppressionLevel:%b, useLegacyAec:%b} ", echoCanceller_enabled,
        echoCanceller_mobileMode, echoCanceller_legacyModerateSuppressionLevel,
        echoCanceller_useLegacyAec)
        + String.format(Locale.US, "noiserSuppression{enabled:%b, level:%d} ",
        noiseSuppression_enabled, noiseSuppression_level.ordinal())
        + String.format(Locale.US, "voiceDetection{enabled:%b} ", voiceDetection_enabled)
        + String.format(Locale.US, "gainController1{enabled:%b, mode:%d, targetLevelDbfs:%d, "
        + "compressionGainDb:%d, enableLimiter:%b, analogLevelMinimum:%d, analogLevelMaximum:%d} ",
        gainController1_enabled, gainController1_mode.ordinal(), gainController1_targetLevelDbfs,
        gainController1_compressionGainDb, gainController1_enableLimiter,
        gainController1_analogLevelMinimum, gainController1_analogLevelMaximum)
        + String.format(Locale.US, "gainController2{enabled:%b, fixedDigital_gainDb:%f, "
        + "adaptiveDigital_enabled:%b, adaptiveDigital_levelEstimator:%d, "
        + "adaptiveDigital_useSaturationProtector:%b, extraSaturationMargin_db:%f} ",
        gainController2_enabled, gainController2_fixedDigital_gainDb,
        gainController2_adaptiveDigital_enabled, gainController2_adaptiveDigital_levelEstimator.ordinal(),
        gainController2_adaptiveDigital_useSaturationProtector,
        gainController2_adaptiveDigital_extraSaturationMargin_db)
        + String.format(Locale.US, "residualEchoDetector{enabled:%b} ", residualEchoDetector_enabled)
        + String.format(Locale.US, "levelEstimation{enabled:%b}", levelEstimation_enabled);
  }

}

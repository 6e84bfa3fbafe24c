/*
 * Shows a full-screen dialog for editing the audio-processing settings held in a shared Config
 * object, and writes the chosen values back into it. createDialog builds the dialog, and
 * initDialog binds the selector views, seeds each one from the current Config and attaches the
 * listeners. The five master switches enable or disable their dependent selectors through one
 * data-change listener. The save button copies every selector position into Config and the default
 * button writes fixed values. Both then hand Config to the hosting DialActivity, and all three
 * buttons close the dialog.
 */
package com.gartanix.mtalk;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.weight.MSelectView;

import org.webrtc.Config;

public class AudioStreamSetupDialog {
    private final String TAG = "AudioStream";
    /**
     * defaultSettingBn is bound to the audio_cancel_set_dialog id, and mOnClickListener routes
     * that id to resetConfig, so this button restores the defaults rather than cancelling.
     */
    private TextView saveSettingBn;//保存设置
    private TextView defaultSettingBn;//恢复默认
    private TextView quitBn;//取消设置
    /**
     * Null until the first createDialog call. Each later call dismisses and replaces it, so at
     * most one settings dialog is held by this instance.
     */
    private Dialog mSetDialog;//详细设置界面

    /**
     * Every selector is looked up again in initDialog on each createDialog call. setConfig reads
     * them back by position, so they must stay bound to the current dialog's views.
     */
    private MSelectView mVoiceDetectionMsv;//voiceDetection开关
    private MSelectView mResidualEchoDetectorMsv;//ResidualEchoDetector开关
    private MSelectView mLevelEstimationMsv;//LevelEstimation开关
    private MSelectView mPreAmplifierSwitchMsv;//PreAmplifier开关
    private MSelectView mPreAmplifierFixedGainFactorMsv;//PreAmplifier的FixedGainFactor值
    private MSelectView mNoiseSuppressionSwitchMsv;//noiseSuppression开关
    private MSelectView mNoiseSuppressionLevelMsv;//noiseSuppression等级
    private MSelectView mEchoCancellerSwitchMsv;//echoCanceller开关
    private MSelectView mEchoCancellerMobileModeMsv;//echoCancellerMobileMode开关
    private MSelectView mEchoCancellerLMSLMsv;//echoCancellerLegacyModerateSuppressionLevel开关
    private MSelectView mEchoCancellerUseLegacyAecMsv;//echoCancellerUseLegacyAec开关
    private MSelectView mGainController1SwitchMsv;
    private MSelectView mGainController1ModeMsv;
    private MSelectView mGainController1TargetLevelDbfsMsv;
    private MSelectView mGainController1CompressionGainDbMsv;
    private MSelectView mGainController1EnableLimiterMsv;
    private MSelectView mGainController1AnalogLevelMinimumMsv;
    private MSelectView mGainController1AnalogLevelMaximumMsv;
    private MSelectView mGainController2SwitchMsv;
    private MSelectView mGainController2FixedDigitalGainDbMsv;
    private MSelectView mGainController2AdaptiveDigitalSwicthMsv;
    private MSelectView mGainController2LevelEstimatorMsv;
    private MSelectView mGainController2UseSaturationProtectorMsv;
    private MSelectView mGainController2ExtraSaturationMarginDbMsv;


    /**
     * Created with the no-argument constructor while the instance is constructed, so its runnables
     * run on that thread's Looper. The focus listener uses it to delay scrolling.
     */
    private final Handler mHandler = new Handler();

    Context context;

    private final SharedPreferences sharedPreferences;
    private final SharedPreferences.Editor editor;
    /**
     * Not copied: setConfig and resetConfig mutate this same object in place before handing it to
     * DialActivity, so the caller's reference sees the changes.
     */
    private final Config mConfig;

    /**
     * The context is kept for building the dialog and is later cast to DialActivity on save or
     * reset. It must therefore be a DialActivity for those buttons to work.
     */
    public AudioStreamSetupDialog(Context context, Config mConfig) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("MTalk", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
        this.mConfig = mConfig;


    }

    /**
     * Safe to call repeatedly: any open dialog is dismissed first, and the views are re-bound and
     * re-seeded from mConfig each time.
     */
    public void createDialog() {

        if (mSetDialog != null) {
            mSetDialog.dismiss();
            mSetDialog = null;
        }

        // The window size is set to MATCH_PARENT after show(), so the dialog covers the whole
        // screen in both directions.
        mSetDialog = AppUtils.getDialog(context);
        mSetDialog.show();

        Window window = mSetDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // The layout must be set before initDialog, because every findViewById there searches this
        // content. Without it, each lookup would return null.
        mSetDialog.setContentView(R.layout.set_audio_info);
        initDialog();


    }


    /**
     * Binds the views, attaches the key, focus, click and data-change listeners, then seeds each
     * selector from mConfig. Order matters only in that the views must be found before any of them
     * is used.
     */
    private void initDialog() {

        mVoiceDetectionMsv = mSetDialog.findViewById(R.id.msv_voice_detection);
        mResidualEchoDetectorMsv = mSetDialog.findViewById(R.id.msv_residual_echo_detector);
        mLevelEstimationMsv = mSetDialog.findViewById(R.id.msv_level_estimation);
        mPreAmplifierSwitchMsv = mSetDialog.findViewById(R.id.msv_pre_amplifier_switch);
        mPreAmplifierFixedGainFactorMsv = mSetDialog.findViewById(R.id.msv_pre_amplifier_fixed_gain_factor);
        mNoiseSuppressionSwitchMsv = mSetDialog.findViewById(R.id.msv_noise_suppression_switch);
        mNoiseSuppressionLevelMsv = mSetDialog.findViewById(R.id.msv_noise_suppression_level);
        mEchoCancellerSwitchMsv = mSetDialog.findViewById(R.id.msv_echoCanceller_switch);
        mEchoCancellerMobileModeMsv = mSetDialog.findViewById(R.id.msv_echoCanceller_mobile_mode);
        mEchoCancellerLMSLMsv = mSetDialog.findViewById(R.id.msv_echoCanceller_lmsl);
        mEchoCancellerUseLegacyAecMsv = mSetDialog.findViewById(R.id.msv_echoCanceller_use_legacy_aec);
        mGainController1SwitchMsv = mSetDialog.findViewById(R.id.msv_gain_controller1_switch);
        mGainController1ModeMsv = mSetDialog.findViewById(R.id.msv_gain_controller1_mode);
        mGainController1TargetLevelDbfsMsv = mSetDialog.findViewById(R.id.msv_gain_controller1_target_level_dbfs);
        mGainController1CompressionGainDbMsv = mSetDialog.findViewById(R.id.msv_gain_controller1_compression_gain_db);
        mGainController1EnableLimiterMsv = mSetDialog.findViewById(R.id.msv_gain_controller1_enable_limiter);
        mGainController1AnalogLevelMinimumMsv = mSetDialog.findViewById(R.id.msv_gain_controller1_analog_level_minimum);
        mGainController1AnalogLevelMaximumMsv = mSetDialog.findViewById(R.id.msv_gain_controller1_analog_level_maximum);
        mGainController2SwitchMsv = mSetDialog.findViewById(R.id.msv_gain_controller2_switch);
        mGainController2FixedDigitalGainDbMsv = mSetDialog.findViewById(R.id.msv_gain_controller2_fixed_digital_gain_db);
        mGainController2AdaptiveDigitalSwicthMsv = mSetDialog.findViewById(R.id.msv_gain_controller2_adaptive_digital_switch);
        mGainController2LevelEstimatorMsv = mSetDialog.findViewById(R.id.msv_gain_controller2_level_estimator);
        mGainController2UseSaturationProtectorMsv = mSetDialog.findViewById(R.id.msv_gain_controller2_use_saturation_protector);
        mGainController2ExtraSaturationMarginDbMsv = mSetDialog.findViewById(R.id.msv_gain_controller2_extra_saturation_margin_db);

        saveSettingBn = mSetDialog.findViewById(R.id.audio_saved_set_dialog);
        defaultSettingBn = mSetDialog.findViewById(R.id.audio_cancel_set_dialog);
        quitBn = mSetDialog.findViewById(R.id.audio_quit_set_dialog);

        saveSettingBn.setOnFocusChangeListener(myTextViewOnFocusChangeListener);
        defaultSettingBn.setOnFocusChangeListener(myTextViewOnFocusChangeListener);
        quitBn.setOnFocusChangeListener(myTextViewOnFocusChangeListener);

        saveSettingBn.setOnKeyListener(onKeyListener);
        defaultSettingBn.setOnKeyListener(onKeyListener);
        quitBn.setOnKeyListener(onKeyListener);

        saveSettingBn.setOnClickListener(mOnClickListener);
        defaultSettingBn.setOnClickListener(mOnClickListener);
        quitBn.setOnClickListener(mOnClickListener);

        // Only the five master switches get the data-change listener, since each one controls the
        // enabled and focusable state of the selectors that belong to it.
        mPreAmplifierSwitchMsv.setOnDataChangeListener(mOnDataChangeListener);
        mNoiseSuppressionSwitchMsv.setOnDataChangeListener(mOnDataChangeListener);
        mEchoCancellerSwitchMsv.setOnDataChangeListener(mOnDataChangeListener);
        mGainController1SwitchMsv.setOnDataChangeListener(mOnDataChangeListener);
        mGainController2SwitchMsv.setOnDataChangeListener(mOnDataChangeListener);

        // On-off selectors use index 0 for on and 1 for off. setConfig relies on the same rule and
        // reads position == 0 as true. For example, a Config value of false selects index 1.
        mVoiceDetectionMsv.setContentIds(new String[]{"开启", "关闭"}, mConfig.isVoiceDetection_enabled() ? 0 : 1);
        mResidualEchoDetectorMsv.setContentIds(new String[]{"开启", "关闭"}, mConfig.isResidualEchoDetector_enabled() ? 0 : 1);
        mLevelEstimationMsv.setContentIds(new String[]{"开启", "关闭"}, mConfig.isLevelEstimation_enabled() ? 0 : 1);
        mPreAmplifierSwitchMsv.setContentIds(new String[]{"开启", "关闭"}, mConfig.isPreAmplifier_enabled() ? 0 : 1);
        // The float gain is truncated to an int for display, with a range of 1 to 100. A factor of
        // 1.5 shows as 1, and saving then stores 1.
        mPreAmplifierFixedGainFactorMsv.setAutoMode((int) mConfig.getPreAmplifier_fixedGainFactor(), 1, 100);
        mNoiseSuppressionSwitchMsv.setContentIds(new String[]{"开启", "关闭"}, mConfig.isNoiseSuppression_enabled() ? 0 : 1);
        // The starting index comes from Config's integer form of the level. setConfig maps the
        // position back through Config.Level's constant order, so these labels must stay in that
        // enum's declaration order.
        mNoiseSuppressionLevelMsv.setContentIds(new String[]{"kLow", "kModerate", "kHigh", "kVeryHigh"}, mConfig.getIntNoiseSuppression_level());
        mEchoCancellerSwitchMsv.setContentIds(new String[]{"开启", "关闭"}, mConfig.isEchoCanceller_enabled() ? 0 : 1);
        mEchoCancellerMobileModeMsv.setContentIds(new String[]{"开启", "关闭"}, mConfig.isEchoCanceller_mobileMode() ? 0 : 1);
        mEchoCancellerLMSLMsv.setContentIds(new String[]{"开启", "关闭"}, mConfig.isEchoCanceller_legacyModerateSuppressionLevel() ? 0 : 1);
        mEchoCancellerUseLegacyAecMsv.setContentIds(new String[]{"开启", "关闭"}, mConfig.isEchoCanceller_useLegacyAec() ? 0 : 1);
        mGainController1SwitchMsv.setContentIds(new String[]{"开启", "关闭"}, mConfig.isGainController1_enabled() ? 0 : 1);
        // setConfig maps this position back through Config.Mode.class.getEnumConstants(), so the
        // label order has to match that enum's constant order.
        mGainController1ModeMsv.setContentIds(new String[]{"kAdaptiveAnalog", "kAdaptiveDigital", "kFixedDigital"}, mConfig.getIntGainController1_mode());
        mGainController1TargetLevelDbfsMsv.setAutoMode(mConfig.getGainController1_targetLevelDbfs(), 0, 31);
        mGainController1CompressionGainDbMsv.setAutoMode(mConfig.getGainController1_compressionGainDb(), 0, 90);
        mGainController1EnableLimiterMsv.setContentIds(new String[]{"开启", "关闭"}, mConfig.isGainController1_enableLimiter() ? 0 : 1);
        // These two selectors take an extra argument of 20 and share the range 0 to 2000. The
        // reset maximum of 255 falls inside it.
        mGainController1AnalogLevelMinimumMsv.setAutoMode(mConfig.getGainController1_analogLevelMinimum(), 0, 2000, 20);
        mGainController1AnalogLevelMaximumMsv.setAutoMode(mConfig.getGainController1_analogLevelMaximum(), 0, 2000, 20);
        mGainController2SwitchMsv.setContentIds(new String[]{"开启", "关闭"}, mConfig.isGainController2_enabled() ? 0 : 1);
        mGainController2FixedDigitalGainDbMsv.setAutoMode((int) mConfig.getGainController2_fixedDigital_gainDb(), 0, 100);
        mGainController2AdaptiveDigitalSwicthMsv.setContentIds(new String[]{"开启", "关闭"}, mConfig.isGainController2_adaptiveDigital_enabled() ? 0 : 1);
        // The index maps back through Config.LevelEstimator's constant order when saving, so kRms
        // and kPeak must keep that order.
        mGainController2LevelEstimatorMsv.setContentIds(new String[]{"kRms", "kPeak"}, mConfig.getIntGainController2_adaptiveDigital_levelEstimator());
        mGainController2UseSaturationProtectorMsv.setContentIds(new String[]{"开启", "关闭"}, mConfig.isGainController2_adaptiveDigital_useSaturationProtector() ? 0 : 1);
        mGainController2ExtraSaturationMarginDbMsv.setAutoMode((int) mConfig.getGainController2_adaptiveDigital_extraSaturationMargin_db(), 0, 100);


        // Only the voice-detection selector gets this up-key handler. It shakes the view
        // vertically on the key press and does nothing else.
        mVoiceDetectionMsv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Thirteen keyframes swing the view about zero with shrinking amplitude
                        // (30, 25, 20, 15, 10, 5 pixels) and end at 0. The view finishes where it
                        // started after the 500 ms animation.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", 0F, -30F, 0F, 25F, 0F, -20F, 0F, 15F, 0F, -10F, 0F, 5F, 0F);
                        animator.setDuration(500);
                        animator.start();
                    }
                }
                // Returning false leaves the event unconsumed, so the normal focus movement still
                // runs after the shake.
                return false;
            }
        });
    }

    /**
     * Attached only to the three buttons. Gaining focus highlights the button and scrolls to the
     * bottom, and losing focus undoes the highlight.
     */
    private final View.OnFocusChangeListener myTextViewOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                // The scroll is delayed by 500 ms and then posted once more by scrollToBottom, so
                // it runs after the focus change has been handled.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScrollView scrollView = mSetDialog.findViewById(R.id.streamScrollView);
                        scrollToBottom(scrollView, scrollView.getChildAt(0));
                    }
                }, 500);
                // The last two arguments are AppUtils.scale1 parameters: a start and end scale
                // plus a signed step. Focus gain uses a positive step from 1.0 to 1.04.
                AppUtils.scale1(view, 1.0f, 1.04f, 0.01f);
            } else {
                // Shrinking starts from the view's current scale, not from 1.04, so losing focus
                // partway through growth returns smoothly to 1.0 with a negative step.
                AppUtils.scale1(view, view.getScaleX(), 1.0f, -0.01f);
            }
            ((TextView) view).setTextColor(b ? Color.WHITE : Color.LTGRAY);
        }
    };
    /**
     * Shared by the three buttons. It shakes the pressed button on the down key, and also on the
     * left key for save or the right key for quit. It only reacts on ACTION_DOWN, so the key
     * release does not start a second animation.
     */
    private final View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", 0F, -30F, 0F, 25F, 0F, -20F, 0F, 15F, 0F, -10F, 0F, 5F, 0F);
                    animator.setDuration(500);
                    animator.start();

                }
            }


            // Save is checked with the left key and quit with the right key. The horizontal shake
            // fires only for these two combinations.
            if ((v.getId() == R.id.audio_saved_set_dialog && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (v.getId() == R.id.audio_quit_set_dialog && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationX", 0F, -30F, 0F, 25F, 0F, -20F, 0F, 15F, 0F, -10F, 0F, 5F, 0F);
                    animator.setDuration(500);
                    animator.start();
                }
            }
            // Always false, so focus navigation is never blocked. The animation only adds visual
            // feedback.
            return false;
        }
    };
    /**
     * Save copies the selectors into mConfig and reset writes defaults. Quit matches neither case,
     * so it leaves mConfig untouched.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.audio_saved_set_dialog:
                    setConfig();
                    break;
                case R.id.audio_cancel_set_dialog:
                    resetConfig();
                    break;
            }
            // Runs for every button, including after save or reset, so any click closes the
            // dialog.
            mSetDialog.dismiss();
        }
    };
    /**
     * For a master switch, position 0 (on) enables and makes focusable each dependent selector,
     * and position 1 disables them. This listener is registered before the initial values are set
     * in initDialog.
     */
    private final MSelectView.OnDataChangeListener mOnDataChangeListener = new MSelectView.OnDataChangeListener() {
        @Override
        public void dataChange(View v, int position) {
            switch (v.getId()) {
                case R.id.msv_pre_amplifier_switch:
                    mPreAmplifierFixedGainFactorMsv.setEnabled(position == 0);
                    mPreAmplifierFixedGainFactorMsv.setFocusable(position == 0);
                    break;
                case R.id.msv_noise_suppression_switch:
                    mNoiseSuppressionLevelMsv.setEnabled(position == 0);
                    mNoiseSuppressionLevelMsv.setFocusable(position == 0);
                    break;
                case R.id.msv_echoCanceller_switch:
                    mEchoCancellerMobileModeMsv.setEnabled(position == 0);
                    mEchoCancellerMobileModeMsv.setFocusable(position == 0);
                    mEchoCancellerLMSLMsv.setEnabled(position == 0);
                    mEchoCancellerLMSLMsv.setFocusable(position == 0);
                    mEchoCancellerUseLegacyAecMsv.setEnabled(position == 0);
                    mEchoCancellerUseLegacyAecMsv.setFocusable(position == 0);
                    break;
                case R.id.msv_gain_controller1_switch:
                    mGainController1ModeMsv.setEnabled(position == 0);
                    mGainController1ModeMsv.setFocusable(position == 0);
                    mGainController1TargetLevelDbfsMsv.setEnabled(position == 0);
                    mGainController1TargetLevelDbfsMsv.setFocusable(position == 0);
                    mGainController1CompressionGainDbMsv.setEnabled(position == 0);
                    mGainController1CompressionGainDbMsv.setFocusable(position == 0);
                    mGainController1EnableLimiterMsv.setEnabled(position == 0);
                    mGainController1EnableLimiterMsv.setFocusable(position == 0);
                    mGainController1AnalogLevelMinimumMsv.setEnabled(position == 0);
                    mGainController1AnalogLevelMinimumMsv.setFocusable(position == 0);
                    mGainController1AnalogLevelMaximumMsv.setEnabled(position == 0);
                    mGainController1AnalogLevelMaximumMsv.setFocusable(position == 0);
                    break;
                case R.id.msv_gain_controller2_switch:
                    mGainController2FixedDigitalGainDbMsv.setEnabled(position == 0);
                    mGainController2FixedDigitalGainDbMsv.setFocusable(position == 0);
                    mGainController2AdaptiveDigitalSwicthMsv.setEnabled(position == 0);
                    mGainController2AdaptiveDigitalSwicthMsv.setFocusable(position == 0);
                    mGainController2LevelEstimatorMsv.setEnabled(position == 0);
                    mGainController2LevelEstimatorMsv.setFocusable(position == 0);
                    mGainController2UseSaturationProtectorMsv.setEnabled(position == 0);
                    mGainController2UseSaturationProtectorMsv.setFocusable(position == 0);
                    mGainController2ExtraSaturationMarginDbMsv.setEnabled(position == 0);
                    mGainController2ExtraSaturationMarginDbMsv.setFocusable(position == 0);
                    break;
            }
        }
    };

    /**
     * Converts positions to values. On-off selectors become position == 0, enum selectors index
     * into the enum's constant order, and numeric selectors pass their position as the value. The
     * filled Config is then handed to the context, which is cast to DialActivity.
     */
    private void setConfig() {
        mConfig.setVoiceDetection_enabled(mVoiceDetectionMsv.getPosition() == 0);
        mConfig.setResidualEchoDetector_enabled(mResidualEchoDetectorMsv.getPosition() == 0);
        mConfig.setLevelEstimation_enabled(mLevelEstimationMsv.getPosition() == 0);
        mConfig.setPreAmplifier_enabled(mPreAmplifierSwitchMsv.getPosition() == 0);
        // The position of a numeric selector is used directly as the setting's value. A position
        // of 40 stores a gain factor of 40.
        mConfig.setPreAmplifier_fixedGainFactor(mPreAmplifierFixedGainFactorMsv.getPosition());
        mConfig.setNoiseSuppression_enabled(mNoiseSuppressionSwitchMsv.getPosition() == 0);
        // The position is used as an array index, so it must lie within the enum's constants. With
        // four labels, positions 0 to 3 map to the four Config.Level constants in declaration
        // order.
        mConfig.setNoiseSuppression_level(Config.Level.class.getEnumConstants()[mNoiseSuppressionLevelMsv.getPosition()]);
        mConfig.setEchoCanceller_enabled(mEchoCancellerSwitchMsv.getPosition() == 0);
        mConfig.setEchoCanceller_mobileMode(mEchoCancellerMobileModeMsv.getPosition() == 0);
        mConfig.setEchoCanceller_legacyModerateSuppressionLevel(mEchoCancellerLMSLMsv.getPosition() == 0);
        mConfig.setEchoCanceller_useLegacyAec(mEchoCancellerUseLegacyAecMsv.getPosition() == 0);
        mConfig.setGainController1_enabled(mGainController1SwitchMsv.getPosition() == 0);
        mConfig.setGainController1_mode(Config.Mode.class.getEnumConstants()[mGainController1ModeMsv.getPosition()]);
        mConfig.setGainController1_targetLevelDbfs(mGainController1TargetLevelDbfsMsv.getPosition());
        mConfig.setGainController1_compressionGainDb(mGainController1CompressionGainDbMsv.getPosition());
        mConfig.setGainController1_enableLimiter(mGainController1EnableLimiterMsv.getPosition() == 0);
        mConfig.setGainController1_analogLevelMinimum(mGainController1AnalogLevelMinimumMsv.getPosition());
        mConfig.setGainController1_analogLevelMaximum(mGainController1AnalogLevelMaximumMsv.getPosition());
        mConfig.setGainController2_enabled(mGainController2SwitchMsv.getPosition() == 0);
        mConfig.setGainController2_fixedDigital_gainDb(mGainController2FixedDigitalGainDbMsv.getPosition());
        mConfig.setGainController2_adaptiveDigital_enabled(mGainController2AdaptiveDigitalSwicthMsv.getPosition() == 0);
        mConfig.setGainController2_adaptiveDigital_levelEstimator(Config.LevelEstimator.class.getEnumConstants()[mGainController2LevelEstimatorMsv.getPosition()]);
        mConfig.setGainController2_adaptiveDigital_useSaturationProtector(mGainController2UseSaturationProtectorMsv.getPosition() == 0);
        mConfig.setGainController2_adaptiveDigital_extraSaturationMargin_db(mGainController2ExtraSaturationMarginDbMsv.getPosition());
        ((DialActivity) context).setAudioConfig(mConfig);
    }

    /**
     * Writes a fixed set of values into mConfig and passes it to DialActivity. The selectors are
     * not refreshed, because the click handler dismisses the dialog right after this returns.
     */
    private void resetConfig() {
        mConfig.setVoiceDetection_enabled(true);
        mConfig.setResidualEchoDetector_enabled(true);
        mConfig.setLevelEstimation_enabled(false);
        mConfig.setPreAmplifier_enabled(false);
        mConfig.setPreAmplifier_fixedGainFactor(1.0f);
        mConfig.setNoiseSuppression_enabled(true);
        mConfig.setNoiseSuppression_level(Config.Level.kHigh);
        mConfig.setEchoCanceller_enabled(true);
        mConfig.setEchoCanceller_mobileMode(false);
        mConfig.setEchoCanceller_legacyModerateSuppressionLevel(false);
        mConfig.setEchoCanceller_useLegacyAec(false);
        mConfig.setGainController1_enabled(true);
        mConfig.setGainController1_mode(Config.Mode.kAdaptiveDigital);
        mConfig.setGainController1_targetLevelDbfs(3);
        mConfig.setGainController1_compressionGainDb(9);
        mConfig.setGainController1_enableLimiter(true);
        mConfig.setGainController1_analogLevelMinimum(0);
        // The default maximum of 255 lies within the 0 to 2000 range the selector allows. Opening
        // the dialog again after a reset therefore seeds it with a valid value.
        mConfig.setGainController1_analogLevelMaximum(255);
        mConfig.setGainController2_enabled(false);
        mConfig.setGainController2_fixedDigital_gainDb(0.0f);
        mConfig.setGainController2_adaptiveDigital_enabled(false);
        mConfig.setGainController2_adaptiveDigital_levelEstimator(Config.LevelEstimator.kRms);
        mConfig.setGainController2_adaptiveDigital_useSaturationProtector(true);
        mConfig.setGainController2_adaptiveDigital_extraSaturationMargin_db(50.0f);
        ((DialActivity) context).setAudioConfig(mConfig);
    }

    /**
     * 滚动到底部
     * scroll 最外层的布局,innerView 内部的布局
     */
    private void scrollToBottom(final View scroll, final View innerView) {
        // A new Handler on the calling thread defers the scroll by one more message, so it runs
        // after the current one finishes. Measured heights are then read later.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                // Either view may be absent, since the ScrollView lookup or its first child could
                // yield null. In that case the method quietly does nothing.
                if (scroll == null || innerView == null) {
                    return;
                }
                // The offset is the content height minus the visible height. For example, 1800 −
                // 1000 gives 800, and shorter content such as 600 − 1000 gives −400, which is set
                // to 0 below so the view never scrolls upward.
                int offset = innerView.getMeasuredHeight() - scroll.getHeight();
                if (offset < 0) {
                    offset = 0;
                }

                Log.d("ScrollTest", "offset " + offset);
                // ScrollView clamps scrollTo to its scroll range, so the offset stops at the
                // bottom however far the content overflows.
                scroll.scrollTo(0, offset);
            }
        });
    }
}

/*
 * Gives typed access to the debug layout's back ImageView, six RelativeLayout containers, five
 * Switch views and five TextViews. The inflate overloads load R.layout.activity_debug and pass its
 * root to bind. bind finds each view by id in declaration order and constructs the binding only
 * when all 17 children exist. A missing view stops the search at once, and bind throws a
 * NullPointerException whose message carries that view's resource name. The constructor assigns
 * each final field exactly once, so a binding always refers to the views it was built from.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class ActivityDebugBinding implements ViewBinding {
    /**
     * bind casts the received root to RelativeLayout, so the layout's root element must be that
     * class or a subclass.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final RelativeLayout layoutAutoAnswer;

    @NonNull
    public final RelativeLayout layoutCheckBetaVersion;

    @NonNull
    public final RelativeLayout layoutShowBackView;

    @NonNull
    public final RelativeLayout layoutShowDebuggingInfo;

    @NonNull
    public final RelativeLayout layoutUsbPluggingTips;

    @NonNull
    public final RelativeLayout layoutUvcDrawing;

    /**
     * The switch fields are android.widget.Switch; the view under each switch id must be that
     * class or a subclass, or the lookup's cast throws ClassCastException.
     */
    @NonNull
    public final Switch switchAutoAnswer;

    @NonNull
    public final Switch switchFloatBack;

    @NonNull
    public final Switch switchShowLog;

    @NonNull
    public final Switch switchShowMax;

    @NonNull
    public final Switch switchShowUsb;

    /**
     * The five TextView fields are looked up at the end of bind, after all containers and
     * switches.
     */
    @NonNull
    public final TextView tvDeviceMode;

    @NonNull
    public final TextView tvH264Version;

    @NonNull
    public final TextView tvMzAudioVersion;

    @NonNull
    public final TextView tvSdkVersion;

    @NonNull
    public final TextView tvSoVersion;

    /**
     * Private, so a binding can only be built through bind, which has already checked every
     * argument for null.
     */
    private ActivityDebugBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
            @NonNull RelativeLayout layoutAutoAnswer,
            @NonNull RelativeLayout layoutCheckBetaVersion,
            @NonNull RelativeLayout layoutShowBackView,
            @NonNull RelativeLayout layoutShowDebuggingInfo,
            @NonNull RelativeLayout layoutUsbPluggingTips,
            @NonNull RelativeLayout layoutUvcDrawing, @NonNull Switch switchAutoAnswer,
            @NonNull Switch switchFloatBack, @NonNull Switch switchShowLog,
            @NonNull Switch switchShowMax, @NonNull Switch switchShowUsb,
            @NonNull TextView tvDeviceMode, @NonNull TextView tvH264Version,
            @NonNull TextView tvMzAudioVersion, @NonNull TextView tvSdkVersion,
            @NonNull TextView tvSoVersion) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.layoutAutoAnswer = layoutAutoAnswer;
        this.layoutCheckBetaVersion = layoutCheckBetaVersion;
        this.layoutShowBackView = layoutShowBackView;
        this.layoutShowDebuggingInfo = layoutShowDebuggingInfo;
        this.layoutUsbPluggingTips = layoutUsbPluggingTips;
        this.layoutUvcDrawing = layoutUvcDrawing;
        this.switchAutoAnswer = switchAutoAnswer;
        this.switchFloatBack = switchFloatBack;
        this.switchShowLog = switchShowLog;
        this.switchShowMax = switchShowMax;
        this.switchShowUsb = switchShowUsb;
        this.tvDeviceMode = tvDeviceMode;
        this.tvH264Version = tvH264Version;
        this.tvMzAudioVersion = tvMzAudioVersion;
        this.tvSdkVersion = tvSdkVersion;
        this.tvSoVersion = tvSoVersion;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params here; attaching, when requested, is done by
        // the explicit addView below, which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_debug, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDebugBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so when a break occurs it holds the id that failed.
        int id;
        // Breaking out of this block skips the constructor call and falls through to the exception
        // below.
        missingId: {
            id = R.id.iv_back;
            // findChildViewById searches rootView's descendants for this id and returns null if no
            // view has it.
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.layout_auto_answer;
            // A missing container stops the search here; the later switches and text views are not
            // looked up.
            RelativeLayout layoutAutoAnswer = ViewBindings.findChildViewById(rootView, id);
            if (layoutAutoAnswer == null) {
                break missingId;
            }

            id = R.id.layout_check_beta_version;
            RelativeLayout layoutCheckBetaVersion = ViewBindings.findChildViewById(rootView, id);
            if (layoutCheckBetaVersion == null) {
                break missingId;
            }

            id = R.id.layout_show_back_view;
            RelativeLayout layoutShowBackView = ViewBindings.findChildViewById(rootView, id);
            if (layoutShowBackView == null) {
                break missingId;
            }

            id = R.id.layout_show_debugging_info;
            RelativeLayout layoutShowDebuggingInfo = ViewBindings.findChildViewById(rootView, id);
            if (layoutShowDebuggingInfo == null) {
                break missingId;
            }

            id = R.id.layout_usb_plugging_tips;
            RelativeLayout layoutUsbPluggingTips = ViewBindings.findChildViewById(rootView, id);
            if (layoutUsbPluggingTips == null) {
                break missingId;
            }

            id = R.id.layout_uvc_drawing;
            RelativeLayout layoutUvcDrawing = ViewBindings.findChildViewById(rootView, id);
            if (layoutUvcDrawing == null) {
                break missingId;
            }

            id = R.id.switch_auto_answer;
            // Checked in declaration order, so when several views are missing, the first one in
            // this sequence is the one reported.
            Switch switchAutoAnswer = ViewBindings.findChildViewById(rootView, id);
            if (switchAutoAnswer == null) {
                break missingId;
            }

            id = R.id.switch_float_back;
            Switch switchFloatBack = ViewBindings.findChildViewById(rootView, id);
            if (switchFloatBack == null) {
                break missingId;
            }

            id = R.id.switch_show_log;
            Switch switchShowLog = ViewBindings.findChildViewById(rootView, id);
            if (switchShowLog == null) {
                break missingId;
            }

            id = R.id.switch_show_max;
            Switch switchShowMax = ViewBindings.findChildViewById(rootView, id);
            if (switchShowMax == null) {
                break missingId;
            }

            id = R.id.switch_show_usb;
            Switch switchShowUsb = ViewBindings.findChildViewById(rootView, id);
            if (switchShowUsb == null) {
                break missingId;
            }

            id = R.id.tv_device_mode;
            TextView tvDeviceMode = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceMode == null) {
                break missingId;
            }

            id = R.id.tv_h264_version;
            TextView tvH264Version = ViewBindings.findChildViewById(rootView, id);
            if (tvH264Version == null) {
                break missingId;
            }

            id = R.id.tv_mzAudio_version;
            TextView tvMzAudioVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvMzAudioVersion == null) {
                break missingId;
            }

            id = R.id.tv_sdk_version;
            TextView tvSdkVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvSdkVersion == null) {
                break missingId;
            }

            id = R.id.tv_so_version;
            TextView tvSoVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvSoVersion == null) {
                break missingId;
            }

            // Reached only when all 17 children are non-null; the root is cast to RelativeLayout
            // here.
            return new ActivityDebugBinding((RelativeLayout) rootView, ivBack, layoutAutoAnswer,
                    layoutCheckBetaVersion, layoutShowBackView, layoutShowDebuggingInfo,
                    layoutUsbPluggingTips, layoutUvcDrawing, switchAutoAnswer, switchFloatBack,
                    switchShowLog, switchShowMax, switchShowUsb, tvDeviceMode, tvH264Version,
                    tvMzAudioVersion, tvSdkVersion, tvSoVersion);
        }
        // Example: if the switch_show_log view is absent, id still equals R.id.switch_show_log,
        // and getResourceName returns its full name ending in id/switch_show_log.
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix concatenated with that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

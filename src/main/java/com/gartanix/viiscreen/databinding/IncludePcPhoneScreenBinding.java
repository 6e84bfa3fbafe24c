/*
 * Declares the binding type for include_pc_phone_screen. It holds final references to a Guideline,
 * two ImageViews, a Switch and thirteen TextViews, plus the bindable ScreenViewModel that the
 * subclass reads when it rebinds. setViewModel is abstract, so the subclass stores the model,
 * marks it dirty and schedules a rebind; getViewModel returns whatever was last stored. The
 * inflate and bind overloads resolve the layout by R.layout.include_pc_phone_screen and default
 * the component to DataBindingUtil.getDefaultComponent().
 */
package com.gartanix.viiscreen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.viiscreen.R;
import com.gartanix.viiscreen.ScreenViewModel;

public abstract class IncludePcPhoneScreenBinding extends ViewDataBinding {

    @NonNull
    public final Guideline guideline12;

    @NonNull
    public final ImageView imageView6;

    @NonNull
    public final ImageView imageView7;

    @NonNull
    public final Switch switch1;

    @NonNull
    public final TextView textView17;

    @NonNull
    public final TextView textView18;

    @NonNull
    public final TextView textView19;

    @NonNull
    public final TextView textView20;

    @NonNull
    public final TextView textView21;

    @NonNull
    public final TextView textView22;

    @NonNull
    public final TextView textView23;

    @NonNull
    public final TextView textView24;

    @NonNull
    public final TextView textView25;

    @NonNull
    public final TextView textView81;

    @NonNull
    public final TextView textView82;

    @NonNull
    public final TextView textView88;

    @NonNull
    public final TextView textView89;

    /**
     * This is the model the layout's expressions read. It stays null until setViewModel is called,
     * and the subclass treats null as unchecked, with views drawn at the disabled alpha.
     */
    @Bindable
    protected ScreenViewModel mViewModel;

    /**
     * Views are assigned by position, and the thirteen TextView parameters can be swapped without
     * a compile error, so the subclass must pass them in exactly this order. _localFieldCount
     * counts observed fields; the subclass passes 1.
     */
    protected IncludePcPhoneScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Guideline guideline12, ImageView imageView6, ImageView imageView7, Switch switch1,
            TextView textView17, TextView textView18, TextView textView19, TextView textView20,
            TextView textView21, TextView textView22, TextView textView23, TextView textView24,
            TextView textView25, TextView textView81, TextView textView82, TextView textView88,
            TextView textView89) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guideline12 = guideline12;
        this.imageView6 = imageView6;
        this.imageView7 = imageView7;
        this.switch1 = switch1;
        this.textView17 = textView17;
        this.textView18 = textView18;
        this.textView19 = textView19;
        this.textView20 = textView20;
        this.textView21 = textView21;
        this.textView22 = textView22;
        this.textView23 = textView23;
        this.textView24 = textView24;
        this.textView25 = textView25;
        this.textView81 = textView81;
        this.textView82 = textView82;
        this.textView88 = textView88;
        this.textView89 = textView89;
    }

    /**
     * Implementations must store the model and request a rebind before the views reflect it.
     */
    public abstract void setViewModel(@Nullable ScreenViewModel viewModel);

    /**
     * Returns the last model stored, or null if none was set.
     */
    @Nullable
    public ScreenViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * With attachToRoot true the inflated layout is added to root; with false, root is used only
     * for layout parameters.
     */
    @NonNull
    public static IncludePcPhoneScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Receives the DataBindingComponent instance as type Object.
     * Use the other variant of inflate and pass in a DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static IncludePcPhoneScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<IncludePcPhoneScreenBinding>inflateInternal(inflater, R.layout.include_pc_phone_screen, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the top view is not attached and gets no parent layout
     * parameters.
     */
    @NonNull
    public static IncludePcPhoneScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Receives the DataBindingComponent instance as type Object.
     * Use the other variant of inflate and pass in a DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static IncludePcPhoneScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<IncludePcPhoneScreenBinding>inflateInternal(inflater, R.layout.include_pc_phone_screen, null, false, component);
    }

    /**
     * view must be the top view of an include_pc_phone_screen layout.
     */
    public static IncludePcPhoneScreenBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Receives the DataBindingComponent instance as type Object.
     * Use the other variant of bind and pass in a DataBindingComponent.
     */
    @Deprecated
    public static IncludePcPhoneScreenBinding bind(@NonNull View view, @Nullable Object component) {
        // Narrows the ViewDataBinding returned for this layout id to this type.
        return (IncludePcPhoneScreenBinding) bind(component, view, R.layout.include_pc_phone_screen);
    }
}

/*
 * Declares the binding type for include_multi_screen. It holds final references to a Guideline, an
 * ImageView, a SpannableTextView and three TextViews, each set once by the protected constructor.
 * Inflation goes through ViewDataBinding.inflateInternal with the layout id, and bind attaches to
 * an already inflated view. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() on to the deprecated variants. No bindable variable is
 * declared, so the binding only exposes views.
 */
package com.gartanix.viiscreen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.viiscreen.R;
import com.gartanix.viiscreen.SpannableTextView;

public abstract class IncludeMultiScreenBinding extends ViewDataBinding {

    @NonNull
    public final Guideline guideline13;

    @NonNull
    public final ImageView imageView9;

    @NonNull
    public final SpannableTextView spannableTextView;

    @NonNull
    public final TextView textView39;

    @NonNull
    public final TextView textView41;

    @NonNull
    public final TextView textView83;

    /**
     * Views are assigned by position. The three TextView parameters can be swapped without any
     * error, so the subclass must keep exactly this order.
     */
    protected IncludeMultiScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Guideline guideline13, ImageView imageView9, SpannableTextView spannableTextView,
            TextView textView39, TextView textView41, TextView textView83) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guideline13 = guideline13;
        this.imageView9 = imageView9;
        this.spannableTextView = spannableTextView;
        this.textView39 = textView39;
        this.textView41 = textView41;
        this.textView83 = textView83;
    }

    /**
     * With attachToRoot true the inflated layout is added to root; with false, root is used only
     * for layout parameters.
     */
    @NonNull
    public static IncludeMultiScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Receives the DataBindingComponent instance as type Object.
     * Use the other variant of inflate and pass in a DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static IncludeMultiScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<IncludeMultiScreenBinding>inflateInternal(inflater, R.layout.include_multi_screen, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the top view is not attached and gets no parent layout
     * parameters.
     */
    @NonNull
    public static IncludeMultiScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Receives the DataBindingComponent instance as type Object.
     * Use the other variant of inflate and pass in a DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static IncludeMultiScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<IncludeMultiScreenBinding>inflateInternal(inflater, R.layout.include_multi_screen, null, false, component);
    }

    /**
     * view must be the top view of an include_multi_screen layout.
     */
    public static IncludeMultiScreenBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Receives the DataBindingComponent instance as type Object.
     * Use the other variant of bind and pass in a DataBindingComponent.
     */
    @Deprecated
    public static IncludeMultiScreenBinding bind(@NonNull View view, @Nullable Object component) {
        // bind(Object, View, int) returns a ViewDataBinding, which is narrowed here by the cast.
        return (IncludeMultiScreenBinding) bind(component, view, R.layout.include_multi_screen);
    }
}

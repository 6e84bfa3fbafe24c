/*
 * Declares the binding type for the include_meeting_screen layout. It holds final references to
 * seventeen TextViews and five plain Views of that layout, all set once through the protected
 * constructor. The static inflate overloads create the layout through
 * ViewDataBinding.inflateInternal, and the bind overloads attach to a view that is already
 * inflated. Every overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() on to its deprecated counterpart. No bindable variable is
 * declared, so a binding of this type only exposes views.
 */
package com.gartanix.viiscreen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.viiscreen.R;

public abstract class IncludeMeetingScreenBinding extends ViewDataBinding {

    /**
     * Each view field is filled from the array of views that the subclass collects from the
     * layout, so it is non-null only while the layout keeps a view with the matching id.
     */
    @NonNull
    public final TextView textView43;

    @NonNull
    public final TextView textView44;

    @NonNull
    public final TextView textView45;

    @NonNull
    public final TextView textView46;

    @NonNull
    public final TextView textView47;

    @NonNull
    public final TextView textView48;

    @NonNull
    public final TextView textView49;

    @NonNull
    public final TextView textView50;

    @NonNull
    public final TextView textView51;

    @NonNull
    public final TextView textView52;

    @NonNull
    public final TextView textView53;

    @NonNull
    public final TextView textView74;

    @NonNull
    public final TextView textView75;

    @NonNull
    public final TextView textView76;

    @NonNull
    public final TextView textView77;

    @NonNull
    public final TextView textView78;

    @NonNull
    public final TextView textView79;

    @NonNull
    public final View view;

    @NonNull
    public final View view2;

    @NonNull
    public final View view3;

    @NonNull
    public final View view4;

    @NonNull
    public final View view5;

    /**
     * Parameters are assigned by position, so a subclass must pass the views in exactly this
     * order. Because most of them share the type TextView, a swapped pair still compiles but wires
     * each field to the other view. _localFieldCount is the number of observable fields the
     * subclass watches.
     */
    protected IncludeMeetingScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView textView43, TextView textView44, TextView textView45, TextView textView46,
            TextView textView47, TextView textView48, TextView textView49, TextView textView50,
            TextView textView51, TextView textView52, TextView textView53, TextView textView74,
            TextView textView75, TextView textView76, TextView textView77, TextView textView78,
            TextView textView79, View view, View view2, View view3, View view4, View view5) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView43 = textView43;
        this.textView44 = textView44;
        this.textView45 = textView45;
        this.textView46 = textView46;
        this.textView47 = textView47;
        this.textView48 = textView48;
        this.textView49 = textView49;
        this.textView50 = textView50;
        this.textView51 = textView51;
        this.textView52 = textView52;
        this.textView53 = textView53;
        this.textView74 = textView74;
        this.textView75 = textView75;
        this.textView76 = textView76;
        this.textView77 = textView77;
        this.textView78 = textView78;
        this.textView79 = textView79;
        this.view = view;
        this.view2 = view2;
        this.view3 = view3;
        this.view4 = view4;
        this.view5 = view5;
    }

    /**
     * With attachToRoot true the inflated layout is added to root; with false, root only supplies
     * layout parameters for the layout's top view.
     */
    @NonNull
    public static IncludeMeetingScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Receives the DataBindingComponent instance as type Object.
     * Use the other variant of inflate and pass in a DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static IncludeMeetingScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.include_meeting_screen and returns its binding, typed through the
        // explicit type argument.
        return ViewDataBinding.<IncludeMeetingScreenBinding>inflateInternal(inflater, R.layout.include_meeting_screen, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the top view is neither attached nor given parent layout
     * parameters.
     */
    @NonNull
    public static IncludeMeetingScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Receives the DataBindingComponent instance as type Object.
     * Use the other variant of inflate and pass in a DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static IncludeMeetingScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<IncludeMeetingScreenBinding>inflateInternal(inflater, R.layout.include_meeting_screen, null, false, component);
    }

    /**
     * view must be the top view of an include_meeting_screen layout, since the lookup below is
     * made by that layout id.
     */
    public static IncludeMeetingScreenBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Receives the DataBindingComponent instance as type Object.
     * Use the other variant of bind and pass in a DataBindingComponent.
     */
    @Deprecated
    public static IncludeMeetingScreenBinding bind(@NonNull View view, @Nullable Object component) {
        // bind(Object, View, int) returns a ViewDataBinding, which is narrowed here by the cast.
        return (IncludeMeetingScreenBinding) bind(component, view, R.layout.include_meeting_screen);
    }
}

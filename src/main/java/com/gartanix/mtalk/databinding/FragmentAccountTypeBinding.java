/*
 * Abstract data-binding holder for the fragment_account_type layout, with eight public view
 * references and a bindable mViewmodel typed as View. The static inflate and bind overloads all
 * end in ViewDataBinding's inflateInternal or bind with R.layout.fragment_account_type. Those
 * without a component argument pass DataBindingUtil's default component, and the concrete subclass
 * supplies setViewmodel.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public abstract class FragmentAccountTypeBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final LinearLayout llMeetingCapacity;
    @NonNull
    public final TextView tvAccountTypeSubtitle;
    @NonNull
    public final TextView tvKeyAccountType;
    @NonNull
    public final TextView tvKeyBookingTime;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvValueAccountType;
    @NonNull
    public final TextView tvValueBookingTime;

    /**
     * Filled only through the abstract setViewmodel; getViewmodel returns whatever a subclass
     * stored there, or null before any call.
     */
    @Bindable
    protected View mViewmodel;

    protected FragmentAccountTypeBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivBack, LinearLayout llMeetingCapacity, TextView tvAccountTypeSubtitle, TextView tvKeyAccountType, TextView tvKeyBookingTime, TextView tvTitle, TextView tvValueAccountType, TextView tvValueBookingTime) {
        // _localFieldCount is passed straight to ViewDataBinding, which sizes its tracking of
        // observed fields from it.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.llMeetingCapacity = llMeetingCapacity;
        this.tvAccountTypeSubtitle = tvAccountTypeSubtitle;
        this.tvKeyAccountType = tvKeyAccountType;
        this.tvKeyBookingTime = tvKeyBookingTime;
        this.tvTitle = tvTitle;
        this.tvValueAccountType = tvValueAccountType;
        this.tvValueBookingTime = tvValueBookingTime;
    }

    public abstract void setViewmodel(@Nullable View viewmodel);

    @Nullable
    public View getViewmodel() {
        return mViewmodel;
    }


    @NonNull
    public static FragmentAccountTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // getDefaultComponent returns the app-wide component set through DataBindingUtil, or null
        // if none was set.
        return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAccountTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // Attachment is left to inflateInternal, unlike the view-binding holders, which add the
        // root themselves.
        return ViewDataBinding.<FragmentAccountTypeBinding>inflateInternal(inflater, R.layout.fragment_account_type, parent, attachToParent, component);
    }
    @NonNull
    public static FragmentAccountTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAccountTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attachment, so the caller must add the root to a
        // container.
        return ViewDataBinding.<FragmentAccountTypeBinding>inflateInternal(inflater, R.layout.fragment_account_type, null, false, component);
    }
    public static FragmentAccountTypeBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentAccountTypeBinding bind(@NonNull View view, @Nullable Object component) {
        // The view is bound under the fragment_account_type layout id, and the result is cast to
        // this type; a mismatched binding throws ClassCastException.
        return (FragmentAccountTypeBinding)bind(component, view, R.layout.fragment_account_type);
    }
}

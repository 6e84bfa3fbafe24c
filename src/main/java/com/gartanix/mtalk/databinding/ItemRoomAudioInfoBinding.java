/*
 * Declares the data-binding surface for the item_room_audio_info layout: five TextViews and a
 * bindable MediaInfo. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with this layout id, and uses the default component when
 * none is given. The concrete setMediaInfo and the binding logic are in
 * ItemRoomAudioInfoBindingImpl.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.MediaInfo;
import com.gartanix.mtalk.R;

public abstract class ItemRoomAudioInfoBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView textView4;

    @NonNull
    public final TextView textView5;

    @NonNull
    public final TextView textView6;

    @NonNull
    public final TextView textView7;

    /**
     * Read by getMediaInfo and by the subclass when it binds; written through setMediaInfo.
     */
    @Bindable
    protected MediaInfo mMediaInfo;

    protected ItemRoomAudioInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView textView, TextView textView4, TextView textView5, TextView textView6, TextView textView7) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
    }

    public abstract void setMediaInfo(@Nullable MediaInfo mediaInfo);

    @Nullable
    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    @NonNull
    public static ItemRoomAudioInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the component that DataBindingUtil holds as its default, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemRoomAudioInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates this layout and returns the binding for it, cast to this type.
        return ViewDataBinding.<ItemRoomAudioInfoBinding>inflateInternal(inflater, R.layout.item_room_audio_info, root, attachToRoot, component);
    }

    @NonNull
    public static ItemRoomAudioInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemRoomAudioInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same as the attachToRoot form with no parent, so the root is never attached.
        return ViewDataBinding.<ItemRoomAudioInfoBinding>inflateInternal(inflater, R.layout.item_room_audio_info, null, false, component);
    }

    @NonNull
    public static ItemRoomAudioInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemRoomAudioInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view tree already inflated from item_room_audio_info, and casts the result to
        // this type.
        return (ItemRoomAudioInfoBinding)bind(component, view, R.layout.item_room_audio_info);
    }
}

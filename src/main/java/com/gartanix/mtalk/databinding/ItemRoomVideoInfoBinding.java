/*
 * Data-binding base for the room video info row. It exposes eight TextViews and a bindable
 * MediaInfo, and leaves setMediaInfo to the concrete subclass. The static factories inflate the
 * layout or bind an inflated view through the data-binding runtime. The overloads without a
 * component use DataBindingUtil's default component.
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

public abstract class ItemRoomVideoInfoBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView textView15;

    @NonNull
    public final TextView textView16;

    @NonNull
    public final TextView textView17;

    @NonNull
    public final TextView textView4;

    @NonNull
    public final TextView textView5;

    @NonNull
    public final TextView textView6;

    @NonNull
    public final TextView textView7;

    /**
     * Written by the subclass's setMediaInfo. It stays null until a model is set.
     */
    @Bindable
    protected MediaInfo mMediaInfo;

    /**
     * The subclass passes in views it has already located, and this constructor only stores them.
     * _localFieldCount is handed on to ViewDataBinding unchanged.
     */
    protected ItemRoomVideoInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView textView, TextView textView15, TextView textView16, TextView textView17,
        TextView textView4, TextView textView5, TextView textView6, TextView textView7) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
        this.textView15 = textView15;
        this.textView16 = textView16;
        this.textView17 = textView17;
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
    public static ItemRoomVideoInfoBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemRoomVideoInfoBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.item_room_video_info and returns the binding class the
        // data-binding runtime has registered for that layout.
        return ViewDataBinding.<ItemRoomVideoInfoBinding>inflateInternal(inflater, R.layout.item_room_video_info, root, attachToRoot, component);
    }

    @NonNull
    public static ItemRoomVideoInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemRoomVideoInfoBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent and without attaching.
        return ViewDataBinding.<ItemRoomVideoInfoBinding>inflateInternal(inflater, R.layout.item_room_video_info, null, false, component);
    }

    public static ItemRoomVideoInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemRoomVideoInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view that is already inflated. The cast assumes the view was inflated from
        // item_room_video_info.
        return (ItemRoomVideoInfoBinding)bind(component, view, R.layout.item_room_video_info);
    }
}

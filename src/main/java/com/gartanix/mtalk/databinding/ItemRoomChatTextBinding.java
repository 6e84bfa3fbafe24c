/*
 * Declares the data-binding surface for the item_room_chat_text layout: two TextViews and a
 * bindable RoomChatInfo whose setter a subclass supplies. Every static inflate and bind overload
 * resolves to ViewDataBinding.inflateInternal or bind with this layout id, and uses the default
 * component unless one is passed.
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

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.data.RoomChatInfo;

public abstract class ItemRoomChatTextBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView14;

    @NonNull
    public final TextView textView24;

    /**
     * Holds the last value given to setRoomChatInfo; getRoomChatInfo returns it, and returns null
     * before any value is set.
     */
    @Bindable
    protected RoomChatInfo mRoomChatInfo;

    protected ItemRoomChatTextBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textView14,
            TextView textView24) {
        // Both text views arrive already resolved; the other arguments go straight to
        // ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
        this.textView14 = textView14;
        this.textView24 = textView24;
    }

    public abstract void setRoomChatInfo(@Nullable RoomChatInfo roomChatInfo);

    @Nullable
    public RoomChatInfo getRoomChatInfo() {
        return mRoomChatInfo;
    }

    @NonNull
    public static ItemRoomChatTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemRoomChatTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        // Passes attachToRoot through, so inflateInternal attaches the new root to root in the
        // same step.
        return ViewDataBinding.<ItemRoomChatTextBinding>inflateInternal(inflater, R.layout.item_room_chat_text, root, attachToRoot, component);
    }

    @NonNull
    public static ItemRoomChatTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemRoomChatTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attachment.
        return ViewDataBinding.<ItemRoomChatTextBinding>inflateInternal(inflater, R.layout.item_room_chat_text, null, false, component);
    }

    @NonNull
    public static ItemRoomChatTextBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemRoomChatTextBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view tree inflated from item_room_chat_text and casts the result to this type.
        return (ItemRoomChatTextBinding)bind(component, view, R.layout.item_room_chat_text);
    }
}

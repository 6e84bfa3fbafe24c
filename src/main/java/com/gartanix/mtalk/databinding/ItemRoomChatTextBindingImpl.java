/*
 * Binds a RoomChatInfo model to a chat row. The model's nick-name-and-text span goes into one
 * TextView. A second TextView is shown or hidden from isShowEmoticon and gets a background from
 * the emoticon id. setRoomChatInfo, or setVariable with id 14, stores the model, sets dirty bit
 * 0x1 and requests a rebind. invalidateAll sets bit 0x2 and requests a rebind. executeBindings
 * later takes and clears the dirty bits under the lock, reads the model once and pushes the values
 * into both views.
 */
package com.gartanix.mtalk.databinding;

import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemRoomChatTextBindingImpl extends ItemRoomChatTextBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemRoomChatTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers three views: index 0 is the root ConstraintLayout and indexes 1 and
        // 2 are the two TextViews. The null arguments mean there are no included layouts and no
        // views kept only by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemRoomChatTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the view tags that mapBindings read to locate these views.
        this.mboundView0.setTag(null);
        this.textView14.setTag(null);
        this.textView24.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass, so the views are filled even if no model is ever set:
        // null text, a GONE second view and background id 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending bits. Bit 0x2 alone still matches the 0x3
                // mask in executeBindings, so a full pass runs.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from a rebind request until executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 14 is the variable id for roomChatInfo. Any other id leaves this binding unchanged and
        // returns false.
        if (14 == variableId) {
            setRoomChatInfo((com.gartanix.mtalk.data.RoomChatInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRoomChatInfo(@Nullable com.gartanix.mtalk.data.RoomChatInfo RoomChatInfo) {
        // Only the dirty bit is guarded by the lock; the model reference is written outside it.
        this.mRoomChatInfo = RoomChatInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the flags and clears them in one locked step. A model set during the pass then
        // marks the flags again and triggers another rebind rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SpannableStringBuilder mRoomChatInfoNickNameAndText = null;
        int mRoomChatInfoEmoticonIdGetBg = 0;
        boolean mRoomChatInfoIsShowEmoticon = false;
        com.gartanix.mtalk.data.RoomChatInfo mRoomChatInfo = this.mRoomChatInfo;
        int textView24VISIBLEViewGONE = 0;

        // Matches a model change (0x1) or invalidateAll (0x2). With a null model the defaults
        // stay: null text, emoticon id 0 and false.
        if ((dirtyFlags & 0x3L) != 0) {



                if (mRoomChatInfo != null) {
                    // read mRoomChatInfo.nickNameAndText
                    mRoomChatInfoNickNameAndText = mRoomChatInfo.getNickNameAndText();
                    // read mRoomChatInfo.emoticonId
                    mRoomChatInfoEmoticonIdGetBg = mRoomChatInfo.getEmoticonId();
                    // read mRoomChatInfo.isShowEmoticon()
                    mRoomChatInfoIsShowEmoticon = mRoomChatInfo.isShowEmoticon();
                }
            // Records which branch of the visibility expression was chosen, 0x8 for VISIBLE and
            // 0x4 for GONE, as listed in the flag mapping below.
            if((dirtyFlags & 0x3L) != 0) {
                if(mRoomChatInfoIsShowEmoticon) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // read mRoomChatInfo.isShowEmoticon() ? View.VISIBLE : View.GONE
                textView24VISIBLEViewGONE = ((mRoomChatInfoIsShowEmoticon) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // A null span clears the text, so an unset model leaves the row empty.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView14, mRoomChatInfoNickNameAndText);
            this.textView24.setVisibility(textView24VISIBLEViewGONE);
            com.gartanix.mtalk.util.CustomDataBindingAdapter.setBg(this.textView24, mRoomChatInfoEmoticonIdGetBg);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): roomChatInfo
        flag 1 (0x2L): null
        flag 2 (0x4L): roomChatInfo.isShowEmoticon() ? View.VISIBLE : View.GONE == View.GONE
        flag 3 (0x8L): roomChatInfo.isShowEmoticon() ? View.VISIBLE : View.GONE == View.VISIBLE
    flag mapping end*/
}

/*
 * Fills one row of the room audio list from a MediaInfo. Nickname, formatted number, bps, RTT and
 * packet loss go to five TextViews. The isTitle flag switches every text between green4 and white,
 * is passed to setTextBold, and makes the root unfocusable. setMediaInfo stores the value, sets
 * dirty bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2. executeBindings copies
 * and clears the flags and rewrites all views when either bit is present.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gartanix.mtalk.R;

public class ItemRoomAudioInfoBindingImpl extends ItemRoomAudioInfoBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both are null: there are no included layouts and no views held by id alone, so
        // mapBindings finds all six views through their binding tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    // dirty flag
    private  long mDirtyFlags = -1L;

    public ItemRoomAudioInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six views: index 0 is the ConstraintLayout root, and indexes 1 to 5 are textView,
        // textView4, textView5, textView6 and textView7, in the order the base constructor takes
        // them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemRoomAudioInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView.setTag(null);
        this.textView4.setTag(null);
        this.textView5.setTag(null);
        this.textView6.setTag(null);
        this.textView7.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone is enough, because executeBindings tests the mask 0x3, which
                // covers it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 10 belongs to this layout and goes to setMediaInfo; any other id returns false
        // without touching the binding.
        if (10 == variableId) {
            setMediaInfo((com.gartanix.mtalk.MediaInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMediaInfo(@Nullable com.gartanix.mtalk.MediaInfo MediaInfo) {
        this.mMediaInfo = MediaInfo;
        synchronized(this) {
            // Set under the lock that executeBindings also takes, so the bit cannot be lost
            // between that method's read and clear.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base constructor got a local field count of 0, so there are no watched fields and no
        // field change is treated as dirtying the binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing in one locked step lets a setMediaInfo that arrives mid-pass set
            // a new bit and schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mediaInfoNickName = null;
        int textView5AndroidColorGreen4TextView5AndroidColorWhiteColor = 0;
        java.lang.String mediaInfoFormatNumber = null;
        int textView6AndroidColorGreen4TextView6AndroidColorWhiteColor = 0;
        int textView7AndroidColorGreen4TextView7AndroidColorWhiteColor = 0;
        boolean mediaInfoIsTitle = false;
        java.lang.String mediaInfoBps = null;
        int textView4AndroidColorGreen4TextView4AndroidColorWhiteColor = 0;
        java.lang.String mediaInfoPacketLoss = null;
        com.gartanix.mtalk.MediaInfo mediaInfo = mMediaInfo;
        int textViewAndroidColorGreen4TextViewAndroidColorWhiteColor = 0;
        java.lang.String mediaInfoRTT = null;
        boolean mediaInfoIsTitleNot = false;

        // Example: after setMediaInfo the flags are 0x1, and 0x1 & 0x3 is non-zero, so every value
        // below is read again; a null mediaInfo leaves all strings null and isTitle false.
        if ((dirtyFlags & 0x3L) != 0) {


                if (mediaInfo != null) {
                    // read mediaInfo.nickName
                    mediaInfoNickName = mediaInfo.getNickName();
                    // read mediaInfo.formatNumber
                    mediaInfoFormatNumber = mediaInfo.getFormatNumber();
                    // read mediaInfo.RTT
                    mediaInfoRTT = mediaInfo.getRTT();
                    // read mediaInfo.isTitle
                    mediaInfoIsTitle = mediaInfo.isTitle();
                    // read mediaInfo.packetLoss
                    mediaInfoPacketLoss = mediaInfo.getPacketLoss();
                    // read mediaInfo.bps
                    mediaInfoBps = mediaInfo.getBps();
                }
            if((dirtyFlags & 0x3L) != 0) {
                // Notes the chosen branch in the local flags only, one bit per colour expression.
                // A title row sets 0x8, 0x20, 0x80, 0x200 and 0x800; any other row sets the
                // matching lower bits 0x4, 0x10, 0x40, 0x100 and 0x400.
                if(mediaInfoIsTitle) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x10L;
                }
            }


                // read mediaInfo.isTitle ? @color/green4 : @color/white
                textViewAndroidColorGreen4TextViewAndroidColorWhiteColor = mediaInfoIsTitle ? getColorFromResource(textView, R.color.green4) : getColorFromResource(textView, R.color.white);
                // read !mediaInfo.isTitle
                mediaInfoIsTitleNot = !mediaInfoIsTitle;
                // read mediaInfo.isTitle ? @color/green4 : @color/white
                textView4AndroidColorGreen4TextView4AndroidColorWhiteColor = mediaInfoIsTitle ? getColorFromResource(textView4, R.color.green4) : getColorFromResource(textView4, R.color.white);
                // read mediaInfo.isTitle ? @color/green4 : @color/white
                textView6AndroidColorGreen4TextView6AndroidColorWhiteColor = mediaInfoIsTitle ? getColorFromResource(textView6, R.color.green4) : getColorFromResource(textView6, R.color.white);
                // read mediaInfo.isTitle ? @color/green4 : @color/white
                textView5AndroidColorGreen4TextView5AndroidColorWhiteColor = mediaInfoIsTitle ? getColorFromResource(textView5, R.color.green4) : getColorFromResource(textView5, R.color.white);
                // read mediaInfo.isTitle ? @color/green4 : @color/white
                textView7AndroidColorGreen4TextView7AndroidColorWhiteColor = mediaInfoIsTitle ? getColorFromResource(textView7, R.color.green4) : getColorFromResource(textView7, R.color.white);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // A title row (isTitle true) makes the root unfocusable; a normal row, or a null
            // mediaInfo, makes it focusable.
            this.mboundView0.setFocusable(mediaInfoIsTitleNot);
            // The text comes from nickName, and the colour is green4 for a title row and white
            // otherwise, resolved against this same view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, mediaInfoNickName);
            this.textView.setTextColor(textViewAndroidColorGreen4TextViewAndroidColorWhiteColor);
            // This adapter is from com.gartanix.common, unlike setCallTime in the P2P record row,
            // which comes from com.gartanix.mtalk.util.
            com.gartanix.common.CustomDataBindingAdapter.setTextBold(this.textView, mediaInfoIsTitle);
            // The other four views follow the same pattern, with formatNumber, bps, RTT and
            // packetLoss in textView4 to textView7, each given the isTitle colour and bold flag.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView4, mediaInfoFormatNumber);
            this.textView4.setTextColor(textView4AndroidColorGreen4TextView4AndroidColorWhiteColor);
            com.gartanix.common.CustomDataBindingAdapter.setTextBold(this.textView4, mediaInfoIsTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView5, mediaInfoBps);
            this.textView5.setTextColor(textView5AndroidColorGreen4TextView5AndroidColorWhiteColor);
            com.gartanix.common.CustomDataBindingAdapter.setTextBold(this.textView5, mediaInfoIsTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView6, mediaInfoRTT);
            this.textView6.setTextColor(textView6AndroidColorGreen4TextView6AndroidColorWhiteColor);
            com.gartanix.common.CustomDataBindingAdapter.setTextBold(this.textView6, mediaInfoIsTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView7, mediaInfoPacketLoss);
            this.textView7.setTextColor(textView7AndroidColorGreen4TextView7AndroidColorWhiteColor);
            com.gartanix.common.CustomDataBindingAdapter.setTextBold(this.textView7, mediaInfoIsTitle);
        }
    }
}

/*
 * Fills one row of media statistics from a MediaInfo. The nickname, formatted number, size, fps,
 * bps, codec, RTT and packet loss each go into one TextView. isTitle switches the whole row
 * between two styles. A true value gives orange text, height xm50, a non-focusable root and true
 * passed to setTextBold. A false value gives white text, height xm40 and a focusable root.
 * setMediaInfo, or setVariable with id 10, sets dirty bit 0x1; invalidateAll sets 0x2.
 * executeBindings takes the bits, reads the model once, resolves colors and the dimension, then
 * writes every view.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.gartanix.common.CustomDataBindingAdapter;
import com.gartanix.mtalk.MediaInfo;
import com.gartanix.mtalk.R;

public class ItemRoomVideoInfoBindingImpl extends ItemRoomVideoInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No views are kept only by id, so the map stays null.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemRoomVideoInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine bound views: the root plus eight TextViews.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemRoomVideoInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The field names do not follow the index order: [1] is textView, [2] to [5] are textView4
        // to textView7, and [6] to [8] are textView15 to textView17.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView.setTag(null);
        this.textView15.setTag(null);
        this.textView16.setTag(null);
        this.textView17.setTag(null);
        this.textView4.setTag(null);
        this.textView5.setTag(null);
        this.textView6.setTag(null);
        this.textView7.setTag(null);
        setRootTag(root);
        // Runs the first pass even with no model. The row then shows empty texts in white, at
        // height xm40, with a focusable root.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2, which still matches the 0x3 mask and so
                // forces a full pass.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from a rebind request until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 10 is the variable id for mediaInfo. Other ids return false and change nothing.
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
        // The model reference is written outside the lock; only the dirty bit is guarded.
        this.mMediaInfo = MediaInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that bindable property 10 changed.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the count is 0), so field changes never request a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags atomically, so a model set during this pass schedules another
        // one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mMediaInfoNickName = null;
        java.lang.String mMediaInfoFormatNumber = null;
        java.lang.String mMediaInfoRTT = null;
        boolean mMediaInfoIsTitle = false;
        java.lang.String mMediaInfoPacketLoss = null;
        java.lang.String mMediaInfoBps = null;
        java.lang.String mMediaInfoSize = null;
        java.lang.String mMediaInfoFps = null;
        java.lang.String mMediaInfoCodec = null;
        int textViewTextColor = 0;
        int textView15TextColor = 0;
        int textView16TextColor = 0;
        int textView17TextColor = 0;
        int textView4TextColor = 0;
        int textView5TextColor = 0;
        int textView6TextColor = 0;
        int textView7TextColor = 0;
        float mboundView0LayoutHeight = 0f;
        boolean mboundView0Focusable = false;
        MediaInfo mMediaInfo = this.mMediaInfo;

        // Matches a model change (0x1) or invalidateAll (0x2).
        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves every string null and isTitle false, so the non-title style
                // is applied.
                if (mMediaInfo != null) {
                    // read mMediaInfo.nickName
                    mMediaInfoNickName = mMediaInfo.getNickName();
                    // read mMediaInfo.formatNumber
                    mMediaInfoFormatNumber = mMediaInfo.getFormatNumber();
                    // read mMediaInfo.RTT
                    mMediaInfoRTT = mMediaInfo.getRTT();
                    // read mMediaInfo.isTitle
                    mMediaInfoIsTitle = mMediaInfo.isTitle();
                    // read mMediaInfo.packetLoss
                    mMediaInfoPacketLoss = mMediaInfo.getPacketLoss();
                    // read mMediaInfo.bps
                    mMediaInfoBps = mMediaInfo.getBps();
                    // read mMediaInfo.size
                    mMediaInfoSize = mMediaInfo.getSize();
                    // read mMediaInfo.fps
                    mMediaInfoFps = mMediaInfo.getFps();
                    // read mMediaInfo.codec
                    mMediaInfoCodec = mMediaInfo.getCodec();
                }
            // 0xaaaa8 sets odd bits 3 to 19, the true branch of every isTitle expression. 0x55554
            // sets even bits 2 to 18, the false branch. Only the local copy changes.
            if((dirtyFlags & 0x3L) != 0) {
                if(mMediaInfoIsTitle) {
                        dirtyFlags |= 0xaaaa8L;
                }
                else {
                        dirtyFlags |= 0x55554L;
                }
            }

                // read mMediaInfo.isTitle ? @color/orange : @color/white
                textView6TextColor = ((mMediaInfoIsTitle) ? (getColorFromResource(textView6, R.color.orange)) : (getColorFromResource(textView6, R.color.white)));
                // read !mMediaInfo.isTitle
                mboundView0Focusable = !mMediaInfoIsTitle;
                // read mMediaInfo.isTitle ? @color/orange : @color/white
                textViewTextColor = ((mMediaInfoIsTitle) ? (getColorFromResource(textView, R.color.orange)) : (getColorFromResource(textView, R.color.white)));
                // read mMediaInfo.isTitle ? @color/orange : @color/white
                textView17TextColor = ((mMediaInfoIsTitle) ? (getColorFromResource(textView17, R.color.orange)) : (getColorFromResource(textView17, R.color.white)));
                // read mMediaInfo.isTitle ? @color/orange : @color/white
                textView16TextColor = ((mMediaInfoIsTitle) ? (getColorFromResource(textView16, R.color.orange)) : (getColorFromResource(textView16, R.color.white)));
                // read mMediaInfo.isTitle ? @color/orange : @color/white
                textView4TextColor = ((mMediaInfoIsTitle) ? (getColorFromResource(textView4, R.color.orange)) : (getColorFromResource(textView4, R.color.white)));
                // read mMediaInfo.isTitle ? @color/orange : @color/white
                textView7TextColor = ((mMediaInfoIsTitle) ? (getColorFromResource(textView7, R.color.orange)) : (getColorFromResource(textView7, R.color.white)));
                // read mMediaInfo.isTitle ? @color/orange : @color/white
                textView5TextColor = ((mMediaInfoIsTitle) ? (getColorFromResource(textView5, R.color.orange)) : (getColorFromResource(textView5, R.color.white)));
                // read mMediaInfo.isTitle ? @color/orange : @color/white
                textView15TextColor = ((mMediaInfoIsTitle) ? (getColorFromResource(textView15, R.color.orange)) : (getColorFromResource(textView15, R.color.white)));
                // read mMediaInfo.isTitle ? @dimen/xm50 : @dimen/xm40
                mboundView0LayoutHeight = ((mMediaInfoIsTitle) ? (mboundView0.getResources().getDimension(R.dimen.xm50)) : (mboundView0.getResources().getDimension(R.dimen.xm40)));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // The root height is applied first, then each TextView in turn.
            CustomDataBindingAdapter.setLayoutHeight(this.mboundView0, mboundView0LayoutHeight);
            this.mboundView0.setFocusable(mboundView0Focusable);
            // Each TextView gets its text, then its color, then isTitle through setTextBold. A
            // null string clears the text.
            TextViewBindingAdapter.setText(this.textView, mMediaInfoNickName);
            this.textView.setTextColor(textViewTextColor);
            CustomDataBindingAdapter.setTextBold(this.textView, mMediaInfoIsTitle);
            TextViewBindingAdapter.setText(this.textView15, mMediaInfoCodec);
            this.textView15.setTextColor(textView15TextColor);
            CustomDataBindingAdapter.setTextBold(this.textView15, mMediaInfoIsTitle);
            TextViewBindingAdapter.setText(this.textView16, mMediaInfoRTT);
            this.textView16.setTextColor(textView16TextColor);
            CustomDataBindingAdapter.setTextBold(this.textView16, mMediaInfoIsTitle);
            TextViewBindingAdapter.setText(this.textView17, mMediaInfoPacketLoss);
            this.textView17.setTextColor(textView17TextColor);
            CustomDataBindingAdapter.setTextBold(this.textView17, mMediaInfoIsTitle);
            TextViewBindingAdapter.setText(this.textView4, mMediaInfoFormatNumber);
            this.textView4.setTextColor(textView4TextColor);
            CustomDataBindingAdapter.setTextBold(this.textView4, mMediaInfoIsTitle);
            TextViewBindingAdapter.setText(this.textView5, mMediaInfoSize);
            this.textView5.setTextColor(textView5TextColor);
            CustomDataBindingAdapter.setTextBold(this.textView5, mMediaInfoIsTitle);
            TextViewBindingAdapter.setText(this.textView6, mMediaInfoFps);
            this.textView6.setTextColor(textView6TextColor);
            CustomDataBindingAdapter.setTextBold(this.textView6, mMediaInfoIsTitle);
            TextViewBindingAdapter.setText(this.textView7, mMediaInfoBps);
            this.textView7.setTextColor(textView7TextColor);
            CustomDataBindingAdapter.setTextBold(this.textView7, mMediaInfoIsTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mediaInfo
        flag 1 (0x2L): null
        flags 2, 4, ... 18 (0x55554L): mediaInfo.isTitle == false branches of the bound expressions
        flags 3, 5, ... 19 (0xaaaa8L): mediaInfo.isTitle == true branches of the bound expressions
    flag mapping end*/
}

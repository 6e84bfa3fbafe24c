/*
 * Binds one P2P call-record row to a RecordData: the row shows the start date in textView57 in a
 * colour that depends on the record, and shows the call time in mboundView2 through
 * CustomDataBindingAdapter.setCallTime. Setters store the value, set a bit in mDirtyFlags and call
 * requestRebind. executeBindings later copies and clears the flags, and pushes values to the views
 * only when bit 0x1 (record changed) or bit 0x4 (full invalidation) is set.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public class ItemP2pRecordBindingImpl extends ItemP2pRecordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Puts the view with id R.id.textView58 in slot 3 of the array that mapBindings returns;
        // the constructor passes slot 3 to the base class.
        sViewsWithIds.put(R.id.textView58, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;

    // dirty flag
    private  long mDirtyFlags = -1L;

    public ItemP2pRecordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemP2pRecordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.textView57.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 is dropped; 0x4 lies inside the 0x5
                // mask that executeBindings tests, so the whole row is still rebound.
                mDirtyFlags = 0x4L;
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
        // Id 13 goes to setRecord and id 23 to setViewModel; any other id changes nothing and
        // returns false.
        if (13 == variableId) {
            setRecord((com.gartanix.mtalk.RecordData) variable);
        }
        else if (23 == variableId) {
            setViewModel((com.gartanix.mtalk.meeting.P2PCallRecordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRecord(@Nullable com.gartanix.mtalk.RecordData Record) {
        this.mRecord = Record;
        synchronized(this) {
            // Set under the same lock that executeBindings takes, so this bit cannot be lost
            // between that method's read and clear.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.gartanix.mtalk.meeting.P2PCallRecordViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags in one locked step means a setRecord that arrives
            // during this pass sets a fresh bit and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String recordStartDate = null;
        com.gartanix.mtalk.RecordData record = mRecord;
        boolean androidxDatabindingViewDataBindingSafeUnboxRecordMissBoolean = false;
        int textView57AndroidColorRed7TextView57AndroidColorWhiteColor = 0;

        // Example: after setRecord the flags are 0x1, and 0x1 & 0x5 is non-zero, so the values are
        // read again; with a null record the date stays null and isMiss stays false.
        if ((dirtyFlags & 0x5L) != 0) {



                if (record != null) {
                    // read record.startDate
                    recordStartDate = record.getStartDate();
                    // read record.isMiss()
                    androidxDatabindingViewDataBindingSafeUnboxRecordMissBoolean = record.isMiss();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxRecordMissBoolean) {
                        // Records the branch of record.isMiss() in the local flags only: 0x10 for
                        // a missed call, 0x8 otherwise.
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read record.isMiss() ? @color/red7 : @color/white
                textView57AndroidColorRed7TextView57AndroidColorWhiteColor = androidxDatabindingViewDataBindingSafeUnboxRecordMissBoolean ? getColorFromResource(textView57, R.color.red7) : getColorFromResource(textView57, R.color.white);
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            com.gartanix.mtalk.util.CustomDataBindingAdapter.setCallTime(this.mboundView2, record);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView57, recordStartDate);
            // Applies the colour chosen above: red7 when record.isMiss() is true, and white
            // otherwise, which includes a null record.
            this.textView57.setTextColor(textView57AndroidColorRed7TextView57AndroidColorWhiteColor);
        }
    }
}

/*
 * Binds one meeting-record row. When the record changes, it copies the record's nick name,
 * formatted number, avatar, duration and date into five views. A click on the row passes the
 * record to the view model's selectRoom. Changes are tracked as three bits in mDirtyFlags (record,
 * view model, listeners), and executeBindings refreshes views only for the bits it finds set. No
 * observable slot is registered, so the views refresh only when a setter, invalidateAll or another
 * rebind request runs.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemMeetingRecordBindingImpl extends ItemMeetingRecordBinding implements com.gartanix.mtalk.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Null because every view used here carries a binding tag, so none has to be mapped by id
        // alone.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView5;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback51;

    public ItemMeetingRecordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the bindings array size, indices 0 to 5 as read in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemMeetingRecordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable slots: this row watches no LiveData or observable field.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.imageView2.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.textView11.setTag(null);
        this.textView13.setTag(null);
        this.textView8.setTag(null);
        setRootTag(root);
        // listeners
        mCallback51 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies in both masks executeBindings tests, 0x5 and 0x4, so the first pass
                // binds the record views and attaches the click listener.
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
        if (13 == variableId) {
            setRecord((com.gartanix.mtalk.RecordData) variable);
        }
        else if (23 == variableId) {
            setViewModel((com.gartanix.mtalk.meeting.JoinMeetingViewModel) variable);
        }
        else {
            // Ids other than 13 (record) and 23 (view model) return false.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 is in the 0x5 mask, so all five record views refresh.
     */
    public void setRecord(@Nullable com.gartanix.mtalk.RecordData Record) {
        this.mRecord = Record;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    /**
     * Bit 0x2 lies in neither 0x5 nor 0x4, so a new view model changes no view; it is read only
     * when a click arrives.
     */
    public void setViewModel(@Nullable com.gartanix.mtalk.meeting.JoinMeetingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because this binding registers no slots that could report a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are taken and cleared under the lock so that a setter racing this pass schedules
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String recordNickName = null;
        java.lang.String recordFormatNumber = null;
        int recordMeetingRecordAvatar = 0;
        java.lang.String recordDurationString = null;
        long recordDate = 0;
        com.gartanix.mtalk.RecordData record = mRecord;
        com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x5L) != 0) {



                // With a null record, every value keeps its default (null strings, avatar 0, date
                // 0), and those defaults are still passed to the views below rather than skipped.
                if (record != null) {
                    // read record.nickName
                    recordNickName = record.getNickName();
                    // read record.formatNumber
                    recordFormatNumber = record.getFormatNumber();
                    // read record.meetingRecordAvatar
                    recordMeetingRecordAvatar = record.getMeetingRecordAvatar();
                    // read record.durationString
                    recordDurationString = record.getDurationString();
                    // read record.date
                    recordDate = record.getDate();
                }
        }
        // Attached only on a full bind; the one callback object then serves every later record.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback51);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The avatar and the date go through CustomDataBindingAdapter.setBg and setDate; the
            // three strings go through TextViewBindingAdapter.setText.
            com.gartanix.mtalk.util.CustomDataBindingAdapter.setBg(this.imageView2, recordMeetingRecordAvatar);
            com.gartanix.mtalk.util.CustomDataBindingAdapter.setDate(this.mboundView5, recordDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView11, recordFormatNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView13, recordDurationString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView8, recordNickName);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // record
        com.gartanix.mtalk.RecordData record = mRecord;
        // viewModel
        com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;



        // Only the view model is checked: selectRoom receives the record as it stands, which is
        // null if the row was never given one.
        if (viewModel != null) {


            viewModel.selectRoom(record);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): record
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): listeners
    flag mapping end*/
}

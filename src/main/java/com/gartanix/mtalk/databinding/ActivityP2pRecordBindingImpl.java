/*
 * A concrete binding for activity_p2p_record that shows the view model's name and number LiveData
 * in textView55 and textView56, and sends clicks from two ImageButtons to the model. Pending work
 * lives in the mDirtyFlags bitmask, read and written under synchronized(this). Bit 0x1 marks a
 * number change, 0x2 a name change, 0x4 a replaced model, and 0x8 full invalidation. setViewModel
 * sets a bit and requests a rebind. LiveData change callbacks set a bit and return true so the
 * base class schedules the pass. executeBindings takes and clears the mask, re-registers the
 * LiveData observers, and updates only the views whose bits are set.
 */
package com.gartanix.mtalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public class ActivityP2pRecordBindingImpl extends ActivityP2pRecordBinding implements com.gartanix.mtalk.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 5 to 10 are found by ID. Slots 0 to 4 (the root, textView55, textView56 and the
        // two ImageButtons) have their tags cleared in the constructor once mapped.
        sViewsWithIds.put(R.id.view5, 5);
        sViewsWithIds.put(R.id.iv_head_pic, 6);
        sViewsWithIds.put(R.id.view13, 7);
        sViewsWithIds.put(R.id.textView59, 8);
        sViewsWithIds.put(R.id.rv_record, 9);
        sViewsWithIds.put(R.id.iv_back, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The button in slot 3, reachable only inside this class; its clicks go through mCallback34 to
     * p2pCall.
     */
    @NonNull
    private final android.widget.ImageButton mboundView3;
    /**
     * The button in slot 4; its clicks go through mCallback35 to showDeleteDialog.
     */
    @NonNull
    private final android.widget.ImageButton mboundView4;
    @NonNull
    private final android.view.View.OnClickListener mCallback34;
    @NonNull
    private final android.view.View.OnClickListener mCallback35;

    public ActivityP2pRecordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots, indexes 0 through 10, matching the highest slot put in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityP2pRecordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: slot 0 observes viewModel.number and slot 1 observes viewModel.name,
        // matching the onFieldChange cases and the updateLiveDataRegistration calls.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[10]
            , (com.gartanix.mtalk.weight.MRoundTextView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.ImageButton) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageButton) bindings[4];
        this.mboundView4.setTag(null);
        this.textView55.setTag(null);
        this.textView56.setTag(null);
        setRootTag(root);
        // listeners
        mCallback34 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 1);
        mCallback35 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 2);
        // Runs after the listeners exist, so the first pass can attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies inside both 0xd and 0xe, so one invalidation re-reads name and number
                // and also attaches the click listeners.
                mDirtyFlags = 0x8L;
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
        // 23 is the ID this class treats as the viewModel variable. Any other ID is rejected with
        // false.
        if (23 == variableId) {
            setViewModel((com.gartanix.mtalk.meeting.P2PCallRecordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.gartanix.mtalk.meeting.P2PCallRecordViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 lies inside 0xd (0x8|0x4|0x1) and 0xe (0x8|0x4|0x2), so a new model refreshes
            // both texts and moves both observers to the new LiveData.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // localFieldId is the slot given to updateLiveDataRegistration: 0 for number and 1
                // for name.
                return onChangeViewModelNumber((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelNumber(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelNumber, int fieldId) {
        // Only fieldId 0 is handled; any other fieldId returns false and leaves the mask
        // unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The locals start as null, so with no model or no LiveData the text views are set to
        // null.
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelNumber = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelName = null;
        java.lang.String viewModelNumberGetValue = null;
        com.gartanix.mtalk.meeting.P2PCallRecordViewModel viewModel = mViewModel;
        java.lang.String viewModelNameGetValue = null;

        // 0xf covers all four bits; when none is set, only the listener and text checks below run,
        // and each of those finds nothing to do.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.number
                    viewModelNumber = viewModel.getNumber();
                }
                // Points observer slot 0 at the current number LiveData and drops the earlier one;
                // a null LiveData just leaves the slot unobserved.
                updateLiveDataRegistration(0, viewModelNumber);


                if (viewModelNumber != null) {
                    // read viewModel.number.getValue()
                    viewModelNumberGetValue = viewModelNumber.getValue();
                }
            }
            // Example: when only name changes, the mask is 0x2, so 0x2 & 0xe is nonzero while 0x2
            // & 0xd is 0, and only the name is re-read.
            if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                    // read viewModel.name
                    viewModelName = viewModel.getName();
                }
                updateLiveDataRegistration(1, viewModelName);


                if (viewModelName != null) {
                    // read viewModel.name.getValue()
                    viewModelNameGetValue = viewModelName.getValue();
                }
            }
        }
        // Set only through invalidateAll, so listeners are attached on a full rebind and not on
        // each LiveData change.
        if ((dirtyFlags & 0x8L) != 0) {

            this.mboundView3.setOnClickListener(mCallback34);
            this.mboundView4.setOnClickListener(mCallback35);
        }
        // Uses the same mask as the name read above, so viewModelNameGetValue has been filled in
        // whenever this runs.
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView55, viewModelNameGetValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView56, viewModelNumberGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId 1 comes from mCallback34 on mboundView3 and sourceId 2 from mCallback35 on
        // mboundView4. Any other ID does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.mtalk.meeting.P2PCallRecordViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // The model is read once into a local, so a concurrent setViewModel(null) cannot
                // clear it between the check and the call. A click with no model set does nothing.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.p2pCall();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.meeting.P2PCallRecordViewModel viewModel = mViewModel;



                // Same single read as case 1, so showDeleteDialog runs only when a model is set at
                // the moment of the click.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.showDeleteDialog();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.number
        flag 1 (0x2L): viewModel.name
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}

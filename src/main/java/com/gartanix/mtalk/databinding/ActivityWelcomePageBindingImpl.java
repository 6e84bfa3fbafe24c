package com.gartanix.mtalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public class ActivityWelcomePageBindingImpl extends ActivityWelcomePageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 and 2 are the bound back control and its word (binding_N tags); the picture is
        // found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_welcome_page, 3);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView2;

    public ActivityWelcomePageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityWelcomePageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot: viewModel.backBtnHide.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.ivBack.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (23 == variableId) {
            setViewModel((com.gartanix.mtalk.WelcomePageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.gartanix.mtalk.WelcomePageViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelBackBtnHide((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelBackBtnHide(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelBackBtnHide, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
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
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelBackBtnHide = null;
        java.lang.Boolean viewModelBackBtnHideGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelBackBtnHideGetValue = false;
        int viewModelBackBtnHideViewGONEViewVISIBLE = 0;
        com.gartanix.mtalk.WelcomePageViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.backBtnHide
                    viewModelBackBtnHide = viewModel.getBackBtnHide();
                }
                updateLiveDataRegistration(0, viewModelBackBtnHide);


                if (viewModelBackBtnHide != null) {
                    // read viewModel.backBtnHide.getValue()
                    viewModelBackBtnHideGetValue = viewModelBackBtnHide.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.backBtnHide.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelBackBtnHideGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelBackBtnHideGetValue);
            if((dirtyFlags & 0x7L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelBackBtnHideGetValue) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read safeUnbox(viewModel.backBtnHide.getValue()) ? View.GONE : View.VISIBLE; unset
                // (before the view model's first 5-second hide) it shows
                viewModelBackBtnHideViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelBackBtnHideGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.ivBack.setVisibility(viewModelBackBtnHideViewGONEViewVISIBLE);
            this.mboundView2.setVisibility(viewModelBackBtnHideViewGONEViewVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.backBtnHide
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
        flag 3 (0x8L): safeUnbox(viewModel.backBtnHide.getValue()) ? View.GONE : View.VISIBLE
        flag 4 (0x10L): safeUnbox(viewModel.backBtnHide.getValue()) ? View.GONE : View.VISIBLE
    flag mapping end*/
}

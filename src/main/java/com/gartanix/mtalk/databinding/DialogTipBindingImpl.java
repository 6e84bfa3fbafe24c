/*
 * Binds a dialog layout with two buttons to an InvitationViewModel so that each button forwards
 * its click to confirmInvitation, with false for button20 and true for button21. The constructor
 * pulls five views out of the root through mapBindings and makes two click callbacks, ids 1 and 2.
 * It then calls invalidateAll to schedule the first bind. mDirtyFlags, guarded by
 * synchronized(this), records what must be rebound: bit 0x1 means a new view model was set and bit
 * 0x2 means a full bind is pending. executeBindings reads and clears the flags, and only when 0x2
 * is set does it attach the listeners and the corner radius.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gartanix.mtalk.R;

public class DialogTipBindingImpl extends DialogTipBinding implements com.gartanix.mtalk.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The values 3 and 4 are slots in the array that mapBindings fills; the constructor passes
        // bindings[3] as the View and bindings[4] as the TextView to the super constructor.
        sViewsWithIds.put(R.id.view12, 3);
        sViewsWithIds.put(R.id.textView35, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback9;

    public DialogTipBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the size of the bindings array: slot 0 is the root ConstraintLayout, 1 and 2 are
        // the buttons, and 3 and 4 are the id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogTipBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[3]
            );
        this.button20.setTag(null);
        this.button21.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 2);
        mCallback9 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so a pending 0x1 bit is dropped, but
                // executeBindings acts on 0x2 alone and click handlers read mViewModel at click
                // time.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, including a lone 0x1 from setViewModel, even
            // though executeBindings changes no view for that bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 23 is the variable id of viewModel
        if (23 == variableId) {
            setViewModel((com.gartanix.mtalk.invitation.InvitationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.gartanix.mtalk.invitation.InvitationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Only the view model bit is set; no view reads the model during binding, so the new
            // value takes effect the next time a button is clicked.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock means that flags set by another thread during
            // this bind are kept for the next pass rather than lost.
            mDirtyFlags = 0;
        }
        com.gartanix.mtalk.invitation.InvitationViewModel ViewModel = mViewModel;
        if ((dirtyFlags & 0x2L) != 0) {

            this.button20.setOnClickListener(mCallback9);
            this.button21.setOnClickListener(mCallback10);
            // The radius is the xm20 dimension in pixels, truncated to int; for example, 20.6 px
            // becomes 20.
            com.gartanix.common.CustomDataBindingAdapter.setRadius(this.mboundView0, (int) (this.mboundView0.getResources().getDimension(R.dimen.xm20)));
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // ViewModel != null
                boolean ViewModelJavaLangObjectNull = false;
                // ViewModel
                com.gartanix.mtalk.invitation.InvitationViewModel ViewModel = mViewModel;



                ViewModelJavaLangObjectNull = (ViewModel) != (null);
                if (ViewModelJavaLangObjectNull) {


                    ViewModel.confirmInvitation(false);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // ViewModel != null
                boolean ViewModelJavaLangObjectNull = false;
                // ViewModel
                com.gartanix.mtalk.invitation.InvitationViewModel ViewModel = mViewModel;



                ViewModelJavaLangObjectNull = (ViewModel) != (null);
                if (ViewModelJavaLangObjectNull) {


                    ViewModel.confirmInvitation(true);
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}

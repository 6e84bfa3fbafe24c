/*
 * Binds the contact pager fragment's layout. The views are found once through a table of view ids
 * and passed to the base class as typed fields, and the root view is tagged with this binding. A
 * view model can be stored, but executeBindings never reads it, so each rebind pass only clears
 * the dirty flags set by the constructor and invalidateAll.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gartanix.mtalk.R;

public class FragmentVpContactBindingImpl extends FragmentVpContactBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each layout id is mapped to a slot in the bindings array. Slot 0 is kept for the root,
        // so these entries fill slots 1 to 8.
        sViewsWithIds.put(R.id.ll_tab, 1);
        sViewsWithIds.put(R.id.cv_company, 2);
        sViewsWithIds.put(R.id.bt_company_tab, 3);
        sViewsWithIds.put(R.id.bt_selector1, 4);
        sViewsWithIds.put(R.id.cv_personal, 5);
        sViewsWithIds.put(R.id.bt_personal_tab, 6);
        sViewsWithIds.put(R.id.bt_selector2, 7);
        sViewsWithIds.put(R.id.view_pager, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentVpContactBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 9 covers the root plus the eight id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentVpContactBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (com.gartanix.mtalk.weight.NoScrollViewPager) bindings[8]
            );
        // The root LinearLayout is taken from slot 0, which holds no id entry.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the flags rather than OR-ing them, so the all-ones starting value
                // becomes this single bit. hasPendingBindings then returns true until
                // executeBindings clears it.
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
        // Only variable id 24 is accepted. Any other id leaves the state unchanged and returns
        // false.
        if (24 == variableId) {
            setViewmodel((com.gartanix.mtalk.vm.VPContactsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.gartanix.mtalk.vm.VPContactsViewModel Viewmodel) {
        // Only stores the model. It sets no dirty bit and requests no rebind, so nothing on screen
        // changes.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 as the local field count, so there are no observed fields to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass; no view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

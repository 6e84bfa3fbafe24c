/*
 * Builds the about1 binding. The constructor locates the root and the 26 id-carrying views in one
 * pass over the view tree, passes them to About1Binding, tags the root and schedules a first bind.
 * Pending work is tracked in the mDirtyFlags bits, read and written only while synchronized on
 * this. invalidateAll sets a bit and requests a rebind, and executeBindings clears the bits
 * without writing to any view.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public class About1BindingImpl extends About1Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.aboutBack, 1);
        sViewsWithIds.put(R.id.ll_soft_version, 2);
        sViewsWithIds.put(R.id.SoftVersion, 3);
        sViewsWithIds.put(R.id.SoftVersionText, 4);
        sViewsWithIds.put(R.id.ll_machine_numb, 5);
        sViewsWithIds.put(R.id.MachineNum, 6);
        sViewsWithIds.put(R.id.MachineNumText, 7);
        sViewsWithIds.put(R.id.ll_ip_address, 8);
        sViewsWithIds.put(R.id.IPAddressView, 9);
        sViewsWithIds.put(R.id.IPAddressViewText, 10);
        sViewsWithIds.put(R.id.MACAddr, 11);
        sViewsWithIds.put(R.id.MACAddrText, 12);
        sViewsWithIds.put(R.id.Hotline, 13);
        sViewsWithIds.put(R.id.tv_telephone_number, 14);
        sViewsWithIds.put(R.id.ll_download, 15);
        sViewsWithIds.put(R.id.tvDownLoad, 16);
        sViewsWithIds.put(R.id.SoftVersionText1, 17);
        sViewsWithIds.put(R.id.updateVer, 18);
        sViewsWithIds.put(R.id.tvUpgrade, 19);
        sViewsWithIds.put(R.id.beta_version, 20);
        sViewsWithIds.put(R.id.tvVersion, 21);
        sViewsWithIds.put(R.id.beta_version_text, 22);
        sViewsWithIds.put(R.id.ll_upgrade, 23);
        sViewsWithIds.put(R.id.tv_colon, 24);
        sViewsWithIds.put(R.id.SeriesNumText, 25);
        sViewsWithIds.put(R.id.iv_back, 26);
    }

    public About1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the array size: the root in slot 0 plus the 26 entries of sViewsWithIds. sIncludes
        // is null, so no included layouts are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private About1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow About1Binding's field order rather than slot order, so each index is
        // chosen to match: bindings[13] is Hotline and bindings[0], the root, is flFragmentMain.
        // Passing 0 local fields means nothing observable is tracked, which fits onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[22]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.LinearLayout) bindings[18]
            );
        // Runs after super, once the field is set, and clears the root's layout tag now that the
        // views are mapped.
        this.flFragmentMain.setTag(null);
        // Stores this binding on root so that DataBindingUtil.getBinding(root) can return it
        // later.
        setRootTag(root);
        // Comes last so that the first bind it schedules sees every field already set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value makes hasPendingBindings return true until executeBindings
                // clears it.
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
        // Only the one variable id tested below is accepted. Any other id changes nothing and
        // returns false, which tells the caller the variable does not belong to this layout.
        boolean variableSet = true;
        if (24 == variableId) {
            setViewmodel((android.view.View) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable android.view.View Viewmodel) {
        // Stores the reference only: no dirty bit is set and no rebind is requested, so this call
        // refreshes no view.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing every bit ends the pending state; no view is written because nothing here
            // reads mViewmodel.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concrete binding for popupwindow_edit that maps the layout's views into the parent's fields and
 * tracks pending work with a dirty-flag word. The public constructor collects four views through
 * mapBindings, using the sViewsWithIds table to put each id in its slot. The private constructor
 * then assigns those views and marks the binding dirty. Setting the viewmodel only stores it, and
 * executeBindings just clears the flags, so no view is updated from the viewmodel.
 */
package com.gartanix.mtalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.LQREditText;

public class PopupwindowEditBindingImpl extends PopupwindowEditBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root FrameLayout. Slots 1 to 3 hold v_outside, title and et_input, and
        // they must match the casts in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.v_outside, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.et_input, 3);
    }
    @NonNull
    private final FrameLayout mboundView0;

    public PopupwindowEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PopupwindowEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 passed up is the local field count, which agrees with onFieldChange always
        // returning false.
        super(bindingComponent, root, 0
            , (LQREditText) bindings[3]
            , (TextView) bindings[2]
            , (View) bindings[1]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 is set, so hasPendingBindings reports true until executeBindings
                // clears the flags.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than 24 is refused by returning false, which leaves the viewmodel
        // unchanged.
        boolean variableSet = true;
        // 24: id of the "viewmodel" binding variable
        if (24 == variableId) {
            setViewmodel((View) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable View Viewmodel) {
        // Unlike invalidateAll, this sets no dirty flag and requests no rebind.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starting at all ones keeps hasPendingBindings true even before the constructor's
     * invalidateAll lowers the flags to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

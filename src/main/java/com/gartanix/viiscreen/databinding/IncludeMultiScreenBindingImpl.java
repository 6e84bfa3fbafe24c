/*
 * Supplies the concrete binding for include_multi_screen. mapBindings walks the inflated tree into
 * a 7-slot array, with slot 0 holding the root ConstraintLayout and slots 1 to 6 holding the views
 * listed in the static table. The private constructor casts those slots into the inherited fields.
 * With no variables or expressions, the only state is a dirty flag that invalidateAll sets,
 * hasPendingBindings reads and executeBindings clears.
 */
package com.gartanix.viiscreen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gartanix.viiscreen.R;

public class IncludeMultiScreenBindingImpl extends IncludeMultiScreenBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each slot here must stay below the array size of 7 passed to mapBindings, which covers
        // slots 0 through 6.
        sViewsWithIds.put(R.id.textView39, 1);
        sViewsWithIds.put(R.id.textView41, 2);
        sViewsWithIds.put(R.id.spannableTextView, 3);
        sViewsWithIds.put(R.id.imageView9, 4);
        sViewsWithIds.put(R.id.guideline13, 5);
        sViewsWithIds.put(R.id.textView83, 6);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    public IncludeMultiScreenBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private IncludeMultiScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes no observed fields. The Guideline in slot 5 comes first because arguments follow
        // the parent constructor's order, not slot order.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.Guideline) bindings[5]
                , (android.widget.ImageView) bindings[4]
                , (com.gartanix.viiscreen.SpannableTextView) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[6]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the single bit this binding uses; requestRebind then schedules executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id without keeping the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag, since there is nothing to copy into the views.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}

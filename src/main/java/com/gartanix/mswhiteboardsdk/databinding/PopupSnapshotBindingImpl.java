/*
 * Concrete snapshot binding: the constructor collects the root and three id-tagged views into an
 * array, passes them to the parent's fields and marks the binding dirty so the library schedules a
 * rebind. Dirty state lives in mDirtyFlags, guarded by this object's monitor: invalidateAll sets
 * it, executeBindings clears it and hasPendingBindings reads it. The view model is accepted
 * through setVariable or setViewModel and only stored.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mswhiteboardsdk.BR;
import com.gartanix.mswhiteboardsdk.R;

public class PopupSnapshotBindingImpl extends PopupSnapshotBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array; slot 0 is left for the root, which
        // becomes bubbleContainer.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bubble_view, 1);
        sViewsWithIds.put(R.id.recyclerViewSnapshots, 2);
        sViewsWithIds.put(R.id.snapshot_loading_overlay, 3);
    }

    public PopupSnapshotBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots cover the root plus the three ids above, and no included layouts are
        // declared.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PopupSnapshotBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 0 means nothing observable is tracked, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
                , (android.widget.FrameLayout) bindings[0]
                , (com.gartanix.mswhiteboardsdk.view.BubbleBackgroundView) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
                , (android.widget.FrameLayout) bindings[3]
        );
        this.bubbleContainer.setTag(null);
        setRootTag(root);
        // The mDirtyFlags initializer has already run once super returned, so this replaces its
        // all-ones value with a single set bit and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Only the viewModel variable is accepted; any other id returns false, telling the caller
        // it was ignored.
        if (BR.viewModel == variableId) {
            setViewModel((com.gartanix.mswhiteboardsdk.viewmodel.state.WhiteboardViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable com.gartanix.mswhiteboardsdk.viewmodel.state.WhiteboardViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

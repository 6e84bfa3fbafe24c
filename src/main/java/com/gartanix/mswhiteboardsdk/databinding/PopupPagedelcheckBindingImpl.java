/*
 * Concrete binding for popup_pagedelcheck. The constructor maps the inflated tree into a four-slot
 * array by view ID, hands the slots to the parent's fields and then marks everything dirty. No
 * binding expression reads the view model, so executeBindings only clears the dirty flags and
 * onFieldChange never reports a change.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mswhiteboardsdk.BR;
import com.gartanix.mswhiteboardsdk.R;

public class PopupPagedelcheckBindingImpl extends PopupPagedelcheckBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each ID'd child to its slot in the bindings array. Slot 0 is the root, which is reached
    // without an ID.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bubble_view_delPage, 1);
    sViewsWithIds.put(R.id.cancel_item, 2);
    sViewsWithIds.put(R.id.del_item, 3);
  }

  public PopupPagedelcheckBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 is the array size: the root plus the three mapped children, matching the indices 0 to 3
    // used in the cast list below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private PopupPagedelcheckBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[0]
        , (com.gartanix.mswhiteboardsdk.view.BubbleBackgroundView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    // Clears the layout tag on the container, then setRootTag stores this binding on the root view
    // so it can later be found from that view.
    this.bubbleContainerDelPage.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any non-zero value keeps hasPendingBindings true until executeBindings resets the flags
        // to 0. All reads and writes of the flags are synchronized on this binding.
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

  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the viewModel variable is accepted. Any other ID leaves the binding unchanged and
    // returns false, so the caller knows it was not applied.
    if (BR.viewModel == variableId) {
      setViewModel((com.gartanix.mswhiteboardsdk.viewmodel.state.WhiteboardViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable com.gartanix.mswhiteboardsdk.viewmodel.state.WhiteboardViewModel ViewModel) {
    // Only stores the reference; it sets no dirty bit and requests no rebind.
    this.mViewModel = ViewModel;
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
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}

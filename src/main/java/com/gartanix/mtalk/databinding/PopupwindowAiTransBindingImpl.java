/*
 * Implements the AI translation popup binding with a two-slot array: slot 1, the only mapped id,
 * becomes the RecyclerView, and slot 0, the root RelativeLayout, becomes vOutside. Unlike the
 * other popups, it keeps no separate root field, so the tag is cleared on vOutside itself. Pending
 * state lives in mDirtyFlags under the instance lock: invalidateAll sets it, executeBindings
 * clears it and hasPendingBindings reports it.
 */
package com.gartanix.mtalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public class PopupwindowAiTransBindingImpl extends PopupwindowAiTransBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rv, 1);
  }

  private long mDirtyFlags = -1L;

  public PopupwindowAiTransBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Size 2 is the root plus R.id.rv; adding an id to sViewsWithIds needs a larger count here.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private PopupwindowAiTransBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (androidx.recyclerview.widget.RecyclerView) bindings[1],
        (RelativeLayout) bindings[0]);
    this.vOutside.setTag(null);
    setRootTag(root);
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
    // 24 is the id of the viewmodel variable
    if (24 == variableId) {
      // The viewmodel is only stored, so setting it schedules no rebind.
      setViewmodel((View) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewmodel(@Nullable View Viewmodel) {
    this.mViewmodel = Viewmodel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // No view reads the viewmodel, so clearing the flag is all a bind does.
      mDirtyFlags = 0;
    }
  }
}

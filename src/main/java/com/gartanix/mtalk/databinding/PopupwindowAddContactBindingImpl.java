/*
 * Implements the add-contact binding. mapBindings fills a three-slot array from the root: slot 1
 * becomes the outside view, slot 2 the QR-code image and slot 0 the root RelativeLayout. The
 * constructor tags the root with this binding and calls invalidateAll, so a rebind is pending from
 * the start. The dirty flag, read and written under the instance lock, is the only state the
 * methods share, and executeBindings clears it without touching any view.
 */
package com.gartanix.mtalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public class PopupwindowAddContactBindingImpl extends PopupwindowAddContactBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The order of the puts does not matter; only the slot numbers must line up with the casts in
    // the private constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.v_outside, 1);
    sViewsWithIds.put(R.id.iv_qrcode_add, 2);
  }

  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  private long mDirtyFlags = -1L;

  public PopupwindowAddContactBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Size 3 is the root at slot 0 plus the two mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private PopupwindowAddContactBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.view.View) bindings[1]
    );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    // Clears the root's plain tag before setRootTag attaches this binding to it.
    this.mboundView0.setTag(null);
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
      setViewmodel((View) variable);
    } else {
      // Unknown ids leave the viewmodel unchanged and report false.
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
      mDirtyFlags = 0;
    }
  }
}

/*
 * Concrete binding for popupwindow_talvoto_model. The constructor maps the inflated tree into an
 * 11-slot array and passes slots 1 to 10 to the base constructor. Slot 0 is the RelativeLayout
 * root, and slots 1 to 10 are the views numbered in sViewsWithIds. State is a single dirty-flag
 * word: invalidateAll sets it and requests a rebind, and executeBindings clears it without
 * touching any view. setViewmodel stores its argument without marking anything dirty.
 */
package com.gartanix.mtalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public class PopupwindowTalvotoModelBindingImpl extends PopupwindowTalvotoModelBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Each R.id maps to an array slot that the constructor reads by number; for example,
    // fl_item_camera lands in bindings[8] and becomes flItemCamera.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.v_outside, 1);
    sViewsWithIds.put(R.id.fl_item_rooms, 2);
    sViewsWithIds.put(R.id.iv_item_1, 3);
    sViewsWithIds.put(R.id.tv_rooms, 4);
    sViewsWithIds.put(R.id.fl_item_videophone, 5);
    sViewsWithIds.put(R.id.iv_item_2, 6);
    sViewsWithIds.put(R.id.tv_videophone, 7);
    sViewsWithIds.put(R.id.fl_item_camera, 8);
    sViewsWithIds.put(R.id.iv_item_3, 9);
    sViewsWithIds.put(R.id.tv_camera, 10);
  }
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  public PopupwindowTalvotoModelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 11 is root slot 0 plus the ten IDs above; a null sIncludes means no included layouts are
    // mapped.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private PopupwindowTalvotoModelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 is the local observable field count, which fits onFieldChange always returning false.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[8]
        , (android.widget.FrameLayout) bindings[2]
        , (android.widget.FrameLayout) bindings[5]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[7]
        , (android.view.View) bindings[1]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Field initialisers run after super(), so mDirtyFlags is all ones at this point until
    // invalidateAll narrows it to 0x2.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // Only variable id 24 is accepted; it is routed to setViewmodel with a cast to View. Any other
    // id stores nothing and returns false.
    if (24 == variableId) {
      setViewmodel((android.view.View) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewmodel(@Nullable android.view.View Viewmodel) {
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
  private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Maps layout resource ids to the generated data-binding classes for the two popup layouts. A
 * layout id is first turned into a small local number through INTERNAL_LAYOUT_ID_LOOKUP, and the
 * root view's tag then picks the binding class. getLayoutId goes the other way, from tag string to
 * layout id. collectDependencies adds the base adapters mapper as a dependency of this one.
 */
package com.gartanix.mswhiteboardsdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mswhiteboardsdk.databinding.PopupPagedelcheckBindingImpl;
import com.gartanix.mswhiteboardsdk.databinding.PopupSnapshotBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_POPUPPAGEDELCHECK = 1;

  private static final int LAYOUT_POPUPSNAPSHOT = 2;

  /**
   * SparseIntArray.get returns 0 for an unknown key, so 0 is never used as a local id and callers
   * test for a value above 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_pagedelcheck, LAYOUT_POPUPPAGEDELCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_snapshot, LAYOUT_POPUPSNAPSHOT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A view without a tag cannot be matched to a layout, so this throws at once instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_POPUPPAGEDELCHECK: {
          // The tag must equal the layout's tag string exactly. A known layout with any other tag
          // throws rather than falling through to null.
          if ("layout/popup_pagedelcheck_0".equals(tag)) {
            return new PopupPagedelcheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popup_pagedelcheck is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPSNAPSHOT: {
          if ("layout/popup_snapshot_0".equals(tag)) {
            return new PopupSnapshotBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popup_snapshot is invalid. Received: " + tag);
        }
      }
    }
    // Null here means the layout id is not one this mapper knows.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup. Otherwise only the first view's tag is
    // checked.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag maps to 0, the same "not found" value the layout lookup uses.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0 and 1.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class, so the id-to-name table is built the first time it is accessed.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/popup_pagedelcheck_0", R.layout.popup_pagedelcheck);
      sKeys.put("layout/popup_snapshot_0", R.layout.popup_snapshot);
    }
  }
}

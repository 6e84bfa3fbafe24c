/*
 * Binds the view_action_item layout to four required children under a LinearLayout root: an
 * ImageView, a LinearLayout, a plain View and a TextView. Each inflate overload inflates the
 * layout and hands the root to bind, which resolves the children by id. Construction happens only
 * after every lookup succeeds, so no field is ever null. Otherwise a NullPointerException names
 * the absent id.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;

public final class ViewActionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemImgV;

  @NonNull
  public final LinearLayout itemSelectedBg;

  /**
   * Typed only as View, so any view class carrying this id satisfies bind.
   */
  @NonNull
  public final View itemSelectedView;

  @NonNull
  public final TextView itemTextview;

  private ViewActionItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemImgV,
      @NonNull LinearLayout itemSelectedBg, @NonNull View itemSelectedView,
      @NonNull TextView itemTextview) {
    this.rootView = rootView;
    this.itemImgV = itemImgV;
    this.itemSelectedBg = itemSelectedBg;
    this.itemSelectedView = itemSelectedView;
    this.itemTextview = itemTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewActionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is fine only while attachToParent is false; with true, the addView call needs a
   * real parent.
   */
  @NonNull
  public static ViewActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_action_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewActionItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order item_imgV, item_selected_bg, item_selected_view, item_textview, and
    // id always holds the one being tried. If a view exists under an id but has a different class
    // than the variable, the assignment throws ClassCastException instead of reaching the
    // missing-id path.
    missingId: {
      id = R.id.item_imgV;
      ImageView itemImgV = ViewBindings.findChildViewById(rootView, id);
      if (itemImgV == null) {
        break missingId;
      }

      id = R.id.item_selected_bg;
      LinearLayout itemSelectedBg = ViewBindings.findChildViewById(rootView, id);
      if (itemSelectedBg == null) {
        break missingId;
      }

      id = R.id.item_selected_view;
      View itemSelectedView = ViewBindings.findChildViewById(rootView, id);
      if (itemSelectedView == null) {
        break missingId;
      }

      id = R.id.item_textview;
      TextView itemTextview = ViewBindings.findChildViewById(rootView, id);
      if (itemTextview == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order, and the cast requires a
      // LinearLayout root.
      return new ViewActionItemBinding((LinearLayout) rootView, itemImgV, itemSelectedBg,
          itemSelectedView, itemTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the table-size popup layout: inflate loads R.layout.popup_table_size, and bind resolves a
 * confirm TextView, a TableSizeGridView and a title TextView below a LinearLayout root. bind
 * either returns an object with all three fields set or throws naming the first view it could not
 * find, checking confirm, then grid, then title.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.view.TableSizeGridView;

public final class PopupTableSizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tableSizeConfirm;

  @NonNull
  public final TableSizeGridView tableSizeGrid;

  @NonNull
  public final TextView tableSizeTitle;

  private PopupTableSizeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tableSizeConfirm, @NonNull TableSizeGridView tableSizeGrid,
      @NonNull TextView tableSizeTitle) {
    this.rootView = rootView;
    this.tableSizeConfirm = tableSizeConfirm;
    this.tableSizeGrid = tableSizeGrid;
    this.tableSizeTitle = tableSizeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupTableSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent; inflating without attaching still lets parent
   * supply the root's layout params, and addView then attaches it.
   */
  @NonNull
  public static PopupTableSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_table_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupTableSizeBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // On the first null lookup the break leaves the block with id set to that view's id; if only
    // the title is missing, the message names table_size_title.
    missingId: {
      id = R.id.table_size_confirm;
      TextView tableSizeConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tableSizeConfirm == null) {
        break missingId;
      }

      id = R.id.table_size_grid;
      TableSizeGridView tableSizeGrid = ViewBindings.findChildViewById(rootView, id);
      if (tableSizeGrid == null) {
        break missingId;
      }

      id = R.id.table_size_title;
      TextView tableSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tableSizeTitle == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout, otherwise a
      // ClassCastException is thrown after all three lookups succeed.
      return new PopupTableSizeBinding((LinearLayout) rootView, tableSizeConfirm, tableSizeGrid,
          tableSizeTitle);
    }
    // Turns the failed id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the popup_local_whiteboard_menu layout: three LinearLayout menu entries under a
 * LinearLayout root, one each for exit, open and save. The inflate overloads inflate the layout
 * and then call bind. bind resolves the entries in a fixed order and throws, naming the first
 * absent id, so a returned binding always holds all three views.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;

public final class PopupLocalWhiteboardMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as LinearLayout, so the layout must declare menu_exit as a LinearLayout or a subclass.
   * Another view type there makes bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayout menuExit;

  @NonNull
  public final LinearLayout menuOpen;

  @NonNull
  public final LinearLayout menuSave;

  private PopupLocalWhiteboardMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout menuExit, @NonNull LinearLayout menuOpen,
      @NonNull LinearLayout menuSave) {
    this.rootView = rootView;
    this.menuExit = menuExit;
    this.menuOpen = menuOpen;
    this.menuSave = menuSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupLocalWhiteboardMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not applied as layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLocalWhiteboardMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached only by the addView below, and only when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.popup_local_whiteboard_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLocalWhiteboardMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The check order is menu_exit, menu_open, menu_save. If menu_open and menu_save are both
    // absent, the message names menu_open.
    missingId: {
      id = R.id.menu_exit;
      LinearLayout menuExit = ViewBindings.findChildViewById(rootView, id);
      if (menuExit == null) {
        break missingId;
      }

      id = R.id.menu_open;
      LinearLayout menuOpen = ViewBindings.findChildViewById(rootView, id);
      if (menuOpen == null) {
        break missingId;
      }

      id = R.id.menu_save;
      LinearLayout menuSave = ViewBindings.findChildViewById(rootView, id);
      if (menuSave == null) {
        break missingId;
      }

      // The root is cast only after all three entries are found, so a root of another type
      // surfaces as ClassCastException, not as a missing-view error.
      return new PopupLocalWhiteboardMenuBinding((LinearLayout) rootView, menuExit, menuOpen,
          menuSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

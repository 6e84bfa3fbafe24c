/*
 * Binds the popup_markerpenpanel layout: a ColorSelectView and a StrokeSelectView under a
 * LinearLayout root. Both inflate overloads inflate the layout and then call bind. bind resolves
 * the two views and returns a binding only when both are present; otherwise it throws, naming the
 * first missing id. It looks up the same colorSelectView and strokeSelectView resource ids as the
 * line panel binding, so each layout supplies its own views under those ids.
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
import com.gartanix.mswhiteboardsdk.view.ColorSelectView;
import com.gartanix.mswhiteboardsdk.view.StrokeSelectView;

public final class PopupMarkerpenpanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColorSelectView colorSelectView;

  @NonNull
  public final StrokeSelectView strokeSelectView;

  private PopupMarkerpenpanelBinding(@NonNull LinearLayout rootView,
      @NonNull ColorSelectView colorSelectView, @NonNull StrokeSelectView strokeSelectView) {
    this.rootView = rootView;
    this.colorSelectView = colorSelectView;
    this.strokeSelectView = strokeSelectView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMarkerpenpanelBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMarkerpenpanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. Attaching is done afterwards with addView, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_markerpenpanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMarkerpenpanelBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // colorSelectView is checked before strokeSelectView, so if both are absent the message names
    // colorSelectView.
    missingId: {
      id = R.id.colorSelectView;
      ColorSelectView colorSelectView = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectView == null) {
        break missingId;
      }

      id = R.id.strokeSelectView;
      StrokeSelectView strokeSelectView = ViewBindings.findChildViewById(rootView, id);
      if (strokeSelectView == null) {
        break missingId;
      }

      // The cast happens only after both children are found, so a root that is not a LinearLayout
      // throws ClassCastException at this point.
      return new PopupMarkerpenpanelBinding((LinearLayout) rootView, colorSelectView,
          strokeSelectView);
    }
    // id still holds the failing lookup, and getResourceName gives its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

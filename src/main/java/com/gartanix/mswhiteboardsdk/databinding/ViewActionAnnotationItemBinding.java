/*
 * Wraps the annotation-item layout, which exposes no child views, so the binding holds only its
 * LinearLayout root; inflate loads R.layout.view_action_annotation_item and passes the result to
 * bind.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gartanix.mswhiteboardsdk.R;

public final class ViewActionAnnotationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewActionAnnotationItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewActionAnnotationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, which receives the inflated root through
   * addView.
   */
  @NonNull
  public static ViewActionAnnotationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_action_annotation_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewActionAnnotationItemBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, a null rootView is the only case rejected here,
    // reported as a NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view is not a LinearLayout.
    return new ViewActionAnnotationItemBinding((LinearLayout) rootView);
  }
}

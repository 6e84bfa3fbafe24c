/*
 * Binds the conference_setting_1 layout, a RelativeLayout root holding five repeated items, rl_1
 * to rl_5. bind does not expose these as views: it finds each one as a plain View and wraps it
 * with ItemTextSwitchBinding.bind, so each field is a nested holder for one item. inflate creates
 * the tree and delegates to bind, and a missing item aborts binding with its id.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class ConferenceSetting1Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each rlN field holds the nested ItemTextSwitchBinding for the view with id rl_N, not the view
   * itself.
   */
  @NonNull
  public final ItemTextSwitchBinding rl1;

  @NonNull
  public final ItemTextSwitchBinding rl2;

  @NonNull
  public final ItemTextSwitchBinding rl3;

  @NonNull
  public final ItemTextSwitchBinding rl4;

  @NonNull
  public final ItemTextSwitchBinding rl5;

  private ConferenceSetting1Binding(@NonNull RelativeLayout rootView,
      @NonNull ItemTextSwitchBinding rl1, @NonNull ItemTextSwitchBinding rl2,
      @NonNull ItemTextSwitchBinding rl3, @NonNull ItemTextSwitchBinding rl4,
      @NonNull ItemTextSwitchBinding rl5) {
    this.rootView = rootView;
    this.rl1 = rl1;
    this.rl2 = rl2;
    this.rl3 = rl3;
    this.rl4 = rl4;
    this.rl5 = rl5;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConferenceSetting1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConferenceSetting1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached. addView below attaches the view only when requested, and it needs
    // a non-null parent in that case.
    View root = inflater.inflate(R.layout.conference_setting_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConferenceSetting1Binding bind(@NonNull View rootView) {
    // If rl_4 is absent, rl_1 to rl_3 are already wrapped when the break happens. Those partial
    // results are discarded, and the message names rl_4.
    int id;
    missingId: {
      id = R.id.rl_1;
      // Looked up as a plain View because its concrete type is left to the nested binding. The
      // null check comes before wrapping, so ItemTextSwitchBinding.bind is never handed null.
      View rl1 = ViewBindings.findChildViewById(rootView, id);
      if (rl1 == null) {
        break missingId;
      }
      ItemTextSwitchBinding binding_rl1 = ItemTextSwitchBinding.bind(rl1);

      id = R.id.rl_2;
      View rl2 = ViewBindings.findChildViewById(rootView, id);
      if (rl2 == null) {
        break missingId;
      }
      ItemTextSwitchBinding binding_rl2 = ItemTextSwitchBinding.bind(rl2);

      id = R.id.rl_3;
      View rl3 = ViewBindings.findChildViewById(rootView, id);
      if (rl3 == null) {
        break missingId;
      }
      ItemTextSwitchBinding binding_rl3 = ItemTextSwitchBinding.bind(rl3);

      id = R.id.rl_4;
      View rl4 = ViewBindings.findChildViewById(rootView, id);
      if (rl4 == null) {
        break missingId;
      }
      ItemTextSwitchBinding binding_rl4 = ItemTextSwitchBinding.bind(rl4);

      id = R.id.rl_5;
      View rl5 = ViewBindings.findChildViewById(rootView, id);
      if (rl5 == null) {
        break missingId;
      }
      ItemTextSwitchBinding binding_rl5 = ItemTextSwitchBinding.bind(rl5);

      // The nested holders are passed in rl_1 to rl_5 order to match the constructor. The root
      // must be a RelativeLayout, or the cast throws ClassCastException.
      return new ConferenceSetting1Binding((RelativeLayout) rootView, binding_rl1, binding_rl2,
          binding_rl3, binding_rl4, binding_rl5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

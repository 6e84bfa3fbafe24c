/*
 * Exposes the dial pad of the include_invitation_dial layout as non-null final fields: ten
 * Buttons, two ImageButtons and an EditText. Static helpers either inflate that layout or bind to
 * a view already inflated from it, and each helper delegates to the data binding library. The
 * bindable state is an InvitationViewModel. Its getter returns whatever the concrete subclass
 * stored through setViewModel, and it is null before that.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.invitation.InvitationViewModel;

public abstract class IncludeInvitationDialBinding extends ViewDataBinding {
  @NonNull
  public final Button button10;

  @NonNull
  public final Button button11;

  @NonNull
  public final Button button12;

  @NonNull
  public final Button button13;

  @NonNull
  public final Button button14;

  @NonNull
  public final Button button15;

  @NonNull
  public final ImageButton button16;

  @NonNull
  public final Button button17;

  @NonNull
  public final ImageButton button18;

  @NonNull
  public final Button button7;

  @NonNull
  public final Button button8;

  @NonNull
  public final Button button9;

  @NonNull
  public final EditText textView30;

  /**
   * Null until setViewModel runs. The concrete subclass reads it on every click and on every
   * rebind.
   */
  @Bindable
  protected InvitationViewModel mViewModel;

  /**
   * Stores the views in the order the subclass located them. _localFieldCount reserves observable
   * slots for the LiveData values the subclass watches.
   */
  protected IncludeInvitationDialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button10, Button button11, Button button12, Button button13, Button button14,
      Button button15, ImageButton button16, Button button17, ImageButton button18, Button button7,
      Button button8, Button button9, EditText textView30) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button10 = button10;
    this.button11 = button11;
    this.button12 = button12;
    this.button13 = button13;
    this.button14 = button14;
    this.button15 = button15;
    this.button16 = button16;
    this.button17 = button17;
    this.button18 = button18;
    this.button7 = button7;
    this.button8 = button8;
    this.button9 = button9;
    this.textView30 = textView30;
  }

  public abstract void setViewModel(@Nullable InvitationViewModel viewModel);

  @Nullable
  public InvitationViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * This overload, like the other overloads without a component, passes DataBindingUtil's default
   * component.
   */
  @NonNull
  public static IncludeInvitationDialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is false, root only supplies layout parameters, and the caller adds the
   * returned root view itself.
   */
  @NonNull
  @Deprecated
  public static IncludeInvitationDialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IncludeInvitationDialBinding>inflateInternal(inflater, R.layout.include_invitation_dial, root, attachToRoot, component);
  }

  @NonNull
  public static IncludeInvitationDialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  @Deprecated
  public static IncludeInvitationDialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IncludeInvitationDialBinding>inflateInternal(inflater, R.layout.include_invitation_dial, null, false, component);
  }

  @NonNull
  public static IncludeInvitationDialBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The result is cast to this type, so the view must come from include_invitation_dial.
   */
  @NonNull
  @Deprecated
  public static IncludeInvitationDialBinding bind(@NonNull View view, @Nullable Object component) {
    return (IncludeInvitationDialBinding)bind(component, view, R.layout.include_invitation_dial);
  }
}

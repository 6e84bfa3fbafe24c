/*
 * Binds the view_aigc_loading_hud layout to typed fields over a FrameLayout root. Its four
 * required children are an ImageView, a ConstraintLayout, a Lottie LottieAnimationView and a
 * TextView. Each inflate overload inflates the layout and passes the root to bind, which looks the
 * children up by id. An instance is built only when all four are present. Otherwise a
 * NullPointerException names the first absent id.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.gartanix.mswhiteboardsdk.R;

public final class ViewAigcLoadingHudBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  /**
   * Bound as a ConstraintLayout; a view of another class under dialog_container makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final ConstraintLayout dialogContainer;

  /**
   * Typed as the Lottie library's LottieAnimationView, so the view with this id in the layout must
   * be that class or a subclass.
   */
  @NonNull
  public final LottieAnimationView lottieLoading;

  @NonNull
  public final TextView tvLoading;

  private ViewAigcLoadingHudBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
      @NonNull ConstraintLayout dialogContainer, @NonNull LottieAnimationView lottieLoading,
      @NonNull TextView tvLoading) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.dialogContainer = dialogContainer;
    this.lottieLoading = lottieLoading;
    this.tvLoading = tvLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAigcLoadingHudBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent, because addView is called on it after
   * inflation.
   */
  @NonNull
  public static ViewAigcLoadingHudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_aigc_loading_hud, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAigcLoadingHudBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order is btn_close, dialog_container, lottie_loading, tv_loading. For example, if only
    // tv_loading is absent, the first three checks pass and the message names tv_loading.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.dialog_container;
      ConstraintLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.lottie_loading;
      LottieAnimationView lottieLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoading == null) {
        break missingId;
      }

      id = R.id.tv_loading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      // This root is a FrameLayout rather than a LinearLayout, and the cast throws
      // ClassCastException if bind gets any other root class.
      return new ViewAigcLoadingHudBinding((FrameLayout) rootView, btnClose, dialogContainer,
          lottieLoading, tvLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

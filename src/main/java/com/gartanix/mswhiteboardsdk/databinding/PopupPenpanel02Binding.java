/*
 * Gives typed access to the popup_penpanel02 layout. A root LinearLayout holds the pen-tool,
 * pen-mode, stroke and color selector views with their title texts, plus a coarse-erase group made
 * of a label, a SwitchCompat, nested containers and a mask view. inflate builds the tree, and bind
 * looks up thirteen children by ID in a fixed order before passing them and the root to the
 * private constructor. The penPanelContent field is not looked up but is the root itself, so it
 * and getRoot() return the same LinearLayout.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.view.ColorSelectView;
import com.gartanix.mswhiteboardsdk.view.PenModeSwitchView;
import com.gartanix.mswhiteboardsdk.view.PenToolSelectView;
import com.gartanix.mswhiteboardsdk.view.StrokeSelectView;

public final class PopupPenpanel02Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout coarseEraseControlGroup;

  @NonNull
  public final TextView coarseEraseLabelView;

  @NonNull
  public final FrameLayout coarseLockableContent;

  @NonNull
  public final LinearLayout coarseLockableContentInner;

  /**
   * Typed as a plain View, so this slot accepts whatever view class the layout puts under
   * coarseLockedMaskView.
   */
  @NonNull
  public final View coarseLockedMaskView;

  @NonNull
  public final ColorSelectView colorSelectView;

  @NonNull
  public final TextView colorTitleView;

  @NonNull
  public final PenModeSwitchView penModeSwitchView;

  @NonNull
  public final LinearLayout penPanelContent;

  @NonNull
  public final PenToolSelectView penToolSelectView;

  @NonNull
  public final TextView penToolTitleView;

  @NonNull
  public final StrokeSelectView strokeSelectView;

  @NonNull
  public final TextView strokeTitleView;

  @NonNull
  public final SwitchCompat switchCoarseEraseInPenPanel;

  /**
   * Private, so instances come only from bind after all thirteen lookups have succeeded. The
   * argument order must match the call at the end of bind.
   */
  private PopupPenpanel02Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout coarseEraseControlGroup, @NonNull TextView coarseEraseLabelView,
      @NonNull FrameLayout coarseLockableContent, @NonNull LinearLayout coarseLockableContentInner,
      @NonNull View coarseLockedMaskView, @NonNull ColorSelectView colorSelectView,
      @NonNull TextView colorTitleView, @NonNull PenModeSwitchView penModeSwitchView,
      @NonNull LinearLayout penPanelContent, @NonNull PenToolSelectView penToolSelectView,
      @NonNull TextView penToolTitleView, @NonNull StrokeSelectView strokeSelectView,
      @NonNull TextView strokeTitleView, @NonNull SwitchCompat switchCoarseEraseInPenPanel) {
    this.rootView = rootView;
    this.coarseEraseControlGroup = coarseEraseControlGroup;
    this.coarseEraseLabelView = coarseEraseLabelView;
    this.coarseLockableContent = coarseLockableContent;
    this.coarseLockableContentInner = coarseLockableContentInner;
    this.coarseLockedMaskView = coarseLockedMaskView;
    this.colorSelectView = colorSelectView;
    this.colorTitleView = colorTitleView;
    this.penModeSwitchView = penModeSwitchView;
    this.penPanelContent = penPanelContent;
    this.penToolSelectView = penToolSelectView;
    this.penToolTitleView = penToolTitleView;
    this.strokeSelectView = strokeSelectView;
    this.strokeTitleView = strokeTitleView;
    this.switchCoarseEraseInPenPanel = switchCoarseEraseInPenPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupPenpanel02Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no LayoutParams from its layout attributes until a
    // caller adds it with its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupPenpanel02Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the panel's root LinearLayout and not the
    // parent. The parent is used only to build the root's LayoutParams.
    View root = inflater.inflate(R.layout.popup_penpanel02, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPenpanel02Binding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block, leaving id set to the ID that was not found for
    // the error code after it.
    missingId: {
      id = R.id.coarseEraseControlGroup;
      LinearLayout coarseEraseControlGroup = ViewBindings.findChildViewById(rootView, id);
      if (coarseEraseControlGroup == null) {
        break missingId;
      }

      id = R.id.coarseEraseLabelView;
      TextView coarseEraseLabelView = ViewBindings.findChildViewById(rootView, id);
      if (coarseEraseLabelView == null) {
        break missingId;
      }

      id = R.id.coarseLockableContent;
      FrameLayout coarseLockableContent = ViewBindings.findChildViewById(rootView, id);
      if (coarseLockableContent == null) {
        break missingId;
      }

      id = R.id.coarseLockableContentInner;
      LinearLayout coarseLockableContentInner = ViewBindings.findChildViewById(rootView, id);
      if (coarseLockableContentInner == null) {
        break missingId;
      }

      id = R.id.coarseLockedMaskView;
      View coarseLockedMaskView = ViewBindings.findChildViewById(rootView, id);
      if (coarseLockedMaskView == null) {
        break missingId;
      }

      id = R.id.colorSelectView;
      // findChildViewById is generic, so the cast happens at this assignment. A view of another
      // class under this ID throws ClassCastException instead of the missing-view exception.
      ColorSelectView colorSelectView = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectView == null) {
        break missingId;
      }

      id = R.id.colorTitleView;
      TextView colorTitleView = ViewBindings.findChildViewById(rootView, id);
      if (colorTitleView == null) {
        break missingId;
      }

      id = R.id.penModeSwitchView;
      PenModeSwitchView penModeSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (penModeSwitchView == null) {
        break missingId;
      }

      // No lookup is needed because the root itself serves as penPanelContent, so this step can
      // never jump to the error path. A root that is not a LinearLayout fails here with
      // ClassCastException.
      LinearLayout penPanelContent = (LinearLayout) rootView;

      id = R.id.penToolSelectView;
      PenToolSelectView penToolSelectView = ViewBindings.findChildViewById(rootView, id);
      if (penToolSelectView == null) {
        break missingId;
      }

      id = R.id.penToolTitleView;
      TextView penToolTitleView = ViewBindings.findChildViewById(rootView, id);
      if (penToolTitleView == null) {
        break missingId;
      }

      id = R.id.strokeSelectView;
      StrokeSelectView strokeSelectView = ViewBindings.findChildViewById(rootView, id);
      if (strokeSelectView == null) {
        break missingId;
      }

      id = R.id.strokeTitleView;
      TextView strokeTitleView = ViewBindings.findChildViewById(rootView, id);
      if (strokeTitleView == null) {
        break missingId;
      }

      id = R.id.switchCoarseEraseInPenPanel;
      SwitchCompat switchCoarseEraseInPenPanel = ViewBindings.findChildViewById(rootView, id);
      if (switchCoarseEraseInPenPanel == null) {
        break missingId;
      }

      // The same root object is passed twice, once as rootView and once as penPanelContent.
      return new PopupPenpanel02Binding((LinearLayout) rootView, coarseEraseControlGroup,
          coarseEraseLabelView, coarseLockableContent, coarseLockableContentInner,
          coarseLockedMaskView, colorSelectView, colorTitleView, penModeSwitchView, penPanelContent,
          penToolSelectView, penToolTitleView, strokeSelectView, strokeTitleView,
          switchCoarseEraseInPenPanel);
    }
    // Reached only through a break. For example, if switchCoarseEraseInPenPanel is absent, id
    // still holds that ID and the message ends with "id/switchCoarseEraseInPenPanel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

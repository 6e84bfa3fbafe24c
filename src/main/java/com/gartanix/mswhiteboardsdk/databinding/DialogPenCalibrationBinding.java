/*
 * Binds the pen calibration dialog layout to reset, save and back controls, a close icon, a
 * PenTouchSenseView, three tab texts, and sense-area, tips and title texts. rootPenCalibration is
 * the one field not looked up by id: bind reuses the root itself, so that field and getRoot give
 * the same LinearLayout. inflate reads R.layout.dialog_pen_calibration and passes the root to
 * bind. bind checks the eleven id-based children in a fixed order and throws, naming the first
 * missing one.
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
import com.gartanix.mswhiteboardsdk.view.PenTouchSenseView;

/**
 * 画笔校准对话框。
 * <p>
 * 布局位置：R.layout.dialog_pen_calibration
 * 布局结构：
 * - rootPenCalibration: LinearLayout（根容器）
 *   - penSenseView: PenTouchSenseView
 */
public final class DialogPenCalibrationBinding implements ViewBinding {
  /**
   * Holds the same object as rootPenCalibration; both constructor arguments receive one reference
   * from bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnReset;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final ImageView ivClose;

  /**
   * If the view under pen_sense_view is not a PenTouchSenseView, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final PenTouchSenseView penSenseView;

  /**
   * Assigned from the cast rootView in bind, not found by id, so this field can never be the cause
   * of the missing-view error.
   */
  @NonNull
  public final LinearLayout rootPenCalibration;

  @NonNull
  public final TextView tabPalmEraser;

  @NonNull
  public final TextView tabThickPen;

  @NonNull
  public final TextView tabThinPen;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvSenseArea;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  private DialogPenCalibrationBinding(@NonNull LinearLayout rootView, @NonNull TextView btnReset,
      @NonNull TextView btnSave, @NonNull ImageView ivClose,
      @NonNull PenTouchSenseView penSenseView, @NonNull LinearLayout rootPenCalibration,
      @NonNull TextView tabPalmEraser, @NonNull TextView tabThickPen, @NonNull TextView tabThinPen,
      @NonNull TextView tvBack, @NonNull TextView tvSenseArea, @NonNull TextView tvTips,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.btnSave = btnSave;
    this.ivClose = ivClose;
    this.penSenseView = penSenseView;
    this.rootPenCalibration = rootPenCalibration;
    this.tabPalmEraser = tabPalmEraser;
    this.tabThickPen = tabThickPen;
    this.tabThinPen = tabThinPen;
    this.tvBack = tvBack;
    this.tvSenseArea = tvSenseArea;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPenCalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller must add the root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPenCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Gives the inflater the parent only for layout params and always passes false. The later
    // addView attaches the root when asked, before bind.
    View root = inflater.inflate(R.layout.dialog_pen_calibration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPenCalibrationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookups record id before each search, so a break reports the first absent view. For
    // example, if btn_save and tv_tips are both missing, the message names btn_save.
    missingId: {
      id = R.id.btn_reset;
      TextView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.pen_sense_view;
      PenTouchSenseView penSenseView = ViewBindings.findChildViewById(rootView, id);
      if (penSenseView == null) {
        break missingId;
      }

      // The cast sits after the first four lookups. If btn_reset is missing, that id is reported
      // before any ClassCastException from a root that is not a LinearLayout. No lookup happens
      // here, so id is left unchanged.
      LinearLayout rootPenCalibration = (LinearLayout) rootView;

      id = R.id.tab_palm_eraser;
      TextView tabPalmEraser = ViewBindings.findChildViewById(rootView, id);
      if (tabPalmEraser == null) {
        break missingId;
      }

      id = R.id.tab_thick_pen;
      TextView tabThickPen = ViewBindings.findChildViewById(rootView, id);
      if (tabThickPen == null) {
        break missingId;
      }

      id = R.id.tab_thin_pen;
      TextView tabThinPen = ViewBindings.findChildViewById(rootView, id);
      if (tabThinPen == null) {
        break missingId;
      }

      id = R.id.tv_back;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_sense_area;
      TextView tvSenseArea = ViewBindings.findChildViewById(rootView, id);
      if (tvSenseArea == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootPenCalibration is passed twice, once as the root returned by getRoot and once as the
      // named public field.
      return new DialogPenCalibrationBinding(rootPenCalibration, btnReset, btnSave, ivClose,
          penSenseView, rootPenCalibration, tabPalmEraser, tabThickPen, tabThinPen, tvBack,
          tvSenseArea, tvTips, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Builds the exception text from the resource name of the id recorded before the failed
    // lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

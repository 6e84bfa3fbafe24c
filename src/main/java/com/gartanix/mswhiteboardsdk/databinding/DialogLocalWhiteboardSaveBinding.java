/*
 * Binds the local whiteboard save dialog layout, whose root is a ConstraintLayout, to eleven child
 * views. They are cancel and save controls typed as TextView, a file name field, a close icon, a
 * LoadingHUD, and six label, value or title texts. inflate reads
 * R.layout.dialog_local_whiteboard_save, adds the root to a parent if asked, and passes it to
 * bind. bind searches for each child by id in a fixed order and either returns a filled instance
 * or throws, naming the first id it could not find. All fields are final and set only in the
 * private constructor, so an instance stays tied to one view tree.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.view.LoadingHUD;

/**
 * Dialog for saving local whiteboard.
 */
public final class DialogLocalWhiteboardSaveBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, so this class works only with a layout whose root element is that
   * type; getRoot returns it with no further cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as TextView rather than Button, so callers see only TextView methods without a cast.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final EditText etFileName;

  @NonNull
  public final ImageView ivClose;

  /**
   * If the view found under loading_hud_save is not a LoadingHUD, the assignment in bind throws
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final LoadingHUD loadingHudSave;

  @NonNull
  public final TextView tvFileNameLabel;

  @NonNull
  public final TextView tvFileTypeLabel;

  @NonNull
  public final TextView tvFileTypeValue;

  @NonNull
  public final TextView tvStorageLabel;

  @NonNull
  public final TextView tvStorageValue;

  @NonNull
  public final TextView tvTitle;

  private DialogLocalWhiteboardSaveBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnSave, @NonNull EditText etFileName,
      @NonNull ImageView ivClose, @NonNull LoadingHUD loadingHudSave,
      @NonNull TextView tvFileNameLabel, @NonNull TextView tvFileTypeLabel,
      @NonNull TextView tvFileTypeValue, @NonNull TextView tvStorageLabel,
      @NonNull TextView tvStorageValue, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.etFileName = etFileName;
    this.ivClose = ivClose;
    this.loadingHudSave = loadingHudSave;
    this.tvFileNameLabel = tvFileNameLabel;
    this.tvFileTypeLabel = tvFileTypeLabel;
    this.tvFileTypeValue = tvFileTypeValue;
    this.tvStorageLabel = tvStorageLabel;
    this.tvStorageValue = tvStorageValue;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocalWhiteboardSaveBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither given parent layout params nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocalWhiteboardSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater; attachment, when requested, is done by addView so
    // the root joins parent before bind searches it.
    View root = inflater.inflate(R.layout.dialog_local_whiteboard_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocalWhiteboardSaveBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Eleven lookups run in field order, each storing id first. The first null result exits the
    // block with id pointing at that view, and the remaining lookups are skipped.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // DialogFileoutputBinding looks up the same et_file_name id, but each bind searches only
      // below the root it is given, so the two dialogs never resolve each other's field.
      id = R.id.et_file_name;
      EditText etFileName = ViewBindings.findChildViewById(rootView, id);
      if (etFileName == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.loading_hud_save;
      LoadingHUD loadingHudSave = ViewBindings.findChildViewById(rootView, id);
      if (loadingHudSave == null) {
        break missingId;
      }

      id = R.id.tv_file_name_label;
      TextView tvFileNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFileNameLabel == null) {
        break missingId;
      }

      id = R.id.tv_file_type_label;
      TextView tvFileTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFileTypeLabel == null) {
        break missingId;
      }

      id = R.id.tv_file_type_value;
      TextView tvFileTypeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFileTypeValue == null) {
        break missingId;
      }

      id = R.id.tv_storage_label;
      TextView tvStorageLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageLabel == null) {
        break missingId;
      }

      id = R.id.tv_storage_value;
      TextView tvStorageValue = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageValue == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs after every lookup succeeds and throws ClassCastException
      // if the root has another type.
      return new DialogLocalWhiteboardSaveBinding((ConstraintLayout) rootView, btnCancel, btnSave,
          etFileName, ivClose, loadingHudSave, tvFileNameLabel, tvFileTypeLabel, tvFileTypeValue,
          tvStorageLabel, tvStorageValue, tvTitle);
    }
    // Converts the stored id into its resource name for the exception text, naming the first
    // missing view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

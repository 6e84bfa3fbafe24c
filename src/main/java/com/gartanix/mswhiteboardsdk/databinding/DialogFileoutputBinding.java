/*
 * Binds the file output dialog layout to a path-chooser button, a confirm button, text fields for
 * the file name and save path, radio buttons for image, note and PDF, and a text view for the file
 * extension. inflate reads R.layout.dialog_fileoutput and hands the root to bind, which can also
 * be called on a tree inflated elsewhere. bind resolves all eight children by id before calling
 * the private constructor, so a returned binding has no null child field. These static methods are
 * the only way to obtain an instance.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;

/**
 * File output configuration dialog for export settings.
 */
public final class DialogFileoutputBinding implements ViewBinding {
  /**
   * Root of the inflated tree, reached by callers only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnChoosePath;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final EditText etFileName;

  @NonNull
  public final EditText etSavePath;

  @NonNull
  public final RadioButton rbSaveImage;

  @NonNull
  public final RadioButton rbSaveNote;

  /**
   * The three format radio buttons are separate fields; this class sets no checked state or
   * listener on any of them.
   */
  @NonNull
  public final RadioButton rbSavePdf;

  @NonNull
  public final TextView tvFileExtension;

  private DialogFileoutputBinding(@NonNull LinearLayout rootView, @NonNull Button btnChoosePath,
      @NonNull Button btnConfirm, @NonNull EditText etFileName, @NonNull EditText etSavePath,
      @NonNull RadioButton rbSaveImage, @NonNull RadioButton rbSaveNote,
      @NonNull RadioButton rbSavePdf, @NonNull TextView tvFileExtension) {
    this.rootView = rootView;
    this.btnChoosePath = btnChoosePath;
    this.btnConfirm = btnConfirm;
    this.etFileName = etFileName;
    this.etSavePath = etSavePath;
    this.rbSaveImage = rbSaveImage;
    this.rbSaveNote = rbSaveNote;
    this.rbSavePdf = rbSavePdf;
    this.tvFileExtension = tvFileExtension;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFileoutputBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so nothing is added to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFileoutputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, which always gets false here. When it is
    // true, addView attaches the root to parent before bind runs.
    View root = inflater.inflate(R.layout.dialog_fileoutput, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFileoutputBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order, and the first null breaks out with id still holding that view's
    // id. For example, if both et_save_path and rb_save_pdf are absent, the message names
    // et_save_path because it is checked first.
    missingId: {
      id = R.id.btn_choose_path;
      Button btnChoosePath = ViewBindings.findChildViewById(rootView, id);
      if (btnChoosePath == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.et_file_name;
      EditText etFileName = ViewBindings.findChildViewById(rootView, id);
      if (etFileName == null) {
        break missingId;
      }

      id = R.id.et_save_path;
      EditText etSavePath = ViewBindings.findChildViewById(rootView, id);
      if (etSavePath == null) {
        break missingId;
      }

      id = R.id.rb_save_image;
      RadioButton rbSaveImage = ViewBindings.findChildViewById(rootView, id);
      if (rbSaveImage == null) {
        break missingId;
      }

      id = R.id.rb_save_note;
      RadioButton rbSaveNote = ViewBindings.findChildViewById(rootView, id);
      if (rbSaveNote == null) {
        break missingId;
      }

      id = R.id.rb_save_pdf;
      RadioButton rbSavePdf = ViewBindings.findChildViewById(rootView, id);
      if (rbSavePdf == null) {
        break missingId;
      }

      id = R.id.tv_file_extension;
      TextView tvFileExtension = ViewBindings.findChildViewById(rootView, id);
      if (tvFileExtension == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all eight lookups pass, and throws
      // ClassCastException if the root is another view type.
      return new DialogFileoutputBinding((LinearLayout) rootView, btnChoosePath, btnConfirm,
          etFileName, etSavePath, rbSaveImage, rbSaveNote, rbSavePdf, tvFileExtension);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException whose message is the fixed prefix with the
    // resource name appended by concat.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the scan-to-save dialog layout to a close icon, title and description texts, a divider, a
 * file type container and a radio group. It also binds JPG and PDF radio buttons, a QRCodeView and
 * a retry button. inflate reads R.layout.dialog_scan2save, attaches the root to a parent when
 * asked, and passes it to bind. bind resolves ten children by id in a fixed order, each of which
 * must exist, and casts the root to LinearLayout before building the instance.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.view.QRCodeView;

public final class DialogScan2saveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView description;

  /**
   * Typed as plain View, so any view type under divider_line is accepted.
   */
  @NonNull
  public final View dividerLine;

  /**
   * formatJpg and formatPdf are looked up from the root, not through this group, so they are found
   * wherever they sit in the tree below the root.
   */
  @NonNull
  public final RadioGroup fileFormatGroup;

  @NonNull
  public final LinearLayout fileTypeContent;

  @NonNull
  public final RadioButton formatJpg;

  @NonNull
  public final RadioButton formatPdf;

  /**
   * If the view under qr_code_image is not a QRCodeView, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final QRCodeView qrCodeImage;

  @NonNull
  public final Button retryBtn;

  @NonNull
  public final TextView title;

  private DialogScan2saveBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
      @NonNull TextView description, @NonNull View dividerLine,
      @NonNull RadioGroup fileFormatGroup, @NonNull LinearLayout fileTypeContent,
      @NonNull RadioButton formatJpg, @NonNull RadioButton formatPdf,
      @NonNull QRCodeView qrCodeImage, @NonNull Button retryBtn, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.description = description;
    this.dividerLine = dividerLine;
    this.fileFormatGroup = fileFormatGroup;
    this.fileTypeContent = fileTypeContent;
    this.formatJpg = formatJpg;
    this.formatPdf = formatPdf;
    this.qrCodeImage = qrCodeImage;
    this.retryBtn = retryBtn;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScan2saveBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScan2saveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the inflater only uses parent for layout params. The explicit
    // addView attaches the root before bind runs.
    View root = inflater.inflate(R.layout.dialog_scan2save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScan2saveBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Ten lookups run in field order, setting id before each one. The first missing view breaks
    // out with its id kept, so, for example, a layout missing both format_pdf and title reports
    // format_pdf.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.divider_line;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.file_format_group;
      RadioGroup fileFormatGroup = ViewBindings.findChildViewById(rootView, id);
      if (fileFormatGroup == null) {
        break missingId;
      }

      id = R.id.file_type_content;
      LinearLayout fileTypeContent = ViewBindings.findChildViewById(rootView, id);
      if (fileTypeContent == null) {
        break missingId;
      }

      id = R.id.format_jpg;
      RadioButton formatJpg = ViewBindings.findChildViewById(rootView, id);
      if (formatJpg == null) {
        break missingId;
      }

      id = R.id.format_pdf;
      RadioButton formatPdf = ViewBindings.findChildViewById(rootView, id);
      if (formatPdf == null) {
        break missingId;
      }

      id = R.id.qr_code_image;
      QRCodeView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      Button retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the tree's root is not a LinearLayout, and
      // runs only after all ten lookups succeed.
      return new DialogScan2saveBinding((LinearLayout) rootView, closeButton, description,
          dividerLine, fileFormatGroup, fileTypeContent, formatJpg, formatPdf, qrCodeImage,
          retryBtn, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException message is the fixed prefix joined by concat with the missing
    // view's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the editcontacts layout's sixteen child views under a root
 * RelativeLayout, including text views, a check box, two radio buttons with their radio group, an
 * image view, and one LQREditText and one MEditText. inflate builds the tree and passes it to
 * bind. bind resolves every id in a fixed order and builds the holder only when all are present.
 * The first id not found ends the lookups and is reported by resource name in a
 * NullPointerException, so a returned holder never has a null field.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.LQREditText;
import com.gartanix.mtalk.weight.MEditText;

/**
 * Exposes only the views that have ids; the rest of the layout is reached through getRoot.
 */
public final class EditcontactsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView QRImageText;

  @NonNull
  public final CheckBox checkBoxAutoAnswer;

  @NonNull
  public final RadioButton conTypeAuto;

  @NonNull
  public final RadioButton conTypeP2p;

  @NonNull
  public final TextView editDeleteBn;

  @NonNull
  public final TextView editName;

  @NonNull
  public final TextView editPhoneNum;

  @NonNull
  public final ImageView editQRImage;

  @NonNull
  public final TextView editSavedBn;

  @NonNull
  public final TextView editVideoCallBn;

  @NonNull
  public final TextView etBackBn;

  @NonNull
  public final LQREditText etEditName;

  @NonNull
  public final MEditText etEditPhone;

  @NonNull
  public final RadioGroup rgEditContactsConType;

  @NonNull
  public final TextView tvEditContactTip;

  @NonNull
  public final TextView tvNameColon;

  private EditcontactsBinding(@NonNull RelativeLayout rootView, @NonNull TextView QRImageText,
      @NonNull CheckBox checkBoxAutoAnswer, @NonNull RadioButton conTypeAuto,
      @NonNull RadioButton conTypeP2p, @NonNull TextView editDeleteBn, @NonNull TextView editName,
      @NonNull TextView editPhoneNum, @NonNull ImageView editQRImage,
      @NonNull TextView editSavedBn, @NonNull TextView editVideoCallBn, @NonNull TextView etBackBn,
      @NonNull LQREditText etEditName, @NonNull MEditText etEditPhone,
      @NonNull RadioGroup rgEditContactsConType, @NonNull TextView tvEditContactTip,
      @NonNull TextView tvNameColon) {
    this.rootView = rootView;
    this.QRImageText = QRImageText;
    this.checkBoxAutoAnswer = checkBoxAutoAnswer;
    this.conTypeAuto = conTypeAuto;
    this.conTypeP2p = conTypeP2p;
    this.editDeleteBn = editDeleteBn;
    this.editName = editName;
    this.editPhoneNum = editPhoneNum;
    this.editQRImage = editQRImage;
    this.editSavedBn = editSavedBn;
    this.editVideoCallBn = editVideoCallBn;
    this.etBackBn = etBackBn;
    this.etEditName = etEditName;
    this.etEditPhone = etEditPhone;
    this.rgEditContactsConType = rgEditContactsConType;
    this.tvEditContactTip = tvEditContactTip;
    this.tvNameColon = tvNameColon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditcontactsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditcontactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done with addView after inflating; attachToParent true with a null parent
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.editcontacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditcontactsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id currently being looked up, so a break leaves it naming the first
    // missing view; for example, if etEditPhone is absent, the lookups for rg_editContacts_conType
    // and the two views after it never run.
    missingId: {
      id = R.id.QRImageText;
      TextView QRImageText = ViewBindings.findChildViewById(rootView, id);
      if (QRImageText == null) {
        break missingId;
      }

      id = R.id.checkBox_auto_answer;
      // findChildViewById searches below the root's children at any depth, so each radio button is
      // found by its own id whether or not it sits inside rg_editContacts_conType.
      CheckBox checkBoxAutoAnswer = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAutoAnswer == null) {
        break missingId;
      }

      id = R.id.conType_auto;
      RadioButton conTypeAuto = ViewBindings.findChildViewById(rootView, id);
      if (conTypeAuto == null) {
        break missingId;
      }

      id = R.id.conType_p2p;
      RadioButton conTypeP2p = ViewBindings.findChildViewById(rootView, id);
      if (conTypeP2p == null) {
        break missingId;
      }

      id = R.id.edit_delete_bn;
      TextView editDeleteBn = ViewBindings.findChildViewById(rootView, id);
      if (editDeleteBn == null) {
        break missingId;
      }

      id = R.id.editName;
      TextView editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.editPhoneNum;
      TextView editPhoneNum = ViewBindings.findChildViewById(rootView, id);
      if (editPhoneNum == null) {
        break missingId;
      }

      id = R.id.editQRImage;
      ImageView editQRImage = ViewBindings.findChildViewById(rootView, id);
      if (editQRImage == null) {
        break missingId;
      }

      id = R.id.edit_saved_Bn;
      TextView editSavedBn = ViewBindings.findChildViewById(rootView, id);
      if (editSavedBn == null) {
        break missingId;
      }

      id = R.id.edit_video_call_bn;
      TextView editVideoCallBn = ViewBindings.findChildViewById(rootView, id);
      if (editVideoCallBn == null) {
        break missingId;
      }

      id = R.id.etBackBn;
      TextView etBackBn = ViewBindings.findChildViewById(rootView, id);
      if (etBackBn == null) {
        break missingId;
      }

      id = R.id.etEditName;
      // The lookup's result type is taken from the assignment, so a view under etEditName that is
      // not an LQREditText throws ClassCastException rather than being skipped.
      LQREditText etEditName = ViewBindings.findChildViewById(rootView, id);
      if (etEditName == null) {
        break missingId;
      }

      id = R.id.etEditPhone;
      // The same holds here: a view under etEditPhone must be an MEditText.
      MEditText etEditPhone = ViewBindings.findChildViewById(rootView, id);
      if (etEditPhone == null) {
        break missingId;
      }

      id = R.id.rg_editContacts_conType;
      RadioGroup rgEditContactsConType = ViewBindings.findChildViewById(rootView, id);
      if (rgEditContactsConType == null) {
        break missingId;
      }

      id = R.id.tv_edit_contact_tip;
      TextView tvEditContactTip = ViewBindings.findChildViewById(rootView, id);
      if (tvEditContactTip == null) {
        break missingId;
      }

      id = R.id.tv_name_colon;
      TextView tvNameColon = ViewBindings.findChildViewById(rootView, id);
      if (tvNameColon == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException at this cast.
      return new EditcontactsBinding((RelativeLayout) rootView, QRImageText, checkBoxAutoAnswer,
          conTypeAuto, conTypeP2p, editDeleteBn, editName, editPhoneNum, editQRImage, editSavedBn,
          editVideoCallBn, etBackBn, etEditName, etEditPhone, rgEditContactsConType, tvEditContactTip,
          tvNameColon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carrying the resource name, rather than a plain null, tells the
    // caller which id the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

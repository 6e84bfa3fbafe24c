/*
 * Gives typed access to the views of the activity_main_camera layout through public final fields,
 * so callers avoid repeated lookups. Each inflate overload inflates that layout and passes its
 * root to bind. bind looks up every required child by resource ID and builds the binding only when
 * all lookups succeed. The root must be a LinearLayout, and the same object is stored as the
 * private root returned by getRoot and as mainLayout. The first child that cannot be found stops
 * the lookups, and a NullPointerException naming that resource is thrown.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class ActivityMainCameraBinding implements ViewBinding {
  /**
   * The inflated layout root that getRoot returns; it is the same object as mainLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout Tab;

  @NonNull
  public final FrameLayout cameraFragmentContainer;

  @NonNull
  public final FrameLayout commuFragmentContainer;

  @NonNull
  public final FrameLayout contFragmentContainer;

  @NonNull
  public final TextView dialFrag;

  @NonNull
  public final ImageView ivBackMain;

  @NonNull
  public final ImageView loggingIn;

  /**
   * Holds the root view itself rather than a child found by ID.
   */
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView myPhoneNum;

  @NonNull
  public final TextView settingFrag;

  @NonNull
  public final FrameLayout settingFragmentContainer;

  @NonNull
  public final TextView vContactFrag;

  @NonNull
  public final TextView vGartanixCam;

  /**
   * Private, so the only instances come from bind after every lookup has succeeded, which keeps
   * every field non-null.
   */
  private ActivityMainCameraBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout Tab,
      @NonNull FrameLayout cameraFragmentContainer, @NonNull FrameLayout commuFragmentContainer,
      @NonNull FrameLayout contFragmentContainer, @NonNull TextView dialFrag,
      @NonNull ImageView ivBackMain, @NonNull ImageView loggingIn, @NonNull LinearLayout mainLayout,
      @NonNull TextView myPhoneNum, @NonNull TextView settingFrag,
      @NonNull FrameLayout settingFragmentContainer, @NonNull TextView vContactFrag,
      @NonNull TextView vGartanixCam) {
    this.rootView = rootView;
    this.Tab = Tab;
    this.cameraFragmentContainer = cameraFragmentContainer;
    this.commuFragmentContainer = commuFragmentContainer;
    this.contFragmentContainer = contFragmentContainer;
    this.dialFrag = dialFrag;
    this.ivBackMain = ivBackMain;
    this.loggingIn = loggingIn;
    this.mainLayout = mainLayout;
    this.myPhoneNum = myPhoneNum;
    this.settingFrag = settingFrag;
    this.settingFragmentContainer = settingFragmentContainer;
    this.vContactFrag = vContactFrag;
    this.vGartanixCam = vGartanixCam;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view by hand, because inflating with attach
    // true would return the parent rather than the layout's own root, and bind needs that root.
    View root = inflater.inflate(R.layout.activity_main_camera, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainCameraBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a failed lookup the code below the block
    // can report which view was missing.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return, so reaching the
    // code after the block always means a view is missing.
    missingId: {
      id = R.id.Tab;
      // findChildViewById searches the views below rootView for this ID and returns null when none
      // matches.
      LinearLayout Tab = ViewBindings.findChildViewById(rootView, id);
      if (Tab == null) {
        break missingId;
      }

      id = R.id.camera_fragment_container;
      FrameLayout cameraFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraFragmentContainer == null) {
        break missingId;
      }

      id = R.id.commu_fragment_container;
      FrameLayout commuFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (commuFragmentContainer == null) {
        break missingId;
      }

      id = R.id.cont_fragment_container;
      FrameLayout contFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contFragmentContainer == null) {
        break missingId;
      }

      id = R.id.dialFrag;
      TextView dialFrag = ViewBindings.findChildViewById(rootView, id);
      if (dialFrag == null) {
        break missingId;
      }

      id = R.id.iv_back_main;
      ImageView ivBackMain = ViewBindings.findChildViewById(rootView, id);
      if (ivBackMain == null) {
        break missingId;
      }

      id = R.id.logging_in;
      ImageView loggingIn = ViewBindings.findChildViewById(rootView, id);
      if (loggingIn == null) {
        break missingId;
      }

      // A cast rather than a lookup: a root that is not a LinearLayout fails here with
      // ClassCastException, not with the missing-ID error.
      LinearLayout mainLayout = (LinearLayout) rootView;

      id = R.id.myPhoneNum;
      TextView myPhoneNum = ViewBindings.findChildViewById(rootView, id);
      if (myPhoneNum == null) {
        break missingId;
      }

      id = R.id.settingFrag;
      TextView settingFrag = ViewBindings.findChildViewById(rootView, id);
      if (settingFrag == null) {
        break missingId;
      }

      id = R.id.setting_fragment_container;
      FrameLayout settingFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingFragmentContainer == null) {
        break missingId;
      }

      id = R.id.vContactFrag;
      TextView vContactFrag = ViewBindings.findChildViewById(rootView, id);
      if (vContactFrag == null) {
        break missingId;
      }

      id = R.id.vGartanixCam;
      TextView vGartanixCam = ViewBindings.findChildViewById(rootView, id);
      if (vGartanixCam == null) {
        break missingId;
      }

      // The root is passed twice, once as the private rootView and once as mainLayout.
      return new ActivityMainCameraBinding((LinearLayout) rootView, Tab, cameraFragmentContainer,
          commuFragmentContainer, contFragmentContainer, dialFrag, ivBackMain, loggingIn,
          mainLayout, myPhoneNum, settingFrag, settingFragmentContainer, vContactFrag, vGartanixCam);
    }
    // id still holds the ID whose lookup failed; for example, if the Tab lookup returns null, id
    // is R.id.Tab and getResourceName turns it into that resource's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

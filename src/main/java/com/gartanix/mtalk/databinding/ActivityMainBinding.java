/*
 * Holds typed references to views of the main activity layout, whose root is a RelativeLayout that
 * also serves as mainLayout. inflate builds the view tree and passes its root to bind. bind looks
 * up each required child by id in a fixed order and either returns a binding with every field set
 * or throws NullPointerException naming the first id it could not find. Nothing beyond these view
 * references is kept.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as mainLayout, since bind passes the root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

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
  public final View divide;

  @NonNull
  public final ImageView ivBackMain;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivHeadLeft;

  @NonNull
  public final ImageView ivHeadRight;

  @NonNull
  public final ImageView loggingIn;

  @NonNull
  public final RelativeLayout mainLayout;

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
   * Private, so instances come only from bind, which has already found every view.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout Tab,
      @NonNull FrameLayout cameraFragmentContainer, @NonNull FrameLayout commuFragmentContainer,
      @NonNull FrameLayout contFragmentContainer, @NonNull TextView dialFrag, @NonNull View divide,
      @NonNull ImageView ivBackMain, @NonNull ImageView ivBg, @NonNull ImageView ivHeadLeft,
      @NonNull ImageView ivHeadRight, @NonNull ImageView loggingIn,
      @NonNull RelativeLayout mainLayout, @NonNull TextView myPhoneNum,
      @NonNull TextView settingFrag, @NonNull FrameLayout settingFragmentContainer,
      @NonNull TextView vContactFrag, @NonNull TextView vGartanixCam) {
    this.rootView = rootView;
    this.Tab = Tab;
    this.cameraFragmentContainer = cameraFragmentContainer;
    this.commuFragmentContainer = commuFragmentContainer;
    this.contFragmentContainer = contFragmentContainer;
    this.dialFrag = dialFrag;
    this.divide = divide;
    this.ivBackMain = ivBackMain;
    this.ivBg = ivBg;
    this.ivHeadLeft = ivHeadLeft;
    this.ivHeadRight = ivHeadRight;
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
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so root layout params from the XML are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater derive layout params from it while still
    // returning the inflated root, which bind needs; with attach true the inflater would return
    // the parent instead.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a miss breaks out with id holding the first
    // absent view's id for the message after the block.
    missingId: {
      id = R.id.Tab;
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

      id = R.id.divide;
      View divide = ViewBindings.findChildViewById(rootView, id);
      if (divide == null) {
        break missingId;
      }

      id = R.id.iv_back_main;
      ImageView ivBackMain = ViewBindings.findChildViewById(rootView, id);
      if (ivBackMain == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_head_left;
      ImageView ivHeadLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivHeadLeft == null) {
        break missingId;
      }

      id = R.id.iv_head_right;
      ImageView ivHeadRight = ViewBindings.findChildViewById(rootView, id);
      if (ivHeadRight == null) {
        break missingId;
      }

      id = R.id.logging_in;
      ImageView loggingIn = ViewBindings.findChildViewById(rootView, id);
      if (loggingIn == null) {
        break missingId;
      }

      // The root itself is the main layout, so it is cast rather than looked up and can't be
      // missing; a root of another type fails here with ClassCastException.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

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

      // Reached only when every lookup found its view.
      return new ActivityMainBinding((RelativeLayout) rootView, Tab, cameraFragmentContainer,
          commuFragmentContainer, contFragmentContainer, dialFrag, divide, ivBackMain, ivBg,
          ivHeadLeft, ivHeadRight, loggingIn, mainLayout, myPhoneNum, settingFrag,
          settingFragmentContainer, vContactFrag, vGartanixCam);
    }
    // getResourceName turns the numeric id back into its resource name for the message; an id with
    // no matching resource would make this throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

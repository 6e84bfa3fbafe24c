/*
 * Binds the color picker layout view_color_select to typed fields. inflate builds the view tree,
 * adds it to a parent only when asked, then hands the root to bind. bind looks up nine
 * ColorItemView swatches and one ColorWheelItemView by id and builds the binding only when all ten
 * are found. A missing child ends bind with a NullPointerException that names the resource, so
 * once a binding exists every public field can be read without null checks. The root must be a
 * LinearLayout because bind casts it.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.view.ColorItemView;
import com.gartanix.mswhiteboardsdk.view.ColorWheelItemView;

public final class ViewColorSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The swatch fields are public and final. They hold the views bind found and are never
   * reassigned, so they stay tied to the one tree passed to bind.
   */
  @NonNull
  public final ColorItemView colorItemEight;

  @NonNull
  public final ColorItemView colorItemFive;

  @NonNull
  public final ColorItemView colorItemFour;

  @NonNull
  public final ColorItemView colorItemNine;

  @NonNull
  public final ColorItemView colorItemOne;

  @NonNull
  public final ColorItemView colorItemSeven;

  @NonNull
  public final ColorItemView colorItemSix;

  @NonNull
  public final ColorItemView colorItemThree;

  @NonNull
  public final ColorItemView colorItemTwo;

  @NonNull
  public final ColorWheelItemView colorItemWheel;

  private ViewColorSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ColorItemView colorItemEight, @NonNull ColorItemView colorItemFive,
      @NonNull ColorItemView colorItemFour, @NonNull ColorItemView colorItemNine,
      @NonNull ColorItemView colorItemOne, @NonNull ColorItemView colorItemSeven,
      @NonNull ColorItemView colorItemSix, @NonNull ColorItemView colorItemThree,
      @NonNull ColorItemView colorItemTwo, @NonNull ColorWheelItemView colorItemWheel) {
    this.rootView = rootView;
    this.colorItemEight = colorItemEight;
    this.colorItemFive = colorItemFive;
    this.colorItemFour = colorItemFour;
    this.colorItemNine = colorItemNine;
    this.colorItemOne = colorItemOne;
    this.colorItemSeven = colorItemSeven;
    this.colorItemSix = colorItemSix;
    this.colorItemThree = colorItemThree;
    this.colorItemTwo = colorItemTwo;
    this.colorItemWheel = colorItemWheel;
  }

  /**
   * Returns the same LinearLayout that bind received. After the one-argument inflate, the caller
   * must add this view to a container itself.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewColorSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root gets no layout params from a
    // container until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewColorSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root. Attaching
    // happens separately below, and with attachToParent true a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_color_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing child still throws even though the root may
    // already sit in parent.
    return bind(root);
  }

  @NonNull
  public static ViewColorSelectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Checks run in field name order: Eight, Five, Four, Nine, One, Seven, Six, Three, Two,
      // Wheel. If colorItemFive and colorItemWheel are both absent, id is left at colorItemFive
      // and only that name reaches the exception.
      id = R.id.colorItemEight;
      ColorItemView colorItemEight = ViewBindings.findChildViewById(rootView, id);
      if (colorItemEight == null) {
        break missingId;
      }

      id = R.id.colorItemFive;
      ColorItemView colorItemFive = ViewBindings.findChildViewById(rootView, id);
      if (colorItemFive == null) {
        break missingId;
      }

      id = R.id.colorItemFour;
      ColorItemView colorItemFour = ViewBindings.findChildViewById(rootView, id);
      if (colorItemFour == null) {
        break missingId;
      }

      id = R.id.colorItemNine;
      ColorItemView colorItemNine = ViewBindings.findChildViewById(rootView, id);
      if (colorItemNine == null) {
        break missingId;
      }

      id = R.id.colorItemOne;
      ColorItemView colorItemOne = ViewBindings.findChildViewById(rootView, id);
      if (colorItemOne == null) {
        break missingId;
      }

      id = R.id.colorItemSeven;
      ColorItemView colorItemSeven = ViewBindings.findChildViewById(rootView, id);
      if (colorItemSeven == null) {
        break missingId;
      }

      id = R.id.colorItemSix;
      ColorItemView colorItemSix = ViewBindings.findChildViewById(rootView, id);
      if (colorItemSix == null) {
        break missingId;
      }

      id = R.id.colorItemThree;
      ColorItemView colorItemThree = ViewBindings.findChildViewById(rootView, id);
      if (colorItemThree == null) {
        break missingId;
      }

      id = R.id.colorItemTwo;
      ColorItemView colorItemTwo = ViewBindings.findChildViewById(rootView, id);
      if (colorItemTwo == null) {
        break missingId;
      }

      id = R.id.colorItemWheel;
      ColorWheelItemView colorItemWheel = ViewBindings.findChildViewById(rootView, id);
      if (colorItemWheel == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new ViewColorSelectBinding((LinearLayout) rootView, colorItemEight, colorItemFive,
          colorItemFour, colorItemNine, colorItemOne, colorItemSeven, colorItemSix, colorItemThree,
          colorItemTwo, colorItemWheel);
    }
    // id still holds the value set just before the failed lookup. getResourceName turns it into
    // the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the popup_backgroundselect02 layout, rooted in a LinearLayout, with typed references to
 * fifteen children: four ColorItemView items, one GridLayout named dynamicGridLayout and ten
 * ImageView items. Both inflate overloads end in bind, which resolves every child before the
 * private constructor runs, so an instance always has all fifteen fields set. A layout that lacks
 * any of them yields an exception instead of a partial binding.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.view.ColorItemView;

/**
 * Instances are pure holders: every field is final and assigned once in the constructor, and
 * getRoot returns the same LinearLayout that bind received.
 */
public final class PopupBackgroundselect02Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColorItemView colorItemFour;

  @NonNull
  public final ColorItemView colorItemOne;

  @NonNull
  public final ColorItemView colorItemThree;

  @NonNull
  public final ColorItemView colorItemTwo;

  @NonNull
  public final GridLayout dynamicGridLayout;

  @NonNull
  public final ImageView imageItemEight;

  @NonNull
  public final ImageView imageItemFive;

  @NonNull
  public final ImageView imageItemFour;

  @NonNull
  public final ImageView imageItemNine;

  @NonNull
  public final ImageView imageItemOne;

  @NonNull
  public final ImageView imageItemSix;

  @NonNull
  public final ImageView imageItemSven;

  @NonNull
  public final ImageView imageItemTen;

  @NonNull
  public final ImageView imageItemThree;

  @NonNull
  public final ImageView imageItemTwo;

  /**
   * Parameters come in the same alphabetical order bind uses, with long runs of one type, so
   * swapping two ImageView arguments would still compile and silently mix up the fields.
   */
  private PopupBackgroundselect02Binding(@NonNull LinearLayout rootView,
      @NonNull ColorItemView colorItemFour, @NonNull ColorItemView colorItemOne,
      @NonNull ColorItemView colorItemThree, @NonNull ColorItemView colorItemTwo,
      @NonNull GridLayout dynamicGridLayout, @NonNull ImageView imageItemEight,
      @NonNull ImageView imageItemFive, @NonNull ImageView imageItemFour,
      @NonNull ImageView imageItemNine, @NonNull ImageView imageItemOne,
      @NonNull ImageView imageItemSix, @NonNull ImageView imageItemSven,
      @NonNull ImageView imageItemTen, @NonNull ImageView imageItemThree,
      @NonNull ImageView imageItemTwo) {
    this.rootView = rootView;
    this.colorItemFour = colorItemFour;
    this.colorItemOne = colorItemOne;
    this.colorItemThree = colorItemThree;
    this.colorItemTwo = colorItemTwo;
    this.dynamicGridLayout = dynamicGridLayout;
    this.imageItemEight = imageItemEight;
    this.imageItemFive = imageItemFive;
    this.imageItemFour = imageItemFour;
    this.imageItemNine = imageItemNine;
    this.imageItemOne = imageItemOne;
    this.imageItemSix = imageItemSix;
    this.imageItemSven = imageItemSven;
    this.imageItemTen = imageItemTen;
    this.imageItemThree = imageItemThree;
    this.imageItemTwo = imageItemTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupBackgroundselect02Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no LayoutParams from a container and carries none
    // until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupBackgroundselect02Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only to build the root's layout params; attaching happens separately
    // below, and only when asked.
    View root = inflater.inflate(R.layout.popup_backgroundselect02, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupBackgroundselect02Binding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // If colorItemFour, the first one checked, is absent, the block exits at once and none of the
    // other fourteen lookups run.
    missingId: {
      id = R.id.colorItemFour;
      ColorItemView colorItemFour = ViewBindings.findChildViewById(rootView, id);
      if (colorItemFour == null) {
        break missingId;
      }

      id = R.id.colorItemOne;
      ColorItemView colorItemOne = ViewBindings.findChildViewById(rootView, id);
      if (colorItemOne == null) {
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

      // Only the grid itself is required here; whatever children it holds are not bound, so code
      // filling it must find or add them on its own.
      id = R.id.dynamicGridLayout;
      GridLayout dynamicGridLayout = ViewBindings.findChildViewById(rootView, id);
      if (dynamicGridLayout == null) {
        break missingId;
      }

      id = R.id.imageItemEight;
      ImageView imageItemEight = ViewBindings.findChildViewById(rootView, id);
      if (imageItemEight == null) {
        break missingId;
      }

      id = R.id.imageItemFive;
      ImageView imageItemFive = ViewBindings.findChildViewById(rootView, id);
      if (imageItemFive == null) {
        break missingId;
      }

      id = R.id.imageItemFour;
      ImageView imageItemFour = ViewBindings.findChildViewById(rootView, id);
      if (imageItemFour == null) {
        break missingId;
      }

      id = R.id.imageItemNine;
      ImageView imageItemNine = ViewBindings.findChildViewById(rootView, id);
      if (imageItemNine == null) {
        break missingId;
      }

      id = R.id.imageItemOne;
      ImageView imageItemOne = ViewBindings.findChildViewById(rootView, id);
      if (imageItemOne == null) {
        break missingId;
      }

      id = R.id.imageItemSix;
      ImageView imageItemSix = ViewBindings.findChildViewById(rootView, id);
      if (imageItemSix == null) {
        break missingId;
      }

      id = R.id.imageItemSven;
      ImageView imageItemSven = ViewBindings.findChildViewById(rootView, id);
      if (imageItemSven == null) {
        break missingId;
      }

      id = R.id.imageItemTen;
      ImageView imageItemTen = ViewBindings.findChildViewById(rootView, id);
      if (imageItemTen == null) {
        break missingId;
      }

      id = R.id.imageItemThree;
      ImageView imageItemThree = ViewBindings.findChildViewById(rootView, id);
      if (imageItemThree == null) {
        break missingId;
      }

      id = R.id.imageItemTwo;
      ImageView imageItemTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageItemTwo == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all fifteen lookups succeed, so a wrong root type
      // surfaces as ClassCastException, not as a missing-view error.
      return new PopupBackgroundselect02Binding((LinearLayout) rootView, colorItemFour,
          colorItemOne, colorItemThree, colorItemTwo, dynamicGridLayout, imageItemEight,
          imageItemFive, imageItemFour, imageItemNine, imageItemOne, imageItemSix, imageItemSven,
          imageItemTen, imageItemThree, imageItemTwo);
    }
    // getResourceName turns the integer ID into its full resource name. For example, if
    // imageItemTwo was the one not found, the message ends in "id/imageItemTwo".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

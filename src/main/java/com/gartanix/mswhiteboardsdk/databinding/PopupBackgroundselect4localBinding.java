/*
 * Wraps the popup_backgroundselect4local layout, a FrameLayout root, with typed references to
 * twenty-two children: five ColorItemView items, a ColorWheelItemView, twelve ImageView items, a
 * RecyclerView, a MaxHeightNestedScrollView, a ShimmerFrameLayout and a TextView. Inflation goes
 * through bind, which resolves every child and only then builds the binding. So a caller either
 * gets all twenty-two references or an exception naming the first missing one, in alphabetical
 * field order. ShimmerFrameLayout comes from the Facebook Shimmer library; the others are
 * platform, AndroidX or this SDK's view classes.
 */
package com.gartanix.mswhiteboardsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.gartanix.mswhiteboardsdk.R;
import com.gartanix.mswhiteboardsdk.view.ColorItemView;
import com.gartanix.mswhiteboardsdk.view.ColorWheelItemView;
import com.gartanix.mswhiteboardsdk.view.MaxHeightNestedScrollView;

/**
 * Holds only references and sets no listeners, adapters or state, so whatever the views show is
 * set by the caller after bind returns.
 */
public final class PopupBackgroundselect4localBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ColorItemView colorItemFive;

  @NonNull
  public final ColorItemView colorItemFour;

  @NonNull
  public final ColorItemView colorItemOne;

  @NonNull
  public final ColorItemView colorItemThree;

  @NonNull
  public final ColorItemView colorItemTwo;

  @NonNull
  public final ColorWheelItemView colorItemWheel;

  @NonNull
  public final ImageView imageItemEight;

  @NonNull
  public final ImageView imageItemEleven;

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
  public final ImageView imageItemTwelve;

  @NonNull
  public final ImageView imageItemTwo;

  /**
   * Only the RecyclerView itself is bound; no adapter or layout manager is set on it here.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaxHeightNestedScrollView rootScrollView;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final TextView tvManage;

  /**
   * Takes twenty-two children positionally, including twelve ImageViews in a row, so a swapped
   * pair of arguments would compile and go unnoticed.
   */
  private PopupBackgroundselect4localBinding(@NonNull FrameLayout rootView,
      @NonNull ColorItemView colorItemFive, @NonNull ColorItemView colorItemFour,
      @NonNull ColorItemView colorItemOne, @NonNull ColorItemView colorItemThree,
      @NonNull ColorItemView colorItemTwo, @NonNull ColorWheelItemView colorItemWheel,
      @NonNull ImageView imageItemEight, @NonNull ImageView imageItemEleven,
      @NonNull ImageView imageItemFive, @NonNull ImageView imageItemFour,
      @NonNull ImageView imageItemNine, @NonNull ImageView imageItemOne,
      @NonNull ImageView imageItemSix, @NonNull ImageView imageItemSven,
      @NonNull ImageView imageItemTen, @NonNull ImageView imageItemThree,
      @NonNull ImageView imageItemTwelve, @NonNull ImageView imageItemTwo,
      @NonNull RecyclerView recyclerView, @NonNull MaxHeightNestedScrollView rootScrollView,
      @NonNull ShimmerFrameLayout shimmerLayout, @NonNull TextView tvManage) {
    this.rootView = rootView;
    this.colorItemFive = colorItemFive;
    this.colorItemFour = colorItemFour;
    this.colorItemOne = colorItemOne;
    this.colorItemThree = colorItemThree;
    this.colorItemTwo = colorItemTwo;
    this.colorItemWheel = colorItemWheel;
    this.imageItemEight = imageItemEight;
    this.imageItemEleven = imageItemEleven;
    this.imageItemFive = imageItemFive;
    this.imageItemFour = imageItemFour;
    this.imageItemNine = imageItemNine;
    this.imageItemOne = imageItemOne;
    this.imageItemSix = imageItemSix;
    this.imageItemSven = imageItemSven;
    this.imageItemTen = imageItemTen;
    this.imageItemThree = imageItemThree;
    this.imageItemTwelve = imageItemTwelve;
    this.imageItemTwo = imageItemTwo;
    this.recyclerView = recyclerView;
    this.rootScrollView = rootScrollView;
    this.shimmerLayout = shimmerLayout;
    this.tvManage = tvManage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the root already typed as FrameLayout, the same object bind was given, so callers
    // can use FrameLayout methods without casting.
    return rootView;
  }

  @NonNull
  public static PopupBackgroundselect4localBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root has no container to build LayoutParams from and has none until
    // it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupBackgroundselect4localBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the view is attached below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.popup_backgroundselect4local, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupBackgroundselect4localBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // If tvManage, checked last, is the only missing view, all twenty-one earlier lookups succeed
    // before the block exits, and the message names tvManage.
    missingId: {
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

      // The wheel falls between colorItemTwo and imageItemEight alphabetically, so it is checked
      // sixth, after all five ColorItemView lookups.
      id = R.id.colorItemWheel;
      ColorWheelItemView colorItemWheel = ViewBindings.findChildViewById(rootView, id);
      if (colorItemWheel == null) {
        break missingId;
      }

      id = R.id.imageItemEight;
      ImageView imageItemEight = ViewBindings.findChildViewById(rootView, id);
      if (imageItemEight == null) {
        break missingId;
      }

      id = R.id.imageItemEleven;
      ImageView imageItemEleven = ViewBindings.findChildViewById(rootView, id);
      if (imageItemEleven == null) {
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

      id = R.id.imageItemTwelve;
      ImageView imageItemTwelve = ViewBindings.findChildViewById(rootView, id);
      if (imageItemTwelve == null) {
        break missingId;
      }

      id = R.id.imageItemTwo;
      ImageView imageItemTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageItemTwo == null) {
        break missingId;
      }

      // The search covers all descendants of the root, so the RecyclerView may sit inside
      // rootScrollView or shimmerLayout; bind does not check how the views are nested.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rootScrollView;
      // findChildViewById is generic, so the type check happens at this assignment. If the view
      // with this ID is some other scroll view class, a ClassCastException is thrown here rather
      // than null being returned.
      MaxHeightNestedScrollView rootScrollView = ViewBindings.findChildViewById(rootView, id);
      if (rootScrollView == null) {
        break missingId;
      }

      id = R.id.shimmerLayout;
      ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = R.id.tvManage;
      TextView tvManage = ViewBindings.findChildViewById(rootView, id);
      if (tvManage == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all lookups pass, so a wrong root type surfaces as
      // ClassCastException, not as a missing-view message.
      return new PopupBackgroundselect4localBinding((FrameLayout) rootView, colorItemFive,
          colorItemFour, colorItemOne, colorItemThree, colorItemTwo, colorItemWheel, imageItemEight,
          imageItemEleven, imageItemFive, imageItemFour, imageItemNine, imageItemOne, imageItemSix,
          imageItemSven, imageItemTen, imageItemThree, imageItemTwelve, imageItemTwo, recyclerView,
          rootScrollView, shimmerLayout, tvManage);
    }
    // id is the int resource ID of the failed lookup; getResourceName gives its full name, e.g.
    // ending in "id/tvManage".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

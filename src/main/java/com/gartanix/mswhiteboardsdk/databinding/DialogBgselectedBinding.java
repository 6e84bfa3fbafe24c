/*
 * Holds the views of the dialog_bgselected layout under a LinearLayout root: six ImageViews from
 * bgItemOne to bgItemSix, plus an image and a text view each for dark and light mode. inflate()
 * inflates the layout without attaching, adds the root to parent when asked and passes it to
 * bind(). bind() looks up all ten ids in a fixed order and returns the binding only when each one
 * is found. Otherwise it throws NullPointerException naming the first id not found.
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

public final class DialogBgselectedBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView bgItemFive;

    @NonNull
    public final ImageView bgItemFour;

    @NonNull
    public final ImageView bgItemOne;

    @NonNull
    public final ImageView bgItemSix;

    @NonNull
    public final ImageView bgItemThree;

    @NonNull
    public final ImageView bgItemTwo;

    @NonNull
    public final ImageView darkModeImg;

    @NonNull
    public final TextView darkModeTv;

    @NonNull
    public final ImageView lightModeImg;

    @NonNull
    public final TextView lightModeTv;

    /**
     * Private, so instances come only from bind(), which ensures each field is non-null.
     */
    private DialogBgselectedBinding(@NonNull LinearLayout rootView, @NonNull ImageView bgItemFive,
            @NonNull ImageView bgItemFour, @NonNull ImageView bgItemOne,
            @NonNull ImageView bgItemSix, @NonNull ImageView bgItemThree,
            @NonNull ImageView bgItemTwo, @NonNull ImageView darkModeImg,
            @NonNull TextView darkModeTv, @NonNull ImageView lightModeImg,
            @NonNull TextView lightModeTv) {
        this.rootView = rootView;
        this.bgItemFive = bgItemFive;
        this.bgItemFour = bgItemFour;
        this.bgItemOne = bgItemOne;
        this.bgItemSix = bgItemSix;
        this.bgItemThree = bgItemThree;
        this.bgItemTwo = bgItemTwo;
        this.darkModeImg = darkModeImg;
        this.darkModeTv = darkModeTv;
        this.lightModeImg = lightModeImg;
        this.lightModeTv = lightModeTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBgselectedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBgselectedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the inflated root, which bind() needs;
        // parent only supplies layout params.
        View root = inflater.inflate(R.layout.dialog_bgselected, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBgselectedBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in alphabetical order of field name, not item number: Five, Four, One, Six,
        // Three, Two, then the dark and light mode views. If bgItemOne and bgItemTwo are both
        // absent, id is left at bgItemOne and only that name is reported.
        missingId: {
            id = R.id.bgItemFive;
            ImageView bgItemFive = ViewBindings.findChildViewById(rootView, id);
            if (bgItemFive == null) {
                break missingId;
            }

            id = R.id.bgItemFour;
            ImageView bgItemFour = ViewBindings.findChildViewById(rootView, id);
            if (bgItemFour == null) {
                break missingId;
            }

            id = R.id.bgItemOne;
            ImageView bgItemOne = ViewBindings.findChildViewById(rootView, id);
            if (bgItemOne == null) {
                break missingId;
            }

            id = R.id.bgItemSix;
            ImageView bgItemSix = ViewBindings.findChildViewById(rootView, id);
            if (bgItemSix == null) {
                break missingId;
            }

            id = R.id.bgItemThree;
            ImageView bgItemThree = ViewBindings.findChildViewById(rootView, id);
            if (bgItemThree == null) {
                break missingId;
            }

            id = R.id.bgItemTwo;
            ImageView bgItemTwo = ViewBindings.findChildViewById(rootView, id);
            if (bgItemTwo == null) {
                break missingId;
            }

            // dark_mode_img and light_mode_img must be ImageViews and the two mode texts
            // TextViews. Otherwise the typed assignment throws ClassCastException instead of the
            // not-found error.
            id = R.id.dark_mode_img;
            ImageView darkModeImg = ViewBindings.findChildViewById(rootView, id);
            if (darkModeImg == null) {
                break missingId;
            }

            id = R.id.dark_mode_tv;
            TextView darkModeTv = ViewBindings.findChildViewById(rootView, id);
            if (darkModeTv == null) {
                break missingId;
            }

            id = R.id.light_mode_img;
            ImageView lightModeImg = ViewBindings.findChildViewById(rootView, id);
            if (lightModeImg == null) {
                break missingId;
            }

            id = R.id.light_mode_tv;
            TextView lightModeTv = ViewBindings.findChildViewById(rootView, id);
            if (lightModeTv == null) {
                break missingId;
            }

            // All ten references exist here; the root must be a LinearLayout for the cast.
            return new DialogBgselectedBinding((LinearLayout) rootView, bgItemFive, bgItemFour,
                    bgItemOne, bgItemSix, bgItemThree, bgItemTwo, darkModeImg, darkModeTv,
                    lightModeImg, lightModeTv);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds direct references to the views of the call-log layout so callers avoid repeated id
 * lookups. Either inflate overload loads the layout and hands its root to bind. bind looks up each
 * required child by id in a fixed order and builds the binding only when every one is found. The
 * first id with no matching view ends the lookup, and bind throws a NullPointerException naming
 * that resource. Every field is final and set once by the private constructor, so the set of views
 * does not change after binding.
 */
package com.gartanix.mtalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.weight.MRoundTextView;

public final class ActivityCallLogBinding implements ViewBinding {
    /**
     * Root of the layout; bind casts the view it receives to RelativeLayout, so a layout whose
     * root is another type fails with ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button btnCallLogContact;

    @NonNull
    public final Button btnCallLogDelete;

    @NonNull
    public final Button btnCallLogVideo;

    @NonNull
    public final RelativeLayout contactInfo;

    @NonNull
    public final TextView eightNumber;

    @NonNull
    public final TextView firstNumber;

    @NonNull
    public final TextView fiveNumber;

    @NonNull
    public final TextView fourNumber;

    @NonNull
    public final ImageView ivBack;

    /**
     * bind requires the view with id iv_head_pic to be an MRoundTextView.
     */
    @NonNull
    public final MRoundTextView ivHeadPic;

    @NonNull
    public final LinearLayout llCallLog;

    @NonNull
    public final TextView nineNumber;

    @NonNull
    public final LinearLayout roomInfo;

    @NonNull
    public final TextView secondNumber;

    @NonNull
    public final TextView sevenNumber;

    @NonNull
    public final TextView sixNumber;

    @NonNull
    public final TextView threeNumber;

    @NonNull
    public final TextView tvCallLogName;

    @NonNull
    public final TextView tvCallLogNumber;

    /**
     * Called only from bind, after each view has been checked for null; it just stores the
     * references.
     */
    private ActivityCallLogBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCallLogContact,
            @NonNull Button btnCallLogDelete, @NonNull Button btnCallLogVideo,
            @NonNull RelativeLayout contactInfo, @NonNull TextView eightNumber,
            @NonNull TextView firstNumber, @NonNull TextView fiveNumber,
            @NonNull TextView fourNumber, @NonNull ImageView ivBack,
            @NonNull MRoundTextView ivHeadPic, @NonNull LinearLayout llCallLog,
            @NonNull TextView nineNumber, @NonNull LinearLayout roomInfo,
            @NonNull TextView secondNumber, @NonNull TextView sevenNumber,
            @NonNull TextView sixNumber, @NonNull TextView threeNumber,
            @NonNull TextView tvCallLogName, @NonNull TextView tvCallLogNumber) {
        this.rootView = rootView;
        this.btnCallLogContact = btnCallLogContact;
        this.btnCallLogDelete = btnCallLogDelete;
        this.btnCallLogVideo = btnCallLogVideo;
        this.contactInfo = contactInfo;
        this.eightNumber = eightNumber;
        this.firstNumber = firstNumber;
        this.fiveNumber = fiveNumber;
        this.fourNumber = fourNumber;
        this.ivBack = ivBack;
        this.ivHeadPic = ivHeadPic;
        this.llCallLog = llCallLog;
        this.nineNumber = nineNumber;
        this.roomInfo = roomInfo;
        this.secondNumber = secondNumber;
        this.sevenNumber = sevenNumber;
        this.sixNumber = sixNumber;
        this.threeNumber = threeNumber;
        this.tvCallLogName = tvCallLogName;
        this.tvCallLogNumber = tvCallLogNumber;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCallLogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCallLogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so parent only supplies layout
        // params and the view is then added with addView; when attachToParent is true, parent must
        // be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_call_log, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCallLogBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it still names the view that was missing.
        int id;
        // Each break leaves this labeled block with id set to the failed lookup; if every view is
        // found, the method returns inside the block and the code after it never runs.
        missingId: {
            id = R.id.btn_call_log_contact;
            // findChildViewById searches the descendants of rootView for this id; the variable's
            // declared type fixes the type the result is cast to.
            Button btnCallLogContact = ViewBindings.findChildViewById(rootView, id);
            if (btnCallLogContact == null) {
                break missingId;
            }

            id = R.id.btn_call_log_delete;
            Button btnCallLogDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnCallLogDelete == null) {
                break missingId;
            }

            id = R.id.btn_call_log_video;
            Button btnCallLogVideo = ViewBindings.findChildViewById(rootView, id);
            if (btnCallLogVideo == null) {
                break missingId;
            }

            id = R.id.contact_info;
            RelativeLayout contactInfo = ViewBindings.findChildViewById(rootView, id);
            if (contactInfo == null) {
                break missingId;
            }

            id = R.id.eight_number;
            TextView eightNumber = ViewBindings.findChildViewById(rootView, id);
            if (eightNumber == null) {
                break missingId;
            }

            id = R.id.first_number;
            TextView firstNumber = ViewBindings.findChildViewById(rootView, id);
            if (firstNumber == null) {
                break missingId;
            }

            id = R.id.five_number;
            TextView fiveNumber = ViewBindings.findChildViewById(rootView, id);
            if (fiveNumber == null) {
                break missingId;
            }

            id = R.id.four_number;
            TextView fourNumber = ViewBindings.findChildViewById(rootView, id);
            if (fourNumber == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_head_pic;
            // The view found for this id is cast to MRoundTextView; a view of another type throws
            // ClassCastException here instead of breaking out.
            MRoundTextView ivHeadPic = ViewBindings.findChildViewById(rootView, id);
            if (ivHeadPic == null) {
                break missingId;
            }

            id = R.id.ll_call_log;
            LinearLayout llCallLog = ViewBindings.findChildViewById(rootView, id);
            if (llCallLog == null) {
                break missingId;
            }

            id = R.id.nine_number;
            TextView nineNumber = ViewBindings.findChildViewById(rootView, id);
            if (nineNumber == null) {
                break missingId;
            }

            id = R.id.room_info;
            LinearLayout roomInfo = ViewBindings.findChildViewById(rootView, id);
            if (roomInfo == null) {
                break missingId;
            }

            id = R.id.second_number;
            TextView secondNumber = ViewBindings.findChildViewById(rootView, id);
            if (secondNumber == null) {
                break missingId;
            }

            id = R.id.seven_number;
            TextView sevenNumber = ViewBindings.findChildViewById(rootView, id);
            if (sevenNumber == null) {
                break missingId;
            }

            id = R.id.six_number;
            TextView sixNumber = ViewBindings.findChildViewById(rootView, id);
            if (sixNumber == null) {
                break missingId;
            }

            id = R.id.three_number;
            TextView threeNumber = ViewBindings.findChildViewById(rootView, id);
            if (threeNumber == null) {
                break missingId;
            }

            id = R.id.tv_call_log_name;
            TextView tvCallLogName = ViewBindings.findChildViewById(rootView, id);
            if (tvCallLogName == null) {
                break missingId;
            }

            id = R.id.tv_call_log_number;
            TextView tvCallLogNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvCallLogNumber == null) {
                break missingId;
            }

            // All 19 child views were found; only the root is cast explicitly.
            return new ActivityCallLogBinding((RelativeLayout) rootView, btnCallLogContact,
                    btnCallLogDelete, btnCallLogVideo, contactInfo, eightNumber, firstNumber,
                    fiveNumber, fourNumber, ivBack, ivHeadPic, llCallLog, nineNumber, roomInfo,
                    secondNumber, sevenNumber, sixNumber, threeNumber, tvCallLogName,
                    tvCallLogNumber);
        }
        // getResourceName turns the failed id into its full resource name; for example, a missing
        // delete button leaves id at R.id.btn_call_log_delete and the message ends in
        // id/btn_call_log_delete.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning means callers never receive a binding with a missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

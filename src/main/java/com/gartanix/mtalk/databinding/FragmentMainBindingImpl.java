/*
 * Concrete binding for fragment_main that finds each view by id in one pass over the inflated tree
 * and hands the views to the abstract parent's constructor. A static table maps each layout id to
 * a slot in an array of 46 entries, with slot 0 holding the root ConstraintLayout. The library's
 * mapBindings fills that array, and the private constructor casts each slot to its field type.
 * With no variables or expressions to evaluate, the rebinding machinery only tracks a dirty flag:
 * the constructor sets it, requestRebind schedules executeBindings, and executeBindings clears it.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gartanix.mtalk.R;

public class FragmentMainBindingImpl extends FragmentMainBinding {

    /**
     * Null, so mapBindings creates no nested bindings for included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id from R to its slot in the bindings array; slots 1 to 45 come from this table,
     * and only the views listed here are kept.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers here must match the indices read in the private constructor. For example,
        // btn_ai_speech is put at 30, read as bindings[30], and becomes btnAiSpeech.
        sViewsWithIds.put(R.id.ll_main_option_card, 1);
        sViewsWithIds.put(R.id.ll_card_left, 2);
        sViewsWithIds.put(R.id.ll_clock_view, 3);
        sViewsWithIds.put(R.id.ll_clock, 4);
        sViewsWithIds.put(R.id.timeText, 5);
        sViewsWithIds.put(R.id.tv_point, 6);
        sViewsWithIds.put(R.id.timeText2, 7);
        sViewsWithIds.put(R.id.dateText, 8);
        sViewsWithIds.put(R.id.ly_booking_list, 9);
        sViewsWithIds.put(R.id.rv_reservation_home, 10);
        sViewsWithIds.put(R.id.sc_booking_reservation, 11);
        sViewsWithIds.put(R.id.tv_booking_reservation, 12);
        sViewsWithIds.put(R.id.ll_card_right, 13);
        sViewsWithIds.put(R.id.ly_join, 14);
        sViewsWithIds.put(R.id.btn_join_meeting, 15);
        sViewsWithIds.put(R.id.tv_join_room, 16);
        sViewsWithIds.put(R.id.ly_create, 17);
        sViewsWithIds.put(R.id.btn_create_room, 18);
        sViewsWithIds.put(R.id.tv_create_room, 19);
        sViewsWithIds.put(R.id.ly_call, 20);
        sViewsWithIds.put(R.id.btn_video_call, 21);
        sViewsWithIds.put(R.id.tv_video_call, 22);
        sViewsWithIds.put(R.id.ly_contact, 23);
        sViewsWithIds.put(R.id.btn_contact, 24);
        sViewsWithIds.put(R.id.tv_contact, 25);
        sViewsWithIds.put(R.id.ly_screencast, 26);
        sViewsWithIds.put(R.id.btn_screencast, 27);
        sViewsWithIds.put(R.id.tv_screen_cast, 28);
        sViewsWithIds.put(R.id.ly_ai_speech, 29);
        sViewsWithIds.put(R.id.btn_ai_speech, 30);
        sViewsWithIds.put(R.id.tv_ai_speech, 31);
        sViewsWithIds.put(R.id.ly_whiteboard, 32);
        sViewsWithIds.put(R.id.btn_whiteboard, 33);
        sViewsWithIds.put(R.id.tv_whiteboard, 34);
        sViewsWithIds.put(R.id.ly_sip, 35);
        sViewsWithIds.put(R.id.btn_sip, 36);
        sViewsWithIds.put(R.id.tv_sip, 37);
        sViewsWithIds.put(R.id.ly_setting, 38);
        sViewsWithIds.put(R.id.btn_setting, 39);
        sViewsWithIds.put(R.id.tv_setting, 40);
        sViewsWithIds.put(R.id.ly_apps, 41);
        sViewsWithIds.put(R.id.btn_apps, 42);
        sViewsWithIds.put(R.id.tv_apps, 43);
        sViewsWithIds.put(R.id.tv_home_over_share, 44);
        sViewsWithIds.put(R.id.btn_rooms_setting, 45);
    }
    /**
     * Root of the layout, taken from slot 0; the parent class has no field for it.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Sizes the array at 46 to hold slot 0 plus the 45 ids in sViewsWithIds; with a smaller
        // size the highest slots would not fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
    }
    private FragmentMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing observable is watched, then passes each slot cast
        // to the parent's declared type. A view in the layout whose class differs from its cast
        // fails here with ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[42]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.Button) bindings[45]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.TextClock) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[32]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (com.gartanix.mtalk.weight.ShadowContainer) bindings[11]
            , (android.widget.TextClock) bindings[5]
            , (android.widget.TextClock) bindings[7]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[34]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers this binding on the root view so that the library's later lookups on that view
        // return this instance.
        setRootTag(root);
        // Overwrites the all-ones initial value of mDirtyFlags with 1 and schedules the first
        // executeBindings, which then sets it to 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // A long write is not guaranteed to be atomic, so this lock pairs with the ones in
        // hasPendingBindings and executeBindings to keep the flag whole across threads.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Asks the library to run executeBindings later rather than now, so several invalidations
        // made before the next frame lead to one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true right after construction, since invalidateAll set the flag to 1, and
            // false once executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variable id without storing the value, since this class holds no
        // variable fields.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with zero local fields, no observed object can report a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no expressions to evaluate, a rebind only resets the flag to 0, which makes
        // hasPendingBindings return false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

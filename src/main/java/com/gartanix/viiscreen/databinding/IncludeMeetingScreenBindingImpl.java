/*
 * Supplies the concrete binding for include_meeting_screen. The static table maps each view id to
 * a slot of the array that mapBindings fills from the inflated tree. Slot 0 holds the root
 * ConstraintLayout and slots 1 to 22 hold the id'd views. The private constructor casts those
 * slots into the inherited fields and schedules a first pass. The layout has no variables or
 * expressions, so the dirty flags only record whether a pass is pending, and executeBindings just
 * clears them.
 */
package com.gartanix.viiscreen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gartanix.viiscreen.R;

public class IncludeMeetingScreenBindingImpl extends IncludeMeetingScreenBinding {

    /**
     * There are no nested included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot numbers are positions in the mapBindings array; the highest, 22, must stay below
        // the array size of 23 passed in the public constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView43, 1);
        sViewsWithIds.put(R.id.view, 2);
        sViewsWithIds.put(R.id.textView45, 3);
        sViewsWithIds.put(R.id.textView44, 4);
        sViewsWithIds.put(R.id.view2, 5);
        sViewsWithIds.put(R.id.textView46, 6);
        sViewsWithIds.put(R.id.textView47, 7);
        sViewsWithIds.put(R.id.view3, 8);
        sViewsWithIds.put(R.id.textView48, 9);
        sViewsWithIds.put(R.id.textView49, 10);
        sViewsWithIds.put(R.id.view4, 11);
        sViewsWithIds.put(R.id.textView50, 12);
        sViewsWithIds.put(R.id.textView74, 13);
        sViewsWithIds.put(R.id.textView51, 14);
        sViewsWithIds.put(R.id.textView76, 15);
        sViewsWithIds.put(R.id.textView75, 16);
        sViewsWithIds.put(R.id.view5, 17);
        sViewsWithIds.put(R.id.textView52, 18);
        sViewsWithIds.put(R.id.textView78, 19);
        sViewsWithIds.put(R.id.textView53, 20);
        sViewsWithIds.put(R.id.textView77, 21);
        sViewsWithIds.put(R.id.textView79, 22);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Starts with every bit set, so a pass counts as pending even before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public IncludeMeetingScreenBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    private IncludeMeetingScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed fields. Arguments follow the parent constructor's order, not slot
        // order: textView44 sits in slot 4 while textView45 sits in slot 3.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
                , (TextView) bindings[9]
                , (TextView) bindings[10]
                , (TextView) bindings[12]
                , (TextView) bindings[14]
                , (TextView) bindings[18]
                , (TextView) bindings[20]
                , (TextView) bindings[13]
                , (TextView) bindings[16]
                , (TextView) bindings[15]
                , (TextView) bindings[21]
                , (TextView) bindings[19]
                , (TextView) bindings[22]
                , (View) bindings[2]
                , (View) bindings[5]
                , (View) bindings[8]
                , (View) bindings[11]
                , (View) bindings[17]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view so that later lookups on that view find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags rather than ORing them, then requestRebind schedules
            // executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until the first executeBindings, and again after each
     * invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts every id without storing anything and returns true.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change ever marks this binding dirty.
        return false;
    }

    /**
     * Clearing the flags under the lock ends the pending state that hasPendingBindings reports; no
     * view is touched.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}

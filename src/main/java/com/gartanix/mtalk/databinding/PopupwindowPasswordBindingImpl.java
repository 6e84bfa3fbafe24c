/*
 * Binds popupwindow_password and forwards its single View variable into the nested keyboard
 * binding. Construction maps the tree into five slots, registers the included binding as observed
 * local field 0 and marks everything dirty. setViewmodel and changes in the included binding set
 * bits in mDirtyFlags (0x1 included binding, 0x2 variable, 0x4 full invalidation). executeBindings
 * consumes those bits, pushes the variable down when needed and then flushes the included
 * binding's own pending work. The dirty bits are read and written under the instance lock.
 */
package com.gartanix.mtalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public class PopupwindowPasswordBindingImpl extends PopupwindowPasswordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots match the mapBindings size; slot 1, the LinearLayout, contains an include of
        // include_keyboard_psw whose binding lands in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"include_keyboard_psw"},
            new int[] {2},
            new int[] {com.gartanix.mtalk.R.layout.include_keyboard_psw});
        // Views with ids but no expressions get fixed slots, 3 and 4, so the constructor can cast
        // them by index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.v_outside, 3);
        sViewsWithIds.put(R.id.ll_input_number, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public PopupwindowPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    /**
     * Slot 0 becomes rlParent, 1 the private LinearLayout, 2 the included binding, 3 vOutside and
     * 4 llInputNumber; the 1 passed to super reserves one observed field for the included binding.
     */
    private PopupwindowPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.gartanix.mtalk.databinding.IncludeKeyboardPswBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.view.View) bindings[3]
            );
        setContainedBinding(this.includeKeyboardPsw);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        // Clears the tags that located these views during mapping.
        this.mboundView1.setTag(null);
        this.rlParent.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so mDirtyFlags becomes 0x4 and the first
        // executeBindings treats everything as changed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The nested binding is also marked fully dirty, since its content depends on the
        // forwarded variable.
        includeKeyboardPsw.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending rebind in the nested binding counts as pending here, because executeBindings
        // flushes it too.
        if (includeKeyboardPsw.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 24 is accepted; any other id returns false and changes nothing.
        if (24 == variableId) {
            setViewmodel((android.view.View) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable android.view.View Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x2 records the new variable; notifyPropertyChanged informs observers and
            // requestRebind schedules executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the nested binding the same owner so its observers follow the same lifecycle.
        includeKeyboardPsw.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeKeyboardPsw((com.gartanix.mtalk.databinding.IncludeKeyboardPswBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeKeyboardPsw(com.gartanix.mtalk.databinding.IncludeKeyboardPswBinding IncludeKeyboardPsw, int fieldId) {
        // Only fieldId 0 sets bit 0x1; returning true lets the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen together under the lock, so changes made during this pass
            // set fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View viewmodel = mViewmodel;

        // Mask 0x6 covers a new variable or a full invalidation; flags of 0x1 alone give 0x1 & 0x6
        // = 0, so the variable is not re-sent.
        if ((dirtyFlags & 0x6L) != 0) {
                    this.includeKeyboardPsw.setViewmodel(viewmodel);
        }
        // Runs whatever the flags hold, so the nested binding's own dirty state is always flushed.
        executeBindingsOn(includeKeyboardPsw);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includeKeyboardPsw
        flag 1 (0x2L): viewmodel
        flag 2 (0x4L): null
    flag mapping end*/
}

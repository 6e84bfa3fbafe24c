/*
 * Concrete binding for include_ai_translate that finds its views by resource id and writes no
 * values into any of them. Construction maps the 14 slots, hands them to the parent constructor,
 * tags the root and marks itself dirty. Each later executeBindings only clears the dirty flag,
 * because no view depends on the variable.
 */
package com.gartanix.mtalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public class IncludeAiTranslateBindingImpl extends IncludeAiTranslateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is the root layout, so the
        // ids start at 1, and mapBindings is sized 14: the root plus 13 ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_voice_to_text, 1);
        sViewsWithIds.put(R.id.sc_voice_to_text, 2);
        sViewsWithIds.put(R.id.rl_local_audio_to_text_language, 3);
        sViewsWithIds.put(R.id.tv_local_audio_to_text_language, 4);
        sViewsWithIds.put(R.id.rl_local_translate, 5);
        sViewsWithIds.put(R.id.tv_local_translate_language, 6);
        sViewsWithIds.put(R.id.rl_remote_voice_to_text, 7);
        sViewsWithIds.put(R.id.tv_remote_audio_to_text_language, 8);
        sViewsWithIds.put(R.id.rl_remote_translate, 9);
        sViewsWithIds.put(R.id.tv_remote_translate_language, 10);
        sViewsWithIds.put(R.id.rl_meeting_record, 11);
        sViewsWithIds.put(R.id.sc_meeting_record, 12);
        sViewsWithIds.put(R.id.iv_qr_code_summary, 13);
    }

    public IncludeAiTranslateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private IncludeAiTranslateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot to the type the parent expects, in the parent's parameter order. For
        // example, slot 13 is the ImageView and slot 0 the root LinearLayout. Zero observable
        // fields are reserved.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.appcompat.widget.SwitchCompat) bindings[12]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            );
        // Clears the root layout's tag once the views are located, so the tag is free for other
        // uses.
        this.llDialAiTranslate.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings return true. 0x2 is the only flag
                // this class ever sets.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 24 is the only variable id this binding accepts. Any other id returns false, so the
        // caller can tell that the variable belongs to a different binding.
        if (24 == variableId) {
            setViewmodel((android.view.View) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the value. No dirty flag is set and no rebind is requested, so setting the
     * variable does not touch any view.
     */
    public void setViewmodel(@Nullable android.view.View Viewmodel) {
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Implements the app-info item binding. It maps the layout's four views, tracks pending changes in
 * a dirty-flag word, and on executeBindings copies the key and value of the SimpleStringData into
 * the two text views, showing the icon only when the value is empty. setData and invalidateAll
 * mark flags and request a rebind. The flags are read and cleared under the instance lock, so a
 * change made while binding runs is kept for the next pass.
 */
package com.gartanix.mtalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemAppInfoBindingImpl extends ItemAppInfoBinding  {

    /**
     * Both are null, so mapBindings gets no include table and no id table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout boundRootLayout;
    @NonNull
    private final android.widget.ImageView boundIconView;

    public ItemAppInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns one slot per bound view, four here: 0 the root layout, 1 and 2 the
        // text views, and 3 the icon image, as the constructor below reads them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemAppInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.boundRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Each bound view's tag is cleared after mapping, and setRootTag then ties the root to
        // this binding.
        this.boundRootLayout.setTag(null);
        this.boundIconView = (android.widget.ImageView) bindings[3];
        this.boundIconView.setTag(null);
        this.textView3.setTag(null);
        this.textView4.setTag(null);
        setRootTag(root);
        // Sets the invalidate-all flag so the first executeBindings writes every view, even before
        // any data is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // 5 is the same variable id that setData passes to notifyPropertyChanged; any other id is
        // left alone and reported as not set.
        if (5 == variableId) {
            setData((com.gartanix.common.data.SimpleStringData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.gartanix.common.data.SimpleStringData Data) {
        this.mData = Data;
        synchronized(this) {
            // Marks the data flag under the same lock that executeBindings uses when it takes and
            // clears the flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot of the flags and resets them in one locked step; flags set after
            // this wait for the next rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataValue = null;
        com.gartanix.common.data.SimpleStringData data = mData;
        int dataValueIsEmptyViewVisibleViewGone = 0;
        java.lang.String dataKey = null;
        boolean dataValueIsEmpty = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // With null data, key and value stay null, so both text views are set to null and,
                // since isEmpty is true for null, the icon is shown.
                if (data != null) {
                    // read data.key
                    dataKey = data.getKey();
                    // read data.value
                    dataValue = data.getValue();
                }


                // read TextUtils.isEmpty(data.value)
                dataValueIsEmpty = android.text.TextUtils.isEmpty(dataValue);
            if((dirtyFlags & 0x3L) != 0) {
                if(dataValueIsEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read TextUtils.isEmpty(data.value) ? View.VISIBLE : View.GONE
                dataValueIsEmptyViewVisibleViewGone = ((dataValueIsEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Visible when the value is null or empty and gone otherwise: a value of "" shows the
            // icon, and a value of "on" hides it.
            this.boundIconView.setVisibility(dataValueIsEmptyViewVisibleViewGone);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView3, dataKey);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView4, dataValue);
        }
    }
    // dirty flags: 0x1L data, 0x2L invalidate all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

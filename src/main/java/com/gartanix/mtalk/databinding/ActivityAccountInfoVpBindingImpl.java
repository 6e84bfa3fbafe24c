/*
 * Builds the activity_account_info_vp binding. The constructor runs one mapBindings pass that
 * fills a 29-slot array with the root and the 28 id-carrying views, passes the named views to
 * ActivityAccountInfoVpBinding and keeps the root in a private field. It then tags the root and
 * schedules a first bind. The mDirtyFlags bits, guarded by synchronizing on this, record pending
 * work: invalidateAll sets them and requests a rebind, and executeBindings clears them without
 * updating any view.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public class ActivityAccountInfoVpBindingImpl extends ActivityAccountInfoVpBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each put gives an id its array slot, starting at 1 because slot 0 is the root; for
        // example, R.id.iv_back is put at 28 and becomes the ivBack field.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.tv_fixed_settings, 2);
        sViewsWithIds.put(R.id.ll_account_type, 3);
        sViewsWithIds.put(R.id.tv_key_account_type, 4);
        sViewsWithIds.put(R.id.tv_value_account_type, 5);
        sViewsWithIds.put(R.id.ll_account_upgrade, 6);
        sViewsWithIds.put(R.id.tv_account_upgrade, 7);
        sViewsWithIds.put(R.id.ll_account_validity, 8);
        sViewsWithIds.put(R.id.tv_value_account_validity, 9);
        sViewsWithIds.put(R.id.ll_order, 10);
        sViewsWithIds.put(R.id.tv_key_order, 11);
        sViewsWithIds.put(R.id.ll_terminal_name, 12);
        sViewsWithIds.put(R.id.tv_key_device_name, 13);
        sViewsWithIds.put(R.id.tv_key_device_name_tip, 14);
        sViewsWithIds.put(R.id.tv_value_device_name, 15);
        sViewsWithIds.put(R.id.ll_joined_company, 16);
        sViewsWithIds.put(R.id.tv_key_company, 17);
        sViewsWithIds.put(R.id.tv_value_company, 18);
        sViewsWithIds.put(R.id.ll_company_group, 19);
        sViewsWithIds.put(R.id.tv_company_group, 20);
        sViewsWithIds.put(R.id.ll_join_company, 21);
        sViewsWithIds.put(R.id.ll_booking_psw, 22);
        sViewsWithIds.put(R.id.tv_key_booking_psw, 23);
        sViewsWithIds.put(R.id.tv_key_booking_psw_tip, 24);
        sViewsWithIds.put(R.id.tv_booking_psw, 25);
        sViewsWithIds.put(R.id.ll_multi_screen, 26);
        sViewsWithIds.put(R.id.tv_multi_screen, 27);
        sViewsWithIds.put(R.id.iv_back, 28);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public ActivityAccountInfoVpBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 slots are the root plus the 28 mapped ids; no included layouts are mapped because
        // sIncludes is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private ActivityAccountInfoVpBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The index order matches the base constructor's parameter order, not the put order above;
        // for instance, ivBack comes first and uses bindings[28]. The 0 passed for local fields
        // means no observable is watched, consistent with onFieldChange returning false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[28]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[15]
            );
        // Slot 0 is the root RelativeLayout. The base class has no field for it, so it is kept
        // here and its layout tag is cleared after mapping.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Records this binding on root so that later lookups through DataBindingUtil find it.
        setRootTag(root);
        // Called after every field is assigned so that the first bind it requests sees a complete
        // object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any earlier bits with one set bit; while it is non-zero,
                // hasPendingBindings reports pending work.
                mDirtyFlags = 0x2L;
        }
        // Asks the framework to schedule executeBindings instead of running it inline.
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
        // Only the single id compared below maps to setViewmodel; any other id is rejected with
        // false and no state changes.
        boolean variableSet = true;
        if (24 == variableId) {
            setViewmodel((android.view.View) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable android.view.View Viewmodel) {
        // Only the field is written, with no dirty bit or rebind request, so setting the variable
        // does not itself trigger a view update.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the only effect here, so after any rebind hasPendingBindings
            // returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

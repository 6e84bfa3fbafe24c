/*
 * Binds one company-group row. It shows the group's name, and it marks the row selected and shows
 * its label at full alpha only when the view model's currently selected name equals this group's
 * name. It forwards row clicks and focus changes to the view model together with that name.
 * Setters and the LiveData observer record changes as bits in mDirtyFlags and schedule a rebind;
 * executeBindings later takes and clears those bits under the instance lock and refreshes only the
 * views whose bits are set. The two callbacks read the current variables when the event fires, so
 * a row rebound with a new group reports the new group.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gartanix.mtalk.R;

public class ItemInvitationCompanyGroupBindingImpl extends ItemInvitationCompanyGroupBinding implements com.gartanix.mtalk.generated.callback.OnFocusChangeListener.Listener, com.gartanix.mtalk.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // imageView3 has an id but no binding expression, so this entry places it at bindings
        // index 3; the other indices are filled from the views' binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageView3, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback86;
    @Nullable
    private final android.view.View.OnFocusChangeListener mCallback87;

    public ItemInvitationCompanyGroupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the size of the bindings array, indices 0 to 3 as read in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemInvitationCompanyGroupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 reserves one observable slot, slot 0, which executeBindings fills with the view
        // model's selected-name LiveData.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Tags used to map the views are cleared, and setRootTag then ties this binding to the
        // root view.
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.textView33.setTag(null);
        setRootTag(root);
        // listeners
        mCallback87 = new com.gartanix.mtalk.generated.callback.OnFocusChangeListener(this, 2);
        mCallback86 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough because 0x8 falls inside every mask executeBindings
                // tests (0xf, 0x8 and 0xa), so every view is refreshed on the next pass.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one from a change not yet bound, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setCompanyGroupInfo((com.gartanix.mtalk.data.CompanyGroupInfo) variable);
        }
        else if (23 == variableId) {
            setViewModel((com.gartanix.mtalk.invitation.InvitationViewModel) variable);
        }
        else {
            // An unknown id returns false so the caller can tell this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x2 is in both the 0xf and 0xa masks, so the selection state and the name text both
     * refresh; notifyPropertyChanged(3) reports the change under the same id that setVariable maps
     * here.
     */
    public void setCompanyGroupInfo(@Nullable com.gartanix.mtalk.data.CompanyGroupInfo CompanyGroupInfo) {
        this.mCompanyGroupInfo = CompanyGroupInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    /**
     * Bit 0x4 is only in the 0xf mask. A new view model re-registers the LiveData observer and
     * recomputes selection, but it leaves the name text alone because 0x4 & 0xa is 0.
     */
    public void setViewModel(@Nullable com.gartanix.mtalk.invitation.InvitationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCompanyGroupSelectName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCompanyGroupSelectName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCompanyGroupSelectName, int fieldId) {
        // A LiveData value change reports fieldId 0; any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 is in the 0xf mask only, so the selection and alpha refresh and the
                    // name text is not touched.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags inside the lock means a setter that runs during this pass
        // sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String companyGroupInfoName = null;
        float androidxDatabindingViewDataBindingSafeUnboxViewModelCo = 0.0f;
        java.lang.String viewModelCompanyGroupSelectName = null;
        com.gartanix.mtalk.data.CompanyGroupInfo companyGroupInfo = mCompanyGroupInfo;
        com.gartanix.mtalk.invitation.InvitationViewModel viewModel = mViewModel;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelCo1 = false;
        boolean viewModelCompanyGroupInfoNameViewModelCompanyGroupSe = false;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCompanyGroupSelectName1 = null;

        // 0xf covers all four input bits, so selection is recomputed after any change to the
        // group, the view model, the selected name or the listener state.
        if ((dirtyFlags & 0xfL) != 0) {



                if (companyGroupInfo != null) {
                    // read companyGroupInfo.name
                    companyGroupInfoName = companyGroupInfo.getName();
                }
                if (viewModel != null) {
                    // read viewModel.companyGroupSelectName
                    viewModelCompanyGroupSelectName1 = viewModel.getCompanyGroupSelectName();
                }
                // Passing null, when there is no view model or it returns no LiveData, unregisters
                // slot 0; passing a different LiveData moves the observer to it.
                updateLiveDataRegistration(0, viewModelCompanyGroupSelectName1);

                if (viewModelCompanyGroupSelectName1 != null) {
                    // read viewModel.companyGroupSelectName.getValue()
                    viewModelCompanyGroupSelectName = viewModelCompanyGroupSelectName1.getValue();
                }


                // read viewModel.companyGroupSelectName.getValue().equals(companyGroupInfo.name)
                viewModelCompanyGroupInfoNameViewModelCompanyGroupSe = (viewModelCompanyGroupSelectName != null) ? viewModelCompanyGroupSelectName.equals(companyGroupInfoName) : false;
            if((dirtyFlags & 0xfL) != 0) {
                if(viewModelCompanyGroupInfoNameViewModelCompanyGroupSe) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read viewModel.companyGroupSelectName.getValue().equals(companyGroupInfo.name) ? 1.0f : 0.6f
                androidxDatabindingViewDataBindingSafeUnboxViewModelCo1 = androidxDatabindingViewDataBindingSafeUnboxViewModelCo1 ? viewModelCompanyGroupInfoNameViewModelCompanyGroupSe : viewModelCompanyGroupInfoNameViewModelCompanyGroupSe;
                // Worked case: a selected name "Sales" and a group name "Sales" give true, so the
                // row is selected at alpha 1.0f. A null selected name, or a group name that
                // differs or is null, gives false and alpha 0.6f.
                androidxDatabindingViewDataBindingSafeUnboxViewModelCo = androidxDatabindingViewDataBindingSafeUnboxViewModelCo1 ? 1.0f : 0.6f;
        }
        // Listeners are attached only on a full bind, because the same callback objects serve
        // every later data change.
        if ((dirtyFlags & 0x8L) != 0) {

            this.mboundView0.setOnClickListener(mCallback86);
            this.mboundView0.setOnFocusChangeListener(mCallback87);
        }
        if ((dirtyFlags & 0xfL) != 0) {

            com.gartanix.common.CustomDataBindingAdapter.setSelect(this.mboundView0, androidxDatabindingViewDataBindingSafeUnboxViewModelCo1);
            // Alpha is applied only when getBuildSdkInt reports 11 or higher; below that, only
            // setSelect runs.
            if(getBuildSdkInt() >= 11) {

                    this.mboundView2.setAlpha(androidxDatabindingViewDataBindingSafeUnboxViewModelCo);
            }
        }
        // 0xa means either the group bit or the listener bit is set, so a change to the view model
        // or the selected name alone keeps the current text.
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView33, companyGroupInfoName);
        }
    }
    // callback impls
    public final void _internalCallbackOnFocusChange(int sourceId , android.view.View callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // companyGroupInfo
        com.gartanix.mtalk.data.CompanyGroupInfo companyGroupInfo = mCompanyGroupInfo;
        // viewModel
        com.gartanix.mtalk.invitation.InvitationViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel != null && companyGroupInfo != null
        boolean viewModelJavaLangObjectNullCompanyGroupInfoJavaLangO = false;




        // The fields were copied to locals first so that a concurrent setter cannot null them
        // between this check and the call; the event is dropped while either variable is unset.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        viewModelJavaLangObjectNullCompanyGroupInfoJavaLangO = (viewModelJavaLangObjectNull) && (companyGroupInfo != null);
        if (viewModelJavaLangObjectNullCompanyGroupInfoJavaLangO) {


            // callbackArg_1 is the new focus state delivered with the focus change.
            viewModel.onGroupFocusChange(callbackArg_1, companyGroupInfo.getName());
        }
    }
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // companyGroupInfo
        com.gartanix.mtalk.data.CompanyGroupInfo companyGroupInfo = mCompanyGroupInfo;
        // viewModel
        com.gartanix.mtalk.invitation.InvitationViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel != null && companyGroupInfo != null
        boolean viewModelJavaLangObjectNullCompanyGroupInfoJavaLangO = false;



        // Same guard as the focus callback: a click is ignored until both the view model and the
        // group are set.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        viewModelJavaLangObjectNullCompanyGroupInfoJavaLangO = (viewModelJavaLangObjectNull) && (companyGroupInfo != null);
        if (viewModelJavaLangObjectNullCompanyGroupInfoJavaLangO) {


            viewModel.onGroupClick(companyGroupInfo.getName());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.companyGroupSelectName
        flag 1 (0x2L): companyGroupInfo
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): listeners
        flag 4 (0x10L): not selected, alpha 0.6f
        flag 5 (0x20L): selected, alpha 1.0f
    flag mapping end*/
}

/*
 * Drives the join-company screen from a JoinCompanyViewModel. Six LiveData values are observed,
 * and each change sets a bit in mDirtyFlags and leads to a rebind. executeBindings copies and
 * clears those bits under the object lock, then refreshes only the affected views: the code
 * field's text, the two panels that swap on the request result, the included group layout, the
 * join button's enabled state and the error tip. Edits in the code field flow back into
 * companyCode through an inverse listener, and the two click listeners call applyJoinCompany or
 * back on whatever view model is current.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

/**
 * Implementing the callback Listener lets this object be handed to both OnClickListener instances
 * built in the constructor. _internalCallbackOnClick then picks the action by source id.
 */
public class ActivityJoinCompanyBindingImpl extends ActivityJoinCompanyBinding implements com.gartanix.mtalk.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are eight binding slots. The one include, include_join_company_group, sits under
        // the root view at index 0 and is stored in slot 7; the other slots hold the root and the
        // six named views.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"include_join_company_group"},
            new int[] {7},
            new int[] {R.layout.include_join_company_group});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * This is the included group layout's binding. It receives the same view model and lifecycle
     * owner and is flushed at the end of every executeBindings pass.
     */
    @Nullable
    private final com.gartanix.mtalk.databinding.IncludeJoinCompanyGroupBinding mboundView01;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback65;
    /**
     * Both listeners are created once in the constructor and attached only in the pass that has
     * bit 0x80 set.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback64;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks root and returns the eight-slot array described by sIncludes, which the
     * private constructor unpacks.
     */
    public ActivityJoinCompanyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityJoinCompanyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of LiveData sources registered in executeBindings, local ids 0 to 5.
        // The casts rely on the slot layout: 3 is etInput, 6 is ivBack, 1 is llJoinCompany, 5 is
        // llJoinCompanySuccess, 4 is tvJoinCompany and 2 is tvWrongPswTip.
        super(bindingComponent, root, 6
            , (com.gartanix.mtalk.weight.LQREditText) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // The tags served mapBindings to locate each view and are cleared now that the references
        // are stored in fields.
        this.etInput.setTag(null);
        this.ivBack.setTag(null);
        this.llJoinCompany.setTag(null);
        this.llJoinCompanySuccess.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.gartanix.mtalk.databinding.IncludeJoinCompanyGroupBinding) bindings[7];
        // Marks the include as contained in this binding, so that the two are handled together
        // rather than as separate roots.
        setContainedBinding(this.mboundView01);
        this.tvJoinCompany.setTag(null);
        this.tvWrongPswTip.setTag(null);
        // Stores this binding on the root view, so a later bind on that root finds it.
        setRootTag(root);
        // listeners
        mCallback65 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 2);
        // Ids 2 and 1 are the sourceId values matched in _internalCallbackOnClick: 2 leads to
        // back() and 1 leads to applyJoinCompany().
        mCallback64 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones start value with bit 0x80. The first executeBindings pass
        // therefore refreshes every view and installs the listeners and text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR is enough here, because every mask tested in
                // executeBindings includes 0x80.
                mDirtyFlags = 0x80L;
        }
        // The included binding is invalidated too, so its views are fully refreshed in the same
        // round.
        mboundView01.invalidateAll();
        // requestRebind schedules executeBindings instead of running it inside this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work exists when any bit of this binding is set or when the included binding
            // reports pending work of its own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 23 is the only variable id accepted here, and it routes to setViewModel. Any other id
        // returns false and changes nothing.
        if (23 == variableId) {
            setViewModel((com.gartanix.mtalk.company.JoinCompanyViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.gartanix.mtalk.company.JoinCompanyViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x40 makes every LiveData block in executeBindings re-read and re-register
            // against the new view model. The one-time setup under 0x80 is not repeated.
            mDirtyFlags |= 0x40L;
        }
        // notifyPropertyChanged(23) informs observers of this binding first, and requestRebind
        // then schedules the view refresh.
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding's LiveData observation follows the same lifecycle
        // owner as this one.
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateLiveDataRegistration: 0 errorString, 1
        // companyCode, 2 joinCompanyError, 3 joinCompanySuccess, 4 joinCompanyBtnEnabled, 5
        // requestCompanySuccess. Each id maps to bit 0x1 through 0x20 in that order.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelErrorString((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelCompanyCode((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelJoinCompanyError((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelJoinCompanySuccess((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelJoinCompanyBtnEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelRequestCompanySuccess((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        // An unknown local id reports no change.
        return false;
    }
    private boolean onChangeViewModelErrorString(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelErrorString, int fieldId) {
        // Only fieldId 0 counts as a change, and all six handlers follow the same rule. A true
        // result signals that the binding became dirty; any other fieldId leaves the flags alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCompanyCode(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCompanyCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelJoinCompanyError(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelJoinCompanyError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelJoinCompanySuccess(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelJoinCompanySuccess, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelJoinCompanyBtnEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelJoinCompanyBtnEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRequestCompanySuccess(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelRequestCompanySuccess, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and zeroed under the lock. A LiveData change that arrives while
            // views are being updated therefore sets fresh bits for a later pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelErrorString = null;
        int viewModelJoinCompanyErrorViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelJoinCompanyBtnEnabled = null;
        int viewModelRequestCompanySuccessViewGONEViewVISIBLE = 0;
        int viewModelRequestCompanySuccessViewVISIBLEViewGONE = 0;
        java.lang.String viewModelErrorStringValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelRequestCompanySuccess = null;
        com.gartanix.mtalk.company.JoinCompanyViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCompanyCode = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelJoinCompanyError = null;
        java.lang.Boolean viewModelJoinCompanyErrorGetValue = null;
        java.lang.Boolean viewModelJoinCompanyBtnEnabledGetValue = null;
        int viewModelJoinCompanySuccessViewVISIBLEViewGONE = 0;
        java.lang.Boolean viewModelJoinCompanySuccessGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelJoinCompanySuccess = null;
        java.lang.String viewModelCompanyCodeGetValue = null;
        boolean viewModelJoinCompanySuccessGetValueJavaLangBooleanFalse = false;
        boolean viewModelJoinCompanyBtnEnabledGetValueJavaLangBooleanFalse = false;
        java.lang.Boolean viewModelRequestCompanySuccessGetValue = null;
        boolean viewModelRequestCompanySuccessGetValueJavaLangBooleanFalse = false;
        boolean viewModelJoinCompanyErrorGetValueJavaLangBooleanFalse = false;

        // 0xff covers all eight tracked bits. When none is set, every view block below is skipped
        // and only the include is flushed.
        if ((dirtyFlags & 0xffL) != 0) {


            // Mask 0xc1 combines full rebind 0x80, new view model 0x40 and errorString bit 0x1.
            // For example, when only companyCode changed the flags are 0x2, so this block is
            // skipped and tvWrongPswTip keeps its text.
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorString
                        viewModelErrorString = viewModel.getErrorString();
                    }
                    // Registration also runs with a null LiveData, which drops any earlier
                    // observation in slot 0 when the view model is missing or exposes none.
                    updateLiveDataRegistration(0, viewModelErrorString);


                    if (viewModelErrorString != null) {
                        // read viewModel.errorString.getValue()
                        viewModelErrorStringValue = viewModelErrorString.getValue();
                    }
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.companyCode
                        viewModelCompanyCode = viewModel.getCompanyCode();
                    }
                    updateLiveDataRegistration(1, viewModelCompanyCode);


                    if (viewModelCompanyCode != null) {
                        // read viewModel.companyCode.getValue()
                        viewModelCompanyCodeGetValue = viewModelCompanyCode.getValue();
                    }
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.joinCompanyError
                        viewModelJoinCompanyError = viewModel.getJoinCompanyError();
                    }
                    updateLiveDataRegistration(2, viewModelJoinCompanyError);


                    // A null LiveData or a null value leaves the Boolean null, and safeUnbox turns
                    // that into false, so the tip is GONE.
                    if (viewModelJoinCompanyError != null) {
                        // read viewModel.joinCompanyError.getValue()
                        viewModelJoinCompanyErrorGetValue = viewModelJoinCompanyError.getValue();
                    }


                    // read safeUnbox(viewModel.joinCompanyError.getValue())
                    viewModelJoinCompanyErrorGetValueJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(viewModelJoinCompanyErrorGetValue);
                if((dirtyFlags & 0xc4L) != 0) {
                    if(viewModelJoinCompanyErrorGetValueJavaLangBooleanFalse) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                    // read safeUnbox(viewModel.joinCompanyError.getValue()) ? View.VISIBLE : View.GONE
                    viewModelJoinCompanyErrorViewVISIBLEViewGONE = ((viewModelJoinCompanyErrorGetValueJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Mask 0xc8 controls the included group's root, which is VISIBLE only when
            // joinCompanySuccess holds true.
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.joinCompanySuccess
                        viewModelJoinCompanySuccess = viewModel.getJoinCompanySuccess();
                    }
                    updateLiveDataRegistration(3, viewModelJoinCompanySuccess);


                    if (viewModelJoinCompanySuccess != null) {
                        // read viewModel.joinCompanySuccess.getValue()
                        viewModelJoinCompanySuccessGetValue = viewModelJoinCompanySuccess.getValue();
                    }


                    // read safeUnbox(viewModel.joinCompanySuccess.getValue())
                    viewModelJoinCompanySuccessGetValueJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(viewModelJoinCompanySuccessGetValue);
                if((dirtyFlags & 0xc8L) != 0) {
                    if(viewModelJoinCompanySuccessGetValueJavaLangBooleanFalse) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read safeUnbox(viewModel.joinCompanySuccess.getValue()) ? View.VISIBLE : View.GONE
                    viewModelJoinCompanySuccessViewVISIBLEViewGONE = ((viewModelJoinCompanySuccessGetValueJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Mask 0xd0 reads joinCompanyBtnEnabled. A missing LiveData or null value unboxes to
            // false, which leaves the join button disabled.
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.joinCompanyBtnEnabled
                        viewModelJoinCompanyBtnEnabled = viewModel.getJoinCompanyBtnEnabled();
                    }
                    updateLiveDataRegistration(4, viewModelJoinCompanyBtnEnabled);


                    if (viewModelJoinCompanyBtnEnabled != null) {
                        // read viewModel.joinCompanyBtnEnabled.getValue()
                        viewModelJoinCompanyBtnEnabledGetValue = viewModelJoinCompanyBtnEnabled.getValue();
                    }


                    // read safeUnbox(viewModel.joinCompanyBtnEnabled.getValue())
                    viewModelJoinCompanyBtnEnabledGetValueJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(viewModelJoinCompanyBtnEnabledGetValue);
            }
            // Mask 0xe0 feeds two opposite visibilities from one flag. For example,
            // requestCompanySuccess true gives llJoinCompany GONE and llJoinCompanySuccess
            // VISIBLE, while false or null gives the reverse.
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.requestCompanySuccess
                        viewModelRequestCompanySuccess = viewModel.getRequestCompanySuccess();
                    }
                    updateLiveDataRegistration(5, viewModelRequestCompanySuccess);


                    if (viewModelRequestCompanySuccess != null) {
                        // read viewModel.requestCompanySuccess.getValue()
                        viewModelRequestCompanySuccessGetValue = viewModelRequestCompanySuccess.getValue();
                    }


                    // read safeUnbox(viewModel.requestCompanySuccess.getValue())
                    viewModelRequestCompanySuccessGetValueJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(viewModelRequestCompanySuccessGetValue);
                if((dirtyFlags & 0xe0L) != 0) {
                    if(viewModelRequestCompanySuccessGetValueJavaLangBooleanFalse) {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read safeUnbox(viewModel.requestCompanySuccess.getValue()) ? View.GONE : View.VISIBLE
                    viewModelRequestCompanySuccessViewGONEViewVISIBLE = ((viewModelRequestCompanySuccessGetValueJavaLangBooleanFalse) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read safeUnbox(viewModel.requestCompanySuccess.getValue()) ? View.VISIBLE : View.GONE
                    viewModelRequestCompanySuccessViewVISIBLEViewGONE = ((viewModelRequestCompanySuccessGetValueJavaLangBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }

        // Text is two-way. The value is written into etInput here, and user edits return through
        // etInputandroidTextAttrChanged. TextViewBindingAdapter.setText skips text that is already
        // equal, which stops an edit from being written back over itself.
        if ((dirtyFlags & 0xc2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etInput, viewModelCompanyCodeGetValue);
        }
        // Runs on a full rebind or a new view model. The view model is added as a TextWatcher, so
        // JoinCompanyViewModel must implement TextWatcher, and the include receives the same view
        // model.
        if ((dirtyFlags & 0xc0L) != 0) {

            this.etInput.addTextChangedListener(viewModel);
            this.mboundView01.setViewModel(viewModel);
        }
        // Runs only on a full rebind, so the inverse listener and both click listeners are
        // installed once. Later view-model swaps reuse them because they read mViewModel when an
        // event fires.
        if ((dirtyFlags & 0x80L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etInputandroidTextAttrChanged);
            this.ivBack.setOnClickListener(this.mCallback65);
            this.tvJoinCompany.setOnClickListener(this.mCallback64);
        }
        // Both panel visibilities come from the same 0xe0 block, so the two panels always switch
        // in the same pass.
        if ((dirtyFlags & 0xe0L) != 0) {

            this.llJoinCompany.setVisibility(viewModelRequestCompanySuccessViewGONEViewVISIBLE);
            this.llJoinCompanySuccess.setVisibility(viewModelRequestCompanySuccessViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            // The include is shown or hidden through its root view.
            this.mboundView01.getRoot().setVisibility(viewModelJoinCompanySuccessViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            // Enabled and focusable follow the same value, so a disabled button also leaves focus
            // navigation.
            this.tvJoinCompany.setEnabled(viewModelJoinCompanyBtnEnabledGetValueJavaLangBooleanFalse);
            this.tvJoinCompany.setFocusable(viewModelJoinCompanyBtnEnabledGetValueJavaLangBooleanFalse);
        }
        // Tip text and tip visibility come from separate LiveData and separate bits, so the text
        // can change while the tip stays hidden.
        if ((dirtyFlags & 0xc1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvWrongPswTip, viewModelErrorStringValue);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            this.tvWrongPswTip.setVisibility(viewModelJoinCompanyErrorViewVISIBLEViewGONE);
        }
        // Runs last, so the include's pending bindings see the view model pushed into it above.
        executeBindingsOn(mboundView01);
    }
    // callback impl #1
    private void _internalCallbackOnClick1(int sourceId , android.view.View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.gartanix.mtalk.company.JoinCompanyViewModel viewModel = mViewModel;



        // mViewModel is read at click time. With no view model, a tvJoinCompany click does
        // nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModel.applyJoinCompany();
        }
    }
    // callback impl #2
    private void _internalCallbackOnClick2(int sourceId , android.view.View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.gartanix.mtalk.company.JoinCompanyViewModel viewModel = mViewModel;



        // Uses the same null guard, so an ivBack click reaches back() only while a view model is
        // set.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModel.back();
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener etInputandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Reads the current text of etInput and stores it into companyCode only when both the view
        // model and that LiveData exist; otherwise the edit is dropped.
        @Override
        public void onChange() {
            // Inverse of viewModel.companyCode.getValue()
            //         is viewModel.companyCode.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etInput);
            // localize variables for thread safety
            // viewModel.companyCode != null
            boolean viewModelCompanyCodeJavaLangObjectNull = false;
            // viewModel.companyCode
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCompanyCode = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.gartanix.mtalk.company.JoinCompanyViewModel viewModel = mViewModel;



            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // read viewModel.companyCode
                viewModelCompanyCode = viewModel.getCompanyCode();
                // viewModel.companyCode != null
                viewModelCompanyCodeJavaLangObjectNull = (viewModelCompanyCode) != (null);
                if (viewModelCompanyCodeJavaLangObjectNull) {




                    // setValue notifies the observer registered in slot 1, which sets bit 0x2. The
                    // resulting pass writes back the same text, and setText ignores it.
                    viewModelCompanyCode.setValue(callbackArg0);
                }
            }
        }
    };

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids come from the OnClickListener instances built in the constructor. Any id
        // other than 1 or 2 is ignored.
        switch(sourceId) {
            case 1: {
                _internalCallbackOnClick1(sourceId, callbackArg_0);
                break;
            }
            case 2: {
                _internalCallbackOnClick2(sourceId, callbackArg_0);
                break;
            }
        }
    }

}

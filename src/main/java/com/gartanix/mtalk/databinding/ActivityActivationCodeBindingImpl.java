/*
 * Binds the activation-code screen's views to an ActivationCodeViewModel, whose three
 * MutableStateFlow fields drive view visibility, button enablement and the code text, and sends
 * clicks and code completion back into the view model. Changes are recorded as bits in mDirtyFlags
 * by invalidateAll, setViewModel and onFieldChange (which runs when an observed flow emits).
 * executeBindings later takes and clears those bits under the lock and pushes only the affected
 * values to the views. Text typed into the code view travels the other way through
 * cvActivationCodecodeTextAttrChanged, which writes it into the activationCode flow. The
 * constructor creates the callback objects before invalidateAll, whose 0x10 bit makes the first
 * binding pass attach them.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBindingKtx;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.util.CustomDataBindingAdapter;

import kotlinx.coroutines.flow.MutableStateFlow;

public class ActivityActivationCodeBindingImpl extends ActivityActivationCodeBinding implements com.gartanix.mtalk.generated.callback.OnClickListener.Listener, com.gartanix.mtalk.generated.callback.OnCodeCompletedListener.Listener {

    /**
     * Null because the layout pulls in no included layouts, so mapBindings has no nested bindings
     * to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only iv_bg is looked up by id; it lands in bindings slot 5, which the private
        // constructor casts to the ImageView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_bg, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback33;
    /**
     * Source id 2 is attached to button29, so its click reaches case 2 of _internalCallbackOnClick
     * (cancel); mCallback33 carries id 3 for button30 (activateAccount).
     */
    private final android.view.View.OnClickListener mCallback32;
    /**
     * Id 1 is the only completion source, which is why _internalCallbackOnCompleted never checks
     * sourceId.
     */
    private final com.gartanix.mtalk.weight.ActivationCodeEditText.OnCodeCompletedListener mCallback31;
    /**
     * Registered on cvActivationCode by executeBindings under the 0x10 bit; it fires when the view
     * reports an edited code.
     */
    private InverseBindingListener cvActivationCodecodeTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited code back into viewModel.getActivationCode()
            java.lang.String callbackArg_0 = CustomDataBindingAdapter.getCodeText(cvActivationCode);
            // localize variables for thread safety
            // viewModel.getActivationCode()
            MutableStateFlow<java.lang.String> viewModelActivationCode = null;
            // viewModel
            com.gartanix.mtalk.ui.activation.ActivationCodeViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getActivationCode() != null
            boolean viewModelActivationCodeJavaLangObjectNull = false;



            // With no view model, or a view model whose activationCode flow is null, the edit is
            // dropped without an error.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelActivationCode = viewModel.getActivationCode();

                viewModelActivationCodeJavaLangObjectNull = (viewModelActivationCode) != (null);
                if (viewModelActivationCodeJavaLangObjectNull) {




                    // A StateFlow does not emit a value equal to its current one, so writing back
                    // unchanged text does not mark bit 0x2 dirty again.
                    viewModelActivationCode.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public ActivityActivationCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 root layout, 1 textView92, 2 cvActivationCode, 3 button29, 4 button30, 5
        // iv_bg.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityActivationCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed fields, matching local ids 0–2 used in onFieldChange and
        // updateStateFlowRegistration.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (com.gartanix.mtalk.weight.ActivationCodeEditText) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags left on the views after they were mapped into the bindings array.
        this.button29.setTag(null);
        this.button30.setTag(null);
        this.cvActivationCode.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView92.setTag(null);
        setRootTag(root);
        // listeners
        mCallback33 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 3);
        mCallback32 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 2);
        mCallback31 = new com.gartanix.mtalk.generated.callback.OnCodeCompletedListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed; since 0x10 is part of every mask tested in
                // executeBindings (0x19, 0x1a, 0x1c), the next pass recomputes every value and
                // re-attaches the listeners.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is pending, including the all-ones initial value before the
            // constructor runs invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 23 is accepted and routed to setViewModel; any other id returns false, so the
        // caller knows the variable belongs elsewhere.
        if (23 == variableId) {
            setViewModel((com.gartanix.mtalk.ui.activation.ActivationCodeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.gartanix.mtalk.ui.activation.ActivationCodeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is included in masks 0x19, 0x1a and 0x1c, so a new view model re-reads all
            // three flows and moves the observers to them, but it does not re-attach listeners,
            // which read mViewModel when they fire.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateStateFlowRegistration: 0 activateCompleted, 1
        // activationCode, 2 codeCompleted; a true result makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelActivateCompleted((MutableStateFlow<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelActivationCode((MutableStateFlow<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelCodeCompleted((MutableStateFlow<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelActivateCompleted(MutableStateFlow<java.lang.Boolean> ViewModelActivateCompleted, int fieldId) {
        // Only fieldId 0, the value-changed report from the flow observer, marks the field dirty;
        // other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelActivationCode(MutableStateFlow<java.lang.String> ViewModelActivationCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCodeCompleted(MutableStateFlow<java.lang.Boolean> ViewModelCodeCompleted, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock means a change arriving during this pass
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MutableStateFlow<java.lang.Boolean> viewModelActivateCompleted = null;
        boolean viewModelActivateCompletedAndroidxLifecycleLiveDataValue = false;
        java.lang.String viewModelActivationCodeAndroidxLifecycleLiveDataValue = null;
        MutableStateFlow<java.lang.Boolean> viewModelCodeCompleted = null;
        com.gartanix.mtalk.ui.activation.ActivationCodeViewModel viewModel = mViewModel;
        int viewModelActivateCompletedViewGONEViewVISIBLE = 0;
        MutableStateFlow<java.lang.String> viewModelActivationCode = null;
        boolean viewModelCodeCompletedAndroidxLifecycleLiveDataValue = false;

        // 0x1f covers bits 0–4, any of which requires reading view-model state.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 is 0x10|0x8|0x1: activateCompleted is re-read after invalidateAll, a new view
            // model, or an emission from that flow.
            if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.activateCompleted
                        viewModelActivateCompleted = viewModel.getActivateCompleted();
                    }
                // Passing null when there is no view model drops the observer on the previous
                // flow.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelActivateCompleted);


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.activateCompleted.getValue())
                    viewModelActivateCompletedAndroidxLifecycleLiveDataValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelActivateCompleted != null ? viewModelActivateCompleted.getValue() : null);

                if((dirtyFlags & 0x19L) != 0) {
                    if(viewModelActivateCompletedAndroidxLifecycleLiveDataValue) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.activateCompleted.getValue()) ? View.GONE : View.VISIBLE
                    viewModelActivateCompletedViewGONEViewVISIBLE = viewModelActivateCompletedAndroidxLifecycleLiveDataValue ? android.view.View.GONE : android.view.View.VISIBLE;
            }
            // 0x1a is 0x10|0x8|0x2, the same rule for the activationCode flow.
            if ((dirtyFlags & 0x1aL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.activationCode
                        viewModelActivationCode = viewModel.getActivationCode();
                    }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelActivationCode);


                    // Without a flow, the text stays null, and setCodeText receives null.
                    if (viewModelActivationCode != null) {
                        // read viewModel.activationCode.getValue()
                        viewModelActivationCodeAndroidxLifecycleLiveDataValue = viewModelActivationCode.getValue();
                    }
            }
            // 0x1c is 0x10|0x8|0x4; safeUnbox turns a missing flow or null value into false.
            if ((dirtyFlags & 0x1cL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.codeCompleted
                        viewModelCodeCompleted = viewModel.getCodeCompleted();
                    }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 2, viewModelCodeCompleted);


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.codeCompleted.getValue())
                    viewModelCodeCompletedAndroidxLifecycleLiveDataValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCodeCompleted != null ? viewModelCodeCompleted.getValue() : null);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x10L) != 0) {

            // Runs only when bit 0x10 is set, which only invalidateAll sets, including the call in
            // the constructor.
            this.button29.setOnClickListener(mCallback32);
            this.button30.setOnClickListener(mCallback33);
            CustomDataBindingAdapter.setCodeTextListener(this.cvActivationCode, cvActivationCodecodeTextAttrChanged);
            CustomDataBindingAdapter.setOnCodeCompleted(this.cvActivationCode, mCallback31);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // Example: codeCompleted emits true, setting bit 0x4, so this pass enables button30;
            // false or no view model disables it.
            this.button30.setEnabled(viewModelCodeCompletedAndroidxLifecycleLiveDataValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Example: activateCompleted true gives View.GONE, hiding both buttons, the code view
            // and textView92; false or null shows them.
            this.button29.setVisibility(viewModelActivateCompletedViewGONEViewVISIBLE);
            this.button30.setVisibility(viewModelActivateCompletedViewGONEViewVISIBLE);
            this.cvActivationCode.setVisibility(viewModelActivateCompletedViewGONEViewVISIBLE);
            this.textView92.setVisibility(viewModelActivateCompletedViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // Runs on any 0x2 change, including the echo of text that the inverse listener just
            // wrote.
            CustomDataBindingAdapter.setCodeText(this.cvActivationCode, viewModelActivationCodeAndroidxLifecycleLiveDataValue);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id each OnClickListener was built with: 3 is button30, 2 is button29.
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.ui.activation.ActivationCodeViewModel viewModel = mViewModel;



                // A click with no view model bound does nothing.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {





                    viewModel.activateAccount();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.ui.activation.ActivationCodeViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.cancel();
                }
                break;
            }
        }
    }
    /**
     * isCompleted comes from cvActivationCode through mCallback31 and is passed on unchanged.
     */
    @Override
    public final void _internalCallbackOnCompleted(int sourceId , boolean isCompleted) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.gartanix.mtalk.ui.activation.ActivationCodeViewModel viewModel = mViewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModel.onCodeCompleted(isCompleted);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.activateCompleted
        flag 1 (0x2L): viewModel.activationCode
        flag 2 (0x4L): viewModel.codeCompleted
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
        flag 5 (0x20L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.activateCompleted.getValue()) ? View.GONE : View.VISIBLE
        flag 6 (0x40L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.activateCompleted.getValue()) ? View.GONE : View.VISIBLE
    flag mapping end*/
}

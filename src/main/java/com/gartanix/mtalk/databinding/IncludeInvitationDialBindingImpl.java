/*
 * Connects a twelve-key dial pad to an InvitationViewModel. Clicks go through per-button
 * OnClickListener wrappers into _internalCallbackOnClick, which calls the view model, and two of
 * the model's MutableLiveData values flow back into the views. A long of dirty bits records what
 * must be refreshed: setters and LiveData notifications set bits and request a rebind.
 * executeBindings then takes and clears the bits under the object lock, reads the model and writes
 * only the affected views. Listeners are attached on passes that include the invalidateAll bit,
 * while enabled state and input text refresh whenever their LiveData or the model changes.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class IncludeInvitationDialBindingImpl extends IncludeInvitationDialBinding implements com.gartanix.mtalk.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback39;
    /**
     * Each listener field wraps this binding with a fixed source id from 1 to 12, which
     * _internalCallbackOnClick switches on. Field numbers are not the ids: for example,
     * mCallback36 carries id 1.
     */
    private final android.view.View.OnClickListener mCallback47;
    private final android.view.View.OnClickListener mCallback37;
    private final android.view.View.OnClickListener mCallback45;
    private final android.view.View.OnClickListener mCallback43;
    private final android.view.View.OnClickListener mCallback42;
    private final android.view.View.OnClickListener mCallback40;
    private final android.view.View.OnClickListener mCallback38;
    private final android.view.View.OnClickListener mCallback36;
    private final android.view.View.OnClickListener mCallback46;
    private final android.view.View.OnClickListener mCallback44;
    private final android.view.View.OnClickListener mCallback41;

    public IncludeInvitationDialBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 14 covers the root in slot 0 plus thirteen tagged views. With no id map, views are
        // found only through the tags the layout gives them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private IncludeInvitationDialBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots are reserved: slot 0 for dialDelEnabled and slot 1 for
        // dialInputNumber, matching the ids passed to updateLiveDataRegistration. In the bindings
        // array, slot 1 is the EditText and slots 2 to 4 are button7 to button9.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.EditText) bindings[1]
            );
        // Clears the tags used to locate each view, leaving them free once the views are held in
        // fields.
        this.button10.setTag(null);
        this.button11.setTag(null);
        this.button12.setTag(null);
        this.button13.setTag(null);
        this.button14.setTag(null);
        this.button15.setTag(null);
        this.button16.setTag(null);
        this.button17.setTag(null);
        this.button18.setTag(null);
        this.button7.setTag(null);
        this.button8.setTag(null);
        this.button9.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView30.setTag(null);
        setRootTag(root);
        // listeners
        mCallback39 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 4);
        // Every listener targets this binding. All of them must exist before invalidateAll,
        // because the pass that follows attaches them to the buttons.
        mCallback47 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 12);
        mCallback37 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 2);
        mCallback45 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 10);
        mCallback43 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 8);
        mCallback42 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 7);
        mCallback40 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 5);
        mCallback38 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 3);
        mCallback36 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 1);
        mCallback46 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 11);
        mCallback44 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 9);
        mCallback41 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 6);
        // Replaces the all-ones initial flags with 0x8 alone. Because 0x8 falls inside both the
        // 0xd and 0xe masks, the first pass reads both LiveData values as well as attaching the
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending whenever any dirty bit is set, including before the first executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 23 is the only variable id this binding accepts. The cast throws ClassCastException if
        // an object of another type is passed.
        if (23 == variableId) {
            setViewModel((com.gartanix.mtalk.invitation.InvitationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x4, which lies in both the 0xd and 0xe masks. The next pass therefore re-reads and
     * re-registers both LiveData values from the new model, or unregisters both when the model is
     * null.
     */
    public void setViewModel(@Nullable com.gartanix.mtalk.invitation.InvitationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Notifies observers of this binding that variable 23 changed, then schedules the rebind.
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the registration ids used in executeBindings. Unknown slots report no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDialDelEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelDialInputNumber((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDialDelEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelDialDelEnabled, int fieldId) {
        // Only field id 0, the id a LiveData change is reported with, sets the bit. Returning true
        // tells the base class to schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDialInputNumber(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelDialInputNumber, int fieldId) {
        // Same rule as for dialDelEnabled, but this sets bit 0x2 for the input number.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags together under the lock means a change that arrives
        // during the pass sets fresh bits and causes another pass, instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the model once into a local, so a concurrent setViewModel cannot swap it in the
        // middle of the pass.
        com.gartanix.mtalk.invitation.InvitationViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDialInputNumber = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelDialDelEnabled = null;
        java.lang.Boolean viewModelDialDelEnabledGetValue = null;
        java.lang.String viewModelDialInputNumberGetValue = null;
        boolean viewModelDialDelEnabledViewModelIsDelEnable = false;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is dialDelEnabled (0x1), viewModel (0x4) and the invalidateAll bit (0x8).
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.dialDelEnabled
                        viewModelDialDelEnabled = viewModel.getDialDelEnabled();
                    }
                    // When there is no model, registering null drops any earlier observer in slot
                    // 0.
                    updateLiveDataRegistration(0, viewModelDialDelEnabled);


                    // safeUnbox below turns a null Boolean into false. A missing model, LiveData
                    // or value therefore leaves both keys disabled.
                    if (viewModelDialDelEnabled != null) {
                        // read viewModel.dialDelEnabled.getValue()
                        viewModelDialDelEnabledGetValue = viewModelDialDelEnabled.getValue();
                    }


                    // read viewModel.dialDelEnabled.getValue().booleanValue()
                    viewModelDialDelEnabledViewModelIsDelEnable = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDialDelEnabledGetValue);
            }
            // 0xe is dialInputNumber (0x2), viewModel (0x4) and the invalidateAll bit (0x8).
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.dialInputNumber
                        viewModelDialInputNumber = viewModel.getDialInputNumber();
                    }
                    // As with slot 0, registering null removes the previous observer in slot 1.
                    updateLiveDataRegistration(1, viewModelDialInputNumber);


                    if (viewModelDialInputNumber != null) {
                        // read viewModel.dialInputNumber.getValue()
                        viewModelDialInputNumberGetValue = viewModelDialInputNumber.getValue();
                    }
            }
        }
        // Listeners are attached only on a pass that includes 0x8, which only invalidateAll sets.
        // setViewModel does not re-attach them, because each listener reads the current model when
        // it is clicked.
        if ((dirtyFlags & 0x8L) != 0) {

            this.button10.setOnClickListener(mCallback39);
            this.button11.setOnClickListener(mCallback40);
            this.button12.setOnClickListener(mCallback41);
            this.button13.setOnClickListener(mCallback42);
            this.button14.setOnClickListener(mCallback43);
            this.button15.setOnClickListener(mCallback44);
            this.button16.setOnClickListener(mCallback45);
            this.button17.setOnClickListener(mCallback46);
            this.button18.setOnClickListener(mCallback47);
            this.button7.setOnClickListener(mCallback36);
            this.button8.setOnClickListener(mCallback37);
            this.button9.setOnClickListener(mCallback38);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // button16 and button18 share the one flag. For example, a value of false disables
            // both and makes them unfocusable, and a null value behaves the same.
            this.button16.setEnabled(viewModelDialDelEnabledViewModelIsDelEnable);
            this.button16.setFocusable(viewModelDialDelEnabledViewModelIsDelEnable);
            this.button18.setEnabled(viewModelDialDelEnabledViewModelIsDelEnable);
            this.button18.setFocusable(viewModelDialDelEnabledViewModelIsDelEnable);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The adapter writes the text into the EditText. The value is null whenever the model,
            // its LiveData or the LiveData's value is missing.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView30, viewModelDialInputNumberGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Maps source ids to model calls. Ids 1 to 9 (button7 to button15) call inputNumber with
        // the same digit, id 11 (button17) calls inputNumber(0), id 10 (button16) calls
        // deleteNumber and id 12 (button18) calls addInputContact. Each case reads mViewModel once
        // and does nothing while it is null.
        switch(sourceId) {
            case 4: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.mtalk.invitation.InvitationViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // The null test and the call both use the local copy, so they see the same object
                // even if setViewModel runs meanwhile.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(4);
                }
                break;
            }
            // Id 12 belongs to button18, the second key whose enabled state follows
            // dialDelEnabled.
            case 12: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.mtalk.invitation.InvitationViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.addInputContact();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.mtalk.invitation.InvitationViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(2);
                }
                break;
            }
            // Id 10 is button16's listener; this key's enabled state follows dialDelEnabled.
            case 10: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.mtalk.invitation.InvitationViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.deleteNumber();
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.mtalk.invitation.InvitationViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(8);
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.mtalk.invitation.InvitationViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(7);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.mtalk.invitation.InvitationViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(5);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.mtalk.invitation.InvitationViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(3);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.mtalk.invitation.InvitationViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(1);
                }
                break;
            }
            // Id 11 is button17, which enters the digit 0. The ids follow key order, not digit
            // value.
            case 11: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.mtalk.invitation.InvitationViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(0);
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.mtalk.invitation.InvitationViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(9);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.mtalk.invitation.InvitationViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(6);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.dialDelEnabled
        flag 1 (0x2L): viewModel.dialInputNumber
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}

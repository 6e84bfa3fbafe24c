/*
 * Keeps an EditText and the view model's number LiveData in step in both directions, and sends
 * clicks on button27 to viewModel.bindMainScreen(). Setters and LiveData notifications only OR
 * bits into mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the lock and does the view work they call for. Text typed into the EditText flows back
 * through editTextTextandroidTextAttrChanged into the same LiveData, whose change then sets flag
 * 0x1 through onFieldChange. The constructor sets the full-invalidate flag 0x4, and that flag is
 * what attaches the click listener and the text watcher on the first pass.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gartanix.mtalk.R;

public class ActivityBindMainScreenBindingImpl extends ActivityBindMainScreenBinding implements com.gartanix.mtalk.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps ids of views without binding expressions to their slot in the bindings array; slots
        // 0 to 2 are absent here and, by the constructor's casts, hold the root, the EditText and
        // the Button.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView82, 3);
        sViewsWithIds.put(R.id.textView83, 4);
        sViewsWithIds.put(R.id.textView84, 5);
        sViewsWithIds.put(R.id.iv_back, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener editTextTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs when the EditText text changes and copies the current text into
            // viewModel.getNumber(); it does nothing if the view model or its LiveData is null, so
            // text typed before setViewModel is not stored anywhere.
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editTextText);
            // localize variables for thread safety
            com.gartanix.mtalk.settings.BindMainScreenViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getNumber()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelNumber = null;
            // viewModel.getNumber() != null
            boolean viewModelNumberJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelNumber = viewModel.getNumber();

                viewModelNumberJavaLangObjectNull = (viewModelNumber) != (null);
                if (viewModelNumberJavaLangObjectNull) {




                    // Setting the LiveData can notify the observer registered in executeBindings,
                    // which marks flag 0x1 and schedules a pass that writes the value back into
                    // the EditText.
                    viewModelNumber.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public ActivityBindMainScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the length of the bindings array, slots 0 to 6, matching the highest slot 6 in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityBindMainScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observed local fields; local field 0 is the number LiveData
        // registered in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[2]
            , (android.widget.EditText) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the tags on the views that carry binding expressions once they have been found.
        this.button27.setTag(null);
        this.editTextText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback1 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 1);
        // Sets flag 0x4 so the first executeBindings attaches the listeners and sets the text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning replaces any pending bits; 0x4 alone covers everything because it
                // passes both the 0x7 and the 0x4 checks in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a pass is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 23 is the same id setViewModel passes to notifyPropertyChanged; any other id returns
        // false and the variable is ignored.
        if (23 == variableId) {
            setViewModel((com.gartanix.mtalk.settings.BindMainScreenViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.gartanix.mtalk.settings.BindMainScreenViewModel ViewModel) {
        // The field write happens outside the lock; only the flag update is synchronized.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Example: if only setViewModel ran since the last pass, dirtyFlags is 0x2; 0x2 & 0x7
            // is nonzero so the number is re-read and the text refreshed, while 0x2 & 0x4 is 0 so
            // the listeners are not attached again.
            mDirtyFlags |= 0x2L;
        }
        // Tells observers of this binding that the variable with id 23 changed.
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the number LiveData, the only local field since the count passed to
        // super is 1.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelNumber((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelNumber(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelNumber, int fieldId) {
        // Only fieldId 0 marks flag 0x1 and returns true; any other id returns false and leads to
        // no rebind.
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
            // Copying and clearing under the lock means changes that arrive during this pass set
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelNumberGet = null;
        com.gartanix.mtalk.settings.BindMainScreenViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelNumber = null;
        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    // read viewModel.getNumber()
                    viewModelNumber = viewModel.getNumber();
                }
                // Called even when viewModelNumber is null, so a null or replaced view model drops
                // the observation of the old LiveData at local field 0.
                updateLiveDataRegistration(0, viewModelNumber);


                // A null LiveData leaves viewModelNumberGet null, and that null is what gets
                // written to the EditText.
                if (viewModelNumber != null) {
                    // read viewModel.getNumber().getValue()
                    viewModelNumberGet = viewModelNumber.getValue();
                }
        }
        // Only a full invalidate attaches the click listener and the text watcher that feeds the
        // inverse listener; setting the view model or changing the number never reaches this
        // branch.
        if ((dirtyFlags & 0x4L) != 0) {

            this.button27.setOnClickListener(mCallback1);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, editTextTextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextText, viewModelNumberGet);
        }
    }
    /**
     * sourceId is not checked because mCallback1, id 1, is the only callback; a click while no
     * view model is set does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.gartanix.mtalk.settings.BindMainScreenViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.bindMainScreen();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.number
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}

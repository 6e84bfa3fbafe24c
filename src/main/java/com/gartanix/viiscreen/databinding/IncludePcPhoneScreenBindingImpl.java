/*
 * Binds include_pc_phone_screen to a ScreenViewModel. The Switch's checked state and the alpha of
 * seven views follow the model's miracastEnabled LiveData, and toggling the Switch reports the new
 * state back through onMiracastEnabledChange. setViewModel, the LiveData observer in onFieldChange
 * and invalidateAll each set a dirty bit that leads to a rebind. executeBindings then takes and
 * clears the bits under the lock, re-reads the LiveData and pushes the values into the views. The
 * check listener is installed only on a pass that follows invalidateAll, which the constructor
 * calls, so the listener is attached on the first pass.
 */
package com.gartanix.viiscreen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gartanix.viiscreen.BR;
import com.gartanix.viiscreen.R;

/**
 * Implements the checked-change Listener so that mCallback25 can route Switch toggles to
 * _internalCallbackOnCheckedChanged.
 */
public class IncludePcPhoneScreenBindingImpl extends IncludePcPhoneScreenBinding implements com.gartanix.viiscreen.generated.callback.OnCheckedChangeListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only views without binding expressions appear here, in slots 9 to 17. Slots 1 to 8 hold
        // the Switch, imageView6 and the six TextViews whose alpha is bound, and mapBindings
        // places these without this table. Slot 0 is the root.
        sViewsWithIds.put(R.id.textView17, 9);
        sViewsWithIds.put(R.id.imageView7, 10);
        sViewsWithIds.put(R.id.textView22, 11);
        sViewsWithIds.put(R.id.textView23, 12);
        sViewsWithIds.put(R.id.textView24, 13);
        sViewsWithIds.put(R.id.textView25, 14);
        sViewsWithIds.put(R.id.textView89, 15);
        sViewsWithIds.put(R.id.guideline12, 16);
        sViewsWithIds.put(R.id.textView82, 17);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback25;
    /**
     * The bits are 0x1 when the miracastEnabled LiveData changed, 0x2 when the model was replaced
     * and 0x4 for a full invalidation. The initial -1 is overwritten by the constructor's
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public IncludePcPhoneScreenBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 slots: slot 0 for the root and slots 1 to 17 for the views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private IncludePcPhoneScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 observed field, slot 0, which executeBindings uses for
        // viewModel.miracastEnabled.
        super(bindingComponent, root, 1
                , (androidx.constraintlayout.widget.Guideline) bindings[16]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.Switch) bindings[1]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[15]
        );
        // Once the array is built, clears the tags of the eight bound views and the root.
        this.imageView6.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.switch1.setTag(null);
        this.textView18.setTag(null);
        this.textView19.setTag(null);
        this.textView20.setTag(null);
        this.textView21.setTag(null);
        this.textView81.setTag(null);
        this.textView88.setTag(null);
        setRootTag(root);
        // listeners
        mCallback25 = new com.gartanix.viiscreen.generated.callback.OnCheckedChangeListener(this, 1);
        // Runs after mCallback25 is built with source id 1, so the first pass can install it on
        // the Switch.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 alone passes both the 0x7 test and the 0x4 test in executeBindings, so an
            // invalidated pass refreshes the values and also reinstalls the listener.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.viewModel is accepted, and a value of another type fails the cast. Any other id
        // returns false so the caller knows it was not handled.
        if (BR.viewModel == variableId) {
            setViewModel((com.gartanix.viiscreen.ScreenViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.gartanix.viiscreen.ScreenViewModel ViewModel) {
        // Stores the model before marking 0x2, so the pass requested below reads the new model.
        // notifyPropertyChanged tells observers of this binding that viewModel changed.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the miracastEnabled LiveData registered in executeBindings; returning
        // true marks the change and leads to a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMiracastEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMiracastEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelMiracastEnabled, int fieldId) {
        // LiveData changes arrive with fieldId BR._all; any other id is ignored and returns false.
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the flags under the lock means a change that arrives while views
        // are being updated sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float viewModelMiracastEnabledTextView88TextViewAlphaViewModelMiracastEnabledTrue = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelMiracastEnabled = null;
        com.gartanix.viiscreen.ScreenViewModel viewModel = mViewModel;
        float viewModelMiracastEnabledTextView20TextViewAlphaViewModelMiracastEnabledTrue = 0;
        java.lang.Boolean viewModelMiracastEnabledGetValue = null;
        float viewModelMiracastEnabledTextView19TextViewAlphaViewModelMiracastEnabledTrue = 0;
        boolean viewModelMiracastEnabledBoolean = false;
        float viewModelMiracastEnabledImageView6ImageViewAlphaViewModelMiracastEnabledTrue = 0;
        float viewModelMiracastEnabledTextView21TextViewAlphaViewModelMiracastEnabledTrue = 0;
        float viewModelMiracastEnabledTextView81TextViewAlphaViewModelMiracastEnabledTrue = 0;
        float viewModelMiracastEnabledTextView18TextViewAlphaViewModelMiracastEnabledTrue = 0;

        // Any of the three bits reloads the LiveData from the model. A new model (0x2) may return
        // a different LiveData, which is why it is read again each time rather than kept.
        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    // read viewModel.miracastEnabled
                    viewModelMiracastEnabled = viewModel.getMiracastEnabled();
                }
                // Moves observation to the current LiveData in slot 0; with a null model this
                // passes null, so no LiveData is observed.
                updateLiveDataRegistration(0, viewModelMiracastEnabled);


                // A missing LiveData leaves the value null, and safeUnbox below turns null into
                // false. An empty or missing value therefore shows the Switch unchecked with the
                // views at alpha_disabled, while Boolean.TRUE gives checked and alpha_enabled.
                if (viewModelMiracastEnabled != null) {
                    // read viewModel.miracastEnabled.getValue()
                    viewModelMiracastEnabledGetValue = viewModelMiracastEnabled.getValue();
                }


                // read ViewModel.miracastEnabled.getValue()
                viewModelMiracastEnabledBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMiracastEnabledGetValue);
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelMiracastEnabledBoolean) {
                        dirtyFlags |= 0x15550L;
                }
                else {
                        dirtyFlags |= 0xaaa8L;
                }
            }
                // Each of the seven views reads the same pair of dimension resources through its
                // own Resources, so all seven end up with one shared alpha for the current state.
                if (viewModelMiracastEnabledBoolean) {
                    viewModelMiracastEnabledTextView88TextViewAlphaViewModelMiracastEnabledTrue = textView88.getResources().getDimension(R.dimen.alpha_enabled);
                } else {
                    viewModelMiracastEnabledTextView88TextViewAlphaViewModelMiracastEnabledTrue = textView88.getResources().getDimension(R.dimen.alpha_disabled);
                }
                if (viewModelMiracastEnabledBoolean) {
                    viewModelMiracastEnabledTextView20TextViewAlphaViewModelMiracastEnabledTrue = textView20.getResources().getDimension(R.dimen.alpha_enabled);
                } else {
                    viewModelMiracastEnabledTextView20TextViewAlphaViewModelMiracastEnabledTrue = textView20.getResources().getDimension(R.dimen.alpha_disabled);
                }
                if (viewModelMiracastEnabledBoolean) {
                    viewModelMiracastEnabledTextView19TextViewAlphaViewModelMiracastEnabledTrue = textView19.getResources().getDimension(R.dimen.alpha_enabled);
                } else {
                    viewModelMiracastEnabledTextView19TextViewAlphaViewModelMiracastEnabledTrue = textView19.getResources().getDimension(R.dimen.alpha_disabled);
                }
                if (viewModelMiracastEnabledBoolean) {
                    viewModelMiracastEnabledTextView21TextViewAlphaViewModelMiracastEnabledTrue = textView21.getResources().getDimension(R.dimen.alpha_enabled);
                } else {
                    viewModelMiracastEnabledTextView21TextViewAlphaViewModelMiracastEnabledTrue = textView21.getResources().getDimension(R.dimen.alpha_disabled);
                }
                if (viewModelMiracastEnabledBoolean) {
                    viewModelMiracastEnabledImageView6ImageViewAlphaViewModelMiracastEnabledTrue = imageView6.getResources().getDimension(R.dimen.alpha_enabled);
                } else {
                    viewModelMiracastEnabledImageView6ImageViewAlphaViewModelMiracastEnabledTrue = imageView6.getResources().getDimension(R.dimen.alpha_disabled);
                }
                if (viewModelMiracastEnabledBoolean) {
                    viewModelMiracastEnabledTextView81TextViewAlphaViewModelMiracastEnabledTrue = textView81.getResources().getDimension(R.dimen.alpha_enabled);
                } else {
                    viewModelMiracastEnabledTextView81TextViewAlphaViewModelMiracastEnabledTrue = textView81.getResources().getDimension(R.dimen.alpha_disabled);
                }
                if (viewModelMiracastEnabledBoolean) {
                    viewModelMiracastEnabledTextView18TextViewAlphaViewModelMiracastEnabledTrue = textView18.getResources().getDimension(R.dimen.alpha_enabled);
                } else {
                    viewModelMiracastEnabledTextView18TextViewAlphaViewModelMiracastEnabledTrue = textView18.getResources().getDimension(R.dimen.alpha_disabled);
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

                // View.setAlpha exists from API 11, so older builds skip the alpha step but still
                // get the checked state below.
                if (getBuildSdkInt() >= 11) {

                    imageView6.setAlpha(viewModelMiracastEnabledImageView6ImageViewAlphaViewModelMiracastEnabledTrue);
                    textView18.setAlpha(viewModelMiracastEnabledTextView18TextViewAlphaViewModelMiracastEnabledTrue);
                    textView19.setAlpha(viewModelMiracastEnabledTextView19TextViewAlphaViewModelMiracastEnabledTrue);
                    textView20.setAlpha(viewModelMiracastEnabledTextView20TextViewAlphaViewModelMiracastEnabledTrue);
                    textView21.setAlpha(viewModelMiracastEnabledTextView21TextViewAlphaViewModelMiracastEnabledTrue);
                    textView81.setAlpha(viewModelMiracastEnabledTextView81TextViewAlphaViewModelMiracastEnabledTrue);
                    textView88.setAlpha(viewModelMiracastEnabledTextView88TextViewAlphaViewModelMiracastEnabledTrue);
                }
            // Keeps the Switch in step with miracastEnabled on every value pass, including a pass
            // caused by the user's own toggle updating the LiveData.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switch1, viewModelMiracastEnabledBoolean);
        }
        // Only a pass after invalidateAll reinstalls the listener. The null InverseBindingListener
        // means no two-way binding, so the Switch reports changes only through mCallback25.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switch1, mCallback25, (androidx.databinding.InverseBindingListener)null);
        }
    }

    /**
     * Called when switch1 changes; sourceId is not checked because 1 is the only id used.
     * callbackArg_1 is the new checked state and is forwarded to onMiracastEnabledChange. With no
     * model set, the toggle is not reported.
     */
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.gartanix.viiscreen.ScreenViewModel viewModel = mViewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onMiracastEnabledChange(callbackArg_1);
        }
    }
}

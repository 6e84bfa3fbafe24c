/*
 * Connects the audio-test screen's buttons to AudioTestViewModel. Clicks on button3 and btnBack,
 * and focus changes on button and button2, are forwarded to view-model methods. No view-model
 * state is observed (zero local fields, and onFieldChange returns false), so executeBindings only
 * attaches listeners, once per invalidateAll. Each callback reads mViewModel when it fires and
 * does nothing if it is null.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gartanix.mtalk.R;

public class ActivityAudioTestBindingImpl extends ActivityAudioTestBinding implements com.gartanix.mtalk.generated.callback.OnClickListener.Listener, com.gartanix.mtalk.generated.callback.OnFocusChangeListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Seven views are found by id into bindings slots 5–11, from which the private constructor
        // casts them.
        sViewsWithIds.put(R.id.view7, 5);
        sViewsWithIds.put(R.id.lottieAnimationView, 6);
        sViewsWithIds.put(R.id.textView10, 7);
        sViewsWithIds.put(R.id.group_audio_play, 8);
        sViewsWithIds.put(R.id.progressBar, 9);
        sViewsWithIds.put(R.id.textView12, 10);
        sViewsWithIds.put(R.id.group_Mic_Test, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback54;
    /**
     * Id 4 goes on btnBack (back); mCallback54 has id 3 for button3 (startPlayAudio).
     */
    private final android.view.View.OnClickListener mCallback55;
    /**
     * Id 1 goes on button (micTestFocusChange); mCallback53 has id 2 for button2
     * (playAudioFocusChange).
     */
    private final android.view.View.OnFocusChangeListener mCallback52;
    private final android.view.View.OnFocusChangeListener mCallback53;

    public ActivityAudioTestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots: root 0, the buttons 1–4, and the id-mapped views 5–11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityAudioTestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (androidx.constraintlayout.widget.Group) bindings[8]
            , (androidx.constraintlayout.widget.Group) bindings[11]
            , (com.airbnb.lottie.LottieAnimationView) bindings[6]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[5]
            );
        this.btnBack.setTag(null);
        this.button.setTag(null);
        this.button2.setTag(null);
        this.button3.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback54 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 3);
        mCallback55 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 4);
        mCallback52 = new com.gartanix.mtalk.generated.callback.OnFocusChangeListener(this, 1);
        mCallback53 = new com.gartanix.mtalk.generated.callback.OnFocusChangeListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the only one executeBindings acts on, and only this method sets it.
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
        if (23 == variableId) {
            setViewModel((com.gartanix.mtalk.device.AudioTestViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.gartanix.mtalk.device.AudioTestViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 only makes hasPendingBindings true; the callbacks pick up the new view model
            // when they fire, so no rebinding is needed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.gartanix.mtalk.device.AudioTestViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0x2L) != 0) {

            // Attached once per invalidateAll; a later setViewModel leaves these listeners in
            // place.
            this.btnBack.setOnClickListener(mCallback55);
            this.button.setOnFocusChangeListener(mCallback52);
            this.button2.setOnFocusChangeListener(mCallback53);
            this.button3.setOnClickListener(mCallback54);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId 3 is button3 and 4 is btnBack; any other id is ignored.
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.device.AudioTestViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.startPlayAudio();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.device.AudioTestViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.back();
                }
                break;
            }
        }
    }
    /**
     * callbackArg_1 is the view's new focus state, forwarded as is; ids 1 and 2 tell button from
     * button2.
     */
    @Override
    public final void _internalCallbackOnFocusChange(int sourceId , android.view.View callbackArg_0, boolean callbackArg_1) {
    // localize variables for thread safety
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;
    // viewModel
    com.gartanix.mtalk.device.AudioTestViewModel viewModel = mViewModel;



    switch(sourceId) {
        case 1: {
            // Focus changes before a view model is set are dropped.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.micTestFocusChange(callbackArg_1);
            }
            break;
        }
        case 2: {
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.playAudioFocusChange(callbackArg_1);
            }
            break;
        }
    }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}

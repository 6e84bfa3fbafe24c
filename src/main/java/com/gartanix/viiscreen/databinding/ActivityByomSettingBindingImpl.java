/*
 * Concrete binding for the BYOM settings screen: it observes four LiveData values of ByomViewModel
 * (the BYOM on/off flag and the preferred speaker, camera and mic names) and pushes them into the
 * views. Changes are recorded as bits in mDirtyFlags by setViewModel, onFieldChange and
 * invalidateAll. setViewModel and invalidateAll request a rebind directly, and onFieldChange
 * signals one by returning true. executeBindings later takes a snapshot of the bits and updates
 * only the views tied to them. Five click listeners share one dispatcher,
 * _internalCallbackOnClick, which routes each source id to a view model method.
 */
package com.gartanix.viiscreen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.gartanix.viiscreen.BR;
import com.gartanix.viiscreen.R;
import com.gartanix.viiscreen.generated.callback.OnClickListener;

public class ActivityByomSettingBindingImpl extends ActivityByomSettingBinding implements OnClickListener.Listener {

    /**
     * There are no included layouts, so mapBindings has nothing to resolve for includes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views that have ids but no binding expressions are placed at fixed slots 13 and 14 of
        // the 15-entry bindings array, where the constructor reads titleSetting and tvByomTip.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_setting, 13);
        sViewsWithIds.put(R.id.tv_byom_tip, 14);
    }
    /**
     * Pending-work bits: 0x1 byomEnabled, 0x2 speaker name, 0x4 camera name, 0x8 mic name, 0x10
     * view model replaced, 0x20 full refresh. The field starts as -1 (all bits set) until
     * invalidateAll in the constructor sets it to 0x20. Every access is guarded by synchronizing
     * on this.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * These views are reached only through their slot in the bindings array. mboundView4, 7 and 10
     * receive the alpha values, and mboundView5, 8 and 11 show the camera, mic and speaker names.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    // listeners
    private final android.view.View.OnClickListener mCallback21;
    /**
     * Each listener forwards to _internalCallbackOnClick with its source id: mCallback18 uses id
     * 1, mCallback19 id 2, mCallback20 id 3, mCallback21 id 4 and mCallback22 id 5.
     */
    private final android.view.View.OnClickListener mCallback19;
    private final android.view.View.OnClickListener mCallback20;
    private final android.view.View.OnClickListener mCallback22;
    private final android.view.View.OnClickListener mCallback18;

    /**
     * mapBindings walks the root view tree into a 15-slot array, using sViewsWithIds to place the
     * two id-only views in slots 13 and 14.
     */
    public ActivityByomSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityByomSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of LiveData fields this binding observes, matching local field ids 0 to
        // 3 in onFieldChange. Each cast depends on its slot holding the view type the layout
        // declares.
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[14]
            );
        // Clears the binding tags that mapBindings used to locate each view, so they do not stay
        // on the views.
        this.ivBack.setTag(null);
        this.llItemByom.setTag(null);
        this.llItemCamera.setTag(null);
        this.llItemMic.setTag(null);
        this.llItemSpeaker.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.tvByomStatus.setTag(null);
        // Tags the root with this binding, so a later lookup on the same root finds this instance.
        setRootTag(root);
        // listeners
        mCallback21 = new OnClickListener(this, 4);
        mCallback19 = new OnClickListener(this, 2);
        mCallback20 = new OnClickListener(this, 3);
        mCallback22 = new OnClickListener(this, 5);
        mCallback18 = new OnClickListener(this, 1);
        // The listeners must already exist here, because the first binding pass attaches them to
        // the views.
        invalidateAll();
    }

    /**
     * Resets the flags to 0x20 alone. Every guarded block in executeBindings includes 0x20 in its
     * mask, so the next pass refreshes all views and also attaches the two always-on listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any change bit is waiting for executeBindings, which resets the field to 0.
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
        if (BR.viewModel == variableId) {
            setViewModel((com.gartanix.viiscreen.ByomViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model, sets bit 0x10 so every LiveData block re-reads from the new model,
     * notifies the viewModel property and schedules a rebind. Null is allowed: the LiveData reads
     * then yield null, and the views get the false BYOM state and null name texts.
     */
    public void setViewModel(@Nullable com.gartanix.viiscreen.ByomViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelByomEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelPreferredSpeakerName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelPreferredCameraName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelPreferredMicName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelByomEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelByomEnabled, int fieldId) {
        // Only a whole-object change (BR._all), which is how a LiveData value update is reported,
        // marks bit 0x1. Returning true lets the base class schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x2; the camera and mic handlers below mark 0x4 and 0x8 the same way.
     */
    private boolean onChangeViewModelPreferredSpeakerName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPreferredSpeakerName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPreferredCameraName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPreferredCameraName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPreferredMicName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPreferredMicName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears mDirtyFlags under the lock, so changes that arrive while the views are
        // being updated set new bits and cause a further pass instead of being lost. Each LiveData
        // is then re-read and re-registered only when its own bit, 0x10 or 0x20 is set, and each
        // group of views is written only under the matching mask.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Despite its long name, this holds the unboxed byomEnabled value. It drives the status
        // text, the alpha values, and the focusability and clickability of the item rows.
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelByomEnabledGetValueTvByomStatusAndroidStringViiscreenOpenTvByomStatusAndroidStringViiscreenClose = false;
        java.lang.String tvByomStatusAndroidStringViiscreenOpenTvByomStatusAndroidStringViiscreenClose = null;
        float castFloataLlItemCameraAndroidDimenAlphaEnabledLlItemCameraAndroidDimenAlphaDisabled = 0.0f;
        java.lang.String viewModelPreferredSpeakerNameGetValue = null;
        float castFloataLlItemMicAndroidDimenAlphaEnabledLlItemMicAndroidDimenAlphaDisabled = 0.0f;
        java.lang.String viewModelPreferredCameraNameGetValue = null;
        java.lang.Boolean viewModelByomEnabledGetValue = null;
        float castFloataLlItemByomAndroidDimenAlphaEnabledLlItemByomAndroidDimenAlphaDisabled = 0.0f;
        java.lang.String viewModelPreferredMicNameGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPreferredSpeakerName = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPreferredCameraName = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelByomEnabled = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPreferredMicName = null;
        // The field is read once, so the whole pass uses one view model even if setViewModel runs
        // in the meantime.
        com.gartanix.viiscreen.ByomViewModel viewModel = mViewModel;

        // 0x3f is the union of all six change bits; 0x31 covers byomEnabled, a new view model and
        // a full refresh.
        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {
                    if (viewModel != null) {
                        // read ViewModel.byomEnabled
                        viewModelByomEnabled = viewModel.getByomEnabled();
                    }
                    // Points the observer for local field 0 at the current LiveData, replacing any
                    // object watched before, so a later value change reaches onFieldChange with id
                    // 0.
                    updateLiveDataRegistration(0, viewModelByomEnabled);


                    if (viewModelByomEnabled != null) {
                        // read ViewModel.byomEnabled.getValue()
                        viewModelByomEnabledGetValue = viewModelByomEnabled.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.byomEnabled.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelByomEnabledGetValueTvByomStatusAndroidStringViiscreenOpenTvByomStatusAndroidStringViiscreenClose = androidx.databinding.ViewDataBinding.safeUnbox(viewModelByomEnabledGetValue);
                // safeUnbox above turns a null Boolean, whether from a missing model, a missing
                // LiveData or a missing value, into false. The bits 0x40 to 0x2000 set here record
                // which branch of each conditional expression was chosen and exist only in the
                // local copy.
                if((dirtyFlags & 0x31L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelByomEnabledGetValueTvByomStatusAndroidStringViiscreenOpenTvByomStatusAndroidStringViiscreenClose) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.byomEnabled.getValue()) ? @dimen/alpha_enabled : @dimen/alpha_disabled
                    castFloataLlItemCameraAndroidDimenAlphaEnabledLlItemCameraAndroidDimenAlphaDisabled = ((float) ((androidxDatabindingViewDataBindingSafeUnboxViewModelByomEnabledGetValueTvByomStatusAndroidStringViiscreenOpenTvByomStatusAndroidStringViiscreenClose) ? (mboundView4.getResources().getDimension(R.dimen.alpha_enabled)) : (mboundView4.getResources().getDimension(R.dimen.alpha_disabled))));

                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.byomEnabled.getValue()) ? @dimen/alpha_enabled : @dimen/alpha_disabled
                    castFloataLlItemMicAndroidDimenAlphaEnabledLlItemMicAndroidDimenAlphaDisabled = ((float) ((androidxDatabindingViewDataBindingSafeUnboxViewModelByomEnabledGetValueTvByomStatusAndroidStringViiscreenOpenTvByomStatusAndroidStringViiscreenClose) ? (mboundView7.getResources().getDimension(R.dimen.alpha_enabled)) : (mboundView7.getResources().getDimension(R.dimen.alpha_disabled))));

                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.byomEnabled.getValue()) ? @dimen/alpha_enabled : @dimen/alpha_disabled
                    castFloataLlItemByomAndroidDimenAlphaEnabledLlItemByomAndroidDimenAlphaDisabled = ((float) ((androidxDatabindingViewDataBindingSafeUnboxViewModelByomEnabledGetValueTvByomStatusAndroidStringViiscreenOpenTvByomStatusAndroidStringViiscreenClose) ? (mboundView10.getResources().getDimension(R.dimen.alpha_enabled)) : (mboundView10.getResources().getDimension(R.dimen.alpha_disabled))));

                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.byomEnabled.getValue()) ? @string/viiscreen_open : @string/viiscreen_close
                    tvByomStatusAndroidStringViiscreenOpenTvByomStatusAndroidStringViiscreenClose = ((androidxDatabindingViewDataBindingSafeUnboxViewModelByomEnabledGetValueTvByomStatusAndroidStringViiscreenOpenTvByomStatusAndroidStringViiscreenClose) ? (tvByomStatus.getResources().getString(R.string.viiscreen_open)) : (tvByomStatus.getResources().getString(R.string.viiscreen_close)));
            }
            // Example: a speaker name update sets only 0x2, so only this block and the setText for
            // mboundView11 below run. 0x32 & 0x2 is nonzero, while 0x31, 0x34 and 0x38 masked with
            // 0x2 are all zero.
            if ((dirtyFlags & 0x32L) != 0) {
                    if (viewModel != null) {
                        // read ViewModel.preferredSpeakerName
                        viewModelPreferredSpeakerName = viewModel.getPreferredSpeakerName();
                    }
                    updateLiveDataRegistration(1, viewModelPreferredSpeakerName);


                    if (viewModelPreferredSpeakerName != null) {
                        // read ViewModel.preferredSpeakerName.getValue()
                        viewModelPreferredSpeakerNameGetValue = viewModelPreferredSpeakerName.getValue();
                    }
            }
            // The camera name block runs on bit 0x4, 0x10 or 0x20 and is registered as local field
            // 2.
            if ((dirtyFlags & 0x34L) != 0) {
                    if (viewModel != null) {
                        // read ViewModel.preferredCameraName
                        viewModelPreferredCameraName = viewModel.getPreferredCameraName();
                    }
                    updateLiveDataRegistration(2, viewModelPreferredCameraName);


                    if (viewModelPreferredCameraName != null) {
                        // read ViewModel.preferredCameraName.getValue()
                        viewModelPreferredCameraNameGetValue = viewModelPreferredCameraName.getValue();
                    }
            }
            // The mic name block runs on bit 0x8, 0x10 or 0x20 and is registered as local field 3.
            if ((dirtyFlags & 0x38L) != 0) {
                    if (viewModel != null) {
                        // read ViewModel.preferredMicName
                        viewModelPreferredMicName = viewModel.getPreferredMicName();
                    }
                    updateLiveDataRegistration(3, viewModelPreferredMicName);


                    if (viewModelPreferredMicName != null) {
                        // read ViewModel.preferredMicName.getValue()
                        viewModelPreferredMicNameGetValue = viewModelPreferredMicName.getValue();
                    }
            }
        }
        // ivBack and llItemByom get their listeners only on a full refresh, because their
        // clickability does not depend on the BYOM state.
        if ((dirtyFlags & 0x20L) != 0) {

            this.ivBack.setOnClickListener(mCallback22);
            this.llItemByom.setOnClickListener(mCallback18);
        }
        // With BYOM off, the camera, mic and speaker rows lose focusability and clickability but
        // keep their listener objects. The status text switches between viiscreen_open and
        // viiscreen_close.
        if ((dirtyFlags & 0x31L) != 0) {

            this.llItemCamera.setFocusable(androidxDatabindingViewDataBindingSafeUnboxViewModelByomEnabledGetValueTvByomStatusAndroidStringViiscreenOpenTvByomStatusAndroidStringViiscreenClose);
            ViewBindingAdapter.setOnClick(this.llItemCamera, mCallback19, androidxDatabindingViewDataBindingSafeUnboxViewModelByomEnabledGetValueTvByomStatusAndroidStringViiscreenOpenTvByomStatusAndroidStringViiscreenClose);
            this.llItemMic.setFocusable(androidxDatabindingViewDataBindingSafeUnboxViewModelByomEnabledGetValueTvByomStatusAndroidStringViiscreenOpenTvByomStatusAndroidStringViiscreenClose);
            ViewBindingAdapter.setOnClick(this.llItemMic, mCallback20, androidxDatabindingViewDataBindingSafeUnboxViewModelByomEnabledGetValueTvByomStatusAndroidStringViiscreenOpenTvByomStatusAndroidStringViiscreenClose);
            this.llItemSpeaker.setFocusable(androidxDatabindingViewDataBindingSafeUnboxViewModelByomEnabledGetValueTvByomStatusAndroidStringViiscreenOpenTvByomStatusAndroidStringViiscreenClose);
            ViewBindingAdapter.setOnClick(this.llItemSpeaker, mCallback21, androidxDatabindingViewDataBindingSafeUnboxViewModelByomEnabledGetValueTvByomStatusAndroidStringViiscreenOpenTvByomStatusAndroidStringViiscreenClose);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvByomStatus, tvByomStatusAndroidStringViiscreenOpenTvByomStatusAndroidStringViiscreenClose);
            // setAlpha exists only from API 11, which is why the check is here. The alpha values
            // are dimension resources read as floats.
            if(getBuildSdkInt() >= 11) {

                this.mboundView10.setAlpha(castFloataLlItemByomAndroidDimenAlphaEnabledLlItemByomAndroidDimenAlphaDisabled);
                this.mboundView4.setAlpha(castFloataLlItemCameraAndroidDimenAlphaEnabledLlItemCameraAndroidDimenAlphaDisabled);
                this.mboundView7.setAlpha(castFloataLlItemMicAndroidDimenAlphaEnabledLlItemMicAndroidDimenAlphaDisabled);
            }
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, viewModelPreferredSpeakerNameGetValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelPreferredCameraNameGetValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, viewModelPreferredMicNameGetValue);
        }
    }
    /**
     * Receives clicks from the five OnClickListener instances by source id: 1 calls
     * openByomEnableDialog, 2 openByomCameraSelectDialog, 3 openByomMicSelectDialog, 4
     * openByomSpeakerSelectDialog and 5 back. The view model is read into a local once per click.
     * A click with no view model bound does nothing, and an unknown source id falls through the
     * switch.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // ViewModel
                com.gartanix.viiscreen.ByomViewModel viewModel = mViewModel;
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.openByomEnableDialog();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // ViewModel
                com.gartanix.viiscreen.ByomViewModel viewModel = mViewModel;
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.openByomCameraSelectDialog();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // ViewModel
                com.gartanix.viiscreen.ByomViewModel viewModel = mViewModel;
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.openByomMicSelectDialog();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // ViewModel
                com.gartanix.viiscreen.ByomViewModel viewModel = mViewModel;
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.openByomSpeakerSelectDialog();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // ViewModel
                com.gartanix.viiscreen.ByomViewModel viewModel = mViewModel;
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.back();
                }
                break;
            }
        }
    }
}

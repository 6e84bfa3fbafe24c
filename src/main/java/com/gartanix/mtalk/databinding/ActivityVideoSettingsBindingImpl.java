/*
 * Keeps the video settings screen's views in step with a VideoSettingsViewModel. Nine LiveData
 * values from the model are observed in local field slots 0–8, and each change sets one bit in
 * mDirtyFlags. requestRebind then leads to executeBindings, which reads only the values whose bits
 * are set and writes text and visibility into the matching views. Two further bits force all nine
 * values to be read: 0x200 when a model is set and 0x400 on a full refresh. Clicks on six
 * containers go through OnClickListener objects carrying ids 1–6 into _internalCallbackOnClick,
 * which calls the model. mDirtyFlags is the shared state; it is changed only under the object's
 * lock, and each binding pass swaps it to zero before working.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gartanix.mtalk.BR;
import com.gartanix.mtalk.R;

/**
 * Besides implementing the abstract binding, it receives every click from its OnClickListener
 * objects. The integer each listener carries tells _internalCallbackOnClick which model action to
 * run.
 */
public class ActivityVideoSettingsBindingImpl extends ActivityVideoSettingsBinding implements com.gartanix.mtalk.generated.callback.OnClickListener.Listener {

    /**
     * Null, so mapBindings has no included layouts to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 16–31 of the bindings array for views found by id rather than by a
     * binding expression. Those slots feed the superclass's public view fields; for example
     * R.id.iv_back lands in slot 31 and is passed as the fourteenth view argument of the super
     * call.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageView6, 16);
        sViewsWithIds.put(R.id.imageView5, 17);
        sViewsWithIds.put(R.id.textView41, 18);
        sViewsWithIds.put(R.id.imageView7, 19);
        sViewsWithIds.put(R.id.imageView8, 20);
        sViewsWithIds.put(R.id.textView42, 21);
        sViewsWithIds.put(R.id.imageView10, 22);
        sViewsWithIds.put(R.id.imageView11, 23);
        sViewsWithIds.put(R.id.tv_fixed_settings, 24);
        sViewsWithIds.put(R.id.imageView12, 25);
        sViewsWithIds.put(R.id.imageView13, 26);
        sViewsWithIds.put(R.id.imageView21, 27);
        sViewsWithIds.put(R.id.imageView22, 28);
        sViewsWithIds.put(R.id.imageView14, 29);
        sViewsWithIds.put(R.id.imageView15, 30);
        sViewsWithIds.put(R.id.iv_back, 31);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * mboundView1 opens the camera dialog when clicked. These bound views fill slots 0–15 of
     * bindings. Slot 7 is not among them because the superclass keeps it as clCamera.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    /**
     * Receives the camera mirror text.
     */
    @NonNull
    private final android.widget.TextView mboundView10;
    /**
     * Clicking it opens the render mode dialog; it is hidden when isHideMediacodecRenderSetting is
     * true.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView11;
    /**
     * Receives the render mode text.
     */
    @NonNull
    private final android.widget.TextView mboundView12;
    /**
     * Clicking it opens the echo cancellation dialog.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView13;
    /**
     * Receives the echo cancellation text.
     */
    @NonNull
    private final android.widget.TextView mboundView14;
    /**
     * Clicking it opens the audio test screen.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView15;
    /**
     * Receives the preferred camera name.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Clicking it calls onCameraInfoClick.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView3;
    /**
     * Receives the viiCamSDKVersion string.
     */
    @NonNull
    private final android.widget.TextView mboundView4;
    /**
     * Its visibility follows isShowCameraInfo, the same as clCamera.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView5;
    /**
     * Receives the cameraPidAndVidInfo string.
     */
    @NonNull
    private final android.widget.TextView mboundView6;
    /**
     * Receives the fwVersion string.
     */
    @NonNull
    private final android.widget.TextView mboundView8;
    /**
     * Clicking it opens the video mirror dialog.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback6;
    /**
     * Each callback's field suffix is one more than the id it carries, from mCallback2 with id 1
     * up to mCallback7 with id 6. executeBindings attaches them, and _internalCallbackOnClick
     * switches on that id.
     */
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback3;

    /**
     * mapBindings walks the view tree under root and fills a 32-slot array: bound views by their
     * binding index, and the views in sViewsWithIds by id. The array then goes to the private
     * constructor.
     */
    public ActivityVideoSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private ActivityVideoSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 9 is the number of LiveData local field slots, 0 to 8, used by onFieldChange and
        // updateLiveDataRegistration.
        super(bindingComponent, root, 9
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[24]
            );
        // Each bound view is cast from its slot and its tag cleared. This starts with slot 7,
        // which the superclass holds as clCamera and which is also a visibility target.
        this.clCamera.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[9];
        this.mboundView9.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback6 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 5);
        mCallback2 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 1);
        mCallback5 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 4);
        mCallback4 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 3);
        mCallback7 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 6);
        mCallback3 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 2);
        // Replaces the all-ones starting value of mDirtyFlags with the single bit 0x400. The first
        // pass therefore reads every value and attaches the click listeners.
        invalidateAll();
    }

    /**
     * 0x400 is the full-refresh bit. Every per-value mask in executeBindings (0x601 through 0x700)
     * includes it, and it alone attaches the click listeners. Assigning it, rather than OR-ing it
     * in, drops other pending bits, which is harmless because this bit already covers them.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is set, including right after construction. executeBindings
     * clears the flags at its start.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only id 23 is accepted. For any other id nothing is stored and false is returned, telling
     * the caller the variable is not part of this layout. Null is accepted; an object of another
     * type makes the cast throw ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 23 is the id of the viewModel variable
        if (23 == variableId) {
            setViewModel((com.gartanix.mtalk.settings.VideoSettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x200 is in all nine per-value masks, so the next pass re-reads every LiveData from the
     * new model and moves each observer registration to it. With a null model, every LiveData slot
     * is unregistered. Texts become null, and unboxed values become false or 0, so the echo text
     * shows R.string.ptz_auto and the camera info views are GONE.
     */
    @Override
    public void setViewModel(@Nullable com.gartanix.mtalk.settings.VideoSettingsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        // Reports a change to the viewModel property, which uses the same id as setVariable.
        // requestRebind then schedules the pass.
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings, so
        // each case casts to the LiveData type registered in that slot. Returning true makes the
        // base class schedule a rebind. An unknown slot returns false and changes nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelEchoCancellationType((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelIsMediaCodecRender((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelPreferredCameraName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelCameraPidAndVidInfo((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelViiCamSDKVersion((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelFwVersion((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelIsShowCameraInfo((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeViewModelIsHideMediacodecRenderSetting((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeViewModelIsCameraMirror((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * A LiveData change is reported with BR._all, so only that value sets bit 0x1. The echo
     * cancellation text is then rebuilt in the next pass. Any other fieldId returns false.
     */
    private boolean onChangeViewModelEchoCancellationType(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelEchoCancellationType, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, bit 0x2: drives the render mode text of mboundView12.
     */
    private boolean onChangeViewModelIsMediaCodecRender(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsMediaCodecRender, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, bit 0x4: drives the camera name text of mboundView2.
     */
    private boolean onChangeViewModelPreferredCameraName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPreferredCameraName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, bit 0x8: drives the text of mboundView6.
     */
    private boolean onChangeViewModelCameraPidAndVidInfo(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCameraPidAndVidInfo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4, bit 0x10: drives the text of mboundView4.
     */
    private boolean onChangeViewModelViiCamSDKVersion(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelViiCamSDKVersion, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5, bit 0x20: drives the text of mboundView8.
     */
    private boolean onChangeViewModelFwVersion(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelFwVersion, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6, bit 0x40: drives the visibility of clCamera and mboundView5.
     */
    private boolean onChangeViewModelIsShowCameraInfo(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShowCameraInfo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7, bit 0x80: drives the visibility of mboundView11.
     */
    private boolean onChangeViewModelIsHideMediacodecRenderSetting(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsHideMediacodecRenderSetting, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8, bit 0x100: drives the mirror text of mboundView10.
     */
    private boolean onChangeViewModelIsCameraMirror(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsCameraMirror, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and reset happen under the lock, so a change arriving while views are
        // written sets a fresh bit for the next pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ViewModelIsMediaCodecRenderViewRenderModeEnhanceTextRenderModeStandard = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsMediaCodecRender = null;
        java.lang.String ViewModelPreferredCameraNameValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelCameraPidAndVidInfo = null;
        java.lang.String ViewModelCameraPidAndVidInfoValue = null;
        boolean ViewModelEchoCancellationTypeGetValueInt1 = false;
        int ViewModelEchoCancellationTypeGetValue = 0;
        androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelViiCamSDKVersion = null;
        java.lang.String ViewModelViiCamSDKVersionValue = null;
        boolean ViewModelEchoCancellationTypeGetValueInt0 = false;
        java.lang.Boolean ViewModelIsMediaCodecRenderValue = null;
        boolean ViewModelIsMediaCodecRenderGetValue = false;
        java.lang.String ViewModelIsCameraMirrorViewCamera_mirror_openViewGetResStringOpen = null;
        int ViewModelIsHideMediacodecRenderSettingViewVisibilityViewGONEViewVISIBLE = 0;
        java.lang.String ViewModelFwVersionValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsHideMediacodecRenderSetting = null;
        // Read once into a local, so the whole pass uses one model even if setViewModel runs
        // meanwhile.
        com.gartanix.mtalk.settings.VideoSettingsViewModel ViewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelEchoCancellationType = null;
        java.lang.Boolean ViewModelIsCameraMirrorValue = null;
        boolean ViewModelIsCameraMirrorGetValue = false;
        java.lang.String ViewModelEchoCancellationTypeGetValueInt0ViewPtz_auto = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelFwVersion = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPreferredCameraName = null;
        java.lang.String ViewModelEchoCancellationTypeGetValueViewGetRes = null;
        int ViewModelIsShowCameraInfoViewVisibilityViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsShowCameraInfo = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsCameraMirror = null;
        java.lang.Boolean ViewModelIsShowCameraInfoValue = null;
        boolean ViewModelIsShowCameraInfoGetValue = false;
        java.lang.Boolean ViewModelIsHideMediacodecRenderSettingValue = null;
        boolean ViewModelIsHideMediacodecRenderSettingGetValue = false;
        java.lang.Integer ViewModelEchoCancellationTypeValue = null;

        // 0x7ff covers the nine value bits plus 0x200 and 0x400. Bits above it are only added to
        // the local copy during this pass.
        if ((dirtyFlags & 0x7ffL) != 0) {
            // Runs for the echo cancellation bit 0x1, the model bit 0x200 or the refresh bit
            // 0x400.
            if ((dirtyFlags & 0x601L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.echoCancellationType
                        ViewModelEchoCancellationType = ViewModel.getEchoCancellationType();
                    }
                    // Registration runs even when the model or its LiveData is null. Passing null
                    // unregisters slot 0, so a replaced model stops triggering this binding.
                    updateLiveDataRegistration(0, ViewModelEchoCancellationType);


                    if (ViewModelEchoCancellationType != null) {
                        // read ViewModel.echoCancellationType.getValue()
                        ViewModelEchoCancellationTypeValue = ViewModelEchoCancellationType.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.echoCancellationType.getValue())
                    ViewModelEchoCancellationTypeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(ViewModelEchoCancellationTypeValue);



                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.echoCancellationType.getValue()) == 0
                    ViewModelEchoCancellationTypeGetValueInt0 = (ViewModelEchoCancellationTypeGetValue) == (0);
                // A null value unboxes to 0 and so takes the ptz_auto case. Any other value adds
                // 0x800 to the local flags, and only that bit lets the later check for 1 run.
                if((dirtyFlags & 0x601L) != 0) {
                    if(ViewModelEchoCancellationTypeGetValueInt0) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
            }
            // Render mode: true gives R.string.render_mode_enhance, while false or null gives
            // R.string.render_mode_standard, both read through mboundView12's resources.
            if ((dirtyFlags & 0x602L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.isMediaCodecRender
                        ViewModelIsMediaCodecRender = ViewModel.isMediaCodecRender();
                    }
                    updateLiveDataRegistration(1, ViewModelIsMediaCodecRender);


                    if (ViewModelIsMediaCodecRender != null) {
                        // read ViewModel.isMediaCodecRender.getValue()
                        ViewModelIsMediaCodecRenderValue = ViewModelIsMediaCodecRender.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.isMediaCodecRender.getValue())
                    ViewModelIsMediaCodecRenderGetValue = androidx.databinding.ViewDataBinding.safeUnbox(ViewModelIsMediaCodecRenderValue);

                if((dirtyFlags & 0x602L) != 0) {
                    if(ViewModelIsMediaCodecRenderGetValue) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.isMediaCodecRender.getValue()) ? @string/render_mode_enhance : @string/render_mode_standard
                    ViewModelIsMediaCodecRenderViewRenderModeEnhanceTextRenderModeStandard = ((ViewModelIsMediaCodecRenderGetValue) ? mboundView12.getResources().getString(R.string.render_mode_enhance) : mboundView12.getResources().getString(R.string.render_mode_standard));
            }
            // Plain strings pass straight through. A null model or LiveData leaves null, which
            // empties the TextView.
            if ((dirtyFlags & 0x604L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.preferredCameraName
                        ViewModelPreferredCameraName = ViewModel.getPreferredCameraName();
                    }
                    updateLiveDataRegistration(2, ViewModelPreferredCameraName);


                    if (ViewModelPreferredCameraName != null) {
                        // read ViewModel.preferredCameraName.getValue()
                        ViewModelPreferredCameraNameValue = ViewModelPreferredCameraName.getValue();
                    }
            }
            // Same pattern for slot 3, the PID and VID info shown in mboundView6.
            if ((dirtyFlags & 0x608L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.cameraPidAndVidInfo
                        ViewModelCameraPidAndVidInfo = ViewModel.getCameraPidAndVidInfo();
                    }
                    updateLiveDataRegistration(3, ViewModelCameraPidAndVidInfo);


                    if (ViewModelCameraPidAndVidInfo != null) {
                        // read ViewModel.cameraPidAndVidInfo.getValue()
                        ViewModelCameraPidAndVidInfoValue = ViewModelCameraPidAndVidInfo.getValue();
                    }
            }
            // Same pattern for slot 4, shown in mboundView4.
            if ((dirtyFlags & 0x610L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.viiCamSDKVersion
                        ViewModelViiCamSDKVersion = ViewModel.getViiCamSDKVersion();
                    }
                    updateLiveDataRegistration(4, ViewModelViiCamSDKVersion);


                    if (ViewModelViiCamSDKVersion != null) {
                        // read ViewModel.viiCamSDKVersion.getValue()
                        ViewModelViiCamSDKVersionValue = ViewModelViiCamSDKVersion.getValue();
                    }
            }
            // Same pattern for slot 5, shown in mboundView8.
            if ((dirtyFlags & 0x620L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.fwVersion
                        ViewModelFwVersion = ViewModel.getFwVersion();
                    }
                    updateLiveDataRegistration(5, ViewModelFwVersion);


                    if (ViewModelFwVersion != null) {
                        // read ViewModel.fwVersion.getValue()
                        ViewModelFwVersionValue = ViewModelFwVersion.getValue();
                    }
            }
            // True gives VISIBLE. False or null gives GONE, so clCamera and mboundView5 take no
            // space until the model reports true.
            if ((dirtyFlags & 0x640L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.isShowCameraInfo
                        ViewModelIsShowCameraInfo = ViewModel.isShowCameraInfo();
                    }
                    updateLiveDataRegistration(6, ViewModelIsShowCameraInfo);


                    if (ViewModelIsShowCameraInfo != null) {
                        // read ViewModel.isShowCameraInfo.getValue()
                        ViewModelIsShowCameraInfoValue = ViewModelIsShowCameraInfo.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.isShowCameraInfo.getValue())
                    ViewModelIsShowCameraInfoGetValue = androidx.databinding.ViewDataBinding.safeUnbox(ViewModelIsShowCameraInfoValue);

                if((dirtyFlags & 0x640L) != 0) {
                    if(ViewModelIsShowCameraInfoGetValue) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.isShowCameraInfo.getValue()) ? View.VISIBLE : View.GONE
                    ViewModelIsShowCameraInfoViewVisibilityViewVISIBLEViewGONE = ((ViewModelIsShowCameraInfoGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The sense is reversed here: true gives GONE for mboundView11, and false or null
            // leaves it VISIBLE.
            if ((dirtyFlags & 0x680L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.isHideMediacodecRenderSetting
                        ViewModelIsHideMediacodecRenderSetting = ViewModel.isHideMediacodecRenderSetting();
                    }
                    updateLiveDataRegistration(7, ViewModelIsHideMediacodecRenderSetting);


                    if (ViewModelIsHideMediacodecRenderSetting != null) {
                        // read ViewModel.isHideMediacodecRenderSetting.getValue()
                        ViewModelIsHideMediacodecRenderSettingValue = ViewModelIsHideMediacodecRenderSetting.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.isHideMediacodecRenderSetting.getValue())
                    ViewModelIsHideMediacodecRenderSettingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(ViewModelIsHideMediacodecRenderSettingValue);

                if((dirtyFlags & 0x680L) != 0) {
                    if(ViewModelIsHideMediacodecRenderSettingGetValue) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.isHideMediacodecRenderSetting.getValue()) ? View.GONE : View.VISIBLE
                    ViewModelIsHideMediacodecRenderSettingViewVisibilityViewGONEViewVISIBLE = ((ViewModelIsHideMediacodecRenderSettingGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Mirror text: true gives R.string.open, while false or null gives
            // R.string.camera_mirror_open.
            if ((dirtyFlags & 0x700L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.isCameraMirror
                        ViewModelIsCameraMirror = ViewModel.isCameraMirror();
                    }
                    updateLiveDataRegistration(8, ViewModelIsCameraMirror);


                    if (ViewModelIsCameraMirror != null) {
                        // read ViewModel.isCameraMirror.getValue()
                        ViewModelIsCameraMirrorValue = ViewModelIsCameraMirror.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.isCameraMirror.getValue())
                    ViewModelIsCameraMirrorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(ViewModelIsCameraMirrorValue);

                if((dirtyFlags & 0x700L) != 0) {
                    if(ViewModelIsCameraMirrorGetValue) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.isCameraMirror.getValue()) ? @string/open : @string/camera_mirror_open
                    ViewModelIsCameraMirrorViewCamera_mirror_openViewGetResStringOpen = ((ViewModelIsCameraMirrorGetValue) ? mboundView10.getResources().getString(R.string.open) : mboundView10.getResources().getString(R.string.camera_mirror_open));
            }
            // Reached only when the echo type was not 0, because 0x800 is set just in that case
            // earlier in this same pass. For a value of 0 the value computed here would not be
            // used.
            if ((dirtyFlags & 0x800L) != 0) {


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.echoCancellationType.getValue()) == 1
                    ViewModelEchoCancellationTypeGetValueInt1 = (ViewModelEchoCancellationTypeGetValue) == (1);
                if((dirtyFlags & 0x800L) != 0) {
                    if(ViewModelEchoCancellationTypeGetValueInt1) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.echoCancellationType.getValue()) == 1 ? @string/open : @string/camera_mirror_open
                    ViewModelEchoCancellationTypeGetValueViewGetRes = ((ViewModelEchoCancellationTypeGetValueInt1) ? mboundView14.getResources().getString(R.string.open) : mboundView14.getResources().getString(R.string.camera_mirror_open));
            }
            // Final echo text. Example with value 1: it is not 0, so 0x800 is set, the check for 1
            // passes, and the text is R.string.open. Value 2 fails both checks and gives
            // R.string.camera_mirror_open; value 0 or null gives R.string.ptz_auto.
            if ((dirtyFlags & 0x601L) != 0) {

                    // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.echoCancellationType.getValue()) == 0 ? @string/ptz_auto : (value == 1 ? @string/open : @string/camera_mirror_open)
                    ViewModelEchoCancellationTypeGetValueInt0ViewPtz_auto = ((ViewModelEchoCancellationTypeGetValueInt0) ? (mboundView14.getResources().getString(R.string.ptz_auto)) : (ViewModelEchoCancellationTypeGetValueViewGetRes));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x640L) != 0) {

            // Both views take the same visibility value.
            this.clCamera.setVisibility(ViewModelIsShowCameraInfoViewVisibilityViewVISIBLEViewGONE);
            this.mboundView5.setVisibility(ViewModelIsShowCameraInfoViewVisibilityViewVISIBLEViewGONE);
        }
        // Listeners are attached only on a full refresh. setViewModel alone does not re-attach
        // them, and does not need to, because each click reads mViewModel at the moment it
        // happens.
        if ((dirtyFlags & 0x400L) != 0) {

            this.mboundView1.setOnClickListener(mCallback2);
            this.mboundView11.setOnClickListener(mCallback5);
            this.mboundView13.setOnClickListener(mCallback6);
            this.mboundView15.setOnClickListener(mCallback7);
            this.mboundView3.setOnClickListener(mCallback3);
            this.mboundView9.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x700L) != 0) {

            // Written under the same 0x700 mask that built the string, so the text and the value
            // it came from stay paired.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, ViewModelIsCameraMirrorViewCamera_mirror_openViewGetResStringOpen);
        }
        if ((dirtyFlags & 0x680L) != 0) {

            this.mboundView11.setVisibility(ViewModelIsHideMediacodecRenderSettingViewVisibilityViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, ViewModelIsMediaCodecRenderViewRenderModeEnhanceTextRenderModeStandard);
        }
        // Uses the 0x601 mask, the same one that produced the combined echo string.
        if ((dirtyFlags & 0x601L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView14, ViewModelEchoCancellationTypeGetValueInt0ViewPtz_auto);
        }
        if ((dirtyFlags & 0x604L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, ViewModelPreferredCameraNameValue);
        }
        if ((dirtyFlags & 0x610L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, ViewModelViiCamSDKVersionValue);
        }
        if ((dirtyFlags & 0x608L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, ViewModelCameraPidAndVidInfoValue);
        }
        if ((dirtyFlags & 0x620L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, ViewModelFwVersionValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each listener in the constructor: 1 camera dialog
        // (mboundView1), 2 camera info (mboundView3), 3 video mirror (mboundView9), 4 render mode
        // (mboundView11), 5 echo cancellation (mboundView13), 6 audio test (mboundView15). A click
        // with no model set does nothing, and the clicked view is not passed on.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // ViewModel
                com.gartanix.mtalk.settings.VideoSettingsViewModel ViewModel = mViewModel;
                // ViewModel != null
                boolean ViewModelJavaLangObjectNull = false;



                ViewModelJavaLangObjectNull = (ViewModel) != (null);
                if (ViewModelJavaLangObjectNull) {



                    ViewModel.openCameraDialog();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // ViewModel
                com.gartanix.mtalk.settings.VideoSettingsViewModel ViewModel = mViewModel;
                // ViewModel != null
                boolean ViewModelJavaLangObjectNull = false;



                ViewModelJavaLangObjectNull = (ViewModel) != (null);
                if (ViewModelJavaLangObjectNull) {



                    ViewModel.openEchoCancellationDialog();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // ViewModel
                com.gartanix.mtalk.settings.VideoSettingsViewModel ViewModel = mViewModel;
                // ViewModel != null
                boolean ViewModelJavaLangObjectNull = false;



                ViewModelJavaLangObjectNull = (ViewModel) != (null);
                if (ViewModelJavaLangObjectNull) {



                    ViewModel.openRenderModeDialog();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // ViewModel
                com.gartanix.mtalk.settings.VideoSettingsViewModel ViewModel = mViewModel;
                // ViewModel != null
                boolean ViewModelJavaLangObjectNull = false;



                ViewModelJavaLangObjectNull = (ViewModel) != (null);
                if (ViewModelJavaLangObjectNull) {



                    ViewModel.openAudioTestUI();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // ViewModel
                com.gartanix.mtalk.settings.VideoSettingsViewModel ViewModel = mViewModel;
                // ViewModel != null
                boolean ViewModelJavaLangObjectNull = false;



                ViewModelJavaLangObjectNull = (ViewModel) != (null);
                if (ViewModelJavaLangObjectNull) {



                    ViewModel.openVideoMirrorDialog();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // ViewModel
                com.gartanix.mtalk.settings.VideoSettingsViewModel ViewModel = mViewModel;
                // ViewModel != null
                boolean ViewModelJavaLangObjectNull = false;



                ViewModelJavaLangObjectNull = (ViewModel) != (null);
                if (ViewModelJavaLangObjectNull) {



                    ViewModel.onCameraInfoClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

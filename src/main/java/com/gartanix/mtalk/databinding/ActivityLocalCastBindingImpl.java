/*
 * Keeps the local screen-cast layout in step with a LocalCastViewModel by watching five of its
 * StateFlows and updating only the views whose inputs changed. Changes come in through
 * setViewModel, invalidateAll or a flow emission routed into onFieldChange. Each of these sets a
 * bit in mDirtyFlags under the object lock and asks for a rebind. executeBindings then takes and
 * clears those bits, re-reads and re-registers every flow behind a set bit, and writes visibility,
 * text and click listeners to the views. Clicks from three views come back through
 * _internalCallbackOnClick, which forwards them to whichever view model is current at click time.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBindingKtx;

import com.gartanix.mtalk.R;

import kotlinx.coroutines.flow.MutableStateFlow;

public class ActivityLocalCastBindingImpl extends ActivityLocalCastBinding implements com.gartanix.mtalk.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts; sViewsWithIds gives the two views that have ids but no bound expression
     * fixed slots 6 and 7 in the array mapBindings fills, after the bound views in slots 0 to 5.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.surface_view, 6);
        sViewsWithIds.put(R.id.cursor_view, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Views only this class touches: mboundView2 shows the video info text, and mboundView3
     * receives the videoInfoClick listener.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.view.View mboundView3;
    // listeners
    private final android.view.View.OnClickListener mCallback13;
    private final android.view.View.OnClickListener mCallback14;
    private final android.view.View.OnClickListener mCallback12;

    public ActivityLocalCastBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight is the size of the slot array, one entry per view index 0 to 7 that the private
        // constructor reads back.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityLocalCastBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 passed up is the number of observable slots, matching registration ids 0 to 4 in
        // executeBindings and onFieldChange; each index must hold the view type it is cast to.
        super(bindingComponent, root, 5
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (com.gartanix.mtalk.cast.CursorView) bindings[7]
            , (org.webrtc.SurfaceViewRenderer) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.btnRoomScreen.setTag(null);
        this.btnScreenHangUp.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.tvShareScreenTip.setTag(null);
        // setRootTag tags the root with this binding once each bound view's own tag has been
        // cleared.
        setRootTag(root);
        // listeners
        mCallback13 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 2);
        // Each callback carries a source id that _internalCallbackOnClick switches on: 1 calls
        // videoInfoClick, 2 startRoomScreen and 3 hangup.
        mCallback14 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 3);
        mCallback12 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 1);
        // Schedules the first pass; with only the invalidate-all bit set, every mask in
        // executeBindings matches, so all views get their initial state and listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x40 is part of every mask executeBindings
                // tests and so already covers all other bits.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any flag being set until executeBindings takes the bits, e.g. right after
            // a flow emission.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 23 is the same property id setViewModel reports through notifyPropertyChanged; any other
        // id changes nothing and returns false, and a value of the wrong type under 23 fails the
        // cast.
        if (23 == variableId) {
            setViewModel((com.gartanix.mtalk.cast.LocalCastViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.gartanix.mtalk.cast.LocalCastViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 is in every per-flow mask, so a new view model forces all five flows to be
            // re-read and re-registered; a null view model makes every flag read false and every
            // text null.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot a flow was registered under in executeBindings, slot 0
        // isLocalScreen through slot 4 videoInfo; an unknown slot marks nothing and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsLocalScreen((MutableStateFlow<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelHuangBtnState((MutableStateFlow<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelTitle((MutableStateFlow<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelVideoInfosShow((MutableStateFlow<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelVideoInfo((MutableStateFlow<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsLocalScreen(MutableStateFlow<java.lang.Boolean> ViewModelIsLocalScreen, int fieldId) {
        // Only fieldId 0, a change of the flow's value, marks bit 0x1 and returns true to report
        // the binding dirty; the other four handlers do the same with 0x2, 0x4, 0x8 and 0x10.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHuangBtnState(MutableStateFlow<java.lang.Boolean> ViewModelHuangBtnState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(MutableStateFlow<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVideoInfosShow(MutableStateFlow<java.lang.Boolean> ViewModelVideoInfosShow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVideoInfo(MutableStateFlow<java.lang.String> ViewModelVideoInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits in one locked step means a change arriving while views are
        // being written sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MutableStateFlow<java.lang.Boolean> viewModelIsLocalScreen = null;
        MutableStateFlow<java.lang.Boolean> viewModelHuangBtnState = null;
        int viewModelVideoInfosShowViewVISIBLEViewGONE = 0;
        int btnRoomScreenVisibility = 0;
        com.gartanix.mtalk.cast.LocalCastViewModel viewModel = mViewModel;
        java.lang.String viewModelVideoInfoGetValue = null;
        java.lang.String viewModelTitleGetValue = null;
        java.lang.Boolean viewModelHuangBtnStateGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelHuangBtnState = false;
        MutableStateFlow<java.lang.Boolean> viewModelVideoInfosShow = null;
        int viewModelHuangBtnStateViewVISIBLEViewGONE = 0;
        MutableStateFlow<java.lang.String> viewModelTitle = null;
        MutableStateFlow<java.lang.String> viewModelVideoInfo = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsLocalScreen = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelVideoInfosShow = false;
        boolean showRoomScreen = false;

        // 0x7f covers all seven source bits; each inner mask is one flow bit plus 0x20 and 0x40,
        // e.g. 0x64 for title, 0x68 for videoInfosShow, 0x70 for videoInfo.
        if ((dirtyFlags & 0x7fL) != 0) {

            // isLocalScreen is also re-read for bit 0x2 because the room screen button depends on
            // both flags; with flags 0x2 alone this block and the 0x62 block run, while 0x64, 0x68
            // and 0x70 do not.
            if ((dirtyFlags & 0x63L) != 0) {
                    // read viewModel.isLocalScreen
                if (viewModel != null) {
                    viewModelIsLocalScreen = viewModel.isLocalScreen();
                }
                // Ties slot 0 to the current flow so its emissions reach onFieldChange as
                // localFieldId 0; passing null leaves the slot unwatched.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelIsLocalScreen);

                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLocalScreen.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsLocalScreen = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLocalScreen != null ? viewModelIsLocalScreen.getValue() : null);
                if((dirtyFlags & 0x63L) != 0) {
                    // Bit 0x1000, set only when isLocalScreen is true, is what triggers the
                    // huangBtnState read after the main block.
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsLocalScreen) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
            }

            if ((dirtyFlags & 0x62L) != 0) {
                    // read viewModel.huangBtnState
                if (viewModel != null) {
                    viewModelHuangBtnState = viewModel.getHuangBtnState();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelHuangBtnState);

                if (viewModelHuangBtnState != null) {
                    // read viewModel.huangBtnState.getValue()
                    viewModelHuangBtnStateGetValue = viewModelHuangBtnState.getValue();
                }
                    // safeUnbox turns a null flow or null value into false, so with no view model
                    // the hang-up button and tip text are GONE.
                    androidxDatabindingViewDataBindingSafeUnboxViewModelHuangBtnState = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHuangBtnStateGetValue);
                if((dirtyFlags & 0x62L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelHuangBtnState) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.huangBtnState.getValue()) ? View.VISIBLE : View.GONE
                    viewModelHuangBtnStateViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelHuangBtnState) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            if ((dirtyFlags & 0x64L) != 0) {

                    // read viewModel.title
                if (viewModel != null) {
                    viewModelTitle = viewModel.getTitle();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 2, viewModelTitle);

                if (viewModelTitle != null) {
                    // read viewModel.title.getValue()
                    viewModelTitleGetValue = viewModelTitle.getValue();
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    // read viewModel.videoInfosShow
                if (viewModel != null) {
                    viewModelVideoInfosShow = viewModel.getVideoInfosShow();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 3, viewModelVideoInfosShow);

                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.videoInfosShow.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelVideoInfosShow = androidx.databinding.ViewDataBinding.safeUnbox(viewModelVideoInfosShow != null ? viewModelVideoInfosShow.getValue() : null);
                if((dirtyFlags & 0x68L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelVideoInfosShow) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.videoInfosShow.getValue()) ? View.VISIBLE : View.GONE
                    viewModelVideoInfosShowViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelVideoInfosShow) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    // read viewModel.videoInfo
                if (viewModel != null) {
                    viewModelVideoInfo = viewModel.getVideoInfo();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 4, viewModelVideoInfo);

                if (viewModelVideoInfo != null) {
                    // read viewModel.videoInfo.getValue()
                    viewModelVideoInfoGetValue = viewModelVideoInfo.getValue();
                }
            }
        }

        // huangBtnState is only read for the room screen button while isLocalScreen is true
        boolean huangBtnStateForRoomScreen = false;
        // Runs only when isLocalScreen is true, and is needed because with flags 0x1 alone the
        // 0x62 block is skipped and huangBtnState would otherwise not be read. Example: both flags
        // true give showRoomScreen true and the button VISIBLE; isLocalScreen false skips this
        // block and leaves the button GONE whatever huangBtnState holds.
        if ((dirtyFlags & 0x1000L) != 0) {

                // read viewModel.huangBtnState
            if (viewModel != null) {
                viewModelHuangBtnState = viewModel.getHuangBtnState();
            }
            ViewDataBindingKtx.updateStateFlowRegistration(this, 1, viewModelHuangBtnState);

            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.huangBtnState.getValue())
            huangBtnStateForRoomScreen = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHuangBtnState != null ? viewModelHuangBtnState.getValue() : viewModelHuangBtnStateGetValue);
        }
        if ((dirtyFlags & 0x63L) != 0) {

            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLocalScreen.getValue()) ? androidx.databinding.ViewDataBinding.safeUnbox(viewModel.huangBtnState.getValue()) : false
            showRoomScreen = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsLocalScreen) ? (huangBtnStateForRoomScreen) : false);
            if((dirtyFlags & 0x63L) != 0) {
                if(showRoomScreen) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                btnRoomScreenVisibility = ((showRoomScreen) ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        if ((dirtyFlags & 0x63L) != 0) {

            // Written whenever isLocalScreen, huangBtnState or the view model changes, since the
            // button's visibility is the AND of both flags.
            this.btnRoomScreen.setVisibility(btnRoomScreenVisibility);
        }
        // Listeners are attached only on invalidate-all passes; they read mViewModel when clicked,
        // so a new view model needs no reattachment.
        if ((dirtyFlags & 0x40L) != 0) {

            this.btnRoomScreen.setOnClickListener(mCallback13);
            this.btnScreenHangUp.setOnClickListener(mCallback14);
            this.mboundView3.setOnClickListener(mCallback12);
        }
        // Hang-up button and tip share one visibility taken from huangBtnState alone, whatever
        // isLocalScreen holds.
        if ((dirtyFlags & 0x62L) != 0) {

            this.btnScreenHangUp.setVisibility(viewModelHuangBtnStateViewVISIBLEViewGONE);
            this.tvShareScreenTip.setVisibility(viewModelHuangBtnStateViewVISIBLEViewGONE);
        }
        // mboundView2's text and visibility come from separate flows, each written only under its
        // own bit, so a change to one never resets the other.
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelVideoInfoGetValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.mboundView2.setVisibility(viewModelVideoInfosShowViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvShareScreenTip, viewModelTitleGetValue);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.gartanix.mtalk.cast.LocalCastViewModel viewModel = mViewModel;
        // mViewModel is read once into a local so a concurrent setViewModel can't switch models
        // mid-call; with no view model a click does nothing, and an unknown source id falls
        // through.
        switch (sourceId) {
            case 1: {
                if (viewModel != null) {
                    viewModel.videoInfoClick();
                }
                break;
            }
            case 2: {
                if (viewModel != null) {
                    viewModel.startRoomScreen();
                }
                break;
            }
            case 3: {
                if (viewModel != null) {
                    viewModel.hangup();
                }
                break;
            }
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isLocalScreen
        flag 1 (0x2L): viewModel.huangBtnState
        flag 2 (0x4L): viewModel.title
        flag 3 (0x8L): viewModel.videoInfosShow
        flag 4 (0x10L): viewModel.videoInfo
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): invalidate all
    flag mapping end*/
}

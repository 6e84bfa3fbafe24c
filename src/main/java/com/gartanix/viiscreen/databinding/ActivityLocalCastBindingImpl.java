/*
 * Connects the local-cast screen's views to a LocalCastViewModel. Five StateFlows from the view
 * model drive button visibility and two text views, and four click listeners forward taps to
 * view-model methods. Each source owns a bit in mDirtyFlags: isLocalScreen 0x1, huangBtnState 0x2,
 * title 0x4, videoInfosShow 0x8, videoInfo 0x10, a new view model 0x20 and a full invalidate 0x40.
 * setViewModel, invalidateAll and flow emissions (through onFieldChange) set bits and request a
 * rebind. executeBindings then takes and clears the bits under the object lock, rereads only the
 * flagged values, re-registers those flows and writes only the views they affect.
 */
package com.gartanix.viiscreen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import com.gartanix.viiscreen.BR;
import com.gartanix.viiscreen.R;

import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Implements the click-listener interface so that each of the four listener objects, built with a
 * numeric id, calls back into _internalCallbackOnClick with that id.
 */
public class ActivityLocalCastBindingImpl extends ActivityLocalCastBinding implements com.gartanix.viiscreen.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists views that are found by id rather than by a binding tag; the numbers are their
        // slots in the array mapBindings fills, matching bindings[6] and bindings[7] in the
        // constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.surface_view, 6);
        sViewsWithIds.put(R.id.cursor_view, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * bindings[3]; its text comes from videoInfo and its visibility from videoInfosShow.
     */
    @NonNull
    private final android.widget.TextView titleView;
    /**
     * bindings[4]; it has no bound value, only the click listener that calls videoInfoClick.
     */
    @NonNull
    private final android.view.View overlayView;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener callback4;
    /**
     * Listener ids route as follows: 1 is the root layout calling click, 2 is the hang-up button
     * calling hangup, 3 is the overlay calling videoInfoClick, and 4 is the room-screen button
     * calling startRoomScreen.
     */
    @Nullable
    private final android.view.View.OnClickListener callback2;
    @Nullable
    private final android.view.View.OnClickListener callback3;
    @Nullable
    private final android.view.View.OnClickListener callback1;

    public ActivityLocalCastBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills an array of 8 slots, one per tagged
        // or id-listed view, which the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityLocalCastBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observed local fields, ids 0 to 4, one per StateFlow registered
        // in executeBindings; each cast takes a superclass view out of its slot.
        super(bindingComponent, root, 5
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[2]
            , (com.gartanix.viiscreen.cast.CursorView) bindings[7]
            , (org.webrtc.SurfaceViewRenderer) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        // Clears the tag that marked each view for binding lookup, leaving the view's tag empty.
        this.btnRoomScreen.setTag(null);
        this.btnScreenHangUp.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (android.widget.TextView) bindings[3];
        this.titleView.setTag(null);
        this.overlayView = (android.view.View) bindings[4];
        this.overlayView.setTag(null);
        this.tvShareScreenTip.setTag(null);
        // Stores this binding on the root view, where the library's per-view binding lookup finds
        // it.
        setRootTag(root);
        // listeners
        callback4 = new com.gartanix.viiscreen.generated.callback.OnClickListener(this, 4);
        // Each listener is built once here and reused; its number arrives as sourceId in
        // _internalCallbackOnClick.
        callback2 = new com.gartanix.viiscreen.generated.callback.OnClickListener(this, 2);
        callback3 = new com.gartanix.viiscreen.generated.callback.OnClickListener(this, 3);
        callback1 = new com.gartanix.viiscreen.generated.callback.OnClickListener(this, 1);
        // Overwrites the field's initial all-ones value with 0x40 and schedules the first bind, so
        // the first executeBindings runs every block, including listener attachment.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writers and the bind pass touch mDirtyFlags only while holding this object's lock.
        synchronized(this) {
                // Assigns rather than ORs, because 0x40 falls inside every mask executeBindings
                // tests (0x63, 0x62, 0x64, 0x68, 0x70 and 0x40), which makes any other pending bit
                // redundant.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including one onFieldChange set after the last pass, means a bind is
            // still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.viewModel is accepted; any other id returns false so the caller knows the value
        // was not applied, and a value of another type fails the cast with ClassCastException.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.gartanix.viiscreen.LocalCastViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.gartanix.viiscreen.LocalCastViewModel ViewModel) {
        // The field is written before the bit is set, so the pass requested below reads the new
        // model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20 lies in every value mask (0x63 through 0x70) but is not 0x40, so all five flows
            // are re-registered and reread while the listeners are not reattached.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateStateFlowRegistration; returning true tells the
        // library to schedule a rebind, and an unknown slot returns false.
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
        // Only a change reported with the whole-object id BR._all marks the bit; any other fieldId
        // leaves the flags alone and returns false, so no rebind follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 also reruns the isLocalScreen block, because the 0x63 mask includes it.
     */
    private boolean onChangeViewModelHuangBtnState(MutableStateFlow<java.lang.Boolean> ViewModelHuangBtnState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 reaches only the tip text.
     */
    private boolean onChangeViewModelTitle(MutableStateFlow<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 reaches only titleView's visibility.
     */
    private boolean onChangeViewModelVideoInfosShow(MutableStateFlow<java.lang.Boolean> ViewModelVideoInfosShow, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 reaches only titleView's text.
     */
    private boolean onChangeViewModelVideoInfo(MutableStateFlow<java.lang.String> ViewModelVideoInfo, int fieldId) {
        if (fieldId == BR._all) {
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
        // Taking a snapshot and clearing it under the lock means a change that arrives mid-pass
        // sets fresh bits for the next pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults (null, false, 0) are what later steps see when the block that would
        // compute them is skipped; huangBtnStateViewModelGetValue2 relies on this and stays false
        // whenever isLocalScreen is false.
        java.lang.Boolean huangBtnStateViewModelGetValue = null;
        int huangBtnStateViewModelGetValueViewVISIBLEViewGONE = 0;
        java.lang.String titleViewModel = null;
        int viewModelHuangBtnStateViewModelGetValueBtnRoomScreenVisibilityBtnRoomScreenViewVISIBLEBtnRoomScreenViewGONE = 0;
        int viewModelVideoInfosShowViewModelGetValueViewTitleViewVISIBLEViewTitleViewGONE = 0;
        boolean huangBtnStateViewModelGetValue1 = false;
        java.lang.String videoInfoViewModel = null;
        com.gartanix.viiscreen.LocalCastViewModel viewModel = mViewModel;
        boolean isLocalScreenViewModelGetValue1 = false;
        boolean isLocalScreenViewModelGetValueHuangBtnStateViewModelGetValueBooleanFalse = false;
        MutableStateFlow<java.lang.Boolean> huangBtnStateViewModel = null;
        boolean huangBtnStateViewModelGetValue2 = false;

        // 0x7f covers all seven source bits; with none of them set, only the conditional writes at
        // the end are checked.
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x63L) != 0) {
                MutableStateFlow<java.lang.Boolean> isLocalScreenViewModel = null;
                java.lang.Boolean isLocalScreenViewModelGetValue = null;

                if (viewModel != null) {
                    // read viewModel.isLocalScreen()
                    isLocalScreenViewModel = viewModel.isLocalScreen();
                }
                // Registers this binding on the current flow in slot 0, replacing any earlier flow
                // there, so its emissions come back through onFieldChange(0, …); a null flow (no
                // view model) leaves the slot unobserved, and safeUnbox then yields false.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, isLocalScreenViewModel);


                if (isLocalScreenViewModel != null) {
                    // read viewModel.isLocalScreen().getValue()
                    isLocalScreenViewModelGetValue = isLocalScreenViewModel.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLocalScreen().getValue())
                isLocalScreenViewModelGetValue1 = ViewDataBinding.safeUnbox(isLocalScreenViewModelGetValue);
            // 0x1000 marks the true branch, so the block below reads huangBtnState for the
            // room-screen button.
            if((dirtyFlags & 0x63L) != 0) {
                if(isLocalScreenViewModelGetValue1) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            }
        // Runs on a new model, on a full invalidate or on a huangBtnState change, but not when
        // only isLocalScreen changed.
        if ((dirtyFlags & 0x62L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getHuangBtnState()
                    huangBtnStateViewModel = viewModel.getHuangBtnState();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, huangBtnStateViewModel);


                if (huangBtnStateViewModel != null) {
                    // read viewModel.getHuangBtnState().getValue()
                    huangBtnStateViewModelGetValue = huangBtnStateViewModel.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getHuangBtnState().getValue())
                huangBtnStateViewModelGetValue1 = ViewDataBinding.safeUnbox(huangBtnStateViewModelGetValue);
            // true gives View.VISIBLE for the hang-up button and the tip text; false or null gives
            // View.GONE, which also removes them from layout.
            if((dirtyFlags & 0x62L) != 0) {
                if(huangBtnStateViewModelGetValue1) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }


            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getHuangBtnState().getValue()) ? View.VISIBLE : View.GONE
            huangBtnStateViewModelGetValueViewVISIBLEViewGONE = ((huangBtnStateViewModelGetValue1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The title string is copied as is; a null value or null model leaves the tip text null.
        if ((dirtyFlags & 0x64L) != 0) {
                MutableStateFlow<java.lang.String> titleViewModel1 = null;
                java.lang.String titleViewModelGetValue = null;

                if (viewModel != null) {
                    // read viewModel.getTitle()
                    titleViewModel1 = viewModel.getTitle();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 2, titleViewModel1);


                if (titleViewModel1 != null) {
                    // read viewModel.getTitle().getValue()
                    titleViewModelGetValue = titleViewModel1.getValue();
                }


                // read viewModel.getTitle().getValue()
                titleViewModel = titleViewModelGetValue;
        }
        if ((dirtyFlags & 0x68L) != 0) {
                MutableStateFlow<java.lang.Boolean> videoInfosShowViewModel = null;
                java.lang.Boolean videoInfosShowViewModelGetValue = null;
                boolean videoInfosShowViewModelGetValue1 = false;

                if (viewModel != null) {
                    // read viewModel.getVideoInfosShow()
                    videoInfosShowViewModel = viewModel.getVideoInfosShow();
                }
                // Slot 3 is observed the same way as slot 0; a null value unboxes to false, which
                // hides titleView.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 3, videoInfosShowViewModel);


                if (videoInfosShowViewModel != null) {
                    // read viewModel.getVideoInfosShow().getValue()
                    videoInfosShowViewModelGetValue = videoInfosShowViewModel.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getVideoInfosShow().getValue())
                videoInfosShowViewModelGetValue1 = ViewDataBinding.safeUnbox(videoInfosShowViewModelGetValue);
            if((dirtyFlags & 0x68L) != 0) {
                if(videoInfosShowViewModelGetValue1) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }


            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getVideoInfosShow().getValue()) ? View.VISIBLE : View.GONE
            viewModelVideoInfosShowViewModelGetValueViewTitleViewVISIBLEViewTitleViewGONE = ((videoInfosShowViewModelGetValue1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x70L) != 0) {
                MutableStateFlow<java.lang.String> videoInfoViewModel1 = null;
                java.lang.String videoInfoViewModelGetValue = null;

                if (viewModel != null) {
                    // read viewModel.getVideoInfo()
                    videoInfoViewModel1 = viewModel.getVideoInfo();
                }
                // Slot 4 feeds titleView's text, not the tip text.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 4, videoInfoViewModel1);


                if (videoInfoViewModel1 != null) {
                    // read viewModel.getVideoInfo().getValue()
                    videoInfoViewModelGetValue = videoInfoViewModel1.getValue();
                }


                // read viewModel.getVideoInfo().getValue()
                videoInfoViewModel = videoInfoViewModelGetValue;
        }
        }
        // the hang-up state only matters for the room screen button while sharing the local screen
        if ((dirtyFlags & 0x1000L) != 0) {

                // This block must run even when only 0x1 changed, because the 0x62 block was
                // skipped then. For example, with dirty bits 0x1, isLocalScreen turning true and
                // huangBtnState true, 0x1000 is set above, this block reads true, and the
                // room-screen button becomes VISIBLE.
                if (viewModel != null) {
                    // read viewModel.getHuangBtnState()
                    huangBtnStateViewModel = viewModel.getHuangBtnState();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, huangBtnStateViewModel);


                if (huangBtnStateViewModel != null) {
                    // read viewModel.getHuangBtnState().getValue()
                    huangBtnStateViewModelGetValue = huangBtnStateViewModel.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getHuangBtnState().getValue())
                huangBtnStateViewModelGetValue2 = ViewDataBinding.safeUnbox(huangBtnStateViewModelGetValue);
        }
        // With isLocalScreen false, the result is false whatever huangBtnState holds, so the
        // room-screen button is GONE.
        if ((dirtyFlags & 0x63L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLocalScreen().getValue()) ? androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getHuangBtnState().getValue()) : false
                isLocalScreenViewModelGetValueHuangBtnStateViewModelGetValueBooleanFalse = ((isLocalScreenViewModelGetValue1) ? (huangBtnStateViewModelGetValue2) : (false));
            if((dirtyFlags & 0x63L) != 0) {
                if(isLocalScreenViewModelGetValueHuangBtnStateViewModelGetValueBooleanFalse) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


            // read (androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLocalScreen().getValue()) ? androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getHuangBtnState().getValue()) : false) ? View.VISIBLE : View.GONE
            viewModelHuangBtnStateViewModelGetValueBtnRoomScreenVisibilityBtnRoomScreenViewVISIBLEBtnRoomScreenViewGONE = ((isLocalScreenViewModelGetValueHuangBtnStateViewModelGetValueBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Reapplied whenever either flow or the model changes, since 0x63 includes both flow bits.
        if ((dirtyFlags & 0x63L) != 0) {

            this.btnRoomScreen.setVisibility(viewModelHuangBtnStateViewModelGetValueBtnRoomScreenVisibilityBtnRoomScreenViewVISIBLEBtnRoomScreenViewGONE);
        }
        // Listeners are attached only on a full invalidate; they read mViewModel at tap time, so a
        // new model needs no reattachment.
        if ((dirtyFlags & 0x40L) != 0) {

            this.btnRoomScreen.setOnClickListener(callback4);
            this.btnScreenHangUp.setOnClickListener(callback2);
            this.rootLayout.setOnClickListener(callback1);
            this.overlayView.setOnClickListener(callback3);
        }
        // The hang-up button and the tip text always share one visibility value.
        if ((dirtyFlags & 0x62L) != 0) {

            this.btnScreenHangUp.setVisibility(huangBtnStateViewModelGetValueViewVISIBLEViewGONE);
            this.tvShareScreenTip.setVisibility(huangBtnStateViewModelGetValueViewVISIBLEViewGONE);
            }
        if ((dirtyFlags & 0x70L) != 0) {

            // titleView shows videoInfo, not title.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, videoInfoViewModel);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.titleView.setVisibility(viewModelVideoInfosShowViewModelGetValueViewTitleViewVISIBLEViewTitleViewGONE);
            }
        if ((dirtyFlags & 0x64L) != 0) {

            // The tip text shows title.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvShareScreenTip, titleViewModel);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number each listener was built with in the constructor.
        switch(sourceId) {
            // mViewModel is read once into a local, so the null check and the call use the same
            // object; with no model set, the tap does nothing.
            case 4: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.viiscreen.LocalCastViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.startRoomScreen();
                }
                break;
            }
            // The hang-up button uses the same single-read null guard.
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.viiscreen.LocalCastViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.hangup();
                }
                break;
            }
            // The overlay view uses the same single-read null guard.
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.viiscreen.LocalCastViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.videoInfoClick();
                }
                break;
            }
            // The root layout's click uses the same single-read null guard.
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.viiscreen.LocalCastViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.click();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

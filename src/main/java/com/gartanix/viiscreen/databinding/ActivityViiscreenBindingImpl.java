/*
 * Binds a ScreenViewModel to a screen made of six tab buttons, six included sub-screens, a seventh
 * button, a constraint Group and four text views, and keeps them in step with the view model's
 * LiveData values. Setters and LiveData change callbacks only set bits in mDirtyFlags and request
 * a rebind. executeBindings later copies and clears those bits and updates only the views whose
 * masks match. The selected tab index decides which button gets a true selection flag and which
 * one included sub-screen is visible; the included bindings are invalidated, given the lifecycle
 * owner and executed along with this one. Clicks and focus changes come back through numbered
 * callback ids and are forwarded to the view model as tab indexes 0 to 5, or to openByomSetting.
 */
package com.gartanix.viiscreen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gartanix.viiscreen.BR;

/**
 * Each instance owns one inflated layout. Views that mapBindings finds are handed to the
 * superclass fields or kept here. This class is also the target of the click and focus wrappers it
 * builds, which call back into _internalCallbackOnClick and _internalCallbackOnFocusChange with
 * their source id.
 */
public class ActivityViiscreenBindingImpl extends ActivityViiscreenBinding implements com.gartanix.viiscreen.generated.callback.OnClickListener.Listener, com.gartanix.viiscreen.generated.callback.OnFocusChangeListener.Listener {

    /**
     * Describes the layouts included directly inside the root view (slot 0). Each name is paired
     * by position with a slot in the 25-entry bindings array and a layout resource:
     * include_soft_screen lands in slot 13 and include_multi_screen in slot 18.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to bindings-array slots 19 to 24, for views that the private constructor
     * passes to the superclass by index, such as iv_back into slot 24.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 25 must match the array length given to mapBindings, because the highest slot
        // used anywhere is 24.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(25);
        sIncludes.setIncludes(0, 
            new String[] {"include_soft_screen", "include_webpage_screen", "include_pc_phone_screen", "include_usb_dongle_screen", "include_meeting_screen", "include_multi_screen"},
            new int[] {13, 14, 15, 16, 17, 18},
            new int[] {com.gartanix.viiscreen.R.layout.include_soft_screen, com.gartanix.viiscreen.R.layout.include_webpage_screen,
                com.gartanix.viiscreen.R.layout.include_pc_phone_screen, com.gartanix.viiscreen.R.layout.include_usb_dongle_screen,
                com.gartanix.viiscreen.R.layout.include_meeting_screen, com.gartanix.viiscreen.R.layout.include_multi_screen});
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 19 and 21 reach the superclass as plain Views, and slots 20, 22 and 23 as
        // TextViews.
        sViewsWithIds.put(com.gartanix.viiscreen.R.id.view7, 19);
        sViewsWithIds.put(com.gartanix.viiscreen.R.id.textView54, 20);
        sViewsWithIds.put(com.gartanix.viiscreen.R.id.view6, 21);
        sViewsWithIds.put(com.gartanix.viiscreen.R.id.textView56, 22);
        sViewsWithIds.put(com.gartanix.viiscreen.R.id.textView58, 23);
        sViewsWithIds.put(com.gartanix.viiscreen.R.id.iv_back, 24);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Binding of the first included layout, from slot 13, which is visible only when the selected
     * tab index is 0. The six include fields follow tab order 0 to 5 through slots 13 to 18.
     */
    @NonNull
    private final com.gartanix.viiscreen.databinding.IncludeSoftScreenBinding mboundView01;
    @NonNull
    private final com.gartanix.viiscreen.databinding.IncludeWebpageScreenBinding mboundView02;
    @NonNull
    private final com.gartanix.viiscreen.databinding.IncludePcPhoneScreenBinding mboundView03;
    @NonNull
    private final com.gartanix.viiscreen.databinding.IncludeUsbDongleScreenBinding mboundView04;
    @NonNull
    private final com.gartanix.viiscreen.databinding.IncludeMeetingScreenBinding mboundView05;
    @NonNull
    private final com.gartanix.viiscreen.databinding.IncludeMultiScreenBinding mboundView06;
    /**
     * Button from slot 12 that the superclass does not store. Its click goes to openByomSetting
     * through mCallback17, and it has no focus listener.
     */
    @NonNull
    private final android.widget.Button mboundView12;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    /**
     * Each listener field wraps this binding with a source id, and the number in a field's name is
     * the id plus 4 (mCallback11 carries id 7). Odd ids are clicks and even ids are focus changes.
     * Ids 2k-1 and 2k belong to tab index k-1, and id 13 is the seventh button's click.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnFocusChangeListener mCallback6;
    @Nullable
    private final android.view.View.OnFocusChangeListener mCallback16;
    @Nullable
    private final android.view.View.OnFocusChangeListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnFocusChangeListener mCallback8;
    @Nullable
    private final android.view.View.OnFocusChangeListener mCallback14;
    @Nullable
    private final android.view.View.OnFocusChangeListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    /**
     * mapBindings walks the root view and fills a 25-entry array, placing tagged views, included
     * bindings (per sIncludes) and id-matched views (per sViewsWithIds) at their slots.
     */
    public ActivityViiscreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled bindings array. Every slot number read here must agree with sIncludes
     * and sViewsWithIds, or a cast will fail or pick the wrong view.
     */
    private ActivityViiscreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the count of observable local fields, matching the LiveData slots 0 to 5 used
        // by updateLiveDataRegistration and onFieldChange. The casts that follow must keep the
        // superclass constructor's parameter order.
        super(bindingComponent, root, 6
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (androidx.constraintlayout.widget.Group) bindings[11]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[21]
            , (android.view.View) bindings[19]
            );
        // Clearing each bound view's tag removes the layout tag that mapBindings used to find that
        // view.
        this.button.setTag(null);
        this.button2.setTag(null);
        this.button3.setTag(null);
        this.button4.setTag(null);
        this.button5.setTag(null);
        this.button6.setTag(null);
        this.group.setTag(null);
        // The root ConstraintLayout always sits in slot 0.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.gartanix.viiscreen.databinding.IncludeSoftScreenBinding) bindings[13];
        // Registering each included binding as contained links it to this binding, so a rebind it
        // requests is routed through this one.
        setContainedBinding(this.mboundView01);
        this.mboundView02 = (com.gartanix.viiscreen.databinding.IncludeWebpageScreenBinding) bindings[14];
        setContainedBinding(this.mboundView02);
        this.mboundView03 = (com.gartanix.viiscreen.databinding.IncludePcPhoneScreenBinding) bindings[15];
        setContainedBinding(this.mboundView03);
        this.mboundView04 = (com.gartanix.viiscreen.databinding.IncludeUsbDongleScreenBinding) bindings[16];
        setContainedBinding(this.mboundView04);
        this.mboundView05 = (com.gartanix.viiscreen.databinding.IncludeMeetingScreenBinding) bindings[17];
        setContainedBinding(this.mboundView05);
        this.mboundView06 = (com.gartanix.viiscreen.databinding.IncludeMultiScreenBinding) bindings[18];
        setContainedBinding(this.mboundView06);
        this.mboundView12 = (android.widget.Button) bindings[12];
        this.mboundView12.setTag(null);
        this.textView12.setTag(null);
        this.textView55.setTag(null);
        this.textView57.setTag(null);
        this.textView59.setTag(null);
        // Ties this binding to the root view, so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // listeners
        mCallback15 = new com.gartanix.viiscreen.generated.callback.OnClickListener(this, 11);
        mCallback11 = new com.gartanix.viiscreen.generated.callback.OnClickListener(this, 7);
        mCallback6 = new com.gartanix.viiscreen.generated.callback.OnFocusChangeListener(this, 2);
        mCallback16 = new com.gartanix.viiscreen.generated.callback.OnFocusChangeListener(this, 12);
        mCallback12 = new com.gartanix.viiscreen.generated.callback.OnFocusChangeListener(this, 8);
        mCallback9 = new com.gartanix.viiscreen.generated.callback.OnClickListener(this, 5);
        mCallback5 = new com.gartanix.viiscreen.generated.callback.OnClickListener(this, 1);
        mCallback17 = new com.gartanix.viiscreen.generated.callback.OnClickListener(this, 13);
        mCallback13 = new com.gartanix.viiscreen.generated.callback.OnClickListener(this, 9);
        mCallback8 = new com.gartanix.viiscreen.generated.callback.OnFocusChangeListener(this, 4);
        mCallback14 = new com.gartanix.viiscreen.generated.callback.OnFocusChangeListener(this, 10);
        mCallback10 = new com.gartanix.viiscreen.generated.callback.OnFocusChangeListener(this, 6);
        mCallback7 = new com.gartanix.viiscreen.generated.callback.OnClickListener(this, 3);
        // Leaves the dirty bits at 0x80 and schedules the first binding pass, so every view gets
        // its first values.
        invalidateAll();
    }

    /**
     * Assigning 0x80 outright, instead of OR-ing it in, is enough because every mask tested in
     * executeBindings contains 0x80. The next pass therefore recomputes all views and reattaches
     * the listeners. The included bindings are invalidated before the rebind request.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        mboundView01.invalidateAll();
        mboundView02.invalidateAll();
        mboundView03.invalidateAll();
        mboundView04.invalidateAll();
        mboundView05.invalidateAll();
        mboundView06.invalidateAll();
        // requestRebind schedules executeBindings instead of running it at once, so several
        // invalidations made before the pass runs are handled by one pass.
        requestRebind();
    }

    /**
     * Returns true if this binding has any dirty bit or any included binding has pending work,
     * stopping at the first hit. The own flags are read under the same lock that the setters write
     * under.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        if (mboundView02.hasPendingBindings()) {
            return true;
        }
        if (mboundView03.hasPendingBindings()) {
            return true;
        }
        if (mboundView04.hasPendingBindings()) {
            return true;
        }
        if (mboundView05.hasPendingBindings()) {
            return true;
        }
        if (mboundView06.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only the id BR.viewModel is accepted. Any other id leaves the state untouched and returns
     * false, so the caller can tell that the variable was not used. A value of another type fails
     * the cast with ClassCastException, and null is passed on as a null view model.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.gartanix.viiscreen.ScreenViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Flag 0x40 is part of every value mask (0xc0, 0xc1, 0xc2, 0xc4, 0xc8, 0xd0, 0xe0). The next
     * pass therefore rereads all six LiveData getters and moves the registrations onto the new
     * view model's LiveData. The flag is not in the listener mask 0x80, so listeners are not
     * reattached.
     */
    @Override
    public void setViewModel(@Nullable com.gartanix.viiscreen.ScreenViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        // notifyPropertyChanged tells observers of this binding's viewModel property about the
        // change before the pass is scheduled.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * LiveData observation in this binding and its includes follows the given owner's lifecycle,
     * which is why each include receives the same owner.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
        mboundView02.setLifecycleOwner(lifecycleOwner);
        mboundView03.setLifecycleOwner(lifecycleOwner);
        mboundView04.setLifecycleOwner(lifecycleOwner);
        mboundView05.setLifecycleOwner(lifecycleOwner);
        mboundView06.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when an observed LiveData in local slot 0 to 5 changes. The slot is the one passed to
     * updateLiveDataRegistration, and the matching handler sets dirty bit 1 << slot. Returning
     * true asks for a rebind, and an unknown slot returns false. Example: wifiApSsid in slot 4
     * sets 0x10, which only mask 0xd0 tests, so the next pass refreshes just textView57.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelSelectedTabIndex((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelWifiSsid((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelNetworkInfoVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelWifiApPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelWifiApSsid((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelNumber((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) marks the bit; any other field id returns false and
     * leaves the flags alone. The five handlers below follow the same rule with their own bit.
     */
    private boolean onChangeViewModelSelectedTabIndex(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelSelectedTabIndex, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelWifiSsid(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelWifiSsid, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 feeds only mask 0xc4, so a change here touches nothing but the group's visibility.
     */
    private boolean onChangeViewModelNetworkInfoVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelNetworkInfoVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelWifiApPassword(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelWifiApPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelWifiApSsid(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelWifiApSsid, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNumber(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelNumber, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Each block below runs only if its mask shares a bit with the copied flags. 0x80 (full
     * invalidation) and 0x40 (new view model) are in every value mask, plus one LiveData bit per
     * value.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means that a change arriving while the views are
            // updated sets fresh bits and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each value below is read and applied under the same mask, so a read that is skipped is
        // never applied to a view; the defaults only matter when the view model or a LiveData is
        // null.
        java.lang.String viewModelWifiApSsidGetValue = null;
        int viewModelNetworkInfoVisibleVIEWVISIBLEViewModelNetworkInfoVisibleVIEWGONE = 0;
        java.lang.String viewModelWifiSsidGetValue = null;
        java.lang.String viewModelNumberGetValue = null;
        java.lang.String viewModelWifiApPasswordGetValue = null;
        // mViewModel is read once, so every block in this pass sees the same view model. A
        // setViewModel call during the pass sets 0x40 and triggers another pass.
        com.gartanix.viiscreen.ScreenViewModel viewModel = mViewModel;
        int viewModelSelectedTabIndexGetValue = 0;
        boolean viewModelNetworkInfoVisibleGetValue = false;
        boolean viewModelSelectedTabIndex0 = false;
        boolean viewModelSelectedTabIndex1 = false;
        boolean viewModelSelectedTabIndex2 = false;
        boolean viewModelSelectedTabIndex3 = false;
        boolean viewModelSelectedTabIndex4 = false;
        boolean viewModelSelectedTabIndex5 = false;
        int viewModelSelectedTabIndex0VIEWVISIBLEViewModelSelectedTabIndex0VIEWGONE = 0;
        int viewModelSelectedTabIndex1VIEWVISIBLEViewModelSelectedTabIndex1VIEWGONE = 0;
        int viewModelSelectedTabIndex2VIEWVISIBLEViewModelSelectedTabIndex2VIEWGONE = 0;
        int viewModelSelectedTabIndex3VIEWVISIBLEViewModelSelectedTabIndex3VIEWGONE = 0;
        int viewModelSelectedTabIndex4VIEWVISIBLEViewModelSelectedTabIndex4VIEWGONE = 0;
        int viewModelSelectedTabIndex5VIEWVISIBLEViewModelSelectedTabIndex5VIEWGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelSelectedTabIndex = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelWifiApPassword = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelNumber = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelWifiSsid = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelWifiApSsid = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelNetworkInfoVisible = null;

        // Mask 0xc1 is full invalidation, a new view model, or a selectedTabIndex change.
        if ((dirtyFlags & 0xc1L) != 0) {


                // With no view model the LiveData stays null, slot 0's registration is dropped,
                // and the index then reads as 0, so tab 0 is shown.
                if (viewModel != null) {
                    // read viewModel.selectedTabIndex
                    viewModelSelectedTabIndex = viewModel.getSelectedTabIndex();
                }
                // Re-registering on every pass keeps slot 0 watching whichever LiveData the
                // current view model returns.
                updateLiveDataRegistration(0, viewModelSelectedTabIndex);


                // read viewModel.selectedTabIndex.getValue(), a missing value reads as 0
                viewModelSelectedTabIndexGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSelectedTabIndex != null ? viewModelSelectedTabIndex.getValue() : null);

                // Exactly one of these six is true when the index is 0 to 5. For any other value,
                // such as 7 or -1, all six are false, so no button is selected and every included
                // screen is GONE. Example: index 3 makes only viewModelSelectedTabIndex3 true.
                viewModelSelectedTabIndex2 = viewModelSelectedTabIndexGetValue == 2;
                viewModelSelectedTabIndex3 = viewModelSelectedTabIndexGetValue == 3;
                viewModelSelectedTabIndex4 = viewModelSelectedTabIndexGetValue == 4;
                viewModelSelectedTabIndex0 = viewModelSelectedTabIndexGetValue == 0;
                viewModelSelectedTabIndex5 = viewModelSelectedTabIndexGetValue == 5;
                viewModelSelectedTabIndex1 = viewModelSelectedTabIndexGetValue == 1;
            if((dirtyFlags & 0xc1L) != 0) {
                if(viewModelSelectedTabIndex2) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0xc1L) != 0) {
                if(viewModelSelectedTabIndex3) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
            if((dirtyFlags & 0xc1L) != 0) {
                if(viewModelSelectedTabIndex4) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0xc1L) != 0) {
                if(viewModelSelectedTabIndex0) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0xc1L) != 0) {
                if(viewModelSelectedTabIndex5) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            if((dirtyFlags & 0xc1L) != 0) {
                if(viewModelSelectedTabIndex1) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }


                // read viewModel.selectedTabIndex.getValue() == 2 ? View.VISIBLE : View.GONE
                viewModelSelectedTabIndex2VIEWVISIBLEViewModelSelectedTabIndex2VIEWGONE = ((viewModelSelectedTabIndex2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.selectedTabIndex.getValue() == 3 ? View.VISIBLE : View.GONE
                viewModelSelectedTabIndex3VIEWVISIBLEViewModelSelectedTabIndex3VIEWGONE = ((viewModelSelectedTabIndex3) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.selectedTabIndex.getValue() == 4 ? View.VISIBLE : View.GONE
                viewModelSelectedTabIndex4VIEWVISIBLEViewModelSelectedTabIndex4VIEWGONE = ((viewModelSelectedTabIndex4) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.selectedTabIndex.getValue() == 0 ? View.VISIBLE : View.GONE
                viewModelSelectedTabIndex0VIEWVISIBLEViewModelSelectedTabIndex0VIEWGONE = ((viewModelSelectedTabIndex0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.selectedTabIndex.getValue() == 5 ? View.VISIBLE : View.GONE
                viewModelSelectedTabIndex5VIEWVISIBLEViewModelSelectedTabIndex5VIEWGONE = ((viewModelSelectedTabIndex5) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.selectedTabIndex.getValue() == 1 ? View.VISIBLE : View.GONE
                viewModelSelectedTabIndex1VIEWVISIBLEViewModelSelectedTabIndex1VIEWGONE = ((viewModelSelectedTabIndex1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0xc2 is wifiSsid. The string stays null when the view model or its LiveData is
        // null, and that null is then set on textView55.
        if ((dirtyFlags & 0xc2L) != 0) {


                if (viewModel != null) {
                    // read viewModel.wifiSsid
                    viewModelWifiSsid = viewModel.getWifiSsid();
                }
                // Slot 1 is released when the view model is null, so a replaced view model's
                // wifiSsid no longer triggers rebinds.
                updateLiveDataRegistration(1, viewModelWifiSsid);


                if (viewModelWifiSsid != null) {
                    // read viewModel.wifiSsid.getValue()
                    viewModelWifiSsidGetValue = viewModelWifiSsid.getValue();
                }
        }
        // Mask 0xc8 is wifiApPassword for textView59, read through slot 3 in the same way as
        // wifiSsid.
        if ((dirtyFlags & 0xc8L) != 0) {


                if (viewModel != null) {
                    // read viewModel.wifiApPassword
                    viewModelWifiApPassword = viewModel.getWifiApPassword();
                }
                updateLiveDataRegistration(3, viewModelWifiApPassword);


                if (viewModelWifiApPassword != null) {
                    // read viewModel.wifiApPassword.getValue()
                    viewModelWifiApPasswordGetValue = viewModelWifiApPassword.getValue();
                }
        }
        // Mask 0xe0 is number for textView12, registered in slot 5 to match flag 0x20.
        if ((dirtyFlags & 0xe0L) != 0) {


                if (viewModel != null) {
                    // read viewModel.number
                    viewModelNumber = viewModel.getNumber();
                }
                updateLiveDataRegistration(5, viewModelNumber);


                if (viewModelNumber != null) {
                    // read viewModel.number.getValue()
                    viewModelNumberGetValue = viewModelNumber.getValue();
                }
        }
        // Mask 0xd0 is wifiApSsid for textView57, registered in slot 4 to match flag 0x10.
        if ((dirtyFlags & 0xd0L) != 0) {


                if (viewModel != null) {
                    // read viewModel.wifiApSsid
                    viewModelWifiApSsid = viewModel.getWifiApSsid();
                }
                updateLiveDataRegistration(4, viewModelWifiApSsid);


                if (viewModelWifiApSsid != null) {
                    // read viewModel.wifiApSsid.getValue()
                    viewModelWifiApSsidGetValue = viewModelWifiApSsid.getValue();
                }
        }
        // Mask 0xc4 is networkInfoVisible. A null view model gives a null LiveData, which reads as
        // false and hides the group.
        if ((dirtyFlags & 0xc4L) != 0) {


                if (viewModel != null) {
                    // read viewModel.networkInfoVisible
                    viewModelNetworkInfoVisible = viewModel.getNetworkInfoVisible();
                }
                updateLiveDataRegistration(2, viewModelNetworkInfoVisible);


                // read viewModel.networkInfoVisible.getValue(), a missing value reads as false
                viewModelNetworkInfoVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelNetworkInfoVisible != null ? viewModelNetworkInfoVisible.getValue() : null);
            if((dirtyFlags & 0xc4L) != 0) {
                if(viewModelNetworkInfoVisibleGetValue) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }


                // read viewModel.networkInfoVisible.getValue() ? View.VISIBLE : View.GONE
                viewModelNetworkInfoVisibleVIEWVISIBLEViewModelNetworkInfoVisibleVIEWGONE = ((viewModelNetworkInfoVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Only flag 0x80 attaches listeners, so they are set after construction or invalidateAll
        // and stay attached across view model changes. The callbacks read mViewModel at event
        // time, so they follow the current view model without being rewired.
        if ((dirtyFlags & 0x80L) != 0) {

            // button through button6 stand for tabs 0 to 5 in order, and each has its own click
            // and focus wrapper.
            this.button.setOnClickListener(mCallback5);
            this.button.setOnFocusChangeListener(mCallback6);
            this.button2.setOnClickListener(mCallback7);
            this.button2.setOnFocusChangeListener(mCallback8);
            this.button3.setOnClickListener(mCallback9);
            this.button3.setOnFocusChangeListener(mCallback10);
            this.button4.setOnClickListener(mCallback11);
            this.button4.setOnFocusChangeListener(mCallback12);
            this.button5.setOnClickListener(mCallback13);
            this.button5.setOnFocusChangeListener(mCallback14);
            this.button6.setOnClickListener(mCallback15);
            this.button6.setOnFocusChangeListener(mCallback16);
            this.mboundView12.setOnClickListener(mCallback17);
        }
        // The button whose index matches receives true and the other five receive false. Each
        // included screen's root is VISIBLE only for its own index and GONE otherwise. Example:
        // index 1 selects button2 and shows only mboundView02.
        if ((dirtyFlags & 0xc1L) != 0) {

            com.gartanix.common.CustomDataBindingAdapter.setSelect(this.button, viewModelSelectedTabIndex0);
            com.gartanix.common.CustomDataBindingAdapter.setSelect(this.button2, viewModelSelectedTabIndex1);
            com.gartanix.common.CustomDataBindingAdapter.setSelect(this.button3, viewModelSelectedTabIndex2);
            com.gartanix.common.CustomDataBindingAdapter.setSelect(this.button4, viewModelSelectedTabIndex3);
            com.gartanix.common.CustomDataBindingAdapter.setSelect(this.button5, viewModelSelectedTabIndex4);
            com.gartanix.common.CustomDataBindingAdapter.setSelect(this.button6, viewModelSelectedTabIndex5);
            this.mboundView01.getRoot().setVisibility(viewModelSelectedTabIndex0VIEWVISIBLEViewModelSelectedTabIndex0VIEWGONE);
            this.mboundView02.getRoot().setVisibility(viewModelSelectedTabIndex1VIEWVISIBLEViewModelSelectedTabIndex1VIEWGONE);
            this.mboundView03.getRoot().setVisibility(viewModelSelectedTabIndex2VIEWVISIBLEViewModelSelectedTabIndex2VIEWGONE);
            this.mboundView04.getRoot().setVisibility(viewModelSelectedTabIndex3VIEWVISIBLEViewModelSelectedTabIndex3VIEWGONE);
            this.mboundView05.getRoot().setVisibility(viewModelSelectedTabIndex4VIEWVISIBLEViewModelSelectedTabIndex4VIEWGONE);
            this.mboundView06.getRoot().setVisibility(viewModelSelectedTabIndex5VIEWVISIBLEViewModelSelectedTabIndex5VIEWGONE);
        }
        // A ConstraintLayout Group applies its visibility to every view it references.
        if ((dirtyFlags & 0xc4L) != 0) {

            this.group.setVisibility(viewModelNetworkInfoVisibleVIEWVISIBLEViewModelNetworkInfoVisibleVIEWGONE);
        }
        // Mask 0xc0 passes the view model down on a full invalidation or a view model change. Only
        // mboundView01, mboundView03 and mboundView04 receive it here.
        if ((dirtyFlags & 0xc0L) != 0) {

            this.mboundView01.setViewModel(viewModel);
            this.mboundView03.setViewModel(viewModel);
            this.mboundView04.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            // TextViewBindingAdapter.setText leaves the view alone when the new text equals what
            // is already shown, so repeated passes do not reset the text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView12, viewModelNumberGetValue);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView55, viewModelWifiSsidGetValue);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView57, viewModelWifiApSsidGetValue);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView59, viewModelWifiApPasswordGetValue);
        }
        // The included bindings run their pending work after this pass, so they see the view model
        // that was just set on them in the block above.
        executeBindingsOn(mboundView01);
        executeBindingsOn(mboundView02);
        executeBindingsOn(mboundView03);
        executeBindingsOn(mboundView04);
        executeBindingsOn(mboundView05);
        executeBindingsOn(mboundView06);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches a click by source id. Ids 1, 3, 5, 7, 9 and 11 select tabs 0 to 5 in that
        // order, and id 13 calls openByomSetting. An id that is not listed does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.viiscreen.ScreenViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // The click is dropped when no view model is set, so a tap before setViewModel
                // does nothing.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Example: a click on button comes through mCallback5 with id 1 and selects
                    // tab 0.
                    viewModel.onTabSelected(0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.viiscreen.ScreenViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onTabSelected(1);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.viiscreen.ScreenViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onTabSelected(2);
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.viiscreen.ScreenViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onTabSelected(3);
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.viiscreen.ScreenViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onTabSelected(4);
                }
                break;
            }
            case 11: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.viiscreen.ScreenViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onTabSelected(5);
                }
                break;
            }
            case 13: {
                // localize variables for thread safety
                // viewModel
                com.gartanix.viiscreen.ScreenViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Id 13 comes only from mboundView12's listener, mCallback17.
                    viewModel.openByomSetting();
                }
                break;
            }
        }
    }
    /**
     * Dispatches focus changes for the even source ids 2 to 12, where the tab index is id / 2 - 1.
     * The gained or lost flag is passed through unchanged, and the event is dropped when the view
     * model is null.
     */
    @Override
    public final void _internalCallbackOnFocusChange(int sourceId , android.view.View callbackArg_0, boolean callbackArg_1) {
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // callbackArg_1
                boolean callbackArg1 = callbackArg_1;
                // viewModel
                com.gartanix.viiscreen.ScreenViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onTabFocusChanged(0, callbackArg1);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // callbackArg_1
                boolean callbackArg1 = callbackArg_1;
                // viewModel
                com.gartanix.viiscreen.ScreenViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onTabFocusChanged(1, callbackArg1);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // callbackArg_1
                boolean callbackArg1 = callbackArg_1;
                // viewModel
                com.gartanix.viiscreen.ScreenViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onTabFocusChanged(2, callbackArg1);
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // callbackArg_1
                boolean callbackArg1 = callbackArg_1;
                // viewModel
                com.gartanix.viiscreen.ScreenViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Example: button4 gaining focus arrives through mCallback12 as id 8 with
                    // true, and calls onTabFocusChanged(3, true).
                    viewModel.onTabFocusChanged(3, callbackArg1);
                }
                break;
            }
            case 10: {
                // localize variables for thread safety
                // callbackArg_1
                boolean callbackArg1 = callbackArg_1;
                // viewModel
                com.gartanix.viiscreen.ScreenViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onTabFocusChanged(4, callbackArg1);
                }
                break;
            }
            case 12: {
                // localize variables for thread safety
                // callbackArg_1
                boolean callbackArg1 = callbackArg_1;
                // viewModel
                com.gartanix.viiscreen.ScreenViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onTabFocusChanged(5, callbackArg1);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.selectedTabIndex
        flag 1 (0x2L): viewModel.wifiSsid
        flag 2 (0x4L): viewModel.networkInfoVisible
        flag 3 (0x8L): viewModel.wifiApPassword
        flag 4 (0x10L): viewModel.wifiApSsid
        flag 5 (0x20L): viewModel.number
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
        flag 8 (0x100L): viewModel.selectedTabIndex.getValue() == 0 ? View.VISIBLE : View.GONE
        flag 9 (0x200L): viewModel.selectedTabIndex.getValue() == 0 ? View.VISIBLE : View.GONE
        flag 10 (0x400L): viewModel.selectedTabIndex.getValue() == 2 ? View.VISIBLE : View.GONE
        flag 11 (0x800L): viewModel.selectedTabIndex.getValue() == 2 ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): viewModel.selectedTabIndex.getValue() == 1 ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): viewModel.selectedTabIndex.getValue() == 1 ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): viewModel.selectedTabIndex.getValue() == 4 ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): viewModel.selectedTabIndex.getValue() == 4 ? View.VISIBLE : View.GONE
        flag 16 (0x10000L): viewModel.networkInfoVisible.getValue() ? View.VISIBLE : View.GONE
        flag 17 (0x20000L): viewModel.networkInfoVisible.getValue() ? View.VISIBLE : View.GONE
        flag 18 (0x40000L): viewModel.selectedTabIndex.getValue() == 3 ? View.VISIBLE : View.GONE
        flag 19 (0x80000L): viewModel.selectedTabIndex.getValue() == 3 ? View.VISIBLE : View.GONE
        flag 20 (0x100000L): viewModel.selectedTabIndex.getValue() == 5 ? View.VISIBLE : View.GONE
        flag 21 (0x200000L): viewModel.selectedTabIndex.getValue() == 5 ? View.VISIBLE : View.GONE
    flag mapping end*/
}

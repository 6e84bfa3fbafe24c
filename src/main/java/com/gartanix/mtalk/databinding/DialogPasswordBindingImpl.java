/*
 * Binds the password dialog layout to a WelcomePageViewModel. Four text views show the meeting
 * title, booker, time and countdown text, and the password keyboard sends finished input back to
 * the view model. Pending work is kept as bits in mDirtyFlags. setViewModel, invalidateAll and the
 * observer callbacks routed through onFieldChange set those bits and ask for a rebind.
 * executeBindings later takes and clears the bits under the lock and refreshes only the views
 * whose bits are set. Each pass also re-registers observers on whatever observables the current
 * view model returns, so replacing the view model moves observation to the new model's fields.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import com.gartanix.mtalk.R;

public class DialogPasswordBindingImpl extends DialogPasswordBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the id textView27 to slot 6 of the bindings array. mapBindings stores that view there,
     * and the constructor passes it to the superclass as the first text view.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView27, 6);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final com.gartanix.mtalk.weight.MPasswordKeyboard mboundView5;
    // variables
    private OnInputListenerImpl mViewModelOnInputFinishComGartanixMtalkWeightMPasswordKeyboardOnInputListener;

    // Forwards keyboard input to the view model; null when no view model is bound
    public static class OnInputListenerImpl implements com.gartanix.mtalk.weight.MPasswordKeyboard.OnInputListener {

        private com.gartanix.mtalk.WelcomePageViewModel value;

        /**
         * Returns null rather than this when value is null. executeBindings then gives the
         * keyboard no listener at all instead of one holding no view model.
         */
        public OnInputListenerImpl setValue(com.gartanix.mtalk.WelcomePageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onInputFinish(@NonNull java.lang.String input) {
            // Reached only through a listener that setValue returned, which means value was
            // non-null when it was installed.
            this.value.onInputFinish(input);        }
    }
    /**
     * Bit layout: 0x1 booker, 0x2 time, 0x4 title, 0x8 countdown text, 0x10 view model replaced,
     * 0x20 full refresh. Starting at -1L sets every bit, and the constructor then narrows this to
     * 0x20 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public DialogPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has 7 slots: slot 0 is the root, slots 1 to 5 are the bound views,
        // and slot 6 is filled through sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 matches the four observed fields that onFieldChange handles, local ids 0 to 3.
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Tags are cleared once mapBindings has located the views. From here on they are reached
        // only through these fields.
        this.mboundView0.setTag(null);
        this.mboundView5 = (com.gartanix.mtalk.weight.MPasswordKeyboard) bindings[5];
        this.mboundView5.setTag(null);
        this.tvConferenceSubject.setTag(null);
        this.tvCreator.setTag(null);
        this.tvTime.setTag(null);
        this.tvTip.setTag(null);
        setRootTag(root);
        // Queues a full first pass so every text view and the keyboard listener are set before the
        // dialog is shown.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x20 alone is enough because every mask tested in
                // executeBindings includes 0x20.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true while any bit is set. executeBindings resets mDirtyFlags to 0 when it
            // takes the snapshot.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 23 is the id this layout uses for the view model, the same one setViewModel announces.
        // Any other id returns false so the caller knows the variable does not belong here.
        if (23 == variableId) {
            setViewModel((com.gartanix.mtalk.WelcomePageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.gartanix.mtalk.WelcomePageViewModel ViewModel) {
        // The field is written before the bit is set so the rebind reads the new model. Bit 0x10
        // makes every block in executeBindings re-read its value from it.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot index passed to updateLiveDataRegistration or
        // updateStateFlowRegistration in executeBindings. Returning true tells the caller that a
        // rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMeetingBooker((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelMeetingTime((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelMeetingTitle((kotlinx.coroutines.flow.MutableStateFlow<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelMeetingCountDownText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMeetingBooker(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelMeetingBooker, int fieldId) {
        // Only field id 0 marks the booker bit. Any other id returns false, so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMeetingTime(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelMeetingTime, int fieldId) {
        // Sets bit 0x2, which executeBindings tests with mask 0x32 to refresh only tvTime.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMeetingTitle(kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> ViewModelMeetingTitle, int fieldId) {
        // Same rule as the LiveData handlers, but slot 2 is a StateFlow, and bit 0x4 drives the
        // tvConferenceSubject update.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMeetingCountDownText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelMeetingCountDownText, int fieldId) {
        // Bit 0x8 feeds mask 0x38, which rereads the countdown text and writes tvTip.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The snapshot and reset happen together under the lock. A change that arrives while
        // binding runs sets fresh bits and is handled in a later pass instead of being wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelMeetingBookerOnLiveDataChangedViewModelMeetingBooker = null;
        java.lang.String viewModelMeetingTimeOnLiveDataChangedViewModelMeetingTime = null;
        java.lang.String viewModelMeetingTitleOnStateFlowChangedViewModelMeetingTitle = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMeetingBooker = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMeetingTime = null;
        com.gartanix.mtalk.weight.MPasswordKeyboard.OnInputListener viewModelOnInputFinishComGartanixMtalkWeightMPasswordKeyboardOnInputListener = null;
        java.lang.String viewModelMeetingCountDownTextOnLiveDataChangedViewModelMeetingCountDownText = null;
        kotlinx.coroutines.flow.MutableStateFlow<java.lang.String> viewModelMeetingTitle = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMeetingCountDownText = null;
        com.gartanix.mtalk.WelcomePageViewModel viewModel = mViewModel;

        // 0x3f covers all six bits, so this outer check skips the reads when nothing is pending.
        if ((dirtyFlags & 0x3fL) != 0) {

            // 0x31 is booker 0x1 plus view model 0x10 plus full refresh 0x20. For example, flags
            // 0x2 from a time change give 0x2 & 0x31 = 0, so the booker is not reread.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.meetingBooker
                        viewModelMeetingBooker = viewModel.getMeetingBooker();
                    }
                // Runs even when the LiveData is null, so the registration in slot 0 is dropped
                // when the model no longer supplies one.
                updateLiveDataRegistration(0, viewModelMeetingBooker);


                if (viewModelMeetingBooker != null) {
                    // read viewModel.meetingBooker.getValue()
                    viewModelMeetingBookerOnLiveDataChangedViewModelMeetingBooker = viewModelMeetingBooker.getValue();
                }
            }
            // 0x32 = time 0x2 | 0x10 | 0x20. A time change alone (0x2) passes here and skips the
            // other field blocks.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.meetingTime
                        viewModelMeetingTime = viewModel.getMeetingTime();
                    }
                updateLiveDataRegistration(1, viewModelMeetingTime);


                if (viewModelMeetingTime != null) {
                    // read viewModel.meetingTime.getValue()
                    viewModelMeetingTimeOnLiveDataChangedViewModelMeetingTime = viewModelMeetingTime.getValue();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.meetingTitle
                        viewModelMeetingTitle = viewModel.getMeetingTitle();
                    }
                // The StateFlow goes through the Ktx helper in slot 2, the same slot that
                // onFieldChange maps to the title handler.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 2, viewModelMeetingTitle);


                if (viewModelMeetingTitle != null) {
                    // read viewModel.meetingTitle.getValue()
                    viewModelMeetingTitleOnStateFlowChangedViewModelMeetingTitle = viewModelMeetingTitle.getValue();
                }
            }
            // The listener depends only on which view model is bound, so only bits 0x10 and 0x20
            // (mask 0x30) rebuild it.
            if ((dirtyFlags & 0x30L) != 0) {

                    // When viewModel is null, the local stays null and the keyboard receives a
                    // null listener below.
                    if (viewModel != null) {
                        // read viewModel::onInputFinish
                        viewModelOnInputFinishComGartanixMtalkWeightMPasswordKeyboardOnInputListener = (((mViewModelOnInputFinishComGartanixMtalkWeightMPasswordKeyboardOnInputListener == null) ? (mViewModelOnInputFinishComGartanixMtalkWeightMPasswordKeyboardOnInputListener = new OnInputListenerImpl()) : mViewModelOnInputFinishComGartanixMtalkWeightMPasswordKeyboardOnInputListener).setValue(viewModel));
                    }
            }
            // 0x38 = countdown 0x8 | 0x10 | 0x20. Each countdown update reaches tvTip without
            // touching the other text views.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.meetingCountDownText
                        viewModelMeetingCountDownText = viewModel.getMeetingCountDownText();
                    }
                updateLiveDataRegistration(3, viewModelMeetingCountDownText);


                if (viewModelMeetingCountDownText != null) {
                    // read viewModel.meetingCountDownText.getValue()
                    viewModelMeetingCountDownTextOnLiveDataChangedViewModelMeetingCountDownText = viewModelMeetingCountDownText.getValue();
                }
            }
        }
        // Views are written only after every value has been read. Each write uses the same mask as
        // its read block, so a view changes only when its source was reread.
        if ((dirtyFlags & 0x30L) != 0) {

            // Passes null when no view model is bound, which clears the keyboard's callback
            // through the project adapter.
            com.gartanix.mtalk.util.CustomDataBindingAdapter.setOnInputListener(this.mboundView5, (com.gartanix.mtalk.weight.MPasswordKeyboard.OnInputListener) viewModelOnInputFinishComGartanixMtalkWeightMPasswordKeyboardOnInputListener);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // The text is null when the model or its title flow is absent, because the local keeps
            // its initial value.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvConferenceSubject, viewModelMeetingTitleOnStateFlowChangedViewModelMeetingTitle);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCreator, viewModelMeetingBookerOnLiveDataChangedViewModelMeetingBooker);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, viewModelMeetingTimeOnLiveDataChangedViewModelMeetingTime);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTip, viewModelMeetingCountDownTextOnLiveDataChangedViewModelMeetingCountDownText);
        }
    }
}

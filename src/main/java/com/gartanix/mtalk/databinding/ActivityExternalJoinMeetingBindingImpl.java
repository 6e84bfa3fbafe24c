/*
 * Maps the join-meeting layout's views and keeps the room-number EditText and the camera and
 * microphone buttons in step with three LiveData fields of JoinMeetingViewModel. It also routes
 * clicks to view-model calls. State lives in mDirtyFlags, with one bit per LiveData, one for the
 * model and one for a full rebind. setViewModel, invalidateAll and onFieldChange set bits, and
 * executeBindings consumes them. Each click listener carries a numeric source id that
 * _internalCallbackOnClick switches on, and typing in the EditText writes back to roomNumber
 * through an inverse-binding listener.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.generated.callback.OnClickListener;
import com.gartanix.mtalk.generated.callback.OnLongClickListener;

public class ActivityExternalJoinMeetingBindingImpl extends ActivityExternalJoinMeetingBinding implements com.gartanix.mtalk.generated.callback.OnClickListener.Listener, com.gartanix.mtalk.generated.callback.OnLongClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have IDs but no expressions get fixed slots 16 to 18 in the mapped array. The
        // other bound views take slots 0 to 15, which are found through their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.constraintLayout, 16);
        sViewsWithIds.put(R.id.textView67, 17);
        sViewsWithIds.put(R.id.imageView20, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * mboundView15 and mboundView2 have bindings but no public field. The first takes the join
     * click; the second takes the delete click and the long click.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatButton mboundView15;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageButton mboundView2;
    // listeners
    private OnClickListener mCallback27;
    /**
     * Each listener pairs this binding with a source id. The id, not the field name, selects the
     * case in _internalCallbackOnClick or _internalCallbackOnLongClick.
     */
    private OnLongClickListener mCallback17;
    private OnClickListener mCallback25;
    private OnClickListener mCallback15;
    private OnClickListener mCallback23;
    private OnClickListener mCallback21;
    private OnClickListener mCallback29;
    private OnClickListener mCallback19;
    private OnClickListener mCallback30;
    private OnClickListener mCallback20;
    private OnClickListener mCallback16;
    private OnClickListener mCallback28;
    private OnClickListener mCallback26;
    private OnClickListener mCallback24;
    private OnClickListener mCallback22;
    private OnClickListener mCallback18;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener textView30androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.roomNumber.getValue()
            //         is viewModel.roomNumber.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(textView30);
            // localize variables for thread safety
            // viewModel
            com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.roomNumber
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelRoomNumber = null;
            // viewModel.roomNumber != null
            boolean viewModelRoomNumberJavaLangObjectNull = false;

            // Reads mViewModel once so the null check and the write use the same reference. If the
            // model or its roomNumber is null, the typed text is dropped.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelRoomNumber = viewModel.getRoomNumber();
                viewModelRoomNumberJavaLangObjectNull = (viewModelRoomNumber) != (null);
                if (viewModelRoomNumberJavaLangObjectNull) {

                    // Writing the value notifies the roomNumber observer. While that observer is
                    // registered, it sets bit 0x1 and schedules a pass that writes the value back
                    // through setText.
                    viewModelRoomNumber.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Bits: 0x1 roomNumber, 0x2 cameraClosed, 0x4 micClosed, 0x8 the view model, 0x10 a full
     * rebind including listeners. Starting at -1 marks everything dirty; the constructor then
     * narrows it to 0x10 through invalidateAll, which every mask in executeBindings includes.
     */
    private long mDirtyFlags = -1L;

    public ActivityExternalJoinMeetingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the size of the mapped array, covering slots 0 to 18 as read by the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityExternalJoinMeetingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable fields tracked: roomNumber, cameraClosed and micClosed,
        // under local ids 0, 1 and 2.
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[13]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[17]
            );
        // Clearing each view's tag drops the binding marker it carried for mapping. setRootTag
        // then tags the root with this binding so that bind can find it later.
        this.appCompatButton.setTag(null);
        this.appCompatButton2.setTag(null);
        this.button10.setTag(null);
        this.button11.setTag(null);
        this.button12.setTag(null);
        this.button13.setTag(null);
        this.button14.setTag(null);
        this.button15.setTag(null);
        this.button17.setTag(null);
        this.button7.setTag(null);
        this.button8.setTag(null);
        this.button9.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView15 = (androidx.appcompat.widget.AppCompatButton) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatImageButton) bindings[2];
        this.mboundView2.setTag(null);
        this.textView30.setTag(null);
        setRootTag(root);
        // listeners
        mCallback27 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 13);
        mCallback17 = new com.gartanix.mtalk.generated.callback.OnLongClickListener(this, 3);
        mCallback25 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 11);
        mCallback15 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 1);
        mCallback23 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 9);
        mCallback21 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 7);
        mCallback29 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 15);
        mCallback19 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 5);
        mCallback30 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 16);
        mCallback20 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 6);
        mCallback16 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 2);
        mCallback28 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 14);
        mCallback26 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 12);
        mCallback24 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 10);
        mCallback22 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 8);
        mCallback18 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 4);
        // Schedules the first full binding, which attaches the listeners and writes the initial
        // values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR, replaces any pending bits. Because 0x10 is part of every
                // mask, all views are refreshed anyway.
                mDirtyFlags = 0x10L;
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
        // 23 is the only variable id this layout accepts, and it matches the id notified in
        // setViewModel. Any other id is ignored and reported with false.
        if (23 == variableId) {
            setViewModel((com.gartanix.mtalk.meeting.JoinMeetingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.gartanix.mtalk.meeting.JoinMeetingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 makes the next pass re-read all three LiveData fields from the new model and
            // move the observers onto them.
            mDirtyFlags |= 0x8L;
        }
        // Notifies listeners of this binding as an observable, then schedules executeBindings.
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Each cast relies on the local id given in updateLiveDataRegistration: 0 room
                // number, 1 camera, 2 microphone.
                return onChangeViewModelRoomNumber((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelCameraClosed((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelMicClosed((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelRoomNumber(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelRoomNumber, int fieldId) {
        // fieldId 0 is the whole-object change that a LiveData reports. Returning true asks the
        // base class to rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCameraClosed(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelCameraClosed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMicClosed(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelMicClosed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots the flags and clears them under the lock, so a change that arrives during this
        // pass sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelCameraClosedSafeUnbox = false;
        boolean viewModelMicClosedSafeUnbox = false;
        java.lang.String viewModelRoomNumberValue = null;
        com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;
        // 0x1f covers every bit. Each inner mask joins one field bit with 0x8 and 0x10; for
        // example, 0x19 = 0x10 | 0x8 | 0x1. So a new model or a full rebind refreshes all three
        // fields, while a lone micClosed change (0x4) only enters the 0x1c block.
        if ((dirtyFlags & 0x1fL) != 0) {

                if ((dirtyFlags & 0x19L) != 0) {
                        // read viewModel.roomNumber
                        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelRoomNumber = null;
                        if (viewModel != null) {
                            viewModelRoomNumber = viewModel.getRoomNumber();
                        }
                        // Registers the LiveData under local id 0, replacing any earlier one. With
                        // null, as when no model is set, the old observer is dropped and the text
                        // becomes null. LiveData changes only arrive once a lifecycle owner is set
                        // on the binding.
                        updateLiveDataRegistration(0, viewModelRoomNumber);
                        // read viewModel.roomNumber.getValue()
                        if (viewModelRoomNumber != null) {
                            viewModelRoomNumberValue = viewModelRoomNumber.getValue();
                        }
                }
                if ((dirtyFlags & 0x1aL) != 0) {
                        // read viewModel.cameraClosed
                        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelCameraClosed = null;
                        if (viewModel != null) {
                            viewModelCameraClosed = viewModel.getCameraClosed();
                        }
                        updateLiveDataRegistration(1, viewModelCameraClosed);
                        // read viewModel.cameraClosed.getValue()
                        java.lang.Boolean viewModelCameraClosedValue = null;
                        if (viewModelCameraClosed != null) {
                            viewModelCameraClosedValue = viewModelCameraClosed.getValue();
                        }
                        // safeUnbox turns a null Boolean into false, so an unset camera value or a
                        // missing model leaves the button unselected.
                        viewModelCameraClosedSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCameraClosedValue);
                }
                if ((dirtyFlags & 0x1cL) != 0) {
                        // read viewModel.micClosed
                        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelMicClosed = null;
                        if (viewModel != null) {
                            viewModelMicClosed = viewModel.getMicClosed();
                        }
                        updateLiveDataRegistration(2, viewModelMicClosed);
                        // read viewModel.micClosed.getValue()
                        java.lang.Boolean viewModelMicClosedValue = null;
                        if (viewModelMicClosed != null) {
                            viewModelMicClosedValue = viewModelMicClosed.getValue();
                        }
                        viewModelMicClosedSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMicClosedValue);
                }
        }
        // Listeners and the text watcher are attached only on a full rebind. The callbacks read
        // mViewModel at click time, so they need no update when the model changes.
        if ((dirtyFlags & 0x10L) != 0) {

            this.appCompatButton.setOnClickListener(mCallback29);
            this.appCompatButton2.setOnClickListener(mCallback28);
            this.button10.setOnClickListener(mCallback21);
            this.button11.setOnClickListener(mCallback22);
            this.button12.setOnClickListener(mCallback23);
            this.button13.setOnClickListener(mCallback24);
            this.button14.setOnClickListener(mCallback25);
            this.button15.setOnClickListener(mCallback26);
            this.button17.setOnClickListener(mCallback27);
            this.button7.setOnClickListener(mCallback18);
            this.button8.setOnClickListener(mCallback19);
            this.button9.setOnClickListener(mCallback20);
            this.mboundView0.setOnClickListener(mCallback15);
            this.mboundView15.setOnClickListener(mCallback30);
            this.mboundView2.setOnClickListener(mCallback16);
            this.mboundView2.setOnLongClickListener(mCallback17);
            // Only the inverse listener is installed, so each text edit calls
            // textView30androidTextAttrChanged and nothing else.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.textView30, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textView30androidTextAttrChanged);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // micClosed drives appCompatButton, the button whose click calls switchMicState.
            // cameraClosed drives appCompatButton2 below.
            com.gartanix.common.CustomDataBindingAdapter.setSelect(this.appCompatButton, viewModelMicClosedSafeUnbox);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            com.gartanix.common.CustomDataBindingAdapter.setSelect(this.appCompatButton2, viewModelCameraClosedSafeUnbox);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Also runs when the model changes, so swapping models replaces the typed text with
            // the new model's room number.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView30, viewModelRoomNumberValue);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Listener Stub Implementations
        switch(sourceId) {
            // Each case copies mViewModel into a local, checks it once and calls the model; with
            // no model the click is ignored. Case 13 is button17, the zero key.
            case 13: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(0);
                }
                break;
            }
            // Source 1 is the root layout, so a click on the layout itself calls back.
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.back();
                }
                break;
            }
            // Source 2 is mboundView2. A short click calls deleteNumber, while its long click
            // (source 3) goes to clearNumber.
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.deleteNumber();
                }
                break;
            }
            // Source 16 is mboundView15, the only view wired to joinMeeting.
            case 16: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.joinMeeting();
                }
                break;
            }
            // Sources 4 to 12 are button7 to button15 and pass digits 1 to 9, so the digit is the
            // source id minus 3. For example, source 7 from button10 enters 4.
            case 7: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(4);
                }
                break;
            }
            case 12: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(9);
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(5);
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(6);
                }
                break;
            }
            // Source 14 is appCompatButton2, whose selected state follows cameraClosed.
            case 14: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.switchCameraState();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(1);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(2);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(3);
                }
                break;
            }
            // Source 15 is appCompatButton, whose selected state follows micClosed.
            case 15: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.switchMicState();
                }
                break;
            }
            case 10: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(7);
                }
                break;
            }
            case 11: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.inputNumber(8);
                }
                break;
            }
        }
    }
    /**
     * Only source 3 uses this, so sourceId is not checked. The return value tells the view whether
     * the long click was consumed: it is clearNumber's result when a model exists, and otherwise
     * false, which leaves the long click unhandled.
     */
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.clearNumber()
        boolean viewModelClearNumber = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModelClearNumber = viewModel.clearNumber();
        }
        return viewModelClearNumber;
    }
}

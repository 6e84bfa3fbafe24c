package com.gartanix.mtalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.generated.callback.OnClickListener;
import com.gartanix.mtalk.generated.callback.OnLongClickListener;

/**
 * Binds JoinMeetingViewModel to the join screen as on the external join screen: roomNumber fills
 * the number field, micClosed and cameraClosed select their toggles, the keypad sends digits,
 * button22 deletes (a long press clears), the join button joins, the contacts button opens the
 * number picker and existMeetingRecord shows the history title.
 */
public class ActivityJoinMeetingBindingImpl extends ActivityJoinMeetingBinding implements OnClickListener.Listener, OnLongClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appCompatButton, 1);
        sViewsWithIds.put(R.id.appCompatButton2, 2);
        sViewsWithIds.put(R.id.button10, 3);
        sViewsWithIds.put(R.id.button11, 4);
        sViewsWithIds.put(R.id.button12, 5);
        sViewsWithIds.put(R.id.button13, 6);
        sViewsWithIds.put(R.id.button14, 7);
        sViewsWithIds.put(R.id.button15, 8);
        sViewsWithIds.put(R.id.button17, 9);
        sViewsWithIds.put(R.id.button22, 10);
        sViewsWithIds.put(R.id.button7, 11);
        sViewsWithIds.put(R.id.button8, 12);
        sViewsWithIds.put(R.id.button9, 13);
        sViewsWithIds.put(R.id.constraintLayout, 14);
        sViewsWithIds.put(R.id.imageView9, 15);
        sViewsWithIds.put(R.id.iv_back, 16);
        sViewsWithIds.put(R.id.rv_record, 17);
        sViewsWithIds.put(R.id.textView30, 18);
        sViewsWithIds.put(R.id.tv_history_record, 19);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatButton mboundView20;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageButton mboundView21;
    // listeners: source id = digit + 1 (1 to 10), 11 delete, 12 mic, 13 camera, 14 join, 15 contacts
    private final OnClickListener[] mDigitCallbacks = new OnClickListener[10];
    private final OnClickListener mDeleteCallback;
    private final OnLongClickListener mClearCallback;
    private final OnClickListener mMicCallback;
    private final OnClickListener mCameraCallback;
    private final OnClickListener mJoinCallback;
    private final OnClickListener mContactCallback;
    // Inverse binding: typed text goes back into viewModel.roomNumber.
    private final androidx.databinding.InverseBindingListener textView30androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(textView30);
            com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;
            if (viewModel != null && viewModel.getRoomNumber() != null) {
                viewModel.getRoomNumber().setValue(callbackArg_0);
            }
        }
    };

    public ActivityJoinMeetingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityJoinMeetingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[10]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (android.widget.EditText) bindings[18]
            , (android.widget.TextView) bindings[19]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView20 = (androidx.appcompat.widget.AppCompatButton) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (androidx.appcompat.widget.AppCompatImageButton) bindings[21];
        this.mboundView21.setTag(null);
        setRootTag(root);
        // listeners
        for (int digit = 0; digit < 10; digit++) {
            mDigitCallbacks[digit] = new OnClickListener(this, digit + 1);
        }
        mDeleteCallback = new OnClickListener(this, 11);
        mClearCallback = new OnLongClickListener(this, 11);
        mMicCallback = new OnClickListener(this, 12);
        mCameraCallback = new OnClickListener(this, 13);
        mJoinCallback = new OnClickListener(this, 14);
        mContactCallback = new OnClickListener(this, 15);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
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
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 to 3: roomNumber, cameraClosed, micClosed, existMeetingRecord.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 4) {
            synchronized(this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;
        // 0x30: a full rebind or a new view model rereads every value.
        if ((dirtyFlags & 0x31L) != 0) {
            androidx.lifecycle.MutableLiveData<String> roomNumber = viewModel != null ? viewModel.getRoomNumber() : null;
            updateLiveDataRegistration(0, roomNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView30, roomNumber != null ? roomNumber.getValue() : null);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            androidx.lifecycle.MutableLiveData<Boolean> cameraClosed = viewModel != null ? viewModel.getCameraClosed() : null;
            updateLiveDataRegistration(1, cameraClosed);
            com.gartanix.common.CustomDataBindingAdapter.setSelect(this.appCompatButton2, safeUnbox(cameraClosed != null ? cameraClosed.getValue() : null));
        }
        if ((dirtyFlags & 0x34L) != 0) {
            androidx.lifecycle.MutableLiveData<Boolean> micClosed = viewModel != null ? viewModel.getMicClosed() : null;
            updateLiveDataRegistration(2, micClosed);
            com.gartanix.common.CustomDataBindingAdapter.setSelect(this.appCompatButton, safeUnbox(micClosed != null ? micClosed.getValue() : null));
        }
        if ((dirtyFlags & 0x38L) != 0) {
            androidx.lifecycle.MutableLiveData<Boolean> existRecord = viewModel != null ? viewModel.getExistMeetingRecord() : null;
            updateLiveDataRegistration(3, existRecord);
            this.tvHistoryRecord.setVisibility(safeUnbox(existRecord != null ? existRecord.getValue() : null) ? View.VISIBLE : View.INVISIBLE);
        }
        // Listeners and the text watcher are attached once; they read mViewModel when fired.
        if ((dirtyFlags & 0x20L) != 0) {
            // button7 to button9 send 1 to 3, button10 to button15 send 4 to 9, button17 sends 0.
            android.widget.Button[] keys = {button17, button7, button8, button9, button10, button11, button12, button13, button14, button15};
            for (int digit = 0; digit < 10; digit++) {
                keys[digit].setOnClickListener(mDigitCallbacks[digit]);
            }
            this.button22.setOnClickListener(mDeleteCallback);
            this.button22.setOnLongClickListener(mClearCallback);
            this.appCompatButton.setOnClickListener(mMicCallback);
            this.appCompatButton2.setOnClickListener(mCameraCallback);
            this.mboundView20.setOnClickListener(mJoinCallback);
            this.mboundView21.setOnClickListener(mContactCallback);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.textView30, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textView30androidTextAttrChanged);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;
        if (viewModel == null) {
            return;
        }
        if (sourceId >= 1 && sourceId <= 10) {
            viewModel.inputNumber(sourceId - 1);
        } else if (sourceId == 11) {
            viewModel.deleteNumber();
        } else if (sourceId == 12) {
            viewModel.switchMicState();
        } else if (sourceId == 13) {
            viewModel.switchCameraState();
        } else if (sourceId == 14) {
            viewModel.joinMeeting();
        } else if (sourceId == 15) {
            viewModel.openContactUi();
        }
    }

    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        com.gartanix.mtalk.meeting.JoinMeetingViewModel viewModel = mViewModel;
        return viewModel != null && viewModel.clearNumber();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.roomNumber
        flag 1 (0x2L): viewModel.cameraClosed
        flag 2 (0x4L): viewModel.micClosed
        flag 3 (0x8L): viewModel.existMeetingRecord
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}

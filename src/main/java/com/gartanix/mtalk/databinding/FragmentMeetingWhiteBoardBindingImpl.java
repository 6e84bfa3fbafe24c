/*
 * Binds a MeetingWhiteBoardViewModel to a whiteboard meeting layout: thirteen MutableLiveData
 * properties of the view model drive text, visibility, progress, mute and selected state of views,
 * and three clickable views call back into the view model. Each LiveData has a local field id 0–12
 * and a dirty bit 1<<id in mDirtyFlags, while bit 0x2000 marks a new view model and 0x4000 a full
 * rebind. A LiveData change or setViewModel sets its bit and requests a rebind. executeBindings
 * then takes and clears the flags under the lock, re-reads and re-registers only the dirty
 * LiveData, and pushes those values to their views. Clicks come back through
 * _internalCallbackOnClick with source ids 1 to 3.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.gartanix.common.CustomDataBindingAdapter;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.generated.callback.OnClickListener;
import com.gartanix.mtalk.whiteboard.MeetingWhiteBoardViewModel;

@SuppressWarnings("unchecked")
public class FragmentMeetingWhiteBoardBindingImpl extends FragmentMeetingWhiteBoardBinding implements com.gartanix.mtalk.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts are declared, so mapBindings gets null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that carry an id but no binding expression are mapped to fixed slots 15–18 of the
        // bindings array, so mapBindings can place them there as it walks the tree.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.sc_bottom_btn, 15);
        sViewsWithIds.put(R.id.cl_video, 16);
        sViewsWithIds.put(R.id.textView91, 17);
        sViewsWithIds.put(R.id.surface_view, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Each mboundViewN holds the view found at slot N of the bindings array; the parent binding
     * class has no field for these views, so this class keeps its own.
     */
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final com.gartanix.mtalk.weight.MVolumeView6 mboundView7;
    @NonNull
    private final androidx.appcompat.widget.AppCompatButton mboundView8;
    @NonNull
    private final androidx.appcompat.widget.AppCompatButton mboundView9;
    // listeners
    private final View.OnClickListener mCallback50;
    /**
     * Each listener carries a source id (mCallback48 → 1, mCallback49 → 2, mCallback50 → 3) that
     * _internalCallbackOnClick switches on; they are created once in the constructor and attached
     * in executeBindings.
     */
    private final View.OnClickListener mCallback48;
    private final View.OnClickListener mCallback49;
    // runtime flag
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root view tree into a 19-slot array (indices 0–18), then the private
     * constructor unpacks that array by index.
     */
    public FragmentMeetingWhiteBoardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentMeetingWhiteBoardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 13 is the number of observed LiveData slots (local ids 0–12) the base class tracks; the
        // rest of the arguments pass the views that have ids to the parent class, each cast from
        // its slot.
        super(bindingComponent, root, 13
            , (android.widget.ImageButton) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (com.gartanix.mtalk.weight.MVolumeView5) bindings[12]
            , (com.gartanix.mtalk.weight.ShadowContainer) bindings[15]
            , (com.gartanix.media.render.TextuerViewRender) bindings[18]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[17]
            , (com.gartanix.mtalk.weight.MRoundTextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.view.View) bindings[1]
            );
        // mapBindings finds these views by the binding tags set in the layout; once each view is
        // captured, its tag is cleared to null.
        this.btnWhiteboardHideVideo.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView7 = (com.gartanix.mtalk.weight.MVolumeView6) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (androidx.appcompat.widget.AppCompatButton) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (androidx.appcompat.widget.AppCompatButton) bindings[9];
        this.mboundView9.setTag(null);
        this.mvvAudioMicState.setTag(null);
        this.textView61.setTag(null);
        this.textView62.setTag(null);
        this.textView64.setTag(null);
        this.textView65.setTag(null);
        this.textView66.setTag(null);
        this.tvHead.setTag(null);
        this.tvNickname.setTag(null);
        this.view16.setTag(null);
        // Attaches this binding to the root view, so a later lookup on that view returns this
        // instance.
        setRootTag(root);
        // listeners
        mCallback50 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 3);
        mCallback48 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 1);
        mCallback49 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 2);
        // Sets the full-rebind bit and schedules the first executeBindings pass, so every view
        // gets its initial value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns instead of ORing, because 0x4000 is enough on its own: it is inside every mask
        // tested in executeBindings (0x6xxx, 0x7000, 0x7fff and 0x4000). As a result, every value
        // is re-read and the listeners are reattached.
        synchronized(this) {
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the view-model bit and the full-rebind bit, means a change
            // has not yet been consumed by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 23 is the id this binding uses for its viewModel variable; any other id leaves the state
        // unchanged and returns false.
        if (23 == variableId) {
            setViewModel((com.gartanix.mtalk.whiteboard.MeetingWhiteBoardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.gartanix.mtalk.whiteboard.MeetingWhiteBoardViewModel ViewModel) {
        // The field is written before the dirty bit is set, so the next executeBindings pass reads
        // the new view model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x2000 is inside every per-LiveData mask (from 0x6001 through 0x7000), so a new view
            // model makes all thirteen LiveData be read again and their registrations moved to the
            // new instances.
            mDirtyFlags |= 0x2000L;
        }
        // Tells property-change observers of this binding that variable 23 changed.
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base class calls this when an observed LiveData emits. localFieldId is the slot that
        // was passed to updateLiveDataRegistration in executeBindings, so case N matches the Nth
        // read there. A true result makes the base class request a rebind; an unknown id returns
        // false and nothing is redrawn.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMicEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelCloseVideo((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelRoomUserCount((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelVideoVolume((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeViewModelTime((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelWhiteboardUser((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelWhiteboardMicEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeViewModelTitleHide((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeViewModelSpeakerEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 10 :
                return onChangeViewModelVideoNickName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeViewModelVolume((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 12 :
                return onChangeViewModelSpeakerUser((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each onChange method accepts only fieldId 0, which is the LiveData value itself, and sets
     * dirty bit 1<<localFieldId. For example, title has local id 3, so it sets 0x8. The LiveData
     * argument is not read here, because executeBindings reads the value again.
     */
    private boolean onChangeViewModelMicEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelMicEnabled, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
            }
    private boolean onChangeViewModelCloseVideo(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelCloseVideo, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
            }
    private boolean onChangeViewModelRoomUserCount(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelRoomUserCount, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
            }
    private boolean onChangeViewModelTitle(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
            }
    private boolean onChangeViewModelVideoVolume(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelVideoVolume, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
            }
    private boolean onChangeViewModelTime(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelTime, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
            }
    private boolean onChangeViewModelWhiteboardUser(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelWhiteboardUser, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
            }
    private boolean onChangeViewModelWhiteboardMicEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelWhiteboardMicEnabled, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
            }
    /**
     * Bit 0x100 controls the visibility of nine views at once in executeBindings.
     */
    private boolean onChangeViewModelTitleHide(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelTitleHide, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
            }
    private boolean onChangeViewModelSpeakerEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelSpeakerEnabled, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
            }
    private boolean onChangeViewModelVideoNickName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelVideoNickName, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
            }
    private boolean onChangeViewModelVolume(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelVolume, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
            }
    /**
     * Bit 0x1000 is the highest LiveData bit; its mask 0x7000 is 0x4000 | 0x2000 | 0x1000.
     */
    private boolean onChangeViewModelSpeakerUser(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelSpeakerUser, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
            }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed inside the lock. A change that arrives while binding is
        // running then sets a fresh bit and starts another pass, so it is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is read once. When it is null, the reads below keep their defaults: false
        // for booleans, 0 for ints, null for strings, and GONE or VISIBLE after the unboxing.
        MeetingWhiteBoardViewModel viewModel = mViewModel;
        // These defaults only reach views when their branch has run, because each view update
        // further down tests the same mask as the branch that read its value.
        boolean viewModelMicEnabledInv = false;
        int viewModelCloseVideoViewVISIBLEViewGONE = 0;
        String viewModelRoomUserCountValue = null;
        String viewModelTitleValue = null;
        int viewModelVideoVolumeValue = 0;
        String viewModelTimeValue = null;
        String viewModelWhiteboardUserValue = null;
        boolean viewModelWhiteboardMicEnabledInv = false;
        int viewModelTitleHideViewGONEViewVISIBLE = 0;
        boolean viewModelSpeakerEnabledInv = false;
        String viewModelVideoNickNameValue = null;
        int viewModelVolumeValue = 0;
        String viewModelSpeakerUserValue = null;

        // 0x7fff covers bits 0–14, which are the thirteen LiveData bits, the view-model bit and
        // the full-rebind bit.
        if ((dirtyFlags & 0x7fffL) != 0) {
            // Each mask is full rebind (0x4000) | new view model (0x2000) | this LiveData's bit.
            // For example, when micEnabled emits it sets 0x1, 0x1 & 0x6001 is not zero, and only
            // this branch and its matching view update run.
            if ((dirtyFlags & 0x6001L) != 0) {
                MutableLiveData<Boolean> viewModelMicEnabled = null;
                if (viewModel != null) {
                    // read viewModel.getMicEnabled()
                    viewModelMicEnabled = viewModel.getMicEnabled();
                }
                // Moves slot 0's observer to the current LiveData; a null LiveData leaves the slot
                // unobserved. safeUnbox then turns a null value into false, so a mic flag that is
                // unset or absent yields Inv = true.
                updateLiveDataRegistration(0, viewModelMicEnabled);
                // read !viewModel.getMicEnabled().getValue()
                viewModelMicEnabledInv = !ViewDataBinding.safeUnbox(viewModelMicEnabled != null ? viewModelMicEnabled.getValue() : null);
            }
            if ((dirtyFlags & 0x6002L) != 0) {
                MutableLiveData<Boolean> viewModelCloseVideo = null;
                if (viewModel != null) {
                    // read viewModel.getCloseVideo()
                    viewModelCloseVideo = viewModel.getCloseVideo();
                }
                updateLiveDataRegistration(1, viewModelCloseVideo);
                // A null LiveData or a null value unboxes to false, which makes the value GONE.
                boolean viewModelCloseVideoValue = ViewDataBinding.safeUnbox(viewModelCloseVideo != null ? viewModelCloseVideo.getValue() : null);
                if (viewModelCloseVideoValue) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
                // read viewModel.getCloseVideo().getValue() ? View.VISIBLE : View.GONE
                viewModelCloseVideoViewVISIBLEViewGONE = ((viewModelCloseVideoValue) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x6004L) != 0) {
                MutableLiveData<String> viewModelRoomUserCount = null;
                if (viewModel != null) {
                    // read viewModel.getRoomUserCount()
                    viewModelRoomUserCount = viewModel.getRoomUserCount();
                }
                updateLiveDataRegistration(2, viewModelRoomUserCount);
                // String values stay null when the LiveData or its value is missing, and that null
                // is what the text adapter receives.
                if (viewModelRoomUserCount != null) {
                    viewModelRoomUserCountValue = viewModelRoomUserCount.getValue();
                }
            }
            if ((dirtyFlags & 0x6008L) != 0) {
                MutableLiveData<String> viewModelTitle = null;
                if (viewModel != null) {
                    // read viewModel.getTitle()
                    viewModelTitle = viewModel.getTitle();
                }
                updateLiveDataRegistration(3, viewModelTitle);
                if (viewModelTitle != null) {
                    viewModelTitleValue = viewModelTitle.getValue();
                }
            }
            if ((dirtyFlags & 0x6010L) != 0) {
                MutableLiveData<Integer> viewModelVideoVolume = null;
                if (viewModel != null) {
                    // read viewModel.getVideoVolume()
                    viewModelVideoVolume = viewModel.getVideoVolume();
                }
                updateLiveDataRegistration(4, viewModelVideoVolume);
                // A null Integer unboxes to 0, so a missing video volume shows as zero progress.
                viewModelVideoVolumeValue = ViewDataBinding.safeUnbox(viewModelVideoVolume != null ? viewModelVideoVolume.getValue() : null);
            }
            if ((dirtyFlags & 0x6020L) != 0) {
                MutableLiveData<String> viewModelTime = null;
                if (viewModel != null) {
                    // read viewModel.getTime()
                    viewModelTime = viewModel.getTime();
                }
                updateLiveDataRegistration(5, viewModelTime);
                if (viewModelTime != null) {
                    viewModelTimeValue = viewModelTime.getValue();
                }
            }
            if ((dirtyFlags & 0x6040L) != 0) {
                MutableLiveData<String> viewModelWhiteboardUser = null;
                if (viewModel != null) {
                    // read viewModel.getWhiteboardUser()
                    viewModelWhiteboardUser = viewModel.getWhiteboardUser();
                }
                updateLiveDataRegistration(6, viewModelWhiteboardUser);
                if (viewModelWhiteboardUser != null) {
                    viewModelWhiteboardUserValue = viewModelWhiteboardUser.getValue();
                }
            }
            if ((dirtyFlags & 0x6080L) != 0) {
                MutableLiveData<Boolean> viewModelWhiteboardMicEnabled = null;
                if (viewModel != null) {
                    // read viewModel.getWhiteboardMicEnabled()
                    viewModelWhiteboardMicEnabled = viewModel.getWhiteboardMicEnabled();
                }
                updateLiveDataRegistration(7, viewModelWhiteboardMicEnabled);
                // read !viewModel.getWhiteboardMicEnabled().getValue()
                viewModelWhiteboardMicEnabledInv = !ViewDataBinding.safeUnbox(viewModelWhiteboardMicEnabled != null ? viewModelWhiteboardMicEnabled.getValue() : null);
            }
            if ((dirtyFlags & 0x6100L) != 0) {
                MutableLiveData<Boolean> viewModelTitleHide = null;
                if (viewModel != null) {
                    // read viewModel.getTitleHide()
                    viewModelTitleHide = viewModel.getTitleHide();
                }
                updateLiveDataRegistration(8, viewModelTitleHide);
                // The mapping is inverted compared with closeVideo: true hides the views (GONE),
                // while false or null shows them (VISIBLE).
                boolean viewModelTitleHideValue = ViewDataBinding.safeUnbox(viewModelTitleHide != null ? viewModelTitleHide.getValue() : null);
                if (viewModelTitleHideValue) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
                // read viewModel.getTitleHide().getValue() ? View.GONE : View.VISIBLE
                viewModelTitleHideViewGONEViewVISIBLE = ((viewModelTitleHideValue) ? (View.GONE) : (View.VISIBLE));
            }
            if ((dirtyFlags & 0x6200L) != 0) {
                MutableLiveData<Boolean> viewModelSpeakerEnabled = null;
                if (viewModel != null) {
                    // read viewModel.getSpeakerEnabled()
                    viewModelSpeakerEnabled = viewModel.getSpeakerEnabled();
                }
                updateLiveDataRegistration(9, viewModelSpeakerEnabled);
                // read !viewModel.getSpeakerEnabled().getValue()
                viewModelSpeakerEnabledInv = !ViewDataBinding.safeUnbox(viewModelSpeakerEnabled != null ? viewModelSpeakerEnabled.getValue() : null);
            }
            if ((dirtyFlags & 0x6400L) != 0) {
                MutableLiveData<String> viewModelVideoNickName = null;
                if (viewModel != null) {
                    // read viewModel.getVideoNickName()
                    viewModelVideoNickName = viewModel.getVideoNickName();
                }
                updateLiveDataRegistration(10, viewModelVideoNickName);
                if (viewModelVideoNickName != null) {
                    viewModelVideoNickNameValue = viewModelVideoNickName.getValue();
                }
            }
            if ((dirtyFlags & 0x6800L) != 0) {
                MutableLiveData<Integer> viewModelVolume = null;
                if (viewModel != null) {
                    // read viewModel.getVolume()
                    viewModelVolume = viewModel.getVolume();
                }
                updateLiveDataRegistration(11, viewModelVolume);
                // Same null-to-0 rule as the video volume; this value becomes mboundView7's
                // progress.
                viewModelVolumeValue = ViewDataBinding.safeUnbox(viewModelVolume != null ? viewModelVolume.getValue() : null);
            }
            if ((dirtyFlags & 0x7000L) != 0) {
                MutableLiveData<String> viewModelSpeakerUser = null;
                if (viewModel != null) {
                    // read viewModel.getSpeakerUser()
                    viewModelSpeakerUser = viewModel.getSpeakerUser();
                }
                updateLiveDataRegistration(12, viewModelSpeakerUser);
                if (viewModelSpeakerUser != null) {
                    viewModelSpeakerUserValue = viewModelSpeakerUser.getValue();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x6100L) != 0) {
            // titleHide controls nine views together: the hide-video button, the two AppCompat
            // buttons, the five text views and view16.
            this.btnWhiteboardHideVideo.setVisibility(viewModelTitleHideViewGONEViewVISIBLE);
            this.mboundView8.setVisibility(viewModelTitleHideViewGONEViewVISIBLE);
            this.mboundView9.setVisibility(viewModelTitleHideViewGONEViewVISIBLE);
            this.textView61.setVisibility(viewModelTitleHideViewGONEViewVISIBLE);
            this.textView62.setVisibility(viewModelTitleHideViewGONEViewVISIBLE);
            this.textView64.setVisibility(viewModelTitleHideViewGONEViewVISIBLE);
            this.textView65.setVisibility(viewModelTitleHideViewGONEViewVISIBLE);
            this.textView66.setVisibility(viewModelTitleHideViewGONEViewVISIBLE);
            this.view16.setVisibility(viewModelTitleHideViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x6002L) != 0) {
            // closeVideo true makes mboundView10 and tvHead visible; false or null removes them
            // from the layout with GONE.
            this.mboundView10.setVisibility(viewModelCloseVideoViewVISIBLEViewGONE);
            this.tvHead.setVisibility(viewModelCloseVideoViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x4000L) != 0) {
            // Listeners are attached only on a full rebind (0x4000), not on each LiveData change.
            // The mapping is mboundView7 → 1 (mic), mboundView8 → 2 (speaker), mboundView9 → 3
            // (hangup).
            this.mboundView7.setOnClickListener(mCallback48);
            this.mboundView8.setOnClickListener(mCallback49);
            this.mboundView9.setOnClickListener(mCallback50);
        }
        if ((dirtyFlags & 0x6800L) != 0) {
            // mboundView7 shows the volume as its progress, and below it gets the inverted mic
            // flag.
            this.mboundView7.setProgress(viewModelVolumeValue);
        }
        if ((dirtyFlags & 0x6001L) != 0) {
            // The selected argument is true when micEnabled is false or unset.
            CustomDataBindingAdapter.setSelect(this.mboundView7, viewModelMicEnabledInv);
        }
        if ((dirtyFlags & 0x6200L) != 0) {
            // The speaker button gets true when speakerEnabled is false or unset.
            CustomDataBindingAdapter.setSelect(this.mboundView8, viewModelSpeakerEnabledInv);
        }
        if ((dirtyFlags & 0x6010L) != 0) {
            this.mvvAudioMicState.setProgress(viewModelVideoVolumeValue);
        }
        if ((dirtyFlags & 0x6080L) != 0) {
            // The mute argument is the inverse of whiteboardMicEnabled, so a null value passes
            // true.
            this.mvvAudioMicState.setMute(viewModelWhiteboardMicEnabledInv);
        }
        if ((dirtyFlags & 0x6040L) != 0) {
            TextViewBindingAdapter.setText(this.textView61, viewModelWhiteboardUserValue);
        }
        if ((dirtyFlags & 0x6004L) != 0) {
            TextViewBindingAdapter.setText(this.textView62, viewModelRoomUserCountValue);
        }
        if ((dirtyFlags & 0x6008L) != 0) {
            TextViewBindingAdapter.setText(this.textView64, viewModelTitleValue);
        }
        if ((dirtyFlags & 0x7000L) != 0) {
            TextViewBindingAdapter.setText(this.textView65, viewModelSpeakerUserValue);
        }
        if ((dirtyFlags & 0x6020L) != 0) {
            TextViewBindingAdapter.setText(this.textView66, viewModelTimeValue);
        }
        if ((dirtyFlags & 0x6400L) != 0) {
            TextViewBindingAdapter.setText(this.tvNickname, viewModelVideoNickNameValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        switch(sourceId) {
            // Each case reads mViewModel when the click happens and ignores the click while it is
            // null. Source 3 comes from mboundView9 and calls hangup; source 1 comes from
            // mboundView7; source 2 comes from mboundView8.
            case 3: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.whiteboard.MeetingWhiteBoardViewModel viewModel = mViewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.hangup();
                }
                break;
            }
            case 1: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.whiteboard.MeetingWhiteBoardViewModel viewModel = mViewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.switchMicState();
                }
                break;
            }
            case 2: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.gartanix.mtalk.whiteboard.MeetingWhiteBoardViewModel viewModel = mViewModel;


                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.switchSpeakerState();
                }
                break;
            }
        }
    }
}

/*
 * Binds an invitation screen's views to the LiveData of an InvitationViewModel and routes the
 * screen's clicks and focus changes back to that model. Each observed LiveData and the included
 * dial binding own one bit in mDirtyFlags, and a change sets that bit and requests a rebind.
 * executeBindings then takes the flags and clears them, re-reads only the values whose bits are
 * set, and writes only the views that depend on them. Three buttons act as tabs whose position
 * drives text style, panel visibility and the two "no contact" tips, and mDirtyFlags is the shared
 * state, always read or changed under synchronized(this).
 */
package com.gartanix.mtalk.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.common.CustomDataBindingAdapter;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.generated.callback.OnClickListener;
import com.gartanix.mtalk.generated.callback.OnFocusChangeListener;
import com.gartanix.mtalk.invitation.InvitationContact;
import com.gartanix.mtalk.invitation.InvitationViewModel;
import com.gartanix.mtalk.weight.FocusKeepRecyclerView;
import com.gartanix.mtalk.weight.MFocusConstraintLayout;

import java.util.List;

/**
 * Also acts as the listener for its own click and focus callback objects, which carry an integer
 * id that the _internalCallback methods switch on.
 */
public class ActivityInvitationBindingImpl extends ActivityInvitationBinding implements OnClickListener.Listener, OnFocusChangeListener.Listener {

    /**
     * Describes the layout included at index 19, which the constructor casts to
     * IncludeInvitationDialBinding and exposes as view4.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 20 to 23 of the bound-view array, so mapBindings can place views that
     * have ids but no expressions of their own.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Root of the layout, held here because executeBindings sets its next-focus-up id.
     */
    @NonNull
    private final MFocusConstraintLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView14;
    @NonNull
    private final ImageButton mboundView18;
    @NonNull
    private final TextView mboundView2;
    /**
     * Callback objects are created once in the constructor and attached to views only when the
     * invalidate-all bit is dirty, so they survive every later rebind.
     */
    @Nullable
    private final View.OnFocusChangeListener mCallback57;
    @Nullable
    private final View.OnClickListener mCallback58;
    @Nullable
    private final View.OnFocusChangeListener mCallback59;
    @Nullable
    private final View.OnFocusChangeListener mCallback61;
    @Nullable
    private final View.OnClickListener mCallback62;
    @Nullable
    private final View.OnClickListener mCallback56;
    @Nullable
    private final View.OnClickListener mCallback63;
    @Nullable
    private final View.OnClickListener mCallback60;
    /**
     * One bit per dependency: bits 0 to 8 and 10 to 11 for the view model's LiveData fields, bit 9
     * for the included binding, bit 12 (4096) for a new view model and bit 13 (8192) for
     * invalidateAll. executeBindings ORs in higher bits as scratch while it runs.
     */
    private long mDirtyFlags = -1L;

    static {
        // Twenty-four view slots: 0 to 18 carry bindings, 19 is the included layout, and 20 to 23
        // come from sViewsWithIds.
        IncludedLayouts includedLayouts = new IncludedLayouts(24);
        // Root slot 0 includes include_invitation_dial, whose binding lands at slot 19.
        includedLayouts.setIncludes(0, new String[]{"include_invitation_dial"}, new int[]{19}, new int[]{R.layout.include_invitation_dial});
        sIncludes = includedLayouts;

        // Starts the id map for the views in slots 20 to 23.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.textView26, 20);
        sparseIntArray.put(R.id.rv_company_contact, 21);
        sparseIntArray.put(R.id.rv_contact, 22);
        sparseIntArray.put(R.id.rv_add_contact, 23);
    }

    /**
     * Public entry point: mapBindings walks the inflated view tree once and collects the 24 views,
     * which the private constructor then unpacks by index.
     */
    public ActivityInvitationBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 24, sIncludes, sViewsWithIds));
    }

    /**
     * Each index into objArr must match the slots fixed in the static block and by mapBindings, or
     * the casts below throw or bind the wrong view.
     */
    private ActivityInvitationBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // The 12 passed up is the number of observable fields, which matches cases 0 to 11 in
        // onFieldChange.
        super(dataBindingComponent, view, 12, (Button) objArr[17], (Button) objArr[3], (Button) objArr[4], (Button) objArr[5], (ImageView) objArr[10], (ImageView) objArr[13], (RecyclerView) objArr[23], (RecyclerView) objArr[21], (FocusKeepRecyclerView) objArr[8], (RecyclerView) objArr[22], (TextView) objArr[20], (View) objArr[15], (TextView) objArr[16], (TextView) objArr[11], (TextView) objArr[7], (View) objArr[6], (View) objArr[9], (View) objArr[12], (IncludeInvitationDialBinding) objArr[19]);
        // Clearing each bound view's tag stops the binding-layout tags that mapBindings relied on
        // from staying on the views.
        this.button19.setTag(null);
        this.button4.setTag(null);
        this.button5.setTag(null);
        this.button6.setTag(null);
        this.imageView3.setTag(null);
        this.imageView4.setTag(null);
        this.mboundView0 = (MFocusConstraintLayout) objArr[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) objArr[1];
        this.mboundView1.setTag(null);
        this.mboundView14 = (TextView) objArr[14];
        this.mboundView14.setTag(null);
        this.mboundView18 = (ImageButton) objArr[18];
        this.mboundView18.setTag(null);
        this.mboundView2 = (TextView) objArr[2];
        this.mboundView2.setTag(null);
        this.rvCompanyGroup.setTag(null);
        this.textView28.setTag(null);
        this.textView29.setTag(null);
        this.textView31.setTag(null);
        this.textView32.setTag(null);
        this.view1.setTag(null);
        this.view2.setTag(null);
        this.view3.setTag(null);
        // Registers view4 as a child binding so that its pending state and its lifecycle owner
        // follow this binding.
        setContainedBinding(this.view4);
        setRootTag(view);
        // Odd-looking ids are matched in the callback switches: click ids 1, 3, 5, 7 and 8, and
        // focus ids 2, 4 and 6.
        this.mCallback56 = new OnClickListener(this, 1);
        this.mCallback59 = new OnFocusChangeListener(this, 4);
        this.mCallback62 = new OnClickListener(this, 7);
        this.mCallback63 = new OnClickListener(this, 8);
        this.mCallback57 = new OnFocusChangeListener(this, 2);
        this.mCallback60 = new OnClickListener(this, 5);
        this.mCallback58 = new OnClickListener(this, 3);
        this.mCallback61 = new OnFocusChangeListener(this, 6);
        // Must run after every field above is set, because it schedules the first full
        // executeBindings.
        invalidateAll();
    }

    /**
     * Forces a full rebind of this binding and of the included dial binding.
     */
    public void invalidateAll() {
        synchronized (this) {
            // Setting only bit 13 is enough, because every test mask in executeBindings includes
            // 0x2000. It also replaces any bits that were already pending.
            this.mDirtyFlags = 8192L;
        }
        // The included binding keeps its own dirty state, so it has to be invalidated separately.
        this.view4.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this binding has any dirty bit or if the included binding still has
     * pending work.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.view4.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only variable id 23 is accepted, and it is routed to setViewModel. Any other id returns
     * false and leaves the state unchanged, and a non-InvitationViewModel object with id 23 fails
     * the cast.
     */
    public boolean setVariable(int i, @Nullable Object obj) {
        boolean z = true;
        if (23 != i) {
            z = false;
        } else {
            setViewModel((InvitationViewModel) obj);
        }
        return z;
    }

    /**
     * Stores the new model and sets bit 12 (4096). Every per-field mask in executeBindings
     * contains that bit, so all LiveData are fetched again from the new model and re-registered.
     */
    public void setViewModel(@Nullable InvitationViewModel invitationViewModel) {
        this.mViewModel = invitationViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4096;
        }
        // Uses the same id 23 that setVariable accepts, so observers of that property see the
        // swap.
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    /**
     * Both this binding and the included one need the owner, because LiveData observation runs
     * against that owner's lifecycle.
     */
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.view4.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * i is the slot number passed to updateLiveDataRegistration in executeBindings, or 9 for the
     * included binding. Returning true marks the change as needing a rebind.
     */
    protected boolean onFieldChange(int i, Object obj, int i2) {
        switch (i) {
            case 0:
                return onChangeViewModelAddContactTitle((MutableLiveData) obj, i2);
            case 1:
                return onChangeViewModelIsInvitationMode((MutableLiveData) obj, i2);
            case 2:
                return onChangeViewModelInvitationSendEnabled((MutableLiveData) obj, i2);
            case 3:
                return onChangeViewModelAddViewNextFocusUpId((MutableLiveData) obj, i2);
            case 4:
                return onChangeViewModelContactShow((MutableLiveData) obj, i2);
            case 5:
                return onChangeViewModelTabPosition((LiveData) obj, i2);
            case 6:
                return onChangeViewModelNoContactTip((MutableLiveData) obj, i2);
            case 7:
                return onChangeViewModelCompanyContactRequestFocus((MutableLiveData) obj, i2);
            case 8:
                return onChangeViewModelCompanyName((LiveData) obj, i2);
            case 9:
                // Slot 9 belongs to the included dial binding and maps to bit 512. That bit lies
                // outside the 0x3dff mask, so a change here alone skips the view-model reads and
                // leads only to executeBindingsOn(view4).
                return onChangeView4((IncludeInvitationDialBinding) obj, i2);
            case 10:
                return onChangeViewModelJoinCompany((MutableLiveData) obj, i2);
            case 11:
                return onChangeViewModelLocalContact((MutableLiveData) obj, i2);
            default:
                return false;
        }
    }

    /**
     * Each onChange handler below marks one dirty bit that matches its slot number: slot n sets
     * bit 1 shifted left by n.
     */
    private boolean onChangeViewModelAddContactTitle(MutableLiveData<String> mutableLiveData, int i) {
        // A nonzero i is a change to a single property id rather than the whole object. No handler
        // here reacts to such changes, so they are ignored.
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeViewModelIsInvitationMode(MutableLiveData<Boolean> mutableLiveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeViewModelInvitationSendEnabled(MutableLiveData<Boolean> mutableLiveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeViewModelAddViewNextFocusUpId(MutableLiveData<Integer> mutableLiveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    private boolean onChangeViewModelContactShow(MutableLiveData<Boolean> mutableLiveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    private boolean onChangeViewModelTabPosition(LiveData<Integer> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    private boolean onChangeViewModelNoContactTip(MutableLiveData<Integer> mutableLiveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        return true;
    }

    private boolean onChangeViewModelCompanyContactRequestFocus(MutableLiveData<Boolean> mutableLiveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 128;
        }
        return true;
    }

    private boolean onChangeViewModelCompanyName(LiveData<String> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 256;
        }
        return true;
    }

    /**
     * Sets bit 512, which executeBindings does not test directly. Its effect comes through the
     * rebind request and the unconditional executeBindingsOn(view4) at the end.
     */
    private boolean onChangeView4(IncludeInvitationDialBinding includeInvitationDialBinding, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 512;
        }
        return true;
    }

    private boolean onChangeViewModelJoinCompany(MutableLiveData<Boolean> mutableLiveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1024;
        }
        return true;
    }

    private boolean onChangeViewModelLocalContact(MutableLiveData<List<InvitationContact>> mutableLiveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2048;
        }
        return true;
    }

    /**
     * Applies all pending changes in one pass. It snapshots the flags, reads each dirty LiveData
     * from the current model, derives visibilities, colours and sizes, and then writes to the
     * views. Locals whose block is skipped get default values that are never written, because each
     * write uses the same mask as its read.
     */
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and reset atomically, so a change that arrives during the rest of
        // the pass sets fresh bits and causes another rebind rather than being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Read once, so a setViewModel call that comes in during the pass affects the next rebind,
        // not this one.
        InvitationViewModel invitationViewModel = this.mViewModel;
        Integer tabPositionValue;
        boolean hasLocalContact;
        boolean tabOneSelected;
        int button4TextColor;
        int view3Visibility;
        int view4Visibility;
        int button4Visibility;
        String companyNameValue;
        String addContactTitleValue;
        int addViewNextFocusUpId;
        boolean companyContactRequestFocus;
        int noContactTip;
        int button5TextColor;
        boolean tabZeroSelected;
        LiveData<Integer> tabPosition;
        int invitationModeVisibility;
        boolean contactShow;
        int button5TextSize;
        boolean invitationSendEnabled;
        int button4TextSize;
        int normalModeVisibility;
        int button6TextSize;
        int button6TextColor;
        boolean tabTwoSelected;
        int tabZeroVisibility;
        // 0x3dff covers bits 0 to 8 and 10 to 13 and leaves out bit 9, so a pass triggered only by
        // the included binding skips all of this.
        if ((dirtyFlags & 0x3dffL) != 0) {
            // Each mask combines the field's own bit with bits 12 and 13, so that LiveData is
            // re-read when it changes, when the model is replaced or on invalidateAll. For
            // example, 0x3001 is bit 0 for addContactTitle plus 4096 plus 8192.
            if ((dirtyFlags & 0x3001L) != 0) {
                MutableLiveData<String> addContactTitle;
                if (invitationViewModel != null) {
                    addContactTitle = invitationViewModel.getAddContactTitle();
                } else {
                    addContactTitle = null;
                }
                // Registering slot 0 with the current LiveData, or with null when there is no
                // model, moves observation to the new object. Later value changes then reach
                // onFieldChange case 0.
                updateLiveDataRegistration(0, addContactTitle);
                if (addContactTitle != null) {
                    addContactTitleValue = addContactTitle.getValue();
                } else {
                    addContactTitleValue = null;
                }
            } else {
                addContactTitleValue = null;
            }
            if ((dirtyFlags & 0x3002L) != 0) {
                MutableLiveData<Boolean> isInvitationMode;
                if (invitationViewModel != null) {
                    isInvitationMode = invitationViewModel.getIsInvitationMode();
                } else {
                    isInvitationMode = null;
                }
                updateLiveDataRegistration(1, isInvitationMode);
                // safeUnbox turns a missing model, a missing LiveData or a null value into false,
                // so that case is treated as normal mode.
                boolean invitationMode = safeUnbox(isInvitationMode != null ? isInvitationMode.getValue() : null);
                if (invitationMode) {
                    // Higher scratch bits that record which branch was taken. Nothing later in
                    // this pass tests them.
                    dirtyFlags |= 34393292800L;
                } else {
                    dirtyFlags |= 17196646400L;
                }
                // 0 and 8 are View.VISIBLE and View.GONE. With invitation mode true, the
                // invitation-only views become VISIBLE and mboundView2 becomes GONE, and the
                // reverse holds when it is false.
                invitationModeVisibility = invitationMode ? 0 : 8;
                normalModeVisibility = invitationMode ? 8 : 0;
            } else {
                normalModeVisibility = 0;
                invitationModeVisibility = 0;
            }
            if ((dirtyFlags & 0x3004L) != 0) {
                MutableLiveData<Boolean> invitationSendEnabledData;
                if (invitationViewModel != null) {
                    invitationSendEnabledData = invitationViewModel.getInvitationSendEnabled();
                } else {
                    invitationSendEnabledData = null;
                }
                updateLiveDataRegistration(2, invitationSendEnabledData);
                // The same value later sets both enabled and focusable on button19, so a disabled
                // send button also drops out of focus navigation.
                invitationSendEnabled = safeUnbox(invitationSendEnabledData != null ? invitationSendEnabledData.getValue() : null);
            } else {
                invitationSendEnabled = false;
            }
            if ((dirtyFlags & 0x3008L) != 0) {
                MutableLiveData<Integer> addViewNextFocusUpIdData;
                if (invitationViewModel != null) {
                    addViewNextFocusUpIdData = invitationViewModel.getAddViewNextFocusUpId();
                } else {
                    addViewNextFocusUpIdData = null;
                }
                updateLiveDataRegistration(3, addViewNextFocusUpIdData);
                // A null value becomes id 0 after unboxing.
                addViewNextFocusUpId = safeUnbox(addViewNextFocusUpIdData != null ? addViewNextFocusUpIdData.getValue() : null);
            } else {
                addViewNextFocusUpId = 0;
            }
            // 0x3030 also includes bit 5 (tabPosition). Contact visibility feeds the no-contact
            // tip, whose visibility also depends on the tab, so a tab change alone must re-read
            // this value too.
            if ((dirtyFlags & 0x3030L) != 0) {
                MutableLiveData<Boolean> contactShowData;
                if (invitationViewModel != null) {
                    contactShowData = invitationViewModel.getContactShow();
                } else {
                    contactShowData = null;
                }
                updateLiveDataRegistration(4, contactShowData);
                // Bit 0x40000000 is set only when contacts are hidden. The tip block further down
                // tests that bit.
                contactShow = safeUnbox(contactShowData != null ? contactShowData.getValue() : null);
                if (contactShow) {
                    dirtyFlags |= 2147483648L;
                } else {
                    dirtyFlags |= 1073741824L;
                }
            } else {
                contactShow = false;
            }
            // The tab position sets which of button4, button5 and button6 is styled as selected
            // and which panels show. Positions 0, 1 and 2 match button4, button5 and button6, and
            // a null value unboxes to 0.
            if ((dirtyFlags & 0x3020L) != 0) {
                if (invitationViewModel != null) {
                    tabPosition = invitationViewModel.getTabPosition();
                } else {
                    tabPosition = null;
                }
                updateLiveDataRegistration(5, tabPosition);
                if (tabPosition != null) {
                    tabPositionValue = tabPosition.getValue();
                } else {
                    tabPositionValue = null;
                }
                // Exactly one of the three flags is true for positions 0 to 2, and all three are
                // false for any other value. For example, position 1 gives button5 white text in
                // the xm25 size, makes view3 VISIBLE, and makes view4 and the tab-0 views GONE.
                int position = safeUnbox(tabPositionValue);
                tabOneSelected = position == 1;
                tabTwoSelected = position == 2;
                tabZeroSelected = position == 0;
                // Scratch branch bits that no check in this pass reads.
                dirtyFlags |= tabOneSelected ? 2199023419392L : 1099511709696L;
                dirtyFlags |= tabTwoSelected ? 679477248L : 339738624L;
                dirtyFlags |= tabZeroSelected ? 8804685053952L : 4402342526976L;
                if (tabOneSelected) {
                    button5TextColor = getColorFromResource(this.button5, R.color.white);
                } else {
                    button5TextColor = getColorFromResource(this.button5, R.color.white_60p);
                }
                Resources resources = this.button5.getResources();
                // getDimension returns pixels as a float. The cast drops the fractional part
                // before the size is passed to TextViewBindingAdapter.
                button5TextSize = (int) (tabOneSelected ? resources.getDimension(R.dimen.xm25) : resources.getDimension(R.dimen.xm22));
                view3Visibility = tabOneSelected ? 0 : 8;
                // view4 here is a local visibility for the included dial layout's root, which is
                // shown only on tab 2.
                view4Visibility = tabTwoSelected ? 0 : 8;
                if (tabTwoSelected) {
                    button6TextColor = getColorFromResource(this.button6, R.color.white);
                } else {
                    button6TextColor = getColorFromResource(this.button6, R.color.white_60p);
                }
                if (tabTwoSelected) {
                    button6TextSize = (int) this.button6.getResources().getDimension(R.dimen.xm25);
                } else {
                    button6TextSize = (int) this.button6.getResources().getDimension(R.dimen.xm22);
                }
                tabZeroVisibility = tabZeroSelected ? 0 : 8;
                if (tabZeroSelected) {
                    button4TextSize = (int) this.button4.getResources().getDimension(R.dimen.xm25);
                } else {
                    button4TextSize = (int) this.button4.getResources().getDimension(R.dimen.xm22);
                }
                if (tabZeroSelected) {
                    button4TextColor = getColorFromResource(this.button4, R.color.white);
                } else {
                    button4TextColor = getColorFromResource(this.button4, R.color.white_60p);
                }
            } else {
                // Placeholders for when the tab block is skipped. The tab writes use the same
                // mask, so these are never applied to views.
                button4TextColor = 0;
                tabZeroVisibility = 0;
                button5TextColor = 0;
                tabTwoSelected = false;
                button6TextColor = 0;
                button5TextSize = 0;
                tabPosition = null;
                tabZeroSelected = false;
                tabOneSelected = false;
                tabPositionValue = null;
                view3Visibility = 0;
                view4Visibility = 0;
                button4TextSize = 0;
                button6TextSize = 0;
            }
            if ((dirtyFlags & 0x3040L) != 0) {
                MutableLiveData<Integer> noContactTipData;
                if (invitationViewModel != null) {
                    noContactTipData = invitationViewModel.getNoContactTip();
                } else {
                    noContactTipData = null;
                }
                updateLiveDataRegistration(6, noContactTipData);
                // The value is later passed to TextView.setText(int), which treats it as a string
                // resource id.
                noContactTip = safeUnbox(noContactTipData != null ? noContactTipData.getValue() : null);
            } else {
                noContactTip = 0;
            }
            if ((dirtyFlags & 0x3080L) != 0) {
                MutableLiveData<Boolean> companyContactRequestFocusData;
                if (invitationViewModel != null) {
                    companyContactRequestFocusData = invitationViewModel.getCompanyContactRequestFocus();
                } else {
                    companyContactRequestFocusData = null;
                }
                updateLiveDataRegistration(7, companyContactRequestFocusData);
                companyContactRequestFocus = safeUnbox(companyContactRequestFocusData != null ? companyContactRequestFocusData.getValue() : null);
            } else {
                companyContactRequestFocus = false;
            }
            if ((dirtyFlags & 0x3100L) != 0) {
                LiveData<String> companyName;
                if (invitationViewModel != null) {
                    companyName = invitationViewModel.getCompanyName();
                } else {
                    companyName = null;
                }
                updateLiveDataRegistration(8, companyName);
                if (companyName != null) {
                    companyNameValue = companyName.getValue();
                } else {
                    companyNameValue = null;
                }
            } else {
                companyNameValue = null;
            }
            if ((dirtyFlags & 0x3400L) != 0) {
                MutableLiveData<Boolean> joinCompany;
                if (invitationViewModel != null) {
                    joinCompany = invitationViewModel.getJoinCompany();
                } else {
                    joinCompany = null;
                }
                updateLiveDataRegistration(10, joinCompany);
                // joinCompany controls only button4 (the tab-0 button). False or missing hides it
                // with GONE, and true shows it.
                boolean joinedCompany = safeUnbox(joinCompany != null ? joinCompany.getValue() : null);
                if (joinedCompany) {
                    dirtyFlags |= 549755813888L;
                } else {
                    dirtyFlags |= 274877906944L;
                }
                button4Visibility = joinedCompany ? 0 : 8;
            } else {
                button4Visibility = 0;
            }
            // 0x3820 includes bit 5 for the same reason as the contact-show mask: the
            // local-contact tip also depends on the tab position.
            if ((dirtyFlags & 0x3820L) != 0) {
                MutableLiveData<List<InvitationContact>> localContact;
                if (invitationViewModel != null) {
                    localContact = invitationViewModel.getLocalContact();
                } else {
                    localContact = null;
                }
                updateLiveDataRegistration(11, localContact);
                List<InvitationContact> localContactValue;
                if (localContact != null) {
                    localContactValue = localContact.getValue();
                } else {
                    localContactValue = null;
                }
                // A null list counts as empty. Bit 0x1000000000 is set only when the list is
                // empty, and the tip block below reads it.
                hasLocalContact = (localContactValue != null ? localContactValue.size() : 0) > 0;
                if (hasLocalContact) {
                    dirtyFlags |= 137438953472L;
                } else {
                    dirtyFlags |= 68719476736L;
                }
            } else {
                hasLocalContact = false;
            }
        } else {
            // Nothing in bits 0 to 8 or 10 to 13 is dirty, so none of the writes below that depend
            // on these locals will run.
            hasLocalContact = false;
            tabOneSelected = false;
            button4TextColor = 0;
            tabZeroSelected = false;
            button6TextColor = 0;
            button4TextSize = 0;
            button5TextColor = 0;
            normalModeVisibility = 0;
            button5TextSize = 0;
            button6TextSize = 0;
            invitationSendEnabled = false;
            invitationModeVisibility = 0;
            tabPosition = null;
            companyNameValue = null;
            contactShow = false;
            noContactTip = 0;
            addContactTitleValue = null;
            tabPositionValue = null;
            companyContactRequestFocus = false;
            addViewNextFocusUpId = 0;
            button4Visibility = 0;
            tabZeroVisibility = 0;
            tabTwoSelected = false;
            view3Visibility = 0;
            view4Visibility = 0;
        }
        // The tab position only matters for the tips while contacts are hidden or the local list is empty
        boolean hideNoContactTip = false;
        boolean hideLocalContactTip = false;
        // Entered only when contacts are hidden (bit 0x40000000) or the local list is empty (bit
        // 0x1000000000).
        if ((dirtyFlags & 0x1040000000L) != 0) {
            // Uses the model's LiveData when a model exists and otherwise falls back to the value
            // captured in the tab block. It re-registers the same slot 5, so observation stays on
            // the same object.
            LiveData<Integer> tabPositionData = invitationViewModel != null ? invitationViewModel.getTabPosition() : tabPosition;
            updateLiveDataRegistration(5, tabPositionData);
            int position = safeUnbox(tabPositionData != null ? tabPositionData.getValue() : tabPositionValue);
            // With contacts hidden, the no-contact tip is hidden on any tab other than 0. So it
            // shows only when contacts are hidden and tab 0 is selected.
            hideNoContactTip = (dirtyFlags & 0x40000000L) != 0 && position != 0;
            // With the local list empty, the local-contact tip is hidden on any tab other than 1.
            // So it shows only when the list is empty and tab 1 is selected.
            hideLocalContactTip = (dirtyFlags & 0x1000000000L) != 0 && position != 1;
        }
        int noContactTipVisibility;
        // If contacts are shown, the tip is hidden whatever the tab. For example, contactShow
        // false with tab 0 gives VISIBLE, while contactShow true, or false with tab 2, gives GONE.
        if ((dirtyFlags & 0x3030L) != 0) {
            if (contactShow) {
                hideNoContactTip = true;
            }
            if (hideNoContactTip) {
                dirtyFlags |= 35184372088832L;
            } else {
                dirtyFlags |= 17592186044416L;
            }
            noContactTipVisibility = hideNoContactTip ? 8 : 0;
        } else {
            noContactTipVisibility = 0;
        }
        int localContactTipVisibility;
        // Same rule for the local-contact tip: a non-empty list always hides it, and an empty list
        // shows it only on tab 1.
        if ((dirtyFlags & 0x3820L) != 0) {
            if (hasLocalContact) {
                hideLocalContactTip = true;
            }
            if (hideLocalContactTip) {
                dirtyFlags |= 524288L;
            } else {
                dirtyFlags |= 262144L;
            }
            localContactTipVisibility = hideLocalContactTip ? 8 : 0;
        } else {
            localContactTipVisibility = 0;
        }
        if ((dirtyFlags & 0x3004L) != 0) {
            this.button19.setEnabled(invitationSendEnabled);
            this.button19.setFocusable(invitationSendEnabled);
        }
        // Bit 13 is set only by invalidateAll, so the listeners are attached during the first bind
        // and again only after a later invalidateAll.
        if ((dirtyFlags & 0x2000L) != 0) {
            this.button19.setOnClickListener(this.mCallback62);
            this.button4.setOnClickListener(this.mCallback56);
            this.button4.setOnFocusChangeListener(this.mCallback57);
            this.button5.setOnClickListener(this.mCallback58);
            this.button5.setOnFocusChangeListener(this.mCallback59);
            this.button6.setOnClickListener(this.mCallback60);
            this.button6.setOnFocusChangeListener(this.mCallback61);
            this.mboundView18.setOnClickListener(this.mCallback63);
        }
        // All views that depend on the mode switch together, using the two complementary
        // visibilities worked out from isInvitationMode.
        if ((dirtyFlags & 0x3002L) != 0) {
            this.button19.setVisibility(invitationModeVisibility);
            this.button6.setVisibility(invitationModeVisibility);
            this.mboundView1.setVisibility(invitationModeVisibility);
            this.mboundView2.setVisibility(normalModeVisibility);
            this.textView28.setVisibility(invitationModeVisibility);
            this.textView29.setVisibility(invitationModeVisibility);
        }
        // Applies the selected and unselected style to all three tab buttons at once, so exactly
        // one button looks selected for positions 0 to 2.
        if ((dirtyFlags & 0x3020L) != 0) {
            this.button4.setTextColor(button4TextColor);
            // setSelect and setTextBold come from the common CustomDataBindingAdapter, and their
            // behaviour is defined there.
            TextViewBindingAdapter.setTextSize(this.button4, (float) button4TextSize);
            CustomDataBindingAdapter.setSelect(this.button4, tabZeroSelected);
            CustomDataBindingAdapter.setTextBold(this.button4, tabZeroSelected);
            TextViewBindingAdapter.setTextSize(this.button5, (float) button5TextSize);
            this.button5.setTextColor(button5TextColor);
            CustomDataBindingAdapter.setSelect(this.button5, tabOneSelected);
            CustomDataBindingAdapter.setTextBold(this.button5, tabOneSelected);
            TextViewBindingAdapter.setTextSize(this.button6, (float) button6TextSize);
            this.button6.setTextColor(button6TextColor);
            CustomDataBindingAdapter.setSelect(this.button6, tabTwoSelected);
            CustomDataBindingAdapter.setTextBold(this.button6, tabTwoSelected);
            this.textView32.setVisibility(tabZeroVisibility);
            this.view1.setVisibility(tabZeroVisibility);
            this.view2.setVisibility(tabZeroVisibility);
            this.view3.setVisibility(view3Visibility);
            // Only the root of the included dial binding is hidden or shown. Its inner bindings
            // still run through executeBindingsOn at the end.
            this.view4.getRoot().setVisibility(view4Visibility);
        }
        // Kept apart from the tab block, so button4's visibility follows joinCompany while its
        // style follows the tab.
        if ((dirtyFlags & 0x3400L) != 0) {
            this.button4.setVisibility(button4Visibility);
        }
        // imageView3 and textView31 form the no-contact tip, and both take the visibility worked
        // out from contactShow and the tab.
        if ((dirtyFlags & 0x3030L) != 0) {
            this.imageView3.setVisibility(noContactTipVisibility);
            this.textView31.setVisibility(noContactTipVisibility);
        }
        if ((dirtyFlags & 0x3820L) != 0) {
            this.imageView4.setVisibility(localContactTipVisibility);
            this.mboundView14.setVisibility(localContactTipVisibility);
        }
        // Moves focus upward from the root layout. The adapter used here comes from the util
        // package, not from the common package imported above.
        if ((dirtyFlags & 0x3008L) != 0) {
            com.gartanix.mtalk.util.CustomDataBindingAdapter.setNextFocusUpId(this.mboundView0, addViewNextFocusUpId);
        }
        if ((dirtyFlags & 0x3080L) != 0) {
            // The request is made again whenever the flag or the model changes. What a false value
            // does depends on that adapter.
            CustomDataBindingAdapter.requestFocus(this.rvCompanyGroup, companyContactRequestFocus);
        }
        if ((dirtyFlags & 0x3001L) != 0) {
            TextViewBindingAdapter.setText(this.textView29, addContactTitleValue);
        }
        if ((dirtyFlags & 0x3040L) != 0) {
            // An int overload, so noContactTip must be a valid string resource id whenever this
            // line runs.
            this.textView31.setText(noContactTip);
        }
        if ((dirtyFlags & 0x3100L) != 0) {
            TextViewBindingAdapter.setText(this.textView32, companyNameValue);
        }
        // The included binding gets the same model on the first bind and on every model swap (bit
        // 12 or 13).
        if ((dirtyFlags & 0x3000L) != 0) {
            this.view4.setViewModel(invitationViewModel);
        }
        // Runs on every pass, even when nothing of this binding is dirty, so that the included
        // binding's own pending changes are applied.
        executeBindingsOn(this.view4);
    }

    /**
     * Handles clicks by callback id: 1, 3 and 5 select tabs 0, 1 and 2, 7 opens the invitation tip
     * dialog, and 8 closes the invitation UI. Each action is skipped when no model is set, and
     * other ids do nothing.
     */
    public final void _internalCallbackOnClick(int i, View view) {
        if (i != 1) {
            if (i != 3) {
                if (i != 5) {
                    if (i != 7) {
                        if (i == 8) {
                            InvitationViewModel invitationViewModel = this.mViewModel;
                            if (invitationViewModel != null) {
                                invitationViewModel.closeInvitationUI();
                            }
                        }
                    } else {
                        InvitationViewModel invitationViewModel2 = this.mViewModel;
                        if (invitationViewModel2 != null) {
                            invitationViewModel2.showInvitationTipDialog();
                        }
                    }
                } else {
                    InvitationViewModel invitationViewModel3 = this.mViewModel;
                    if (invitationViewModel3 != null) {
                        invitationViewModel3.onTabClick(2);
                    }
                }
            } else {
                InvitationViewModel invitationViewModel4 = this.mViewModel;
                if (invitationViewModel4 != null) {
                    invitationViewModel4.onTabClick(1);
                }
            }
        } else {
            InvitationViewModel invitationViewModel5 = this.mViewModel;
            if (invitationViewModel5 != null) {
                invitationViewModel5.onTabClick(0);
            }
        }
    }

    /**
     * Passes focus gains and losses of the three tab buttons to the model, using ids 2, 4 and 6
     * for tabs 0, 1 and 2. The call is skipped when no model is set.
     */
    public final void _internalCallbackOnFocusChange(int i, View view, boolean z) {
        if (i != 2) {
            if (i != 4) {
                if (i == 6) {
                    InvitationViewModel invitationViewModel = this.mViewModel;
                    if (invitationViewModel != null) {
                        invitationViewModel.onTabFocusChange(z, 2);
                    }
                }
            } else {
                InvitationViewModel invitationViewModel2 = this.mViewModel;
                if (invitationViewModel2 != null) {
                    invitationViewModel2.onTabFocusChange(z, 1);
                }
            }
        } else {
            InvitationViewModel invitationViewModel3 = this.mViewModel;
            if (invitationViewModel3 != null) {
                invitationViewModel3.onTabFocusChange(z, 0);
            }
        }
    }
}

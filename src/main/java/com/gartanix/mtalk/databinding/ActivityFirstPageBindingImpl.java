/*
 * Concrete binding for activity_first_page that maps the inflated tree into indexed slots, passes
 * each slot to the base constructor, and tracks rebinding work in a bit mask. Bit 0x1 records a
 * change reported by the included copy-screen binding, 0x2 a new view model and 0x4 a full
 * invalidation. executeBindings takes and clears the mask under the object's lock. When 0x2 or 0x4
 * is set, it pushes the view model into the included binding and any inflated stub binding. It
 * then runs their pending bindings.
 */
package com.gartanix.mtalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gartanix.mtalk.R;

public class ActivityFirstPageBindingImpl extends ActivityFirstPageBinding {

    /**
     * Slot 0, the root, includes fragment_copy_screen, whose binding is stored in slot 2. The size
     * of 63 must match the count passed to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array. Slot 1 holds the ViewStub, and the
     * others fill 3 through 62, around the root at 0 and the include at 2.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(63);
        sIncludes.setIncludes(0, 
            new String[] {"fragment_copy_screen"},
            new int[] {2},
            new int[] {R.layout.fragment_copy_screen});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vs_main, 1);
        sViewsWithIds.put(R.id.iv_background, 3);
        sViewsWithIds.put(R.id.iv_head_bottom, 4);
        sViewsWithIds.put(R.id.v_air_focus, 5);
        sViewsWithIds.put(R.id.iv_vendor_logo, 6);
        sViewsWithIds.put(R.id.tv_vendor_name, 7);
        sViewsWithIds.put(R.id.tv_talvoto, 8);
        sViewsWithIds.put(R.id.logging_in, 9);
        sViewsWithIds.put(R.id.ll_company_name, 10);
        sViewsWithIds.put(R.id.tv_company_name, 11);
        sViewsWithIds.put(R.id.ll_join_company, 12);
        sViewsWithIds.put(R.id.iv_join_company, 13);
        sViewsWithIds.put(R.id.myPhoneNum, 14);
        sViewsWithIds.put(R.id.btn_activate, 15);
        sViewsWithIds.put(R.id.ll_main_option_card, 16);
        sViewsWithIds.put(R.id.ll_card_left, 17);
        sViewsWithIds.put(R.id.ll_clock_view, 18);
        sViewsWithIds.put(R.id.ll_clock, 19);
        sViewsWithIds.put(R.id.timeText, 20);
        sViewsWithIds.put(R.id.tv_point, 21);
        sViewsWithIds.put(R.id.timeText2, 22);
        sViewsWithIds.put(R.id.dateText, 23);
        sViewsWithIds.put(R.id.ly_booking_list, 24);
        sViewsWithIds.put(R.id.rv_reservation_home, 25);
        sViewsWithIds.put(R.id.sc_booking_reservation, 26);
        sViewsWithIds.put(R.id.tv_booking_reservation, 27);
        sViewsWithIds.put(R.id.ll_card_right, 28);
        sViewsWithIds.put(R.id.ly_join, 29);
        sViewsWithIds.put(R.id.btn_join_meeting, 30);
        sViewsWithIds.put(R.id.tv_join_room, 31);
        sViewsWithIds.put(R.id.ly_create, 32);
        sViewsWithIds.put(R.id.btn_create_room, 33);
        sViewsWithIds.put(R.id.tv_create_room, 34);
        sViewsWithIds.put(R.id.ly_call, 35);
        sViewsWithIds.put(R.id.btn_video_call, 36);
        sViewsWithIds.put(R.id.tv_video_call, 37);
        sViewsWithIds.put(R.id.ly_contact, 38);
        sViewsWithIds.put(R.id.btn_contact, 39);
        sViewsWithIds.put(R.id.tv_contact, 40);
        sViewsWithIds.put(R.id.ly_screencast, 41);
        sViewsWithIds.put(R.id.btn_screencast, 42);
        sViewsWithIds.put(R.id.tv_screen_cast, 43);
        sViewsWithIds.put(R.id.ly_ai_speech, 44);
        sViewsWithIds.put(R.id.btn_ai_speech, 45);
        sViewsWithIds.put(R.id.tv_ai_speech, 46);
        sViewsWithIds.put(R.id.ly_whiteboard, 47);
        sViewsWithIds.put(R.id.btn_whiteboard, 48);
        sViewsWithIds.put(R.id.tv_whiteboard, 49);
        sViewsWithIds.put(R.id.ly_sip, 50);
        sViewsWithIds.put(R.id.btn_sip, 51);
        sViewsWithIds.put(R.id.tv_sip, 52);
        sViewsWithIds.put(R.id.ly_setting, 53);
        sViewsWithIds.put(R.id.btn_setting, 54);
        sViewsWithIds.put(R.id.tv_setting, 55);
        sViewsWithIds.put(R.id.ly_apps, 56);
        sViewsWithIds.put(R.id.btn_apps, 57);
        sViewsWithIds.put(R.id.tv_apps, 58);
        sViewsWithIds.put(R.id.tv_home_over_share, 59);
        sViewsWithIds.put(R.id.btn_rooms_setting, 60);
        sViewsWithIds.put(R.id.fragment_container_view, 61);
        sViewsWithIds.put(R.id.tv_copyright_info, 62);
    }

    /**
     * Starts with every bit set, so work counts as pending before the constructor's invalidateAll
     * replaces the value with 0x4.
     */
    private long mDirtyFlags = -1L;

    public ActivityFirstPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once, placing each view with a mapped id, the included binding
        // and the stub into a 63-element array. The private constructor unpacks that array by
        // index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 63, sIncludes, sViewsWithIds));
    }
    private ActivityFirstPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field 0 for the included binding. Each argument is
        // cast from a fixed slot, for example slot 15 to btnActivate and slot 0 to mainLayout, so
        // these indices must agree with sViewsWithIds and sIncludes.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[15]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.ImageView) bindings[57]
            , (android.widget.RelativeLayout) bindings[39]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.Button) bindings[60]
            , (android.widget.ImageView) bindings[42]
            , (android.widget.ImageView) bindings[54]
            , (android.widget.ImageView) bindings[51]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[48]
            , (android.widget.TextClock) bindings[23]
            , (androidx.fragment.app.FragmentContainerView) bindings[61]
            , (com.gartanix.mtalk.databinding.FragmentCopyScreenBinding) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[44]
            , (android.widget.LinearLayout) bindings[56]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.LinearLayout) bindings[53]
            , (android.widget.LinearLayout) bindings[50]
            , (android.widget.LinearLayout) bindings[47]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[25]
            , (com.gartanix.mtalk.weight.ShadowContainer) bindings[26]
            , (android.widget.TextClock) bindings[20]
            , (android.widget.TextClock) bindings[22]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[49]
            , (android.view.View) bindings[5]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[1])
            );
        // Registers the included binding as observed field 0, so its change notifications arrive
        // through onFieldChange.
        setContainedBinding(this.includeCopyScreen);
        this.mainLayout.setTag(null);
        this.vsMain.setContainingBinding(this);
        // Associates this binding with the root view, after the root's own tag was cleared above.
        setRootTag(root);
        // Marks everything dirty once, so the first executeBindings passes the view model, even a
        // null one, to the included binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. The 0x4 bit alone already satisfies both 0x6 checks in
                // executeBindings, so it covers any other pending bit.
                mDirtyFlags = 0x4L;
        }
        // The included binding keeps its own dirty state, so it must be invalidated separately.
        includeCopyScreen.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeCopyScreen.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 23 is the id setViewModel notifies with. Any other id is ignored and
        // reported as unset by returning false.
        if (23 == variableId) {
            setViewModel((com.gartanix.mtalk.vm.FirstPageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.gartanix.mtalk.vm.FirstPageViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // ORs in 0x2 so a pending 0x1 or 0x4 bit is kept.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includeCopyScreen.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field 0, the included binding, is observed. Any other id returns false and requests
        // no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeCopyScreen((com.gartanix.mtalk.databinding.FragmentCopyScreenBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeCopyScreen(com.gartanix.mtalk.databinding.FragmentCopyScreenBinding IncludeCopyScreen, int fieldId) {
        // Only field id 0 sets 0x1 and returns true to request a rebind. Because 0x1 is outside
        // the 0x6 mask, it runs the child bindings' pending work without pushing the view model
        // again.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a change arriving while bindings run sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.gartanix.mtalk.vm.FirstPageViewModel viewModel = mViewModel;
        // Example: after setViewModel the flags are 0x2, and 0x2 & 0x6 is nonzero, so the model is
        // pushed. With only 0x1 set, 0x1 & 0x6 is zero and this step is skipped.
        if ((dirtyFlags & 0x6L) != 0) {
            this.includeCopyScreen.setViewModel(viewModel);
        }
        // Runs the included binding's pending work on every pass, whether or not the model was
        // pushed.
        executeBindingsOn(includeCopyScreen);
        if ((dirtyFlags & 0x6L) != 0) {
            // An uninflated stub has no binding to receive variable 23, so the push is skipped in
            // that case.
            if(vsMain.isInflated()) vsMain.getBinding().setVariable(23, (com.gartanix.mtalk.vm.FirstPageViewModel) mViewModel);
        }
        if(vsMain.getBinding() != null) {
            executeBindingsOn(vsMain.getBinding());
        }
    }
}

/*
 * Implements the item_contact binding. It stores three variables, records which ones changed in a
 * bit mask, and on the next rebind pushes only the affected values into the views. Each setter
 * sets a bit and requests a rebind. executeBindings takes and clears the mask under the object's
 * lock, reads the contact's fields, and applies the avatar, background, texts and focus target.
 * Clicks on the root go through one callback that forwards the current contact to the view model.
 */
package com.gartanix.mtalk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gartanix.mtalk.R;

public class ItemContactBindingImpl extends ItemContactBinding implements com.gartanix.mtalk.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are null because the layout has no included layouts and no views found only by
     * id. Every view is located by its binding tag.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback8;

    /**
     * mapBindings walks the root and fills an array of five views by tag index: 0 is the root, 1
     * the avatar, 2 and 3 the texts, and 4 the other image. The private constructor unpacks that
     * array.
     */
    public ItemContactBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemContactBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags mapBindings relied on, so they are not left on the views for other code
        // that reads view tags.
        this.imageView4.setTag(null);
        this.ivAvatar.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView33.setTag(null);
        this.textView34.setTag(null);
        // Marks the root so that later bind calls on the same view return this instance.
        setRootTag(root);
        // listeners
        mCallback8 = new com.gartanix.mtalk.generated.callback.OnClickListener(this, 1);
        // Forces a first full bind, so the views show the initial variable values and receive the
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is contained in both the 0x9 and the 0xa masks, so this single bit makes
                // executeBindings refresh every view.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means the views lag behind the variables.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Matches the same property ids that the setters below pass to notifyPropertyChanged. It
        // returns false for any other id so callers know the variable does not belong here, and a
        // value of the wrong type throws ClassCastException.
        if (12 == variableId) {
            setNextFocusUpId((java.lang.Integer) variable);
        }
        else if (4 == variableId) {
            setContact((com.gartanix.mtalk.invitation.InvitationContact) variable);
        }
        else if (23 == variableId) {
            setViewModel((com.gartanix.mtalk.invitation.InvitationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNextFocusUpId(@Nullable java.lang.Integer NextFocusUpId) {
        // The field is written before the bit is set and the rebind requested, so the pass that
        // follows sees the new value.
        this.mNextFocusUpId = NextFocusUpId;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setContact(@Nullable com.gartanix.mtalk.invitation.InvitationContact Contact) {
        this.mContact = Contact;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.gartanix.mtalk.invitation.InvitationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the local field count is 0, so a field change
        // never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen together under the lock. Setter calls made while the views
            // update set fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer nextFocusUpId = mNextFocusUpId;
        com.gartanix.mtalk.invitation.InvitationContact contact = mContact;
        java.lang.String contactFormatNumber = null;
        int contactDrawableId = 0;
        com.gartanix.mtalk.invitation.InvitationViewModel viewModel = mViewModel;
        java.lang.String contactNickName = null;
        int nextFocusUpIdSafeUnboxNextFocusUpId = 0;

        // 0x9 is the nextFocusUpId bit or the full-refresh bit. safeUnbox turns a null Integer
        // into 0.
        if ((dirtyFlags & 0x9L) != 0) {



                // read nextFocusUpId
                nextFocusUpIdSafeUnboxNextFocusUpId = androidx.databinding.ViewDataBinding.safeUnbox(nextFocusUpId);
        }
        if ((dirtyFlags & 0xaL) != 0) {



                // A null contact leaves the defaults in place: null texts and drawable id 0.
                // setAvatar still receives the null contact.
                if (contact != null) {
                    // read contact.formatNumber
                    contactFormatNumber = contact.getFormatNumber();
                    // read contact.drawableId
                    contactDrawableId = contact.getDrawableId();
                    // read contact.nickName
                    contactNickName = contact.getNickName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0xaL) != 0) {

            // For example, after only setContact, dirtyFlags is 0x2. 0x2 & 0xa is nonzero, so
            // these four views update, but the 0x8 and 0x9 blocks are skipped.
            com.gartanix.mtalk.util.CustomDataBindingAdapter.setBg(this.imageView4, contactDrawableId);
            com.gartanix.mtalk.util.CustomDataBindingAdapter.setAvatar(this.ivAvatar, contact);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView33, contactNickName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView34, contactFormatNumber);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Runs only on a full refresh, because neither the avatar radius nor the click
            // listener depends on a variable. The xm30 dimension is truncated to whole pixels by
            // the int cast.
            com.gartanix.common.CustomDataBindingAdapter.setRadius(this.ivAvatar, (int) this.ivAvatar.getResources().getDimension(R.dimen.xm30));
            this.mboundView0.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // A null nextFocusUpId reaches this line as 0.
            this.mboundView0.setNextFocusUpId(nextFocusUpIdSafeUnboxNextFocusUpId);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // contact
        com.gartanix.mtalk.invitation.InvitationContact contact = mContact;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.gartanix.mtalk.invitation.InvitationViewModel viewModel = mViewModel;



        // sourceId is not inspected because only one callback exists. A null view model drops the
        // click, while a null contact is passed on as is.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onContactClick(contact);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): nextFocusUpId
        flag 1 (0x2L): contact
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}

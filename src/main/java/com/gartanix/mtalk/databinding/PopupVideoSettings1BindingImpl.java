/*
 * Concrete binding for popup_video_settings1 that maps a six-slot array and treats the include's
 * binding as a contained child observed as local field 0. invalidateAll sets dirty bit 0x4,
 * setViewmodel sets 0x2, and a field-0 change from the include sets 0x1. executeBindings copies
 * and clears the flags under lock. It pushes the viewmodel into the include when 0x4 or 0x2 is
 * set, then runs the include's bindings. invalidateAll, hasPendingBindings and setLifecycleOwner
 * each cascade to the include.
 */
package com.gartanix.mtalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.gartanix.mtalk.R;

public class PopupVideoSettings1BindingImpl extends PopupVideoSettings1Binding  {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sIncludes = new ViewDataBinding.IncludedLayouts(6);
		// The include sits inside slot 1 (llParameter2), and its binding is stored in slot 2 of
		// the bindings array.
		sIncludes.setIncludes(1, 
			new String[] {"include_sub_menu"},
			new int[] {2},
			new int[] {R.layout.include_sub_menu});
		sViewsWithIds = new SparseIntArray();
		// Slots 3 to 5 hold the views found by id; slot 0 is the root LinearLayout.
		sViewsWithIds.put(R.id.ll_control_page1, 3);
		sViewsWithIds.put(R.id.ll_control_page2, 4);
		sViewsWithIds.put(R.id.v_outside, 5);
	}
	// views
	@NonNull
	private final LinearLayout mboundView0;

	private long mDirtyFlags = 0xffffffffffffffffL;

		public PopupVideoSettings1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
			this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
		}
		private PopupVideoSettings1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
			// A local field count of 1 reserves field 0 for observing myVideoParameter2, matching
			// case 0 in onFieldChange.
			super(bindingComponent, root, 1
				, (android.widget.LinearLayout) bindings[3]
				, (android.widget.LinearLayout) bindings[4]
				, (android.widget.LinearLayout) bindings[1]
				, (com.gartanix.mtalk.databinding.IncludeSubMenuBinding) bindings[2]
				, (android.view.View) bindings[5]
				);
			this.llParameter2.setTag(null);
			this.mboundView0 = (android.widget.LinearLayout) bindings[0];
			this.mboundView0.setTag(null);
			setContainedBinding(this.myVideoParameter2);
			setRootTag(root);
			invalidateAll();
		}

		@Override
		public void invalidateAll() {
			synchronized(this) {
					mDirtyFlags = 0x4L;
			}
			// Cascading makes a full invalidation reach the sub menu too, instead of only
			// resetting this binding's own flags.
			myVideoParameter2.invalidateAll();
			requestRebind();
		}

		@Override
		public boolean hasPendingBindings() {
			synchronized(this) {
					if (mDirtyFlags != 0) {
						return true;
					}
			}
			// Pending work in the include counts as pending here, even when this binding's own
			// flags are zero.
			if (myVideoParameter2.hasPendingBindings()) {
				return true;
			}
			return false;
		}

		@Override
		public boolean setVariable(int variableId, @Nullable Object variable)  {
			boolean variableSet = true;
				if (1 == variableId) {
					setViewmodel((android.view.View) variable);
				}
				else {
					variableSet = false;
				}
			return variableSet;
		}

		@Override
		public void setViewmodel(@Nullable android.view.View Viewmodel) {
			this.mViewmodel = Viewmodel;
			synchronized(this) {
				// 0x2 is one of the two bits tested by the 0x6 mask in executeBindings, so the new
				// View reaches the include on the next rebind.
				mDirtyFlags |= 0x2L;
			}
			// Uses id 1, the same id setVariable accepts for the viewmodel.
			notifyPropertyChanged(1);
			super.requestRebind();
		}

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        myVideoParameter2.setLifecycleOwner(lifecycleOwner);
    }

		@Override
		protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
			switch (localFieldId) {
				case 0 :
					return onChangeMyVideoParameter2((com.gartanix.mtalk.databinding.IncludeSubMenuBinding) object, fieldId);
			}
			return false;
		}
		private boolean onChangeMyVideoParameter2(IncludeSubMenuBinding MyVideoParameter2, int fieldId) {
			// Only field id 0 marks this binding dirty, with 0x1, which the 0x6 mask ignores; such
			// a change leads only to the include's own bindings being executed.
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
				dirtyFlags = mDirtyFlags;
				mDirtyFlags = 0;
			}
			android.view.View viewmodel = mViewmodel;
			// Example: after setViewmodel alone the flags are 0x2, 0x2 & 0x6 is nonzero, and the
			// include receives the View. After only an include change they are 0x1 and the push is
			// skipped.
			if ((dirtyFlags & 0x6L) != 0) {
				myVideoParameter2.setViewmodel(viewmodel);
			}
			// Runs every time, so the include's pending bindings execute whenever this binding
			// executes.
			executeBindingsOn(myVideoParameter2);
		}
}

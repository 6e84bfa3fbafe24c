/*
 * Concrete binding for include_sub_menu. The constructor maps the inflated tree into a two-slot
 * array, with slot 0 the root LinearLayout and slot 1 the RecyclerView found by id, and passes the
 * RecyclerView to the base class. Dirty state is a single long guarded by this. invalidateAll
 * marks it and requests a rebind, and executeBindings only clears it because no view here takes an
 * expression value.
 */
package com.gartanix.mtalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.gartanix.mtalk.R;

public class IncludeSubMenuBindingImpl extends IncludeSubMenuBinding  {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		// Puts the RecyclerView in slot 1 of the bindings array, leaving slot 0 for the root.
		sViewsWithIds.put(R.id.rv_sub_options, 1);
	}
	// views
	@NonNull
	private final LinearLayout mboundView0;

	/**
	 * Starts with every bit set, so hasPendingBindings is true even before the constructor's
	 * invalidateAll narrows the flags to 0x2.
	 */
	private long mDirtyFlags = 0xffffffffffffffffL;

		public IncludeSubMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
			this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
		}
		private IncludeSubMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
			super(bindingComponent, root, 0
				, (RecyclerView) bindings[1]
				);
			this.mboundView0 = (LinearLayout) bindings[0];
			// Clears the tag the mapping step used to locate the root view.
			this.mboundView0.setTag(null);
			setRootTag(root);
			invalidateAll();
		}

		@Override
		public void invalidateAll() {
			synchronized(this) {
					mDirtyFlags = 0x2L;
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
				// Variable id 1 is the only one accepted; any other id returns false, so callers
				// can tell the variable does not belong to this layout.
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
			// Only stores the reference; no dirty bit is set and no rebind is requested here.
			this.mViewmodel = Viewmodel;
		}

		@Override
		protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
			return false;
		}

		@Override
		protected void executeBindings() {
			synchronized(this) {
				mDirtyFlags = 0;
			}
		}
}

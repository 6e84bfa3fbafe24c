// Stand-in for the unserved androidx.databinding runtime, written from its callers.
package androidx.databinding;

import android.view.View;
import android.view.ViewStub;

/**
 * Holds a ViewStub of a binding. When the stub inflates, the inflated layout gets its own binding,
 * which runs as part of the containing binding.
 */
public class ViewStubProxy {
    private View mRoot;
    private ViewDataBinding mViewDataBinding;
    private ViewDataBinding mContainingBinding;

    public ViewStubProxy(ViewStub viewStub) {
        viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                mRoot = inflated;
                mViewDataBinding = DataBindingUtil.bind(mContainingBinding == null ? null
                        : mContainingBinding.getBindingComponent(), inflated, stub.getLayoutResource());
                if (mContainingBinding != null) {
                    mContainingBinding.setContainedBinding(mViewDataBinding);
                    mContainingBinding.requestRebind();
                }
            }
        });
    }

    public void setContainingBinding(ViewDataBinding containingBinding) {
        mContainingBinding = containingBinding;
    }

    public boolean isInflated() {
        return mRoot != null;
    }

    /** The inflated layout's binding; null before inflation or for a layout without binding. */
    public ViewDataBinding getBinding() {
        return mViewDataBinding;
    }
}

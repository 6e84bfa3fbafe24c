/*
 * Hosts a data-bound dialog layout. The constructor supplies the layout id and an optional
 * ViewModel. onCreateView inflates the layout with DataBindingUtil and binds the ViewModel to the
 * layout's viewModel variable. onStart applies a fixed window size if setSize was called first.
 * The layout id survives recreation through the saved-state bundle, but the ViewModel and
 * listeners live only in fields, so a recreated instance has them unset. A dismiss listener set
 * beforehand runs after the framework's own dismiss handling.
 */
package com.gartanix.viiscreen.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import com.gartanix.common.BR;

public class BaseDialogFragment<VDB extends ViewDataBinding> extends DialogFragment {
    private static final String KEY_LAYOUT_ID = "layout_id";
    /**
     * Layout resource to inflate; set by a constructor and copied to and from the saved-state
     * bundle under KEY_LAYOUT_ID.
     */
    private int mLayoutId;
    protected View mView;
    protected VDB mViewDataBind;
    protected ViewModel mViewModel;
    private int mGravity = Gravity.CENTER;
    private Size mSize;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private DialogInterface.OnKeyListener mOnKeyListener;

    public BaseDialogFragment() {
        super();
    }

    public BaseDialogFragment(int layoutId) {
        super();
        mLayoutId = layoutId;
    }

    public BaseDialogFragment(int layoutId, ViewModel viewModel) {
        super();
        mLayoutId = layoutId;
        mViewModel = viewModel;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved value wins over the constructor's, and the current field is the fallback
            // when the key is absent.
            mLayoutId = savedInstanceState.getInt(KEY_LAYOUT_ID, mLayoutId);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LAYOUT_ID, mLayoutId);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent and not attached; DialogFragment places the returned root in its
        // dialog itself.
        mViewDataBind = DataBindingUtil.inflate(inflater, mLayoutId, null, false);
        // The viewModel variable receives mViewModel, which is null unless the three-argument
        // constructor was used.
        mViewDataBind.setVariable(BR.viewModel, mViewModel);
        return mViewDataBind.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size only takes effect if setSize ran before the dialog starts, and it is reapplied
        // on each onStart.
        if (mSize != null) {
            Dialog dialog = getDialog();
            dialog.getWindow().setLayout(mSize.getWidth(), mSize.getHeight());
        }
    }

    public void show(FragmentActivity activity) {
        // Always uses the tag "dialog", so several of these shown at once share one tag.
        show(activity.getSupportFragmentManager(), "dialog");
    }

    public void setSize(int width, int height) {
        mSize = new Size(width, height);
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        mOnKeyListener = listener;
    }

    /**
     * Null until onCreateView has run.
     */
    public VDB getViewDataBind() {
        return mViewDataBind;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }
}

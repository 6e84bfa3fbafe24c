/*
 * Dialog that reports a device adapt result, choosing both its icon and its message from one flag
 * set at construction.
 */
package com.gartanix.mtalk.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartanix.mtalk.R;
import com.gartanix.viiscreen.base.StandardDialogFragment;

public class AdaptResultDialogFragment extends StandardDialogFragment {

    private final boolean mSucceed;

    public AdaptResultDialogFragment() {
        // The framework uses this no-argument form when it re-creates a fragment, and that shows
        // the failure state because the flag is not kept in arguments.
        this(false);
    }

    public AdaptResultDialogFragment(boolean succeed) {
        super(R.layout.dialog_bz_device_adapt_result);
        mSucceed = succeed;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        // The icon and the text are chosen by the same flag, so they always agree.
        ivIcon.setImageResource(mSucceed ? R.drawable.ic_bz_adapt_succeed : R.drawable.ic_bz_adapt_fail);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(mSucceed ? R.string.dongle_success : R.string.dongle_fail);
        return view;
    }

}

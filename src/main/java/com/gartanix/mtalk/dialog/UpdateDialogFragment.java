package com.gartanix.mtalk.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gartanix.mtalk.R;
import com.gartanix.viiscreen.base.StandardDialogFragment;

/**
 * Download progress of an app upgrade: a bar, the percentage and a state text.
 */
public class UpdateDialogFragment extends StandardDialogFragment {
    private final String mVersionText;
    private View mRootView;
    private int mProgress;
    private int mProgressTextId = -1;

    public UpdateDialogFragment() {
        this(0, null);
    }

    public UpdateDialogFragment(int layoutId, String versionText) {
        super(layoutId);
        mVersionText = versionText;
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        TextView subTitle = mRootView.findViewById(R.id.downloadSubTitle);
        if (subTitle != null && !TextUtils.isEmpty(mVersionText)) {
            subTitle.setText(mVersionText);
        }
        setProgress(mProgress);
        setProgressText(mProgressTextId);
        return mRootView;
    }

    /** percent from 0 to 100. */
    public void setProgress(int percent) {
        mProgress = percent;
        if (mRootView == null) {
            return;
        }
        ProgressBar bar = mRootView.findViewById(R.id.update_progress);
        if (bar != null) {
            bar.setProgress(percent);
        }
        TextView percentNum = mRootView.findViewById(R.id.percentNum);
        if (percentNum != null) {
            percentNum.setText(percent + "%");
        }
    }

    public void setProgressText(int textId) {
        mProgressTextId = textId;
        if (mRootView == null || textId == -1) {
            return;
        }
        TextView tip = mRootView.findViewById(R.id.tv_upgrade_tip);
        if (tip != null) {
            tip.setText(textId);
        }
    }
}

package com.gartanix.mtalk.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.gartanix.mtalk.R;
import com.gartanix.viiscreen.base.StandardDialogFragment;

/**
 * Busy indicator: a spinning image with an optional text. With a timeout set it closes itself
 * after that many milliseconds.
 */
public class WaitDialogFragment extends StandardDialogFragment {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeoutRunnable = this::dismissAllowingStateLoss;
    private long mTimeout;
    private int mTextId = -1;

    public WaitDialogFragment() {
        this(R.layout.dialog_wait);
    }

    public WaitDialogFragment(int layoutId) {
        super(layoutId);
        setCancelable(false);
    }

    public void setTimeout(long timeout) {
        mTimeout = timeout;
    }

    public void setTextId(int textId) {
        mTextId = textId;
    }

    public void show(FragmentActivity activity) {
        showAllowingStateLoss(activity, "WaitDialogFragment");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TextView textView = view.findViewById(R.id.textview);
        if (textView != null && mTextId != -1) {
            textView.setText(mTextId);
        }
        ImageView imageView = view.findViewById(R.id.imageView);
        if (imageView != null) {
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(Animation.INFINITE);
            imageView.startAnimation(rotate);
        }
        if (mTimeout > 0) {
            mHandler.postDelayed(mTimeoutRunnable, mTimeout);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mTimeoutRunnable);
        super.onDestroyView();
    }
}

/*
 * A Button that passes its pressed state to an optional listener after the framework has passed it
 * on to its children. The setter takes MzImageView.OnPressedListener, so one listener can serve
 * both widgets. The OnPressedListener declared here has the same shape, but the setter does not
 * accept it.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

public class MzButton extends AppCompatButton {

    private MzImageView.OnPressedListener mOnPressedListener;

    public MzButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // With no listener set, the pressed state is only passed on by super.
        if (mOnPressedListener != null) {
            mOnPressedListener.onPressed(this, pressed);
        }
    }

    /**
     * Passing null removes the listener.
     */
    public void setOnPressedListener(MzImageView.OnPressedListener onPressedListener) {
        mOnPressedListener = onPressedListener;
    }

    public interface OnPressedListener {
        void onPressed(View view, boolean pressed);
    }
}

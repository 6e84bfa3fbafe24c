/*
 * An ImageView that passes each pressed value given to dispatchSetPressed to one optional
 * listener. The listener's interface is declared here and MzButton accepts it too.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class MzImageView extends AppCompatImageView {

    private OnPressedListener mOnPressedListener;

    public MzImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Runs after super has passed the value to the children. The listener gets this view and
        // the pressed value.
        if (mOnPressedListener != null) {
            mOnPressedListener.onPressed(this, pressed);
        }
    }

    /**
     * Passing null removes the listener.
     */
    public void setOnPressedListener(OnPressedListener onPressedListener) {
        mOnPressedListener = onPressedListener;
    }

    public interface OnPressedListener {
        void onPressed(View view, boolean pressed);
    }
}

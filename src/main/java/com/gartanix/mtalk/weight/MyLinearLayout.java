/*
 * Calls its SizeChangeListener once, after a draw that happens while the static run flag is set,
 * and then clears the flag. run is static, so all instances share it, and the first instance to
 * draw after it is set uses it up. A listener must be set before run turns true, or draw will
 * dereference null.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {

    SizeChangeListener listener;
    static boolean run;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void draw(Canvas canvas) {
        // The callback runs after super.draw, so the frame has already been drawn when it fires.
        super.draw(canvas);
        if (run) {
            listener.sizeChanged();
            run = false;
        }

    }

    public interface SizeChangeListener {
        void sizeChanged();
    }

    public void setSizeChangeListener(SizeChangeListener listener) {
        this.listener = listener;
    }
}

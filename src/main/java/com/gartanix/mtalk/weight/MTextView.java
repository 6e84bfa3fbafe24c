package com.gartanix.mtalk.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text of the call screens. Marked selected from the start, so a single-line text set to
 * marquee scrolls without needing focus.
 */
public class MTextView extends AppCompatTextView {

    public MTextView(Context context) {
        super(context);
        setSelected(true);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelected(true);
    }

    public MTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSelected(true);
    }

    /** The view that shows the text: this view itself. */
    public TextView getTextView() {
        return this;
    }
}

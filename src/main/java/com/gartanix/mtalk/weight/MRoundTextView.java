package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Round avatar: text (the short name) and background, or a loaded picture, clipped to the
 * largest circle that fits the view.
 */
public class MRoundTextView extends AppCompatTextView {
    private final Path mClipPath = new Path();

    public MRoundTextView(Context context) {
        super(context);
    }

    public MRoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipPath.reset();
        mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        if (!mClipPath.isEmpty()) {
            canvas.clipPath(mClipPath);
        }
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}

/*
 * Shows microphone volume through the image Drawable's level, moving it between 2867 and 10000 in
 * proportion to a 0–100 reading. The level is left unchanged while muted, while selected or when
 * there is no image, and setMute swaps between the recording image and the forbid image.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.gartanix.mtalk.R;

import java.util.Random;

public class MVolumeView5 extends AppCompatImageView {
    private final int mMax = 100;
    private Paint mPaint;
    private boolean mMute;

    private RectF mRectF;
    private int mProgress;
    private boolean mDrawBackground;

    private int mBgResourceId;

    private final Random mRandom = new Random();


    public MVolumeView5(Context context) {
        super(context);
    }

    public MVolumeView5(Context context, AttributeSet attrs) {
        super(context, attrs);

        setImageResource(R.drawable.layer_recording_animation);
        setProgress(0);
    }

    /**
     * 2867 - 10000
     */
    public void setProgress(int progress) {
        if (mMute) {
            return;
        }

        if (isSelected()) {
            return;
        }
        if (getDrawable() == null) {
            return;
        }
        // With integer arithmetic, 50 gives 2867 + 3566 = 6433 and 100 gives 10000.
        getDrawable().setLevel(2867 + 7133 * progress / 100);
    }

    @Override
    public void setSelected(boolean selected) {
        // This runs before super so that isSelected is still false when the view becomes selected,
        // letting the level drop to its minimum.
        setProgress(0);
        super.setSelected(selected);
    }

    public void setMute(boolean mute) {
        this.mMute = mute;
        // mMute is set first, so this reset takes effect only when unmuting.
        setProgress(0);
        setImageResource(mute ? R.drawable.opposite_mic_forbid : R.drawable.layer_recording_animation);
    }


    public void setBackgroundId(int id) {
        mBgResourceId = id;
    }

    public void setDrawBackground(boolean drawBackground) {
        mDrawBackground = drawBackground;
    }
}

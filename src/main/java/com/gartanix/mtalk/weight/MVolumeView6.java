/*
 * Whiteboard microphone indicator that shows volume through the image Drawable's level, mapping
 * 0–100 to 2867–10000. Selecting the view also mutes it, setting mMute and showing the mic-off
 * image. setMute additionally swaps the View background.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.gartanix.mtalk.R;

public class MVolumeView6 extends AppCompatImageView {
    private final int mMax = 100;
    private Paint mPaint;
    private boolean mMute;

    private RectF mRectF;
    private int mProgress;
    private boolean mDrawBackground;

    private int mBgResourceId;


    public MVolumeView6(Context context) {
        super(context);
    }

    public MVolumeView6(Context context, AttributeSet attrs) {
        super(context, attrs);

        setImageResource(R.drawable.layer_whiteboard_mic_animation);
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
        getDrawable().setLevel(2867 + 7133 * progress / 100);
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first, so the reset below applies only when deselecting, and only if mMute
        // was still false; mMute is updated afterwards.
        super.setSelected(selected);
        setProgress(0);

        mMute = selected;
        setImageResource(selected ? R.drawable.ic_white_board_mic_off : R.drawable.layer_whiteboard_mic_animation);
    }

    public void setMute(boolean mute) {
        this.mMute = mute;
        setProgress(0);
        // When muted, the forbid background is shown; otherwise a gray circle is shown if
        // mDrawBackground is set, and id 0 removes the background if not.
        setBackgroundResource(mute ? R.drawable.opposite_mic_forbid : (mDrawBackground ? R.drawable.bg_circle_gray : 0));
        // Unmuting restores the whiteboard image from the constructor.
        // Id 0 clears the image when muted.
        setImageResource(!mute ? R.drawable.layer_whiteboard_mic_animation : 0);
    }
}

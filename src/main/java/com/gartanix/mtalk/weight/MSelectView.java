/*
 * Builds a focusable title/value row whose value the D-pad left and right keys step through. In
 * list mode, setContentIds supplies an array of strings, and the index wraps around at both ends.
 * In auto mode, set by setAutoMode, the value is an integer that moves by a gradient and clamps to
 * a minimum and maximum. Every key step sets the shown text and then reports the new position to
 * the OnDataChangeListener.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.util.AppUtils;

public class MSelectView extends RelativeLayout {

    private TextView mSelectContent;
    private int mPosition;
    private String[] mContents;
    private OnDataChangeListener mOnDataChangeListener;
    /**
     * Step applied per key press; setContentIds leaves it unchanged, so list mode steps one at a
     * time unless setAutoMode changed it earlier.
     */
    private int mGradient = 1;
    private boolean mAutoMode;
    private int mAutoModeMin;
    private int mAutoModeMax;

    public MSelectView(Context context) {
        super(context);
    }

    public MSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_common_select, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MSelectView);
        // Reads the title from the attribute at index 1 of the MSelectView styleable; the layout
        // must provide tv_title and tv_content.
        CharSequence title = typedArray.getText(1);
        typedArray.recycle();
        TextView mSelectTitle = findViewById(R.id.tv_title);
        mSelectTitle.setText(title);
        mSelectContent = findViewById(R.id.tv_content);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Hands AppUtils.scale1 a range from 1 to 1.04 with step 0.01 on focus, and from the
        // current scaleX back to 1 with step -0.01 on focus loss.
        if (gainFocus) {
            AppUtils.scale1(this, 1f, 1.04f, 0.01f);
        } else {
            AppUtils.scale1(this, getScaleX(), 1f, -0.01f);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Auto example: min 0 and gradient 5, position 3 becomes -2, then clamps to 0 and
            // shows "0".
            mPosition -= mGradient;
            if (mAutoMode) {
                if (mPosition < mAutoModeMin) {
                    mPosition = mAutoModeMin;
                }
                mSelectContent.setText(mPosition + "");
            } else {
                // List example: three entries with position 0 gives -1, which wraps to the last
                // index 2.
                if (mPosition < 0) {
                    mPosition = mContents.length - 1;
                }
                mSelectContent.setText(mContents[mPosition]);
            }
            // The listener gets the position after clamping or wrapping, so in list mode it is
            // always a valid index.
            if(mOnDataChangeListener != null){
                mOnDataChangeListener.dataChange(this, mPosition);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            mPosition += mGradient;
            if (mAutoMode) {
                if (mPosition > mAutoModeMax) {
                    mPosition = mAutoModeMax;
                }
                mSelectContent.setText(mPosition + "");
            } else {
                // Going past the last entry wraps to the first, so a three-entry list moves from 2
                // back to 0.
                if (mPosition >= mContents.length) {
                    mPosition = 0;
                }
                mSelectContent.setText(mContents[mPosition]);
            }
            if(mOnDataChangeListener != null){
                mOnDataChangeListener.dataChange(this, mPosition);
            }
            return true;
        }
        // Keys other than left and right keep their normal handling, such as focus moves up and
        // down.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Children follow the enabled state so that the title and value texts can show their
        // disabled look.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.setEnabled(enabled);
        }
    }

    /**
     * defaultPosition must be a valid index into contents; the listener fires at once with it.
     * mAutoMode is not cleared here, so after setAutoMode the keys stay numeric.
     */
    public void setContentIds(String[] contents, int defaultPosition) {
        mContents = contents;
        mPosition = defaultPosition;
        mSelectContent.setText(contents[defaultPosition]);
        mPosition = defaultPosition;
        if(mOnDataChangeListener != null){
            mOnDataChangeListener.dataChange(this, defaultPosition);
        }
    }

    public void setAutoMode(int defaultPosition, int autoModeMin, int autoModeMax){
        setAutoMode(defaultPosition, autoModeMin, autoModeMax, 1);
    }

    /**
     * The listener is not called here, and defaultPosition is not clamped to the range; clamping
     * applies only after the first key press.
     */
    public void setAutoMode(int defaultPosition, int autoModeMin, int autoModeMax, int gradient) {
        mAutoMode = true;
        mPosition = defaultPosition;
        mAutoModeMax = autoModeMax;
        mAutoModeMin = autoModeMin;
        mGradient = gradient;
        mSelectContent.setText(mPosition + "");
    }

    public void setPosition(int position) {
    }

    public int getPosition() {
        return mPosition;
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.mOnDataChangeListener = onDataChangeListener;

    }

    public interface OnDataChangeListener {
        void dataChange(View view, int position);
    }
}

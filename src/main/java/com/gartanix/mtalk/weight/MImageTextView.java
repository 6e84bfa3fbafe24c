package com.gartanix.mtalk.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.gartanix.mtalk.R;

/**
 * Text with compound icons drawn imageSize square, whatever the drawables' own size.
 */
public class MImageTextView extends AppCompatTextView {
    private int mImageSize;

    public MImageTextView(Context context) {
        this(context, null);
    }

    public MImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MImageTextView);
        mImageSize = ta.getDimensionPixelSize(R.styleable.MImageTextView_imageSize, 0);
        ta.recycle();
        resize();
    }

    public void setImageSize(int size) {
        mImageSize = size;
        resize();
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        resize();
    }

    private void resize() {
        if (mImageSize <= 0) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setBounds(0, 0, mImageSize, mImageSize);
            }
        }
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}

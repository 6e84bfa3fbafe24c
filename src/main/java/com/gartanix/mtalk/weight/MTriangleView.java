/*
 * Fills its bounds with a triangle that points left, or right when the mirror attribute is set. It
 * is white when enabled and light gray when disabled.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.gartanix.mtalk.R;

public class MTriangleView extends View {
    private final Paint p = new Paint();
    private final Path path = new Path();
    private boolean mMirror;

    public MTriangleView(Context context) {
        super(context);
    }

    public MTriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        p.setAntiAlias(true);
        p.setColor(Color.parseColor("#FFFFFF"));
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MTriangleView);
        // Mirror flag is the boolean at index 0 of the MTriangleView styleable, default false; the
        // one-argument constructor leaves it false and skips the paint setup.
        mMirror = a.getBoolean(0,false);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The color is chosen on every draw, so an enabled change shows up after the next redraw.
        if(isEnabled()){
            p.setColor(Color.parseColor("#FFFFFF"));
        } else {
            p.setColor(Color.parseColor("#CCCCCC"));
        }
        path.reset();
        // Mirrored: the left edge is the base and the apex is at the middle of the right edge,
        // giving a right-pointing arrow.
        if(mMirror){
            path.moveTo(0,0);
            path.lineTo(0,getHeight());
            path.lineTo(getWidth(),getHeight()/2);
            path.close();
            canvas.drawPath(path, p);
        } else {
            // The apex is at the middle of the left edge and the base runs along the right edge;
            // for example, 20x30 gives the points (0,15), (20,0) and (20,30).
            path.moveTo(0,  getHeight()/2f);
            path.lineTo(getWidth(), 0);
            path.lineTo(getWidth(),  getHeight());
            path.close();
            canvas.drawPath(path, p);
        }

    }
}

/*
 * A custom view that draws a filled grey triangle pointing down, sized by the scale factor from
 * ScaleUtils.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.gartanix.mtalk.util.ScaleUtils;

public class MDropDownListView extends View {
    private final float mScale;
    public MDropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScale= ScaleUtils.getScale(context);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setColor(Color.parseColor("#FF666666"));
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // 向下的三角形
        Path path = new Path();
        // Vertices are (0,0), (10s,0) and (5s,8.66s); 8.66 is 10·√3/2, so all sides are equal. At
        // s = 1.5 the triangle is 15 px wide and about 13 px tall, anchored at the view's
        // top-left.
        path.moveTo(0, 0);
        path.lineTo(10*mScale, 0);
        path.lineTo(5*mScale, 8.66f*mScale);
        path.close();
        canvas.drawPath(path, paint);
    }
}

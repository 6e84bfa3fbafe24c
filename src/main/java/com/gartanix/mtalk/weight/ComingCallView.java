/*
 * Paints an incoming-call background. A vertical gradient runs from blue_dark at the top to
 * blue_dark_light over the view, and a filled triangle is drawn over its lower-left half, with
 * corners at the top-left, bottom-left and bottom-right.
 */
package com.gartanix.mtalk.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.example.library.utils.LogCat;
import com.gartanix.mtalk.R;

public class ComingCallView extends View {
    public ComingCallView(Context context) {
        super(context);
        init();
    }

    public ComingCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init(){
        this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        this.getMeasuredHeight();
        this.getMeasuredWidth();
        invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = canvas.getHeight();
        int width = canvas.getWidth();
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.blue_dark));

        int[] colors = {getResources().getColor(R.color.blue_dark),getResources().getColor(R.color.blue_dark_light),getResources().getColor(R.color.blue_dark_light)};
        // With null positions the three colours are spread evenly, so the colour reaches
        // blue_dark_light halfway down and stays there to the bottom.
        Shader mShader = new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.CLAMP);

        paint.setShader(mShader);
        canvas.drawPaint(paint);
        paint.setShader(new LinearGradient(0, 0, 0, 0, colors, null, Shader.TileMode.CLAMP));
        paint.setStrokeWidth((float) 4);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        LogCat.e("width:"+width+"  height:"+height);
        Point point1_draw = new Point(0, 0);
        Point point2_draw = new Point(0, height);
        Point point3_draw = new Point(width, height);
        // The path starts at 0,0 without a moveTo, so the three lineTo calls trace the triangle
        // back to the top-left corner.
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.lineTo(point2_draw.x, point2_draw.y);
        path.lineTo(point3_draw.x, point3_draw.y);
        path.lineTo(point1_draw.x, point1_draw.y);
        path.close();
        canvas.drawPath(path, paint);
    }
}

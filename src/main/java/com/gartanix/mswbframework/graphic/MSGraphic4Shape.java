/*
 * Abstract base for stroked shapes. Its constructor records the current drawer size as the origin
 * layer size and the remote origin drawer size as the origin drawer size, both read once from
 * GlobalDataManager. It also prepares a stroke paint and a fill paint based on toDrawPaint, and
 * holds the stroke size and the transparency type.
 */
package com.gartanix.mswbframework.graphic;

import android.graphics.Paint;
import android.util.Size;

import com.gartanix.mswbframework.GlobalDataManager;

public abstract class MSGraphic4Shape extends MSGraphic {

    /**
     * Starts at 3 until a subclass changes it.
     */
    protected float strokeSize = 3f;
    //原始画笔大小
    private float strokeSizeOrigin = 0.0f;

    private MSShapeTransparentType msShapeTransparentType = MSShapeTransparentType.SOLID;

    protected Paint toDrawPaint;
    protected final Paint fillPaint;
    protected final Paint strokePaint;


    public MSGraphic4Shape() {

        // Both sizes are captured only here, so a later canvas resize does not change them unless
        // the setters are called.
        int width = GlobalDataManager.getInstance().getDrawerWidth();
        int height = GlobalDataManager.getInstance().getDrawerHeight();
        setOriginLayerSize(new Size(width, height));

        int widthOrigin = GlobalDataManager.getInstance().getRemoteOriginDrawerWidth();
        int heightOrigin = GlobalDataManager.getInstance().getRemoteOriginDrawerHeight();
        setOriginDrawerSize(new Size(widthOrigin, heightOrigin));

        this.toDrawPaint = new Paint();
        this.toDrawPaint.setStyle(Paint.Style.STROKE);
        this.toDrawPaint.setAntiAlias(true);

        // The copy constructor starts each paint with toDrawPaint's settings, and later changes to
        // toDrawPaint do not reach them.
        fillPaint = new Paint(toDrawPaint);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(toDrawPaint);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public float getStrokeSizeOrigin() {
        return strokeSizeOrigin;
    }

    public void setStrokeSizeOrigin(float strokeSizeOrigin) {
        this.strokeSizeOrigin = strokeSizeOrigin;
    }

    public MSShapeTransparentType getMsShapeTransparentType() {
        return msShapeTransparentType;
    }

    public void setMsShapeTransparentType(MSShapeTransparentType msShapeTransparentType) {
        this.msShapeTransparentType = msShapeTransparentType;
    }
}

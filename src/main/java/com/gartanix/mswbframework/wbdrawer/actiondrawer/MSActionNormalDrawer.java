/*
 * Base class for action drawers that paint onto an MSSurfaceViewDrawer. It holds the typed drawer
 * for subclasses and provides two helpers. One draws always-on-top graphics. The other repaints a
 * page region by rebuilding the drawed and cached layers inside each dirty rect and copying the
 * cached layer to the locked surface canvas.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSurfaceViewDrawer;

import java.util.List;

public class MSActionNormalDrawer extends MSActionDrawer {
    private static String TAG = "MSActionNormalDrawer";
    /**
     * Set once in the constructor by casting. Passing any other MSAbstraceSurfaceViewDrawer type
     * throws ClassCastException.
     */
    protected MSSurfaceViewDrawer surfaceViewDrawer;
    public MSActionNormalDrawer(MSAbstraceSurfaceViewDrawer abstraceSurfaceViewDrawer) {
        super(abstraceSurfaceViewDrawer);
        surfaceViewDrawer = (MSSurfaceViewDrawer) abstraceSurfaceViewDrawer;
    }

    /**
     * Draws, in list order, the page's always-on-top graphics whose bound crosses reRectf.
     * Clipping and posting are left to the caller.
     */
    public void drawingTopGraphics(Canvas c,RectF reRectf,MSPage page){
        List<MSGraphic> topGraphics= page.getGraphicManager().getAlwaysOnTopGraphic();
        if (topGraphics.size()>0)
        {
            for (int i=0;i<topGraphics.size();i++)
            {
                MSGraphic graphic=topGraphics.get(i);
                if(MathUtils.isRectCross(reRectf,graphic.getBound()))
                {
                    graphic.draw(c);
                    MSWBLogger.e(MSWBLogType.WB_ERROR,TAG,"legacy_log_e","draw top graphic:::::::::::::::::",null,null);
                }
            }
        }
    }


    /**
     * A null page or rect, or an empty set of dirty rects, returns before the canvas is locked, so
     * nothing needs posting.
     */
    protected void redrawPageDirtyArea(MSPage page, RectF recf) {
        if (page == null ||  recf == null) {
            return;
        }
        List<RectF> dirtyRecs = surfaceViewDrawer.getCurrentDirtyRectsByRect(recf);
        if (dirtyRecs == null || dirtyRecs.isEmpty()) {
            return;
        }
        Canvas c = surfaceViewDrawer.lockCanvasAndReplaceDirtyRects(dirtyRecs);
        if (c == null) {
            return;
        }
        List<MSGraphic> graphicList = page.getGraphicManager().getGraphics();
        // The outer finally posts the canvas even if a draw throws. The inner finally restores all
        // three save counts, so no clip leaks into the next rect.
        try {
            for (RectF rectF : dirtyRecs) {
                int restoreCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
                int restoreCountCached = surfaceViewDrawer.getCachedLayer().getCanvas().save();
                int restoreCountCanvas = c.save();
                try {
                    surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rectF);
                    surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rectF);
                    c.clipRect(rectF);
                    // Inside the clip, both layers are wiped to transparent. The cached layer then
                    // gets the background, so it ends up as background plus graphics while the
                    // drawed layer holds graphics alone.
                    surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    surfaceViewDrawer.getCachedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(), 0, 0, backgroundPaint);
                    //取出与目标区域有交集的组件进行重绘
                    for (MSGraphic image : graphicList) {
                        RectF imageRectF = image.getBound();
                        // Graphics with a null bound are skipped instead of being tested for
                        // intersection.
                        if (image.isAvailable() &&
                                (imageRectF != null && MathUtils.isRectCross(imageRectF, rectF))) {
                            image.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
                            image.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
                        }
                    }

                    // Only the cached layer reaches the surface, because it already contains the
                    // background and the graphics.
                    c.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

                }finally {
                    c.restoreToCount(restoreCountCanvas);
                    surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(restoreCount);
                    surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(restoreCountCached);
                }

            }
        }finally {
            surfaceViewDrawer.postCanvas(c);
        }

    }

}

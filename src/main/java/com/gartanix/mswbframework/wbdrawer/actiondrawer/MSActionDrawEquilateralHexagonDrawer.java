/*
 * Renders an equilateral hexagon drawing action on a surface view for seven message types: start,
 * doing, end, undo, redo, invalidate and name-label add. Each handler takes the action from the
 * message data and asks it for a changed rect. It turns that rect into dirty rects through
 * surfaceViewDrawer, locks a canvas for them, and repaints each redraw rect inside a save, clip
 * and restore. Start, doing and name-label add draw only to the screen, over the cached layer
 * bitmap. End writes the hexagon into the cached and drawn layers, while undo, redo and invalidate
 * rebuild both layers inside the dirty area from the background layer and the page's graphics.
 */
package com.gartanix.mswbframework.wbdrawer.actiondrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.gartanix.mswbframework.action.MSActionDrawEquilateralHexagon;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.graphic.MSGraphicHexagon;
import com.gartanix.mswbframework.utils.MathUtils;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSLockedCanvas;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerDrawEquilateralHexagonData;

import java.util.ArrayList;
import java.util.List;

/**
 * 等边形的画板行为渲染器
 * 
 */
public class MSActionDrawEquilateralHexagonDrawer extends MSActionNormalDrawer
{
  /**
   * Registers the seven hexagon message types with the base class; doingWithMessage has one branch
   * for each of them.
   */
  public MSActionDrawEquilateralHexagonDrawer(MSAbstraceSurfaceViewDrawer surfaceViewDrawer)
  {
    super(surfaceViewDrawer);

    addActionKeys(MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_START);
    addActionKeys(MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_DOING);
    addActionKeys(MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_END);
    addActionKeys(MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_UNDO);
    addActionKeys(MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_REDO);
    addActionKeys(MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_INVALIDATE);
    addActionKeys(MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_NAMELABEL_ADD);
  }

  @Override
  public void doingWithMessage(MSWBDrawerMessage message)
  {
    // Compares the type against each registered key in turn; a type that matches none of them
    // falls through with no drawing.
    if(message.getType() == MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_START)
    {
      doingWithDrawEquilateralHexagonStart(message);
    }
    else if(message.getType() == MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_DOING)
    {
      doingWithDrawEquilateralHexagonDoing(message);
    }
    else if(message.getType() == MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_END)
    {
      doingWithDrawEquilateralHexagonEnd(message);
    }
    else if(message.getType() == MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_UNDO)
    {
      doingWithDrawEquilateralHexagonUndo(message);
    }
    else if(message.getType() == MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_REDO)
    {
      doingWithDrawEquilateralHexagonRedo(message);
    }else if(message.getType() == MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_INVALIDATE)
    {
      doingWithDrawEquilateralHexagonInvalidate(message);
    }else if(message.getType() == MSWBDrawerMessageType.DRAWEQUILATERALHEXAGON_NAMELABEL_ADD)
    {
      doingWithHexagonDrawADDNameLabelMessage(message);
    }
  }

  /**
   * Draws the first preview when the gesture begins. The hexagon is painted only on the locked
   * surface canvas, never into the cached or drawn layers, so those layers still hold the
   * committed picture until the end message arrives.
   */
  private void doingWithDrawEquilateralHexagonStart(MSWBDrawerMessage message)
  {
    MSWBDrawerDrawEquilateralHexagonData data = (MSWBDrawerDrawEquilateralHexagonData)message.getData();
    MSActionDrawEquilateralHexagon actionEquilateralHexagon = (MSActionDrawEquilateralHexagon)data.actionEquilateralHexagon;
    MSGraphicHexagon graphic = actionEquilateralHexagon.getGraphic();
    RectF changingRect = actionEquilateralHexagon.updateStart();
    // A null rect from updateStart means there is nothing to repaint, so no canvas is locked and
    // the graphic is not registered as running.
    if(changingRect == null) return;

    List<RectF> rects = new ArrayList<>();
    rects.add(changingRect);

    // Bounds of available name labels are added to the dirty area so labels overlapping the
    // hexagon get repainted above it; a label with a null bound adds no area.
    List<MSGraphic> nameLabelGraphics = actionEquilateralHexagon.getPage().getGraphicManager().getNameLabelLayerGraphics();
    for(int j = 0; j<nameLabelGraphics.size(); j++)
    {
      MSGraphic nameLabelGraphic = nameLabelGraphics.get(j);
      if(!nameLabelGraphic.isAvailable()) continue;
      RectF nameLabelGraphicBound = nameLabelGraphic.getBound();
      if(nameLabelGraphicBound != null)
      {
        rects.add(nameLabelGraphicBound);
      }
    }

    List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(rects);
    MSLockedCanvas packageCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
    // If no canvas can be locked, the handler returns before postCanvas and before the graphic is
    // added to the operation-running graphics.
    if(packageCanvas == null) return;
    // The loop walks the redraw rects the locked canvas reports, which can differ from the dirty
    // rects passed in.
    List<RectF> redrawRects = packageCanvas.getRedrawRects();
    Canvas drawCanvas = packageCanvas.getCanvas();
    if(drawCanvas == null)
    {
      return;
    }

    for(int i = 0; i<redrawRects.size(); i++)
    {
      RectF rect = redrawRects.get(i);
      // The depth returned by save is passed to restoreToCount at the end of the pass, so each
      // rect's clip is removed before the next rect is clipped and clips never pile up.
      int count = drawCanvas.save();
      drawCanvas.clipRect(rect);
      // The cached bitmap holds no preview hexagon, so copying it over the clipped area wipes any
      // earlier frame before the current shape is drawn.
      drawCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(),0,0,backgroundPaint);
      // Labels are drawn after the hexagon so they stay on top of it.
      graphic.draw(drawCanvas);
      for(int j = 0; j<nameLabelGraphics.size(); j++)
      {
        MSGraphic nameLabelGraphic = nameLabelGraphics.get(j);
        if(!nameLabelGraphic.isAvailable()) continue;
        nameLabelGraphic.draw(drawCanvas);
      }
      drawCanvas.restoreToCount(count);
    }
    surfaceViewDrawer.postCanvas(drawCanvas);

    // Registration happens only after a successful post, so a start message that returned early
    // leaves the operation-running list unchanged.
    actionEquilateralHexagon.getPage().getGraphicManager().addOperationRunningGraphics(graphic);
  }

  /**
   * Redraws the preview while the gesture moves, with the same steps as start but using
   * updateDoing's rect. The graphic is not registered again here.
   */
  private void doingWithDrawEquilateralHexagonDoing(MSWBDrawerMessage message)
  {
    MSWBDrawerDrawEquilateralHexagonData  data = (MSWBDrawerDrawEquilateralHexagonData) message.getData();
    MSActionDrawEquilateralHexagon actionRectangle = (MSActionDrawEquilateralHexagon) data.actionEquilateralHexagon;

    MSGraphicHexagon graphic = actionRectangle.getGraphic();
    RectF changingRect = actionRectangle.updateDoing();
    if(changingRect == null) return;

    ArrayList<RectF> rects = new ArrayList<>();
    if(changingRect != null)
    {
      rects.add(changingRect);
    }

    // 显示名字
    List<MSGraphic> nameLabelLayerGraphics = actionRectangle.getPage().getGraphicManager().getNameLabelLayerGraphics();
    // Every label's bound goes into the dirty list whatever its isAvailable result, while only
    // available labels are drawn below.
    for(MSGraphic nameLabelGraphic : nameLabelLayerGraphics)
    {
      rects.add(nameLabelGraphic.getBound());
    }

    List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(rects);
    MSLockedCanvas packageCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
    if(packageCanvas == null) return;
    List<RectF> redrawRects = packageCanvas.getRedrawRects();
    Canvas drawCanvas = packageCanvas.getCanvas();
    if(drawCanvas == null) return;

    for(int i = 0; i<redrawRects.size(); i++)
    {
      RectF rect = redrawRects.get(i);
      int count = drawCanvas.save();
      drawCanvas.clipRect(rect);
      // The cached bitmap is copied first so the hexagon drawn on the previous doing message
      // disappears before the new outline is drawn.
      drawCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(),0,0,backgroundPaint);
      graphic.draw(drawCanvas);
      for(int j = 0; j<nameLabelLayerGraphics.size(); j++) {
        MSGraphic graphicNameLabel = nameLabelLayerGraphics.get(j);
        if (graphicNameLabel.isAvailable())
        {
          graphicNameLabel.draw(drawCanvas);
        }
      }
      drawCanvas.restoreToCount(count);
    }
    surfaceViewDrawer.postCanvas(drawCanvas);
  }

  /**
   * Commits the finished hexagon. It is drawn into both the cached and drawn layers, the dirty
   * area is refreshed from the cached bitmap, and the trace and operating graphics are then drawn
   * on the screen only.
   */
  private void doingWithDrawEquilateralHexagonEnd(MSWBDrawerMessage message)
  {
    MSWBDrawerDrawEquilateralHexagonData  data = (MSWBDrawerDrawEquilateralHexagonData) message.getData();
    MSActionDrawEquilateralHexagon actionRectangle = (MSActionDrawEquilateralHexagon) data.actionEquilateralHexagon;

    MSGraphicHexagon graphic = actionRectangle.getGraphic();
    RectF changingRect = actionRectangle.updateEnd();
    // As with start, a null rect from updateEnd stops the handler before anything is written to
    // the layers.
    if(changingRect == null) return;

    List<MSGraphic> nameLabelLayerGraphics = actionRectangle.getPage().getGraphicManager().getNameLabelLayerGraphics();
    for(MSGraphic nameLabelGraphic : nameLabelLayerGraphics)
    {
      if(!nameLabelGraphic.isAvailable()) continue;
      RectF nameLabelBound = nameLabelGraphic.getBound();
      // union grows the rect from updateEnd in place. For example, a hexagon area of (0,0,100,100)
      // with a label at (90,90,150,120) becomes (0,0,150,120).
      if(nameLabelBound != null) changingRect.union(nameLabelBound);
    }
    // The hexagon goes into both layers unclipped, before any canvas is locked, so the layers are
    // updated even if the lock below fails.
    graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
    graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());

    // Labels are drawn into both layers after the hexagon so they cover it in the committed
    // picture.
    for(MSGraphic nameLabelGraphic : nameLabelLayerGraphics) {
      if(!nameLabelGraphic.isAvailable()) continue;
      nameLabelGraphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
      nameLabelGraphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
    }

    // This variant takes the single merged rect instead of a list.
    List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(changingRect);
    MSLockedCanvas packageCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
    if(packageCanvas == null) return;
    List<RectF> redrawRects = packageCanvas.getRedrawRects();
    Canvas drawCanvas = packageCanvas.getCanvas();
    if(drawCanvas == null) return;

    for(int i = 0; i<redrawRects.size(); i++)
    {
      RectF rect = redrawRects.get(i);
      int count = drawCanvas.save();
      // Three save depths are kept, one per canvas, and each is restored on its own canvas at the
      // end of the pass.
      int cachecount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
      int drawnCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
      drawCanvas.clipRect(rect);
      surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(redrawRects.get(i));
      surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(redrawRects.get(i));
      // drawingTopGraphics runs on both layers under the same clip before the cached bitmap is
      // copied, so whatever it adds is part of the copy shown on screen.
      drawingTopGraphics(surfaceViewDrawer.getCachedLayer().getCanvas(),redrawRects.get(i),actionRectangle.getPage());
      drawingTopGraphics(surfaceViewDrawer.getDrawedLayer().getCanvas(),redrawRects.get(i),actionRectangle.getPage());
      // The copy comes after the layer updates, so the screen shows the committed hexagon and
      // labels.
      drawCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(),0,0,backgroundPaint);

      // Trace graphics and the operating graphic are drawn on the screen canvas only and are not
      // written into either layer.
      actionRectangle.getPage().getGraphicManager().drawTraceGraphics(drawCanvas,rect);
      actionRectangle.getPage().getGraphicManager().drawOperatingGraphic(drawCanvas);

      drawCanvas.restoreToCount(count);
      surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachecount);
      surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawnCount);
    }
    surfaceViewDrawer.postCanvas(drawCanvas);
  }

  /**
   * Rebuilds the dirty area after the action is undone. Each rect is reset to the background layer
   * on screen and in the cached layer, and cleared in the drawn layer. Every page graphic crossing
   * the rect is then drawn into all three canvases.
   */
  private void doingWithDrawEquilateralHexagonUndo(MSWBDrawerMessage message)
  {
    MSWBDrawerDrawEquilateralHexagonData  data = (MSWBDrawerDrawEquilateralHexagonData) message.getData();
    MSActionDrawEquilateralHexagon actionRectangle = (MSActionDrawEquilateralHexagon) data.actionEquilateralHexagon;

    RectF changingRect = actionRectangle.updateUndo();
    List<MSGraphic> graphics = actionRectangle.getPage().getGraphicManager().getGraphics();
    List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(changingRect);
    MSLockedCanvas packageCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
    if(packageCanvas == null) return;
    List<RectF> redrawRects = packageCanvas.getRedrawRects();
    Canvas drawCanvas = packageCanvas.getCanvas();
    if(drawCanvas == null) return;

    for(int i = 0; i<redrawRects.size(); i++)
    {
      RectF rect = redrawRects.get(i);
      int count = drawCanvas.save();
      int cachecount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
      int drawnCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
      drawCanvas.clipRect(rect);
      surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rect);
      surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rect);
      drawCanvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(),0,0,backgroundPaint);
      surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(),0,0,backgroundPaint);
      // CLEAR mode sets every pixel inside the clip to fully transparent, so the drawn layer keeps
      // graphics only and no background.
      surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

      // Graphics are drawn in list order, so later entries end up on top where they overlap.
      for(int j = 0; j<graphics.size(); j++)
      {
        MSGraphic graphic = graphics.get(j);
        RectF graphicRect = graphic.getBound();
        if(graphicRect != null)
        {
          // Only graphics whose bound crosses this rect are drawn; one with a null bound is never
          // drawn here.
          if(!MathUtils.isRectCross(rect, graphicRect)) continue;
          // Graphics still flagged as operation-running are left out of all three canvases.
          if(graphic.isOperationRunning()) continue;

          graphic.draw(drawCanvas);
          graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
          graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }
      }

      actionRectangle.getPage().getGraphicManager().drawTraceGraphics(drawCanvas,rect);
      actionRectangle.getPage().getGraphicManager().drawOperatingGraphic(drawCanvas);

      drawCanvas.restoreToCount(count);
      surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachecount);
      surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawnCount);
    }
    surfaceViewDrawer.postCanvas(drawCanvas);
  }

  /**
   * Same rebuild as undo, driven by updateRedo's rect; the two handlers carry identical repaint
   * steps and should be changed together.
   */
  private void doingWithDrawEquilateralHexagonRedo(MSWBDrawerMessage message)
  {
    MSWBDrawerDrawEquilateralHexagonData  data = (MSWBDrawerDrawEquilateralHexagonData) message.getData();
    MSActionDrawEquilateralHexagon actionRectangle = (MSActionDrawEquilateralHexagon) data.actionEquilateralHexagon;

    RectF changingRect = actionRectangle.updateRedo();
    List<MSGraphic> graphics = actionRectangle.getPage().getGraphicManager().getGraphics();
    List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(changingRect);
    MSLockedCanvas packageCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
    if(packageCanvas == null) return;
    List<RectF> redrawRects = packageCanvas.getRedrawRects();
    Canvas drawCanvas = packageCanvas.getCanvas();
    if(drawCanvas == null) return;

    for(int i = 0; i<redrawRects.size(); i++)
    {
      RectF rect = redrawRects.get(i);
      int count = drawCanvas.save();
      int cachecount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
      int drawnCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
      drawCanvas.clipRect(rect);
      surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rect);
      surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rect);
      drawCanvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(),0,0,backgroundPaint);
      surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(),0,0,backgroundPaint);
      surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

      for(int j = 0; j<graphics.size(); j++)
      {
        MSGraphic graphic = graphics.get(j);
        RectF graphicRect = graphic.getBound();
        if(graphicRect != null)
        {
          if(!MathUtils.isRectCross(rect, graphicRect)) continue;
          if(graphic.isOperationRunning()) continue;

          graphic.draw(drawCanvas);
          graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
          graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }
      }

      actionRectangle.getPage().getGraphicManager().drawTraceGraphics(drawCanvas,rect);
      actionRectangle.getPage().getGraphicManager().drawOperatingGraphic(drawCanvas);

      drawCanvas.restoreToCount(count);
      surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachecount);
      surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawnCount);
    }
    surfaceViewDrawer.postCanvas(drawCanvas);
  }

  /**
   * Same rebuild as undo and redo, using updateInvalidate's rect. This loop does not check
   * isOperationRunning, so running graphics are drawn into the layers too, and no trace or
   * operating graphics are drawn afterwards.
   */
  private void doingWithDrawEquilateralHexagonInvalidate(MSWBDrawerMessage message)
  {
    MSWBDrawerDrawEquilateralHexagonData  data = (MSWBDrawerDrawEquilateralHexagonData) message.getData();
    MSActionDrawEquilateralHexagon actionRectangle = (MSActionDrawEquilateralHexagon)data.actionEquilateralHexagon;
    RectF changingRect = actionRectangle.updateInvalidate();
    List<MSGraphic> graphics = actionRectangle.getPage().getGraphicManager().getGraphics();
    List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRectsByRect(changingRect);
    MSLockedCanvas packageCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
    if(packageCanvas == null) return;
    List<RectF> redrawRects = packageCanvas.getRedrawRects();
    Canvas drawCanvas = packageCanvas.getCanvas();
    if(drawCanvas == null) return;

    for(int i = 0; i<redrawRects.size(); i++)
    {
      RectF rect = redrawRects.get(i);
      int count = drawCanvas.save();
      int cachecount = surfaceViewDrawer.getCachedLayer().getCanvas().save();
      int drawnCount = surfaceViewDrawer.getDrawedLayer().getCanvas().save();
      drawCanvas.clipRect(rect);
      surfaceViewDrawer.getCachedLayer().getCanvas().clipRect(rect);
      surfaceViewDrawer.getDrawedLayer().getCanvas().clipRect(rect);
      drawCanvas.drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(),0,0,backgroundPaint);
      surfaceViewDrawer.getCachedLayer().getCanvas().drawBitmap(surfaceViewDrawer.getBackgroundDrawLayer().getBitmap(),0,0,backgroundPaint);
      surfaceViewDrawer.getDrawedLayer().getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

      for(int j = 0; j<graphics.size(); j++)
      {
        MSGraphic graphic = graphics.get(j);
        RectF graphicRect = graphic.getBound();
        if(graphicRect != null)
        {
          if(!MathUtils.isRectCross(rect, graphicRect)) continue;

          graphic.draw(drawCanvas);
          graphic.draw(surfaceViewDrawer.getCachedLayer().getCanvas());
          graphic.draw(surfaceViewDrawer.getDrawedLayer().getCanvas());
        }
      }

      drawCanvas.restoreToCount(count);
      surfaceViewDrawer.getCachedLayer().getCanvas().restoreToCount(cachecount);
      surfaceViewDrawer.getDrawedLayer().getCanvas().restoreToCount(drawnCount);
    }
    surfaceViewDrawer.postCanvas(drawCanvas);
  }

  /**
   * Repaints only the areas of available name labels, drawing them over the cached bitmap on
   * screen. The labels are not written into the cached or drawn layers here.
   */
  private void doingWithHexagonDrawADDNameLabelMessage(MSWBDrawerMessage message)
  {
    MSWBDrawerDrawEquilateralHexagonData data = (MSWBDrawerDrawEquilateralHexagonData) message.getData();
    MSActionDrawEquilateralHexagon action = (MSActionDrawEquilateralHexagon) data.actionEquilateralHexagon;
    List<RectF> rects = new ArrayList<>();

    List<MSGraphic> nameLabelGraphics = action.getPage().getGraphicManager().getNameLabelLayerGraphics();
    for(MSGraphic nameLabelGraphic : nameLabelGraphics)
    {
      if(!nameLabelGraphic.isAvailable())continue;
      RectF nameLabelGraphicBound = nameLabelGraphic.getBound();
      if(nameLabelGraphicBound != null)
      {
        rects.add(nameLabelGraphicBound);
      }
    }

    // When no available label has a bound, the handler returns before locking a canvas.
    if(rects.size() <= 0) return;

    List<RectF> dirtyRects = surfaceViewDrawer.getCurrentDirtyRects(rects);
    MSLockedCanvas packageCanvas = surfaceViewDrawer.lockCanvasForDirtyRects(dirtyRects);
    if(packageCanvas == null) return;
    List<RectF> redrawRects = packageCanvas.getRedrawRects();
    Canvas drawCanvas = packageCanvas.getCanvas();
    if(drawCanvas == null) return;

    for(int i = 0; i<redrawRects.size(); i++)
    {
      RectF rect = redrawRects.get(i);
      int count = drawCanvas.save();
      drawCanvas.clipRect(rect);
      // Restoring the cached bitmap first removes earlier label pixels inside the clip before the
      // labels are drawn again.
      drawCanvas.drawBitmap(surfaceViewDrawer.getCachedLayer().getBitmap(), 0, 0, backgroundPaint);

      for(int j = 0; j < nameLabelGraphics.size(); j++){
        MSGraphic nameLabelGraphic = nameLabelGraphics.get(j);
        if(!nameLabelGraphic.isAvailable()) continue;
        nameLabelGraphic.draw(drawCanvas);
      }

      // Trace and operating graphics are drawn after the labels, so they appear above them on
      // screen.
      action.getPage().getGraphicManager().drawTraceGraphics(drawCanvas, rect);
      action.getPage().getGraphicManager().drawOperatingGraphic(drawCanvas);

      drawCanvas.restoreToCount(count);
    }
    surfaceViewDrawer.postCanvas(drawCanvas);
  }
}

/*
 * Builds the concrete page saver by filling three lookup tables: action savers keyed by action
 * type, graphic savers keyed by graphic type, and page-background savers keyed by background type.
 * The action table lives in a manager created here, while the graphic and background tables belong
 * to the parent class. Nothing is written out in this class; the remote subclass later picks a
 * saver by calling getType() on the object being saved and looking it up in these tables. An
 * action, graphic or background whose type has no entry is therefore left out of that output, so a
 * new kind needs both its saver class and a registration line here.
 */
package com.gartanix.mswhiteboardsdk.paraser.page;

import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.bg.WBBgType;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.page.MSPageBgType;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.action.actionmanager.MSActionManagerSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.arc.MSActionDrawArcSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.arrowline.MSActionDrawArrowLineSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.capsulerect.MSActionDrawCapsuleRectSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.circle.MSActionDrawCircleSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.clearall.MSActionClearAllSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.copy.MSActionCopySaver;
import com.gartanix.mswhiteboardsdk.paraser.action.delete.MSActionDeleteSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.equilateraltriangle.MSActionDrawEquilateralTriangleSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.hexagon.MSActionDrawEquilateralHexagonSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.line.MSActionDrawLineSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.modifygraphic.MSActionModifyGraphicSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.parallelogram.MSActionDrawParallelogramSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.pentagon.MSActionDrawPentagonSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.pic.MSActionDrawPicSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.rect.MSActionDrawRectSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.recterasure.MSActionRectErasureSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.redo.MSActionRedoSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.rhombus.MSActionDrawRhombusSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.textrecognize.MSTextRecognizeActionSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.trace.MSActionDrawTraceSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.transformgraphic.MSActionTransformGraphicSaver;
import com.gartanix.mswhiteboardsdk.paraser.action.undo.MSActionUndoSaver;
import com.gartanix.mswhiteboardsdk.paraser.graphic.arc.MSGraphicArcSaver;
import com.gartanix.mswhiteboardsdk.paraser.graphic.arrowline.MSGraphicArrowLineSaver;
import com.gartanix.mswhiteboardsdk.paraser.graphic.capsulerect.MSGraphicCapsuleRectSaver;
import com.gartanix.mswhiteboardsdk.paraser.graphic.circle.MSGraphicCircleSaver;
import com.gartanix.mswhiteboardsdk.paraser.graphic.ellipse.MSGraphicEllipseSaver;
import com.gartanix.mswhiteboardsdk.paraser.graphic.hexagon.MSGraphicHexagonSaver;
import com.gartanix.mswhiteboardsdk.paraser.graphic.line.MSGraphicLineSaver;
import com.gartanix.mswhiteboardsdk.paraser.graphic.pentagon.MSGraphicPentagonSaver;
import com.gartanix.mswhiteboardsdk.paraser.graphic.pic.MSGraphicPicSaver;
import com.gartanix.mswhiteboardsdk.paraser.graphic.polygon.MSGraphicPolygonSaver;
import com.gartanix.mswhiteboardsdk.paraser.graphic.polyline.MSGraphicPolylineSaver;
import com.gartanix.mswhiteboardsdk.paraser.graphic.rect.MSGraphicQuadrilateralSaver;
import com.gartanix.mswhiteboardsdk.paraser.graphic.text.MSGraphicTextSaver;
import com.gartanix.mswhiteboardsdk.paraser.graphic.trace.MSGraphicTraceSaver;
import com.gartanix.mswhiteboardsdk.paraser.graphic.triangle.MSGraphicTriangleSaver;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSCoordinateGridDrawableBgSaver;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSDotDrawableBgSaver;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSEmptyDrawableBgSaver;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSEnglishDrawableBgSaver;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSFourLineStaffDrawableBgSaver;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSGridDenseDrawableBgSaver;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSGridDrawableBgSaver;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSHorizontalStripesDrawableBgSaver;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSMizigeDrawableBgSaver;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSMizigeWithBoxDrawableBgSaver;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSPagePathBitmapDrawableSaver;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSTianzigeDrawableBgSaver;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSTransparentDrawableSaver;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSVerticalStripesDrawableBgSaver;

/**
 * 页的保存
 */
public class MSSimplePageSaver extends MSPageSaver {

    /**
     * The same context object is handed to every saver created below, so they all share it.
     */
    public MSSimplePageSaver(MSSaverContext context) {
        // The parent constructor must run first, because graphicSaverMap and pageBgSaverMap are
        // filled below without being created here; if they did not exist once it returns, the
        // first put would fail with a NullPointerException.
        super(context);
        // The manager holds the table from action type to saver; saveAction4Remote in the subclass
        // reads it back through getActionSaverMap() and writes an action only when its getType()
        // has an entry.
        actionManagerSaver = new MSActionManagerSaver(context);
        //添加各类动作的saver
        actionManagerSaver.addActionSaver(MSActionType.ACTION_DRAWLINE, new MSActionDrawLineSaver(context));
        // Entries are keyed by the value an action reports from getType(); an action whose type is
        // missing from this list still reaches the remote output, but without its "a" part.
        actionManagerSaver.addActionSaver(MSActionType.ACTION_DRAWARC, new MSActionDrawArcSaver(context));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_CLEARALL, new MSActionClearAllSaver(context));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_DRAWARROWLINE, new MSActionDrawArrowLineSaver(context));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_DRAWTRACE, new MSActionDrawTraceSaver(context));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_RECTERASURE, new MSActionRectErasureSaver(context));
        // Editing steps such as undo, redo, clear-all, copy, modify, transform and delete share
        // this table with the drawing actions and go through the same lookup.
        actionManagerSaver.addActionSaver(MSActionType.ACTION_UNDO, new MSActionUndoSaver(context));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_REDO, new MSActionRedoSaver(context));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_DRAWCIRCLE, new MSActionDrawCircleSaver(context));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_DRAWEQUILATERALTRIANGLE, new MSActionDrawEquilateralTriangleSaver(context));
        // Rect, parallelogram and rhombus drawing each get their own action saver, while the
        // graphic table below has a single TYPE_QUADRILATERAL entry and no entry named for any of
        // those three shapes.
        actionManagerSaver.addActionSaver(MSActionType.ACTION_DRAWRECT, new MSActionDrawRectSaver(context));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_DRAWEQUILATERALHEXAGON, new MSActionDrawEquilateralHexagonSaver(context));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_DRAWPENTAGON, new MSActionDrawPentagonSaver(context));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_DRAWPARALLELOGRAM, new MSActionDrawParallelogramSaver(context));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_DRAWRHOMBUS, new MSActionDrawRhombusSaver(context));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_DRAWCAPSULERECT, new MSActionDrawCapsuleRectSaver(context));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_COPY, new MSActionCopySaver(context));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_MODIFYGRAPHIC, new MSActionModifyGraphicSaver(context));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_TRANSFORMGRAPHIC, new MSActionTransformGraphicSaver(context));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_DELETE, new MSActionDeleteSaver(context));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_RECOGNIZE_TEXT, new MSTextRecognizeActionSaver(context));
        actionManagerSaver.addActionSaver(MSActionType.ACTION_DRAWPIC,new MSActionDrawPicSaver(context));
        // Runs after every action is added; the subclass reads the actionManagerSaver field
        // directly, and that field was assigned above, before this setter call.
        this.setActionManagerSaver(actionManagerSaver);

        //添加涂鸦saver
        addGraphicSaver(MSGraphicType.TYPE_LINE, new MSGraphicLineSaver(context));
        // Graphic savers are keyed by MSGraphicType; the subclass writes a graphic's "g" part only
        // if its getType() is found here and the graphic is valid and not released.
        addGraphicSaver(MSGraphicType.TYPE_ARC, new MSGraphicArcSaver(context));
        addGraphicSaver(MSGraphicType.TYPE_ARROWLINE, new MSGraphicArrowLineSaver(context));
        addGraphicSaver(MSGraphicType.TYPE_TRACE, new MSGraphicTraceSaver(context));
        addGraphicSaver(MSGraphicType.TYPE_CIRCLE, new MSGraphicCircleSaver(context));
        // One TYPE_TRIANGLE saver serves every graphic of that type, while the matching draw
        // action above is registered under ACTION_DRAWEQUILATERALTRIANGLE.
        addGraphicSaver(MSGraphicType.TYPE_TRIANGLE, new MSGraphicTriangleSaver(context));
        addGraphicSaver(MSGraphicType.TYPE_QUADRILATERAL, new MSGraphicQuadrilateralSaver(context));
        addGraphicSaver(MSGraphicType.TYPE_HEXAGON, new MSGraphicHexagonSaver(context));
        addGraphicSaver(MSGraphicType.TYPE_PENTAGON, new MSGraphicPentagonSaver(context));
        addGraphicSaver(MSGraphicType.TYPE_CAPSULERECT, new MSGraphicCapsuleRectSaver(context));
        // Polyline, text, polygon and ellipse graphics have savers here but no draw action of the
        // same name above; in the remote output, graphics are only written through an action whose
        // getGraphic4Remote() returns them.
        addGraphicSaver(MSGraphicType.TYPE_POLYLINE,new MSGraphicPolylineSaver(context));
        addGraphicSaver(MSGraphicType.TYPE_TEXT,new MSGraphicTextSaver(context));
        // Pictures have both an action saver (ACTION_DRAWPIC) and a graphic saver, so one picture
        // action can fill both the "a" and the "g" entry.
        addGraphicSaver(MSGraphicType.TYPE_PIC,new MSGraphicPicSaver(context));
        addGraphicSaver(MSGraphicType.TYPE_POLYGON,new MSGraphicPolygonSaver(context));
        addGraphicSaver(MSGraphicType.TYPE_ELLIPSE,new MSGraphicEllipseSaver(context));

        //添加页背景的不同情况
        pageBgSaverMap.put(WBBgType.DOT_TYPE, new MSDotDrawableBgSaver(context));
        // saveWBStatus4Remote looks these savers up with the int from the page background's
        // getType(); a page whose type is absent is still listed, but without "bgt" or "bg".
        pageBgSaverMap.put(WBBgType.NONE_TYPE, new MSTransparentDrawableSaver(context));
        // This key comes from MSPageBgType while every other key here comes from WBBgType; all of
        // them share one table, so if two values ever matched, the later put would replace the
        // earlier saver.
        pageBgSaverMap.put(MSPageBgType.PATHBITMAP_BG, new MSPagePathBitmapDrawableSaver(context));
        pageBgSaverMap.put(WBBgType.STAFF_TYPE, new MSFourLineStaffDrawableBgSaver(context));
        pageBgSaverMap.put(WBBgType.HORIZONTAL_STRIPES_TYPE, new MSHorizontalStripesDrawableBgSaver(context));
        pageBgSaverMap.put(WBBgType.VERTICAL_STRIPES_TYPE, new MSVerticalStripesDrawableBgSaver(context));
        pageBgSaverMap.put(WBBgType.GRIDLINE_DENSE_TYPE, new MSGridDenseDrawableBgSaver(context));
        pageBgSaverMap.put(WBBgType.GRIDLINE_TYPE, new MSGridDrawableBgSaver(context));
        pageBgSaverMap.put(WBBgType.TIANZHI_TYPE, new MSTianzigeDrawableBgSaver(context));
        pageBgSaverMap.put(WBBgType.CARTESIAN_PLANE_TYPE, new MSCoordinateGridDrawableBgSaver(context));
        pageBgSaverMap.put(WBBgType.FOUR_LINE_THREE_GRID_TYPE, new MSEnglishDrawableBgSaver(context));
        pageBgSaverMap.put(WBBgType.MIZI_BOX_GRID_TYPE, new MSMizigeWithBoxDrawableBgSaver(context));
        pageBgSaverMap.put(WBBgType.MIZI_GRID_TYPE, new MSMizigeDrawableBgSaver(context));
        // EMPTY_TYPE has its own saver, separate from NONE_TYPE, which is mapped to the
        // transparent saver above.
        pageBgSaverMap.put(WBBgType.EMPTY_TYPE,new MSEmptyDrawableBgSaver(context));
    }


}

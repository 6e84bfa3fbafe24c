package com.gartanix.mswhiteboardsdk.paraser.page;

import com.gartanix.mswbframework.action.MSActionType;
import com.gartanix.mswbframework.bg.WBBgType;
import com.gartanix.mswbframework.graphic.MSGraphicType;
import com.gartanix.mswbframework.page.MSPageBgType;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.actionmanager.MSActionManagerLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.arc.MSActionDrawArcLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.arrowline.MSActionDrawArrowLineLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.capsulerect.MSActionDrawCapsuleRectLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.circle.MSActionDrawCircleLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.clearall.MSActionClearAllLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.copy.MSActionCopyLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.delete.MSActionDeleteLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.equilateraltriangle.MSActionDrawEquilateralTriangleLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.hexagon.MSActionDrawEquilateralHexagonLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.line.MSActionDrawLineLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.modifygraphic.MSActionModifyGraphicLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.parallelogram.MSActionDrawParallelogramLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.pentagon.MSActionDrawPentagonLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.pic.MSActionDrawPicLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.rect.MSActionDrawRectLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.recterasure.MSActionRectErasureLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.redo.MSActionRedoLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.rhombus.MSActionDrawRhombusLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.textrecognize.MSTextRecognizeActionLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.trace.MSActionDrawTraceLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.transformgraphic.MSActionTransformGraphicLoader;
import com.gartanix.mswhiteboardsdk.paraser.action.undo.MSActionUndoLoader;
import com.gartanix.mswhiteboardsdk.paraser.graphic.arc.MSGraphicArcLoader;
import com.gartanix.mswhiteboardsdk.paraser.graphic.arrowline.MSGraphicArrowLineLoader;
import com.gartanix.mswhiteboardsdk.paraser.graphic.capsulerect.MSGraphicCapsuleRectLoader;
import com.gartanix.mswhiteboardsdk.paraser.graphic.circle.MSGraphicCircleLoader;
import com.gartanix.mswhiteboardsdk.paraser.graphic.ellipse.MSGraphicEllipseLoader;
import com.gartanix.mswhiteboardsdk.paraser.graphic.hexagon.MSGraphicHexagonLoader;
import com.gartanix.mswhiteboardsdk.paraser.graphic.line.MSGraphicLineLoader;
import com.gartanix.mswhiteboardsdk.paraser.graphic.pentagon.MSGraphicPentagonLoader;
import com.gartanix.mswhiteboardsdk.paraser.graphic.pic.MSGraphicPicLoader;
import com.gartanix.mswhiteboardsdk.paraser.graphic.polygon.MSGraphicPolygonLoader;
import com.gartanix.mswhiteboardsdk.paraser.graphic.polyline.MSGraphicPolylineLoader;
import com.gartanix.mswhiteboardsdk.paraser.graphic.rect.MSGraphicQuadrilateralLoader;
import com.gartanix.mswhiteboardsdk.paraser.graphic.text.MSGraphicTextLoader;
import com.gartanix.mswhiteboardsdk.paraser.graphic.trace.MSGraphicTraceLoader;
import com.gartanix.mswhiteboardsdk.paraser.graphic.triangle.MSGraphicTriangleLoader;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSCoordinateGridDrawableBgLoader;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSDotDrawableBgLoader;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSEmptyDrawableBgLoader;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSEnglishDrawableBgLoader;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSFourLineStaffDrawableBgLoader;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSGridDenseDrawableBgLoader;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSGridDrawableBgLoader;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSHorizontalStripesDrawableBgLoader;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSMizigeDrawableBgLoader;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSMizigeWithBoxDrawableBgLoader;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSPagePathBitmapDrawableLoader;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSTianzigeDrawableBgLoader;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSTransparentDrawableLoader;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSVerticalStripesDrawableBgLoader;

/**
 * Page loader with a loader registered for every type MSSimplePageSaver saves, so whatever one
 * side writes the other can rebuild. An action type with no loader makes MSSimpleLoader4Remote
 * skip that message; a background type with no loader leaves the page's background as it is.
 */
public class MSSimplePageLoader extends MSPageLoader {

    public MSSimplePageLoader(MSLoaderContext loaderContext) {
        super(loaderContext);
        actionManagerLoader = new MSActionManagerLoader(loaderContext);
        actionManagerLoader.addActionLoader(MSActionType.ACTION_DRAWLINE, new MSActionDrawLineLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_DRAWARC, new MSActionDrawArcLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_CLEARALL, new MSActionClearAllLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_DRAWARROWLINE, new MSActionDrawArrowLineLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_DRAWTRACE, new MSActionDrawTraceLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_RECTERASURE, new MSActionRectErasureLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_UNDO, new MSActionUndoLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_REDO, new MSActionRedoLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_DRAWCIRCLE, new MSActionDrawCircleLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_DRAWEQUILATERALTRIANGLE, new MSActionDrawEquilateralTriangleLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_DRAWRECT, new MSActionDrawRectLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_DRAWEQUILATERALHEXAGON, new MSActionDrawEquilateralHexagonLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_DRAWPENTAGON, new MSActionDrawPentagonLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_DRAWPARALLELOGRAM, new MSActionDrawParallelogramLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_DRAWRHOMBUS, new MSActionDrawRhombusLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_DRAWCAPSULERECT, new MSActionDrawCapsuleRectLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_COPY, new MSActionCopyLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_MODIFYGRAPHIC, new MSActionModifyGraphicLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_TRANSFORMGRAPHIC, new MSActionTransformGraphicLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_DELETE, new MSActionDeleteLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_RECOGNIZE_TEXT, new MSTextRecognizeActionLoader(loaderContext));
        actionManagerLoader.addActionLoader(MSActionType.ACTION_DRAWPIC,new MSActionDrawPicLoader(loaderContext));

        addGraphicLoader(MSGraphicType.TYPE_LINE, new MSGraphicLineLoader(loaderContext));
        addGraphicLoader(MSGraphicType.TYPE_ARC, new MSGraphicArcLoader(loaderContext));
        addGraphicLoader(MSGraphicType.TYPE_ARROWLINE, new MSGraphicArrowLineLoader(loaderContext));
        addGraphicLoader(MSGraphicType.TYPE_TRACE, new MSGraphicTraceLoader(loaderContext));
        addGraphicLoader(MSGraphicType.TYPE_CIRCLE, new MSGraphicCircleLoader(loaderContext));
        addGraphicLoader(MSGraphicType.TYPE_TRIANGLE, new MSGraphicTriangleLoader(loaderContext));
        addGraphicLoader(MSGraphicType.TYPE_QUADRILATERAL, new MSGraphicQuadrilateralLoader(loaderContext));
        addGraphicLoader(MSGraphicType.TYPE_HEXAGON, new MSGraphicHexagonLoader(loaderContext));
        addGraphicLoader(MSGraphicType.TYPE_PENTAGON, new MSGraphicPentagonLoader(loaderContext));
        addGraphicLoader(MSGraphicType.TYPE_CAPSULERECT, new MSGraphicCapsuleRectLoader(loaderContext));
        addGraphicLoader(MSGraphicType.TYPE_POLYLINE,new MSGraphicPolylineLoader(loaderContext));
        addGraphicLoader(MSGraphicType.TYPE_TEXT,new MSGraphicTextLoader(loaderContext));
        addGraphicLoader(MSGraphicType.TYPE_PIC,new MSGraphicPicLoader(loaderContext));
        addGraphicLoader(MSGraphicType.TYPE_POLYGON,new MSGraphicPolygonLoader(loaderContext));
        addGraphicLoader(MSGraphicType.TYPE_ELLIPSE,new MSGraphicEllipseLoader(loaderContext));

        pageBgLoader.put(WBBgType.DOT_TYPE, new MSDotDrawableBgLoader(loaderContext));
        pageBgLoader.put(WBBgType.NONE_TYPE, new MSTransparentDrawableLoader(loaderContext));
        pageBgLoader.put(MSPageBgType.PATHBITMAP_BG, new MSPagePathBitmapDrawableLoader(loaderContext));
        pageBgLoader.put(WBBgType.STAFF_TYPE, new MSFourLineStaffDrawableBgLoader(loaderContext));
        pageBgLoader.put(WBBgType.HORIZONTAL_STRIPES_TYPE, new MSHorizontalStripesDrawableBgLoader(loaderContext));
        pageBgLoader.put(WBBgType.VERTICAL_STRIPES_TYPE, new MSVerticalStripesDrawableBgLoader(loaderContext));
        pageBgLoader.put(WBBgType.GRIDLINE_DENSE_TYPE, new MSGridDenseDrawableBgLoader(loaderContext));
        pageBgLoader.put(WBBgType.GRIDLINE_TYPE, new MSGridDrawableBgLoader(loaderContext));
        pageBgLoader.put(WBBgType.TIANZHI_TYPE, new MSTianzigeDrawableBgLoader(loaderContext));
        pageBgLoader.put(WBBgType.CARTESIAN_PLANE_TYPE, new MSCoordinateGridDrawableBgLoader(loaderContext));
        pageBgLoader.put(WBBgType.FOUR_LINE_THREE_GRID_TYPE, new MSEnglishDrawableBgLoader(loaderContext));
        pageBgLoader.put(WBBgType.MIZI_BOX_GRID_TYPE, new MSMizigeWithBoxDrawableBgLoader(loaderContext));
        pageBgLoader.put(WBBgType.MIZI_GRID_TYPE, new MSMizigeDrawableBgLoader(loaderContext));
        pageBgLoader.put(WBBgType.EMPTY_TYPE,new MSEmptyDrawableBgLoader(loaderContext));
    }
}

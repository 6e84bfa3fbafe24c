/*
 * Assembles the default graphic and background codec registries used for local snapshot capture.
 * Both are functions, so each call builds new saver instances and a new registry rather than
 * sharing one. The graphic list holds sixteen codecs: fifteen wrap an existing graphic saver in
 * MSExistingGraphicCaptureCodec, and the last is MSWbTableCaptureCodec, which takes no saver and
 * sets its own type. The background list holds fourteen codecs, each wrapping an existing
 * page-background saver. Every saver is constructed with a null argument.
 */
package com.gartanix.mswhiteboardsdk.localfile.codec

import com.gartanix.mswbframework.bg.WBBgType
import com.gartanix.mswbframework.graphic.MSGraphicType
import com.gartanix.mswbframework.page.MSPageBgType
import com.gartanix.mswhiteboardsdk.paraser.graphic.arc.MSGraphicArcSaver
import com.gartanix.mswhiteboardsdk.paraser.graphic.arrowline.MSGraphicArrowLineSaver
import com.gartanix.mswhiteboardsdk.paraser.graphic.capsulerect.MSGraphicCapsuleRectSaver
import com.gartanix.mswhiteboardsdk.paraser.graphic.circle.MSGraphicCircleSaver
import com.gartanix.mswhiteboardsdk.paraser.graphic.ellipse.MSGraphicEllipseSaver
import com.gartanix.mswhiteboardsdk.paraser.graphic.hexagon.MSGraphicHexagonSaver
import com.gartanix.mswhiteboardsdk.paraser.graphic.line.MSGraphicLineSaver
import com.gartanix.mswhiteboardsdk.paraser.graphic.pentagon.MSGraphicPentagonSaver
import com.gartanix.mswhiteboardsdk.paraser.graphic.pic.MSGraphicPicSaver
import com.gartanix.mswhiteboardsdk.paraser.graphic.polygon.MSGraphicPolygonSaver
import com.gartanix.mswhiteboardsdk.paraser.graphic.polyline.MSGraphicPolylineSaver
import com.gartanix.mswhiteboardsdk.paraser.graphic.rect.MSGraphicQuadrilateralSaver
import com.gartanix.mswhiteboardsdk.paraser.graphic.text.MSGraphicTextSaver
import com.gartanix.mswhiteboardsdk.paraser.graphic.trace.MSGraphicTraceSaver
import com.gartanix.mswhiteboardsdk.paraser.graphic.triangle.MSGraphicTriangleSaver
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSCoordinateGridDrawableBgSaver
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSDotDrawableBgSaver
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSEmptyDrawableBgSaver
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSEnglishDrawableBgSaver
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSFourLineStaffDrawableBgSaver
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSGridDenseDrawableBgSaver
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSGridDrawableBgSaver
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSHorizontalStripesDrawableBgSaver
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSMizigeDrawableBgSaver
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSMizigeWithBoxDrawableBgSaver
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSPagePathBitmapDrawableSaver
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSTianzigeDrawableBgSaver
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSTransparentDrawableSaver
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSVerticalStripesDrawableBgSaver

/**
 * Default capture codecs over the existing graphic and page-background savers,
 * plus the dedicated table codec.
 */
internal object MSWbDefaultCaptureCodecs {

    /**
     * The type passed with each saver is the one the codec reports, so it becomes that codec's key
     * in the registry. The fifteen saver-backed types and their order match the first fifteen
     * entries of MSLocalGraphicTypeCoverage. Adding a graphic type therefore means adding a codec
     * here and, to keep that coverage list accurate, an entry there too. Through
     * MSExistingGraphicCaptureCodec, the polyline, polygon and ellipse savers also get their
     * stroke entry rewritten to a line code when the original stroke size is not positive and the
     * current one is.
     */
    fun graphics(): MSWbGraphicCaptureCodecRegistry = MSWbGraphicCaptureCodecRegistry(
        listOf(
            MSExistingGraphicCaptureCodec(MSGraphicType.TYPE_TRACE, MSGraphicTraceSaver(null)),
            MSExistingGraphicCaptureCodec(MSGraphicType.TYPE_LINE, MSGraphicLineSaver(null)),
            MSExistingGraphicCaptureCodec(MSGraphicType.TYPE_ARC, MSGraphicArcSaver(null)),
            MSExistingGraphicCaptureCodec(MSGraphicType.TYPE_ARROWLINE, MSGraphicArrowLineSaver(null)),
            MSExistingGraphicCaptureCodec(MSGraphicType.TYPE_CIRCLE, MSGraphicCircleSaver(null)),
            MSExistingGraphicCaptureCodec(MSGraphicType.TYPE_TRIANGLE, MSGraphicTriangleSaver(null)),
            MSExistingGraphicCaptureCodec(MSGraphicType.TYPE_QUADRILATERAL, MSGraphicQuadrilateralSaver(null)),
            MSExistingGraphicCaptureCodec(MSGraphicType.TYPE_HEXAGON, MSGraphicHexagonSaver(null)),
            MSExistingGraphicCaptureCodec(MSGraphicType.TYPE_PENTAGON, MSGraphicPentagonSaver(null)),
            MSExistingGraphicCaptureCodec(MSGraphicType.TYPE_CAPSULERECT, MSGraphicCapsuleRectSaver(null)),
            MSExistingGraphicCaptureCodec(MSGraphicType.TYPE_POLYLINE, MSGraphicPolylineSaver(null)),
            MSExistingGraphicCaptureCodec(MSGraphicType.TYPE_TEXT, MSGraphicTextSaver(null)),
            MSExistingGraphicCaptureCodec(MSGraphicType.TYPE_PIC, MSGraphicPicSaver(null)),
            MSExistingGraphicCaptureCodec(MSGraphicType.TYPE_POLYGON, MSGraphicPolygonSaver(null)),
            MSExistingGraphicCaptureCodec(MSGraphicType.TYPE_ELLIPSE, MSGraphicEllipseSaver(null)),
            MSWbTableCaptureCodec(),
        ),
    )

    /**
     * Keys mix WBBgType constants with MSPageBgType.PATHBITMAP_BG. The background registry indexes
     * them with buildRegistry, so if any two constants share a value, constructing the registry
     * fails with a duplicate-codec error. Capture later looks codecs up by the drawable's own
     * type, so each key must equal the type the matching drawable reports, or capture fails with
     * UNSUPPORTED_BACKGROUND_TYPE. Each codec returns its saver's map unchanged, and the registry
     * then normalizes it. WBBgType.NONE_TYPE maps to the transparent saver, while EMPTY_TYPE maps
     * to the empty saver.
     */
    fun backgrounds(): MSWbBackgroundCaptureCodecRegistry = MSWbBackgroundCaptureCodecRegistry(
        listOf(
            MSExistingBackgroundCaptureCodec(WBBgType.DOT_TYPE, MSDotDrawableBgSaver(null)),
            MSExistingBackgroundCaptureCodec(WBBgType.NONE_TYPE, MSTransparentDrawableSaver(null)),
            MSExistingBackgroundCaptureCodec(MSPageBgType.PATHBITMAP_BG, MSPagePathBitmapDrawableSaver(null)),
            MSExistingBackgroundCaptureCodec(WBBgType.STAFF_TYPE, MSFourLineStaffDrawableBgSaver(null)),
            MSExistingBackgroundCaptureCodec(WBBgType.HORIZONTAL_STRIPES_TYPE, MSHorizontalStripesDrawableBgSaver(null)),
            MSExistingBackgroundCaptureCodec(WBBgType.VERTICAL_STRIPES_TYPE, MSVerticalStripesDrawableBgSaver(null)),
            MSExistingBackgroundCaptureCodec(WBBgType.GRIDLINE_DENSE_TYPE, MSGridDenseDrawableBgSaver(null)),
            MSExistingBackgroundCaptureCodec(WBBgType.GRIDLINE_TYPE, MSGridDrawableBgSaver(null)),
            MSExistingBackgroundCaptureCodec(WBBgType.TIANZHI_TYPE, MSTianzigeDrawableBgSaver(null)),
            MSExistingBackgroundCaptureCodec(WBBgType.CARTESIAN_PLANE_TYPE, MSCoordinateGridDrawableBgSaver(null)),
            MSExistingBackgroundCaptureCodec(WBBgType.FOUR_LINE_THREE_GRID_TYPE, MSEnglishDrawableBgSaver(null)),
            MSExistingBackgroundCaptureCodec(WBBgType.MIZI_BOX_GRID_TYPE, MSMizigeWithBoxDrawableBgSaver(null)),
            MSExistingBackgroundCaptureCodec(WBBgType.MIZI_GRID_TYPE, MSMizigeDrawableBgSaver(null)),
            MSExistingBackgroundCaptureCodec(WBBgType.EMPTY_TYPE, MSEmptyDrawableBgSaver(null)),
        ),
    )
}

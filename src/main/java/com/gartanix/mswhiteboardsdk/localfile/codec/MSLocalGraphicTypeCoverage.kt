/*
 * Lists each graphic type the local snapshot handles, with the tool that produces it, whether
 * capture reuses an existing saver or a dedicated codec, and a free-text note. Each entry is built
 * by one of the private helpers, which differ only in the status they set. The two sets below are
 * derived once from this list when the object first loads, so they reflect exactly these entries.
 */
package com.gartanix.mswhiteboardsdk.localfile.codec

import com.gartanix.mswbframework.graphic.MSGraphicType

/**
 * Local snapshot codec coverage for each graphic type.
 */
internal object MSLocalGraphicTypeCoverage {

    /**
     * Sixteen entries: fifteen reuse existing savers and the table type uses a dedicated codec, in
     * the same order as the first fifteen codecs in MSWbDefaultCaptureCodecs.graphics().
     */
    val entries: List<MSWbGraphicTypeCoverage> = listOf(
        reused(MSGraphicType.TYPE_TRACE, "pen and marker", "Existing trace saver/loader"),
        reused(MSGraphicType.TYPE_LINE, "line tool and ruler", "Existing line saver/loader"),
        reused(MSGraphicType.TYPE_ARC, "compass", "Existing arc saver/loader"),
        reused(MSGraphicType.TYPE_ARROWLINE, "arrow line tool", "Existing arrow saver/loader"),
        reused(MSGraphicType.TYPE_CIRCLE, "shape tool and recognition", "Existing circle saver/loader"),
        reused(MSGraphicType.TYPE_TRIANGLE, "shape tool and recognition", "Existing triangle saver/loader"),
        reused(
            MSGraphicType.TYPE_QUADRILATERAL,
            "rectangle, parallelogram and rhombus tools",
            "All three tools create MSGraphicQuadrilateral",
        ),
        reused(MSGraphicType.TYPE_HEXAGON, "shape tool", "Existing hexagon saver/loader"),
        reused(MSGraphicType.TYPE_PENTAGON, "shape tool", "Existing pentagon saver/loader"),
        reused(MSGraphicType.TYPE_CAPSULERECT, "shape tool", "Existing capsule saver/loader"),
        reused(MSGraphicType.TYPE_POLYLINE, "shape recognition", "Existing polyline saver/loader"),
        reused(MSGraphicType.TYPE_TEXT, "text recognition", "Existing text saver/loader"),
        reused(MSGraphicType.TYPE_PIC, "image and AI image", "Asset and geometry fields need audit"),
        reused(MSGraphicType.TYPE_POLYGON, "shape recognition", "Normalized polygon vertex saver/loader"),
        reused(
            MSGraphicType.TYPE_ELLIPSE,
            "shape recognition",
            "Normalized center, radii and rotation saver/loader",
        ),
        custom(
            MSGraphicType.TYPE_TABLE,
            "local table tool",
            "Dedicated schema stores structure, adaptive dimensions, style and bindings",
        ),
    )

    /**
     * Every listed type, whatever its status; a type listed twice would appear once here.
     */
    val requiredTypes: Set<Int> = entries.map { it.type }.toSet()
    /**
     * Only types marked SNAPSHOT_CODEC_REQUIRED; no entry above has that status, so this set is
     * empty.
     */
    val knownMissingTypes: Set<Int> = entries
        .filter { it.status == MSWbCodecCoverageStatus.SNAPSHOT_CODEC_REQUIRED }
        .map { it.type }
        .toSet()

    /**
     * Marks a type whose capture goes through an existing saver.
     */
    private fun reused(
        type: Int,
        source: String,
        note: String,
    ): MSWbGraphicTypeCoverage = MSWbGraphicTypeCoverage(
        type = type,
        source = source,
        status = MSWbCodecCoverageStatus.REUSED_EXISTING_CODEC,
        note = note,
    )

    private fun missing(
        type: Int,
        source: String,
        note: String,
    ): MSWbGraphicTypeCoverage = MSWbGraphicTypeCoverage(
        type = type,
        source = source,
        status = MSWbCodecCoverageStatus.SNAPSHOT_CODEC_REQUIRED,
        note = note,
    )

    /**
     * Used only for the table entry, which is captured by its own codec rather than an existing
     * saver.
     */
    private fun custom(
        type: Int,
        source: String,
        note: String,
    ): MSWbGraphicTypeCoverage = MSWbGraphicTypeCoverage(
        type = type,
        source = source,
        status = MSWbCodecCoverageStatus.DEDICATED_SNAPSHOT_CODEC,
        note = note,
    )
}

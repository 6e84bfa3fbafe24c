/*
 * Saves the toolbar's pen, small pen, line and shape choices in a private SharedPreferences file
 * and restores them onto a settings object passed in by the caller. save writes every field
 * together with a has-value flag and a version number in one apply(). Until that flag exists, load
 * returns the given object untouched. After that, load overlays each stored field, keeping the
 * current value for any key that is missing, unreadable, or outside its allowed set or range.
 * Callers reach the store through a process-wide singleton built on the application context.
 */
package com.gartanix.mswhiteboardsdk.manager

import android.content.Context
import android.content.SharedPreferences
import com.gartanix.mswbframework.gesture.LineType
import com.gartanix.mswbframework.graphic.MSGraphicType
import com.gartanix.mswbframework.graphic.MSShapeTransparentType

/**
 * WhiteboardToolBar 选择速记本
 * 功能：将画笔、线条、图形的选择状态持久化到本地
 */
class LocalWhiteboardToolSettingStore private constructor(context: Context) {

    /**
     * Built from the application context, so the store never holds an Activity.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // 供外部调用的公开加载接口，执行具体的数据解析与合法性过滤；未保存过时原样返回 current
    fun load(current: LocalWhiteboardToolSettings): LocalWhiteboardToolSettings {
        // getBoolean throws if the key holds another type, and any failure is treated as "never
        // saved".
        val hasValue = try {
            prefs.getBoolean(KEY_HAS_VALUE, false)
        } catch (_: Throwable) {
            false
        }
        if (!hasValue) return current

        // copy keeps every field of current that is not named below.
        return current.copy(
            // 画笔配置：读取失败或非法值回退到当前值
            penType = readPenType(KEY_PEN_TYPE, current.penType),
            penColor = readInt(KEY_PEN_COLOR, current.penColor),
            penStrokeCode = readStrokeCode(KEY_PEN_STROKE_CODE, current.penStrokeCode),
            smallPenType = readPenType(KEY_SMALL_PEN_TYPE, current.smallPenType),
            smallPenColor = readInt(KEY_SMALL_PEN_COLOR, current.smallPenColor),
            smallPenStrokeCode = readStrokeCode(
                KEY_SMALL_PEN_STROKE_CODE,
                current.smallPenStrokeCode
            ),

            // 线条配置：通过 LineType.fromValue 过滤非法取值
            lineType = readLineType(KEY_LINE_TYPE, current.lineType),
            lineColor = readInt(KEY_LINE_COLOR, current.lineColor),
            lineStrokeCode = readStrokeCode(KEY_LINE_STROKE_CODE, current.lineStrokeCode),

            // 图形配置：接入参数合法性校验
            shapeType = readShapeType(KEY_SHAPE_TYPE, current.shapeType),
            shapeColor = readInt(KEY_SHAPE_COLOR, current.shapeColor),
            shapeStrokeCode = readStrokeCode(KEY_SHAPE_STROKE_CODE, current.shapeStrokeCode),
            shapeTransparentType = readShapeTransparentType(
                KEY_SHAPE_TRANSPARENT_TYPE,
                current.shapeTransparentType
            )
        )
    }

    fun save(settings: LocalWhiteboardToolSettings) {
        // All keys, including the flag that load checks first, are written by a single apply().
        prefs.edit()
            .putBoolean(KEY_HAS_VALUE, true)
            .putInt(KEY_VERSION, VERSION)
            // 保存画笔选择速记本
            .putInt(KEY_PEN_TYPE, settings.penType)
            .putInt(KEY_PEN_COLOR, settings.penColor)
            .putInt(KEY_PEN_STROKE_CODE, settings.penStrokeCode)
            .putInt(KEY_SMALL_PEN_TYPE, settings.smallPenType)
            .putInt(KEY_SMALL_PEN_COLOR, settings.smallPenColor)
            .putInt(KEY_SMALL_PEN_STROKE_CODE, settings.smallPenStrokeCode)
            // 保存线条选择速记本
            .putInt(KEY_LINE_TYPE, settings.lineType.value)
            .putInt(KEY_LINE_COLOR, settings.lineColor)
            .putInt(KEY_LINE_STROKE_CODE, settings.lineStrokeCode)
            // 保存图形选择速记本
            .putInt(KEY_SHAPE_TYPE, settings.shapeType)
            .putInt(KEY_SHAPE_COLOR, settings.shapeColor)
            .putInt(KEY_SHAPE_STROKE_CODE, settings.shapeStrokeCode)
            .putInt(KEY_SHAPE_TRANSPARENT_TYPE, settings.shapeTransparentType.value)
            .apply()
    }

    // ==========================================
    // 防崩溃读取逻辑：全包裹 Throwable try-catch，自动回落 Fallback
    // ==========================================

    private fun readInt(key: String, fallback: Int): Int {
        return try {
            // The contains check returns fallback for a missing key, and a value of another type
            // makes getInt throw, which is caught below.
            if (prefs.contains(key)) prefs.getInt(key, fallback) else fallback
        } catch (_: Throwable) {
            fallback
        }
    }

    private fun readStrokeCode(key: String, fallback: Int): Int {
        val value = readInt(key, fallback)
        // The range is inclusive, e.g. a stored 4 is kept while 7 or 1 returns fallback.
        return if (value in MIN_STROKE_CODE..MAX_STROKE_CODE) value else fallback
    }

    private fun readPenType(key: String, fallback: Int): Int {
        val value = readInt(key, fallback)
        // Any code not in validPenTypes, such as 6, returns fallback.
        return if (value in validPenTypes) value else fallback
    }

    private fun readLineType(key: String, fallback: LineType): LineType {
        val value = readInt(key, fallback.value)
        // A missing key reads fallback.value, and an unknown code, for which fromValue gives null,
        // also returns fallback.
        return LineType.fromValue(value) ?: fallback
    }

    private fun readShapeType(key: String, fallback: Int): Int {
        val value = readInt(key, fallback)
        return if (value in validShapeTypes) value else fallback
    }

    private fun readShapeTransparentType(
        key: String,
        fallback: MSShapeTransparentType
    ): MSShapeTransparentType {
        return try {
            // Any Throwable from reading or from fromInt is replaced by fallback.
            MSShapeTransparentType.fromInt(readInt(key, fallback.value))
        } catch (_: Throwable) {
            fallback
        }
    }

    companion object {
        private const val PREFS_NAME = "local_whiteboard_tool_settings"
        private const val VERSION = 1

        // 基础元数据与通用 Key
        private const val KEY_HAS_VALUE = "has_value"
        private const val KEY_VERSION = "version"
        private const val KEY_PEN_TYPE = "pen_type"
        private const val KEY_PEN_COLOR = "pen_color"
        private const val KEY_PEN_STROKE_CODE = "pen_stroke_code"
        private const val KEY_SMALL_PEN_TYPE = "small_pen_type"
        private const val KEY_SMALL_PEN_COLOR = "small_pen_color"
        private const val KEY_SMALL_PEN_STROKE_CODE = "small_pen_stroke_code"
        private const val KEY_LINE_TYPE = "line_type"
        private const val KEY_LINE_COLOR = "line_color"
        private const val KEY_LINE_STROKE_CODE = "line_stroke_code"
        private const val KEY_SHAPE_TYPE = "shape_type"
        private const val KEY_SHAPE_COLOR = "shape_color"
        private const val KEY_SHAPE_STROKE_CODE = "shape_stroke_code"
        private const val KEY_SHAPE_TRANSPARENT_TYPE = "shape_transparent_type"



        /**
         * Inclusive bounds used by readStrokeCode for all four stroke fields.
         */
        private const val MIN_STROKE_CODE = 2
        private const val MAX_STROKE_CODE = 6

        // 有效画笔类型码 (用于 readPenType 校验)
        private val validPenTypes = setOf(5, 15, 17, 7, 8, 9, 10, 12)

        // 有效图形类型码 (用于 readShapeType 校验)
        private val validShapeTypes = setOf(
            MSGraphicType.TYPE_CIRCLE,
            MSGraphicType.TYPE_TRIANGLE,
            MSGraphicType.TYPE_QUADRILATERAL,
            MSGraphicType.TYPE_PENTAGON,
            MSGraphicType.TYPE_PARALLELOGRAME,
            MSGraphicType.TYPE_CAPSULERECT,
            MSGraphicType.TYPE_RHOMBUS,
            MSGraphicType.TYPE_HEXAGON
        )

        /**
         * Double-checked locking: the volatile field makes a published instance visible to other
         * threads, and the second null check inside synchronized prevents a second instance.
         */
        @Volatile
        private var instance: LocalWhiteboardToolSettingStore? = null

        fun getInstance(context: Context): LocalWhiteboardToolSettingStore {
            return instance ?: synchronized(this) {
                instance ?: LocalWhiteboardToolSettingStore(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }
}

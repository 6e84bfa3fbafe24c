/*
 * Shows a grid of pen tool items built from a fixed config list, keeps track of which tools are
 * enabled, and reports clicks to a delegate. The init block attaches the layout. onFinishInflate
 * then finds each configured item, fills in its icon and label, and registers it; Android calls it
 * only when this view is itself inflated from XML. A click on an enabled tool goes through
 * selectByPenType, which highlights the matching registered item, and then notifies the delegate.
 * A click on a disabled tool only reports onDisabledToolClick. setToolEnabled dims items and moves
 * the selection away from the current tool when that tool is disabled.
 */
package com.gartanix.mswhiteboardsdk.view

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import com.gartanix.mswbframework.graphic.pen.BrushEntry
import com.gartanix.mswbframework.graphic.pen.BrushPen
import com.gartanix.mswbframework.graphic.pen.PenType
import com.gartanix.mswhiteboardsdk.R

class PenToolSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GridLayout(context, attrs) {

    /**
     * Order matters: every fallback picks the first entry here whose tool is not disabled, so
     * TOOL_PENCIL wins whenever it is enabled.
     */
    private val toolConfigs = listOf(
        PenToolConfig(R.id.toolPen, PenType.TOOL_PENCIL, R.drawable.ic_pen, R.string.menu_item_pen02),
        PenToolConfig(R.id.inkpen, PenType.INK_PEN, R.drawable.ic_inkpen, R.string.popup_penpanel_pen02),
        PenToolConfig(R.id.brushPen, PenType.BRUSH_PEN, R.drawable.ic_inkpen, R.string.popup_penpanel_brush),
        PenToolConfig(R.id.highlightpen, PenType.TOOL_HIGHLIGHT, R.drawable.ic_highlight, R.string.popup_penpanel_pen07),
        PenToolConfig(R.id.toolLaser, PenType.TOOL_LASER, R.drawable.ic_laserpen, R.string.popup_penpanel_pen08),
        PenToolConfig(R.id.toolText, PenType.TOOL_TEXT_PEN, R.drawable.ic_text, R.string.popup_penpanel_pen03),
        PenToolConfig(R.id.toolShape, PenType.TOOL_SHAPE_PEN, R.drawable.ic_shape, R.string.popup_penpanel_pen04),
        PenToolConfig(R.id.toolAI, PenType.TOOL_AI_PEN, R.drawable.ic_ai, R.string.popup_penpanel_pen05)
    )

    /**
     * Holds only items registered in onFinishInflate, keyed by pen type; selection styling and
     * dimming reach only these.
     */
    private val toolViews = mutableMapOf<Int, PenToolItemView>()
    /**
     * A missing key counts as enabled, because every check compares the value with false and null
     * is not false.
     */
    private val toolEnabled = mutableMapOf<Int, Boolean>()
    private var currentPenType = PenType.TOOL_PENCIL

    /**
     * While null, tool and disabled-tool clicks still update selection but notify nobody.
     */
    private var delegate: PenToolClickListener? = null

    init {
        // attachToRoot is true, so the layout's items become children of this grid and
        // findViewById can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_pen_tool_select, this, true)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        toolConfigs.forEach { config ->
            val toolView = findViewById<PenToolItemView>(config.viewId)

            // The brush pen tool is hidden and disabled
            if (config.penType == PenType.BRUSH_PEN) {
                // The brush pen is hidden, marked disabled and left out of toolViews, so requests
                // for it fall back to another tool.
                toolView.visibility = View.GONE
                toolEnabled[config.penType] = false
                return@forEach
            }

            val icon = config.iconRes
            val name = context.getString(config.nameStringRes)
            toolView.setData(icon, name)
            toolViews[config.penType] = toolView
            toolEnabled[config.penType] = true

            if (config.penType == PenType.BRUSH_PEN) {
                toolView.setOnLongClickListener {
                    if (toolEnabled[config.penType] == false) return@setOnLongClickListener false
                    val entries = arrayOf(
                        BrushEntry.EXPOSED,
                        BrushEntry.CONCEALED,
                        BrushEntry.CUT,
                        BrushEntry.PRESSED,
                        BrushEntry.SIDE,
                        BrushEntry(0.0f, 0.22f, 0.0f, 0.28f, 0.12f, 0.0f, 1.2f),
                        BrushEntry(1.0f, 0.0f, 0.0f, 0.0f, 0.5f, 0.16f, 1.3f),
                        BrushEntry(0.0f, 0.0f, 0.52f, 0.28f, 0.08f, 0.0f, 1.2f)
                    )
                    AlertDialog.Builder(context)
                        .setTitle(R.string.brush_entry_title)
                        .setItems(R.array.brush_entry_names) { _, which ->
                            BrushPen.setDefaultEntry(entries[which])
                            selectByPenType(17)
                            delegate?.onToolClick(17)
                        }
                        .show()
                    true
                }
            }

            // The enabled flag is read at click time, so later setToolEnabled calls take effect
            // without re-registering listeners.
            toolView.setOnClickListener {
                // A disabled tool keeps the current selection and only reports the attempt.
                if (toolEnabled[config.penType] == false) {
                    delegate?.onDisabledToolClick(config.penType)
                    return@setOnClickListener
                }
                selectByPenType(config.penType)
                delegate?.onToolClick(config.penType)
            }
        }
    }

    /**
     * Resolves the type to select. For a disabled type it picks the first config entry not marked
     * false, for example TOOL_PENCIL. If every entry is disabled, it keeps the requested type. An
     * unregistered but enabled type becomes current while no item is highlighted.
     */
    fun selectByPenType(penType: Int) {
        val selectedType = if (toolEnabled[penType] == false) {
            toolConfigs.firstOrNull { toolEnabled[it.penType] != false }?.penType ?: penType
        } else {
            penType
        }
        currentPenType = selectedType
        // Both the item and its toolName TextView get the flag, so each can show the selected
        // state; exactly one registered item ends up selected, or none.
        toolViews.forEach { (type, view) ->
            val selected = type == selectedType
            view.isSelected = selected
            view.findViewById<TextView>(R.id.toolName).isSelected = selected
        }
    }

    fun setDelegate(delegate: PenToolClickListener) {
        this.delegate = delegate
    }

    fun setToolEnabled(penType: Int, enabled: Boolean) {
        toolEnabled[penType] = enabled
        // Only registered items are dimmed, but the flag is stored for any type.
        toolViews[penType]?.alpha = if (enabled) 1f else 0.35f
        if (!enabled && currentPenType == penType) {
            // The flag is written first, so the tool being disabled is skipped here; if no tool is
            // enabled, the selection stays unchanged.
            val fallback = toolConfigs.firstOrNull { toolEnabled[it.penType] != false }?.penType
            if (fallback != null) {
                selectByPenType(fallback)
            }
        }
    }

    fun setOcrToolsEnabled(enabled: Boolean) {
        // Both types go through setToolEnabled, so each one gets dimming and selection fallback.
        setToolEnabled(9, enabled)
        setToolEnabled(10, enabled)
    }
}

package com.gartanix.mswhiteboardsdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gartanix.mswhiteboardsdk.R

/**
 * One pen tool button: icon above name (layout view_pen_tool_item).
 */
class PenToolItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_pen_tool_item, this, true)
    }

    fun setData(iconRes: Int, name: String) {
        findViewById<ImageView>(R.id.toolIcon).setImageResource(iconRes)
        findViewById<TextView>(R.id.toolName).text = name
    }
}

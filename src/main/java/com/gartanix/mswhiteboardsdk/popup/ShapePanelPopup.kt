/*
 * Builds a bubble-style popup panel where the user picks a shape type, a fill transparency level,
 * a stroke width and a color. onCreate looks up the child views from popup_shapepanel and wires
 * each shape and transparency item to a click handler. Each handler clears the selected state of
 * its whole group, marks the tapped item as selected and then reports the choice to the
 * ShapeTypeClickedListener, if one is set. Stroke and color picks go from StrokeSelectView and
 * ColorSelectView to whatever listeners are passed through the setter methods. setShapeInfo reuses
 * the same handlers to show a current state, so the delegate hears about it too.
 */
package com.gartanix.mswhiteboardsdk.popup

import android.content.Context
import android.graphics.Color
import android.view.View
import com.lxj.xpopup.enums.PopupAnimation
import com.gartanix.mswbframework.graphic.MSGraphicType
import com.gartanix.mswbframework.graphic.MSShapeTransparentType
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.base.BaseBubbleAttachPopupView
import com.gartanix.mswhiteboardsdk.view.ColorItemClickListner
import com.gartanix.mswhiteboardsdk.view.ColorSelectView
import com.gartanix.mswhiteboardsdk.view.StrokeItemClickListener
import com.gartanix.mswhiteboardsdk.view.StrokeSelectView

class ShapePanelPopup(context: Context) :
    BaseBubbleAttachPopupView(context) {
    private lateinit var shapePanelContent: View
    // 图形
    private lateinit var circleItem: View
    private lateinit var triangleItem: View
    private lateinit var squareItem: View
    private lateinit var pentagonItem: View
    private lateinit var parallelogramItem: View
    private lateinit var capsuleItem: View
    private lateinit var rhombusItem: View
    private lateinit var hexagonItem: View
    /**
     * Every shape button, used to clear the group before one is marked; an item left out of this
     * list could stay marked after another shape is picked.
     */
    private lateinit var shapeItems: ArrayList<View>

    /**
     * Optional; while it is null, taps still move the selection highlight but the choice is not
     * reported.
     */
    private var delegate: ShapeTypeClickedListener? = null


    // 透明
    private lateinit var transparentItem: View
    private lateinit var translucentItem: View
    private lateinit var opaqueItem: View
    /**
     * The three transparency buttons, cleared together so that at most one of them shows as
     * selected.
     */
    private lateinit var shapeAlphaItems: ArrayList<View>

    /**
     * Like the other view fields, these are lateinit, so the setters that use them throw if called
     * before onCreate.
     */
    private lateinit var strokeSelectView: StrokeSelectView
    private lateinit var colorSelectView: ColorSelectView

    override fun getImplLayoutId(): Int {
        return R.layout.popup_shapepanel
    }

    override fun onCreate() {
        super.onCreate()
        popupInfo.popupAnimation = PopupAnimation.ScrollAlphaFromBottom
        popupInfo.isCenterHorizontal = true
        setBubbleBgColor(Color.parseColor("#ffffff"))
        shapePanelContent = findViewById(R.id.shapePanelContent)
        // 图形
        circleItem = findViewById(R.id.panel_circle_item)
        triangleItem = findViewById(R.id.panel_triangle_item)
        squareItem = findViewById(R.id.panel_square_item)
        pentagonItem = findViewById(R.id.panel_pentagon_id)
        parallelogramItem = findViewById(R.id.panel_parallelogram_item)
        capsuleItem = findViewById(R.id.panel_capsule_item)
        rhombusItem = findViewById(R.id.panel_rhombus_item)
        hexagonItem = findViewById(R.id.panel_hexagon_id)
        shapeItems = arrayListOf(
            circleItem,
            triangleItem,
            squareItem,
            pentagonItem,
            parallelogramItem,
            capsuleItem,
            rhombusItem,
            hexagonItem
        )

        // 透明度
        transparentItem = findViewById(R.id.figure_panel_transparent_item)
        translucentItem = findViewById(R.id.figure_panel_translucent_item)
        opaqueItem = findViewById(R.id.figure_panel_opaque_item)
        shapeAlphaItems = arrayListOf(transparentItem, translucentItem, opaqueItem)

        strokeSelectView = findViewById(R.id.strokeSelectView)
        colorSelectView = findViewById(R.id.colorSelectView)

        // Must come after all the findViewById calls, because attaching the listeners reads the
        // lateinit item fields.
        initialClickListener()
    }

    fun setDelegate(delegate: ShapeTypeClickedListener) {
        this.delegate = delegate
    }

    private fun initialClickListener() {
        circleItem.setOnClickListener {
            onShapeTypeItemClicked(MSGraphicType.TYPE_CIRCLE)
        }
        triangleItem.setOnClickListener { onShapeTypeItemClicked(MSGraphicType.TYPE_TRIANGLE) }
        squareItem.setOnClickListener { onShapeTypeItemClicked(MSGraphicType.TYPE_QUADRILATERAL) }
        pentagonItem.setOnClickListener {
            onShapeTypeItemClicked(MSGraphicType.TYPE_PENTAGON)
        }
        parallelogramItem.setOnClickListener {
            onShapeTypeItemClicked(MSGraphicType.TYPE_PARALLELOGRAME)
        }
        capsuleItem.setOnClickListener {
            onShapeTypeItemClicked(MSGraphicType.TYPE_CAPSULERECT)
        }
        rhombusItem.setOnClickListener { onShapeTypeItemClicked(MSGraphicType.TYPE_RHOMBUS) }
        hexagonItem.setOnClickListener { onShapeTypeItemClicked(MSGraphicType.TYPE_HEXAGON) }

        transparentItem.setOnClickListener {
            onShapeAlphaItemClicked(MSShapeTransparentType.FULLY_TRANSPARENT)
        }
        translucentItem.setOnClickListener {
            onShapeAlphaItemClicked(MSShapeTransparentType.SEMI_TRANSPARENT)
        }
        opaqueItem.setOnClickListener {
            onShapeAlphaItemClicked(MSShapeTransparentType.SOLID)
        }
    }

    /**
     * Radio-style selection: all eight items are cleared, then only the one matching shapeType is
     * marked. A value that matches no branch leaves every shape unselected but is still passed to
     * the delegate.
     */
    private fun onShapeTypeItemClicked(shapeType: Int) {
        clearSelectedItemState()
        if (shapeType == MSGraphicType.TYPE_CIRCLE) {
            circleItem.isSelected = true
        } else if (shapeType == MSGraphicType.TYPE_TRIANGLE) {
            triangleItem.isSelected = true
        } else if (shapeType == MSGraphicType.TYPE_QUADRILATERAL) {
            squareItem.isSelected = true
        } else if (shapeType == MSGraphicType.TYPE_PENTAGON) {
            pentagonItem.isSelected = true
        } else if (shapeType == MSGraphicType.TYPE_PARALLELOGRAME) {
            parallelogramItem.isSelected = true
        } else if (shapeType == MSGraphicType.TYPE_CAPSULERECT) {
            capsuleItem.isSelected = true
        } else if (shapeType == MSGraphicType.TYPE_RHOMBUS) {
            rhombusItem.isSelected = true
        } else if (shapeType == MSGraphicType.TYPE_HEXAGON) {
            hexagonItem.isSelected = true
        }

        delegate?.onTypeClicked(shapeType)
    }

    /**
     * Same pattern for transparency: the three items are cleared and the matching one is marked. A
     * value hitting the empty else branch leaves all three unselected but is still reported.
     */
    private fun onShapeAlphaItemClicked(type: MSShapeTransparentType) {
        clearSelectedAlphaItemState()
        when (type) {
            MSShapeTransparentType.FULLY_TRANSPARENT -> {
                transparentItem.isSelected = true
            }
            MSShapeTransparentType.SEMI_TRANSPARENT -> {
                translucentItem.isSelected = true
            }
            MSShapeTransparentType.SOLID -> {
                opaqueItem.isSelected = true
            }
            else -> {}
        }
        delegate?.onAlphaTypeClicked(type)
    }

    /**
     * Shows an existing shape's settings. Because it goes through the click handlers, the delegate
     * gets onTypeClicked and onAlphaTypeClicked just as if the user had tapped. Stroke width and
     * color are handed to the child views.
     */
    fun setShapeInfo(
        shapeType: Int,
        type: MSShapeTransparentType,
        shapeColor: Int,
        shapeStrokeWidth: Int,
    ) {
        onShapeTypeItemClicked(shapeType)

        onShapeAlphaItemClicked(type)

        strokeSelectView.setStrokeWidth(shapeStrokeWidth)

        colorSelectView.setColor(shapeColor)
    }

    /**
     * Forwarded to the child view, so it only works once onCreate has assigned strokeSelectView.
     */
    fun setStrokeViewDelegate(delegate: StrokeItemClickListener) {
        strokeSelectView.setDelegate(delegate)
    }

    fun setColorViewDelegate(delegate: ColorItemClickListner) {
        colorSelectView.setDelegate(delegate)
    }

    /**
     * Only the color picker is told about dark mode; no other part of this panel changes.
     */
    fun setDarkMode(isDarkMode: Boolean) {
        colorSelectView.setDarkMode(isDarkMode)
    }

    private fun clearSelectedItemState() {
        for (shapeItem in shapeItems) {
            shapeItem.isSelected = false
        }
    }

    private fun clearSelectedAlphaItemState() {
        for (shapeItem in shapeAlphaItems) {
            shapeItem.isSelected = false
        }
    }

    /**
     * The popup's fixed size comes from dimension resources, and the float pixel value is cut to
     * an Int.
     */
    override fun getPopupWidth(): Int {
        return context.resources.getDimension(R.dimen.xm312).toInt()
    }

    override fun getPopupHeight(): Int {
        return context.resources.getDimension(R.dimen.xm400).toInt()
    }

    /**
     * Exposes the root content view. Reading it before onCreate throws, because the backing field
     * is lateinit.
     */
    val contentView: View
        get() = shapePanelContent

}
